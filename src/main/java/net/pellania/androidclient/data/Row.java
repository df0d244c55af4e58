/*
 * Identifies a row by its integer id, read from and written to a JSON object with an Id field.
 * Equality and hashing use only id, so rows with the same id count as equal in sets and as map
 * keys whatever their other fields.
 */
package net.pellania.androidclient.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.Objects;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class Row extends BaseData {
    /**
     * Null until it is set by the int constructor or by an Id field in readJson.
     */
    public Integer id;
    public Integer _dependencyParentRowId = null;

    public Row() {
    }

    public Row(int rowId) {
        id = rowId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Row row = (Row) o;
        // A null id equals only another null id, as after the no-arg constructor with no Id
        // field read.
        return Objects.equals(id, row.id);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, keeping the two consistent.
        return Objects.hash(id);
    }

    @Override
    public void writeJson(JsonGenerator jg, CacheController cc) throws IOException {
        jg.writeStartObject();
        jg.writeNumberField("Id", id);
        jg.writeEndObject();
    }

    @Override
    public void readJson(JsonParser jp, AccountKey activeKey, CacheController cacheController)
            throws IOException {
        // Nothing is read unless the parser is on the start of an object.
        if (jp.getCurrentToken() != JsonToken.START_OBJECT)
            return;
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String f = jp.getCurrentName();
            jp.nextToken();
            if ("Id".equals(f)) {
                id = jp.getIntValue();
            } else {
                JsonHelper.skip(jp);
            }
        }
    }
}
