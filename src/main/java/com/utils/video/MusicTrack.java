package com.utils.video;

/**
 * A background music track as SoundEngine holds it; rewind starts it again from the beginning.
 */
interface MusicTrack {
    void rewind();
}
