/*
 * Gives a short haptic buzz by looking up the vibrator system service and doing nothing when it is
 * unavailable.
 */
package net.pellania.androidclient.helpers;

import android.content.Context;
import android.os.Vibrator;

import net.pellania.androidclient.P;

/**
 * A helper for vibration
 */

public class VibratorHelper {

    /**
     * Milliseconds, the unit Vibrator.vibrate(long) takes.
     */
    private static final int SHORT_DURATION = 30;

    public static void shortVibration() {
        vibrate(SHORT_DURATION);
    }

    private static void vibrate(long duration) {
        Vibrator vibrator = (Vibrator)P.getApp().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(duration);
        }
    }
}
