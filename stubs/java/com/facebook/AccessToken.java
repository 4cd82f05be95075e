/* Stand-in for the Facebook SDK (a sign-in service; not rebuilt): the access token. */
package com.facebook;

public class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    /** The signed-in user's token; null when nobody is signed in. */
    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    /** Ends the current sign-in and forgets the profile. */
    public static void expireCurrentAccessToken() {
        current = null;
        Profile.setCurrentProfile(null);
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
