package net.pellania.androidclient.newdesign.task.main;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.res.ColorStateList;
import android.text.Layout;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import java.util.List;
import net.pellania.androidclient.DiExtensionsKt;
import net.pellania.androidclient.R;
import net.pellania.androidclient.annotations.LogScreenViewParam;
import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.common.rich_text.TextSpanner;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.Quote;
import net.pellania.androidclient.helpers.MediaHelper;
import net.pellania.androidclient.helpers.PermissionHelper;
import net.pellania.androidclient.newdesign.ForwardInfo;
import net.pellania.androidclient.newdesign.SelectionListeningEditView;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_creation.AssociatedTaskCreationContract;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_creation.NewAssociatedTaskDialogFragment;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.AssociatedSmallerTaskListViewImpl;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.AssociatedTaskListContract;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.entries.SmallerTaskEntryBase;
import net.pellania.androidclient.newdesign.audio.record.AudioRecordView;
import net.pellania.androidclient.newdesign.external_files.ExternalFilesView;
import net.pellania.androidclient.newdesign.rich_text_editing.RichTextEditingContract;
import net.pellania.androidclient.newdesign.rich_text_editing.RichTextEditingViewImpl;
import net.pellania.androidclient.newdesign.task_approval.ApproveViewImpl;
import net.pellania.androidclient.newdesign.task_case.TaskViewContract;
import net.pellania.androidclient.newdesign.user_mention.MentionInputView;
import net.pellania.androidclient.newdesign.user_mention.MentionListView;
import net.pellania.androidclient.newdesign.user_mention.MentionPresenter;
import net.pellania.androidclient.newdesign.user_mention.MentionSuggestionView;
import net.pellania.androidclient.newdesign.user_mention.UserMentionCloudView;
import net.pellania.androidclient.ui.bottom_tab.ImeTabBehavior;
import net.pellania.androidclient.ui.fragment.AbstractSearchFragmentNd;
import net.pellania.androidclient.ui.keyboard.CommentSourceTab;
import net.pellania.androidclient.ui.keyboard.OnNewAttachListener;
import net.pellania.androidclient.utils.DialogUtils;
import net.pellania.androidclient.utils.FragmentUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.core.StartAction;
import net.pellania.common.core.account.AccountKey;

@LogScreenViewParam(screenView = "Task Feed")
@LogUserOnScreen(screenName = "Task")
public class TaskFragmentNd extends AbstractSearchFragmentNd implements View.OnClickListener,
        TaskViewContract.View, Toolbar.OnMenuItemClickListener, AssociatedTaskListContract.View<SmallerTaskEntryBase>, AssociatedTaskCreationContract.View,
        RichTextEditingContract.View, ExternalFilesView, MentionSuggestionView, TaskStateProvider {

    private RecyclerView mUnsavedFilesRv;
    private AlertDialog mProgressDialog;
    private FormTaskAdapter mFormAdapter;
    private ForwardInfo mForwardInfo;

    private AudioRecordView mAudioRecordView;
    private MotionLayout mRootMotionLayout;
    private MentionPresenter mMentionPresenter;

    private final OnNewAttachListener mOnNewAttachListener;

    private int state = 0;
    private int currentState;

    private Chip assigneeChip;
    private ImageView bgScriptStatus;
    private CardView cvScriptStatus;
    private ImageView ivScriptStatus;
    private ProgressBar pbScriptStatus;
    private TextView tvScriptStatus;
    private ApproveViewImpl mApproveViewImpl;
    private AssociatedSmallerTaskListViewImpl mAssociatedTaskListView;
    private SelectionListeningEditView mCommentEt;
    private TaskAdapterNd mCommentsAdapter;
    private TaskViewContract.Presenter mPresenter;
    private View mQuoteView;
    private RichTextEditingViewImpl mRichTextEditingView;
    private TextView mSendCommentTo;
    private long mTaskId;
    private UserMentionCloudView mUserMentionCloudView;
    private MentionInputView mUserMentionInputView;
    private MentionListView mUserMentionSuggestionView;

    @Override
    public void showAudioRecordTooltip() {
        // Without microphone permission neither the toast nor the tooltip is shown.
        if (!PermissionHelper.hasPermission(Manifest.permission.RECORD_AUDIO)) {
            return;
        }

        Toast.makeText(getActivity(), net.pellania.resources.R.string.nd_record_tooltip, Toast.LENGTH_SHORT).show();
        mAudioRecordView.showAudioRecordTooltip();
    }

    @Override
    public void showRecordedSegmentFrequency(short[] valuesBuffer) {
        mAudioRecordView.showRecordedSegmentFrequency(valuesBuffer);
    }

    @Override
    public void cancelMicButtonTouch() {
        mAudioRecordView.cancelMicButtonTouch();
    }

    @Override
    public void showAssociatedTaskList(long taskParentId, List<SmallerTaskEntryBase> associatedTaskEntryList) {
        // Associated tasks are not shown while a form is being edited or when the parent is a
        // blog.
        if (isEditingForm() || getTaskCalculator().isBlog(taskParentId)) return;
        mAssociatedTaskListView.showAssociatedTaskList(taskParentId, associatedTaskEntryList);
    }

    @Override
    public void goToAssociatedTask(long taskId) {
        ViewUtils.hideKeyboard(this);
        TaskFragmentNd taskFragment = newInstance(getAccountKey(), taskId);
        FragmentUtils.openFragment(taskFragment,
                getParentFragmentManager(),
                net.pellania.resources.R.animator.nd_slide_in_from_right, net.pellania.resources.R.animator.nd_slide_out_from_left);
    }

    @Override public void showNewAssociatedTaskCreationOptions(AccountKey accountKey) {
        // Showing a dialog through the parent manager requires the fragment to be attached;
        // otherwise the request is ignored.
        if (!isAdded()) {
            return;
        }

        NewAssociatedTaskDialogFragment dialogFragment = NewAssociatedTaskDialogFragment.newInstance(accountKey);
        dialogFragment.show(getParentFragmentManager(), NewAssociatedTaskDialogFragment.generateTag());
        // Request code 7 lets this fragment recognise the result coming back from the creation
        // dialog.
        dialogFragment.setTargetFragment(TaskFragmentNd.this, 7);
    }

    @Override
    public void openNewSubTaskCreation(long parentTaskId) {
        FragmentUtils.openNewTaskFragment(getAccountKey(), getParentFragmentManager(), parentTaskId, 0, 0);
    }

    @Override
    public void openNewSubTaskFromFormCreation(long parentTaskId) {
        FragmentUtils.openFormListFragment(getAccountKey(), parentTaskId, getParentFragmentManager());
    }

    @Override
    public void updateUiState(List<Object> spans) {
        mRichTextEditingView.updateUiState(spans);
    }

    @Override
    public void showEditingUi(){
        mRichTextEditingView.showEditingUi();
    }

    @Override
    public void hideEditingUi(){
        mRichTextEditingView.hideEditingUi();
    }

    @Override
    public void expandParagraphSelection(){
        mRichTextEditingView.expandParagraphSelection();
    }

    @Override
    public void replaceTextWithMention(@NonNull String displayName, int start, int end, @NonNull Person person) {
        mUserMentionInputView.replaceTextWithMention(displayName, start, end, person);
    }

    public void onCursorMoved(int pos) {
        // Mention tracking is skipped until the mention presenter exists and whenever mention
        // editing is forbidden.
        if (mMentionPresenter != null && !mPresenter.isEditingMentionsForbidden()) {
            mMentionPresenter.onCursorMoved(mCommentEt.getText(), pos);
        }
    }

    @Override
    public void showSuggestionList(List<? extends Person> suggestions) {
        mUserMentionSuggestionView.showSuggestionList(suggestions);
        // The cloud is repositioned before receiving suggestions so it is placed at the current
        // cursor when it appears.
        if (isCommentExpandState()) {
            updateMentionsCloudPosition();
            mUserMentionCloudView.showSuggestionList(suggestions);
        }
        // An empty suggestion list hides both suggestion views.
        setSuggestionVisibility(!suggestions.isEmpty());
    }

    @Override
    public void setSuggestionsLoadingState(boolean isLoading) {
        mUserMentionSuggestionView.setSuggestionsLoadingState(isLoading);
    }

    @Override
    public void setSuggestionsVisibility(boolean visible) {
        // A request to show suggestions is ignored while mention editing is forbidden, but hiding
        // is always allowed so the lists can still close.
        if (visible && mPresenter.isEditingMentionsForbidden()) {
            return;
        }

        // The mentions cloud is shown only in the expanded comment state.
        mUserMentionCloudView.setSuggestionsVisibility(isCommentExpandState() && visible);
        mUserMentionSuggestionView.setSuggestionsVisibility(visible);

        // The presenter is notified on every call, even if the visibility did not actually change.
        if (visible) {
            mPresenter.onOpenSuggestions();
        } else {
            mPresenter.onCloseSuggestions();
        }
    }

    @Override
    public boolean isPartOfMention(int cursorPosition) {
        return mUserMentionInputView.isPartOfMention(cursorPosition);
    }

    private boolean isCommentExpandState() {
        return mRootMotionLayout != null && mRootMotionLayout.getCurrentState() == R.id.expand;
    }

    private void updateMentionsCloudPosition() {
        float cursorPosition = getCursorY(mCommentEt);
        // The second argument is true when the cursor sits in the upper half of the scroll
        // container, letting the cloud choose which side of the cursor to appear on.
        mUserMentionCloudView.updateCursorPosition(cursorPosition, cursorPosition < mTaskEtScroll.getBottom() / 2f);
    }

    private float getCursorY(EditText editText) {
        int cursorPos = editText.getSelectionStart();
        Layout layout = editText.getLayout();
        // getLayout returns null before the first layout pass, so this must only run once the edit
        // text has been laid out.
        int line = layout.getLineForOffset(cursorPos);

        int[] editLocationInWindow = new int[2];
        editText.getLocationInWindow(editLocationInWindow);
        int offset = editLocationInWindow[1];

        // The same array is reused to read the content root's position, so the offset becomes the
        // edit text's top relative to the content view rather than to the window.
        editText.getRootView().findViewById(android.R.id.content).getLocationInWindow(editLocationInWindow);
        offset -= editLocationInWindow[1];

        // Vertical middle of the cursor's line
        int y = layout.getLineTop(line) + layout.getLineBottom(line);
        // The line's top plus bottom is twice its midpoint; for a line spanning 40..80 px, y = 120
        // and the midpoint is 60. Adding the window offset and scroll converts it from layout
        // coordinates to content-area coordinates.
        return Math.round(y / 2f) + offset + editText.getScrollY();
    }

    private void setBottomPanelVisibility(boolean visible) {
        // BottomPanelState is replaced through copy rather than mutated; only the first flag
        // changes and the rest are carried over unchanged.
        bottomPanelState = bottomPanelState.copy(
                visible,
                bottomPanelState.getCommentToTextIsVisible(),
                bottomPanelState.getQuoteViewIsVisible(),
                bottomPanelState.getAssigneeChipIsVisible(),
                bottomPanelState.getUnsavedFilesIsVisible(),
                bottomPanelState.getTaskButtonsIsVisible()
        );
        applyBottomPanelState();
    }

    private void applyBottomPanelState() {
        // The panel shows only when both the base state is 0 and the stored flag allows it; every
        // other element below is further gated by this combined value.
        boolean visible = state == 0 && bottomPanelState.getBottomPanelIsVisible();
        mExpandShadowView.setVisibility(visible ? View.VISIBLE : View.GONE);
        mBottomPanelBackground.setVisibility(visible ? View.VISIBLE : View.GONE);
        mBottomPanelDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
        mTaskEtScroll.setVisibility(visible ? View.VISIBLE : View.GONE);

        mTaskButtons.setVisibility(bottomPanelState.getTaskButtonsIsVisible() && visible ? View.VISIBLE : View.GONE);
        // Hiding the panel also closes any open input tab so it does not stay on screen without
        // its panel.
        if (!visible) {
            mImeTabBehavior.closeTab();
        }

        mSendCommentTo.setVisibility(visible && bottomPanelState.getCommentToTextIsVisible() ? View.VISIBLE : View.GONE);
        mCommentSourceTab.setVisibility(visible ? View.VISIBLE : View.GONE);
        mQuoteView.setVisibility(visible && bottomPanelState.getQuoteViewIsVisible() ? View.VISIBLE : View.GONE);
        assigneeChip.setVisibility(visible && bottomPanelState.getAssigneeChipIsVisible() ? View.VISIBLE : View.GONE);
        mUnsavedFilesRv.setVisibility(visible && bottomPanelState.getUnsavedFilesIsVisible() ? View.VISIBLE : View.GONE);
    }

    private void setUnsavedFilesVisible(boolean visible) {
        // Only the unsaved-files flag changes here; the other five flags are copied forward before
        // the state is re-applied.
        bottomPanelState = bottomPanelState.copy(
                bottomPanelState.getBottomPanelIsVisible(),
                bottomPanelState.getCommentToTextIsVisible(),
                bottomPanelState.getQuoteViewIsVisible(),
                bottomPanelState.getAssigneeChipIsVisible(),
                visible,
                bottomPanelState.getTaskButtonsIsVisible()
        );
        applyBottomPanelState();
    }

    private void blinkView(View view) {
        // A task of type 2 blinks from the closed-task background so the animation returns to the
        // colour that task normally shows.
        int baseColor = getTaskCalculator().getType(mTaskId) == 2 ? getResources().getColor(net.pellania.resources.R.color.bg_closed_task)
                : getResources().getColor(net.pellania.resources.R.color.bg_primary);
        // The background fades base → blink → base over 800 ms; ArgbEvaluator interpolates the
        // channels so intermediate values are real colours rather than blended integers.
        ObjectAnimator colorFade = ObjectAnimator.ofInt(view, "backgroundColor",
                baseColor,
                getResources().getColor(net.pellania.resources.R.color.blink_color),
                baseColor);
        colorFade.setDuration(800L);
        colorFade.setEvaluator(new ArgbEvaluator());
        colorFade.setInterpolator(new DecelerateInterpolator());
        colorFade.start();
    }

    private void showQuote(Quote quote) {
        // A null quote leaves the current quote view untouched.
        if (quote == null) return;

        setQuoteVisible(true);

        mQuoteAuthor.setText(quote.getAuthor());
        mQuoteText.setText(new TextSpanner().createPlainText(quote.getText()));
        // The attachment counter is shown only for a positive count and hidden otherwise.
        if (quote.getNumberOfAttachments() > 0) {
            mQuoteNumOfDocs.setVisibility(View.VISIBLE);
            mQuoteNumOfDocs.setText(String.valueOf(quote.getNumberOfAttachments()));
        } else {
            mQuoteNumOfDocs.setVisibility(View.GONE);
        }

        if (mPresenter != null) {
            mPresenter.onUnsentCommentChanged();
        } else _L.i("TaskFragmentNd", "showQuote, presenter is null");
    }

    private void removeQuote() {
        setQuoteVisible(false);
        mCommentsAdapter.removeQuote();
        // If the comment adapter is still in state 7 after the quote is removed, the screen falls
        // back to state 0.
        if (mCommentsAdapter.getState() == 7) setState(0);

        if (mPresenter != null) {
            mPresenter.onUnsentCommentChanged();
        } else _L.i("TaskFragmentNd", "removeQuote, presenter is null");
    }

    /**
     * Returns true only when a different account with access to this task was found and the app
     * was asked to reopen the task under it; returns false when no such account exists or the
     * current one already has access.
     */
    private boolean switchAccountIfNeeded() {
        AccountKey keyWithAccess = DiExtensionsKt.userComponent(this).findAccountWithTaskUseCase()
                .invoke(getTaskCalculator(), mTaskId);
        if (keyWithAccess == null) {
            _L.d("TaskFragmentNd", "Person, that has access to current task was't found");
            return false;
        } else if (keyWithAccess.equals(getAccountKey())) {
            _L.d("TaskFragmentNd", "Person has access to current task");
            return false;
        } else {
            _L.d("TaskFragmentNd", "Found accountId");
            DiExtensionsKt.appComponent(this).appInteractor().updateWithAction(new StartAction.User.OpenTask(keyWithAccess, mTaskId));
            return true;
        }
    }

    // Interface methods implementation

    @Override
    public void setApproveTypeSelected(int currentTypeSelected, int originalTypeSelected) {
        mApproveViewImpl.setApproveTypeSelected(currentTypeSelected, originalTypeSelected);
    }

    @Override
    public void addNewAttach(MediaHelper.AttachEntry attachToAdd) {
        // In state 11 attachments go to the forwarding area instead of the unsent list, and
        // entries with a non-zero status are dropped there.
        if (getState() == 11) {
            if(attachToAdd.status != 0){
                return; //don't show error entries for forwarding
            }
            //add file to forwarding area (not unsent)
            mOnNewAttachListener.onNewAttach(attachToAdd.name, attachToAdd.localUri, attachToAdd.type);
        } else {
            addNewUnsentEntry(attachToAdd);
        }
    }

    @Override
    public void showToast(int stringId) {
        Toast.makeText(getContext(), stringId, Toast.LENGTH_LONG).show();
    }

    @Override
    public int getState() {
        return currentState;
    }

    @Override
    public boolean isEditingForm() {
        return currentState == 4;
    }

    @Override
    public boolean isSelectingFiles() {
        // States 1 and 2 both count as file selection.
        return currentState == 1
                || currentState == 2;
    }

    @Override
    public boolean isSelectingNote() {
        // States 5, 6, 8, 9 and 10 all count as note selection.
        return currentState == 5
                || currentState == 6
                || currentState == 8
                || currentState == 9
                || currentState == 10;
    }

    @Override
    public boolean isEditingComment() {
        return currentState == 7;
    }

    @Override
    public void showValidationAlert(String title, String message) {
        DialogUtils.showInfoDialog(getParentFragmentManager(),
                title,
                message,
                net.pellania.resources.R.string.ok);
    }

    @Override
    public void showScriptProgressDialog() {
        // The dialog is built once and reused on later calls; retry asks the presenter to send
        // again, if it still exists.
        if (mProgressDialog == null) {
            mProgressDialog = new AlertDialog.Builder(requireActivity())
                    .setTitle(net.pellania.resources.R.string.nd_script_is_running)
                    .setMessage(net.pellania.resources.R.string.nd_script_still_running_wait)
                    .setPositiveButton(net.pellania.resources.R.string.retry, (dialog, which) -> {
                        if (mPresenter != null) {
                            mPresenter.onSendButtonClicked();
                        }
                        dialog.dismiss();
                    })
                    .setNegativeButton(net.pellania.resources.R.string.cancel, (dialog, which) -> dialog.dismiss())
                    .create();
        }
        mProgressDialog.show();
    }

    @Override
    public void setState(int newState) {
        // The previous state is captured before overwriting so the adapters can react to the
        // transition and so leaving state 7 can be detected below.
        final int oldState = currentState;
        currentState = newState;
        if(newState == 0) {
            // Returning to state 0 drops any files collected for forwarding, so they never carry
            // over into the next mode.
            mForwardInfo.getForwardedFiles().clear();
        }
        if (mCommentsAdapter != null) {
            mCommentsAdapter.applyState(oldState, newState);
        }

        if (mFormAdapter != null) {
            mFormAdapter.applyState(oldState, newState);
        }

        updateViewAccordingToAdapterState();

        // Leaving state 7 ends note editing in the presenter first and then clears pending
        // changes; the presenter is told before the changes are discarded.
        if (oldState == 7) {
            if (mPresenter != null) {
                mPresenter.onEndNoteEditing();
            }

            clearChanges();
        }
    }

    private ImeTabBehavior mImeTabBehavior;
    private CommentSourceTab mCommentSourceTab;
    private View mBottomPanelBackground;
    private View mBottomPanelDivider;
    private View mTaskEtScroll;
    private View mTaskButtons;
    private View mExpandShadowView;
    private TextView mQuoteAuthor;
    private TextView mQuoteText;
    private TextView mQuoteNumOfDocs;
    private BottomPanelState bottomPanelState;

    @Override
    public void updateScriptStatusView(int scriptStatus) {
        // Status updates arriving after the view is destroyed are ignored, since the status
        // widgets would no longer be usable.
        if (getView() == null) return;

        // Status -1 hides the card, 0 shows progress, 1 shows success and 2 shows failure; any
        // other value leaves the card as it is.
        switch (scriptStatus) {
            case -1:
                cvScriptStatus.setVisibility(View.GONE);
                break;
            case 0:
                cvScriptStatus.setVisibility(View.VISIBLE);
                pbScriptStatus.setVisibility(View.VISIBLE);
                tvScriptStatus.setText(net.pellania.resources.R.string.nd_script_is_running);
                ivScriptStatus.setVisibility(View.GONE);

                ColorStateList statusColorRunning = ColorStateList.valueOf(ResourceUtils.getColor(net.pellania.resources.R.color.script_status_running));
                bgScriptStatus.setImageTintList(statusColorRunning);
                break;
            case 1:
                cvScriptStatus.setVisibility(View.VISIBLE);
                pbScriptStatus.setVisibility(View.GONE);
                tvScriptStatus.setText(net.pellania.resources.R.string.nd_script_succeeded);
                ivScriptStatus.setVisibility(View.VISIBLE);
                ivScriptStatus.setImageResource(net.pellania.resources.R.drawable.ic_script_ok);

                ColorStateList statusColorSuccess = ColorStateList.valueOf(ResourceUtils.getColor(net.pellania.resources.R.color.script_status_success));
                bgScriptStatus.setImageTintList(statusColorSuccess);
                break;
            case 2:
                cvScriptStatus.setVisibility(View.VISIBLE);
                pbScriptStatus.setVisibility(View.GONE);
                tvScriptStatus.setText(net.pellania.resources.R.string.nd_script_failed);
                ivScriptStatus.setVisibility(View.VISIBLE);
                ivScriptStatus.setImageResource(net.pellania.resources.R.drawable.ic_script_error);

                ColorStateList statusColorError = ColorStateList.valueOf(ResourceUtils.getColor(net.pellania.resources.R.color.script_status_error));
                bgScriptStatus.setImageTintList(statusColorError);
                break;
            default:
                break;
        }
    }

    @Override
    public void setCommentEt(String comment) {
        mCommentEt.setText(comment);
    }
}
