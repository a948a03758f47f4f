package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's multi-window helper, called when the host activity pauses. Nothing
 * here reads the mode back, so it keeps nothing.
 */
public class MultiWindowSupport {

    public static void saveMultiWindowMode(Activity activity) {
    }
}
