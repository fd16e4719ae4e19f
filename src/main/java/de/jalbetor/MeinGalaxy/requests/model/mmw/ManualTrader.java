/*
 * Describes a trader as a Gson bean under the JSON keys company, street, nr, zipCode, city and
 * country, the same address keys Consumer uses.
 */
package de.jalbetor.MeinGalaxy.requests.model.mmw;

import com.google.gson.annotations.SerializedName;

/**
 * A trader entered by hand, when the search did not find it.
 */
public class ManualTrader {

    @SerializedName("company")
    private String company;

    @SerializedName("street")
    private String street;

    @SerializedName("nr")
    private String nr;

    @SerializedName("zipCode")
    private String zipCode;

    @SerializedName("city")
    private String city;

    @SerializedName("country")
    private String country;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getNr() {
        return nr;
    }

    public void setNr(String nr) {
        this.nr = nr;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Write-only here, like Consumer's country; unset fields stay null and Gson omits null fields
     * by default, so a partly filled trader yields a shorter JSON object.
     */
    public void setCountry(String country) {
        this.country = country;
    }
}
