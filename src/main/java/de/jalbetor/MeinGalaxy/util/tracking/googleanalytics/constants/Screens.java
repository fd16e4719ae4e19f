/*
 * Defines one lowercase string per app screen, each ending in _screen, grouped by blank lines by
 * feature. Lists and their items usually come as a _list_screen and _detail_screen pair, as with
 * tipps and tricks and benefits. The class holds only public static final String fields and no
 * behaviour.
 */
package de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.constants;

public class Screens {
    public static final String MAIN_SCREEN = "main_screen";
    public static final String CAMERA_SCREEN = "camera_screen";

    public static final String WALKTHROUGH_SCREEN = "walkthrough_screen";

    public static final String DEVICE_STATUS_SCREEN = "device_status_screen";

    public static final String REGISTER_FORM_SCREEN = "register_form_screen";

    public static final String REGISTER_SUCCESS_SCREEN = "register_success_screen";

    public static final String CAMPAIGN_DETAIL_SCREEN = "campaign_detail_screen";
    public static final String NEWS_DETAIL_SCREEN = "news_detail_screen";
    public static final String OFFER_DETAIL_SCREEN = "offer_detail_screen";

    /**
     * The coupon group pairs its list with a code screen rather than a detail screen.
     */
    public static final String COUPONS_LIST_SCREEN = "coupons_list_screen";
    public static final String COUPON_CODE_SCREEN = "coupon_code_screen";

    /**
     * This group holds one list value and four detail values, unlike the one-to-one list and
     * detail pairs further down.
     */
    public static final String RECOMMENDATIONS_LIST_SCREEN = "recommendations_list_screen";
    public static final String MMW_DETAIL_SCREEN = "mmw_detail_screen";
    public static final String SATURDAY_DETAIL_SCREEN = "saturday_detail_screen";
    public static final String ADVENT_DETAIL_SCREEN = "advent_detail_screen";
    public static final String FACEBOOK_DETAIL_SCREEN = "facebook_detail_screen";

    public static final String MANUAL_SCREEN = "manual_screen";

    public static final String TIPPS_AND_TRICKS_LIST_SCREEN = "tipps_and_tricks_list_screen";
    public static final String TIPPS_AND_TRICKS_DETAIL_SCREEN = "tipps_and_tricks_detail_screen";

    public static final String BENEFITS_LIST_SCREEN = "benefits_list_screen";
    public static final String BENEFIT_DETAIL_SCREEN = "benefit_detail_screen";

    public static final String SPECIAL_SCREEN="special_screen";

    public static final String SUPPORT_SCREEN="support_screen";

    public static final String LOGIN_SCREEN = "login_screen";

    /**
     * The imprint has a second screen for licenses beside the main one.
     */
    public static final String IMPRINT_SCREEN="imprint_screen";
    public static final String IMPRINT_LICENSE_SCREEN ="imprint_license_screen";
}
