/*
 * Pairs a udid with a subdevice ID; the constructor sets both, and the setters can change either
 * afterwards without checks.
 */
package de.jalbetor.MeinGalaxy.requests.model;

public class RegisterSubDeviceRequest {
    private String udid;
    // ID of the watch (not the device itself!)
    private String subdevice;

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }


    public String getSubdevice() {
        return subdevice;
    }

    public void setSubdevice(String subdevice) {
        this.subdevice = subdevice;
    }


    /**
     * This is the only constructor, so a request always starts with both values supplied, even if
     * either is null.
     */
    public RegisterSubDeviceRequest(String udid, String subdevice) {
       this.udid = udid;
       this.subdevice = subdevice;
    }
}
