/*
 * Content item with an extra url string; the constructor fixes the type to RECOMMENDATION, and
 * getUrl passes the url through validateString, as Benefit does.
 */
package de.jalbetor.MeinGalaxy.requests.model.allContent;

public class Recommendation extends Content {
  private String url;

  public Recommendation(final String id, final String title, final String bannerUrl, final String bannerUrlWatch,
                        final String url, final String description, final String label_text,
                        final String label_color) {
    super(id, title, bannerUrl, bannerUrlWatch, ContentType.RECOMMENDATION, description, label_text,
            label_color);
    this.url = url;
  }

  public String getUrl() {
    return validateString(url);
  }

}
