/*
 * Starts playback as soon as the MediaPlayer reports it is prepared.
 */
package com.galriria.base.helper;

import android.media.MediaPlayer;

final class StartOnPreparedListener implements MediaPlayer.OnPreparedListener {
    @Override
    public void onPrepared(MediaPlayer mp) {
        // prepared to play
        mp.start();
    }
}
