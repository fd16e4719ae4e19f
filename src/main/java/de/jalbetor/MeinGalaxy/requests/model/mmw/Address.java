/*
 * Holds one postal address with coordinates, filled from JSON by the keys in the @SerializedName
 * annotations, which here match the field names. The class has getters but no setters, so callers
 * can only read the values.
 */
package de.jalbetor.MeinGalaxy.requests.model.mmw;

import com.google.gson.annotations.SerializedName;

public class Address {

    @SerializedName("addressID")
    private Integer addressID;

    /**
     * Typed Object, so the raw JSON value is kept in Gson's generic form; state below is handled
     * the same way.
     */
    @SerializedName("distance")
    private Object distance;

    /**
     * Boxed Double, so lat and lng are null rather than 0.0 when the JSON lacks them; check for
     * null before unboxing.
     */
    @SerializedName("lat")
    private Double lat;

    @SerializedName("lng")
    private Double lng;

    @SerializedName("company")
    private String company;

    @SerializedName("street")
    private String street;

    @SerializedName("nr")
    private String nr;

    @SerializedName("zipcode")
    private String zipcode;

    @SerializedName("city")
    private String city;

    @SerializedName("state")
    private Object state;

    @SerializedName("country")
    private String country;

    @SerializedName("name1")
    private String name1;

    @SerializedName("name2")
    private String name2;


    public Integer getAddressID() {
        return addressID;
    }

    public Object getDistance() {
        return distance;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    public String getCompany() {
        return company;
    }

    public String getStreet() {
        return street;
    }

    public String getNr() {
        return nr;
    }

    public String getZipcode() {
        return zipcode;
    }

    public String getCity() {
        return city;
    }

    public Object getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getName1() {
        return name1;
    }

    public String getName2() {
        return name2;
    }

}
