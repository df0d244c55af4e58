package net.pellania.androidclient.newdesign.task.main;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import net.pellania.androidclient.DiExtensionsKt;
import net.pellania.androidclient.P;
import net.pellania.androidclient.R;
import net.pellania.androidclient.annotations.LogScreenViewParam;
import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.common.rich_text.span.mention.MentionHelper;
import net.pellania.androidclient.common.rich_text.span.mention.TokenSpan;
import net.pellania.androidclient.common.rich_text.span.mention.ViewSpan;
import net.pellania.androidclient.data.Attach;
import net.pellania.androidclient.data.ExternalSource;
import net.pellania.androidclient.data.IAttachment;
import net.pellania.androidclient.data.IAttachmentParcelable;
import net.pellania.androidclient.data.Project;
import net.pellania.androidclient.data.Quote;
import net.pellania.androidclient.dialogs.YesNoDialogNd;
import net.pellania.androidclient.helpers.GrammarHelper;
import net.pellania.androidclient.helpers.INote;
import net.pellania.androidclient.helpers.MediaHelper;
import net.pellania.androidclient.helpers.ProjectHelper;
import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.androidclient.helpers.TaskHelper;
import net.pellania.androidclient.newdesign.AttachedFilesAdapterNd;
import net.pellania.androidclient.newdesign.ForwardInfo;
import net.pellania.androidclient.newdesign.SelectionListeningEditView;
import net.pellania.androidclient.newdesign.TaskViewBase;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_creation.AssociatedTaskCreationContract;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.AssociatedTaskListContract;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.entries.SmallerTaskEntryBase;
import net.pellania.androidclient.newdesign.audio.record.AudioRecordView;
import net.pellania.androidclient.newdesign.external_files.ExternalFilesView;
import net.pellania.androidclient.newdesign.rich_text_editing.RichTextEditingContract;
import net.pellania.androidclient.newdesign.task_case.TaskToolbarDelegate;
import net.pellania.androidclient.newdesign.task_case.TaskViewContract;
import net.pellania.androidclient.newdesign.user_mention.MentionSuggestionView;
import net.pellania.androidclient.ui.bottom_tab.ImeTabBehavior;
import net.pellania.androidclient.ui.entry.comment.CommentEntry;
import net.pellania.androidclient.ui.fragment.AbstractSearchFragmentNd;
import net.pellania.androidclient.ui.keyboard.CommentSourceTab;
import net.pellania.androidclient.ui.keyboard.FilesTab;
import net.pellania.androidclient.ui.view.viewholder.TokenViewModel;
import net.pellania.androidclient.utils.CompatibilityUtils;
import net.pellania.androidclient.utils.DialogUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.ViewUtils;

@LogScreenViewParam(screenView = "Task Feed")
@LogUserOnScreen(screenName = "Task")
public class TaskFragmentNd
        extends AbstractSearchFragmentNd
        implements  View.OnClickListener,
        TaskViewContract.View, Toolbar.OnMenuItemClickListener,
        AssociatedTaskListContract.View<SmallerTaskEntryBase>,
        AssociatedTaskCreationContract.View,
        RichTextEditingContract.View,
        ExternalFilesView,
        MentionSuggestionView,
        TaskStateProvider {

    private static final int TAB_FILES = R.id.nd_task_imagesTab;

    private MotionLayout mRootMotionLayout;
    private TaskToolbarDelegate mToolbar;
    private View mAssignToFl;
    private CommentSourceTab mCommentSourceTab;
    private TextView mProjectTokens;

    private ParticipantsTaskAdapter mParticipantsAdapter;
    private AssociatedTasksAdapter mAssociatedTasksAdapter;
    private TaskAdapterNd mCommentsAdapter;
    private RecyclerView mCommentsRv;
    private View mCommentsShadowView;
    private LinearLayoutManager mCommentsLlm;
    private SelectionListeningEditView mCommentEt;
    private AudioRecordView mAudioRecordView;
    private ImeTabBehavior mImeTabBehavior;
    private RecyclerView mMentionSuggestionRv;

    private ForwardInfo mForwardInfo;
    private FormTaskAdapter mFormAdapter;
    private Button mBtnSend;
    private View mAttachFile;
    private RecyclerView mUnsavedFilesRv;
    private long mTaskId;
    private ViewGroup mNormalV;
    private View mLoadingV;
    private View mNoConnectionV;
    private View mLoadErrorV;
    private View mAccessDeniedV;
    private View mBottomPanelBlocker;
    private View mFileVersionsPanel;
    private Button mAddNewFileVersionButton;
    private Button mShowFileVersionButton;

    private int mUpdatedAttachmentRootId = 0;

    private FilesTab mFilesTab;

    // layout state: selects which of the state views gets the background color
    private int state = 0;

    @Override
    public void clearChanges() {
        // The text, queued files and image selection are all reset before the tab is handled, so a
        // reopened tab starts empty.
        mCommentEt.setText("");

        AttachedFilesAdapterNd filesAdapter = getFilesAdapter();
        if (filesAdapter != null) {
            filesAdapter.clear();
            setUnsavedFilesVisible(false);
        }

        mFilesTab.clearImageSelection();

        // After finishing a task the keyboard and any open tab are closed. Otherwise only tab id 0
        // is closed, so other open tabs stay put.
        if (mFormAdapter.isFinishingTask()) {
            ViewUtils.hideKeyboard(this);
            mImeTabBehavior.closeTab();
        } else if (mImeTabBehavior.getCurrentTabId() == 0) {
            mImeTabBehavior.closeTab();
        }

        // Any pending quote is dropped last, together with the rest of the draft.
        removeQuote();
    }

    @Override
    public void finish() {
        // The keyboard and tab are closed before popping so they do not stay over the previous
        // screen.
        ViewUtils.hideKeyboard(this);
        mImeTabBehavior.closeTab();
        getParentFragmentManager().popBackStack();
    }

    private void setBottomPanelEnabled(boolean enabled) {
        // The blocker view is shown over the panel while it is disabled, and the input also loses
        // focusability so it cannot take typing.
        mBottomPanelBlocker.setVisibility(enabled ? View.GONE : View.VISIBLE);
        mCommentEt.setFocusable(enabled);
        mCommentEt.setFocusableInTouchMode(enabled);
        mFilesTab.setEnabled(enabled);
        ViewUtils.setRecyclerViewEnabled(mUnsavedFilesRv, enabled);
    }

    private void updateView() {
        int taskType = getTaskCalculator().getType(mTaskId);
        switch (taskType) {
            // closed task
            case 2:
                setBottomPanelVisibility(true);
                setStateViewBackground(ResourceUtils.getColor(net.pellania.resources.R.color.bg_closed_task));
                break;

            default:
                setBottomPanelVisibility(true);
                setStateViewBackground(ResourceUtils.getColor(net.pellania.resources.R.color.bg_primary));
                break;
        }

        // This runs after the switch so a blog always ends with the primary background and no
        // assignee control, whatever its task type.
        if (getTaskCalculator().isBlog(mTaskId)) {
            mAssignToFl.setVisibility(View.GONE);
            setStateViewBackground(ResourceUtils.getColor(net.pellania.resources.R.color.bg_primary));
        }

        updateViewAccordingToAdapterState();
    }

    /**
     * Only the view for the current state is painted. A state with no case here leaves every
     * background unchanged.
     */
    private void setStateViewBackground(@ColorInt int color) {
        switch (state) {
            case 0:
                mNormalV.setBackgroundColor(color);
                break;

            case 2:
                mNoConnectionV.setBackgroundColor(color);
                break;

            case 3:
                mLoadingV.setBackgroundColor(color);
                break;

            case 5:
                mLoadErrorV.setBackgroundColor(color);
                break;

            case 1:
                mAccessDeniedV.setBackgroundColor(color);
                break;
        }
    }

    private void updateUiIfAttachingFilesIsRestricted() {
        boolean isLocked = TaskHelper.attachingFilesInTaskIsRestricted(mTaskId, cc(), getTaskCalculator());

        boolean isPrivateComment = mCommentSourceTab.getCurrentExternalSource() != null
                && mCommentSourceTab.getCurrentExternalSource().isPrivateComment();

        // A private comment source blocks attaching files just like a task level restriction.
        isLocked |= isPrivateComment;

        mAttachFile.setVisibility(isLocked ? View.GONE : View.VISIBLE);
        setMicButtonVisibility(!isLocked);

        // Files already queued are dropped when attaching becomes locked, so they cannot be sent
        // anyway.
        if (isLocked && getFilesAdapter() != null) {
            getFilesAdapter().clear();
            setUnsavedFilesVisible(false);
        }

        // The dialog is looked up by its tag first so repeated updates in this state do not stack
        // copies of the same message.
        if (getState() == 3 && isLocked && DialogUtils.findDialog(getParentFragmentManager(), YesNoDialogNd.generateTag(getUid())) == null) {
            DialogUtils.showInfoDialog(getParentFragmentManager(),
                ResourceUtils.string(net.pellania.resources.R.string.error),
                ResourceUtils.string(net.pellania.resources.R.string.nd_attachments_not_allowed),
                net.pellania.resources.R.string.close2, getUid());
        }
    }

    private void updateViewAccordingToAdapterState() {
        int adapterState = getState();
        _L.d("TaskFragmentNd", "updateViewAccordingToAdapterState, adapterState = %s,", adapterState);
        CommentEntry selectedEntry = mCommentsAdapter.selectedEntry();
        mToolbar.updateState(
            adapterState,
            selectedEntry != null && selectedEntry.isEdited(),
            selectedEntry != null
                && selectedEntry.note.getNoteCreatorId() == getAccountKey().getUserId()
                && !selectedEntry.hasPendingChanges,
            selectedEntry != null
                && selectedEntry.note.isExternalComment()
                && selectedEntry.note.getExternalSource().isPrivateComment());

        updateFileVersionPanel(adapterState);

        // The shadow and the files tab click behavior both depend only on whether the state is 11,
        // and they are set before the switch changes panels.
        mCommentsShadowView.setVisibility(adapterState == 11
            ? View.VISIBLE
            : View.GONE);

        mFilesTab.setEnableUpdateAdapterOnClick(adapterState != 11);

        switch (adapterState) {
            case 1: {
                setBottomPanelEnabled(false);
                break;
            }
            case 3: {
                setBottomPanelVisibility(true);
                break;
            }
            case 2: {
                updateSelectingFilesTitle();

                setBottomPanelVisibility(false);
                ViewUtils.hideKeyboard(this);
                setBottomPanelEnabled(false);
                break;
            }
            case 11: {
                onFinishSelectingFiles();

                setBottomPanelVisibility(false);
                mImeTabBehavior.openTab(TAB_FILES);
                setBottomPanelEnabled(true);
                break;
            }
            case 0: {
                setBottomPanelEnabled(true);
                setBottomPanelVisibility(true);
                break;
            }
        }

        if (adapterState == 7) {
            setApproveUiVisible(false);
            mAssignToFl.setVisibility(View.GONE);
            mCommentSourceTab.setVisibility(View.GONE);
        } else {
            // This return also skips the approve and assign updates below, so they keep whatever
            // visibility they had.
            if (mCommentSourceTab.getCurrentExternalSource() != null && mCommentSourceTab.getCurrentExternalSource().isPrivateComment()) {
                // a private comment leaves the approve and assign controls untouched
                return;
            }

            // Approve and assign controls are recomputed from the task and the current user each
            // time the state changes.
            setApproveUiVisible(TaskHelper.currentUserCanApprove(mTaskId, getAccountKey().getUserId(), cc(), getTaskCalculator()));

            mAssignToFl.setVisibility(getTaskCalculator().canChangeAndSeeAssignee(getAccountKey(), mTaskId)
                ? View.VISIBLE
                : View.GONE);
        }
    }

    private void updateFileVersionPanel(int adapterState) {
        if (adapterState != 2) {
            mFileVersionsPanel.setVisibility(View.GONE);
            return;
        }


        // The version panel only applies while exactly one file is selected for forwarding. Zero
        // or several files hide it.
        List<IAttachmentParcelable> attachments = mForwardInfo.getForwardedFiles();


        if (attachments.size() != 1) {
            mFileVersionsPanel.setVisibility(View.GONE);
            return;
        }

        final IAttachmentParcelable parcelable = attachments.get(0);
        final int rootId = parcelable.getRootId();
        final int attachmentId = parcelable.getId();

        // A nonzero root that differs from the file's own id means this attachment belongs to a
        // version chain, so earlier versions can be shown. Adding a version needs a positive id.
        boolean showFileVersionButton = rootId != 0 && rootId != attachmentId;
        boolean addVersionButton = attachmentId > 0;

        mShowFileVersionButton.setVisibility(showFileVersionButton ? View.VISIBLE : View.GONE);
        mAddNewFileVersionButton.setVisibility(addVersionButton ? View.VISIBLE : View.GONE);
        // Listeners are replaced on each call, so they always capture the root and parcelable of
        // the file selected now. The root id is stored before switching state so the next file
        // picked is attached as a new version of it.
        mAddNewFileVersionButton.setOnClickListener(v -> {
            mUpdatedAttachmentRootId = rootId;
            setState(11);
        });

        mShowFileVersionButton.setOnClickListener(v -> {
            TaskViewBase.openGallery(
                parcelable,
                new ArrayList<>(new TaskCalculator(getAccountKey().getUserId(), cc(), DiExtensionsKt.appComponent(this).ac(), getTaskId()).getAllAttachmentVersions(getTaskId(), rootId)),
                true,
                getAccountKey(),
                this);

            // Selection mode ends once the gallery is opened.
            setState(0);
        });

        mFileVersionsPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void setMicButtonVisibility(boolean isVisible) {
        mAudioRecordView.setMicButtonVisibility(isVisible);
    }

    @Override
    public void setRecordingIndicationVisibility(boolean isVisible) {
        mAudioRecordView.setRecordingIndicationVisibility(isVisible);
    }

    @Override
    public void addNewUnsentEntry(@NonNull final MediaHelper.AttachEntry attachEntry) {
        AttachedFilesAdapterNd filesAdapter = getFilesAdapter();
        if (filesAdapter == null) {
            return;
        }

        filesAdapter.addItem(attachEntry);

        setUnsavedFilesVisible(true);

        // The new entry is appended last, so its index is count minus one; the list scrolls there
        // to show it.
        final int draftPosition = filesAdapter.getItemCount() - 1;
        mUnsavedFilesRv.getLayoutManager().scrollToPosition(draftPosition);
    }

    @Override
    public void openGallery(@NonNull IAttachment attachment) {
        TaskViewBase.openGallery(
            attachment,
            new ArrayList<>(new TaskCalculator(getAccountKey().getUserId(), cc(), DiExtensionsKt.appComponent(this).ac(), getTaskId()).getActualAttachments(getTaskId())),
            getAccountKey(),
            this);
    }

    @Override
    public void showKeyboard() {
        ViewUtils.showKeyboard(mCommentEt);
    }

    @Override
    public void showQuote(long noteId) {
        // Every comment whose id matches is turned into a quote. An entry that cannot be built is
        // logged and skipped, not treated as an error.
        List comments = getTaskCalculator().getComments(mTaskId);
        long lastReadNoteId = getTaskCalculator().getLastReadNoteId(getTaskId());

        for (INote note : (List<INote>) comments) {
            if (note.getNoteId() != noteId) {
                continue;
            }

            CommentEntry entry = CommentEntry.fromNote(
                getAccountKey(),
                cc(),
                DiExtensionsKt.appComponent(this).ac(),
                note,
                getTaskCalculator(),
                null,
                false,
                new TaskAdapterNd.MeaningfulTaskNotes(mTaskId, getAccountKey().getUserId(), cc(), getTaskCalculator(), comments),
                lastReadNoteId);
            if (entry == null) {
                _L.e("TaskFragmentNd", "showQuote, commentEntry == null");
                continue;
            }

            showQuote(Quote.fromCommentEntry(cc(), entry, DiExtensionsKt.appComponent(this).ac()));
        }
    }

    private void updateProjectTokens() {
        List<Project> projects = ProjectHelper.buildProjectsForTokens(getTaskCalculator().getProjectIds(mTaskId), cc());
        if (!projects.isEmpty()) {
            final int maxRestWidthHint = ResourceUtils.dpToPx(200);
            ViewSpan counterTokenSpan = new ViewSpan(ViewUtils.getViewForProjectCounter(P.getApp()), maxRestWidthHint);
            TextView projectCounterText = counterTokenSpan.view.findViewById(R.id.item_nd_token_name_tv);

            SpannableStringBuilder spannable = new SpannableStringBuilder();
            final StringBuilder sb = new StringBuilder("+");
            // rest starts as the view's inner width and shrinks by each token appended, so later
            // tokens are measured against the space left on the line.
            int rest = ViewUtils.getWidthConsiderPadding(mProjectTokens);

            boolean isNightModeOn = CompatibilityUtils.isNightModeOn(getActivity());
            for (int i = 0; i < projects.size(); i++) {
                Project p = projects.get(i);

                // The counter token reads "+N", where N counts this project and all after it; with
                // 5 projects, at i = 2 the text becomes "+3". Only the digits after "+" are
                // replaced, so the same builder is reused on every pass.
                sb.replace(sb.indexOf("+") + 1, sb.length(), String.valueOf(projects.size() - i));
                projectCounterText.setText(sb);
                MentionHelper.TokenSpanFactory factory =
                        new MentionHelper.TokenSpanFactory(
                                TokenViewModel.fromProject(p, cc(), 1, isNightModeOn),
                                mProjectTokens,
                                null);
                TokenSpan nextSpan = factory.createTokenSpan();

                // Both views are measured unconstrained on every pass because the counter text
                // changes width as N drops, for example from "+10" to "+9".
                counterTokenSpan.view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                nextSpan.view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

                final int counterTokenWidth = counterTokenSpan.view.getMeasuredWidth();

                int lastNotAddedTokenWidth = nextSpan.view.getMeasuredWidth();

                // When more tokens follow, room for the counter must stay free, or the counter or
                // the previous token could be pushed off the line.
                final int restWithoutCounterToken = rest - counterTokenWidth;

                final int tokensLeft = projects.size() - i;

                // a token that does not fit is first shrunk to the truncated width
                if (tokensLeft == 1 && rest <= lastNotAddedTokenWidth ||
                        tokensLeft > 1 && restWithoutCounterToken <= lastNotAddedTokenWidth) {
                    // The token is remeasured at exactly the truncated width so the fit check
                    // below uses the shrunk size, not the natural one.
                    final int truncatedMaxWidth =
                            ResourceUtils.dimension(net.pellania.resources.R.dimen.nd_project_token_truncated_max_width);
                    nextSpan.setMaxWidth(truncatedMaxWidth);
                    nextSpan.view.measure(
                            View.MeasureSpec.makeMeasureSpec(truncatedMaxWidth, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.UNSPECIFIED);
                    lastNotAddedTokenWidth = nextSpan.view.getMeasuredWidth();
                }

                // we need to check in which of cases (split by following conditionals)
                // the counter token, is the only token left or it is not
                // because in case which is true it is not necessary to subtract counter token width
                // because otherwise the counter token may be not shown, and
                // in case which is false it is necessary to subtract counter token width
                // because otherwise counter token or previous token may be not shown
                if (tokensLeft == 1 && rest > lastNotAddedTokenWidth
                        || tokensLeft > 1 && restWithoutCounterToken > lastNotAddedTokenWidth) {
                    CompatibilityUtils.spannableAppend(spannable, nextSpan, p.name);
                    rest -= lastNotAddedTokenWidth;
                } else if (tokensLeft == 1 && rest <= lastNotAddedTokenWidth ||
                        tokensLeft > 1 && restWithoutCounterToken <= lastNotAddedTokenWidth) {
                    CompatibilityUtils.spannableAppend(spannable, counterTokenSpan, sb);
                    break;
                }
            }

            // The comments list gets top padding equal to the measured token line height so the
            // first item is not hidden under the tokens. With no projects the padding goes back to
            // zero.
            mProjectTokens.setText(spannable);
            mProjectTokens.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            mCommentsRv.setPadding(0, mProjectTokens.getMeasuredHeight(), 0, 0);
        } else {
            mCommentsRv.setPadding(0, 0, 0, 0);
            mProjectTokens.setText("");
        }

        updateProjectTokensVisibility(false);
    }

    /**
     * The title is cleared and the state reset only if files were still being selected. Otherwise
     * this does nothing.
     */
    private void onFinishSelectingFiles() {
        if (getState() == 2) {
            mToolbar.setForwardTitle("");
            setState(0);
        }
    }

    /**
     * The quote is taken only after the adapter has finished selection, and picking a quote resets
     * the comment source to none.
     */
    private void onFinishSelectingNote(boolean isSelected) {
        if (mCommentsAdapter.isSelectingNote()) {
            mCommentsAdapter.onFinishSelectingNote(isSelected);

            setState(0);
        }

        if (isSelected) {
            Quote quote = mCommentsAdapter.getQuote();
            showQuote(quote);

            mCommentSourceTab.setCurrentCommentSource(null);
        }
    }

    private void updateSelectingFilesTitle() {
        final int forwardedFilesCount = mForwardInfo.getForwardedFiles().size();

        // The count is followed by the word form chosen for that number, for example "3 " plus the
        // form the helper returns for 3.
        final String title = forwardedFilesCount +
                " " +
                GrammarHelper.getAmountString(
                        forwardedFilesCount,
                        ResourceUtils.string(net.pellania.resources.R.string.nd_selected_one),
                        ResourceUtils.string(net.pellania.resources.R.string.nd_selected_dual),
                        ResourceUtils.string(net.pellania.resources.R.string.nd_selected_plural),
                        ResourceUtils.string(net.pellania.resources.R.string.nd_selected_singular_not_one));
        mToolbar.setForwardTitle(title);
    }

    @Override
    public void setSendButtonText(CharSequence text) {
        mBtnSend.setText(text);
    }

    @Override
    public void setSendButtonBorderlessStyle(boolean isBorderless) {
        // Without a host activity the style is left as is, since requireContext below would throw
        // when detached.
        Activity hostActivity = getActivity();
        if (hostActivity == null) {
            return;
        }
        if (isBorderless) {
            mBtnSend.setBackgroundResource(net.pellania.resources.R.drawable.bg_task_send_button_borderless);
            mBtnSend.setTextColor(AppCompatResources.getColorStateList(requireContext(), net.pellania.resources.R.color.login_flow_button_text_borderless));
        } else {
            mBtnSend.setBackgroundResource(net.pellania.resources.R.drawable.bg_task_send_button);
            mBtnSend.setTextColor(AppCompatResources.getColorStateList(requireContext(), net.pellania.resources.R.color.login_flow_button_text));
        }
    }

    @Override
    public List<Attach> getAttaches() {
        // Null, not an empty list, is returned when there is no files adapter.
        return getFilesAdapter() == null ? null : getFilesAdapter().getAttaches();
    }

    @Override
    public ExternalSource.MailboxReference getCurrentMailboxReference() {
        return mCommentSourceTab.getCurrentMailboxReference();
    }

    @Override
    public void scrollToFormPosition(int formPosition) {
        // Adapter positions count participants first, then associated tasks, then form rows. With
        // 2 participants, 3 associated tasks and formPosition 1, the list scrolls to position 6.
        int adapterPosition = mParticipantsAdapter.getItemCount() + mAssociatedTasksAdapter.getItemCount() + formPosition;
        mCommentsLlm.scrollToPosition(adapterPosition);
    }

    @Override
    public void popBackStackToSource(ForwardInfo forwardInfo) {
        forwardInfo.popBackStackToSource(getParentFragmentManager());
    }

    @Override
    public void hideAndFinish() {
        hideTask(2);
    }

    @Override
    public android.text.Editable getCommentText() {
        return mCommentEt.getText();
    }

    @Override
    public ExternalSource getCurrentCommentSource() {
        return mCommentSourceTab.getCurrentExternalSource();
    }

    @Override
    public void setSendButtonEnabled(boolean isEnabled) {
        mBtnSend.setEnabled(isEnabled);
    }

    @Override
    protected void setSuggestionVisibility(boolean isVisible) {
        updatePersonSuggestionVisibility(isVisible);

        // On a phone in landscape the unsaved files row is shown and hidden together with the
        // suggestions.
        if (ResourceUtils.isPhoneInLandscape()) {
            setUnsavedFilesVisible(isVisible);
        }
    }

    private void updatePersonSuggestionVisibility(boolean isVisible) {
        mMentionSuggestionRv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

/*
    Back
*/

    @Override
    public boolean onBackPressed() {
        // Back first collapses an expanded comment, then leaves state 11, and only then closes an
        // open tab. It reports handled only when one of these acted.
        if (isCommentExpandState()) {
            mRootMotionLayout.transitionToStart();
            return true;
        }

        if (getState() == 11) {
            setState(0);
            return true;
        }

        return mImeTabBehavior != null && mImeTabBehavior.closeTab();

    }

    @Override
    protected Set<Integer> getExcludePersonIds() {
        // This id is always left out of person suggestions.
        return Collections.singleton(1730);
    }
}
