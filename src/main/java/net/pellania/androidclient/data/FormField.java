/*
 * Holds one form field definition and works with the values stored for it. readJson fills the
 * public fields from a JSON object, writeJson writes them back under the same keys, and the copy
 * constructor duplicates them. With a FieldData value passed in, typeId picks how the field is
 * shown (getFormattedValue), what empty value it starts with (getDefaultData), and which typed
 * object writeJson4Server sends. isMaskMatch checks typed text against the field's mask. The
 * nested Button class stores the configuration of an action button attached to the field, with its
 * own JSON read and write.
 */
package net.pellania.androidclient.data;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.TimeZone;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.helpers.TimeHelper;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.task_case.edit_form.FormFieldHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.utils.DateFormatUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.TypeCastingUtils;
import net.pellania.common.TimeUtils;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.resources.R;

/**
 * Every public field starts with a default here, so readJson only overwrites keys present in the
 * JSON and leaves the rest as they are.
 */
public class FormField extends BaseData {

    /**
     * Log tag passed to _L when writeJson4Server logs the attachments it writes.
     */
    protected static final String TAG = "FormField";

    /**
     * typeId holds one of the FT_ constants below and selects the branch taken by every switch in
     * this class. index is the sort key used by BY_INDEX.
     */
    public int id = 0,
            index = 0,
            typeId = 0;

    /**
     * Field type codes as stored in typeId and written as "TypeId". The numbers are not contiguous
     * (23, 25 and 27 to 30 have no constant), so a switch on typeId falls to its default or no
     * branch for unlisted codes.
     */
    public static final int
            FT_TABLE_ROW_NUMBER = -1,
            FT_TEXT = 0,
            FT_YES_NO = 1,
            FT_NUMBER = 2,
            FT_MONEY = 3,
            FT_DATETIME = 4,
            FT_SUBPROJECT = 5,
            FT_CONTACT = 6,
            FT_DATE = 7,
            FT_TITLE = 8,
            FT_CREATE_DATE = 9,
            FT_DUE_DATE = 10,
            FT_CLOSED = 11,
            FT_APPROVED_DATE = 12,
            FT_APPROVED_PERSON = 13,
            FT_AUTHOR = 14,
            FT_PROJECT = 15,
            FT_RESPONSIBLE = 16,
            FT_TIME = 17, // time without date
            FT_NOTE = 18, // just a note without input
            FT_CHECKBOX = 19,
            FT_PHONE = 20,
            FT_APPROVAL_STEP = 21,
            FT_FILES = 22,
            FT_EMAIL = 24,
            FT_CATALOG = 26,
            FT_RADIO_BUTTON = 32,
            FT_DIVIDER = 31,
            FT_FORM_LINK = 33;

    /**
     * Sorts fields by ascending index: for indexes 2 and 5 the result is 2 - 5 = -3, so the field
     * with index 2 comes first.
     */
    public static final Comparator<FormField> BY_INDEX = (formField1, formField2) ->
            formField1.index - formField2.index;

    /**
     * Configured default value. When set, getDefaultData returns this same object instead of
     * building a new one.
     */
    public FieldData fdefault = null;

    /**
     * Option list for radio button fields. getFormattedValue uses a stored numeric value as an
     * index into it.
     */
    public ArrayList<EnumValue> enumValues = new ArrayList<EnumValue>();

    public String name = "";
    public String tooltip = "";

    public boolean
            deleted = false,
            isFormTitle = false,
            isRequired = false,
            hideByDefault = false,
            isATable = false;

    public int
            requiredFromStep = 0;

    public boolean multipleChoice = false;

    /**
     * Phone prefix for FT_PHONE fields. Empty, null and the literal text "null" all count as no
     * prefix in getFormattedValue and getFormattedPrefix.
     */
    public String type20_phone_prefix = null;
    public String yesString = "";
    public String noString = "";

    public int rootId = 0,
            roleId = 0,
            catalogId = 0,
            step = 0;

    public int fractionalPartSize = 0;

    /**
     * Allowed values for displayType.
     */
    public static final int
            TITLE_DISPLAY_TYPE_ALWAYS_VISIBLE = 0,
            TITLE_DISPLAY_TYPE_ALWAYS_HIDDEN = 1,
            TITLE_DISPLAY_TYPE_VISIBLE_WHEN_FILLED = 2;

    /**
     * New fields default to showing the title only when the field has a value.
     */
    public int displayType = TITLE_DISPLAY_TYPE_VISIBLE_WHEN_FILLED;

    public Integer
            parentId = null,                // fieldid
            choiceId = null;

    public Integer defDurationInDays = null;            // preset days

    /**
     * Read by getDefaultDate and getDefaultDuration only when dueWithTime is true.
     * defRelativeDueInMinutes moves the default due moment, and defDurationInMinutes becomes the
     * default duration.
     */
    public Integer defRelativeDueInMinutes = null;
    public Integer defDurationInMinutes = null;
    public Integer maxLength = null;
    /**
     * Pattern checked by isMaskMatch: 'A' means a letter, '0' means a digit, a backslash makes the
     * next character literal, and any other character must match itself.
     */
    public String mask = null;
    public boolean multiline = false;
    public Integer validDaysCount = null;
    public Integer editableStep = null;
    public String formula = null;
    /**
     * Set by getFormula from the formula text. It is not written by writeJson.
     */
    public Formula _parsedFormula = null;

    public FormulaTree formulaTree;

    public boolean showSum = false;

    public int equalsFieldId = -1;
    public int checkStartingStep = 0;

    /**
     * Written and read as its own nested object under "VisibilityCondition".
     */
    public VisibilityCondition visibilityCondition;

    public int condVisFieldId = -1;
    public int condVisProjectId = -1;
    public boolean dueWithTime = false;

    public boolean largeView;

    public Button button;

    public int displayAs = 0;

    public Integer currency = null;

    public int formId = 0;
    public String link;
    public String code;

    /**
     * Written as "SharedFieldIds", and only when non-empty.
     */
    public ArrayList<SharedField> sharedFields = null;

    public int linkFillType = 0;

    public int defaultCatalogId = 0;

    public CatalogDependency catalogDependency = null;

    public boolean isRequiredOnClose;
    public boolean notRequiredOnCreate;

    public FormField() {
    }

    /**
     * Copies field by field. Lists and nested objects such as enumValues, fdefault, button and
     * formulaTree are shared with src. Only sharedFields is copied into a new list, so adding to
     * or removing from it does not affect src.
     */
    public FormField(FormField src) {
        id = src.id;
        index = src.index;
        typeId = src.typeId;
        fdefault = src.fdefault;
        enumValues = src.enumValues;
        name = src.name;
        tooltip = src.tooltip;
        deleted = src.deleted;
        isFormTitle = src.isFormTitle;
        isRequired = src.isRequired;
        hideByDefault = src.hideByDefault;
        isATable = src.isATable;
        requiredFromStep = src.requiredFromStep;
        multipleChoice = src.multipleChoice;
        type20_phone_prefix = src.type20_phone_prefix;
        yesString = src.yesString;
        noString = src.noString;
        rootId = src.rootId;
        roleId = src.roleId;
        catalogId = src.catalogId;
        step = src.step;
        fractionalPartSize = src.fractionalPartSize;
        displayType = src.displayType;
        parentId = src.parentId;
        choiceId = src.choiceId;
        defDurationInDays = src.defDurationInDays;
        defRelativeDueInMinutes = src.defRelativeDueInMinutes;
        defDurationInMinutes = src.defDurationInMinutes;
        maxLength = src.maxLength;
        mask = src.mask;
        multiline = src.multiline;
        validDaysCount = src.validDaysCount;
        editableStep = src.editableStep;
        formula = src.formula;
        _parsedFormula = src._parsedFormula;
        showSum = src.showSum;
        equalsFieldId = src.equalsFieldId;
        checkStartingStep = src.checkStartingStep;
        condVisFieldId = src.condVisFieldId;
        condVisProjectId = src.condVisProjectId;
        dueWithTime = src.dueWithTime;
        isRequiredOnClose = src.isRequiredOnClose;
        button = src.button;
        link = src.link;
        notRequiredOnCreate = src.notRequiredOnCreate;
        largeView = src.largeView;
        code = src.code;
        displayAs = src.displayAs;
        currency = src.currency;
        formulaTree = src.formulaTree;
        formId = src.formId;
        // A null list stays null here rather than becoming an empty list.
        sharedFields = src.sharedFields != null ? new ArrayList<SharedField>(src.sharedFields) : null;
        linkFillType = src.linkFillType;
        defaultCatalogId = src.defaultCatalogId;
        catalogDependency = src.catalogDependency;
        visibilityCondition = src.visibilityCondition;
    }

    /**
     * Builds the display text for value d according to typeId. It returns an empty string when d
     * or the needed part of d is null, and for any type with no case below (FT_NOTE or FT_FILES,
     * for example). The yes/no, closed and radio cases return a "not set", "no" or "open" text
     * instead. cache must be non-null for project fields, and accId, cache and accounts are passed
     * on to Person.getName for person fields.
     */
    public String getFormattedValue(FieldData d, AccountKey accId, CacheController cache, AccountController accounts) {
        String temp = "";

        // The date and time formatters are shared static objects, so both are set to the device's
        // default time zone on every call before the date-time and create-date branches use them.
        DateFormatUtils.dateFormatter.setTimeZone(TimeZone.getDefault());
        DateFormatUtils.timeFormatter.setTimeZone(TimeZone.getDefault());

        switch (typeId)
        {
            // Date and time are joined with one space, for example the date text, then " ", then
            // the time text.
            case FormField.FT_DATETIME:
                if (DateFormatUtils.dateFormatter != null && DateFormatUtils.timeFormatter != null && d != null && d.date != null)
                    temp = DateFormatUtils.dateFormatter.format(d.date.getTime()) + " "
                            + DateFormatUtils.timeFormatter.format(d.date.getTime());
                break;

            case FormField.FT_MONEY:
            case FormField.FT_NUMBER:
                if (d != null && d.value != null)
                    temp = FormFieldHelper.getNumericFormattedValue(d, this);
                break;

            // Only the date part is printed for these types, even though the value holds a full
            // Calendar.
            case FormField.FT_CREATE_DATE:
            case FormField.FT_APPROVED_DATE:
                if (DateFormatUtils.dateFormatter != null && DateFormatUtils.timeFormatter != null && d != null && d.date != null)
                    temp = DateFormatUtils.dateFormatter.format(d.date.getTime());
                break;

            // A null d or a null bit gives the "not set" text rather than "no", so an unanswered
            // field stays distinguishable from false.
            case FormField.FT_CHECKBOX:
            case FormField.FT_YES_NO:
                temp = d != null && d.bit != null ? (d.bit ? ResourceUtils.string(R.string.nd_yes) : ResourceUtils.string(R.string.nd_no)) :
                        ResourceUtils.string(R.string.nd_not_set);
                break;

            // Only an explicit true shows the archived text. A null d or null bit shows the open
            // text.
            case FormField.FT_CLOSED:
                temp = ResourceUtils.string(d != null && d.bit != null && d.bit ? R.string.nd_archived : R.string.nd_open);
                break;

            // Unlike the date-time branch, these dates are printed through TimeHelper.printDateUTC
            // with the shared date formatter.
            case FormField.FT_DATE:
            case FormField.FT_DUE_DATE:
                if (DateFormatUtils.dateFormatter != null && d != null && d.date != null)
                    temp = TimeHelper.printDateUTC(DateFormatUtils.dateFormatter, d.date);
                break;

            // The person id arrives as a double in d.value and is turned into an int with
            // double2int before the name lookup.
            case FormField.FT_APPROVED_PERSON:
            case FormField.FT_AUTHOR:
            case FormField.FT_CONTACT:
            case FormField.FT_RESPONSIBLE:
                if (d != null && d.value != null) {
                    temp = Person.getName(TypeCastingUtils.double2int(d.value), accId, cache, accounts);
                }
                break;

            // The helper's null result is mapped to "" so callers always get a non-null string
            // from this branch.
            case FormField.FT_SUBPROJECT:
                temp = FormFieldHelper.subProjectFieldContent(d, cache);
                if (temp == null) {
                    temp = "";
                }
                break;

            case FormField.FT_PROJECT:

                if (d != null && d.value != null) {

                    // The full project name is read only after the project lookup returns
                    // non-null. Otherwise the text stays empty.
                    if (cache.getProject(TypeCastingUtils.double2int(d.value), true) != null) {
                        temp = cache.getProjectFullName(TypeCastingUtils.double2int(d.value));
                    }
                }

                break;

            // The stored date is moved into the current user's time zone before only its time part
            // is formatted.
            case FormField.FT_TIME:
                if (d != null && d.date != null) {

                    Calendar lsd = TimeHelper.toCurrentUserTimezone(d.date);
                    temp = DateFormatUtils.timeFormatter.format(lsd.getTime());
                }
                break;

            case FormField.FT_TEXT:
            case FormField.FT_EMAIL:
                if (d != null && d.text != null)
                    temp = d.text;
                break;

            case FormField.FT_RADIO_BUTTON:
                // The value is used as an index into enumValues only when it is non-zero and no
                // greater than size minus one. With three options, 2 shows enumValues.get(2).name,
                // while 0 or 3 show the not-set text.
                if (d != null && d.value != null && d.value != 0d && d.value.intValue() <= enumValues.size() - 1) {
                    final int value = d.value.intValue();
                    temp = enumValues.get(value).name;
                } else {
                    temp = ResourceUtils.string(R.string.not_set);
                }
                break;

            case FormField.FT_PHONE:
                if (d != null && !TextUtils.isEmpty(d.text)) {
                    // When a prefix is set, it is formatted as "+prefix " and then followed by the
                    // number formatted with argument 0, so prefix "44" gives text beginning "+44
                    // ".
                    if (type20_phone_prefix != null && !type20_phone_prefix.equals("null") && type20_phone_prefix.length() > 0) {
                        temp = getFormattedPrefix() + Utils.getFormattedPhoneNum(d.text, 0);
                    } else {
                        // Without a prefix, a number starting with 1 or 7 gets a leading "+" and
                        // is formatted with argument 1. Any other number is shown exactly as
                        // stored.
                        if (!d.text.startsWith("1") && !d.text.startsWith("7"))
                            temp = d.text;
                        else
                            temp = "+" + Utils.getFormattedPhoneNum(d.text, 1);
                    }
                }
                break;

            // The step text is placed after the localized step label with a space between them.
            case FT_APPROVAL_STEP:
                if (d != null && d.text != null) {
                    temp = ResourceUtils.string(R.string.step_num2) + " " + d.text;
                }
                break;
        }

        return temp;
    }

    /**
     * Returns "+", the prefix and a trailing space, or null when there is no usable prefix.
     * Callers must check the prefix first or they will concatenate null.
     */
    public String getFormattedPrefix() {
        return !TextUtils.isEmpty(type20_phone_prefix) && !("null".equals(type20_phone_prefix)) ? "+" + type20_phone_prefix + " " : null;
    }

    /**
     * Returns null only when nothing has been parsed and the formula text is null or empty. In
     * every other case it builds a new Formula from the current text with the given account key
     * and cache, and stores it in _parsedFormula.
     */
    public Formula getFormula(AccountKey key, CacheController cache) {

        if (_parsedFormula == null) {

            if (formula == null || formula.length() == 0)
                return null;
        }

        _parsedFormula = new Formula(formula, key, cache);

        return _parsedFormula;
    }

    /**
     * Writes one complete JSON object for the value fdata: a "__type" tag chosen by typeId,
     * "FieldId", an optional "RowId", and then a payload whose key is chosen by fdata._innerType.
     * fdata must be non-null, because its fields are read without checks.
     */
    public void writeJson4Server(FieldData fdata, JsonGenerator jgenerator, CacheController cacheController) throws IOException {

        // this function is different from normal
        // it needs extern field data as argument
        // so it does not call super.writeJson()
        // here object is opened in a different way that super.writeJson(), and it must be closed at the end of this function

        jgenerator.writeStartObject();
        // The type tag depends only on typeId. FT_DUE_DATE and FT_TIME share the date tag with
        // FT_DATE, and the responsible field uses the decimal-number tag.
        switch (typeId) {
            case FormField.FT_DUE_DATE:
                jgenerator.writeStringField("__type", "FormFieldDate:http://schemas.datacontract.org/2004/07/Pellania.BackEnd.Forms");
                break;
            case FormField.FT_CLOSED:
                jgenerator.writeStringField("__type", "FormFieldBool:http://schemas.datacontract.org/2004/07/Pellania.BackEnd.Forms");
                break;
            case FormField.FT_RESPONSIBLE:
                jgenerator.writeStringField("__type", "FormFieldNumDecimal:http://schemas.datacontract.org/2004/07/Pellania.BackEnd.Forms");
                break;
            case FT_TIME:
                jgenerator.writeStringField("__type", "FormFieldDate:http://schemas.datacontract.org/2004/07/Pellania.BackEnd.Forms");
                break;

            case FT_PHONE:
            case FT_EMAIL:
                jgenerator.writeStringField("__type", "FormFieldString:http://schemas.datacontract.org/2004/07/Pellania.BackEnd.Forms");
                break;
            case FT_FORM_LINK:
                jgenerator.writeStringField("__type", "FormFieldLink:http://schemas.datacontract.org/2004/07/Pellania.BackEnd.Forms");
                break;
            case FT_CATALOG:
                jgenerator.writeStringField("__type", "FormFieldCatalogItem:http://schemas.datacontract.org/2004/07/Pellania.BackEnd.Forms");
                break;
            case FT_CHECKBOX:
                jgenerator.writeStringField("__type", "FormFieldBool:http://schemas.datacontract.org/2004/07/Pellania.BackEnd.Forms");
                break;
            case FT_RADIO_BUTTON:
                jgenerator.writeStringField("__type", "FormFieldRadioButton:http://schemas.datacontract.org/2004/07/Pellania.BackEnd.Forms");
                break;
            // The nested switch covers the remaining types. Types with no case here (FT_NOTE,
            // FT_PROJECT and FT_APPROVED_DATE, for example) produce an object with no "__type" key
            // at all.
            default:
                switch (typeId) {
                    case FormField.FT_YES_NO:
                        jgenerator.writeStringField("__type", "FormFieldBool:http://schemas.datacontract.org/2004/07/Pellania.BackEnd.Forms");
                        break;
                    case FormField.FT_CONTACT:
                    case FormField.FT_SUBPROJECT:
                        jgenerator.writeStringField("__type", "FormFieldNumeric:http://schemas.datacontract.org/2004/07/Pellania.BackEnd.Forms");
                        break;
                    // A title field is tagged as a table when isATable is set, and with the
                    // boolean tag otherwise.
                    case FormField.FT_TITLE:
                        if (isATable)
                            jgenerator.writeStringField("__type", "FormFieldTable:http://schemas.datacontract.org/2004/07/Pellania.BackEnd.Forms");
                        else
                            jgenerator.writeStringField("__type", "FormFieldBool:http://schemas.datacontract.org/2004/07/Pellania.BackEnd.Forms");
                        break;
                    case FormField.FT_MONEY:
                        jgenerator.writeStringField("__type", "FormFieldMoney:http://schemas.datacontract.org/2004/07/Pellania.BackEnd.Forms");
                        break;
                    case FormField.FT_NUMBER:
                        jgenerator.writeStringField("__type", "FormFieldNumDecimal:http://schemas.datacontract.org/2004/07/Pellania.BackEnd.Forms");
                        break;
                    case FormField.FT_TEXT:
                        jgenerator.writeStringField("__type", "FormFieldString:http://schemas.datacontract.org/2004/07/Pellania.BackEnd.Forms");
                        break;
                    case FormField.FT_DATE:
                    case FormField.FT_DATETIME:
                        jgenerator.writeStringField("__type", "FormFieldDate:http://schemas.datacontract.org/2004/07/Pellania.BackEnd.Forms");
                        break;
                    case FT_FILES:
                        jgenerator.writeStringField("__type", "FormFieldFiles:http://schemas.datacontract.org/2004/07/Pellania.BackEnd.Forms");
                        break;
                }
        }

        jgenerator.writeNumberField("FieldId", id);

        // RowId is written only when the value carries a row id and this field has a parent. A
        // value with a row id on a field without a parent sends no RowId.
        if (fdata.rowId != null && parentId != null) jgenerator.writeNumberField("RowId", fdata.rowId.intValue());

        // The payload shape follows the value's own inner type, not typeId, so a field and its
        // value must agree for the server object to be consistent.
        switch (fdata._innerType) {
            case FieldData.IT_BIT: // boolean
                JsonHelper.wnBoolean("Bit", fdata.bit, jgenerator);
                break;

            case FieldData.IT_AMOUNT: // double

                // The same double is sent under "Value" for number, contact and subproject fields,
                // and under "Amount" for every other type, such as money.
                if (typeId == FT_NUMBER || typeId == FT_CONTACT || typeId == FT_SUBPROJECT) {
                    JsonHelper.wnDouble("Value", fdata.value, jgenerator);
                } else {
                    JsonHelper.wnDouble("Amount", fdata.value, jgenerator);
                }
                break;

            case FieldData.IT_VALUE: // int
                // The stored double is narrowed to an int through double2int before it is written.
                jgenerator.writeNumberField("Value", TypeCastingUtils.double2int(fdata.value));
                break;

            case FieldData.IT_TEXT: // string
                JsonHelper.wnString("Text", fdata.text, jgenerator);
                break;

            case FieldData.IT_DATE: // date
                // A date is sent as "/Date(" + epoch milliseconds + ")/", so 1000 ms becomes
                // "/Date(1000)/". A null date is passed on as null, and Duration is added only
                // when it is set.
                JsonHelper.wnString("Date", fdata.date != null ? "/Date(" + fdata.date.getTimeInMillis() + ")/" : null, jgenerator);
                if (fdata.duration != null) {
                    JsonHelper.wnInteger("Duration", fdata.duration, jgenerator);
                }
                break;

            case FieldData.IT_INTARRAY: // int array
                JsonHelper.writeIntArray("Values", fdata.values, jgenerator);
                break;

            // Linked task ids go out as a long array, together with the subject text from
            // fdata.getSubject().
            case FieldData.IT_FORM_LINK: // linked task ids
                JsonHelper.writeLongArray("TaskIds", fdata.taskIds, jgenerator);
                JsonHelper.wnString("Subject", fdata.getSubject(), jgenerator);
                break;

            case FieldData.IT_FILES: // attachments
                _L.v(TAG, "FieldData.IT_FILES, NewFiles fd.att: %s", fdata.att);
                // Attachments are written as "NewFiles" through JsonHelper.writeArray with the
                // flag true and the cache controller.
                JsonHelper.writeArray("NewFiles", fdata.att, jgenerator, true, cacheController);
                break;

            // The "Items" key is omitted entirely when there are no catalog items.
            case FieldData.IT_CATTEXT: // catalog items
                if (fdata.catalogItems != null)
                    JsonHelper.writeArray("Items", fdata.catalogItems, jgenerator, cacheController);
                break;

            // Only the id of each row is sent. When rows is null the "Rows" array is still
            // written, as an empty array, and RowsLocked is added only when it is non-null.
            case FieldData.IT_TABLEROWS: // table rows

                jgenerator.writeArrayFieldStart("Rows");
                if (fdata.rows != null) {
                    for (int i = 0; i < fdata.rows.size(); i++) {
                        jgenerator.writeStartObject();
                        jgenerator.writeNumberField("Id", fdata.rows.get(i).id.intValue());
                        jgenerator.writeEndObject();
                    }
                }
                jgenerator.writeEndArray();

                if (fdata.rowsLocked != null) {
                    JsonHelper.wnBoolean("RowsLocked", fdata.rowsLocked, jgenerator);
                }
                break;
        }

        // Closes the object opened at the start of this method, so this method always leaves the
        // generator at the same nesting depth it found.
        jgenerator.writeEndObject();
    }

    /**
     * Returns the configured default if there is one. Otherwise it returns a new empty FieldData
     * whose constructor overload matches the type, or null for types with no case below (FT_NOTE,
     * FT_FILES, FT_RADIO_BUTTON and FT_TITLE, for example).
     */
    public FieldData getDefaultData() {

        if (fdefault != null) {
            return fdefault;
        }
        switch (typeId) {
            case FT_CONTACT:
            case FT_PROJECT:
            case FT_APPROVED_PERSON:
            case FT_AUTHOR:
            case FT_SUBPROJECT:
            case FT_RESPONSIBLE:
                // The casts on null pick the matching FieldData constructor overload, which sets
                // the value's inner kind: an int id here, a date and duration, a double, text or a
                // boolean below.
                return new FieldData(id, (Integer) null);

            case FT_CREATE_DATE:
            case FT_DATE:
            case FT_DATETIME:
            case FT_TIME:
                return new FieldData(id, (Calendar) null, (Integer) null);

            case FT_NUMBER:
            case FT_MONEY:
                return new FieldData(id, (Double) null);

            case FT_APPROVAL_STEP:
            case FT_EMAIL:
            case FT_PHONE:
            case FT_TEXT:
                return new FieldData(id, (String) null);

            case FT_CHECKBOX:
            case FT_CLOSED:
            case FT_YES_NO:
                return new FieldData(id, (Boolean) null);

            // Only the due date gets a pre-filled value, computed from the field's default day or
            // minute settings.
            case FT_DUE_DATE:
                return new FieldData(id, getDefaultDate(), getDefaultDuration());

            case FT_FORM_LINK:
                return FieldData.createFormLinkFieldData(id, null, null);

            case FT_CATALOG:
                return FieldData.createCatalogFieldData(id, null);

            default:
                break;
        }

        return null;
    }

    /**
     * Returns the current UTC time moved forward by the default offset, or null when that offset
     * is not set. dueWithTime picks the unit: with defDurationInDays 3 and dueWithTime false the
     * result is three days after now, and with defRelativeDueInMinutes 90 and dueWithTime true it
     * is 90 minutes after now.
     */
    private Calendar getDefaultDate() {
        if (dueWithTime) {
            if (defRelativeDueInMinutes == null) {
                return null;
            }
            Calendar date = TimeUtils.getCalendarUTC();
            date.add(Calendar.MINUTE, defRelativeDueInMinutes);
            return date;
        } else {
            if (defDurationInDays == null) {
                return null;
            }
            Calendar date = TimeUtils.getCalendarUTC();
            date.add(Calendar.DAY_OF_MONTH, defDurationInDays);
            return date;
        }
    }

    /**
     * A default duration is returned only for due dates that carry a time. A date-only due date
     * never gets one, even if defDurationInMinutes is set.
     */
    private Integer getDefaultDuration() {
        if (dueWithTime && defDurationInMinutes != null) {
            return defDurationInMinutes;
        }
        return null;
    }

    /**
     * Maps typeId onto a small group code from 0 to 5. Text and the plain date types share code 1
     * with the person and project types, and every type with no case here (FT_NOTE, FT_TITLE,
     * FT_RADIO_BUTTON and FT_DIVIDER, for example) gets 0.
     */
    public int getFieldType() {
        int resultingType = 0;

        switch (typeId) {
            case FormField.FT_DUE_DATE:
            case FormField.FT_SUBPROJECT:
            case FormField.FT_CONTACT:
            case FormField.FT_APPROVED_PERSON:
            case FormField.FT_APPROVED_DATE:
            case FormField.FT_AUTHOR:
            case FormField.FT_RESPONSIBLE:
            case FT_TIME:
            case FT_APPROVAL_STEP:
            case FT_PROJECT:
            case FT_CATALOG:
                resultingType = 1;
                break;
            case FormField.FT_NUMBER:
            case FormField.FT_MONEY:
            case FT_EMAIL:
            case FT_PHONE:
            case FormField.FT_FORM_LINK:
                resultingType = 2;
                break;
            case FormField.FT_CHECKBOX:
            case FormField.FT_CLOSED:
                resultingType = 3;
                break;
            case FormField.FT_FILES:
                resultingType=4;
                break;

            case FormField.FT_YES_NO:
                resultingType = 5;
                break;

            case FormField.FT_TEXT:
            case FormField.FT_DATETIME:
            case FormField.FT_CREATE_DATE:
            case FormField.FT_DATE:
                resultingType = 1;
                break;

            default:
                resultingType = 0;
                break;
        }

        return resultingType;
    }

    /**
     * Returns true for the listed type codes only. FT_PROJECT, FT_DIVIDER, FT_TABLE_ROW_NUMBER and
     * any code without a constant return false.
     */
    public boolean isSupportedField() {
        switch (typeId) {
            case FT_TEXT:
            case FT_SUBPROJECT:
            case FT_DATETIME:
            case FT_MONEY:
            case FT_NUMBER:
            case FT_CONTACT:
            case FT_YES_NO:
            case FT_NOTE:
            case FT_CHECKBOX:
            case FT_PHONE:
            case FT_CATALOG:
            case FT_EMAIL:
            case FT_DATE:
            case FT_APPROVAL_STEP:
            case FT_DUE_DATE:
            case FT_FILES:
            case FT_CLOSED:
            case FT_APPROVED_DATE:
            case FT_APPROVED_PERSON:
            case FT_AUTHOR:
            case FT_RESPONSIBLE:
            case FT_TITLE:
            case FT_CREATE_DATE:
            case FT_TIME:
            case FT_RADIO_BUTTON:
            case FT_FORM_LINK:
                return true;

            default:
                break;
        }

        return false;
    }

    /**
     * True only for the three boolean-style types and for notes, which have no stored input at
     * all.
     */
    public boolean mustBeShownEvenIfNoData() {
        return (typeId == FT_YES_NO || typeId == FT_CHECKBOX || typeId == FT_CLOSED) ||
                typeId == FT_NOTE;
    }

    public boolean isMaskMatch(String value) {
        return isMaskMatch(value, mask);
    }

    /**
     * Walks the mask and the value together. A placeholder or a literal consumes one character of
     * each, while a backslash consumes only a mask character. Both strings must be used up
     * exactly. A null or empty mask, or a null value, always matches. Example: mask "00-AA" with
     * "12-ab" matches, "12-a" fails because the mask still has characters left, and "1x-ab" fails
     * at 'x'.
     */
    public static boolean isMaskMatch(String value, String mask) {
        if (mask == null || mask.length() == 0 || value == null) {
            return true;
        }

        int maskPos = 0;
        int valuePos = 0;
        boolean isEscape = false;

        // The loop stops as soon as either string runs out. A leftover on either side is caught by
        // the final length check, so a non-empty mask never matches an empty value.
        for (; maskPos < mask.length() && valuePos < value.length(); ) {
            char maskAtPos = mask.charAt(maskPos);
            char valueAtPos = value.charAt(valuePos);

            // Once isEscape is set, the next mask character goes to the literal branch even if it
            // is 'A', '0' or a backslash. So mask "\\0" matches only the text "0" and not any
            // digit.
            if (!isEscape && (maskAtPos == 'A' || maskAtPos == '0' || maskAtPos == '\\')) {
                // placeholder for a letter or a digit, or an escape of the next mask character

                if (maskAtPos == '\\') {
                    // The backslash itself uses up no value character, which is why valuePos does
                    // not move on this path.
                    isEscape = true;
                } else {
                    if (maskAtPos == 'A') {
                        // any letter
                        if (!Character.isLetter(valueAtPos)) {
                            return false;
                        }
                    } else if (maskAtPos == '0') {
                        // any digit
                        if (!Character.isDigit(valueAtPos)) {
                            return false;
                        }
                    }

                    valuePos++;
                }

            } else {
                // just the same characters should match each other
                if (maskAtPos != valueAtPos) {
                    return false;
                }

                isEscape = false;
                valuePos++;
            }

            maskPos++;
        }

        // Both positions must reach their ends. Mask "000" with value "12" stops at mask position
        // 2 of 3 and returns false.
        return maskPos >= mask.length() && valuePos >= value.length();
    }

    /**
     * Delegates to the two-flag overload with forServer set to false.
     */
    @Override
    public void writeJson(JsonGenerator g, CacheController cc) throws IOException {
        writeJson(g, false, cc);
    }

    /**
     * Writes the field definition as one JSON object whose keys are the ones readJson looks for.
     * "Default" is always present, as null when unset. EnumValues, Button, Dependency, Currency,
     * VisibilityCondition, FormulaTree and SharedFieldIds are left out when absent or empty.
     */
    @Override
    public void writeJson(JsonGenerator g, boolean forServer, CacheController cc) throws IOException {
        g.writeStartObject();

        g.writeNumberField("Id", id);
        g.writeNumberField("Index", index);
        g.writeNumberField("TypeId", typeId);
        g.writeStringField("Name", name);
        JsonHelper.wnString("Tooltip", tooltip, g);

        if (fdefault == null) {
            g.writeNullField("Default");
        } else {
            g.writeFieldName("Default");
            fdefault.writeJson(g, cc);
        }

        if (!enumValues.isEmpty()) {
            JsonHelper.writeArray("EnumValues", enumValues, g, cc);
        }

        g.writeBooleanField("Deleted", deleted);
        g.writeBooleanField("IsFormTitle", isFormTitle);
        g.writeBooleanField("IsATable", isATable);
        g.writeBooleanField("IsRequired", isRequired);
        g.writeBooleanField("RequiredOnClose", isRequiredOnClose);
        g.writeBooleanField("NotRequiredOnCreate", notRequiredOnCreate);
        g.writeBooleanField("HideByDefault", hideByDefault);
        g.writeNumberField("RequiredFromStep", requiredFromStep);
        g.writeBooleanField("MultipleChoice", multipleChoice);
        g.writeStringField("YesString", yesString);
        g.writeStringField("NoString", noString);
        g.writeNumberField("RootId", rootId);
        g.writeNumberField("CatalogId", catalogId);
        g.writeNumberField("RoleId", roleId);
        g.writeNumberField("Step", step);
        g.writeNumberField("FractionalPartSize", fractionalPartSize);
        g.writeNumberField("DisplayType", displayType);
        JsonHelper.wnString("Prefix", type20_phone_prefix, g);
        JsonHelper.wnInteger("ParentId", parentId, g);
        JsonHelper.wnInteger("ChoiceId", choiceId, g);
        JsonHelper.wnInteger("DefDurationInDays", defDurationInDays, g);
        JsonHelper.wnInteger("DefRelativeDueInMinutes", defRelativeDueInMinutes, g);
        JsonHelper.wnInteger("DefDurationInMinutes", defDurationInMinutes, g);
        JsonHelper.wnInteger("MaxLength", maxLength, g);
        JsonHelper.wnString("Mask", mask, g);
        g.writeBooleanField("Multiline", multiline);
        JsonHelper.wnInteger("ValidDaysCount", validDaysCount, g);
        JsonHelper.wnInteger("EditableStep", editableStep, g);
        JsonHelper.wnString("Formula", formula, g);
        g.writeBooleanField("ShowSum", showSum);
        g.writeNumberField("EqualsFieldId", equalsFieldId);
        g.writeNumberField("CheckStartingStep", checkStartingStep);
        g.writeNumberField("CondVisFieldId", condVisFieldId);
        g.writeNumberField("CondVisProjectId", condVisProjectId);
        g.writeBooleanField("DueWithTime", dueWithTime);
        g.writeBooleanField("LargeView", largeView);

        // A nested object writes itself after its key name, so the key must be written first to
        // keep the enclosing object valid.
        if (button != null) {
            g.writeFieldName("Button");
            button.writeJson(g, cc);
        }

        if (catalogDependency != null) {
            g.writeFieldName("Dependency");
            catalogDependency.writeJson(g, cc);
        }

        JsonHelper.wnString("Link", link, g);
        JsonHelper.wnString("Code", code, g);

        g.writeNumberField("DisplayAs", displayAs);

        if (currency != null) {
            g.writeNumberField("Currency", currency);
        }

        if (visibilityCondition != null) {
            g.writeFieldName("VisibilityCondition");
            visibilityCondition.writeJson(g);
        }

        if (formulaTree != null) {
            g.writeFieldName("FormulaTree");
            formulaTree.writeJson(g, cc);
        }

        g.writeNumberField("FormId", formId);
        g.writeNumberField("LinkFillType", linkFillType);
        g.writeNumberField("DefaultCatalogId", defaultCatalogId);

        if (!Utils.Collections.isEmpty(sharedFields)) {
            JsonHelper.writeArray("SharedFieldIds", sharedFields, g, cc);
        }

        g.writeEndObject();
    }

    /**
     * Reads the object the parser is currently on, key by key, until its END_OBJECT. If the
     * current token is not START_OBJECT, it returns without reading anything or moving the parser.
     */
    @Override
    public void readJson(JsonParser jp, AccountKey accKey, CacheController cc) throws IOException {

        if (jp.getCurrentToken() != JsonToken.START_OBJECT)
            return;

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY

            if ("Id".equals(fieldName)) {
                id = jp.getIntValue();

            } else if ("Index".equals(fieldName)) {
                index = jp.getIntValue();

            } else if ("TypeId".equals(fieldName) || "typeId".equals(fieldName)) {
                typeId = jp.getIntValue();

            } else if ("Name".equals(fieldName)) {
                name = jp.getText();

            } else if ("Default".equals(fieldName)) {

                // An explicit JSON null clears the default. Any other value is handed to a new
                // FieldData, which reads the nested value itself.
                if (jp.getCurrentToken() == JsonToken.VALUE_NULL) {
                    fdefault = null;
                } else {
                    fdefault = new FieldData();
                    fdefault.readJson(jp, accKey, cc);
                }
            } else if ("EnumValues".equals(fieldName)) {
                // Replaces the whole option list with the one read, instead of adding to the
                // current one.
                enumValues = JsonHelper.readArray(jp, EnumValue.class, accKey, cc);

            } else if ("Prefix".equals(fieldName)) {
                type20_phone_prefix = JsonHelper.rnString(jp);

            } else if ("Tooltip".equals(fieldName)) {
                tooltip = JsonHelper.rnString(jp);

            } else if ("Deleted".equals(fieldName)) {
                deleted = jp.getBooleanValue();

            } else if ("IsFormTitle".equals(fieldName)) {
                isFormTitle = jp.getBooleanValue();

            } else if ("IsATable".equals(fieldName)) {
                isATable = jp.getBooleanValue();

            } else if ("IsRequired".equals(fieldName)) {
                isRequired = jp.getBooleanValue();

            } else if ("HideByDefault".equals(fieldName)) {
                hideByDefault = jp.getBooleanValue();

            } else if ("RequiredFromStep".equals(fieldName)) {
                requiredFromStep = jp.getIntValue();

            } else if ("MultipleChoice".equals(fieldName)) {
                multipleChoice = jp.getBooleanValue();

            } else if ("YesString".equals(fieldName)) {
                yesString = jp.getText();

            } else if ("NoString".equals(fieldName)) {
                noString = jp.getText();

            } else if ("RootId".equals(fieldName)) {
                rootId = jp.getIntValue();

            } else if ("CatalogId".equals(fieldName)) {
                catalogId = jp.getIntValue();

            } else if ("RoleId".equals(fieldName)) {
                roleId = jp.getIntValue();

            } else if ("Step".equals(fieldName)) {
                step = jp.getIntValue();

            } else if ("FractionalPartSize".equals(fieldName)) {
                fractionalPartSize = jp.getIntValue();

            } else if ("DisplayType".equals(fieldName)) {
                displayType = jp.getIntValue();

            } else if ("Default".equals(fieldName)) {
                JsonHelper.getAndSkip(jp);

            } else if ("ParentId".equals(fieldName)) {
                parentId = JsonHelper.rnInteger(jp);

            } else if ("ChoiceId".equals(fieldName)) {
                choiceId = JsonHelper.rnInteger(jp);

            } else if ("DefDurationInDays".equals(fieldName)) {
                defDurationInDays = JsonHelper.rnInteger(jp);

            } else if ("DefRelativeDueInMinutes".equals(fieldName)) {
                defRelativeDueInMinutes = JsonHelper.rnInteger(jp);

            } else if ("DefDurationInMinutes".equals(fieldName)) {
                defDurationInMinutes = JsonHelper.rnInteger(jp);

            } else if ("MaxLength".equals(fieldName)) {
                maxLength = JsonHelper.rnInteger(jp);

            } else if ("Mask".equals(fieldName)) {
                mask = JsonHelper.rnString(jp);

            } else if ("Multiline".equals(fieldName)) {
                multiline = jp.getBooleanValue();

            } else if ("ValidDaysCount".equals(fieldName)) {
                validDaysCount = JsonHelper.rnInteger(jp);

            } else if ("EditableStep".equals(fieldName)) {
                editableStep = JsonHelper.rnInteger(jp);

            } else if ("Formula".equals(fieldName)) {
                formula = JsonHelper.rnString(jp);

            } else if ("ShowSum".equals(fieldName)) {
                showSum = jp.getBooleanValue();

            } else if ("EqualsFieldId".equals(fieldName)) {
                equalsFieldId = jp.getIntValue();

            } else if ("CheckStartingStep".equals(fieldName)) {
                checkStartingStep = jp.getIntValue();

            } else if ("CondVisFieldId".equals(fieldName)) {
                condVisFieldId = jp.getIntValue();

            } else if ("CondVisProjectId".equals(fieldName)) {
                condVisProjectId = jp.getIntValue();

            } else if ("DueWithTime".equals(fieldName)) {
                dueWithTime = jp.getBooleanValue();

            } else if ("LargeView".equals(fieldName)) {
                largeView = jp.getBooleanValue();

            } else if ("RequiredOnClose".equals(fieldName)) {
                isRequiredOnClose = jp.getBooleanValue();

            } else if ("NotRequiredOnCreate".equals(fieldName)) {
                notRequiredOnCreate = jp.getBooleanValue();

            } else if ("Button".equals(fieldName)) {
                // Each nested reader is called while the parser is on the value's start token and
                // consumes that whole object, so the loop continues at the next key.
                button = new Button();
                button.readJson(jp, accKey, cc);

            } else if ("Link".equals(fieldName)) {
                link = JsonHelper.rnString(jp);

            } else if ("Code".equals(fieldName)) {
                code = JsonHelper.rnString(jp);

            } else if ("DisplayAs".equals(fieldName)) {
                displayAs = jp.getIntValue();

            } else if ("Currency".equals(fieldName)) {
                currency = jp.getIntValue();

            } else if ("FormulaTree".equals(fieldName)) {
                formulaTree = new FormulaTree();
                formulaTree.readJson(jp, accKey, cc);

            } else if ("VisibilityCondition".equals(fieldName)) {
                visibilityCondition = new VisibilityCondition();
                visibilityCondition.readJson(jp);

            } else if ("FormId".equals(fieldName)) {
                formId = jp.getIntValue();

            } else if ("LinkFillType".equals(fieldName)) {
                linkFillType = jp.getIntValue();

            } else if ("SharedFieldIds".equals(fieldName)) {
                sharedFields = JsonHelper.readArray(jp, SharedField.class, accKey, cc);

            } else if ("DefaultCatalogId".equals(fieldName)) {
                defaultCatalogId = jp.getIntValue();

            } else if ("Dependency".equals(fieldName)) {
                catalogDependency = new CatalogDependency();
                catalogDependency.readJson(jp, accKey, cc);
            } else {
                // Unknown keys are skipped together with any nested value, so new server fields do
                // not break reading.
                JsonHelper.skip(jp);
            }

        } // fields loop
    }

    @Override
    public String toString() {
        // Short debug text with id, type, name and the three visibility and requirement flags, for
        // example FormField[#7/type2:"Price"]{hideByDefault=false, requiredFromStep=0,
        // isRequired=true}.
        return "FormField[#" + id + "/type" + typeId + ":\"" + name + "\"]{hideByDefault=" + hideByDefault + ", requiredFromStep=" + requiredFromStep + ", isRequired=" + isRequired + "}";
    }

    /**
     * Configuration of an action button attached to a field. action holds one of the ACTION_
     * codes, and the id fields hold the targets for those actions.
     */
    public static class Button extends BaseData {

        /**
         * Codes stored in action and written as "Action".
         */
        public static final int
                ACTION_OPEN_URL = 0,
                ACTION_CREATE_SUBFORM = 1,
                ACTION_PRINT_TASK = 2,
                ACTION_PRINT_PDF = 3,
                ACTION_PRINT_MS_OFFICE_DOCUMENT = 4,
                ACTION_TRIGGER_BOT = 5;

        public int action;

        public String name;

        public int subFormId;

        /**
         * Read from and written to the JSON key "CustomUrl", not "Url".
         */
        public String url;

        public int printFormId;

        public int botId;

        @Override
        public void writeJson(JsonGenerator g, CacheController cc) throws IOException {
            g.writeStartObject();

            g.writeNumberField("Action", action);
            JsonHelper.wnString("Name", name, g);
            JsonHelper.wnString("CustomUrl", url, g);
            g.writeNumberField("SubFormId", subFormId);
            g.writeNumberField("PrintFormId", printFormId);
            g.writeNumberField("BotId", botId);

            g.writeEndObject();
        }

        /**
         * Same reading pattern as the outer readJson: it stops at once unless the parser is on
         * START_OBJECT, reads keys until END_OBJECT, and skips keys it does not know.
         */
        @Override
        public void readJson(JsonParser jp, AccountKey accKey, CacheController cc) throws IOException {
            if (jp.currentToken() != JsonToken.START_OBJECT) {
                return;
            }

            while (jp.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = jp.getCurrentName();
                jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY

                if ("Action".equals(fieldName)) {
                    action = jp.getIntValue();

                } else if ("Name".equals(fieldName)) {
                    name = JsonHelper.rnString(jp);

                } else if ("SubFormId".equals(fieldName)) {
                    subFormId = jp.getIntValue();

                } else if ("CustomUrl".equals(fieldName)) {
                    url = JsonHelper.rnString(jp);

                } else if ("PrintFormId".equals(fieldName)) {
                    printFormId = jp.getIntValue();

                } else if ("BotId".equals(fieldName)) {
                    botId = jp.getIntValue();

                } else {
                    JsonHelper.skip(jp);
                }
            }
        }
    }

}
