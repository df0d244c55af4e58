/*
 * Inverts a packed ARGB color by subtracting each of red, green and blue from 255 while keeping
 * alpha unchanged; for example 0xFF102030 becomes 0xFFEFDFCF.
 */
package net.pellania.androidclient.helpers;

import android.graphics.Color;

public class ColorHelper {
    public static final int COLOR_CHANNEL_MAX_VALUE = 255;

    public static int invertColorChannels(int color) {
        int red = COLOR_CHANNEL_MAX_VALUE - Color.red(color);
        int green = COLOR_CHANNEL_MAX_VALUE - Color.green(color);
        int blue = COLOR_CHANNEL_MAX_VALUE - Color.blue(color);
        return Color.argb(Color.alpha(color), red, green, blue);
    }
}
