package de.jalbetor.MeinGalaxy.requests.model;

/**
 * Registration of the device in the backend. Built by Gson from the JSON the callers assemble, so
 * the field names are the JSON keys.
 */
public class RegisterInBackendRequest {

    private String email;
    private String appversion;
    private Device device;
}
