/*
 * Stand-in for Google's instance id (push, GCM) service (Play services are not served here as a
 * usable jar). A token is a random one made once for each sender and kept on the device.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private final SharedPreferences device;

    private InstanceID(Context context) {
        device = context.getSharedPreferences("gms.iid", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getToken(String authorizedEntity, String scope) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty()) {
            throw new IOException("no sender id");
        }
        String key = authorizedEntity + "/" + scope;
        if (!device.contains(key)) {
            device.edit().putString(key, UUID.randomUUID().toString().replace("-", "")).commit();
        }
        return device.getString(key, "");
    }
}
