package de.jalbetor.MeinGalaxy.push;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Plays the Play services app, the push host: its availability check answers SUCCESS. */
@Implements(GoogleApiAvailability.class)
public class PlayServicesAvailable {

    @Implementation
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
