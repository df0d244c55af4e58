/*
 * Holder that only inflates the new-announcements layout and adds no bindings or listeners of its
 * own.
 */
package net.pellania.androidclient.newdesign.lists.announcements.adapter;

import android.view.ViewGroup;

import net.pellania.androidclient.R;
import net.pellania.androidclient.newdesign.lists.announcements.entries.AnnouncementsEntry;
import net.pellania.androidclient.ui.view.BaseViewHolder;

class ViewHolderNewAnnouncements extends BaseViewHolder<AnnouncementsEntry> {

    public ViewHolderNewAnnouncements(ViewGroup parent) {
        super(parent, R.layout.new_announements_item);
    }
}
