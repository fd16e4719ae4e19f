/*
 * Read-only validation result that Gson fills from JSON, exposed through getters only, with no
 * setters or logic. It carries two integer counters, six message lists and a long set of boolean
 * flags, all returned exactly as parsed with nothing derived between them. With no @SerializedName
 * annotations, Gson's default naming makes each JSON key match a field name exactly, including
 * spellings such as serialnumberMissing and bankBICMissing.
 */
package de.jalbetor.MeinGalaxy.requests.model.mmw;

import java.util.List;

/**
 * Validation status response model.
 */
public class ValidationStatus {

    private boolean hasNonVerifyingErrors;
    /**
     * A count as parsed; nothing in this class sums the flags or lists to produce it, so it can
     * differ from what the flags show.
     */
    private int allErrors;

    /**
     * Same six list names as in RegistrationStatus; each list is null, not empty, when its key is
     * missing from the JSON.
     */
    private List<String> consumerErrorMessages;
    private List<String> bankAccountErrorMessages;
    private List<String> purchaseErrorMessages;
    private List<String> campaignErrorMessages;
    private List<String> productErrorMessages;
    private List<String> questionsErrorMessages;

    /**
     * Every boolean here is primitive, so an absent key parses as false and reads the same as no
     * error.
     */
    private boolean consumerEmailMissing;
    private boolean consumerAddressIncomplete;

    private boolean bankAccountMissing;
    private boolean bankAccountNotPlausible;
    private boolean bankAccountNotValid;
    private boolean bankAgencyMissing;
    private boolean bankAgencyNotValid;
    private boolean bankOwnerMissing;
    private boolean bankBICMissing;
    private boolean bankBICNotValid;
    private boolean bankCountryMissing;
    private boolean bankIBANMissing;
    private boolean bankIBANNotValid;
    /**
     * Separate integer counter next to the bank flags; it is read as parsed and is not derived
     * from bankAccountMissing through bankIBANNotValid.
     */
    private int bankErrors;

    private boolean termsNotAccepted;
    private boolean salesReceiptMissing;
    private boolean cashBackCodeNotValid;
    /**
     * Field names in this group keep lower-case inner words such as serialnumber and couponnumber;
     * since they double as JSON keys, recasing them to Java style would break parsing.
     */
    private boolean serialnumberDuplicated;
    private boolean couponnumberMissing;
    private boolean serialnumberNotDelivered;
    private boolean serialnumberPatternWrong;
    private boolean eanMissing;
    private boolean eanNotValid;
    private boolean serialnumberMissing;
    private boolean couponnumberNotFound;
    private boolean couponnumberUsed;
    private boolean participationLimitExceeded;
    private boolean registrationDateWrong;
    private boolean purchaseDateWrong;
    private boolean invoicenumberMissing;
    private boolean logisticTypeMissing;

    /**
     * Each time-limit and pending flag is a separate field, and nothing here makes them mutually
     * exclusive.
     */
    private boolean registrationTimeLimitExceeded;
    private boolean updateTimeLimitExceeded;
    private boolean storageTimeLimitExceeded;
    private boolean requiredVerification;
    private boolean returncodePending;
    private boolean kitValidationPending;
    private boolean undefinedError;
    private boolean channelError;
    private boolean questionNotAnswered;
    private boolean purchaseToRegistrationTimeLimitExceeded;
    private boolean campaignNotAllowed;
    /**
     * Same flag name as in RegistrationStatus, but the classes share no code or state, so each
     * reflects only the JSON it was parsed from.
     */
    private boolean registrationBlocked;

    private boolean productMissing;
    private boolean purchaseDateMissing;
    private boolean salesChannelMissing;
    private boolean traderMissing;

    /**
     * The IMEI flags relate to the imei field of RegistrationItemSelection only by name; nothing
     * here links a flag to a specific item.
     */
    private boolean imeiMissing;
    private boolean imeiInvalid;
    private boolean imeiDuplicated;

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

    /**
     * Returns the counter unchanged; a value of 0 can mean either no errors or a missing key,
     * since both parse as 0.
     */
    public int getAllErrors() {
        return allErrors;
    }

    public int getBankErrors() {
        return bankErrors;
    }

    /**
     * Named isHasNonVerifyingErrors, following the is-prefix pattern used for every boolean getter
     * here.
     */
    public boolean isHasNonVerifyingErrors() {
        return hasNonVerifyingErrors;
    }

    public boolean isSerialnumberMissing() {
        return serialnumberMissing;
    }

    public boolean isSerialnumberDuplicated() {
        return serialnumberDuplicated;
    }

    public boolean isCouponnumberMissing() {
        return couponnumberMissing;
    }

    public boolean isSerialnumberNotDelivered() {
        return serialnumberNotDelivered;
    }

    public boolean isSerialnumberPatternWrong() {
        return serialnumberPatternWrong;
    }

    public boolean isCouponnumberNotFound() {
        return couponnumberNotFound;
    }

    public boolean isCouponnumberUsed() {
        return couponnumberUsed;
    }

    public boolean isParticipationLimitExceeded() {
        return participationLimitExceeded;
    }

    public boolean isRegistrationDateWrong() {
        return registrationDateWrong;
    }

    public boolean isPurchaseDateWrong() {
        return purchaseDateWrong;
    }

    public boolean isInvoicenumberMissing() {
        return invoicenumberMissing;
    }

    /**
     * Bank getters return the raw flags; a combined bank check has to test them together or use
     * getBankErrors.
     */
    public boolean isBankAccountMissing() {
        return bankAccountMissing;
    }

    public boolean isBankAccountNotPlausible() {
        return bankAccountNotPlausible;
    }

    public boolean isBankAccountNotValid() {
        return bankAccountNotValid;
    }

    public boolean isBankAgencyMissing() {
        return bankAgencyMissing;
    }

    public boolean isBankAgencyNotValid() {
        return bankAgencyNotValid;
    }

    public boolean isBankOwnerMissing() {
        return bankOwnerMissing;
    }

    public boolean isBankBICMissing() {
        return bankBICMissing;
    }

    public boolean isBankCountryMissing() {
        return bankCountryMissing;
    }

    public boolean isBankIBANMissing() {
        return bankIBANMissing;
    }

    public boolean isBankIBANNotValid() {
        return bankIBANNotValid;
    }

    public boolean isRegistrationTimeLimitExceeded() {
        return registrationTimeLimitExceeded;
    }

    public boolean isUpdateTimeLimitExceeded() {
        return updateTimeLimitExceeded;
    }

    public boolean isProductMissing() {
        return productMissing;
    }

    public boolean isPurchaseDateMissing() {
        return purchaseDateMissing;
    }

    public boolean isTraderMissing() {
        return traderMissing;
    }

    public boolean isCashBackCodeNotValid() {
        return cashBackCodeNotValid;
    }

    public boolean isUndefinedError() {
        return undefinedError;
    }

    public boolean isChannelError() {
        return channelError;
    }

    public boolean isConsumerEmailMissing() {
        return consumerEmailMissing;
    }

    public boolean isConsumerAddressIncomplete() {
        return consumerAddressIncomplete;
    }

    public boolean isTermsNotAccepted() {
        return termsNotAccepted;
    }

    public boolean isLogisticTypeMissing() {
        return logisticTypeMissing;
    }

    public boolean isStorageTimeLimitExceeded() {
        return storageTimeLimitExceeded;
    }

    public boolean isQuestionNotAnswered() {
        return questionNotAnswered;
    }

    public boolean isPurchaseToRegistrationTimeLimitExceeded() {
        return purchaseToRegistrationTimeLimitExceeded;
    }

    public boolean isSalesReceiptMissing() {
        return salesReceiptMissing;
    }

    /**
     * This class attaches no behaviour to requiredVerification or the pending flags; callers read
     * and act on them.
     */
    public boolean isRequiredVerification() {
        return requiredVerification;
    }

    public boolean isSalesChannelMissing() {
        return salesChannelMissing;
    }

    public boolean isImeiMissing() {
        return imeiMissing;
    }

    public boolean isImeiInvalid() {
        return imeiInvalid;
    }

    public boolean isImeiDuplicated() {
        return imeiDuplicated;
    }

    public boolean isCampaignNotAllowed() {
        return campaignNotAllowed;
    }

    public boolean isKitValidationPending() {
        return kitValidationPending;
    }

    public boolean isReturncodePending() {
        return returncodePending;
    }

    public boolean isRegistrationBlocked() {
        return registrationBlocked;
    }

    /**
     * Declared out of field order next to the EAN getters; getter order has no effect on Gson,
     * which reads fields.
     */
    public boolean isBankBICNotValid() {
        return bankBICNotValid;
    }

    public boolean isEanMissing() {
        return eanMissing;
    }

    public boolean isEanNotValid() {
        return eanNotValid;
    }
}
