/*
 * Holds the catalog id and name of one linked column and converts it to and from a two-key JSON
 * object. Catalog reads and writes a list of these through its "LinkColumns" key. readJson accepts
 * the keys in any order and skips any others.
 */
package net.pellania.androidclient.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class CatalogLinkColumn extends BaseData
{
    public int catalogId    = 0;
    public String name      = null;

    public CatalogLinkColumn()
    {}

    @Override
    public void writeJson(JsonGenerator jg, CacheController cc) throws IOException
    {
        jg.writeStartObject();
        jg.writeNumberField("CatalogId", catalogId);
        jg.writeStringField("Name", name);
        jg.writeEndObject();
    }

    @Override
    public void readJson(JsonParser jp, AccountKey accountKey, CacheController cc) throws IOException
    {
        // Precondition: the parser must be on the opening brace; otherwise the object is left
        // unchanged.
        if (jp.getCurrentToken() != JsonToken.START_OBJECT)
            return;

        while (jp.nextToken() != JsonToken.END_OBJECT)
        {
            String fieldName = jp.getCurrentName();
            // Steps from the key to its value before the branches read it.
            jp.nextToken();
            if ("CatalogId".equals(fieldName))
                catalogId = jp.getIntValue();
            else if ("Name".equals(fieldName))
                name = jp.getText();
            else
                JsonHelper.skip(jp);
        }
    }

    @Override
    public String toString()
    {
        return "CatalogLinkColumn#" + catalogId + ":\"" + name + "\"";
    }
}
