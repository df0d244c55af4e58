/*
 * Plain mutable holder that groups a TextPaint, an optional text, a list of integer breaks with a
 * list of Rects, and end coordinates plus a height. It has no logic beyond toString, so whoever
 * fills it decides how these values relate.
 */
package net.pellania.androidclient.data;

import android.graphics.Rect;
import android.text.TextPaint;

import java.util.ArrayList;

public class BreakResult {
    public ArrayList<Integer> breaks = new ArrayList<>();
    public ArrayList<Rect> rects = new ArrayList<>();
    public TextPaint paint;
    public String text;
    public int endX, endY, height;

    public BreakResult(TextPaint paint) {
        this.paint = paint;
    }
    public BreakResult(String text, TextPaint paint) {
        this.text = text;
        this.paint = paint;
    }

    @Override
    public String toString() {
        return "BreakResult{" +
                "breaks=" + breaks +
                ", rects=" + rects +
                ", paint=" + paint +
                ", text='" + text + '\'' +
                ", endX=" + endX +
                ", endY=" + endY +
                ", height=" + height +
                '}';
    }
}
