/*
 * Holds an author id and a list of role ids, and converts them to and from a JSON object with the
 * fields AuthorId and RolesId.
 */
package net.pellania.androidclient.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class RealAction extends BaseData {
    public int authorId = 0;
    public ArrayList<Integer> rolesId = new ArrayList<Integer>();

    @Override
    public void writeJson(JsonGenerator jg, CacheController cc) throws IOException {
        jg.writeStartObject();
        jg.writeNumberField("AuthorId", authorId);
        JsonHelper.writeIntArray("RolesId", rolesId, jg);
        jg.writeEndObject();
    }

    @Override
    public void readJson(JsonParser jp, AccountKey activeKey, CacheController cacheController)
            throws IOException {
        // Leaves the fields unchanged unless the parser already sits on the start of an object, so
        // the caller must advance to that token first.
        if (jp.getCurrentToken() != JsonToken.START_OBJECT)
            return;
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String f = jp.getCurrentName();
            // Steps from the field name onto its value before reading it. Fields other than the
            // two known ones are skipped, so extra input is tolerated.
            jp.nextToken();
            if ("AuthorId".equals(f)) {
                authorId = jp.getIntValue();
            } else if ("RolesId".equals(f)) {
                rolesId = JsonHelper.readIntArrayList(jp);
            } else {
                JsonHelper.skip(jp);
            }
        }
    }
}
