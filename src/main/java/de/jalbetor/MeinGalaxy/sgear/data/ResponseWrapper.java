/*
 * Adapts a Retrofit callback for one named command to the Callback interface. Successes are
 * forwarded with their HTTP status, while failures either re-deliver the last successful body
 * marked as cached or report an error. The RegisterCoupon command bypasses both paths and is
 * decided by status code alone. Failures of three content-listing commands are additionally handed
 * to DataManager for a device id check.
 */
package de.jalbetor.MeinGalaxy.sgear.data;

import android.os.Bundle;
import android.util.Log;

import com.google.gson.JsonObject;

import de.jalbetor.MeinGalaxy.requests.DataManager;
import de.jalbetor.MeinGalaxy.requests.model.MGResponse;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ResponseWrapper<T extends MGResponse> extends BaseGearContentWrapper<T> {
	private static final String TAG = ResponseWrapper.class.getName();

	private Callback mCallback = null;
	private boolean mIsCached = false;
	private String mCommand;

	private T mResponse;
	/**
	 * Created lazily by getExtras and forwarded as it stands, so the non-coupon paths pass null
	 * unless getExtras was called first.
	 */
	private Bundle extras;

	public ResponseWrapper(String command, GearWrapper callback) {
		this.mCommand = command;
		this.mCallback = callback;
	}

	@Override
	public void success(T contentResponse, Response response) {
		Log.d(TAG, "success: command " + mCommand);
		// Kept so that a later failure on this same wrapper can replay it as a cached result.
		mResponse = contentResponse;

		this.mIsCached = false;

		if (mCommand.equals("RegisterCoupon")) {
                 this.handleRegisterCouponResponse(response.getStatus());
		} else if (mCallback != null) {
			mCallback.success(mResponse, mCommand, null, Callback.RESULT_OK, mIsCached, extras, response.getStatus());
		}
	}

	@Override
	public void failure(RetrofitError error) {
		Log.d(TAG, "failure: " + mCommand);
                if (error != null && error.getResponse() != null){
                  Log.d(TAG, "failure: " + error.getResponse().getStatus());
                }
		if (mCommand.equals("RegisterCoupon")) {
                    if (error != null && error.getResponse() != null) {
                        this.handleRegisterCouponResponse(error.getResponse().getStatus());
                        }
                    else {
                        // A failure without an HTTP response is reported as status -1, which falls
                        // outside the accepted set and becomes an error.
                        this.handleRegisterCouponResponse(-1);
                    }
		} else if (mCallback != null) {
			if (mResponse != null) {
				this.mIsCached = true;
				// no HTTP response (e.g. network error): report status -1
				int status = (error != null && error.getResponse() != null) ? error.getResponse().getStatus() : -1;
				mCallback.success(mResponse, mCommand, null, Callback.RESULT_OK, mIsCached, extras, status);
			} else {
				mCallback.error(mCommand, Callback.RESULT_GENERAL_ERROR);
			}
		}

                // Runs after the callback on every failure of these commands, even when error is
                // null.
                if (mCommand.equals("GetAllContent") || mCommand.equals("GetAllBenefits") || mCommand.equals("GetAllTutorials")){
                        DataManager.getDataManagerInstance().checkUdid(error);
                }
	}

	public T getResponse() {
		return mResponse;
	}

	public Bundle getExtras() {
		if (this.extras == null) {
			this.extras = new Bundle();
		}
		return this.extras;
	}

	/**
	 * Statuses 200, 202, 204, 303 and 410 count as success; for example, 410 reaches success with
	 * the stored contentid, while 404 or -1 goes to error with the status itself as the result
	 * code.
	 */
	private void handleRegisterCouponResponse(int status) {
		if (mCallback != null) {
			JsonObject contentid = new JsonObject();
			contentid.addProperty("contentid", this.getExtras().getString("contentid", ""));
			if (status == 200 || status == 202 || status == 204 || status == 303 || status == 410) {
				mCallback.success(mResponse, "RegisterCoupon", contentid, Callback.RESULT_OK, false, this.extras, status);
			} else {
				mCallback.error("RegisterCoupon", status);
			}
		}
	}
}
