/*
 * Holds one tutorial's detail as plain fields with read-only getters. Unlike ContentDetail, no
 * value passes through validateString, so the field getters can return null. getDateAsString
 * formats the datetime field with AppHelper's German date format.
 */
package de.jalbetor.MeinGalaxy.requests.model.contentDetail;

import de.jalbetor.MeinGalaxy.requests.model.BaseContent;
import de.jalbetor.MeinGalaxy.requests.model.MGResponse;
import de.jalbetor.MeinGalaxy.util.AppHelper;

import java.util.Date;

public class TutorialDetail extends BaseContent implements MGResponse {

    private String title;
    /**
     * Typed Object, so Gson keeps whatever JSON value arrives, such as a Boolean, String or map.
     */
    private Object youtube;
    private String subtitle;
    private String description;
    private String url;
    private String imgUrl;
    private Date datetime;


    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public Object getYoutube() {
        return youtube;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public Date getDate() {
        return datetime;
    }

    public String getDateAsString() {
        return AppHelper.getGermanDateFormatString(getDate());
    }

}
