/*
 * Holds the category strings as public static final String literals that have no state or
 * behaviour. Related categories share a stem and add a suffix.
 */
package de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.constants;

public class Categories {
    public static final String COUPON = "coupon";

    public static final String PUSH = "push";

    public static final String USER_MANUAL = "user_manual";

    public static final String TUTORIAL_MAIN = "tutorial_main";
    public static final String TUTORIAL_DETAIL = "tutorial_detail";

    public static final String CONTENT = "content";
    public static final String FLOATING_BUTTON = "floating_button";

    public static final String SPECIAL = "special";
    public static final String SAMSUNG = "samsung";
    public static final String EXTERN = "extern";

    /**
     * The bare recommendation value comes with _main and _detail variants, the same pattern as the
     * tutorial pair above.
     */
    public static final String RECOMMENDATION = "recommendation";
    public static final String RECOMMENDATION_MAIN = "recommendation_main";
    public static final String RECOMMENDATION_DETAIL = "recommendation_detail";

    public static final String BENEFIT = "benefit";

    public static final String SUPPORT="support";
    public static final String APP = "app";

    public static final String LOGIN = "login";

    public static final String IMPRINT = "imprint";
}
