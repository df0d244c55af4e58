/*
 * Wraps the list of items of one catalog so it can be cached as a single file. The JSON form is a
 * bare array of CatalogItem objects, and catId is not part of it. catId must therefore come from a
 * constructor before getFile is used.
 */
package net.pellania.androidclient.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class CatalogItemsList extends BaseData
{
    public int catId = 0;
    public ArrayList<CatalogItem> items = new ArrayList<CatalogItem>();

    public CatalogItemsList()
    {}

    public CatalogItemsList(int catId)
    {
        this.catId = catId;
    }

    public CatalogItemsList(int catId, ArrayList<CatalogItem> items)
    {
        this.catId = catId;
        this.items = items;
    }

    @Override
    public void writeJson(JsonGenerator jg, CacheController cc) throws IOException
    {
        // Only the items are written; catId is not stored in the file.
        JsonHelper.writeArray(items, jg, cc);
    }

    @Override
    public void readJson(JsonParser jp , AccountKey accountKey , CacheController controller) throws IOException
    {
        // Replaces the whole list with the parsed array.
        items = JsonHelper.readArray(jp, CatalogItem.class, accountKey, controller);
    }

    @Override
    public File getFile(File baseDir)
    {
        // Sits beside the catalog's own file, for example "/data/catalogs/42.items" next to
        // "/data/catalogs/42".
        return new File(baseDir + "/catalogs/" + catId + ".items");
    }

    @Override
    public String toString()
    {
        return "CatalogItemsList{cat#" + catId + ", items: " + items.size() + "}";
    }
}
