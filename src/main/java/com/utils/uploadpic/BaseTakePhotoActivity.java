/*
 * Base activity that creates a TakePhotoUtil in onCreate and hands it the save-state,
 * activity-result and permission-result callbacks. Each call goes to the helper before the
 * superclass method runs, and only while useTakePhoto returns true.
 */
package com.utils.uploadpic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

public class BaseTakePhotoActivity extends Activity {

    /**
     * Static, so code without an activity reference can reach it. Each onCreate replaces it with a
     * helper bound to the newest instance, and it stays null until the first onCreate.
     */
    public static  TakePhotoUtil  takePhotoUtil;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Built even when useTakePhoto returns false, so the static field is never left holding an
        // older activity's helper.
        takePhotoUtil = new TakePhotoUtil(this);
        if (useTakePhoto())
            takePhotoUtil.onCreate(savedInstanceState);

        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (useTakePhoto())
            takePhotoUtil.onSaveInstanceState(outState);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (useTakePhoto())
            takePhotoUtil.onActivityResult( requestCode,  resultCode,  data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (useTakePhoto())
            takePhotoUtil.onRequestPermissionsResult( requestCode,  permissions,  grantResults);

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Subclasses return false here to skip all forwarding; the helper is still created in
     * onCreate.
     */
    protected boolean useTakePhoto() {
        return true;
    }

}
