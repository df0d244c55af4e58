/*
 * Callback for a clicked task link, with taskSrvId always given and commentSrvId null when the
 * link carries none.
 */
package net.pellania.androidclient.ui.view;

import androidx.annotation.Nullable;

public interface OnTaskLinkClickedListener
{
    void onLinkClicked(long taskSrvId, @Nullable Long commentSrvId);
}
