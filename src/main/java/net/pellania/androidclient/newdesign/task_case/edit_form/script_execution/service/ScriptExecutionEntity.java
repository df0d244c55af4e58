/*
 * Base for the service's request and response parcels. It holds the script info and the receiver
 * uid and writes them first, so each subclass appends its own fields after these two.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Container for resources, transferred from service and back
 */
public abstract class ScriptExecutionEntity implements Parcelable {

    public final ScriptInfo scriptInfo;
    /**
     * Uid of the receiver of the service reply
     */
    public final String receiverUid;

    ScriptExecutionEntity(ScriptInfo scriptInfo, String receiverUid) {
        this.scriptInfo = scriptInfo;
        this.receiverUid = receiverUid;
    }

    /**
     * Reads in the same order that writeToParcel writes; subclasses call this before reading their
     * own fields.
     */
    protected ScriptExecutionEntity(Parcel in) {
        scriptInfo = in.readParcelable(ScriptInfo.class.getClassLoader());
        receiverUid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(scriptInfo, flags);
        dest.writeString(receiverUid);
    }
}
