// Stand-in for the accessory SDK's SAPeerAccessory (the watch link is a device; see README).
// The watch device behind a peer agent: its vendor and product (model) id.
package com.samsung.android.sdk.accessory;

public class SAPeerAccessory {
    private final String mVendorId;
    private final String mProductId;

    SAPeerAccessory(String vendorId, String productId) {
        mVendorId = vendorId;
        mProductId = productId;
    }

    public String getVendorId() {
        return mVendorId;
    }

    public String getProductId() {
        return mProductId;
    }
}
