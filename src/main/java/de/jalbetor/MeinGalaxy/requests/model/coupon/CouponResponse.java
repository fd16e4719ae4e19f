/*
 * Wraps a response's coupon list; a missing list comes back as the immutable
 * Collections.emptyList, so callers must not add to the result.
 */
package de.jalbetor.MeinGalaxy.requests.model.coupon;

import de.jalbetor.MeinGalaxy.requests.model.MGResponse;

import java.util.Collections;
import java.util.List;

public class CouponResponse implements MGResponse {

    private List<Coupon> coupons;

    /**
     * @return the coupons, never null.
     */
    public List<Coupon> getCoupons() {
        return coupons == null ? Collections.<Coupon>emptyList() : coupons;
    }

}
