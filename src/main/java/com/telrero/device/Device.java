package com.telrero.device;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Terminal beeps.
 */
public class Device {

    /** Three short beeps: something went wrong or a card must be removed. */
    public static void beepErr() {
        beep(ToneGenerator.TONE_PROP_NACK, 300);
    }

    /** One short beep: prompt the user. */
    public static void beepPromt() {
        beep(ToneGenerator.TONE_PROP_BEEP, 150);
    }

    private static void beep(int tone, int ms) {
        ToneGenerator generator = null;
        try {
            generator = new ToneGenerator(AudioManager.STREAM_SYSTEM, 80);
            generator.startTone(tone, ms);
            Thread.sleep(ms);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (generator != null) {
                generator.release();
            }
        }
    }
}
