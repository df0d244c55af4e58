/*
 * Callback receiving a new width w and height h.
 */
package net.pellania.androidclient.ui;

public interface OnViewSizeChangedListener {
    void onViewSizeChanged(int w, int h);
}
