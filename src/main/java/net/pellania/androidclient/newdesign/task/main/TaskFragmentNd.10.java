package net.pellania.androidclient.newdesign.task.main;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import net.pellania.androidclient.DiExtensionsKt;
import net.pellania.androidclient.OldUtils;
import net.pellania.androidclient.annotations.LogScreenViewParam;
import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.CatalogItem;
import net.pellania.androidclient.data.ExternalSource;
import net.pellania.androidclient.data.Form;
import net.pellania.androidclient.data.IAttachment;
import net.pellania.androidclient.data.Task;
import net.pellania.androidclient.data.TaskChangeParams;
import net.pellania.androidclient.delegates.ViewExtensionsKt;
import net.pellania.androidclient.helpers.ConnectivityHelper;
import net.pellania.androidclient.helpers.FormHelper;
import net.pellania.androidclient.network.NetworkHelper;
import net.pellania.androidclient.newdesign.TaskViewBase;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_creation.AssociatedTaskCreationContract;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.AssociatedTaskListContract;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.entries.SmallerTaskEntryBase;
import net.pellania.androidclient.newdesign.external_files.ExternalFilesView;
import net.pellania.androidclient.newdesign.rich_text_editing.RichTextEditingContract;
import net.pellania.androidclient.newdesign.task_case.TaskViewContract;
import net.pellania.androidclient.newdesign.task_case.edit_form.EditFormActionType;
import net.pellania.androidclient.newdesign.task_case.edit_form.EditFormContract;
import net.pellania.androidclient.newdesign.task_case.edit_form.EditFormFragmentNd;
import net.pellania.androidclient.newdesign.task_case.form_changes.OnFormDataChangesClickListener;
import net.pellania.androidclient.newdesign.user_mention.MentionSuggestionView;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.ui.activity.DeepLinkActivity;
import net.pellania.androidclient.ui.fragment.AbstractSearchFragmentNd;
import net.pellania.androidclient.ui.keyboard.CommentSourceTab;
import net.pellania.androidclient.ui.view.Banner;
import net.pellania.androidclient.ui.view.LinkClickHandlerBase;
import net.pellania.androidclient.utils.FragmentUtils;
import net.pellania.androidclient.utils.LinkUtils;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.core.AppInteractor;
import net.pellania.common.core.StartAction;
import net.pellania.common.core.account.AccountKey;
import net.pellania.common.core.account.AccountKeyExtKt;

@LogScreenViewParam(screenView = "Task Feed")
@LogUserOnScreen(screenName = "Task")
public class TaskFragmentNd extends AbstractSearchFragmentNd implements View.OnClickListener, TaskViewContract.View,
        Toolbar.OnMenuItemClickListener, AssociatedTaskListContract.View<SmallerTaskEntryBase>, AssociatedTaskCreationContract.View,
        RichTextEditingContract.View, ExternalFilesView, MentionSuggestionView, TaskStateProvider
{
    private int state = 0;
    private int getTaskRequestId;

    private long mTaskId;
    private CommentSourceTab mCommentSourceTab;

    private RecyclerView mCommentsRv;
    private Banner mBanner;
    private TaskViewContract.Presenter mPresenter;
    private final OnFormDataChangesClickListener mOnFormDataChangesClickListener;
    private FormTaskAdapter mFormAdapter;
    private int currentState;
    private boolean isMigratedTaskDialogShown;

    /**
     * Runs at most once per fragment instance once the flag is set. A task that already has a
     * migratedTaskId gets the dialog at once. A form task whose form is marked migrated but has no
     * target id yet is fetched first, with state 4 held while loading.
     */
    private void showMigratedTaskDialogIfNeeded()
    {
        if(isMigratedTaskDialogShown)
            return;

        Task task = cc().getTask(getTaskId());
        if(task == null || !task.hasForm)
            return;

        // A nonzero migratedTaskId means the target is known, so the dialog can offer an open
        // button. The flag is set here so that later calls cannot stack a second dialog.
        if(task.migratedTaskId != 0)
        {
            isMigratedTaskDialogShown = true;
            showMigratedTaskDialog(requireActivity(), task.migratedTaskId, true);

            // State 4 is entered only below, while the task is being loaded. Once the target id
            // has arrived, the fragment returns to state 0.
            if(state == 4)
                changeState(0);
        }
        else if(task.getForm() != null)
        {
            Form form = cc().getForm(task.getForm().id, false);
            if (form != null && form.isFormTasksMigrated)
            {
                // Offline, the target id cannot be fetched, so the dialog shows only the back
                // button (id -1, no open button). The flag stays false, so a later call can still
                // show the full dialog.
                if(ConnectivityHelper.getConnectionStatus() == ConnectivityHelper.ConnectionStatus.None)
                    showMigratedTaskDialog(requireActivity(), -1, false);
                else
                {
                    // The flag is not set on this path. The next call, after the load finishes,
                    // can see migratedTaskId and show the dialog with the open button.
                    changeState(4);
                    loadTask();
                }
            }
        }
    }

    /**
     * The dialog cannot be cancelled. The user must either leave through back, which also pops the
     * activity, or open the migrated task when isGoButtonVisible is true.
     */
    private void showMigratedTaskDialog(Activity activity, long migratedTaskId, boolean isGoButtonVisible)
    {
        AlertDialog.Builder builder = new AlertDialog
                .Builder(activity, net.pellania.resources.R.style.CommonAlertDialog)
                .setMessage(net.pellania.resources.R.string.migrated_task_warning)
                .setNegativeButton(net.pellania.resources.R.string.back, (dialog, which) ->
        {
            dialog.dismiss();
            activity.onBackPressed();
        }).setCancelable(false);
        if(isGoButtonVisible)
        {
            builder.setPositiveButton(net.pellania.resources.R.string.open, (dialog, which) ->
            {
                openMigratedTask(migratedTaskId);
                dialog.dismiss();
            });
        }

        builder.create().show();
    }

    /**
     * Opens the task under the first authorized account whose base URL matches. If no such account
     * exists, it starts adding an account for that URL instead, and the task is not opened.
     */
    private void openMigratedTask(long migratedTaskId)
    {
        List<AccountKey> authorizedAccountKeys = DiExtensionsKt.appComponent(this).ac().getAuthorizedAccountKeys();

        AppInteractor interactor = DiExtensionsKt.appComponent(this).appInteractor();
        for (AccountKey ak : authorizedAccountKeys)
        {
            if ("https://corporate.example".equals(AccountKeyExtKt.baseUrl(ak)))
            {
                interactor.updateWithAction(new StartAction.User.OpenTask(ak, migratedTaskId));
                return;
            }
        }
        interactor.addAccount(null, "https://corporate.example");
    }

    /**
     * A nonzero getTaskRequestId marks a request as already sent, so repeated calls do not send
     * duplicates. The field is never reset here, so at most one request is ever sent from this
     * fragment.
     */
    private void loadTask()
    {
        if(getTaskRequestId == 0)
            getTaskRequestId = NetworkHelper.getTask(mTaskId, cc(), DiExtensionsKt.userComponent(this).syncRepository(), false);
    }

    /**
     * The offset is 0 when the bottom-most item is visible. Otherwise it equals the new message
     * height; for example, a height of 120 gives 120.
     */
    public static int calculateInitialTranslationY(boolean isBottomMostVisible, int newMessageHeight)
    {
        return isBottomMostVisible ? 0 :  newMessageHeight;
    }

    /**
     * Hooks the shared task view into this fragment: links, form editing, scrolling to an item
     * with a highlight, adding bots and file cards all resolve against the fragment's task id,
     * cache and account.
     */
    private class TaskViewImpl extends TaskViewBase
    {
        private TaskViewImpl()
        {
            super(DiExtensionsKt.appComponent(TaskFragmentNd.this).ac(), TaskFragmentNd.this.cc());
        }

        @Override
        public LinkClickHandlerBase getLinkClickHandler()
        {
            return new LinkClickHandlerBase()
            {
                @Override
                protected void onHttpLinkClicked(String link)
                {
                    LinkUtils.handleHttpLink(getContext().getActivity(), link);
                }

                @Override
                protected void onEmailLinkClicked(String link)
                {
                    LinkUtils.handleEmailLink(getContext().getActivity(), link);
                }

                @Override
                protected void onPhoneLinkClicked(String link)
                {
                    LinkUtils.handlePhoneLink(getContext().getActivity(), link);
                }

                @Override
                protected void onTaskLinkClicked(String url)
                {
                    // Links with no task id are ignored. A link to this same task that carries a
                    // note id scrolls to that comment in place. Any other link is handed off to
                    // open the task, or this task with no note, as a new screen.
                    Uri uri = Uri.parse(url);
                    Long taskIdFromLink = OldUtils.extractTaskIdFromUri(uri);
                    Long noteIdFromLink = OldUtils.extractNoteIdFromUri(uri);
                    long taskId = TaskFragmentNd.this.getTaskId();

                    if(taskIdFromLink == null)
                        return;

                    // taskIdFromLink is a Long and is unboxed here. The null check above must come
                    // first, or this comparison would throw.
                    if(taskId == taskIdFromLink && noteIdFromLink != null)
                    {
                        scrollToInitialComment(noteIdFromLink, true);
                    }
                    else
                    {
                        LinkUtils.handleTaskLink(getAccountKey(), ViewExtensionsKt.mainActivity(requireActivity()), taskIdFromLink, noteIdFromLink);
                    }
                }

                @Override
                protected void onFormLinkClicked(String link)
                {
                    LinkUtils.handleFormLink(getAccountKey(), getContext().getActivity(), link, cc());
                }

                @Override
                protected void onKnowledgeBaseClicked(String link)
                {
                    if(link == null)
                        return;

                    Uri uri;
                    // A link that fails to parse is dropped without an error. Knowledge-base links
                    // are handled only when the host activity is a DeepLinkActivity.
                    try
                    {
                        uri = Uri.parse(link);
                    }
                    catch(Exception e)
                    {
                        return;
                    }

                    FragmentActivity activity = getActivity();
                    if(activity instanceof DeepLinkActivity)
                        ((DeepLinkActivity) activity).handleKbLink(uri);
                }
            };
        }

        @Override
        public void onStartEditForm(int fieldId, Integer rowId, @Nullable EditFormContract.FormFieldView formFieldView, EditFormActionType actionType)
        {
            if (mBanner.isShown())
                mBanner.hide();

            _L.d("TaskFragmentNd", "onStartEditForm, fieldId %s, rowId %s, actionType %s", fieldId, rowId, actionType);

            // Each check quietly aborts the edit. Editing is blocked on a closed task, on a form
            // this account cannot edit, and after state is saved, because a fragment transaction
            // would throw at that point.
            if (getTaskCalculator().isClosed(mTaskId))
                return;
            if (!FormHelper.canEditForm(getAccountKey(), cc(), mFormAdapter.getFormDataCalculator().getFormFieldCalculator().getFormId()))
                return;
            if (isStateSaved())
                return;

            int formId = mFormAdapter.getFormDataCalculator().getFormFieldCalculator().getFormId();
            FragmentUtils.openFragment(
                    EditFormFragmentNd.editFormInstance(getAccountKey(),
                            mTaskId,
                            formId, fieldId,
                            rowId,
                            actionType,
                            formFieldView == null ? 0 : ViewUtils.getTop(formFieldView.getView()),
                            mFormAdapter.getExpandedTitleIds(),
                            getUid(),
                            mFormAdapter.emptyRequiredFormFieldAreHighlighted(),
                            null,
                            mPresenter != null ? mPresenter.getCatalogFilters() : null,
                            cc()),
                    getParentFragmentManager(),
                    net.pellania.resources.R.animator.nd_fade_in, net.pellania.resources.R.animator.nd_fade_out
            );
        }

        private void highlightPosition(int taskAdapterPosition)
        {
            // The blink is posted to run after the pending layout, so the view holder for the new
            // position can exist. If the view holder is still missing, null reaches blinkView.
            mCommentsRv.post(() -> blinkView(getViewForPosition(taskAdapterPosition)));
        }

        private void highlightAfterScroll(int taskAdapterPosition)
        {
            mCommentsRv.addOnScrollListener(new AutoScrollListener(taskAdapterPosition));
        }

        private View getViewForPosition(int taskAdapterPosition)
        {
            // Positions from the task adapter are mapped through getRelativePos before the
            // RecyclerView is queried.
            RecyclerView.ViewHolder vh = mCommentsRv.findViewHolderForLayoutPosition(getRelativePos(taskAdapterPosition));
            return vh == null ? null : vh.itemView;
        }

        /**
         * Smooth scrolling is allowed only when the target is within 42 items of the first visible
         * item. Longer jumps fall back to an instant scroll.
         */
        boolean isSmoothScrollAvailable(int scrollTo)
        {
            return mCommentsRv != null && mCommentsRv.getLayoutManager() instanceof LinearLayoutManager &&
                    42 > Math.abs(((LinearLayoutManager) mCommentsRv.getLayoutManager()).findFirstVisibleItemPosition() - scrollTo);
        }

        @Override
        public void scrollToPositionWithAnimation(int taskAdapterPosition, boolean isSmooth, boolean shouldHighlight)
        {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mCommentsRv.getLayoutManager();
            int relativePos = getRelativePos(taskAdapterPosition);

            // The non-short-circuit & means isSmoothScrollAvailable always runs. That has no side
            // effects, so the result equals &&.
            if(!(isSmooth & isSmoothScrollAvailable(relativePos)))
            {
                mCommentsRv.scrollToPosition(relativePos);
                if(shouldHighlight)
                    highlightPosition(taskAdapterPosition);

                return;
            }
            // Any running scroll is stopped first, so the idle event the listener waits for comes
            // from the new smooth scroll. The relative position is computed again inside post, so
            // it follows any adapter change made before the post runs.
            mCommentsRv.stopScroll();

            if(shouldHighlight)
                highlightAfterScroll(taskAdapterPosition);

            mCommentsRv.post(() ->
            {
                int position = getRelativePos(taskAdapterPosition);
                mCommentsRv.smoothScrollToPosition(position);
            });
        }

        @Override
        protected long getTaskId()
        {
            return mTaskId;
        }

        @Override
        protected void addBot(int botId)
        {
            _L.d("TaskFragmentNd", "addBot: adding bot triggered");
            // A bot that is already among the watchers is not added again, so no duplicate change
            // is sent.
            Set<Integer> newWatchers = getTaskCalculator().getWatchers(getTaskId());
            if(newWatchers.contains(botId))
            {
                _L.d("TaskFragmentNd", "addBot: bot is already inside a task bot - %d, task - %d", botId, getTaskId());
                return;
            }

            TaskChangeParams params = new TaskChangeParams();
            params.taskId = getTaskId();
            params.addedWatcherParticipantIds = Collections.singleton(botId);
            // The change goes out under a fresh temporary note id drawn from the cache.
            DiExtensionsKt.userComponent(TaskFragmentNd.this).syncInteractor().prepareAndSendTaskChanges(params, cc().getNewTempNoteId(), mTaskId, getTaskCalculator());
        }

        @Override
        protected boolean isOpenPersonInfoBlocked()
        {
            // Person info cannot be opened while the fragment is in state 3.
            return TaskFragmentNd.this.getState() == 3;
        }

        @Override
        public Fragment getContext()
        {
            return TaskFragmentNd.this;
        }

        @Override
        public OnFormDataChangesClickListener getOnFormDataChangesClickListener()
        {
            return mOnFormDataChangesClickListener;
        }

        @Override
        public String getUid()
        {
            return TaskFragmentNd.this.getUid();
        }

        @Override
        public AccountKey getAccountKey()
        {
            return TaskFragmentNd.this.getAccountKey();
        }

        @Override
        protected void onPersonInfoClicked()
        {
            ViewUtils.hideKeyboard(TaskFragmentNd.this);
        }

        @Override
        protected void onExternalCommentAuthorClicked(ExternalSource commentSource)
        {
            // The comment source is switched only to sources that can be outbound. Other external
            // authors are ignored.
            if(ExternalSource.canBeOutbound(commentSource))
                mCommentSourceTab.setCurrentCommentSource(commentSource);
        }

        @Override
        public void onFileCardClick(IAttachment iAttachment, AccountKey accountKey, CacheController cc)
        {
            if(mPresenter != null)
                mPresenter.onFileCardClick(iAttachment);
            else
                _L.i("TaskFragmentNd", "onFileCardClick, presenter is null");
        }

        /**
         * Highlights the target item once scrolling stops. The listener removes itself once the
         * view is found and blinked, or when a scroll event comes while currentState is 1.
         * Otherwise it stays attached and tries again at the next idle.
         */
        private class AutoScrollListener extends RecyclerView.OnScrollListener
        {
            private final int taskAdapterPosition;

            public AutoScrollListener(int taskAdapterPosition)
            {
                this.taskAdapterPosition = taskAdapterPosition;
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
            {
                if(newState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    int relativePos = getRelativePos(taskAdapterPosition);
                    View view = getViewForPosition(taskAdapterPosition);
                    if(view != null)
                    {
                        blinkView(view);
                        mCommentsRv.removeOnScrollListener(this);
                    }
                }
                else if(currentState == 1)
                {
                    mCommentsRv.removeOnScrollListener(this);
                }
            }
        }
    }

    /**
     * A null from these overrides passes no include or exclude filter to the search base class.
     */
    @Override
    protected Set<Integer> getIncludePersonIds() {
        return null;
    }

    @Override
    protected List<Integer> getIncludeProjectIds() {
        return null;
    }

    @Override
    protected Set<Integer> getExcludeProjectIds() {
        return null;
    }

    @Override
    protected List<CatalogItem> getIncludeCatalogItems() {
        return null;
    }

    @Override
    public void setParticipantMentionsEnabled(boolean enable)
    {
    }

    @Override
    protected void setServerSuggestionsLoading(boolean isLoading) {
        // not implemented here
    }

    /**
     * Returning true closes the side panel when the enter animation ends.
     */
    @Override
    protected boolean shouldCloseSidePanelOnEnterAnimationEnd()
    {
        return true;
    }
}
