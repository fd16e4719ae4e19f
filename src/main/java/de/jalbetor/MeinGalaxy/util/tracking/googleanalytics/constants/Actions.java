/*
 * Keeps a flat set of action strings, grouped by blank lines into families such as view, register
 * form, push and plain verbs. Every field is a public static final String literal, so Java inlines
 * its value into each class that reads it, and a changed value only reaches classes recompiled
 * against it.
 */
package de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.constants;

public class Actions {
    public static final String START = "start";
    public static final String SKIP = "skip";

    /**
     * VIEW is the base of the family below, whose values each add a suffix after view_.
     */
    public static final String VIEW = "view";
    public static final String VIEW_VIDEO = "view_video";
    public static final String VIEW_MAINPAGE = "view_mainpage";
    public static final String VIEW_MENU = "view_menu";
    public static final String VIEW_OPEN_ON_PHONE = "view_open_on_phone";
    public static final String VIEW_DETAIL = "view_detail";
    /**
     * Register form values follow the form from open through cancel or success, with success split
     * into coupon and raffle variants.
     */
    public static final String REGISTERFORM_OPEN = "registerform_open";
    public static final String REGISTERFORM_CANCEL = "registerform_cancel";
    public static final String REGISTERFORM_SUCCESS = "registerform_success";
    public static final String REGISTERFORM_SUCCESS_COUPON = "register_success_coupon";
    public static final String REGISTERFORM_SUCCESS_RAFFLE = "register_success_raffle";
    public static final String REGISTER_FORM_OPEN_ON_PHONE = "registerform_open_on_phone";
    public static final String STORE_OPEN = "store_samsung_member_open";


    /**
     * Push values separate receiving a push from opening it, and split opening by the kind of
     * push.
     */
    public static final String PUSH_RECEIVED = "push_received";
    public static final String PUSH_OPENED = "push_opened";
    public static final String PUSH_NORMAL_OPENED = "push_normal_opened";
    public static final String PUSH_CAMPAIGN_WINNER_OPENED = "push_campaign_winner_opened";
    public static final String PUSH_OFFER_WINNER_OPENED = "push_offer_winner_opened";

    /**
     * The first two values are camelCase rather than snake_case, so any exact string comparison
     * must match them as written.
     */
    public static final String LIVE_CHAT_CLICK ="liveChat";
    public static final String SERVICE_STATION_CLICK ="serviceStation";
    public static final String SAMSUNG_ACCOUNT ="samsung_account";

    public static final String PRESSED = "pressed";
    public static final String CALL = "call";
    public static final String CASHIN = "cashin";
    public static final String MAIL = "mail";
    public static final String SHARE = "share";
    public static final String REGISTER = "register";
    public static final String LINK = "link";
    public static final String DOWNLOAD = "download";

    //link list screen
    public static final String LINK_LIST_SCREEN = "link_list_screen";

    //link detail screen
    public static final String LINK_DETAIL_SCREEN = "link_detail_screen";

    //push actions
    public static final String PUSH_DEACTIVATED_BY_MISSING_GOOGLE_PLAY_SERVICES = "push_deactivated_because_google_play_service_not_installed";
    /**
     * Each value's suffix names where the push setting was changed, and all share the
     * push_changed_by_ prefix.
     */
    public static final String PUSH_CHANGED_BY_SETTINGS = "push_changed_by_settings";
    public static final String PUSH_CHANGED_BY_POPUP = "push_changed_by_popup";
    public static final String PUSH_CHANGED_BY_REGISTRATION_FORM= "push_changed_by_registration_form";
    public static final String PUSH_CHANGED_BY_REGISTRATION_FORM_CONFIRMATION= "push_changed_by_registration_form_confirmation";
    public static final String PUSH_CHANGED_BY_APP_TUTORIAL = "push_changed_by_app_tutorial";

    public static final String OPEN_ON_PHONE = "open_on_phone";

    public static final String DEVICE_LOCKED = "device_locked";
}
