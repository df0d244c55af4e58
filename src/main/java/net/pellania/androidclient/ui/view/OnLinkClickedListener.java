/*
 * Callback that receives the URI string of a clicked link.
 */
package net.pellania.androidclient.ui.view;

public interface OnLinkClickedListener
{
    void onLinkClicked(String uri);
}
