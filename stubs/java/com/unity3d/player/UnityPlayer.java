package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine's message entry: what is sent to the game shows in the log,
 * tag "Unity", as object.method(message).
 */
public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Only logs, where Unity invokes that GameObject's method.
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
