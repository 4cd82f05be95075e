/*
 * Static sound interface: init starts the native side, and the music and effect calls forward to
 * AudioPlayer. Methods with empty bodies return without effect, and the volume, playing and id
 * semantics are AudioPlayer's.
 */
package com.utils.video;

public class SoundEngine
{
    // ================================================
    //  Attributes
    // ================================================

    private static MusicTrack   musicTrack = null;
    private static EffectTrack  effectTrack = null;

    private static float cachedMusicVolume = -1.0f;
    private static float cachedEffectsVolume = -1.0f;

    // ================================================
    //  JNI
    // ================================================

    private static native void initJNI();

    // ================================================
    //  Background Music
    // ================================================

    public static void init()
    {
        // Must run before rewindBackgroundMusic, which calls through musicTrack.
        initJNI();
        // The background music track is AudioPlayer's music player.
        musicTrack = AudioPlayer::rewindMusic;
    }

    /**
     * Loading happens in playMusic itself.
     */
    public static void preloadBackgroundMusic(final String path)
    {
    }

    public static void playBackgroundMusic(final String path, final boolean isLoop)
    {
        AudioPlayer.playMusic(path, isLoop);
    }

    public static void stopBackgroundMusic()
    {
        AudioPlayer.stopMusic();
    }

    public static void pauseBackgroundMusic()
    {
        AudioPlayer.pauseMusic();
    }

    public static void resumeBackgroundMusic()
    {
        AudioPlayer.resumeMusic();
    }

    public static void rewindBackgroundMusic()
    {
        // musicTrack is null until init runs, so an earlier call throws NullPointerException.
        musicTrack.rewind();
    }

    public static boolean isBackgroundMusicPlaying()
    {
        return AudioPlayer.isMusicPlaying();
    }

    public static float getBackgroundMusicVolume()
    {
        return AudioPlayer.getMusicVolume();
    }

    public static void setBackgroundMusicVolume(float volume)
    {
        // Values at or below 0.01 disable music and can stop the current track; values above 1 are
        // clamped to 1.
        AudioPlayer.setMusicVolume(volume);
    }

    // ================================================
    //  Effects
    // ================================================

    public static int playEffect(final String path, final boolean isLoop)
    {
        // isLoop is not passed on, so effects play once. The result is the sample id, or -1 when
        // disabled, an mp3 or failed to load.
        return AudioPlayer.playEffect(path);
    }

    public static void stopEffect(int soundId)
    {
        // -1 is the failure id from playEffect and is skipped here before AudioPlayer's own check.
        if(soundId != -1) AudioPlayer.stopEffect(soundId);
    }

    public static void stopEffect(final String path)
    {
    }

    public static void pauseEffect(int soundId)
    {
    }

    public static void resumeEffect(int soundId)
    {
    }

    public static float getEffectsVolume()
    {
        return AudioPlayer.getEffectVolume();
    }

    public static void setEffectsVolume(float volume)
    {
        // Same clamping and 0.01 cut-off as music; only effects started afterwards use it.
        AudioPlayer.setEffectVolume(volume);
    }

    public static void preloadEffect(final String path)
    {
    }

    public static void unloadEffect(final String path)
    {
    }

    public static void unloadAllEffect()
    {
    }

    public static void stopAllEffects()
    {
        AudioPlayer.stopAllEffects();
    }

    public static void pauseAllEffects()
    {
    }

    public static void resumeAllEffects()
    {
    }

    // ================================================
    //  System
    // ================================================

    public static void pauseAll()
    {
        AudioPlayer.pauseMusic();
        // Effects are stopped, not paused, so resumeAll brings back only music that pauseMusic
        // paused.
        AudioPlayer.stopAllEffects();
    }

    public static void resumeAll()
    {
        AudioPlayer.resumeMusic();
    }

    public static void releaseAudio()
    {
    }
}
