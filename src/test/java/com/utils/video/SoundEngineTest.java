/*
 * Exercises SoundEngine's music and effect calls on the GL thread against Robolectric's
 * MediaPlayer and SoundPool shadows. GameHost makes every existing file a 60-second track, so
 * advancing the main looper moves playback forward. Effects play only once GameHost.loaded reports
 * their path loaded, and GameHost.played counts playbacks per path. The music test runs one long
 * sequence, so each step starts from the state the previous step left.
 */
package com.utils.video;

import static com.hourgames.host.GameHost.onGLThread;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.os.Looper;

import com.hourgames.host.GameHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SoundEngineTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void launch() {
        GameHost.start();
    }

    @Test
    public void backgroundMusicPlaysLoopsRewindsPausesResumesAndStaysOffWhenSilenced() throws Exception {
        String theme = folder.newFile("theme.ogg").getPath();
        onGLThread(() -> SoundEngine.setBackgroundMusicVolume(0.8f));
        onGLThread(() -> SoundEngine.playBackgroundMusic(theme, true));
        assertTrue(onGLThread(() -> SoundEngine.isBackgroundMusicPlaying()));
        onGLThread(() -> SoundEngine.pauseBackgroundMusic());
        // Pause reports not playing, and resume reports playing again.
        assertFalse(onGLThread(() -> SoundEngine.isBackgroundMusicPlaying()));
        onGLThread(() -> SoundEngine.resumeBackgroundMusic());
        assertTrue(onGLThread(() -> SoundEngine.isBackgroundMusicPlaying()));

        // The device plays the track for a minute; looped, it goes on past its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(onGLThread(() -> SoundEngine.isBackgroundMusicPlaying()));

        // Unlooped and rewound part-way, it plays on past its first end.
        onGLThread(() -> SoundEngine.playBackgroundMusic(theme, false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        // The player is read from AudioPlayer's static field so its position can be checked.
        MediaPlayer music = ReflectionHelpers.getStaticField(AudioPlayer.class, "musicPlayer");
        // After 45 s of a 60-second track, the position is well past 1 s.
        assertTrue(music.getCurrentPosition() >= 1000);
        onGLThread(() -> SoundEngine.rewindBackgroundMusic());
        GameHost.settle();
        assertTrue(music.getCurrentPosition() < 1000);
        // Without the rewind, 45 + 30 = 75 s would pass the 60-second end. Rewound near 0, the
        // track is only about 30 s in, so it still plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(onGLThread(() -> SoundEngine.isBackgroundMusicPlaying()));

        // 0.005 stops the playing music, and a play at that volume does not start it.
        onGLThread(() -> SoundEngine.setBackgroundMusicVolume(0.005f));
        assertFalse(onGLThread(() -> SoundEngine.isBackgroundMusicPlaying()));
        onGLThread(() -> SoundEngine.playBackgroundMusic(theme, true));
        assertFalse(onGLThread(() -> SoundEngine.isBackgroundMusicPlaying()));

        onGLThread(() -> SoundEngine.setBackgroundMusicVolume(0.5f));
        onGLThread(() -> SoundEngine.playBackgroundMusic(theme, true));
        // A stop after a play at an audible volume leaves nothing playing.
        onGLThread(() -> SoundEngine.stopBackgroundMusic());
        assertFalse(onGLThread(() -> SoundEngine.isBackgroundMusicPlaying()));

        // A track missing from the assets leaves no player that a stop would find in a wrong state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.ASSERT));
        onGLThread(() -> SoundEngine.playBackgroundMusic("missing.ogg", true));
        onGLThread(() -> SoundEngine.stopBackgroundMusic());
    }

    @Test
    public void effectPlaysOnceLoadedThenAtOnceWithTheSameId() throws Exception {
        String boom = folder.newFile("boom.ogg").getPath();
        onGLThread(() -> SoundEngine.setEffectsVolume(1f));
        // The id comes back before loading. Nothing plays until the path is loaded, and then the
        // pending play happens.
        int id = onGLThread(() -> SoundEngine.playEffect(boom, false));
        assertEquals(0, GameHost.played(boom));
        GameHost.loaded(boom);
        assertEquals(1, GameHost.played(boom));

        // Once the path is loaded it plays at once and keeps the same id.
        assertEquals(id, (int) onGLThread(() -> SoundEngine.playEffect(boom, false)));
        assertEquals(2, GameHost.played(boom));
        onGLThread(() -> SoundEngine.stopEffect(id));
        onGLThread(() -> SoundEngine.stopAllEffects());
        // boom.mp3 was never created in the folder, and playing it returns -1.
        assertEquals(-1, (int) onGLThread(() -> SoundEngine.playEffect(folder.getRoot() + "/boom.mp3", false)));
    }

    @Test
    public void volumeAtTheSilenceThresholdTurnsEffectsOffAndAboveOneIsClamped() throws Exception {
        String boom = folder.newFile("quiet.ogg").getPath();
        // At 0.01 the volume is stored as given, but playEffect returns -1, so 0.01 still counts
        // as silent.
        onGLThread(() -> SoundEngine.setEffectsVolume(0.01f));
        assertEquals(0.01f, onGLThread(() -> SoundEngine.getEffectsVolume()), 0f);
        assertEquals(-1, (int) onGLThread(() -> SoundEngine.playEffect(boom, false)));

        // 1.5 is clamped to 1, and playing then returns a positive id.
        onGLThread(() -> SoundEngine.setEffectsVolume(1.5f));
        assertEquals(1f, onGLThread(() -> SoundEngine.getEffectsVolume()), 0f);
        assertTrue(onGLThread(() -> SoundEngine.playEffect(boom, false)) > 0);
    }
}
