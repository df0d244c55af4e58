/*
 * Contract for list entries: each reports its integer view type.
 */
package net.pellania.androidclient.ui.entry;

public interface CommonEntry {
    int getViewType();
}
