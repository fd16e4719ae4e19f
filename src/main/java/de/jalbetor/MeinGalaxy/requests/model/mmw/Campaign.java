package de.jalbetor.MeinGalaxy.requests.model.mmw;

import com.google.gson.annotations.SerializedName;

import de.jalbetor.MeinGalaxy.fragments.contentgrid.ContentItem;

/**
 * A campaign of the MMW server in the campaign list. Only the id and the name are read; the image
 * is loaded from the campaign image URL of the id.
 */
public class Campaign implements ContentItem {

    @SerializedName("campaignID")
    private Integer campaignId;

    @SerializedName("name")
    private String name;

    public Integer getCampaignId() {
        return campaignId;
    }

    public String getName() {
        return name;
    }
}
