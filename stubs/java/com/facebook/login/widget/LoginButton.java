/*
 * Stand-in for the Facebook SDK (a sign-in service; not rebuilt): the login button. A click opens
 * the login screen for a result; its answer, through the callback manager, signs the user in.
 */
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookException;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {
    public static final int LOGIN_REQUEST = 64206;
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";

    private List<String> permissions = new ArrayList<>();

    public LoginButton(Context context) {
        super(context);
    }

    public void setReadPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    /**
     * A manager not made by CallbackManager.Factory fails here with a ClassCastException, where
     * the SDK throws a FacebookException.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).register(LOGIN_REQUEST, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
            } else if (data == null || data.getStringExtra("user.id") == null) {
                callback.onError(new FacebookException("the login screen named no user"));
            } else {
                AccessToken token = new AccessToken(data.getStringExtra("token"), data.getStringExtra("user.id"));
                AccessToken.setCurrentAccessToken(token);
                Profile.setCurrentProfile(new Profile(data.getStringExtra("user.name")));
                callback.onSuccess(new LoginResult(token));
            }
        });
    }

    @Override
    public boolean performClick() {
        Intent login = new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        ((Activity) getContext()).startActivityForResult(login, LOGIN_REQUEST);
        return true;
    }
}
