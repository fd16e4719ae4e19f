/*
 * Carries a coupon registration result: code, id and status code, in package-private fields with
 * getters; id reads 0 when unset.
 */
package de.jalbetor.MeinGalaxy.requests.model.coupon;

import de.jalbetor.MeinGalaxy.requests.model.MGResponse;

public class RegisterCouponResponse implements MGResponse {
    String code;
    int id;
    String statusCode;

    public String getCode() {
        return code;
    }

    public int getId() {
        return id;
    }

    public String getStatusCode() {
        return statusCode;
    }
}
