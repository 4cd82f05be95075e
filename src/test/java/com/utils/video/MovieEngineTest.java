/*
 * Checks that MovieEngine puts a VideoView in AppActivity's root layout over a hidden GL view. It
 * also checks that the game comes back when the movie ends or is skipped. Files come from a
 * temporary folder; GameHost treats any existing file as a 60-second movie and a missing one as
 * unplayable. isMovieFinished is read on the GL thread each time, as the game polls it.
 */
package com.utils.video;

import static com.hourgames.host.GameHost.onGLThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.hourgames.host.GameHost;
import com.hourgames.wastelandconquests.AppActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class MovieEngineTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppActivity activity;

    @Before
    public void launch() {
        activity = GameHost.start();
    }

    /**
     * Finds a shown view in the root layout by id name or class simple name, or returns null.
     */
    private View shown(String name) {
        return GameHost.find(activity.getRootLayout(), name);
    }

    @Test
    public void tapShowsTheSkipButtonThatEndsTheMovie() throws Exception {
        String intro = folder.newFile("intro.mp4").getPath();
        // The second argument true allows skipping; the next test passes false, and no skip button
        // appears.
        onGLThread(() -> MovieEngine.playMovie(intro, true));
        GameHost.settle();
        assertTrue(shown("VideoView") != null);
        assertEquals(View.INVISIBLE, activity.glView.getVisibility());
        assertFalse(onGLThread(() -> MovieEngine.isMovieFinished()));

        // The skip button is not shown until the person taps the movie.
        GameHost.tap("VideoView");
        ImageButton skip = (ImageButton) shown("ImageButton");
        // WRAP_CONTENT is nonzero, so tap accepts the button; a zero width would make tap throw.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, skip.getLayoutParams().width);
        GameHost.tap("ImageButton");
        assertNull(shown("VideoView"));
        assertEquals(View.VISIBLE, activity.glView.getVisibility());
        assertTrue(onGLThread(() -> MovieEngine.isMovieFinished()));
    }

    @Test
    public void movieEndShowsTheGameAgain() throws Exception {
        String intro = folder.newFile("story.mp4").getPath();
        // Polled at once, before the UI thread has started the movie, it is not finished.
        FutureTask<Boolean> poll = new FutureTask<>(() -> {
            MovieEngine.playMovie(intro, false);
            return MovieEngine.isMovieFinished();
        });
        activity.glView.runOnGLThread(poll);
        assertFalse(poll.get());
        GameHost.settle();
        assertNull(shown("ImageButton"));
        // endMovie calls the VideoView's completion listener, as reaching the end would.
        GameHost.endMovie();
        assertNull(shown("VideoView"));
        assertEquals(View.VISIBLE, activity.glView.getVisibility());
        assertTrue(onGLThread(() -> MovieEngine.isMovieFinished()));
    }

    @Test
    public void missingFileShowsNothing() throws Exception {
        // none.mp4 is never created, so playMovie shows nothing and reports the movie finished at
        // once.
        onGLThread(() -> MovieEngine.playMovie(folder.getRoot() + "/none.mp4", true));
        GameHost.settle();
        assertNull(shown("VideoView"));
        assertEquals(View.VISIBLE, activity.glView.getVisibility());
        assertTrue(onGLThread(() -> MovieEngine.isMovieFinished()));
    }
}
