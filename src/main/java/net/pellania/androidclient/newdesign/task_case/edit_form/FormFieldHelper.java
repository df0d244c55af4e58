/*
 * Converts between form field templates (FormField) and stored values (FieldData), formats those
 * values for display, and builds the list of UI entries for an edit form. Each value lives in one
 * slot of FieldData, chosen by an inner type that convertFormFieldType2FieldDataType derives from
 * the template type, so setData, getData, copyData and dataEqualsCurrent must agree on that
 * mapping. createFormFieldEntries walks sorted templates and recurses into groups and radio-button
 * children. It marks consumed children so each appears once, and attaches table-sum and
 * catalog-dependency errors in a final pass. Other helpers decide whether a field is required and
 * empty on a step, split and reorder catalog item columns, and copy matching fields from a parent
 * task's form into a new draft. Every method is static and none keeps state between calls.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Pattern;

import net.pellania.androidclient.CatalogDependencyCalculatorHolder;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.AdditionalCatalogData;
import net.pellania.androidclient.data.Catalog;
import net.pellania.androidclient.data.CatalogItem;
import net.pellania.androidclient.data.EnumValue;
import net.pellania.androidclient.data.FieldData;
import net.pellania.androidclient.data.Form;
import net.pellania.androidclient.data.FormData;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.Profile;
import net.pellania.androidclient.data.Project;
import net.pellania.androidclient.data.Row;
import net.pellania.androidclient.data.Task;
import net.pellania.androidclient.data.TaskDraft;
import net.pellania.androidclient.factory.FormDataCalculatorFactory;
import net.pellania.androidclient.helpers.CatalogDependencyCalculator;
import net.pellania.androidclient.helpers.FormDataCalculator;
import net.pellania.androidclient.helpers.FormFieldCalculator;
import net.pellania.androidclient.helpers.FormHelper;
import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.androidclient.helpers.TaskHelper;
import net.pellania.androidclient.helpers.TimeHelper;
import net.pellania.androidclient.helpers.ValidationHelper;
import net.pellania.androidclient.helpers.VisibleFormFieldCalculator;
import net.pellania.androidclient.helpers.WorkflowCalculator;
import net.pellania.androidclient.network.syncV2.rep.ProjectFormLocalStore;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.task.main.FormTaskAdapter;
import net.pellania.androidclient.newdesign.task_case.edit_form.temp_field_data_storage.FieldDataDate;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.ui.entry.form.BooleanFormFieldEntry;
import net.pellania.androidclient.ui.entry.form.FormActionButtonEntry;
import net.pellania.androidclient.ui.entry.form.FormFieldCatalogEntry;
import net.pellania.androidclient.ui.entry.form.FormFieldDateEntry;
import net.pellania.androidclient.ui.entry.form.FormFieldEntryBase;
import net.pellania.androidclient.ui.entry.form.FormFieldEntryHiddenButton;
import net.pellania.androidclient.ui.entry.form.FormFieldFilesEntry;
import net.pellania.androidclient.ui.entry.form.FormFieldFormEntry;
import net.pellania.androidclient.ui.entry.form.FormFieldIsClosedEntry;
import net.pellania.androidclient.ui.entry.form.FormFieldNoteEntry;
import net.pellania.androidclient.ui.entry.form.FormFieldNumberEntry;
import net.pellania.androidclient.ui.entry.form.FormFieldPersonEntry;
import net.pellania.androidclient.ui.entry.form.FormFieldPhoneEntry;
import net.pellania.androidclient.ui.entry.form.FormFieldRadioButtonEntry;
import net.pellania.androidclient.ui.entry.form.FormFieldSubProjectEntry;
import net.pellania.androidclient.ui.entry.form.FormFieldTextEntry;
import net.pellania.androidclient.ui.entry.form.FormFieldTitleEntry;
import net.pellania.androidclient.ui.entry.form.HorizontalDividerEntry;
import net.pellania.androidclient.ui.entry.form.TableDataRowEntry;
import net.pellania.androidclient.ui.entry.form.TableNameEntry;
import net.pellania.androidclient.ui.entry.form.TableRowEntry;
import net.pellania.androidclient.ui.entry.form.TableSumFormEntry;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.Function;
import net.pellania.common.Predicate;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.resources.R;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Утилиты для работы с {@link FormField}.
 */
public class FormFieldHelper
{
    /**
     * Fraction-digit count that getFractionalPartSize returns for every type other than 2 and 3;
     * with 0, formatToDouble drops all digits after the separator.
     */
    public static final int DEFAULT_FRACTIONAL_SIZE = 0;
    /**
     * Returned for type 3 whatever the template's own fractionalPartSize says.
     */
    public static final int FT_MONEY_FRACTIONAL_PART_SIZE = 2;

    public static final int MAX_RADIO_BUTTON_ITEMS_TO_SHOW = 300;

    private static final String TAG = "FormFieldHelper";

    private static final char MINUS = '-';
    /**
     * Tolerance for doubleEquals: 0.1+0.2 against 0.3 differs by about 5.5e-17 and counts as
     * equal, while 1.00001 against 1.0 differs by 1e-5 and does not.
     */
    private static final float FLOAT_EQUALS_EPSILON = 5e-06F;

    /**
     * A selection holding only this id is treated by isNotSetRadioButtonValue as no selection.
     */
    private static final int RADIO_BUTTON_CHOICE_ID_NOT_SELECTED = 0;
    /**
     * Threshold on FormField.displayAs: 2 or higher makes isMultivalueRadioButton true, so names
     * are joined instead of taking only the last choice.
     */
    private static final int RADIO_BUTTON_DISPLAY_AS_MULTIPLE = 2;
    /**
     * Joins radio-button names and project names, and getRecentRadioButtonChoiceNames also splits
     * on it.
     */
    private static final String RADIO_BUTTON_SEPARATOR = ", ";
    private static final String EMAIL_SEPARATOR_FOR_SHOWING = RADIO_BUTTON_SEPARATOR;

    /**
     * Field type ids accepted by canBeCopied; copyLinkedFields skips every matched pair whose
     * source type is not in this set.
     */
    private static final HashSet<Integer> PRE_FILL_FIELD_TYPES = new HashSet<>(
            Arrays.asList(0, 32, 19, 26, 33, 2, 3, 7, 17, 10, 20, 24, 6, 22, 15, 8));

    /**
     * @return true если переключатель может имметь множественный выбор.
     */
    public static boolean isMultivalueRadioButton(FormField formField)
    {
        return formField.displayAs >= RADIO_BUTTON_DISPLAY_AS_MULTIPLE;
    }

    /**
     * @return определенный на сервере для поля или {@link #DEFAULT_FRACTIONAL_SIZE} если
     *         это поле не допускает дробные числа.
     */
    public static int getFractionalPartSize(FormField formField)
    {
        // Type 3 always gets 2 digits and type 2 takes the server value from the template; any
        // other type, for example 0, yields DEFAULT_FRACTIONAL_SIZE.
        if (formField.typeId == 3)
            return FT_MONEY_FRACTIONAL_PART_SIZE;
        else if (formField.typeId == 2)
            return formField.fractionalPartSize;
        return DEFAULT_FRACTIONAL_SIZE;
    }

    /**
     * Creates the empty FieldData through the three-argument overload and then stores data with
     * setData, so data must have the Java type setData expects for the derived inner type, or its
     * cast fails.
     */
    static FieldData fieldDataInstance(int fieldType, int fieldId, Integer rowId, Object data)
    {
        FieldData fd = fieldDataInstance(fieldType, fieldId, rowId);
        setData(fd, data);
        return fd;
    }

    /**
     * The inner type comes from convertFormFieldType2FieldDataType. For an unmapped type it is -1,
     * so setData and getData then ignore the value slots and copyData copies only rowId.
     */
    public static FieldData fieldDataInstance(int fieldType, int fieldId, Integer rowId)
    {
        FieldData fd = new FieldData();
        fd.id = fieldId;
        fd.rowId = rowId;
        fd._innerType = convertFormFieldType2FieldDataType(fieldType);
        return fd;
    }

    /**
     * copyData dispatches on the new object's inner type, so filesList is read through the slots
     * of that type; for files the three attachment lists are copied into fresh lists.
     */
    static FieldData filesFieldDataInstance(int fieldType, int fieldId, Integer rowId, FieldData filesList)
    {
        FieldData fd = fieldDataInstance(fieldType, fieldId, rowId);
        copyData(fd, filesList); // копируем данные из переданного поля в новый объект
        return fd;
    }

    /**
     * Two nulls are equal. Differing inner types are logged and reported as different. Otherwise
     * the typed value is read from fd with getData and compared by the Object overload, where a
     * lone null fd is compared as null data.
     */
    public static boolean dataEqualsCurrent(int formFieldType, FieldData fd, FieldData currentFieldData)
    {
        if (fd == null && currentFieldData == null)
            return true;

        if (fd != null && currentFieldData != null && fd._innerType != currentFieldData._innerType)
        {
            // не должны пытаться сравнить данные поля с разными типами внутреннего представления - это явная ошибка в логике приложения
            _L.w(TAG, "comparison field data with different inner types. Left id: %s, type: %s. Right id: %s, innerType: %s",
                    currentFieldData.id, currentFieldData._innerType, fd.id, fd._innerType);
            return false;
        }

        Object data = getData(fd);
        return dataEqualsCurrent(formFieldType, data, currentFieldData);
    }

    /**
     * data must be in the form getData returns for formFieldType's inner type. Each case treats
     * absence differently, as traced below, and the rules are not symmetric between the new and
     * the stored side.
     */
    public static boolean dataEqualsCurrent(int formFieldType, Object data, FieldData currentFieldData)
    {
        switch (convertFormFieldType2FieldDataType(formFieldType))
        {
            case 2: // Строка (текст, которое пишется с клавиатуры)
            {
                // игнорировать пустые строки
                String text = (String) data;
                // Equal when the new text is null or empty and nothing is stored, or when the
                // stored text equals it. For example, "" against null stored text is equal, but
                // null against stored "" is a change, because the stored text is non-null and does
                // not equal null.
                return !((text != null && !text.isEmpty() || currentFieldData != null && currentFieldData.text != null)
                        && (currentFieldData == null || currentFieldData.text == null || !currentFieldData.text.equals(data)));
            }

            case 1: // Логическое значение
                // For type 19, FALSE with nothing stored counts as equal, and null against a
                // stored FALSE counts as equal, so unset and false match there. For other types
                // either of those is a change. The same non-null bit on both sides is always
                // equal.
                return !((data != null || currentFieldData != null && currentFieldData.bit != null
                        && (formFieldType != 19 || currentFieldData.bit))
                        && (data == null || (currentFieldData != null || formFieldType != 19 || !data.equals(Boolean.FALSE))
                        && (currentFieldData == null || !data.equals(currentFieldData.bit))));

            case 4: // Целое число или приведенная типизация
            case 5: // Рациональное число
            {
                // Double, Integer, String and EnumValue are all turned into a Double first. Both
                // null is equal, exactly one null is a change, and otherwise doubleEquals decides;
                // for example the text "1,5" parsed under a locale with comma decimals equals a
                // stored 1.5.
                Double value = getDoubleData(data);
                return !(currentFieldData == null ? value != null :
                        currentFieldData.value == null ? value != null :
                                value == null || !doubleEquals(value, currentFieldData.value));
            }

            case 6: // Файлы
            {
                // Attachments are never compared by content: the result is true only when neither
                // side holds any, so a non-empty list on either side counts as a change.
                boolean emptyData = data == null || ((List<?>) data).isEmpty();
                return (currentFieldData == null || Utils.Collections.isEmpty(currentFieldData._attaches)) && emptyData;
            }

            case 3: // Дата и время
                // A FieldDataDate needs stored data and then compares the date with equals plus
                // the duration. With nothing stored it is always a change, even when its own date
                // is null.
                if (data instanceof FieldDataDate)
                {
                    final FieldDataDate dataDate = (FieldDataDate) data;
                    return currentFieldData != null
                            && (currentFieldData.date == null
                                ? dataDate.getDate() == null
                                : currentFieldData.date.equals(dataDate.getDate())
                                && Objects.equals(currentFieldData.duration, dataDate.getDuration()));
                }

                // A plain Calendar ignores duration. A stored date is compared through
                // TimeHelper.isSameTime; with no stored date only null data matches.
                final Calendar calendar = (Calendar) data;
                if (currentFieldData == null)
                    return data == null;

                if (currentFieldData.date != null)
                    return TimeHelper.isSameTime(calendar, currentFieldData.date);

                return data == null;

            case 7: // Множество целых (или любое приведенное)
                // Compared as sets, so order and duplicates are ignored: [1,2] equals [2,1,1]. An
                // empty list against stored null values is still a change, since only data == null
                // passes the absence test.
                return !((data != null || currentFieldData != null && currentFieldData.values != null)
                        && (data == null || currentFieldData == null || currentFieldData.values == null || !new HashSet<>((List<Integer>)data).equals(new HashSet<>(currentFieldData.values))));

            case 8: // Элементы справочника
                ArrayList<CatalogItem> catalogItems = (ArrayList<CatalogItem>) data;
                // Null or empty on both sides is equal; otherwise the lists must match element by
                // element in the same order.
                if (Utils.Collections.isEmpty(catalogItems) && (currentFieldData == null || Utils.Collections.isEmpty(currentFieldData.catalogItems)))
                    return true;
                return currentFieldData != null && currentFieldData.catalogItems != null && currentFieldData.catalogItems.equals(catalogItems);

            case 10: // Ссылка на проект
                // Only the first stored task id and the subject are checked against the pair;
                // extra stored ids are ignored.
                if (data instanceof Pair)
                {
                    return currentFieldData != null
                            && currentFieldData.taskIds != null
                            && currentFieldData.subject != null
                            && !currentFieldData.taskIds.isEmpty()
                            && currentFieldData.taskIds.get(0).equals(((Pair<?, ?>) data).first)
                            && currentFieldData.subject.equals(((Pair<?, ?>)data).second);
                }
                // Without a Pair, only null data against no stored ids counts as equal.
                return data == null && (currentFieldData == null || Utils.Collections.isEmpty(currentFieldData.taskIds));

            default:
                // Types that the converter maps to -1 land here, so they never compare equal.
                return false;
        }
    }

    /**
     * The test is strict, so a difference of exactly the epsilon counts as unequal.
     */
    static boolean doubleEquals(double d1, double d2)
    {
        final double epsilon = FLOAT_EQUALS_EPSILON;
        return Math.abs(d1 - d2) < epsilon;
    }

    /**
     * Stores data in the slot chosen by fd's own inner type with unchecked casts, so the caller
     * must pass the Java type getData would return for that slot. A null fd and unmapped inner
     * types are ignored.
     */
    public static void setData(FieldData fd, Object data)
    {
        if(fd == null)
            return;
        switch (fd._innerType)
        {
            case 2: // Строка (текст, которое пишется с клавиатуры)
            {
                fd.text = (String)data;
                return;
            }
            case 1: // Логическое значение
            {
                fd.bit = (Boolean)data;
                return;
            }
            case 4: // Целое число
            case 5: // Рациональное число
            {
                // Anything getDoubleData understands is accepted, so text typed by the user is
                // parsed here; unparsable text stores null.
                fd.value = getDoubleData(data);
                return;
            }
            case 3: // Дата и время
            {
                // A FieldDataDate sets both date and duration. A plain Calendar replaces only the
                // date and leaves any earlier duration in place.
                if (data instanceof FieldDataDate)
                {
                    final FieldDataDate fieldDataDate = (FieldDataDate) data;
                    fd.date = fieldDataDate.getDate();
                    fd.duration = fieldDataDate.getDuration();
                }
                else
                {
                    fd.date = (Calendar)data;
                }
                return;
            }
            case 6: // Файлы
            {
                // The cast keeps the caller's list object, so later changes to that list show up
                // in fd.
                fd._attaches = (ArrayList) data;
                return;
            }
            case 7: // Множество целых (или любое приведенное)
            {
                fd.values = (ArrayList<Integer>) data;
                return;
            }
            case 8: // Элементы справочника
            {
                fd.catalogItems = data == null ? null : (ArrayList<CatalogItem>) data;
                return;
            }
            case 9: // Таблица
            {
                fd.rows = (ArrayList<Row>) data;
                return;
            }
            case 10:
            {
                // Null clears both the id list and the subject. Otherwise the pair's id becomes a
                // one-element list, which getData reads back from index 0.
                if (data == null)
                {
                    fd.taskIds = null;
                    fd.subject = null;
                }
                else
                {
                    final Pair<Long, String> idSubjectPair = (Pair<Long, String>) data;
                    ArrayList<Long> ids = new ArrayList<>(1);
                    ids.add(idSubjectPair.first);
                    fd.taskIds = ids;
                    fd.subject = idSubjectPair.second;
                }
                return;
            }
        }
    }

    /**
     * Double, Integer, String and EnumValue become a Double; any other type, null, and an empty
     * string give null.
     */
    private static Double getDoubleData(Object data)
    {
        if (data == null)
            return null;

        Double value = null;
        if (data instanceof Double)
            value = (Double) data;
        else if (data instanceof Integer)
            value = ((Integer) data).doubleValue();
        else if (data instanceof String)
        {
            String strValue = (String) data;
            if (!strValue.isEmpty())
            {
                try
                {
                    // парсим результат с текущей локалью
                    DecimalFormat decimalFormat = new DecimalFormat();
                    value = decimalFormat.parse(strValue).doubleValue();
                }
                catch (ParseException ex)
                {
                    _L.e(TAG, ex, "getDoubleData, exception: %s", ex.getMessage());
                }
            }
        }
        else if (data instanceof EnumValue)
            value = (double)((EnumValue)data).value;
        return value;
    }

    /**
     * A null FieldData, a null bit and a non-boolean inner type all read as false.
     */
    public static boolean getBitValue(FieldData fieldData)
    {
        final Object data = getData(fieldData);
        return data instanceof Boolean && (Boolean)data;
    }

    // копирует значение между типизированными объектами - копируется правильное значение из  fileValue
    public static void copyData(FieldData fieldData, FieldData fileValue)
    {
        // Returns without change when either side is null. The switch uses the destination's inner
        // type, and the source is read through the same slots.
        if(fieldData == null || fileValue == null)
            return;
        switch(fieldData._innerType)
        {
            case 2: //Строка (текст, которое пишется с клавиатуры)
            case 3: // Дата и время
            case 1: //Логическое значение
            case 4: // Целое число или приведенная типизация
            case 5: // Рациональное число
            case 8: // Поле справочника
                // These go through getData and setData, so catalog lists end up shared rather than
                // copied. A date carries its duration only when the source has both date and
                // duration; otherwise the destination keeps its old duration.
                setData(fieldData, getData(fileValue));
                break;

            case 6: // Файлы
                // Each non-null attachment list is copied into a new list, and a null source list
                // leaves the destination's list as it was. The att copy holds the source list's
                // monitor, so code that locks on that list cannot change it mid-copy.
                if (fileValue.attachments != null)
                    fieldData.attachments = new ArrayList<>(fileValue.attachments);
                if (fileValue.att != null)
                    synchronized (fileValue.att) {
                        fieldData.att = new ArrayList<>(fileValue.att);
                    }
                if (fileValue._attaches != null)
                    fieldData._attaches = new ArrayList<>(fileValue._attaches);
                break;

            case 7: // множество целых (или любое приведенное)
                // Always a new list, so null source values become an empty list rather than null.
                fieldData.values = new ArrayList<>();
                if (fileValue.values != null)
                    fieldData.values.addAll(fileValue.values);
                break;

            case 9: // Таблица
                // The row list is copied shallowly, so Row objects are shared; rowsLocked is taken
                // as is.
                fieldData.rows = fileValue.rows == null ? null : new ArrayList<>(fileValue.rows);
                fieldData.rowsLocked = fileValue.rowsLocked != null ? fileValue.rowsLocked : null;
                break;

            case 10:
                // As with values, a null source id list becomes an empty list; the subject is
                // copied as is.
                fieldData.taskIds = new ArrayList<>();
                if (fileValue.taskIds != null)
                    fieldData.taskIds.addAll(fileValue.taskIds);
                fieldData.subject = fileValue.subject;
                break;
        }

        // rowId is copied for every inner type, including unmapped ones that copy nothing else.
        fieldData.rowId = fileValue.rowId;
    }

    public static Object getData(FieldData fd)
    {
        if (fd == null)
            return null;

        switch (fd._innerType)
        {
            case 2: //Строка (текст, которое пишется с клавиатуры)
                return fd.text;
            case 1: //Логическое значение
                return fd.bit;
            case 4: // Целое число
            case 5: // Рациональное число
                return fd.value;
            case 3: // Дата и время
                // A FieldDataDate is built only when both date and duration exist. Otherwise the
                // bare Calendar, possibly null, is returned, so a duration without a date reads as
                // null.
                if (fd.date == null || fd.duration == null)
                    return fd.date;
                return new FieldDataDate(fd.date, fd.duration);
            case 6: // Файлы
                return fd._attaches;
            case 7: // множество целых
                return fd.values;
            case 8: // Поле справочника (может содержать один или несколько элементов)
                return fd.catalogItems;
            case 9: // Таблица
                return fd.rows;
            case 10: // Связанный проект (возвращает пару Id проекта - Название)
                // No ids give null; only the first id is returned, paired with the subject.
                if (Utils.Collections.isEmpty(fd.taskIds))
                    return null;
                return new Pair<>((Long) fd.taskIds.get(0), fd.subject);
        }
        return null;
    }

    /**
     * The stored text is a 1-based step number and becomes a 0-based index for
     * FormHelper.getStepName, so "3" looks up index 2. Text that is not an integer is logged and
     * returned unchanged.
     */
    private static String getApprovalStepText(String stepNumString, FormData formData, CacheController cacheController)
    {
        try
        {
            int stepNumber = Integer.parseInt(stepNumString) - 1;
            return FormHelper.getStepName(TaskHelper.getWorkflowSteps(formData, cacheController), stepNumber);
        }
        catch (NumberFormatException e)
        {
            _L.d(TAG, "getApprovalStepText, can not parse step string (%s)", stepNumString);
            return stepNumString;
        }
    }

    // возвращает строку для вывода
    public static String getDataString(AccountKey accountKey, long taskId, CacheController cacheController, AccountController accountController, TaskCalculator taskCalculator, FormField formField, FieldData fieldData, boolean forShowing)
    {
        // Fetched before any branch, though only the type 21 path uses it, through
        // getApprovalStepText.
        FormData formData = taskCalculator.getForm(taskId);

        // Type 18 shows the template's tooltip whatever is stored.
        if (formField.typeId == 18)
            return formField.tooltip;

        // With no stored data, a few types have a fixed placeholder text, type 20 gives an empty
        // string, and all others give null.
        if (fieldData == null)
        {
            switch (formField.typeId)
            {
                case 11:
                    return ResourceUtils.string(R.string.nd_open);
                case 14:
                    return TaskHelper.getAuthorName(taskId, accountKey, cacheController, taskCalculator, accountController);
                case 1:
                case 19:
                    return ResourceUtils.string(R.string.nd_not_set);
                case 20:
                    return "";
                case 32:
                    // With a null FieldData this yields the first enum value's name, or the
                    // not-set text when there are no enum values.
                    return getRadioButtonChoiceNames(null, formField);
            }
            return null;
        }

        // From here the branch follows the stored inner type first and the template type second.
        switch (fieldData._innerType)
        {
            case 2:
                // Types 20 and 24 are reformatted only for display; without forShowing they return
                // the raw text.
                if (forShowing)
                {
                    switch (formField.typeId)
                    {
                        case 20:
                            return formField.getFormattedValue(fieldData, accountKey, cacheController, accountController);
                        case 24:
                            return substituteEmailSeparators(fieldData.text);
                    }
                }
                // Type 21 goes through getApprovalStepText whether or not forShowing is set.
                if (formField.typeId == 21)
                    return getApprovalStepText(fieldData.text, formData, cacheController);
                return fieldData.text;

            case 4:
                // A null number breaks out of the switch and reaches the final return null.
                if (fieldData.value == null)
                    break;
                return String.valueOf(fieldData.value);

            case 5:
                switch (formField.typeId)
                {
                    case 2:
                    case 3:
                        if (fieldData.value == null)
                            return null;
                        // The display form uses grouping, and for type 3 also two fixed digits and
                        // the currency symbol. The other form has no grouping and no fixed digits.
                        if (forShowing)
                            return getNumericFormattedValue(fieldData, formField);
                        else
                            return getNumericFormattedValue(fieldData.value, formField, false);
                    case 16:
                        if (fieldData.value == null)
                            return null;
                        // Values that TaskHelper.isRealPerson rejects show the assignee-not-set
                        // text instead of a name.
                        return TaskHelper.isRealPerson(fieldData.value.intValue()) ? Person.getName(fieldData.value.intValue(), accountKey, cacheController, accountController) : ResourceUtils.string(R.string.nd_assignee_not_set);
                    case 6:
                    case 13:
                        if (fieldData.value == null)
                            return null;
                        return Person.getName(fieldData.value.intValue(), accountKey, cacheController, accountController);
                    case 14:
                        // Falls back to the task author's name when the value is null or not a
                        // real person.
                        return fieldData.value != null && TaskHelper.isRealPerson(fieldData.value.intValue()) ? Person.getName(fieldData.value.intValue(), accountKey, cacheController, accountController) : TaskHelper.getAuthorName(taskId, accountKey, cacheController, taskCalculator, accountController);
                }
                if (fieldData.value == null)
                    return null;
                return String.valueOf(fieldData.value);

            case 1:
                switch (formField.typeId) {
                    case 11:
                        // A null bit counts as open.
                        return fieldData.bit != null && fieldData.bit ? ResourceUtils.string(R.string.nd_archived) : ResourceUtils.string(R.string.nd_open);
                    case 1:
                    case 19:
                        // Three states: null gives not set, true gives yes, false gives no.
                        return fieldData.bit == null ? ResourceUtils.string(R.string.nd_not_set) : fieldData.bit ? ResourceUtils.string(R.string.nd_yes) : ResourceUtils.string(R.string.nd_no);
                }
                return null;

            case 7:
                switch (formField.typeId)
                {
                    case 5:
                        // cacheController serves as the ProjectFormLocalStore here; projects it
                        // cannot find are left out of the text.
                        return subProjectFieldContent(fieldData, cacheController);
                    case 32:
                        return getRadioButtonChoiceNames(fieldData, formField);
                }
                return null;

            case 8:
                // Only the first catalog item is shown, even when several are stored.
                return getFirstCatalogItemString(fieldData, formField, cacheController);

            case 3:
                if (fieldData.date == null)
                    break;
                switch (formField.typeId)
                {
                    case 7:
                        return TimeHelper.getDateTextFull(fieldData.date);
                    case 17:
                        return TimeHelper.getTimeText(fieldData.date);
                    case 9:
                    case 12:
                        // Types 9 and 12 always pass true and 0 to getDueTextFull. Type 10 uses
                        // the template's dueWithTime flag and the stored duration, or the task's
                        // duration from TaskCalculator when none is stored.
                        return TimeHelper.getDueTextFull(fieldData.date, true, 0);
                    case 10:
                        int defaultDuration = taskCalculator.getDuration(taskId);
                        int duration = fieldData.duration != null ? fieldData.duration : defaultDuration;
                        return TimeHelper.getDueTextFull(fieldData.date, formField.dueWithTime, duration);
                }
                return null;

            case 10:
                // The linked task's subject is shown, not its id.
                return fieldData.subject;
        }
        return null;
    }

    /**
     * Builds text from the first item: hidden columns (invisible settings plus workflow columns)
     * are nulled, the rest are put in display order and joined with the divider. If the catalog is
     * not cached, nothing is hidden or reordered. A null or empty item list gives "".
     */
    @NonNull
    private static String getFirstCatalogItemString(@Nullable FieldData fieldData, FormField formField, CacheController cacheController)
    {
        if (fieldData == null)
            return "";
        ArrayList<CatalogItem> catalogItems = fieldData.catalogItems;
        if (Utils.Collections.isEmpty(catalogItems))
            return "";

        CatalogItem catalogItem = catalogItems.get(0);
        Catalog catalog = cacheController.getCatalog(formField.catalogId);
        Integer[] hiddenColumnPositions = catalog == null ? null : getHiddenColumnPositions(catalog.getSettings(), catalog.workflowColumnIds);
        List<AdditionalCatalogData.Settings> settings = catalog == null ? null : catalog.getSettings();
        CharSequence[] columnValues = getSortedCatalogItemColumnValues(catalogItem, hiddenColumnPositions, settings);
        return getCatalogItemString(columnValues);
    }

    /**
     * For a calculated field the formula is evaluated, with fieldDataProvider supplying the values
     * of the fields it references, and the result is formatted as a number. Otherwise the cell
     * text comes from getDataString.
     */
    public static String getDataStringForTableCell(AccountKey accountKey, long taskId, CacheController cacheController, AccountController accountController, TaskCalculator taskCalculator, FormField formField, FieldData fieldData, boolean forShowing, Function<Integer, FieldData> fieldDataProvider)
    {
        return isCalculatedField(formField)
                ? getNumericFormattedValue(formField.formulaTree.evaluate(fieldDataProvider), formField, forShowing)
                : getDataString(accountKey, taskId, cacheController, accountController, taskCalculator, formField, fieldData, forShowing);
    }

    /**
     * @return true если для поля определена формула расчета его значения.
     */
    public static boolean isCalculatedField(FormDataCalculator formDataCalculator, int fieldId)
    {
        FormField formField = formDataCalculator.getFormFieldCalculator().getFieldTemplate(fieldId);
        return isCalculatedField(formField);
    }

    /**
     * True only for a type 10 template on a form with SLA policies; isFieldRequired uses the same
     * test to drop the requirement.
     */
    public static boolean isDueDateFieldWithSla(FormFieldCalculator formFieldCalculator, int fieldId)
    {
        FormField formField = formFieldCalculator.getFieldTemplate(fieldId);
        return formField != null && formField.typeId == 10 && formFieldCalculator.hasSlaPolicies();
    }

    /**
     * @return true если для поля определена формула расчета его значения.
     */
    static boolean isCalculatedField(FormField formField)
    {
        // A formula alone is not enough: only types 2 and 3 count, so a formula on any other type
        // is ignored here, and that column is then summed from stored values.
        if (formField == null)
            return false;
        return formField.formulaTree != null
                && (formField.typeId == 3
                || formField.typeId == 2);
    }

    /**
     * Splits on runs of commas and semicolons, trims each chunk, and rejoins with ", ". Chunks
     * starting with '<' also have every PATTERN_ANY_DIAMOND match removed. For example "a@x;; b@y"
     * becomes "a@x, b@y".
     */
    public static String substituteEmailSeparators(String source)
    {
        if (source == null)
            return null;
        StringBuilder sb = new StringBuilder();
        //парсим с подставлением универсального разделителя
        for (String chunk : source.split("[,;]+"))
        {
            String trimmedChunk = chunk.trim();

            String value;

            if (trimmedChunk.startsWith(String.valueOf('<')))
            {
                String valueWithEmailFirst = ValidationHelper.PATTERN_ANY_DIAMOND.matcher(trimmedChunk).replaceAll("");
                value = valueWithEmailFirst.trim();
            }
            else
            {
                value = trimmedChunk;
            }

            //сам добавляем разделитель
            if (sb.length() > 0)
                sb.append(EMAIL_SEPARATOR_FOR_SHOWING);

            sb.append(value);
        }
        return sb.toString();
    }

    /**
     * Names follow the order of formField.enumValues, not the selection order. Null is returned
     * when either list is empty; fd itself must be non-null.
     */
    public static String[] getRadioButtonChoiceNamesArray(FieldData fd, FormField formField)
    {
        if (formField.enumValues.isEmpty() || fd.values == null || fd.values.isEmpty())
            return null;

        List<String> names = new ArrayList<>();
        for (EnumValue val : formField.enumValues)
        {
            if (fd.values.contains(val.value))
                names.add(val.name);
        }

        return names.toArray(new String[0]);
    }

    /**
     * With no selection the first enum value's name stands in, or the not-set text when the
     * template has no values.
     */
    private static String getRadioButtonChoiceNames(FieldData fd, FormField formField, boolean onlyLast)
    {
        String defaultName = !formField.enumValues.isEmpty() ? formField.enumValues.get(0).name : ResourceUtils.string(R.string.nd_not_set);

        if (fd == null || Utils.Collections.isEmpty(fd.values))
            return defaultName;

        StringBuilder sb = new StringBuilder();

        for (EnumValue val : formField.enumValues)
        {
            // For single choice, or with onlyLast, the name of the enum value equal to the last
            // stored id is returned; for example values [4,7] give the name of 7. If no enum value
            // matches, the loop finishes and "" is returned.
            if (onlyLast || !isMultivalueRadioButton(formField))
            {
                if (val.value == fd.values.get(fd.values.size() - 1))
                    return val.name;
            }
            else if (fd.values.contains(val.value))
            {
                // For multiple choice, every selected name is joined in enum order.
                if (sb.length() > 0)
                    sb.append(RADIO_BUTTON_SEPARATOR);
                sb.append(val.name);
            }
        }

        return sb.toString();
    }

    /**
     * @return отображаемое название выбранного значения (в случае однозначного выбора) или
     *         перечисление выбранных значений (в случае множественного выбора).
     */
    public static String getRadioButtonChoiceNames(FieldData fd, FormField formField)
    {
        return getRadioButtonChoiceNames(fd, formField, false);
    }

    /**
     * @return имя последнего значения или значения по умолчанию если ничего не выбрано
     */
    public static String getRecentRadioButtonChoiceName(FieldData fd, FormField formField)
    {
        return getRadioButtonChoiceNames(fd, formField, true);
    }

    /**
     * Splits the joined names back on ", ", so a single-choice field gives a one-element array.
     */
    public static String[] getRecentRadioButtonChoiceNames(FieldData fd, FormField formField)
    {
        return getRadioButtonChoiceNames(fd, formField, false).split(RADIO_BUTTON_SEPARATOR);
    }

    public static String getNumericFormattedValue(FieldData fieldData, FormField formField)
    {
        // Display form; getDataString checks the value for null before calling this, since
        // DecimalFormat cannot format null.
        return getNumericFormattedValue(fieldData.value, formField, true);
    }

    /**
     * Two fixed fraction digits and grouping by three in the default locale, with null formatted
     * as zero; for example 1234.5 gives "1,234.50" in an English locale. Used for the table-sum
     * error messages.
     */
    public static String formatDoubleValue(Double value)
    {
        if (value == null)
            value = 0d;

        DecimalFormat format = new DecimalFormat();
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();

        format.setMaximumFractionDigits(2);
        format.setMinimumFractionDigits(2);
        format.setGroupingSize(3);
        format.setGroupingUsed(true);
        format.setDecimalFormatSymbols(symbols);
        return format.format(value);
    }

    private static String getNumericFormattedValue(Double fieldValue, FormField formField, boolean forShowing)
    {
        DecimalFormat dFormat = new DecimalFormat();
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
        // The maximum is raised so no fraction digits are rounded away. When forShowing is false
        // grouping is also off, so 1234.5 becomes "1234.5". The display form in an English locale
        // is "1,234.5", or "1,234.50" for type 3.
        dFormat.setMaximumFractionDigits(Integer.MAX_VALUE);
        if (forShowing)
        {
            if (formField.typeId == 3)
            {
                dFormat.setMinimumFractionDigits(2);
                dFormat.setMaximumFractionDigits(2);
            }
            dFormat.setGroupingSize(3);
            dFormat.setGroupingUsed(true);
        }
        else
            dFormat.setGroupingUsed(false);
        dFormat.setDecimalFormatSymbols(symbols);

        String result = dFormat.format(fieldValue);

        // The currency id is an ordinal of the Currency enum; ids past its end are logged and the
        // text is left without a symbol.
        if (forShowing && formField.typeId == 3 && formField.currency != null)
        {
            if (formField.currency >= Currency.values().length)
                _L.w(TAG, "getNumericFormattedValue, form field id %s: currency with id %s is not added to a known currencies list", formField.id, formField.currency);
            else
                result = applyCurrencyToMoneyString(result, Currency.values()[formField.currency]);
        }

        return result;
    }

    /**
     * With "$" placed first, "12.00" becomes "$12.00", and "-12.00" becomes "$-12.00" when
     * symbolBeforeMinus is set, else "-$12.00". With the symbol after, it is simply appended. src
     * must be non-empty when the symbol goes first, since its first character is read.
     */
    public static String applyCurrencyToMoneyString(String src, Currency currency)
    {
        String result;
        if (currency.symbolBeforeValue)
        {
            //символ перед значением
            char firstChar = src.charAt(0);
            if (firstChar == MINUS) //если число в минусе значит надо поставить знак минуса до символа
            {
                String currSymbolWithMinus;
                if (currency.symbolBeforeMinus)
                    currSymbolWithMinus = currency.symbol + MINUS;
                else
                    currSymbolWithMinus = MINUS + currency.symbol;
                result = currSymbolWithMinus + src.substring(1);
            }
            else
                result = currency.symbol + src;
        }
        else
            result = src + currency.symbol;

        return result;
    }

    /**
     * True when the parent's template has at least one sub field that is supported and visible in
     * the adapter's FormDataCalculator; a null parent gives false.
     */
    public static boolean hasSubEntries(FormFieldEntryBase parent)
    {
        if (parent == null)
            return false;

        FormDataCalculator fdCalculator = parent.getAdapter().getFormDataCalculator();
        List<FormField> subFields = fdCalculator.getFormFieldCalculator().findSubFields(parent.formField.id);

        if (subFields.isEmpty())
            return false;

        int subCount = subFields.size();
        for (int i = 0; i < subCount; i++)
        {
            FormField subField = subFields.get(i);
            if (subField.isSupportedField() && fdCalculator.isVisible(subField.id))
                return true;
        }
        return false;
    }

    /**
     * Null data or null values give null; otherwise the names of the projects found, joined by ",
     * ".
     */
    public static String subProjectFieldContent(FieldData fieldData, ProjectFormLocalStore db)
    {
        if (fieldData == null)
            return null;
        if (fieldData.values != null)
            return subProjectFieldContent(fieldData.values, db);
        return null;
    }

    private static String subProjectFieldContent(Collection<Integer> subFieldIds, ProjectFormLocalStore db)
    {
        if (subFieldIds == null)
            return null;

        StringBuilder sb = new StringBuilder();
        for (Integer subId : subFieldIds)
        {
            // A project that is not found is skipped without a placeholder or separator.
            Project dep = db.getProject(subId, true);
            if (dep != null)
            {
                if (!sb.toString().isEmpty())
                    sb.append(RADIO_BUTTON_SEPARATOR);
                sb.append(dep.name);
            }
        }

        return sb.toString();
    }

    /**
     * Walks ffs in order and emits one or more entries per supported field, with parentId (null at
     * top level) as the owner given to each entry. Ids in processedFormFields were consumed by an
     * earlier table, group or radio parent and are skipped, so each field appears once. Hidden
     * fields are dropped unless showHiddenSubFields is set, and showHiddenItemsOnly keeps only
     * hidden ones. Errors gathered during the walk are attached in one pass at the end.
     */
    private static List<FormFieldEntryBase> createFormFieldEntries(boolean showHiddenSubFields, boolean showHiddenItemsOnly, boolean withHideButton, Integer parentId, Collection<FormField> ffs, FormDataCalculator formDataCalculator, FormTaskAdapter adapter, SystemInfo systemInfo)
    {
        List<FormFieldEntryBase> result = new ArrayList<>();
        HashSet<Integer> processedFormFields = new HashSet<>();
        FieldData fieldData;
        FormField formField;
        LinkedHashMap<Integer, String> calculationErrors = new LinkedHashMap<>();
        // Catalog items the calculator flags as having dependency errors; they are matched against
        // table rows below.
        Set<CatalogItem> valueErrors = formDataCalculator.errorItems();
        LinkedHashMap<Integer, String> itemErrors = new LinkedHashMap<>();

        boolean hasHidden = false;
        for (FormField currentFormField : ffs)
        {
            if (currentFormField.isSupportedField())
            {
                // The processed check comes before the hidden test, so consumed children never set
                // hasHidden.
                if (processedFormFields.contains(currentFormField.id))
                    continue;
                boolean isHiddenField = formDataCalculator.getFormFieldCalculator().isHidden(currentFormField.id);
                // hasHidden is set even when the hidden field is then filtered out, so the
                // show/hide toggle is still offered.
                if (isHiddenField)
                    hasHidden = true;
                if (isHiddenField && !showHiddenSubFields)
                    continue;
                if (showHiddenItemsOnly && !isHiddenField)
                    continue;
                fieldData = formDataCalculator.getNonTableFieldData(currentFormField.id);
                formField = currentFormField;
                switch (formField.typeId)
                {
                    case 33:
                        result.add(new FormFieldFormEntry(formField, fieldData, parentId, adapter));
                        break;

                    case 7:
                    case 10:
                    case 17:
                        // Types 7, 10 and 17 use the editable date entry; 9 and 12 use the plain
                        // constructor below.
                        result.add(FormFieldDateEntry.editableInstance(formField, fieldData, parentId, adapter));
                        break;

                    case 9:
                    case 12:
                        result.add(new FormFieldDateEntry(formField, fieldData, parentId, adapter));
                        break;

                    case 0:
                    case 21:
                    case 24:
                        FormFieldTextEntry entry = new FormFieldTextEntry(formField, fieldData, parentId, adapter);
                        result.add(entry);
                        break;

                    case 2:
                    case 3:
                        result.add(new FormFieldNumberEntry(formField, fieldData, parentId, adapter));
                        break;

                    case 20:
                        // Only while creating or editing, and only when nothing is stored, is the
                        // text prefilled with a preset that depends on the locale id. Locale ids
                        // other than the three listed leave a new FieldData with null text.
                        if ((adapter.isCreatingForm() || adapter.isEditingForm()) && fieldData == null)
                        {
                            // код страны по умолчанию в зависимости от локали
                            fieldData = new FieldData();
                            switch (systemInfo.getLocale())
                            {
                                case 3:
                                    fieldData.text = "44";
                                    break;
                                case 1:
                                    fieldData.text = "7";
                                    break;
                                case 2:
                                    fieldData.text = "1";
                                    break;
                            }
                        }
                        result.add(new FormFieldPhoneEntry(formField, fieldData, parentId, adapter));
                        break;

                    case 26:
                        result.add(new FormFieldCatalogEntry(formField, fieldData, parentId, adapter));
                        break;

                    case 1:
                    case 19:
                        result.add(new BooleanFormFieldEntry(formField, fieldData, parentId, adapter));
                        break;

                    case 11:
                        result.add(new FormFieldIsClosedEntry(formField, fieldData, parentId, adapter));
                        break;

                    case 5:
                        result.add(new FormFieldSubProjectEntry(formField, fieldData, parentId, adapter));
                        break;

                    case 6:
                        result.add(FormFieldPersonEntry.editableInstance(formField, fieldData, parentId, adapter));
                        break;

                    case 13:
                    case 14:
                    case 16:
                        result.add(new FormFieldPersonEntry(formField, fieldData, parentId, adapter));
                        break;

                    case 22:
                        result.add(new FormFieldFilesEntry(formField, fieldData, parentId, adapter));
                        break;

                    case 18:
                        result.add(new FormFieldNoteEntry(formField, fieldData, parentId, adapter));
                        break;

                    case 8:
                        // Type 8 has two layouts, tables and groups, chosen by isATable.
                        if (formField.isATable)
                        {
                            // The table's sub fields act as its columns; with none, the table gets
                            // no entry at all. Marking them processed stops them being listed
                            // again on their own.
                            List<FormField> rows = formDataCalculator.getFormFieldCalculator().findSubFields(ffs, formField.id);
                            if (rows.isEmpty())
                                break;

                            for (FormField row : rows)
                            {
                                processedFormFields.add(row.id);
                            }

                            result.add(new TableNameEntry(formField, fieldData, parentId, adapter));

                            int rowsCount = fieldData == null || fieldData.rows == null ? 0 : fieldData.rows.size();
                            // TableRowEntry is told whether the table currently has no rows.
                            result.add(new TableRowEntry(formField.id, rowsCount == 0, adapter));

                            // One sum per showSum column across all rows; an empty map means no
                            // sum entry follows the rows.
                            HashMap<Integer, Double> sumHashMap = getTableSumHashMap(formField.id, rowsCount, rows, fieldData, adapter.getFormDataCalculator());

                            for (int i = 0; i < rowsCount; i++)
                            {
                                int rowId = fieldData.rows.get(i).id;
                                // Rows are numbered from 1. The last row gets the divider flag
                                // only when no sum entry follows it, the same rule
                                // createTableDataRowEntry applies.
                                result.add(new TableDataRowEntry(formField.id, i + 1, rowId, sumHashMap.isEmpty() && i == rowsCount - 1, adapter));
                                // Dependency errors apply only to the table the calculator reports
                                // as parent table. The first catalog item in the row's item field
                                // is compared with each flagged item, and the first match gives
                                // the row's message, keyed by row id.
                                if (valueErrors != null && !valueErrors.isEmpty()
                                        && formDataCalculator.getParentTableId() == formField.id)
                                {
                                    FieldData itemData = formDataCalculator.
                                            getFieldData(formDataCalculator.getItemFieldId(), i);
                                    if (itemData != null && itemData.catalogItems != null
                                            && !itemData.catalogItems.isEmpty())
                                    {
                                        for (CatalogItem catalogItem : valueErrors)
                                        {
                                            if (catalogItem.equals(itemData.catalogItems.get(0)))
                                            {
                                                itemErrors.put(rowId,
                                                        CatalogItem.getDependencyErrorString(catalogItem));
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                            LinkedHashMap<Integer, String> sumErrors = new LinkedHashMap<>();
                            // calculationErrors receives the messages for the linked fields and is
                            // applied in the final pass to their entries if they are in this list;
                            // sumErrors holds the per-column messages for the sum entry.
                            fillTableSumErrors(formDataCalculator, sumHashMap, sumErrors, calculationErrors, adapter.getTaskCalculator().getCurrentAgreementStep(formDataCalculator.getTaskId()));
                            if (!sumHashMap.isEmpty())
                                result.add(new TableSumFormEntry(formField.id, true, adapter, sumHashMap, sumErrors));

                            if (adapter.isEditableFieldOnCurrentStep(formField))
                            {
                                // When rowsLocked is true the button uses the ONLY_EDIT_TYPE
                                // action; a missing or false rowsLocked allows row editing.
                                if (fieldData == null || fieldData.rowsLocked == null || !fieldData.rowsLocked)
                                    result.add(new FormActionButtonEntry(formField.id, adapter, EditFormActionType.EDIT_FORM_ACTION_EDIT_TABLE_ROW, formField, fieldData));
                                else
                                    result.add(new FormActionButtonEntry(formField.id, adapter, EditFormActionType.EDIT_FORM_ACTION_ONLY_EDIT_TYPE, formField, fieldData));
                            }
                        }
                        else
                        {
                            // Group children are marked processed before the visibility check, so
                            // an invisible group hides its children too.
                            List<FormField> subFields = formDataCalculator.getFormFieldCalculator().findSubFields(ffs, currentFormField.id);

                            for (FormField singleField : subFields)
                            {
                                processedFormFields.add(singleField.id);
                            }

                            if (!formDataCalculator.isVisible(formField.id))
                                break;

                            addParentItemDivider(parentId, result, adapter);

                            // hideByDefault always collapses the group. Otherwise displayType 0
                            // expands it, 2 expands it only when some sub field holds a non-empty
                            // value, and any other value collapses it.
                            boolean expandTable = true;
                            if (formField.hideByDefault)
                                expandTable = false;
                            else
                            {
                                switch (formField.displayType)
                                {
                                    case 0:
                                        expandTable = true;
                                        break;
                                    case 2:
                                        expandTable = Utils.Collections.any(subFields, subField -> !isFieldEmpty(formDataCalculator.getFieldData(subField.id, null), subField.typeId));
                                        break;
                                    default:
                                        expandTable = false;
                                        break;
                                }
                            }
                            result.add(new FormFieldTitleEntry(formField, fieldData, parentId, expandTable, adapter));

                            // A collapsed group emits only its title and closing divider. An
                            // expanded one recurses with the group as parent and the same flags.
                            if (expandTable)
                                result.addAll(createFormFieldEntries(showHiddenSubFields, showHiddenItemsOnly, withHideButton, formField.id, subFields, formDataCalculator, adapter, systemInfo));

                            result.add(new HorizontalDividerEntry(parentId, adapter));
                        }
                        break;

                    case 32:
                        // All radio sub fields are marked processed, visible or not, and only the
                        // visible ones are rendered below the radio entry.
                        List<FormField> subfields = findVisibleRadioButtonSubfields(ffs, formField, processedFormFields, formDataCalculator);
                        // разделитель только если существуют видимые дочерние поля
                        if (!subfields.isEmpty())
                            addParentItemDivider(formField.id, result, adapter);

                        result.add(new FormFieldRadioButtonEntry(formField, fieldData, parentId, adapter));
                        result.addAll(createFormFieldEntries(showHiddenSubFields, showHiddenItemsOnly, withHideButton, formField.id, subfields, formDataCalculator, adapter, systemInfo));

                        if (!subfields.isEmpty())
                            result.add(new HorizontalDividerEntry(formField.id, adapter));
                        break;
                }
            }
        }

        // Entries whose field id is in calculationErrors take that message, which may be null.
        // Table row entries with a row id take the row's dependency message. Every other entry
        // gets null.
        for (FormFieldEntryBase f : result)
        {
            if (f.formField != null && calculationErrors.containsKey(f.formField.id))
                f.currentError = calculationErrors.get(f.formField.id);
            else if (f instanceof TableRowEntry && ((TableRowEntry) f).getRowId() != null)
                f.currentError = itemErrors.get(((TableRowEntry) f).getRowId());
            else
                f.currentError = null;
        }
        // The show/hide toggle appears only at top level and only after some hidden field was met;
        // its flag is the inverse of showHiddenSubFields.
        if (withHideButton && hasHidden && parentId == null)
            result.add(new FormFieldEntryHiddenButton(!showHiddenSubFields, adapter));

        return result;
    }

    /**
     * For each summed column, fetches the field named by the column template's equalsFieldId,
     * where -1 means no link, and compares its value with the sum. On mismatch, messages go into
     * tableErrors keyed by the column id and into moneyErrors keyed by the linked field. Otherwise
     * an explicit null is put for the linked field.
     */
    public static void fillTableSumErrors(FormDataCalculator calculator, Map<Integer, Double> sumData,
                                          LinkedHashMap<Integer, String> tableErrors, LinkedHashMap<Integer, String> moneyErrors, int currentStep)
    {
        for (Integer elementId : sumData.keySet())
        {
            FormField tableField = calculator.getFormFieldCalculator().getFieldById(elementId);
            if (tableField == null || tableField.equalsFieldId == -1)
                continue;
            FormField equalsField = calculator.getFormFieldCalculator().getFieldById(tableField.equalsFieldId);
            if (equalsField == null)
                continue;
            FieldData equalsFieldData = calculator.getNonTableFieldData(tableField.equalsFieldId);
            Double equalsFieldValue = equalsFieldData != null && equalsFieldData.value != null
                    ? equalsFieldData.value : 0d;

            Double tableColumnEnumSum = sumData.get(elementId);
            if (tableColumnEnumSum == null)
                continue;

            // A sum is checked only from the table's checkStartingStep on, and with doubleEquals,
            // so rounding noise such as 0.1+0.2 against 0.3 is not reported; a missing linked value
            // counts as 0.
            if (currentStep >= tableField.checkStartingStep && !doubleEquals(tableColumnEnumSum, equalsFieldValue))
            {
                // Both messages show values through formatDoubleValue, so the sum and the linked
                // value always appear with two decimals.
                tableErrors.put(tableField.id, ResourceUtils.string(R.string.total_equal_to_money_error,
                        tableField.name, formatDoubleValue(tableColumnEnumSum),
                        equalsField.name, formatDoubleValue(equalsFieldValue)));
                moneyErrors.put(equalsField.id, ResourceUtils.string(R.string.money_total_error,
                        tableField.name, formatDoubleValue(tableColumnEnumSum)));
            }
            else
                moneyErrors.put(equalsField.id, null);
        }
    }

    /**
     * For each of the first rowsCount rows, adds each showSum column's value to its running total.
     * Missing values count as 0; for example column values 2.5, none and 4 sum to 6.5. Columns
     * without showSum never appear, so the map is empty when none are summed. fieldData must hold
     * at least rowsCount rows.
     */
    public static HashMap<Integer, Double> getTableSumHashMap(int tableFieldId,
                      int rowsCount, List<FormField> columns, FieldData fieldData, FormDataCalculator fdCalculator)
    {
        HashMap<Integer, Double> hashMap = new HashMap<>();

        for (int i = 0; i < rowsCount; i++)
        {
            LinkedHashMap<Integer, FieldData> dataMap = fdCalculator.getTableRowFields(tableFieldId, fieldData.rows.get(i).id);
            for (FormField column : columns)
            {
                if (column.showSum)
                {
                    FieldData columnData = dataMap.get(column.id);
                    // A calculated column is re-evaluated per row from that row's data map instead
                    // of reading its stored value.
                    double value = isCalculatedField(column)
                            ? column.formulaTree.evaluate(dataMap::get)
                            : columnData == null || columnData.value == null ? 0 : columnData.value;

                    Double sum = hashMap.get(column.id);
                    if (sum == null)
                        sum = 0d;
                    hashMap.put(column.id, sum + value);
                }
            }
        }
        return hashMap;
    }

    /**
     * Same walk as getTableSumHashMap, but calculated columns are summed from stored values
     * without evaluating their formula.
     */
    public static HashMap<Integer, Double> getTableSumErrorsHashMap(int tableFieldId,
                  int rowsCount, List<FormField> columns, FieldData fieldData, FormDataCalculator fdCalculator)
    {
        HashMap<Integer, Double> hashMap = new HashMap<>();

        for (int i = 0; i < rowsCount; i++)
        {
            LinkedHashMap<Integer, FieldData> dataMap = fdCalculator.getTableRowFields(tableFieldId, fieldData.rows.get(i).id);
            for (FormField column : columns)
            {
                if (column.showSum)
                {
                    FieldData columnData = dataMap.get(column.id);
                    double value = columnData == null || columnData.value == null ? 0 : columnData.value;

                    Double sum = hashMap.get(column.id);
                    if (sum == null)
                        sum = 0d;
                    hashMap.put(column.id, sum + value);
                }
            }
        }
        return hashMap;
    }

    /**
     * @return дочерние поля элемента переключателя которые видимы в зависимости от выбора.
     */
    private static List<FormField> findVisibleRadioButtonSubfields(Collection<FormField> ffs,
                   FormField radioButtonField, @Nullable Set<Integer> processedFormFields, FormDataCalculator formDataCalculator)
    {
        List<FormField> subfields = formDataCalculator.getFormFieldCalculator().findSubFields(ffs, radioButtonField.id);

        // Every sub field is marked processed, visible or not; a null set skips the marking.
        if (processedFormFields != null)
        {
            for (FormField subField : subfields)
            {
                processedFormFields.add(subField.id);
            }
        }

        List<FormField> visibleSubfields = new ArrayList<>();
        for (FormField subField : subfields)
        {
            if (formDataCalculator.isVisible(subField.id))
                visibleSubfields.add(subField);
        }
        return visibleSubfields;
    }

    /**
     * The parent template is put first so the entries start with the parent's own entry, owned by
     * the parent's own parentId. The template must exist, and findSubFields must return a list
     * that accepts add.
     */
    public static List<FormFieldEntryBase> createEntriesWithSubFields(boolean showHiddenSubFields, boolean showHiddenSubFieldsOnly, boolean withHideButton, int parentId, FormDataCalculator fdCalculator, FormTaskAdapter adapter, SystemInfo systemInfo)
    {
        List<FormField> allFields = fdCalculator.getFormFieldCalculator().findSubFields(parentId);
        FormField parentField = fdCalculator.getFormFieldCalculator().getFieldTemplate(parentId);
        allFields.add(0, parentField);

        return createFormFieldEntries(showHiddenSubFields, showHiddenSubFieldsOnly, withHideButton, parentField.parentId, allFields, fdCalculator, adapter, systemInfo);
    }

    /**
     * Children come from findVisibleSubFields(parentId); since parentId is non-null, no show/hide
     * toggle is added.
     */
    public static List<FormFieldEntryBase> createFormFieldEntries(boolean showHiddenSubFields, boolean showHiddenSubFieldsOnly, boolean withHideButton, int parentId, VisibleFormFieldCalculator visibleFormFieldCalculator, FormTaskAdapter adapter, SystemInfo systemInfo)
    {
        List<FormField> visibleChildren = visibleFormFieldCalculator.findVisibleSubFields(parentId);
        return createFormFieldEntries(showHiddenSubFields, showHiddenSubFieldsOnly, withHideButton, parentId, visibleChildren, visibleFormFieldCalculator.getFormDataCalculator(), adapter, systemInfo);
    }

    public static List<FormFieldEntryBase> createFormFieldEntries(boolean showHiddenSubFields, boolean showHiddenSubFieldsOnly, boolean withHideButton, VisibleFormFieldCalculator visibleFormFieldCalculator, FormTaskAdapter adapter, SystemInfo systemInfo)
    {
        // Top level: null parentId, so the show/hide toggle can be added.
        return createFormFieldEntries(showHiddenSubFields, showHiddenSubFieldsOnly, withHideButton, null, visibleFormFieldCalculator.getSortedVisibleFormFields(), visibleFormFieldCalculator.getFormDataCalculator(), adapter, systemInfo);
    }

    /**
     * Returns null, with a warning, when the table has no data. The divider is set only when there
     * is no sum row and the number from getRowNumberfor equals the row count, matching the
     * last-row rule in createFormFieldEntries.
     */
    public static TableDataRowEntry createTableDataRowEntry(int formFieldId, Integer rowId, FormDataCalculator fdCalculator, FormTaskAdapter adapter, boolean withSum)
    {
        FieldData tableFieldData = fdCalculator.getNonTableFieldData(formFieldId);
        if (tableFieldData == null)
        {
            _L.w(TAG, "createTableDataRowEntry, field data for table id %s doesn't exist. TableDataRowEntry can't be created.", formFieldId);
            return null;
        }

        int rowsCount = tableFieldData.rows == null ? 0 : tableFieldData.rows.size();
        int rowNumber = tableFieldData.getRowNumberfor(rowId);
        boolean withDivider = !withSum && rowsCount == rowNumber;

        TableDataRowEntry entry;
        entry = new TableDataRowEntry(formFieldId, rowNumber, rowId, withDivider, adapter);
        return entry;
    }

    /**
     * Adds a divider unless the list already ends with one, so two never stand side by side.
     */
    private static void addParentItemDivider(Integer parentId, List<FormFieldEntryBase> result, FormTaskAdapter adapter)
    {
        if (result.size() == 0)
            result.add(new HorizontalDividerEntry(parentId, adapter));
        else
        {
            FormFieldEntryBase lastEntry = result.get(result.size() - 1);
            if (!(lastEntry instanceof HorizontalDividerEntry))
                result.add(new HorizontalDividerEntry(parentId, adapter));
        }
    }

    /**
     * Marks the label when the entry holds a field required on the current step. The error
     * background needs both highlight and canHighlightBackground; the empty-error text needs both
     * highlight and canShowEmptyError. The highlight flag is returned to the caller.
     */
    public static boolean setUIForRequiredFormField(@NonNull FormFieldEntryBase formFieldEntry,
                                                    @Nullable TextView tvLabel,
                                                    @Nullable TextView tvEmptyError,
                                                    @NonNull View vgContainer)
    {
        boolean containsRequiredField = formFieldEntry.containsFieldRequiredOnCurrentStep();

        if (formFieldEntry.formField != null)
            ViewUtils.setRequiredMarkVisibility(containsRequiredField, formFieldEntry.formField.name, tvLabel);

        boolean highlight = formFieldEntry.shouldBeHighlighted();
        int background = highlight && formFieldEntry.canHighlightBackground() ? R.drawable.bg_nd_form_field_empty_required_error : R.drawable.bg_transparent;
        vgContainer.setBackgroundResource(background);
        if (tvEmptyError != null)
            tvEmptyError.setVisibility(highlight && formFieldEntry.canShowEmptyError() ? View.VISIBLE : View.GONE);

        return highlight;
    }

    /**
     * Returns, in form order, the ids of the groups containing visible, non-hidden, non-top-level
     * fields that fail the predicate.
     */
    public static List<Integer> getGroupsWithInvalidFields(@NonNull Iterable<FormField> visibleFormFields,
                                                              @NonNull FormFieldCalculator formFieldCalculator,
                                                              @NonNull Predicate<FormField> invalidFieldPredicate)
    {
        Set<Integer> formFieldIdSet = new HashSet<>();
        for (FormField formField : visibleFormFields)
        {
            // Skip top-level form fields
            if (formField.parentId == null)
                continue;
            if (formFieldCalculator.isHidden(formField.id))
                continue;
            if (invalidFieldPredicate.test(formField))
            {
                FormField parentField = formFieldCalculator.getFieldTemplate(formField.parentId);
                // Fields whose parent is a table mark no group, and neither do fields whose parent
                // template is missing.
                if (parentField != null && (parentField.typeId != 8 || !parentField.isATable))
                    formFieldCalculator.appendContainingGroups(formField.id, formFieldIdSet);
            }
        }
        // The TreeSet uses the calculator's comparator to give form order; groups with
        // hideByDefault are dropped.
        SortedSet<FormField> sortedFormFieldSet = new TreeSet<>(formFieldCalculator.getComparator());
        for (Integer formFieldId : formFieldIdSet)
        {
            FormField formField = formFieldCalculator.getFieldTemplate(formFieldId);
            if (formField != null && !formField.hideByDefault)
                sortedFormFieldSet.add(formField);
        }
        List<Integer> sortedFormFieldIds = new ArrayList<>(sortedFormFieldSet.size());
        for (FormField formField : sortedFormFieldSet)
            sortedFormFieldIds.add(formField.id);
        return sortedFormFieldIds;
    }

    public static boolean formFieldIsRequiredOnStepAndEmpty(int formFieldId, int currentStep,
                                                            boolean goingToNextStep,
                                                            boolean isClosingTask,
                                                            boolean isCreatingTask,
                                                            VisibleFormFieldCalculator visibleFormFieldCalculator)
    {
        FormDataCalculator formDataCalculator = visibleFormFieldCalculator.getFormDataCalculator();
        FormField formField = formDataCalculator.getFormFieldCalculator().getFieldTemplate(formFieldId);
        // The first test admits tables with an empty required field in some row, but the inner
        // re-check of isFieldRequired still needs the field itself to be required. A true result
        // therefore needs a required, non-column field whose own non-table data is empty.
        if ((formField != null && formField.isATable)
                && tableContainsEmptyRequiredFormField(formField, currentStep, goingToNextStep, isClosingTask, isCreatingTask, formDataCalculator, getVisibleFieldsIds(visibleFormFieldCalculator))
                || isFieldRequired(formField, formDataCalculator, currentStep, goingToNextStep, isClosingTask, isCreatingTask))
        {
            if (!isFieldRequired(formField, formDataCalculator, currentStep, goingToNextStep, isClosingTask, isCreatingTask))
                return false;
            if (formDataCalculator.getFormFieldCalculator().isTableColumn(formField))
                return false;

            return isFieldEmpty(formDataCalculator.getNonTableFieldData(formField.id), formField.typeId);
        }
        return false;
    }

    /**
     * Step -1, not moving to the next step, closing and not creating: in isFieldRequired only
     * isRequiredOnClose can make a visible field required, so fields required only from a step are
     * not reported.
     */
    public static boolean formFieldIsRequiredOnCloseAndEmpty(int formFieldId, VisibleFormFieldCalculator visibleFormFieldCalculator)
    {
        return formFieldIsRequiredOnStepAndEmpty(formFieldId, -1,
                false, true, false, visibleFormFieldCalculator);
    }

    /**
     * True at the first row with an empty required field; no data or no rows give false.
     */
    private static boolean tableContainsEmptyRequiredFormField(FormField tableField, int currentStep, boolean goingToNextStep, boolean isClosingTask, boolean isCreatingTask, FormDataCalculator fdCalculator, Set<Integer> visibleFormFieldIds)
    {
        if (tableField == null)
            return false;
        FieldData tableFieldData = fdCalculator.getNonTableFieldData(tableField.id);
        if (tableFieldData == null || Utils.Collections.isEmpty(tableFieldData.rows))
            return false;
        for (Row row : tableFieldData.rows)
        {
            if (tableRowContainsEmptyRequiredFormField(tableField.id, row.id, currentStep, goingToNextStep, isClosingTask, isCreatingTask, fdCalculator, visibleFormFieldIds))
                return true;
        }

        return false;
    }

    /**
     * Only sub fields in visibleFormFieldIds are checked. Values come from the row's map, so a
     * column missing from the row counts as empty.
     */
    public static boolean tableRowContainsEmptyRequiredFormField(int tableFieldId, Integer rowId, int currentStep, boolean goingToNextStep, boolean isClosingTask, boolean isCreatingTask, FormDataCalculator fdCalculator, Set<Integer> visibleFormFieldIds)
    {
        List<FormField> subFields = fdCalculator.getFormFieldCalculator().findSubFields(tableFieldId);
        LinkedHashMap<Integer, FieldData> row = fdCalculator.getTableRowFields(tableFieldId, rowId);
        for (FormField subField : subFields)
        {
            if (!visibleFormFieldIds.contains(subField.id))
                continue;
            FieldData fieldData = row.get(subField.id);
            if (isFieldRequired(subField, fdCalculator, currentStep, goingToNextStep, isClosingTask, isCreatingTask)
                    && isFieldEmpty(fieldData, subField.typeId))
                return true;
        }
        return false;
    }

    /**
     * Like getCatalogItemColumnValues, but reorders into the display order given by settings; a
     * null item gives an empty array.
     */
    public static String[] getSortedCatalogItemColumnValues(@Nullable CatalogItem catalogItem, Integer[] hiddenColumnPositions,
                                                            List<AdditionalCatalogData.Settings> settings)
    {
        if (catalogItem == null)
            return new String[0];

        return getSortedCatalogItemColumnValues(catalogItem._valuesStr, hiddenColumnPositions, settings);
    }

    private static String[] getSortedCatalogItemColumnValues(String value, Integer[] hiddenColumnPositions,
                                                             List<AdditionalCatalogData.Settings> settings)
    {
        return getCatalogItemColumnValues(value, hiddenColumnPositions, settings, true);
    }

    /**
     * Same split and hiding as the sorted variant, but keeps the catalog's original column order.
     */
    public static String[] getCatalogItemColumnValues(@Nullable CatalogItem catalogItem, Integer[] hiddenColumnPositions,
                                                      List<AdditionalCatalogData.Settings> settings)
    {
        if (catalogItem == null)
            return new String[0];

        return getCatalogItemColumnValues(catalogItem._valuesStr, hiddenColumnPositions, settings);
    }

    private static String[] getCatalogItemColumnValues(String value, Integer[] hiddenColumnPositions,
                                                       List<AdditionalCatalogData.Settings> settings)
    {
        return getCatalogItemColumnValues(value, hiddenColumnPositions, settings, false);
    }

    private static String[] getCatalogItemColumnValues(String value, Integer[] hiddenColumnPositions,
                                                       List<AdditionalCatalogData.Settings> settings, boolean sort)
    {
        if (value == null)
            return new String[0];

        // The limit of -1 keeps trailing empty columns: with divider D, "aDbD" gives three
        // columns, the last one empty, so positions still line up with settings.
        String[] columnValues = value.split(Pattern.quote(ResourceUtils.string(R.string.nd_catalog_item_divider)), -1);
        boolean corruptedValue = false;
        // Set hidden column values to null
        if (!ArrayUtils.isEmpty(hiddenColumnPositions) && columnValues.length > 0)
        {
            // Positions are expected in ascending order, as getHiddenColumnPositions returns them.
            // The first out-of-range position marks the value corrupted and stops, with the
            // positions before it already nulled.
            for (int hiddenPos : hiddenColumnPositions)
            {
                if (hiddenPos >= columnValues.length)
                {
                    corruptedValue = true;
                    break;
                }
                columnValues[hiddenPos] = null;
            }
        }

        if (corruptedValue)
            _L.w(TAG, "getCatalogItemColumnValues: corrupted value=%s, hidden column positions=%s", value, Arrays.toString(hiddenColumnPositions));

        // Sorting needs an uncorrupted value, the sort flag, and exactly one settings entry per
        // column.
        if (!corruptedValue && settings != null && settings.size() == columnValues.length && sort)
            columnValues = sortCatalogItems(columnValues, settings);

        return columnValues;
    }

    /**
     * Display position i takes the value at settings[i].columnOriginalPos. For example values
     * ["A","B","C"] with original positions [2,0,1] become ["C","A","B"].
     */
    private static String[] sortCatalogItems(String[] columnValues, List<AdditionalCatalogData.Settings> settings)
    {
        if (columnValues.length != settings.size())
            return columnValues;

        String[] sortedColumnValues = new String[columnValues.length];
        for (int displayColumnPos = 0; displayColumnPos < columnValues.length; displayColumnPos++)
        {
            int originalColumnPos = settings.get(displayColumnPos).columnOriginalPos;
            // An out-of-range original position leaves null at that display slot, which
            // getCatalogItemString skips.
            if (originalColumnPos >= 0 && originalColumnPos < columnValues.length)
                sortedColumnValues[displayColumnPos] = columnValues[originalColumnPos];
        }

        return sortedColumnValues;
    }

    public static String[] getCatalogHeaders(Catalog catalog)
    {
        // A null catalog gives an empty header array.
        return catalog == null ? new String[0] : catalog.columns.toArray(new String[0]);
    }

    /**
     * Collects the original positions of invisible settings that have a non-negative position,
     * plus the workflow column ids used directly as positions. They are sorted ascending and
     * duplicates are kept; null is returned when there are none.
     */
    public static Integer[] getHiddenColumnPositions(List<AdditionalCatalogData.Settings> catalogSettings, List<Integer> workflowColumnIds)
    {
        List <Integer> hiddenColumnPositions = new ArrayList<>();

        Utils.Collections.forEach(catalogSettings, settings ->
        {
            if (!settings.visible && settings.columnOriginalPos >= 0)
                hiddenColumnPositions.add(settings.columnOriginalPos);
        });
        Utils.Collections.forEach(workflowColumnIds, hiddenColumnPositions::add);

        if (Utils.Collections.isEmpty(hiddenColumnPositions))
            return null;

        Collections.sort(hiddenColumnPositions);
        return hiddenColumnPositions.toArray(new Integer[0]);
    }

    /**
     * Null columns are skipped but empty strings are kept, so "a", "" and "b" give two dividers in
     * a row.
     */
    public static String getCatalogItemString(@Nullable CharSequence[] columnValues)
    {
        if (ArrayUtils.isEmpty(columnValues))
            return "";

        StringBuilder sb = new StringBuilder();
        for (CharSequence columnValue : columnValues)
        {
            if (columnValue == null)
                continue;

            if (sb.length() > 0)
                sb.append(ResourceUtils.string(R.string.nd_catalog_item_divider));
            sb.append(columnValue);
        }

        return sb.toString();
    }

    /**
     * Treats the check as moving to the next step and not closing.
     */
    public static boolean isFieldRequiredOnStep(FormField formField, int step, boolean isCreatingTask,
                                                FormDataCalculator fdCalculator)
    {
        return isFieldRequired(formField, fdCalculator, step, true, false, isCreatingTask);
    }

    /**
     * Null templates and invisible fields are never required, and neither is a type 10 deadline on
     * a form with SLA policies; after that the creating, closing and next-step rules apply in that
     * order.
     */
    private static boolean isFieldRequired(FormField formField, FormDataCalculator fdCalculator,
                                           int currentStep, boolean goingToNextStep, boolean isClosingTask,
                                           boolean isCreatingTask)
    {
        if (formField == null)
        {
            _L.d(TAG,"isFieldRequired, formField == null.");
            return false;
        }

        if (!fdCalculator.isVisible(formField.id))
            return false;
        // дедлайн при наличии SLA-политик не обязателен
        if (formField.typeId == 10 && fdCalculator.getFormFieldCalculator().hasSlaPolicies())
            return false;
        // On creation steps are ignored: the field is required when isRequired is set and
        // notRequiredOnCreate is not.
        if (isCreatingTask)
            return formField.isRequired && !formField.notRequiredOnCreate;
        else if (isClosingTask && formField.isRequiredOnClose)
            return true;
        // With requiredFromStep 2, step 1 gives false and step 2 gives true; without
        // goingToNextStep the result is always false here.
        return goingToNextStep && formField.isRequired && currentStep >= formField.requiredFromStep;
    }

    /**
     * Checks whether a newly created form has required fields which can't be set
     * by the user from the client side.
     */
    public static boolean formHasRequiredUneditableFields(Form form, FormDataCalculatorFactory formDataCalculatorFactory)
    {
        if (form == null || form.fields == null || form.fields.isEmpty())
            return false;

        // Checks the template as a brand-new form at step 0, through
        // FormDataCalculator.createForNewForm.
        int currentStep = 0;
        FormDataCalculator formDataCalculator = FormDataCalculator.createForNewForm(form, formDataCalculatorFactory);
        for (FormField formField : formDataCalculator.getFormFieldCalculator().getSortedTemplates())
        {
            if (formDataCalculator.isDeletedFormField(formField))
                continue;

            // True for the first field that is not editable per FormDataPackHelper and is required
            // on creation, leaving out type 8.
            if (!FormDataPackHelper.isSupportedFormFieldForEditing(formField)
                    && isFieldRequiredOnStep(formField, currentStep, true, formDataCalculator)
                    && formField.typeId != 8) // Assume that table doesn't require any of the editable subfields
                return true;
        }

        // Assume that the form doesn't have required uneditable fields
        return false;
    }

    public static boolean isNotSetRadioButtonValue(List<Integer> choices)
    {
        // [] and [0] count as not set; [0,3] and [3] do not.
        return Utils.Collections.isEmpty(choices) || (choices.size() == 1 && choices.get(0) == RADIO_BUTTON_CHOICE_ID_NOT_SELECTED);
    }

    public static boolean isFieldEmpty(@Nullable FieldData fieldData, int formFieldTypeId)
    {
        // A null FieldData always counts as empty; otherwise isFilledEx decides for the given
        // type.
        return fieldData == null || !fieldData.isFilledEx(formFieldTypeId);
    }

    public static boolean isFormManager(int personId, int projectId, CacheController cc)
    {
        // False when the project is not in the cache.
        Project project = cc.getProject(projectId, true);
        return project != null && project.isManager(personId, cc);
    }

    public interface SubFieldsVisibilityListener
    {
        void onSubFieldsVisibilityChanged(int formFieldId, boolean visible);
    }

    /**
     * Example for type 3: "-1 234,567" is negative, stripped to "1234,567", split into 1234 and
     * 567, and the fraction is cut to 2 digits, giving -1234.56. Returns null for null, empty, or
     * text with no usable integral part.
     */
    public static Double formatToDouble(FormField formField, String fieldText)
    {
        if (fieldText == null || fieldText.isEmpty())
            return null;

        // Parse user input value to api specific value
        // The code below is used to support any separator between integral and fractional parts for money or number formField input
        boolean negative = fieldText.trim().indexOf(MINUS) == 0;
        // The sign is detected before stripping, so a minus counts only as the first non-space
        // character; every other character except digits, '.' and ',' is removed.
        fieldText=fieldText.replaceAll("[^0-9.,]", "").trim();
        // Only the first two parts are used, so "1.234.56" on a type 2 field with 2 fraction
        // digits becomes 1.23. A trailing separator leaves one part, so "12," gives 12.0.
        String[] integralAndFractionalParts = fieldText.split("[,.]"); // Split value to integral and fractional parts
        if (integralAndFractionalParts.length == 0)
            return null;
        StringBuilder apiDoubleBuilder = new StringBuilder();
        if (negative)
            apiDoubleBuilder.append(MINUS);
        int fractionalPartSize = FormFieldHelper.getFractionalPartSize(formField); // max fractional part size allowed

        // Parse integral and fractional parts of the given double value
        for (int i = 0; i < Math.min(2, integralAndFractionalParts.length); i++)
        {
            String part = integralAndFractionalParts[i];
            // commons-lang isNumeric returns true for "", so the explicit empty check rejects
            // inputs such as ".5" whose integral part is empty.
            if (!StringUtils.isNumeric(part) || part.isEmpty())
                return null; // Given value contains illegal characters

            if (i != 0)
            {
                apiDoubleBuilder.append('.'); // Substitute user separator with api specific separator
                // The fraction is truncated, not rounded. With a size of 0 it becomes empty, so
                // "12,7" yields "12." and parses as 12.0.
                if (part.length() > fractionalPartSize)
                    part = part.substring(0, fractionalPartSize); // Cut fractional part of the given double value
            }

            apiDoubleBuilder.append(part);
        }

        return Double.valueOf(apiDoubleBuilder.toString().trim());
    }

    /**
     * Template type to inner type, the key that setData, getData, copyData and dataEqualsCurrent
     * switch on; every other type gives -1. Inner types 4 and 9 are never produced here.
     */
    private static int convertFormFieldType2FieldDataType(int ffType)
    {
        switch (ffType)
        {
            case 0:
            case 24:
            case 20:
                return 2;

            case 7:
            case 10:
            case 17:
                return 3;

            case 2:
            case 3:
            case 6:
                return 5;

            case 1:
            case 19:
                return 1;

            case 5:
            case 32:
                return 7;

            case 22:
                return 6;

            case 26:
                return 8;

            case 33:
                return 10;
        }
        return -1;
    }

    /**
     * A null table gives 0; otherwise FieldData computes the number.
     */
    static int getRowNumberfor(FieldData tableData, Integer rowId)
    {
        if (tableData == null)
            return 0;
        return tableData.getRowNumberfor(rowId);
    }

    //field types which can be filled before creation the form
    public static boolean canBeCopied(FormField field)
    {
        return PRE_FILL_FIELD_TYPES.contains(field.typeId);
    }

    /**
     * Adds the non-zero defaultCatalogId of every type 8 template to prefillCatalogIds. A null or
     * empty map is logged and leaves the set unchanged.
     */
    public static void fillTablePrefillCatalogIds(LinkedHashMap<Integer, FormField> preFillFormFieldTemplates,
                                                  HashSet<Integer> prefillCatalogIds)
    {
        if (preFillFormFieldTemplates == null || preFillFormFieldTemplates.size() == 0)
        {
            _L.d(TAG, "fillTablePrefillCatalogIds: cant prefill empty fields");
            return;
        }

        for (FormField tableField : preFillFormFieldTemplates.values())
        {
            if (tableField.typeId == 8 && tableField.defaultCatalogId != 0)
                prefillCatalogIds.add(tableField.defaultCatalogId);
        }
    }

    /**
     * Adds the catalogs that depend on the calculator's item catalog. Returns without change when
     * there is no calculator, no dependency, or an item catalog id of 0.
     */
    public static void fillDependentCatalogIds(CacheController cacheController, CatalogDependencyCalculatorHolder catalogDependencyCalculatorHolder,
                                               int formId, FormFieldCalculator formFieldCalculator, HashSet<Integer> prefillCatalogIds)
    {
        CatalogDependencyCalculator catalogDependencyCalculator = catalogDependencyCalculatorHolder.
                getOrCreateCatalogDependencyCalculator(formId, formFieldCalculator, cacheController);

        if (catalogDependencyCalculator == null || catalogDependencyCalculator.getCatalogDependency() == null ||
                catalogDependencyCalculator.getItemCatalogId() == 0)
            return;

        prefillCatalogIds.addAll(CatalogDependencyCalculator.getDependentCatalogIds(catalogDependencyCalculator.getItemCatalogId(),
                catalogDependencyCalculator.getCatalogDependency()));
    }

    /**
     * Pairs fields of the source form with fields of the destination and copies each pair's value
     * through dstFdCalculator. Then the first empty link field pointing at the source form is set
     * to the source task.
     */
    public static void copyLinkedFields(VisibleFormFieldCalculator toDst,
                                        VisibleFormFieldCalculator fromSrc,
                                        AccountKey accountKey,
                                        CacheController cacheController,
                                        AccountController accountController)
    {
        long parentFormId = fromSrc.getFormDataCalculator().getFormFieldCalculator().getFormId();
        long parentTaskId = fromSrc.getFormDataCalculator().getTaskId();

        // Code-based passes run only when the user's profile allows mapping shared fields by code.
        boolean canMapByCode = Profile.hasMappingSharedFieldsByCode(accountController.getUserProfile(accountKey));

        FormDataCalculator srcFdCalculator = fromSrc.getFormDataCalculator();

        FormDataCalculator dstFdCalculator = toDst.getFormDataCalculator();
        FormFieldCalculator dstFfCalculator = dstFdCalculator.getFormFieldCalculator();

        Collection<Pair<FormField, FormField>> pairsForCopy = new HashSet<>();
        // The source side holds only visible fields; the target side holds every template of the
        // destination form.
        List<FormField> fieldList = new ArrayList<>(fromSrc.getSortedVisibleFormFields());
        List<FormField> fieldListTo = new ArrayList<>(dstFfCalculator.getSortedTemplates());

        //map shared fields by code
        if (canMapByCode)
        {
            HashMap<String, Pair<FormField, FormField>> sharedFields = new HashMap<>();
            // First pass: same code and same type.
            mapByCode(sharedFields, fieldList, fieldListTo, false);
            pairsForCopy.addAll(sharedFields.values());
            // Matched fields are removed from both lists, so later, looser passes cannot pair them
            // again.
            fieldList.removeAll(getPairFirstSet(pairsForCopy));
            fieldListTo.removeAll(getPairSecondSet(pairsForCopy));
        }
        //map shared fields by name
        HashMap<String, Pair<FormField, FormField>> sharedFieldsMap = new HashMap<>();
        // Second pass: same name and same type, over what is left.
        mapByName(sharedFieldsMap, fieldList, fieldListTo, false);
        pairsForCopy.addAll(sharedFieldsMap.values());
        fieldList.removeAll(getPairFirstSet(sharedFieldsMap.values()));
        fieldListTo.removeAll(getPairSecondSet(sharedFieldsMap.values()));
        //map shared fields by code
        if (canMapByCode)
        {
            HashMap<String, Pair<FormField, FormField>> sharedFields = new HashMap<>();
            // Looser pass: a target of type 0 also accepts a source of any type with the same
            // code; the last pass does the same by name.
            mapByCode(sharedFields, fieldList, fieldListTo, true);
            pairsForCopy.addAll(sharedFields.values());
            fieldList.removeAll(getPairFirstSet(sharedFields.values()));
            fieldListTo.removeAll(getPairSecondSet(sharedFields.values()));
        }
        //map shared fields by name
        sharedFieldsMap = new HashMap<>();
        mapByName(sharedFieldsMap, fieldList, fieldListTo, true);
        pairsForCopy.addAll(sharedFieldsMap.values());

        // pairsForCopy is a HashSet, so identical pairs are copied once, in no defined order.
        for (Pair<FormField, FormField> formFieldPair : pairsForCopy)
        {
            FormField fieldOne = formFieldPair.first;
            FormField fieldTwo = formFieldPair.second;
            // Source types outside PRE_FILL_FIELD_TYPES are skipped.
            if (!canBeCopied(fieldOne))
            {
                _L.d(TAG, "parentField can't be copied - type %s", fieldOne.typeId);
                continue;
            }
            if (fieldOne == null)
            {
                _L.w(TAG, "impossible scenario. check form - %d and task - %d", parentFormId, parentTaskId);
                continue;
            }
            _L.d(TAG, "copy... parentFieldId - %d, linkedFieldId - %d", fieldOne.id, fieldTwo.id);
            // The copy gets the source field with its calculator and the target field, together
            // with the account context.
            dstFdCalculator.copy(fieldOne, srcFdCalculator, fieldTwo, accountKey, cacheController, accountController);
        }

        // Only the first type 33 template that links to the source form and has no value is
        // filled, with the source task id and its subject; later matches stay empty.
        for (FormField field : dstFfCalculator.getSortedTemplates())
        {
            // поле-ссылка на родительскую форму, у которого ещё нет значения
            if (field.typeId == 33 && field.formId == parentFormId && dstFdCalculator.getNonTableFieldData(field.id) == null)
            {
                ArrayList<Long> ids = new ArrayList<>();
                ids.add(parentTaskId);
                Task parentTask = cacheController.getTask(parentTaskId);
                String subject = parentTask == null ? null : parentTask.getTaskSubject(cacheController);
                FieldData subField = FieldData.createFormLinkFieldData(field.id, ids, subject);
                dstFdCalculator.updateFieldData(field.id, null, subField, false);
                break;
            }
        }
    }

    /**
     * The key is the name plus the source type, for example "Total" and 2 give "Total2". When
     * several targets match one source, the last target in the list wins, and sources sharing name
     * and type collapse into one pair.
     */
    private static void mapByName(HashMap<String, Pair<FormField, FormField>> mapTo, Collection<FormField> owner, Collection<FormField> target, boolean isConvertible)
    {
        for (FormField ownerOne : owner)
        {
            if (TextUtils.isEmpty(ownerOne.name))
            {
                continue;
            }
            for (FormField targetOne : target)
            {
                if (ownerOne.name.equals(targetOne.name) && (ownerOne.typeId == targetOne.typeId || (isConvertible && targetOne.typeId == 0)))
                {
                    _L.d(TAG, "match name - %s, %s", ownerOne, targetOne);
                    mapTo.put(ownerOne.name + String.valueOf(ownerOne.typeId), new Pair<>(ownerOne, targetOne));
                }
            }
        }
    }

    /**
     * Same matching as mapByName, keyed by code plus source type; fields with an empty code are
     * skipped.
     */
    private static void mapByCode(HashMap<String, Pair<FormField, FormField>> mapTo, Collection<FormField> owner, Collection<FormField> target, boolean isConvertible)
    {
        for (FormField formFieldFirst : owner)
        {
            if (TextUtils.isEmpty(formFieldFirst.code))
                continue;

            for (FormField formFieldSecond : target)
            {
                if (formFieldFirst.code.equals(formFieldSecond.code) && (formFieldFirst.typeId == formFieldSecond.typeId || (isConvertible && formFieldSecond.typeId == 0)))
                {
                    _L.d(TAG, "match code - %s, %s, %s", formFieldFirst.code, formFieldFirst, formFieldSecond);
                    mapTo.put(formFieldFirst.code + String.valueOf(formFieldFirst.typeId), new Pair<>(formFieldFirst, formFieldSecond));
                }
            }
        }
    }

    private static Set<FormField> getPairFirstSet(Collection<Pair<FormField, FormField>> values)
    {
        Set<FormField> set = new HashSet<>(values.size());
        for (Pair<FormField, FormField> pair : values)
        {
            set.add(pair.first);
        }
        return set;
    }

    private static Set<FormField> getPairSecondSet(Collection<Pair<FormField, FormField>> values)
    {
        Set<FormField> set = new HashSet<>(values.size());
        for (Pair<FormField, FormField> pair : values)
        {
            set.add(pair.second);
        }
        return set;
    }

    /**
     * With parentTaskId 0, returns the cached draft for formId. Otherwise builds a calculator over
     * the parent's data and template and fills a new draft's FormData from it with
     * fillLinkedFields. Null is returned, with an error log, when the parent data, its form id or
     * its cached template is missing.
     */
    public static TaskDraft getFilledTaskDraft(long formId, long parentTaskId, AccountKey accountKey,
                                               CacheController cacheController, TaskCalculator taskCalculator,
                                               WorkflowCalculator workflowCalculator, AccountController accountController,
                                               FormDataCalculatorFactory formDataCalculatorFactory)
    {
        if(parentTaskId == 0)
        {
            return cacheController.getTaskDraftWithForm(formId);
        }
        _L.d(TAG, "FilledTaskDraftForTaskId from parentTask id == %s", parentTaskId);
        FormData parentFormData = taskCalculator.getForm(parentTaskId);
        if (parentFormData == null)
        {
            _L.e(TAG, "FillFormError, parent parentFormData == null");
            return null;
        }

        long parentFormId = parentFormData.id;
        _L.d(TAG, "FilledTaskDraftForTaskId, parentFormId - %s", parentFormId);

        if (parentFormId == 0)
        {
            _L.e(TAG, "FillFormError, parent parentFormId == 0");
            return null;
        }

        Form parentForm = cacheController.getForm(parentFormId, false);
        if (parentForm == null)
        {
            _L.e(TAG, "FillFormError, parentForm not found in cache. formId - %s, cc.isInit - %s", parentFormId, cacheController.isInitialized());
            return null;
        }

        // The calculator is built over the parent's stored data and a FormFieldCalculator for the
        // cached parent template.
        FormDataCalculator parentFormCalculator = formDataCalculatorFactory.create(parentTaskId, parentFormData, new FormFieldCalculator(parentForm), null);

        TaskDraft draft = new TaskDraft();
        draft.form = new FormData(formId);
        draft.form.fillLinkedFields(accountKey, cacheController, parentFormCalculator, workflowCalculator, accountController, formDataCalculatorFactory);

        _L.d(TAG, "FilledTaskDraftForTaskId for formId - %s, fieldData.size - %s success", formId, draft.form.fd_fields.size());
        return draft;
    }

    /**
     * Ids of the currently visible fields, in a set, for the membership checks in
     * tableRowContainsEmptyRequiredFormField.
     */
    public static Set<Integer> getVisibleFieldsIds(VisibleFormFieldCalculator visibleFormFieldCalculator)
    {
        Set<Integer> visibleFormFieldsIds = new HashSet<>();
        for (FormField visibleFormField : visibleFormFieldCalculator.getSortedVisibleFormFields())
            visibleFormFieldsIds.add(visibleFormField.id);

        return visibleFormFieldsIds;
    }

}
