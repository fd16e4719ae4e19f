package de.jalbetor.MeinGalaxy.requests.model.coupon;

/**
 * Number of coupons of the user not seen yet.
 */
public class UnseenCouponsResponse {

    private int count;

    public int getCount() {
        return count;
    }
}
