/*
 * Describes one print form by its file id and display name, written and read as a JSON object with
 * FileId and Name keys. Before any read, fileId is 0 and name is null.
 */
package net.pellania.androidclient.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class PrintForm extends BaseData{
    public int fileId;
    public String name;
    @Override
    public void writeJson(JsonGenerator g, CacheController cc) throws IOException {
        g.writeStartObject();
        g.writeNumberField("FileId", fileId);
        g.writeStringField("Name", name);
        g.writeEndObject();
    }

    @Override
    public void readJson(JsonParser jp, AccountKey accountKey, CacheController cc) throws IOException {
        if (jp.getCurrentToken() != JsonToken.START_OBJECT)
            return;

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();

            // getValueAsString("") turns a JSON null or a non-scalar Name into an empty string, so
            // a name that was read is never null. Missing keys leave their fields unchanged.
            if ("FileId".equals(fieldName))
                fileId = jp.getIntValue();
            else if ("Name".equals(fieldName))
                name = jp.getValueAsString("");
            else
                JsonHelper.skip(jp);
        }
    }
}
