/*
 * Content item with an extra subtitle; ContentResponse groups all of these into a single pager
 * entry. The constructor passes every other argument, including the caller-given type and labels,
 * to Content.
 */
package de.jalbetor.MeinGalaxy.requests.model.allContent;

public class PriorityContent extends Content {
    private String subtitle;

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public PriorityContent(final String id, final String title, final String bannerUrl,
                           final String bannerUrlWatch, final ContentType contentType,
                           final String description, final String subtitle,
                           final String labels_text, final String labels_color) {
        // The subtitle argument sits between description and the labels in the parameter list but
        // is kept here rather than passed to Content.
        super(id, title, bannerUrl, bannerUrlWatch, contentType, description, labels_text,
                labels_color);
        this.subtitle = subtitle;
    }
}
