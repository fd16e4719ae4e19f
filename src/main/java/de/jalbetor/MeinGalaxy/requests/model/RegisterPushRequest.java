/*
 * Request bean pairing a udid with a gcmid, an app version and two flags; getters and setters read
 * and write the fields directly with no checks.
 */
package de.jalbetor.MeinGalaxy.requests.model;

public class RegisterPushRequest {

    private String udid;
    private String gcmid;
    private String appversion;
    /**
     * The two flags are primitives, so they are false until set, while the String fields stay
     * null.
     */
    private boolean push;
    private boolean badge;

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getGcmid() {
        return gcmid;
    }

    public void setGcmid(String gcmid) {
        this.gcmid = gcmid;
    }

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public boolean getPush() {
        return push;
    }

    public void setPush(boolean push) {
        this.push = push;
    }

    /**
     * The badge flag is read through isBadgeSet, not a getBadge method, so callers must use this
     * name.
     */
    public boolean isBadgeSet() {
        return badge;
    }

    public void setBadge(boolean badge) {
        this.badge = badge;
    }
}
