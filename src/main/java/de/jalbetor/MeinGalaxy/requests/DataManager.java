/*
 * A process-wide singleton that loads app content and device-specific campaign data from several
 * REST services through asynchronous Retrofit callbacks, and reports each result to a
 * caller-supplied listener interface. Most getters keep the last successful result in memory and,
 * when a later request fails, hand that copy back with cached set to true, so callers can tell
 * fresh data from stale. Main-page loading can be started early with the no-argument
 * getMainPageContent(), whose response waits in a queue until getMainPageContent(boolean,
 * callback) supplies the listener. A 404 from some content requests triggers a new device
 * registration, whose returned UDID is stored in SharedPreferences. The campaign flow looks up
 * products by serial number, then by IMEI, loads campaigns for the first product found, keeps
 * registration drafts in default SharedPreferences and submits them in two chained calls.
 */
package de.jalbetor.MeinGalaxy.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import de.renvivex.trackingqueue.PersistentList;
import de.jalbetor.MeinGalaxy.MeinGalaxyApplication;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.ContentItem;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.pageritem.PagerItemModel;
import de.jalbetor.MeinGalaxy.requests.model.DeviceResponse;
import de.jalbetor.MeinGalaxy.requests.model.RegisterInBackendRequest;
import de.jalbetor.MeinGalaxy.requests.model.allContent.Benefit;
import de.jalbetor.MeinGalaxy.requests.model.allContent.BenefitsResponse;
import de.jalbetor.MeinGalaxy.requests.model.allContent.Content;
import de.jalbetor.MeinGalaxy.requests.model.allContent.ContentResponse;
import de.jalbetor.MeinGalaxy.requests.model.allContent.PriorityContent;
import de.jalbetor.MeinGalaxy.requests.model.allContent.Recommendation;
import de.jalbetor.MeinGalaxy.requests.model.allContent.RecommendationsResponse;
import de.jalbetor.MeinGalaxy.requests.model.allContent.TileConfiguration;
import de.jalbetor.MeinGalaxy.requests.model.allContent.Tutorial;
import de.jalbetor.MeinGalaxy.requests.model.allContent.TutorialResponse;
import de.jalbetor.MeinGalaxy.requests.model.contentDetail.ContentDetail;
import de.jalbetor.MeinGalaxy.requests.model.contentDetail.TutorialDetail;
import de.jalbetor.MeinGalaxy.requests.model.coupon.Coupon;
import de.jalbetor.MeinGalaxy.requests.model.coupon.CouponResponse;
import de.jalbetor.MeinGalaxy.requests.model.mmw.Campaign;
import de.jalbetor.MeinGalaxy.requests.model.mmw.CampaignConfig;
import de.jalbetor.MeinGalaxy.requests.model.mmw.Consumer;
import de.jalbetor.MeinGalaxy.requests.model.mmw.ConsumerAccount;
import de.jalbetor.MeinGalaxy.requests.model.mmw.MMWRegistrationRequest;
import de.jalbetor.MeinGalaxy.requests.model.mmw.OrgUnit;
import de.jalbetor.MeinGalaxy.requests.model.mmw.Pagination;
import de.jalbetor.MeinGalaxy.requests.model.mmw.Product;
import de.jalbetor.MeinGalaxy.requests.model.mmw.PurchaseSelection;
import de.jalbetor.MeinGalaxy.requests.model.mmw.RegistrationRequest;
import de.jalbetor.MeinGalaxy.requests.model.mmw.RegistrationResponse;
import de.jalbetor.MeinGalaxy.util.ContentHelper;
import de.jalbetor.MeinGalaxy.util.DeviceData;
import de.jalbetor.MeinGalaxy.util.PreferencesHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DataManager {

    private static final String TAG = DataManager.class.getSimpleName();
    /**
     * Shared timestamp pattern in the default locale; the trailing Z is a quoted literal
     * character, so it does not set or read a time zone.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
    /**
     * File name under which the PersistentList of content ids already seen on the main page is
     * kept.
     */
    public static final String OLD_IDS_FILE = "OLD_IDS_FILE";

    /**
     * Created on the first getDataManagerInstance() call and then returned for the rest of the
     * process.
     */
    private static DataManager mDataManager;
    /**
     * Last successfully loaded detail per content id, used as a fallback when a later request
     * fails; created lazily in getContentDetail.
     */
    private HashMap<String, ContentDetail> mContentDetails;

    /**
     * Last successfully loaded detail per tutorial id, created lazily in getTutorialDetail; unlike
     * content details, entries here are never dropped for being outdated.
     */
    private HashMap<String, TutorialDetail> mTutorialDetails;

    /**
     * Set by updateFloatingButtonUrl on each main-page success; it is "" when the button should be
     * hidden and null before any main page has loaded.
     */
    private String mFloatingButtonURL;

    /**
     * Private so that instances come only from getDataManagerInstance().
     */
    private DataManager() {
    }

    /**
     * Lazily creates the single instance; every caller then shares the same caches and queue.
     */
    public static DataManager getDataManagerInstance() {
        if (mDataManager == null) {
            mDataManager = new DataManager();
        }
        return mDataManager;
    }

    /**
     * Requests one content detail from the CDN service. On success it caches and returns the fresh
     * detail with cached false; on failure it falls back to a cached copy that has not expired, or
     * reports the error.
     */
    public void getContentDetail(final ContentDetailCallback callback, final String contentId) {
        Log.i(TAG, "getContentDetail() called.");
        if (mContentDetails == null) {
            mContentDetails = new HashMap<>();
        }
        Log.d(TAG, "getContentDetail: contentId: " + contentId);

        RestClientProvider.withCdnBaseUrlGsonConverter(true).getContentDetails(contentId, new Callback<ContentDetail>() {
            @Override
            public void success(ContentDetail contentDetail, Response response) {
                // A successful call with an empty body is routed to failure(null), so the listener
                // may receive a null error.
                if(contentDetail == null) {
                    Log.e(TAG, "Retrofit called success, but contentDetail was null.");
                    failure(null);

                } else {
                    mContentDetails.put(contentId, contentDetail);
                    callback.successfullyRetrievedContentDetail(contentDetail, false);
                }
            }
            @Override
            public void failure(RetrofitError retrofitError) {
                // check validity of in-memory cached contentDetail
                if (mContentDetails.containsKey(contentId)) {
                    // Current instant taken in UTC and turned into a Date, for comparison with the
                    // detail's end date.
                    Date dateTime = DateTime.now(DateTimeZone.UTC).toDate();
                    // A cached entry counts as expired if it has negative remaining days or its
                    // end date has passed. For example, an end date of yesterday drops the entry
                    // and reports failure, while an end date of tomorrow with 3 days remaining is
                    // returned as cached.
                    if (mContentDetails.get(contentId).getDaysRemaining() < 0 || mContentDetails.get(contentId).getEndDate().before(dateTime)) {
                        mContentDetails.remove(contentId);
                        callback.failedToRetrieveContentDetail(retrofitError);
                    } else {
                        callback.successfullyRetrievedContentDetail(mContentDetails.get(contentId), true);
                    }

                } else {
                    callback.failedToRetrieveContentDetail(retrofitError);
                }
            }
        });
    }

    /**
     * Same flow as getContentDetail, but for tutorials and with its own cache.
     */
    public void getTutorialDetail(final TutorialDetailCallback callback, final String tutorialId) {
        Log.i(TAG, "getTutorialDetail() called.");
        if (mTutorialDetails == null) {
            mTutorialDetails = new HashMap<>();
        }

        RestClientProvider.withCdnBaseUrlGsonConverter(true).getTutorialDetails(tutorialId, new Callback<TutorialDetail>() {
            @Override
            public void success(TutorialDetail tutorialDetail, Response response) {
                if(tutorialDetail == null) {
                    Log.e(TAG, "Retrofit called success, but contentDetail was null.");
                    failure(null);

                } else {
                    mTutorialDetails.put(tutorialId, tutorialDetail);
                    callback.successfullyRetrievedTutorialDetail(tutorialDetail, false);
                }
            }
            @Override
            public void failure(RetrofitError retrofitError) {
                // Any earlier successful tutorial detail is returned as cached, however old it is.
                if (mTutorialDetails.containsKey(tutorialId)) {
                    callback.successfullyRetrievedTutorialDetail(mTutorialDetails.get(tutorialId), true);
                } else {
                    callback.failedToRetrieveTutorialDetail(retrofitError);
                }
            }
        });
    }
    /**
     * Filtered main-page items from the last success; the failure path treats non-null here as
     * "main page loaded at least once".
     */
    private List<ContentItem> mMainPageContent;
    private List<TileConfiguration> mTileConfigurations;
    /**
     * Filtered benefits from the last success, shared by getBenefits and the main-page flow.
     */
    private List<Benefit> mBenefits;
    private List<Coupon> mCoupons;
    private List<Tutorial> mTutorials;
    /**
     * Last filtered recommendation list, returned as cached when a later request fails.
     */
    private List<Recommendation> mREcommendations;
    /**
     * Special content filtered the same way as the list items; it may be whatever filterContent
     * returns for the response's entry.
     */
    private Content mSpecialContent;
    /**
     * Opened on the first main-page success and then reused; it grows with every new content id
     * seen.
     */
    private PersistentList<String> oldIds;
    /**
     * Filled only when getCampaignsByProducts succeeds; getMmwCampaigns(true, ...) returns it
     * without a request.
     */
    private List<Campaign> mCampaigns;
    /**
     * Holds the last non-null config received by getCampaignConfig.
     */
    private CampaignConfig mLastCampaignConfig;

    /**
     * Non-null only while an early main-page request started by getMainPageContent() is pending or
     * waiting for a listener; it holds at most the one callback that will receive that response.
     */
    BlockingQueue<Callback<ContentResponse>> mMainPageQueue;
    /**
     * Starts the main-page request before any listener exists. The response is parked until
     * getMainPageContent(boolean, callback) queues its callback, which lets a screen reuse a
     * request that is already running. It must be called on a thread with a Looper, because the
     * Handler binds to the calling thread.
     */
    public void getMainPageContent() {
        mMainPageQueue = new LinkedBlockingQueue<>();
        // The Handler posts the final callback back to the thread that called this method.
        Handler handler = new Handler();
        RestClientProvider.withCdnBaseUrlGsonConverter(true).getMainPageContent(new Callback<ContentResponse>() {
            @Override
            public void success(ContentResponse contentResponse, Response response) {
                // A helper thread is used because take() blocks until a listener is queued;
                // blocking in the Retrofit callback would stall its thread.
                new Thread(()-> {
                    try {
                        if(mMainPageQueue != null) {
                            // Waits here if the response arrived before any listener was queued,
                            // and continues as soon as getMainPageContent(boolean, callback) adds
                            // one.
                            Callback<ContentResponse> callback = mMainPageQueue.take();
                            handler.post(()->callback.success(contentResponse, response));
                            // Clearing the field after delivery makes later
                            // getMainPageContent(boolean, callback) calls start their own requests
                            // instead of queueing.
                            mMainPageQueue = null;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }).start();

            }

            @Override
            public void failure(RetrofitError error) {
                // The queue is taken before the field is cleared below: a callback already queued
                // gets the failure, and later calls make their own requests.
                BlockingQueue<Callback<ContentResponse>> queue = mMainPageQueue;
                new Thread(()-> {
                    try {
                        // Unlike success, failure does not wait. If no listener has been queued
                        // yet, the error is dropped, and because the field is cleared, the next
                        // caller simply issues a fresh request.
                        if(queue != null && !queue.isEmpty()) {
                            Callback<ContentResponse> callback = queue.take();
                            handler.post(()->callback.failure(error));
                            mMainPageQueue = null;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }).start();

                mMainPageQueue = null;
            }
        });
    }

    /**
     * get current list of ContentItems from backend and offline fallback if fetch unsuccessful
     */
    public void getMainPageContent(final boolean includePreviews, final MainPageContentCallback callback) {
        Log.i(TAG, "getMainPageContent() called.");

        // Shared by both delivery paths. It is either queued for the early request or passed to a
        // new request below.
        Callback<ContentResponse> responseCallback = new Callback<ContentResponse>() {
                @Override
                public void success(ContentResponse contentResponse, Response response) {
                    // The early return makes the id bookkeeping below run only for a real
                    // response.
                    if(contentResponse == null) {
                        Log.e(TAG, "Retrofit called success, but contentResponse (main page) was null.");
                        failure(null);
                        return;

                    } else {
                        List<ContentItem> mContentItems = contentResponse.getAllContentItems();
                        // Filters the items for the current device model, keeping previews only
                        // when includePreviews is set.
                        mContentItems = ContentHelper.filterList(mContentItems, DeviceData.getModel(), includePreviews);
                        mMainPageContent = mContentItems;
                        mTileConfigurations = contentResponse.getTileConfigurations();
                        mSpecialContent = (Content) ContentHelper.filterContent(contentResponse.getSpecialContent(), DeviceData.getModel(), includePreviews);

                        // Must run on the filtered list, so a deep-link button is shown only for
                        // items that survive filtering.
                        updateFloatingButtonUrl(contentResponse, mContentItems);

                        // The listener is called only after benefits arrive, so it always gets
                        // items and benefits together, each with cached false.
                        RestClientProvider.withCdnBaseUrlGsonConverter(true).getBenefits(new Callback<BenefitsResponse>() {
                            @Override
                            public void success(BenefitsResponse benefitsResponse, Response response) {
                                List<Benefit> benefits;
                                benefits = benefitsResponse.getBenefits();
                                benefits = ContentHelper.filterList(benefits, DeviceData.getModel(), includePreviews);
                                mBenefits = benefits;
                                callback.successfullyRetrievedMainContent(mMainPageContent, mBenefits, mTileConfigurations, mSpecialContent, false);
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                Log.d(TAG,"failed to get benefits!!");
                                callback.failedToRetrieveMainContent(error);
                                // After a benefits failure, the listener first gets the error and
                                // then the fresh main content with an empty benefits list, so both
                                // of its methods run.
                                callback.successfullyRetrievedMainContent(mMainPageContent, new ArrayList<>(), mTileConfigurations, mSpecialContent, false);
                            }
                        });
                    }

                    // The id recording below runs in this same call, while the benefits request
                    // has only been started.
                    if (oldIds == null) {
                        oldIds = new PersistentList<>(MeinGalaxyApplication.getContext(), OLD_IDS_FILE);
                    }

                    // Records the id of every shown item not yet stored, so the persistent list
                    // holds each id at most once. Pager items add all their priority entries, and
                    // plain Content adds its own id, but benefits and tutorials are skipped.
                    for (ContentItem item : mMainPageContent) {
                        if (item instanceof PagerItemModel) {
                            for (PriorityContent prio : ((PagerItemModel) item)) {
                                if (!oldIds.contains(prio.getId())) {
                                    oldIds.add(prio.getId());
                                }
                            }
                        } else if (item instanceof Content && !(item instanceof Benefit) && !(item instanceof Tutorial)) {
                            if (!oldIds.contains(((Content) item).getId())) {
                                oldIds.add(((Content) item).getId());
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    Log.d(TAG, "failure called");

                    // Returns the last main content as cached, with an empty benefits list if
                    // benefits never loaded, and reports an error only when nothing was ever
                    // loaded.
                    if (mMainPageContent != null) {
                        if (mBenefits == null) {
                            callback.successfullyRetrievedMainContent(mMainPageContent, new ArrayList<>(), mTileConfigurations, mSpecialContent, true);
                        } else {
                            callback.successfullyRetrievedMainContent(mMainPageContent, mBenefits, mTileConfigurations, mSpecialContent, true);
                        }

                    } else {
                        callback.failedToRetrieveMainContent(retrofitError);
                    }
                    // Called on every main-page failure, including the null-body case, where
                    // checkUdid ignores the null error.
                    checkUdid(retrofitError);
                }
            };

        // The callback is queued only when an early request is pending and has no listener yet;
        // otherwise a second caller would wait forever or take another's response, so a fresh
        // request is made instead.
        if(mMainPageQueue != null && mMainPageQueue.isEmpty()) {
            mMainPageQueue.add(responseCallback);
        } else {
            RestClientProvider.withCdnBaseUrlGsonConverter(true).getMainPageContent(responseCallback);
        }

    }

    /**
     * Decides whether the floating button's URL is exposed, based on the response URL and the
     * filtered items.
     */
    private void updateFloatingButtonUrl(ContentResponse contentResponse, List<ContentItem> mContentItems) {
        String tempUrl = contentResponse.getFloatingButtonUrl();
        // Reset first, so each main-page success starts from a hidden button.
        mFloatingButtonURL = "";
        if (!TextUtils.isEmpty(tempUrl)) {

            //for a deep link, only show the button if the linked item is in the list and not a preview
            Uri uri = Uri.parse(tempUrl);
            // For the scheme checked here, the URL is kept only if its last path segment matches
            // the id of a listed, non-preview Content. Otherwise it stays "".
            if ("meinGalaxy".equals(uri.getScheme())) {
                List<String> pathSegments = uri.getPathSegments();
                // For example, a deep link whose path ends in /42 is matched against the Content
                // whose id is "42".
                String lastSegment = pathSegments.get(pathSegments.size() - 1);
                for (ContentItem item : mContentItems) {
                    // The first item with a matching id decides the outcome; the loop stops there
                    // whether that item is a preview or not.
                    if (item instanceof Content && lastSegment.equals(((Content) item).getId())) {
                        if (!((Content) item).isPreview()) {
                            mFloatingButtonURL = tempUrl;
                            Log.d(TAG, "updateFloatingButtonUrl: show");
                            break;
                        } else {
                            Log.d(TAG, "updateFloatingButtonUrl: hide");
                            break;
                        }
                    }
                }
            } else {
                // URLs with any other scheme are shown as they are, without checking the item
                // list.
                mFloatingButtonURL = tempUrl;
            }
        }
    }

    /**
     * Loads benefits on their own, filtered like the main page. Fresh results replace the shared
     * mBenefits, which is also used by the main-page flow.
     */
    public void getBenefits(final boolean includePreviews, final BenefitsCallback callback) {
        Log.i(TAG, "getBenefits() called.");

        RestClientProvider.withCdnBaseUrlGsonConverter(true).getBenefits(new Callback<BenefitsResponse>() {
            @Override
            public void success(BenefitsResponse benefitsResponse, Response response) {
                if(benefitsResponse == null) {
                    Log.e(TAG, "Retrofit called success, but contentResponse (benefits) was null.");
                    failure(null);

                } else {
                    List<Benefit> benefits;
                    benefits = benefitsResponse.getBenefits();
                    Log.d(TAG,"success: benifits before: "+benefits.size());
                    benefits = ContentHelper.filterList(benefits, DeviceData.getModel(), includePreviews);
                    Log.d(TAG,"success: benifits after:  "+benefits.size());
                    mBenefits = benefits;
                    callback.successfullyRetrievedBenefits(mBenefits, false);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Falls back to benefits from either this method or the main-page flow.
                if (mBenefits != null) {
                    callback.successfullyRetrievedBenefits(mBenefits, true);

                } else {
                    callback.failedToRetrieveBenefits(retrofitError);
                }
                // A 404 here starts a new device registration.
                checkUdid(retrofitError);
            }
        });
    }

    /**
     * Uses the main base URL instead of the CDN and applies no device filtering. The coupon list
     * is the last one returned for any email, so a cached fallback may belong to a different
     * address than the current one.
     */
    public void getCoupons(String email, final CouponsCallback callback) {
        Log.i(TAG, "getCoupons() called.");
        RestClientProvider.withBaseUrlGsonConverter(true).getCoupons(email, new Callback<CouponResponse>() {
            @Override
            public void success(CouponResponse couponResponse, Response response) {
                if(couponResponse == null) {
                    Log.e(TAG, "Retrofit called success, but CouponResponse was null.");
                    failure(null);

                } else {
                    mCoupons = couponResponse.getCoupons();
                    callback.successfullyRetrievedCoupons(mCoupons, false);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (mCoupons != null) {
                    callback.successfullyRetrievedCoupons(mCoupons, true);

                } else {
                    callback.failedToRetrieveCoupons(retrofitError);
                }
            }
        });
    }

    /**
     * Loads recommendations, filters them for the model and preview flag, and falls back to the
     * last filtered list when the request fails.
     */
    public void getRecommendations(final boolean includePreviews, final RecommendationsCallback callback) {
        Log.i(TAG, "getRecommendations() called");
        RestClientProvider.withCdnBaseUrlGsonConverter(true).getRecommendations(new Callback<RecommendationsResponse>() {
            @Override
            public void success(RecommendationsResponse recommendationsResponse, Response response) {
                if(recommendationsResponse == null){
                    Log.e(TAG, "Retrofit called success, but RecommendationsResponse was null.");
                    failure(null);

                } else {
                    List<Recommendation> recommendations = recommendationsResponse.getRecommendations();
                    recommendations = ContentHelper.filterList(recommendations, DeviceData.getModel(), includePreviews);
                    mREcommendations = recommendations;
                    callback.successfullyRetrievedRecommendations(mREcommendations, false);

                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (mREcommendations != null) {
                    callback.successfullyRetrievedRecommendations(mREcommendations, true);

                } else {
                    callback.failedToRetrieveRecommendations(retrofitError);
                }
            }
        });
    }

    /**
     * Same caching pattern as getRecommendations, plus a re-registration check on failure.
     */
    public void getTutorials(final boolean includePreviews, final TutorialsCallback callback) {
        Log.i(TAG, "getTutorials() called.");
        RestClientProvider.withCdnBaseUrlGsonConverter(true).getTutorials(new Callback<TutorialResponse>() {
            @Override
            public void success(TutorialResponse tutorialResponse, Response response) {
                if(tutorialResponse == null) {
                    Log.e(TAG, "Retrofit called success, but TutorialResponse was null.");
                    failure(null);

                } else {
                    List<Tutorial> tutorials = tutorialResponse.getTutorials();
                    tutorials = ContentHelper.filterList(tutorials, DeviceData.getModel(), includePreviews);
                    mTutorials = tutorials;
                    callback.successfullyRetrievedTutorials(mTutorials, false);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (mTutorials != null) {
                    callback.successfullyRetrievedTutorials(mTutorials, true);
                } else {
                    callback.failedToRetrieveTutorials(retrofitError);
                }
                checkUdid(retrofitError);
            }
        });
    }

    /**
     * Re-registers only when the error carries an HTTP response with status 404. Network errors
     * without a response, and null errors, are ignored.
     */
    public void checkUdid(RetrofitError retrofitError) {
        if (retrofitError!= null && retrofitError.getResponse()!= null) {
            int errorCode = retrofitError.getResponse().getStatus();
            if (errorCode == 404) {
                Log.d(TAG, "Since the server does not know the current udid, register again.");
                // The null callback means no one is notified; only the stored UDID changes.
                registerInBackend(null);
            }
        }
    }

    /**
     * Sends email, app version and device identifiers to the backend, then stores the returned
     * UDID. It returns without a request, and without calling deviceResponseCallback, when the
     * version code, the device data, or both MAC and IMEI are missing.
     */
    public void registerInBackend(Callback<DeviceResponse> deviceResponseCallback) {
        //get email from preferences
        SharedPreferences settings = MeinGalaxyApplication.getContext().getSharedPreferences(MeinGalaxyApplication.getContext().getPackageName(), Context.MODE_PRIVATE);
        // The email comes from the package-named preferences and is null when it was never saved.
        String email = settings.getString("PREF_EMAIL", null);

        //get build number
        String buildNumber;
        try {
            int versionCode = MeinGalaxyApplication.getContext().getPackageManager().getPackageInfo(MeinGalaxyApplication.getContext().getPackageName(), 0).versionCode;
            // The version code followed by a hyphen, for example 57 becomes "57-", and the fixed
            // string below is appended to it.
            buildNumber = String.valueOf(versionCode) + "-";
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "Registration in Backend not possible because build number cannot be retrieved.");

            return;
        }

        //check if device information is initialized
        if (!DeviceData.isInitialized()) {
            Log.d(TAG, "Registration in Backend not possible because Device information cannot be retrieved.");

        } else {

            // A fresh service instance for the main base URL; the false flag is passed on as
            // given.
            Services mRestService = RestClientProvider.withBaseUrlGsonConverter(false);

            // At least one of MAC or IMEI must be non-empty for the request to be sent.
            if(TextUtils.isEmpty(DeviceData.getMAC()) && TextUtils.isEmpty(DeviceData.getIMEI())) {
                Log.i(TAG, "Registration in Backend not possible because MAC and IMEI are both null");
                return;
            }

            //create JSON Object for request
            JSONObject requestBodyJsonObject = new JSONObject();
            try {
                // org.json removes a key whose value is null, so a missing email or device field
                // is simply absent from the body.
                requestBodyJsonObject.put("email", email);
                requestBodyJsonObject.put("appversion", buildNumber + "2.7.3");

                JSONObject nestedDeviceJsonObject = new JSONObject();
                nestedDeviceJsonObject.put("IMEI", DeviceData.getIMEI());
                nestedDeviceJsonObject.put("MAC", DeviceData.getMAC());
                nestedDeviceJsonObject.put("serialno", DeviceData.getSerial());
                nestedDeviceJsonObject.put("devicetype", DeviceData.getModel());
                nestedDeviceJsonObject.put("vendor", "samsung");
                nestedDeviceJsonObject.put("providercode", DeviceData.getSimCode());
                nestedDeviceJsonObject.put("spn", DeviceData.getSubProviderName());

                requestBodyJsonObject.put("device", nestedDeviceJsonObject);

                //create request object out of JSON String in order to fire request
                Gson gson = new Gson();
                // The JSON keys must match the serialized field names of RegisterInBackendRequest;
                // keys Gson cannot map are ignored.
                final RegisterInBackendRequest request = gson.fromJson(requestBodyJsonObject.toString(), RegisterInBackendRequest.class);

                Log.i(TAG, "Trying to register in backend...");
                mRestService.registerInBackend(request, new Callback<DeviceResponse>() {
                    @Override
                    public void success(DeviceResponse registerInBackendResponse, Response response) {
                        // A returned UDID of -1 is stored as null, which removes any saved UDID.
                        String UDID = String.valueOf(registerInBackendResponse.getUdid());
                        if (UDID.equals("-1"))
                            UDID = null;
                        // The UDID is stored before the optional callback runs, so the callback
                        // can already read it from preferences.
                        handleRegistrationInBackendResponse(response.getStatus(), UDID);

                        if (deviceResponseCallback != null) {
                            deviceResponseCallback.success(registerInBackendResponse, response);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // The stored UDID is updated only if an HTTP status and a message exist;
                        // the callback is notified either way.
                        if (error != null && error.getResponse() != null && error.getMessage() != null) {
                            Log.d(TAG, "RegistrationInBackendResponse error: " + error.getMessage());
                            // For a 400 or 406 failure, this clears the stored UDID.
                            handleRegistrationInBackendResponse(error.getResponse().getStatus(), null);

                        } else {
                            Log.e(TAG, "RegistrationInBackendResponse error. Response Code not available.");
                        }
                        if (deviceResponseCallback != null) {
                            deviceResponseCallback.failure(error);
                        }
                    }
                });
            } catch (JSONException e) {
                Log.e(TAG, "Registration in Backend not possible because JSON error occurred:\n", e);
            }
        }
    }

    /**
     * Gets the response from registering in backend and stores udid locally
     */
    private void handleRegistrationInBackendResponse(int responseStatusCode, String UDID) {
        // Stores the UDID for any 2xx status and for 400 and 406; other codes such as 404 or 500
        // leave the saved value untouched. For example, 201 stores it and 500 does not.
        if (responseStatusCode >= 200 && responseStatusCode <= 299 || responseStatusCode == 406 || responseStatusCode == 400) {
            SharedPreferences settings = MeinGalaxyApplication.getContext().getSharedPreferences(MeinGalaxyApplication.getContext().getPackageName(), Context.MODE_PRIVATE);
            // Passing null to putString removes the key, so a null UDID deletes the saved one.
            settings.edit().putString("PREF_UDID", UDID).apply();
            Log.d(TAG, "UDID = " + UDID);
        }
    }

    /**
     * The request key gets the campaign id appended, while the consumer and account keys are
     * shared by all campaigns.
     */
    private static final String PREF_KEY_MMW_REQUEST = "pref.mmw.request";
    private static final String PREF_KEY_MMW_CONSUMER = "pref.mmw.consumer";
    private static final String PREF_KEY_MMW_ACCOUNT = "pref.mmw.account";

    /**
     * Generic single-value listener used by the campaign methods, which pass Retrofit errors
     * through unchanged.
     */
    public interface SimpleCallback<T> {
        void success(T response);
        void failure(RetrofitError error);
    }

    /**
     * The cached flag is true when the detail comes from memory after a failed request.
     */
    public interface ContentDetailCallback {
        void successfullyRetrievedContentDetail(ContentDetail content, boolean cached);
        void failedToRetrieveContentDetail(RetrofitError retrofitError);
    }

    public interface TutorialDetailCallback {
        void successfullyRetrievedTutorialDetail(TutorialDetail tutorialDetail, boolean cached);
        void failedToRetrieveTutorialDetail(RetrofitError retrofitError);
    }

    /**
     * Receives items, benefits, tile configurations and special content together; cached is true
     * when all of them come from memory.
     */
    public interface MainPageContentCallback {
        void successfullyRetrievedMainContent(List<ContentItem> contentItems, List<Benefit> benefits, List<TileConfiguration> tileConfigurations, Content specialContent, boolean cached);
        void failedToRetrieveMainContent(RetrofitError retrofitError);
    }

    public interface BenefitsCallback {
        void successfullyRetrievedBenefits(List<Benefit> content, boolean cached);
        void failedToRetrieveBenefits(RetrofitError retrofitError);
    }

    public interface CouponsCallback {
        void successfullyRetrievedCoupons(List<Coupon> coupons, boolean cached);
        void failedToRetrieveCoupons(RetrofitError retrofitError);
    }

    public interface TutorialsCallback {
        void successfullyRetrievedTutorials(List<Tutorial> tutorials, boolean cached);
        void failedToRetrieveTutorials(RetrofitError retrofitError);
    }

    public interface RecommendationsCallback {
        void successfullyRetrievedRecommendations(List<Recommendation> recommendations, boolean cached);
        void failedToRetrieveRecommendations(RetrofitError retrofitError);
    }

    /**
     * Never returns null, so callers can test for "" alone.
     */
    public String getFloatingButtonURL() {
        return mFloatingButtonURL == null ? "" : mFloatingButtonURL;
    }

    /**
     * Looks up product variants using the device model as the material number and the default
     * language; the callback gets the product list only when a page came back.
     */
    public void getMmwDeviceVariants(SimpleCallback<List<Product>> getVariantsCallback) {
        String materialNr = DeviceData.getModel();
        String lang = Locale.getDefault().getLanguage();
        RestClientProvider.withMmwUrlGsonConverter().getMaterialKey(materialNr, lang, new Callback<Pagination<Product>>() {
            @Override
            public void success(Pagination<Product> response, Response response2) {
                if(response!= null) {
                    getVariantsCallback.success(response.getList());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                getVariantsCallback.failure(error);
            }
        });
    }

    /**
     * Uses the stored campaign list only when cached is true and a list exists; otherwise it runs
     * the serial, then IMEI, lookup chain.
     */
    public void getMmwCampaigns(boolean cached, SimpleCallback<List<Campaign>> getCampaignsCallback) {
        if(!cached || mCampaigns == null) {
            getCampaignsBySerial(getCampaignsCallback);
        } else {
            getCampaignsCallback.success(mCampaigns);
        }
    }

    /**
     * Tries the serial number first; an empty result or any error falls through to the IMEI
     * lookup.
     */
    private void getCampaignsBySerial(final SimpleCallback<List<Campaign>> getCampaignsCallback) {
        String serialNR = DeviceData.getSerial();
        String lang = Locale.getDefault().getLanguage();
        RestClientProvider.withMmwUrlGsonConverter().getProductsBySn(serialNR, lang, new Callback<Pagination<Product>>() {
            @Override
            public void success(Pagination<Product> response, Response response2) {
                if(response!= null && response.getTotal() != 0) {
                    getCampaignsByProducts(response, getCampaignsCallback);
                } else {
                    getCampaignsByImei(getCampaignsCallback);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                getCampaignsByImei(getCampaignsCallback);
            }
        });
    }

    /**
     * The last step of the lookup chain. No products yields an empty campaign list as a success,
     * and an error is passed to the listener.
     */
    private void getCampaignsByImei(final SimpleCallback<List<Campaign>> getCampaignsCallback) {
        String imei = DeviceData.getIMEI();
        String lang = Locale.getDefault().getLanguage();
        RestClientProvider.withMmwUrlGsonConverter().getProductsByImei(imei, lang, new Callback<Pagination<Product>>() {
            @Override
            public void success(Pagination<Product> response, Response response2) {
                if(response!= null && response.getTotal() != 0) {
                    getCampaignsByProducts(response, getCampaignsCallback);
                } else {
                    getCampaignsCallback.success(new ArrayList<>());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                getCampaignsCallback.failure(error);
            }
        });
    }

    /**
     * The campaigns of the first product found are requested. Only the first page of up to 100
     * campaigns is fetched. The result is kept for getMmwCampaigns(true, ...).
     */
    private void getCampaignsByProducts(final Pagination<Product> products, final SimpleCallback<List<Campaign>> getCampaignsCallback) {
        // Callers already check for a non-empty page.
        if(products != null && products.getTotal() != 0) {
            String lang = Locale.getDefault().getLanguage();
            // Only the first product's id is used, even when the page holds several products.
            String productId = String.valueOf(products.getList().get(0).getId());
            int pageSize = 100;
            int pageNr = 0;
            RestClientProvider.withMmwUrlGsonConverter().getCampaign(productId, lang, pageSize, pageNr, new Callback<Pagination<Campaign>>() {
                @Override
                public void success(Pagination<Campaign> campaigns, Response response) {
                    // Stored so that getMmwCampaigns(true, ...) can skip the network.
                    mCampaigns = campaigns.getList();
                    getCampaignsCallback.success(campaigns.getList());
                }

                @Override
                public void failure(RetrofitError error) {
                    getCampaignsCallback.failure(error);
                }
            });
        }
    }

    /**
     * Loads one campaign's configuration in the default language and remembers it; the listener is
     * called only for a non-null config or an error.
     */
    public void getCampaignConfig(Integer campaignId, final SimpleCallback<CampaignConfig> getCampaignConfigCallback) {
        RestClientProvider.withMmwUrlGsonConverter().getCampaignConfig(campaignId, Locale.getDefault().getLanguage(), new Callback<CampaignConfig>() {
            @Override
            public void success(CampaignConfig config, Response response) {
                if(config != null) {
                    mLastCampaignConfig = config;
                    getCampaignConfigCallback.success(config);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                getCampaignConfigCallback.failure(error);
            }
        });
    }

    /**
     * Builds the registration draft for a campaign from saved state, filling any missing part with
     * stored or empty objects so the caller gets a complete request.
     */
    public RegistrationRequest getOrCreateMmwRequest(Integer campaignId) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MeinGalaxyApplication.getContext());
        RegistrationRequest result = null;
        // The campaign id is appended to the key, so campaign 7 reads "pref.mmw.request7". When
        // nothing is stored, the string is null and Gson returns null, which leads to a new
        // request below.
        String jsonString = sharedPreferences.getString(PREF_KEY_MMW_REQUEST+campaignId, null);
        Consumer consumer = null;
        ConsumerAccount consumerAccount = null;

        try {
            // A stored value that cannot be parsed is logged and treated like a missing one.
            result = new Gson().fromJson(jsonString, RegistrationRequest.class);
        } catch (Exception e) {
            Log.e(TAG, "error reading stored mmw request", e);
        }

        if(result == null) {
            result = new RegistrationRequest();
            result.setCampaignId(campaignId);
            result.setPurchaseSelection(new PurchaseSelection());
        }

        // A draft without a consumer gets the consumer saved for any campaign, so personal data
        // carries over between campaigns.
        if(result.getConsumer() == null) {
            jsonString = sharedPreferences.getString(PREF_KEY_MMW_CONSUMER, "");
            if(!jsonString.isEmpty()) {
                consumer = new Gson().fromJson(jsonString, Consumer.class);
            }
            if(consumer == null) {
                consumer = new Consumer();
            }
            result.setConsumer(consumer);
            Log.d(TAG, "getOrCreateMmwRequest3: " + consumer);
        }

        // The draft is written back only when the account was missing; the consumer filled above
        // is saved along with it.
        if(result.getAccount() == null) {
            jsonString = sharedPreferences.getString(PREF_KEY_MMW_ACCOUNT, "");
            if(!jsonString.isEmpty()) {
                consumerAccount = new Gson().fromJson(jsonString, ConsumerAccount.class);
            }
            if(consumerAccount == null) {
                consumerAccount = new ConsumerAccount();
            }
            result.setAccount(consumerAccount);
            storeRegistrationRequest(result);
        }

        // Guarantees a non-null question list for callers.
        if(result.getQuestions() == null) {
            result.setQuestions(new ArrayList<>());
        }

        return result;
    }

    /**
     * This writes the request under its campaign key and its consumer and account under the shared
     * keys. apply() persists asynchronously.
     */
    public void storeRegistrationRequest(RegistrationRequest request) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MeinGalaxyApplication.getContext());

        // This overwrites the shared consumer and account, which getOrCreateMmwRequest then uses
        // to prefill drafts for other campaigns.
        sharedPreferences.edit()
                .putString(PREF_KEY_MMW_REQUEST + request.getCampaignId(), new Gson().toJson(request))
                .putString(PREF_KEY_MMW_CONSUMER, new Gson().toJson(request.getConsumer()))
                .putString(PREF_KEY_MMW_ACCOUNT, new Gson().toJson(request.getAccount()))
                .apply();
    }

    /**
     * Two chained calls: the registration is submitted to the campaign service, and only after
     * that succeeds is its order number reported to the main backend. The listener receives the
     * first response, and only after both calls succeed.
     */
    public void sendRegistrationRequest(RegistrationRequest request, final SimpleCallback<RegistrationResponse> registrationCallback) {
        RestClientProvider.withMmwUrlGsonConverter().simulateRegistration(true, request, new Callback<RegistrationResponse>() {
            @Override
            public void success(RegistrationResponse response, Response response2) {
                Log.d(TAG, "success: " + new Gson().toJson(response));
                // Stays 0 when no UDID is stored or it is not numeric, and is sent as 0 in that
                // case.
                int udIdInteger = 0;
                try {
                    String udId = PreferencesHelper.getUdId();
                    udIdInteger = Integer.parseInt(udId);
                } catch (Exception e) {
                    Log.d(TAG, "udid could not be parsed to integer", e);
                }
                // Combines the stored UDID, the campaign id, the order number just returned and
                // the push setting.
                MMWRegistrationRequest mmwRegistrationRequest = new MMWRegistrationRequest(udIdInteger, request.getCampaignId(), response.getOrderNumber(), PreferencesHelper.isPushActive());
                RestClientProvider.withBaseUrlGsonConverter(false).registerMMW(mmwRegistrationRequest, new Callback<Void>() {
                    @Override
                    public void success(Void aVoid, Response response3) {
                        // Passes on the campaign service's response, not the main backend's empty
                        // one.
                        registrationCallback.success(response);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        registrationCallback.failure(error);
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                registrationCallback.failure(error);
            }
        });
    }

    /**
     * Returns the first page of up to 100 matching traders; the fixed country value shown is sent
     * with every search.
     */
    public void searchTraders(String companyName, String postCode, String city, String street, String houseNr, final SimpleCallback<Pagination<OrgUnit>> result) {
        int pageSize = 100;
        int pageNr = 0;
        RestClientProvider.withMmwUrlGsonConverter().getTraders(companyName, postCode, city, street, houseNr, "DE", pageSize, pageNr, new Callback<Pagination<OrgUnit>>() {
            @Override
            public void success(Pagination<OrgUnit> response, Response response2) {
                result.success(response);
            }

            @Override
            public void failure(RetrofitError error) {
                result.failure(error);
            }
        });
    }
}
