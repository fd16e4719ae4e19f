package de.jalbetor.MeinGalaxy.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import de.jalbetor.MeinGalaxy.MeinGalaxyApplication;

/**
 * Identity of this device as the backend knows it: IMEI, MAC, serial number and SIM data. The
 * telephony data needs READ_PHONE_STATE, asked for by init with request code 0; the activity's
 * onRequestPermissionsResult then calls accessTelephonyManager. Until then the getters return "".
 * Model, vendor and the tablet check need no permission and work without init.
 */
public class DeviceData {

    private static final String TAG = DeviceData.class.getSimpleName();

    /**
     * Request code of the READ_PHONE_STATE request; LoginActivity.onRequestPermissionsResult
     * answers it.
     */
    private static final int REQUEST_CODE_PHONE_STATE = 0;

    private static boolean sInitialized = false;

    private static String sIMEI = "";
    private static String sMAC = "";
    private static String sSerial = "";
    private static String sSimOperatorCode = "";
    private static String sSimOperatorName = "";
    private static String sNetworkOperatorCode = "";

    /**
     * Reads the device data at once when READ_PHONE_STATE is granted, else asks for it.
     */
    public static void init(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            accessTelephonyManager();
        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE_PHONE_STATE);
        }
    }

    /**
     * Reads IMEI, MAC, serial number and SIM data. Values the system refuses or lacks stay "".
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static void accessTelephonyManager() {
        Context context = MeinGalaxyApplication.getContext();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            try {
                sIMEI = valueOf(telephonyManager.getDeviceId());
            } catch (SecurityException e) {
                // newer systems keep the IMEI from ordinary apps
                Log.w(TAG, "IMEI not readable: " + e.getMessage());
            }
            sSimOperatorCode = valueOf(telephonyManager.getSimOperator());
            sSimOperatorName = valueOf(telephonyManager.getSimOperatorName());
            sNetworkOperatorCode = valueOf(telephonyManager.getNetworkOperator());
        }

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager != null ? wifiManager.getConnectionInfo() : null;
        if (wifiInfo != null) {
            sMAC = valueOf(wifiInfo.getMacAddress());
        }

        sSerial = valueOf(Build.SERIAL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                sSerial = valueOf(Build.getSerial());
            } catch (SecurityException e) {
                Log.w(TAG, "serial not readable: " + e.getMessage());
            }
        }

        sInitialized = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static String getIMEI() {
        return sIMEI;
    }

    public static String getMAC() {
        return sMAC;
    }

    public static String getSerial() {
        return sSerial;
    }

    /**
     * The SIM's operator code (MCC and MNC, e.g. 26201) as the backend's numeric providercode;
     * null without a SIM, so that the key is left out of the request.
     */
    public static Long getSimCode() {
        try {
            return TextUtils.isEmpty(sSimOperatorCode) ? null : Long.valueOf(sSimOperatorCode);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The SIM's operator code (MCC and MNC) as text.
     */
    public static String getSimOperator() {
        return sSimOperatorCode;
    }

    /**
     * The code (MCC and MNC) of the network the device is registered in.
     */
    public static String getProviderCode() {
        return sNetworkOperatorCode;
    }

    /**
     * The service provider name (SPN) of the SIM.
     */
    public static String getSubProviderName() {
        return sSimOperatorName;
    }

    public static String getModel() {
        return valueOf(Build.MODEL);
    }

    public static String getVendor() {
        return valueOf(Build.MANUFACTURER);
    }

    /**
     * A device whose smallest screen side has 600dp or more gets the tablet layouts.
     */
    public static boolean isDeviceTablet() {
        return MeinGalaxyApplication.getContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    private static String valueOf(String value) {
        return value != null ? value : "";
    }
}
