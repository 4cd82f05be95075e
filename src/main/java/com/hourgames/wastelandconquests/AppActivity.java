package com.hourgames.wastelandconquests;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.miraro.chatbot.filecache.PrefsStore;
import com.utils.input.TextInput;
import com.utils.network.NetTools;
import com.utils.sdk.CommonSDK;
import com.utils.store.GEStoreUtils;
import com.utils.tools.ScreenUtil;
import com.utils.uploadpic.BaseTakePhotoActivity;
import com.utils.video.MovieEngine;
import com.utils.video.SoundEngine;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * The game's activity. Its root layout holds the game's GL view; the bridges that the native game
 * calls reach the activity, the GL thread and the UI thread through its statics.
 */
public class AppActivity extends BaseTakePhotoActivity {
    /** The running activity. */
    public static AppActivity instance = null;
    /** Runs tasks on the UI thread. */
    public static Handler uiHandler = null;

    /** The view the game draws in; runOnGLThread runs a task on the game's thread. */
    public Cocos2dxGLSurfaceView glView = null;
    private RelativeLayout rootLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        uiHandler = new Handler(Looper.getMainLooper());
        ScreenUtil.init(this);

        rootLayout = new RelativeLayout(this);
        rootLayout.setId(R.id.gameLayout);
        glView = new Cocos2dxGLSurfaceView(this);
        rootLayout.addView(glView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(rootLayout);

        SoundEngine.init();
        MovieEngine.init();
        TextInput.initInputMethod();
        NetTools.init();
        PrefsStore.init(this);
        CommonSDK.init();
        CommonSDK.onCreate(savedInstanceState);
        GEStoreUtils.init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        CommonSDK.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CommonSDK.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonSDK.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CommonSDK.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        CommonSDK.onStop();
    }

    @Override
    protected void onDestroy() {
        CommonSDK.onDestroy();
        GEStoreUtils.release();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CommonSDK.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CommonSDK.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        CommonSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** Results go to the SDK bridges first, then to the store, then to the photo picker. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        CommonSDK.onActivityResult(requestCode, resultCode, data);
        GEStoreUtils.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** The RelativeLayout (id gameLayout) that holds the game view and the views laid over it. */
    public RelativeLayout getRootLayout() {
        return rootLayout;
    }
}
