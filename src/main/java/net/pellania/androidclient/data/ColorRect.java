/*
 * Pairs a shape kind (one of the CR_ constants), a Paint and a Rect, plus an optional corner
 * radius that defaults to 0.
 */
package net.pellania.androidclient.data;

import android.graphics.Paint;
import android.graphics.Rect;

public class ColorRect
{
    /**
     * Shape kinds stored in the type field; constructors accept any int and do not check it.
     */
    public static final int CR_LINE = 1;
    public static final int CR_RECT = 2;
    public static final int CR_FILLEDRECT = 3;
    public static final int CR_ROUNDRECT = 4;

    public Rect rect = null;
    public Paint paint;
    public int type;
    public int radius = 0;

    public ColorRect(int type, Paint paint, int x1, int y1, int x2 , int y2)
    {
        this.type = type;
        this.paint = paint;
        // The coordinate constructors build a new Rect, while the Rect constructors keep the
        // caller's instance, so later changes to that Rect show through here.
        rect = new Rect(x1, y1, x2, y2);
    }

    public ColorRect(int type, Paint paint, int x1, int y1, int x2, int y2 , int radius)
    {
        this.type = type;
        this.paint = paint;
        rect = new Rect(x1, y1, x2, y2);
        this.radius = radius;
    }

    public ColorRect(int type, Paint paint, Rect rect)
    {
        this.type = type;
        this.paint = paint;
        this.rect = rect;
    }

    public ColorRect(int type, Paint paint, Rect rect, int radius)
    {
        this.type = type;
        this.paint = paint;
        this.rect = rect;
        this.radius = radius;
    }
}
