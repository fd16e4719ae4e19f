/*
 * Holds the detail record of one content entry as read from JSON, with most text getters passing
 * their field through validateString, and derives countdown values from the end date. The three
 * remaining-time getters each format endDate to text with AppHelper.getDateString, parse it back
 * with Joda's DateTime.parse and measure against the current UTC instant. They therefore depend on
 * that helper producing text DateTime.parse accepts. Each one reads the clock on its own, and any
 * exception along the way is logged and reported as -1.
 */
package de.jalbetor.MeinGalaxy.requests.model.contentDetail;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import de.jalbetor.MeinGalaxy.requests.model.BaseContent;
import de.jalbetor.MeinGalaxy.requests.model.MGResponse;
import de.jalbetor.MeinGalaxy.requests.model.allContent.ContentType;
import de.jalbetor.MeinGalaxy.util.AppHelper;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;

public class ContentDetail extends BaseContent implements MGResponse {

    /**
     * Log tag for the error messages of the remaining-time methods.
     */
    private static final String TAG = ContentDetail.class.getSimpleName();

    private String url;
    private ContentType type;
    private Date publicationDate;
    private String title;
    private String content;
    private String contractUrl;
    private Date endDate;
    private String youtubeLink;
    private String bannerUrl;
    private String bannerUrlWatch;
    private Integer contentid;
    private String mediatype;
    private String buttonText;
    private String buttonUrl;
    private String voucherTitle;
    private String voucherButtonName;
    private String voucherType;
    private String voucherStrategy;
    private String formButtonName;
    private String formTitle;
    private Boolean hasForms;
    private Boolean formPushMandatory;
    /**
     * The annotation ties the m-prefixed field to the JSON key qrCodesRequired; the next one does
     * the same for qrCodesAllowed.
     */
    @SerializedName("qrCodesRequired")
    private Integer mQrCodesRequired;
    @SerializedName("qrCodesAllowed")
    private List<String> mQrCodesAllowed;
    private String formPushHint;
    /**
     * Primitive, so it reads false when nothing sets it.
     */
    private boolean youtube;



    public String getUrl() {
        return url;
    }

    public boolean isYoutube() {
        return youtube;
    }

    public Integer getContentid() {
        return contentid;
    }

    public String getBannerUrl() {
        return validateString(bannerUrl);
    }

    public String getYoutubeLink() {
        return validateString(youtubeLink);
    }

    public String getTitle() {
        return validateString(title);
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getContent() {
        return validateString(content);
    }

    /**
     * Boolean wrapper that is null when unset, so unboxing it in a condition throws
     * NullPointerException; getFormPushMandatory behaves the same way.
     */
    public Boolean getHasForms() {
        return hasForms;
    }

    public String getContractUrl() {
        return validateString(contractUrl);
    }

    public ContentType getType() {
        return type;
    }

    public String getMediatype() {
        return validateString(mediatype);
    }

    public String getFormTitle() {
        return validateString(formTitle);
    }

    public String getFormButtonName() {
        return validateString(formButtonName);
    }

    public String getVoucherType() {
        return validateString(voucherType);
    }

    public String getVoucherTitle() {
        return validateString(voucherTitle);
    }
    public String getVoucherButtonName() {
        return validateString(voucherButtonName);
    }

    public String getVoucherStrategy() {
        return validateString(voucherStrategy);
    }

    public Date getPublicationDate() {
        return publicationDate;
    }

    /**
     * Button text and URL, like url and bannerUrlWatch, are returned as stored without
     * validateString, so they can be null.
     */
    public String getButtonText() {
        return buttonText;
    }

    public String getButtonUrl() {
        return buttonUrl;
    }

    /**
     * Counts whole days, truncated: an end 2 days 23 hours ahead gives 2, and an end already past
     * gives a negative count.
     */
    public int getDaysRemaining() {
        return daysBetweenEndAndNow();
    }

    public String getBannerUrlWatch() {
        return bannerUrlWatch;
    }

    private int daysBetweenEndAndNow() {
        int days;
        try {
            DateTime now = DateTime.now(DateTimeZone.UTC);
            // Text that DateTime.parse cannot read lands in the catch below, which makes the
            // result -1.
            DateTime endDate = DateTime.parse(getEndDateAsString());

            Days daysBetween = Days.daysBetween(now, endDate);
            days = daysBetween.getDays();
        } catch (Exception e) {
            Log.e(TAG, "daysBetweenEndAndNow() " + e.getMessage());
            days = -1;
        }
        return days;
    }

    /**
     * Counts total whole hours, not reduced by the days: an end 2 days 3 hours ahead gives 51, and
     * an end already past gives a negative count.
     */
    public int getHoursRemaining() {
        return hoursBetweenEndAndNow();
    }

    private int hoursBetweenEndAndNow() {
        int hours;

        try {
            DateTime now = DateTime.now(DateTimeZone.UTC);
            DateTime endDate = DateTime.parse(getEndDateAsString());

            Hours hoursBetween = Hours.hoursBetween(now, endDate);
            hours = hoursBetween.getHours();

        } catch (Exception e) {
            Log.e(TAG, "hoursBetweenEndAndNow() " + e.getMessage());
            hours = -1;
        }
        return hours;
    }

    /**
     * Gives minutes past the last full hour, from -59 to 59, or -1 on failure.
     */
    public int getMinutesRemaining() {
        return minutesBetweenEndAndNow();
    }

    /**
     * the minutes do not include the hours, so that after 2h 15min - the minutes part are 15 not 135.
     */
    private int minutesBetweenEndAndNow() {
        int minutes;
        try {
            DateTime now = DateTime.now(DateTimeZone.UTC);
            DateTime endDate = DateTime.parse(getEndDateAsString());

            Minutes minutesBetween = Minutes.minutesBetween(now, endDate);
            // Negative when the end has passed; the truncating division below keeps the sign, so
            // -135 becomes -135 - (-120) = -15.
            minutes = minutesBetween.getMinutes();
            // Removes the full hours from the total minutes. For example, 135 minutes with 2 full
            // hours gives 135 - 120 = 15. The hours come from the same minutes, so an hour passing
            // meanwhile cannot leave 60 or more.
            minutes -= minutes / 60 * 60;

        } catch (Exception e) {
            Log.e(TAG, "hoursBetweenEndAndNow() " + e.getMessage());
            minutes = -1;
        }
        return minutes;
    }


    /**
     * Formats with AppHelper's German date format, while the end date below uses getDateString
     * instead.
     */
    public String getPublicationDateAsString() {
        return AppHelper.getGermanDateFormatString(getPublicationDate());
    }
    /**
     * This text is also what the three remaining-time methods hand to DateTime.parse.
     */
    public String getEndDateAsString() {
        return AppHelper.getDateString(getEndDate());
    }

    public String getFormPushHint() {
        return formPushHint;
    }

    public void setFormPushHint(String formPushHint) {
        this.formPushHint = formPushHint;
    }


    public Integer getQrCodesRequired() {
        return mQrCodesRequired;
    }

    /**
     * Takes an int that is boxed into the Integer field, so this setter never stores null, though
     * the getter returns null when nothing set it.
     */
    public void setQrCodesRequired(int qrCodesRequired) {
        mQrCodesRequired = qrCodesRequired;
    }

    /**
     * Returns the stored list reference, so changes made by the caller reach this object.
     */
    public List<String> getQrCodesAllowed() {
        return mQrCodesAllowed;
    }

    public void setQrCodesAllowed(List<String> qrCodesAllowed) {
        mQrCodesAllowed = qrCodesAllowed;
    }

    public Boolean getFormPushMandatory() {
        return formPushMandatory;
    }

    public void setFormPushMandatory(Boolean formPushMandatory) {
        this.formPushMandatory = formPushMandatory;
    }
}
