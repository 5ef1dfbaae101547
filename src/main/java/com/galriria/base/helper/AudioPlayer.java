package com.galriria.base.helper;

import android.content.Context;
import android.media.MediaPlayer;

import com.galriria.base.application.BaseApplication;

/**
 * The type AudioPlayer.
 * 
 */
public class AudioPlayer {

	/**
	 * Create and prepare {@link MediaPlayer}
	 * 
	 * @param resourceId music id
	 * @return {@link MediaPlayer}. Play it when got.
	 * @throws Exception the exception may occurred when prepared.
	 */
	public static MediaPlayer createPlayer(int resourceId) throws Exception {
		// One play, then the player is released on completion.
		return createRepeatingPlayer(resourceId, 1);
	}

	/**
	 * Create and prepare repeat times {@link MediaPlayer}.
	 * will auto start playing after got the instance.
	 *
	 * @param resourceId music resource id
	 * @param repeatTimes repeating times
	 * @return ready to play {@link MediaPlayer}
	 */
	public static MediaPlayer createRepeatingPlayer(int resourceId, int repeatTimes) throws Exception {
		Context context = BaseApplication.getInstance();
		// MediaPlayer.create returns null on failure, for example when the resource cannot be
		// loaded; that null is passed on to the caller.
		MediaPlayer player = MediaPlayer.create(context, resourceId);
		if (player == null) {
			return null;
		}
		// set on prepared and on completion listeners here
		player.setOnPreparedListener(new StartOnPreparedListener());
		// With repeatTimes of 1 or less, the player plays once and is then released.
		player.setOnCompletionListener(new RepeatOnCompletionListener(repeatTimes));
		return player;
	}
}
