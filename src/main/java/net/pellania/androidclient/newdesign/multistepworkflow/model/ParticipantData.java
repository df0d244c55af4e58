/*
 * A participant row in a multi-step workflow list, wrapping a task participant and an optional
 * step. A participant with a step shows a drag handle. It matches another row only when the step,
 * view type and participant id are all the same. One without a step is not reorderable and matches
 * only other stepless rows of its type with the same id.
 */
package net.pellania.androidclient.newdesign.multistepworkflow.model;

import android.os.Parcel;

import net.pellania.androidclient.newdesign.multistepworkflow.MultiStepWorkflowAdapter;
import net.pellania.androidclient.ui.fragment.TaskParticipantsController;

public class ParticipantData extends MultiStepWorkflowDataBase {

    private final TaskParticipantsController.TaskParticipant mTaskParticipant;

    public ParticipantData(TaskParticipantsController.TaskParticipant taskParticipant) {
        this(null/*No step*/, taskParticipant);
    }

    public ParticipantData(Integer step, TaskParticipantsController.TaskParticipant taskParticipant) {
        super(step);
        mTaskParticipant = taskParticipant;
    }

    public TaskParticipantsController.TaskParticipant getParticipant() {
        return mTaskParticipant;
    }

    /**
     * Delegates to the wrapped participant, so that participant must not be null here.
     */
    public int getId() {
        return mTaskParticipant.getId();
    }

    @Override
    public int getItemViewType() {
        return MultiStepWorkflowAdapter.VIEWTYPE_PARTICIPANT;
    }

    @Override
    public boolean isReorderable() {
        return getStep() != null; // Hide handle for participant without step
    }

    @Override
    public boolean same(MultiStepWorkflowData entry) {
        // Example: two participant rows with step 1 but ids 5 and 8 differ even though the base
        // check passes. The instanceof check also guards the cast.
        return super.same(entry) && entry instanceof ParticipantData
            && getId() == ((ParticipantData)entry).getId();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(mTaskParticipant, flags);
    }

    /**
     * Reads in the order writeToParcel wrote: the step through the base constructor, then the
     * participant.
     */
    protected ParticipantData(Parcel in) {
        super(in);
        mTaskParticipant = in.readParcelable(TaskParticipantsController.TaskParticipant.class.getClassLoader());
    }

    public static final Creator<ParticipantData> CREATOR = new Creator<ParticipantData>() {
        @Override
        public ParticipantData createFromParcel(Parcel source) {
            return new ParticipantData(source);
        }

        @Override
        public ParticipantData[] newArray(int size) {
            return new ParticipantData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
