/*
 * Static helpers for app-wide tasks. It checks whether a package is installed, sends the stored
 * push registration to the backend with one delayed retry, converts hour and minute durations to
 * milliseconds and to German text, and formats dates in German and UTC styles. It also hides the
 * soft keyboard and shows the exit dialog. The methods share no state; the push registration reads
 * its inputs from shared preferences, and the coupon code in ContentHelper calls
 * isPackageInstalled.
 */
package de.jalbetor.MeinGalaxy.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import de.jalbetor.MeinGalaxy.MeinGalaxyApplication;
import de.jalbetor.MeinGalaxy.fragments.dialogs.main.DialogExitApp;
import de.jalbetor.MeinGalaxy.requests.DataManager;
import de.jalbetor.MeinGalaxy.requests.RestClientProvider;
import de.jalbetor.MeinGalaxy.requests.model.RegisterPushRequest;
import de.jalbetor.MeinGalaxy.requests.model.RegisterPushResponse;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AppHelper
{
	private static final String TAG = AppHelper.class.getSimpleName();

	/**
	 * The result depends only on whether getPackageInfo throws. Any exception, not only a missing
	 * package, counts as not installed.
	 */
	public static boolean isPackageInstalled(Context context, String packagename)
	{
		boolean appInstalled;

		try
		{
			context.getPackageManager().getPackageInfo(packagename, PackageManager.GET_META_DATA);
			Log.i(TAG, "Package " + packagename + " is installed."); 
			appInstalled = true;
		}
		catch (Exception e)
		{
			Log.i(TAG, "Package " + packagename + " is not installed."); 
			appInstalled = false;
		}

		return appInstalled;
	}

	/**
	 * Send registration ID and UDID to backend to register for Push.
	 */
	public static void sendRegistrationIdToBackend() 
	{
		Log.d("GCM", "Helper - sendRegistrationIdToBackend(): sending Push information...");

		Context appContext = MeinGalaxyApplication.getContext();
		// The preferences file is named after the package name. Both PREF_UDID and push_gcm_token
		// must be non-empty, or the method returns without sending a request.
		SharedPreferences prefs = appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_PRIVATE);
		String udid = prefs.getString("PREF_UDID", "");

		if (udid.equals("")) 
		{
			Log.d("GCM", "Helper - Abort sending Push information because udid is empty!");
			return;
		}

		String gcmID = prefs.getString("push_gcm_token", "");

		if (gcmID.equals("")) 
		{
			Log.d("GCM", "Helper - Abort sending Push information because gcmID is empty!");
			return;
		}

		/*
		 *  Prepare Registration to the Backend!
		 */

		final RegisterPushRequest registerPushRequest = new RegisterPushRequest();
		registerPushRequest.setUdid(udid);
		registerPushRequest.setGcmid(gcmID);
		// If the push flag was never stored, the request says pushes are off.
		registerPushRequest.setPush(prefs.getBoolean("PREF_PUSH_ACTIVE", false));

		String versionCode = "";
		try
		{
			PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
			// The version code gets a trailing dash. For example, version code 42 gives an app
			// version of "42-2.7.3". If the lookup fails, the prefix stays empty and only "2.7.3"
			// is sent.
			versionCode = String.valueOf(packageInfo.versionCode) + "-";
		}
		catch (PackageManager.NameNotFoundException e) 
		{
			Log.e("GCM", "Helper - PackageManager.NameNotFoundException occurred: " + e);
		}

		// Set app version: "<versionCode>-<versionName>"
		registerPushRequest.setAppversion(versionCode + "2.7.3");

		final boolean showBadgeOnIcon = true;
		registerPushRequest.setBadge(showBadgeOnIcon);

		Log.d("GCM", "Helper - Registering for Pushes in Backend, receive pushes = " + registerPushRequest.getPush());

		// Register user for push at the backend
		Callback<RegisterPushResponse> cb = new Callback<RegisterPushResponse>() 
		{
			@Override
			public void success(RegisterPushResponse registerPushResponse, Response response) 
			{
				Log.d("GCM", "Helper - Registered Push in Backend");
			}

			// The failure handler retries only once. It passes the error to checkUdid, then sends
			// the same request object again after 5000 ms. A second failure is only logged, so
			// there are at most two attempts per call.
			@Override
			public void failure(RetrofitError error)
			{
				// check udid
				DataManager.getDataManagerInstance().checkUdid(error);

				// try again after 5 seconds; posted, as this runs on the main thread, which must not wait
				new Handler(Looper.getMainLooper()).postDelayed(() -> {
					Callback<RegisterPushResponse> cb = new Callback<RegisterPushResponse>()
					{
						@Override
						public void success(RegisterPushResponse registerPushResponse, Response response) 
						{
							Log.d("GCM", "Helper - Registered Push in Backend");
						}

						@Override
						public void failure(RetrofitError error) 
						{
							Log.e("GCM", "Helper - Tried to send Push registration to backend twice, both attempts failed.");
						}
					};	
					RestClientProvider.withBaseUrlGsonConverter(false).registerPush(registerPushRequest, cb);
				}, 5000);
			}
		};	

		// The call returns before the backend answers; the result arrives only through cb.
		RestClientProvider.withBaseUrlGsonConverter(false).registerPush(registerPushRequest, cb);		
	}

	/**
	 * Converts duration of hours and minutes into milliseconds
	 * @param hours the amount of hours
	 * @param minutes the amount of minutes
	 * @return the duration in milliseconds
	 */
	public static long hoursAndMinutesToMilliseconds(int hours, int minutes)
	{
		// For example, 1 hour and 45 minutes gives 3600000 + 2700000 = 6300000.
		return hours * 3600000 + minutes * 60000;
	}

	/**
	 * Converts duration in milliseconds into a readable string
	 * @param milliseconds the duration in milliseconds
	 * @return the duration in format Hrs.:Mins, f.e. 1:45 Stunden
	 */
	public static String MillisecondsToHumanReadableString(long milliseconds)
	{
		// Whole hours and minutes are taken, and leftover seconds are dropped. Anything under one
		// minute yields an empty string.
		long hours = milliseconds / 3600000;
		long minutes = (milliseconds - hours * 3600000) / 60000;

		StringBuilder sb = new StringBuilder();

		if(hours == 0 && minutes ==0){
			return "";
		}else{
			// Below one hour only minutes are shown, with "Minute" used just for exactly 1. For
			// example, 2700000 gives "45 Minuten".
			if(hours == 0){
				sb.append(minutes);
				if(minutes == 1){
					sb.append(" Minute");
				}else{
					sb.append(" Minuten");
				}
			}else{
				sb.append(hours);
				// Minutes appear only when non-zero, padded to two digits. For example, 7500000
				// gives "2:05 Stunden", 7200000 gives "2 Stunden" and 6300000 gives "1:45 Stunde",
				// because the plural needs more than one hour.
				if(minutes > 0){
					sb.append(":");
					if(minutes > 0 && minutes < 10){
						sb.append(0);
					}
					sb.append(minutes);
				}
				if(hours > 1){
					sb.append(" Stunden");
				}else{
					sb.append(" Stunde");
				}
			}
		}
		return sb.toString();
	}

	/**
	 * return date in format: dd.MM.yyyy
	 */
	public static String getGermanDateFormatString(final Date date)
	{
		if (date == null)
		{
			return "";
		}

		String outputString = "";

		// The calendar uses the device's default time zone, so the day shown can differ between
		// devices for the same instant. MONTH is zero-based, hence the +1.
		Calendar cal = new GregorianCalendar();

		cal.setTime(date);
		StringBuilder sb = new StringBuilder(10);

		if (cal.get(Calendar.DAY_OF_MONTH) < 10)
		{
			sb.append("0");
		}

		sb.append(cal.get(Calendar.DAY_OF_MONTH));

		sb.append(".");

		if ((cal.get(Calendar.MONTH) + 1) < 10)
		{
			sb.append("0");
		}

		sb.append((cal.get(Calendar.MONTH) + 1));
		sb.append(".");
		sb.append(cal.get(Calendar.YEAR));

		outputString = sb.toString();

		return outputString;
	}

	/**
	 * return date time in format: dd.MM.yyyy, HH:mm
	 */
	public static String getGermanDateTimeFormatString(Date date)
	{
		if(date == null)
		{
			return "";
		}

		String outputString = "";
		Calendar cal = new GregorianCalendar();

		cal.setTime(date);
		StringBuilder sb = new StringBuilder(30);

		if(cal.get(Calendar.DAY_OF_MONTH) < 10)
		{
			sb.append("0");
		}
		sb.append(cal.get(Calendar.DAY_OF_MONTH));
		sb.append(".");

		if((cal.get(Calendar.MONTH) + 1) < 10)
		{
			sb.append("0");
		}
		sb.append((cal.get(Calendar.MONTH) + 1));
		sb.append(".");
		sb.append(cal.get(Calendar.YEAR));
		sb.append(", ");
		// The hour is not padded but the minute is. For example, 9 hours and 5 minutes appends
		// "9:05".
		sb.append(cal.get(Calendar.HOUR_OF_DAY));
		sb.append(":");
		if(cal.get(Calendar.MINUTE) < 10)
		{
			sb.append("0");
		}
		sb.append(cal.get(Calendar.MINUTE));

		outputString = sb.toString();
		return outputString;
	}



	public static String getDateString(Date date)
	{
		if(date == null)
			return "";

		// The value is fixed to UTC, so the text does not depend on the device zone; the trailing
		// 'Z' is literal text.
		DateTime dt = new DateTime(date.getTime(), DateTimeZone.UTC);

		return dt.toString("yyyy-MM-dd'T'HH:mm:ss'Z'");
	}


	public static void hideKeyboard(Activity activity)
	{
		if(activity != null)
		{
			View view = activity.getCurrentFocus();
			// The window token comes from the focused view, so nothing is hidden when no view has
			// focus.
			if (view != null) 
			{
				InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	public static void showCloseDialog(FragmentManager fragmentManager)
	{
		DialogExitApp dialogExit = DialogExitApp.newInstance(null, null, true);
		// If the dialog cannot be shown because the fragment state is already saved or the window
		// is gone, the exception is only logged and no dialog appears.
		try {
			dialogExit.show(fragmentManager, "Dialog");
		} catch (IllegalStateException | WindowManager.BadTokenException e) {
			Log.e(TAG, "Close MeinGalaxy dialog could not be shown, because an IllegalStateException occurred.");
		} 
	}


}
