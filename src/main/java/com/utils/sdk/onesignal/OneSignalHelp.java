/*
 * Declares the OneSignalHelp class, which has no fields or methods.
 */
package com.utils.sdk.onesignal;

public class OneSignalHelp {
}
