/*
 * Builds a grid of device status cards and opens a matching system settings screen when one is
 * tapped. getContent reads the build fields, the sticky battery broadcast, ActivityManager memory
 * info, external storage free space, the GPS provider state and the active network. It wraps each
 * reading in a StatusDataModel and passes the list to the base class through success.
 * onContentGridItemClick later identifies a card by comparing its title with the same static title
 * strings, and the network card also by its data text, so the strings written in getContent and
 * those tested on click must stay equal.
 */
package de.jalbetor.MeinGalaxy.fragments.status;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import de.jalbetor.MeinGalaxy.MeinGalaxyApplication;
import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.base.BaseContentFragment;
import de.jalbetor.MeinGalaxy.base.enums.ContentFragmentType;
import de.jalbetor.MeinGalaxy.base.interfaces.MGOnItemClickCallback;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.ContentItem;
import de.jalbetor.MeinGalaxy.util.ContentHelper;
import de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.GATracker;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Fragment which shows the device status (e.g. battery)
 */
public class DeviceStatusFragment extends BaseContentFragment implements MGOnItemClickCallback {

    private static final String TAG = DeviceStatusFragment.class.getSimpleName();
    /**
     * Titles are read once from the application context when the class is initialized, so that
     * context must exist by then; they also serve as the keys onContentGridItemClick matches cards
     * by.
     */
    private static final String DEVICE = MeinGalaxyApplication.getContext().getString(R.string.device_status_title_device);
    private static final String BATTERY = MeinGalaxyApplication.getContext().getString(R.string.device_status_title_battery);
    private static final String MEMORY = MeinGalaxyApplication.getContext().getString(R.string.device_status_title_memory);
    private static final String DISC = MeinGalaxyApplication.getContext().getString(R.string.device_status_title_disk);
    private static final String GPS = MeinGalaxyApplication.getContext().getString(R.string.device_status_title_gps);
    private static final String NETWORK = MeinGalaxyApplication.getContext().getString(R.string.device_status_title_network);
    private final ContentFragmentType CONTENTFRAGMENTTYPE = ContentFragmentType.STATUS;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentFragmentType();
        mFragmentTitle = getString(R.string.actionbar_title_status);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Once the flag is set, later view creations do not send the screen hit again.
        if (!screenWasAlreadyTracked) {
            GATracker.getInstance().trackScreen("device_status_screen");
            screenWasAlreadyTracked = true;
        }
    }

    @Override
    public void setContentFragmentType() {
        mFragmentType = CONTENTFRAGMENTTYPE;
    }

    @Override
    protected void getContent() {
        ArrayList<ContentItem> items = new ArrayList<>();
        // Only the first letter of the manufacturer is capitalized, so "samsung" becomes
        // "Samsung"; icon id -1 makes StatusItemView hide the icon for this card.
        items.add(new StatusDataModel(DEVICE, Build.MANUFACTURER.substring(0, 1).toUpperCase() + Build.MANUFACTURER.substring(1) + " " + Build.MODEL + "\nSeriennummer: " + Build.SERIAL + "\nAndroid-Version: " + Build.VERSION.RELEASE, -1));


        // Device Status
        // Battery

        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        if (getActivity() != null) {
            // With a null receiver nothing is registered; the call only returns the last sticky
            // ACTION_BATTERY_CHANGED intent, or null if there is none, in which case no battery
            // card is added.
            Intent batteryStatus = getActivity().registerReceiver(null, ifilter);
            // Are we charging / charged?
            if (batteryStatus != null) {
                double level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                Log.d(TAG, "getContent: level = " + level);
                double scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                Log.d(TAG, "getContent: scale = " + scale);
                // Level and scale are doubles so the division is not integral: level 45 and scale
                // 100 give 45.0, shown as "45 %".
                double batteryPct = level / scale * 100;
                String batteryData = Math.round(batteryPct) + " %";

                int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // Every other status, including -1 when missing, counts as not charging.
                if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                    batteryData += MeinGalaxyApplication.getContext().getString(R.string.device_status_battery_loading);
                } else if (status == BatteryManager.BATTERY_STATUS_FULL) {
                    batteryData += MeinGalaxyApplication.getContext().getString(R.string.device_status_battery_full);
                } else {
                    batteryData += MeinGalaxyApplication.getContext().getString(R.string.device_status_battery_not_loading);
                }

                // How are we charging?
                int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
                if (usbCharge) {
                    batteryData += MeinGalaxyApplication.getContext().getString(R.string.device_status_battery_loading_via_usb);
                }
                boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
                if (acCharge) {
                    batteryData += MeinGalaxyApplication.getContext().getString(R.string.device_status_battery_loading_via_ac);
                }

                items.add(new StatusDataModel(BATTERY, batteryData, R.drawable.ico_status_battery));
            }
        }

        // Memory
        if (getActivity() != null) {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);
            // The division is done on longs, so the megabytes are truncated before becoming a
            // double: 1,610,612,736 bytes give 1536, and the later Math.round changes nothing.
            double availableMegs = mi.availMem / 1048576L;
            Log.d(TAG, "getContent: available Memory (MB) = " + availableMegs);
            String data = Math.round(availableMegs) + " MB";
            // MemoryInfo.totalMem exists only from Jelly Bean on, so older devices show just the
            // megabytes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Log.d(TAG, "getContent: total Memory (Byte) = " + mi.totalMem);
                // Keeps the percentage from dividing by zero.
                if (mi.totalMem > 0) {
                    // For example, 1536 MB available of 3072 MB total gives 50.0, formatted with
                    // the German locale as "50,00 %"; a result of exactly 0 adds no line.
                    double percentAvail = mi.availMem / (double) mi.totalMem * 100;
                    if (percentAvail != 0) {
                        data += "\n" + String.format(Locale.GERMANY, "%.2f", percentAvail) + " %";
                    }
                }
            }
            items.add(new StatusDataModel(MEMORY, data, R.drawable.ico_status_ram));
        }

        // DISC
        File external = Environment.getExternalStorageDirectory();
        // The disk card is left out when there is no external storage directory; otherwise
        // ContentHelper turns its free bytes into readable text.
        if (external != null && external.exists()) {
            items.add(new StatusDataModel(DISC, MeinGalaxyApplication.getContext().getString(R.string.device_status_free_storage) + ContentHelper.bytesToHumanReadableString(external.getFreeSpace()), R.drawable.ico_status_disk_space));
        }

        // GPS
        LocationManager manager = (LocationManager) MeinGalaxyApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            // Reports only whether the GPS provider is enabled, not whether a position fix exists.
            boolean enabled =
                    manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            StatusDataModel model = new StatusDataModel(GPS, enabled ? MeinGalaxyApplication.getContext().getString(R.string.device_status_active) : MeinGalaxyApplication.getContext().getString(R.string.device_status_inactive), R.drawable.ico_status_gps);
            items.add(model);
        }

        // Network
        ConnectivityManager connManager = (ConnectivityManager) MeinGalaxyApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
        // Network types other than Wi-Fi and mobile keep this empty text, so their card shows no
        // value and tapping it opens nothing.
        String data = "";
        if (activeNetwork != null) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                data = MeinGalaxyApplication.getContext().getString(R.string.device_status_connection_wifi);
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                data = MeinGalaxyApplication.getContext().getString(R.string.device_status_connection_mobile);
            }
        } else {
            // No active network gives the "none" text, which matches neither branch in
            // onContentGridItemClick.
            data = MeinGalaxyApplication.getContext().getString(R.string.device_status_connection_none);
        }
        items.add(new StatusDataModel(NETWORK, data, R.drawable.ico_status_connection));

        // Cards arrive in the order device, battery, memory, disk, GPS, network; battery and
        // memory are missing when the fragment has no activity.
        super.success(items, false);
    }

    @Override
    public void onContentGridItemClick(ContentItem item, View v) {
        if (item instanceof StatusDataModel) {
            // Cards are matched by title against the static strings, so if two status titles had
            // equal text the first matching branch would always win.
            if (DEVICE.equals(((StatusDataModel) item).getTitle())) {
                Intent intent = new Intent(Settings.ACTION_DEVICE_INFO_SETTINGS);
                startActivity(intent);
            } else if (BATTERY.equals(((StatusDataModel) item).getTitle())) {
                Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                startActivity(intent);
            } else if (MEMORY.equals(((StatusDataModel) item).getTitle())) {
                // No settings screen is opened for memory
            } else if (DISC.equals(((StatusDataModel) item).getTitle())) {
                Intent intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                startActivity(intent);
            } else if (GPS.equals(((StatusDataModel) item).getTitle())) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            } else if (NETWORK.equals(((StatusDataModel) item).getTitle())) {
                // Compares, ignoring case, with the same resource strings getContent wrote, so the
                // network card opens Wi-Fi settings or the data usage screen only for those two
                // texts.
                if (((StatusDataModel) item).getData().equalsIgnoreCase(MeinGalaxyApplication.getContext().getString(R.string.device_status_connection_wifi))) {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                } else if (((StatusDataModel) item).getData().equalsIgnoreCase(MeinGalaxyApplication.getContext().getString(R.string.device_status_connection_mobile))) {
                    Intent intent = new Intent();
                    // Names a settings activity by package and class rather than by action; only
                    // this start is wrapped, so its ActivityNotFoundException is logged instead of
                    // thrown.
                    intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, "onContentGridItemClick: no activity found for the data usage screen", e);
                    }
                }
            }
        }
    }
}
