package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's multi-window helper: remembers whether the activity was in
 * multi-window mode when it paused.
 */
public class MultiWindowSupport {
    private static boolean lastMultiWindowMode;

    public static void saveMultiWindowMode(Activity activity) {
        lastMultiWindowMode = activity.isInMultiWindowMode();
    }
}
