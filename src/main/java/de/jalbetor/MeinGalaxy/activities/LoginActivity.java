/*
 * Runs the login screen. On every start it asks the backend whether the device model is accepted.
 * A 403 blocks the screen with a full-screen fragment. Otherwise a stored email and UDID go
 * straight on, and without them the login buttons appear. Login reads the account's email and user
 * id from an external account app via startActivityForResult (code 1 adds an account, code 2 reads
 * it), registers the device in the backend to get a UDID, then checks for a forced update and a
 * changed privacy policy before opening the main screen. The preferences file named after the
 * package carries the endpoint, email, UDID and pending push data between these steps and across
 * restarts.
 */
package de.jalbetor.MeinGalaxy.activities;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.devspark.robototextview.widget.RobotoTextView;
import com.google.gson.Gson;

import de.jalbetor.MeinGalaxy.MeinGalaxyApplication;
import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.fragments.dialogs.BaseDialog;
import de.jalbetor.MeinGalaxy.fragments.dialogs.DialogExplainPermission;
import de.jalbetor.MeinGalaxy.fragments.dialogs.login.DialogForceUpdate;
import de.jalbetor.MeinGalaxy.fragments.dialogs.login.DialogPrivacyUpdatedInfo;
import de.jalbetor.MeinGalaxy.fragments.dialogs.login.DialogSamsungPackageError;
import de.jalbetor.MeinGalaxy.fragments.dialogs.login.ErrorDialogLoginNoConnection;
import de.jalbetor.MeinGalaxy.fragments.dialogs.login.ErrorDialogRegistration;
import de.jalbetor.MeinGalaxy.fragments.dialogs.login.ErrorDialogSamsungAccount;
import de.jalbetor.MeinGalaxy.fragments.lockeddevice.BlockingScreenFragment;
import de.jalbetor.MeinGalaxy.fragments.privacypolicy.PrivacyPolicyElementModel;
import de.jalbetor.MeinGalaxy.fragments.privacypolicy.PrivacyPolicyFragment;
import de.jalbetor.MeinGalaxy.fragments.privacypolicy.PrivacyPolicyResponse;
import de.jalbetor.MeinGalaxy.requests.RestClientProvider;
import de.jalbetor.MeinGalaxy.requests.Services;
import de.jalbetor.MeinGalaxy.requests.model.CheckDeviceRequest;
import de.jalbetor.MeinGalaxy.requests.model.CheckDeviceResponse;
import de.jalbetor.MeinGalaxy.requests.model.ConfigResponse;
import de.jalbetor.MeinGalaxy.requests.model.DeviceResponse;
import de.jalbetor.MeinGalaxy.requests.model.RegisterInBackendRequest;
import de.jalbetor.MeinGalaxy.sgear.MGGearBackgroundService;
import de.jalbetor.MeinGalaxy.util.AppHelper;
import de.jalbetor.MeinGalaxy.util.DateHelper;
import de.jalbetor.MeinGalaxy.util.DeviceData;
import de.jalbetor.MeinGalaxy.util.HockeyAppCrashReportUtility;
import de.jalbetor.MeinGalaxy.util.PreferencesHelper;
import de.jalbetor.MeinGalaxy.util.Urls;
import de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.GATracker;

import java.lang.ref.WeakReference;
import java.util.Date;

import net.hockeyapp.android.CrashManager;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements both click listeners: View clicks drive the login controls, and DialogInterface
 * clicks come from the endpoint dialog.
 */
public class LoginActivity extends FragmentActivity implements DialogInterface.OnClickListener, View.OnClickListener {

    public static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * These fields are assigned by ButterKnife.bind in onCreate and cleared by the binder's
     * unbind. They are not private because the binder sets them directly.
     */
    @Bind(R.id.login_activity_progress_bar)
    ProgressBar mProgressBar;
    @Bind(R.id.login_window)
    View        mLoginWindow;
    @Bind(R.id.login_button)
    TextView    mLoginButton;
    @Bind(R.id.later_button)
    LinearLayout      mLaterButton;
    @Bind(R.id.reg_button)
    LinearLayout      mRegButton;
    @Bind(R.id.login_endpoint_text)
    RobotoTextView     mEndpointText;
    @Bind(R.id.login_privacy_policy_link)
    RobotoTextView mPrivacyPolicyLink;
    @Bind(R.id.login_screen_fragment_container)
    FrameLayout mFragmentContainer;
    /**
     * Opened in onCreate on the file named after the package. switchEndpoint, initializeEndpoint
     * and startMainActivity open the same file again, so writes through either handle land in one
     * place.
     */
    private SharedPreferences mPreferences;
    private Animation         mButtonsFadeAnimation;
    /**
     * Kept so that onClick(DialogInterface, int) switches endpoints only for clicks that come from
     * this dialog.
     */
    private DialogInterface   mEndpointDialog;

    // variable to prevent that update check is called twice.
    private boolean                 mUpToDate                 = false;

    private boolean screenWasAlreadyTracked = false;
    private Fragment mPrivacyFragment;

    /**
     * Three states: null until the device check answers, true after it succeeds, false after a 403
     * that carries a body.
     */
    private Boolean mDeviceAccepted = null;
    /**
     * Set in onStart; both device-check callbacks touch the views only while it is true.
     */
    private boolean mIsStarted = false;
    /**
     * Guards showDeviceBlockingScreen, so repeated starts that each get a 403 add only one
     * blocking fragment.
     */
    private Boolean mIsLocked = false;
    private final String LOCK_STATE = "DEVICE_LOCK";

    private boolean TEST = true;

    /* ********************************** LIFECYCLE METHODS BEGIN ******************************************** */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Phones are held in portrait; tablets keep the orientation the system chooses.
        if (!DeviceData.isDeviceTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_login);

        // Binds the @Bind fields; no code may touch them before this call.
        ButterKnife.bind(this);
        mPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        storeAppVersion();
        // Sets the endpoint in Urls from the stored choice before any request is built, and shows
        // or hides the endpoint label.
        initializeEndpoint();
        // the main-page prefetch, once the endpoint is set
        ((MeinGalaxyApplication) getApplication()).initMainContent();
        // A deep-link URI carries an item id and category, which getDataFromIntent stores in
        // preferences.
        if (getIntent().getData() != null) {
            getDataFromIntent(getIntent().getData(), getIntent());
        }
        // A tapped push notification hands its data over (NotificationActionReceiver); startMainActivity passes it on.
        Intent push = getIntent();
        // The push data goes into preferences instead of staying on the intent because
        // startMainActivity may run much later, after several network round trips. It forwards
        // these keys and clears them once used.
        if (push.hasExtra("EXTRA_CONTENT_ID")) {
            mPreferences.edit().putBoolean("PUSH_TO_OPEN", true)
                    .putString("EXTRA_CONTENT_HEADLINE", push.getStringExtra("EXTRA_CONTENT_HEADLINE"))
                    .putString("EXTRA_CONTENT_DEEPLINK", push.getStringExtra("EXTRA_CONTENT_DEEPLINK"))
                    .putString("EXTRA_CONTENT_ID", push.getStringExtra("EXTRA_CONTENT_ID"))
                    .putString("EXTRA_CONTENT_URL", push.getStringExtra("EXTRA_CONTENT_URL")).apply();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // The device-check callbacks test this flag before changing any view.
        mIsStarted = true;
        // Runs on every start, so coming back to this screen checks the device again and can still
        // block it.
        checkIfDeviceIsEnabled();
    }

    private void checkIfDeviceIsEnabled() {

        // Only the model name is sent. The callbacks below treat success as accepted and a 403
        // with a body as blocked.
        String modelName = DeviceData.getModel();
        CheckDeviceRequest request = new CheckDeviceRequest();
        request.setDevice(modelName);

        retrofit.Callback<CheckDeviceResponse> callback = new retrofit.Callback<CheckDeviceResponse>() {
            @Override
            public void success(CheckDeviceResponse checkDeviceResponse, Response response) {

                if (mIsStarted) {
                    mDeviceAccepted = true;
                    // With both email and UDID stored, login already finished earlier and the flow
                    // continues in waitForCrashManager, which leads to the update check and the
                    // main screen. If either is missing, the login buttons are shown.
                    if (!mPreferences.getString("PREF_EMAIL", "").equals("") && !mPreferences.getString("PREF_UDID", "").equals("")) {
                        if (mPreferences.getString("PREF_UDID", "").equals("")) {
                            registerInBackend();
                        } else {
                            waitForCrashManager();
                        }
                    } else {
                        showButtons();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {

                if (mIsStarted) {
                    Response response = error.getResponse();
                    // Only a 403 marks the device as blocked. Any other status, or no response at
                    // all such as a network failure, shows the no-connection dialog. A 403 whose
                    // body is null changes nothing.
                    if (response != null && response.getStatus() == 403) {
                        CheckDeviceResponse checkDeviceResponse = (CheckDeviceResponse) error.getBody();
                        if (checkDeviceResponse != null) {
                            mDeviceAccepted = false;
                            hideViews();
                            // Each start checks again; the blocking screen is added only once.
                            if (!mIsLocked) {
                                showDeviceBlockingScreen();
                            }
                            mIsLocked = true;
                        }
                    } else {
                        showNoConnectionDialog();
                    }
                }
            }
        };

        // The call goes to the base URL that initializeEndpoint set in Urls. The callback above
        // runs when the call completes, so this method returns at once.
        Services api = RestClientProvider.withBaseUrlGsonConverter(false);
        api.checkDevice(request, callback);
    }

    private void getDataFromIntent(Uri data, Intent intent) {

        // The URI text is split on '?' only, so each parameter has to sit in its own '?'-separated
        // piece; the first piece is the part before the first '?'.
        String[] tmpData = data.toString().split("\\?");

        String id = null;
        String category = null;

        // Without any '?' there is a single piece, and id and category come from the intent extras
        // "id" and "category" instead.
        if (tmpData.length > 1) {

            // Each piece is tested for the id identifier first and then for the category one, so a
            // piece matching both sets only the id. The value is everything after the first '=': a
            // piece "<id key>=42" gives id "42". With no '=', indexOf returns -1, and -1 + 1 = 0
            // takes the whole piece.
            for (int i = 0; i < tmpData.length; i++) {

                if (tmpData[i].contains(getResources().getString(R.string.item_id_identifier_for_intent))) {
                    String idData = tmpData[i];
                    id = idData.substring(idData.indexOf("=") + 1);

                } else if (tmpData[i].contains(getResources().getString(R.string.item_category_identifier_for_intent))) {
                    String categoryData = tmpData[i];
                    category = categoryData.substring(categoryData.indexOf("=") + 1);
                }
            }

        } else if (intent.getExtras() != null) {
            id = intent.getExtras().getString("id");
            category = intent.getExtras().getString("category");
        }

        Log.i(TAG, "getDataFromIntent() id = " + id + ", category = " + category);

        // A null value removes the key, so a link without an id clears any PREF_ITEM_ID left from
        // before instead of keeping it.
        mPreferences
                // Receive stored values
                .edit()
                        // Process storing
                .putString("PREF_ITEM_ID", id)
                .putString("PREF_ITEM_CATEGORY", category)
                        // Apply values synchronously
                .commit();
    }

    /* ********************************** LIFECYCLE METHODS END ******************************************** */

    private void switchEndpoint(int which) {
        // Opens the same preferences file as mPreferences, so the reads in initializeEndpoint see
        // these writes.
        SharedPreferences.Editor editor = getSharedPreferences(getPackageName(), MODE_PRIVATE).edit();
        // reset privacy policy date
        PreferencesHelper.setLastPrivacyUpdate("");

        // which is the dialog button. Positive selects "prod" and neutral selects "uat_https". Any
        // other value keeps PREF_ENDPOINT as it is but still clears the login data below and
        // restarts.
        switch (which) {
            case DialogInterface.BUTTON_NEUTRAL:
                Log.i(TAG, "Switched to UAT HTTPS");
                editor.putString("PREF_ENDPOINT", "uat_https");
                break;
            case DialogInterface.BUTTON_POSITIVE:
                Log.i(TAG, "Switched to LIVE");
                editor.putString("PREF_ENDPOINT", "prod");
                break;
            default:
                break;
        }

        // The stored identity is removed so that the restarted screen goes through login again
        // against the new endpoint. Otherwise checkIfDeviceIsEnabled would find email and UDID and
        // skip the buttons. PREF_ENDPOINT_UAT_HTTPS is kept, which keeps the label visible
        // afterwards.
        editor.remove("PREF_EMAIL")
                .remove("IS_INITIALIZED")
                .remove("PREF_UDID")
                .remove("pref.samsung.user.id")
                .commit();

        // commit() has already written synchronously, so the new instance reads the chosen
        // endpoint in initializeEndpoint; finish() drops this one.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * Initialize endpoint by checking available endpoint variables
     */
    private void initializeEndpoint() {
        SharedPreferences.Editor editor = getSharedPreferences(getPackageName(), MODE_PRIVATE).edit();

        // Defaults to "prod" when no endpoint was ever chosen.
        String endpoint = mPreferences.getString("PREF_ENDPOINT", "prod");

        Log.d(TAG, "ENDPOINT: " + endpoint);

        Urls.setEndPoint(endpoint);

        Log.d(TAG, "BASE URL: " + Urls.getBaseUrl());

        // On prod the label stays hidden unless a UAT key exists. Example: choosing uat_https
        // restarts the screen, and this method stores PREF_ENDPOINT_UAT_HTTPS = "uat_https".
        // Choosing LIVE then sets PREF_ENDPOINT = "prod", but switchEndpoint keeps that key, so
        // the label still shows "Endpoint: PROD".
        if (endpoint.equals("prod")) {
            if (mPreferences.getString("PREF_ENDPOINT_UAT_HTTPS", null) == null && mPreferences.getString("PREF_ENDPOINT_UAT_HTTP", null) == null) {
                mEndpointText.setVisibility(View.GONE);
            } else {
                mEndpointText.setText("Endpoint: " + endpoint.toUpperCase());
                mEndpointText.setVisibility(View.VISIBLE);
            }
        } else {
            mEndpointText.setText("Endpoint: " + endpoint.toUpperCase());
            mEndpointText.setVisibility(View.VISIBLE);
            // Records that a non-prod endpoint has been used; the prod branch above reads this key
            // to keep the label visible.
            editor.putString("PREF_ENDPOINT_UAT_HTTPS", endpoint).commit();
        }
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(mLoginButton)) {
            // The button is disabled against repeated taps. It is re-enabled in onActivityResult,
            // onRequestPermissionsResult or in the error paths of checkPackage, registerAccount and getAccount.
            mLoginButton.setClickable(false);

            // The permission is checked before samsungAccountAvailable reads accounts through
            // AccountManager. Both paths without it use request code 1, whose result in
            // onRequestPermissionsResult re-enables the button but does not resume login; the user
            // taps again.
            int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "onClick: missing permission");

                // On API 23 and later, after an earlier denial, an explanation dialog is shown
                // first and is given request code 1 and the permission. Otherwise the system
                // prompt is requested directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS)) {
                    Log.d(TAG, "onClick: showing explanation dialog, because shouldShowRequestPermissionRationale returned true");

                    DialogExplainPermission dialog = DialogExplainPermission.newInstance(
                            getString(R.string.permission_get_accounts_title),
                            getString(R.string.permission_get_accounts_explaination),
                            1,
                            Manifest.permission.GET_ACCOUNTS);

                    try {
                        dialog.show(getSupportFragmentManager(), "Dialog");
                    } catch (IllegalStateException | WindowManager.BadTokenException e) {
                        Log.e(TAG, "Permission Explanation Dialog could not be shown, because an IllegalStateException occurred: " + e);
                    }

                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.GET_ACCOUNTS},
                            1);
                }
            } else {
                // An existing account is read directly with getAccount (result code 2). Without
                // one, checkPackage first adds an account (code 1), and onActivityResult then
                // calls getAccount.
                if (samsungAccountAvailable()) {
                    if (mProgressBar != null) {
                        hideButtons();
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    getAccount("YOUR_SAMSUNG_CLIENT_SECRET");
                } else {
                    checkPackage();
                }
            }
        } else if (v.equals(mLaterButton)) {
            // Skipping login registers the device with whatever PREF_EMAIL holds. If none is
            // stored, the email is null and is left out of the request body.
            mLaterButton.setClickable(false);
            registerInBackend();

            GATracker.getInstance().trackEvent("login", "skip", null, null);
        }
        else if (v.equals(mRegButton)){
            // Disabled until onActivityResult or the error path in registerAccount re-enables it.
            mRegButton.setClickable(false);

            GATracker.getInstance().trackEvent("samsung", "register", null, null);

            registerAccount("YOUR_SAMSUNG_CLIENT_SECRET");
        }
        else if (v.equals(mEndpointText)) {
            // The LIVE and UAT_HTTPS buttons report BUTTON_POSITIVE and BUTTON_NEUTRAL to
            // onClick(DialogInterface, int), which passes them to switchEndpoint.
            mEndpointDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.endpoint)

                    .setMessage("Endpoint: " + Urls.getEndPoint().toUpperCase())

                    .setPositiveButton("LIVE", this)
                    .setNeutralButton("UAT_HTTPS", this)
                    .show();
        } else if (v.equals(mPrivacyPolicyLink)) {
            // The container is also where the blocking screen goes. Bringing it to the front puts
            // the policy above the login views.
            mFragmentContainer.bringToFront();
            showPrivacyPolicyFragment(true);
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();

        // Hide the privacy policy if it is shown
        if (manager != null && manager.getFragments() != null
                && manager.getFragments().size() > 0 && mPrivacyFragment != null && mPrivacyFragment.isVisible()) {
            showPrivacyPolicyFragment(false);
        } else if (manager == null || manager.getBackStackEntryCount() <= 1) {
            AppHelper.showCloseDialog(manager);
        }
    }

    /**
     * This method will be called when a dialog button is clicked.
     *
     * @param dialog The dialog that received the click.
     * @param which  The button that was clicked (e.g. {@link DialogInterface#BUTTON1}) or the position
     *               of the item clicked.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Clicks from any other dialog that uses this listener are only dismissed.
        if (dialog.equals(mEndpointDialog)) {
            switchEndpoint(which);
        }
        dialog.dismiss();
    }

    /**
     * Called when an activity you launched exits, giving you the requestCode you started it with,
     * the resultCode it returned, and any additional data from it.
     *
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  The integer result code returned by the child activity
     *                    through its setResult().
     * @param data        An Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both buttons come back for every result and every request code, because onClick disabled
        // them before the account app was started.
        mLoginButton.setClickable(true);
        mRegButton.setClickable(true);

        // A null intent counts as a cancel for every request code. The else branch below restores
        // the buttons and shows the account error dialog.
        if(data != null) {
            // only the keys are logged, the values may contain tokens
            if (data.getExtras() != null) {
                for (String key : data.getExtras().keySet()) {
                    Log.d(TAG, "extra: " + key);
                }
            }


            // Code 166 is only logged; no flow continues from it.
            if (requestCode == 166) {

                if (resultCode == RESULT_OK) {
                    Log.d("account", "result=" + requestCode + "\n" + data.getStringExtra("authAccount"));
                }

            }

            // Code 1 comes from registerAccount. After a successful add the account data is
            // requested next.
            if (requestCode == 1) {
                // For code 1 a non-OK result with data leaves the screen as it is, apart from the
                // buttons re-enabled above.
                if (resultCode == RESULT_OK) {
                    GATracker.getInstance().trackEvent("login", "register", "success", null);

                    if (mProgressBar != null) {
                        hideButtons();
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    getAccount("YOUR_SAMSUNG_CLIENT_SECRET");
                }
            } else if (requestCode == 2) {

                Log.d(TAG, "requestCode: SAMSUNG_ACCOUNT_GET_ACCOUNT");

                String mail = "";
                String id = "";

                // getStringExtra returns null for a missing key, so mail and id may be null after
                // this block.
                try {
                    mail = data.getStringExtra("login_id");
                    id = data.getStringExtra("user_id");
                } catch (NullPointerException npe) {
                    Log.e(this.getClass().getSimpleName(), "onActivityResult", npe);
                }

                // A missing or empty login id means the account app returned no identity, so the
                // buttons return and an error dialog is shown. Otherwise email and user id are
                // stored before registerInBackend, which reads PREF_EMAIL.
                if (mail != null && !mail.equals("")) {
                    mPreferences
                            // Receive stored values
                            .edit()
                                    // Process storing
                            .putString("PREF_EMAIL", mail)
                            .putString("pref.samsung.user.id", id)
                                    // Apply values synchronously
                            .commit();

                    registerInBackend();

                    GATracker.getInstance().trackEvent("login", "samsung_account", null, null);
                } else {
                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.INVISIBLE);
                        showButtons();

                        GATracker.getInstance().trackEvent("login", "register", "failed", null);

                        // Shown only when the progress bar exists, inside the same null check.
                        ErrorDialogSamsungAccount dialog = ErrorDialogSamsungAccount.newInstance(null, null, true);
                        try {
                            dialog.show(this.getSupportFragmentManager(), "Dialog");
                        } catch (IllegalStateException | WindowManager.BadTokenException e) {
                            Log.e(TAG, "Could not show Samsung account error dialog, because IllegalStateException occurred.");
                            // hide the ProgressBar and show the buttons again
                            mProgressBar.setVisibility(View.GONE);
                            showButtons();
                        }
                    }
                }
            }
        }
        else {
            // Cancelled in the account app: the buttons return, as for a failed login.
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.INVISIBLE);
                showButtons();
            }
            ErrorDialogSamsungAccount dialog = ErrorDialogSamsungAccount.newInstance(null, null, true);
            try {
                dialog.show(this.getSupportFragmentManager(), "Dialog");
            } catch (IllegalStateException | WindowManager.BadTokenException e) {
                Log.e(TAG, "Could not show Samsung account error dialog, because IllegalStateException occurred.");
                // hide the ProgressBar and show the buttons again
                mProgressBar.setVisibility(View.GONE);
                showButtons();
            }
        }
    }

    /**
     * This method will check the server response status and refer to the appropriate dialog if neccessary.
     * It will also start the MGGearBackgroundService on a successful registration.
     *
     * @param responseCode from Server.
     * @param udid         device id from Server.
     */
    private void handleRegistrationInBackendResponse(int responseCode, String udid) {

        // start Gear Background Service if registration was successful
        if (responseCode / 100 == 2) {
            // Integer division maps 200–299 to 2. For example 201 / 100 = 2, but 406 / 100 = 4. So
            // only 2xx codes start the service, even a 2xx that came without a udid.
            startService(new Intent(this, MGGearBackgroundService.class));
        }

        // The switch only logs. What happens next is decided by the test below.
        switch (responseCode) {
            case 200:
                // User exists and device exists
                Log.i(TAG, "handleRegistrationInBackendResponse() 200 (OK) + JSON - user and device found");
                break;
            case 201:
                // new user + device created
                Log.i(TAG, "handleRegistrationInBackendResponse() 201 (Created) + JSON - new user and device created");
                break;
            case 400:
                Log.e(TAG, "handleRegistrationInBackendResponse() 400 (Bad Request): JSON body is invalid");
                break;
            case 500:
                Log.e(TAG, "handleRegistrationInBackendResponse() 500: Internal Server Error");
                break;
            default:
                Log.e(TAG, "handleRegistrationInBackendResponse() no response code available.");
                break;
        }

        // Process Response: Every 2xx, 406 and 400 response from the Backend that carries a udid
        // leads us to the CrashManager check and finally to the MainActivity
        if ((responseCode >= 200 && responseCode <= 299 || responseCode == 406 || responseCode == 400) && udid != null) {

            //Store the response data.
            mPreferences // Receive stored values
                    .edit() // Process storing
                    .putString("PREF_UDID", udid)
                    .commit(); // Apply values synchronously

            // The UDID is now stored, which lets startMainActivity proceed and lets
            // checkIfDeviceIsEnabled skip login on later starts.
            Log.d(TAG, "UDID = " + udid);

            // waitForCrashManager continues with the update check, or goes straight to the main
            // screen if a check already passed.
            waitForCrashManager();
        }
        // Process Response: In case of ...
        // Response 500: Show Toast about InternalServerError
        // Any other response, or one without a udid: show the registration error dialog.
        else {
            // Every failure puts the login buttons back so that the user can retry.
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.INVISIBLE);
                showButtons();
            }

            // Traces: 500 gives the toast only. 404, or 200 without a udid, gives the registration
            // error dialog.
            if (responseCode == 500) {
                Toast.makeText(MeinGalaxyApplication.getContext(), R.string.error_internal_server_error, Toast.LENGTH_LONG).show();
            } else {
                // The dialog is built and shown through runOnUiThread, so it is shown on the UI
                // thread whichever thread delivered the response.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Server refused device registration.
                        final ErrorDialogRegistration dialog = ErrorDialogRegistration.newInstance(getString(R.string.login_error_registration), getString(R.string.login_error_device_registration_message), false);

                        try {
                            dialog.show(LoginActivity.this.getSupportFragmentManager(), "Dialog");
                        } catch (IllegalStateException | WindowManager.BadTokenException e) {
                            Log.e(TAG, "Registration Error dialog could not be shown, because an IllegalStateException occurred.");
                        }
                    }
                });
            }
        }
    }

    /**
     * This method will check whether an app update is required
     * and execute certain actions on the result.
     */
    public void checkForUpdate(final boolean startMainActivity) {
        Log.i(TAG, "checkForUpdate() called.");
        Services currentVersionService = RestClientProvider.withCdnBaseUrlGsonConverter(false);
        currentVersionService.currentVersion(new retrofit.Callback<ConfigResponse>() {
            @Override
            public void success(ConfigResponse configResponse, Response response) {
                Log.d(TAG, "checkForUpdate() retrieved ConfigResponse from server.");
                // A forced update ends the flow at the update dialog. Neither the buttons nor the
                // main screen follow.
                if (configResponse.isForceUpdateRequired(LoginActivity.this.getApplicationContext())) {
                    // Update AppVersion!
                    Log.i(TAG, "checkForUpdate() successful. Update necessary.");
                    forceUpdate();
                } else {
                    // App Version is up to date. Update not necessary.
                    Log.i(TAG, "checkForUpdate() successful. No Update necessary.");
                    // Set before the privacy check, so a later waitForCrashManager goes straight
                    // to startMainActivity without fetching the config again.
                    mUpToDate = true;
                    checkPrivacyPolicy(configResponse, startMainActivity);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d(TAG, "checkForUpdate() Failed to retrieve ConfigResponse from server.");
                if (error != null && error.getMessage() != null) {
                    Log.i(TAG, "checkForUpdate() failed. " + error.getMessage());
                } else {
                    Log.i(TAG, "checkForUpdate() failed.");
                }

                // The buttons return so that login can be retried. mUpToDate stays false, so the
                // next attempt checks again.
                showNoConnectionDialog();
                showButtons();
            }
        });
    }

    private void checkPrivacyPolicy(final ConfigResponse configResponse, final boolean startMainActivity) {
        String lastUpdateLocal = PreferencesHelper.getLastPrivacyUpdateDate();
        // The stored date and the config's privacy date are compared as plain strings. Equal means
        // this version was already handled, so the policy is not fetched. An empty stored value,
        // for example after switchEndpoint reset it, always leads to the fetch.
        if (!TextUtils.isEmpty(lastUpdateLocal) && lastUpdateLocal.equals(configResponse.getPrivacyUpdate())) {
            if (startMainActivity) {
                startMainActivity();
            }
        } else {
            // Otherwise the policy is loaded to decide whether any part of it is newer than the
            // config's date.
            RestClientProvider.withCdnBaseUrlGsonConverter(false, true).getPrivacyPolicyItems(new retrofit.Callback<PrivacyPolicyResponse>() {
                @Override
                public void success(PrivacyPolicyResponse privacyPolicyResponse, Response response) {
                    // If either response is null, nothing follows: no dialog and no main screen.
                    if (privacyPolicyResponse != null && configResponse != null) {
                        boolean showPrivacy = false;
                        Date configDate = DateHelper.getDateFromString(configResponse.getPrivacyUpdate());
                        Date date = DateHelper.getDateFromString(privacyPolicyResponse.getLastUpdate());
                        // Trace with config date D. If the policy's last update is before D, the
                        // chapters decide: a chapter dated D or later shows the dialog, and
                        // otherwise there is none. A policy last update on or after D shows the
                        // dialog at once. An unparsable policy date is treated like one before D.
                        if (date == null || date.before(configDate)) {
                            // show the policy if any chapter was updated since the config date
                            for (PrivacyPolicyElementModel item : privacyPolicyResponse.getChapters()) {
                                // Chapters whose date cannot be parsed are skipped.
                                Date itemDate = DateHelper.getDateFromString(item.getLastUpdate());
                                if (itemDate != null && !itemDate.before(configDate)) {
                                    showPrivacy = true;
                                    break;
                                }
                            }
                        } else {
                            showPrivacy = true;
                        }
                        if (showPrivacy) {
                            showPrivacyPolicyDialog(configResponse, privacyPolicyResponse, startMainActivity);
                        } else {
                            if (startMainActivity) {
                                startMainActivity();
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A failed policy fetch does not block login. With startMainActivity true, the
                    // main screen opens anyway.
                    if (startMainActivity) {
                        startMainActivity();
                    }
                }
            });
        }
    }

    private void showPrivacyPolicyDialog(ConfigResponse configResponse, PrivacyPolicyResponse privacyPolicyResponse, final boolean startMainActivity) {
        DialogPrivacyUpdatedInfo dialog = DialogPrivacyUpdatedInfo.newInstance(configResponse, privacyPolicyResponse);
        // The right button continues to the main screen. The left button returns to the login
        // buttons and clears mUpToDate, so the next login fetches the config and checks the policy
        // again.
        dialog.setListener(new BaseDialog.AListener() {
            @Override
            public void onRightButtonClick() {
                if (startMainActivity) {
                    startMainActivity();
                }
            }

            @Override
            public void onLeftButtonClick() {
                mUpToDate = false;
                showButtons();
            }
        });
        // Either exception only logs, and the flow waits on the dialog that was never shown.
        try {
            dialog.show(LoginActivity.this.getSupportFragmentManager(), "Dialog");
        } catch (IllegalStateException e1) {
            Log.e(TAG, "Force Update dialog could not be shown, because an IllegalStateException occurred.");
        } catch (WindowManager.BadTokenException e1) {
            Log.e(TAG, "Force Update dialog could not be shown, because an BadTokenException occurred.");
        }
    }

    /**
     * This method will register the user with the related device and
     * user details in the Backend.
     */
    private void registerInBackend() {

        // The buttons are swapped for the progress bar until the request ends.
        if (mProgressBar != null) {
            hideButtons();
            mProgressBar.setVisibility(View.VISIBLE);
        }
        // Null when no login stored an email. JSONObject.put with a null value removes the key, so
        // the body then has no "email".
        final String email = mPreferences.getString("PREF_EMAIL", null);
        String buildNumber = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Version code 57 gives "57-", which becomes "57-2.7.3" in the appversion field. If
            // the lookup fails, the prefix stays empty and appversion is just "2.7.3".
            buildNumber = info.versionCode + "-";
        } catch (PackageManager.NameNotFoundException e) {
            mLaterButton.setClickable(true);
        }
        // Without initialized device data no request is sent. init is called, and the buttons
        // return so that the user can tap again.
        if (!DeviceData.isInitialized()) {
            DeviceData.init(this);
            mLaterButton.setClickable(true);
            if(mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
            showButtons();
        } else {
            Services registerService = RestClientProvider.withBaseUrlGsonConverter(false);
            // A request is sent only if MAC or IMEI is non-empty.
            if (TextUtils.isEmpty(DeviceData.getMAC()) && TextUtils.isEmpty(DeviceData.getIMEI())) {
                Log.i(TAG, "Anything null");
                mLaterButton.setClickable(true);
            } else {
                // The body is built as JSON and then mapped by Gson onto RegisterInBackendRequest.
                // Its keys must match that class's serialized names, because Gson skips keys it
                // cannot map.
                JSONObject requestBodyJsonObject = new JSONObject();
                try {
                    requestBodyJsonObject.put("email", email);
                    requestBodyJsonObject.put("appversion", String.valueOf(buildNumber + "2.7.3"));
                    JSONObject device = new JSONObject();
                    device.put("IMEI", DeviceData.getIMEI());
                    device.put("MAC", DeviceData.getMAC());
                    device.put("serialno", DeviceData.getSerial());
                    device.put("devicetype", DeviceData.getModel());
                    device.put("vendor", "samsung");
                    device.put("providercode", DeviceData.getSimCode());
                    device.put("spn", DeviceData.getSubProviderName());
                    requestBodyJsonObject.put("device", device);

                    Gson gson = new Gson();
                    final RegisterInBackendRequest request = gson.fromJson(requestBodyJsonObject.toString(), RegisterInBackendRequest.class);

                    Log.i(TAG, "Trying to register in backend...");

                    registerService.registerInBackend(request, new retrofit.Callback<DeviceResponse>() {
                        @Override
                        public void success(DeviceResponse deviceResponse, Response response) {
                            // String.valueOf turns a null udid into the text "null", so the null
                            // case below is tested on getUdid() itself.
                            String udid = String.valueOf(deviceResponse.getUdid());

                            // A missing udid, or the backend's "-1", means none was assigned. It
                            // becomes null, and handleRegistrationInBackendResponse then treats
                            // the registration as failed.
                            if (deviceResponse.getUdid() == null || udid.equals("-1")) {
                                udid = null;
                            }

                            // The HTTP status goes to the handler, which starts the service for
                            // any 2xx code and continues only when a udid is present.
                            handleRegistrationInBackendResponse(response.getStatus(), udid);

                            // The later button, disabled in onClick, is re-enabled whatever the
                            // outcome.
                            mLaterButton.setClickable(true);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // If an HTTP response exists, its status goes through the same handler
                            // with a null udid, so this path always ends in the 500 toast or the
                            // error dialog. Without a response, such as no network, the
                            // no-connection dialog is shown.
                            if (error != null && error.getResponse() != null && error.getMessage() != null) {
                                Log.d(TAG, "RegistrationInBackendResponse error: " + error.getMessage());
                                handleRegistrationInBackendResponse(error.getResponse().getStatus(), null);
                            } else {
                                Log.e(TAG, "RegistrationInBackendResponse error. Response Code not available.");
                                showNoConnectionDialog();
                            }

                            mLaterButton.setClickable(true);
                        }
                    });
                } catch (JSONException e) {
                    Log.e(this.getClass().getSimpleName(), "handleLoginClick", e);
                    mLaterButton.setClickable(true);
                }
            }
        }
    }

    private void showNoConnectionDialog() {
        final ErrorDialogLoginNoConnection dialog = ErrorDialogLoginNoConnection.newInstance(null, null, true);
        // The dialog is tagged with its class name, so the lookup below finds one already showing.
        // Failures from the device check, the config fetch and registration then show no second
        // copy.
        Fragment currentNoConnectionFragment = null;
        try {
            try {
                currentNoConnectionFragment = this.getSupportFragmentManager().
                        findFragmentByTag(dialog.getClass().getSimpleName());
            } catch (NullPointerException npe) {
                // nop
            }
            // Only added when no dialog with that tag exists yet.
            if (currentNoConnectionFragment == null) {
                dialog.show(this.getSupportFragmentManager(), dialog.getClass().getSimpleName());
            } else {
                Log.d(TAG, "no Connection Dialog is active");
            }
        } catch (IllegalStateException | WindowManager.BadTokenException e) {
            Log.e(TAG, "Could not show connection error dialog because a IllegalStateException occurred.");
            // hide the ProgressBar and show the buttons again
            mProgressBar.setVisibility(View.GONE);
            showButtons();
        }
    }

    /**
     * This method will show the force update dialog.
     */
    private void forceUpdate() {
        if (LoginActivity.this != null) {
            DialogForceUpdate dialogForceUpdate = DialogForceUpdate.newInstance(null, null, false);
            try {
                dialogForceUpdate.show(LoginActivity.this.getSupportFragmentManager(), "Dialog");
            } catch (IllegalStateException | WindowManager.BadTokenException e) {
                Log.e(TAG, "Force Update dialog could not be shown, because an IllegalStateException occurred.");
            }
        }
    }

    /**
     * This method will check if Samsung Account is installed on the device.
     */
    private void checkPackage() {

        // Without the account app no activity result will ever arrive, so the error dialog is
        // shown and the login button is re-enabled here.
        if (!AppHelper.isPackageInstalled(this, "com.osp.app.signin")) {

            final DialogSamsungPackageError dialog = DialogSamsungPackageError.newInstance(null, null, true);
            try {
                dialog.show(LoginActivity.this.getSupportFragmentManager(), "Dialog");
            } catch (IllegalStateException | WindowManager.BadTokenException e) {
                Log.e(TAG, "Samsung Package not installed dialog could not be shown, because an IllegalStateException occurred.");
            }
            mLoginButton.setClickable(true);
        } else {
            // The installed app handles the add-account intent; its result returns with code 1.
            registerAccount("YOUR_SAMSUNG_CLIENT_SECRET");
        }
    }

    /**
     * This method will check if a Samsung Account is available or not.
     *
     * @return true or false
     */
    private boolean samsungAccountAvailable() {
        boolean accountAvailable = false;

        // The result stays false when AccountManager is null or no account of that type exists;
        // one or more accounts give true.
        AccountManager manager = AccountManager.get(this);
        if (manager != null) {
            Account[] accounts = manager.getAccountsByType("com.osp.app.signin");
            if (accounts.length > 0) {
                accountAvailable = true;
            }
        }
        return accountAvailable;
    }

    /**
     * Samsung Account - add an account.
     */
    private void registerAccount(String client_secret) {
        // The result comes back to onActivityResult with code 1, which calls getAccount after a
        // successful add.
        final Intent intent = new Intent("com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT");
        intent.putExtra("client_id", "YOUR_SAMSUNG_CLIENT_ID");
        intent.putExtra("client_secret", client_secret);
        intent.putExtra("mypackage", getPackageName());
        intent.putExtra("OSP_VER", "OSP_02");
        intent.putExtra("MODE", "SAMSUNG_ACCOUNT_ADD_ACCOUNT");
        try {
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException anfe) {
            Log.e(this.getClass().getSimpleName(), "registerAccount", anfe);
            ErrorDialogRegistration dialog = ErrorDialogRegistration.newInstance(getString(R.string.error), getString(R.string.error_no_samsung_account_manager), false);
            try {
                dialog.show(LoginActivity.this.getSupportFragmentManager(), "Dialog");
            } catch (IllegalStateException | WindowManager.BadTokenException e) {
                Log.e(TAG, "Account registration error dialog could not be shown, because an IllegalStateException occurred.");
            }
            mRegButton.setClickable(true);
            mLoginButton.setClickable(true);
        }
    }

    private int getVersionOfSamsungAccount() {
        // Returns 0 when the package is missing or any lookup error occurs, and
        // isSupportActivityInterface then treats that as too old.
        int version = 0;

        try {
            final PackageInfo pi = getPackageManager().getPackageInfo("com.osp.app.signin", PackageManager.GET_META_DATA);
            version = pi.versionCode;
        } catch (final Exception e) {
            Log.e(this.getClass().getSimpleName(), "getVersionOfSamsungAccount", e);
        }
        return version;
    }

    boolean isSupportActivityInterface() {
        boolean result = false;

        // Trace: a version code of 150200 or higher gives true. 150199, or 0 for a missing app,
        // gives false, and getAccount shows the update toast instead of starting the request.
        final int ACTIVITY_SUPPORTED_VERSION = 150200;
        if (getVersionOfSamsungAccount() >= ACTIVITY_SUPPORTED_VERSION) {
            result = true;
        }
        return result;
    }

    /**
     * Samsung Account - request the account data.
     */
    private void getAccount(String client_secret) {
        Log.d(TAG, "Logging in using samsung account ...");

        if (isSupportActivityInterface()) {
            // Activity
            final Intent intent = new Intent("com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN");
            intent.putExtra("client_id", "YOUR_SAMSUNG_CLIENT_ID");
            intent.putExtra("client_secret", client_secret);
            intent.putExtra("mypackage", getPackageName());
            intent.putExtra("OSP_VER", "OSP_02");
            intent.putExtra("MODE", "BACKGROUND");
            intent.putExtra("progress_theme", "invisible");
            intent.putExtra("additional", new String[]{"login_id", "user_id"});

            try {
                startActivityForResult(intent, 2);
            } catch (ActivityNotFoundException anfe) {
                Log.e(this.getClass().getSimpleName(), "getAccount", anfe);
            }
        } else {
            // Too old an account app: the toast explains it, and the login UI returns.
            Toast.makeText(this, R.string.login_error_update_account, Toast.LENGTH_LONG).show();
            mLoginButton.setClickable(true);
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.INVISIBLE);
                showButtons();
            }
        }
    }

    /**
     * This method will start the MainActivity of MG Gear App.
     */
    private void startMainActivity() {
        // Without a UDID the device has not been registered. Registration runs again, and its
        // success path comes back here through waitForCrashManager.
        if (mPreferences.getString("PREF_UDID", "").equals("")) {
            registerInBackend();
            showButtons();
        } else {
            // Marks that login finished; switchEndpoint removes this key again.
            mPreferences.edit().putBoolean("IS_INITIALIZED", true).apply();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent;
                    if (DeviceData.isDeviceTablet()) {
                        intent = new Intent(getApplicationContext(), MainActivityTablet.class);
                    } else {
                        intent = new Intent(getApplicationContext(), MainActivity.class);
                    }
                    // CLEAR_TOP closes any activities above an existing instance of the target in
                    // the task instead of stacking a new copy on top of them.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    SharedPreferences sp = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                    // Set by onCreate when a push was tapped. The extras are forwarded so that the
                    // main screen can open the pushed content.
                    if (sp.getBoolean("PUSH_TO_OPEN", false)) {
                        intent.putExtra("EXTRA_CONTENT_HEADLINE", sp.getString("EXTRA_CONTENT_HEADLINE", ""));
                        // The deeplink value travels as a string and defaults to "false".
                        intent.putExtra("EXTRA_CONTENT_DEEPLINK", sp.getString("EXTRA_CONTENT_DEEPLINK", "false"));
                        intent.putExtra("EXTRA_CONTENT_ID", sp.getString("EXTRA_CONTENT_ID", ""));
                        intent.putExtra("EXTRA_CONTENT_URL", sp.getString("EXTRA_CONTENT_URL", ""));

                        Log.d(TAG, "Writing push information to extras, in order to be processed by MainActivity: "
                                + sp.getString("EXTRA_CONTENT_HEADLINE", "")
                                + ", DeepLink = " + sp.getString("EXTRA_CONTENT_DEEPLINK", "false")
                                + ", id = " + sp.getString("EXTRA_CONTENT_ID", ""));

                        // remove the push extras from the old intent
                        Intent oldIntent = getIntent();
                        if (oldIntent != null) {
                            oldIntent.removeExtra("EXTRA_CONTENT_URL");
                            oldIntent.removeExtra("EXTRA_CONTENT_DEEPLINK");
                            oldIntent.removeExtra("EXTRA_CONTENT_HEADLINE");
                            oldIntent.removeExtra("EXTRA_CONTENT_ID");
                        }

                        // Clearing the keys after forwarding opens the push only once. A later
                        // login without a push starts plain.
                        sp.edit()
                                .remove("PUSH_TO_OPEN")
                                .remove("EXTRA_CONTENT_HEADLINE")
                                .remove("EXTRA_CONTENT_DEEPLINK")
                                .remove("EXTRA_CONTENT_ID")
                                .remove("EXTRA_CONTENT_URL")
                                .apply();
                    }
                    startActivity(intent);

                    // Finishing removes the login screen, so back from the main screen does not
                    // return here.
                    finish();
                }
            });
        }
    }

    /**
     * This method will store the app version code in the preferences.
     */
    private void storeAppVersion() {
        PackageInfo packageInfo;
        Integer versionCode;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of this app's own package aborts onCreate with this exception
            // instead of skipping the store.
            throw new RuntimeException("Could not get package name: " + e);
        }

        if (versionCode != null) {
            Log.d(TAG, "storeAppVersion in Preferences");
            // "appVersion" is rewritten with the current version code each time this screen is
            // created.
            mPreferences
                    .edit()
                    .putInt("appVersion", versionCode)
                    .apply();
        }
    }

    /**
     * This method will animate the Login Button and Register button into visibility.
     */
    private void showButtons() {

        // Takes this path while an animation exists that has started or not yet ended. VISIBLE is
        // set after cancel() because cancelling can run the fade-out listener, which sets
        // INVISIBLE.
        if (mButtonsFadeAnimation != null && (mButtonsFadeAnimation.hasStarted() || !mButtonsFadeAnimation.hasEnded())) {
            mButtonsFadeAnimation.cancel();
            mLoginWindow.setVisibility(View.VISIBLE);
        } else {
            // The view is set VISIBLE as the fade-in starts, so it is drawn while fading in.
            mButtonsFadeAnimation = AnimationUtils.loadAnimation(this, R.anim.xml_fade_in);
            mLoginWindow.startAnimation(mButtonsFadeAnimation);

            mLoginWindow.setVisibility(View.VISIBLE);

            mButtonsFadeAnimation.start();
        }
    }

    /**
     * This method will animate the Login Button and Register button into invisibility.
     */
    private void hideButtons() {

        // An already hidden window returns early, so a second call does not replay the fade-out.
        if (mLoginWindow.getVisibility() == View.INVISIBLE || mLoginWindow.getVisibility() == View.GONE) {
            return;
        }

        // A running animation is cancelled and the window hidden at once, with no fade.
        if (mButtonsFadeAnimation != null && (mButtonsFadeAnimation.hasStarted() || !mButtonsFadeAnimation.hasEnded())) {
            mButtonsFadeAnimation.cancel();
            mLoginWindow.setVisibility(View.INVISIBLE);
        } else {
            mButtonsFadeAnimation = AnimationUtils.loadAnimation(this, R.anim.xml_fade_out);
            // The window becomes INVISIBLE only when the fade-out ends. Until then it is kept
            // VISIBLE so that the fade can draw.
            mButtonsFadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The field may be null by the time the animation ends, such as after unbind.
                    if (mLoginWindow != null) {
                        mLoginWindow.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            mLoginWindow.startAnimation(mButtonsFadeAnimation);
            mLoginWindow.setVisibility(View.VISIBLE);

            mButtonsFadeAnimation.start();
        }
    }

    /**
     * This method will wait in the background until the CrashManager has handled the crashes
     * and go on with the update check or the MainActivity.
     */
    private void waitForCrashManager() {

        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(final Void... voids) {
                // Polls once a second until HockeyAppCrashReportUtility reports crashes handled.
                // CrashManager reporting 0 pending stack traces sets that flag and ends the loop.
                while (!HockeyAppCrashReportUtility.areCrashesHandled()) {
                    WeakReference<Context> weakActivity = new WeakReference<Context>(LoginActivity.this.getApplicationContext());
                    if (CrashManager.hasStackTraces(weakActivity) == 0) {
                        HockeyAppCrashReportUtility.setCrashesHandled(true);
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (final InterruptedException e) {
                        Log.e(this.getClass().getSimpleName(), e.getMessage());
                    }
                }
                return null;
            }
        };
        // execute() returns at once, and the branch below runs on the calling thread alongside the
        // polling loop.
        task.execute();
        // After an update check has passed, the config is not fetched again. Otherwise
        // checkForUpdate(true) fetches it and continues through the privacy check to the main
        // screen.
        if (mUpToDate) {
            startMainActivity();
        } else {
            checkForUpdate(true);
        }
    }

    /**
     * Callback received when a permissions request has been completed.
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            // Code 0 covers telephony access through DeviceData. On denial the buttons return and
            // a toast reports the missing permission.
            case 0:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was granted
                    DeviceData.accessTelephonyManager();
                } else {
                    if (mProgressBar != null) {
                        // No access to telephony manager possible
                        mProgressBar.setVisibility(View.INVISIBLE);
                        showButtons();
                    }
                    Toast.makeText(MeinGalaxyApplication.getContext(), R.string.permission_missing, Toast.LENGTH_LONG)
                            .show();
                }
                break;
            // Code 1 is the GET_ACCOUNTS request from onClick. The button is re-enabled in both
            // outcomes, and a grant does not resume login by itself.
            case 1:
                mLoginButton.setClickable(true);
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // User can login now
                    Log.d(TAG, "GET_ACCOUNTS permission has been granted. User can login now.");
                } else {
                    Log.d(TAG, "GET_ACCOUNTS permission has NOT been granted. Login is not possible.");
                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.INVISIBLE);
                        showButtons();
                    }
                    Toast.makeText(MeinGalaxyApplication.getContext(), R.string.permission_missing, Toast.LENGTH_LONG)
                            .show();
                }
                break;
            default:
                break;
        }
    }

    public void showPrivacyPolicyFragment(boolean show) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // The fragment is created and added only on first use, tagged with its class name. Later
        // calls reuse the same instance and only toggle it. A first call with false adds it
        // already hidden.
        if (mPrivacyFragment == null) {
            mPrivacyFragment = new PrivacyPolicyFragment();
            transaction.add(mFragmentContainer.getId(), mPrivacyFragment, PrivacyPolicyFragment.class.getSimpleName());
        }

        if (show) {
            transaction.show(mPrivacyFragment);
        } else {
            transaction.hide(mPrivacyFragment);
        }

        // The add, if any, and the show or hide go out in one transaction.
        transaction.commit();
    }

    public void showDeviceBlockingScreen(){

        GATracker.getInstance().trackEvent("login", "device_locked", DeviceData.getModel(), null);

        // A new fragment is added on every call. The mIsLocked check in checkIfDeviceIsEnabled
        // keeps this to one per activity.
        Fragment fragment = new BlockingScreenFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.add(mFragmentContainer.getId(), fragment);
        // Brings the container above the login views so the blocking screen covers them.
        mFragmentContainer.bringToFront();

        transaction.commit();
    }
    private void hideViews() {

        // Views are looked up by id, including three icon views that are not bound fields. All of
        // these login views are hidden, leaving the blocking screen on its own.
        findViewById(R.id.login_window).setVisibility(View.INVISIBLE);
        findViewById(R.id.login_activity_progress_bar).setVisibility(View.INVISIBLE);
        findViewById(R.id.login_endpoint_text).setVisibility(View.INVISIBLE);
        findViewById(R.id.login_privacy_policy_link).setVisibility(View.INVISIBLE);
        findViewById(R.id.icon).setVisibility(View.INVISIBLE);
        findViewById(R.id.icon_text).setVisibility(View.INVISIBLE);
        findViewById(R.id.samsung_icon).setVisibility(View.INVISIBLE);
    }

}
