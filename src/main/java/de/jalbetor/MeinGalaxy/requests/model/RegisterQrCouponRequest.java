package de.jalbetor.MeinGalaxy.requests.model;

import java.util.List;

/**
 * Retrieves the coupon of a QR-code offer with the codes the user scanned.
 */
public class RegisterQrCouponRequest {

    private Integer contentId;
    private String email;
    private List<String> qrCodes;

    public RegisterQrCouponRequest(Integer contentId, String email, List<String> qrCodes) {
        this.contentId = contentId;
        this.email = email;
        this.qrCodes = qrCodes;
    }
}
