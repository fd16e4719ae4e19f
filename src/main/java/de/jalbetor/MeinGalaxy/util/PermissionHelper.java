package de.jalbetor.MeinGalaxy.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import de.jalbetor.MeinGalaxy.MeinGalaxyApplication;
import de.jalbetor.MeinGalaxy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * PermissionHelper is a single point for all permission checks.
 */
public class PermissionHelper {

    /**
     * The REQUEST_CODE can be used as Intent code in {@link android.app.Activity#onRequestPermissionsResult}
     */
    public static final int REQUEST_CODE = 73;
    /**
     * The full class name is used as the log tag, so entries appear under the package-qualified
     * name.
     */
    private static final String TAG = PermissionHelper.class.getName();
    /**
     * We need this map, because onRequestPermissionsResult provides us only permissions and grantResults as arrays.
     * Only the indices of the requested permission are corresponding with the indices of the result.
     * The callbacks are kept here until the result for their permission arrives.
     */
    private static HashMap<String, List<PermissionCallback>> sCallbacks = new HashMap<>();

    /**
     * Needs to be called from the activities' onRequestPermissionsResult
     * to pass the result over to PermissionHelper.
     *
     * @param requestCode  requestCode
     * @param permissions  permissions
     * @param grantResults grantResults
     */
    public static void handleRequestPermissionResult(
            int requestCode, String permissions[], int[] grantResults) {
        Log.d(TAG, "handleRequestPermissionResult called. requestCode = "
                + requestCode + ", permissions = "
                + Arrays.toString(permissions) + ", grantResults = "
                + Arrays.toString(grantResults));
        // Results with any other request code are ignored, so other permission requests made by
        // the same activity pass through untouched.
        if (requestCode == REQUEST_CODE) {
            // the i-th grantResult regards the i-th permission
            for (int i = 0; i < permissions.length; i++) {
                // Callbacks are keyed by permission name, not by request. Every callback waiting
                // on this permission gets this result, even if separate calls queued them.
                // grantResults[i] is read for each permissions[i], so both arrays must be the same
                // length.
                List<PermissionCallback> callbackArray = sCallbacks.remove(permissions[i]);
                if (callbackArray != null && callbackArray.size() > 0) {
                    for (PermissionCallback callback : callbackArray) {
                        if (callback != null) {
                            callback.onPermissionResult(permissions[i],
                                    grantResults[i]);
                        }
                    }
                    // The list was taken out of the map before delivery, so each callback fires
                    // at most once and a callback that requests again registers in a new list
                    // made by addCallback. When the user cancels, Android delivers empty arrays,
                    // no callback fires, and they stay queued until the next result for that
                    // permission.
                    callbackArray.clear();
                }
            }
        }
    }

    /**
     * Requests the given permission.
     * shows an explanation if necessary.
     *
     * @param activity      the activity where permission is requested from
     * @param permission    this must be one of the constants listed in
     *                      {@link Manifest.permission}
     * @param explanation   warning for the user
     * @param permCallback  if the permission has already been granted, the callback will be
     *                      called with a result code of {@link PackageManager#PERMISSION_GRANTED}
     */
    public static void requestPermission(
            Activity activity, String permission, String explanation, PermissionCallback permCallback) {
        // Three paths: if already granted, the callback runs at once. If a rationale is wanted, a
        // dialog shows before the system request. Otherwise the system request is made directly.
        if (!hasPermission(permission)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                // A null or empty explanation falls back to looking up a string resource for this
                // permission.
                if (!TextUtils.isEmpty(explanation)) {
                    explainAndRequestPermission(activity, permission, explanation, permCallback);
                } else {
                    explainAndRequestPermission(activity, permission, permCallback);
                }
            } else {
                requestPermissionInternal(activity, permission, permCallback);
            }
        } else {
            if (permCallback != null) {
                // runOnUiThread runs the callback immediately when already on the UI thread and
                // queues it otherwise, so the granted result always arrives on the UI thread here.
                activity.runOnUiThread(() -> permCallback.onPermissionResult(permission, PackageManager.PERMISSION_GRANTED));
            }
        }
    }

    /**
     * Requests the given permission.
     * shows an explanation if necessary.
     * uses the explanation from the string resources, which will be shown if {@link ActivityCompat#shouldShowRequestPermissionRationale} returns true.
     *
     * @param activity          the activity where permission is requested from
     * @param permission        this must be one of the constants listed in
     *                          {@link Manifest.permission}
     * @param permissionCallback if the permission has already been granted, the callback will be
     *                          called with a result code of {@link PackageManager#PERMISSION_GRANTED}
     * @see #requestPermission(Activity, String, String, PermissionCallback)
     */
    public static void requestPermission(Activity activity, String permission, PermissionCallback permissionCallback) {
        // Passing null makes the four-argument version take the string-resource lookup path.
        requestPermission(activity, permission, null, permissionCallback);
    }

    /**
     * Explains why the given permission is needed.
     *
     * @param activity      for displaying the dialog
     * @param permission    the permission
     * @param runAfter     runAfter Runnable
     * @return <code>true</code> if explanation was shown. <code>false</code> else.
     */
    public static boolean explainPermission(Activity activity, String permission, @Nullable Runnable runAfter) {
        Resources resources = activity.getResources();
        // The resource name is built from the full permission string, e.g.
        // "android.permission.CAMERA" gives "permission_explanation_android.permission.CAMERA".
        int resourceId = resources.getIdentifier("permission_explanation_" + permission, "string",
                activity.getPackageName());
        boolean explanationShown;
        // getIdentifier returns 0 when no such resource exists. Then no dialog shows and runAfter
        // runs at once, so a request chained to it starts without an explanation.
        if (resourceId == 0) {
            explanationShown = false;
            Log.w(TAG,
                    "no explanation string found for permission: " + permission + "(create a string with id: R.string.permission_explanation_" + permission + ")");
            if (runAfter != null) {
                runAfter.run();
            }
        } else {
            String explanation = activity.getString(resourceId);
            explanationShown = explainPermission(activity, permission, explanation, runAfter);
        }
        return explanationShown;
    }

    /**
     * Explains why the given permission is needed.
     *
     * @param activity    for displaying the dialog
     * @param permission  the permission
     * @param explanation String containing explanation.
     * @param runAfter    runAfter Runnable
     * @return <code>true</code> if explanation was shown, <code>false</code> otherwise.
     */
    public static boolean explainPermission(Activity activity, String permission, String explanation, @Nullable Runnable runAfter) {
        boolean explanationShown = false;
        // When already granted, runAfter runs synchronously and false is returned because no
        // dialog was shown.
        if (hasPermission(permission)) {
            if (runAfter != null) {
                runAfter.run();
            }
        } else {
            try {
                // The dialog cannot be cancelled, so only the OK button continues, and runAfter
                // runs from that click.
                new AlertDialog.Builder(activity).setTitle(R.string.permission_title).setMessage(explanation).setCancelable(false).setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (runAfter != null) {
                        runAfter.run();
                    }
                }).show();
                explanationShown = true;
            } catch (IllegalStateException | WindowManager.BadTokenException e) {
                // When show() throws, runAfter runs at once and false is returned.
                Log.e(TAG, "Permission-explanation-dialog could not be shown, because an IllegalStateException occurred.");
                if (runAfter != null) {
                    runAfter.run();
                }
            }
        }
        return explanationShown;
    }

    /**
     * Explains why the given permission is needed and request it or just request it.
     *
     * @param activity          the activity where permission is requested from
     * @param permission        this must be one of the constants listed in
     *                          {@link Manifest.permission}
     * @param permissionCallback callback for the result of the request
     */
    public static void explainAndRequestPermission(Activity activity, String permission,
                                                   PermissionCallback permissionCallback) {
        if (hasPermission(permission)) {
            if (permissionCallback != null) {
                permissionCallback.onPermissionResult(permission, PackageManager.PERMISSION_GRANTED);
            }
        } else {
            // The system request starts only after the user confirms the explanation dialog.
            explainPermission(activity, permission, () -> requestPermissionInternal(activity, permission, permissionCallback));
        }
    }

    /**
     * Explains why the given permission is needed and request it or just request it.
     *
     * @param activity          the activity where permission is requested from
     * @param permission        this must be one of the constants listed in
     *                          {@link Manifest.permission}
     * @param explanation       the explanation for the user
     * @param permissionCallback callback for the result of the request
     */
    public static void explainAndRequestPermission(Activity activity, String permission, String explanation,
                                                   PermissionCallback permissionCallback) {
        if (hasPermission(permission)) {
            Log.d(TAG, "Permission already granted. (" + permission + ")");
            if (permissionCallback != null) {
                permissionCallback.onPermissionResult(permission, PackageManager.PERMISSION_GRANTED);
            }
        } else {
            Runnable runAfter = () -> requestPermissionInternal(activity, permission, permissionCallback);
            // Only null selects the resource lookup. An empty string goes to the dialog with an
            // empty message.
            if (explanation == null) {
                explainPermission(activity, permission, runAfter);
            } else {
                explainPermission(activity, permission, explanation, runAfter);
            }
        }
    }

    /**
     * Requests the given permission directly from the OS.
     *
     * @param activity       the activity where the permission is requested from
     * @param permission     this must be one of the constants listed in
     *                       {@link Manifest.permission}
     * @param permCallback   PermissionCallback (@nullable)
     */
    private static void requestPermissionInternal(
            Activity activity, String permission, @Nullable PermissionCallback permCallback) {
        // Checked again because this can run after a dialog, by which time the permission may
        // already have been granted.
        if (!hasPermission(permission)) {
            // The callback must be registered before the request, because the result comes back
            // later through handleRequestPermissionResult. Null callbacks are stored too and
            // skipped on delivery.
            addCallback(permission, permCallback);
            Log.d(TAG, "Requesting permission (" + permission + ")");
            ActivityCompat.requestPermissions(activity,
                    new String[]{permission}, REQUEST_CODE);
        } else {
            Log.d(TAG, "Permission already granted. (" + permission + ")");
            if (permCallback != null) {
                permCallback.onPermissionResult(permission, PackageManager.PERMISSION_GRANTED);
            }
        }
    }

    /**
     * Returns true if the given permission has already been granted.
     *
     * @param permission this must be one of the constants listed in
     *                   {@link Manifest.permission}
     * @return true if the given permission has already been granted.
     */
    public static boolean hasPermission(String permission) {
        // Checked against the application context, so the result does not depend on which activity
        // asked.
        return (MeinGalaxyApplication.getContext().checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);

    }

    /**
     * Appends without checking for duplicates, so a callback added twice is called twice.
     */
    private static void addCallback(String permission, PermissionCallback callback) {
        List<PermissionCallback> callbacks = sCallbacks.get(permission);
        if (callbacks == null) {
            callbacks = new ArrayList<>();
        }
        synchronized (callbacks) {
            callbacks.add(callback);
        }
        sCallbacks.put(permission, callbacks);
    }

    /**
     * Callback counterpart for
     * {@link android.app.Activity#onRequestPermissionsResult(int, String[], int[])}.
     */
    public interface PermissionCallback {
        /**
         * Callback counterpart for
         * {@link android.app.Activity#onRequestPermissionsResult(int, String[], int[])}.
         *
         * @param permission  the permission that has been requested.
         * @param grantResult if the permission has been granted
         *                    ({@link PackageManager#PERMISSION_GRANTED}) or denied
         *                    ({@link PackageManager#PERMISSION_DENIED}).
         */
        void onPermissionResult(String permission, int grantResult);
    }

}
