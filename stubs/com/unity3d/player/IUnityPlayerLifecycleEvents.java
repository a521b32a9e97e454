// Stand-in for Unity's IUnityPlayerLifecycleEvents (unity-classes.jar, served by no registry).
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
