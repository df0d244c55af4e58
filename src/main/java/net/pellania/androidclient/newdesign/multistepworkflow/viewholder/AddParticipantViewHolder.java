/*
 * View holder for the add-participant row. It binds nothing itself and relies on the base click
 * handling to report the row's step.
 */
package net.pellania.androidclient.newdesign.multistepworkflow.viewholder;

import android.view.View;

import net.pellania.androidclient.newdesign.multistepworkflow.model.AddParticipantData;

public class AddParticipantViewHolder extends MultiStepWorkflowViewHolder<AddParticipantData> {

    public AddParticipantViewHolder(View itemView) {
        super(itemView);
    }
}
