/*
 * Request parcel sent to the script execution service, adding the script text to the inherited
 * script info and receiver uid. The service uses readyMadeScript to build its processor and
 * scriptInfo to prepare the task.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Container for resources, transferred to script execution service
 */
public class ScriptExecutionRequest extends ScriptExecutionEntity implements Parcelable {

    /**
     * Ready made script to be executed by the service
     */
    final String readyMadeScript;

    public ScriptExecutionRequest(ScriptInfo scriptInfo, String readyMadeScript, String receiverUid) {
        super(scriptInfo, receiverUid);

        this.readyMadeScript = readyMadeScript;
    }

    protected ScriptExecutionRequest(Parcel in) {
        super(in);

        // Read after super(in) so the order matches writeToParcel, where the script string follows
        // the inherited fields; swapping either side would misread every field.
        this.readyMadeScript = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        super.writeToParcel(dest, flags);

        dest.writeString(readyMadeScript);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScriptExecutionRequest> CREATOR = new Creator<ScriptExecutionRequest>() {
        @Override
        public ScriptExecutionRequest createFromParcel(Parcel in) {
            return new ScriptExecutionRequest(in);
        }

        @Override
        public ScriptExecutionRequest[] newArray(int size) {
            return new ScriptExecutionRequest[size];
        }
    };
}
