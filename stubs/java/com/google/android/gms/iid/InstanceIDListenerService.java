// Stand-in for Play services' InstanceIDListenerService (the Play services app is the push host; see README).
// The host would call onTokenRefresh when the token changes; here a test or try calls it.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
