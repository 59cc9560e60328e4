/*
 * Checks SoundManager through its private SoundPool, which the test reads by reflection and
 * inspects through Robolectric's shadow. Sounds are added by index, played once or looped at the
 * music stream's volume share, passed through every other control call and then cleaned up.
 */
package com.calraro.f1racing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {

	@Test
	public void soundsAddedByIndexPlayOnceOrLoopedUntilCleanup() throws Exception {
		SoundManager sounds = new SoundManager(RuntimeEnvironment.getApplication());
		sounds.addSound(1, R.raw.turn);
		sounds.addSound(2, R.raw.smash);
		Field field = SoundManager.class.getDeclaredField("mSoundPool");
		field.setAccessible(true);
		// The pool is private, so reflection opens it for the shadow's playback records.
		ShadowSoundPool pool = shadowOf((SoundPool) field.get(sounds));
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
		sounds.playSound(1);
		sounds.playLoopedSound(2);
		// Volume 10 out of the stream's maximum is the share that each playback's left volume must
		// match.
		float share = 10f / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		assertEquals(share, pool.getResourcePlaybacks(R.raw.turn).get(0).leftVolume, 0.001);
		assertEquals(share, pool.getResourcePlaybacks(R.raw.smash).get(0).leftVolume, 0.001);
		assertTrue(pool.wasResourcePlayed(R.raw.turn));
		assertTrue(pool.wasResourcePlayed(R.raw.smash));
		assertFalse(pool.wasResourcePlayed(R.raw.running));
		List<ShadowSoundPool.Playback> played = pool.getResourcePlaybacks(R.raw.smash);
		// A looped sound plays with loop -1, which repeats it, and a single play uses 0.
		assertEquals(-1, played.get(0).loop);
		assertEquals(0, pool.getResourcePlaybacks(R.raw.turn).get(0).loop);
		sounds.pauseSound(2);
		sounds.resumeSound(2);
		sounds.volumeoff(2);
		sounds.volumeon(2);
		sounds.stopSound(2);
		sounds.unloadSound(1);
		sounds.cleanup();
		// After cleanup, playing throws a NullPointerException, and any play that goes through
		// fails the test.
		try {
			sounds.playSound(2);
			throw new AssertionError("a cleaned-up manager played");
		} catch (NullPointerException expected) {
		}
	}
}
