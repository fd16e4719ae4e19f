// Stand-in for the accessory SDK's SAAgent (the watch link is a device; see README).
// A service that finds the SAPeerAgent installed by a test or try (SAPeerAgent.install) and
// connects to it with a new socket of the agent's socket class. Callbacks run at once, on the
// caller's thread.
package com.samsung.android.sdk.accessory;

import android.app.Service;

public abstract class SAAgent extends Service {
    public static final int PEER_AGENT_FOUND = 0;
    public static final int CONNECTION_SUCCESS = 0;
    public static final int PEER_AGENT_AVAILABLE = 0;
    public static final int PEER_AGENT_UNAVAILABLE = 1;
    private static final int PEER_AGENT_NOT_FOUND = 1;

    /** The created agent a watch can ask for a connection (SAPeerAgent.requestConnection). */
    static SAAgent sRunning;
    private final Class<? extends SASocket> mSocketClass;

    protected SAAgent(String name, Class<? extends SASocket> socketClass) {
        mSocketClass = socketClass;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sRunning = this;
    }

    @Override
    public void onDestroy() {
        if (sRunning == this) {
            sRunning = null;
        }
        super.onDestroy();
    }

    protected void findPeerAgents() {
        SAPeerAgent peer = SAPeerAgent.installed();
        onFindPeerAgentResponse(peer, peer != null ? PEER_AGENT_FOUND : PEER_AGENT_NOT_FOUND);
    }

    protected void requestServiceConnection(SAPeerAgent peerAgent) {
        connect(peerAgent);
    }

    protected void acceptServiceConnectionRequest(SAPeerAgent peerAgent) {
        connect(peerAgent);
    }

    protected void rejectServiceConnectionRequest(SAPeerAgent peerAgent) {
    }

    private void connect(SAPeerAgent peerAgent) {
        SASocket socket;
        try {
            socket = mSocketClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        socket.open(peerAgent);
        onServiceConnectionResponse(peerAgent, socket, CONNECTION_SUCCESS);
    }

    protected abstract void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result);

    protected abstract void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result);

    protected abstract void onPeerAgentUpdated(SAPeerAgent peerAgent, int result);

    protected abstract void onServiceConnectionRequested(SAPeerAgent peerAgent);

    protected void onError(SAPeerAgent peerAgent, String errorMessage, int errorCode) {
    }
}
