package com.utils.sdk.googleplus;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.hourgames.wastelandconquests.AppActivity;

/**
 * Google sign-in for the game: once the game has the player's account permission, the sign-in
 * screen opens, and the signed-in account goes to the game on its GL thread.
 */
public class GooglePlusTrack {
    static final int RC_SIGN_IN = 9001;

    public static void init() {
        initJNI();
    }

    /** The game's answer to the account permission: granted opens the Google sign-in. */
    public static void GetAccountPermissionCallback(boolean granted) {
        if (granted) {
            Intent signIn = GoogleSignIn.getClient(AppActivity.instance, GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .getSignInIntent();
            AppActivity.instance.startActivityForResult(signIn, RC_SIGN_IN);
        }
    }

    /** Takes the sign-in's result (true); a result of another request is left to others (false). */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_SIGN_IN) {
            return false;
        }
        Task<GoogleSignInAccount> signedIn = GoogleSignIn.getSignedInAccountFromIntent(data);
        if (signedIn.isSuccessful()) {
            final GoogleSignInAccount account = signedIn.getResult();
            AppActivity.instance.glView.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    OnGetGoogleUserID(account.getId(), account.getEmail(), account.getDisplayName());
                }
            });
        }
        return true;
    }

    public static native void OnGetGoogleUserID(String id, String email, String name);

    private static native void initJNI();
}
