/*
 * Plays a movie in a full-screen VideoView added to the root layout and hides the GL view
 * meanwhile. The GL view is shown again and the video removed when playback completes or is
 * stopped. For skippable movies a skip button is added at zero size. A touch on the video shows it
 * and starts a fade-out whose end collapses it again, a touch while it is shown collapses it at
 * once, and clicking it stops the movie. isReleased reports whether clearVideo has removed the
 * current video.
 */
package com.utils.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.hourgames.wastelandconquests.AppActivity;
import com.hourgames.wastelandconquests.R;
import com.utils.tools.DebugLog;
import com.utils.tools.ScreenUtil;

public class MoviePlayer implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        View.OnClickListener,
        View.OnTouchListener,
        Animation.AnimationListener
{
    // ================================================
    //  Attributes
    // ================================================

    private Context context = null;

    /**
     * Non-null exactly while a movie's view is attached; isReleased, pause, resume and stop all
     * key off it.
     */
    private VideoView videoView = null;
    /**
     * Built once in the constructor and re-added to the layout for each skippable play.
     */
    private ImageButton skipButton = null;

    private Animation fadeOutAnimation = null;

    private RelativeLayout.LayoutParams videoLayoutParams = null;
    private RelativeLayout.LayoutParams skipLayoutParams = null;

    /**
     * Also tells clearVideo whether the button was added, so it must keep the value addViews saw
     * until clearVideo runs.
     */
    private boolean skippable = false;
    /**
     * True between the fade-out's start and end callbacks, i.e. while the button is showing.
     */
    private boolean skipShown = false;

    // ================================================
    //  System
    // ================================================

    public MoviePlayer(Context context)
    {
        this.context = context;

        // Fixed to the screen size when the player is built and centred in the parent.
        videoLayoutParams = new RelativeLayout.LayoutParams(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight());
        videoLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Zero size keeps the button attached but invisible; setSkipVisible switches it to
        // wrap_content. The right margin is a fourteenth of the screen width, e.g. 100 px on a
        // 1400 px screen.
        skipLayoutParams = new RelativeLayout.LayoutParams(0, 0);
        skipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        skipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        skipLayoutParams.rightMargin = ScreenUtil.getScreenWidth() / 14;
        skipLayoutParams.bottomMargin = 15;

        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.skip_fadeout_anim);
        // Keeps the animation's last frame after it ends instead of snapping back.
        fadeOutAnimation.setFillAfter(true);
        fadeOutAnimation.setAnimationListener(this);

        skipButton = new ImageButton(context);
        skipButton.setImageResource(R.drawable.skip);
        skipButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        skipButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.movie_skip_btn_shape));
        skipButton.setOnClickListener(this);
    }

    // ================================================
    //  Listener
    // ================================================

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        boolean handled = false;

        int action = event.getAction();
        int maskedAction = event.getActionMasked();

        // Checks both raw and masked action so a first finger down and further fingers down each
        // toggle the button.
        if( skippable &&
            (action == MotionEvent.ACTION_DOWN || maskedAction == MotionEvent.ACTION_DOWN || maskedAction == MotionEvent.ACTION_POINTER_DOWN))
        {
            handled = true;
            if(skipShown)
            {
                skipButton.clearAnimation();
                setSkipVisible(false);
            }
            else
            {
                setSkipVisible(true);
                skipButton.startAnimation(fadeOutAnimation);
            }
        }

        // True only for skippable movies on a down event, so other touches are not consumed.
        return handled;
    }

    @Override
    public void onClick(View v)
    {
        // Animation cleared and button collapsed before stop, which removes the button from the
        // layout.
        skipButton.clearAnimation();
        setSkipVisible(false);
        stop();
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
        skipShown = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        // Collapses the button once the fade-out finishes, so the next touch shows it again.
        skipShown = false;
        setSkipVisible(false);
    }

    // ================================================
    //  View
    // ================================================

    public void play(final String path, final boolean canSkip)
    {
        // Must run before skippable is overwritten, so the previous movie's button is removed
        // under the old value.
        clearVideo();

        skippable = canSkip;
        addViews();

        videoView.setVideoPath(path);

        videoView.requestFocus();
        videoView.start();
        // The GL view is hidden only after playback has been asked to start.
        AppActivity.instance.glView.setVisibility(View.INVISIBLE);
    }

    private void clearVideo()
    {
        if(videoView != null)
        {
            // The button is removed only if addViews added it, which it did when skippable was
            // true.
            if(skippable) AppActivity.instance.getRootLayout().removeView(skipButton);
            videoView.stopPlayback();
            AppActivity.instance.getRootLayout().removeView(videoView);
            videoView = null;
            System.gc();
        }
    }

    private void addViews()
    {
        videoView = new VideoView(context);
        AppActivity.instance.getRootLayout().addView(videoView, videoLayoutParams);
        videoView.setOnTouchListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);

        if(skippable) AppActivity.instance.getRootLayout().addView(skipButton, skipLayoutParams);
    }

    private void setSkipVisible(boolean val)
    {
        // Needs the button attached to a RelativeLayout; it is, whenever skippable is true, and
        // only skippable paths call this.
        RelativeLayout.LayoutParams params =  (RelativeLayout.LayoutParams)(skipButton.getLayoutParams());
        if(val)
        {
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        else
        {
            params.width = 0;
            params.height = 0;
        }

        skipButton.setLayoutParams(params);
        // Enabled state follows size, so a collapsed button cannot be clicked.
        skipButton.setEnabled(val);
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        // Natural end of playback: same restore and cleanup as stop.
        AppActivity.instance.glView.setVisibility(View.VISIBLE);
        clearVideo();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        switch (what)
        {
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                DebugLog.log("MoviePlayer", "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                break;

            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                DebugLog.log("MoviePlayer", "MEDIA_ERROR_SERVER_DIED");
                break;

            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                DebugLog.log("MoviePlayer", "MEDIA_ERROR_UNKNOWN");
                break;

            default:
                break;
        }

        // Only logs the three known codes; false is returned for every code, so the error is not
        // marked handled here.
        return false;
    }

    // ================================================
    //  System
    // ================================================

    public boolean isReleased()
    {
        // MovieEngine.isMovieFinished reads this to decide that a movie has ended.
        return (videoView == null);
    }

    public void pause()
    {
        if(videoView != null) videoView.pause();
    }

    public void resume()
    {
        if(videoView != null) videoView.start();
    }

    public void stop()
    {
        if(videoView != null)
        {
            videoView.stopPlayback();
            // GL view is restored only when a video was present; with none this method does
            // nothing.
            AppActivity.instance.glView.setVisibility(View.VISIBLE);
            clearVideo();
        }
    }

    public void destroy()
    {
        clearVideo();
        // Drops the context after clearing any video; play builds its VideoView from this context.
        context = null;
    }
}
