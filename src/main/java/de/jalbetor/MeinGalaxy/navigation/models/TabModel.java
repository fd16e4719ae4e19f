package de.jalbetor.MeinGalaxy.navigation.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * This might represent only one tab in a list of root tabs or be used as an expandable menu for
 * a root tab.
 *
 */
public class TabModel implements Serializable {

    @SerializedName(value = "name")
    public String name;

    /**
     * Simple URL string representing the fragment transition to a particular content.
     */
    @SerializedName(value = "action")
    public String actionUrl;

    /**
     * Nested "items" use this same type, so menus may nest to any depth; null when the key is
     * absent.
     */
    @SerializedName(value = "items")
    public List<TabModel> subTabs;

    public String getName() {
        return name;
    }

    public String getActionUrl() {
        return actionUrl;
    }


    public List<TabModel> getSubTabs() {
        return subTabs;
    }
}
