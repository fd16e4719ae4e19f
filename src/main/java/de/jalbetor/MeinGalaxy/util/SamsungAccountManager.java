/*
 * Fetches the signed-in user's account profile over REST and keeps it in one shared instance. It
 * then copies the profile's fields into the app's shared preferences. initialize must run first
 * and the request must succeed: it stores the UserVO in mUser, and every getter reads mUser,
 * returning empty strings until then. For each field, updateData writes two keys. An "account" key
 * always holds the latest remote value. A "pre.fill" key holds the editable form value and is
 * replaced only when it is empty or the remote value has changed since the last sync.
 */
package de.jalbetor.MeinGalaxy.util;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import de.jalbetor.MeinGalaxy.base.interfaces.ISamsungAccountDataUpdatedCallback;
import de.jalbetor.MeinGalaxy.requests.RestClientProvider;
import de.jalbetor.MeinGalaxy.requests.Services;
import de.jalbetor.MeinGalaxy.requests.model.samsung.UserBaseIndividualVO;
import de.jalbetor.MeinGalaxy.requests.model.samsung.UserContactAddressVO;
import de.jalbetor.MeinGalaxy.requests.model.samsung.UserVO;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SamsungAccountManager {

    private static final String TAG = SamsungAccountManager.class.getSimpleName();
    /**
     * Created lazily by getInstance and kept for the process lifetime, so the profile loaded by
     * initialize is visible to every caller.
     */
    private static SamsungAccountManager sInstance = null;
    /**
     * Only set by initialize, before the request is sent; it is passed twice to the profile
     * request.
     */
    private String mId = "";
    /**
     * Stays null until the first successful response, and a later failed request leaves the
     * previous profile in place.
     */
    private UserVO mUser;

    public static SamsungAccountManager getInstance() {
        if (sInstance == null) {
            sInstance = new SamsungAccountManager();
        }
        return sInstance;
    }

    /**
     * Method to initialize this class with necessary Samsung Account data
     *
     * @param accessToken the access token sent as bearer token
     * @param userId the Samsung Account user id
     * @param samsungAccountDataUpdatedCallback (optional)
     */
    public void initialize(String accessToken,
                           String userId, ISamsungAccountDataUpdatedCallback samsungAccountDataUpdatedCallback) {
        Log.d(TAG,"initialize: Loading user profile data...");
        // Assigned before the request so the value is in place even if the callback never fires.
        mId = userId;

        Log.d(TAG,"initialize: trying to get Samsung Account User Profile...");
        // get service for samsung account data
        Services samsungAccountDataService = RestClientProvider.withXMLConverter(Urls.host("https://us-auth2.samsungosp.com"));

        // send request
        samsungAccountDataService.getSamsungAccountUserProfile(
                "Bearer " + accessToken,
                mId,
                mId,
                new Callback<UserVO>() {
            @Override
            public void success(UserVO userVO, Response response) {
                Log.d(TAG,"Loading user profile success: response code = " + response.getStatus());
                // The profile is stored before updateData runs because updateData and the name,
                // gender and address getters it calls all read mUser.
                mUser = userVO;
                // Preferences are written before the listener is told of success. Values written
                // with apply are visible in memory at once, so a listener reading preferences sees
                // the new profile.
                updateData();
                if (samsungAccountDataUpdatedCallback != null) {
                    samsungAccountDataUpdatedCallback.onSuccessfullyUpdatedSamsungAccountData();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d(TAG,"Loading user profile failure: error = " + error.getMessage());
                if (error.getResponse() != null) {
                    Log.d(TAG,"Loading user profile failure: error = " + error.getResponse().getStatus());
                    Log.d(TAG,"Loading user profile failure: error = " + error.getResponse().getReason());
                }
                // No preferences are touched on failure; only the optional listener is informed.
                if (samsungAccountDataUpdatedCallback != null) {
                    samsungAccountDataUpdatedCallback.onFailedToUpdateSamsungAccountData();
                }
            }
        });
    }

    private void updateData() {
        // Without a base record nothing is written, even if a contact address exists.
        if(mUser != null && mUser.getUserBaseVO() != null) {
            // get app's shared preferences & editor
            SharedPreferences sharedPrefs = PreferencesHelper.getPreferences();
            // All puts go through this single editor and are applied together at the end, so
            // readers never see half an update.
            SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();

            // copy samsung user data to app's shared preferences
            UserBaseIndividualVO userBaseIndividualVO = mUser.getUserBaseVO().getUserBaseIndividualVO();
            if (userBaseIndividualVO != null) {

                // first name
                if (TextUtils.isEmpty(sharedPrefs.getString("pre.fill.key.first.name","")) ||
                        !sharedPrefs.getString("account.key.first.name","").equals(userBaseIndividualVO.getGivenName())) {
                    // Example: account.key.first.name is "Anna" and the user changed the pre-fill
                    // to "Anne". A new remote "Anna" leaves "Anne" alone, while a new remote "Ana"
                    // overwrites it with "Ana".
                    sharedPrefsEditor.putString("pre.fill.key.first.name", userBaseIndividualVO.getGivenName());
                }
                sharedPrefsEditor.putString("account.key.first.name", userBaseIndividualVO.getGivenName());

                // last name
                if (TextUtils.isEmpty(sharedPrefs.getString("pre.fill.key.last.name","")) ||
                        !sharedPrefs.getString("account.key.last.name","").equals(userBaseIndividualVO.getFamilyName())) {
                    sharedPrefsEditor.putString("pre.fill.key.last.name", userBaseIndividualVO.getFamilyName());
                }
                sharedPrefsEditor.putString("account.key.last.name", userBaseIndividualVO.getFamilyName());

                // birth date
                if (TextUtils.isEmpty(sharedPrefs.getString("pre.fill.key.birthday","")) ||
                        !sharedPrefs.getString("account.key.birthday","").equals(userBaseIndividualVO.getBirthDate())) {
                    // The birth date is stored in its raw remote form, not in the dd.MM.yyyy form
                    // produced by getBirthday.
                    sharedPrefsEditor.putString("pre.fill.key.birthday", userBaseIndividualVO.getBirthDate());
                }
                sharedPrefsEditor.putString("account.key.birthday", userBaseIndividualVO.getBirthDate());

                // full name
                if (TextUtils.isEmpty(sharedPrefs.getString("pre.fill.key.full.name","")) ||
                        !sharedPrefs.getString("account.key.full.name","").equals(getFullName())) {
                    // getFullName reads mUser, which already holds the new profile, so the
                    // comparison is against freshly built text.
                    sharedPrefsEditor.putString("pre.fill.key.full.name", getFullName());
                }
                sharedPrefsEditor.putString("account.key.full.name", getFullName());

                // gender
                if (TextUtils.isEmpty(sharedPrefs.getString("pre.fill.key.gender","")) ||
                        !sharedPrefs.getString("account.key.gender","").equals(getGender())) {
                    sharedPrefsEditor.putString("pre.fill.key.gender", getGender());
                }
                sharedPrefsEditor.putString("account.key.gender", getGender());
            }

            // get street, zip code & city
            UserContactAddressVO userContactAddressVO = mUser.getUserContactAddressVO();
            if (userContactAddressVO != null) {

                // post code
                if (TextUtils.isEmpty(sharedPrefs.getString("pre.fill.key.post.code","")) ||
                        !sharedPrefs.getString("account.key.post.code","").equals(userContactAddressVO.getPostalCodeText())) {
                    sharedPrefsEditor.putString("pre.fill.key.post.code", userContactAddressVO.getPostalCodeText());
                }
                sharedPrefsEditor.putString("account.key.post.code", userContactAddressVO.getPostalCodeText());

                // city
                if (TextUtils.isEmpty(sharedPrefs.getString("pre.fill.key.city","")) ||
                        !sharedPrefs.getString("account.key.city","").equals(userContactAddressVO.getLocalityText())) {
                    sharedPrefsEditor.putString("pre.fill.key.city", userContactAddressVO.getLocalityText());
                }
                sharedPrefsEditor.putString("account.key.city", userContactAddressVO.getLocalityText());

                // street, street no & extended address (concatenated)
                String street = userContactAddressVO.getStreetText();

                if (!TextUtils.isEmpty(street)) {
                    // Splits at the first run of digits: everything from the first digit to the
                    // end becomes the street number. Example: "Hauptstr. 12a" gives number "12a"
                    // and street "Hauptstr. ". "12 Main St" gives number "12 Main St" and an empty
                    // street.
                    Pattern streetNoPatter= Pattern.compile("\\d+");
                    Matcher streetNoMatcher = streetNoPatter.matcher(street);
                    if (streetNoMatcher.find()) {
                        String streetNo = street.substring(streetNoMatcher.start());
                        street = street.substring(0, streetNoMatcher.start());
                        if (TextUtils.isEmpty(sharedPrefs.getString("pre.fill.street.no","")) ||
                                !sharedPrefs.getString("account.street.no","").equals(streetNo)) {
                            sharedPrefsEditor.putString("pre.fill.street.no", streetNo);
                        }
                        // When the street text has no digit, or is empty, both street-number keys
                        // keep their earlier values.
                        sharedPrefsEditor.putString("account.street.no", streetNo);
                    }
                }
                if (TextUtils.isEmpty(sharedPrefs.getString("pre.fill.street","")) ||
                        !sharedPrefs.getString("account.street","").equals((street + " " + userContactAddressVO.getExtendedAddress()).trim())) {
                    // The extended address is appended after the remaining street part and only
                    // the outer whitespace is trimmed. The space left before the number therefore
                    // stays inside the result when an extended address follows.
                    sharedPrefsEditor.putString("pre.fill.street", (street + " " + userContactAddressVO.getExtendedAddress()).trim());
                }
                sharedPrefsEditor.putString("account.street", (street + " " + userContactAddressVO.getExtendedAddress()).trim());

                // postbox no
                if (TextUtils.isEmpty(sharedPrefs.getString("pre.fill.post.box.no","")) ||
                        !sharedPrefs.getString("account.post.box.no","").equals(userContactAddressVO.getPostOfficeBoxNumberText())) {
                    sharedPrefsEditor.putString("pre.fill.post.box.no", userContactAddressVO.getPostOfficeBoxNumberText());
                }
                sharedPrefsEditor.putString("account.post.box.no", userContactAddressVO.getPostOfficeBoxNumberText());

                // full address
                if (TextUtils.isEmpty(sharedPrefs.getString("pre.fill.address","")) ||
                        !sharedPrefs.getString("account.address","").equals(getAddress())) {
                    // getAddress holds a newline, so the stored full address spans two lines.
                    sharedPrefsEditor.putString("pre.fill.address", getAddress());
                }
                sharedPrefsEditor.putString("account.address", getAddress());
                }

            // insert data
            sharedPrefsEditor.apply();
        }
    }

    /**
     * @return the first name or empty string
     */
    public String getFirstName() {
        // Each getter walks the same null chain and falls back to "" instead of null, so callers
        // can concatenate results without checks.
        if(mUser != null && mUser.getUserBaseVO() != null && mUser.getUserBaseVO().getUserBaseIndividualVO() != null
                && !TextUtils.isEmpty(mUser.getUserBaseVO().getUserBaseIndividualVO().getGivenName())) {
            return mUser.getUserBaseVO().getUserBaseIndividualVO().getGivenName();
        }
        return "";
    }
    /**
     * @return the family name or empty string
     */
    public String getFamilyName() {
        if(mUser != null && mUser.getUserBaseVO() != null && mUser.getUserBaseVO().getUserBaseIndividualVO() != null
                && !TextUtils.isEmpty(mUser.getUserBaseVO().getUserBaseIndividualVO().getFamilyName())) {
            return mUser.getUserBaseVO().getUserBaseIndividualVO().getFamilyName();
        }
        return "";
    }

    /**
     * @return the full name or empty string
     */
    public String getFullName() {
        // Trimming drops the separator when one part is empty: only "Meier" yields "Meier", not "
        // Meier".
        return (getFirstName() + " " + getFamilyName()).trim();
    }

    /**
     * @return the birth date in format <i>"dd.MM.yyyy"</i> or empty string
     */
    public String getBirthday() {
        if(mUser != null && mUser.getUserBaseVO() != null && mUser.getUserBaseVO().getUserBaseIndividualVO() != null
                && !TextUtils.isEmpty(mUser.getUserBaseVO().getUserBaseIndividualVO().getBirthDate())){
            String date = mUser.getUserBaseVO().getUserBaseIndividualVO().getBirthDate();
            Log.d(TAG,"getBirthday: source string = " + date);
            // Expects at least eight characters laid out as yyyyMMdd. Example: "19850317" becomes
            // "17.03.1985". A shorter non-empty value makes substring throw
            // StringIndexOutOfBoundsException.
            return date.substring(6, 8) + "." +
                    date.substring(4, 6) + "." +
                    date.substring(0, 4);
        }
        return "";
    }

    /**
     * @return the gender or empty string
     */
    public String getGender() {
        if(mUser != null && mUser.getUserBaseVO() != null && mUser.getUserBaseVO().getUserBaseIndividualVO() != null
                && !TextUtils.isEmpty(mUser.getUserBaseVO().getUserBaseIndividualVO().getGenderTypeCode())) {
            return mUser.getUserBaseVO().getUserBaseIndividualVO().getGenderTypeCode();
        }
        return "";
    }

    /**
     * @return street name or post office box or empty string
     */
    public String getStreetOrPostOfficeBox() {
        String streetOrPostBox = "";
        // A post office box takes precedence over the street. The street is used only when the box
        // number is empty, and a base record is required in both branches.
        if(mUser != null && mUser.getUserBaseVO() != null && mUser.getUserContactAddressVO() != null
                && !TextUtils.isEmpty(mUser.getUserContactAddressVO().getPostOfficeBoxNumberText())) {
            streetOrPostBox = mUser.getUserContactAddressVO().getPostOfficeBoxNumberText();
        } else if(mUser != null && mUser.getUserBaseVO() != null && mUser.getUserContactAddressVO() != null
                && !TextUtils.isEmpty(mUser.getUserContactAddressVO().getStreetText()))
        {
            streetOrPostBox = mUser.getUserContactAddressVO().getStreetText();
            if (!TextUtils.isEmpty(mUser.getUserContactAddressVO().getExtendedAddress())){
                // The extended address is added only when non-empty, so no trailing space is
                // produced without it.
                streetOrPostBox += " " + mUser.getUserContactAddressVO().getExtendedAddress();
            }
        }

        return streetOrPostBox;
    }

    /**
     * @return the postcode or empty string
     */
    public String getZipCode() {
        if(mUser != null && mUser.getUserBaseVO() != null && mUser.getUserContactAddressVO() != null
                &&  !TextUtils.isEmpty(mUser.getUserContactAddressVO().getPostalCodeText())) {
            return mUser.getUserContactAddressVO().getPostalCodeText();
        }
        return "";
    }

    /**
     * @return the city or empty string
     */
    public String getCity() {
        if(mUser != null && mUser.getUserBaseVO() != null && mUser.getUserContactAddressVO() != null
                && !TextUtils.isEmpty(mUser.getUserContactAddressVO().getLocalityText())) {
            return mUser.getUserContactAddressVO().getLocalityText();
        }
        return "";
    }

    /**
     * @return the full name, the birthday and the address
     */
    public String getProfileData() {
        // The address part comes from getAddress and may itself contain a newline, so this text
        // can span four lines.
        return "Name: " + getFullName() + "\n" +
                "Geburtstag: " + getBirthday() + "\n" +
                "Anschrift:" + getAddress();
    }

    /**
     * @return the address
     */
    public String getAddress() {
        // Example: street "Hauptstr. 12", zip "10115" and city "Berlin" give "Hauptstr. 12\n10115
        // Berlin". With all parts empty, the inner trim leaves "" and the outer trim removes the
        // lone newline, so the result is "".
        return (getStreetOrPostOfficeBox() + "\n" + (getZipCode() + " " + getCity()).trim()).trim();
    }
}
