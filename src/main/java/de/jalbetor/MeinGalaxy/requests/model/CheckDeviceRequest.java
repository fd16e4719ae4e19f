package de.jalbetor.MeinGalaxy.requests.model;

/**
 * Asks the backend whether the device model may use the app.
 */
public class CheckDeviceRequest {

    private String device;

    public void setDevice(String device) {
        this.device = device;
    }
}
