/*
 * Declares a comment-row holder for items that carry a file. It passes every dependency, in the
 * same order, to ViewHolderComment and adds no behaviour of its own.
 */
package net.pellania.androidclient.ui.view.viewholder

import android.view.View

import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.helpers.DownloadHelper
import net.pellania.androidclient.newdesign.OnNoteSelectListener
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.ui.view.LinkClickHandlerBase
import net.pellania.common.Consumer

/**
 * Every field, listener and bind step comes from ViewHolderComment. This type only gives such rows
 * a separate name.
 */
class ViewHolderWithFile(
    v: View,
    cc: CacheController,
    broadcaster: Broadcaster,
    linkClickHandlerBase: LinkClickHandlerBase,
    personClickListener: PersonClickListener,
    externalSourceClickListener: ViewHolderComment.ExternalSourceClickListener,
    noteSelectListener: OnNoteSelectListener,
    onFormChangesClickListener: Consumer<Int>,
    downloadHelper: DownloadHelper
) : ViewHolderComment(
    v,
    cc,
    broadcaster,
    linkClickHandlerBase,
    personClickListener,
    externalSourceClickListener,
    noteSelectListener,
    onFormChangesClickListener,
    downloadHelper
)
