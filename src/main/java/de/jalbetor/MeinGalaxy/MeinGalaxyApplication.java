/*
 * Sets up process-wide state when the app starts: onCreate opens the package-named private
 * preferences, keeps the application context in a static field, creates the shared QueueTracker
 * and then registers the push receiver. Static getters hand that context and tracker to other
 * code, so getContext and getQueueTracker return null, and isNetworkConnected fails, until
 * onCreate has run. initMainContent asks the DataManager singleton for main page content depending
 * on stored preferences. The SiteId enum is turned into the numeric site id given to the tracking
 * dispatcher.
 */
package de.jalbetor.MeinGalaxy;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import de.renvivex.trackingqueue.QueueTracker;
import de.jalbetor.MeinGalaxy.push.MGGCMBroadCastReceiver;
import de.jalbetor.MeinGalaxy.requests.DataManager;
import de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.GATracker;

import java.security.InvalidParameterException;

public class MeinGalaxyApplication extends Application {

    public static final String TAG = MeinGalaxyApplication.class.getSimpleName();

    private static final String MEINGALAXY_TRACKINGFILE = "meinGalaxy_trackingfile";
    private static final String EXCEPTION_MESSAGE_INVALID_SITEID = "SiteId must not be null!";

    private static final int SITEID_PROD = 1;
    private static final int SITEID_LIVE = 2;

    /**
     * Static so getQueueTracker can return it without an instance; stays null until onCreate runs.
     */
    static QueueTracker mQueueTracker = null;

    boolean isActive = false;
    boolean isReceiverRegistered = false;

    private static Context sContext;

    private SharedPreferences mPreferences;
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // The preferences file is named after the package, e.g. de.jalbetor.MeinGalaxy, and
        // initMainContent reads it.
        mPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        sContext = getApplicationContext();
        // The queue of GATracker's hits; the released app tracks into the live site.
        mQueueTracker = QueueTracker.getInstance(this, MEINGALAXY_TRACKINGFILE,
                new GATracker.PiwikDispatcher(intValueOfSiteId(SiteId.LIVE)));
        registerPushReceiver();
    }

    public void initMainContent() {
        // Loads content when an email is stored, or when no UDID is stored; only a stored UDID
        // with no email skips the request. Missing keys read as empty strings.
        if (!mPreferences.getString("PREF_EMAIL", "").isEmpty()
                || mPreferences.getString("PREF_UDID", "").isEmpty()) {
            DataManager.getDataManagerInstance().getMainPageContent();
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static QueueTracker getQueueTracker() {
        return mQueueTracker;
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // A null active network, as when no connection exists, counts as offline.
        return networkInfo != null && networkInfo.isConnected();

    }

    /**
     * Maps PROD to 1 and LIVE to 2; onCreate passes LIVE, so the dispatcher gets 2. Null input
     * throws instead of falling back to a site.
     */
    private int intValueOfSiteId(final SiteId siteId) throws InvalidParameterException {
        if (siteId == null) {
            throw new InvalidParameterException(EXCEPTION_MESSAGE_INVALID_SITEID);
        }
        int siteIdValue = 0;
        switch (siteId) {
            case PROD:
                siteIdValue = SITEID_PROD;
                break;
            case LIVE:
                siteIdValue = SITEID_LIVE;
                break;
        }
        return siteIdValue;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    /**
     * Can be called repeatedly: the receiver is created once and registered once, for local
     * broadcasts with the action registrationComplete.
     */
    public void registerPushReceiver() {
        if (mRegistrationBroadcastReceiver == null) {
            Log.i("GCM", "registerPushReceiver - create BroadCastReceiver");
            mRegistrationBroadcastReceiver = new MGGCMBroadCastReceiver();
        }
        if (!isReceiverRegistered) {
            Log.i("GCM", "registerPushReceiver - register BroadCastReceiver");
            try {
                LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                        new IntentFilter("registrationComplete"));
            } catch (Exception e){
                Log.i("GCM", "registerPushReceiver - receiver was registered");
            }
            isReceiverRegistered = true;
        }
    }

    public enum SiteId {
        PROD, LIVE
    }
}
