/*
 * Lets the user edit task participants split into ordered steps, plus an optional assignee row,
 * and broadcasts the result. The factory methods build the initial rows with
 * MultiStepWorkflowHelper and store them in the arguments. onCreate gives those rows, or the saved
 * state after recreation, to MultiStepWorkflowAdapter, which owns the list from then on. Tapping a
 * step or the assignee row opens a picker fragment in the same container, and the picker's choice
 * comes back as a broadcast handled in processRawIntent. The done menu item sends the adapter's
 * steps and assignee to the stored recipient uid and closes the screen.
 */
package net.pellania.androidclient.newdesign.multistepworkflow;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.pellania.androidclient.BaseFragmentNd;
import net.pellania.androidclient.DiExtensionsKt;
import net.pellania.androidclient.R;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.PersonAgreement;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.newdesign.multistepworkflow.viewholder.HeaderViewHolder;
import net.pellania.androidclient.ui.fragment.AddParticipantsFragmentNd;
import net.pellania.androidclient.ui.fragment.AssignToFragmentNd;
import net.pellania.androidclient.ui.fragment.TaskParticipantsController;
import net.pellania.androidclient.ui.view.SimpleToolbar;
import net.pellania.androidclient.utils.FragmentUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.ItemClickListener;
import net.pellania.common.core.account.AccountKey;

public class MultiStepWorkflowFragmentNd extends BaseFragmentNd implements
        ItemClickListener<Integer>, Toolbar.OnMenuItemClickListener {

    private final static String TAG = "MultiStepWorkflowFragmentNd";
    /**
     * STEP_KEY and PARTICIPANT_IDS_KEY serve both as argument keys and as extras of the
     * STEP_PARTICIPANTS_PREPARED broadcast. In the arguments PARTICIPANT_IDS_KEY holds rows, but
     * in the broadcast it holds plain person ids.
     */
    private final static String STEP_KEY = "STEP_KEY";
    private final static String TASK_ID_KEY = "TASK_ID_KEY";
    private final static String WATCHERS_ARE_ALLOWED_KEY = "WATCHERS_ARE_ALLOWED_KEY";
    private final static String PARTICIPANT_IDS_KEY = "PARTICIPANT_IDS_KEY";

    /**
     * Holds the whole editable row list. It is built once per instance in onCreate and written out
     * in onSaveInstanceState, so edits survive recreation.
     */
    private MultiStepWorkflowAdapter mAdapter;

    /**
     * Shared base of the public factories. It sets the account and packs the uid that
     * onMenuItemClick later unpacks to address the result broadcast.
     */
    @NonNull
    private static MultiStepWorkflowFragmentNd newInstance(
            AccountKey accountKey, String resultRecipientUid) {
        MultiStepWorkflowFragmentNd fragment = new MultiStepWorkflowFragmentNd();
        fragment.setAccountKey(accountKey);
        Broadcaster.packRecipientUid(fragment.requireArguments(), resultRecipientUid);
        return fragment;
    }

    /**
     * Overload for a new task that keeps watchers off.
     */
    public static MultiStepWorkflowFragmentNd newInstance(
            AccountKey accountKey,
            String resultRecipientUid,
            TaskParticipantsController.TaskParticipant selectedAssignee,
            List<List<TaskParticipantsController.TaskParticipant>> participants) {
        return newInstance(accountKey, resultRecipientUid, selectedAssignee, participants, false);
    }

    /**
     * For a new task, the nested list holds one list of participants per step. The helper turns it
     * into header, participant and add rows, and adds the current user when there is a single
     * empty step. The watchers flag is stored for onCreate. No task id is stored, so
     * onMenuItemClick reads 0 and the result carries no task id.
     */
    public static MultiStepWorkflowFragmentNd newInstance(
            AccountKey accountKey,
            String resultRecipientUid,
            TaskParticipantsController.TaskParticipant selectedAssignee,
            List<List<TaskParticipantsController.TaskParticipant>> participants,
            boolean watchersAreAllowed) {
        MultiStepWorkflowFragmentNd fragment = newInstance(accountKey, resultRecipientUid);
        fragment.requireArguments().putParcelableArrayList(
                PARTICIPANT_IDS_KEY,
                MultiStepWorkflowHelper.getParticipantListForNewTask(
                        selectedAssignee, participants, accountKey.getUserId(), watchersAreAllowed));
        fragment.requireArguments().putBoolean(WATCHERS_ARE_ALLOWED_KEY, watchersAreAllowed);
        return fragment;
    }

    /**
     * For an existing task, each inner list of agreements is one step, and only their person ids
     * are kept. The task id is stored so the result can be matched to this task. The watchers flag
     * is not stored, so onCreate reads false.
     */
    public static MultiStepWorkflowFragmentNd newInstance(
            AccountKey accountKey,
            String resultRecipientUid,
            long taskId,
            int assignedId,
            List<ArrayList<PersonAgreement>> approvalsList) {
        MultiStepWorkflowFragmentNd fragment = newInstance(accountKey, resultRecipientUid);
        fragment.requireArguments().putParcelableArrayList(
                PARTICIPANT_IDS_KEY, MultiStepWorkflowHelper.getParticipantListForTask(assignedId, approvalsList));
        fragment.requireArguments().putLong(TASK_ID_KEY, taskId);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens the assignee picker in the container that holds this fragment's view. It is
        // skipped once state is saved, since a fragment transaction should not be committed after
        // that point.
        View.OnClickListener assignToClickListener = v -> {
            if (isStateSaved()) {
                return;
            }

            BaseFragmentNd newFragment =
                    AssignToFragmentNd.newInstance(getAccountKey());
            ViewGroup parent = (ViewGroup) requireView().getParent();
            FragmentUtils.openFragment(newFragment, parent.getId(), getParentFragmentManager());
        };
        // A fresh instance starts from the rows a factory prepared. After recreation the adapter
        // restores the rows it wrote in onSaveInstanceState, so later edits are not replaced by
        // the initial arguments.
        if (savedInstanceState == null) {
            mAdapter = new MultiStepWorkflowAdapter(
                    requireArguments().getParcelableArrayList(PARTICIPANT_IDS_KEY),
                    this,
                    assignToClickListener,
                    getAccountKey(),
                    cc(),
                    requireArguments().getBoolean(WATCHERS_ARE_ALLOWED_KEY, false),
                    DiExtensionsKt.appComponent(this).ac(),
                    DiExtensionsKt.userComponent(this).imageProvider(),
                    DiExtensionsKt.userComponent(this).avatarLoader(),
                    DiExtensionsKt.userComponent(this).formDataCalculatorFactory(),
                    DiExtensionsKt.appComponent(this).broadcaster(),
                    DiExtensionsKt.userComponent(this).downloadHelper());
        } else {
            mAdapter = new MultiStepWorkflowAdapter(
                    savedInstanceState,
                    this,
                    assignToClickListener,
                    getAccountKey(),
                    cc(),
                    requireArguments().getBoolean(WATCHERS_ARE_ALLOWED_KEY, false),
                    DiExtensionsKt.appComponent(this).ac(),
                    DiExtensionsKt.userComponent(this).imageProvider(),
                    DiExtensionsKt.userComponent(this).avatarLoader(),
                    DiExtensionsKt.userComponent(this).formDataCalculatorFactory(),
                    DiExtensionsKt.appComponent(this).broadcaster(),
                    DiExtensionsKt.userComponent(this).downloadHelper());
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Returning no view means onViewCreated is not called, so the list and toolbar stay unset.
        if (cacheIsNotInitialized()) {
            _L.w(TAG, "CacheController is not initialized, skipping");
            return null;
        }
        return inflater.inflate(R.layout.fragment_nd_multistep_workflow, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = view.findViewById(R.id.nd_multistep_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(mAdapter);
        // The adapter's touch helper must be attached to this recycler for its gestures to reach
        // the rows.
        mAdapter.itemTouchHelper.attachToRecyclerView(recyclerView);
        // Adds top spacing above each step header; see ItemDecoration.
        recyclerView.addItemDecoration(new ItemDecoration());

        Toolbar toolbar = view.findViewById(R.id.nd_multistep_toolbar);
        // The menu holds the done item that onMenuItemClick handles.
        toolbar.inflateMenu(net.pellania.resources.R.menu.nd_split_into_steps);
        toolbar.setOnMenuItemClickListener(this);

        SimpleToolbar.createToolbar(view, R.id.nd_multistep_toolbar)
                .setTitleText(ResourceUtils.string(net.pellania.resources.R.string.nd_multistep_into_steps_title))
                .setMoreVisible(false)
                .setSearchIvVisible(false)
                .setBackClickListener(v -> requireActivity().onBackPressed())
                .setBackButtonIconCross();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the rows into the same bundle that onCreate receives on recreation.
        mAdapter.saveState(outState);
    }

    @Override
    protected void addFilterActions(IntentFilter filter) {
        super.addFilterActions(filter);

        // Without these actions the pickers' result broadcasts would not reach processRawIntent.
        filter.addAction("STEP_PARTICIPANTS_PREPARED");
        filter.addAction("TASK_ASSIGNEE_PREPARED");
    }

    @Override
    protected void processRawIntent(Intent intent) {
        super.processRawIntent(intent);
        // Intents without an action are dropped, since a switch on a null string would throw.
        if (intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case "TASK_ASSIGNEE_PREPARED":
                updateAssignee(intent);
                break;

            case "STEP_PARTICIPANTS_PREPARED":
                addStepParticipants(intent);
                break;
        }
    }

    /**
     * An id of 0 means no assignee was picked, so the current assignee stays.
     */
    private void updateAssignee(Intent intent) {
        int assignedId = AssignToFragmentNd.getAssigneeId(intent);
        if (assignedId == 0) {
            return;
        }
        mAdapter.updateAssignee(assignedId);
    }

    /**
     * The clicked item is a step index. The picker starts with that step's current participants
     * and returns its choice through the broadcast built by sendTaskParticipantsForStep.
     */
    @Override
    public void onItemClicked(Integer item) {
        if (isStateSaved()) {
            return;
        }

        BaseFragmentNd fragment = AddParticipantsFragmentNd.newStepInstance(
                getAccountKey(),
                item,
                mAdapter.getStepParticipants(item));
        ViewGroup parent = (ViewGroup) requireView().getParent();
        FragmentUtils.openFragment(fragment, parent.getId(), getParentFragmentManager());
    }

    /**
     * The picked ids are added to the given step only when both extras are present. Because of
     * this check, the default step 0 is never used for a missing extra.
     */
    private void addStepParticipants(Intent intent) {
        if (intent == null) {
            return;
        }
        if (!"STEP_PARTICIPANTS_PREPARED".equals(intent.getAction())) {
            return;
        }

        if (intent.hasExtra(PARTICIPANT_IDS_KEY) && intent.hasExtra(STEP_KEY)) {
            int step = intent.getIntExtra(STEP_KEY, 0);
            ArrayList<Integer> participants = intent.getIntegerArrayListExtra(PARTICIPANT_IDS_KEY);
            mAdapter.addParticipants(step, participants);
        }
    }

    /**
     * Builds the STEP_PARTICIPANTS_PREPARED broadcast that addStepParticipants reads. The
     * collection is copied into an ArrayList because the extra accepts only that type. Unlike the
     * final result, it is sent without a recipient uid.
     */
    public static void sendTaskParticipantsForStep(
            int step,
            Collection<Integer> selectedPeople,
            Broadcaster broadcaster) {
        Intent intent = new Intent("STEP_PARTICIPANTS_PREPARED");
        intent.putExtra(STEP_KEY, step);
        intent.putIntegerArrayListExtra(PARTICIPANT_IDS_KEY, new ArrayList<>(selectedPeople));
        broadcaster.send(intent);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // On done, the assignee and step lists go to the recipient uid from the arguments, and
        // then the screen is closed. For a new task getLong yields 0, and the helper then leaves
        // the task id out.
        if (item.getItemId() == net.pellania.resources.R.id.nd_split_into_steps_done) {
            MultiStepWorkflowHelper.sendParticipants(
                    mAdapter.getParticipants(),
                    mAdapter.getAssigneeId(),
                    requireArguments().getLong(TASK_ID_KEY),
                    Broadcaster.unpackRecipientUid(getArguments()),
                    DiExtensionsKt.appComponent(this).broadcaster());
            requireActivity().onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * Gives each step header a top offset of the dp_16 dimension; other rows get no offset. OFFSET
     * is resolved once, when the class loads.
     */
    private static class ItemDecoration extends RecyclerView.ItemDecoration {

        private final static int OFFSET = ResourceUtils.dimension(net.pellania.resources.R.dimen.dp_16);

        @Override
        public void getItemOffsets(
                @NonNull Rect outRect,
                @NonNull View view,
                @NonNull RecyclerView parent,
                @NonNull RecyclerView.State state) {

            RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
            if (holder instanceof HeaderViewHolder) {
                outRect.top = OFFSET;
            }
        }
    }
}
