/*
 * Carries the consumer block of a campaign registration as a Gson-mapped bean. Every field is a
 * String under a JSON key equal to its name. The setters store values as given, so formats such as
 * birthDate must be produced by the caller.
 */
package de.jalbetor.MeinGalaxy.requests.model.mmw;

import com.google.gson.annotations.SerializedName;

/**
 * Personal data of the person registering. birthDate is "yyyy-MM-dd"; domkeySalutation is "m" or
 * "f". Shared by the requests of all campaigns.
 */
public class Consumer {

    /**
     * The SerializedName annotations fix the JSON keys, so a Java field can be renamed without
     * changing the request, but the annotation value must stay.
     */
    @SerializedName("domkeySalutation")
    private String domkeySalutation;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("birthDate")
    private String birthDate;

    @SerializedName("street")
    private String street;

    /**
     * nr travels under its own key next to street; nothing here splits or joins the two.
     */
    @SerializedName("nr")
    private String nr;

    @SerializedName("zipCode")
    private String zipCode;

    @SerializedName("city")
    private String city;

    @SerializedName("country")
    private String country;

    @SerializedName("phone")
    private String phone;

    @SerializedName("email")
    private String email;

    public String getDomkeySalutation() {
        return domkeySalutation;
    }

    public void setDomkeySalutation(String domkeySalutation) {
        this.domkeySalutation = domkeySalutation;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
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
     * country has no getter, but Gson reads the field directly when serializing, so a set value
     * still reaches the JSON; unset fields stay null, and Gson leaves null fields out by default.
     */
    public void setCountry(String country) {
        this.country = country;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
