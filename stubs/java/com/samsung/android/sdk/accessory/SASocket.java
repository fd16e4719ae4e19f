// Stand-in for the accessory SDK's SASocket (the watch link is a device; see README).
// One connection to a peer: send() hands the bytes to the SAPeerAgent, which plays the watch;
// what the watch sends arrives in onReceive.
package com.samsung.android.sdk.accessory;

import java.io.IOException;

public abstract class SASocket {
    private SAPeerAgent mPeer;

    protected SASocket(String name) {
    }

    void open(SAPeerAgent peer) {
        mPeer = peer;
        peer.mSocket = this;
    }

    public SAPeerAgent getConnectedPeerAgent() {
        return mPeer;
    }

    public boolean isConnected() {
        return mPeer != null && mPeer.mSocket == this;
    }

    public void send(int channelId, byte[] data) throws IOException {
        if (!isConnected()) {
            throw new IOException("not connected");
        }
        mPeer.receive(channelId, data);
    }

    /** Closed by the app itself: the peer is let go, no connection-lost callback. */
    public void close() {
        if (isConnected()) {
            mPeer.mSocket = null;
        }
    }

    public abstract void onError(int channelId, String errorMessage, int errorCode);

    public abstract void onReceive(int channelId, byte[] data);

    protected abstract void onServiceConnectionLost(int reason);
}
