package net.pellania.androidclient.newdesign.task.main;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import net.pellania.androidclient.DiExtensionsKt;
import net.pellania.androidclient.P;
import net.pellania.androidclient.R;
import net.pellania.androidclient.annotations.LogScreenViewParam;
import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common.StepQueuer;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.common.rich_text.TextSpanner;
import net.pellania.androidclient.data.Attach;
import net.pellania.androidclient.data.ExternalSource;
import net.pellania.androidclient.data.ExternalSourceData;
import net.pellania.androidclient.data.NoteDraft;
import net.pellania.androidclient.data.Quote;
import net.pellania.androidclient.data.RemoteLogEvent.CommonLogEvent;
import net.pellania.androidclient.data.RemoteLogEvent.CommonLogEventParams;
import net.pellania.androidclient.data.RemoteLogEvent.EventType;
import net.pellania.androidclient.helpers.CannedResponseHelper;
import net.pellania.androidclient.helpers.MediaHelper;
import net.pellania.androidclient.helpers.PermissionHelper;
import net.pellania.androidclient.helpers.RemoteLoggingHelper;
import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.androidclient.helpers.TaskHelper;
import net.pellania.androidclient.newdesign.AttachedFilesAdapterNd;
import net.pellania.androidclient.newdesign.ForwardInfo;
import net.pellania.androidclient.newdesign.SelectionListeningEditView;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_creation.AssociatedTaskCreationContract;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_creation.AssociatedTaskCreationPresenterImpl;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.AssociatedSmallerTaskListPresenterImpl;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.AssociatedTaskListContract;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.entries.SmallerTaskEntryBase;
import net.pellania.androidclient.newdesign.audio.record.AudioRecordView;
import net.pellania.androidclient.newdesign.external_files.ExternalFilePresenter;
import net.pellania.androidclient.newdesign.external_files.ExternalFilesView;
import net.pellania.androidclient.newdesign.rich_text_editing.RichTextEditingContract;
import net.pellania.androidclient.newdesign.task_approval.ApproveViewImpl;
import net.pellania.androidclient.newdesign.task_case.TaskViewContract;
import net.pellania.androidclient.newdesign.user_mention.MentionPresenter;
import net.pellania.androidclient.newdesign.user_mention.MentionSuggestionView;
import net.pellania.androidclient.ui.bottom_tab.ImeTabBehavior;
import net.pellania.androidclient.ui.fragment.AbstractSearchFragmentNd;
import net.pellania.androidclient.ui.keyboard.CommentSourceTab;
import net.pellania.androidclient.ui.keyboard.FilesTab;
import net.pellania.androidclient.ui.view.Banner;
import net.pellania.androidclient.ui.view.reaction_bar.ReactionImageButton;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.ViewUtils;

@LogScreenViewParam(screenView = "Task Feed")
@LogUserOnScreen(screenName = "Task")
public class TaskFragmentNd extends AbstractSearchFragmentNd implements
        View.OnClickListener,
        TaskViewContract.View,
        Toolbar.OnMenuItemClickListener,
        AssociatedTaskListContract.View<SmallerTaskEntryBase>,
        AssociatedTaskCreationContract.View,
        RichTextEditingContract.View,
        ExternalFilesView,
        MentionSuggestionView,
        TaskStateProvider {

    /**
     * The files tab is identified by its view id; onResume compares it with the current IME tab.
     */
    private static final int TAB_FILES = R.id.nd_task_imagesTab;
    private int currentState;
    private ApproveViewImpl mApproveViewImpl;
    private View mAssignToFl;
    private AssociatedTaskCreationPresenterImpl mAssociatedTaskCreationPresenter;
    private AssociatedSmallerTaskListPresenterImpl mAssociatedTaskListPresenter;
    private AssociatedTasksAdapter mAssociatedTasksAdapter;
    private View mAttachFile;
    private AudioRecordView mAudioRecordView;
    private View mAudioRecordingIv;
    private Banner mBanner;
    private View mBottomPanelBackground;
    private View mCannedResponse;
    private View mCannedResponseLeft;
    private SelectionListeningEditView mCommentEt;
    private CommentSourceTab mCommentSourceTab;
    private TaskAdapterNd mCommentsAdapter;
    private RecyclerView mCommentsRv;
    private ExternalFilePresenter mExternalFilePresenter;
    private FilesTab mFilesTab;
    private FormTaskAdapter mFormAdapter;
    private ReactionImageButton mFormReactionIv;
    private ForwardInfo mForwardInfo;
    private int mHidingFlag;
    private ImeTabBehavior mImeTabBehavior;
    private long mLastScrollTime;
    private MentionPresenter mMentionPresenter;
    private ViewGroup mNormalV;
    private TaskViewContract.Presenter mPresenter;
    private TextView mSendCommentTo;
    private TaskCalculator mTaskCalculator;
    private long mTaskId;
    private View mTaskMenu;
    private RecyclerView mUnsavedFilesRv;
    private Runnable pendingAction;
    private TaskDraftInteractor taskDraftInteractor;
    /**
     * 0 is the state in which a comment-link scroll runs at once; other values defer it to
     * pendingAction.
     */
    private int state = 0;
    private boolean needFirstLoad;
    private boolean wasDisplayed;
    private boolean mShowAllChanges;
    private BottomPanelState bottomPanelState;
    private final TextWatcher mCommentTextWatcher;
    private final ViewTreeObserver.OnGlobalLayoutListener mainGlobalLayoutListener;
    private final RecyclerView.AdapterDataObserver filesAdapterDataObserver;

    /**
     * Canned responses are offered only when the task calculator reports at least one for this
     * task.
     */
    private Integer getCannedResponseVisibility() {
        if (getTaskCalculator().hasCannedResponse(getTaskId(), cc(), getTaskCalculator())) {
            return View.VISIBLE;
        }
        return View.GONE;
    }

    private void setCannedResponse(String choseCannedResponse) {
        CannedResponseHelper helper = new CannedResponseHelper();
        SpannableStringBuilder cannedResponseWithData = helper.getCannedResponseWithData(choseCannedResponse,
                getAccountKey(), getTaskId(), mFormAdapter.getFormDataCalculator(), mTaskCalculator, cc(),
                DiExtensionsKt.appComponent(this).ac());

        AttachedFilesAdapterNd filesAdapter = getFilesAdapter();
        ArrayList<MediaHelper.AttachEntry> attachEntries = new ArrayList<>(helper.getAttach(
                mFormAdapter.getFormDataCalculator(), mForwardInfo, DiExtensionsKt.userComponent(this).imageProvider()));
        if (filesAdapter != null) {
            for (MediaHelper.AttachEntry entry : attachEntries) {
                filesAdapter.addItem(entry);
            }
        }

        // The unsaved-files strip is shown only when the canned response brought attachments;
        // existing items alone do not turn it on here.
        setUnsavedFilesVisible(!attachEntries.isEmpty());
        mUnsavedFilesRv.getLayoutManager().scrollToPosition(filesAdapter.getItemCount() - 1);
        // The files tab selection is synced with the adapter so pictures already attached appear
        // as selected there.
        mFilesTab.setImageSelection(filesAdapter.getItems());

        // insert the response at the cursor, or replace the text when there is no cursor
        Editable text = mCommentEt.getText();
        int selectionStart = mCommentEt.getSelectionStart();
        // A selection start of -1 means the field has no cursor, so the whole text is replaced; a
        // cursor at or past the end appends instead of inserting.
        if (selectionStart == -1) {
            mCommentEt.setText(cannedResponseWithData);
        } else {
            if (selectionStart >= 0 && selectionStart < text.length()) {
                text.insert(selectionStart, cannedResponseWithData);
            } else {
                text.append(cannedResponseWithData);
            }
            // The edited Editable is set back on the field so the view refreshes with the inserted
            // spans.
            mCommentEt.setText(text);
        }
    }

    @Override
    public NoteDraft setNoteDraft(Bundle savedInstanceState, ExternalSource externalSource) {
        NoteDraft noteDraft;

        if (externalSource != null)
            noteDraft = taskDraftInteractor.getNoteDraft(externalSource.dataSource);
        else
            noteDraft = taskDraftInteractor.getNoteDraft(null);

        AttachedFilesAdapterNd filesAdapter = getFilesAdapter();

        if (noteDraft != null) {
            // The watcher is detached while the draft text is loaded, so restoring a draft is not
            // reported back as a fresh user edit; it is reattached only after the cursor is moved
            // to the end.
            mCommentEt.removeTextChangedListener(mCommentTextWatcher);
            mCommentEt.setText(new TextSpanner().markupToSpans(noteDraft.getText(), null));

            Quote quote = Quote.parseNoteText(noteDraft.text, getAccountKey(), cc(), P.getAppComponentStatic().ac());
            if (quote != null) {
                mCommentsAdapter.setQuoteFromDraft(quote);
                showQuote(quote);
            }

            mCommentEt.setSelection(mCommentEt.length());
            mCommentEt.addTextChangedListener(mCommentTextWatcher);
        }

        // Attachments are rebuilt only on a first creation; when savedInstanceState is present the
        // files adapter restores its own items from the bundle written in onSaveInstanceState, and
        // rebuilding here would add them a second time.
        if ((noteDraft != null || getState() == 3) && filesAdapter != null && savedInstanceState == null) { // restore filesAdapter
            ArrayList<MediaHelper.AttachEntry> attachEntries = new ArrayList<>();

            if (noteDraft != null && !noteDraft.attachUnsents.isEmpty()) {
                for (Attach attach : noteDraft.attachUnsents) {
                    MediaHelper.AttachEntry entry = MediaHelper.AttachEntry.createFromAttach(attach, DiExtensionsKt.userComponent(this).imageProvider());
                    if (entry != null) {
                        attachEntries.add(entry);
                    }
                }
            }

            if (getState() == 3) {
                Bundle args = getArguments();
                ForwardInfo forwardInfo = ForwardInfo.restoreFromBundle(args);

                if (forwardInfo != null) {
                    // Forwarded text fills an empty field, or goes on a new line after the draft
                    // text, so neither is lost.
                    if (mCommentEt.getText().length() == 0)
                        mCommentEt.setText(forwardInfo.getForwardedText());
                    else
                        mCommentEt.append("\n" + forwardInfo.getForwardedText());

                    attachEntries.addAll(forwardInfo.toAttachEntries(DiExtensionsKt.userComponent(this).imageProvider()));
                }
            }

            // setItems replaces the whole list, so draft attachments and forwarded attachments
            // must both be collected first; draft entries come before forwarded ones.
            filesAdapter.setItems(attachEntries);

            setUnsavedFilesVisible(!attachEntries.isEmpty());
            final int endIndex = filesAdapter.getItemCount() - 1;
            mUnsavedFilesRv.getLayoutManager().scrollToPosition(endIndex);
            mFilesTab.setImageSelection(filesAdapter.getItems());
        }

        return noteDraft;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The flag saved as "VIEW_IS_RECREATED" tells a restored view from a first display; the
        // one-time scroll and the remote log event below depend on it.
        wasDisplayed = (savedInstanceState != null && savedInstanceState.getBoolean("VIEW_IS_RECREATED", false));

        if (wasDisplayed) {
            boolean isBannerShown = savedInstanceState.getBoolean("IS_BANNER_SHOWN");
            if (isBannerShown) {
                // The banner's shown state is replayed through the presenter before onViewReady,
                // so the presenter can show it again once the view is attached.
                mPresenter.onWantToShowHasPendingScriptResult();
            }
        }

        mAssociatedTaskListPresenter.onViewReady(this);
        mAssociatedTaskCreationPresenter.onViewReady(this);
        // The associated-task presenters are attached before the main presenter, and the form's
        // expanded titles are restored only after the presenter is ready.
        mPresenter.onViewReady(this);

        if (wasDisplayed) {
            mFormAdapter.forceExpandTitleEntries(savedInstanceState.getIntegerArrayList("IS_EXPANDED_BY_TITLE_IDS_KEY"));
        }

        if (savedInstanceState == null) {
            if (CommonLogEventParams.isTaskByMeAndWithUnreadReply(getAccountKey().getUserId(), cc(), mTaskId)) {
                RemoteLoggingHelper.logRemoteEvent(new CommonLogEvent(EventType.TASK_WITH_REPLY));
            }
        }

        mExternalFilePresenter.onViewReady(this);

        new StepQueuer(DiExtensionsKt.userComponent(this).syncRepository())
                .takeFromQueueIfNeeded(cc(), getTaskCalculator(), getTaskId());

        // Everything past this point runs once per fragment instance: the initial scroll must not
        // repeat after rotation or when returning to the task.
        if (wasDisplayed) return;
        wasDisplayed = true;

        // A comment link wins over the other scroll targets; -1 is the "no link" default used by
        // both reads.
        if (requireArguments().getLong("COMMENT_LINK_KEY", -1) != -1) {
            long noteId = requireArguments().getLong("COMMENT_LINK_KEY", -1);
            Runnable action = () -> scrollToInitialComment(noteId, false);

            // While state is not 0 the scroll is stored in pendingAction instead of running, so it
            // can run once the fragment reaches its idle state.
            if (state != 0) {
                pendingAction = action;
            } else
                action.run();

        }
        else if (!TaskHelper.isUnreadByImportantNote(mTaskId, getTaskCalculator())) {
            scrollToBottom();
        }
        else if (getTaskCalculator().getLastReadNoteId(mTaskId) != 0)
            scrollToFirstNewComment();
    }

    @Override
    public void updateAvailableCommentSources(ExternalSourceData externalCommentModel) {
        mCommentSourceTab.init(externalCommentModel, mPresenter::onExternalCommentSourceSelected, mPresenter::updateDefaultExternalSourceDraft, getAccountKey());
    }

    @Override
    public void setCommentSourceViewVisible(boolean isVisible) {
        mCommentSourceTab.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setQuoteVisible(boolean isVisible) {
        // BottomPanelState is replaced as a whole copy with one field changed, then applied, so
        // every bottom-panel flag is set through applyBottomPanelState.
        bottomPanelState = bottomPanelState.copy(
                bottomPanelState.getBottomPanelIsVisible(),
                bottomPanelState.getCommentToTextIsVisible(),
                isVisible,
                bottomPanelState.getAssigneeChipIsVisible(),
                bottomPanelState.getUnsavedFilesIsVisible(),
                bottomPanelState.getTaskButtonsIsVisible()
        );
        applyBottomPanelState();
    }

    @Override
    public void setActionButtonsState(boolean isNotExternalCommentPrivate) {
        mFormReactionIv.setVisibility(isNotExternalCommentPrivate ? View.VISIBLE : View.GONE);
        mAudioRecordingIv.setVisibility(isNotExternalCommentPrivate ? View.VISIBLE : View.GONE);
        mAttachFile.setVisibility(isNotExternalCommentPrivate ? View.VISIBLE : View.GONE);

        mAssignToFl.setVisibility(isNotExternalCommentPrivate ? View.VISIBLE : View.GONE);
        mTaskMenu.setVisibility(isNotExternalCommentPrivate ? View.VISIBLE : View.GONE);
        // The canned response button moves: on the right while ordinary actions are visible, on
        // the left when they are hidden for a private external comment.
        if (isNotExternalCommentPrivate) {
            mCannedResponse.setVisibility(getCannedResponseVisibility());
            mCannedResponseLeft.setVisibility(View.GONE);
        } else {
            mCannedResponse.setVisibility(View.GONE);
            mCannedResponseLeft.setVisibility(getCannedResponseVisibility());
        }
    }

    @Override
    public void setBottomBarColor(int colorResId) {
        @ColorInt int color = ResourceUtils.getColor(colorResId);
        mBottomPanelBackground.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    @Override
    public void setCommentToText(String commentToText) {
        mSendCommentTo.setText(commentToText);
    }

    @Override
    public void setCommentToVisible(boolean isVisible) {
        bottomPanelState = bottomPanelState.copy(
                bottomPanelState.getBottomPanelIsVisible(),
                isVisible,
                bottomPanelState.getQuoteViewIsVisible(),
                bottomPanelState.getAssigneeChipIsVisible(),
                bottomPanelState.getUnsavedFilesIsVisible(),
                bottomPanelState.getTaskButtonsIsVisible()
        );
        applyBottomPanelState();
    }

    @Override
    public void setAttachFileEnabled(boolean isEnabled) {

        mAttachFile.setEnabled(isEnabled);
        // Half opacity marks the disabled attach button; enabled state restores full opacity.
        mAttachFile.setAlpha(isEnabled ? 1f : .5f);
    }

    @Override
    public void removeAttaches() {
        if (getFilesAdapter() != null) {
            getFilesAdapter().clear();

            setUnsavedFilesVisible(false);
        }
    }

    @Override
    public void clearImagesSelection() {
        mFilesTab.clearImageSelection();
    }

    @Override
    public void setAudioRecordingEnabled(boolean isEnabled) {
        mAudioRecordView.setAudioRecordingEnabled(isEnabled);
    }

    @Override
    public void setApproveButtonEnabled(boolean isEnabled) {
        mApproveViewImpl.setApproveButtonEnabled(isEnabled);
    }

    @Override
    public void onResume() {
        _L.d("TaskFragmentNd", "onResume");
        super.onResume();

        // Lifecycle callbacks stop early when the cache is not initialized, since the views and
        // presenters they use rely on it.
        if (cacheIsNotInitialized()) return;

        mFilesTab.onResume();

        // A hide requested earlier through mHidingFlag is carried out on resume, before the task
        // is marked read.
        if (isHidingTask()) hideTask(mHidingFlag);
        readTaskIfUnread();

        // The attach button shows as selected while the files tab is the current input tab.
        mAttachFile.setSelected(mImeTabBehavior.getCurrentTabId() == TAB_FILES);
        mPresenter.onUnsentCommentChanged();
    }

    @Override
    public void onPause() {
        // super.onPause is still called on the early return, because the platform requires it.
        if (cacheIsNotInitialized()) {
            _L.w("TaskFragmentNd", "CacheController is not initialized, skipping");
            super.onPause();
            return;
        }

        ViewUtils.hideKeyboard(this);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Each part is null-checked because state may be saved before the views and adapters
        // exist.
        if (mUnsavedFilesRv != null) {
            AttachedFilesAdapterNd adapter = (AttachedFilesAdapterNd) mUnsavedFilesRv.getAdapter();

            if (adapter != null) {
                adapter.saveState(outState);
            }
        }

        if (mCommentsAdapter != null)
            mCommentsAdapter.saveState(outState);

        if (mFormAdapter != null) {
            outState.putIntegerArrayList("IS_EXPANDED_BY_TITLE_IDS_KEY", mFormAdapter.getExpandedTitleIds());
            mFormAdapter.saveState(outState);
        }

        // Scroll time, current state and feed options are saved so the same screen can be restored
        // after recreation.
        outState.putInt("CURRENT_STATE_KEY", currentState);
        outState.putLong("LAST_SCROLL_STATE_CHANGED_TIME_KEY", mLastScrollTime);
        if (mBanner != null) {
            outState.putBoolean("IS_BANNER_SHOWN", mBanner.isShown());
        }

        if (mPresenter != null) {
            mPresenter.saveState(outState);
        }

        outState.putBoolean("SHOW_ALL_CHANGES_IN_FEED_KEY", mShowAllChanges);
        outState.putBoolean("NEED_FIRST_LOAD_KEY", needFirstLoad);
        // Written last before super so onViewCreated can tell a recreated view from a first
        // display.
        outState.putBoolean("VIEW_IS_RECREATED", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (cacheIsNotInitialized()) return;

        if (mMentionPresenter != null) {
            mMentionPresenter.onViewReady(this);
        }

        // The task is loaded on start only while a first load is still pending.
        if (needFirstLoad)
            loadTask();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (cacheIsNotInitialized()) {
            _L.w("TaskFragmentNd", "CacheController is not initialized, skipping");
            return;
        }

        if (mMentionPresenter != null) {
            mMentionPresenter.onViewCleared();
        }

        // The mention presenter is detached on every stop and reattached in onStart.
        mPresenter.onViewStopped();
    }


    @Override
    public void onDestroyView() {
        if (mNormalV != null) {
            // The layout listener is removed before the cache check so it never outlives the view,
            // even on the early return.
            mNormalV.getViewTreeObserver().removeOnGlobalLayoutListener(mainGlobalLayoutListener);
        }

        if (cacheIsNotInitialized()) {
            _L.w("TaskFragmentNd", "CacheController is not initialized, skipping");
            super.onDestroyView();
            return;
        }

        ViewUtils.hideKeyboard(this);
        // The files observer is unregistered and layout managers emptied before the presenters are
        // told the view is going away.
        mUnsavedFilesRv.getAdapter().unregisterAdapterDataObserver(filesAdapterDataObserver);
        mCommentsRv.getLayoutManager().removeAllViews();
        mUnsavedFilesRv.getLayoutManager().removeAllViews();

        // isRemoving tells the presenter whether the fragment is leaving for good or only losing
        // its view.
        mPresenter.onViewBeingDestroyed(isRemoving());

        mAssociatedTaskListPresenter.onViewCleared();
        mPresenter.onViewCleared();

        mFilesTab.removeAllViews();
        // Click listeners are cleared so the adapter keeps no reference to this fragment after the
        // view is destroyed.
        mAssociatedTasksAdapter.setAssociatedTaskClickListeners(null, null, null);

        mExternalFilePresenter.onViewCleared();

        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Empty arrays mean the permission request was interrupted; it is logged and ignored
        // instead of being treated as a denial.
        if (!(permissions.length != 0 && grantResults.length != 0)) {
            _L.e("TaskFragmentNd", "unexpected parameters in the onRequestPermissionsResult callback. fragment: %s, requestCode: %s, permissions: %s, grantResults: %s",
                    this, requestCode, permissions, grantResults);
            return;
        }

        PermissionHelper.handlePermissionResults(
                this,
                requestCode,
                permissions,
                grantResults,
                () -> mFilesTab.onPermissionGranted(requestCode),
                DiExtensionsKt.appComponent(this).pm()
        );
    }

}
