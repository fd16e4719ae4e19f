package de.jalbetor.MeinGalaxy.util;

import android.content.Context;
import android.content.SharedPreferences;

import de.jalbetor.MeinGalaxy.MeinGalaxyApplication;

/**
 * This helper class offers shared prefernces and convenience methods for accessing common preferences.
 */
public class PreferencesHelper {

    public static final String PREF_DEVICE_TYPE = "pref.device.type";
    public static final String PREF_LAST_PRIVACY_CHAPTER_UPDATE = "last.privacy.chapter.update.";
    public static final String PREF_PURCHASE_DATE = "pref.purchase.date";
    public static final String LAST_PRIVACY_UPDATE = "last.privacy.update";

    private static final String CLICKED_CONTENTS_COUNT = "clicked.contents.count";

    private static final String PUSH_ACTIVATION_DIALOG_ALREADY_SHOWN = "push.activation.dialog.already.shown";

    /**
     * Set when the class is first loaded, so the application context must exist before any method
     * here is used. The file is named after the package and is private to the app.
     */
    private static SharedPreferences sPreferences = MeinGalaxyApplication.getContext()
            .getSharedPreferences(MeinGalaxyApplication.getContext().getPackageName(), Context.MODE_PRIVATE);

    /**
     * This is a getter for the application's Shared Preference.
     * @return the SharedPreferences
     */
    public static SharedPreferences getPreferences() {
        return sPreferences;
    }

    /**
     * @return The set UDID value or an empty String.
     */
    public static String getUdId() {
        // These keys are literal strings rather than constants here, so whatever writes them must
        // use exactly this spelling.
        return getPreferences().getString("PREF_UDID", "");
    }

    /**
     * @return true if push is marked as active in the SharedPreferences, false otherwise.
     */
    public static boolean isPushActive() {
        return getPreferences().getBoolean("PREF_PUSH_ACTIVE", false);
    }

    /**
     * Returns the date when user accepted the privacy policy
     *
     * @return date as String
     */
    public static String getLastPrivacyUpdateDate() {
        return sPreferences.getString(LAST_PRIVACY_UPDATE, "");
    }

    /**
     * Update the privacy policy date
     *
     * @param lastUpdate date
     */
    public static void setLastPrivacyUpdate(String lastUpdate) {
        sPreferences.edit().putString(LAST_PRIVACY_UPDATE, lastUpdate).apply();
    }

    /**
     * Increases the click counter
     */
    public static void increaseOpenedContentsCounter() {
        // apply() writes to disk asynchronously, but the in-memory value changes at once, so a
        // read right afterwards sees the new count.
        sPreferences.edit().putInt(CLICKED_CONTENTS_COUNT,
                sPreferences.getInt(CLICKED_CONTENTS_COUNT, 0) + 1).apply();
    }

    /**
     * @return true if the dialog has not been shown yet and the user opened at least 3 contents
     */
    public static boolean shouldShowPushActivationDialog() {
        // "> 2" means from the third opened content on: a count of 3 gives true and 2 gives false.
        // Once the flag is set, this is always false.
        return !sPreferences.getBoolean(PUSH_ACTIVATION_DIALOG_ALREADY_SHOWN, false)
                && sPreferences.getInt(CLICKED_CONTENTS_COUNT, 0) > 2;
    }

    /**
     * Sets flag that push notification dialog has been shown once
     */
    public static void setPushActivationDialogAlreadyShown() {
        sPreferences.edit().putBoolean(PUSH_ACTIVATION_DIALOG_ALREADY_SHOWN, true).apply();
    }
}
