package de.jalbetor.MeinGalaxy.requests.model;

import de.jalbetor.MeinGalaxy.fragments.contentgrid.ContentItem;

import java.io.Serializable;

/**
 * Common part of contents, content details and tutorial details: the label shown on the tile or
 * detail. Serializable, so that a content (a Benefit, say) can be put into a Bundle; any field
 * added here or in a subclass must be serializable as well.
 */
public class BaseContent implements ContentItem, Serializable {

    protected String labelText;
    protected String labelColor;

    public String getLabelText() {
        return labelText;
    }

    /**
     * The colour as the server sends it, e.g. "#1428A0", read with Color.parseColor.
     */
    public String getLabelColor() {
        return labelColor;
    }

    /**
     * The image of the item; "" here, overridden by the types that have one.
     */
    public String getImgUrl() {
        return validateString(null);
    }

    /**
     * @return the value, or "" for null. Never null.
     */
    protected String validateString(String value) {
        return value != null ? value : "";
    }
}
