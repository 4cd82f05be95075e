/*
 * Stand-in for Google sign-in (a sign-in service; not rebuilt). Its sign-in screen answers with
 * the account the person picked, in the form accountResult gives; no account is signed in
 * otherwise.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra("account.id");
        return new Task<>(id == null ? null
                : new GoogleSignInAccount(id, data.getStringExtra("account.email"), data.getStringExtra("account.name")));
    }

    /** The sign-in screen's answer when the person picks that account. */
    public static Intent accountResult(String id, String email, String name) {
        return new Intent().putExtra("account.id", id).putExtra("account.email", email).putExtra("account.name", name);
    }
}
