/*
 * Stand-in for the Facebook SDK (a sign-in service; not rebuilt): the share dialog. It shares
 * links; showing one opens the share screen for a result, whose answer reaches the callback.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManagerImpl;
import com.facebook.e;
import com.facebook.g;
import com.facebook.share.a_2;
import com.facebook.share.model.f;

public class ShareDialog {
    public static final int SHARE_REQUEST = 64207;
    public static final String ACTION_SHARE = "com.facebook.SHARE";

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** Whether the dialog can share content of that kind. */
    public static boolean a(Class<?> contentType) {
        return contentType == f.class;
    }

    public void a(e callbackManager, final g<a_2.a_3> callback) {
        ((CallbackManagerImpl) callbackManager).register(SHARE_REQUEST, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new a_2.a_3(data == null ? null : data.getStringExtra("postId")));
            } else {
                callback.onCancel();
            }
        });
    }

    public void a(f content) {
        Intent share = new Intent(ACTION_SHARE).putExtra("link", String.valueOf(content.getContentUrl()))
                .putExtra("quote", content.getQuote());
        activity.startActivityForResult(share, SHARE_REQUEST);
    }
}
