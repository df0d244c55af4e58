/*
 * Holds a list of per-column settings and converts it to and from a JSON object whose only key is
 * "Settings", using Jackson streaming calls. Reading starts with the parser on the object's
 * opening brace and walks field names up to the matching end. The array goes to JsonHelper with
 * the Settings class, and all other keys are skipped. Settings repeats this pattern for its four
 * scalar values, and its SerializedName annotations carry the same key names.
 */
package net.pellania.androidclient.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.util.ArrayList;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class AdditionalCatalogData extends BaseData {

    @SerializedName("Settings")
    public ArrayList<Settings> settings;

    @Override
    public void writeJson(JsonGenerator g, CacheController cc) throws IOException {
        g.writeStartObject();

        // settings stays null unless readJson or a caller has set it, and JsonHelper decides how a
        // null list is written.
        JsonHelper.writeArray("Settings", settings, g, cc);

        g.writeEndObject();
    }

    @Override
    public void readJson(JsonParser jp, AccountKey accountKey, CacheController cc) throws IOException {
        // Anything other than an opening brace leaves settings untouched and the parser where it
        // was.
        if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
            return;
        }

        for (; jp.nextToken() != JsonToken.END_OBJECT; ) {
            String fieldName = jp.getCurrentName();
            // Steps from the field name to its value, so both readArray and skip begin on the
            // value token.
            jp.nextToken();

            if ("Settings".equals(fieldName)) {
                // A repeated "Settings" key replaces the list that was read before it.
                settings = JsonHelper.readArray(jp, Settings.class, accountKey, cc);
            }
            else {
                JsonHelper.skip(jp);
            }
        }
    }

    public static class Settings extends BaseData {

        @SerializedName("ColumnOriginalPos")
        public int columnOriginalPos;

        @SerializedName("Visible")
        public boolean visible;

        @SerializedName("GroupBy")
        public boolean groupBy;

        @SerializedName("SortOrder")
        public int sortOrder;

        public Settings() {

        }

        /**
         * Arguments come as position, groupBy, sortOrder, visible, which is not the field
         * declaration order, so check call sites when editing.
         */
        public Settings(int columnOriginalPos, boolean groupBy, int sortOrder, boolean visible) {
            this.columnOriginalPos = columnOriginalPos;
            this.groupBy = groupBy;
            this.sortOrder = sortOrder;
            this.visible = visible;
        }

        @Override
        public void writeJson(JsonGenerator g, CacheController cc) throws IOException {
            g.writeStartObject();
            // These keys must equal the ones readJson checks and the SerializedName values, or
            // data written here is skipped on the next read.
            g.writeNumberField("ColumnOriginalPos", columnOriginalPos);
            g.writeBooleanField("GroupBy", groupBy);
            g.writeNumberField("SortOrder", sortOrder);
            g.writeBooleanField("Visible", visible);
            g.writeEndObject();
        }

        @Override
        public void readJson(JsonParser jp, AccountKey accountKey, CacheController cc) throws IOException {

            if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
                return;
            }

            // Keys missing from the input keep their current values, so a new Settings read from
            // {"Visible":true} has position 0, sort order 0 and groupBy false.
            for (; jp.nextToken() != JsonToken.END_OBJECT; ) {
                String fieldName = jp.getCurrentName();
                jp.nextToken();

                if ("ColumnOriginalPos".equals(fieldName)) {
                    columnOriginalPos = jp.getIntValue();
                }
                else if ("GroupBy".equals(fieldName)) {
                    groupBy = jp.getBooleanValue();
                }
                else if ("SortOrder".equals(fieldName)) {
                    sortOrder = jp.getIntValue();
                }
                else if ("Visible".equals(fieldName)) {
                    visible = jp.getBooleanValue();
                }
                else {
                    JsonHelper.skip(jp);
                }
            }
        }
    }
}
