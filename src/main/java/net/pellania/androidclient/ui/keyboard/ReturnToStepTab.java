/*
 * Lists a task's workflow steps that already carry at least one approval and lets the user mark
 * one as the step to return to. The host calls init first to create the adapter and set the
 * listener, then updateView whenever the task's calculator changes; the list is rebuilt and any
 * previously marked step is marked again by step number. Tapping a row marks it, clears the
 * earlier mark and reports the step number to the listener; clearStepToReturnTo drops the mark and
 * reports null.
 */
package net.pellania.androidclient.ui.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.pellania.androidclient.P;
import net.pellania.androidclient.R;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.PersonAgreement;
import net.pellania.androidclient.data.WorkflowStep;
import net.pellania.androidclient.helpers.FormHelper;
import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.androidclient.helpers.TaskHelper;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.adapters.AdapterWithCacheNd;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.ui.view.BaseViewHolder;
import net.pellania.common.core.account.AccountKey;

public class ReturnToStepTab extends FrameLayout {

    private int mTaskId;
    private OnStepToReturnToSelectedListener mListener;

    private RecyclerView mStepsRv;
    private TaskCalculator mTaskCalculator;
    private AgreementStepsAdapter mStepsAdapter;



    public ReturnToStepTab(@NonNull Context context) {
        super(context);
        inflate(context);
    }

    public ReturnToStepTab(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context);
    }

    public ReturnToStepTab(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context);
    }

    public ReturnToStepTab(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(context);
    }

    /**
     * The only child is built in code: a vertical RecyclerView with no item animator, so mark
     * changes redraw without animation.
     */
    private void inflate(Context context){
        mStepsRv = new RecyclerView(context);
        mStepsRv.setHasFixedSize(true);
        mStepsRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mStepsRv.setItemAnimator(null);
        addView(mStepsRv);
    }

    public interface OnStepToReturnToSelectedListener{
        void onStepToReturnToSelected(@Nullable Integer stepNumber);
    }

    /**
     * Must run before updateView or any getter, since they all use the adapter created here.
     */
    public void init(AccountKey accountKey, int taskId, OnStepToReturnToSelectedListener listener, CacheController cc){
        mListener = listener;
        mTaskId = taskId;
        mStepsAdapter = new AgreementStepsAdapter(accountKey, cc);
        mStepsRv.setAdapter(mStepsAdapter);
    }

    public void updateView(TaskCalculator taskCalculator){
        mTaskCalculator = taskCalculator;
        // Read before update, because update clears the rows and resets the marked position; this
        // saved step number carries the mark across the rebuild.
        Integer stepToReturnTo = getStepToReturnTo();
        mStepsAdapter.update(mTaskId, mTaskCalculator);
        if (stepToReturnTo == null) return;
        Integer positionToMark = null;
        // Finds the row holding the saved step number; if that step is no longer listed,
        // positionToMark stays null and nothing is marked. For example, saved step 2 with rows for
        // steps [3, 2, 0] gives position 1.
        for (int i = 0; i < mStepsAdapter.mSteps.size(); i++) {
            if (mStepsAdapter.mSteps.get(i).stepNumber == stepToReturnTo) positionToMark = i;
        }
        // Marking again also calls the listener again with the same step number.
        setStepToReturnTo(positionToMark);
    }

    @Nullable
    public Integer getStepToReturnTo(){
        return mStepsAdapter.getMarkedStep();
    }

    /**
     * Takes a row position, not a step number; null is ignored.
     */
    public void setStepToReturnTo(Integer positionToReturnTo){
        if (positionToReturnTo == null) return;
        mStepsAdapter.markStep(positionToReturnTo);
    }

    public void clearStepToReturnTo(){
        mStepsAdapter.dropMark();
        // The listener is told null even when no row was marked.
        mListener.onStepToReturnToSelected(null);
    }

    /**
     * One list row: the step's display name, a participant summary, its step index and whether it
     * is the marked row.
     */
    private static class WorkflowStepEntry{
        private static final String TAG = "WorkflowStepEntry";

        String stepName;
        public String participants;
        int stepNumber;
        boolean isMarked;

        static WorkflowStepEntry fromWorkflowStep(int stepNumber, List<PersonAgreement> agreements, List<WorkflowStep> workflowSteps, CacheController cc, AccountKey accountKey, AccountController ac){
            WorkflowStepEntry instance = new WorkflowStepEntry();


            instance.stepNumber = stepNumber;
            instance.stepName = FormHelper.getStepName(workflowSteps, stepNumber);

            String participants;
            // Several approvers show the first name plus a count of the rest, so three agreements
            // give the first name followed by " +2"; one gives just the name; none gives an empty
            // string.
            if (agreements.size() > 1) {
                participants = Person.getName(agreements.get(0).personId, accountKey, cc, ac)
                        + " +" + (agreements.size() - 1);
            } else if (agreements.size() > 0){
                participants = Person.getName(agreements.get(0).personId, accountKey, cc, ac);
            } else {
                participants = "";
            }
            instance.participants = participants;
            instance.isMarked = false;
            return instance;
        }
    }

    /**
     * Row order and markedItemPosition together define the mark; each entry's isMarked mirrors it
     * so rows can be drawn.
     */
    private class AgreementStepsAdapter extends AdapterWithCacheNd<AgreementStepsAdapter.ViewHolderAgreementStep> {

        private List<WorkflowStepEntry> mSteps = new ArrayList<>();

        AgreementStepsAdapter(final AccountKey accountKey, final CacheController cc) {
            super(accountKey, cc, P.getAppComponentStatic().ac(), P.getUserComponentStatic(accountKey).imageProvider(),
                    P.getUserComponentStatic(accountKey).avatarLoader(), P.getUserComponentStatic(accountKey).formDataCalculatorFactory(),
                    P.getAppComponentStatic().broadcaster(), P.getUserComponentStatic(accountKey).downloadHelper());
        }

        public void update(int taskId, TaskCalculator taskCalculator){
            mSteps.clear();
            // Old positions mean nothing once the rows are rebuilt, so the mark is reset before
            // refilling.
            markedItemPosition = -1;
            ArrayList<ArrayList<PersonAgreement>> agreements =
                    taskCalculator.getApprovalsListBySteps(taskId);

            List<WorkflowStep> workflowSteps =
                    TaskHelper.getWorkflowSteps(taskCalculator.getForm(taskId), cc());

            // Walks step indices from last to first, so rows run latest step first, keeping only
            // steps with at least one approval; the index i becomes the step number. With four
            // steps where 0 and 2 have approvals, the rows are steps 2 then 0.
            for (int i = agreements.size() - 1; i >= 0; i--) {
                if (TaskHelper.hasAtLeastOneApproveOnStep(agreements, i)){
                    WorkflowStepEntry workflowStep = WorkflowStepEntry.fromWorkflowStep(
                            i, agreements.get(i), workflowSteps, cc(), getAccountKey(), ac());
                    mSteps.add(workflowStep);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public ViewHolderAgreementStep onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_nd_form_agreement_step, parent, false);
            return new ViewHolderAgreementStep(item);
        }

        @Override
        public void onBindViewHolder(ViewHolderAgreementStep holder, int position) {
            WorkflowStepEntry workflowStep = mSteps.get(position);
            holder.titleTv.setText(workflowStep.stepName);
            holder.participantsTv.setText(workflowStep.participants);
            // GONE rather than INVISIBLE, so unmarked rows reserve no space for the icon.
            holder.markIv.setVisibility(workflowStep.isMarked ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            return mSteps.size();
        }

        /**
         * -1 means no row is marked; it is reset when the list is rebuilt.
         */
        private int markedItemPosition = -1;

        private Integer getMarkedStep(){
            // Any out-of-range position, including -1, means no mark and gives null.
            if (markedItemPosition < 0 || markedItemPosition > mSteps.size() - 1) return null;
            return mSteps.get(markedItemPosition).stepNumber;
        }

        void markStep(int position){
            // position must be a valid row index; with no rows the call does nothing and the
            // listener is not called.
            if (mSteps.isEmpty()) return;
            // The previous row is unmarked and redrawn first, so at most one row shows the mark.
            if (markedItemPosition >= 0 && markedItemPosition <= mSteps.size() - 1){
                mSteps.get(markedItemPosition).isMarked = false;
                notifyItemChanged(markedItemPosition);
            }
            mSteps.get(position).isMarked = true;
            notifyItemChanged(position);
            markedItemPosition = position;
            // The listener receives the step number, as getStepToReturnTo returns.
            mListener.onStepToReturnToSelected(mSteps.get(position).stepNumber);
        }

        void dropMark(){
            // Only a valid current mark is cleared; with no mark the call does nothing.
            if (markedItemPosition >= 0 && markedItemPosition <= mSteps.size() - 1) {
                mSteps.get(markedItemPosition).isMarked = false;
                notifyItemChanged(markedItemPosition);
                markedItemPosition = -1;
            }
        }

        public class ViewHolderAgreementStep extends BaseViewHolder
        {
            TextView titleTv;
            TextView participantsTv;
            ImageView markIv;

            ViewHolderAgreementStep(View itemView)
            {
                super(itemView);
                titleTv = itemView.findViewById(R.id.nd_agreement_step_title_tv);
                participantsTv = itemView.findViewById(R.id.nd_agreement_step_participants_tv);
                markIv = itemView.findViewById(R.id.nd_agreement_step_mark_iv);
                // The holder is its own click listener, handled in onClick below.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int position = this.getAdapterPosition();
                // A row being removed or awaiting layout has no adapter position, so such a tap is
                // ignored.
                if (position == RecyclerView.NO_POSITION) return;
                markStep(position);
            }

        }

    }
}
