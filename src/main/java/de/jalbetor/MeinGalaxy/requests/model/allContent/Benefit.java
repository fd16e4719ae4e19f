/*
 * Content item with an extra url string; the constructor fixes the type to BENEFIT, and getUrl
 * passes the url through validateString inherited from BaseContent.
 */
package de.jalbetor.MeinGalaxy.requests.model.allContent;

import java.io.Serializable;

public class Benefit extends Content implements Serializable {
    private String url;

    public String getUrl() {
        return validateString(url);
    }

    public Benefit(final String id, final String title, final String bannerUrl, final String bannerUrlWatch,
                   final String url, final String description, final String label_text,
                   final String label_color
    ) {

        // The type is set here rather than taken from the caller, so every Benefit built through
        // this constructor reports BENEFIT.
        super (id, title, bannerUrl, bannerUrlWatch, ContentType.BENEFIT, description, label_text,
                label_color);
        this.url = url;
    }
}
