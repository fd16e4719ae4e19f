/*
 * Provides the success and failed outcome labels, plus a default label equal to the coupon
 * category string.
 */
package de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.constants;

public class Labels {
    public static final String SUCCESS = "success";
    public static final String FAILED = "failed";
    //default coupon label
    public static final String DEFAULT_COUPON_LABEL = "coupon";
}
