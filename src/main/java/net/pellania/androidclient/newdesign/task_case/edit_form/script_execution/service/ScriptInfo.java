package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.service;

import android.os.Parcel;
import android.os.Parcelable;

import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.FormValue;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.ScriptUser;

/**
 * Contains complete info to evaluate user script: field values and method reference
 */
public class ScriptInfo implements Parcelable {

    public final FormValue[] sourceFieldsState;
    /**
     * Name kept as declared; the Parcel code depends on field order, not on names.
     */
    public final FormValue[] targetFieldsSate;
    public final ScriptUser scriptUser;
    public final int methodPosition;

    public ScriptInfo(FormValue[] sourceFieldsState, FormValue[] targetFieldsSate, ScriptUser scriptUser, int methodPosition) {
        this.sourceFieldsState = sourceFieldsState;
        this.targetFieldsSate = targetFieldsSate;
        this.scriptUser = scriptUser;
        this.methodPosition = methodPosition;
    }

    protected ScriptInfo(Parcel in) {
        // Both arrays are read with FormValue.CREATOR, so they must be written with
        // writeTypedArray in this same order.
        sourceFieldsState = in.createTypedArray(FormValue.CREATOR);
        targetFieldsSate = in.createTypedArray(FormValue.CREATOR);
        scriptUser = in.readParcelable(ScriptUser.class.getClassLoader());
        // Reads must mirror writeToParcel: sourceFieldsState, targetFieldsSate, scriptUser,
        // methodPosition.
        methodPosition = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order breaks any parcel read back by the constructor, including across the
        // service process boundary.
        dest.writeTypedArray(sourceFieldsState, flags);
        dest.writeTypedArray(targetFieldsSate, flags);
        dest.writeParcelable(scriptUser, flags);
        dest.writeInt(methodPosition);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScriptInfo> CREATOR = new Creator<ScriptInfo>() {
        @Override
        public ScriptInfo createFromParcel(Parcel in) {
            return new ScriptInfo(in);
        }

        @Override
        public ScriptInfo[] newArray(int size) {
            return new ScriptInfo[size];
        }
    };
}
