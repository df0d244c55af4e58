/*
 * Carries a single index value, serialized as a JSON object with an Index field.
 */
package net.pellania.androidclient.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class SLAPolicy extends BaseData {
    /**
     * -1 stays as the value when the JSON holds no Index field or is not an object.
     */
    public int index = -1;

    @Override
    public void writeJson(JsonGenerator jg, CacheController cacheController) throws IOException {
        jg.writeStartObject();
        jg.writeNumberField("Index", index);
        jg.writeEndObject();
    }

    @Override
    public void readJson(JsonParser jp, AccountKey activeKey, CacheController cacheController)
            throws IOException {
        if (jp.getCurrentToken() != JsonToken.START_OBJECT)
            return;
        // Each pass reads a field name and advances to its value. It takes the value as the index
        // or skips it, until the closing brace.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String f = jp.getCurrentName();
            jp.nextToken();
            if ("Index".equals(f)) {
                index = jp.getIntValue();
            } else {
                JsonHelper.skip(jp);
            }
        }
    }
}
