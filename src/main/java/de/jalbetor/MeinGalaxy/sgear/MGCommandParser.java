/*
 * Turns JSON command messages from the watch side into calls on GearWrapper, the single place that
 * does the actual work for each command. getInstance must run before parseData: it stores the
 * service agent and shared preferences in static fields and sets the URL endpoint that the
 * requests use. parseData reads the command name and an optional params object, picks an id or
 * flag out of params, and hands it to a small gear* helper. Several helpers also read the stored
 * device id, preview flag or email from preferences before calling GearWrapper.
 */
package de.jalbetor.MeinGalaxy.sgear;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import de.jalbetor.MeinGalaxy.MeinGalaxyApplication;
import de.jalbetor.MeinGalaxy.sgear.data.GearWrapper;
import de.jalbetor.MeinGalaxy.util.Urls;

import org.json.JSONObject;

public class MGCommandParser {

    private final String TAG = getClass().getSimpleName();

    /**
     * Command names expected in the "command" field; parseData compares them case-sensitively, so
     * "getallcontent" would be treated as unknown.
     */
    public static final String GETALLCONTENT = "GetAllContent";
    public static final String GETCONTENTDETAIL = "GetContentDetail";
    public static final String OPENCONTENTDETAILONPHONE = "OpenContentDetailOnPhone";
    public static final String GETALLCOUPONS = "GetAllCoupons";
    public static final String REGISTERCOUPON = "RegisterCoupon";
    public static final String OPENCOUPONONPHONE = "OpenCouponOnPhone";
    public static final String REGISTERFORCAMPAIGN = "RegisterForCampaign";
    public static final String GETALLTUTORIALS = "GetAllTutorials";
    public static final String GETTUTORIALSDETAILS = "GetTutorialDetails";
    public static final String OPENTUTORIALONPHONE = "OpenTutorialOnPhone";
    public static final String GETALLBENEFITS = "GetAllBenefits";
    public static final String GETBENEFITDETAILS = "GetBenefitDetails";
    public static final String OPENBENEFITONPHONE = "OpenBenefitOnPhone";
    public static final String OPENMANUALONPHONE = "OpenManualOnPhone";
    public static final String LOGINONPHONE = "LoginOnPhone";
    public static final String REDEEMCOUPONONPHONE = "RedeemCouponOnPhone";
    public static final String GETCURRENTVERSION = "GetCurrentVersion";

    /**
     * Parameter keys inside "params". The coupon open and redeem commands read couponId, while
     * RegisterCoupon reads contentid.
     */
    public static final String PARAM_CONTENT_ID = "contentid";
    public static final String PARAM_SHOW_TERMS = "showTerms";
    public static final String PARAM_COUPON_ID = "couponId";

    /**
     * Static state shared by the singleton. getInstance replaces the agent and preferences on
     * every call, so the most recent caller's service is the one GearWrapper receives.
     */
    private static MGCommandParser instance = null;
    private static MGGearService mServiceAgent = null;
    private static SharedPreferences mPreferences = null;

    public void parseData(JSONObject data) {
        // The command string is matched case-sensitively against the constants above. Anything
        // else, a missing command as "", falls to default and is reported through unknownCommand.
        String command = data.optString("command", "");
        String title = data.optString("title", null);
        // params may be null. Every command that needs an id then does nothing at all, not even an
        // unknown-command reply.
        JSONObject params = data.optJSONObject("params");

        switch (command) {
            case GETALLCONTENT:
                gearGetAllContent();
                break;

            case GETCONTENTDETAIL:
                if (params != null) {
                    // optInt falls back to 0 when the key is missing or not numeric, and it
                    // coerces numeric strings. For example, "42" gives "42", 12.9 gives "12" and
                    // "abc" gives "0". The id always reaches GearWrapper as a decimal string.
                    int contentId = params.optInt(PARAM_CONTENT_ID, 0);
                    gearGetContentDetail(String.valueOf(contentId));
                }
                break;

            case OPENCONTENTDETAILONPHONE:
                if (params != null) {
                    int contentId = params.optInt(PARAM_CONTENT_ID, 0);
                    // A missing or non-boolean showTerms falls back to false.
                    boolean showTerms = params.optBoolean(PARAM_SHOW_TERMS, false);
                    gearOpenContentOnPhone(OpenType.CONTENT_DETAIL, String.valueOf(contentId), showTerms);
                }
                break;

            case GETALLCOUPONS:
                gearGetAllCoupons();
                break;

            case REGISTERCOUPON:
                if (params != null) {
                    int contentId = params.optInt(PARAM_CONTENT_ID, 0);
                    gearRegisterCoupon(String.valueOf(contentId));
                }
                break;

            case OPENCOUPONONPHONE:
                if (params != null) {
                    int contentId = params.optInt(PARAM_COUPON_ID, 0);
                    gearOpenContentOnPhone(OpenType.COUPON, String.valueOf(contentId), false);
                }
                break;

            case REDEEMCOUPONONPHONE:
                if (params != null) {
                    int contentId = params.optInt(PARAM_COUPON_ID, 0);
                    gearRedeemCouponOnPhone(String.valueOf(contentId));
                }
                break;

            case REGISTERFORCAMPAIGN:
                if (params != null) {
                    int contentId = params.optInt(PARAM_CONTENT_ID, 0);
                    gearRegisterCampaign(String.valueOf(contentId));
                }
                break;

            case GETALLTUTORIALS:
                gearGetAllTutorials();
                break;

            case GETTUTORIALSDETAILS:
                if (params != null) {
                    int contentId = params.optInt(PARAM_CONTENT_ID, 0);
                    gearGetTutorialsDetails(String.valueOf(contentId));
                }
                break;

            case OPENTUTORIALONPHONE:
                if (params != null) {
                    int contentId = params.optInt(PARAM_CONTENT_ID, 0);
                    gearOpenContentOnPhone(OpenType.TIPS, String.valueOf(contentId), false);
                }
                break;

            case GETALLBENEFITS:
                gearGetAllBenefits();
                break;

            case GETBENEFITDETAILS:
                if (params != null) {
                    int contentId = params.optInt(PARAM_CONTENT_ID, 0);
                    gearGetBenefitDetails(String.valueOf(contentId));
                }
                break;

            case OPENBENEFITONPHONE:
                if (params != null) {
                    int contentId = params.optInt(PARAM_CONTENT_ID, 0);
                    gearOpenContentOnPhone(OpenType.BENEFIT, String.valueOf(contentId), false);
                }
                break;

            // The manual needs no id, so null is passed and the MANUAL branch below never reads
            // it.
            case OPENMANUALONPHONE:
                gearOpenContentOnPhone(OpenType.MANUAL, null, false);
                break;

            case LOGINONPHONE:
                gearLoginOnPhone();
                break;

            // A version query is answered by getMinVersionAndInitState, which covers both the
            // minimum version and the initial state.
            case GETCURRENTVERSION:
                gearGetMinVersionAndInitState();
                break;

            // Any other name, including the "" used when "command" is missing, is reported back
            // through unknownCommand.
            default:
                gearUnknownCommand(command);
                break;
        }
    }

    private void gearUnknownCommand(String command) {
        GearWrapper.getInstance(mServiceAgent).unknownCommand(command);
    }

    private void gearGetMinVersionAndInitState() {
        GearWrapper.getInstance(mServiceAgent).getMinVersionAndInitState();
    }

    /**
     * The preference-based helpers do not call GearWrapper if getInstance has not yet set
     * mPreferences. A missing device id becomes "" and a missing previews flag becomes false.
     */
    private void gearGetAllContent() {
        Log.i(TAG, "gearGetAllContent");
        if (mPreferences != null)
            GearWrapper.getInstance(mServiceAgent).getMainPageContent(
                mPreferences.getString("PREF_UDID", ""),
                mPreferences.getBoolean("PREF_PREVIEWS_ACTIVATED", false)
        );
    }

    private void gearGetContentDetail(String contentId) {
        GearWrapper.getInstance(mServiceAgent).getContentDetails(contentId);
    }

    private void gearRegisterCampaign(String contentId) {
        GearWrapper.getInstance(mServiceAgent).registerForCampaign(contentId);
    }

    private void gearGetAllCoupons() {
        // Coupons are looked up by the stored email, with "" if none has been saved.
        if (mPreferences != null)
            GearWrapper.getInstance(mServiceAgent).getAllCoupons(
                    mPreferences.getString("PREF_EMAIL", ""));
    }

    private void gearRegisterCoupon(String contentId) {
        if (mPreferences != null)
            GearWrapper.getInstance(mServiceAgent).registerCoupon(
                contentId, mPreferences.getString("PREF_EMAIL", ""));
    }

    private void gearRedeemCouponOnPhone(String contentId) {
        if (mPreferences != null)
            GearWrapper.getInstance(mServiceAgent).redeemCoupon(
                    contentId, mPreferences.getString("PREF_EMAIL", ""));
    }

    private void gearGetAllTutorials() {
        if (mPreferences != null)
            GearWrapper.getInstance(mServiceAgent).getAllTutorials(
                mPreferences.getString("PREF_UDID", ""),
                mPreferences.getBoolean("PREF_PREVIEWS_ACTIVATED", false));
    }

    private void gearGetTutorialsDetails(String contentId) {
        GearWrapper.getInstance(mServiceAgent).getTutorialDetails(contentId);
    }

    private void gearGetAllBenefits() {
        if (mPreferences != null)
            GearWrapper.getInstance(mServiceAgent).getAllBenefits(
                mPreferences.getString("PREF_UDID", ""),
                mPreferences.getBoolean("PREF_PREVIEWS_ACTIVATED", false)
        );
    }

    private void gearGetBenefitDetails(String contentId) {
        if (mPreferences != null)
            GearWrapper.getInstance(mServiceAgent).getBenefitDetails(
                contentId,
              mPreferences.getString("PREF_UDID", ""),
              mPreferences.getBoolean("PREF_PREVIEWS_ACTIVATED", false)
        );
    }

    private void gearLoginOnPhone() {
        GearWrapper.getInstance(mServiceAgent).loginOnPhone();
    }


    /**
     * Sends each OpenType to its own GearWrapper open call. Only the content detail uses
     * showTerms, and only the coupon needs the stored email.
     */
    private void gearOpenContentOnPhone(OpenType type, String contentId, boolean showTerms) {
        switch (type) {
            case MANUAL:
                GearWrapper.getInstance(mServiceAgent).openManualOnPhone();
                break;

            case CONTENT_DETAIL:
                GearWrapper.getInstance(mServiceAgent).openContentDetail(contentId, showTerms);
                break;

            case COUPON:
                // Unlike the helpers above, this branch reads mPreferences without a null guard,
                // so it depends on getInstance having run first.
                GearWrapper.getInstance(mServiceAgent).openCouponDetail(
                    contentId, mPreferences.getString("PREF_EMAIL", ""));
                break;

            case TIPS:
                GearWrapper.getInstance(mServiceAgent).openTutorialOnPhone(contentId);
                break;

            case BENEFIT:
                GearWrapper.getInstance(mServiceAgent).openBenefitOnPhone(contentId);
                break;

            default:
                break;
        }
    }

    /**
     * Returns true unless the service's application is active. mServiceAgent must be set and its
     * application must be a MeinGalaxyApplication, or the cast fails.
     */
    private boolean shouldAppBeOpened() {
        boolean shouldAppBeOpened = true;
        MeinGalaxyApplication application = (MeinGalaxyApplication) mServiceAgent.getApplication();
        if (application != null && application.isActive()) {
            Log.i("Open..", "show Content");
            shouldAppBeOpened = false;
        }
        return shouldAppBeOpened;
    }



    /**
     * Creates the single parser lazily, then on every call stores the given service and rereads
     * the private preferences file named after the package. This is also where the endpoint is
     * applied: PREF_ENDPOINT falls back to "prod" when unset, and the value is passed to Urls
     * before any command can run.
     */
    public static MGCommandParser getInstance(MGGearService serviceAgent) {
        if(instance == null) {
            instance = new MGCommandParser();
        }
        mServiceAgent = serviceAgent;
        mPreferences = MeinGalaxyApplication.getContext().getSharedPreferences(
                MeinGalaxyApplication.getContext().getPackageName(), Context.MODE_PRIVATE);
        String endpoint = mPreferences.getString("PREF_ENDPOINT", "prod");
        Urls.setEndPoint(endpoint);
        return instance;
    }

    /**
     * Selects which item gearOpenContentOnPhone opens on the phone.
     */
    public static enum OpenType {
        CONTENT_DETAIL, COUPON, TIPS, BENEFIT, MANUAL;
    }
}
