/*
 * Represents one row of a catalog, with its column values joined into a single string by
 * VALUES_DELIMITER. It converts to and from JSON for the cache, and getValues splits the joined
 * string back into columns on demand. The double-underscore fields hold sort and dependency state
 * used at runtime; writeJson does not store them and getClone does not copy them. Static helpers
 * turn that dependency state into localized text. equals and hashCode use only the id and the
 * joined value string.
 */
package net.pellania.androidclient.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.helpers.ListSearcher;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.resources.R;

public class CatalogItem extends BaseData implements ListSearcher.Sortable, Cloneable 
{
    /**
     * Separator between column values inside _valuesStr; getValues splits on it literally.
     */
    public static final String VALUES_DELIMITER = " | ";

    @SerializedName("Id") public int id                                 = 0;
    @SerializedName("CatalogId") public int catalogId                   = 0;
    @SerializedName("SortOrder") public int sortOrder                   = 0;
    @SerializedName("Values") public ArrayList<String> _values          = null;
    @SerializedName("LinkIds") public ArrayList<Long> linkIds           = null;
    /**
     * The joined form that writeJson stores and that equals and hashCode compare.
     */
    public String _valuesStr = null;

    /**
     * Cache filled by the first getValues call that finds _valuesStr non-null; it is not cleared
     * when _valuesStr changes later.
     */
    private String[] __valuesArray = null;
    private int __sortScore = 0;
    /**
     * The dependency fields below are runtime-only: writeJson skips them, getClone leaves them
     * null, and the static string helpers read them.
     */
    public Set<CatalogItem> __dependents = null;
    public DependencyAction __dependencyAction = null;
    public Set<CatalogItem> __dependencyParent = null;
    public DependencyChildState __dependencyState = null;

    public CatalogItem() {}

    public CatalogItem(int id, String valuesStr)
    {
        this.id = id;
        this._valuesStr = valuesStr;
    }

    public CatalogItem(int id, String valuesStr, int catalogId)
    {
        this(id, valuesStr);
        this.catalogId = catalogId;
    }

    @Override
    public void writeJson(JsonGenerator jg, CacheController cc) throws IOException
    {
        jg.writeStartObject();
        jg.writeNumberField("Id", id);
        jg.writeNumberField("CatalogId", catalogId);

        // Writes the joined string under "_valuesStr" rather than "Values"; readJson accepts both
        // keys, so cached files and array input both load.
        JsonHelper.wnString("_valuesStr", _valuesStr, jg);
        JsonHelper.writeLongArray("LinkIds", linkIds, jg);
        JsonHelper.wnInteger("SortOrder", sortOrder, jg);

        jg.writeEndObject();
    }

    @Override
    public void readJson(JsonParser jp, AccountKey accountKey, CacheController cc) throws IOException
    {
        if (jp.getCurrentToken() != JsonToken.START_OBJECT)
            return;

        while (jp.nextToken() != JsonToken.END_OBJECT)
        {
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            if ("Id".equals(fieldName))
                id = jp.getIntValue();
            else if ("CatalogId".equals(fieldName))
                catalogId = jp.getIntValue();
            else if ("Values".equals(fieldName))
            {
                if (jp.getCurrentToken() == JsonToken.START_ARRAY)
                {
                    // The "Values" array is collapsed into the single joined string at once; the
                    // _values list field is not filled here.
                    _valuesStr = JsonHelper.readCatalogItemStr(jp);
                } else
                    _valuesStr = null;
            } else if ("_valuesStr".equals(fieldName))
                _valuesStr = JsonHelper.rnString(jp);
            else if ("LinkIds".equals(fieldName))
            {
                if (jp.getCurrentToken() == JsonToken.START_ARRAY)
                    linkIds = JsonHelper.readLongArrayList(jp);
                else
                    linkIds = null;
            } else if ("SortOrder".equals(fieldName)) {

                Integer s = JsonHelper.rnInteger(jp);
                // A missing or null SortOrder becomes 0.
                sortOrder = s == null ? 0 : s;
            } else
                JsonHelper.skip(jp);
        }
    }

    public String[] getValues()
    {
        if (_valuesStr == null)
            return new String[0];
        if (__valuesArray != null) //optimization
            return __valuesArray;
        // The quoted pattern matches " | " literally, because "|" is a regex operator, and the
        // limit -1 keeps trailing empty columns: "a | b | " gives ["a", "b", ""], while "" gives a
        // single empty string.
        return __valuesArray = _valuesStr.split(Pattern.quote(VALUES_DELIMITER), -1);
    }

    @Override
    public File getFile(File baseDir)
    {
        return new File(baseDir + "/catalogItems/" + catalogId + "/" + id);
    }

    @Override
    public String toString()
    {
        return "Catalog#" + catalogId + "Item#" + id + "(linkIds:" + linkIds + "):" + _valuesStr;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getSortScore() {
        return __sortScore;
    }

    @Override
    public void setSortScore(int iScore) {
        __sortScore = iScore;
    }

    /**
     * The copy shares the same linkIds list, and starts with no cached values array, a sort score
     * of 0 and no dependency state.
     */
    public CatalogItem getClone(){
        CatalogItem item = new CatalogItem();
        item.id = this.id;
        item._valuesStr = this._valuesStr;
        item.catalogId = this.catalogId;
        item.sortOrder = this.sortOrder;
        item.linkIds = this.linkIds;
        return item;
    }

    public static String getDependentString(CatalogItem cat)
    {
        // No dependency state means no text; each known state maps to its own string resource.
        if (cat.__dependencyState == null)
            return null;
        switch (cat.__dependencyState)
        {
            case Demanded:
                return ResourceUtils.string(R.string.table_dependent_state_demanded);
            case Allowed:
                return ResourceUtils.string(R.string.table_dependent_state_allowed);
            case Blocked:
                return ResourceUtils.string(R.string.table_dependent_state_blocked);
            case AutoAdded:
                return ResourceUtils.string(R.string.table_dependent_state_autoAdded);
            case Disallowed:
                return ResourceUtils.string(R.string.table_dependent_state_disallowed);
            default:
                return null;
        }
    }

    public static String getDependencyParentString(CatalogItem cat)
    {
        // Uses whichever parent the set's iterator yields first, appending its joined values to
        // the resource prefix; it returns null without a state or with an empty or null parent
        // set.
        return cat.__dependencyState != null && cat.__dependencyParent != null && !cat.__dependencyParent.isEmpty() ?
                ResourceUtils.string(R.string.table_dependency_parent) + (cat.__dependencyParent.iterator().next()._valuesStr) : null;
    }
    public static String getDependencyErrorString(CatalogItem cat)
    {
        // Precedence: a dependency state wins; otherwise an action with at least one dependent
        // gives a formatted message naming the first dependent; an action alone gives its enum
        // name, and no action gives null.
        if (cat.__dependencyState != null) return getDependentString(cat);
        if (cat.__dependencyAction != null && cat.__dependents != null && !cat.__dependents.isEmpty())
        {
            return ResourceUtils.string(R.string.table_dependency_error, cat.__dependencyAction,  cat.__dependents.iterator().next()._valuesStr);
        }
        return cat.__dependencyAction != null ? cat.__dependencyAction.name() : null;
    }

    @Override
    public boolean equals(Object o) {
        // catalogId is not compared, so items from different catalogs with the same id and values
        // count as equal; hashCode uses the same two fields to stay consistent.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CatalogItem that = (CatalogItem) o;
        return getId() == that.getId() &&
                Objects.equals(_valuesStr, that._valuesStr);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getId(), _valuesStr);
    }
}
