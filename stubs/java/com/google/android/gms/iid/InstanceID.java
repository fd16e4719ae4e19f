// Stand-in for Play services' InstanceID (the Play services app is the push host; see README).
// The id and each token are random UUIDs, made once per app install and kept in their own preferences.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public class InstanceID {
    private final SharedPreferences mStore;

    private InstanceID(Context context) {
        mStore = context.getSharedPreferences("instance_id", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getId() {
        return stored("id");
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) {
        return stored("token|" + authorizedEntity + "|" + scope);
    }

    private String stored(String key) {
        synchronized (InstanceID.class) {
            String value = mStore.getString(key, null);
            if (value == null) {
                value = UUID.randomUUID().toString();
                mStore.edit().putString(key, value).commit();
            }
            return value;
        }
    }
}
