/*
 * Retrofit interface for the app's own backend, covering content and tutorial listings, coupons,
 * push and user registration, device checks, the privacy policy, manuals, analytics tracking and
 * the Samsung account profile. RestClientProvider binds it to the base, CDN, a given, an XML or a
 * download endpoint, so the same method can reach different hosts depending on the client used.
 * Every method returns void and passes its result to a Callback, and failures arrive in the
 * Callback's failure method instead of being thrown.
 */
package de.jalbetor.MeinGalaxy.requests;

import android.support.annotation.Nullable;

import de.jalbetor.MeinGalaxy.fragments.privacypolicy.PrivacyPolicyResponse;
import de.jalbetor.MeinGalaxy.navigation.models.NavigationTabBarModel;
import de.jalbetor.MeinGalaxy.requests.model.AcceptPrivacyPolicyRequest;
import de.jalbetor.MeinGalaxy.requests.model.CheckDeviceRequest;
import de.jalbetor.MeinGalaxy.requests.model.CheckDeviceResponse;
import de.jalbetor.MeinGalaxy.requests.model.ConfigResponse;
import de.jalbetor.MeinGalaxy.requests.model.DeviceResponse;
import de.jalbetor.MeinGalaxy.requests.model.ManualResponse;
import de.jalbetor.MeinGalaxy.requests.model.PopupResponse;
import de.jalbetor.MeinGalaxy.requests.model.RegisterFormResponse;
import de.jalbetor.MeinGalaxy.requests.model.RegisterInBackendRequest;
import de.jalbetor.MeinGalaxy.requests.model.RegisterPushRequest;
import de.jalbetor.MeinGalaxy.requests.model.RegisterPushResponse;
import de.jalbetor.MeinGalaxy.requests.model.RegisterQrCouponRequest;
import de.jalbetor.MeinGalaxy.requests.model.RegisterSubDeviceRequest;
import de.jalbetor.MeinGalaxy.requests.model.allContent.BenefitsResponse;
import de.jalbetor.MeinGalaxy.requests.model.allContent.ContentResponse;
import de.jalbetor.MeinGalaxy.requests.model.allContent.FormContent;
import de.jalbetor.MeinGalaxy.requests.model.allContent.RecommendationsResponse;
import de.jalbetor.MeinGalaxy.requests.model.allContent.TutorialResponse;
import de.jalbetor.MeinGalaxy.requests.model.contentDetail.ContentDetail;
import de.jalbetor.MeinGalaxy.requests.model.contentDetail.TutorialDetail;
import de.jalbetor.MeinGalaxy.requests.model.coupon.CouponResponse;
import de.jalbetor.MeinGalaxy.requests.model.coupon.RegisterCouponResponse;
import de.jalbetor.MeinGalaxy.requests.model.coupon.UnseenCouponsResponse;
import de.jalbetor.MeinGalaxy.requests.model.mmw.MMWRegistrationRequest;
import de.jalbetor.MeinGalaxy.requests.model.samsung.UserVO;

import java.util.Map;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.PartMap;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.Streaming;
import retrofit.mime.TypedFile;

/**
 * Each path begins with a slash and is appended to the endpoint set when RestClientProvider builds
 * the client.
 */
public interface Services {

    // Version number
    @GET("/config/minversion.json")
    void currentVersion(Callback<ConfigResponse> response);

    // Register backend push token
    @Headers("Content-Type: application/json")
    @POST("/User/registerpush")
    void registerPush(@Body RegisterPushRequest registerPushRequest,
                      Callback<RegisterPushResponse> callback);

    @GET("/content/list2.json")
    void getMainPageContent(Callback<ContentResponse> callback);

    @GET("/benefits/list.json")
    void getBenefits(Callback<BenefitsResponse> callback);

    @GET("/tutorials/list.json")
    void getTutorials(Callback<TutorialResponse> callback);

    @GET("/recommendations/list.json")
    void getRecommendations(Callback<RecommendationsResponse> callback);

    @GET("/coupons/unseenCount/{udid}")
    void getUnseenCouponsCount(@Path("udid") String udid, Callback<UnseenCouponsResponse> callback);

    @GET("/content/form/{contentId}.json")
    void getFormContent(@Path("contentId") String contentId, Callback<FormContent> callback);

    /**
     * With a null subdevice Retrofit leaves out the query parameter, so this call then sends the
     * same request as the overload below.
     */
    @GET("/coupons/{email}")
    void getCoupons(@Path("email") String email,
                    @Query("subdevice") String subdevice,
                    Callback<CouponResponse> callback);

    @GET("/coupons/{email}")
    void getCoupons(@Path("email") String email,
                    Callback<CouponResponse> callback);

    /**
     * This overload posts a QR request body. The next one takes the content ID and the mail
     * address as path segments instead.
     */
    @POST("/coupons/retrieve")
    void registerCoupon(@Body RegisterQrCouponRequest requestData, Callback<RegisterCouponResponse> callback);

    @POST("/coupons/{contentId}/{userMail}")
    void registerCoupon(@Path("contentId") String contentId, @Path("userMail") String userMail, Callback<RegisterCouponResponse> callback);

    /**
     * Sends the device and content IDs as query parameters and parses the answer as a
     * PopupResponse.
     */
    @GET("/Content/campaignWinner")
    void getPushResponse(@Query("udid") String udid, @Query("contentId") String contentId, Callback<PopupResponse> callback);

    @GET("/config/appmenu.json")
    void getNavigationTabBarConfiguration(Callback<NavigationTabBarModel> callback);

    /**
     * The explicit Content-Type header declares the Gson-encoded body as JSON.
     */
    @Headers("Content-Type: application/json")
    @POST("/User/register")
    void registerInBackend(@Body RegisterInBackendRequest registerData, Callback<DeviceResponse> result);

    /**
     * Multipart form registration.
     *
     * @param fields     The text form fields
     * @param files      The files you want to upload
     * @param acceptinfo if the user accepts additional information
     * @param callback   A response from the services
     */
    @Multipart
    @POST("/User/registerforms")
    void registerForm(@PartMap Map<String, String> fields,
                      @PartMap Map<String, TypedFile> files,
                      @Part("acceptinfo") Boolean acceptinfo,
                      Callback<RegisterFormResponse> callback);

    /**
     * Callback<Response> receives the raw HTTP response, so no body is converted.
     */
    @POST("/coupons/seen/{id}")
    void tellBackendThatCouponWasSeen(@Path("id") int id,
                                      Callback<Response> rc);

    // Piwik tracking request
    @GET("/analytics/piwik.php")
    void trackEvent(@Query("_cvar") String cvar, @Query("idsite") int siteID,
                    @Query("rec") int rec, @Query("url") String url,
                    @Query("link") @Nullable String link,
                    @Query("action_name") String actionName, @Query("apiv") int apiVersion,
                    @Query("uid") String uid, @Query("new_visit") int newVisit,
                    @Query("ua") String userAgent, Callback<Response> callback);

    /**
     * Sends the same request as the overload above but without the ua parameter. A null link is
     * left out of the query, while the int parameters are always sent.
     */
    @GET("/analytics/piwik.php")
    void trackEvent(@Query("_cvar") String cvar, @Query("idsite") int siteID,
                    @Query("rec") int rec, @Query("url") String url,
                    @Query("link") @Nullable String link,
                    @Query("action_name") String actionName, @Query("apiv") int apiVersion,
                    @Query("uid") String uid, @Query("new_visit") int newVisit,
                    Callback<Response> callback);

    /**
     * Callback<Void> gives no parsed result, so the caller learns only whether the call succeeded
     * or failed.
     */
    @POST("/user/register/subdevice")
    void registerSubdevice(@Body RegisterSubDeviceRequest registerSubDeviceRequest, Callback<Void> callback);

    @POST("/user/registerMMW")
    void registerMMW(@Body MMWRegistrationRequest registrationRequest, Callback<Void> callback);

    /**
     * The device type names the JSON file under /manuals/.
     */
    @GET("/manuals/{deviceType}.json")
    void getManualInformation(@Path("deviceType") String deviceType, Callback<ManualResponse> callback);

    @Streaming
    @GET("/{remoteFile}")
    void getManualFile(@Path(value = "remoteFile") String remoteFile,
                       Callback<Response> callback);

    @GET("/content/details/{contentId}.json")
    void getContentDetails(@Path("contentId") String contentId, Callback<ContentDetail> callback);

    /**
     * The value passed as contentId fills the {tutorialId} segment.
     */
    @GET("/tutorials/details/{tutorialId}.json")
    void getTutorialDetails(@Path("tutorialId") String contentId, Callback<TutorialDetail> callback);

    /**
     * The fixed x-osp-appId header is sent along with the two per-call headers, and the
     * authorization value is passed through as given.
     */
    @Headers("x-osp-appId: YOUR_OSP_APP_ID")
    @GET("/v2/profile/user/user/{guid}")
    void getSamsungAccountUserProfile(@Header("authorization") String authorizationHeader,
                                      @Header("x-osp-userId") String userIDHeader,
                                      @Path("guid") String guid,
                                      Callback<UserVO> callback);

    @Headers("Content-Type: application/json")
    @POST("/config/device")
    void checkDevice(@Body CheckDeviceRequest checkDeviceRequest,
                     Callback<CheckDeviceResponse> result);

    @GET("/config/privacypolicy.json")
    void getPrivacyPolicyItems(Callback<PrivacyPolicyResponse> callback);

    /**
     * Posts the acceptance and gets back the same response type that getPrivacyPolicyItems
     * returns.
     */
    @POST("/user/privacypolicy")
    void acceptPrivacyPolicy(@Body AcceptPrivacyPolicyRequest request, Callback<PrivacyPolicyResponse> callback);
}
