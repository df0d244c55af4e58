/*
 * Holds an optional step number for a workflow list row, parcels it, and matches rows by step and
 * view type.
 */
package net.pellania.androidclient.newdesign.multistepworkflow.model;

import android.os.Parcel;

public abstract class MultiStepWorkflowDataBase implements MultiStepWorkflowData {

    private Integer step; // null if no step ( just participant )

    protected MultiStepWorkflowDataBase(Integer step) {
        this.step = step;
    }

    @Override
    public Integer getStep() {
        return step;
    }

    @Override
    public void setStep(int step) {
        this.step = step;
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    @Override
    public boolean isReorderable() {
        return false;
    }

    /**
     * Example: two rows with step 2 and the same view type match. A row with step 2 and a row with
     * no step never match, whatever their types.
     */
    @Override
    public boolean same(MultiStepWorkflowData entry) {
        // same step number, or both without a step
        return (getStep() != null && getStep().equals(entry.getStep())
                || (getStep() == null && entry.getStep() == null))
                && getItemViewType() == entry.getItemViewType(); // same type
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null step as null after unparcelling. Subclass fields follow it in
        // the parcel, so reads must go in the same order.
        dest.writeValue(step);
    }

    protected MultiStepWorkflowDataBase(Parcel in) {
        step = (Integer) in.readValue(Integer.class.getClassLoader());
    }
}
