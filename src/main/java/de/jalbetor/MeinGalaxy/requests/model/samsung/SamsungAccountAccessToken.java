/*
 * Holds the fields of an account access-token response, with the access token, its expiry and the
 * user id as the only values readable from outside. The field names keep their underscores and
 * carry no annotations, so anything that fills them by reflection must use these exact spellings.
 */
package de.jalbetor.MeinGalaxy.requests.model.samsung;

public class SamsungAccountAccessToken {
    private String token_type;
    private String access_token;
    /**
     * All expiry values are kept as raw text, not numbers, so a caller that needs a duration has
     * to parse the string itself.
     */
    private String expires_in;
    private String refresh_token;
    private String refresh_token_expires_in;
    private String userId;
    private String access_token_expires_in;


    public String getAccess_token() {
        return access_token;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccess_token_expires_in() {
        return access_token_expires_in;
    }

    @Override
    public String toString() {
        // Prints only the three fields that have getters; the token type, refresh token and both
        // refresh-related expiries are left out.
        return "SamsungAccountAccessToken{" +
                "access_token='" + access_token + '\'' +
                ", access_token_expires_in='" + access_token_expires_in + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
