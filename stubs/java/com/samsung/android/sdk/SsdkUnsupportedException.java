// Stand-in for the accessory SDK's SsdkUnsupportedException (the watch link is a device; see README).
// The stand-in SDK is always present, so nothing throws it; it exists for the callers' catch.
package com.samsung.android.sdk;

public class SsdkUnsupportedException extends Exception {
}
