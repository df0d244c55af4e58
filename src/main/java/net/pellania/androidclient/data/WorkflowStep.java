/*
 * Holds a workflow step's name, which is read from and written to the "Name" JSON field, and
 * builds the step's display label numbered from 1.
 */
package net.pellania.androidclient.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.helpers.FormHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class WorkflowStep extends BaseData {
    public String name;

    @Override
    public void writeJson(JsonGenerator generator, CacheController cc) throws IOException {
        generator.writeStartObject();
        JsonHelper.wnString("Name", name, generator);
        generator.writeEndObject();
    }

    @Override
    public void readJson(JsonParser jParser, AccountKey ak, CacheController cc) throws IOException {
        if (jParser.getCurrentToken() != JsonToken.START_OBJECT)
            return;

        while (jParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldname = jParser.getCurrentName();
            jParser.nextToken();

            if ("Name".equals(fieldname)) {
                name = JsonHelper.rnString(jParser);
            } else {
                JsonHelper.skip(jParser);
            }
        }
    }

    /**
     * stepNumber is zero-based: index 0 with name "Review" gives "1 Review". A name that is null,
     * empty or the literal text "null" falls back to FormHelper.getStepNameIfEmpty, which receives
     * the original zero-based index.
     */
    public String getStepName(int stepNumber) {
        stepNumber++;

        String stepName = null;
        if (name != null && name.isEmpty() == false && name.equals("null") == false) {
            stepName = stepNumber + " " + name;
        }

        // Reached with a null stepName only when the name was rejected above, because a built
        // label always begins with the number.
        if (stepName == null || stepName.isEmpty() || stepName.equals("null")) {
            stepName = FormHelper.getStepNameIfEmpty(stepNumber-1);
        }

        return stepName;
    }
}
