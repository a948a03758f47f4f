/*
 * Keeps the Application in a static field for app-wide context lookup and lets the SDK manager run
 * its process-start setup in onCreate.
 */
package com.unity3d.player;

import android.app.Application;

import com.talletra.sdk.AndroidSDKManager;

public class OpenApplication extends Application {
    private static Application sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        AndroidSDKManager.OnApplicationCreate(this);
    }
    public static Application getContext ()
    {
        return sInstance;
    }
}
