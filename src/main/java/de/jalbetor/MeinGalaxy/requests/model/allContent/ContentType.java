/*
 * Lists the content kinds, and SerializedName maps each constant to its JSON string, for example
 * AppOffer to APP_OFFER and recomendation to RECOMMENDATION. asScreenString turns a kind into a
 * screen name.
 */
package de.jalbetor.MeinGalaxy.requests.model.allContent;

import com.google.gson.annotations.SerializedName;

public enum ContentType {

    @SerializedName("campaign")
    CAMPAIGN,
    @SerializedName("offer")
    OFFER,
    @SerializedName("news")
    NEWS,
    @SerializedName("tips")
    TIPS,
    @SerializedName("saturday")
    SATURDAY,
    @SerializedName("AppOffer")
    APP_OFFER,
    @SerializedName("advent")
    ADVENT,
    @SerializedName("benefit")
    BENEFIT,
    @SerializedName("recomendation")
    RECOMMENDATION,
    @SerializedName("facebook")
    FACEBOOK,
    @SerializedName("mmw")
    MMW,
    @SerializedName("special")
    SPECIAL;

    /**
     * NEWS, CAMPAIGN, OFFER, SATURDAY, ADVENT, FACEBOOK, MMW and SPECIAL each get a screen name;
     * TIPS, APP_OFFER, BENEFIT and RECOMMENDATION reach the default branch and get null, so
     * callers must handle a null result.
     */
    public String asScreenString() {
        final String screen;
        switch (this) {
            case NEWS:
                screen = "news_detail_screen";
                break;
            case CAMPAIGN:
                screen = "campaign_detail_screen";
                break;
            case OFFER:
                screen = "offer_detail_screen";
                break;
            case SATURDAY:
                screen = "saturday_detail_screen";
                break;
            case ADVENT:
                screen = "advent_detail_screen";
                break;
            case FACEBOOK:
                screen = "facebook_detail_screen";
                break;
            case MMW:
                screen = "mmw_detail_screen";
                break;
            case SPECIAL:
                screen = "special_screen";
                break;
            default:
                screen = null;
                break;
        }
        return screen;
    }
}
