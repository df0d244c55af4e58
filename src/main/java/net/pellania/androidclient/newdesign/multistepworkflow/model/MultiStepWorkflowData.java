package net.pellania.androidclient.newdesign.multistepworkflow.model;

import android.os.Parcelable;

/**
 * One row of the multi-step workflow list, parcelled so the list survives state saving.
 */
public interface MultiStepWorkflowData extends Parcelable {

    int getItemViewType();

    boolean isClickable();

    boolean isReorderable();

    /**
     * Null means the entry belongs to no step.
     */
    Integer getStep();

    void setStep(int step);

    // true if both entries represent the same list item
    boolean same(MultiStepWorkflowData entry);
}
