/*
 * Stand-in for the Unity engine's UnityPlayer (the engine is not here): UnitySendMessage prints
 * each message and keeps it, in order, as {gameObject, method, message}.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    private static final List<String[]> sMessages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
        sMessages.add(new String[]{gameObject, method, message});
    }

    public static List<String[]> getMessages() {
        return sMessages;
    }
}
