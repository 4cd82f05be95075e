package com.hourgames.wastelandconquests;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.hourgames.GameApplication;

/**
 * The app's configuration: the meta-data of the application in its manifest.
 */
public class AppSettings {
    /** The configured value for a name, as text; null when there is none. */
    public static String getValue(String name) {
        Bundle values = metaData();
        Object value = values == null ? null : values.get(name);
        return value == null ? null : String.valueOf(value);
    }

    static Bundle metaData() {
        try {
            return GameApplication.instance.getPackageManager().getApplicationInfo(GameApplication.instance.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
