package de.jalbetor.MeinGalaxy.fragments.status;

import de.jalbetor.MeinGalaxy.fragments.contentgrid.ContentItem;

/**
 * DataModel containing information about a status value. Stores title, data and icon.
 */
public class StatusDataModel implements ContentItem {
    /**
     * Plain mutable holder. The title also serves as the item's identity in DeviceStatusFragment
     * click handling.
     */
    private String mTitle;
    private String mData;
    private int mIconResourceId;

    /**
     * Creates a {@link StatusDataModel} with the given parameters
     *
     * @param title          title of the status
     * @param data           (value) of the status
     * @param iconResourceId drawable resource id
     */
    public StatusDataModel(String title, String data, int iconResourceId) {
        // No checks are made. An iconResourceId of -1 or 0 means no icon.
        mTitle = title;
        mData = data;
        mIconResourceId = iconResourceId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getData() {
        return mData;
    }

    public void setData(String data) {
        this.mData = data;
    }

    public int getIconResourceId() {
        return mIconResourceId;
    }

    public void setIconResourceId(int iconResourceId) {
        this.mIconResourceId = iconResourceId;
    }

    @Override
    public String toString() {
        // The icon id is not part of the text.
        return "StatusDataModel{" +
                "mTitle='" + mTitle + '\'' +
                ", mData='" + mData + '\'' +
                '}';
    }
}
