// Stand-in for the China Mobile passport SDK's debug switch.
package cm.pass.sdk.utils;

public class DebugSwitch {
    private static boolean debug;

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static boolean isDebug() {
        return debug;
    }
}
