// Stand-in for the Unity engine's player class: only the member this plugin reads. The game's own Unity supplies the real one.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    /**
     * Nothing here sets it; Unity's player assigns it itself.
     */
    public static Activity currentActivity;
}
