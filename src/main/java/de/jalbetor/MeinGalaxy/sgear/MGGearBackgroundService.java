/*
 * Long-running started service that binds to MGGearService when the device's accessory framework
 * is present. Once connected, it asks that service to look for peers. When this service is
 * destroyed, it closes the connection and unbinds. The binding state lives in mIsBound and
 * mgGearService, which the connection callbacks set and clear.
 */
package de.jalbetor.MeinGalaxy.sgear;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;

public class MGGearBackgroundService extends Service {
    public final String TAG = getClass().getSimpleName();

    private MGGearService mgGearService = null;
    private boolean mIsBound = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // mIsBound stops repeated start commands from binding again once connected. Without the
        // accessory framework, no binding is attempted at all.
        if (!mIsBound && isAccessoryServiceAvailable()) {
            Intent bindIntent = new Intent(this, MGGearService.class);
            bindService(bindIntent, mConnection, Context.BIND_AUTO_CREATE);
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs this
        // method again and retries the binding.
        return START_STICKY;
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override public void onServiceConnected(ComponentName className, IBinder service) {
            Log.i(TAG, "onServiceConnected");
            // The cast relies on MGGearService returning its LocalBinder, which works only for a
            // binding within the same process.
            mgGearService = ((MGGearService.LocalBinder) service).getService();
            mIsBound = true;
            mgGearService.findPeers();
        }

        @Override public void onServiceDisconnected(ComponentName className) {
            Log.i(TAG, "onServiceDisconnected");
            mgGearService = null;
            // Clearing the flag lets the next onStartCommand bind again after an unexpected
            // disconnect.
            mIsBound = false;
        }
    };

    @Override public void onDestroy() {
        // Cleanup happens only while connected; closeConnection is called before unbinding so
        // MGGearService can end its peer link first.
        if (mIsBound == true) {
            mgGearService.closeConnection();
            unbindService(mConnection);
        }
        super.onDestroy();
    }

    private boolean isAccessoryServiceAvailable() {
        boolean isAvailable = false;
        SA agent = new SA();
        try {
            // initialize throws SsdkUnsupportedException on devices without the Samsung SDK
            // support, and the catch turns that into a false result.
            agent.initialize(getApplicationContext());
            isAvailable = agent.isFeatureEnabled(0);
            Log.d(TAG, "Accessory Service is " + (isAvailable ? "" : "not") + " available");
        } catch (SsdkUnsupportedException e) {
            Log.d(TAG, "Accessory Service is not available");
        }
        return isAvailable;
    }
}
