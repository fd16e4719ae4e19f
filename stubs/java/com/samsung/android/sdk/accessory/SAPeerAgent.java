// Stand-in for the accessory SDK's SAPeerAgent (the watch link is a device; see README).
// It is also the watch's side of the link, played by a test or a try:
//   SAPeerAgent watch = new SAPeerAgent("SAMSUNG", "<model>");
//   SAPeerAgent.install(watch);          // now SAAgent.findPeerAgents() finds it and connects
//   watch.send(51491, bytes);            // arrives in the app socket's onReceive
//   byte[] reply = watch.poll(51491);    // next bytes the app sent on that channel, or null
//   watch.close();                       // the link drops: the socket's onServiceConnectionLost
// watch.requestConnection() lets the watch ask the running agent instead (onServiceConnectionRequested).
package com.samsung.android.sdk.accessory;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SAPeerAgent {
    private static SAPeerAgent sInstalled;

    private final SAPeerAccessory mAccessory;
    private final Map<Integer, Queue<byte[]>> mReceived = new ConcurrentHashMap<>();
    /** The app's end of the link while connected, else null. */
    SASocket mSocket;

    public SAPeerAgent(String vendorId, String productId) {
        mAccessory = new SAPeerAccessory(vendorId, productId);
    }

    /** Puts this watch within reach of the app (null: no watch). */
    public static void install(SAPeerAgent peer) {
        sInstalled = peer;
    }

    static SAPeerAgent installed() {
        return sInstalled;
    }

    public SAPeerAccessory getAccessory() {
        return mAccessory;
    }

    public boolean isConnected() {
        return mSocket != null;
    }

    /** Watch side: asks the running agent for a connection. */
    public void requestConnection() {
        if (SAAgent.sRunning == null) {
            throw new IllegalStateException("no agent running");
        }
        SAAgent.sRunning.onServiceConnectionRequested(this);
    }

    /** Watch side: sends bytes on a channel to the connected app socket. */
    public void send(int channelId, byte[] data) {
        if (mSocket == null) {
            throw new IllegalStateException("not connected");
        }
        mSocket.onReceive(channelId, data);
    }

    /** Watch side: the next bytes the app sent on the channel, or null if none are waiting. */
    public byte[] poll(int channelId) {
        Queue<byte[]> queue = mReceived.get(channelId);
        return queue == null ? null : queue.poll();
    }

    /** Watch side: drops the link; the app's socket is told the connection is lost. */
    public void close() {
        SASocket socket = mSocket;
        if (socket != null) {
            mSocket = null;
            socket.onServiceConnectionLost(0);
        }
    }

    void receive(int channelId, byte[] data) {
        mReceived.computeIfAbsent(channelId, k -> new ConcurrentLinkedQueue<>()).add(data);
    }
}
