/*
 * Holds four registration values in a mutable object: the constructor sets all of them, then each
 * getter and setter reads or replaces one field directly, with no checks.
 */
package de.jalbetor.MeinGalaxy.requests.model.mmw;

public class MMWRegistrationRequest {

    private int campaignId;
    private int udid;
    private String orderNumber;
    private boolean allowPush;

    /**
     * Takes udid before campaignId, the reverse of the field order; both are int, so swapped
     * arguments still compile.
     */
    public MMWRegistrationRequest(int udid, int campaignId, String orderNumber, boolean allowPush) {
        this.campaignId = campaignId;
        this.udid = udid;
        this.orderNumber = orderNumber;
        this.allowPush = allowPush;
    }

    public int getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(int campaignId) {
        this.campaignId = campaignId;
    }

    public int getUdid() {
        return udid;
    }

    public void setUdid(int udid) {
        this.udid = udid;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public boolean isAllowPush() {
        return allowPush;
    }

    public void setAllowPush(boolean allowPush) {
        this.allowPush = allowPush;
    }

}
