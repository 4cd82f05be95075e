/*
 * Stand-in for Google's advertising id service (Play services are not served here as a usable
 * jar). The device's id is a random UUID made once and kept on the device.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        SharedPreferences device = context.getSharedPreferences("gms.adid", Context.MODE_PRIVATE);
        if (!device.contains("id")) {
            device.edit().putString("id", UUID.randomUUID().toString()).commit();
        }
        return new Info(device.getString("id", ""));
    }

    public static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
