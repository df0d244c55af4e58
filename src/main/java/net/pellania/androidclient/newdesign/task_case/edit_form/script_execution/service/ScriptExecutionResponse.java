/*
 * Reply parcel that the service sends back to the caller. It carries the script info from the
 * evaluation (null when no result came back), the receiver uid copied from the request, and an
 * error text.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Container for the script execution result, transferred from script execution service back to the receiver
 */
public class ScriptExecutionResponse extends ScriptExecutionEntity implements Parcelable {

    /**
     * Error description, or null if no error occurred
     */
    public final String error;

    //-------------------------------------------------------------------------------------------
    //region :: Constructor
    //-------------------------------------------------------------------------------------------

    ScriptExecutionResponse(ScriptInfo scriptInfo, String error, String receiverUid) {
        // The constructor is package-private, so responses are built only inside this package, as
        // the service does.
        super(scriptInfo, receiverUid);
        this.error = error;
    }

    protected ScriptExecutionResponse(Parcel in) {
        super(in);

        // The error is read last, matching writeToParcel; a null error written with writeString
        // comes back as null.
        error = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        super.writeToParcel(dest, flags);

        dest.writeString(error);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScriptExecutionResponse> CREATOR = new Creator<ScriptExecutionResponse>() {
        @Override
        public ScriptExecutionResponse createFromParcel(Parcel in) {
            return new ScriptExecutionResponse(in);
        }

        @Override
        public ScriptExecutionResponse[] newArray(int size) {
            return new ScriptExecutionResponse[size];
        }
    };

    //endregion
}
