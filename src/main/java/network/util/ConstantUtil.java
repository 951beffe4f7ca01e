/*
 * Keeps one process-wide session id in a static field, which stays null until it is set.
 */
package network.util;

public class ConstantUtil {

    private static String SESSION_ID;

    public static String getSessionId() {
        return SESSION_ID;
    }

    public static void setSessionId(String sessionId) {
        SESSION_ID = sessionId;
    }

}
