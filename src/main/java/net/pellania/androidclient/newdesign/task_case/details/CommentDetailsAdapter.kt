/*
 * Builds the rows of a comment-details list, which come in three kinds: the comment itself
 * (author, avatar, alert status and text), a file attachment with a thumbnail or extension label,
 * and an audio attachment with an inline player. onCreateViewHolder picks the holder class from
 * the view type each item reports, and each holder's bind fills its views from the bound entry.
 * Clicks and long clicks go to the presenter, which decides what happens. Audio holders register
 * with the presenter while they are on screen and get player events back through onNewEvent.
 * Attachment and comment holders cancel pending image requests when they leave the window.
 */
package net.pellania.androidclient.newdesign.task_case.details

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.zenviren.audiocontroller.player.AudioPlayerController
import com.zenviren.audiocontroller.player.AudioPlayerEvent
import com.zenviren.audiocontroller.player.AudioPlayerListener

import java.io.File

import net.pellania.androidclient.R
import net.pellania.androidclient.helpers.DownloadHelper
import net.pellania.androidclient.helpers.ImageHelper
import net.pellania.androidclient.helpers.ImageProvider
import net.pellania.androidclient.helpers.ImageProviderRequest
import net.pellania.androidclient.helpers.MediaHelper
import net.pellania.androidclient.newdesign.FileCard
import net.pellania.androidclient.newdesign.FileProgressBar
import net.pellania.androidclient.newdesign.adapters.AdapterBaseNd
import net.pellania.androidclient.newdesign.audio.player.AudioPlayerDelegate
import net.pellania.androidclient.ui.view.BaseViewHolder
import net.pellania.androidclient.ui.view.viewholder.CommentViewAlertsHelper
import net.pellania.androidclient.utils.AvatarLoader
import net.pellania.androidclient.utils.SelectAndLinkMovementMethod
import net.pellania.common.core.account.AccountKey

/**
 * accountKey is used to resolve an attachment's local file and thumbnail URL.
 * canSeeRemovedAttachmentInTask decides whether a removed attachment still shows a removed mark
 * and stays clickable, or shows as a blocked placeholder.
 */
class CommentDetailsAdapter(
    private val accountKey: AccountKey,
    private val presenter: CommentDetailsPresenter,
    private val canSeeRemovedAttachmentInTask: Boolean,
    private val imageProvider: ImageProvider,
    private val avatarLoader: AvatarLoader,
    private val downloadHelper: DownloadHelper
) : AdapterBaseNd<CommentDetailsItem>() {

    /**
     * Plain and audio attachments inflate the same layout but get different holders, so the view
     * type alone decides how the row behaves. Any type other than 0, 1 or 2 throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<CommentDetailsItem> {
        val inflater = LayoutInflater.from(parent.context)
        // 0 - comment, 1 - attachment, 2 - audio attachment
        val holder: BaseViewHolder<*> = when (viewType) {
            0 -> {
                val commentView = inflater.inflate(R.layout.item_comment_details_comment, parent, false)
                CommentViewHolder(commentView)
            }
            1 -> {
                val attachmentView = inflater.inflate(R.layout.item_comment_details_attachment, parent, false)
                AttachmentViewHolder(attachmentView)
            }
            2 -> {
                val attachmentView = inflater.inflate(R.layout.item_comment_details_attachment, parent, false)
                AudioAttachmentViewHolder(attachmentView)
            }
            else -> throw IllegalArgumentException("Unknown view type.")
        }
        // Each holder is typed to one CommentDetailsItem subclass, so this cast holds only while
        // an item's viewType matches its class. For example, an item that reports 2 must be an
        // AudioAttachment, and a mismatch shows up only later, when bind receives the wrong type.
        @Suppress("UNCHECKED_CAST")
        return holder as BaseViewHolder<CommentDetailsItem>
    }

    /**
     * Position -1 (RecyclerView's NO_POSITION) is returned unchanged instead of indexing the list,
     * which would throw. Every other position takes its type from the item itself.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            -1 -> -1
            else -> getItems()[position].viewType
        }
    }

    inner class CommentViewHolder(view: View) : BaseViewHolder<CommentDetailsItem.Comment>(view) {

        private val avatar: ImageView = view.findViewById(R.id.item_comment_avatar)
        private val author: TextView = view.findViewById(R.id.item_comment_author)
        private val comment: TextView = view.findViewById(R.id.item_comment_text)
        private val status: ImageView = view.findViewById(R.id.item_comment_status)

        init {
            // The listener is created once but reads mEntry when it fires, so after recycling it
            // reports the text of whatever entry is bound at that time. It returns true to consume
            // the long press.
            val longclick = View.OnLongClickListener {
                presenter.onCommentLongClick(mEntry.text)
                true
            }
            // The listener is set on both the row and the text view, so a long press on either one
            // reaches the presenter.
            view.setOnLongClickListener(longclick)
            comment.setOnLongClickListener(longclick)
        }

        override fun bind(entry: CommentDetailsItem.Comment) {
            super.bind(entry)
            avatarLoader.loadPersonAvatar(avatar, mEntry.avatarData)
            CommentViewAlertsHelper.applyNoteStatus(status, mEntry.alertDescription, mEntry.isAlertVisible)
            author.text = mEntry.author
            comment.text = mEntry.text
            comment.movementMethod = SelectAndLinkMovementMethod.getInstance()
        }

        /**
         * Stops any pending image request for the avatar view, so a detached or recycled row is
         * not updated by a late load.
         */
        override fun onDetachedFromWindow() {
            imageProvider.cancelRequest(avatar)
            super.onDetachedFromWindow()
        }
    }

    /**
     * The presenter receives this holder as an AudioPlayerListener and gets the attachment's uid
     * and local file from it through getUid and getFile.
     */
    inner class AudioAttachmentViewHolder(view: View) : BaseViewHolder<CommentDetailsItem.AudioAttachment>(view), AudioPlayerListener {
        private val preview: ImageView = view.findViewById(R.id.item_attachment_preview)
        private val name: TextView = view.findViewById(R.id.item_attachment_name)
        private val size: TextView = view.findViewById(R.id.item_attachment_size)
        private val removedMark: ImageView = view.findViewById(R.id.item_attachment_removed)

        /**
         * Wraps the player sub-views of the shared attachment layout. Its loading, play, pause,
         * stop and setDuration calls are driven from onNewEvent.
         */
        private val audioPlayer = AudioPlayerDelegate.withDuration(
                view.findViewById(R.id.nd_file_audio_layout),
                view.findViewById(R.id.nd_file_audio_progress),
                view.findViewById(R.id.nd_file_audio_play),
                view.findViewById(R.id.nd_file_audio_time_divider),
                view.findViewById(R.id.nd_file_audio_time_full),
                view.findViewById(R.id.nd_file_audio_time_elapsed)
                                                  )


        init {
            view.setOnClickListener(this)
        }

        override fun bind(entry: CommentDetailsItem.AudioAttachment) {
            super.bind(entry)
            val attachment = mEntry.attachment
            // A removed attachment shows the "file removed" text with no size. The removed mark
            // appears only for users who may still see removed attachments.
            if (mEntry.removed) {
                name.setText( net.pellania.resources.R.string.file_removed )
                size.text = null
                if (canSeeRemovedAttachmentInTask) {
                    removedMark.visibility = View.VISIBLE
                }
                else {
                    removedMark.visibility = View.GONE
                }
            }
            else {
                name.text = attachment.name
                size.text = FileCard.getFileSizeString(attachment)
                removedMark.visibility = View.GONE
            }

            // Example: removed with permission false hides the player and shows the block icon.
            // Removed with permission true, or not removed, keeps the player and clears any block
            // icon left from an earlier bind of this recycled view.
            if (mEntry.removed && !canSeeRemovedAttachmentInTask) {
                audioPlayer.setAudioPlayerVisibility(false)
                preview.setImageResource(net.pellania.resources.R.drawable.ic_block)
            }
            else {
                audioPlayer.setAudioPlayerVisibility(true)
                preview.setImageDrawable(null)
            }
        }

        /**
         * Blocked removed attachments ignore clicks. In every other case, including removed but
         * visible ones, the presenter handles the audio click.
         */
        override fun onClick(v: View) {
            if (mEntry.removed && !canSeeRemovedAttachmentInTask) {
                return
            }
            presenter.onAudioAttachmentClick(mEntry.attachment)
        }

        /**
         * Only attachments that MediaHelper reports as playable are registered. The same check
         * guards onDetachedFromWindow, so registration covers just the time the row is on screen.
         */
        override fun onAttachedToWindow() {
            if (MediaHelper.isPlayable(mEntry.attachment, accountKey, downloadHelper))
                presenter.onAudioAttached(this)
        }

        override fun onDetachedFromWindow() {
            if (MediaHelper.isPlayable(mEntry.attachment, accountKey, downloadHelper))
                presenter.onAudioDetached(this)
        }


        /**
         * Player events are posted to the item view, so the view updates run on the UI thread
         * whichever thread sent the event. States not listed here are ignored.
         */
        override fun onNewEvent(event: AudioPlayerEvent) {
            itemView.post {
                if (audioPlayer != null) {
                    when (event.state) {
                        AudioPlayerController.AudioPlayerState.NOT_READY -> audioPlayer.loading()
                        AudioPlayerController.AudioPlayerState.PLAYING -> audioPlayer.play(event.duration, event.progress)
                        AudioPlayerController.AudioPlayerState.PAUSED -> audioPlayer.pause(event.duration, event.progress)
                        AudioPlayerController.AudioPlayerState.STOPPED -> audioPlayer.stop(event.duration)
                        AudioPlayerController.AudioPlayerState.DURATION_CALCULATED -> audioPlayer.setDuration(event.duration)
                        else -> {}
                    }
                }
            }
        }

        override fun getUid(): String {
            return mEntry.attachment.uid
        }
        /**
         * The local path comes from the attachment together with accountKey, so the same
         * attachment resolves to a per-account file.
         */
        override fun getFile(): File {
            return mEntry.attachment.getLocalFile(accountKey)
        }
    }

    /**
     * Registers itself as the image callback so that thumbnail loading can hide or show the
     * extension label.
     */
    inner class AttachmentViewHolder(view: View) : BaseViewHolder<CommentDetailsItem.Attachment>(view), ImageProvider.Callback {
        private val preview: ImageView = view.findViewById(R.id.item_attachment_preview)
        private val extension: TextView = view.findViewById(R.id.item_attachment_extension)
        private val progress: FileProgressBar = view.findViewById(R.id.item_attachment_progress)
        private val name: TextView = view.findViewById(R.id.item_attachment_name)
        private val size: TextView = view.findViewById(R.id.item_attachment_size)
        private val removedMark: ImageView = view.findViewById(R.id.item_attachment_removed)

        init {
            view.setOnClickListener(this)
        }

        override fun bind(entry: CommentDetailsItem.Attachment) {
            super.bind(entry)
            val attachment = mEntry.attachment
            if (mEntry.removed) {
                name.setText( net.pellania.resources.R.string.file_removed )
                size.text = null
                if (canSeeRemovedAttachmentInTask) {
                    removedMark.visibility = View.VISIBLE
                } else {
                    removedMark.visibility = View.GONE
                }
            } else {
                name.text = attachment.name
                size.text = FileCard.getFileSizeString(attachment)
                removedMark.visibility = View.GONE
            }

            // Blocked removed attachments show only the block icon. Otherwise the preview is
            // cleared first, so a recycled view never keeps another file's thumbnail.
            if (mEntry.removed && !canSeeRemovedAttachmentInTask) {
                preview.setImageResource(net.pellania.resources.R.drawable.ic_block)
                extension.visibility = View.GONE
                progress.visibility = View.GONE
            } else {
                preview.setImageDrawable(null)
                val fileExtension = MediaHelper.getFileExtension(attachment.name)
                extension.visibility = View.VISIBLE
                extension.text = fileExtension
                // The extension label stays visible while the thumbnail loads. onSuccess hides it
                // and onError shows it again, so the label appears only when no thumbnail is
                // drawn.
                if (ImageHelper.canShowThumbnail(attachment)) {
                    ImageProviderRequest.imageSource(attachment.getThumbnailUrl(accountKey))
                        .fit()
                        .centerInside()
                        .into(preview)
                        .setCallback(this)
                        .let { imageProvider.load(it.build()) }
                }
                else if (attachment.isReference) {
                    // Reference attachments have no extension label. FileCard sets their preview
                    // icon instead.
                    extension.visibility = View.GONE
                    FileCard.updateWebFileIconsVisibility(preview, attachment)
                }
            }
        }

        /**
         * A removed attachment reaches the presenter only when the user may see removed
         * attachments, and then it goes by the whole attachment. Normal attachments go by uid.
         */
        override fun onClick(v: View) {
            if (mEntry.removed) {
                if (canSeeRemovedAttachmentInTask) {
                    presenter.onRemovedAttachmentClick(mEntry.attachment)
                }
            } else {
                presenter.onAttachmentClick(mEntry.attachment.uid)
            }
        }

        override fun onSuccess() {
            extension.visibility = View.GONE
        }

        override fun onError(e: Exception?) {
            extension.visibility = View.VISIBLE
        }

        /**
         * Cancels the thumbnail load for this preview, so its callback cannot change the extension
         * label of a detached or rebound row.
         */
        override fun onDetachedFromWindow() {
            imageProvider.cancelRequest(preview)
            super.onDetachedFromWindow()
        }

    }
}
