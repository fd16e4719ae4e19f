package de.jalbetor.MeinGalaxy.util;

/**
 * Keeps, for the running process, whether HockeyApp's CrashManager has handled the stored crash
 * reports. LoginActivity waits for it before it goes on to the main screen.
 */
public class HockeyAppCrashReportUtility {

    private static volatile boolean sCrashesHandled = false;

    public static boolean areCrashesHandled() {
        return sCrashesHandled;
    }

    public static void setCrashesHandled(boolean crashesHandled) {
        sCrashesHandled = crashesHandled;
    }
}
