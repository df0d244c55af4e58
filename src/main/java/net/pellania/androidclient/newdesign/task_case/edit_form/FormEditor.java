/*
 * Manages editing of one form's field values. A start call records the current field and row ids
 * and asks the presenter to open an editor chosen by the field's type id, or applies a value at
 * once. The matching finish call turns the result into a value, writes it into a FormDataDiff that
 * holds original data plus local changes, and then resets the ids. Each real change may refill
 * linked catalog fields and formula fields, and is passed to an optional JsFramework whose results
 * come back through onScriptExecutionFinished and are written as ScriptResults. Ids, uid, filters
 * and the diff are saved to and restored from a Bundle, and finish must be called to stop the
 * script framework and pending link requests.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import kotlin.collections.CollectionsKt;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Attach;
import net.pellania.androidclient.data.Catalog;
import net.pellania.androidclient.data.CatalogItem;
import net.pellania.androidclient.data.EnumValue;
import net.pellania.androidclient.data.FieldData;
import net.pellania.androidclient.data.Form;
import net.pellania.androidclient.data.FormData;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.Profile;
import net.pellania.androidclient.data.Row;
import net.pellania.androidclient.data.SharedField;
import net.pellania.androidclient.data.Task;
import net.pellania.androidclient.factory.FormDataCalculatorFactory;
import net.pellania.androidclient.helpers.FormDataCalculator;
import net.pellania.androidclient.helpers.FormFieldCalculator;
import net.pellania.androidclient.helpers.FormHelper;
import net.pellania.androidclient.helpers.TaskHelper;
import net.pellania.androidclient.helpers.TimeHelper;
import net.pellania.androidclient.helpers.linked_catalog.LinkedCatalogHelper;
import net.pellania.androidclient.network.syncV2.rep.DtoMapperKt;
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory;
import net.pellania.androidclient.newdesign.data.api.ZenvirenFormsService;
import net.pellania.androidclient.newdesign.data.repository.CatalogRepository;
import net.pellania.androidclient.newdesign.data.repository.FormRepository;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.FormDataProvider;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.MethodType;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.OnExecutionFinishedCallback;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.WrappingTransformer;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.ScriptFieldValidity;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.ScriptRepositoryImpl;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.ScriptUser;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.TargetFieldInfo;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.UserScriptResult;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.j2v8.JsFramework;
import net.pellania.androidclient.newdesign.task_case.edit_form.temp_field_data_storage.FieldDataDate;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.utils.TypeCastingUtils;
import net.pellania.common.Consumer;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.contract.data.FormLinkTaskDto;
import net.pellania.contract.data.form.FormFieldDataDto;

/**
 * Инкапсулирует в себе весь сложный процесс редактирования формы.
 * <p>
 * Класс берёт на себя все изменения внутри поля (как текстовые, так и изменения с помощью BS, BS с
 * поиском, радиокнопок и т.д.)
 */
public class FormEditor implements OnExecutionFinishedCallback {
    private static final String TAG = "FormEditor";
    /**
     * Key of the nested Bundle that saveState writes into outState; the keys that follow address
     * entries inside that nested Bundle, not outState itself.
     */
    private static final String EDITOR_STATE_VALUE = "EDITOR_STATE_VALUE";
    private static final String UID_STATE_VALUE = "UID_STATE_VALUE";
    private static final String CURRENT_FIELD_ID_STATE_VALUE = "CURRENT_FIELD_ID_STATE_VALUE";
    private static final String CURRENT_ROW_ID_STATE_VALUE = "CURRENT_ROW_ID_STATE_VALUE";
    private static final String CATALOG_FILTERS_STATE_VALUE = "CATALOG_FILTERS_STATE_VALUE";

    /**
     * Holds the original data and the local changes; every value change is written through it, and
     * current values are read from its updated calculator.
     */
    private final FormDataDiff mFormDataDiff;

    /**
     * Receives the id of each formula field rewritten by calculateFieldsWithFormula; the
     * constructor accepts null, and the call site checks for null before calling.
     */
    private final @NonNull
    Consumer<Integer> mFieldUpdateListener;
    /**
     * Receives every start-editing request and every finish notification; FormDataProvider and the
     * script callbacks also report through it.
     */
    private final @NonNull
    FormEditorPresenter mPresenter;
    /**
     * Fallback for FormDataProvider: when a field or its data is not found in this form's
     * calculator, lookups are repeated here if it is set.
     */
    private final @Nullable
    FormDataCalculator mRootFormDataCalculator;
    /**
     * When true, prepareJsExecutor returns null, so no script runs for this editor.
     */
    private final boolean mTaskIsClosed;
    /**
     * Not final because updateOriginalCalculator re-reads the edit permission and may change it;
     * the value is handed to each JsFramework that is created.
     */
    private boolean mUserCanEditForm;
    private final @NonNull
    CacheController mCC;
    @NonNull
    private final CatalogRepository mCatalogRepository;
    @NonNull
    private final AccountKey accountKey;
    @NonNull
    private final ZenvirenFormsService mFormsService;
    @NonNull
    private final AssetManager mAssetManager;
    @NonNull
    private final FormRepository mFormRepository;
    @NonNull
    private final FormDataCalculatorFactory formDataCalculatorFactory;

    /**
     * Null when the task is closed, user scripts are disabled, or the form has no script;
     * updateOriginalCalculator may replace it with a new instance.
     */
    @Nullable
    private JsFramework mJsFramework;
    /**
     * Created lazily by getUid and stored by saveState, so a restored editor keeps the same value.
     */
    @Nullable
    private String mUid;

    /**
     * Ключи из мапы {@link #catalogFilters} - это fieldId. Ключи-значения записываются только при необходимости
     */
    private final HashMap<Integer, String[]> catalogFilters = new HashMap<>();

    /**
     * содержит {@link CatalogItem#id}, которые он не отобразит при выборе.
     */
    private final HashSet<Integer> excludedItems = new HashSet<>();

    /**
     * -1 means no field is being edited; start methods set it, and finish and cancel paths reset
     * it through discardFieldIds. startEditFormField refuses to begin while it is not -1.
     */
    private int mCurrentFieldId = -1;
    /**
     * Null outside tables; saveState stores null as -1 and the constructor maps -1 back to null.
     */
    @Nullable
    private Integer mCurrentRowId = null;
    /**
     * Holds the form-link request subscriptions so finish can dispose them together.
     */
    private final CompositeDisposable mCd = new CompositeDisposable();

    /**
     * Makes getCurrentStep report 0 and getCreateTaskDate report null to scripts.
     */
    private final boolean mIsCreateForm;

    /**
     * Refreshed by updateOriginalCalculator; scripts see it plus one through getCurrentStep.
     */
    private int mTaskStep;

    /**
     * Constructor flag, separate from isEditingTableRow(), which checks mCurrentRowId; when true,
     * evaluateOnLoadMethods does nothing.
     */
    private final boolean mIsEditingTableRow;

    /**
     * False until the first updateOriginalCalculator call, which always rebuilds the original
     * calculator and then sets it.
     */
    private boolean formIsShowed = false;

    /**
     * Used only to read the task's current agreement step in updateOriginalCalculator.
     */
    @NonNull
    private final TaskCalculatorFactory taskCalculatorFactory;

    //region CONSTRUCTION, STATE SAVING
    public FormEditor(@NonNull CatalogRepository catalogRepository,
                      @NonNull ZenvirenFormsService formsService,
                      @NonNull FormRepository formRepository,
                      @NonNull AccountKey accountKey,
                      @NonNull CacheController CC,
                      @NonNull FormDataCalculator originalDataCalculator,
                      @NonNull AssetManager assetManager,
                      @NonNull FormEditorPresenter presenter,
                      @Nullable Consumer<Integer> fieldUpdateListener,
                      @Nullable FormData initialChanges,
                      @Nullable FormDataCalculator rootFormDataCalculator,
                      @Nullable HashMap<Integer, String[]> catalogFilters,
                      @Nullable HashSet<Integer> excludedItems,
                      boolean isEditingTableRow,
                      @Nullable Bundle savedInstanceState,
                      @NonNull TaskCalculatorFactory taskCalculatorFactory,
                      boolean isCreateForm,
                      boolean taskIsClosed,
                      boolean userCanEditForm,
                      int tastStep,

                      @NonNull FormDataCalculatorFactory formDataCalculatorFactory
    ) {
        mCatalogRepository = catalogRepository;
        mFormsService = formsService;
        mFormRepository = formRepository;
        this.taskCalculatorFactory = taskCalculatorFactory;
        mIsCreateForm = isCreateForm;
        mCC = CC;
        this.accountKey = accountKey;
        mPresenter = presenter;
        // May be null although the field is marked NonNull; calculateFieldsWithFormula is the only
        // reader and checks it.
        mFieldUpdateListener = fieldUpdateListener;
        mRootFormDataCalculator = rootFormDataCalculator;
        mTaskIsClosed = taskIsClosed;
        mUserCanEditForm = userCanEditForm;
        mTaskStep = tastStep;
        mIsEditingTableRow = isEditingTableRow;
        mAssetManager = assetManager;
        this.formDataCalculatorFactory = formDataCalculatorFactory;

        // Saved state takes priority: when the nested editor Bundle exists, its filters replace
        // the catalogFilters argument, which is used only on a fresh start.
        Bundle editorState = (savedInstanceState != null) ? savedInstanceState.getBundle(EDITOR_STATE_VALUE) : null;

        if (editorState != null) {
            mUid = editorState.getString(UID_STATE_VALUE);
            mCurrentFieldId = editorState.getInt(CURRENT_FIELD_ID_STATE_VALUE);
            // -1 is the stored marker for a null row id, as written by saveState; the same default
            // covers a missing key.
            int savedRowId = editorState.getInt(CURRENT_ROW_ID_STATE_VALUE, -1);
            mCurrentRowId = (savedRowId != -1) ? savedRowId : null;

            _L.d(TAG, "restoreState, successful. field id: %s, row id: %s", mCurrentFieldId, mCurrentRowId);

            // getSerializable returns a plain Serializable, hence the unchecked cast; saveState
            // stores the filter HashMap under this key.
            @SuppressWarnings("unchecked")
            HashMap<Integer, String[]> state = (HashMap<Integer, String[]>) editorState.getSerializable(CATALOG_FILTERS_STATE_VALUE);
            if (state != null) {
                this.catalogFilters.clear();
                this.catalogFilters.putAll(state);
            }
        } else if (catalogFilters != null) {
            this.catalogFilters.clear();
            this.catalogFilters.putAll(catalogFilters);
        }

        // Excluded items always come from the argument, whether state was restored or not;
        // saveState does not store them.
        if (excludedItems != null) {
            this.excludedItems.addAll(excludedItems);
        }

        // The diff is built from the original calculator and the initial changes first, and
        // restoreState then receives the saved editor Bundle, which is null on a fresh start.
        mFormDataDiff = new FormDataDiff(originalDataCalculator, initialChanges, formDataCalculatorFactory);
        mFormDataDiff.restoreState(editorState, accountKey, CC);

        // The script framework is built from the original form; registering this object as
        // callback routes every script result to onScriptExecutionFinished.
        mJsFramework = prepareJsExecutor(originalDataCalculator.getFormFieldCalculator().getForm(), assetManager, mUserCanEditForm);
        if (mJsFramework != null) {
            mJsFramework.setOnExecutionFinishedCallback(this);
        }
    }

    /**
     * Writes uid, current field, current row (null as -1), the diff's own state and the catalog
     * filters into one nested Bundle; the constructor reads the same keys back.
     */
    public void saveState(@NonNull Bundle outState) {
        if (outState == null) return;

        Bundle editorState = new Bundle();
        // getUid creates the uid on first use, so a uid restored in the constructor is saved again
        // unchanged.
        editorState.putString(UID_STATE_VALUE, getUid());

        _L.d(TAG, "saveState, field id: %s, row id: %s", mCurrentFieldId, mCurrentRowId);
        editorState.putInt(CURRENT_FIELD_ID_STATE_VALUE, mCurrentFieldId);
        editorState.putInt(CURRENT_ROW_ID_STATE_VALUE, (mCurrentRowId != null) ? mCurrentRowId : -1);

        mFormDataDiff.saveState(editorState, mCC);

        outState.putBundle(EDITOR_STATE_VALUE, editorState);
        // The filter map is a HashMap, so the whole map is stored as one Serializable entry and
        // restored with one cast.
        editorState.putSerializable(CATALOG_FILTERS_STATE_VALUE, catalogFilters);
    }

    /**
     * Stops the script framework if one exists and disposes every pending form-link subscription,
     * so their results are no longer applied.
     */
    public void finish() {
        if (mJsFramework != null) {
            _L.d(TAG, "finish");

            mJsFramework.finish();
        }

        mCd.dispose();
    }
    //endregion

    @CheckResult
    public boolean hasLocalChanges() {
        // Delegates to the diff; unlike hasChanges it takes no set of visible fields.
        return mFormDataDiff.hasLocalChanges();
    }

    public boolean hasChanges(@Nullable Collection<FormField> visibleFields) {
        // Visible fields limit which changes count; getFormDataForSending uses the same
        // collection.
        return mFormDataDiff.hasChanges(visibleFields);
    }

    public FormDataCalculator getUpdatedDataCalculator() {
        // Original data plus local changes; most reads in this class go through this calculator.
        return mFormDataDiff.getUpdatedDataCalculator();
    }

    public FormDataCalculator getOriginalDataCalculator() {
        return mFormDataDiff.getOriginalDataCalculator();
    }

    public int findFirstEditableFormFieldId() {
        return getUpdatedDataCalculator().findFirstEditableFormFieldId();
    }

    public int getCurrentFieldId() {
        return mCurrentFieldId;
    }

    public boolean noFieldIsCurrentlyEdited() {
        // -1 is the marker that discardFieldIds sets.
        return mCurrentFieldId == -1;
    }

    public FormField getCurrentFieldTemplate() {
        // Returns null when no field is being edited or the id has no template.
        return getFieldTemplate(getCurrentFieldId());
    }

    public boolean isEditingTableRow() {
        // Depends on the current row id, not on the mIsEditingTableRow constructor flag.
        return mCurrentRowId != null;
    }

    public boolean isEditingFileType(EditFormActionType actionType) {
        // True for exactly the five file-related action types listed; every other action returns
        // false.
        return
                actionType == EditFormActionType.EDIT_FORM_ACTION_REMOVE_FILE ||
                        actionType == EditFormActionType.EDIT_FORM_ACTION_OPEN_FILES ||
                        actionType == EditFormActionType.EDIT_FORM_ACTION_OPEN_GALLERY ||
                        actionType == EditFormActionType.EDIT_FORM_ACTION_TAKE_PHOTO ||
                        actionType == EditFormActionType.EDIT_FORM_ACTION_ADD_SIGNATURE;
    }

    public boolean isEditingPhoneWithExtension() {
        // True only for a current field of type 20 whose formatted prefix is empty; false when no
        // field is edited or its template is missing.
        FormField currentField = getFieldTemplate(mCurrentFieldId);
        return currentField != null
                && currentField.typeId == 20
                && TextUtils.isEmpty(currentField.getFormattedPrefix());
    }

    //region EDIT FIELD - START EDITING ACTIONS

    /**
     * @param fieldId  id поля, которое меняется. Пришедший из тега
     * @param rowId    id строки, если внутри таблицы. Пришедший из тега
     * @param actionType внутреннее действие над полем. Может вводиться данными, может изменяться
     *                 переключением, может задаваться с помощью BS и т.д. Нужно чтобы перейти к
     *                 непосредственному редактированию, минуя промежуточные шаги.
     */
    public void startEditFormField(int fieldId, @Nullable Integer rowId, EditFormActionType actionType) {
        // Only one field can be open at a time: a second start does not open the new field, it
        // cancels the open one and drops this request.
        if (mCurrentFieldId != -1) {
            _L.w(TAG, "startEditForm, mCurrentField is hasn't been cancelled. Current is %s. Cancelling now", mCurrentFieldId);
            discardFieldIds();
            return;
        }

        // Ids are set before any check, so every early exit below must reset them through
        // discardFieldIds.
        mCurrentFieldId = fieldId;
        mCurrentRowId = rowId;

        // This action only records the ids and returns; later changes such as
        // onPhoneFieldWithExtensionChanged write into the recorded field.
        if (actionType == EditFormActionType.EDIT_FORM_ACTION_PHONE_EXTENSION_EDIT_SELECTED) {
            return;
        } else if (actionType == EditFormActionType.EDIT_FORM_ACTION_EDIT_TABLE_ROW) {
            // Without a row the tapped field is itself the table; with a row the table is the
            // field's parent, see calculateTableId.
            Integer tableId = calculateTableId();
            if (tableId != null) {
                FormData formData = getUpdatedDataCalculator().getUpdatedFormData();
                // Form data without a field list is passed as null; the ids stay set until
                // finishEditTableRow, finishRemovingTableRow or a cancel resets them.
                if (formData == null || formData.fd_fields == null) formData = null;
                mPresenter.startEditTableRow(fieldId, tableId, rowId, actionType.getData(), formData,
                        catalogFilters, getUpdatedDataCalculator().excludedItems());
            } else {
                discardFieldIds();
            }
            return;
        }

        //get the template
        FormField formFieldTemplate = getFieldTemplate(fieldId);
        if (formFieldTemplate == null) {
            _L.w(TAG, "startEditForm, template for fieldId %s has not been found. Cancelling now", mCurrentFieldId);
            discardFieldIds();
            return;
        }

        // Fields whose value a script sets cannot be edited by hand; isTargetScriptField also
        // returns true when the template is missing.
        if (isTargetScriptField(fieldId)) {
            discardFieldIds();
            return;
        }

        //запрашиваем данные для тех методов, где нужны изначальные данные (на вход)
        FieldData currentFieldData = mFormDataDiff.getCurrentFieldData(fieldId, rowId);

        // The presenter decides permission; it is asked only after the template and script checks
        // passed.
        if (!mPresenter.isEditingAllowed(formFieldTemplate)) {
            discardFieldIds();
            return;
        }

        // Clearing writes null into the current field whatever its type, then resets the ids.
        if (actionType == EditFormActionType.EDIT_FORM_ACTION_CLEAR) {
            onClearPressed();
            return;
        }

        // Each branch either asks the presenter to open an editor, keeping the ids until the
        // matching finish call, or applies a value at once and resets the ids.
        switch (formFieldTemplate.typeId) {
            case 0:
                // Type 0 chooses between inline and dialog editing from the template's multiline
                // flag, see startEditTextField.
                startEditTextField(formFieldTemplate, (currentFieldData != null) ? currentFieldData.text : null);
                break;

            case 1:
                // Type 1 takes its new value directly from the action's data.
                editFormFieldInstantly(formFieldTemplate, actionType);
                break;

            case 2:
            case 3:
                startEditTextFieldSingleLine();
                break;

            case 5:
                // The current project ids are passed on only for multiple-choice fields;
                // single-choice gets null.
                startEditProjectField(formFieldTemplate.rootId, formFieldTemplate.name, formFieldTemplate.multipleChoice,
                        (currentFieldData != null) ? currentFieldData.values : null);
                break;

            case 6:
                startEditContactField(formFieldTemplate.name);
                break;

            case 7:
                startEditDateField((currentFieldData != null) ? currentFieldData.date : null);
                break;

            case 8:
                // A tap on a table header of type 8 ends editing at once.
                if (formFieldTemplate.isATable) {
                    discardFieldIds();
                } else {
                    _L.e(TAG, "startEditFormField, title form fields should not be processed here except table headers.");
                }
                break;

            case 10:
                if (formFieldTemplate.dueWithTime) {
                    // Launch mode 3 is used when the template has a default duration, 1 otherwise.
                    startEditDueDateWithTimeField(currentFieldData, formFieldTemplate.defDurationInMinutes != null ? 3 : 1);
                } else {
                    startEditDateField((currentFieldData != null) ? currentFieldData.date : null);
                }
                break;

            case 17:
                startEditTimeField((currentFieldData != null) ? currentFieldData.date : null);
                break;

            case 19:
                editFormFieldInstantly(formFieldTemplate, actionType);
                break;

            case 20:
                startEditTextFieldSingleLine();
                break;

            case 22:
                startEditFilesField(actionType);
                break;

            case 24:
                startEditTextFieldSingleLine();
                break;

            case 26:
                // For multiple choice, the item id in the action data (a Long) removes one item; a
                // single-choice field is simply cleared.
                if(actionType == EditFormActionType.EDIT_FORM_ACTION_REMOVE_CATALOG_ITEM) {
                    if(formFieldTemplate.multipleChoice) {
                        onMultiCatalogClearPressed(fieldId, rowId, (Long) actionType.getData());
                    } else {
                        onClearPressed();
                    }
                    break;
                }

                // On a multiple-choice catalog field only the add action opens the picker; any
                // other action cancels editing.
                if (actionType != EditFormActionType.EDIT_FORM_ACTION_ADD_CATALOG_ITEM && formFieldTemplate.multipleChoice) {
                    discardFieldIds();
                    break;
                }
                // The items already selected are passed as exclusions, so the picker does not
                // offer them again; a null list becomes an empty one.
                List<CatalogItem> selectedItems = getUpdatedDataCalculator().getCatalogFieldSelectedItems(formFieldTemplate.id);
                ArrayList<CatalogItem> trueSelectedItems = selectedItems == null ? new ArrayList<>() :
                        new ArrayList<>(selectedItems);

                ArrayList<CatalogItem> linkedCatalogItems = new ArrayList<>();
                // With linked catalogs enabled, the items of every non-empty catalog field are
                // passed as well.
                if (Profile.hasEnabledLinkedCatalogsForAndroid(mCC.getProfile(accountKey))) {
                    linkedCatalogItems.addAll(getUpdatedDataCalculator().getAllNotEmptyCatalogFieldItems());
                }
                startEditCatalogField(formFieldTemplate.id, formFieldTemplate.catalogId, formFieldTemplate.name, linkedCatalogItems, trueSelectedItems);
                break;

            case 32:
                // A largeView radio field applies the action's data at once; otherwise the picker
                // opens with the current values as checked set, or null when there are none.
                if (formFieldTemplate.largeView) {
                    editFormFieldInstantly(formFieldTemplate, actionType);
                } else {
                    startEditRadioButtonField(formFieldTemplate.enumValues, (currentFieldData == null || currentFieldData.values == null) ? null : new HashSet<>(currentFieldData.values),
                            FormFieldHelper.isMultivalueRadioButton(formFieldTemplate), formFieldTemplate.name);
                }
                break;

            case 33:
                // The presenter receives the edited field, the root project, the source form id
                // and this form's id; the ids stay set.
                mPresenter.startEditFormLink(
                        new EditedFieldInfo(fieldId, rowId),
                        formFieldTemplate.rootId,
                        formFieldTemplate.formId,
                        fieldId,
                        getUpdatedDataCalculator().getFormFieldCalculator().getFormId());
                break;

            default:
                //skip unknown type :)
                break;
        }
    }
    //endregion

    // region EDIT FIELD - FINISH EDITING ACTIONS

    public void finishEditTextFieldSingleLine(boolean rvComputingLayout) {
        // Text was already applied as typed by onSingleLineTextChanged, so finishing only notifies
        // the presenter with the layout flag and resets the ids.
        if (mCurrentFieldId == -1) {
            _L.w(TAG, "finishEditTextFieldSingleLine, current field id = -1, cancelling editing text field.");
            return;
        }

        finishEditFormField(mCurrentFieldId, false, rvComputingLayout);
        discardFieldIds();
    }

    /**
     * Every text change is applied at once; the second argument reaches applyFieldDataChange as
     * calcAllFieldsWithFormula, so when true every formula field is recalculated after a real
     * change.
     */
    public void onSingleLineTextChanged(String text, boolean isEditingTableRow) {
        _L.d(TAG, "onSingleLineTextFieldEdited, text: %s", text);
        applyFieldDataChange(text, mCurrentFieldId, isEditingTableRow);
    }

    /**
     * Builds one string from both parts, for example phone 123 and extension 45 give "123,45",
     * only extension 45 gives ",45", and both empty give an empty string, which is still applied.
     */
    public void onPhoneFieldWithExtensionChanged(String phone, String extension) {
        String text = "";
        if(!TextUtils.isEmpty(phone)) {
            text += phone;
        }
        if(!TextUtils.isEmpty(extension)) {
            text += "," + extension;
        }
        _L.d(TAG, "onPhoneFieldWithExtensionChanged, text: %s", text);
        applyFieldDataChange(text, mCurrentFieldId);
    }

    public boolean isRunningScript() {
        boolean result = mJsFramework != null && mJsFramework.hasRunningScript();
        _L.d(TAG, "isRunningScript: %s", result);
        return result;
    }


    /**
     * The FieldData objects returned by getLocalChanges are adjusted in place before getChanges
     * builds the result, and the due date found among them is attached to that result.
     */
    public FormData getFormDataForSending(@Nullable Collection<FormField> visibleFields) {
        FieldDataDate changedDueDate = null;

        if (hasChanges(visibleFields)) {
            // The adjustments run only when there are changes among the visible fields; otherwise
            // the result still comes from getChanges, with a null due date.
            for (FieldData fieldData : mFormDataDiff.getLocalChanges().fd_fields) {
                // Entries of inner type 6 have their attaches converted into att, and _attaches is
                // set to null so only the converted form remains.
                if (fieldData._innerType == 6) {
                    fieldData.att = TypeCastingUtils.att2ex(fieldData._attaches);
                    fieldData._attaches = null;
                } else {
                    FormField fieldTemplate = getUpdatedDataCalculator().getFormFieldCalculator().getFieldTemplate(fieldData.id);
                    if (fieldTemplate == null) {
                        // Changes for fields without a template are left unchanged.
                        continue;
                    }

                    if (fieldTemplate.typeId == 24) {
                        fieldData.text = FormFieldHelper.substituteEmailSeparators(fieldData.text);
                    } else if (fieldTemplate.typeId == 10) {
                        // If several type 10 changes exist, the last one in the list wins.
                        changedDueDate = new FieldDataDate(fieldData.date, fieldData.duration);
                    }
                }
            }
        }

        FormData formDataDiff = mFormDataDiff.getChanges(visibleFields);
        // Stays null when no type 10 field changed.
        formDataDiff._changedDueDate = changedDueDate;
        return formDataDiff;
    }

    /**
     * method called when files are removed or appended
     */
    public void onFilesFormFieldChanged(List<Attach> files) {
        // A null list is applied to the current field id, so the field is cleared before the ids
        // are reset.
        applyFieldDataChange(files, mCurrentFieldId);
        // A non-null list keeps the ids, so further adds and removals go to the same field until
        // finishEditFilesField ends editing.
        if(files == null) {
            discardFieldIds();
        }
    }

    public void finishEditFilesField() {
        // Files were already applied by onFilesFormFieldChanged; finishing only notifies the
        // presenter and resets the ids.
        if (mCurrentFieldId == -1) {
            _L.d(TAG, "finishEditFilesField, current field id = -1, cancelling editing files field.");
            return;
        }
        finishEditFormField(mCurrentFieldId, false);
        discardFieldIds();
    }

    public FormData getChanges() {
        // Returns all local changes, not limited to visible fields and without the adjustments of
        // getFormDataForSending.
        return mFormDataDiff.getLocalChanges();
    }

    public void onFormFieldEditingCancelled() {
        // Resets the ids without applying anything; values already applied while typing stay in
        // the diff.
        discardFieldIds();
    }

    public void finishEditTextFieldMultiline(@Nullable String text) {
        if (mCurrentFieldId == -1) {
            _L.w(TAG, "finishEditTextFieldMultiline, current field id = -1, cancelling editing text field.");
            return;
        }
        // A null text is applied as is and clears the field.
        applyFieldDataChange(text, mCurrentFieldId);
        discardFieldIds();
    }

    public void finishEditCatalogField(@Nullable CatalogItem newItem) {
        if (mCurrentFieldId == -1) {
            _L.w(TAG, "finishEditCatalogField, current field id = -1, cancelling editing catalog field.");
            return;
        }

        // The multiple-choice flag is read from the original form's template.
        FormField currentField = getOriginalDataCalculator().getFormFieldCalculator().getFieldById(mCurrentFieldId);

        if(currentField != null && currentField.multipleChoice) {
            // The current value is read for the current row when one is set; the new list is a
            // copy, so the stored list is not changed in place.
            FieldData fieldData = getUpdatedDataCalculator().getFieldData(mCurrentFieldId, mCurrentRowId);

            ArrayList<CatalogItem> catalogItems;
            if(fieldData == null) {
                catalogItems = new ArrayList<>();
            } else {
                if(fieldData.catalogItems == null) {
                    catalogItems = new ArrayList<>();
                } else {
                    catalogItems = new ArrayList<>(fieldData.catalogItems);
                }
            }

            // Multiple choice appends the new item to the copied list; single choice below
            // replaces the value with a one-item list.
            catalogItems.add(newItem);
            applyFieldDataChange(catalogItems, mCurrentFieldId);
        } else {
            ArrayList<CatalogItem> selectedItem = CollectionsKt.arrayListOf(newItem);
            applyFieldDataChange(selectedItem, mCurrentFieldId);
        }
        discardFieldIds();
    }

    public void finishEditRadioButtonField(@Nullable List<Integer> ids) {
        if (mCurrentFieldId == -1) {
            _L.w(TAG, "finishEditRadioButtonField, current field id = -1, cancelling editing radio-button field.");
            return;
        }
        // prepareRadioButtonValues turns a list that stands for "not set" into null, which clears
        // the field.
        applyFieldDataChange(prepareRadioButtonValues(ids), mCurrentFieldId);
        discardFieldIds();
    }

    public void finishRemovingTableRow() {
        // A removal needs both a table and a row; the ids are reset on every path.
        Integer tableId = calculateTableId();

        if (tableId == null || mCurrentRowId == null) {
            discardFieldIds();
            return;
        }

        // With active dependencies the diff removes the row together with its dependent data;
        // otherwise only the row's data is removed.
        if (getUpdatedDataCalculator().isDependencyActive()) {
            boolean result = mFormDataDiff.removeDependenciesFromTableRow(tableId, mCurrentRowId, true);
            if (result) {
                if (mJsFramework != null) {
                    _L.d(TAG, "onFormFieldChanged by dependencies");

                    List<FormField> subFields = getUpdatedDataCalculator().getFormFieldCalculator().findSubFields(tableId);
                    // Each column of the table is reported to the script separately; scripts and
                    // the presenter hear nothing when the removal reports false.
                    Utils.Collections.forEach(subFields, mJsFramework::onFormFieldChanged);

                }

                mPresenter.onRemovingTableRowFinished(tableId);
            }
        } else {
            boolean result = mFormDataDiff.removeDataForTableRow(tableId, mCurrentRowId);
            if (result) {
                if (mJsFramework != null) {
                    _L.d(TAG, "onFormFieldChanged by dependencies");

                    List<FormField> subFields = getUpdatedDataCalculator().getFormFieldCalculator().findSubFields(tableId);
                    Utils.Collections.forEach(subFields, mJsFramework::onFormFieldChanged);
                }

                mPresenter.onRemovingTableRowFinished(tableId);
            }
        }
        discardFieldIds();
    }

    public void finishEditTableRow(FormData formData, boolean shouldCreateNewRow, boolean hasFieldsWithInvalidInput) {
        // Any missing table or row data cancels editing without applying anything.
        Integer tableId = calculateTableId();
        if (tableId == null || formData == null || formData.fd_fields == null) {
            discardFieldIds();
            return;
        }

        List<Integer> editedRowIds = new ArrayList<>();

        // A new row gets a fresh id from the diff; otherwise the row being edited is reused.
        Integer rowId = shouldCreateNewRow ? mFormDataDiff.appendNewRowToTable(tableId) : mCurrentRowId;

        if (rowId == null) {
            _L.e(TAG, "finishEditTableRow, rowId is null, formId: %s, tableId: %s", getUpdatedDataCalculator().getFormFieldCalculator().getFormId(), tableId);
            discardFieldIds();
            return;
        }
        // The row's data is written before dependencies are checked, so the dependency calls below
        // see the new values.
        mFormDataDiff.applyTableRowData(rowId, formData);
        editedRowIds.add(rowId);

        boolean hasDependencies = false;

        // The loop stops at the first dependent field; one is enough to take the dependency path.
        for (FieldData fieldData : formData.fd_fields) {
            if (getUpdatedDataCalculator().isDependentField(fieldData.id)) {
                hasDependencies = true;
                break;
            }
        }

        // A dependent field counts only while dependencies are active, so an inactive state resets
        // the flag to false.
        hasDependencies &= getUpdatedDataCalculator().isDependencyActive();

        if (hasDependencies) {
            if (shouldCreateNewRow) {
                // A new row adds dependencies for that row only, an existing row re-runs them for
                // the whole form; either result replaces the flag, so false falls back to a plain
                // row refresh.
                hasDependencies = mFormDataDiff.addDependenciesForTableRow(tableId, rowId, formData);
            } else {
                hasDependencies = mFormDataDiff.addDependencies();
            }
        }

        if (mJsFramework != null) {
            _L.d(TAG, "onFormFieldChanged by table row changes");

            List<FormField> subFields = getUpdatedDataCalculator().getFormFieldCalculator().findSubFields(tableId);
            // Every column of the table is reported to the script, not only the edited cells.
            Utils.Collections.forEach(subFields, mJsFramework::onFormFieldChanged);
        }

        // Without dependencies only the edited row is refreshed; with them the presenter refreshes
        // the table as a whole.
        if (!hasDependencies) {
            for (Integer id : editedRowIds) {
                mPresenter.onEditingTableRowFinished(tableId, id, hasFieldsWithInvalidInput);
            }
        } else {
            mPresenter.onEditingTableColumnFinished(tableId);
        }

        discardFieldIds();
    }

    public void addDefaultTablesRows(List<FormData> data) {
        // Each FormData's id is taken as the table field id and its content becomes one new row;
        // the presenter is told for each row, while scripts and dependencies are not involved.
        for (FormData table : data) {
            int tableId = (int) table.id;
            Integer tableRowId = mFormDataDiff.appendNewRowToTable(tableId);
            mFormDataDiff.applyTableRowData(tableRowId, table);
            mPresenter.onEditingTableRowFinished(tableId, tableRowId, false);
        }
        discardFieldIds();
    }

    public void finishEditDateField(int year, int month, int dayOfMonth) {
        if (mCurrentFieldId == -1) {
            _L.w(TAG, "finishEditDateField, current field id = -1, cancelling editing date field.");
            return;
        }
        // The picker's year, month and day are stored as a UTC calendar.
        applyFieldDataChange(TimeHelper.getCalendarUTC(year, month, dayOfMonth), mCurrentFieldId);
        discardFieldIds();
    }

    public void finishEditTimeField(int hour, int min) {
        if (mCurrentFieldId == -1) {
            _L.w(TAG, "finishEditDateField, current field id = -1, cancelling editing date field.");
            return;
        }
        // The picked hour and minute go through TimeHelper before being applied to the current
        // field.
        applyFieldDataChange(TimeHelper.getTimePickingResult(hour, min), mCurrentFieldId);
        discardFieldIds();
    }

    public void finishEditDueDateField(Calendar calendar, int duration) {
        if (mCurrentFieldId == -1) {
            _L.w(TAG, "finishEditDateField, current field id = -1, cancelling editing date field.");
            return;
        }
        // The calendar is passed to toUtcTimezone before it is stored together with the duration.
        TimeHelper.toUtcTimezone(calendar);
        applyFieldDataChange(new FieldDataDate(calendar, duration), mCurrentFieldId);
        discardFieldIds();
    }

    public void finishEditFormLinkField(EditedFieldInfo fieldInfo, long taskLinkId, String subject) {
        // The template is read from the original form; when it is missing, the method returns
        // before the ids are reset.
        FormField formFieldTemplate = getOriginalDataCalculator().getFormFieldCalculator().getFieldById(fieldInfo.getFieldId());
        if (formFieldTemplate == null) {
            return;
        }

        // Nothing is applied here: the linked task's data is requested asynchronously and applied
        // later by field id, since the ids are reset right after.
        requestFormLink(taskLinkId, formFieldTemplate.formId, formFieldTemplate.id);

        discardFieldIds();
    }

    public void applyEditFormLinkField(int fieldId, @Nullable FormLinkTask formLink) {
        // The value is a pair of linked task id and subject, or null to clear the field.
        applyFieldDataChange((formLink != null) ? new Pair<>(formLink.taskId, formLink.subject) : null, fieldId);

        if (formLink != null) {
            // Shared fields are filled only when a link is present; clearing the link leaves them
            // untouched.
            applyFormFieldChanges(formLink.fieldDataList, fieldId);
        }
    }

    private void applyFormFieldChanges(List<FieldData> fieldDataList, int linkFieldId) {
        // Each field that the link field shares with the linked form takes the linked task's value
        // of its partner field.
        FormField linkFieldTemplate = getFieldTemplate(linkFieldId);
        // Without shared fields only the link field itself changes.
        if (linkFieldTemplate == null || linkFieldTemplate.sharedFields == null) return;

        for (SharedField sharedField : linkFieldTemplate.sharedFields) {
            for (FieldData fieldData : fieldDataList) {
                // The first matching entry is used; a shared field with no partner in the list
                // keeps its value.
                if (fieldData.id == sharedField.getLinkFieldId()) {
                    applyFieldDataChange(FormFieldHelper.getData(fieldData), sharedField.getFieldId());
                    break;
                }
            }
        }
    }

    public void finishEditContactField(double contactId) {
        if (mCurrentFieldId == -1) {
            _L.w(TAG, "finishEditContactField, current field id = -1, cancelling editing contact field.");
            return;
        }
        // The contact id is applied as a double.
        applyFieldDataChange(contactId, mCurrentFieldId);
        discardFieldIds();
    }

    public void finishEditProjectField(List<Integer> projectIds) {
        if (mCurrentFieldId == -1) {
            _L.w(TAG, "finishEditProjectField, current field id = -1, cancelling editing project field.");
            return;
        }
        // The list of project ids is applied as is, so null clears the field.
        applyFieldDataChange(projectIds, mCurrentFieldId);
        discardFieldIds();
    }

    public boolean changesDifferFrom(FormData another) {
        return mFormDataDiff.changesDifferFrom(another);
    }

    private void applyFieldDataChange(Object data, int changedFieldId) {
        // Single changes do not recalculate all formula fields.
        applyFieldDataChange(data, changedFieldId, false);
    }

    private void applyFieldDataChange(Object data, int changedFieldId, boolean calcAllFieldsWithFormula) {
        // The diff returns true only when the value really changed; an unchanged value triggers no
        // catalog, formula, script or presenter work.
        if (mFormDataDiff.applyFieldDataChange(data, changedFieldId)) { //if really changed
            if (Profile.hasEnabledLinkedCatalogsForAndroid(mCC.getProfile(accountKey))) {
                // Linked catalog fields are written straight into the diff, without script or
                // presenter notifications for those fields.
                calculateCatalogLinkedCatalogFields(data, changedFieldId);
            }

            if (calcAllFieldsWithFormula) {
                calculateFieldsWithFormula(false);
            }

            if (mJsFramework != null) {
                _L.d(TAG, "applyFieldDataChange, execute script fieldId: %s", changedFieldId);
                // The script is told about the changed field before the presenter redraws it.
                mJsFramework.onFormFieldChanged(getFieldTemplate(changedFieldId));
            }
            finishEditFormField(changedFieldId, false);
        }
    }

    /**
     * Applies a batch of script results; only results that really changed a value are reported to
     * the presenter and the script afterwards.
     */
    private void applyFieldDataChange(Set<ScriptResult> results) {
        _L.d(TAG, "applyFieldDataChange, scriptResults: %s", results);

        Set<ScriptResult> correctResults = new HashSet<>();

        boolean containsTable = false;
        for (ScriptResult result : results) {
            FormField formField = getFieldTemplate(result.fieldId);
            Object data = null;
            // A script's NaN or infinity (a money field's sum over an empty catalog field) clears
            // the field, whatever its type: the note cannot carry it.
            boolean finite = !(result.data instanceof Double)
                    || !Double.isNaN((Double) result.data) && !Double.isInfinite((Double) result.data);
            // A missing template also leaves data null, so such a field is cleared as well.
            if (formField != null && finite) {
                if (formField.typeId == 2) {
                    // numbers are rounded to the field's fractional part size
                    if (result.data instanceof Double) {
                        // Going through Double.toString avoids binary rounding artefacts. For
                        // example, 2.675 with scale 2 gives 2.68, while new BigDecimal(2.675)
                        // would give 2.67. Non-Double values fall through as null and clear the
                        // field.
                        data = new BigDecimal(Double.toString((Double) result.data)).setScale(formField.fractionalPartSize, RoundingMode.HALF_UP).doubleValue();
                    }
                } else {
                    data = result.data;
                }
            }

            // The row id reaches the diff only for table results; the -1 of plain fields never
            // does.
            if (mFormDataDiff.applyFieldDataChange(data, result.fieldId, result.isTableField() ? result.rowId : null)) {
                correctResults.add(result);
            }

            // The flag is set even when the table value did not change.
            if (result.isTableField()) containsTable = true;
        }

        // Any table result triggers a full formula recalculation with forced redraw, before the
        // presenter is told about the rows.
        if (containsTable) calculateFieldsWithFormula(true);

        Set<Integer> fieldIds = new HashSet<>();
        // Table results refresh their row; plain fields are redrawn with force.
        for (ScriptResult result : correctResults) {
            fieldIds.add(result.fieldId);

            if (result.isTableField()) { //редактирование внутри таблицы
                mPresenter.onEditingTableRowFinished(result.tableId, result.rowId, false);
            } else { //редактирование просто поля
                finishEditFormField(result.fieldId, true);
            }
        }

        // The set collapses duplicates, so a field changed in several rows is reported to the
        // script once.
        FormField[] changedTemplates = new FormField[fieldIds.size()];
        int index = 0;
        for (Integer fieldId : fieldIds) {
            changedTemplates[index] = getFieldTemplate(fieldId);
            ++index;
        }

        if (mJsFramework != null) {
            _L.d(TAG, "onFormFieldChanged by apply fieldDataChanged");
            // All changed templates go to the script in one call.
            mJsFramework.onFormFieldChanged(changedTemplates);
        }
    }

    /**
     * calculate all fields with formula
     */
    private void calculateFieldsWithFormula(boolean active){
        // Walks the original form's templates in getSortedTemplates order and skips every field
        // that is not calculated.
        for (FormField template : getOriginalDataCalculator().getFormFieldCalculator().getSortedTemplates()) {
            if (!FormFieldHelper.isCalculatedField(template)) {
                continue;
            }

            // The lookup reads the updated data on every call, so a value written earlier in this
            // loop is seen by later formulas.
            double result = template.formulaTree.evaluate(id -> getUpdatedDataCalculator().getNonTableFieldData(id));
            FieldData calculatedFieldData = getUpdatedDataCalculator().getNonTableFieldData(template.id);
            // The field is skipped only when it has a stored value equal to the result by
            // doubleEquals; for example stored 3.0 and result 3.0 skip, while a missing or null
            // value is always written.
            if(!(calculatedFieldData == null || calculatedFieldData.value == null || !FormFieldHelper.doubleEquals(calculatedFieldData.value, result))) {
                continue;
            }

            mFormDataDiff.applyFieldDataChange(result, template.id);
            // The active flag becomes forceRedraw, so script-driven recalculation redraws while
            // plain edits need not.
            finishEditFormField(template.id, active);
            if (mFieldUpdateListener != null) {
                mFieldUpdateListener.accept(template.id);
            }
        }
    }

    private void calculateCatalogLinkedCatalogFields(Object data, int catalogFieldId) {
        // Parent fields are filled first, then the children of the changed field are cleared.
        calculateParentLinkedCatalogFields(data, catalogFieldId);
        calculateChildrenLinkedCatalogFields(catalogFieldId);
    }

    private void calculateParentLinkedCatalogFields(Object data, int catalogFieldId) {
        FormFieldCalculator formFieldCalculator = getUpdatedDataCalculator().getFormFieldCalculator();

        // The helper returns a map from parent field id to its items; the last argument is called
        // with a form id when the hierarchy is too deep.
        HashMap<Integer, ArrayList<CatalogItem>> linkedCatalogFieldsValues = LinkedCatalogHelper.calculateParentLinkedCatalogFields(data,
                catalogFieldId,
                mCC,
                formFieldCalculator,
                formId -> _L.fd(TAG, "Linked list hierarchy too deep: formId = %d", formId));

        setCatalogFields(linkedCatalogFieldsValues);
    }

    private void setCatalogFields(HashMap<Integer, ArrayList<CatalogItem>> linkedCatalogFieldsValues) {
        for(Map.Entry<Integer, ArrayList<CatalogItem>> parentLikedCatalogField: linkedCatalogFieldsValues.entrySet()) {
            // Each parent field is written straight into the diff; the presenter is not told here.
            mFormDataDiff.applyFieldDataChange(parentLikedCatalogField.getValue(), parentLikedCatalogField.getKey());
        }
    }

    private void calculateChildrenLinkedCatalogFields(int catalogFieldId) {
        FormFieldCalculator formFieldCalculator = getUpdatedDataCalculator().getFormFieldCalculator();

        // The helper returns the ids of linked child fields that must lose their value.
        HashSet<Integer> toClear = LinkedCatalogHelper.calculateChildrenLinkedCatalogFields(catalogFieldId,
                mCC,
                formFieldCalculator,
                formId -> _L.fd(TAG, "Linked list hierarchy too deep: formId = %d", formId));

        clearFields(toClear);
    }

    private void clearFields(HashSet<Integer> fieldsToClear) {
        for(Integer fieldId: fieldsToClear) {
            // null clears each field directly in the diff, without the side effects of
            // applyFieldDataChange.
            mFormDataDiff.applyFieldDataChange(null, fieldId);
        }
    }

    private void finishEditFormField(int changedFieldId, boolean forceUpdateUi) {
        // Plain finishes never mark the recycler as computing layout.
        finishEditFormField(changedFieldId, forceUpdateUi, false);
    }

    private void finishEditFormField(int changedFieldId, boolean forceRedraw, boolean rvComputingLayout) {
        _L.d(TAG, "finishEditFormField");
        // The value is read with a null row, so for table cells the presenter receives the
        // top-level field data.
        FieldData workingFieldData = mFormDataDiff.getCurrentFieldData(changedFieldId, null);
        mPresenter.onEditingFormFieldFinished(changedFieldId, workingFieldData, forceRedraw, rvComputingLayout);
    }

    // endregion

    //region EDIT FIELD - IMPLEMENTED EDITING INSTANTLY ACTIONS
    private void editFormFieldInstantly(FormField formFieldTemplate, EditFormActionType actionType) {
        // The value comes from the action itself; for type 32 the unchecked cast assumes a list of
        // enum ids.
        Object fieldData = actionType.getData();

        if (formFieldTemplate.typeId == 32) {
            applyFieldDataChange(prepareRadioButtonValues((List<Integer>) fieldData), mCurrentFieldId);
        } else {
            applyFieldDataChange(fieldData, mCurrentFieldId);
        }
        discardFieldIds();
    }
    // endregion

    //region EDIT FIELD - START CUSTOM EDITING ACTIONS
    private void startEditProjectField(int rootProjectId, String name, boolean multipleChoice, ArrayList<Integer> ids) {
        // Selected ids are passed only for multiple choice; single choice opens with null.
        mPresenter.startEditProject(rootProjectId, name, multipleChoice, !multipleChoice ? null : ids);
    }

    private void startEditContactField(String name) {
        mPresenter.startEditContact(name);
    }

    private void startEditDueDateWithTimeField(FieldData currentFieldData, int launchMode) {
        FormField currentFieldTemplate = getCurrentFieldTemplate();
        boolean dataHasDuration = currentFieldData != null && currentFieldData.duration != null;
        boolean templateHasDefDuration = currentFieldTemplate != null && currentFieldTemplate.defDurationInMinutes != null;

        int duration = 0;
        // сначала duration берётся из данных формы, а если их нет, то из шаблона поля
        if(dataHasDuration) {
            duration = currentFieldData.duration;
        } else if(templateHasDefDuration) {
            duration = currentFieldTemplate.defDurationInMinutes;
        }

        // The stored UTC due date is turned into a local calendar for the picker; without data the
        // picker gets null.
        Calendar calendar = currentFieldData == null ? null : TimeHelper.utcDueDateToLocalCalendar(currentFieldData.date, true);
        mPresenter.startEditDueDateWithTime(calendar, duration, launchMode);
    }

    private void startEditRadioButtonField(List<EnumValue> values, Set<Integer> checkedIds, boolean multiValueRadioButton, String header) {
        // A multi-value radio field hides its first enum value, for example A, B, C is shown as B,
        // C; a null or empty list is passed as is.
        List<EnumValue> valuesToSend = (!multiValueRadioButton || Utils.Collections.isEmpty(values)) ? values :
                values.subList(1, values.size());
        mPresenter.startEditRadioButton(valuesToSend, checkedIds, multiValueRadioButton, header);
    }

    private void startEditFilesField(EditFormActionType editFormActionType) {
        mPresenter.startEditFilesField(editFormActionType);
    }

    private void startEditCatalogField(int fieldId, int catalogId, String name, ArrayList<CatalogItem> catalogItems, ArrayList<CatalogItem> itemsToExclude) {
        // -1 means the field has no catalog; the presenter is not asked then.
        if(catalogId == -1) {
            return;
        }

        _L.d(TAG, "startEditCatalogField, filters: %s", new Object[]{catalogFilters.get(fieldId)});
        // The copy keeps the constructor's excluded set unchanged while the selected items' ids
        // are added to it.
        HashSet<Integer> finalItemsToExclude = new HashSet<>(excludedItems);

        for (CatalogItem item : itemsToExclude) {
            finalItemsToExclude.add(item.id);
        }

        // The filter is the one a script stored for this field, or null when none was set.
        mPresenter.startEditCatalogItem(catalogId, name, catalogItems, catalogFilters.get(fieldId), finalItemsToExclude);
    }
    //endregion


    //region EDIT FIELD HELPERS

    /**
     * Определяет, не является ли поле целью при редактировании
     */
    private boolean isTargetScriptField(int fieldId) {
        FormField formFieldTemplate = getFieldTemplate(fieldId);
        if (formFieldTemplate == null) {
            _L.w(TAG, "startEditForm, template for fieldId %s has not been found. Cancelling now", mCurrentFieldId);
            return true;
        }

        // The field is script-controlled only when a framework exists and reports a change by
        // script for this name and code.
        JsFramework jsFramework = mJsFramework;
        return jsFramework != null && jsFramework.isFieldDataChangedByScript(formFieldTemplate.name, formFieldTemplate.code);
    }

    /**
     * Start editing in line/dialog
     */
    private void startEditTextField(FormField formFieldTemplate, @Nullable String text) {
        if(!formFieldTemplate.multiline) {
            startEditTextFieldSingleLine();
        } else {
            // A missing maxLength is passed as 0.
            mPresenter.startEditTextMultiline(formFieldTemplate.name,
                formFieldTemplate.tooltip,
                (formFieldTemplate.maxLength == null) ? 0 : formFieldTemplate.maxLength,
                text);
        }
    }

    private void startEditTextFieldSingleLine() {
        mPresenter.startEditTextInline();
    }

    private void startEditDateField(@Nullable Calendar calendar) {
        // The stored calendar is converted to local date before the picker sees it; null opens an
        // empty picker.
        mPresenter.startEditDate(calendar == null ? null : TimeHelper.toLocalDate(calendar));
    }

    private void startEditTimeField(@Nullable Calendar calendar) {
        mPresenter.startEditTime(calendar);
    }

    private void onClearPressed() {
        applyFieldDataChange(null, mCurrentFieldId);
        discardFieldIds();
    }

    /**
     * The row-specific value is read; when it holds no items, editing ends without applying
     * anything.
     */
    private void onMultiCatalogClearPressed(int fieldId, Integer rowId, long catalogItemId) {
        FieldData multiCatalogFieldData = getUpdatedDataCalculator().getFieldData(fieldId, rowId);

        if(multiCatalogFieldData == null || Utils.Collections.isEmpty(multiCatalogFieldData.catalogItems)) {
            discardFieldIds();
            return;
        }

        List<CatalogItem> newCatalogItems = removeCatalogItemById(multiCatalogFieldData.catalogItems, catalogItemId);
        // The shortened copy replaces the field value, so the stored list is not modified.
        applyFieldDataChange(newCatalogItems, mCurrentFieldId);
        discardFieldIds();
    }

    private List<CatalogItem> removeCatalogItemById(List<CatalogItem> catalogItems, long id) {
        // Works on a copy and removes only the first item whose id equals the given id, widened to
        // long; when none matches, an unchanged copy is returned.
        ArrayList<CatalogItem> newCatalogItems = new ArrayList<>(catalogItems);

        Iterator<CatalogItem> iterator = newCatalogItems.iterator();

        while(iterator.hasNext()) {
            CatalogItem item = iterator.next();
            if(item.id == id) {
                iterator.remove();
                break;
            }
        }

        return newCatalogItems;
    }

    //endregion

    // region EDIT FIELD - IDS SUPPORT
    private void discardFieldIds() {
        // Both ids are reset together, so no finish call can reach a stale row.
        mCurrentFieldId = -1;
        mCurrentRowId = null;
    }

    private static List<Integer> prepareRadioButtonValues(@Nullable List<Integer> ids) {
        // Returns null for the list that FormFieldHelper regards as not set, which clears the
        // field; other lists pass unchanged.
        return FormFieldHelper.isNotSetRadioButtonValue(ids) ? null : ids;
    }

    /**
     * Таблица определяется просто: если строка не null, то таблица точно имеется и это родитель
     */
    private Integer calculateTableId() {
        // Example: no row and field 12 give 12; row 3 on field 40 with parent 12 gives 12; a row
        // with no parent or no template gives null.
        if (mCurrentRowId == null) {
            return mCurrentFieldId;
        } else {
            FormField currentFieldTemplate = getCurrentFieldTemplate();
            if (currentFieldTemplate != null && currentFieldTemplate.parentId != null) {
                return currentFieldTemplate.parentId;
            }
        }

        return null;
    }

    private FormField getFieldTemplate(int fieldId) {
        // Templates come from the updated calculator, so a form replaced by
        // updateOriginalCalculator is seen at once.
        return getUpdatedDataCalculator().getFormFieldCalculator().getFieldTemplate(fieldId);
    }

    @Nullable
    private JsFramework prepareJsExecutor(@Nullable Form form, @NonNull AssetManager assets, boolean userCanEditForm) {
        // Returns null for a closed task, disabled user scripts, a missing form or an empty
        // script; otherwise wraps the script with assets and builds the framework with the current
        // edit permission.
        if (mTaskIsClosed) return null;

        Profile profile = mCC.getProfile(accountKey);
        if (!Profile.userScriptsIsEnabled(profile)) {
            _L.d(TAG, "prepareJsExecutor, unable to create executor, user scripts disabled");
            return null;
        }

        if (form == null || TextUtils.isEmpty(form.userScript)) {
            _L.d(TAG, "prepareJsExecutor, unable to create executor, form is null or script is empty");
            return null;
        }

        final ScriptRepositoryImpl scriptRepository = new ScriptRepositoryImpl(mCC, mFormsService, mCatalogRepository);
        final WrappingTransformer transformer = new WrappingTransformer(assets);
        String wrappedScript = transformer.apply(form.userScript);
        // The form's long id is cast to int for the framework.
        return new JsFramework(wrappedScript, (int) form.id, scriptRepository, getScriptUser(), getFormDataProvider(), userCanEditForm);
    }

    private String getUid() {
        // Generated once, then kept for the life of the editor and across saved state.
        if (mUid == null) {
            mUid = UUID.randomUUID().toString();
        }
        return mUid;
    }

    @NonNull
    private ScriptUser getScriptUser() {
        Person person = mCC.getPerson(accountKey.getUserId());
        Profile profile = mCC.getProfile(accountKey);

        // Returns the empty user when the person or profile is missing or the profile belongs to
        // another user than the account.
        if (person == null || profile == null || profile.id != accountKey.getUserId()) {
            _L.w(TAG, "getScriptUser, user (%s) is empty. Empty user stub is used further. " +
                    "Found: User: %s, Profile: %s", accountKey, person, profile);
            return ScriptUser.EMPTY;
        }

        List<Integer> roles = profile.getRoles();
        // A null role list gives an empty array; each role is unboxed into the int array.
        int rolesCount = roles == null ? 0 : roles.size();

        int[] rolesArray = new int[rolesCount];
        for (int i = 0; i < rolesCount; ++i) {
            rolesArray[i] = roles.get(i);
        }

        return new ScriptUser(
                profile.id,
                person.firstName,
                person.lastName,
                profile.organizationId,
                profile.organizationName,
                rolesArray,
                person.skype,
                person.vacationDays == -1 ? null : person.vacationDays,
                person.personnelNumber,
                person.personality,
                person.skype,
                person.location
        );
    }

    @NonNull
    private FormDataProvider getFormDataProvider() {
        // Each lookup prefers this form's updated calculator and falls back to
        // mRootFormDataCalculator when that is set and nothing was found here.
        return new FormDataProvider() {
            @Nullable
            @Override
            public FormField getFormField(@NonNull String fieldCode) {
                // Looks up by code, then by name, then by name again, and only then tries code and
                // name in the root form.
                FormField formFieldTemplate = getFieldByNameOrCode(getUpdatedDataCalculator().getFormFieldCalculator(), fieldCode);
                if (formFieldTemplate == null) {
                    formFieldTemplate = getUpdatedDataCalculator().getFormFieldCalculator().getFieldByName(fieldCode);
                }
                if (formFieldTemplate == null && mRootFormDataCalculator != null) {
                    return getFieldByNameOrCode(mRootFormDataCalculator.getFormFieldCalculator(), fieldCode);
                }
                return formFieldTemplate;
            }

            @Nullable
            private FormField getFieldByNameOrCode(FormFieldCalculator calc, String nameOrCode) {
                FormField templateByCode = calc.getFieldByCode(nameOrCode);
                if (templateByCode != null) {
                    return templateByCode;
                } else {
                    return calc.getFieldByName(nameOrCode);
                }
            }

            @Nullable
            @Override
            public FormField getFormFieldById(int fieldId) {
                FormField formFieldTemplate = getUpdatedDataCalculator().getFormFieldCalculator().getFieldTemplate(fieldId);
                if (formFieldTemplate == null && mRootFormDataCalculator != null) {
                    return mRootFormDataCalculator.getFormFieldCalculator().getFieldTemplate(fieldId);
                }
                return formFieldTemplate;
            }

            @Nullable
            @Override
            public List<android.util.Pair<FieldData, Integer>> getColumnDataOrdered(@NonNull FormField formField) {
                // The root calculator is used only when this form returns null.
                List<android.util.Pair<FieldData, Integer>> pairs = getUpdatedDataCalculator().getColumnDataOrdered(formField.id);
                if (pairs == null && mRootFormDataCalculator != null) {
                    return mRootFormDataCalculator.getColumnDataOrdered(formField.id);
                }
                return pairs;
            }

            @Nullable
            @Override
            public FieldData getFieldData(@NonNull FormField formField) {
                FieldData workingFieldData = getUpdatedDataCalculator().getNonTableFieldData(formField.id);
                // The root value is used only when the field has no template in this form and no
                // value here.
                if (getUpdatedDataCalculator().getFormFieldCalculator().getFieldTemplate(formField.id) == null
                        && workingFieldData == null && mRootFormDataCalculator != null) {
                    return mRootFormDataCalculator.getNonTableFieldData(formField.id);
                }
                return workingFieldData;
            }

            @NonNull
            @Override
            public LinkedHashMap<Integer, FieldData> getTableFieldData(@NonNull FormField tableField) {
                LinkedHashMap<Integer, FieldData> data = new LinkedHashMap<>();

                // The table is the column's parent; a column without a parent, without table data
                // or without rows gives an empty map.
                Integer txFormFieldId = tableField.parentId;
                if (txFormFieldId == null) {
                    return data;
                }

                FieldData tableFieldData = getUpdatedDataCalculator().getNonTableFieldData(txFormFieldId);
                if (tableFieldData == null) {
                    return data;
                }

                ArrayList<Row> rows = tableFieldData.rows;
                if (rows == null) {
                    return data;
                }

                //keeps the rows order
                for (Row row : rows) {
                    // Keys are row ids in the table's row order; rows without data for this column
                    // map to null.
                    FieldData fieldData = getUpdatedDataCalculator().getFieldData(tableField.id, row.id);
                    data.put(row.id, fieldData);
                }

                return data;
            }

            @Nullable
            @Override
            public String[] getCatalogHeaders(int catalogId) {
                Catalog catalog = mCC.getCatalog(catalogId);
                return catalog == null ? null : FormFieldHelper.getCatalogHeaders(catalog);
            }

            @Nullable
            @Override
            public String[] getCatalogItemColumnValues(@NonNull CatalogItem item) {
                // A null item returns null; otherwise column values are built with no extra
                // options.
                return (item == null) ? null : FormFieldHelper.getCatalogItemColumnValues(item, null, null);
            }

            @Nullable
            @Override
            public CatalogItem getCatalogItem(int catalogId, int catalogItemId) {
                return mCC.getCatalogItem(catalogId, catalogItemId);
            }

            @Override
            public int getFormId() {
                return getUpdatedDataCalculator().getFormFieldCalculator().getFormId();
            }

            @Override
            public long getTaskId() {
                return getUpdatedDataCalculator().getTaskId();
            }

            @Override
            public int getCurrentStep() {
                // Example: a creation form reports 0, an existing task at step 2 reports 3.
                return mIsCreateForm ? 0 : mTaskStep + 1;
            }

            @Nullable
            @Override
            public Person getPerson(int personId) {
                return mCC.getPerson(personId);
            }

            @Nullable
            @Override
            public Calendar getCreateTaskDate() {
                if (mIsCreateForm) {
                    return null;
                }
                Task task = mCC.getTask(getTaskId());
                // A clone is returned, so a caller changing it does not change the cached task's
                // date.
                return task != null ? (Calendar) task.createDate.clone() : null;
            }

            @Nullable
            @Override
            public HashMap<String, Pair<FormField, FieldData>> getLinkFields(int fieldId, long taskId) {
                // Builds a map from this form's field name to its template and the linked task's
                // value; null when the template, the saved link or the shared fields are missing.
                FormField formFieldTemplate = getOriginalDataCalculator().getFormFieldCalculator().getFieldTemplate(fieldId);
                if (formFieldTemplate == null) {
                    return null;
                }

                FormLinkTaskDto savedLinkedForm = mFormRepository.getSavedFormLink(formFieldTemplate.formId, fieldId, taskId);
                if (savedLinkedForm == null) {
                    return null;
                }

                List<FormFieldDataDto> fieldsData = savedLinkedForm.getFieldValues();
                List<SharedField> sharedFields = formFieldTemplate.sharedFields;
                if (sharedFields == null) {
                    return null;
                }

                HashMap<Integer, FormFieldDataDto> fieldsDataMap = new HashMap<>();
                // Saved values are keyed by field id; a later entry with the same id replaces an
                // earlier one.
                for (FormFieldDataDto dto : fieldsData) {
                    fieldsDataMap.put(dto.getFieldId(), dto);
                }

                HashMap<String, Pair<FormField, FieldData>> parentTableData = new HashMap<>();
                for (SharedField sharedField : sharedFields) {
                    // Shared fields without a template here are skipped; a missing saved value
                    // gives a null value, and equal names overwrite earlier entries.
                    FormField linkFormFieldTemplate = getOriginalDataCalculator().getFormFieldCalculator().getFieldTemplate(sharedField.getFieldId());
                    if (linkFormFieldTemplate == null) {
                        continue;
                    }

                    FormFieldDataDto fieldDataDto = fieldsDataMap.get(sharedField.getLinkFieldId());
                    FieldData data = fieldDataDto == null ? null : DtoMapperKt.toFieldDataEntity(fieldDataDto);

                    parentTableData.put(linkFormFieldTemplate.name, new Pair<>(linkFormFieldTemplate, data));
                }

                return parentTableData;
            }
        };
    }
    //endregion


    //region METHOD EVALUATION
    @Override
    public void onScriptExecutionFinished(@NonNull UserScriptResult scriptResult) {
        // Errors or empty data skip all changes; the presenter is still told at the end, with the
        // error or null.
        _L.d(TAG, "onScriptExecutionFinished, result: %s", scriptResult);

        if (!scriptResult.hasError() && !Utils.Arrays.isEmpty(scriptResult.getData())) {
            // ScriptResult equality ignores data, so for two values aimed at the same cell the
            // HashSet keeps the first one added.
            Set<ScriptResult> newUpdates = new HashSet<>();
            for (UserScriptResult.Data data : scriptResult.getData()) {
                _L.d(TAG, "onScriptExecutionFinished, data: %s", data);

                // Null entries are skipped without stopping the loop.
                if (data == null) continue;

                _L.d(TAG, "onScriptExecutionFinished, code: %s, data: %s", data.getFormField().code, data.getCalculatedValue());

                if (data.getMethodType() == MethodType.validate || data.getMethodType() == MethodType.validateAsync) {
                    // Validity goes straight to the presenter, with the target row or -1 when the
                    // target key is empty.
                    mPresenter.onFieldValidityChangedByScript(data.getFormField().id, (ScriptFieldValidity) data.getCalculatedValue(), scriptResult.getTargetFieldInfo().isEmptyKey() ? -1 : scriptResult.getTargetFieldInfo().rowId);
                } else if (data.getMethodType() == MethodType.setValue || data.getMethodType() == MethodType.setValueAsync || data.getMethodType() == MethodType.setValues || data.getMethodType() == MethodType.setValuesAsync) {
                    // For type 33 fields a null value clears the link and an Integer is used as
                    // the linked task id for a new request; other value types are ignored.
                    if (data.getFormField().typeId == 33) {
                        Object calculatedValueObject = data.getCalculatedValue();

                        if (calculatedValueObject == null) {
                            ScriptResult resetScriptResult = calculateResult(data.getFormField(), scriptResult.getTargetFieldInfo(), null);
                            newUpdates.add(resetScriptResult);

                        } else if (calculatedValueObject instanceof Integer
                                && !calculatedValueObject.equals(getUpdatedDataCalculator().getNonTableFieldData(data.getFormField().id))) {
                            _L.d(TAG, "onFormLinkExecutionFinished");

                            FormField formFieldTemplate = data.getFormField();
                            // The Integer is used as task id, and the result is applied later by
                            // requestFormLink.
                            requestFormLink((int) calculatedValueObject, formFieldTemplate.formId, formFieldTemplate.id);
                        }
                    } else {
                        // Every other field type becomes one ScriptResult placed by
                        // calculateResult.
                        ScriptResult changeData = calculateResult(data.getFormField(), scriptResult.getTargetFieldInfo(), data.getCalculatedValue());
                        newUpdates.add(changeData);
                    }

                } else if (data.getMethodType() == MethodType.setVisibility) {
                    _L.d(TAG, "onScriptExecutionFinished, visibility: %s", data.getCalculatedValue());

                } else if (data.getMethodType() == MethodType.setFilter || data.getMethodType() == MethodType.setFilterAsync) {
                    _L.d(TAG, "onScriptExecutionFinished, filter: %s", data.getCalculatedValue());

                    // A string array on a catalog field sets the filter; any other value removes
                    // the stored filter for that field.
                    if (data.getCalculatedValue() instanceof String[] && data.getFormField().catalogId != 0) {
                        applyFilterByScript(data, newUpdates, scriptResult);
                    } else {
                        catalogFilters.remove(data.getFormField().id);
                    }
                }

            }

            if (!newUpdates.isEmpty()) {
                // All collected values are applied in one batch, so the presenter and the script
                // are told once.
                applyFieldDataChange(newUpdates);
            }
        }
        mPresenter.onScriptExecutionFinished(scriptResult.getError());
    }

    private ScriptResult calculateResult(FormField formField, TargetFieldInfo rowKey, Object newValue) {
        // корректируем tableId и rowId для случая, когда поле лежит в таблице
        boolean isTableField = this.getOriginalDataCalculator().getFormFieldCalculator().isTableColumn(formField);
        if (formField.parentId != null) {
            FormField parent = this.getOriginalDataCalculator().getFormFieldCalculator().getFieldById(formField.parentId);
            isTableField = parent != null && parent.isATable;
        }

        int rowId = -1;
        int tableId = -1;

        if (formField.parentId != null && isTableField) {
            // Example: field 40 in table 12 with target table 12 row 5 gives row 5; with target
            // table 7 it gives table 12 row 0; a plain field gives -1 and -1.
            if (rowKey.tableId == formField.parentId) {
                rowId = rowKey.rowId;
                tableId = rowKey.tableId;
            } else {
                tableId = formField.parentId;
                rowId = 0;
            }
        }

        return new ScriptResult(
                formField.id,
                tableId,
                rowId,
                newValue
        );
    }

    private void requestFormLink(long taskLinkId, int linkFormId, int fillFormFieldId) {
        // The link is loaded on the io scheduler and applied on the main thread; the subscription
        // is kept in mCd so finish can dispose it.
        mCd.add(mFormRepository.getFormLink(linkFormId, getUpdatedDataCalculator().getFormFieldCalculator().getFormId(), fillFormFieldId, taskLinkId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(formLinkTaskDto -> {
                    _L.d(TAG, "requestFormLink, zbs, taskLinkId: %s, linkFormId: %s, fieldId: %s", taskLinkId, linkFormId, fillFormFieldId);
                    List<FormFieldDataDto> formFields = formLinkTaskDto.getFieldValues();

                    List<FieldData> fieldDataList = new ArrayList<>(formFields.size());

                    for (FormFieldDataDto dto : formFields) {
                        fieldDataList.add(DtoMapperKt.toFieldDataEntity(dto));
                    }

                    // The linked task's text becomes the subject, and its values are converted so
                    // applyEditFormLinkField can fill shared fields.
                    applyEditFormLinkField(fillFormFieldId, new FormLinkTask(formLinkTaskDto.getTaskId(), formLinkTaskDto.getText(), fieldDataList));
                }, e -> {
                    // Errors are only passed to the log call; the field keeps its value.
                    _L.d(TAG, "requestFormLink, throwable: %s, taskLinkId: %s, linkFormId: %s, fieldId: %s", e.getMessage(), taskLinkId, linkFormId, fillFormFieldId);
                })
        );
    }

    /**
     * Обновляет исходный калькулятор по новым данным задачи и формы и запускает {@code OnLoad} методы скрипта
     *
     * @return false, если ничего не изменилось
     */
    public boolean updateOriginalCalculator(@NonNull FormData taskFormData, @Nullable Form form) {
        // The step is read fresh on every call; the change is detected before mTaskStep is
        // overwritten.
        int currentAgreementStep = taskCalculatorFactory.create().getCurrentAgreementStep(getUpdatedDataCalculator().getTaskId());

        boolean stepWasChanged = mTaskStep != currentAgreementStep;
        mTaskStep = currentAgreementStep;

        // The first call always rebuilds the original calculator from the task data and runs the
        // on-load methods, whatever changed.
        if (!formIsShowed) {
            FormFieldCalculator formFieldCalc = new FormFieldCalculator(
                    TaskHelper.getTaskAttachedForm(taskFormData, mCC), false
            );
            FormDataCalculator dataCalculator = formDataCalculatorFactory.create(
                    getOriginalDataCalculator().getTaskId(),
                    taskFormData,
                    formFieldCalc,
                    null
            );

            mFormDataDiff.updateOriginalDataCalculator(dataCalculator, false);
            formIsShowed = true;
            evaluateOnLoadMethods();
            return true;
        }

        FormDataCalculator originalDataCalculator = getOriginalDataCalculator();
        Form originalForm = originalDataCalculator.getFormFieldCalculator().getForm();

        // A null new form always returns false, even when the task data changed.
        if (form == null && originalForm == null) {
            return false;
        } else {
            if (form == null) {
                return false;
            } else if (originalForm == null || form.objectVersion != originalForm.objectVersion) {
                FormFieldCalculator formFieldCalc = new FormFieldCalculator(
                        TaskHelper.getTaskAttachedForm(taskFormData, mCC), false
                );
                FormDataCalculator dataCalculator = formDataCalculatorFactory.create(
                        getOriginalDataCalculator().getTaskId(),
                        taskFormData,
                        formFieldCalc,
                        null
                );

                // The form id is read before the original calculator is replaced.
                int formId = getOriginalDataCalculator().getFormFieldCalculator().getFormId();
                boolean canEditForm = FormHelper.canEditForm(accountKey, mCC, formId);

                boolean editPermissionsIsChanged = canEditForm != mUserCanEditForm;
                mUserCanEditForm = canEditForm;

                if (editPermissionsIsChanged && !canEditForm) { // разрешения на редактирование отозваны.
                    // Local data is cleared before the original is swapped, so no change made
                    // under the old permission survives.
                    mFormDataDiff.clearLocalData();
                }

                mFormDataDiff.updateOriginalDataCalculator(dataCalculator, true);

                // The framework is rebuilt only when the permission changed, no original form
                // existed, or the script text differs; otherwise the old one keeps running.
                if (editPermissionsIsChanged || originalForm == null || !Objects.equals(form.userScript, originalForm.userScript)) {
                    // we should finish old executor.
                    if (mJsFramework != null) {
                        mJsFramework.finish();
                    }
                    // the executor is recreated when the permission, the form or its userScript is changed
                    mJsFramework = prepareJsExecutor(form, mAssetManager, canEditForm);
                    if (mJsFramework != null) {
                        mJsFramework.setOnExecutionFinishedCallback(this);
                    }
                }

                evaluateOnLoadMethods();
                return true;
            }
        }

        // если ничего не изменилось, то не в коем случае не обновляем калькулятор
        FormData originalFormData = originalDataCalculator.getTaskFormData();

        // Field sets are compared ignoring order, with null lists as empty; equal fields in
        // another order count as no change.
        Set<FieldData> newTaskData = new HashSet<>(taskFormData.fd_fields == null ? Collections.emptyList() : taskFormData.fd_fields);
        Set<FieldData> oldTaskData = new HashSet<>(originalFormData.fd_fields == null ? Collections.emptyList() : originalFormData.fd_fields);

        boolean hasChanges = !newTaskData.equals(oldTaskData);

        // With neither data nor step changed, nothing is replaced and no script runs.
        if (!hasChanges && !stepWasChanged) {
            return false;
        }

        // A change of step alone keeps the calculator but still reruns the on-load methods.
        if (hasChanges) {
            FormFieldCalculator formFieldCalc = new FormFieldCalculator(
                    TaskHelper.getTaskAttachedForm(taskFormData, mCC), false
            );
            FormDataCalculator dataCalculator = formDataCalculatorFactory.create(
                    getOriginalDataCalculator().getTaskId(),
                    taskFormData,
                    formFieldCalc,
                    null
            );

            mFormDataDiff.updateOriginalDataCalculator(dataCalculator, false);
        }

        evaluateOnLoadMethods();
        return true;
    }


    public void evaluateOnLoadMethods() {
        // The framework is read into a local once; nothing runs when the editor was built for
        // table row editing.
        JsFramework jsFramework = mJsFramework;
        if (jsFramework != null && !mIsEditingTableRow) {
            jsFramework.evaluateOnLoadMethods();
        }
    }

    public HashMap<Integer, String[]> getCatalogFilters() {
        // A shallow copy: the map is new, the filter arrays are shared.
        return new HashMap<>(catalogFilters);
    }


    private void applyFilterByScript(UserScriptResult.Data data, Set<ScriptResult> newUpdates, UserScriptResult scriptResult) {
        // The cast holds because the caller checked the value is a String array.
        String[] filters = (String[]) data.getCalculatedValue();

        _L.d(TAG, "applyFilterByScript, filters: %s", Arrays.toString(filters));

        // Values are changed only when the target key is not empty; the filter is stored in either
        // case.
        if (!scriptResult.getTargetFieldInfo().isEmptyKey()) {
            Set<String> filterContains = new LinkedHashSet<>(Arrays.asList(filters));

            FieldData fieldData;
            if (scriptResult.getTargetFieldInfo().isTableField()) {
                // The current value is read for the target row in a table, or as a plain field
                // otherwise.
                fieldData = this.getUpdatedDataCalculator().getFieldData(data.getFormField().id, scriptResult.getTargetFieldInfo().rowId);
            } else {
                fieldData = this.getUpdatedDataCalculator().getNonTableFieldData(data.getFormField().id);
            }

            List<CatalogItem> linkedFields = new ArrayList<>();
            // Example: filter "A" selects the first catalog item whose first value is "A"; when
            // none matches, the field is cleared.
            if (filters.length == 1) {
                String filterValue = filters[0];
                List<CatalogItem> catalogItems = mCC.getCatalogItems(data.getFormField().catalogId);
                for (CatalogItem item : catalogItems) {
                    String[] itemValues = item.getValues();
                    if (itemValues.length > 0) {
                        if (itemValues[0].equals(filterValue)) {
                            linkedFields.add(item);
                            break;
                        }
                    }
                }

                newUpdates.add(calculateResult(data.getFormField(), scriptResult.getTargetFieldInfo(), linkedFields.isEmpty() ? null : linkedFields));
            } else {
                // The lambda collects items whose first value is among the filters and returns
                // true for them and for items with no values; a result is added only when the any
                // check returns false.
                if (fieldData != null && !Utils.Collections.any(fieldData.catalogItems, item -> {
                    String[] itemValues = item.getValues();
                    if (itemValues.length > 0) {
                        if (filterContains.contains(itemValues[0])) {
                            linkedFields.add(item);
                            return true;
                        }
                        return false;
                    }
                    return true;
                })) {
                    newUpdates.add(calculateResult(data.getFormField(), scriptResult.getTargetFieldInfo(), linkedFields.isEmpty() ? null : linkedFields));
                }
            }
        }

        // The filter is stored for the field in every case, and startEditCatalogField later passes
        // it to the picker.
        this.catalogFilters.put(data.getFormField().id, filters);
    }
    //endregion


    //region Helpful Interfaces

    private static class ScriptResult {
        /**
         * tableId and rowId are -1 for plain fields, as calculateResult sets them.
         */
        final int fieldId;
        final int tableId;
        final int rowId;
        final Object data;

        ScriptResult(int fieldId, int tableId, int rowId, Object data) {
            this.fieldId = fieldId;
            this.tableId = tableId;
            this.rowId = rowId;
            this.data = data;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ScriptResult that = (ScriptResult) o;

            if (fieldId != that.fieldId) return false;
            if (tableId != that.tableId) return false;
            return rowId == that.rowId;
        }

        @Override
        public int hashCode() {
            int result = fieldId;
            result = 31 * result + tableId;
            result = 31 * result + rowId;
            return result;
        }

        boolean isTableField() {
            // -1 marks a field outside any table.
            return tableId != -1;
        }

        @Override
        public String toString() {
            return "ScriptResult{" +
                    "fieldId=" + fieldId +
                    ", tableId=" + tableId +
                    ", rowId=" + rowId +
                    ", data=" + data +
                    '}';
        }
    }

    /**
     * Carries the linked task id, its subject and its converted field values from requestFormLink
     * to applyEditFormLinkField.
     */
    private static class FormLinkTask {
        final long taskId;
        final String subject;
        final List<FieldData> fieldDataList;

        FormLinkTask(long taskId, String subject, List<FieldData> fieldDataList) {
            this.taskId = taskId;
            this.subject = subject;
            this.fieldDataList = fieldDataList;
        }
    }

    /**
     * Declares the two script callbacks; SimplePresenter implements methods with the same
     * signatures.
     */
    public interface FormChangeByScriptCallback {
        void onFieldValidityChangedByScript(int fieldId, ScriptFieldValidity scriptFieldValidity, int rowId);

        void onScriptExecutionFinished(String error);
    }

    /**
     * A presenter that does nothing; because isEditingAllowed returns false, every
     * startEditFormField call that reaches that check cancels editing.
     */
    public static class SimplePresenter implements FormEditorPresenter {
        @Override
        public void onEditingFormFieldFinished(int changedFieldId, FieldData workingFieldData, boolean singlePageMode, boolean recreatingStart) {
        }

        @Override
        public void onEditingTableRowFinished(Integer tableId, Integer rowId, boolean isEmpty) {
        }

        @Override
        public void onEditingTableColumnFinished(Integer tableId) {
        }

        @Override
        public void onRemovingTableRowFinished(Integer tableId) {
        }

        @Override
        public boolean isEditingAllowed(FormField field) {
            return false;
        }

        @Override
        public void startEditTextInline() {
        }

        @Override
        public void startEditTextMultiline(String title, String tooltip, int maxSize, String text) {
        }

        @Override
        public void startEditDate(Calendar calendar) {
        }

        @Override
        public void startEditTime(Calendar calendar) {
        }

        @Override
        public void startEditDueDateWithTime(@Nullable Calendar calendar, int duration, int editingFor) {
        }

        @Override
        public void startEditContact(String name) {
        }

        @Override
        public void startEditRadioButton(List<EnumValue> values, Set<Integer> checkedIds, boolean multiValueRadioButton, String header) {
        }

        @Override
        public void startEditProject(int projectId, String title, boolean multipleChoice, ArrayList<Integer> selected) {
        }

        @Override
        public void startEditFormLink(EditedFieldInfo editedFieldInfo, int projectId, int linkSourceFormId, int formFieldId, int filledFormId) {
        }

        @Override
        public void startEditCatalogItem(int catalogId, String name, ArrayList<CatalogItem> values, String[] filters, HashSet<Integer> excludedItems) {
        }

        @Override
        public void startEditFilesField(EditFormActionType editFormActionType) {
        }

        @Override
        public void startEditTableRow(int fieldId, Integer tableId, Integer rowId, Object res, FormData formData, HashMap<Integer, String[]> catalogFilters, HashSet<CatalogItem> excludedItems) {
        }

        @Override
        public void startEditingPhoneCountryCode() {
        }

        @Override
        public void startEditingPhoneExtension() {
        }

        @Override
        public void onFieldValidityChangedByScript(int fieldId, ScriptFieldValidity scriptFieldValidity, int rowId) {
        }

        @Override
        public void onScriptExecutionFinished(String error) {
        }
    }
    //endregion
}
