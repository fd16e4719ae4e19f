/*
 * Holds one campaign entry of a registration as read from JSON: product reference, several flags,
 * a numeric campaign status with its label, untyped lists of documents and errors, and a
 * validation status object. Only getters are exposed, so callers can read these values but not
 * change them.
 */
package de.jalbetor.MeinGalaxy.requests.model.mmw;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CampaignItem {

    /**
     * Named values 1 to 15 for the integer campaignStatus; nothing here checks that a parsed
     * status falls within that range.
     */
    public static final int CAMPAIGN_STATUS_INVALID_DATA = 1;
    public static final int CAMPAIGN_STATUS_READY_TO_PROCESS = 2;
    public static final int CAMPAIGN_STATUS_TRANSACTION_PROCESSING = 3;
    public static final int CAMPAIGN_STATUS_TRANSACTION_FINISHED = 4;
    public static final int CAMPAIGN_STATUS_TRANSACTION_ERROR = 5;
    public static final int CAMPAIGN_STATUS_CANCELLED = 6;
    public static final int CAMPAIGN_STATUS_FORCE_TO_PROCESS = 7;
    public static final int CAMPAIGN_STATUS_VALIDATING = 8;
    public static final int CAMPAIGN_STATUS_VALIDATION_FAILED = 9;
    public static final int CAMPAIGN_STATUS_INCOMPLETE_DATA = 10;
    public static final int CAMPAIGN_STATUS_FORCED_TO_PROCESS_BY_MANUFCT = 11;
    public static final int CAMPAIGN_STATUS_FORCED_BY_LOADER = 12;
    public static final int CAMPAIGN_STATUS_VERIFYING = 13;
    public static final int CAMPAIGN_STATUS_REJECTED = 14;
    public static final int CAMPAIGN_STATUS_VERIFIED_INCOMPLETE = 15;

    @SerializedName("productID")
    private Integer productId;

    @SerializedName("productPosition")
    private Integer productPosition;

    /**
     * Primitive flags, so each reads false when the JSON omits it.
     */
    @SerializedName("termsAccepted")
    private boolean termsAccepted;

    @SerializedName("hasAccount")
    private boolean hasAccount;

    @SerializedName("visible")
    private boolean visible;

    @SerializedName("thirdParty")
    private boolean thirdParty;

    /**
     * Boxed Integer, so comparing getCampaignStatus() with == against an int constant unboxes it
     * and throws NullPointerException when the key was absent.
     */
    @SerializedName("campaignStatus")
    private Integer campaignStatus;

    @SerializedName("campaignStatusLabel")
    private String campaignStatusLabel;

    /**
     * Elements are typed Object, so Gson fills them with its generic forms, for instance maps for
     * JSON objects; validationErrors and errorLabels work the same way.
     */
    @SerializedName("documents")
    private List<Object> documents;

    @SerializedName("validationErrors")
    private List<Object> validationErrors;

    @SerializedName("errorLabels")
    private List<Object> errorLabels;

    /**
     * The JSON key validationStatusModel differs from the field name; this annotation is what
     * links them.
     */
    @SerializedName("validationStatusModel")
    private ValidationStatus validationStatus;


    public Integer getCampaignStatus() {
        return campaignStatus;
    }

    public Integer getProductId() {
        return productId;
    }

    public Integer getProductPosition() {
        return productPosition;
    }

    public boolean isTermsAccepted() {
        return termsAccepted;
    }

    public boolean isHasAccount() {
        return hasAccount;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isThirdParty() {
        return thirdParty;
    }

    public String getCampaignStatusLabel() {
        return campaignStatusLabel;
    }

    public List<Object> getDocuments() {
        return documents;
    }

    public List<Object> getValidationErrors() {
        return validationErrors;
    }

    public List<Object> getErrorLabels() {
        return errorLabels;
    }

    public ValidationStatus getValidationStatus() {
        return validationStatus;
    }

}
