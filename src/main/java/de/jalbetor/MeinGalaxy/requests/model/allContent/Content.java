/*
 * Base item for content entries that stores ids, title, banner URLs, type, description, target
 * devices, a begin and end time window, a push flag and a preview flag. Label text and color go to
 * fields inherited from BaseContent. Banner URL and description pass through validateString, while
 * the other getters return the raw fields. isDateValid compares the current time with the begin
 * and end strings to decide whether the item falls inside its window.
 */
package de.jalbetor.MeinGalaxy.requests.model.allContent;

import com.google.gson.annotations.SerializedName;

import de.jalbetor.MeinGalaxy.requests.model.BaseContent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Base content item that the specific content types extend.
 */
public class Content extends BaseContent {

    private static final String TAG = Content.class.getSimpleName();

    /**
     * Gson fills this field from the upper-case JSON key ID.
     */
    @SerializedName("ID")
    protected String id;
    protected String title;
    protected String bannerUrl;
    protected String bannerUrlWatch;
    protected ContentType type;
    protected String description;

    protected List<String> devices;
    /**
     * The begin and end strings are parsed only in isDateValid, with the pattern
     * yyyy-MM-dd'T'HH:mm:ss'Z'.
     */
    protected String begin;
    protected String end;
    /**
     * Mapped from the JSON key pushenabled; being a boxed Boolean it is null when never set.
     */
    @SerializedName("pushenabled")
    protected Boolean pushEnabled;

    protected String vendor;
    protected String provider;
    protected boolean preview;

    /**
     * Only the listed fields are set here; devices, begin, end, pushEnabled, vendor, provider and
     * preview keep their defaults until setters or Gson fill them.
     */
    public Content(final String id, final String title, final String bannerUrl,
                   final String bannerUrlWatch, final ContentType contentType,
                   final String description, final String label_text,
                   final String label_color) {

        this.id = id;
        this.title = title;
        this.bannerUrl = bannerUrl;
        this.bannerUrlWatch = bannerUrlWatch;
        this.type = contentType;
        this.description = description;

        this.labelText = label_text;
        this.labelColor = label_color;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBannerUrl() {
        return validateString(bannerUrl);
    }

    public ContentType getType() {
        return type;
    }

    public String getDescription() {
        return validateString(description);
    }

    public String getBannerUrlWatch() {
        return bannerUrlWatch;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public List<String> getDevices() {
        return devices;
    }

    public void setDevices(List<String> devices) {
        this.devices = devices;
    }

    public boolean isPreview() {
        return preview;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public String getBegin() {
        return begin;
    }

    public void setBegin(String begin) {
        this.begin = begin;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public Boolean getPushEnabled() {
        return pushEnabled;
    }

    // checks if the current Data is in the Timeframe from begin to end
    // if no date data is availible it returns true
    // a date that cannot be parsed is ignored
    public boolean isDateValid() {
        // The pattern reads the trailing Z as a literal character, so the UTC zone set next
        // decides how the time is interpreted; without it the string would be read in the device's
        // zone.
        final DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        final Calendar calNow = new GregorianCalendar();
        calNow.setTime(new Date());

        // A null or empty begin puts no lower bound on the window; otherwise a current time
        // strictly before begin makes the item invalid.
        if (getBegin() != null && !getBegin().isEmpty()) {
            try {
                final Calendar calBegin = new GregorianCalendar();
                calBegin.setTime(formatter.parse(getBegin()));
                if (calNow.before(calBegin)) {
                    return false;
                }
            } catch (final ParseException e) {
                e.printStackTrace();
            }
        }

        // The end check uses a strict after, so a current time equal to end still counts as valid.
        if (getEnd() != null && !getEnd().isEmpty()) {
            try {
                final Calendar calend = new GregorianCalendar();
                calend.setTime(formatter.parse(getEnd()));
                if (calNow.after(calend)) {
                    return false;
                }
            } catch (final ParseException e) {
                e.printStackTrace();
            }
        }

        // Reached when neither bound excludes the current time, including when both strings are
        // null or empty.
        return true;
    }
}
