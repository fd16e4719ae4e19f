/*
 * Read-only Gson model for one chosen item: its IMEI, serial number, coupon and product id, each
 * bound to its JSON key.
 */
package de.jalbetor.MeinGalaxy.requests.model.mmw;

import com.google.gson.annotations.SerializedName;

public class RegistrationItemSelection {

    @SerializedName("imei")
    private String imei;

    @SerializedName("serialnumber")
    private String serialNumber;

    @SerializedName("coupon")
    private String coupon;

    @SerializedName("productId")
    private Integer productId;

    public String getImei() {
        return imei;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getCoupon() {
        return coupon;
    }

    /**
     * Integer, so an item sent without productId yields null.
     */
    public Integer getProductId() { return productId; }
}
