/*
 * Handles one accessory connection: each received payload is decoded into a JSON object and passed
 * to the command parser, and a lost connection is forwarded to the owning MGGearService, which
 * setServiceAgent must supply beforehand.
 */
package de.jalbetor.MeinGalaxy.sgear;

import android.util.Log;

import com.samsung.android.sdk.accessory.SASocket;

import org.json.JSONException;
import org.json.JSONObject;

public class MGSASocket extends SASocket {
	public final String TAG = "SGEAR_Connection";
	MGGearService serviceAgent;
	MGCommandParser commandParser;

	public MGSASocket() {
		super(MGSASocket.class.getName());
	}

	@Override
	public void onError(int channelId, String errorMessage, int errorCode) {
		Log.i(TAG, "onError");
	}

	@Override
	public void onReceive(int channelId, byte[] data) {
		Log.i(TAG, "onReceive");
		this.commandParser = MGCommandParser.getInstance(this.serviceAgent);
		// Decodes with the platform default charset; malformed JSON is printed and dropped, yet
		// the raw text is still logged.
		String jsonStringFromGear = new String(data);
		
		try {
			JSONObject jsonObjectFromGear = new JSONObject(jsonStringFromGear);
			this.commandParser.parseData(jsonObjectFromGear);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i(TAG,"Text: "+jsonStringFromGear);
	}

	@Override
	protected void onServiceConnectionLost(int reason) {
		Log.i(TAG, "onServiceConnectionLost");
		// Without a service agent, a lost connection is only logged.
		if (this.serviceAgent != null) {
			this.serviceAgent.closeConnection();
		}
	}

	public void setServiceAgent(MGGearService serviceAgent) {
		this.serviceAgent = serviceAgent;
	}

}
