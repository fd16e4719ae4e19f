// Stand-in for Play services' GcmListenerService (the Play services app is the push host; see README).
// A push is delivered by starting the service with an intent: the extra "from" is the sender, the
// other extras are the message data. onMessageReceived runs off the main thread, then the service stops.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    public abstract void onMessageReceived(String from, Bundle data);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle data = intent != null && intent.getExtras() != null ? intent.getExtras() : new Bundle();
        String from = data.getString("from");
        data.remove("from");
        new Thread(() -> {
            onMessageReceived(from, data);
            stopSelf(startId);
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
