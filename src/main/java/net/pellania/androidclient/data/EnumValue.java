/*
 * Represents a named integer option with a removed flag, which converts to and from a JSON object
 * with Name, Value and IsRemoved, and to and from an Android Parcel. As a ListSearcher.Sortable it
 * exposes value as its id and keeps a mutable sort score. Equality and hashing use value, name and
 * isRemoved only.
 */
package net.pellania.androidclient.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.Objects;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.helpers.ListSearcher;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class EnumValue  extends BaseData implements android.os.Parcelable, ListSearcher.Sortable {
    protected static final String TAG = "EnumValue";

    /**
     * Defaults to the empty string rather than null, so a default instance prints and compares
     * with "".
     */
    public String name = "";
    public int value = 0;
    public boolean isRemoved = false;

    /**
     * Excluded from equals, hashCode, JSON and Parcel. Changing it while sorting does not move an
     * instance within a hash set.
     */
    private int __sortScore = 0;

    public EnumValue() {
    }

    /**
     * Reads in the same order that writeToParcel writes: name, value, then isRemoved as an int
     * where 1 means true.
     */
    public EnumValue(Parcel parcel) {
        this.name = parcel.readString();
        this.value = parcel.readInt();
        this.isRemoved = parcel.readInt() == 1;
    }

    /**
     * isRemoved keeps its default of false.
     */
    public EnumValue(int id, String string) {
        this.value = id;
        this.name = string;
    }

    @Override
    public void writeJson(JsonGenerator jg, CacheController cacheController) throws IOException {
        jg.writeStartObject();

        jg.writeStringField("Name", name);

        jg.writeNumberField("Value", value);

        jg.writeBooleanField("IsRemoved", isRemoved);

        jg.writeEndObject();

    }

    @Override
    public void readJson(JsonParser jp, AccountKey accountKey, CacheController cacheController) throws IOException {
        // Unlike the other fields, unknown names below are handled by JsonHelper.getAndSkip rather
        // than skip.
        if (jp.getCurrentToken() != JsonToken.START_OBJECT) return;

        while (jp.nextToken() != JsonToken.END_OBJECT)
        {
            String curName = jp.getCurrentName();

            jp.nextToken();

            if ("Name".equals(curName))
            {
                name = jp.getText();
            }
            else if ("Value".equals(curName))
            {
                value = jp.getIntValue();
            }
            else if ("IsRemoved".equals(curName))
            {
                isRemoved = jp.getBooleanValue();
            }
            else
            {
                JsonHelper.getAndSkip(jp);
            }
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.value);
        dest.writeInt(isRemoved ? 1 : 0);
    }

    /**
     * Android finds the Parcelable factory through this field, which must be named CREATOR.
     */
    public static Parcelable.Creator<EnumValue> CREATOR = new Parcelable.Creator<EnumValue>() {
        @Override
        public EnumValue createFromParcel(Parcel source) {
            return new EnumValue(source);
        }

        @Override
        public EnumValue[] newArray(int size) {
            return new EnumValue[size];
        }
    };

    @Override
    public boolean equals(Object o){
        if (this == o) return true;
        if (!(o instanceof EnumValue)) {
            return false;
        }
        // The cast is safe once o is known to be an EnumValue. hashCode below uses the same
        // fields, so equal objects hash alike in hash-based collections.
        EnumValue ev = (EnumValue) o;
        return (value == ev.value &&
                Objects.equals(name, ev.name) &&
                isRemoved == ev.isRemoved);
    }

    @Override
    public int hashCode() {
        return Objects.hash(value, name, isRemoved);
    }

    /**
     * The Sortable id is the enum value itself, so two entries with the same value share an id
     * even if their names differ.
     */
    @Override
    public int getId() {
        return value;
    }

    @Override
    public int getSortScore() {
        return __sortScore;
    }

    @Override
    public void setSortScore(int sortScore) {
        __sortScore = sortScore;
    }

    @Override
    public String toString() {
        // For example, value 3, name "Open" and not removed gives "id: 3 Open isRemoved:false".
        return "id: "+value +" "+ name + " isRemoved:" + isRemoved;
    }
}
