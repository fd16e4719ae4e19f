package de.jalbetor.MeinGalaxy.requests.model.mmw;

import com.google.gson.annotations.SerializedName;

/**
 * An invoice file picked on the device: its title, MIME type and local path.
 */
public class File {

    @SerializedName("name")
    private String name;

    @SerializedName("format")
    private String format;

    @SerializedName("localFilePath")
    private String localFilePath;

    public void setName(String name) {
        this.name = name;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }
}
