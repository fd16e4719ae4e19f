/*
 * Models a campaign's configuration as read from JSON through Gson: identity and brand fields,
 * purchase and campaign date bounds kept as unparsed strings, flags as Boolean wrappers, consumer
 * validation rules and question groups. The two nested enums turn compact JSON spellings into Java
 * constants. Validation rules arrive as Validation values inside validationConsumer, while the
 * campaign type stays a raw string in type. Every field has a plain getter and setter, so the
 * object can be changed freely after parsing.
 */
package de.jalbetor.MeinGalaxy.requests.model.mmw;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CampaignConfig {

    /**
     * Each constant matches the JSON string in its annotation; IS_ADR_IF has none, so Gson matches
     * it by the constant's own name. A JSON string that matches no constant becomes a null entry
     * in the list rather than an error.
     */
    public enum Validation {
        IS_ADR_IF,
        @SerializedName("isConsDE")
        IS_CONS_DE,
        @SerializedName("isTradIf")
        IS_TRAD_IF,
        @SerializedName("isTradDE")
        IS_TRAD_DE,
        @SerializedName("isSaRePr")
        IS_SA_RE_PR,
        @SerializedName("isRegValidsOrVeriUnder2")
        IS_REG_VALIDS_OR_VERI_UNDER_2,
        @SerializedName("isTeAc")
        IS_TE_AC,
        @SerializedName("isQueNo1Ans")
        IS_QUE_NO_1_ANS,
        @SerializedName("isQueNo2Ans")
        IS_QUE_NO_2_ANS,
        @SerializedName("isQueNo3Ans")
        IS_QUE_NO_3_ANS,
        @SerializedName("isQueNo4Ans")
        IS_QUE_NO_4_ANS,
        @SerializedName("ifNoErrVerif")
        IF_NO_ERR_VERIF,
        @SerializedName("isSmIf")
        IS_SM_IF,
        @SerializedName("isSnAvForCa")
        IS_SN_AV_FOR_CA,
    }

    /**
     * Maps JSON spellings without separators, such as CONSUMERCASHBACK, onto underscore-separated
     * constants, and Gson writes the annotated spelling back when serializing; GIFT and WARRANTY
     * are spelled the same on both sides.
     */
    public enum Type {
        @SerializedName("CONSUMERCASHBACK")
        CONSUMER_CASH_BACK,
        @SerializedName("GIFT")
        GIFT,
        @SerializedName("WARRANTY")
        WARRANTY,
        @SerializedName("COUPONCASHBACK")
        COUPON_CASH_BACK,
        @SerializedName("CASHRETURNCODE")
        CASH_RETURN_CODE,
        @SerializedName("RETURNCODE")
        RETURN_CODE
    }

    /**
     * campaignID and id are separate JSON keys held in separate fields, so each getter returns
     * only its own key's value.
     */
    @SerializedName("campaignID")
    private Integer campaignId;

    /**
     * Kept as the raw string, not as the Type enum above, so comparing it with a Type constant
     * needs a conversion by the caller.
     */
    @SerializedName("type")
    private String type;

    /**
     * Boolean wrappers: these four flags are null when absent, and unboxing one in a condition
     * throws NullPointerException.
     */
    @SerializedName("imageNotNull")
    private Boolean imageNotNull;

    @SerializedName("optional")
    private Boolean optional;

    @SerializedName("requiresAccount")
    private Boolean requiresAccount;

    @SerializedName("parent")
    private Boolean parent;

    /**
     * Date bounds are stored as the unparsed JSON strings; no format is checked or converted here.
     */
    @SerializedName("validtopurchase")
    private String validToPurchase;

    @SerializedName("validfrompurchase")
    private String validFromPurchase;

    @SerializedName("enddate")
    private String endDate;

    @SerializedName("startdate")
    private String startDate;

    @SerializedName("id")
    private Integer id;

    @SerializedName("salesOrgBrand")
    private Integer salesOrgBrand;

    @SerializedName("salesOrgBrandLogo")
    private String salesOrgBrandLogo;

    /**
     * Starts as an empty list when Gson builds the object through the implicit no-argument
     * constructor, and stays empty if the JSON omits the key; setValidationConsumer can still
     * replace it with null.
     */
    @SerializedName("validationconsumer")
    private List<Validation> validationConsumer = new ArrayList<Validation>();

    @SerializedName("questionGroups")
    private List<Question> questionGroups;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    @SerializedName("code")
    private String code;


    public Integer getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(Integer campaignId) {
        this.campaignId = campaignId;
    }

    public Boolean getImageNotNull() {
        return imageNotNull;
    }

    public void setImageNotNull(Boolean imageNotNull) {
        this.imageNotNull = imageNotNull;
    }

    public Boolean getOptional() {
        return optional;
    }

    public void setOptional(Boolean optional) {
        this.optional = optional;
    }

    public Boolean getRequiresAccount() {
        return requiresAccount;
    }

    public void setRequiresAccount(Boolean requiresAccount) {
        this.requiresAccount = requiresAccount;
    }

    public Boolean getParent() {
        return parent;
    }

    public void setParent(Boolean parent) {
        this.parent = parent;
    }

    public String getValidFromPurchase() {
        return validFromPurchase;
    }

    public void setValidFromPurchase(String validFromPurchase) {
        this.validFromPurchase = validFromPurchase;
    }

    public String getValidToPurchase() {
        return validToPurchase;
    }

    public void setValidToPurchase(String validToPurchase) {
        this.validToPurchase = validToPurchase;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getSalesOrgBrand() {
        return salesOrgBrand;
    }

    public void setSalesOrgBrand(Integer salesOrgBrand) {
        this.salesOrgBrand = salesOrgBrand;
    }

    public String getSalesOrgBrandLogo() {
        return salesOrgBrandLogo;
    }

    public void setSalesOrgBrandLogo(String salesOrgBrandLogo) {
        this.salesOrgBrandLogo = salesOrgBrandLogo;
    }

    /**
     * Returns the live list, so changes made by the caller show up in this object.
     */
    public List<Validation> getValidationConsumer() {
        return validationConsumer;
    }

    public void setValidationConsumer(List<Validation> validationConsumer) {
        this.validationConsumer = validationConsumer;
    }

    public List<Question> getQuestionGroups() {
        return questionGroups;
    }

    public void setQuestionGroups(List<Question> questionGroups) {
        this.questionGroups = questionGroups;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


}
