/*
 * Runs a bound Android service that acts as the phone-side accessory agent. findPeers asks the SDK
 * for peers, the peer response triggers a service connection request, and the connection response
 * keeps the resulting MGSASocket and registers this service with both the socket and GearWrapper.
 * Incoming connection requests and peer updates feed the same path. Connection state is kept in
 * the package-named shared preferences under CONNECTED_TO_WATCH and announced with one reusable
 * broadcast intent, which onCreate must build before any informUser call.
 */
package de.jalbetor.MeinGalaxy.sgear;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.sgear.data.GearWrapper;

public class MGGearService extends SAAgent {
	public final String TAG = "SGEAR_Service";
	private final IBinder mBinder = new LocalBinder();
	private MGSASocket mConnectionHandler;
	private WatchAppRecommendationCallback watchAppRecommendationCallback;
	public static final int SGEAR_CHANNEL_ID = 51491;
        public static final String BROADCAST_CONNECTION_CHANGED = "BROADCAST_CONNECTION_CHANGED";
        public static final String CONNECTED_TO_WATCH = "CONNECTED_TO_WATCH";
        /**
         * Created once in onCreate and sent by informUser on every connect or disconnect; it is
         * null until onCreate has run.
         */
        Intent broadcastConnectionChangeIntent;
	@Override
	public void onCreate() {
		SA accessory = new SA();
		// If SDK setup throws, the service asks to stop itself, but execution continues, so the
		// broadcast intent below is still built.
		try {
			super.onCreate();
			if (accessory.isFeatureEnabled(0)) {
				accessory.initialize(this);
			}
		} catch (Exception e) {
			Log.e(TAG,
					"onCreate: Accessory SDK could not be initialized, will stop MGGearService");
			stopSelf();
		}
                broadcastConnectionChangeIntent = new Intent(BROADCAST_CONNECTION_CHANGED);
	}

	public MGGearService() {
		// Registers MGSASocket as the socket class the SDK instantiates for connections, which is
		// what lets onServiceConnectionResponse cast the socket it receives.
		super("MGSASocket", MGSASocket.class);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public void findPeers() {
		Log.i(TAG, "findPeers");
		findPeerAgents();
	}

	@Override
	protected void onFindPeerAgentResponse(SAPeerAgent remoteAgent, int result) {
		SharedPreferences preferences = getSharedPreferences(getPackageName(),
				MODE_PRIVATE);
		// A found peer clears the ask-about-watch-app flag and connects; any result that is
		// neither this nor 1794 also clears the flag.
		if (result == SAAgent.PEER_AGENT_FOUND) {
			Log.i(TAG, "onFindPeerAgentResponse - PEER_AGENT_FOUND");
			preferences.edit()
					.putBoolean("PREF_NEED_TO_ASK_ABOUT_WATCH_APP", false)
					.apply();
			onPeerFound(remoteAgent);
		}

		else if (result == 1794) {
			// For result code 1794 the flag is written as true only if it already reads true, with
			// true as the default when it was never stored, so a stored false stays false.
			Log.d(TAG, "WATCH found, but app is not installed!");
			if (preferences.getBoolean("PREF_NEED_TO_ASK_ABOUT_WATCH_APP",
					true)) {
				preferences.edit()
						.putBoolean("PREF_NEED_TO_ASK_ABOUT_WATCH_APP", true)
						.apply();
			}
		}

		else {
			preferences.edit()
					.putBoolean("PREF_NEED_TO_ASK_ABOUT_WATCH_APP", false)
					.apply();
		}
	}

	public void onPeerFound(SAPeerAgent remoteAgent) {
		Log.i(TAG, "onPeerFound");
		if (remoteAgent != null) {
        establishConnection(remoteAgent);
		} else {
			Log.i(TAG, super.getBaseContext().getString(R.string.NoPeersFound));
		}
	}

	/**
	 * Returns true once a connection request has been sent and false for a null agent; the actual
	 * outcome arrives later in onServiceConnectionResponse.
	 */
	public boolean establishConnection(SAPeerAgent peerAgent) {
		boolean result;
		if (peerAgent != null) {
			Log.i(TAG, "establishConnection");
			requestServiceConnection(peerAgent);
			result = true;
		} else
			result = false;

		return result;
	}

	@Override
	protected void onServiceConnectionResponse(SAPeerAgent peerAgent,
			SASocket thisConnection, int connResult) {
		// On success the socket is kept for closeConnection and getConnectionHandler, and both the
		// socket and GearWrapper receive this service so received data and requests can reach it.
		if (connResult == SAAgent.CONNECTION_SUCCESS) {
			Log.i(TAG, "CONNECTION_SUCCESS");
			this.mConnectionHandler = (MGSASocket) thisConnection;
			this.mConnectionHandler.setServiceAgent(this);

			GearWrapper.setServiceAgent(this);
			informUser(peerAgent.getAccessory().getProductId(), true);
			GearWrapper.setDeviceType(peerAgent.getAccessory().getProductId());
			Log.i(TAG, super.getBaseContext()
					.getString(R.string.ConnectionEstablishedMsg));
		} else if (connResult == 1029) {
			// Code 1029 informs the user and sets the device type like a success, but leaves
			// mConnectionHandler unchanged.
			informUser(peerAgent.getAccessory().getProductId(), true);
			GearWrapper.setDeviceType(peerAgent.getAccessory().getProductId());
			Log.i(TAG, super.getBaseContext()
					.getString(R.string.ConnectionAlreadyExist));
		} else {
			// Any other result stores an empty connection value and broadcasts the change.
			Log.i(TAG, super.getBaseContext()
					.getString(R.string.ConnectionFailure));
			informUser("", false);
		}
	}

	@Override
	protected void onPeerAgentUpdated(SAPeerAgent peerAgent, int updateResult) {
		Log.i(TAG, "onPeerAgentUpdated");
		// A peer becoming available triggers a fresh connection request; becoming unavailable is
		// reported as a disconnect without closing the held socket.
		if (updateResult == SAAgent.PEER_AGENT_AVAILABLE) {
			requestServiceConnection(peerAgent);
		} else if (updateResult == SAAgent.PEER_AGENT_UNAVAILABLE) {
			informUser("", false);
		}
	}

	/**
	 * With no socket held nothing happens, and it returns true either way; MGSASocket calls it
	 * when the link is lost.
	 */
	public boolean closeConnection() {
		Log.i(TAG, "closeConnection");
		if (this.mConnectionHandler != null) {
			this.mConnectionHandler.close();
			this.mConnectionHandler = null;

			informUser("", false);
		}
		return true;
	}

	@Override
	protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
		Log.i(TAG, "onServiceConnetionRequest");
		// Only requests whose accessory vendor id equals this literal are accepted; the reply is
		// sent before the user is informed.
		if (peerAgent.getAccessory().getVendorId().equals("SAMSUNG")) {
			acceptServiceConnectionRequest(peerAgent);
			informUser(peerAgent.getAccessory().getProductId(), true);
		} else {
			rejectServiceConnectionRequest(peerAgent);
			informUser("", false);
		}
	}

	/**
	 * Connected: shows a toast, stores watchData under CONNECTED_TO_WATCH with a synchronous
	 * commit and broadcasts, all only when the base context exists. Disconnected: stores an empty
	 * string and broadcasts.
	 */
	private void informUser(String watchData, boolean connectionEstablished) {
		if (connectionEstablished){
                    if (super.getBaseContext() != null) {
		    Toast.makeText(super.getBaseContext(), "Verbunden: " + watchData,
		    Toast.LENGTH_SHORT).show();
                    super.getBaseContext().getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString(CONNECTED_TO_WATCH, watchData).commit();
                    sendBroadcast(broadcastConnectionChangeIntent);
                    }
                }
                else {
                    super.getBaseContext().getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString(CONNECTED_TO_WATCH, "").commit();
                    sendBroadcast(broadcastConnectionChangeIntent);
                }
                
	}

	@Override
	protected void onError(SAPeerAgent peerAgent, String errorMessage,
			int errorCode) {
		Log.i(TAG, "onError");
		super.onError(peerAgent, errorMessage, errorCode);
	}

	/**
	 * Lets in-process clients that bind get this service instance directly and call methods such
	 * as findPeers or closeConnection.
	 */
	public class LocalBinder extends Binder {
		public MGGearService getService() {
			return MGGearService.this;
		}
	}

	/**
	 * Null until a connection succeeds, and null again after closeConnection.
	 */
	public SASocket getConnectionHandler() {
		return this.mConnectionHandler;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
                try{
                    stopService(broadcastConnectionChangeIntent);

                }
                catch (IllegalArgumentException e){
                    Log.e(TAG, "Could not stop broadcastConnectionChangeIntent, because an IllegalArgumentException was thrown.");
                }

	}

}
