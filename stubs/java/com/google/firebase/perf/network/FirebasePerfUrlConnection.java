/*
 * Stand-in for Firebase Performance Monitoring's connection wrapper (analytics; Firebase is not
 * served). It measures nothing and hands the connection back as it was given.
 */
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        return connection;
    }
}
