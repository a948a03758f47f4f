package com.unity3d.player;

/**
 * Stand-in for the Unity engine's callback interface: how the player tells its host activity that
 * it was unloaded or quit.
 */
public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
