/*
 * Holds the server's answer to a consumer registration: ids, order number, the registration date
 * as an unparsed string, shipping address, product and purchase selections, campaign items, trader
 * and status, with getters only.
 */
package de.jalbetor.MeinGalaxy.requests.model.mmw;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConsumerRegistrationResponse {

    /**
     * Primitive ints, so id, salesOrgBrandId and consumerId read 0 when the JSON lacks them, the
     * same as a real 0.
     */
    @SerializedName("id")
    private int id;

    @SerializedName("salesOrgBrandID")
    private int salesOrgBrandId;

    @SerializedName("ordernumber")
    private String orderNumber;

    @SerializedName("registrationDate")
    private String registrationDate;

    @SerializedName("consumerID")
    private int consumerId;

    @SerializedName("shippingAddress")
    private Address shippingAddress;

    @SerializedName("productSelection")
    private List<RegistrationItemSelection> productSelection;

    /**
     * The key purchaseSelection feeds the m-prefixed field, and statusModel below feeds
     * registrationStatus; the other keys match their field names.
     */
    @SerializedName("purchaseSelection")
    private List<PurchaseSelection> mPurchaseSelection;

    @SerializedName("campaignItems")
    private List<CampaignItem> campaignItems;

    @SerializedName("trader")
    private OrgUnit trader;

    @SerializedName("statusModel")
    private RegistrationStatus registrationStatus;


    /**
     * List getters return the stored reference, which is null when the key is absent.
     */
    public List<CampaignItem> getCampaignItems() {
        return campaignItems;
    }

    public int getConsumerId() {
        return consumerId;
    }

    public int getId() {
        return id;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public List<RegistrationItemSelection> getProductSelection() {
        return productSelection;
    }

    public List<PurchaseSelection> getPurchaseSelection() {
        return mPurchaseSelection;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    public int getSalesOrgBrandId() {
        return salesOrgBrandId;
    }

    public Address getShippingAddress() {
        return shippingAddress;
    }

    public RegistrationStatus getRegistrationStatus() {
        return registrationStatus;
    }

    public OrgUnit getTrader() {
        return trader;
    }
}
