package de.jalbetor.MeinGalaxy.requests.model;

/**
 * Tells the backend which privacy policy date the device with this udid accepted.
 */
public class AcceptPrivacyPolicyRequest {

    private String udid;
    private String date;

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
