/*
 * Content item with no fields or logic of its own; the constructor forwards every argument,
 * including the caller-given content type, unchanged to Content.
 */
package de.jalbetor.MeinGalaxy.requests.model.allContent;

public class Saturday extends Content {

    public Saturday(final String id, final String title, final String bannerUrl, final String bannerUrlWatch,
                    final ContentType contentType, final String description,
                    final String label_text, final String label_color){
        super (id, title, bannerUrl, bannerUrlWatch, contentType, description, label_text,
                label_color
        );
    }

}
