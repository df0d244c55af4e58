package net.pellania.androidclient.data;

import android.graphics.Paint;

public class ResIcon {
    /**
     * The icon's position and its size in both directions, plus the drawable resource id. The
     * paint stays null until set.
     */
    public int x, y;        // координаты
    public int sizeX, sizeY; // размер - х и y по вертикали и горизонтали
    public int resId;    // идентификатор рисунка
    public Paint paint = null; // инструмент для отрисовки

    public ResIcon(int tx, int ty, int sx, int sy, int resource) {
        x = tx;
        y = ty;
        sizeX = sx;
        sizeY = sy;
        resId = resource;
    }

    /**
     * Square icon: the same size is used for width and height.
     */
    public ResIcon(int tx, int ty, int s, int resource) {
        this(tx, ty, s, s, resource);
    }

    @Override
    public String toString() {
        return "ResIcon [" + x + "x" + y + "], size: " + sizeX + "x" + sizeY + ", resId: " + resId;
    }

}
