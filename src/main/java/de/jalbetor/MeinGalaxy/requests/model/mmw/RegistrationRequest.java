/*
 * Mutable registration payload built through setters and mapped to JSON by the @SerializedName
 * keys. Each getter and setter reads or stores its field directly, and the list setters keep the
 * caller's list object, so later changes to that list show up in this request. Every field is a
 * reference type, so anything not set stays null; with Gson's default settings such fields are
 * left out of the serialized JSON.
 */
package de.jalbetor.MeinGalaxy.requests.model.mmw;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RegistrationRequest {

    @SerializedName("consumer")
    private Consumer consumer;

    /**
     * The JSON key is questionGroups even though the field and its accessors say questions; the
     * key, not the field name, is what appears in the JSON.
     */
    @SerializedName("questionGroups")
    private List<Question> questions;

    /**
     * Both traderId and traderSelection exist; nothing here keeps them consistent, so callers
     * decide which one to fill.
     */
    @SerializedName("traderId")
    private Integer traderId;

    @SerializedName("productSelection")
    private List<RegistrationItemSelection> productSelection;

    @SerializedName("account")
    private ConsumerAccount account;

    @SerializedName("language")
    private String language;

    /**
     * Key campaignID uses an upper-case ID, unlike the field; Gson writes the key exactly as
     * given.
     */
    @SerializedName("campaignID")
    private Integer campaignId;

    @SerializedName("shippingAddress")
    private Address shippingAddress;

    @SerializedName("purchaseSelection")
    private PurchaseSelection purchaseSelection;

    @SerializedName("traderSelection")
    private TraderSelection traderSelection;

    public Consumer getConsumer() {
        return consumer;
    }

    public void setConsumer(Consumer consumer) {
        this.consumer = consumer;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    public Integer getTraderId() {
        return traderId;
    }

    public void setTraderId(Integer traderId) {
        this.traderId = traderId;
    }

    public List<RegistrationItemSelection> getProductSelection() {
        return productSelection;
    }

    public void setProductSelection(List<RegistrationItemSelection> productSelection) {
        this.productSelection = productSelection;
    }

    public ConsumerAccount getAccount() {
        return account;
    }

    public void setAccount(ConsumerAccount account) {
        this.account = account;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Integer getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(Integer campaignId) {
        this.campaignId = campaignId;
    }

    public Address getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingAddress(Address shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public PurchaseSelection getPurchaseSelection() {
        return purchaseSelection;
    }

    public void setPurchaseSelection(PurchaseSelection purchaseSelection) {
        this.purchaseSelection = purchaseSelection;
    }

    public TraderSelection getTraderSelection() {
        return traderSelection;
    }

    public void setTraderSelection(TraderSelection traderSelection) {
        this.traderSelection = traderSelection;
    }

}
