// Stand-in for Unity's UnityPlayer (the Unity engine is not part of this build): it prints each
// message the Java side sends to the game and keeps it in a list a test can read.
package com.unity3d.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {

    /** Every message sent to the game, oldest first: {game object, method, payload}. */
    public static final List<String[]> messages = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        System.out.println("UnitySendMessage: " + gameObject + " " + methodName + " " + message);
        messages.add(new String[]{gameObject, methodName, message});
    }

    public void destroy() {
        // The stand-in runs no engine, so there is nothing to release.
    }
}
