/*
 * Deserialized content feed with advent, saturday and special items, lists of priority contents,
 * contents, benefits and tile configurations, and a floating button URL. The getters for priority
 * contents, contents and benefits return an empty list instead of null. That lets
 * getAllContentItems iterate them without checks while it builds the ordered list of items.
 */
package de.jalbetor.MeinGalaxy.requests.model.allContent;

import com.google.gson.annotations.SerializedName;

import de.jalbetor.MeinGalaxy.fragments.contentgrid.ContentItem;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.pageritem.PagerItemModel;
import de.jalbetor.MeinGalaxy.requests.model.MGResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContentResponse implements MGResponse {

    private Advent advent;
    private Saturday saturday;

    /**
     * Gson fills this field from the JSON key special.
     */
    @SerializedName("special")
    private Content specialContent;

    /**
     * The lists start empty, but Gson or the setters can replace them with null, which is why
     * their getters guard against null.
     */
    private List<PriorityContent> priorityContents = new ArrayList<>();

    private List<Content> contents = new ArrayList<>();

    private List<Benefit> benefits = new ArrayList<>();

    private List<TileConfiguration> tileConfigurations = new ArrayList<>();

    private String floatingButtonUrl;

    public List<TileConfiguration> getTileConfigurations() {
        return tileConfigurations;
    }

    public void setTileConfigurations(List<TileConfiguration> tileConfigurations) {
        this.tileConfigurations = tileConfigurations;
    }

    public Saturday getSaturday() {
        return saturday;
    }

    public Advent getAdvent() {
        return advent;
    }

    public List<PriorityContent> getPriorityContents() {
        return priorityContents == null ? Collections.<PriorityContent>emptyList() : priorityContents;
    }

    public List<Content> getContents() {
        return contents == null ? Collections.<Content>emptyList() : contents;
    }

    public String getFloatingButtonUrl() {
        return floatingButtonUrl;
    }

    public List<Benefit> getBenefits() {
        return benefits == null ? Collections.<Benefit>emptyList() : benefits;
    }

    public void setPriorityContents(List<PriorityContent> priorityContents) {
        this.priorityContents = priorityContents;
    }

    public void setContents(List<Content> contents) {
        this.contents = contents;
    }

    public void setBenefits(List<Benefit> benefits) {
        this.benefits = benefits;
    }

    /**
     * @return a list of all ContentItems available in the content response (advent, saturday,
     * priority content and content).
     */
    public List<ContentItem> getAllContentItems() {
        // Order is advent, then one pager model grouping every priority content, then saturday,
        // then each regular content; special content, benefits and tile configurations are left
        // out. For example, an advent, two priority items and three contents give five entries:
        // the advent, one pager and the three contents.
        List<ContentItem> allItems = new ArrayList<>();

        if (getAdvent() != null) {
            allItems.add(getAdvent());
        }

        PagerItemModel itemModel = new PagerItemModel();
        for (PriorityContent item : getPriorityContents()) {
            itemModel.add(item);
        }
        // The pager is added only when it holds at least one item, so no empty pager entry
        // appears.
        if (itemModel.size() > 0) {
            allItems.add(itemModel);
        }

        if (getSaturday() != null) {
            allItems.add(getSaturday());
        }

        for (Content item : getContents()) {
            allItems.add(item);
        }

        return allItems;
    }

    public Content getSpecialContent() {
        return specialContent;
    }

    public void setSpecialContent(Content specialContent) {
        this.specialContent = specialContent;
    }

}
