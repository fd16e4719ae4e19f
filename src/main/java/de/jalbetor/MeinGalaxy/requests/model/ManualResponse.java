package de.jalbetor.MeinGalaxy.requests.model;

import java.util.Date;

/**
 * Where the manual of a device model lies and when it was last changed.
 */
public class ManualResponse {

    private String url;
    private Date date;

    public String getUrl() {
        return url;
    }

    public Date getDate() {
        return date;
    }
}
