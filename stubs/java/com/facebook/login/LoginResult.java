/*
 * Stand-in for the Facebook SDK (a sign-in service; not rebuilt): a login's result. Nobody is
 * signed in unless the login screen answers with signInResult, which only a test's own call does.
 */
package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken token;

    public LoginResult(AccessToken token) {
        this.token = token;
    }

    /** The login screen's answer when that user signs in. */
    public static Intent signInResult(String userId, String name, String token) {
        return new Intent().putExtra("user.id", userId).putExtra("user.name", name).putExtra("token", token);
    }
}
