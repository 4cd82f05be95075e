/*
 * Plays background music through one MediaPlayer and short effects through one SoundPool, all held
 * in static state. Paths that start with "/" are treated as files; any other path is opened as an
 * asset through an AssetFileDescriptor. playEffect calls init(15) on first use, loads each path
 * once and caches its sample id. The first request only loads the sample, and the load-complete
 * listener plays it. Each play is written to a rotating slot so stopEffect and stopAllEffects can
 * find the stream ids. The volume setters clamp to 0..1 and switch a channel off at or below
 * silenceThreshold.
 */
package com.utils.video;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;

import com.hourgames.wastelandconquests.AppActivity;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
  Subject:  Audio Player
  Purpose:  A <SoundPool> and <MediaPlayer> wrapper that plays sound effects and background music.
*/

public class AudioPlayer
{
    private static final String TAG = AudioPlayer.class.getSimpleName();

    private static SoundPool soundPool;
    /**
     * Path to the sample id that SoundPool.load returned; cleared and rebuilt by init, because ids
     * belong to one pool.
     */
    private static HashMap<String, Integer> soundIds;
    /**
     * Sample id to true once its load has completed; playEffect plays a cached id at once only
     * when it is present here.
     */
    private static HashMap<Integer, Boolean> loadedSounds;

    private static MediaPlayer musicPlayer;
    private static MediaPlayer backupPlayer;

    /**
     * Number of stream slots, taken from init; 0 until init runs.
     */
    private static int maxStreams;
    /**
     * The stream ids that SoundPool.play returned for the last maxStreams plays, and the sample id
     * each one plays; the pool plays no more streams than that at once.
     */
    private static int[] streamIds;
    private static int[] streamSoundIds;
    private static int playCount = 0;
    private static AudioAttributes audioAttributes;

    private static boolean defaultEnabled = true;
    private static boolean musicEnabled = true;
    private static boolean effectsEnabled = true;

    private static float  maxVolume = 100.0f;
    private static boolean pendingInit = false;
    /**
     * A volume at or below this disables its channel in the setters.
     */
    private static float  silenceThreshold = 0.01f;

    /**
     * Set only by pauseMusic, so resumeMusic restarts just the players it paused, not ones stopped
     * some other way.
     */
    private static boolean backupPaused = false;
    private static boolean musicPaused = false;

    private static float effectVolume = 1.0f;
    private static float musicVolume = 1.0f;

    // ================================================
    //  Accessor
    // ================================================

    public static boolean isBackupPlaying()
    {
        if(backupPlayer != null)
            return backupPlayer.isPlaying();

        return false;
    }

    public static boolean isMusicPlaying()
    {
        if(musicPlayer != null)
            return musicPlayer.isPlaying();

        return false;
    }

    public static void stopAllEffects()
    {
        if(soundPool != null)
        {
            // Walks every slot, which covers every stream the pool can still be playing.
            for(int i = 0; i < maxStreams; ++i)
                soundPool.stop(streamIds[i]);
        }
    }

    // Paths ending in .mp3 are rejected
    public static boolean isInvalidMp3(String path)
    {
        // matches() needs the whole path to fit and is case-sensitive: "a/b.mp3" is rejected,
        // "a/b.MP3" and "a.mp3.bak" are not.
        String regex = ".*\\.mp3";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(path);
        if(matcher.matches())
        {
            System.out.println("无效文件:" + path);
            return true;
        }
        return false;
    }

    // ================================================
    //  Background MediaPlayer
    // ================================================

    public static boolean playMusic(final String path, final boolean isLooped)
    {
        // A disabled channel or an mp3 path returns false before stopMusic, so the current track
        // keeps playing.
        if(!musicEnabled)
        {
            return false;
        }

        if(isInvalidMp3(path))
        {
            return false;
        }

        // The old track is released before the new one opens, so a failed open leaves no music at
        // all.
        stopMusic();

        boolean success = false;

        try
        {
            if(path.startsWith("/"))
            {
                Uri uri = Uri.parse(path);
                // MediaPlayer.create returns an already prepared player, or null on failure; a
                // null makes setVolume throw, which the catch turns into false.
                musicPlayer = MediaPlayer.create(AppActivity.instance.getApplicationContext(),uri);
            }
            else
            {
                musicPlayer = new MediaPlayer();
                AssetFileDescriptor afd = AppActivity.instance.getAssets().openFd(path);
                // Offset and length select the asset's bytes within the package file; the
                // descriptor can be closed once setDataSource has it.
                musicPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),afd.getLength());
                afd.close();
                // Synchronous prepare, so start below runs on a ready player.
                musicPlayer.prepare();
            }

            musicPlayer.setVolume(musicVolume, musicVolume);
            musicPlayer.setLooping(isLooped);
            musicPlayer.start();

            // Any exception while opening, preparing or starting leaves the result false, and no
            // player behind.
            success = true;
        }
        catch(Exception e)
        {
            if(musicPlayer != null)
            {
                musicPlayer.release();
                musicPlayer = null;
            }
        }

        return success;
    }

    public static synchronized void stopMusic()
    {
        if(musicPlayer != null)
        {
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    /**
     * Starts the current track again from its beginning; does nothing when no track is loaded.
     */
    public static void rewindMusic()
    {
        if(musicPlayer != null)
        {
            musicPlayer.seekTo(0);
            if(!musicPlayer.isPlaying())
                musicPlayer.start();
        }
    }

    public static void pauseMusic()
    {
        // Only players that are playing get paused and flagged; a second call while paused changes
        // nothing.
        if(isMusicPlaying())
        {
            musicPlayer.pause();
            musicPaused = true;
        }
        if(isBackupPlaying())
        {
            backupPlayer.pause();
            backupPaused = true;
        }
    }

    public static void resumeMusic()
    {
        if(musicPaused)
        {
            // The flag is cleared only when the player still exists, so a track stopped while
            // paused is not restarted.
            if(musicPlayer != null)
            {
                musicPlayer.start();
                musicPaused = false;
            }
        }
        if(backupPaused)
        {
            if(backupPlayer != null)
            {
                backupPlayer.start();
                backupPaused = false;
            }
        }
    }

    // ================================================
    //  Effect SoundPool
    // ================================================

    public static void init(int numOfSounds)
    {
        // Releasing the old pool makes its sample ids invalid, which is why the path cache is
        // dropped with it.
        if(soundPool != null)
        {
            soundPool.release();
            soundPool = null;
        }

        if(soundIds != null)
        {
            soundIds.clear();
            soundIds = null;
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // On API 21 and later the pool is tagged as game sound effects; older devices use the
            // legacy constructor on STREAM_MUSIC.
            audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(audioAttributes)
                    .setMaxStreams(numOfSounds)
                    .build();
        }
        else
        {
            soundPool = new SoundPool(numOfSounds, AudioManager.STREAM_MUSIC, 0);
        }

        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Sample ids come back through here only for loads issued after init has built the
                // maps below, so loadedSounds is never null at this point.
                loadedSounds.put(sampleId, true);
                // Plays every sample as soon as it loads, which is how the first playEffect for a
                // path becomes audible.
                play(sampleId);
            }
        });

        soundIds = new HashMap<String, Integer>();
        loadedSounds = new HashMap<Integer, Boolean>();
        maxStreams = numOfSounds;
        streamIds = new int[numOfSounds];
        streamSoundIds = new int[numOfSounds];
    }

    /**
     * Plays a loaded sample and keeps the stream id that SoundPool.stop takes.
     */
    private static void play(int soundId)
    {
        // Oldest-first reuse: with 15 streams, the 17th play (playCount 16) lands in slot 1 and
        // overwrites that record.
        int slot = playCount++ % maxStreams;
        streamSoundIds[slot] = soundId;
        // Priority 1, loop 0 (play once), normal rate; the current effectVolume is used for both
        // channels.
        streamIds[slot] = soundPool.play(soundId, effectVolume, effectVolume, 1, 0, 1.0f);
    }

    public static int playEffect(String path)
    {
        if(!effectsEnabled)
        {
            return -1;
        }

        if(isInvalidMp3(path))
        {
            return -1;
        }

        // Lazy initialization
        if(soundIds == null)
        {
            init(15);
        }

        if(soundIds != null)
        {
            try
            {
                Integer soundID = soundIds.get(path);

                // A cached -1 is loaded again, as is a path never seen.
                if(soundID == null || soundID == -1)
                {
                    if(path.startsWith("/"))
                    {
                        soundID = soundPool.load(path, 1);
                    }
                    else
                    {
                        AssetFileDescriptor afd = AppActivity.instance.getAssets().openFd(path);
                        soundID = soundPool.load(afd, 1);
                        afd.close();
                    }

                    soundIds.put(path, soundID);
                }
                else
                {
                    // A sample still loading is played by the load-complete listener.
                    if(Boolean.TRUE.equals(loadedSounds.get(soundID)))
                        play(soundID);
                }

                // This is the sample id from load; stopEffect stops the streams playing it.
                return soundID;
            }
            catch(Exception e)
            {
                // A failed asset open or load caches nothing, so the next call for that path tries
                // again and this one returns -1.
                e.printStackTrace();
            }
        }

        return -1;
    }

    public static void stopEffect(int soundId)
    {
        // A sample whose load has not completed has no entry here and is not stopped.
        if(soundId != -1 && loadedSounds != null && loadedSounds.get(soundId) != null)
        {
            // Every slot playing this sample is stopped, so overlapping plays of one effect all
            // end together.
            for(int i = 0; i < maxStreams; ++i)
                if(streamSoundIds[i] == soundId) soundPool.stop(streamIds[i]);
        }
    }

    // ================================================
    //  Volume
    // ================================================

    public static void setMusicVolume(float volume)
    {
        // Example: 1.5 enables music at volume 1.0; 0.005 disables it at 0. Exactly 0.01 disables
        // it but stores 0.01.
        musicEnabled = (volume > silenceThreshold) ? true : false;

        volume = volume < silenceThreshold ? 0.0f : volume;
        musicVolume = volume > 1.0f ? 1.0f : volume;

        // A playing track keeps its old volume, since setVolume is called only in playMusic; a
        // value of 0 stops it instead.
        if(musicPlayer != null && musicVolume == 0.0f)
        {
            AudioPlayer.stopMusic();
        }
    }

    public static float getMusicVolume()
    {
        return musicVolume;
    }

    public static void setEffectVolume(float volume)
    {
        effectsEnabled = (volume > silenceThreshold) ? true : false;

        volume = volume < silenceThreshold ? 0.0f : volume;
        // Applies to later play calls only; streams already playing keep their volume.
        effectVolume = volume > 1.0f ? 1.0f : volume;
    }

    public static float getEffectVolume()
    {
        return effectVolume;
    }
}
