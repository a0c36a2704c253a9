/*
 * Makes MediaPlayer seeks complete inside seekTo itself.
 */
package com.teltevel.rdpreadyforkindergarten;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Stand-in for the device's decoder, beside Robolectric's ShadowMediaPlayer: a seek lands at once,
 * so start() right after seekTo() plays from the new position, as on a device. Robolectric's own
 * seek lands later, and a start() before it keeps the old position's end. Named in
 * robolectric.properties.
 */
@Implements(MediaPlayer.class)
public class ShadowSyncSeekMediaPlayer extends ShadowMediaPlayer {
	@Implementation
	@Override
	protected void seekTo(long seekTo, int mode) {
		// With the delay at -1 the parent leaves the seek pending; a pending value of 0 or more is
		// then completed here at once.
		setSeekDelay(-1);
		super.seekTo(seekTo, mode);
		if (getPendingSeek() >= 0) {
			invokeSeekCompleteListener();
		}
	}
}
