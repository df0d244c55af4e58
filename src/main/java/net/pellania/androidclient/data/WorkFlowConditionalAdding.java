/*
 * Consumes a JSON object by skipping the value of every field and writes an empty object back. No
 * state is kept, so reading followed by writing always gives {}.
 */
package net.pellania.androidclient.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class WorkFlowConditionalAdding extends BaseData {
    @Override
    public void writeJson(JsonGenerator generator, CacheController cc) throws IOException {
        generator.writeStartObject();
        generator.writeEndObject();
    }

    @Override
    public void readJson(JsonParser jParser, AccountKey ak, CacheController cc) throws IOException {
        if (jParser.getCurrentToken() != JsonToken.START_OBJECT)
            return;

        // No fields are kept; every value is skipped
        while (jParser.nextToken() != JsonToken.END_OBJECT) {
            // The name is read but discarded; nextToken then moves onto the value so that skip
            // consumes that value, nested content included, and the loop resumes at the next field
            // name.
            jParser.getCurrentName();
            jParser.nextToken();
            JsonHelper.skip(jParser);
        }
    }
}
