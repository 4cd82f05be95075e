/*
 * Stand-in for the game engine's GL view (the engine is a host and is not rebuilt here).
 * It draws nothing: it is a plain View that runs the tasks handed to it, in order, on a GL
 * thread of its own, as the engine's renderer thread runs them for the native game.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxGLSurfaceView extends View {
    private final ExecutorService glThread = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "GLThread");
        thread.setDaemon(true);
        return thread;
    });

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public void runOnGLThread(Runnable task) {
        glThread.execute(task);
    }
}
