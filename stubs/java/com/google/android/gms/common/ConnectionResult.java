/* Stand-in for Google Play services' status codes (a device service; not served as a usable jar). */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
