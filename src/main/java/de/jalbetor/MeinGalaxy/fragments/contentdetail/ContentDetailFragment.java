/*
 * Shows one content item or tutorial and lets the user register for it. Each onResume hides the
 * page and fires the refresh listener, which asks DataManager for a tutorial or a content detail
 * depending on the category. The callbacks store the result and call generateContent, which fills
 * the views and fades the page in. The register button either asks the user to register first,
 * opens a form, or sends a coupon request, optionally with scanned QR codes.
 * handleOfferRegistrationResponse then maps the status to dialogs and preference flags.
 */
package de.jalbetor.MeinGalaxy.fragments.contentdetail;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager.BadTokenException;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.jalbetor.MeinGalaxy.BuildConfig;
import de.jalbetor.MeinGalaxy.MeinGalaxyApplication;
import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.activities.MainActivity;
import de.jalbetor.MeinGalaxy.activities.YoutubeActivity;
import de.jalbetor.MeinGalaxy.base.MeinGalaxyFragment;
import de.jalbetor.MeinGalaxy.custom.TextViewFont;
import de.jalbetor.MeinGalaxy.custom.UrlImageViewLayout;
import de.jalbetor.MeinGalaxy.fragments.coupons.ShowCouponCodeFragment;
import de.jalbetor.MeinGalaxy.fragments.dialogs.main.DialogCouponRegisterResult;
import de.jalbetor.MeinGalaxy.fragments.dialogs.main.DialogRate;
import de.jalbetor.MeinGalaxy.fragments.dialogs.main.DialogRegisterForAction;
import de.jalbetor.MeinGalaxy.fragments.dialogs.main.DialogShare;
import de.jalbetor.MeinGalaxy.fragments.dialogs.main.ErrorDialogContentNoConnection;
import de.jalbetor.MeinGalaxy.fragments.form.FormFragment;
import de.jalbetor.MeinGalaxy.fragments.webviewpopup.WebViewPopupFragment;
import de.jalbetor.MeinGalaxy.navigation.Constants;
import de.jalbetor.MeinGalaxy.navigation.utilities.NavigationUtil;
import de.jalbetor.MeinGalaxy.requests.DataManager;
import de.jalbetor.MeinGalaxy.requests.RestClientProvider;
import de.jalbetor.MeinGalaxy.requests.model.RegisterQrCouponRequest;
import de.jalbetor.MeinGalaxy.requests.model.allContent.ContentType;
import de.jalbetor.MeinGalaxy.requests.model.contentDetail.ContentDetail;
import de.jalbetor.MeinGalaxy.requests.model.contentDetail.TutorialDetail;
import de.jalbetor.MeinGalaxy.requests.model.coupon.RegisterCouponResponse;
import de.jalbetor.MeinGalaxy.util.AppHelper;
import de.jalbetor.MeinGalaxy.util.ContentDetailURLHelper;
import de.jalbetor.MeinGalaxy.util.ContentHelper;
import de.jalbetor.MeinGalaxy.util.PreferencesHelper;
import de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.GATracker;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements the image-load callback and both DataManager detail callbacks, so this one instance
 * receives the banner result and the result of whichever detail request getContent started.
 */
public final class ContentDetailFragment extends MeinGalaxyFragment implements UrlImageViewLayout.Callback,
        DataManager.ContentDetailCallback, DataManager.TutorialDetailCallback {
    /**
     * Argument key. When its value is "register", handleRetrieveDetailsSuccess removes it and runs
     * handleRegisterButton as soon as the detail has loaded, so the action happens once per
     * argument even across refreshes.
     */
    public static final String CONTENT_DETAIL_URL_ACTION = "content.actionUrl";
    /**
     * Argument key for a boolean. When true, handleContractUrl opens the terms page as soon as a
     * contract URL is known.
     */
    public static final String CONTENT_DETAIL_SHOW_TERMS = "content.show.terms";
    /**
     * Suffix appended to a content id to build the preference key that marks an offer as over,
     * e.g. id "42" gives "42offer.is.over". Statuses 303 and 410 set it; 200, 202 and 204 clear
     * it.
     */
    public static final String OFFER_IS_OVER = "offer.is.over";
    /**
     * Static and reassigned in every onCreate from the private preferences file named after the
     * package. It holds the stored e-mail, the per-user registration flags, the offer-over flags
     * and the scanned QR codes read throughout this class.
     */
    public static SharedPreferences mPreferences;
    private static final String TAG = ContentDetailFragment.class.getSimpleName();
    /**
     * Preference key set to true, with a synchronous commit, when registration is started from the
     * CONTENT_DETAIL_URL_ACTION argument rather than by a tap. This class only writes it.
     */
    static final public String CONTENT_DETAIL_REGISTRATION_INITIATED_BY_WATCH = "CONTENT_DETAIL_REGISTRATION_INITIATED_BY_WATCH";
    @Bind(R.id.fragment_content_detail_image)
    UrlImageViewLayout mImage;
    @Bind(R.id.item_content_detail_headline)
    TextView mTitle;
    @Bind(R.id.fragment_content_detail_info_text)
    TextView mInfoText;
    @Bind(R.id.fragment_content_detail_register_button)
    TextView mRegisterButton;
    @Bind(R.id.fragment_content_detail_content)
    WebView mContent;
    @Bind(R.id.fragment_content_detail_content_container)
    View mContentContainer;
    @Bind(R.id.fragment_content_detail_info_text_container)
    ViewGroup mInfoTextContainer;
    @Bind(R.id.fragment_content_detail_parent_view)
    ViewGroup mParentView;
    @Bind(R.id.fragment_content_detail_progressbar)
    View mProgressBar;
    @Bind(R.id.fragment_content_detail_category)
    TextViewFont category;
    @Bind(R.id.fragment_content_detail_image_container)
    View mImageContainer;
    @Bind(R.id.fragment_content_detail_image_loading_indicator)
    View mImageLoadingIndicator;
    @Bind(R.id.fragment_content_detail_facebook_button)
    TextView mFacebookButton;
    @Bind(R.id.fragment_content_detail_image_play)
    ImageView mPlayButton;
    @Bind(R.id.fragment_content_detail_info_lizenz)
    TextView mInfoLicense;
    @Bind(R.id.fragment_content_detail_info_text_first)
    TextView mInfoTextFirst;
    /**
     * Nullable because a layout without this view leaves the field null. The direct uses check for
     * null, and the scroll listener is only registered when the view exists.
     */
    @Nullable
    @Bind(R.id.detail_scrollview_right)
    NestedScrollView mScrollViewRight;
    @Bind(R.id.base_swipe_to_refresh_content)
    protected SwipeRefreshLayout mRefreshLayout;
    /**
     * Kept in a field so onResume can invoke it directly, starting the same load that a pull
     * gesture starts.
     */
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener;
    /**
     * Taken from the WebView after a page finishes, with its height set to WRAP_CONTENT. It is
     * reapplied to the new WebView when onConfigurationChanged rebinds the layout, and stays null
     * until the first page has loaded.
     */
    private ViewGroup.LayoutParams mContentLayoutParams;
    /**
     * The scroll listener registered last. initPullToRefresh and onDestroy use this reference to
     * unregister it, so replacing it without removing the old one would leave the earlier listener
     * attached.
     */
    private ViewTreeObserver.OnScrollChangedListener mRightScrollViewListener;
    /**
     * Set when the countdown finishes. updateRegisterButton then shows registration_expired and,
     * for campaigns and advents, makes the button unclickable.
     */
    private boolean mContentExpired = false;
    private String mShareText = "";
    private String mShareTitle = "";
    /**
     * Created only while null, so one fragment runs at most one countdown. A later handleDate on
     * the last day shows currentTimerText instead of starting another one, and onDestroy cancels
     * the timer.
     */
    private CountDownTimer mTimer;
    private GATracker mTracker = GATracker.getInstance();
    private DataManager mDataManager;
    /**
     * Opening HTML placed before the body content in the WebView. onCreate replaces it with a
     * version that also sets overflow-x hidden on the body.
     */
    private String mHtmlContentStart = "<html><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8'></head><body style='color:#878787;margin:0px;padding:0px'>";
    private View mLayout;
    /**
     * Register-button label taken from the detail. Empty means neither a form nor a voucher button
     * name was given, and updateRegisterButton then hides the button.
     */
    private String registerButtonTextFromBackend = "";
    private String mCurrentContentId = "";
    /**
     * Starts as the category argument. processContentItem and processTutorialDetail overwrite it
     * with a value derived from the loaded type, so the register and refresh logic follow the
     * server's type once a detail has loaded.
     */
    private String mCurrentContentCategory = "";
    private DialogInterface mProgressDialog = null;
    /**
     * Filled from the detail only when an e-mail is stored. The value "Raffle" switches result
     * tracking and messages to the raffle variants; any other value, including the initial "",
     * takes the coupon path.
     */
    private String mVoucherStrategy = "";
    private ContentDetail mCurrentContentDetail;
    private TutorialDetail mCurrentTutorialDetail;
    /**
     * Type last screen-tracked from showDetailContent; null until then.
     */
    private ContentType mOldContentDetailType;

    /**
     * Most recent countdown text. It is shown again when handleDate runs while the timer already
     * exists, for example on a refresh during the last day.
     */
    private String currentTimerText = "";
    /**
     * Copied from the CONTENT_DETAIL_SHOW_TERMS argument and cleared after the terms have been
     * opened once.
     */
    private boolean mShowTermsInitially = false;
    /**
     * Keeps the fixed tutorial screen from being tracked again on each reload of the tutorial
     * detail.
     */
    private boolean eventWasAlreadyTracked = false;
    /**
     * Bound to the thread that constructs the fragment. It delays the rate or share dialog after a
     * successful coupon registration.
     */
    private Handler mHandler = new Handler();
    /**
     * Lets onConfigurationChanged skip its first call and rebuild the view only on later ones.
     */
    private boolean mFirstRun = true;

    /**
     * Screens that could not be tracked yet, stored as screen name, TRACKING_CONCAT_STR and id.
     * trackNotTrackedScreens drains it after each detail arrives.
     */
    private Queue<String> mNotTracked = new ConcurrentLinkedQueue<String>();

    /**
     * trackNotTrackedScreens splits on this separator and keeps only two-part entries, so an entry
     * whose id contains "::" splits into more parts and is dropped.
     */
    public static final String TRACKING_CONCAT_STR = "::";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");

        super.onCreate(savedInstanceState);

        // onCreate runs before the view exists, so every click handler and callback that reads
        // mPreferences finds it set.
        mPreferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

        mHtmlContentStart = "<html><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8'></head><body style='color:#878787;margin:0px;padding:0px;overflow-x: hidden;'>";

        mDataManager = DataManager.getDataManagerInstance();

        // Counts one opened content for each creation of this fragment.
        PreferencesHelper.increaseOpenedContentsCounter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()");

        // Inflated without attaching, because the container attaches the returned view. bind must
        // follow immediately: it throws if a required view is missing, and every field used below
        // comes from it.
        mLayout = inflater.inflate(R.layout.fragment_content_detail, container, false);
        ButterKnife.bind(this, mLayout);

        // setClipToOutline exists only from API 21, hence the version check. The optional scroll
        // view and the image container are each checked for null first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mScrollViewRight != null) {
                mScrollViewRight.setClipToOutline(true);
            }
            if (mImageContainer != null) {
                mImageContainer.setClipToOutline(true);
            }
        }

        // Needs the bound mRefreshLayout and mScrollViewRight, so it has to come after bind.
        initPullToRefresh();

        return mLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d(TAG, "onViewCreated()");

        super.onViewCreated(view, savedInstanceState);

        mContent.setLongClickable(false);

        mContent.setWebViewClient(new WebViewClient() {
            // Every link tap is tracked as an external link and consumed by returning true, so the
            // WebView never loads the link itself. Links with the custom scheme tested below open
            // another detail through getDataFromURL. Any other link goes to an ACTION_VIEW
            // activity, and when no activity can handle it the tap is only logged.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                mTracker.trackEvent("extern", "link", url, null);
                // && binds tighter than ||. A link with the scheme prefix therefore qualifies on
                // its own, while an "intent" link qualifies only when it also contains the scheme
                // name.
                if (url.startsWith("meingalaxy:") || url.startsWith("intent") && url.contains("meingalaxy")) {
                    getDataFromURL(url);
                } else {
                    Intent browse = new Intent(Intent.ACTION_VIEW);
                    browse.setData(Uri.parse(url));
                    try {
                        startActivity(browse);
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, "shouldOverrideUrlLoading: no activity found to open link", e);
                    }
                }
                return true;
            }

            // Once the page has rendered, the WebView height becomes WRAP_CONTENT so it takes the
            // height of its content. The params are kept in mContentLayoutParams for reuse after a
            // rebuild.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                mContentLayoutParams = mContent.getLayoutParams();
                mContentLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                mContent.setLayoutParams(mContentLayoutParams);
            }
        });

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys default to empty strings, so the category comparisons below and in
            // later handlers never see null from these arguments.
            mCurrentContentId = bundle.getString("PREF_ITEM_ID", "");
            mCurrentContentCategory = bundle.getString("PREF_ITEM_CATEGORY", "");

            mShowTermsInitially = bundle.getBoolean(CONTENT_DETAIL_SHOW_TERMS, false);

            // Tips and tutorials (compared case-insensitively) are excluded here;
            // successfullyRetrievedTutorialDetail tracks them under a fixed screen name instead.
            if (!mCurrentContentCategory.equalsIgnoreCase("tips") &&
                    !mCurrentContentCategory.equalsIgnoreCase("tutorial")) {
                // No detail is loaded yet, so getCurrentContentName is null and trackScreen queues
                // the screen instead of sending it; trackNotTrackedScreens sends it once the
                // detail arrives. The flag set here also keeps showDetailContent from tracking the
                // same screen again.
                doViewTracking();
            }
        }
        Log.i("ID: " + mCurrentContentId, "Category: " + mCurrentContentCategory);
    }

    /**
     * Every resume reloads the item, and the page stays hidden until generateContent fades it in.
     */
    @Override
    public void onResume() {
        Log.d(TAG, "onResume()");

        super.onResume();

        mParentView.setVisibility(View.GONE);
        // Posting to the view defers the block to a later UI-thread message instead of running it
        // inside onResume.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
                // setRefreshing(true) only shows the spinner and does not call onRefresh, so the
                // listener is invoked directly to start getContent.
                mRefreshListener.onRefresh();
            }
        });
    }

    /**
     * Tips and tutorial categories (case-insensitive) use the tutorial request; all others use the
     * content request, and the result returns through this fragment's DataManager callbacks. After
     * a tutorial loads, the category is ContentType.TIPS.name(), which still matches "tips" on the
     * next refresh.
     */
    private void getContent() {
        if (mCurrentContentCategory.equalsIgnoreCase("tips") ||
                mCurrentContentCategory.equalsIgnoreCase("tutorial")) {
            mDataManager.getTutorialDetail(this, mCurrentContentId);
        } else {
            mDataManager.getContentDetail(this, mCurrentContentId);
        }
    }

    /**
     * The view is made visible before the animation starts, since a GONE view draws nothing. The
     * fade then goes from almost transparent to opaque over 500 ms.
     */
    private void startAlphaAnimation() {
        mParentView.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(0.01f, 1f);
        animation.setDuration(500);
        mParentView.startAnimation(animation);
    }

    /**
     * Stops a refresh spinner that may still be running when the fragment leaves the screen; the
     * next onResume starts a new load anyway.
     */
    @Override
    public void onPause() {
        Log.d(TAG, "onPause()");
        super.onPause();

        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
            mRefreshLayout.destroyDrawingCache();
            mRefreshLayout.clearAnimation();
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");

        // Cancelling the countdown keeps onTick and onFinish from touching views after the
        // fragment is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }

        // Removes the listener added in initPullToRefresh from the window's observer, which holds
        // it; the scroll view, detached by now, gives only an observer of its own.
        if (mScrollViewRight != null && getActivity() != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnScrollChangedListener(mRightScrollViewListener);
        }

        super.onDestroy();
    }

    /**
     * Routes a tap by category. Campaigns and advents with a stored e-mail open the registration
     * form. Offers and saturday items with one either replay a stored 202 result or send a coupon
     * registration, once any required QR codes are scanned. Without an e-mail, the item id and
     * category go to preferences and a dialog asks the user to register. The button is made
     * unclickable on entry and re-enabled on the failure paths, after the campaign dialog, when
     * scanning starts, and by handleOfferRegistrationResponse.
     */
    @OnClick(R.id.fragment_content_detail_register_button)
    void handleRegisterButton() {
        // disable to prevent multiple dialogs from being opened. activate again in updateRegisterButton();
        if (mRegisterButton != null) {
            mRegisterButton.setClickable(false);
        }

        if (mCurrentContentCategory != null) {
            // Compared against localized string resources. Once a detail has loaded,
            // processContentItem has stored exactly these strings, so the match then depends on
            // the loaded type.
            if (mCurrentContentCategory.equalsIgnoreCase(getString(R.string.category_campaign)) ||
                    mCurrentContentCategory.equalsIgnoreCase(getString(R.string.category_advent))) {
                Activity activity = getActivity();
                if (activity != null && activity instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) activity;

                    // No stored e-mail: the id and category are remembered under PREF_ITEM_ID and
                    // PREF_ITEM_CATEGORY before the dialog opens.
                    String mail = mPreferences.getString("PREF_EMAIL", null);
                    if (mail == null) {
                        mPreferences.edit().putString("PREF_ITEM_ID", mCurrentContentId).putString("PREF_ITEM_CATEGORY", mCurrentContentCategory).apply();

                        DialogRegisterForAction dialog = DialogRegisterForAction.newInstance(
                                getString(R.string.register_for_campaign_titel),
                                getString(R.string.register_for_campaign_text),
                                false);

                        try {
                            dialog.show(mainActivity.getSupportFragmentManager(), "Dialog");
                        } catch (IllegalStateException | BadTokenException e) {
                            Log.e(TAG, "Login to register dialog could not be shown, because an IllegalStateException occurred.");
                            // Showing the dialog failed, so the remembered id and category are
                            // removed again, undoing the write made before the dialog.
                            mPreferences.edit().remove("PREF_ITEM_ID").remove("PREF_ITEM_CATEGORY").apply();
                            Log.i(TAG, "Removed content id and category to return to after login from preferences.");

                            if (mRegisterButton != null) {
                                mRegisterButton.setClickable(true);
                            }
                        }

                        // Reached whether or not the dialog was shown, so on this path the button
                        // is clickable again right away.
                        mRegisterButton.setClickable(true);
                    } else {
                        // With an e-mail stored, the form receives the content id, push hint,
                        // contract URL, title and push-mandatory flag from mCurrentContentDetail,
                        // which must already be loaded here.
                        GATracker.getInstance().trackContentEvent("content", "registerform_open", getCurrentContentName(), mCurrentContentId);

                        Bundle bundle = new Bundle();
                        bundle.putString("/Content/Form/", mCurrentContentId);
                        bundle.putString("CONTENT_PUSH_HINT", mCurrentContentDetail.getFormPushHint());
                        bundle.putString("CONTENT_FORM_URL_CONTRACT", mCurrentContentDetail.getContractUrl());
                        bundle.putString("Contentname", mCurrentContentDetail.getTitle());
                        bundle.putBoolean("CONTENT_PUSH_MANDATORY", mCurrentContentDetail.getFormPushMandatory());

                        Fragment fragment = new FormFragment();
                        fragment.setArguments(bundle);

                        try {
                            // The MainActivity check above covers this cast. The fragment tag
                            // pairs the FORM type with the content id.
                            NavigationUtil.pushFragmentToContent(getActivity().getSupportFragmentManager(), ((MainActivity) getActivity()).getContainerResId(),
                                    fragment, Constants.computeFragmentTag(Constants.FragmentCategoryType.FORM.name(), mCurrentContentId));
                        } catch (IllegalStateException e) {
                            Log.e(TAG, "Could not open form fragment because IllegalStateException was thrown. Probably a FragmentTransaction was committed after saving instance state of MainActivity.");
                            if (mRegisterButton != null) {
                                mRegisterButton.setClickable(true);
                            }
                        }
                    }
                }
            } else if (mCurrentContentCategory.equalsIgnoreCase(getString(R.string.category_offer)) ||
                    mCurrentContentCategory.equalsIgnoreCase(getString(R.string.category_saturday))) {
                // Offer and saturday items need only an attached activity, not a MainActivity.
                if (getActivity() != null) {
                    final String mail = mPreferences.getString("PREF_EMAIL", null);
                    if (mail == null) {
                        mPreferences.edit().putString("PREF_ITEM_ID", mCurrentContentId).putString("PREF_ITEM_CATEGORY", mCurrentContentCategory).apply();

                        DialogRegisterForAction dialog = DialogRegisterForAction.newInstance(
                                getString(R.string.register_for_coupon_titel),
                                getString(R.string.register_for_coupon_text),
                                false);

                        try {
                            dialog.show(getActivity().getSupportFragmentManager(), "Dialog");
                        } catch (IllegalStateException | BadTokenException e) {
                            Log.e(TAG, "Login to register dialog could not be shown, because an IllegalStateException occurred.");
                            mPreferences.edit().remove("PREF_ITEM_ID").remove("PREF_ITEM_CATEGORY").apply();
                            Log.i(TAG, "Removed content id and category to return to after login from preferences.");

                            if (mRegisterButton != null) {
                                mRegisterButton.setClickable(true);
                            }
                        }
                    } else {
                        // Per-user registration key: the content id followed by the stored e-mail,
                        // e.g. id "42" and e-mail "e" give "42e". When it is true, the 202 result
                        // is replayed locally and no request is sent.
                        if (mPreferences.getBoolean(mCurrentContentId + mPreferences.getString("PREF_EMAIL", ""), false)) {
                            handleOfferRegistrationResponse(202, "");
                        } else {
                            // Only offers whose detail gives a required QR count are treated as QR
                            // offers; saturday items never are. scanQrCodeIfNecessary returns true
                            // while too few codes are stored, in which case it has opened the
                            // scanner and this tap sends nothing.
                            boolean isQrCodeOffer = false;
                            if (mCurrentContentCategory.equalsIgnoreCase(getString(R.string.category_offer))
                                    && mCurrentContentDetail.getQrCodesRequired() != null) {
                                isQrCodeOffer = true;
                                if (scanQrCodeIfNecessary()) {
                                    mRegisterButton.setClickable(true);
                                    return;
                                }
                            }

                            // Shown in front of the content until handleOfferRegistrationResponse
                            // hides it.
                            mProgressBar.setVisibility(View.VISIBLE);
                            mProgressBar.bringToFront();

                            Callback<RegisterCouponResponse> callback = new Callback<RegisterCouponResponse>() {
                                @Override
                                public void success(RegisterCouponResponse registerCouponResponse, Response response) {
                                    final int responseCode = response.getStatus();
                                    Log.i(TAG, "Success with " + responseCode + ": " + response.getReason());
                                    String couponCode = null;
                                    // A body with a code copies that code to the clipboard and
                                    // refreshes the coupon counter. The code is then passed on; a
                                    // null body or a body without a code passes null, which makes
                                    // a 200 show the participation dialog instead of the code
                                    // screen.
                                    if (registerCouponResponse != null) {
                                        couponCode = registerCouponResponse.getCode();

                                        if (couponCode != null && getActivity() != null) {
                                            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                            // The clipboard receives the coupon code alone.
                                            clipboard.setPrimaryClip(ClipData.newPlainText("Code", couponCode));
                                            if (getActivity() instanceof MainActivity) {
                                                ((MainActivity) getActivity()).startRefreshCouponCounterRequest();
                                            }
                                        }
                                    }
                                    handleOfferRegistrationResponse(responseCode, couponCode);
                                }

                                // A Retrofit error with an HTTP response passes its status.
                                // Without a response, as after a network failure, -100 is passed
                                // and lands in the default error message.
                                @Override
                                public void failure(RetrofitError error) {
                                    if (error != null && error.getResponse() != null) {
                                        handleOfferRegistrationResponse(error.getResponse().getStatus(), "");
                                    } else {
                                        handleOfferRegistrationResponse(-100, "");
                                    }
                                }
                            };

                            // QR offers send the stored scanned codes as a list, with the detail's
                            // content id and the e-mail. Other items send the fragment's content
                            // id and the e-mail.
                            if (isQrCodeOffer) {
                                final String preferenceName = String.format("PREF_SCANNED_QR_CODES_%s", mCurrentContentId);
                                // With no stored set, the empty default sends an empty list.
                                final Set<String> scannedCodes = mPreferences.getStringSet(preferenceName, new HashSet<String>());
                                RestClientProvider.withBaseUrlGsonConverter(false)
                                        .registerCoupon(
                                                new RegisterQrCouponRequest(mCurrentContentDetail.getContentid(), mail,
                                                        new ArrayList<>(scannedCodes)),
                                                callback);
                            } else {
                                RestClientProvider.withBaseUrlGsonConverter(false)
                                        .registerCoupon(mCurrentContentId, mail, callback);
                            }
                        }
                    }
                } else {
                    Log.e(TAG, "Coupon register Button could not be handled, because getActivity() is null or not instance of MainActivity");
                    if (mRegisterButton != null) {
                        mRegisterButton.setClickable(true);
                    }
                }
            }
        } else {
            Log.e(TAG, "Coupon register Button could not be handled, because mCurrentContentCategory was null.");
            if (mRegisterButton != null) {
                mRegisterButton.setClickable(true);
            }
        }
    }

    /**
     * Hides the progress bar, re-enables the button, maps the status on the UI thread to tracking,
     * dialogs and preference flags, and finally refreshes the button. Example: 202 for a raffle
     * shows coupons_register_raffle_dialog_already and stores the per-user flag, so
     * updateRegisterButton then shows already_registered. When called on the UI thread, as from
     * the tap handler, runOnUiThread runs the block at once, so these flags are written before the
     * final updateRegisterButton.
     */
    private void handleOfferRegistrationResponse(int responseCode, final String finalCouponCode) {
        Log.i(TAG, "responseCode: " + responseCode + ", couponCode: " + finalCouponCode + ", voucherStrategy: " + mVoucherStrategy);

        mProgressBar.setVisibility(View.GONE);

        if (mRegisterButton != null) {
            mRegisterButton.setClickable(true);
        }

        // mVoucherStrategy stays "" unless a voucher label and a stored e-mail were both present
        // when the detail was shown; such items take the coupon branches.
        final boolean isRaffle = mVoucherStrategy.equals("Raffle");

        if (getActivity() != null && getActivity() instanceof MainActivity) {
            final MainActivity mainActivity = (MainActivity) getActivity();

            mainActivity.runOnUiThread(() -> {
                // -1 means no message dialog after the switch. The 200 case keeps -1 because it
                // shows its own dialog or the code screen.
                int messageId = -1;
                switch (responseCode) {
                    // success
                    case 200:
                        if (isRaffle) {
                            mTracker.trackContentEvent("content", "register_success_raffle", getCurrentContentName(), mCurrentContentId);
                            DialogCouponRegisterResult dialog = DialogCouponRegisterResult.newInstance(
                                    getString(R.string.offer_participation_title),
                                    getString(R.string.raffle_participation_text),
                                    true,
                                    true
                            );

                            try {
                                dialog.show(mainActivity.getSupportFragmentManager(), "raffleDialog");
                            } catch (IllegalStateException | BadTokenException e) {
                                Log.e(TAG, "Could not show raffle-participation-confirmation-dialog, because IllegalStateException occurred.");
                            }
                        } else {
                            mTracker.trackContentEvent("content", "register_success_coupon", getCurrentContentName(), mCurrentContentId);
                            // Only the success callback passes a real code. Null, from a body
                            // without one, falls back to the generic participation dialog.
                            if (finalCouponCode != null) {
                                showCode(finalCouponCode);
                            } else {
                                DialogCouponRegisterResult dialog = DialogCouponRegisterResult.newInstance(
                                        getString(R.string.offer_participation_title),
                                        getString(R.string.offer_participation_text),
                                        true,
                                        false
                                );

                                try {
                                    dialog.show(mainActivity.getSupportFragmentManager(), "raffleDialog");
                                } catch (IllegalStateException | BadTokenException e) {
                                    Log.e(TAG, "Could not show raffle-participation-confirmation-dialog, because IllegalStateException occurred.");
                                }
                            }
                            mainActivity.startRefreshCouponCounterRequest();

                            // Captured before the delay, since getActivity() returns null once the
                            // fragment is detached; the dialogs receive this activity even then.
                            final FragmentActivity activity = getActivity();
                            // after 2 seconds show the rate dialog, or the share dialog if the rate dialog is not shown
                            mHandler.postDelayed(() -> {
                                // DialogRate.show reports whether it will appear; only when it
                                // will not is the share dialog offered.
                                boolean willShow = DialogRate.show(activity);
                                if (!willShow) {
                                    DialogShare.show(activity);
                                }
                            }, 2000);
                        }
                        // commit() writes synchronously, unlike apply(), so the per-user
                        // registered flag is stored before the button refresh reads it. The
                        // offer-over flag is cleared in the same edit.
                        mPreferences.edit().putBoolean(mCurrentContentId + mPreferences.getString("PREF_EMAIL", ""), true).putBoolean(mCurrentContentId + OFFER_IS_OVER, false).commit();
                        break;
                        // already registered
                    case 202:
                        if (isRaffle) {
                            messageId = R.string.coupons_register_raffle_dialog_already;
                        } else {
                            messageId = R.string.coupons_register_dialog_already;
                        }
                        mPreferences.edit().putBoolean(mCurrentContentId + mPreferences.getString("PREF_EMAIL", ""), true).putBoolean(mCurrentContentId + OFFER_IS_OVER, false).commit();
                        break;
                        // no coupons any more
                    case 204:
                        if (isRaffle) {
                            messageId = R.string.coupons_register_raffle_dialog_none;
                        } else {
                            messageId = R.string.coupons_register_dialog_none;
                        }
                        // No coupons left: the offer-over flag is cleared, but the user is not
                        // marked as registered.
                        mPreferences.edit().putBoolean(mCurrentContentId + OFFER_IS_OVER, false).apply();
                        break;
                        // offer over
                    case 303:
                        if (isRaffle) {
                            messageId = R.string.coupons_register_raffle_dialog_over;
                        } else {
                            messageId = R.string.coupons_register_dialog_over;
                        }
                        mPreferences.edit().putBoolean(mCurrentContentId + OFFER_IS_OVER, true).apply();
                        break;
                    // 406 and 417 only show a message; 410, like 303, also marks the offer as
                    // over.
                    case 406:
                        messageId = R.string.register_failed_wrong_qr_codes;
                        break;
                    case 410:
                        messageId = R.string.register_failed_offer_expired;
                        mPreferences.edit().putBoolean(mCurrentContentId + OFFER_IS_OVER, true).apply();
                        break;
                    case 417:
                        messageId = R.string.register_failed_no_enough_codes;
                        break;
                    default:
                        messageId = R.string.coupons_register_dialog_error;
                        break;
                }
                // The default error and every raffle message use the variant whose last flag is
                // true, as the raffle success dialog does; the other coupon messages pass false.
                if (messageId > 0) {
                    DialogCouponRegisterResult dialog;

                    if (messageId == R.string.coupons_register_dialog_error || isRaffle) {
                        dialog = DialogCouponRegisterResult.newInstance(
                                null,
                                getString(messageId),
                                true,
                                true
                        );
                    } else {
                        dialog = DialogCouponRegisterResult.newInstance(
                                null,
                                getString(messageId),
                                true,
                                false
                        );
                    }

                    try {
                        dialog.show(mainActivity.getSupportFragmentManager(), "Dialog");
                    } catch (IllegalStateException | BadTokenException e) {
                        Log.e(TAG, "Register for coupon result dialog could not be shown, because an IllegalStateException occurred.");
                    }
                }
            });
        } else {
            Log.e(TAG, "Could not handle offer registration response, because activity was null or not MainActivity");
        }
        // Runs outside the UI-thread block and after the activity check, so the button is
        // refreshed even when no MainActivity is present.
        updateRegisterButton();
    }

    /**
     * @return true if should scan
     */
    private boolean scanQrCodeIfNecessary() {
        boolean shouldScan = true;

        if (mCurrentContentDetail.getQrCodesAllowed() == null || mCurrentContentDetail.getQrCodesRequired() == null) {
            shouldScan = false;
        } else {
            final String preferenceName = String.format("PREF_SCANNED_QR_CODES_%s", mCurrentContentId);
            final Set<String> scannedCodes = mPreferences.getStringSet(preferenceName, new HashSet<>());
            if (mCurrentContentDetail.getQrCodesRequired() > scannedCodes.size()) {
                try {
                    QrCodeFragment.show(getActivity(), getFragmentManager(), (scanResult) -> {
                        scanResult = scanResult.trim();
                        // Results are trimmed first. A code that is already stored shows a toast
                        // and is not saved again, and a code outside the allowed list is rejected
                        // with another toast.
                        if (scannedCodes.contains(scanResult)) {
                            Toast.makeText(getContext(), R.string.qr_code_already_scanned, Toast.LENGTH_LONG).show();
                        } else if (mCurrentContentDetail.getQrCodesAllowed().contains(scanResult)) {
                            // A new set: the one getStringSet returned must not be changed.
                            Set<String> codes = new HashSet<>(scannedCodes);
                            codes.add(scanResult);
                            // commit() stores the new set synchronously, so the
                            // updateRegisterButton call just after reads the new count.
                            mPreferences.edit().putStringSet(preferenceName, codes).commit();
                        } else {
                            Toast.makeText(getContext(), R.string.qr_code_invalid, Toast.LENGTH_LONG).show();
                        }
                        updateRegisterButton();
                    });
                } catch (IllegalStateException | BadTokenException e) {
                    Log.e(TAG, "Coupon Code could not be shown, because an IllegalStateException occurred.");
                }
            } else {
                shouldScan = false;
            }
        }
        return shouldScan;
    }

    /**
     * Pushes the code screen only when attached to a MainActivity; otherwise nothing is shown.
     */
    private void showCode(final String finalCouponCode) {
        // show coupon code
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            Fragment fragment = ShowCouponCodeFragment.newInstance(finalCouponCode);
            try {
                NavigationUtil.pushFragmentToContent(getActivity().getSupportFragmentManager(), ((MainActivity) getActivity()).getContainerResId(),
                        fragment, Constants.computeFragmentTag(Constants.FragmentCategoryType.SHOWCOUPONCODE.name(), mCurrentContentId));
            } catch (IllegalStateException e) {
                Log.e(TAG, "Could not open coupon code fragment because IllegalStateException was thrown. Probably a FragmentTransaction was committed after saving instance state of MainActivity.");
            }
        }
    }

    /**
     * handleYoutubeLink replaces this click listener for content items, so this handler serves
     * tutorials and plays the tutorial's URL. An empty URL is only logged.
     */
    @OnClick(R.id.fragment_content_detail_image_play)
    void handlePlayButton() {
        if (mCurrentTutorialDetail != null && !TextUtils.isEmpty(mCurrentTutorialDetail.getUrl())) {
            startVideoPlayer(mCurrentTutorialDetail.getUrl());
        } else {
            Log.e(getClass().getSimpleName(), "handlePlayButton - failed: contract url was empty.");
        }
    }

    private void startVideoPlayer(String videoUrl) {
        String category = "content";
        String contentCategory = mCurrentContentCategory;

        Log.d(TAG, "startVideoPlayer, contentCategory: " + contentCategory);

        // The tracking category becomes "tutorial_detail" only when the category equals
        // ContentType.TIPS.toString(), compared case-sensitively. processTutorialDetail stores
        // TIPS.name(), which matches unless the enum overrides toString.
        if (contentCategory != null && contentCategory.equals(ContentType.TIPS.toString())) {
            category = "tutorial_detail";
        }

        mTracker.trackContentEvent(category, "view_video", getCurrentContentName(), mCurrentContentId);

        Intent intent = YoutubeActivity.createIntent(getActivity(), videoUrl);
        startActivity(intent);
    }

    /**
     * The content detail wins over the tutorial detail when both are set. With neither, and an
     * activity attached, the screen is left through onBackPressed. The fade-in runs even without
     * an activity.
     */
    public void generateContent() {
        Activity activity = getActivity();
        if (activity != null) {
            if (mCurrentContentDetail != null) {
                processContentItem();
            } else if (mCurrentTutorialDetail != null) {
                processTutorialDetail();
            } else {
                Log.e(TAG, "ContentDetail and TutorialDetail have been null. No content to display!");
                getActivity().onBackPressed();
            }
        }
        startAlphaAnimation();
    }

    /**
     * Every type except NEWS gets the countdown and the terms link, and NEWS and SPECIAL then show
     * their publication date through showNews. The category is replaced by the resource string for
     * the loaded type, which the register logic compares against.
     */
    private void processContentItem() {
        // This fragment receives onImageLoaded or onImageError for the banner; both hide the
        // progress bar and the loading indicator.
        mImage.load(mCurrentContentDetail.getBannerUrl(), R.drawable.dummypic_detailseite, this);
        ContentHelper.generateLabelTextAndColor(mCurrentContentDetail.getLabelText(),
                mCurrentContentDetail.getLabelColor(), category);
        mTitle.setText(mCurrentContentDetail.getTitle());

        if (!mCurrentContentDetail.getType().equals(ContentType.NEWS)) {
            mInfoTextFirst.setText("NOCH");
            handleDate(mCurrentContentDetail.getDaysRemaining());
            handleContractUrl(mCurrentContentDetail.getContractUrl());
        }

        mFragmentTitle = "";
        switch (mCurrentContentDetail.getType()) {
            case NEWS:
            case SPECIAL:
                mCurrentContentCategory = getString(R.string.category_news);
                showNews();
                break;
            case ADVENT:
                mCurrentContentCategory = getString(R.string.category_advent);
                break;
            case CAMPAIGN:
                mCurrentContentCategory = getString(R.string.category_campaign);
                break;
            case SATURDAY:
                mCurrentContentCategory = getString(R.string.category_saturday);
                break;
            case OFFER:
                mCurrentContentCategory = getString(R.string.category_offer);
                break;
            default:
                Log.e(TAG, "Unknown type: " + mCurrentContentDetail.getType());
                break;
        }
        // Runs after the category switch, so the updateRegisterButton call inside it already sees
        // the category for the loaded type.
        showDetailContent(mCurrentContentDetail);

        // Release builds and all other build types link to different share hosts. Both texts end
        // with the content id, after a fixed lead-in and the title.
        mShareText = BuildConfig.BUILD_TYPE.equalsIgnoreCase("release") ? "Schauen Sie mal, das k\u00f6nnte interessant sein: " + mCurrentContentDetail.getTitle() + "\n\nGefunden in meinGalaxy\n" + "https://share.example/Share/Content/" + mCurrentContentId :
                "Schauen Sie mal, das k\u00f6nnte interessant sein: " + mCurrentContentDetail.getTitle() + "\n\nGefunden in meinGalaxy\n" + "https://share-uat.example/Share/Content/" + mCurrentContentId;
        mShareTitle = mCurrentContentDetail.getTitle();

        handleYoutubeLink(mCurrentContentDetail.getYoutubeLink());

        Activity activity = getActivity();
        if (activity != null && activity instanceof MainActivity) {
            ((MainActivity) activity).onBackStackChanged();
        }
    }

    /**
     * The body passes through ContentDetailURLHelper, is wrapped in the HTML prefix and closing
     * tags, and loads with a null base URL. The form button name wins over the voucher button
     * name: form "Join" and voucher "Get" label the button "Join". With neither, both buttons are
     * hidden. The screen is tracked only when the type differs from the last tracked one and no
     * screen has been tracked yet.
     */
    private void showDetailContent(ContentDetail item) {
        String content = ContentDetailURLHelper.getInstance().generateContentWithShortLinks(item.getContent());
        String htmlContentEnd = "</body></html>";
        mContent.loadDataWithBaseURL(null,
                mHtmlContentStart + content + htmlContentEnd, "text/html", null, "");

        registerButtonTextFromBackend = "";
        if (!TextUtils.isEmpty(item.getFormButtonName())) {
            registerButtonTextFromBackend = item.getFormButtonName();
            mRegisterButton.setText(registerButtonTextFromBackend);
            mFacebookButton.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(item.getVoucherButtonName())) {
            registerButtonTextFromBackend = item.getVoucherButtonName();
            mRegisterButton.setText(registerButtonTextFromBackend);
            // Reads the same package-named preferences as mPreferences, through the application
            // context. The voucher strategy is stored only when an e-mail is present.
            final String mail = MeinGalaxyApplication.getContext().getSharedPreferences(MeinGalaxyApplication.getContext().getPackageName(), Context.MODE_PRIVATE).getString("PREF_EMAIL", null);
            if (mail != null) {
                mVoucherStrategy = item.getVoucherStrategy();
                Log.i(getClass().getSimpleName(), mVoucherStrategy);
            }
            mFacebookButton.setVisibility(View.GONE);
        } else {
            mRegisterButton.setVisibility(View.GONE);
            mFacebookButton.setVisibility(View.GONE);
        }

        // The extra button reappears only for NEWS items with the matching media type, after each
        // branch above has hidden it. getMediatype() must not be null here.
        if (item.getMediatype().equals("facebook") && item.getType() == ContentType.NEWS) {
            mFacebookButton.setVisibility(View.VISIBLE);

        }

        // Runs after the label is set, because updateRegisterButton hides the button when
        // registerButtonTextFromBackend is empty.
        updateRegisterButton();

        if (mOldContentDetailType != mCurrentContentDetail.getType() && !screenWasAlreadyTracked) {
            screenWasAlreadyTracked = true;
            trackScreen(mCurrentContentDetail.getType().asScreenString(), mCurrentContentId, getCurrentContentName());
            mOldContentDetailType = mCurrentContentDetail.getType();
        }
    }

    /**
     * Tutorials report ContentType.TIPS; the result is null when nothing has loaded.
     */
    public ContentType getContentType() {
        return mCurrentContentDetail != null ? mCurrentContentDetail.getType() :
                mCurrentTutorialDetail != null ? ContentType.TIPS : null;
    }

    /**
     * Setting the category to TIPS.name() keeps later refreshes on the tutorial request and makes
     * updateRegisterButton hide the register button. The play button is shown and plays the
     * tutorial URL through handlePlayButton. An empty date is only logged and leaves the info text
     * as it was.
     */
    private void processTutorialDetail() {
        mCurrentContentCategory = ContentType.TIPS.name();
        mImage.load(mCurrentTutorialDetail.getImgUrl(), R.drawable.dummypic_detailseite, this);
        mTitle.setText(mCurrentTutorialDetail.getTitle());
        mPlayButton.setVisibility(View.VISIBLE);
        mInfoText.setVisibility(View.VISIBLE);
        mInfoLicense.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(mCurrentTutorialDetail.getDateAsString())) {
            setInfoText(mCurrentTutorialDetail.getDateAsString());
        } else {
            Log.e(getClass().getSimpleName(), "generateContent - showTips: Date was empty or null");
        }
        mInfoTextFirst.setText(R.string.published_on);

        String content = ContentDetailURLHelper.getInstance().
                generateContentWithShortLinks(mCurrentTutorialDetail.getDescription());
        String htmlContentEnd = "</body></html>";
        mContent.loadDataWithBaseURL(null,
                mHtmlContentStart + content + htmlContentEnd, "text/html", null, "");

        mRegisterButton.setVisibility(View.GONE);
        mFacebookButton.setVisibility(View.GONE);

        ContentHelper.generateLabelTextAndColor(mCurrentTutorialDetail.getLabelText(),
                mCurrentTutorialDetail.getLabelColor(), category);
    }


    private void showNews() {
        mInfoTextFirst.setText("EINTRAG VOM ");
        mInfoTextContainer.setVisibility(View.VISIBLE);
        mInfoText.setVisibility(View.VISIBLE);
        mInfoTextFirst.setVisibility(View.VISIBLE);
        String buttonText = mCurrentContentDetail.getButtonText();
        if (!TextUtils.isEmpty(buttonText)) {
            mFacebookButton.setText(buttonText);
        }

        try {
            mFacebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    String uriStr = mCurrentContentDetail.getButtonUrl();
                    if (uriStr.equals("")) {
                        Log.e("ContentDetailFragment", "ShareButton uri is empty!");
                    } else {
                        Log.i("ContentDetailFragment", "ShareButton uri: " + uriStr);
                        if (!(uriStr.startsWith("http://") || uriStr.startsWith("https://"))) {
                            uriStr = "http://" + uriStr;
                        }
                        i.setData(Uri.parse(uriStr));
                        startActivity(i);
                    }
                }
            });

            // Any exception while attaching the listener or reading the publication date shows "?"
            // as the date.
            setInfoText(mCurrentContentDetail.getPublicationDateAsString());
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "generateContent", e);
            setInfoText("?");
        }
        mInfoLicense.setVisibility(View.GONE);
    }

    private void setCategoryVisibility(boolean showlabel) {
        if (showlabel) {
            category.setVisibility(View.VISIBLE);
        } else {
            category.setVisibility(View.GONE);
        }
    }


    /**
     * Negative days mark the item as expired. More than one day shows, e.g., 3 as "3 TAGE";
     * exactly one shows "1 TAG". Zero starts a countdown from the remaining hours and minutes that
     * updates every minute.
     */
    private void handleDate(int daysRemain) {
        mInfoText.setVisibility(View.VISIBLE);
        mInfoTextContainer.setVisibility(View.VISIBLE);
        mInfoTextFirst.setVisibility(View.VISIBLE);

        if (daysRemain < 0) {
            updateContentAsExpired();
        } else if (daysRemain > 1) {
            setInfoText(daysRemain + " TAGE");
        } else if (daysRemain == 1) {
            setInfoText(daysRemain + " TAG");
        } else {
            int hoursRemaining = mCurrentContentDetail.getHoursRemaining();
            int minutesRemaining = mCurrentContentDetail.getMinutesRemaining();

            // A timer from an earlier load keeps running, so a refresh only redisplays its last
            // text.
            if (mTimer == null) {
                mTimer = new CountDownTimer(AppHelper.hoursAndMinutesToMilliseconds(hoursRemaining, minutesRemaining), 60 * 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        currentTimerText = AppHelper.MillisecondsToHumanReadableString(millisUntilFinished);
                        setInfoText(currentTimerText);
                    }

                    @Override
                    public void onFinish() {
                        // The expired flag is set before updateRegisterButton so that the button
                        // switches to the expired label.
                        mContentExpired = true;
                        updateContentAsExpired();
                        updateRegisterButton();
                    }
                };
                mTimer.start();
            } else {
                setInfoText(currentTimerText);
            }
        }
    }

    /**
     * Clears the remaining-time text, shows the offer-over label in upper case and disables
     * pull-to-refresh. The scroll listener from initPullToRefresh sets the enabled state again on
     * its next scroll change.
     */
    private void updateContentAsExpired() {
        mInfoText.setText("");
        mInfoText.setVisibility(View.GONE);
        mInfoTextFirst.setText(getString(R.string.offer_is_over).toUpperCase());

        mRefreshLayout.setEnabled(false);
    }

    /**
     * A non-empty link shows the play button and replaces its click listener with one that plays
     * this link; an empty or null link hides the button.
     */
    private void handleYoutubeLink(final String youtubeLink) {
        if (!TextUtils.isEmpty(youtubeLink)) {
            mPlayButton.setVisibility(View.VISIBLE);
            mPlayButton.setOnClickListener(view -> startVideoPlayer(youtubeLink));
        } else {
            mPlayButton.setVisibility(View.GONE);
        }
    }

    /**
     * A non-empty URL makes the license view open it in a web popup pushed into MainActivity's
     * content container and tagged with the content id. An empty URL hides the view.
     */
    private void handleContractUrl(final String contractUrl) {
        if (!TextUtils.isEmpty(contractUrl)) {
            mInfoLicense.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Assumes the fragment is attached to a MainActivity when the view is clicked.
                    NavigationUtil.pushFragmentToContent(getActivity().getSupportFragmentManager(), ((MainActivity) getActivity()).getContainerResId(),
                            WebViewPopupFragment.newInstance(contractUrl), Constants.computeFragmentTag(Constants.FragmentCategoryType.TERMSANDCONDITIONS.name(), mCurrentContentId));
                }
            });

            // Opens the terms once for the CONTENT_DETAIL_SHOW_TERMS argument. Clearing the flag
            // and the argument keeps later reloads and a re-created view from opening them again.
            if (mShowTermsInitially) {
                mInfoLicense.performClick();
                mShowTermsInitially = false;
                // Arguments exist here, because mShowTermsInitially can only become true when it
                // is read from them.
                getArguments().remove(CONTENT_DETAIL_SHOW_TERMS);
            }
        } else {
            mInfoLicense.setVisibility(View.GONE);
        }
    }

    /**
     * Scheme links are split on "/": the last segment is the id and the one before it the
     * category, so a link ending in "offer/42" gives category "offer" and id "42". Intent URIs are
     * parsed and supply the "id" and "category" extras instead. MainActivity opens that detail
     * only when both values are found; otherwise the tap does nothing further.
     */
    private void getDataFromURL(String url) {
        Log.d(TAG, "getDataFromURL: " + url);
        String[] tmpData = url.split("/");
        String id = null;
        String category = null;
        Intent intent = null;
        if (url.startsWith("meingalaxy")) {
            // A link without any "/" splits into one part and leaves both values null.
            if (tmpData.length > 1) {
                id = tmpData[tmpData.length - 1];
                category = tmpData[tmpData.length - 2];
            }
        } else if (url.startsWith("intent")) {
            try {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                Log.e(TAG, "Error while parsing intent " + url);
                Log.e(TAG, "" + e);
            }
            if (intent != null && intent.getExtras() != null) {
                Log.i(getClass().getSimpleName(), "intent has extras");
                // The fallback URL is only logged, not opened.
                String fallBackURL = intent.getExtras().getString("browser_fallback_url");
                Log.i("FALLBACKURL", "" + fallBackURL);
                id = intent.getExtras().getString("id");
                Log.i("ID", "" + id);
                category = intent.getExtras().getString("category");
                Log.i("CATEGORY", "" + category);
            }
        }

        Log.i(TAG, "Internal Link clicked for ID: " + id + " and Category: " + category);

        if (id != null && category != null) {
            ((MainActivity) getActivity()).showContentDetail(id, category);
        }
    }

    /**
     * The shared flag makes this a no-op after the first screen track, whether that track came
     * from here or from showDetailContent.
     */
    private void doViewTracking() {
        if (!screenWasAlreadyTracked) {
            screenWasAlreadyTracked = true;
            trackScreen(getContentTypeScreenTrackingString(), mCurrentContentId, getCurrentContentName());
        }
    }

    /**
     * Upper-cases the category to find the ContentType constant, e.g. "offer" gives OFFER. A value
     * that is no constant name throws, the stack trace is printed, and the result is "", which
     * trackScreen treats as not trackable.
     */
    private String getContentTypeScreenTrackingString() {
        String screenString = "";
        try {
            ContentType contentType = ContentType.valueOf(mCurrentContentCategory.toUpperCase());
            screenString = contentType.asScreenString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenString;
    }

    /**
     * Does nothing when either view is null; writing the text also makes the whole info row
     * visible.
     */
    private void setInfoText(String text) {
        if (mInfoTextContainer != null && mInfoText != null) {
            mInfoTextContainer.setVisibility(View.VISIBLE);
            mInfoText.setText(text);
        }
    }

    /**
     * Hides the progress bar and the image loading indicator once the banner is in, and makes sure
     * the page is visible.
     */
    @Override
    public void onImageLoaded() {
        mProgressBar.setVisibility(View.GONE);
        mParentView.setVisibility(View.VISIBLE);
        mImageLoadingIndicator.setVisibility(View.GONE);
    }

    /**
     * Same as onImageLoaded, but also dismisses mProgressDialog when one exists.
     */
    @Override
    public void onImageError() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mProgressBar.setVisibility(View.GONE);
        mParentView.setVisibility(View.VISIBLE);
        mImageLoadingIndicator.setVisibility(View.GONE);
    }

    /**
     * The detail is stored before handling, and queued screens are replayed afterwards, because
     * getCurrentContentName reads the stored detail. cashed only decides whether the
     * contents_are_cashed toast appears.
     */
    @Override
    public void successfullyRetrievedContentDetail(ContentDetail contentDetail, boolean cashed) {
        mCurrentContentDetail = contentDetail;
        handleRetrieveDetailsSuccess(cashed);
        trackNotTrackedScreens();
    }

    @Override
    public void successfullyRetrievedTutorialDetail(TutorialDetail tutorialDetail, boolean cashed) {
        // The fixed tutorial screen name is tracked once per fragment; later reloads skip it.
        mCurrentTutorialDetail = tutorialDetail;
        handleRetrieveDetailsSuccess(cashed);
        if (!eventWasAlreadyTracked) {
            trackScreen("tipps_and_tricks_detail_screen", mCurrentContentId, getCurrentContentName());
            eventWasAlreadyTracked = true;
        }
        trackNotTrackedScreens();
    }

    /**
     * Does nothing unless the fragment is attached. The spinner stops one second later, and the
     * views are filled in the meantime. A "register" action argument is removed before
     * handleRegisterButton runs, so later reloads do not repeat it.
     */
    private void handleRetrieveDetailsSuccess(boolean cashed) {
        if (isAdded()) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            if (mProgressBar.getVisibility() == View.VISIBLE) {
                mProgressBar.setVisibility(View.GONE);
            }

            if (mRefreshLayout != null) {
                mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }

            // Zoom is turned off on every successful load, before the content is regenerated.
            mContent.getSettings().setSupportZoom(false);

            generateContent();

            if (cashed && getContext() != null) {
                Toast.makeText(getContext(), R.string.contents_are_cashed, Toast.LENGTH_SHORT).show();
            }

            if (getArguments() != null && "register".equals(getArguments().getString(CONTENT_DETAIL_URL_ACTION))) {
                mPreferences.edit().putBoolean(CONTENT_DETAIL_REGISTRATION_INITIATED_BY_WATCH, true).commit();
                getArguments().remove(CONTENT_DETAIL_URL_ACTION);
                handleRegisterButton();
            }
        }
    }

    @Override
    public void failedToRetrieveTutorialDetail(RetrofitError error) {
        handleRetrieveDetailsFailure(error);
    }

    @Override
    public void failedToRetrieveContentDetail(RetrofitError error) {
        handleRetrieveDetailsFailure(error);
    }

    /**
     * Chooses one dialog from the message text and the response status. Connection failures get
     * the untitled no-connection variant, 404 or 410 the expired-content dialog, and 500 the
     * server-error dialog. Everything else, including a null error, gets the general one, provided
     * an activity is attached. Example: a response with status 404 shows the expired-content text.
     * When any of these dialogs except the connection one cannot be shown, a MainActivity has its
     * back stack cleared.
     */
    private void handleRetrieveDetailsFailure(RetrofitError error) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
            mProgressBar.setVisibility(View.GONE);
        }

        if (mRefreshLayout != null) {
            mRefreshLayout.postDelayed(() -> {
                mRefreshLayout.setRefreshing(false);
            }, 1000);
        }

        Log.d(TAG, "error() called.");
        // The message text is checked as well as the status, since a failure without a response
        // has no status.
        if (error != null) {
            if (getActivity() != null) {
                String errorMSG = error.getMessage();

                if (errorMSG != null && (errorMSG.contains("failed to connect")
                        || errorMSG.contains("Unable to resolve host") || errorMSG.contains("Unable to resolve host"))) {
                    final ErrorDialogContentNoConnection dialog = ErrorDialogContentNoConnection.newInstance(
                            null,
                            null,
                            false,
                            true
                    );

                    try {
                        dialog.show(getActivity().getSupportFragmentManager(), "Dialog");
                    } catch (IllegalStateException | BadTokenException e) {
                        Log.e(TAG, "Connection error dialog could not be shown, because an IllegalStateException occurred.");
                    }
                    return;
                } else if ((errorMSG != null && (errorMSG.contains("410") || errorMSG.contains("404")))
                        || (error.getResponse() != null && (error.getResponse().getStatus() == 410 || error.getResponse().getStatus() == 404))) {
                    final ErrorDialogContentNoConnection dialog = ErrorDialogContentNoConnection.newInstance(
                            getString(R.string.error_show_content_detail_title),
                            getString(R.string.error_show_content_detail_text_expired),
                            false,
                            false
                    );

                    try {
                        dialog.show(getActivity().getSupportFragmentManager(), "Dialog");
                    } catch (IllegalStateException | BadTokenException e) {
                        Log.e(TAG, "Content-not-available dialog could not be shown, because an IllegalStateException occurred.");
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).clearBackstack();
                            Log.i(TAG, "Going back To Home Screen");
                        }
                    }
                    return;
                } else if ((errorMSG != null && errorMSG.contains("500")) || (error.getResponse() != null && error.getResponse().getStatus() == 500)) {
                    // Internal Server Error
                    final ErrorDialogContentNoConnection dialog = ErrorDialogContentNoConnection.newInstance(
                            getString(R.string.error_show_content_detail_title),
                            getString(R.string.error_internal_server_error),
                            false,
                            false
                    );

                    try {
                        dialog.show(getActivity().getSupportFragmentManager(), "Dialog");
                    } catch (IllegalStateException | BadTokenException e) {
                        Log.e(TAG, "Internal Server error dialog could not be shown, because an IllegalStateException occurred.");
                        if (getActivity() != null && getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).clearBackstack();
                            Log.i(TAG, "Going back To Home Screen");
                        }
                    }
                    return;
                }
            }
        }

        // Reached for a null error or an unmatched message; the dialog is shown only while an
        // activity is attached.
        if (getActivity() != null) {
            ErrorDialogContentNoConnection dialog = ErrorDialogContentNoConnection.newInstance(
                    getString(R.string.error),
                    getString(R.string.general_error_occurred),
                    false,
                    false
            );

            try {
                dialog.show(getActivity().getSupportFragmentManager(), "Dialog");
            } catch (IllegalStateException | BadTokenException e) {
                Log.e(TAG, "General error dialog could not be shown, because an IllegalStateException occurred.");
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).clearBackstack();
                    Log.i(TAG, "Going back To Home Screen");
                }
            }
        }
    }

    /**
     * Acts only while attached, and only for campaign, offer, advent and saturday categories that
     * have a backend label; otherwise the button is hidden. Later checks overwrite earlier labels
     * in this order: backend label, already_registered, registration_expired, offer_is_over, QR
     * progress. Example: an offer needing 3 codes with 1 stored shows
     * qr_code_register_button_title with 1 and 3 and stays clickable. A NullPointerException, such
     * as from a missing detail, is caught and logged.
     */
    public void updateRegisterButton() {
        if (isAdded()) {
            try {
                Log.d(TAG, "mCurrentContentCategory = " + mCurrentContentCategory);
                if (mCurrentContentCategory.equalsIgnoreCase(getString(R.string.category_campaign)) ||
                        mCurrentContentCategory.equalsIgnoreCase(getString(R.string.category_offer)) ||
                        mCurrentContentCategory.equalsIgnoreCase(getString(R.string.category_advent)) ||
                        mCurrentContentCategory.equalsIgnoreCase(getString(R.string.category_saturday))) {
                    if (!registerButtonTextFromBackend.equals("")) {
                        mRegisterButton.setVisibility(View.VISIBLE);
                        mRegisterButton.setText(registerButtonTextFromBackend);
                        // The user counts as registered when the per-user key, content id plus
                        // e-mail, is true.
                        if (mPreferences.getBoolean(mCurrentContentId + mPreferences.getString("PREF_EMAIL", ""), false)) {
                            mRegisterButton.setText(R.string.already_registered);
                        }

                        if (mContentExpired) {
                            mRegisterButton.setText(R.string.registration_expired);
                        }

                        // offers and saturday contents only
                        if ((mCurrentContentCategory.equalsIgnoreCase(getString(R.string.category_offer)) ||
                                mCurrentContentCategory.equalsIgnoreCase(getString(R.string.category_saturday)))
                                && mPreferences.getBoolean(mCurrentContentId + OFFER_IS_OVER, false)) {
                            mRegisterButton.setText(R.string.offer_is_over);
                        }

                        // disable register button if already registered or registration over
                        if ((mPreferences.getBoolean(mCurrentContentId + mPreferences.getString("PREF_EMAIL", ""), false) || mContentExpired)
                                && (mCurrentContentCategory.equalsIgnoreCase(getString(R.string.category_campaign)) || mCurrentContentCategory.equalsIgnoreCase(getString(R.string.category_advent)))) {
                            // Offers and saturday items stay clickable when already registered, so
                            // a tap replays the stored 202 result in handleRegisterButton.
                            mRegisterButton.setClickable(false);
                        } else {
                            mRegisterButton.setClickable(true);
                        }

                        if (mCurrentContentCategory.equalsIgnoreCase(getString(R.string.category_offer))
                                && mCurrentContentDetail.getQrCodesAllowed() != null) {
                            // Counts the codes stored for this content under
                            // PREF_SCANNED_QR_CODES_ plus the id, the same key
                            // handleRegisterButton uses.
                            final int scannedSize = mPreferences.getStringSet(String.format("PREF_SCANNED_QR_CODES_%s", mCurrentContentId), new HashSet<>()).size();
                            if (scannedSize < mCurrentContentDetail.getQrCodesRequired()) {
                                mRegisterButton.setText(getString(R.string.qr_code_register_button_title, scannedSize, mCurrentContentDetail.getQrCodesRequired()));
                                mRegisterButton.setClickable(true);
                            }
                        }
                    } else {
                        mRegisterButton.setVisibility(View.GONE);
                    }
                } else {
                    mRegisterButton.setVisibility(View.GONE);
                }
            } catch (NullPointerException e) {
                Log.e(TAG, "updateRegisterButton() could not be executed, because a NullPointerException occurred.");
            }
        }
    }

    /**
     * This getter and getCurrentContentCategory return "" instead of null.
     */
    public String getCurrentContentId() {
        return mCurrentContentId != null ? mCurrentContentId : "";
    }

    public String getCurrentContentCategory() {
        return mCurrentContentCategory != null ? mCurrentContentCategory : "";
    }

    /**
     * Null before any detail has loaded; trackScreen then queues the screen rather than sending
     * it.
     */
    public String getCurrentContentName() {
        return mCurrentContentDetail != null ? mCurrentContentDetail.getTitle() :
                mCurrentTutorialDetail != null ? mCurrentTutorialDetail.getTitle() : null;
    }

    /**
     * The first call only clears mFirstRun. Later calls rebuild the view in place: the children
     * are removed and the layout is inflated into the existing root. The fields are then rebound
     * and the WebView params restored. Pull-to-refresh is set up again, and the content is
     * regenerated from the stored detail without a new request.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged()");

        super.onConfigurationChanged(newConfig);

        if (getActivity() != null) {
            if (!mFirstRun) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                if (getView() != null && getView() instanceof ViewGroup) {
                    ((ViewGroup) getView()).removeAllViewsInLayout();
                    // Passing the root attaches the new views to it, so the fragment's view object
                    // stays the same while its contents are replaced.
                    mLayout = inflater.inflate(R.layout.fragment_content_detail, (ViewGroup) getView());
                    // Rebinding points every bound field at the new views; these fields no longer
                    // reference the old ones.
                    ButterKnife.bind(this, getView());

                    if (mContentLayoutParams != null) {
                        mContent.setLayoutParams(mContentLayoutParams);
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (mScrollViewRight != null) {
                            mScrollViewRight.setClipToOutline(true);
                        }
                        if (mImageContainer != null) {
                            mImageContainer.setClipToOutline(true);
                        }
                    }

                    initPullToRefresh();

                    generateContent();

                    mImageContainer.setVisibility(View.VISIBLE);
                    mContentContainer.setVisibility(View.VISIBLE);

                    updateRegisterButton();
                }
            }
        }
        // Set after every call, including calls made without an activity.
        mFirstRun = false;
    }

    /**
     * The share text and share title stay "" until a content item is processed; tutorials leave
     * them empty.
     */
    public String getShareText() {
        return mShareText;
    }

    public String getShareTitle() {
        return mShareTitle;
    }

    /**
     * Runs from onCreateView and from each rebuild in onConfigurationChanged. The refresh listener
     * simply calls getContent. The scroll listener enables pull-to-refresh only while the right
     * scroll view is at its top.
     */
    private void initPullToRefresh() {
        // The listener of an earlier view leaves the window's observer before a new one is made.
        if (mRightScrollViewListener != null && getActivity() != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnScrollChangedListener(mRightScrollViewListener);
        }
        mRefreshListener = () -> getContent();

        mRefreshLayout.setOnRefreshListener(mRefreshListener);
        mRefreshLayout.setColorSchemeResources(R.color.defaultControlColor);
        mRefreshLayout.setNestedScrollingEnabled(true);

        mRightScrollViewListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                try {
                    // canScrollVertically(-1) is true while the view can still scroll up, e.g.
                    // after scrolling down 10 px. A pull there then scrolls the content instead of
                    // refreshing.
                    if (mScrollViewRight.canScrollVertically(-1)) {
                        mRefreshLayout.setEnabled(false);
                    } else {
                        mRefreshLayout.setEnabled(true);
                    }
                } catch (NullPointerException e) {
                    Log.i(ContentDetailFragment.TAG, "RightScrollView - NullPointer catched");
                }

            }
        };
        // Without the optional scroll view no listener is registered, and scrolling never changes
        // the enabled state.
        if (mScrollViewRight != null)
            mScrollViewRight.getViewTreeObserver().addOnScrollChangedListener(mRightScrollViewListener);
    }

    /**
     * First attempts pass retry true, so a screen that cannot be tracked yet is queued.
     */
    private void trackScreen(String screenName, String id, String currentName) {
        trackScreen(screenName, id, currentName, true);
    }

    /**
     * Sends the screen and an event only when both the name and the screen are non-empty.
     * "tipps_and_tricks_detail_screen" gives tutorial_detail/view_detail, "benefit_detail_screen"
     * gives benefit/view, the listed content screens give content/view, and any other screen uses
     * its own name with view. The label is id, "_" and name, e.g. "42_Title". Otherwise a first
     * attempt queues the screen, while a replay passes retry false and is dropped.
     */
    private void trackScreen(String screenName, String id, String currentName, boolean retry) {
        if (!TextUtils.isEmpty(currentName) && !TextUtils.isEmpty(screenName)) {
            mTracker.trackScreen(screenName, id, currentName);
            Log.d(TAG, " trackScreen - screenName: " + screenName);

            String category = screenName;
            String action = "view";

            if (screenName.equals("tipps_and_tricks_detail_screen")) {
                category = "tutorial_detail";
                action = "view_detail";
            } else if (screenName.equals("benefit_detail_screen")) {
                category = "benefit";
                action = "view";
            } else if (screenName.equals("campaign_detail_screen") || screenName.equals("offer_detail_screen")
                    || screenName.equals("news_detail_screen") || screenName.equals("saturday_detail_screen")
                    || screenName.equals("advent_detail_screen") || screenName.equals("facebook_detail_screen")) {
                category = "content";
                action = "view";
            }

            mTracker.trackEvent(category, action, currentName, id + "_" + currentName);
        } else if (retry) {
            String concatStr = screenName + TRACKING_CONCAT_STR + id;
            mNotTracked.add(concatStr);
        }
    }

    /**
     * Drains the queue, sending each entry with the current content name and retry false, so
     * nothing is queued again. An empty screen part is recomputed from the current category:
     * "::42" splits into "" and "42". An entry with an empty id, such as "offer_detail_screen::",
     * splits into one part and is dropped.
     */
    private void trackNotTrackedScreens() {
        while (!(mNotTracked.isEmpty())) {
            String str = mNotTracked.poll();
            String[] parts = str.split(TRACKING_CONCAT_STR);

            if (parts.length == 2) {
                String category = parts[0];

                if (TextUtils.isEmpty(category)) {
                    category = getContentTypeScreenTrackingString();
                }

                trackScreen(category, parts[1], getCurrentContentName(), false);
            }
        }
    }
}
