/*
 * Holds one form field's value as it passes to and from the user-script bridge. Scalar fields fill
 * the text, number, choice, item, date, time or checked members, while a table fills rows with one
 * nested value per row plus an optional sum. It moves between Android components as a Parcelable.
 * The Parcel-reading constructor and writeToParcel must handle the members in exactly the same
 * order, with each nullable number preceded by a presence byte.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class FormValue implements Parcelable {

    public Double choice_id;

    public String choice_name;

    public String text;

    public Boolean checked;

    public Double value;

    public Integer item_id;

    public String date;

    public String time;

    // for tables; rows[ROW_FIELD_NAME][COLUMN_FIELD_NAME]
    public HashMap<String, String> columns;

    // for tables
    public FormValue[] rows;

    // for total row (sum of values of all rows)
    public Double sum;

    public FormValue() {
    }

    /**
     * Reads in the fixed order rows, sum, text, value, choice_id, choice_name, item_id, date,
     * checked, time, columns; a new member must be inserted at the same spot here and in
     * writeToParcel.
     */
    protected FormValue(Parcel in) {
        rows = in.createTypedArray(CREATOR);
        if (in.readByte() == 0) {
            sum = null;
        } else {
            sum = in.readDouble();
        }
        text = in.readString();
        if (in.readByte() == 0) {
            value = null;
        } else {
            value = in.readDouble();
        }
        if (in.readByte() == 0) {
            choice_id = null;
        } else {
            choice_id = in.readDouble();
        }
        choice_name = in.readString();
        if (in.readByte() == 0) {
            item_id = null;
        } else {
            item_id = in.readInt();
        }
        date = in.readString();
        byte tmpChecked = in.readByte();
        // Byte 0 restores null, 1 restores true, and any other byte (writeToParcel writes 2)
        // restores false.
        checked = tmpChecked == 0 ? null : tmpChecked == 1;
        time = in.readString();
        columns = (HashMap<String, String>) in.readSerializable();
    }

    public static final Creator<FormValue> CREATOR = new Creator<FormValue>() {
        @Override
        public FormValue createFromParcel(Parcel in) {
            return new FormValue(in);
        }

        @Override
        public FormValue[] newArray(int size) {
            return new FormValue[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Rows are nested FormValues written in this same class's format, so a table whose rows
        // hold rows round-trips recursively; a null array is written and read back as null.
        dest.writeTypedArray(rows, flags);
        if (sum == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(sum);
        }
        dest.writeString(text);
        if (value == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(value);
        }
        if (choice_id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(choice_id);
        }
        dest.writeString(choice_name);
        if (item_id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(item_id);
        }
        dest.writeString(date);
        dest.writeByte((byte) (checked == null ? 0 : checked ? 1 : 2));
        dest.writeString(time);
        dest.writeSerializable(columns);
    }
}
