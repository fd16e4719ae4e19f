/*
 * Hosts the app's main screen and routes every way of reaching content into the fragment back
 * stack. onCreate sets up libraries and the endpoint, adds the content grid as the first back
 * stack entry, and handles push extras or a pending item on top of it. It then shows either the
 * walkthrough or the tab bar and registers a local receiver for view intents. Deep links from the
 * launching intent, onNewIntent and that receiver all go through openContent, which picks a screen
 * from the URI's first path segment. Back presses, back stack changes and activity results (the
 * account token reply plus per-request-code listeners) are handled here too, and the static
 * instance field exposes the latest created activity.
 */
package de.jalbetor.MeinGalaxy.activities;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.radaee.pdf.Global;

import de.jalbetor.MeinGalaxy.MeinGalaxyApplication;
import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.base.interfaces.ISamsungAccountDataUpdatedCallback;
import de.jalbetor.MeinGalaxy.fragments.benefit.BenefitDetailFragment;
import de.jalbetor.MeinGalaxy.fragments.contentdetail.ContentDetailFragment;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.ContentGridFragment;
import de.jalbetor.MeinGalaxy.fragments.coupons.CouponGridFragment;
import de.jalbetor.MeinGalaxy.fragments.coupons.ShowCouponCodeFragment;
import de.jalbetor.MeinGalaxy.fragments.dialogs.PushMessageWinnerDialog;
import de.jalbetor.MeinGalaxy.fragments.dialogs.main.DialogActivatePush;
import de.jalbetor.MeinGalaxy.fragments.dialogs.main.DialogInfo;
import de.jalbetor.MeinGalaxy.fragments.dialogs.main.DialogRate;
import de.jalbetor.MeinGalaxy.fragments.dialogs.main.DialogShare;
import de.jalbetor.MeinGalaxy.fragments.form.FormConfirmationFragment;
import de.jalbetor.MeinGalaxy.fragments.manuals.ManualFragment;
import de.jalbetor.MeinGalaxy.fragments.walkthrough.WalkthroughFragment;
import de.jalbetor.MeinGalaxy.navigation.Constants;
import de.jalbetor.MeinGalaxy.navigation.utilities.NavigationUtil;
import de.jalbetor.MeinGalaxy.navigation.utilities.TabsLoader;
import de.jalbetor.MeinGalaxy.navigation.utilities.handlers.LoginHandler;
import de.jalbetor.MeinGalaxy.requests.DataManager;
import de.jalbetor.MeinGalaxy.requests.RestClientProvider;
import de.jalbetor.MeinGalaxy.requests.Services;
import de.jalbetor.MeinGalaxy.requests.model.DeviceResponse;
import de.jalbetor.MeinGalaxy.requests.model.PopupResponse;
import de.jalbetor.MeinGalaxy.requests.model.allContent.Benefit;
import de.jalbetor.MeinGalaxy.requests.model.coupon.Coupon;
import de.jalbetor.MeinGalaxy.requests.model.coupon.UnseenCouponsResponse;
import de.jalbetor.MeinGalaxy.sgear.data.GearWrapper;
import de.jalbetor.MeinGalaxy.util.AppHelper;
import de.jalbetor.MeinGalaxy.util.PermissionHelper;
import de.jalbetor.MeinGalaxy.util.PreferencesHelper;
import de.jalbetor.MeinGalaxy.util.SamsungAccountManager;
import de.jalbetor.MeinGalaxy.util.Urls;
import de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.GATracker;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit.RetrofitError;
import retrofit.client.Response;
import rx.functions.Action1;

public class MainActivity extends NavigationActivity implements FragmentManager.OnBackStackChangedListener {

    /**
     * Request code for the account token activity. onActivityResult matches it for its own
     * handling, and a listener registered under the same code would still receive the result
     * afterwards.
     */
    public final static int REUEST_CODE_SAMSUNG_ACCOUNT = 1337;

    /**
     * Set to the most recently created activity in onCreate, so other code can reach it
     * statically.
     */
    public static MainActivity instance;
    /**
     * Registered in onCreate and unregistered in onDestroy; it forwards local view intents to
     * openContent.
     */
    ViewContentBroadcastReceiver mViewContentBroadcastReceiver;
    /**
     * Limits startRefreshCouponCounterRequest to one backend re-registration per chain of
     * failures. It is set before re-registering, so a failed retry sees true and stops. It is
     * cleared by any successful count, and also when the re-registration itself fails, so a later
     * call can try again.
     */
    private boolean mCouponCounterRequestFailed = false;

    private GATracker mTracker = GATracker.getInstance();
    /**
     * Root grid created in initContent; showBenefitDetail looks benefits up in it and does nothing
     * while it is null.
     */
    private ContentGridFragment mGridFragment;
    /**
     * Created in onCreate; used to post the delayed rate/share dialog after an offer winner push.
     */
    private Handler mHandler;
    /**
     * Callback from the latest initSamsungAccountData call, possibly null (init passes null).
     * onActivityResult hands it on or reports failure to it.
     */
    private ISamsungAccountDataUpdatedCallback mSamsungAccountDataUpdatedCallback;

    /**
     * Listeners keyed by request code; registering again under a code replaces the earlier
     * listener.
     */
    private final HashMap<Integer, OnActivityResultListener> mActivityResultListeners = new HashMap<>();

    /**
     * The order of calls matters. init sets the endpoint and image loader before any content
     * loads, initContent adds the grid as the bottom entry, and processExtras pushes detail
     * screens on top of it. The walkthrough is pushed last so it sits above everything.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;
        mHandler = new Handler();

        init();
        initContent();
        processExtras();
        startRefreshCouponCounterRequest();

        // onResume also calls onBackStackChanged directly, so the toolbar matches the top fragment
        // after returning to the activity.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        // The preference defaults to true, so a fresh install shows the walkthrough;
        // closeWalkthrough stores false and builds the tab bar at that point instead.
        if (mPreferences.getBoolean("first_app_start", true)) {
            showWalkthrough();
        } else {
            initTabBar();
        }

        // Bind to local broadcast messages for view intents
        mViewContentBroadcastReceiver = new ViewContentBroadcastReceiver();
        // Only ACTION_VIEW broadcasts whose data uses the "local" scheme reach the receiver; other
        // local broadcasts are ignored.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("local");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mViewContentBroadcastReceiver, filter);

        // The launching intent may carry a deep link URI; it takes the same path as intents
        // arriving later through onNewIntent.
        openContent(getIntent());

        // The navigation icon deselects the current tab and pops back to the grid; nothing happens
        // when the selected position has no tab.
        mToolBar.setNavigationOnClickListener(view -> {
            if (getTabBarTab(mTabBar.getSelectedTabPosition()) != null) {
                getTabBarTab(mTabBar.getSelectedTabPosition()).setSelected(false);
                clearBackstack();
            }
        });
    }

    /**
     * Marks the application active while this activity is in the foreground, paired with onPause
     * clearing it.
     */
    @Override
    public void onResume(){
        super.onResume();
        ((MeinGalaxyApplication) getApplication()).setActive(true);
        onBackStackChanged();
    }

    @Override
    protected void onPause(){
        super.onPause();
        ((MeinGalaxyApplication) getApplication()).setActive(false);
    }

    @Override
    protected void onDestroy() {
        // Must undo the registerReceiver call from onCreate, so the receiver no longer calls
        // openContent on a destroyed activity.
        Log.i(TAG, "onDestroy");

        // Unbind the broadcast receiver
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mViewContentBroadcastReceiver);

        super.onDestroy();
    }

    /**
     * Initializes references and objects
     */
    private void init() {

        // Global.Init loads the native PDF library. Catching UnsatisfiedLinkError lets the app
        // start without PDF support when the library cannot be loaded.
        try {
            Global.Init(this);
        } catch (UnsatisfiedLinkError unsatisfiedLinkError) {
            Log.e(TAG, "init: OS did not find the library! Radae PDF could not bi initiatlized.");
        }

        // init image cache
        initUniversalImageLoader();

        // Tracked once per activity creation, not per resume.
        mTracker.trackEvent("app", "view", "", "");
        handleEndpoint();
        // reset a stored watch connection when the watch is no longer connected
        if (mPreferences != null && !mPreferences.getString("CONNECTED_TO_WATCH", "").equals("") && !GearWrapper.isConnected()) {
            Log.d(TAG, "WATCH CONNECTED!!!");
            mPreferences.edit().putString("CONNECTED_TO_WATCH", "").commit();
        }

        // Requests an account token at every start without a callback; the result is still
        // processed in onActivityResult.
        initSamsungAccountData(null);
    }

    /**
     * Starts the account app's token activity; its reply arrives in onActivityResult under
     * REUEST_CODE_SAMSUNG_ACCOUNT. The callback is stored before starting, and each call replaces
     * the previous one. When no activity handles the action, only logged-in users see a toast and
     * the callback is not notified.
     */
    public void initSamsungAccountData(ISamsungAccountDataUpdatedCallback samsungAccountDataUpdatedCallback) {
        Log.d(TAG, "initSamsungAccountData called");
        try{
            mSamsungAccountDataUpdatedCallback = samsungAccountDataUpdatedCallback;

            // Asks the reply to carry these extra values alongside the token; onActivityResult
            // reads the two server URLs back from the result intent.
            String[] additional = {"api_server_url", "auth_server_url", "authorization_code"};
            Intent intent = new Intent("com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN");
            intent.putExtra("client_id", "YOUR_CLIENT_ID");
            intent.putExtra("client_secret", "YOUR_CLIENT_SECRET");
            intent.putExtra("additional", additional);
            intent.putExtra("progress_theme", "invisible");
            startActivityForResult(intent, REUEST_CODE_SAMSUNG_ACCOUNT);
        } catch (ActivityNotFoundException exception) {
            Log.e(TAG, "initSamsungAccountData: " + exception.getMessage());
            LoginHandler loginHandler = new LoginHandler(this);
            if (loginHandler.isUserLogged()) {
                Toast.makeText(MeinGalaxyApplication.getContext(), R.string.error_no_samsung_account_manager, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Initializes the ImageLoader singleton with memory and disc caching as the default for every
     * display call; it runs in init before any image can load.
     */
    public void initUniversalImageLoader(){
        final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * The stored endpoint name, default "prod", is handed to Urls before initContent and the
     * coupon request run, so all requests use it.
     */
    private void handleEndpoint() {

        String endpoint = mPreferences.getString("PREF_ENDPOINT", "prod");
        Urls.setEndPoint(endpoint);
    }

    /**
     * The grid added here becomes the first back stack entry. clearBackstack keeps exactly that
     * entry, and onBackPressed shows the close dialog when only it remains.
     */
    private void initContent() {
        mGridFragment = new ContentGridFragment();

        mToolBar.changeToolbarTitle("");

        try {
            // add first page - the fragment with the grid
            NavigationUtil.replaceContentFragment(getSupportFragmentManager(), getContainerResId(),
                    mGridFragment, true, Constants.computeFragmentTag(
                            Constants.FragmentCategoryType.CONTENT.name(),
                            mGridFragment.getClass().getSimpleName()));
        } catch (IllegalStateException px) {
            Log.e(TAG, "Could not replace current fragment with main screen fragment because IllegalStateException was thrown. Probably a FragmentTransaction was committed after saving instance state of MainActivity.");
            Toast.makeText(this, R.string.general_error_occurred, Toast.LENGTH_SHORT).show();
            NavigationUtil.performLogout(this);
        }
    }

    /**
     * Three cases, checked in order: launched from a push (content id extra), returning after
     * login with a stored item, or a normal start. Only the push case tracks, and only pushes that
     * carry a URL get a push type.
     */
    private void processExtras() {
        String whichPush = null;
        final Intent intent = getIntent();
        // is called by push
        if (intent.hasExtra("EXTRA_CONTENT_ID")) {

            Log.i(TAG, "processExtras(): called by push notification for content id " + intent.getStringExtra("EXTRA_CONTENT_ID") + " with deeplink = " + intent.getStringExtra("EXTRA_CONTENT_DEEPLINK"));

            String id = intent.getStringExtra("EXTRA_CONTENT_ID");
            String contentName = intent.getStringExtra("EXTRA_CONTENT_HEADLINE");
            // Without a URL extra, whichPush stays null and doPushTracking records nothing.
            if (intent.hasExtra("EXTRA_CONTENT_URL")) {
                String urlWinnerContent = intent.getStringExtra("EXTRA_CONTENT_URL"); // push url
                // is push winner push?
                if (urlWinnerContent.contains("CampaignWinner")) {
                    android.util.Log.d("MainActivity", "Win Notification refers to a Campaign (not offer).");

                    // save push url
                    mPreferences.edit().putString("PREF_PUSH_WIN", urlWinnerContent).apply();
                    Log.i(this.getClass().getSimpleName(), urlWinnerContent);

                    whichPush = "push_campaign_winner";

                    // get push title and message from backend and show popup
                    requestingPopupPushData();
                } else if (urlWinnerContent.contains("OfferWinner")) {
                    Log.d("MainActivity", "Win Notification refers to an Offer (not campaign).");

                    // save push url
                    mPreferences.edit().putString("PREF_PUSH_WIN", urlWinnerContent).apply();
                    Log.i(this.getClass().getSimpleName(), urlWinnerContent);

                    whichPush = "push_offer";

                    // go to offer tab
                    navigateToOffers();

                    // After 10 seconds the rate dialog is tried first; the share dialog appears
                    // only when DialogRate.show returns false.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boolean willShow = DialogRate.show(MainActivity.this);
                            Log.d(TAG, "processExtras: will show: " + willShow);
                            if (!willShow) DialogShare.show(MainActivity.this);
                        }
                    }, 10000L);
                } else {
                    whichPush = "push_normal";
                    // should return back to campaign detail screen, shown also when user is not login
                    if (intent.hasExtra("EXTRA_CONTENT_DEEPLINK")) {
                        // The deeplink extra must be the literal string "true"; the category is
                        // passed empty.
                        if (intent.getStringExtra("EXTRA_CONTENT_DEEPLINK").equals("true")) {
                            showContentDetail(id, "");
                        }
                    }
                }
            }

            // Need to remove these since when application is closed and started again the already processed push extra values are preserved!
            intent.removeExtra("EXTRA_CONTENT_ID");
            intent.removeExtra("EXTRA_CONTENT_HEADLINE");
            intent.removeExtra("EXTRA_CONTENT_DEEPLINK");
            intent.removeExtra("EXTRA_CONTENT_URL");

            // Only the part after the first slash is kept for tracking, e.g. "campaign/42" becomes
            // "42". An id ending in its only slash, such as "abc/", fails the length check and
            // stays unchanged.
            if (!TextUtils.isEmpty(id) && id.contains("/") && id.length() > id.indexOf("/") + 1)
                id = id.substring(id.indexOf("/") + 1);
            doPushTracking(id, contentName, whichPush);
        } else if (!TextUtils.isEmpty(mPreferences.getString("PREF_ITEM_ID", ""))) {
            Log.d("MainActivity", "Called after log in after content detail register button click. Same content has to be shown again...");
            String contentID = mPreferences.getString("PREF_ITEM_ID", "");
            String cat = mPreferences.getString("PREF_ITEM_CATEGORY", "");

            showContentDetail(contentID, cat);
        } else {

            Log.i(this.getClass().getSimpleName(), "processExtras(): Not called by push notification and not returning to content after logging in, just normal application start.");
            // Storing null removes the key, so a win URL from an earlier push is not reused on a
            // plain start.
            mPreferences.edit().putString("PREF_PUSH_WIN", null).apply();
        }
    }

    /**
     * Show a ContentDetailFragment for given Content
     *
     * @param id       ID of Content
     * @param category Category of Content
     */
    public void showContentDetail(String id, String category) {
        // The pending item keys are removed before pushing, so processExtras will not reopen the
        // same content on the next start.
        Bundle arguments = new Bundle();
        arguments.putString("PREF_ITEM_ID", id);
        arguments.putString("PREF_ITEM_CATEGORY", category);
        mPreferences.edit().remove("PREF_ITEM_ID").remove("PREF_ITEM_CATEGORY").apply();
        ContentDetailFragment contentDetailFragment = new ContentDetailFragment();
        contentDetailFragment.setArguments(arguments);

        NavigationUtil.pushFragmentToContent(getSupportFragmentManager(), getContainerResId(),
                contentDetailFragment, Constants.computeFragmentTag(
                        Constants.FragmentCategoryType.CONTENT.name(), id));
    }

    /**
     * Show a BenefitDetailFragment for given Benefit
     *
     * @param id ID of Benefit
     */
    public void showBenefitDetail(String id) {
        // Does nothing before initContent has run or when the grid has no benefit for the id. If a
        // benefit detail is already on top, it is refreshed in place rather than stacking a second
        // one.
        if (mGridFragment == null) return;
        Benefit benefit = mGridFragment.getBenefit(id);
        if (benefit != null) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(getContainerResId());
            if (fragment instanceof BenefitDetailFragment) {
                ((BenefitDetailFragment) fragment).updateData();
            } else {
                fragment = BenefitDetailFragment.newInstance(benefit);
                NavigationUtil.pushFragmentToContent(getSupportFragmentManager(), getContainerResId(), fragment, Constants.computeFragmentTag(Constants.FragmentCategoryType.BENEFIT.name(), id));
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Handles deep links that arrive while the activity exists. getIntent still returns the
        // original intent, so processExtras is not rerun.
        super.onNewIntent(intent);
        openContent(intent);
    }

    /**
     * Dispatches on the first path segment; intents without data or path segments, and unknown
     * categories, do nothing. Example: path /content/123/register with ?showTerms=true opens
     * content 123 as CAMPAIGN, with action URL "register" and the terms flag set.
     */
    public void openContent(Intent intent) {
        Log.d(TAG, "openContent: " + intent);
        // this is for deeplinks
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            List<String> pathSegments = uri.getPathSegments();
            if (pathSegments != null && !pathSegments.isEmpty()) {
                String category = pathSegments.get(0);
                final TabsLoader tabsLoader = TabsLoader.getInstance();

                switch (category) {
                    case "content":
                        if (pathSegments.size() > 1) {
                            final String contentId = pathSegments.get(1);

                            Bundle arguments = new Bundle();
                            arguments.putString("PREF_ITEM_ID", contentId);
                            arguments.putString("PREF_ITEM_CATEGORY", "CAMPAIGN");
                            if (pathSegments.size() > 2) {
                                arguments.putString("content.actionUrl", pathSegments.get(2));
                            }
                            if (uri.getBooleanQueryParameter("showTerms", false)) {
                                arguments.putBoolean("content.show.terms", true);
                            }
                            ContentDetailFragment contentDetailFragment = new ContentDetailFragment();
                            contentDetailFragment.setArguments(arguments);
                            NavigationUtil.pushFragmentToContent(getSupportFragmentManager(), getContainerResId(), contentDetailFragment, Constants.computeFragmentTag(
                                    Constants.FragmentCategoryType.CONTENT.name(), contentId));
                        }
                        break;
                    case "benefit":
                        // The benefit arrives as JSON in "extra.content", and later path segments
                        // are ignored. Any exception while parsing or pushing, including a null
                        // result, is logged and nothing opens.
                        if (intent.hasExtra("extra.content")) {
                                Benefit benefit = null;
                            String serializedBenefit = intent.getStringExtra("extra.content");
                            if (serializedBenefit != null) {
                                    try {
                                     benefit = new Gson().fromJson(serializedBenefit, Benefit.class);
                                        Fragment fragment = BenefitDetailFragment.newInstance(benefit);
                                        NavigationUtil.pushFragmentToContent(getSupportFragmentManager(), getContainerResId(), fragment, Constants.computeFragmentTag(Constants.FragmentCategoryType.BENEFIT.name(), benefit.getId()));
                                    } catch (Exception cce) {
                                        Log.e(TAG, "openContent: error de-serializing benefit model", cce);
                                    }
                                }
                            }
                        break;
                    case "tutorial": {
                        if (pathSegments.size() > 1) {
                            final String contentId = pathSegments.get(1);

                            Bundle arguments = new Bundle();
                            arguments.putString("PREF_ITEM_ID", contentId);
                            arguments.putString("PREF_ITEM_CATEGORY", "tips");

                            Fragment fragment = new ContentDetailFragment();
                            fragment.setArguments(arguments);

                            // The push is posted to this handler so it runs after the current call
                            // returns, once the tab switch has finished.
                            final Handler handler = new Handler();
                            final Runnable contentFragmentRunnable = () -> handler.post(() -> {
                                TabsLoader.Tab tab = TabsLoader.getInstance().getTabForUrl("meingalaxy:///tutorial");
                                // This entry is tagged with the full URI string and goes into the
                                // tutorial tab's own fragment manager, not the main container.
                                NavigationUtil.pushFragmentToContent(tab.getFragmentManager(),
                                        tab.getTargetContainer(), fragment, uri.toString());
                            });

                            // If the tab is already visible, the push happens at once. Otherwise
                            // the tab is shown and a listener waits for its selection, removing
                            // itself on the first match so the push happens only once.
                            if (tabsLoader.isTabVisible("meingalaxy:///tutorial")) {
                                contentFragmentRunnable.run();
                            } else {
                                tabsLoader.showTab(MainActivity.this, "meingalaxy:///tutorial");

                                tabsLoader.addListener(new TabsLoader.OnTabSelectedListener() {
                                    @Override
                                    public void onTabSelected(TabsLoader.Tab tab) {
                                        if ("meingalaxy:///tutorial".equals(tab.getUrl())) {
                                            tabsLoader.removeListener(this);
                                            contentFragmentRunnable.run();
                                        }
                                    }
                                });
                            }
                        }
                    }
                    break;
                    case "coupon": {
                        // A second path segment is required, but only the Serializable extra is
                        // used, and it must be a Coupon. The offers grid is pushed first so the
                        // code screen sits on top of it.
                        if (pathSegments.size() > 1 && intent.hasExtra("extra.content")) {
                            Serializable couponExtra = intent.getSerializableExtra("extra.content");
                            if (couponExtra instanceof Coupon) {
                                navigateToOffers();
                                final Fragment f = ShowCouponCodeFragment.newInstance((Coupon) couponExtra);
                                NavigationUtil.pushFragmentToContent(getSupportFragmentManager(), getContainerResId(),
                                        f, Constants.computeFragmentTag(Constants.FragmentCategoryType.SHOWCOUPONCODE.name(), null));
                            }
                        }
                    }
                    break;
                    case "manual":
                    {
                        // Runs once TabsLoader reports it is initialized. The emitted value from
                        // testForContent is only logged; tab visibility alone decides between
                        // opening the tab and showing the dialog.
                        tabsLoader.setInitListener(() -> new ManualFragment().testForContent(null).subscribe(
                                new Action1<AtomicBoolean>() {
                                    @Override
                                    public void call(AtomicBoolean atomicBoolean) {
                                        Log.d(TAG, "onNext: has content: " + atomicBoolean);
                                        try {
                                            boolean show = false;
                                            if (tabsLoader.isTabVisible("meingalaxy:///manual")) {
                                                // Registered before showTab so the resulting
                                                // selection can open the manual named by the second
                                                // path segment; the listener removes itself after
                                                // handling the manual tab.
                                                tabsLoader.addListener(new TabsLoader.OnTabSelectedListener() {
                                                    @Override
                                                    public void onTabSelected(TabsLoader.Tab tab) {
                                                        if ("meingalaxy:///manual".equals(tab.getUrl())) {
                                                            // if fragment for manual is instance of manual fragment and url is
                                                            // for opening a specific manual
                                                            Fragment fragment = tab.getFragmentManager().findFragmentById(tab.getTargetContainer());
                                                            if (fragment instanceof ManualFragment) {
                                                                if (pathSegments.size() > 1) {
                                                                    ((ManualFragment) fragment).openManual(pathSegments.get(1));
                                                                }
                                                            }
                                                            tabsLoader.removeListener(this);
                                                        }
                                                    }
                                                });
                                                TabsLoader.Tab tab = tabsLoader.getTabForUrl("meingalaxy:///manual");
                                                if (tab != null && !tab.isHidden()) {
                                                    // go to manual tab if it's there
                                                    tabsLoader.showTab(MainActivity.this, "meingalaxy:///manual");
                                                } else {
                                                    show = true;
                                                }
                                            } else {
                                                show = true;
                                            }

                                            if (show) {
                                                // The dialog is skipped when the activity is
                                                // finishing. If the show fails because state was
                                                // already saved, a long toast carries the same
                                                // message.
                                                if (!isFinishing()) {
                                                    final DialogInfo dialogInfo = DialogInfo.newInstance(
                                                            R.string.actionbar_title_manual,
                                                            R.string.no_manual_available, null);
                                                    try {
                                                        dialogInfo.show(getSupportFragmentManager(), "Dialog");
                                                    } catch (IllegalStateException | WindowManager.BadTokenException exception) {
                                                        Log.e(TAG, "No-manual-dialog could not be shown, because an IllegalStateException occurred.");
                                                        Toast.makeText(MeinGalaxyApplication.getContext(), R.string.no_manual_available, Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }, e -> Log.d(TAG, "openContent: e: " + e)));
                    }
                    break;
                }
            }
        }
    }

    /**
     * Requires a non-empty UDID and a stored win URL; the content id is the last "/"-separated
     * part. Example: ".../CampaignWinner/77" gives "77", and so does "a/77/" because split drops
     * trailing empty strings. A URL without any slash yields one part and is rejected.
     */
    private void requestingPopupPushData() {
        Services getPushResponseService = RestClientProvider.withBaseUrlGsonConverter(false);
        String udid = mPreferences.getString("PREF_UDID", null);

        if (udid != null && !udid.equals("")) {
            if (mPreferences.getString("PREF_PUSH_WIN", null) != null) {
                android.util.Log.d(TAG, "PREF_PUSH_WIN: " + mPreferences.getString("PREF_PUSH_WIN", null));
                String[] tmp = mPreferences.getString("PREF_PUSH_WIN", "").split("/");
                if (tmp.length >= 2) {
                    String contentId = tmp[tmp.length - 1];
                    if (contentId != null && !contentId.equals("")) {
                        // On success, a popup with the backend's text, button name and link is
                        // shown; a show that fails after state was saved and every request failure
                        // are only logged.
                        getPushResponseService.getPushResponse(udid, contentId, new retrofit.Callback<PopupResponse>() {
                            @Override
                            public void success(PopupResponse popupResponse, Response response) {
                                Log.i(TAG, "CallbackPopupResponse.success() called");
                                PushMessageWinnerDialog d = PushMessageWinnerDialog.newInstance(popupResponse.getText(), popupResponse.getButtonName(), popupResponse.getButtonLink());
                                try {
                                    d.show(getSupportFragmentManager(), "PushMessageWinnerDialog");
                                } catch (IllegalStateException | WindowManager.BadTokenException exception) {
                                    Log.e(TAG, "PushMessageWinnerDialog could not be shown, because an IllegalStateException occurred.");
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                Log.i(TAG, "CallbackPopupResponse.failure() called");
                                Log.e(TAG, "error requesting pushResponse.");
                            }
                        });

                        android.util.Log.d(TAG, "requesting PopupPush Data to show Push winner dialog");
                    } else {
                        Log.e(TAG, "Campaign winner push not handled, because contentId is null or empty.");
                    }
                } else {
                    Log.e(TAG, "Campaign winner push not handled, because PREF_PUSH_WIN.split(/).length < 2.");
                }
            } else {
                Log.e(TAG, "Campaign winner push not handled, because PREF_PUSH_WIN is null.");
            }
        } else {
            Log.e(TAG, "Campaign winner push not handled, because udid is null or empty.");
        }
    }

    private void navigateToOffers() {
        // Each call pushes a fresh offers grid, tagged with a null id.
        final CouponGridFragment f = new CouponGridFragment();
        NavigationUtil.pushFragmentToContent(getSupportFragmentManager(),
                getContainerResId(), f,
                Constants.computeFragmentTag(Constants.FragmentCategoryType.COUPONS.name(), null));
    }

    private void doPushTracking(String id, String contentName, String whichPush) {

        // Nothing is tracked for an empty id or a push without a type. The label joins id and
        // name, e.g. "42_Summer".
        if (!TextUtils.isEmpty(id) && whichPush != null) {
            switch (whichPush) {
                case "push_normal": {
                    mTracker.trackEvent("push", "push_normal_opened", contentName, id + "_" + contentName);
                    break;
                }
                case "push_campaign_winner": {
                    mTracker.trackEvent("push", "push_campaign_winner_opened", contentName, id + "_" + contentName);
                    break;
                }
                case "push_offer": {
                    mTracker.trackEvent("push", "push_offer_winner_opened", contentName, id + "_" + contentName);
                    break;
                }
                default: {
                    mTracker.trackEvent("push", "push_opened", contentName, id + "_" + contentName);
                }
            }
        }
    }

    public void showWalkthrough() {

        // The walkthrough goes on top of the grid, and the toolbar, tab bar and floating button
        // are hidden until closeWalkthrough restores them.
        NavigationUtil.pushFragmentToContent(getSupportFragmentManager(), getContainerResId(), new WalkthroughFragment(),
                Constants.computeFragmentTag(Constants.FragmentCategoryType.WALKTHROUGH.name(), null));

        mToolBar.setItemsVisible(View.GONE);
        mToolBar.setVisibility(View.GONE);

        mTabBar.setVisibility(View.GONE);
        setVisibilityFloatingButton(View.GONE);
        mToolBar.changeToolbarTitle(getString(R.string.actionbar_title_walkthrough));
    }

    public void closeWalkthrough() {
        // The flag is stored first so the walkthrough is not shown again. super.onBackPressed pops
        // it without passing through this class's override, which would call closeWalkthrough
        // again. The tab bar is then built as it would have been in onCreate.
        mPreferences.edit().putBoolean("first_app_start", false).apply();

        mToolBar.setItemsVisible(View.VISIBLE);
        mToolBar.setVisibility(View.VISIBLE);
        mTabBar.setVisibility(View.VISIBLE);

        mToolBar.reset(getSupportFragmentManager().findFragmentById(getContainerResId()));
        super.onBackPressed();
        initTabBar();
    }

    @Override
    public void onBackPressed() {
        // The steps run in order. The top fragment gets the first chance through
        // IBackPressHandler, then the walkthrough closes, a form confirmation clears back to the
        // grid, and a lone grid asks before closing. Anything else pops one entry and resets the
        // toolbar to the new top.
        resetToolbarPosition();

        final FragmentManager fragments = getSupportFragmentManager();
        final int numberOfFragments = fragments.getBackStackEntryCount();
        Fragment currentFragment = null;
        if (numberOfFragments > 0) {
            // Relies on each back stack entry being named with its fragment's tag, since the name
            // is used for the tag lookup.
            currentFragment = fragments.findFragmentByTag(fragments.getBackStackEntryAt(numberOfFragments - 1).getName());
            Log.i(TAG, "onBackPressed - currentFragment: " + currentFragment.getClass().getSimpleName());
        }
        if (currentFragment instanceof IBackPressHandler) {
            boolean handledBackPress = ((IBackPressHandler) currentFragment).onBackPressed();
            if (handledBackPress) {
                return;
            }
        }
        if (currentFragment != null && currentFragment instanceof WalkthroughFragment) {
            closeWalkthrough();
        } else if (currentFragment != null && currentFragment instanceof FormConfirmationFragment) {
            clearBackstack();
        } else if (numberOfFragments == 1) {
            AppHelper.showCloseDialog(getSupportFragmentManager());
        } else {
            super.onBackPressed();
            Fragment oldFragment;
            // super.onBackPressed pops immediately, so the count already reflects the new stack.
            // When it is empty, index -1 throws, and a fresh grid is used only for the toolbar
            // reset and tracking.
            try {
                oldFragment = fragments.findFragmentByTag(
                        fragments.getBackStackEntryAt(fragments.getBackStackEntryCount() - 1).getName());
            } catch (ArrayIndexOutOfBoundsException e){
                Log.i(TAG, "onBackPressed - Error getting oldFragment show ContentGridFragment");
                oldFragment = new ContentGridFragment();
            }
            if (oldFragment != null) {
                Log.i(TAG, "onBackPressed - returning to: " + oldFragment.getClass().getSimpleName());
                // A coupon code screen is never returned to by back. Another back press is issued
                // to step past it, and that one resets the toolbar and tracks.
                if (oldFragment instanceof ShowCouponCodeFragment) {
                    onBackPressed();
                    return;
                }
                mToolBar.reset(oldFragment);
            }
            mTracker.trackAfterBackButtonPressed(currentFragment, oldFragment);
            // Reset again after the pop so the toolbar position matches the fragment now shown.
            resetToolbarPosition();
        }
    }

    /**
     * Removes all fragments (except ContentGridFragment) from backstack.
     */
    public void clearBackstack() {
        // Pops inclusively from index 1, leaving only the grid at index 0; with four entries,
        // indices 1 to 3 are removed. The toolbar reset and screen tracking run even when nothing
        // was popped, and a failing pop is only logged.
        FragmentManager fragmentManager = getSupportFragmentManager();

        // If there is more than first element in the stack (the list fragment) remove all others.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            try {
                int rootFragment = fragmentManager.getBackStackEntryAt(1).getId();
                fragmentManager.popBackStack(rootFragment, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }catch(Exception ex) {
                Log.e(TAG, "clearBackstack: ", ex);
            }
        }
        mToolBar.reset(new ContentGridFragment());
        mTracker.trackScreen("main_screen");
    }

    @Override
    public void onBackStackChanged() {
        // Called by the listener and from onResume. The toolbar and floating button follow the top
        // fragment, and the keyboard is hidden on every change. The push dialog is marked as shown
        // only after show succeeds, so a failed attempt is retried on a later change.
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if (supportFragmentManager != null && supportFragmentManager.getBackStackEntryCount() > 0) {
            Fragment fragment = supportFragmentManager.findFragmentByTag(supportFragmentManager.getBackStackEntryAt(supportFragmentManager.getBackStackEntryCount() - 1).getName());
            if (fragment != null) {
                mToolBar.reset(fragment);
                updateFloatingButton();
            }
        }
        AppHelper.hideKeyboard(this);

        if(PreferencesHelper.shouldShowPushActivationDialog()){
            DialogActivatePush dialogActivatePush = DialogActivatePush.newInstance();

            try {
                dialogActivatePush.show(getSupportFragmentManager(), "Dialog");
                PreferencesHelper.setPushActivationDialogAlreadyShown();
            } catch (IllegalStateException | WindowManager.BadTokenException exception) {
                Log.e(TAG, "Activate Pushes dialog could not be shown, because an IllegalStateException occurred. Standard Value: Pushes Off");
            }
        }
    }

    /**
     * Needs both a stored UDID and email, otherwise no request is made. A failed count triggers
     * one device re-registration; if that succeeds, the request runs again, and a second failure
     * stops because the flag is still set.
     */
    public void startRefreshCouponCounterRequest() {
        android.util.Log.d(TAG, "startRefreshCouponCounterRequest: " + mCouponCounterRequestFailed);
        String udid = mPreferences.getString("PREF_UDID", null);
        String email = mPreferences.getString("PREF_EMAIL", null);

        if (udid != null && !udid.equals("") && email != null && !email.equals("")) {
            RestClientProvider.withBaseUrlGsonConverter(false).getUnseenCouponsCount(udid, new retrofit.Callback<UnseenCouponsResponse>() {
                @Override
                public void success(UnseenCouponsResponse getCouponResponse, Response response) {
                    setUnseenCouponsCounter(getCouponResponse.getCount());
                    mCouponCounterRequestFailed = false;
                }

                @Override
                public void failure(RetrofitError error) {
                    if(!mCouponCounterRequestFailed){
                        mCouponCounterRequestFailed = true;
                        DataManager.getDataManagerInstance().registerInBackend(new retrofit.Callback<DeviceResponse>() {
                            @Override
                            public void success(DeviceResponse deviceResponse, Response response) {
                                startRefreshCouponCounterRequest();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                mCouponCounterRequestFailed = false;
                            }
                        });
                    }
                }
            });
        }
    }


    /**
     * Only forwards the count to the toolbar badge.
     */
    public void setUnseenCouponsCounter(int count) {
        mToolBar.updateUnseenCouponsCounter(count);
    }

    public interface IBackPressHandler {
        /**
         * A fragment on top of the back stack gets back presses first; returning true consumes the
         * press and skips the activity's own handling.
         */
        boolean onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            // Requests under PermissionHelper's code are handed back to it; code 2 is only logged
            // as granted when the first result is granted.
            case PermissionHelper.REQUEST_CODE: {
                PermissionHelper.handleRequestPermissionResult(requestCode, permissions, grantResults);
                break;
            }
            case 2: {
                if (grantResults.length > 0

                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "CAMERA permission granted.");
                } else {
                    Log.d(TAG, "CAMERA permission not granted.");
                }
                break;
            }
            default:
                Log.d(TAG, "Unknown permission requested.");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The account reply is used only when it carries a non-empty token and a user id is stored
        // in the package-named private preferences. A missing intent or missing values report
        // failure to the callback, if one is set.
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REUEST_CODE_SAMSUNG_ACCOUNT) {
            if (intent != null) {
                String accessToken = intent.getStringExtra("access_token");
                String clientId = intent.getStringExtra("client_id");
                String apiServerUrl = intent.getStringExtra("api_server_url");
                String authServerUrl = intent.getStringExtra("auth_server_url");
                String userId = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("pref.samsung.user.id", "");

                if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(userId)) {
                    SamsungAccountManager.getInstance().initialize(accessToken, userId, mSamsungAccountDataUpdatedCallback);
                } else {
                    Log.d(TAG, "onActivityResult: Not loading samsung account user profile data, because some info is missing.");
                    if(mSamsungAccountDataUpdatedCallback != null) {
                        mSamsungAccountDataUpdatedCallback.onFailedToUpdateSamsungAccountData();
                    }
                }
            } else {
                Log.d(TAG, "onActivityResult: Getting Samsung authentication token failed.");
                if(mSamsungAccountDataUpdatedCallback != null) {
                    mSamsungAccountDataUpdatedCallback.onFailedToUpdateSamsungAccountData();
                }
            }
        }

        // Listeners run after the account handling, so one registered under the account code would
        // also receive that result.
        final OnActivityResultListener listener = mActivityResultListeners.get(requestCode);
        Log.d(TAG, "onActivityResult: "+ requestCode);
        Log.d(TAG, "onActivityResult: "+ listener);

        if (listener != null) {
            listener.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public void addActivityResultListener(final int requestCode, final OnActivityResultListener activityResultListener) {
        // Replaces any listener already stored for this code; it stays registered until
        // removeActivityResultListener is called with the same code.
        Log.d(TAG, "addActivityResultListener() called with: " + "requestCode = [" + requestCode + "], listener = [" + activityResultListener + "]");
        mActivityResultListeners.put(requestCode, activityResultListener);
    }

    public void removeActivityResultListener(final int requestCode) {
        mActivityResultListeners.remove(requestCode);
    }

    private class ViewContentBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // LocalBroadcastManager delivers on the main thread, so openContent can touch
            // fragments directly from here.
            if(Intent.ACTION_VIEW.equals(intent.getAction())){
                openContent(intent);
            }
        }
    }

    //interface for activity result from single fragments
    public interface OnActivityResultListener {
        /**
         * Called from onActivityResult with the raw result values; the intent may be null when the
         * finished activity returned no data.
         */
        void onActivityResult(int requestCode, int resultCode, Intent intent);
    }
}
