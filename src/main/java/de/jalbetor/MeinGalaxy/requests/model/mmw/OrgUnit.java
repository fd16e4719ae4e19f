/*
 * Read-only model that Gson fills from JSON by the @SerializedName keys; with no setters, fields
 * change only during parsing.
 */
package de.jalbetor.MeinGalaxy.requests.model.mmw;

import com.google.gson.annotations.SerializedName;

public class OrgUnit {

    /**
     * Integer rather than int, so a response without orgunitID leaves this null instead of 0.
     */
    @SerializedName("orgunitID")
    private Integer orgUnitId;

    @SerializedName("participant")
    private Integer participant;

    @SerializedName("address")
    private Address address;

    @SerializedName("homePage")
    private String homePage;

    /**
     * The key is all lower case, unlike the field name, and Gson matches the key exactly.
     */
    @SerializedName("displayname")
    private String displayName;

    @SerializedName("gln")
    private String gln;

    @SerializedName("owner")
    private String owner;

    public Integer getOrgUnitId() {
        return orgUnitId;
    }

    public Integer getParticipant() {
        return participant;
    }

    public Address getAddress() {
        return address;
    }

    public String getHomePage() {
        return homePage;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGln() {
        return gln;
    }

    public String getOwner() {
        return owner;
    }
}
