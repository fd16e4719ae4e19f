/*
 * Shared keys, enums and integer indices used to name navigation targets and fragments.
 * computeFragmentTag builds a fragment tag from a category name and an optional id, so two callers
 * passing the same arguments get the same tag.
 */
package de.jalbetor.MeinGalaxy.navigation;

public class Constants {
    // CONSTANTS USED FOR NAVIGATION OF APP AND FRAGMENTS
    public static final String SCHEME_LOCAL = "local";

    public static final String CATEGORY_CONTENT = "content";
    public static final String CATEGORY_TUTORIAL = "tutorial";
    public static final String CATEGORY_BENEFIT = "benefit";
    public static final String CATEGORY_COUPON = "coupon";
    public static final String CATEGORY_MANUAL = "manual";

    public static enum NavigationItemType {
        MANUAL,
        TIPS,
        SUPPORT,
        IMPRINT,
        LOGOUT,
        ACTIVATE_PUSHES,
        ACTIVATE_PREVIEWS,
        CONNECTED_TO_GEAR,
        UAT_INFO,
        SERVICE_TAB,
        SETTINGS_TAB,
        INFORMATION_TAB
    }

    public static enum FragmentCategoryType {
        CONTENT,
        TIPS,
        RECOMMENDATIONS,
        BENEFIT,
        COUPONS,
        TERMSANDCONDITIONS,
        FORM,
        FORMTAKEPHOTO,
        SHOWCOUPONCODE,
        IMPRINT,
        IMPRINTLICENCE,
        WALKTHROUGH,
        MANUAL,
        SUPPORT,
        PRIVACY,
        FAQ,
        SUBTABS,
        YOUTUBE
    }

    /**
     * Example: ("BENEFIT", null) gives "BENEFIT" and ("CONTENT", "42") gives "CONTENT - 42". Only
     * a null id drops the separator; an empty id still keeps it, giving "CONTENT - ".
     * CustomToolbar passes FragmentCategoryType names such as BENEFIT.name() as the category.
     */
    public static String computeFragmentTag(String category, String id) {
        // this function is used to compute the fragment tag for this fragment based on its category (main fragment category) and id
        return (id != null ? category + " - " + id : category);
    }

    public static final String EXTRA_CONTENT = "extra.content";

    public static final String PUSH_CAMPAIGN_WINNER = "push_campaign_winner";
    public static final String PUSH_OFFER_WINNER = "push_offer";
    public static final String PUSH_NORMAL = "push_normal";


    /**
     * VALUE_NOT_FOUND is -1, which lies outside the 0 to 7 range taken by the menu indices that
     * follow, so it cannot be confused with any of them.
     */
    public static final int VALUE_NOT_FOUND = -1;
    public static final int MENU_MANUAL_ITEM = 0;
    public static final int MENU_TIPS_ITEM = 1;
    public static final int MENU_SUPPORT_ITEM = 2;
    public static final int MENU_IMPRINT_ITEM = 3;
    public static final int MENU_LOGOUT_ITEM = 4;
    public static final int MENU_ACTIVATE_PUSHES_ITEM = 5;
    public static final int MENU_ACTIVATE_PREVIEWS_ITEM = 6;
    public static final int MENU_CONNECTED_TO_GEAR_ITEM = 7;

    public static final String FLOATING_BUTTON_INTERNAL_URL_START = "meinGalaxy://";

}
