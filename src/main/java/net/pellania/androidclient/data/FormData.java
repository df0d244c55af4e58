/*
 * Holds the values entered for one form, identified by its template id, as a list of FieldData,
 * and serializes them in two shapes: a full local form and a filtered server form. Values start
 * either from each field's defaults via fillFields, or via fillLinkedFields, which builds a
 * calculator chain over the cached Form and copies linked values in from a parent form's
 * calculator. The methods that iterate `fd_fields` synchronize on the list. The upload helpers
 * collect pending attachments across fields and expose the changed due date.
 */
package net.pellania.androidclient.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.factory.FormDataCalculatorFactory;
import net.pellania.androidclient.helpers.FormDataCalculator;
import net.pellania.androidclient.helpers.FormFieldCalculator;
import net.pellania.androidclient.helpers.FormHelper;
import net.pellania.androidclient.helpers.VisibleFormFieldCalculator;
import net.pellania.androidclient.helpers.WorkflowCalculator;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.task_case.edit_form.FormFieldHelper;
import net.pellania.androidclient.newdesign.task_case.edit_form.temp_field_data_storage.FieldDataDate;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;

public class FormData extends BaseData {
    protected static final String TAG = "FormData";
    public long id = 0;
    /**
     * Null until filled, read or copied; getFieldsMap returns null and hasFiles4Upload returns
     * false in that state.
     */
    public ArrayList<FieldData> fd_fields = null;
    public String _parent = null;
    /**
     * Returned by getDue4Upload; the copy constructor does not carry it over.
     */
    public FieldDataDate _changedDueDate = null;

    public FormData() {
    }

    public FormData(String parent) {
        _parent = parent;
    }

    /**
     * A shallow copy shares the FieldData objects with the source; a deep copy clones each through
     * FieldData's copy constructor. When the source list is null or empty, `fd_fields` stays null.
     */
    public FormData(FormData another, boolean isNeedDeepCopy) {
        id = another.id;
        if (!Utils.Collections.isEmpty(another.fd_fields)) {
            if (!isNeedDeepCopy) {
                fd_fields = new ArrayList<>(another.fd_fields);
            } else {
                fd_fields = new ArrayList<>(another.fd_fields.size());
                Utils.Collections.forEach(another.fd_fields, anotherField -> fd_fields.add(new FieldData(anotherField)));
            }
        }
        _parent = another._parent;
    }

    /**
     * Shallow copy: both objects hold the same FieldData instances.
     */
    public FormData(FormData another) {
        this(another, false);
    }

    public FormData(long id) {
        this();
        this.id = id;
    }

    /**
     * Replaces the list even when the form is not cached, leaving it empty; fields whose
     * getDefaultData returns null are left out, and order follows the form's field map.
     */
    public void fillFields(CacheController cc) {
        fd_fields = new ArrayList<FieldData>();
        final Form frm = cc.getForm(this.id, false);
        if (frm != null) {
            for (FormField ff : frm.getFormFieldsArray()) {
                final FieldData fd = ff.getDefaultData();
                if (fd != null) {
                    fd_fields.add(fd);
                }
            }
        }
    }

    /**
     * Steps, in order: compute defaults for a new form for the current user, wrap that calculator
     * and the parent's in visibility calculators, copy linked fields from parent to child, then
     * take the child calculator's updated data.
     */
    public void fillLinkedFields(AccountKey accountKey, CacheController cache, FormDataCalculator parentFormDataCalculator, WorkflowCalculator workflowCalculator, AccountController accountController, FormDataCalculatorFactory formDataCalculatorFactory) {
        // Reset first, so a missing form or null updated data leaves an empty list rather than
        // earlier values.
        fd_fields = new ArrayList<>();

        final Form frm = cache.getForm(id, false);

        if (frm == null) {
            return;
        }

        final FormFieldCalculator formFieldCalculator = new FormFieldCalculator(frm, false);
        FormData nowCreatedFormData = FormHelper.getFormDataWithDefaultValues(formFieldCalculator,accountKey.getUserId());
        FormDataCalculator formDataCalculator = FormDataCalculator.createForNewForm(nowCreatedFormData, formFieldCalculator, formDataCalculatorFactory);

        VisibleFormFieldCalculator visFormFieldCalculator = new VisibleFormFieldCalculator(accountKey, formDataCalculator, workflowCalculator, accountController);
        VisibleFormFieldCalculator parentVisFormFieldCalculator = new VisibleFormFieldCalculator(accountKey, parentFormDataCalculator, workflowCalculator, accountController);

        FormFieldHelper.copyLinkedFields(visFormFieldCalculator, parentVisFormFieldCalculator, accountKey, cache, accountController);
        FormData formDataWithCopiedFields = formDataCalculator.getUpdatedFormData();
        if (formDataWithCopiedFields != null) {
            fd_fields = formDataWithCopiedFields.fd_fields;
        }
    }

    @Override
    public void writeJson(JsonGenerator jg, CacheController cc) throws IOException {
        // Without the flag the full local form is written.
        writeJson(jg, false, cc);
    }

    @Override
    public void writeJson(JsonGenerator jg, boolean isDataForServer, CacheController cc) throws IOException {
        jg.writeStartObject();
        jg.writeStringField("__type", "FormData:http://schemas.datacontract.org/2004/07/Pellania.Services.JsonClasses");
        jg.writeNumberField("TemplateId", id);
        // The local form writes every FieldData as is, with no filtering by field type.
        if (isDataForServer == false) {
            JsonHelper.writeArray("Fields", fd_fields, jg, cc);
        } else {
            jg.writeArrayFieldStart("Fields");
            synchronized (fd_fields) {
                final Form frm = cc.getForm(id, false);
                for (FieldData fd : fd_fields) {
                    // Each value is matched to its template field by id in the cached form's map.
                    final FormField ff = frm.fields.get(fd.id);
                    // fields of these types, unknown fields and table fields with inner type other than 9 are not sent
                    if (ff != null && (
                            ff.typeId == FormField.FT_CREATE_DATE ||
                            ff.typeId == FormField.FT_APPROVED_DATE ||
                            ff.typeId == FormField.FT_APPROVED_PERSON ||
                            ff.typeId == FormField.FT_PROJECT ||
                            ff.typeId == FormField.FT_NOTE ||
                            ff.typeId == FormField.FT_APPROVAL_STEP ||
                            ff.typeId == FormField.FT_DIVIDER ||
                            ff.typeId == FormField.FT_AUTHOR)
                            || (ff == null || ff.isATable && fd._innerType != FieldData.IT_TABLEROWS)
                    ) {
                        //skip
                    } else {
                        // Values that pass the filter, such as a table field whose data holds
                        // IT_TABLEROWS rows, are written in the server's format by their
                        // FormField.
                        ff.writeJson4Server(fd, jg, cc);
                    }
                }
            }
            jg.writeEndArray();

        }
        jg.writeEndObject();
    }

    @Override
    public void readJson(JsonParser jp, AccountKey accountKey, CacheController cc) throws IOException {
        // The parser must already sit on START_OBJECT; the loop then reads a key, steps to its
        // value and dispatches.
        if (jp.getCurrentToken() != JsonToken.START_OBJECT) return;
        String fn;
        while (jp.nextToken() != JsonToken.END_OBJECT) //move on to field name
        {
            fn = jp.getCurrentName(); //get current field name
            jp.nextToken(); //move to value

            // TemplateId fills `id`, and Fields replaces the whole list rather than merging into
            // it.
            if ("TemplateId".equals(fn))
                id = jp.getLongValue();
            else if ("Fields".equals(fn)) {
                fd_fields = JsonHelper.readArray(jp, FieldData.class, accountKey, cc);
            } else
                JsonHelper.skip(jp); //skip the value of an unprocessed field
        }
    }

    // helper methods

    public java.util.HashMap<String, FieldData> getFieldsMap() {
        // A null list gives null, not an empty map, so callers can tell "not loaded" from "no
        // fields".
        if (fd_fields == null) {
            return null;
        }
        final java.util.HashMap<String, FieldData> retVal = new java.util.HashMap<String, FieldData>();


        synchronized (fd_fields) {
            for (FieldData fd : fd_fields) {
                // The key is the field id, extended with ":" and the row id for table cells: field
                // 12 in row "r3" gives "12:r3", so the same field's cells in different rows do not
                // collide, while a plain field gives "12".
                String skey = String.valueOf(fd.id);
                if (fd.rowId != null) {
                    skey += ":" + fd.rowId;
                }
                retVal.put(skey, fd);
                retVal.put(":" + fd.rowId, null);
            }
        }
        return retVal;
    }
    /**
     * Stops at the first field reporting files to upload.
     */
    public boolean hasFiles4Upload() {
        if (fd_fields != null) {
            synchronized (fd_fields) {
                for (FieldData fd : fd_fields) {
                    if (fd.hasFiles4Upload())  {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    public FieldDataDate getDue4Upload() {
        return _changedDueDate;
    }


    /**
     * Gathers every field's pending attachments in list order into one new list.
     */
    public ArrayList<AttachmentEx> getFiles4Upload() {
        final ArrayList<AttachmentEx> retVal = new ArrayList<AttachmentEx>();
        synchronized (fd_fields) {
            for (FieldData fd : fd_fields) {
                retVal.addAll(fd.getFiles4Upload());
            }
        }
        return retVal;
    }



}
