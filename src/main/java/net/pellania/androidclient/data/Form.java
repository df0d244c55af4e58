/*
 * Holds a form template's settings and its fields keyed by field id, and round-trips them through
 * JSON using Jackson's streaming generator and parser. readJson walks the object key by key and
 * replaces each collection wholesale, so `fields` and `deletedFields` keep the order of the arrays
 * they were read from. writeJson emits the same keys, including the one spelled differently from
 * the field it fills. Field snapshots and the catalog scan synchronize on the `fields` map itself.
 * shrinkToHeader yields a lightweight copy flagged as a header, and getFile/getFile4Id map an id
 * to a path under a "forms" subdirectory of a cache directory.
 */
package net.pellania.androidclient.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.helpers.ListSearcher;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class Form extends BaseData implements ListSearcher.Sortable {

    /**
     * Stored as a long, but getId narrows it to int for the Sortable contract.
     */
    public long id = 0;
    public String name = "";
    public boolean deleted = false;
    public ArrayList<WorkflowStep> workflowSteps = null;
    public ArrayList<WorkFlowAdvancedStep> workFlowAdvancedSteps = null;
    public ArrayList<OrganizationIntegrationInfo> organizationIntegrationInfos = null;
    public ArrayList<PrintForm> printForms;
    public boolean canAttachFiles = false;
    public boolean externalAccessOnly = false;
    public boolean _unaccessed = false;
    public boolean enablePrivateCommentChannel = false;
    public int defaultCommentChannel;
    public String userScript;
    public int migratedFormId = 0;
    public boolean isFormTasksMigrated = false;
    /**
     * Set to true by shrinkToHeader; neither writeJson nor readJson handles it, so a header that
     * is written and read back loses the flag.
     */
    public boolean __isFormHeader;
    public long objectVersion;
    public ArrayList<Imap> imaps;
    public ArrayList<SLAPolicy> slaPolicies;
    public LinkedHashMap<Integer, FormField> deletedFields;
    /**
     * Keyed by FormField id; readJson swaps in a new map rather than clearing this one, so a
     * reference taken earlier keeps the old fields.
     */
    public LinkedHashMap<Integer, FormField> fields;
    public ArrayList<Integer> privateChannelAccessPersonIds;

    public HelpDeskSettings helpDeskSettings;

    /**
     * The two field maps and the person-id list start empty rather than null because writeJson and
     * the lookup methods use them without null checks; the other lists stay null until read.
     */
    public Form() {
        privateChannelAccessPersonIds = new ArrayList<Integer>();
        deletedFields = new LinkedHashMap<Integer, FormField>();
        fields = new LinkedHashMap<Integer, FormField>();
    }

    /**
     * Only id and name are carried over; every other setting keeps its default and the field maps
     * stay empty.
     */
    public static Form createFromProject(Project project) {
        Form retVal = new Form();

        retVal.id = project.id;
        retVal.name = project.name;
        return retVal;
    }

    @Override
    public int getId() {
        return (int) id;
    }

    /**
     * Ranking value that ListSearcher sets and reads back; it is not serialized.
     */
    private int __sortScore = 0;
    @Override
    public int getSortScore() {
        return __sortScore;
    }

    @Override
    public void setSortScore(int sortScore) {
        this.__sortScore = sortScore;
    }

    /**
     * The copy gets fresh empty maps and null lists, so it keeps no fields, steps or settings,
     * only identity, name and the two flags.
     */
    public Form shrinkToHeader() {
        final Form retVal = new Form();

        retVal.id = this.id;
        retVal.name = this.name;
        retVal._unaccessed = this._unaccessed;
        retVal.deleted = this.deleted;
        retVal.__isFormHeader = true;
        return retVal;
    }

    /**
     * Calls the no-arg constructor first so the maps exist before the values are set.
     */
    public Form(int id, String name, boolean deleted) {
        this();
        this.id = id;
        this.name = name;
        this.deleted = deleted;
    }

    public FormField getFormFieldById(int id) {
        return getFormFieldById(id, false);
    }

    /**
     * Active fields win; deleted fields are consulted only when the flag is true and the active
     * lookup misses. Example: id 7 present only in `deletedFields` gives null with false and that
     * field with true.
     */
    public FormField getFormFieldById(int id, boolean getDeletedFields) {
        if (fields == null) return null;
        FormField retVal = fields.get(id);
        if (retVal == null && getDeletedFields) {
            retVal = deletedFields.get(id);
        }
        return retVal;
    }

    /**
     * Copies the values under the map's lock, so callers can iterate the result while the map
     * changes.
     */
    public ArrayList<FormField> getFormFieldsArray() {
        synchronized (fields) {
            return new ArrayList<FormField>(fields.values());
        }
    }

    /**
     * For each catalog-type field, adds its catalog id plus every id that cc.getCatPath returns
     * for it; the set removes duplicates when catalogs share path entries.
     */
    public HashSet<Integer> getUsedCatalogIds(CacheController cc) {
        final HashSet<Integer> retVal = new HashSet<Integer>();
        synchronized (fields) {
            for (final FormField ff : fields.values()) {
                if (ff.typeId == FormField.FT_CATALOG) {
                    retVal.add(ff.catalogId);
                    retVal.addAll(cc.getCatPath(ff.catalogId));
                }
            }
        }
        // Returns null rather than an empty set when no catalog field exists, so callers must
        // check for null.
        return retVal.size() == 0 ? null : retVal;
    }

    @Override
    public void writeJson(JsonGenerator jg, CacheController cc) throws IOException {
        jg.writeStartObject();
        jg.writeNumberField("Id", id);
        jg.writeStringField("Name", name);
        jg.writeStringField("UserScript", userScript);
        jg.writeNumberField("ObjectVersion", objectVersion);
        jg.writeBooleanField("Deleted", deleted);
        jg.writeBooleanField("CanAttachFiles", canAttachFiles);
        jg.writeBooleanField("ExternalAccessOnly", externalAccessOnly);
        jg.writeBooleanField("_unaccessed", _unaccessed);
        jg.writeBooleanField("EnablePrivateCommentChannel", enablePrivateCommentChannel);
        jg.writeNumberField("DefaultCommentChannel", defaultCommentChannel);
        jg.writeNumberField("MigratedFormId", migratedFormId);
        jg.writeBooleanField("IsFormTasksMigrated", isFormTasksMigrated);
        // The map's values are copied into a list because writeArray takes a list.
        JsonHelper.writeArray("DeletedFields", new ArrayList<FormField>(deletedFields.values()), jg, cc);
        JsonHelper.writeIntArray("PrivateChannelAccessPersonIds", privateChannelAccessPersonIds, jg);
        // Goes through getFormFieldsArray so the field snapshot is taken under the lock.
        JsonHelper.writeArray("Fields", getFormFieldsArray(), jg, cc);
        JsonHelper.writeArray("WorkflowSteps", workflowSteps, jg, cc);
        JsonHelper.writeArray("WorkFlowAdvancedSteps", workFlowAdvancedSteps, jg, cc);
        // Written as "OrganizationIntegrationsInfos", the key readJson looks for, so this list
        // comes back on a read of this output.
        JsonHelper.writeArray("OrganizationIntegrationsInfos", organizationIntegrationInfos, jg, cc);
        JsonHelper.writeArray("PrintForms", printForms, jg, cc);
        JsonHelper.writeArray("Imaps", imaps, jg, cc);
        JsonHelper.writeArray("SLAPolicies", slaPolicies, jg, cc);


        // The key is omitted entirely when there are no settings, and readJson then leaves
        // `helpDeskSettings` unchanged.
        if (helpDeskSettings != null) {
            jg.writeFieldName("HelpDeskSettings");
            helpDeskSettings.writeJson(jg, cc);
        }

        jg.writeEndObject();
    }

    @Override
    public void readJson(JsonParser jp, AccountKey accountKey, CacheController cc) throws IOException {
        // The parser must already sit on START_OBJECT; otherwise nothing is consumed and the
        // object keeps its current values.
        if (jp.getCurrentToken() != JsonToken.START_OBJECT) return;
        String fn;
        while (jp.nextToken() != JsonToken.END_OBJECT) //move on to field name
        {
            fn = jp.getCurrentName(); //get current field name
            jp.nextToken(); //move to value
            if ("Id".equals(fn)) {
                // Read as an int and widened into the long field.
                id = jp.getIntValue();
            } else if ("Name".equals(fn)) {
                // Interned, so equal form names read from different documents share one String
                // instance.
                name = jp.getText().intern();
            } else if ("PrivateChannelAccessPersonIds".equals(fn)) {
                privateChannelAccessPersonIds = JsonHelper.readIntArrayList(jp);
            } else if ("CanAttachFiles".equals(fn)) {
                canAttachFiles = jp.getBooleanValue();
            } else if ("Deleted".equals(fn)) {
                deleted = jp.getBooleanValue();
            } else if ("_unaccessed".equals(fn)) {
                _unaccessed = jp.getBooleanValue();
            } else if ("DeletedFields".equals(fn)) {
                ArrayList<FormField> arr = JsonHelper.readArray(jp, FormField.class, accountKey, cc);
                deletedFields = new LinkedHashMap<Integer, FormField>();
                // A duplicate id in the array replaces the earlier entry's value but keeps its
                // first position, since LinkedHashMap keeps insertion order on re-put.
                for (FormField ff : arr) deletedFields.put(ff.id, ff);
            } else if ("Fields".equals(fn)) {
                ArrayList<FormField> arr;
                arr = JsonHelper.readArray(jp, FormField.class, accountKey, cc);
                fields = new LinkedHashMap<Integer, FormField>();
                for (FormField ff : arr) { fields.put(ff.id, ff); }
            } else if ("WorkflowSteps".equals(fn)) {
                workflowSteps = JsonHelper.readArray(jp, WorkflowStep.class, accountKey, cc);
            } else if ("WorkFlowAdvancedSteps".equals(fn)) {
                workFlowAdvancedSteps = JsonHelper.readArray(jp, WorkFlowAdvancedStep.class, accountKey, cc);
            } else if ("PrintForms".equals(fn)) {
                printForms = JsonHelper.readArray(jp, PrintForm.class, accountKey, cc);
            } else if ("DefaultCommentChannel".equals(fn)) {
                defaultCommentChannel = jp.getIntValue();
            } else if ("UserScript".equals(fn)) {
                userScript = JsonHelper.rnString(jp);
            } else if("OrganizationIntegrationsInfos".equals(fn)){
                organizationIntegrationInfos = JsonHelper.readArray(jp, OrganizationIntegrationInfo.class, accountKey, cc);
            }else if("ObjectVersion".equals(fn)){
                objectVersion = jp.getLongValue();
            } else if("Imaps".equals(fn)) {
                imaps = JsonHelper.readArray(jp, Imap.class, accountKey, cc);
            } else if ("ExternalAccessOnly".equals(fn)) {
                externalAccessOnly = jp.getBooleanValue();
            } else if ("EnablePrivateCommentChannel".equals(fn)) {
                enablePrivateCommentChannel = jp.getBooleanValue();
            } else if ("HelpDeskSettings".equals(fn)) {
                // A fresh instance for each occurrence, so a repeated key replaces the earlier
                // settings instead of merging into them.
                helpDeskSettings = new HelpDeskSettings();
                helpDeskSettings.readJson(jp, accountKey, cc);
            } else if ("MigratedFormId".equals(fn)) {
                migratedFormId = jp.getIntValue();
            } else if ("IsFormTasksMigrated".equals(fn)) {
                isFormTasksMigrated = jp.getBooleanValue();
            } else if ("SLAPolicies".equals(fn)) {
                slaPolicies = JsonHelper.readArray(jp, SLAPolicy.class, accountKey, cc);
            }else {
                JsonHelper.skip(jp); //skip the value of an unprocessed field
            }
        }
    }
    @Override
    public File getFile(File baseChachDir) {
        // Plain string concatenation: base "/cache" and id 42 give "/cache/forms/42".
        return new File(baseChachDir + "/forms/" + id);
    }

    /**
     * Same layout as getFile, for callers that have only an id and no Form instance.
     */
    public static File getFile4Id(File baseChachDir, int fid) {
        return new File(baseChachDir + "/forms/" + fid);
    }
}
