package com.utils.video;

import com.hourgames.wastelandconquests.AppActivity;
import com.utils.tools.DebugLog;

import java.io.File;

/**
 * Static facade for native code. It plays full screen movies through a single MoviePlayer.
 */
public class MovieEngine
{
    // ================================================
    //  JNI
    // ================================================

    private static native void initJNI();
    private static native void releaseJNI();

    private static MoviePlayer player = null;

    public static boolean moviePlaying = false;
    /**
     * Set while a play is queued for the UI thread, so that isMovieFinished does not report a
     * movie that has not started yet.
     */
    private static volatile boolean playQueued = false;

    public static void init()
    {
        // Call init before any other method. player is null until init runs and again after
        // release.
        player = new MoviePlayer(AppActivity.instance);
        initJNI();
    }

    public static void playMovie(final String path, final boolean skippable)
    {
        // The flag is set even when the file is missing. isMovieFinished then clears it, because
        // the player has no view.
        moviePlaying = true;

        File file = new File(path);

        if(file.exists())
        {
            // play runs later on the UI thread; until it has, the movie is not finished.
            playQueued = true;
            AppActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A release before this ran leaves no player to play.
                    if(player != null) player.play(path, skippable);
                    playQueued = false;
                }
            });
        }
        else
        {
            DebugLog.log("MovieEngine", path + " does not exists!");
        }
    }

    public static boolean isMovieFinished()
    {
        boolean finished = !playQueued && player.isReleased();
        if(finished) moviePlaying = false;
        return finished;
    }

    public static void pause()
    {
        player.pause();
    }

    public static void resume()
    {
        player.resume();
    }

    public static void release()
    {
        // releaseJNI is queued onto the game view's thread, while the player is destroyed at once
        // on the calling thread.
        AppActivity.instance.glView.runOnGLThread(new Runnable() {
           @Override
           public void run() {
               releaseJNI(); }});

        player.destroy();
        player = null;
    }
}
