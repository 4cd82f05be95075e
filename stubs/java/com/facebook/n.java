/* Stand-in for the Facebook SDK (a sign-in service; not rebuilt): the signed-in user's profile. */
package com.facebook;

public class n {
    private static n current;

    private final String name;

    public n(String name) {
        this.name = name;
    }

    public static n a() {
        return current;
    }

    public static void setCurrentProfile(n profile) {
        current = profile;
    }

    public String c() {
        return name;
    }
}
