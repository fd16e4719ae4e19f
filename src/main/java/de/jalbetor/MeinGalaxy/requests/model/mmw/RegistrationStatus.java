/*
 * Error summary of a registration, filled by Gson as the statusModel of RegistrationResponse. It
 * has no @SerializedName, so under Gson's default naming each JSON key must equal the field name
 * exactly.
 */
package de.jalbetor.MeinGalaxy.requests.model.mmw;

import java.util.List;

public class RegistrationStatus {

    /**
     * A list whose key is absent stays null, not empty, so check for null before iterating.
     */
    private List<String> consumerErrorMessages;
    private List<String> bankAccountErrorMessages;
    private List<String> purchaseErrorMessages;
    private List<String> campaignErrorMessages;
    private List<String> productErrorMessages;
    private List<String> questionsErrorMessages;

    /**
     * Primitive flags default to false when their key is absent, so a missing flag reads the same
     * as a reported false.
     */
    private boolean registrationBlocked;
    private boolean hasSerialNumberErrors;
    private boolean hasImeiErrors;
    private boolean hasCouponNumberErrors;

    public List<String> getConsumerErrorMessages() {
        return consumerErrorMessages;
    }

    public List<String> getBankAccountErrorMessages() {
        return bankAccountErrorMessages;
    }

    public List<String> getPurchaseErrorMessages() {
        return purchaseErrorMessages;
    }

    public List<String> getCampaignErrorMessages() {
        return campaignErrorMessages;
    }

    public List<String> getProductErrorMessages() {
        return productErrorMessages;
    }

    public List<String> getQuestionsErrorMessages() {
        return questionsErrorMessages;
    }

    public boolean isRegistrationBlocked() {
        return registrationBlocked;
    }

    public boolean isHasSerialNumberErrors() {
        return hasSerialNumberErrors;
    }

    public boolean isHasImeiErrors() {
        return hasImeiErrors;
    }

    public boolean isHasCouponNumberErrors() {
        return hasCouponNumberErrors;
    }
}
