/*
 * Keeps the draft comment text and unsent attachments for one task and links a collapsed input row
 * to an inner comment-input presenter. The first call to inputPresenter() seeds that inner
 * presenter from the cached note draft. The outer entry reads the presenter's text and attachment
 * list directly to build the collapsed decoration text. startEditing and stopEditing switch
 * between the two display modes, and stopEditing either saves the draft or deletes it. Sending
 * builds TaskChangeParams through the sync interactor, clears the input and passes the changes to
 * the delegate.
 */
package net.pellania.androidclient.newdesign.lists.announcements.entries;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.pellania.androidclient.common.rich_text.SpanEditor;
import net.pellania.androidclient.common.rich_text.TextSpanner;
import net.pellania.androidclient.data.Attach;
import net.pellania.androidclient.data.NoteDraft;
import net.pellania.androidclient.data.TaskChangeParams;
import net.pellania.androidclient.helpers.ImageProvider;
import net.pellania.androidclient.helpers.MediaHelper;
import net.pellania.androidclient.helpers.SyncInteractor;
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory;
import net.pellania.androidclient.newdesign.lists.announcements.AnnouncementInPlaceInputContract;
import net.pellania.androidclient.newdesign.lists.announcements.AnnouncementsInputEntryDelegate;
import net.pellania.androidclient.newdesign.task.main.TaskDraftInteractor;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.ui.view.comment_input.CommentInputContract;
import net.pellania.androidclient.utils.CompatibilityUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.resources.R;

public final class AnnouncementsInputEntry extends AnnouncementsEntry implements AnnouncementInPlaceInputContract.Presenter {

    /**
     * Identifies the task whose draft is loaded and saved and also serves as the group id. Apart
     * from activation, it is the only field that equals compares.
     */
    public final long taskId;

    private final SyncInteractor syncInteractor;

    private final CacheController cacheController;
    private final AccountKey accountKey;
    /**
     * Read once in the constructor and possibly null, in which case the input starts empty. Later
     * edits are saved through taskDraftInteractor, not into this field.
     */
    private final NoteDraft mNoteDraft;
    private final ImageProvider mImageProvider;
    private final AnnouncementsInputEntryDelegate mActionHandler;
    private final TaskCalculatorFactory taskCalculatorFactory;
    private TaskDraftInteractor taskDraftInteractor;

    private AnnouncementInPlaceInputContract.View mView;

    /**
     * Created lazily by inputPresenter() and kept for the entry's lifetime, so typed text and
     * attachments outlive view rebinds.
     */
    private InputViewPresenter mInputPresenter;

    public AnnouncementsInputEntry(long taskId,
                                   SyncInteractor syncInteractor,
                                   AccountKey accountKey,
                                   CacheController cacheController,
                                   ImageProvider imageProvider,
                                   AnnouncementsInputEntryDelegate actionDelegate,
                                   boolean isActivated,
                                   TaskCalculatorFactory taskCalculatorFactory) {
        super(Type.Input, isActivated);

        this.taskId = taskId;
        this.syncInteractor = syncInteractor;
        this.cacheController = cacheController;
        this.accountKey = accountKey;
        taskDraftInteractor = new TaskDraftInteractor(cacheController, taskId);
        mNoteDraft = taskDraftInteractor.getNoteDraft(null);
        mImageProvider = imageProvider;
        mActionHandler = actionDelegate;
        this.taskCalculatorFactory = taskCalculatorFactory;
    }

    @Override
    public long getGroupId() {
        return taskId;
    }

    @Override
    public void onInputDecorationClicked() {
        mActionHandler.onInputClicked(this);
    }

    @Override
    public void onViewReady(AnnouncementInPlaceInputContract.View view) {
        // Each newly bound view gets the activation outline, the shared inner presenter and the
        // collapsed decoration text.
        mView = view;
        mView.setOutlineActivated(isActivated);
        mView.setInputViewPresenter(inputPresenter());
        mView.setInputDecorationText(getDecorationText());
    }

    @Override
    public void onViewCleared() {
        // Drops both view references; startEditing and stopEditing then return early until a view
        // is bound again.
        mView = null;
        inputPresenter().onViewCleared();
    }

    @Override
    public void onDestroy() {
    }

    @SuppressWarnings("WeakerAccess")
    public void startEditing() {
        if (mView == null) return;
        mView.setEditingModeShown(true);
        inputPresenter().startEditing();
    }

    @SuppressWarnings("WeakerAccess")
    public void stopEditing() {
        if (mView == null) return;
        // The decoration is refreshed first so the collapsed row shows the latest text and
        // attachment count; the inner stopEditing then saves or deletes the draft.
        mView.setInputDecorationText(getDecorationText());
        mView.setEditingModeShown(false);
        inputPresenter().stopEditing();
    }

    public void onNewAttachSelected(String selected, String uri, Attach.Type type) {
        inputPresenter().onNewAttachSelected(selected, uri, type);
    }

    public List<MediaHelper.AttachEntry> getUnsentAttachments() {
        // Returns a copy, so callers cannot change the presenter's list; while the list is still
        // null an empty list is returned.
        return inputPresenter().mAttaches == null
                ? Collections.emptyList()
                : new ArrayList<>(inputPresenter().mAttaches);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AnnouncementsInputEntry that = (AnnouncementsInputEntry) o;

        // An activated and a non-activated entry for the same task are not equal, so a change in
        // activation counts as a different entry.
        if (isActivated != that.isActivated) return false;
        return taskId == that.taskId;
    }

    @Override
    public int hashCode() {
        // Truncates the id to int; equal entries still share a hash because isActivated is left
        // out.
        return (int) taskId;
    }

    /**
     * With attachments, an attach icon span is appended via CompatibilityUtils, then "+N " and the
     * comment text; e.g. two attachments and text hi give the icon followed by "+2 hi". Without
     * attachments the result is the text alone.
     */
    private CharSequence getDecorationText() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!Utils.Collections.isEmpty(inputPresenter().mAttaches)) {
            // mutate() gives this drawable its own state, so setBounds does not affect other users
            // of the same resource.
            Drawable drawable = ResourceUtils.getDrawable(R.drawable.ic_attach_file_gray).mutate();
            int size = ResourceUtils.dimensionPixelSize(R.dimen.text_16);
            drawable.setBounds(0, 0, size, size);
            CompatibilityUtils.spannableAppend(builder, new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), "file");
            builder.append("+").append(String.valueOf(inputPresenter().mAttaches.size())).append(" ");
        }
        builder.append(inputPresenter().mCommentText);
        return builder;
    }

    /**
     * On the first call, turns the draft's markup into spans and each unsent attach into an
     * AttachEntry, dropping any for which createFromAttach returns null.
     */
    private InputViewPresenter inputPresenter() {
        if (mInputPresenter == null) {
            mInputPresenter = new InputViewPresenter();

            if (mNoteDraft != null) {
                mInputPresenter.mCommentText = new TextSpanner().markupToSpans(mNoteDraft.getText(), null);
                mInputPresenter.mAttaches = Utils.Collections.fold(
                        mNoteDraft.attachUnsents,
                        new ArrayList<MediaHelper.AttachEntry>(mNoteDraft.attachUnsents.size()),
                        (a, acc) -> {
                            MediaHelper.AttachEntry e = MediaHelper.AttachEntry.createFromAttach(a, mImageProvider);
                            if (e != null)
                                acc.add(e);
                            return acc;
                        }
                );
            }
        }

        return mInputPresenter;
    }

    /**
     * Methods other than onViewReady and onViewCleared call the bound view without a null check,
     * so they expect a view to be bound.
     */
    private class InputViewPresenter implements CommentInputContract.Presenter {

        private CommentInputContract.View mView;
        private Editable mCommentText;

        private List<MediaHelper.AttachEntry> mAttaches;

        /**
         * Kept in step with the delegate and the files button by setFileSelectionEnabled.
         */
        private boolean mIsFileSelectionActive;

        InputViewPresenter() {
            mCommentText = new SpannableStringBuilder("");
        }

        @Override
        public void onTextInputChanged(Editable s) {
            mCommentText = s;
            onChange();
        }

        @Override
        public void onTextInputFocusChanged(boolean hasFocus) {
            // Only gaining focus matters and turns file selection off; losing focus leaves it
            // unchanged.
            if (hasFocus) {
                setFileSelectionEnabled(false);
            }
        }

        @Override
        public void onSendClicked() {
            TaskChangeParams changes = getTaskChanges();
            // A null result sends nothing and keeps the input as it is.
            if (changes == null)
                return;

            // The changes are already built, so clearing before handing them to the delegate loses
            // nothing.
            clear();

            mActionHandler.onSendClicked(changes);
        }

        @Override
        public void onFilesButtonClicked() {
            // Acts as a toggle; switching file selection off from here also restarts text editing.
            if (mIsFileSelectionActive) {
                startEditing();
                setFileSelectionEnabled(false);
            } else {
                setFileSelectionEnabled(true);
            }
        }

        @Override
        public void onAttachRemoved(String attachmentPath) {
            // Matches by path; when nothing matches, neither the delegate nor the send button
            // state is touched.
            if (!Utils.Collections.removeif(mAttaches, e -> attachmentPath.equals(e.path))) return;
            mActionHandler.onUnsentAttachRemoved(attachmentPath);
            onChange();
        }

        @Override
        public void onAttachClicked(MediaHelper.AttachEntry entry) {
            mActionHandler.onUnsentAttachClicked(entry);
        }

        @Override
        public void onBackOnActiveInputPressed() {
            mActionHandler.onBackOnActiveInputPressed();
        }

        @Override
        public void onViewSizeChanged(int widthChangeBy, int heightChangeBy) {
            mActionHandler.onViewSizeChanged(widthChangeBy, heightChangeBy);
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void onViewReady(CommentInputContract.View view) {
            mView = view;
            view.setCommentText(mCommentText);
            mView.setAccountKey(accountKey);
            mView.setImageProvider(mImageProvider);
            // The attachment list is set only when it is non-empty, but the shown flag is always
            // set; onChange then syncs the send button.
            boolean areAttachesShown = !Utils.Collections.isEmpty(mAttaches);
            if (areAttachesShown)
                mView.setAttachEntries(mAttaches);
            mView.setAttachesShown(areAttachesShown);
            onChange();
        }

        @Override
        public void onViewCleared() {
            mView = null;
        }

        private void onNewAttachSelected(String selected, String localUri, Attach.Type type) {
            // selecting an already attached file again removes it
            boolean removed = Utils.Collections.removeif(
                    mAttaches,
                    e -> localUri.equals(e.localUri)
            );
            if (removed) {
                mView.setAttachEntries(mAttaches);
                mView.setAttachesShown(!Utils.Collections.isEmpty(mAttaches));
                // A removal reports an empty path to the delegate rather than the removed entry's
                // path.
                mActionHandler.onUnsentAttachRemoved("");
                onChange();
            } else {
                MediaHelper.AttachEntry entry = MediaHelper.AttachEntry.create(selected, localUri, type, mImageProvider);

                // An entry that cannot be created is ignored with no view update.
                if (entry == null)
                    return;

                if (mAttaches == null) {
                    mAttaches = new ArrayList<>();
                }

                mAttaches.add(entry);
                mView.setAttachEntries(mAttaches);
                mView.setAttachesShown(true);
                onChange();
            }
        }

        private void startEditing() {
            mView.startEditingText();
        }

        private void stopEditing() {
            // Empty text with no attachments deletes the cached draft; otherwise the current text
            // and attachments are wrapped in a NoteDraft and saved.
            if (TextUtils.isEmpty(mCommentText)
                    && Utils.Collections.isEmpty(mAttaches))
                cacheController.removeNoteDraft(taskId);
            else {
                taskDraftInteractor.updateNoteDraft(new NoteDraft(getTaskChanges()));
                taskDraftInteractor.saveNoteDrafts();
            }
            mView.stopEditingText();
        }

        private void setFileSelectionEnabled(boolean isEnabled) {
            mIsFileSelectionActive = isEnabled;
            mActionHandler.onFileInputSelectionChanged(isEnabled);
            mView.setFilesButtonSelected(isEnabled);
        }

        private void onChange() {
            // Text or attachments alone enable sending; e.g. empty text with one attachment
            // enables the button.
            boolean enableSendButton = !TextUtils.isEmpty(mCommentText) || !Utils.Collections.isEmpty(mAttaches);
            mView.setSendButtonEnabled(enableSendButton);
        }

        private void clear() {
            mView.setCommentText("");
            mCommentText = new SpannableStringBuilder("");

            // Null rather than an empty list; getUnsentAttachments treats null as empty.
            mAttaches = null;
            mView.setAttachEntries(Collections.emptyList());
            mView.setAttachesShown(false);

            // File selection is also reset, which notifies the delegate, before onChange disables
            // the send button.
            setFileSelectionEnabled(false);
            onChange();
        }

        private TaskChangeParams getTaskChanges() {
            // No attachments gives null rather than an empty list; the spans are turned back into
            // markup, the reverse of the seeding in inputPresenter().
            List<Attach> attaches = Utils.Collections.isEmpty(mAttaches)
                    ? null
                    : Utils.Collections.fold(mAttaches, new ArrayList<>(mAttaches.size()), (e, acc) -> { acc.add(e.toAttach()); return  acc; });
            String text = SpanEditor.Companion.from(mCommentText).spansToMarkUp();

            // Only taskId, the text and the attachments come from this input; the other arguments
            // are fixed zeros and nulls, and a new calculator is created on each call.
            return syncInteractor.buildTaskChangeParams(
                    taskId,
                    0,
                    text,
                    null,
                    null,
                    attaches,
                    0,
                    null,
                    null,
                    null,
                    taskCalculatorFactory.create(), 0, 0);
        }
    }

}
