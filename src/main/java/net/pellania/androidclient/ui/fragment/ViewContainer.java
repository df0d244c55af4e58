/*
 * Declares a single method through which implementers report a view id.
 */
package net.pellania.androidclient.ui.fragment;

public interface ViewContainer {
    int getViewId();
}
