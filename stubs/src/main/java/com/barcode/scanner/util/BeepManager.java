// Stand-in for the barcode scanner library's com.barcode.scanner.util.BeepManager, which is not
// served: beeps when a code was read.
package com.barcode.scanner.util;

import android.app.Activity;
import android.media.AudioManager;
import android.media.ToneGenerator;

public class BeepManager {
    private static final int BEEP_MS = 150;

    private final Activity activity;
    private ToneGenerator tone;

    public BeepManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Plays a short beep, unless the phone's ringer is silent or on vibrate.
     */
    public synchronized void playBeep() {
        AudioManager audio = (AudioManager) activity.getSystemService(Activity.AUDIO_SERVICE);
        if (audio != null && audio.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            return;
        }
        if (tone == null) {
            tone = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        }
        tone.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_MS);
    }

    /**
     * Releases the tone player; a later beep makes a new one.
     */
    public synchronized void close() {
        if (tone != null) {
            tone.release();
            tone = null;
        }
    }
}
