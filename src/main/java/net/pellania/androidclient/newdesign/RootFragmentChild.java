/*
 * Declares calls a parent screen makes on a child: notice of user entry, a visibility query, and
 * list scroll control.
 */
package net.pellania.androidclient.newdesign;

public interface RootFragmentChild {
    void onUserEnter();
    boolean isVisible();
    boolean isAtStartOfList();
    void scrollToStart();
    void stopScroll();
}
