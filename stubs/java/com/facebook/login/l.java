/*
 * Stand-in for the Facebook SDK (a sign-in service; not rebuilt): a login's result. Nobody is
 * signed in unless the login screen answers with signInResult, which only a test's own call does.
 */
package com.facebook.login;

import android.content.Intent;

import com.facebook.a_2;

public class l {
    private final a_2 token;

    public l(a_2 token) {
        this.token = token;
    }

    /** The login screen's answer when that user signs in. */
    public static Intent signInResult(String userId, String name, String token) {
        return new Intent().putExtra("user.id", userId).putExtra("user.name", name).putExtra("token", token);
    }
}
