/* Stand-in for the Adjust SDK (attribution; not served): its log levels. */
package com.adjust.sdk;

public enum LogLevel {
    ERROR
}
