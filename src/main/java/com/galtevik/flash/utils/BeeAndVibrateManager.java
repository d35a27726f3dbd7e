/*
 * Vibrates for a given time and plays a 150 ms beep on the notification stream at full volume. One
 * ToneGenerator is created on the first beep and shared by all later calls.
 */
package com.galtevik.flash.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/**
 * 扫码成功后的震动和提示音
 */
public class BeeAndVibrateManager {
    private static ToneGenerator sToneGenerator;

    public static void vibrate(Context context, long millis) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(millis);
    }

    public static void playBee(Context context) {
        if (sToneGenerator == null) {
            sToneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
        }
        sToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
    }
}
