/*
 * Presenter for the comment edit history screen. On the first onViewReady it loads the note's edit
 * history through CommentDetailsUseCase and caches the items and attachments, and later view
 * attachments redraw from that cache. An audio click either toggles playback right away or starts
 * a download and remembers the attachment. The broadcast receiver, registered at construction and
 * unregistered in onDestroy, starts playback when that download completes. Person, link, gallery
 * and long-click copy events are passed on to the view or to the clipboard use case.
 */
package net.pellania.androidclient.newdesign.task_case.details

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.zenviren.audiocontroller.player.AudioPlayerController
import com.zenviren.audiocontroller.player.AudioPlayerListener

import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.IAttachment
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.helpers.DownloadHelper
import net.pellania.androidclient.helpers.MediaHelper
import net.pellania.androidclient.newdesign.arch.PresenterBase
import net.pellania.androidclient.ui.view.OnLinkClickedListener
import net.pellania.androidclient.ui.view.viewholder.PersonClickListener
import net.pellania.androidclient.use_cases.CopyToClipboardUseCase
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

class CommentDetailsPresenter(
        private val accountKey: AccountKey,
        audioPlayer: AudioPlayerController,
        private val copyToClipboardUseCase: CopyToClipboardUseCase,
        private val broadcaster: Broadcaster,
        private val commentDetailsUseCase: CommentDetailsUseCase,
        private val downloadHelper: DownloadHelper
) : PresenterBase<CommentDetailsView>(),
        PersonClickListener,
        OnLinkClickedListener {

    /**
     * Both lists are set together only when the load succeeds, so onAttachmentClick needs a
     * finished load, because reading an uninitialized lateinit property throws.
     */
    private lateinit var changes: List<CommentDetailsItem>
    private lateinit var attachments: List<IAttachment>
    /**
     * Only one download waits for playback at a time, and a newer click on a non-playable
     * attachment replaces the older one.
     */
    private var pendingPlayableAttachment: IAttachment? = null
    private val audioPlayerController: AudioPlayerController = audioPlayer

    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return
            onIntentReceive(intent)
        }
    }

    init {
        // The receiver is registered for the whole life of the presenter, not per view, so
        // completion events are handled even while no view is attached.
        broadcaster.registerReceiver(broadcastReceiver, IntentFilter().apply {
            addAction("ACTION_DOWNLOAD_COMPLETE")
        })
    }

    fun onViewReady(view: CommentDetailsView, taskId: Long, noteId: Long) {
        super.onViewReady(view)

        // The history is loaded once per presenter, and a failed load leaves the lists
        // uninitialized, so the next onViewReady tries again.
        if (!::changes.isInitialized) {
            fetchCommentChanges(taskId, noteId)
        } else {
            mView?.showChanges(changes)
        }
    }

    private fun fetchCommentChanges(taskId: Long, noteId: Long) {
        // The presenter serves as both the person and the link listener, so clicks on spans built
        // by the use case come back to onPersonClick and onLinkClicked.
        commentDetailsUseCase.getCommentEditEntries(taskId, noteId, this, this).subscribe({
            changes = it.first
            attachments = it.second

            mView?.showChanges(changes)
        }, {
            // A failure is only logged, and the view is shown nothing.
            _L.d(TAG, "updateFavoriteList: %s", it)
        }).also {
            addDisposable(it)
        }
    }

    fun onAttachmentClick(uid: String) {
        mView?.openGallery(uid, attachments)
    }

    fun onRemovedAttachmentClick(attachment: IAttachment) {
        mView?.openGallery(attachment.uid, listOf(attachment))
    }

    fun onAudioAttachmentClick(attachment: IAttachment) {
        // When the file can be played now, any pending download is dropped so that its later
        // completion does not start a second track.
        if (MediaHelper.isPlayable(attachment, accountKey, downloadHelper)) {
            pendingPlayableAttachment = null
            audioPlayerController.togglePlayback(attachment.uid, attachment.getLocalFile(accountKey))
        } else {
            pendingPlayableAttachment = attachment
            attachment.startDownload(accountKey)
        }
    }

    fun onAudioAttached(listener: AudioPlayerListener) {
        audioPlayerController.addListener(listener)
    }

    fun onAudioDetached(listener: AudioPlayerListener) {
        audioPlayerController.removeListener(listener)
    }

    override fun onDestroy() {
        // Playback stops before the receiver is unregistered, so a late completion event cannot
        // restart audio.
        audioPlayerController.stop()
        broadcaster.unregisterReceiver(broadcastReceiver)
        super.onDestroy()
    }

    fun onIntentReceive(intent: Intent) {
        if (pendingPlayableAttachment == null) {
            return
        }

        // The non-null assertion relies on the null check above. Only the completion event that
        // matches the pending attachment starts playback, and clearing the field afterwards makes
        // later broadcasts no-ops.
        if (DownloadHelper.isCompletionEvent(intent, pendingPlayableAttachment!!)) {
            audioPlayerController.togglePlayback(pendingPlayableAttachment?.uid, pendingPlayableAttachment?.getLocalFile(accountKey))
            pendingPlayableAttachment = null
        }
    }

    override fun onPersonClick(personId: Int) {
        mView?.showPersonInfo(personId)
    }

    fun onCommentLongClick(text: CharSequence) {
        val message = ResourceUtils.string(R.string.nd_copied)
        copyToClipboardUseCase.copy(text, message, R.string.nd_copied)
    }

    override fun onLinkClicked(link: String?) {
        // A null link returns early without touching the view.
        mView?.showTask(link
                ?: return)
    }

    companion object {
        private const val TAG = "CommentDetailsPresenter"
    }
}
