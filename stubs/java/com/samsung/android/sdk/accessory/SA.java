// Stand-in for the accessory SDK's SA (the watch link is a device; see README).
// The stand-in framework is always there: initialize does nothing and the feature is enabled.
package com.samsung.android.sdk.accessory;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class SA {

    public void initialize(Context context) throws SsdkUnsupportedException {
    }

    public boolean isFeatureEnabled(int type) {
        return true;
    }
}
