/*
 * A list row model for the entry that adds a participant in a multi-step workflow list. It reports
 * the add-participant view type, is clickable, and carries only the step number that the base
 * class keeps and parcels.
 */
package net.pellania.androidclient.newdesign.multistepworkflow.model;

import android.os.Parcel;

import net.pellania.androidclient.newdesign.multistepworkflow.MultiStepWorkflowAdapter;

public class AddParticipantData extends MultiStepWorkflowDataBase {

    /**
     * Restores the step from a parcel written by writeToParcel. CREATOR calls it.
     */
    protected AddParticipantData(Parcel in) {
        super(in);
    }

    public AddParticipantData(int step) {
        super(step);
    }

    @Override
    public int getItemViewType() {
        return MultiStepWorkflowAdapter.VIEWTYPE_ADD_PARTICIPANT;
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Unparcelling goes through the parcel constructor, so it reads back only the step.
     */
    public static final Creator<AddParticipantData> CREATOR = new Creator<AddParticipantData>() {
        @Override
        public AddParticipantData createFromParcel(Parcel source) {
            return new AddParticipantData(source);
        }

        @Override
        public AddParticipantData[] newArray(int size) {
            return new AddParticipantData[size];
        }
    };
}
