/* Stand-in for the Facebook SDK (a sign-in service; not rebuilt): the signed-in user's profile. */
package com.facebook;

public class Profile {
    private static Profile current;

    private final String name;

    public Profile(String name) {
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }

    public String getName() {
        return name;
    }
}
