/* Stand-in for the Facebook SDK (a sign-in service; not rebuilt): the access token. */
package com.facebook;

public class a_2 {
    private static a_2 current;

    private final String token;
    private final String userId;

    public a_2(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    /** The signed-in user's token; null when nobody is signed in. */
    public static a_2 a() {
        return current;
    }

    public static void a(a_2 token) {
        current = token;
    }

    /** Ends the current sign-in and forgets the profile. */
    public static void d() {
        current = null;
        n.setCurrentProfile(null);
    }

    public String m() {
        return userId;
    }

    public String h() {
        return token;
    }
}
