package wonder;

import com.unity3d.player.UnityPlayer;

/**
 * Sends a message to the game: UnitySendMessage calls the method of that name, with the payload,
 * on the game object named below.
 */
public class JavaCallUnity {

    /**
     * The game object that receives the SDK's messages.
     */
    public static final String UNITY_OBJECT = "JavaCallUnity";

    public static void SendMsgToUnity(String method, String payload) {
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, method, payload);
    }

}
