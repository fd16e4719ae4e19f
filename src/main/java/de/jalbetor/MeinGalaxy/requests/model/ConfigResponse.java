package de.jalbetor.MeinGalaxy.requests.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Minimum app versions and privacy-update info from the backend. A version check only reports
 * "update required" when both versions parse cleanly as three dot-separated numbers.
 */
public class ConfigResponse implements MGResponse{

	private final String TAG = this.getClass().getSimpleName();

	// minimal necessary version received from backend
	String VersionPhone;

	// minimal necessary version for watch received from backend
    String VersionWatch;

	// Privacy Statement last updated
	String PrivacyUpdate;

	private final int FIRSTDIGIT = 0;

	private final int SECONDDIGIT = 1;

	private final int THIRDDIGIT = 2;

	/**
	 * Only the phone version is set here, so the watch version and privacy date stay null unless
	 * filled by deserialization.
	 */
	public ConfigResponse(String minVersionPhone){
		this.VersionPhone = minVersionPhone;
	}

	/**
	 * Returns true only if the required version is strictly higher than the installed one; a
	 * missing or malformed value on either side gives false. For example, required 2.1.0 against
	 * installed 2.0.9 gives true, and equal versions give false.
	 */
	public boolean isForceUpdateRequired(final Context ctx){
		boolean updateRequired = false;

		String app_ver = getAppVersionName(ctx);

		Log.i(TAG, "checkForUpdate() current version: " + app_ver
				+", required version: "+ VersionPhone);

		if(VersionPhone!=null) {
			if(!patternMatching(VersionPhone)){
				// This overwrites the field, so getMinVersionPhone returns the cleaned value after
				// this call. For example, "v1.2.3-beta" becomes "1.2.3".
				VersionPhone = cuttingVersion(VersionPhone);
				if(!patternMatching(VersionPhone)){
					Log.e(TAG, "checkForUpdate() Minimal necessary version code has the wrong pattern: "+ VersionPhone);
					return updateRequired;
				}
			}

			// get current version number
			if (app_ver != null) {
				if(!patternMatching(app_ver)){
					Log.e(TAG, "checkForUpdate() App Version has the wrong pattern: "+ app_ver);
				}else {

					//split the string at the dots
					String[] VersionPhoneSplit = VersionPhone.split("\\.");
					String[] app_verSplit = app_ver.split("\\.");

					// Parts are compared only when both sides have the same count; otherwise the
					// result stays false.
					if (VersionPhoneSplit.length == app_verSplit.length) {
						// first digit bigger
						if (Integer.parseInt(VersionPhoneSplit[FIRSTDIGIT]) > Integer.parseInt(app_verSplit[FIRSTDIGIT])) {
							updateRequired = true;
						}
						// same first digit and second digit bigger
						else if (Integer.parseInt(VersionPhoneSplit[FIRSTDIGIT]) == Integer.parseInt(app_verSplit[FIRSTDIGIT])
								&& Integer.parseInt(VersionPhoneSplit[SECONDDIGIT]) > Integer.parseInt(app_verSplit[SECONDDIGIT]))
							updateRequired = true;
						else if (Integer.parseInt(VersionPhoneSplit[FIRSTDIGIT]) == Integer.parseInt(app_verSplit[FIRSTDIGIT])
								&& Integer.parseInt(VersionPhoneSplit[SECONDDIGIT]) == Integer.parseInt(app_verSplit[SECONDDIGIT])
								&& Integer.parseInt(VersionPhoneSplit[THIRDDIGIT]) > Integer.parseInt(app_verSplit[THIRDDIGIT])) {
							updateRequired = true;
						}
					}
				}
			} else {
				Log.e(TAG, "checkForUpdate() App Version could not be retrieved.");
			}
		}else {
			Log.e(TAG, "checkForUpdate() Minimal necessary version code not available!");
		}

		return updateRequired;
	}

	// checks if the String has the pattern [\\d]+[.][\\d]+[.][\\d]+
	private Boolean patternMatching(String VersionString){
		// Requires exactly two dots, with digits before, between and after them.
		return Pattern.matches("[\\d]+[.][\\d]+[.][\\d]+",VersionString);
	}

	// removes characters that are not digits or dots
	private String cuttingVersion(String VersionString){
		// Collects the offending characters first, then removes every occurrence of each one.
		List<Character> difference = new ArrayList<Character>();
		// Check in loop character by character
		for (int i = 0; i < VersionString.length(); i++) {
				if(isInvalidCharacter(VersionString.charAt(i)))
					difference.add(VersionString.charAt(i));
		}

		// replace all invalid characters with an empty string
		for (Character invalidChar: difference) {
			VersionString = VersionString.replace(invalidChar.toString(), "");
		}

		return VersionString;
	}

	//check that the character is not a digit or a dot
	private boolean isInvalidCharacter(Character var){
		return !Character.isDigit(var) && !var.toString().equals(".");
	}

	/**
	 * Returns "" when the package is not found, and that fails the pattern check. A null
	 * versionName is passed through to the caller's null check.
	 */
	private String getAppVersionName(Context ctx) {

		String ver = "";

		try {

			PackageInfo packageinfo = ctx.getPackageManager()
					.getPackageInfo(ctx.getPackageName(), 0);

			ver = packageinfo.versionName;

		} catch (PackageManager.NameNotFoundException ex) {
		}

		return ver;
	}
	
	public String getMinVersionPhone() {
		return this.VersionPhone;
	}

    public String getMinVersionWatch() {
        Log.d(TAG, "minVersion for companion app: " + this.VersionWatch);
        return this.VersionWatch;
    }

	public String getPrivacyUpdate() {
		Log.d(TAG, "getPrivacyUpdate: Last update on privacy declaration was on " + this.PrivacyUpdate);
		return this.PrivacyUpdate;
	}
}
