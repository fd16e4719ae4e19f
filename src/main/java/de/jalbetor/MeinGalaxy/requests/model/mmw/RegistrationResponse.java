/*
 * Read-only Gson model of a registration result; the outcome details sit in a nested
 * RegistrationStatus under the statusModel key.
 */
package de.jalbetor.MeinGalaxy.requests.model.mmw;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RegistrationResponse {

    /**
     * Primitive int, so a missing consumerID parses as 0 rather than null and cannot be told apart
     * from a real 0.
     */
    @SerializedName("consumerID")
    private int consumerId;

    @SerializedName("salesOrgBrandID")
    private int salesOrgBrandId;

    @SerializedName("campaignItems")
    private List<CampaignItem> campaignItems;

    /**
     * Kept as the raw JSON string; no date parsing happens here.
     */
    @SerializedName("registrationDate")
    private String registrationDate;

    @SerializedName("ordernumber")
    private String orderNumber;

    @SerializedName("statusModel")
    private RegistrationStatus status;

    public int getConsumerId() {
        return consumerId;
    }

    public int getSalesOrgBrandId() {
        return salesOrgBrandId;
    }

    public List<CampaignItem> getCampaignItems() {
        return campaignItems;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    public RegistrationStatus getStatus() {
        return status;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

}
