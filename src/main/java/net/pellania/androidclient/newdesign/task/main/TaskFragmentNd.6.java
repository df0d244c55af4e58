package net.pellania.androidclient.newdesign.task.main;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import net.pellania.androidclient.DiExtensionsKt;
import net.pellania.androidclient.annotations.LogScreenViewParam;
import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Attach;
import net.pellania.androidclient.data.RemoteLogEvent.CommonLogEvent;
import net.pellania.androidclient.data.RemoteLogEvent.EventType;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.ConnectivityHelper;
import net.pellania.androidclient.helpers.IntentHelper;
import net.pellania.androidclient.helpers.RemoteLoggingHelper;
import net.pellania.androidclient.helpers.SyncHelper;
import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.androidclient.newdesign.AttachedFilesAdapterNd;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_creation.AssociatedTaskCreationContract;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_creation.AssociatedTaskCreationPresenterImpl;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.AssociatedTaskListContract;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.entries.SmallerTaskEntryBase;
import net.pellania.androidclient.newdesign.edit_tasks.AssignPersonBottomSheetFragment;
import net.pellania.androidclient.newdesign.external_files.ExternalFilePresenter;
import net.pellania.androidclient.newdesign.external_files.ExternalFilesView;
import net.pellania.androidclient.newdesign.rich_text_editing.RichTextEditingContract;
import net.pellania.androidclient.newdesign.task_case.TaskViewContract;
import net.pellania.androidclient.newdesign.task_menu.TaskMenuModalFragment;
import net.pellania.androidclient.newdesign.user_mention.MentionSuggestionView;
import net.pellania.androidclient.service.RequestQueueItem;
import net.pellania.androidclient.ui.fragment.AbstractSearchFragmentNd;
import net.pellania.androidclient.ui.keyboard.FilesTab;
import net.pellania.androidclient.utils.ViewUtils;

@LogScreenViewParam(screenView = "Task Feed")
@LogUserOnScreen(screenName = "Task")
public class TaskFragmentNd extends AbstractSearchFragmentNd
                            implements View.OnClickListener,
        TaskViewContract.View,
        Toolbar.OnMenuItemClickListener,
        AssociatedTaskListContract.View<SmallerTaskEntryBase>,
        AssociatedTaskCreationContract.View,
        RichTextEditingContract.View,
        ExternalFilesView,
        MentionSuggestionView,
        TaskStateProvider {

    private ViewGroup mNormalV;
    private View mLoadingV;
    private View mNoConnectionV;
    private View mAccessDeniedV;
    private View mLoadErrorV;
    private TextView mProjectTokens;
    private View mScrollUpBtn;
    private View mScrollDownBtn;

    private long mLastScrollTime;
    private TaskAdapterNd mCommentsAdapter;
    private AssociatedTasksAdapter mAssociatedTasksAdapter;
    private ParticipantsTaskAdapter mParticipantsAdapter;
    private FormTaskAdapter mFormAdapter;
    private RecyclerView mCommentsRv;
    private LinearLayoutManager mCommentsLlm;
    private RecyclerView mUnsavedFilesRv;
    private int state = 0;
    private long mTaskId;
    private TaskCalculator mTaskCalculator;
    private boolean mShowAllChanges;
    private int getTaskRequestId;
    private TaskViewImpl mTaskView;
    private TaskViewContract.Presenter mPresenter;
    private AssociatedTaskCreationPresenterImpl mAssociatedTaskCreationPresenter;
    private ExternalFilePresenter mExternalFilePresenter;
    private Button mBtnSend;
    private FilesTab mFilesTab;

    private int mUpdatedAttachmentRootId = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request type 0 or 1 starts sub-task creation; a missing extra yields -1 and any
        // other value falls through with no action. This branch reads data without a result-code
        // or null check.
        if (requestCode == 7) {
            int requestType = data.getIntExtra("NEW_SUB_TASK_CREATION_TYPE", -1);
            if (requestType == -1) {
                return;
            }

            if (requestType == 0) {
                mAssociatedTaskCreationPresenter.onNewSubTaskClicked();
            } else if (requestType == 1) {
                mAssociatedTaskCreationPresenter.onNewSubTaskFromFormClicked();
            }
        } else if (requestCode == 97 && resultCode == Activity.RESULT_OK) {
            // Only one menu result is handled per return, checked in this order: follow, then
            // participants, then the details flag as the fallback.
            if (TaskMenuModalFragment.unwrapFollowResult(data)) {
                RemoteLoggingHelper.logRemoteEvent(new CommonLogEvent(EventType.BOTTOM_TAB_FOLLOWING));
                mPresenter.getFollowingPresenter().toggle();
                // The follow toggle goes out through the send path right after toggling, so it is
                // submitted without a separate send tap.
                mPresenter.onSendButtonClicked();
            } else if (TaskMenuModalFragment.unwrapParticipantsResult(data)) {
                RemoteLoggingHelper.logRemoteEvent(new CommonLogEvent(EventType.BOTTOM_TAB_ADD_PARTICIPANT));
                mPresenter.onAddParticipantButtonClick();
                onAddSuggestionByMention();
            } else {
                mShowAllChanges = TaskMenuModalFragment.unwrapDetailsResult(data);
                updateTaskFeedAppearance();
            }
        } else if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            mPresenter.onAssigneeSelected(AssignPersonBottomSheetFragment.getResultPersonId(data));

            if (AssignPersonBottomSheetFragment.isChoiceApproved(data)) {
                // When the picker reports the choice as approved, a click on the send button is
                // simulated so the new assignee is submitted at once.
                mBtnSend.callOnClick();
            }
        } else if (requestCode == 1) {
                mExternalFilePresenter.onNewAttachReceived(requestCode, resultCode, data, requireContext());
        } else if (requestCode == 16) {
            onUpdateFileIntentReceive(resultCode, data);
        }

        // Nothing is forwarded to the files tab once the fragment has left its activity, even
        // though the branches above have already run.
        if (getActivity() == null) {
            return;
        }
        if (mFilesTab != null) {
            mFilesTab.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void onUpdateFileIntentReceive(int resultCode, Intent data) {
        // The normal state is restored before any early return, so a cancelled or failed pick
        // still leaves the task view visible.
        setState(0);
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Only a single picked file is handled; a multi-select result carrying clip data is
            // ignored.
            if (data.getClipData() == null) {
                Uri filepath = data.getData();
                if (filepath == null) {
                    return;
                }
                Uri convertedUri;
                try {
                    convertedUri = IntentHelper.toContentUri(filepath, requireContext());
                } catch (IllegalArgumentException e) {
                    _L.w("TaskFragmentNd", e,"handleAttachFileIntent: cannot provide content uri for file, uri: %s", filepath);
                    return;
                }
                Context context = getContext();
                if (context == null) {
                    return;
                }

                // Persistable read permission is taken on the original URI so the file stays
                // readable after this result is handled.
                context.getContentResolver().takePersistableUriPermission(filepath, Intent.FLAG_GRANT_READ_URI_PERMISSION);

                String fileName = IntentHelper.getFileName(convertedUri, context.getContentResolver());
                if (fileName == null) {
                    showToast(net.pellania.resources.R.string.nd_invalid_file_path_toast);
                    return;
                }
                if (IntentHelper.isMoreThanMaxSize(convertedUri, context.getContentResolver())) {
                    showToast(net.pellania.resources.R.string.nd_file_size_limit_exceeded_toast);
                    return;
                }
                mPresenter.onNewFileForUpdate(fileName, convertedUri.toString(), Attach.Type.File, mUpdatedAttachmentRootId);
                // The root id is cleared only after a successful hand-off; early returns leave it
                // set for the next pick.
                mUpdatedAttachmentRootId = 0;
            }
        }
    }

    private void readTaskIfUnread() {
        // The broadcast is sent only when marking the task read actually changed something, so
        // repeated calls stay quiet.
        if(cc().setTaskRead(mTaskId, getTaskCalculator())) {
            DiExtensionsKt.appComponent(this).broadcaster().sendTaskRead(mTaskId, getAccountKey());
        }
    }

    /**
     * The calculator is created lazily on first use and then reused for the life of the fragment.
     */
    private TaskCalculator getTaskCalculator() {
        if (mTaskCalculator != null) {
            return mTaskCalculator;
        }
        mTaskCalculator = new TaskCalculator(getAccountKey().getUserId(), cc(), DiExtensionsKt.appComponent(this).ac());
        return mTaskCalculator;
    }

    // States: 0 normal, 1 access denied, 2 no connection, 3 loading, 4 migrating, 5 load error
    private void changeState(int state) {
        _L.d("TaskFragmentNd", "changeState, %s", state);

        this.state = state;
        updateToolbar();
        mNormalV.setVisibility(state == 0 ? View.VISIBLE : View.GONE);

        // The bottom panel is shown only in the normal state and only while files are not being
        // selected.
        setBottomPanelVisibility(state == 0 && !isSelectingFiles());

        mAccessDeniedV.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        // Loading and migrating share the same loading view.
        mLoadingV.setVisibility(state == 3 || state == 4 ? View.VISIBLE : View.GONE);
        mNoConnectionV.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        mLoadErrorV.setVisibility(state == 5 ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns true when a non-normal screen was shown or a load started, and false when the task
     * is shown normally. A deleted task is treated like access denied, even when there is no error
     * code.
     */
    private boolean switchToCustomState(RequestQueueItem.ErrorCode errorCode) {
        if (getTaskCalculator().isDeleted(mTaskId) || RequestQueueItem.ErrorCode.AccessDenied.equals(errorCode)) {
            _L.d("TaskFragmentNd", "switchToCustomState, AccessDenied taskId: %s", getTaskId());
            // If the account was switched, the access-denied screen is not shown.
            if (!switchAccountIfNeeded()) {
                changeState(1);
            }
            return true;
        } else if (RequestQueueItem.ErrorCode.ConnectionError.equals(errorCode)) {
            _L.d("TaskFragmentNd", "switchToCustomState, ConnectionError taskId: %s", getTaskId());

            // While loading, a connection error replaces the loading view with the no-connection
            // screen. If content is already on screen, a toast is shown instead and the content
            // stays.
            if (mLoadingV.getVisibility() == View.VISIBLE) {
                changeState(2);
            } else {
                Toast.makeText(requireContext(), net.pellania.resources.R.string.no_connection, Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (RequestQueueItem.ErrorCode.ResponseParseError.equals(errorCode)) {
            _L.d("TaskFragmentNd", "switchToCustomState, ResponseParseError taskId: %s", getTaskId());

            if (mLoadingV.getVisibility() == View.VISIBLE) {
                changeState(5);
            } else {
                Toast.makeText(requireContext(), net.pellania.resources.R.string.update_error, Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (RequestQueueItem.ErrorCode.UnknownServerError.equals(errorCode)) {
            _L.d("TaskFragmentNd", "switchToCustomState, UnknownServerError taskId: %s", getTaskId());

            if (mLoadingV.getVisibility() == View.VISIBLE) {
                changeState(5);
            } else {
                Toast.makeText(requireContext(), net.pellania.resources.R.string.update_error, Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (errorCode != null && mLoadingV.getVisibility() == View.VISIBLE) {
            _L.d("TaskFragmentNd", "switchToCustomState, errorCode != null taskId: %s", getTaskId());

            changeState(ConnectivityHelper.getConnectionStatus() != ConnectivityHelper.ConnectionStatus.None
                    ? 1 : 2);
            return true;
        } else if (state == 4) {
            _L.d("TaskFragmentNd", "switchToCustomState, state == STATE_MIGRATING taskId: %s", getTaskId());

            changeState(0);
            showMigratedTaskDialogIfNeeded();
            return false;
        } else if (getTaskCalculator().isWithNotes(mTaskId)) {
            _L.d("TaskFragmentNd", "switchToCustomState, no notes taskId: %s", getTaskId());

            changeState(0);
            updateUiIfAttachingFilesIsRestricted();
            // A refresh is started only when no request is in flight, there is no error, the task
            // is not local, and the server holds newer notes. For example, with a server last note
            // of 12 and a local last note of 10, the task loads.
            if (getTaskRequestId == 0 && errorCode == null && !SyncHelper.taskIsLocal(mTaskId) &&
                    getTaskCalculator().getLastServerNoteId(mTaskId) > getTaskCalculator().getLastNoteId(mTaskId)) {
                loadTask();
            }
            return false;
        } else if (ConnectivityHelper.getConnectionStatus() == ConnectivityHelper.ConnectionStatus.None) {
            _L.d("TaskFragmentNd", "switchToCustomState, STATE_NO_CONNECTION taskId: %s", getTaskId());

            changeState(2);
            return true;
        } else {
            _L.d("TaskFragmentNd", "switchToCustomState, load task taskId: %s", getTaskId());

            changeState(3);
            loadTask();
            return true;
        }
    }

    private void scrollToTop() {
        mCommentsRv.scrollToPosition(0);
    }

    private void scrollToBottom() {
        // The index is the last item of the whole list adapter, not only the comments.
        ViewUtils.scrollToEndOfPosition(mCommentsRv, mCommentsRv.getAdapter().getItemCount() - 1);
    }

    private void scrollToFirstNewComment() {
        int newCommentPos = mCommentsAdapter.getFirstNotViewedCommentPosition();
        scrollToComment(newCommentPos, false, false);
    }

    public void scrollToInitialComment(long noteId, boolean isAnimated) {
        final int commentPos = mCommentsAdapter.getNotePosition(noteId);
        scrollToComment(commentPos, isAnimated, true);
    }

    private void scrollToComment(final int commentPosition, boolean isSmooth, boolean shouldHighlight) {
        // Positions outside the comments adapter, including -1 for an unknown note, are logged and
        // ignored.
        if (commentPosition < 0 || commentPosition >= mCommentsAdapter.getItemCount()) {
            _L.d("TaskFragmentNd", "scrollToComment: can't scroll to %d, commentsRv size - %d", commentPosition,
                    mCommentsAdapter.getItemCount());
            return;
        }
        mTaskView.scrollToPositionWithAnimation(commentPosition, isSmooth, shouldHighlight);
    }

    /**
     * Maps a comments-adapter position to a position in the combined list by counting from the
     * end. For example, with participants 2, associated 1, form 3 and comments 10, total is 15;
     * comment 4 gives distance 5, and with a 16-item list adapter the result is 10.
     */
    private int getRelativePos(int commentPosition){
        final int totalSize = mParticipantsAdapter.getItemCount() + mAssociatedTasksAdapter.getItemCount() +
                mFormAdapter.getItemCount() + mCommentsAdapter.getItemCount() - 1;

        final int distanceFromEnd = totalSize - (mParticipantsAdapter.getItemCount() + mAssociatedTasksAdapter.getItemCount() +
                mFormAdapter.getItemCount() + commentPosition);

        return mCommentsRv.getAdapter().getItemCount() - 1 - distanceFromEnd;
    }

    private boolean isAtTopOfCommentsAndProjectTokens() {
        // True only when the first adapter item is laid out first and its top is not scrolled
        // above the list.
        return ViewUtils.getAdapterPositionForChildPosition(mCommentsRv, 0) == 0 &&
                ViewUtils.getTop(mCommentsRv.getLayoutManager().getChildAt(0)) >= 0;
    }

    private boolean isAtStartOfComments() {
        return mCommentsLlm.findFirstCompletelyVisibleItemPosition() == 0;
    }

    private boolean isAtEndOfComments() {
        // Compares against the last index of all four sections combined, so it assumes the list
        // contains exactly these sections.
        return mCommentsLlm.findLastCompletelyVisibleItemPosition() ==
                mParticipantsAdapter.getItemCount() + mAssociatedTasksAdapter.getItemCount() + mFormAdapter.getItemCount() + mCommentsAdapter.getItemCount() - 1;
    }

    private boolean shouldShowScrollDownButton() {
        // Unviewed comments keep the scroll-down button visible even after the hide timeout.
        return !timeToHideMovableView() && !isAtEndOfComments() || mCommentsAdapter.getNotViewedCommentsCount() > 0;
    }

    private boolean shouldShowScrollUpButton() {
        return !timeToHideMovableView() && !isAtStartOfComments();
    }

    private boolean shouldShowProjectTokens() {
        // After the timeout, tokens remain visible only while the list is at its very top.
        return !timeToHideMovableView() || isAtTopOfCommentsAndProjectTokens();
    }

    private void updateScrollDownBtnVisibility(boolean isAnimated) {
        showFadedView(mScrollDownBtn, shouldShowScrollDownButton(), isAnimated);
    }

    private void updateScrollUpBtnVisibility(boolean isAnimated) {
        showFadedView(mScrollUpBtn, shouldShowScrollUpButton(), isAnimated);
    }

    private void updateProjectTokensVisibility(boolean isAnimated) {
        // Empty tokens are never moved, so they keep their last position.
        if (!projectTokensAreNotEmpty()) return;
        boolean shouldShow = shouldShowProjectTokens();
        int layoutMargin = ((RelativeLayout.LayoutParams) mProjectTokens.getLayoutParams()).topMargin;
        // The hidden offset is the tokens' height plus their top margin, both negated, so they
        // slide fully above the edge. For example, a margin of 8 and a height of 40 give -48.
        final int tokensHeight = -layoutMargin - mProjectTokens.getMeasuredHeight();
        showMovableView(mProjectTokens, shouldShow, isAnimated, calculateInitialTranslationY(shouldShow, tokensHeight));
    }

    private void updateMovableViewsVisibility(boolean isAnimated) {
        updateScrollUpBtnVisibility(isAnimated);
        updateScrollDownBtnVisibility(isAnimated);
        updateProjectTokensVisibility(isAnimated);
    }

    private void showFadedView(View view, boolean show, boolean isAnimated) {
        if (view == null) return;
        // An animated update is skipped until an immediate update has set the tag; the tag holds
        // the show/hide state that the animation logic reads.
        if (view.getTag() == null && isAnimated) return;
        view.setEnabled(show);
        float fadeValue = show ? 1f : 0f;
        if (!isAnimated) {
            view.setTag(show ? "APPEARS_OR_ALREADY_SHOWN_TAG" : "DISAPPEARS_OR_ALREADY_HIDDEN_TAG");
            view.setAlpha(fadeValue);
            return;
        }
        animateHideableView(view, show, fadeValue, "alpha");
    }

    private void showMovableView(View view, boolean show, boolean isAnimated, int translationY) {
        if (view == null) return;
        if (view.getTag() == null && isAnimated) return;
        // The immediate path sets the tag first, so the following animate call finds the state
        // already matching and starts no animation.
        if (!isAnimated) {
            view.setTag(show ? "APPEARS_OR_ALREADY_SHOWN_TAG" : "DISAPPEARS_OR_ALREADY_HIDDEN_TAG");
            view.setTranslationY(translationY);
        }
        animateHideableView(view, show, translationY, "translationY");
    }

    private void animateHideableView(View view, boolean show, float animationValue, String propertyName) {
        // An animation starts only on an actual state change, so repeated calls while scrolling do
        // not restart it.
        if (show) {
            if (view.getTag().equals("DISAPPEARS_OR_ALREADY_HIDDEN_TAG")) {
                view.setTag("APPEARS_OR_ALREADY_SHOWN_TAG");
                buildAnimatorForHideableView(view, animationValue, propertyName).start();
            }
        } else {
            if (view.getTag().equals("APPEARS_OR_ALREADY_SHOWN_TAG")) {
                view.setTag("DISAPPEARS_OR_ALREADY_HIDDEN_TAG");
                buildAnimatorForHideableView(view, animationValue, propertyName).start();
            }
        }
    }

    private ObjectAnimator buildAnimatorForHideableView(View view, float value, String propertyName) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, propertyName, value).setDuration(200);
        // Auto-cancel stops an earlier running animator on the same property, so a reversal does
        // not fight the previous animation.
        animator.setAutoCancel(true);
        return  animator;
    }

    private boolean timeToHideMovableView() {
        // Uses the same 1200 ms delay as the delayed hide broadcast, so the check passes when that
        // broadcast arrives unless a newer scroll reset the time.
        return System.currentTimeMillis() - mLastScrollTime >= 1200L;
    }

    private void sendDelayedHideScrollButtonsEvent() {
        mLastScrollTime = System.currentTimeMillis();

        Intent intent = new Intent("HIDE_TASK_SCROLL_BUTTONS");
        // The recipient uid limits handling to this fragment instance; other instances reject the
        // broadcast in the check below.
        Broadcaster.packRecipientUid(intent, getUid());
        DiExtensionsKt.appComponent(this).broadcaster().sendDelayed(1200L, intent);
    }

    private boolean timeToHideMovableView(Intent intent) {
        final String action = intent.getAction();
        // A broadcast from an older scroll fails the time check if scrolling continued, so only
        // the last scroll's broadcast hides the views.
        return action != null &&
                getUid().equals(Broadcaster.unpackRecipientUid(intent)) &&
                action.equals("HIDE_TASK_SCROLL_BUTTONS") &&
                timeToHideMovableView();
    }

    private boolean projectTokensAreNotEmpty() {
        return !TextUtils.isEmpty(mProjectTokens.getText());
    }

    private AttachedFilesAdapterNd getFilesAdapter() {
        // Returns null when the list has no adapter or holds a different adapter type.
        if (!(mUnsavedFilesRv.getAdapter() instanceof AttachedFilesAdapterNd)) return null;
        return (AttachedFilesAdapterNd) mUnsavedFilesRv.getAdapter();
    }
}
