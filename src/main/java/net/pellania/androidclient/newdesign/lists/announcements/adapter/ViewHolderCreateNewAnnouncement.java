/*
 * Shows the create-announcement row with the current entry's person avatar. Clicks go to a
 * listener supplied by the caller, not to the entry.
 */
package net.pellania.androidclient.newdesign.lists.announcements.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.pellania.androidclient.R;
import net.pellania.androidclient.newdesign.lists.announcements.entries.CreateAnnouncementEntry;
import net.pellania.androidclient.ui.view.BaseViewHolder;
import net.pellania.androidclient.utils.AvatarLoader;

class ViewHolderCreateNewAnnouncement extends BaseViewHolder<CreateAnnouncementEntry> {

    private final ImageView avatarImageView;
    private final AvatarLoader avatarLoader;

    public ViewHolderCreateNewAnnouncement(ViewGroup parent,
                                           View.OnClickListener clickListener,
                                           AvatarLoader avatarLoader) {
        super(parent,R.layout.create_new_announement_item);
        this.avatarLoader = avatarLoader;
        avatarImageView = itemView.findViewById(R.id.createAnnouncementAvatar);
        // The caller's listener is attached once here and does not depend on which entry is bound.
        itemView.setOnClickListener(clickListener);
    }

    @Override
    public void bind(CreateAnnouncementEntry announcementsEntry) {
        super.bind(announcementsEntry);
        // The avatar is loaded again on every bind, so a recycled row shows the avatar of the
        // newly bound entry.
        avatarLoader.loadPersonAvatar(avatarImageView, announcementsEntry.getAvatarData());
    }
}
