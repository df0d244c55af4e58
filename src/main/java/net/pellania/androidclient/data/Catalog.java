/*
 * Holds one catalog's description and converts it to and from JSON with Jackson's streaming API,
 * using keys that match the Gson @SerializedName names on its fields. writeJson emits every field,
 * and readJson reads the same keys back by name, so an object written to the cache can be rebuilt
 * from it. Nested CatalogLinkColumn and AdditionalCatalogData values are written and read through
 * their own writeJson and readJson methods. getFile gives the cache location under "catalogs",
 * keyed by the catalog id.
 */
package net.pellania.androidclient.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class Catalog extends BaseData
{
    @SerializedName("Id") public int id                                         = 0;
    @SerializedName("Name") public String name                                  = null;
    @SerializedName("Type") public int type                                     = 0;
    @SerializedName("OrganizationId") public int organizationId                 = 0;
    @SerializedName("ItemsCount") public int itemsCount                         = 0;
    @SerializedName("Columns") public ArrayList<String> columns                 = null;
    @SerializedName("LinkColumns") public ArrayList<CatalogLinkColumn> linkColumns    = null;
    @SerializedName("WorkflowByItems") public boolean workflowByItems           = false;
    @SerializedName("WorkflowColumnIds") public ArrayList<Integer> workflowColumnIds   = null;
    /**
     * Has no initializer, so it stays null until an "AdditionalCatalogData" key is read; writeJson
     * and getSettings both check for null before using it.
     */
    @SerializedName("AdditionalCatalogData") public AdditionalCatalogData additionalCatalogData;
    @SerializedName("ObjectVersion") public long objectVersion                  = 0;

    public Catalog()
    {
    }

    @Override
    public void writeJson(JsonGenerator jg, CacheController cc) throws IOException
    {
        // Key order here differs from the order readJson tests, which does not matter because
        // readJson dispatches each field by name.
        jg.writeStartObject();
        jg.writeNumberField("Id", id);
        jg.writeStringField("Name", name);
        jg.writeNumberField("OrganizationId", organizationId);
        jg.writeNumberField("Type", type);
        jg.writeNumberField("ItemsCount", itemsCount);

        JsonHelper.writeStrArray("Columns", columns, jg);
        // When linkColumns is null the key is left out entirely, so reading the result back leaves
        // linkColumns at its null default.
        if (linkColumns != null)
            JsonHelper.writeArray("LinkColumns", linkColumns, jg, cc);

        if (this.additionalCatalogData != null)
        {
            jg.writeFieldName("AdditionalCatalogData");
            this.additionalCatalogData.writeJson(jg, cc);
        }

        jg.writeBooleanField("WorkflowByItems", workflowByItems);
        JsonHelper.writeIntArray("WorkflowColumnIds", workflowColumnIds, jg);

        jg.writeNumberField("ObjectVersion", objectVersion);

        jg.writeEndObject();
    }

    @Override
    public void readJson(JsonParser jp , AccountKey accountKey , CacheController controller) throws IOException
    {
        // Precondition: the parser must sit on the object's opening brace; otherwise nothing is
        // consumed and every field keeps its current value.
        if (jp.getCurrentToken() != JsonToken.START_OBJECT)
            return;

        while (jp.nextToken() != JsonToken.END_OBJECT)
        {
            String fieldName = jp.getCurrentName();
            // Moves from the field name to its value, so each branch below reads the value token
            // and leaves the parser on it for the next loop step.
            jp.nextToken();
            if ("Id".equals(fieldName))
                id = jp.getIntValue();
            else if ("Name".equals(fieldName))
                name = JsonHelper.rnStringIntern(jp);
            else if ("OrganizationId".equals(fieldName))
                organizationId = jp.getIntValue();
            else if ("Type".equals(fieldName))
                type = jp.getIntValue();
            else if ("ItemsCount".equals(fieldName))
                itemsCount = jp.getIntValue();
            else if ("Columns".equals(fieldName))
                columns = JsonHelper.readStrArrayList(jp);
            else if ("LinkColumns".equals(fieldName))
            {
                // Any value that is not an array, such as a JSON null, clears linkColumns rather
                // than failing.
                if (jp.getCurrentToken() == JsonToken.START_ARRAY)
                    linkColumns = JsonHelper.readArray(jp, CatalogLinkColumn.class, accountKey, controller);
                else
                    linkColumns = null;
            }
            else if ("AdditionalCatalogData".equals(fieldName))
            {
                // A new object is created on each read, so data from an earlier read is replaced,
                // not merged.
                this.additionalCatalogData = new AdditionalCatalogData();
                this.additionalCatalogData.readJson(
                        jp, accountKey, controller);
            }
            else if ("WorkflowByItems".equals(fieldName))
                workflowByItems = jp.getBooleanValue();
            else if ("WorkflowColumnIds".equals(fieldName))
                workflowColumnIds = JsonHelper.readIntArrayList(jp);
            else if ("ObjectVersion".equals(fieldName))
                objectVersion = jp.getLongValue();
            else
                JsonHelper.skip(jp);
        }
    }

    public List<AdditionalCatalogData.Settings> getSettings()
    {
        // Returns null, not an empty list, when no additional data was read.
        return this.additionalCatalogData != null?
                this.additionalCatalogData.settings : null;
    }

    @Override
    public File getFile(File baseDir)
    {
        // For example, a baseDir of "/data" and an id of 42 give "/data/catalogs/42".
        return new File(baseDir + "/catalogs/" + id);
    }

    @Override
    public String toString()
    {
        return "Catalog#" + id + ":\"" + name + "\"";
    }
}
