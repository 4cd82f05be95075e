package com.utils.video;

/**
 * A sound effect track as SoundEngine holds it.
 */
interface EffectTrack {
}
