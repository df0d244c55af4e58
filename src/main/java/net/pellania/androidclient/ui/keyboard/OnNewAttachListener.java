/*
 * Callback receiving an attachment's name, URI string and type.
 */
package net.pellania.androidclient.ui.keyboard;

import net.pellania.androidclient.data.Attach;

@FunctionalInterface
public interface OnNewAttachListener {
    void onNewAttach(String attachName, String attachUri, Attach.Type type);
}
