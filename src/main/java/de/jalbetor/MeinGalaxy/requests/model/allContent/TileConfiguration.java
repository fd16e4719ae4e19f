/*
 * Describes one tile through its kind, position and image string, mapped from the JSON keys
 * tileName, position and tileImage. The nested TileName enum lists the accepted kinds, and
 * toString prints all three fields for logging.
 */
package de.jalbetor.MeinGalaxy.requests.model.allContent;

import com.google.gson.annotations.SerializedName;

public class TileConfiguration {

    /**
     * The enum constants carry no SerializedName, so Gson matches the JSON string against the
     * exact lower-case constant names.
     */
    @SerializedName("tileName")
    private TileName mTileName;
    /**
     * Being a primitive int, the position is 0 when the JSON gives none.
     */
    @SerializedName("position")
    private int mPosition;
    @SerializedName("tileImage")
    private String tileImage;

    @Override
    public String toString() {
        return "TileConfiguration{" +
                "mPosition=" + mPosition +
                ", mTileName=" + mTileName +
                ", tileImage='" + tileImage + '\'' +
                '}';
    }

    // all possible tile names
    public enum TileName {

        /**
         * advent
         **/
        advent,
        /**
         * contentPriority
         **/
        contentPriority,
        /**
         * saturday
         **/
        saturday,
        /**
         * tutorial
         **/
        tutorial,
        /**
         * recommendation
         **/
        recommendation,
        /**
         * superdeal
         **/
        superdeal,
        /**
         * special content
         **/
        special
        }


    public int getPosition() {
        return mPosition;
    }

    public void setPosition(final int position) {
        this.mPosition = position;
    }

    public TileName getTileName() {
        return mTileName;
    }

    public void setTileName(final TileName mTileName) {
        this.mTileName = mTileName;
    }

    public String getTileImage() {
        return tileImage;
    }

    public void setTileImage(String tileImage) {
        this.tileImage = tileImage;
    }
}
