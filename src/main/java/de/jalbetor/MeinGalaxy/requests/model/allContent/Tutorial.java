/*
 * Models a tutorial as a Content item created with type ContentType.TIPS; getImgUrl reads this
 * subclass's own imgUrl copy through validateString.
 */
package de.jalbetor.MeinGalaxy.requests.model.allContent;

public class Tutorial extends Content {

    private String imgUrl;
    private String imgUrlWatch;

    @Override
    public String getImgUrl() {
        return validateString(imgUrl);
    }

    /**
     * Super gets an empty string between the type and labelText.
     */
    public Tutorial(String id, String title, String imgUrl, String imgUrlWatch, String labelText, String labelColor) {
        super(id, title, imgUrl, imgUrlWatch, ContentType.TIPS, "", labelText, labelColor);
        this.imgUrl = imgUrl;
        this.imgUrlWatch = imgUrlWatch;
    }


}
