/*
 * Describes a two-operand calculation between form fields: a left field id, a right field id and
 * an operator string, read from JSON text or a parser and written back under the same keys.
 * calculate applies the operator to two numbers that are already resolved, and isOperand tells
 * whether a field id feeds the formula.
 */
package net.pellania.androidclient.data;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class Formula extends BaseData {
    /**
     * 0 means the key was absent from the JSON.
     */
    public int leftFieldId = 0;

    public int rightFieldId = 0;

    public String operator = null;

    public Formula() {

    }

    /**
     * A null string leaves the defaults; any parse failure is logged and swallowed, leaving
     * whatever was read before the failure.
     */
    public Formula(final String data, AccountKey accKey, CacheController cc) {
        if (data != null) {
            try {
                final JsonParser jp = new JsonFactory().createJsonParser(data);
                // Moves onto START_OBJECT, which readJson requires before it reads anything.
                jp.nextToken();
                this.readJson(jp, accKey, cc);
            } catch (Exception e) {
                _L.e("DataParser", e, "Formula");
            }
        }
    }

    @Override
    public String toString() {
        return "Formula{" +
                "leftFieldId: " + leftFieldId +
                ", rightFieldId: " + rightFieldId +
                ", operator: \'" + operator + '\'' +
                '}';
    }

    /**
     * Example: left 5 and right 8 make isOperand(8) true; with both ids left at 0, isOperand(0) is
     * true.
     */
    public boolean isOperand(int fieldId) {
        return (fieldId == leftFieldId) || (fieldId == rightFieldId);
    }

    /**
     * Only "*" is computed: 2.5 and 4 give 10.0; any other operator, including null, gives 0.
     */
    public double calculate(double d1, double d2) {
        double retVal = 0;
        if ("*".equals(this.operator)) {
            retVal = d1 * d2;
        }
        return retVal;
    }

    @Override
    public void writeJson(JsonGenerator jg, CacheController cc) throws IOException {
        jg.writeStartObject();
        jg.writeNumberField("LeftFieldId", leftFieldId);
        jg.writeNumberField("RightFieldId", rightFieldId);
        jg.writeStringField("Operator", operator);
        jg.writeEndObject();
    }

    @Override
    public void readJson(JsonParser jp, AccountKey accKey, CacheController cc) throws IOException {
        if (jp.getCurrentToken() != JsonToken.START_OBJECT) return;
        String fn;
        while (jp.nextToken() != JsonToken.END_OBJECT) //move on to field name
        {
            fn = jp.getCurrentName(); //get current field name
            jp.nextToken(); //move to value
            if ("LeftFieldId".equals(fn)) {
                leftFieldId = jp.getIntValue();
            } else if ("RightFieldId".equals(fn)) {
                rightFieldId = jp.getIntValue();
            } else if ("Operator".equals(fn)) {
                // Kept as raw text; calculate compares it exactly, so " *" would not match.
                operator = jp.getText();
            } else {
                JsonHelper.skip(jp); //skip the value of an unprocessed field
            }
        }
    }
}
