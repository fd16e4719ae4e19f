/*
 * Read-only product record parsed by Gson from JSON: each field is bound to the key in its
 * @SerializedName and returned unchanged by its getter, so dates and image values stay as the raw
 * strings in the response.
 */
package de.jalbetor.MeinGalaxy.requests.model.mmw;

import com.google.gson.annotations.SerializedName;

public class Product {

    @SerializedName("id")
    private Integer id;

    /**
     * Boxed Boolean, like accessory and flagCheckNr, so each flag has three states; a missing key
     * gives null, and unboxing that null in a condition throws NullPointerException.
     */
    @SerializedName("kit")
    private Boolean kit;

    @SerializedName("accessory")
    private Boolean accessory;

    @SerializedName("flagchecknr")
    private Boolean flagCheckNr;

    /**
     * Integer ids stay null when absent, so compare them with equals rather than ==, which on
     * boxed values compares references outside the small cached range.
     */
    @SerializedName("classOfGoodID")
    private Integer classOfGoodID;

    @SerializedName("serialnumber")
    private String serialnumber;

    /**
     * Kept as text with no date parsing here; any format handling is left to callers.
     */
    @SerializedName("deliveryDate")
    private String deliveryDate;

    @SerializedName("name")
    private String name;

    @SerializedName("ean")
    private String ean;

    @SerializedName("brand")
    private String brand;

    @SerializedName("brandLogoImage")
    private String brandLogoImage;

    @SerializedName("serialHelpText")
    private String serialHelpText;

    @SerializedName("couponHelpText")
    private String couponHelpText;

    @SerializedName("serialHelpImage")
    private String serialHelpImage;

    @SerializedName("couponHelpImage")
    private String couponHelpImage;

    @SerializedName("image")
    private String image;

    public Integer getId() {
        return id;
    }

    public Boolean getKit() {
        return kit;
    }

    public Boolean getAccessory() {
        return accessory;
    }

    public Boolean getFlagCheckNr() {
        return flagCheckNr;
    }

    public Integer getClassOfGoodID() {
        return classOfGoodID;
    }

    public String getSerialnumber() {
        return serialnumber;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public String getName() {
        return name;
    }

    public String getEan() {
        return ean;
    }

    public String getBrand() {
        return brand;
    }

    public String getBrandLogoImage() {
        return brandLogoImage;
    }

    public String getSerialHelpText() {
        return serialHelpText;
    }

    public String getCouponHelpText() {
        return couponHelpText;
    }

    public String getSerialHelpImage() {
        return serialHelpImage;
    }

    public String getCouponHelpImage() {
        return couponHelpImage;
    }

    public String getImage() {
        return image;
    }
}
