package de.jalbetor.MeinGalaxy.navigation.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Represents the model for navigation tab bar, built from JSON.
 *
 */
public class NavigationTabBarModel implements Serializable {

    /**
     * Gson fills this from the JSON key "categories", not from the field name.
     */
    @SerializedName(value = "categories")
    private List<TabModel> mainTabs;

    /**
     * Null when the JSON has no "categories" key.
     */
    public List<TabModel> getMainTabs() {
        return mainTabs;
    }
}
