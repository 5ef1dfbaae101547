/*
 * Replays a finished player until it has played maxRepeats times, then releases it.
 */
package com.galriria.base.helper;

import android.media.MediaPlayer;

final class RepeatOnCompletionListener implements MediaPlayer.OnCompletionListener {
    final int maxRepeats;
    int playCount;

    RepeatOnCompletionListener(int maxRepeats) {
        this.maxRepeats = maxRepeats;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playCount++;
        // With 2, the first completion restarts playback and the second releases the player.
        if (playCount < maxRepeats) {
            mp.start();
        } else {
            // release when finish repeating
            mp.release();
        }
    }
}
