/*
 * Abstract Retrofit callback base for response type T, paired with a Callback interface that
 * reports results by command name, result code, cache flag, extras and HTTP status.
 */
package de.jalbetor.MeinGalaxy.sgear.data;

import android.os.Bundle;

import com.google.gson.JsonObject;

import de.jalbetor.MeinGalaxy.requests.model.MGResponse;

public abstract class BaseGearContentWrapper<T> implements retrofit.Callback<T> {

	public interface Callback {
		public static final int RESULT_OK = 0;
		public static final int RESULT_GENERAL_ERROR = 1;
		public static final int RESULT_NOT_LOGGED_IN = 2;

		public void success(MGResponse response, String command, JsonObject contentIdJson, int result, boolean fromCache, Bundle extras, int status);
		public void error(String command, int result);
	}
}
