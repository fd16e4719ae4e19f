/*
 * Carries only a status code string, with a getter and no setter.
 */
package de.jalbetor.MeinGalaxy.requests.model;

public class RegisterPushResponse {
    String statusCode;

    public String getStatusCode() {
        return statusCode;
    }
}
