package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player class (Unity itself is not rebuilt). The plug-in code reads only
 * the activity that runs the game.
 */
public class UnityPlayer {
    public static Activity currentActivity;
}
