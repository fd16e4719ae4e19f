/*
 * Describes one coupon used as a content-grid item and kept Serializable; each field is a String,
 * Date, Boolean or Integer. The constructor fills every field except description, date and
 * iconurlWatch, which stay null when an instance is built that way. remainingTime, expiredays and
 * seen stay writable afterwards through their setters.
 */
package de.jalbetor.MeinGalaxy.requests.model.coupon;

import de.jalbetor.MeinGalaxy.fragments.contentgrid.ContentItem;

import java.io.Serializable;
import java.util.Date;

public class Coupon implements ContentItem, Serializable {

    private String code;
    private String type;
    private String reference;
    private String title;
    private String description;
    private String iconurl;
    private String iconurlWatch;
    private Date   date;
    private Boolean seen;
    private Integer couponId;
    private Integer expiredays;
    private String contractUrl;
    /**
     * Package-private and starts non-null, so getRemainingTime returns an empty string rather than
     * null until setRemainingTime is called.
     */
    String remainingTime = "";

    /**
     * Primitive arguments are boxed, so seen, couponId and expiredays are non-null right after
     * construction; daysRemain lands in expiredays and termsAndConditionsUrl in contractUrl.
     */
    public Coupon(int daysRemain, String title, String reference, String picURL, String type, String code, boolean seen, int couponId, String termsAndConditionsUrl) {
        this.expiredays = daysRemain;
        this.title = title;
        this.reference = reference;
        this.iconurl = picURL;
        this.type = type;
        this.code = code;
        this.seen = seen;
        this.couponId = couponId;
        this.contractUrl = termsAndConditionsUrl;
    }


    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getReference() {
        return reference;
    }

    public String getIconUrl() {
        return iconurl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Date getDate() {
        return date;
    }

    public Boolean wasSeen() {
        return seen;
    }

    public Integer getCouponId() {
        return couponId;
    }

    public Integer getExpireDays() {
        return expiredays;
    }

    public String getContractUrl() {
        return contractUrl;
    }

    public String getIconurlWatch() {
        return iconurlWatch;
    }

    public String getRemainingTime() {
        return this.remainingTime;
    }

    public void setRemainingTime(String remainingTime) {
        this.remainingTime = remainingTime;
    }

    public void setExpiredays(int daysRemain) {
        this.expiredays = daysRemain;
    }

	/**
	 * Boxes the flag through Boolean.valueOf, so wasSeen returns a non-null value afterwards.
	 */
	public void setWasSeen(boolean newValue) {
		seen = Boolean.valueOf(newValue);
	}

}
