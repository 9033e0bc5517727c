/*
 * Records in one shared static list every sound effect an AudioManager plays while this shadow is
 * configured, so tests can assert the volumes in order. Nothing resets the list between tests, so
 * each test must clear it.
 */
package com.callalio.assamesekeyboard;

import android.media.AudioManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

/** Hears the sound effects that any AudioManager is asked for: their volumes, -1 for the default one. */
@Implements(AudioManager.class)
public class ShadowSoundEffects extends ShadowAudioManager
{
	static final List<Float> volumes = new ArrayList<>();

	@Implementation
	protected void playSoundEffect(int effectType)
	{
		volumes.add(-1f);
	}

	@Implementation
	protected void playSoundEffect(int effectType, float volume)
	{
		volumes.add(volume);
	}
}
