/*
 * Keeps a workflow step's list of conditional additions, which is read from and written to a JSON
 * object under "Addings". Each element is parsed as a WorkFlowConditionalAdding.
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

public class WorkFlowAdvancedStep extends BaseData {
    /**
     * Stays null until readJson meets an "Addings" field, and a later "Addings" field replaces the
     * list.
     */
    public ArrayList<WorkFlowConditionalAdding> workFlowConditionalAddings;

    @Override
    public void writeJson(JsonGenerator generator, CacheController cc) throws IOException {
        generator.writeStartObject();
        JsonHelper.writeArray("Addings", workFlowConditionalAddings, generator, cc);
        generator.writeEndObject();
    }

    @Override
    public void readJson(JsonParser jParser, AccountKey ak, CacheController cc) throws IOException {
        // If the parser is not at the start of an object, nothing is consumed and the list is left
        // as it was.
        if (jParser.getCurrentToken() != JsonToken.START_OBJECT)
            return;

        while (jParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldname = jParser.getCurrentName();
            jParser.nextToken();

            if ("Addings".equals(fieldname)) {
                workFlowConditionalAddings = JsonHelper.readArray(jParser, WorkFlowConditionalAdding.class, ak, cc);
            } else {
                JsonHelper.skip(jParser);
            }
        }
    }
}
