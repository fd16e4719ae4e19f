/*
 * Connects a paired Gear watch to the app's REST backend. Watch commands arrive as calls to the
 * public methods, which either start Retrofit requests or open phone screens. Finished requests
 * come back through success or error, which wrap the result as JSON and send it to the watch over
 * the SGEAR channel as UTF-8 bytes. Requests are paired with ResponseWrapper objects stored by
 * command name, and getCoupon, getBenefit and getBenefitDetails read the response held there
 * before fetching again. getInstance(MGGearService) must run first, because it sets the device
 * type, user agent, tracker and service agent that every other method uses. Several phone-side
 * actions read the content or tutorial detail saved by the last successful detail request, so that
 * request must have succeeded first.
 */
package de.jalbetor.MeinGalaxy.sgear.data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.samsung.android.sdk.accessory.SAPeerAccessory;

import de.jalbetor.MeinGalaxy.MeinGalaxyApplication;
import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.activities.LoginActivity;
import de.jalbetor.MeinGalaxy.activities.MainActivity;
import de.jalbetor.MeinGalaxy.requests.RestClientProvider;
import de.jalbetor.MeinGalaxy.requests.Services;
import de.jalbetor.MeinGalaxy.requests.model.ConfigResponse;
import de.jalbetor.MeinGalaxy.requests.model.MGResponse;
import de.jalbetor.MeinGalaxy.requests.model.RegisterSubDeviceRequest;
import de.jalbetor.MeinGalaxy.requests.model.allContent.Benefit;
import de.jalbetor.MeinGalaxy.requests.model.allContent.BenefitsResponse;
import de.jalbetor.MeinGalaxy.requests.model.allContent.ContentResponse;
import de.jalbetor.MeinGalaxy.requests.model.allContent.TutorialResponse;
import de.jalbetor.MeinGalaxy.requests.model.contentDetail.ContentDetail;
import de.jalbetor.MeinGalaxy.requests.model.contentDetail.TutorialDetail;
import de.jalbetor.MeinGalaxy.requests.model.coupon.Coupon;
import de.jalbetor.MeinGalaxy.requests.model.coupon.CouponResponse;
import de.jalbetor.MeinGalaxy.requests.model.coupon.RegisterCouponResponse;
import de.jalbetor.MeinGalaxy.sgear.MGGearService;
import de.jalbetor.MeinGalaxy.util.ContentHelper;
import de.jalbetor.MeinGalaxy.util.PreferencesHelper;
import de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.GATracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Singleton that also acts as the Callback for the ResponseWrapper objects it creates with itself
 * as callback, so those wrappers report their results back here.
 */
public class GearWrapper implements BaseGearContentWrapper.Callback {

    /**
     * Key for the command name in the messages that success, error and unknownCommand send to the
     * watch.
     */
    public static final String PROPERTY_COMMAND = "command";
    /**
     * Key for the result code, which success, error and unknownCommand each add next to the
     * command.
     */
    public static final String PROPERTY_RESULT_CODE = "resultCode";
    private static final String TAG = GearWrapper.class.getSimpleName();
    /**
     * Static so that isConnected() can be asked before any instance exists. It is set on connecting
     * (setServiceAgent) and replaced on every call to getInstance(MGGearService).
     */
    private static MGGearService mServiceAgent;
    /**
     * Created once by getInstance(MGGearService) and kept from then on.
     */
    private static GearWrapper instance = null;
    /**
     * Holds the peer accessory's product id, used for requests, content filtering, tracking and
     * the manual URI. It is empty until the first getInstance(MGGearService), unless setDeviceType
     * ran earlier.
     */
    private static String sDeviceType = "";
    private static String sUserAgent = "";
    private static String sAccessoryId = "";
    /**
     * Maps a command name to the ResponseWrapper last stored for it, so later lookups under
     * GetAllCoupons and GetAllBenefits can reach the response it holds. Only getResponseWrapper
     * puts entries here; the inline wrapper built in getCoupon is never stored.
     */
    private final HashMap<String, ResponseWrapper> mResponseWrappers = new HashMap<>();
    private GATracker mTracker;

    /**
     * Set by success for GetContentDetail and read by openContentDetail, registerForCampaign and
     * the RegisterCoupon tracking, so a content detail must have arrived before those run.
     */
    private ContentDetail mContentDetail;
    /**
     * Set by success for GetTutorialDetails; openTutorialOnPhone reads its title for tracking.
     */
    private TutorialDetail mTutorialDetail;

    private GearWrapper() {
    }

    /**
     * Returns the instance of {@link de.jalbetor.MeinGalaxy.sgear.data.GearWrapper}.
     *
     * @return the instance of {@link de.jalbetor.MeinGalaxy.sgear.data.GearWrapper}
     */
    public static GearWrapper getInstance(MGGearService mgGearService) {

        if (instance == null) {
            // The first call needs a connected peer agent, because its accessory's product id
            // becomes the device type. Later calls skip this whole block, so the statics keep
            // their first values.
            SAPeerAccessory accessory = mgGearService.getConnectionHandler().getConnectedPeerAgent().getAccessory();
            instance = new GearWrapper();
            sDeviceType = accessory.getProductId();
            // Example: product id P gives accessory id _P.
            sAccessoryId = "_" + accessory.getProductId();
            // The double literal 1.0 is concatenated as text, so app name A and device type D give
            // A/1.0+(Linux;+U,+Tizen;+D).
            sUserAgent = mgGearService.getString(R.string.app_name) + "/" + 1.0 + "+(Linux;+U,+Tizen;+" + sDeviceType + ")";
            instance.mTracker = GATracker.getInstance(sDeviceType, true);

            //register the gear as sub device
            SharedPreferences preferences = PreferencesHelper.getPreferences();
            // A missing UDID is sent as an empty string. This registration runs only once, when
            // the singleton is created.
            String udid = preferences.getString("PREF_UDID", "");
            RestClientProvider.withBaseUrlGsonConverter(false).registerSubdevice(new RegisterSubDeviceRequest(udid, sDeviceType), new retrofit.Callback<Void>() {
                @Override
                public void success(Void aVoid, Response response) {
                    //that's ok
                }

                @Override
                public void failure(RetrofitError error) {
                    //error remains unhandled here
                }
            });
        }

        // Runs on every call, so the newest service replaces the agent that success, error and
        // unknownCommand send through. The device-type statics still keep their first values.
        mServiceAgent = mgGearService;

        Log.i(TAG, "Gear device type: " + sDeviceType);

        return instance;
    }

    /**
     * Returns null until getInstance(MGGearService) has created the singleton.
     */
    @Nullable
    public static GearWrapper getInstance() {
        return instance;
    }

    /**
     * Fetches the config from the CDN and answers with command GetCurrentVersion. It uses a plain
     * Retrofit callback and calls success directly, so nothing is stored in mResponseWrappers.
     */
    public void getMinVersionAndInitState() {
        final Services currentVersionService = RestClientProvider.withCdnBaseUrlGsonConverter(false);
        currentVersionService.currentVersion(new retrofit.Callback<ConfigResponse>() {
            @Override
            public void success(ConfigResponse configResponse, Response response) {
                // No params or extras are passed, because success reads the minimum watch version
                // and the IS_INITIALIZED flag itself. The app start event is tracked only after a
                // successful response.
                GearWrapper.this.success(configResponse, "GetCurrentVersion", null, RESULT_OK, false, null, response.getStatus());
                mTracker.trackEvent("app","start", sDeviceType, sDeviceType);
            }

            @Override
            public void failure(RetrofitError error) {
                if (error != null && error.getMessage() != null) {
                    Log.i(TAG, "getMinVersion request failed. " + error.getMessage());
                } else {
                    Log.i(TAG, "getMinVersion request failed.");
                }
                // A failed request reports error code 0 to the watch.
                GearWrapper.this.error("GetCurrentVersion", 0);
            }
        });
    }

    /**
     * Loads the main page from the CDN and passes it to the GetAllContent wrapper, which ends in
     * success. The screen is tracked as soon as the request starts, whether or not it succeeds.
     */
    public void getMainPageContent(final String udid, final boolean includePreviews) {
        final Services contentService = RestClientProvider.withCdnBaseUrlGsonConverter(false);
        final ResponseWrapper<ContentResponse> responseWrapper = getResponseWrapper("GetAllContent", ContentResponse.class);
        contentService.getMainPageContent(new retrofit.Callback<ContentResponse>() {

            @Override
            public void success(ContentResponse contentResponse, Response response) {
                // The response is filtered by device type and the preview flag before the wrapper
                // sees it; a null body is passed on unfiltered.
                if (contentResponse != null) {
                    contentResponse = ContentHelper.filterResponse(contentResponse, sDeviceType, includePreviews);
                }
                responseWrapper.success(contentResponse, response);
            }

            @Override
            public void failure(RetrofitError error) {
                responseWrapper.failure(error);
            }
        });

        mTracker.trackScreen("main_screen");
    }

    /**
     * The wrapper itself is the Retrofit callback. Its reply ends in the GetContentDetail case of
     * success, which stores mContentDetail for the later open and register calls.
     */
    public void getContentDetails(final String contentId) {
        Services contentService = RestClientProvider.withCdnBaseUrlGsonConverter(false);
        final ResponseWrapper<ContentDetail> responseWrapper = getResponseWrapper("GetContentDetail", ContentDetail.class);
        contentService.getContentDetails(contentId, responseWrapper);
        mTracker.trackEvent("content","view", contentId, contentId);
    }

    /**
     * Opens MainActivity on a local URI with path content/<id> and a showTerms query of true or
     * false.
     */
    public void openContentDetail(final String contentId, boolean showTerms) {
        //open content-link with intent
        Intent intent = new Intent(Intent.ACTION_VIEW);

        Uri uri = new Uri.Builder()
                .scheme("local")
                .appendPath("content")
                .appendPath(contentId)
                .appendQueryParameter("showTerms", String.valueOf(showTerms))
                .build();

        intent.setData(uri);
        startActivity(intent);

        // Tracks with the title and id of mContentDetail, the last detail received, not with
        // contentId, so an earlier GetContentDetail success is expected.
        mTracker.trackContentEvent("content", "view_open_on_phone", mContentDetail.getTitle(), String.valueOf(mContentDetail.getContentid()));
    }

    /**
     * Without a stored email, the watch gets RESULT_NOT_LOGGED_IN at once and no request is made.
     * Otherwise the list goes to the GetAllCoupons wrapper, whose response getCoupon reads later.
     */
    public void getAllCoupons(final String email) {
        if (!isUserLoggedIn()) {
            error("GetAllCoupons", RESULT_NOT_LOGGED_IN);
        } else {
            final ResponseWrapper<CouponResponse> responseWrapper = getResponseWrapper("GetAllCoupons", CouponResponse.class);
            final Services couponService = RestClientProvider.withBaseUrlGsonConverter(false);
            couponService.getCoupons(email, sDeviceType, responseWrapper);
            mTracker.trackScreen("coupons_list_screen");
        }
    }

    /**
     * Looks the coupon up through getCoupon, then opens MainActivity on local URI coupon/<id> with
     * the Coupon object as the extra.content extra. If no coupon matches, nothing is opened.
     */
    public void openCouponDetail(String contentId, String email) {
        getCoupon(contentId, email, new SimpleCallback<Coupon>() {
            @Override
            public void run(Coupon object) {
                Intent intent = new Intent(Intent.ACTION_VIEW);

                Uri uri = new Uri.Builder()
                        .scheme("local")
                        .appendPath("coupon")
                        .appendPath(contentId)
                        .build();

                intent.setData(uri);
                intent.putExtra("extra.content", object);

                startActivity(intent);
                mTracker.trackContentEvent("coupon", "open_on_phone", object.getTitle(), String.valueOf(object.getCouponId()));
            }
        });
    }

    /**
     * A logged-out user is answered through success, not error, so the watch still gets a
     * RegisterCoupon message whose params hold the contentid. Status 0 keeps success out of the
     * preference and tracking branches.
     */
    public void registerCoupon(String contentID, String userMail) {
        if (!isUserLoggedIn()) {
            RegisterCouponResponse response = new RegisterCouponResponse();
            JsonObject params = new JsonObject();
            params.addProperty("contentid", contentID);
            success(response, "RegisterCoupon", params, RESULT_NOT_LOGGED_IN, false, null, 0);
        } else {
            ResponseWrapper<RegisterCouponResponse> responseWrapper = getResponseWrapper("RegisterCoupon", RegisterCouponResponse.class);
            // The content id travels in the wrapper's extras with this request.
            responseWrapper.getExtras().putString("contentid", contentID);
            final Services reg = RestClientProvider.withBaseUrlGsonConverter(false);
            reg.registerCoupon(contentID, userMail, responseWrapper);
        }
    }

    /**
     * Requires a stored email and a matching coupon. The coupon's type, code and reference go to
     * ContentHelper.sendCouponIntent on the phone, and a cashin event is tracked.
     */
    public void redeemCoupon(final String couponId, String email) {
        if (!isUserLoggedIn()) {
            error("RedeemCouponOnPhone", RESULT_NOT_LOGGED_IN);
        } else {
            getCoupon(couponId, email, new SimpleCallback<Coupon>() {
                @Override
                public void run(Coupon coupon) {
                    ContentHelper.sendCouponIntent(MeinGalaxyApplication.getContext(), coupon.getType(), coupon.getCode(), coupon.getReference());
                    mTracker.trackContentEvent("coupon", "cashin", coupon.getTitle(), String.valueOf(coupon.getCouponId()));
                }
            });
        }
    }

    /**
     * Lists tutorials through the GetAllTutorials wrapper. The list screen and a tutorial_main
     * view event are tracked when the request starts.
     */
    public void getAllTutorials(String udid, boolean includePreviews) {
        final Services contentService = RestClientProvider.withCdnBaseUrlGsonConverter(false);
        final ResponseWrapper<TutorialResponse> responseWrapper = getResponseWrapper("GetAllTutorials", TutorialResponse.class);
        contentService.getTutorials(responseWrapper);
        mTracker.trackScreen("tipps_and_tricks_list_screen");
        mTracker.trackEvent("tutorial_main","view", sDeviceType, null);
    }

    public void getTutorialDetails(final String contentId) {
        final Services contentService = RestClientProvider.withCdnBaseUrlGsonConverter(false);
        final ResponseWrapper<TutorialDetail> responseWrapper = getResponseWrapper("GetTutorialDetails", TutorialDetail.class);
        // The id goes into the extras because success adds it as the ID property of the returned
        // TutorialDetail.
        responseWrapper.getExtras().putString("contentId", contentId);
        contentService.getTutorialDetails(String.valueOf(contentId), responseWrapper);
        mTracker.trackScreen("tipps_and_tricks_detail_screen");
    }

    /**
     * The wrapper is stored under GetAllBenefits, the key getBenefitDetails and getBenefit read to
     * skip a second request.
     */
    public void getAllBenefits(final String udid, final boolean includePreviews) {
        final Services contentService = RestClientProvider.withCdnBaseUrlGsonConverter(false);
        final ResponseWrapper<BenefitsResponse> responseWrapper = getResponseWrapper("GetAllBenefits", BenefitsResponse.class);
        contentService.getBenefits(responseWrapper);
        mTracker.trackScreen("benefits_list_screen");
    }

    /**
     * Like openBenefitOnPhone, this passes the Benefit as a JSON string extra, but in a local
     * broadcast. It does not start an activity. Each benefit whose id matches produces its own
     * broadcast.
     */
    public void getBenefitDetails(final String contentId, String udid, boolean includePreviews) {
        // Filled either from the held response or from a fresh request, and read by the runnable
        // only after filling.
        final List<Benefit> benefits = new ArrayList<>();

        final Runnable sendIntentRunnable = new Runnable() {
            @Override
            public void run() {
                for (Benefit benefit : benefits) {
                    // There is no break, so every benefit with this id is broadcast with its own
                    // tracking event. If nothing matches, nothing is sent, not even an error.
                    if (benefit.getId().equals(contentId)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);

                        Uri uri = new Uri.Builder()
                                .scheme("local")
                                .appendPath("benefit")
                                .appendPath(contentId)
                                .build();

                        intent.setData(uri);
                        intent.putExtra("extra.content", new Gson().toJson(benefit));

                        LocalBroadcastManager.getInstance(MeinGalaxyApplication.getContext()).sendBroadcast(intent);
                        mTracker.trackContentEvent("benefit", "open_on_phone", benefit.getTitle(), benefit.getId());
                    }
                }
            }
        };

        // The instanceof check guards the cast, so a wrapper that holds no BenefitsResponse falls
        // through to a fresh request.
        ResponseWrapper responseWrapper = mResponseWrappers.get("GetAllBenefits");
        if (responseWrapper != null && responseWrapper.getResponse() instanceof BenefitsResponse) {
            benefits.addAll(((BenefitsResponse) responseWrapper.getResponse()).getBenefits());
            sendIntentRunnable.run();
        } else {

            final Services contentService = RestClientProvider.withCdnBaseUrlGsonConverter(false);
            contentService.getBenefits(new retrofit.Callback<BenefitsResponse>() {
                @Override
                public void success(BenefitsResponse benefitsResponse, Response response) {
                    benefits.addAll(benefitsResponse.getBenefits());
                    sendIntentRunnable.run();
                }

                @Override
                public void failure(RetrofitError error) {
                    // Only a failed fetch is reported to the watch, under the command name
                    // GetBenefitDetails.
                    GearWrapper.this.error("GetBenefitDetails", RESULT_GENERAL_ERROR);
                }
            });
        }
    }

    /**
     * Reads the UDID and preview flag from the package-named preferences and passes them to
     * getBenefit. Each matching benefit opens MainActivity on local URI benefit/<id>.
     */
    public void openBenefitOnPhone(final String contentId) {
        SharedPreferences preferences = MeinGalaxyApplication.getContext().getSharedPreferences(MeinGalaxyApplication.getContext().getPackageName(), Context.MODE_PRIVATE);

        String uDID = preferences.getString("PREF_UDID", "");
        boolean activatePreviews = preferences.getBoolean("PREF_PREVIEWS_ACTIVATED", false);

        getBenefit(contentId, uDID, activatePreviews, new SimpleCallback<Benefit>() {
            @Override
            public void run(Benefit benefit) {
                Intent intent = new Intent(Intent.ACTION_VIEW);

                Uri uri = new Uri.Builder()
                        .scheme("local")
                        .appendPath("benefit")
                        .appendPath(contentId)
                        .build();

                intent.setData(uri);
                // The benefit is passed as a JSON string, so the receiver has to parse it.
                intent.putExtra("extra.content", new Gson().toJson(benefit));
                startActivity(intent);
                mTracker.trackContentEvent("benefit", "open_on_phone", benefit.getTitle(), benefit.getId());
            }
        });
    }

    /**
     * Request to open manual pdf locally.
     */
    public void openManualOnPhone() {
        // The path is manual/<device type>, so the type set in getInstance or setDeviceType
        // decides which manual MainActivity receives.
        Intent intent = new Intent(Intent.ACTION_VIEW);

        Uri uri = new Uri.Builder()
                .scheme("local")
                 .appendPath("manual")
                        .appendPath(sDeviceType)
                        .build();

        intent.setData(uri);

        startActivity(intent);
        mTracker.trackEvent("user_manual", "open_on_phone", sDeviceType, null);
    }

    /**
     * Tracks with the title of mTutorialDetail, so a GetTutorialDetails reply is expected to have
     * arrived first.
     */
    public void openTutorialOnPhone(final String contentId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        Uri uri = new Uri.Builder()
                .scheme("local")
                .appendPath("tutorial")
                .appendPath(contentId)
                .build();

        intent.setData(uri);
        startActivity(intent);
        mTracker.trackContentEvent("tutorial_detail", "open_on_phone", mTutorialDetail.getTitle(), contentId);
    }

    /**
     * Uses the same content URI as openContentDetail plus a register segment, with no showTerms
     * query. Tracking again uses mContentDetail.
     */
    public void registerForCampaign(String contentId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        Uri uri = new Uri.Builder()
                .scheme("local")
                .appendPath("content")
                .appendPath(contentId)
                .appendPath("register")
                .build();

        intent.setData(uri);
        startActivity(intent);
        mTracker.trackContentEvent("content", "registerform_open_on_phone", mContentDetail.getTitle(), String.valueOf(mContentDetail.getContentid()));
    }

    /**
     * Starts LoginActivity directly instead of through the startActivity helper below, so it is
     * not routed to MainActivity. FLAG_ACTIVITY_NEW_TASK is needed because the application
     * context, not an activity, starts it.
     */
    public void loginOnPhone() {
        Intent intent = new Intent(MeinGalaxyApplication.getContext(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MeinGalaxyApplication.getContext().startActivity(intent);
    }

    /**
     * Finds a coupon by id, first in the response held by the GetAllCoupons wrapper, otherwise by
     * fetching the user's coupons again. Ids are compared as strings, so coupon id 7 matches the
     * text 7. Only the first match reaches the callback, and a null callback just skips delivery.
     */
    private void getCoupon(final String couponId, final String email, final SimpleCallback<Coupon> callback) {
        boolean found = false;

        ResponseWrapper wrapper = mResponseWrappers.get("GetAllCoupons");
        if (wrapper != null && wrapper.getResponse() instanceof CouponResponse) {
            CouponResponse response = (CouponResponse) wrapper.getResponse();
            for (Coupon coupon : response.getCoupons()) {
                if (String.valueOf(coupon.getCouponId()).equals(couponId)) {
                    found = true;
                    if (callback != null) {
                        callback.run(coupon);
                    }

                    break;
                }
            }
        }

        if (!found) {
            final Services couponService = RestClientProvider.withBaseUrlGsonConverter(false);
            // This inline wrapper overrides success and is never stored, so the fetched list does
            // not reach GearWrapper.success or replace the held coupons.
            couponService.getCoupons(email, sDeviceType, new ResponseWrapper<CouponResponse>("RedeemCouponOnPhone", this) {
                @Override
                public void success(CouponResponse contentResponse, Response response) {
                    for (Coupon coupon : contentResponse.getCoupons()) {
                        if (String.valueOf(coupon.getCouponId()).equals(couponId)) {
                            if (callback != null) {
                                callback.run(coupon);
                            }

                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Same lookup as getBenefitDetails, but each benefit whose id matches goes to the callback
     * instead of a broadcast.
     */
    private void getBenefit(final String benefitId, String udid, boolean activatePreview, final SimpleCallback<Benefit> callback) {
        final List<Benefit> benefits = new ArrayList<>();

        final Runnable sendIntentRunnable = new Runnable() {
            @Override
            public void run() {
                for (Benefit benefit : benefits) {
                    if (benefit.getId().equals(benefitId)) {
                        callback.run(benefit);
                    }
                }
            }
        };

        ResponseWrapper responseWrapper = mResponseWrappers.get("GetAllBenefits");
        if (responseWrapper != null && responseWrapper.getResponse() instanceof BenefitsResponse) {
            benefits.addAll(((BenefitsResponse) responseWrapper.getResponse()).getBenefits());
            sendIntentRunnable.run();
        } else {

            final Services contentService = RestClientProvider.withCdnBaseUrlGsonConverter(false);
            contentService.getBenefits(new retrofit.Callback<BenefitsResponse>() {
                @Override
                public void success(BenefitsResponse benefitsResponse, Response response) {
                    benefits.addAll(benefitsResponse.getBenefits());
                    sendIntentRunnable.run();
                }

                @Override
                public void failure(RetrofitError error) {
                    // The failure uses the command name GetBenefitDetails, whichever caller
                    // started the lookup.
                    GearWrapper.this.error("GetBenefitDetails", RESULT_GENERAL_ERROR);
                }
            });
        }
    }

    /**
     * Builds the reply for a finished request: the command, optional params, the resultCode, and a
     * resultData object shaped by the command, with isCached added after the switch. Example for
     * GetAllTutorials: {command:GetAllTutorials, resultCode:…, resultData:{data:[…],
     * isCached:false}}.
     */
    @Override
    public void success(MGResponse mgResponse, String command, JsonObject params, int resultCode, boolean isCached, Bundle extras, int statusCode) {

        Log.i(TAG, "success! - command: " + command);
        JsonObject jsonObjectToSend = new JsonObject();
        Gson gson = new Gson();

        try {
            //add the command
            jsonObjectToSend.addProperty(PROPERTY_COMMAND, command);

            //add the params if they exist
            if (params != null) {
                jsonObjectToSend.add("params", params);
            }

            //add the resultcode
            jsonObjectToSend.addProperty(PROPERTY_RESULT_CODE, resultCode);

            //create a resultData-element
            JsonObject resultData = new JsonObject();

            //depending on the command we have to customize the responseJson
            switch (command) {
                case "GetCurrentVersion": {
                    Log.d(TAG, "success for GETCURRENTVERSION called.");
                    // Casts to ConfigResponse, which the only caller with this command passes.
                    resultData.addProperty("currentVersion", ((ConfigResponse) mgResponse).getMinVersionWatch());

                    //check if initial step is executed
                    Context context = MeinGalaxyApplication.getContext();
                    SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

                    if (preferences != null) {
                        // IS_INITIALIZED reads as false when it was never written.
                        resultData.addProperty("isInitialized", preferences.getBoolean("IS_INITIALIZED", false));
                    } else {
                        resultData.addProperty("isInitialized", false);
                    }

                    Log.d(TAG, "Sending " + resultData.toString());
                    break;
                }
                case "RegisterCoupon": {
                    Log.d(TAG, "success for REGISTERCOUPON called.");
                    // A 200 or a 202 marks the content as registered for this user; only 200 is
                    // tracked below.
                    if (statusCode == 200 || statusCode == 202) {
                        SharedPreferences prefs = MeinGalaxyApplication.getContext().getSharedPreferences(MeinGalaxyApplication.getContext().getPackageName(),
                                Context.MODE_PRIVATE);

                        if (params != null && !TextUtils.isEmpty(params.get("contentid").toString())) {
                            // params.get returns a JSON element whose toString keeps the quotes,
                            // so they are removed. The key is the id followed by the stored email,
                            // so id 42 and email E give 42E, the same key GetContentDetail reads
                            // for isAlreadyRegistered.
                            prefs.edit().putBoolean(params.get("contentid").toString().replaceAll("\"", "") + (prefs.getString("PREF_EMAIL", "")), true).apply();
                        }
                    }

                    // add tracking of successful registering
                    if (statusCode == 200) {
                        // Only the strategies Raffle and FIFO are tracked; any other value gives
                        // no event.
                        if (mContentDetail.getVoucherStrategy().equals("Raffle")) {
                            mTracker.trackContentEvent("content", "register_success_raffle", mContentDetail.getTitle(), String.valueOf(mContentDetail.getContentid()));
                        } else if (mContentDetail.getVoucherStrategy().equals("FIFO")) {
                            mTracker.trackContentEvent("content", "register_success_coupon", mContentDetail.getTitle(), String.valueOf(mContentDetail.getContentid()));
                        }
                    }

                    if (mgResponse instanceof RegisterCouponResponse) {
                        RegisterCouponResponse response = (RegisterCouponResponse) mgResponse;
                        // A response without a code is reported as a raffle entry, one with a code
                        // as a coupon.
                        if (TextUtils.isEmpty(response.getCode())) {
                            resultData.addProperty("type", "raffle");
                        } else {
                            resultData.addProperty("type", "coupon");
                        }
                        resultData.addProperty("couponId", response.getId());
                        resultData.addProperty("couponCode", response.getCode());
                    }

                    resultData.addProperty("status", statusCode);
                    break;
                }
                case "GetTutorialDetails": {
                    // Stored before the instanceof check, for openTutorialOnPhone. The ID property
                    // comes from the extras set in getTutorialDetails and defaults to an empty
                    // string.
                    mTutorialDetail = (TutorialDetail)mgResponse;
                    if (mgResponse instanceof TutorialDetail) {
                        JsonObject object = (JsonObject) gson.toJsonTree(mgResponse);
                        object.addProperty("ID", extras.getString("contentId", ""));
                        resultData.add("data", object);
                    }
                    mTracker.trackContentEvent("tutorial_detail", "view_detail", ((TutorialDetail)mgResponse).getTitle(), extras.getString("contentId", ""));
                    break;
                }
                case "GetAllTutorials": {
                    // Only the list inside the response is sent as data.
                    resultData.add("data", gson.toJsonTree(((TutorialResponse) mgResponse).getTutorials()));
                    break;
                }
                case "GetAllBenefits": {
                    resultData.add("data", gson.toJsonTree(((BenefitsResponse) mgResponse).getBenefits()));
                    break;
                }
                case "GetAllCoupons": {
                    resultData.add("data", gson.toJsonTree(((CouponResponse) mgResponse).getCoupons()));
                    break;
                }
                case "GetContentDetail": {
                    // Kept for openContentDetail, registerForCampaign and the RegisterCoupon
                    // tracking. The screen is tracked under the name the content type provides.
                    mContentDetail = (ContentDetail) mgResponse;
                    JsonObject element = (JsonObject) gson.toJsonTree(mgResponse);
                    //add if this content is already registered
                    SharedPreferences pref = MeinGalaxyApplication.getContext().getSharedPreferences(MeinGalaxyApplication.getContext().getPackageName(), Context.MODE_PRIVATE);
                    // Reads the contentid-plus-email key that a 200 or 202 RegisterCoupon reply
                    // writes, so registration is shown per user.
                    element.addProperty("isAlreadyRegistered", pref.getBoolean(mContentDetail.getContentid() + (pref.getString("PREF_EMAIL", "")), false));
                    resultData.add("data", element);
                    mTracker.trackScreen(mContentDetail.getType().asScreenString(), String.valueOf(mContentDetail.getContentid()), mContentDetail.getTitle());
                    break;
                }
                default: {
                    // Any other command, such as GetAllContent, sends the whole response
                    // serialized.
                    resultData.add("data", gson.toJsonTree(mgResponse));
                    break;
                }
            }

            /*
             * add isCached-property to final resultData
			 */
            resultData.addProperty("isCached", isCached);

			/*
             * add the resultData-element to the jsonObjectToSend
			 */
            jsonObjectToSend.add("resultData", resultData);

        } catch (Exception e) {
            // Any exception while building, such as a failed cast, is only logged, and the object
            // is still sent with whatever was added before it.
            Log.i(TAG, "Error Creating Send-Json");
        }

        Log.i(TAG, "JsonObject: " + jsonObjectToSend);

        // Without a connection handler, the reply is dropped without notice.
        if (mServiceAgent.getConnectionHandler() != null) {
            try {
                mServiceAgent.getConnectionHandler().send(MGGearService.SGEAR_CHANNEL_ID, jsonObjectToSend.toString().getBytes("utf-8"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Error replies carry only the command and the code, with no resultData or isCached.
     */
    @Override
    public void error(String command, int errorCode) {
        JsonObject jsonObjectToSend = new JsonObject();
        jsonObjectToSend.addProperty(PROPERTY_COMMAND, command);
        jsonObjectToSend.addProperty(PROPERTY_RESULT_CODE, errorCode);

        if (mServiceAgent.getConnectionHandler() != null) {
            try {
                mServiceAgent.getConnectionHandler().send(MGGearService.SGEAR_CHANNEL_ID, jsonObjectToSend.toString().getBytes("utf-8"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends MGResponse> ResponseWrapper<T> getResponseWrapper(String command, Class<T> responseClass) {
        ResponseWrapper responseWrapper = mResponseWrappers.get(command);
        if (responseWrapper == null || !responseWrapper.getClass().equals(responseClass)) {
            responseWrapper = new ResponseWrapper<T>(command, this);
            mResponseWrappers.put(command, responseWrapper);
        }

        return responseWrapper;
    }

    /**
     * Logged in means a non-empty PREF_EMAIL in the package-named preferences; a missing and an
     * empty value both count as logged out.
     */
    private boolean isUserLoggedIn() {
        String mail = MeinGalaxyApplication.getContext().
                getSharedPreferences(MeinGalaxyApplication.getContext().getPackageName(), Context.MODE_PRIVATE).
                getString("PREF_EMAIL", null);

        return mail != null && !mail.isEmpty();
    }

    /**
     * Routes each local URI intent explicitly to MainActivity, which decides what to show from the
     * data. NEW_TASK is needed because the application context starts it, and SINGLE_TOP reuses an
     * instance already on top.
     */
    private void startActivity(Intent intent) {
        intent.setClass(MeinGalaxyApplication.getContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        MeinGalaxyApplication.getContext().startActivity(intent);
    }

    /**
     * Informs the companion app about an unknown command
     *
     * @param command unknown command
     */
    public void unknownCommand(String command) {
        Log.d(TAG, "meinGalaxy has reached an unknown command from the companion app. Informing the companion app about it...");

        JsonObject jsonObjectToSend = new JsonObject();
        jsonObjectToSend.addProperty(PROPERTY_COMMAND, command);
        // Sends the fixed result code for an unknown command next to the received command name.
        jsonObjectToSend.addProperty(PROPERTY_RESULT_CODE, 3);

        Log.d(TAG, "Sending " + jsonObjectToSend.toString());

        if (mServiceAgent.getConnectionHandler() != null) {
            try {
                mServiceAgent.getConnectionHandler().send(MGGearService.SGEAR_CHANNEL_ID, jsonObjectToSend.toString().getBytes("utf-8"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * False until the service has connected a watch (setServiceAgent) or getInstance(MGGearService)
     * has run.
     */
    public static boolean isConnected() {
        // All three checks must pass, so an agent that is set but has no handler counts as not
        // connected.
        return mServiceAgent != null
                && mServiceAgent.getConnectionHandler() != null
                && mServiceAgent.getConnectionHandler().isConnected();
    }

    public static void setServiceAgent(MGGearService mgGearService) {
        mServiceAgent = mgGearService;
    }

    /**
     * Empty until getInstance(MGGearService) first runs.
     */
    public static String getUserAgent() {
        return sUserAgent;
    }

    public static String getAccessoryId() {
        return sAccessoryId;
    }

    public static String getDeviceType() {
        return sDeviceType;
    }

    /**
     * Changes only the device type; the user agent and accessory id keep what getInstance built.
     */
    public static void setDeviceType(String deviceType) {
        sDeviceType = deviceType;
    }

    /**
     * Hands the one found item to the actions in openCouponDetail, redeemCoupon and
     * openBenefitOnPhone.
     */
    private interface SimpleCallback<T> {
        void run(T object);
    }
}
