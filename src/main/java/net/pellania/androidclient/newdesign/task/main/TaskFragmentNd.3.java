package net.pellania.androidclient.newdesign.task.main;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import net.pellania.androidclient.DiExtensionsKt;
import net.pellania.androidclient.P;
import net.pellania.androidclient.R;
import net.pellania.androidclient.annotations.LogScreenViewParam;
import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.IAttachment;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.Profile;
import net.pellania.androidclient.di.user.UserComponent;
import net.pellania.androidclient.helpers.FormHelper;
import net.pellania.androidclient.helpers.INote;
import net.pellania.androidclient.helpers.NoteHelper;
import net.pellania.androidclient.helpers.SyncHelper;
import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.androidclient.helpers.TaskHelper;
import net.pellania.androidclient.helpers.TimeHelper;
import net.pellania.androidclient.newdesign.FileCard;
import net.pellania.androidclient.newdesign.ForwardInfo;
import net.pellania.androidclient.newdesign.SelectionListeningEditView;
import net.pellania.androidclient.newdesign.account.AccountListAdapterNd;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_creation.AssociatedTaskCreationContract;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.AssociatedTaskListContract;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.entries.SmallerTaskEntryBase;
import net.pellania.androidclient.newdesign.due_date.parent.DueDateModalFragment;
import net.pellania.androidclient.newdesign.external_files.ExternalFilePresenter;
import net.pellania.androidclient.newdesign.external_files.ExternalFilesPresenterFactory;
import net.pellania.androidclient.newdesign.external_files.ExternalFilesView;
import net.pellania.androidclient.newdesign.new_modal_task.presentation.FixedKeyboardEditText;
import net.pellania.androidclient.newdesign.rich_text_editing.RichTextEditingContract;
import net.pellania.androidclient.newdesign.task_case.TaskToolbarDelegate;
import net.pellania.androidclient.newdesign.task_case.TaskViewContract;
import net.pellania.androidclient.newdesign.task_case.TaskViewPresenter;
import net.pellania.androidclient.newdesign.user_mention.MentionPresenter;
import net.pellania.androidclient.newdesign.user_mention.MentionSuggestionView;
import net.pellania.androidclient.ui.bottom_tab.ImeTabBehavior;
import net.pellania.androidclient.ui.fragment.AbstractSearchFragmentNd;
import net.pellania.androidclient.ui.view.FollowingContract;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.Consumer;
import net.pellania.common.core.StartAction;
import net.pellania.common.core.account.AccountKey;

@LogScreenViewParam(screenView = "Task Feed")
@LogUserOnScreen(screenName = "Task")
public class TaskFragmentNd extends AbstractSearchFragmentNd implements
    View.OnClickListener, TaskViewContract.View,
    Toolbar.OnMenuItemClickListener,
    AssociatedTaskListContract.View<SmallerTaskEntryBase>,
    AssociatedTaskCreationContract.View,
    RichTextEditingContract.View, ExternalFilesView, MentionSuggestionView,
    TaskStateProvider {

    private long mTaskId;
    private int currentState;

    // Block of register components (presenters, adapters and so on)
    private TaskViewContract.Presenter mPresenter;
    private TaskViewImpl mTaskView;
    private TaskAdapterNd mCommentsAdapter;
    private ParticipantsTaskAdapter mParticipantsAdapter;
    private AssociatedTasksAdapter mAssociatedTasksAdapter;
    private FormTaskAdapter mFormAdapter;

    private TaskDraftInteractor taskDraftInteractor;

    private AccountListAdapterNd mAccountListAdapter;
    private ExternalFilePresenter mExternalFilePresenter;

    private TaskCalculator mTaskCalculator;
    private ForwardInfo mForwardInfo;

    private RecyclerView mAccessDeniedRv;

    private TaskToolbarDelegate mToolbar;
    private SelectionListeningEditView mCommentEt;
    private ImeTabBehavior mImeTabBehavior;

    //Mentions
    private MentionPresenter mMentionPresenter;

    private String temporaryUrl = "";
    private boolean mShowAllChanges;
    private final View.OnClickListener mCooldownClickListener;

    /**
     * Заполняет заголовок тулбара.
     */
    private void updateToolbar() {
        boolean isValid = getTaskCalculator().hasTask(mTaskId);
        String formName = getTaskCalculator().getFormName(mTaskId);
        String subject = getTaskCalculator().getSubjectNotNull(mTaskId);
        String title = TaskHelper.getTaskSubject(subject, formName);

        mToolbar.setTitle(title);

        updateSubTitle(isValid);

        // Both task actions are reset to disabled on every title update. Only share and title
        // clicks depend on whether the task is present.
        mToolbar.updateTaskActionsState(false, false);
        mToolbar.updateShareButtonState(isValid);
        mToolbar.setTaskTitleEnabled(isValid);
    }

    private void setupAccessDeniedLayout(View v) {
        //try again button
        View button = v.findViewById(R.id.nd_task_access_denied_refresh);
        button.setOnClickListener(mCooldownClickListener);
        button = v.findViewById(R.id.nd_task_access_denied_add_account);
        button.setOnClickListener(mCooldownClickListener);

        //hints
        TextView tv = v.findViewById(R.id.nd_task_access_denied_no_accounts_for_task_id);
        TextView tvOrg = v.findViewById(R.id.nd_task_access_denied_org_name);

        tv.setText(Html.fromHtml(String.format(ResourceUtils.string(
            net.pellania.resources.R.string.nd_task_no_access_no_accounts_for_task), mTaskId)));
        Profile profile = DiExtensionsKt.appComponent(this)
                                        .ac()
                                        .getUserProfile(getAccountKey());

        // An empty name is used when the profile or its organization name is missing, so the
        // format string still gets an argument.
        String orgName = profile != null && profile.organizationName != null ? profile.organizationName : "";
        tvOrg.setText(Html.fromHtml(String.format(ResourceUtils.string(
            net.pellania.resources.R.string.nd_task_no_access_switch_account), orgName)));

        //adapter
        mAccessDeniedRv = v.findViewById(R.id.nd_task_access_denied_account_rv);
        mAccessDeniedRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAccountListAdapter = new AccountListAdapterNd(getAccountKey(), account -> {
            AccountKey key = account.getAccountKey();
            // Tapping the current account does nothing. Any other account reopens the same task id
            // under that account.
            if (key.equals(getAccountKey())) return;

            StartAction.User.OpenTask action = new StartAction.User.OpenTask(key,
                getTaskId());
            P.getAppComponentStatic().appInteractor()
                     .updateWithAction(action);
        },
            DiExtensionsKt.userComponent(this).fileCheckInteractor(),
            DiExtensionsKt.appComponent(this).getInboxUnreadCountUseCase());

        // The items must be set before the size check below.
        updateAccountsList();
        mAccessDeniedRv.setAdapter(mAccountListAdapter);

        // A single item means only the current account is signed in. The switch-account section is
        // replaced by the no-accounts hint.
        if (mAccountListAdapter.getItems().size() == 1) {
            v.findViewById(R.id.nd_task_access_denied_account_switch_layout)
             .setVisibility(View.GONE);
            v.findViewById(R.id.nd_task_access_denied_no_accounts_layout)
             .setVisibility(View.VISIBLE);
        }
    }

    private void updateAccountsList() {
        List<AccountListAdapterNd.Account> accountProfiles = new ArrayList<>();
        List<AccountKey> keys = DiExtensionsKt.appComponent(this)
                                              .ac()
                                              .getAuthorizedAccountKeys();
        for (AccountKey key : keys) {
            Profile profile = DiExtensionsKt.appComponent(this)
                                            .ac()
                                            .getUserProfile(key);
            // Accounts without a loaded profile are skipped and logged, so the list can be shorter
            // than the authorized key count.
            if (profile == null) {
                _L.w("TaskFragmentNd", "updateAccountsList: profile is null, accKey=%s, authorized accounts=%d", key, keys.size());
                continue;
            }
            accountProfiles.add(new AccountListAdapterNd.Account(profile, key));
        }
        // setupAccessDeniedLayout assigns the adapter before calling this method, so the list is
        // filled there. Before the adapter exists, the collected list is discarded.
        if (mAccountListAdapter != null) mAccountListAdapter.setItems(accountProfiles);
    }

    /**
     * Заполняет подзаголовок тулбара.
     * if_notfull: Назначен - актуального ответственного.
     * if_full:    Согласование - актуальный шаг.
     *
     * @param isValid - Если заголовок скрыт, то и подзаголовок нужно скрыть.
     */
    private void updateSubTitle(boolean isValid) {
        if (!isValid) {
            mToolbar.setSubtitle(false);
            return;
        }
        int assigneeId = getTaskCalculator().getAssigneeId(mTaskId);
        boolean hasForm = getTaskCalculator().hasForm(mTaskId);

        // For a form task the subtitle is the current workflow step name. Otherwise it is the
        // assignee's name followed by their status emoji.
        String subTitle = (hasForm) ?
            FormHelper.getStepName(TaskHelper.getWorkflowSteps(getTaskCalculator().getForm(
                mTaskId), cc()), getTaskCalculator().getCurrentAgreementStep(mTaskId)) :
            (Person.getName(assigneeId, getAccountKey(), cc(), DiExtensionsKt.appComponent(this)
                                                                              .ac()) +
             " " + Person.getStatusEmoji(cc().getPerson(assigneeId)));

        Calendar due = getTaskCalculator().getDue(mTaskId);
        int duration = getTaskCalculator().getDuration(mTaskId);
        // The exact due time is preferred. When only a due date exists, it is used instead, with
        // withTime false, so the colour is computed from the date alone.
        boolean withTime = due != null;
        if (due == null) due = getTaskCalculator().getDueDate(mTaskId);

        // A closed task always uses the neutral colour, whatever its due date.
        int subTitleColor = getTaskCalculator().isClosed(mTaskId) ? ResourceUtils.getColor(
            net.pellania.resources.R.color.text_h2) :
            TimeHelper.getDueTextColorByDate(due, withTime, duration);
        mToolbar.setSubtitle(true, subTitle, subTitleColor);
    }

    /**
     * Lifecycle
     */

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With the cache not ready, creation stops here. Presenters, adapters and mTaskCalculator
        // stay null, so any later callback that touches them must tolerate that.
        if (cacheIsNotInitialized()) {
            _L.w("TaskFragmentNd", "CacheController is not initialized, skipping");
            return;
        }

        getParentFragmentManager().setFragmentResultListener("DUE_DATE_TIME_PICKING_FINISHED", this, (requestKey, result) -> {
            // The listener is registered for this key only, so this guard just protects against a
            // mismatched key reaching the same callback.
            if (!requestKey.equals("DUE_DATE_TIME_PICKING_FINISHED")) {
                return;
            }

            if (DueDateModalFragment.isPositiveResult(result)) {
                boolean isTimeSet = DueDateModalFragment.unpackIsTimeSetResult(result);
                Calendar localDueDateToUtcCalendar = TimeHelper.localDueDateToUtcCalendar(
                    DueDateModalFragment.unpackDateTimeResult(result),
                    isTimeSet
                );
                int duration = DueDateModalFragment.unpackDurationResult(result);

                UserComponent taskComponent = DiExtensionsKt.userComponent(this);
                taskComponent.syncInteractor().assignDueDate(
                    getTaskId(),
                    localDueDateToUtcCalendar,
                    isTimeSet,
                    duration,
                    getTaskCalculator()
                );
                // обновить TaskCalculator после обновления задачи
                mTaskCalculator = new TaskCalculator(getAccountKey().getUserId(), cc(), DiExtensionsKt.appComponent(this).ac(), getTaskId());
            } else if (DueDateModalFragment.isDueDateRemoved(result)) {
                // Removal is sent only if the task currently has a due time or a due date. This
                // keeps a no-op clear from issuing a sync request.
                if (getTaskCalculator().getDue(getTaskId()) != null || getTaskCalculator().getDueDate(
                    getTaskId()
                ) != null) {
                    UserComponent taskComponent = DiExtensionsKt.userComponent(this);
                    taskComponent.syncInteractor().assignDueDate(
                        getTaskId(),
                        null,
                        false,
                        0,
                        getTaskCalculator()
                    );
                    // обновить TaskCalculator после обновления задачи
                    mTaskCalculator = new TaskCalculator(getAccountKey().getUserId(), cc(), DiExtensionsKt.appComponent(this).ac(), getTaskId());
                }
            }
        });

        // A missing argument yields task id 0.
        mTaskId = requireArguments().getLong("TAG_KEY",
            0);
        // A locally created task id is swapped for its server id before anything else reads
        // mTaskId. The calculator, adapters and presenters below all capture the resolved id.
        if (SyncHelper.taskIsLocal(mTaskId)) mTaskId = cc().getTaskIdByTempId(mTaskId);
        mTaskCalculator = new TaskCalculator(getAccountKey().getUserId(), cc(), DiExtensionsKt.appComponent(this).ac(), mTaskId);

        if (savedInstanceState != null) {
            // Restores the feed filter across recreation. It falls back to the field's current
            // value, false on a fresh instance, when the key is absent.
            mShowAllChanges = savedInstanceState.getBoolean("SHOW_ALL_CHANGES_IN_FEED_KEY",
                mShowAllChanges);
        }

        mTaskView = new TaskViewImpl();

        // Must run before the presenter is built. The presenter receives mCommentsAdapter and
        // mFormAdapter, which are created inside this call.
        initTaskAdapters(savedInstanceState);
        UserComponent component = DiExtensionsKt.userComponent(
            requireContext(),
            getAccountKey()
        );
        // Created before the presenter, which takes it as its last argument.
        taskDraftInteractor = new TaskDraftInteractor(
            cc(),
            mTaskId
        );
        mPresenter = new TaskViewPresenter(mTaskId,
            this,
            mCommentsAdapter,
            mFormAdapter,
            DiExtensionsKt.appComponent(this).ac(),
            cc(),
            getAccountKey(),
            getArguments(),
            new FollowingContract.Presenter(),
            DiExtensionsKt.appComponent(this).audioPlayer(),
            getUid(),
            component.syncInteractor(),
            component.downloadHelper(),
            component.formEditorFactory(),
            component.imageProvider(),
            DiExtensionsKt.appComponent(this).audioRecordControllerHolder(),
            DiExtensionsKt.userComponent(this).formDataCalculatorFactory(),
            DiExtensionsKt.appComponent(this).broadcaster(),
            taskDraftInteractor
        );

        mMentionPresenter = new ViewModelProvider(this,
            new MentionPresenter.Factory(getAccountKey(), getTaskId(), savedInstanceState, cc(),
                DiExtensionsKt.appComponent(this).ac(), DiExtensionsKt.appComponent(this).cm(), DiExtensionsKt.appComponent(this).broadcaster()
            )).get(MentionPresenter.class);

        _L.d("TaskFragmentNd", "onCreate finished");

        mExternalFilePresenter = new ViewModelProvider(
            this,
            new ExternalFilesPresenterFactory(
                DiExtensionsKt.appComponent(this).contentResolver(),
                DiExtensionsKt.userComponent(this).imageProvider(),
                false,
                DiExtensionsKt.appComponent(this).dirManagerTemp()
            )
        ).get(ExternalFilePresenter.class);
    }

    /**
     * View
     */
    @Override public void setEditableText(Editable editedText) {
        mCommentEt.setText(editedText);
        // The caret is moved to the end only while the field has focus, leaving an unfocused
        // field's selection alone.
        if (mCommentEt.hasFocus()) {
            mCommentEt.setSelection(mCommentEt.length());
        }
    }

    @Override public void showLinkDialog(@Nullable String url) {
        // Null becomes an empty string so the field can be set and compared without null checks.
        // The positive button label says "replace" only for a non-empty url.
        temporaryUrl = url != null ? url : "";
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(),
            net.pellania.resources.R.style.CommonAlertDialog)
            .setView(getLayoutInflater().inflate(R.layout.dialog_add_link_span,
                null,
                false))
            .setPositiveButton(url != null && !url.isEmpty()
                    ? net.pellania.resources.R.string.replace : net.pellania.resources.R.string.add,
                (dialog, which) -> mPresenter.addLink(temporaryUrl))
            .setNegativeButton(net.pellania.resources.R.string.cancel,
                (dialog, which) -> dialog.dismiss());
        // Delete appears only when a link already exists. It calls addLink with null.
        if (!temporaryUrl.isEmpty()) {
            builder.setNeutralButton(net.pellania.resources.R.string.delete,
                (dialog, which) -> mPresenter.addLink(null));
        }
        AlertDialog dialog = builder.create();
        dialog.show();

        // The view is looked up after show(), because the dialog's content is not inflated until
        // then.
        FixedKeyboardEditText editText = dialog.findViewById(R.id.fetAddLink);
        editText.setText(temporaryUrl);
        editText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(
                CharSequence charSequence,
                int start,
                int count,
                int after
            ) {
            }

            @Override public void onTextChanged(
                CharSequence charSequence,
                int start,
                int before,
                int count
            ) {
            }

            @Override public void afterTextChanged(Editable urlEditable) {
                // The positive button reads temporaryUrl, so every edit is copied here. The button
                // does not read the field directly.
                temporaryUrl = urlEditable.toString();
            }
        });
    }

    @Override protected void onImeInsetsChanged(
        int imeHeight,
        boolean isKeyboardShown
    ) {
        // Either field may still be null when insets arrive, for example after onCreate returned
        // early.
        if (mImeTabBehavior != null) {
            mImeTabBehavior.onImeInsertChanged(
                isKeyboardShown,
                imeHeight
            );
        }
        if (mToolbar != null) {
            // The toolbar is hidden only while the keyboard is shown on a phone in landscape. It
            // is visible in every other case.
            mToolbar.setVisibility(!isKeyboardShown || !ResourceUtils.isPhoneInLandscape());
        }
    }

    /**
     * Инициализирует все необходимые адаптеры для отображения таска.
     */
    private void initTaskAdapters(Bundle savedInstance) {
        // 3 - forwarding files, 0 - default state
        currentState = ForwardInfo.containsFileForwardInfo(getArguments()) ?
            3 :
            0;

        Consumer qrCallback = note -> {
            INote inote = (INote) note;
            String noteText = NoteHelper.getRawNoteText(getTaskCalculator(),
                inote);
            boolean isNoteEmpty = TextUtils.isEmpty(noteText);
            IAttachment origin = getTaskCalculator().getOriginalHtml(inote.getTaskId());
            // Picks the note state from two facts: whether the comment is external, and whether
            // its raw text is empty. An external note with no original HTML gives 8. An external
            // note with an original but empty text gives 10. An external note with both gives 9.
            // An internal note gives 6 when empty and 5 otherwise.
            setState(inote.isExternalComment() ?
                (origin == null || isNoteEmpty) ?
                    ((origin == null) ? 8 : 10) : 9 :
                isNoteEmpty ?
                    6 :
                    5);
        };

        FileCardListener filesListener = new FileCardListener() {
            @Override public void onClick(View v) {
                // Card clicks do nothing while a note is being selected.
                if (isSelectingNote()) return;
                final FileCard card = (FileCard) v;

                if (isSelectingFiles()) {
                    //только актуальные файлы можно выбрать
                    if (!card.isActual()) return;
                    mForwardInfo.changeSelectionOfFile(card,
                        cc(),
                        DiExtensionsKt.appComponent(TaskFragmentNd.this).broadcaster());
                } else {
                    final IAttachment att = card.getAttachment();
                    if (att == null) return;

                    mTaskView.onFileCardClick(att,
                        getAccountKey(),
                        cc());
                }
            }

            @Override public boolean onLongClick(View v) {
                final FileCard card = (FileCard) v;
                // Long press starts file selection only from state 0. It marks the card
                // selectable, enters state 1 and toggles this card. In state 3 the user is told to
                // finish forwarding first. Every other state ignores the press, but the event is
                // still consumed.
                switch (currentState) {
                    case 0:
                        card.makeSelectable(true);
                        setState(1);
                        mForwardInfo.changeSelectionOfFile(card,
                            cc(),
                            DiExtensionsKt.appComponent(TaskFragmentNd.this).broadcaster());
                        break;
                    case 3:
                        Toast.makeText(P.getApp(),
                            ResourceUtils.string(net.pellania.resources.R.string.nd_forward_files_pls_finish_forwarding_files_toast),
                            Toast.LENGTH_SHORT).show();
                }
                return true;
            }

            @Override public boolean onTouch(View v, MotionEvent event) {
                _L.d("TaskFragmentNd", "onTouch, %s", event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Finishing the touch that began a long-press selection moves state 1 to
                        // state 2. Returning false lets normal click and long-click handling
                        // continue.
                        if (currentState == 1) {
                            setState(2);
                        }

                        break;
                }

                return false;
            }

            @Override public void accept(Integer rootAttachmentId) {
                // Jumping to the root attachment does nothing while a note is being selected.
                if (isSelectingNote()) return;

                // jump to the root attachment
                int pos = mCommentsAdapter.getPosition(rootAttachmentId);
                // getPosition returns -1 when the attachment is not in the comments list, and then
                // no scroll happens.
                if (pos != -1) mTaskView.scrollToPositionWithAnimation(pos,
                    true,
                    true);
            }
        };

        // Selection state for forwarding survives recreation through the saved bundle. A fresh
        // open starts from this task's own info.
        mForwardInfo = savedInstance == null ?
            ForwardInfo.fromInternalTask(mTaskId) :
            ForwardInfo.restoreFromBundle(savedInstance);

        // One calculator instance is shared by the comments, form and participants adapters. Later
        // reassignments of mTaskCalculator do not reach these adapters.
        TaskCalculator ic = getTaskCalculator();
        mCommentsAdapter = new TaskAdapterNd(getAccountKey(), cc(), DiExtensionsKt.appComponent(this).ac(),
            DiExtensionsKt.userComponent(this).imageProvider(), mTaskView,
            mForwardInfo, ic, filesListener,
            this, qrCallback,
            DiExtensionsKt.userComponent(this).avatarLoader(),
            DiExtensionsKt.userComponent(this).formDataCalculatorFactory(),
            DiExtensionsKt.appComponent(this).broadcaster(),
            DiExtensionsKt.userComponent(this).downloadHelper());
        // Stable ids require the adapter to return a consistent getItemId per item.
        mCommentsAdapter.setHasStableIds(true);

        mFormAdapter = new FormTaskAdapter(getAccountKey(), cc(),
            filesListener, mForwardInfo, this, mTaskView,
            ic, DiExtensionsKt.appComponent(this).ac(), mTaskId, DiExtensionsKt.appComponent(this).systemInfo(),
            DiExtensionsKt.userComponent(this).imageProvider(),
            DiExtensionsKt.userComponent(this).avatarLoader(),
            DiExtensionsKt.userComponent(this).workflowCalculator(),
            DiExtensionsKt.userComponent(this).formDataCalculatorFactory(),
            DiExtensionsKt.appComponent(this).broadcaster(),
            DiExtensionsKt.userComponent(this).downloadHelper());

        mParticipantsAdapter = new ParticipantsTaskAdapter(getAccountKey(), cc(), DiExtensionsKt.appComponent(this).ac(),
            DiExtensionsKt.userComponent(this).imageProvider(),
            DiExtensionsKt.userComponent(this).avatarLoader(), mTaskView,
            ic, DiExtensionsKt.userComponent(this).formDataCalculatorFactory(),
            DiExtensionsKt.appComponent(this).broadcaster(),
            DiExtensionsKt.userComponent(this).downloadHelper());

        _L.d("TaskFragmentNd",
            "task opened: \nHasForm: %s, \nFormFields.size - %s",
            ic.hasForm(getTaskId()),
            mFormAdapter.getItemCount());

        mAssociatedTasksAdapter = new AssociatedTasksAdapter(
            getAccountKey().getUserId(),
            cc(),
            DiExtensionsKt.userComponent(this).avatarLoader()
        );
    }
}
