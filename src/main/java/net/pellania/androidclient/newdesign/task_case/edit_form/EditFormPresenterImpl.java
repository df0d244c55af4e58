/*
 * Drives a form-editing screen in three modes: creating a task from a form, editing an existing
 * task's form, and editing one table row. The constructor builds the adapter, and onViewReady
 * calls prepareData, which builds the data calculators and the FormEditor and requests the
 * catalogs; updateView then draws the list, scrolls and starts editing a field. The inner
 * mFormEditorPresenter takes requests from the FormEditor and passes them to the view, and the
 * view's on...Finished callbacks send results back into mFormEditor. validateAndSave hands the
 * data to syncInteractor, and finish broadcasts the result. Methods that touch mFormEditor need
 * prepareData to have run first.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.pellania.androidclient.CatalogDependencyCalculatorHolder;
import net.pellania.androidclient.P;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Attach;
import net.pellania.androidclient.data.Catalog;
import net.pellania.androidclient.data.CatalogItem;
import net.pellania.androidclient.data.EnumValue;
import net.pellania.androidclient.data.FieldData;
import net.pellania.androidclient.data.Form;
import net.pellania.androidclient.data.FormData;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.data.FormV3;
import net.pellania.androidclient.data.TaskDraft;
import net.pellania.androidclient.data.country_phone_code_data.CountryCodeModel;
import net.pellania.androidclient.factory.FormDataCalculatorFactory;
import net.pellania.androidclient.factory.FormEditorFactory;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.CatalogDependencyCalculator;
import net.pellania.androidclient.helpers.DownloadHelper;
import net.pellania.androidclient.helpers.FormDataCalculator;
import net.pellania.androidclient.helpers.FormFieldCalculator;
import net.pellania.androidclient.helpers.FormHelper;
import net.pellania.androidclient.helpers.ImageProvider;
import net.pellania.androidclient.helpers.MediaHelper;
import net.pellania.androidclient.helpers.ProjectHelper;
import net.pellania.androidclient.helpers.SyncInteractor;
import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.androidclient.helpers.TaskHelper;
import net.pellania.androidclient.helpers.TimeHelper;
import net.pellania.androidclient.helpers.ValidationHelper;
import net.pellania.androidclient.helpers.VisibleFormFieldCalculator;
import net.pellania.androidclient.helpers.WorkflowCalculator;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.select_form_link.SelectedTask;
import net.pellania.androidclient.newdesign.task.main.FormTaskAdapter;
import net.pellania.androidclient.newdesign.task.main.TaskAdapterNd;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.ScriptFieldValidity;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.service.ConnectionManager;
import net.pellania.androidclient.service.IRequestCallback;
import net.pellania.androidclient.utils.AvatarLoader;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.resources.R;

/**
 * Each mode test is recomputed from mArgs through FormDataPackHelper every time it is needed, so
 * the mode always follows the current arguments; onFormTemplateLoaded repacks them.
 */
public class EditFormPresenterImpl implements EditFormContract.EditFormPresenter {

    private static final String TAG = EditFormPresenterImpl.class.getSimpleName();

    /**
     * Bundle key under which saveState stores mGetCatalogsRequestId, so that a catalog reply that
     * arrives after the screen is recreated still matches in onGetCatalogsFinished.
     */
    private static final String KEY_GET_CATALOG_REQUEST_ID = "KEY_GET_CATALOG_REQUEST_ID";

    /**
     * Bundle key for mValidateAndSaveWhenScriptFinishes, so that a save requested while a script
     * was running is not lost when the screen is recreated.
     */
    private static final String STATE_KEY_VALIDATE_AND_SAVE_WHEN_SCRIPT_FINISHES = "STATE_KEY_VALIDATE_AND_SAVE_WHEN_SCRIPT_FINISHES";


    private final EditFormContract.EditFormView mView;
    private final FormTaskAdapter mAdapter;
    private final AccountKey accountKey;
    private final Bundle mArgs;
    private final CacheController cc;
    private final AccountController ac;
    private final ConnectionManager cm;
    private final FormEditorFactory formEditorFactory;
    private final FormDataCalculatorFactory formDataCalculatorFactory;
    private final Broadcaster broadcaster;
    private final WorkflowCalculator workflowCalculator;
    private final CatalogDependencyCalculatorHolder cdHolder;
    private final SyncInteractor syncInteractor;

    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Zero means no catalog request has been sent yet: prepareCatalogs collects catalog ids only
     * while it is zero, and onGetCatalogsFinished ignores any reply whose request id differs from
     * this value.
     */
    private int mGetCatalogsRequestId;

    /**
     * True only on a fresh start with no saved state; isEditingAllowed clears it on its first
     * call, so only that first call can be refused.
     */
    private boolean mFirstEdit;

    /**
     * Created in prepareData and null before it; closingShouldBeApprovedByUser is the only method
     * here that checks it for null.
     */
    private FormEditor mFormEditor;

    /**
     * Stays null unless a new form or a new table row is being created (see getDefaultValues);
     * draft and clear-draft logic compare the editor's changes against it.
     */
    private FormData mDefaultValues;

    /**
     * mIsDataReady and mIsViewReady are set in onReady, mIsAccessDenied is set when the template
     * load returns null and makes prepareData do nothing, and mIsTaskCreated stops onViewStopped
     * from storing a draft after the task was sent.
     */
    private boolean mIsDataReady, mIsViewReady, mIsAccessDenied, mIsTaskCreated;

    /**
     * Deferred call to updateView; onReady runs it once both ready flags are true and then clears
     * it, so the same redraw never runs twice.
     */
    private Runnable mUpdateUiRunnable;

    /**
     * Set when validateAndSave is called while a script is running; onScriptExecutionFinished then
     * calls validateAndSave again.
     */
    private boolean mValidateAndSaveWhenScriptFinishes;

    /**
     * Computed in prepareData and applied in updateView: false only when editing a table row whose
     * table field is not editable on the current step.
     */
    private boolean mApplyButtonShouldBeVisible;


    /**
     * Once true it stays true, because prepareData ORs it with the saved value; saveState persists
     * it so a recreated screen does not reload the draft.
     */
    private boolean mIsDraftCleared;

    /**
     * Callback object passed to formEditorFactory.create; the FormEditor calls it to open the
     * editing UI for a field and to report finished changes so the list can be redrawn.
     */
    private final FormEditorPresenter mFormEditorPresenter = new FormEditorPresenter() {
        @Override
        public boolean isEditingAllowed(FormField field) {
            // The first call clears mFirstEdit even if the field is editable, so only the
            // automatic start on a new form is affected: a field with a dedicated picker UI is not
            // opened at once, and the user has to tap it.
            boolean firstEdit = mFirstEdit;
            mFirstEdit = false;
            if (firstEdit &&
                    FormDataPackHelper.isCreatingFormNotTableRow(mArgs, accountKey, cc) &&
                    fieldHasDedicatedUiForEditing(field)) {
                return false;
            }
            // Fields not edited inline, and type 22, hide the keyboard; the image gallery is
            // hidden for all of them except type 22, which keeps it.
            if (!FormDataPackHelper.fieldShouldBeEditedInline(field) ||
                    field.typeId == 22) {
                mView.hideKeyboard();

                if (field.typeId != 22)
                    mView.hideImageGallery();
            }

            return true;
        }

        @Override
        public void startEditDate(Calendar calendar) {
            mView.startEditDate(calendar);
        }

        @Override
        public void startEditTime(Calendar time) {
            mView.startEditTime(TimeHelper.toCurrentUserTimezone(time));
        }

        @Override
        public void startEditDueDateWithTime(
                Calendar time,
                int durationHours,
                int requestCode
        ) {
            mView.startEditDateWithTime(time, durationHours, requestCode);
        }

        @Override
        public void startEditingPhoneCountryCode() {
            // A null number aborts without a dialog; otherwise every non-digit is stripped, so "+1
            // (555) 010" is passed to the dialog as "1555010".
            String phoneNumber = mView.getPhoneNumber();
            if (phoneNumber == null)
                return;
            phoneNumber = !phoneNumber.isEmpty() ?
                    phoneNumber.replaceAll("\\D", "") : "";

            mView.showCountryCodePhoneDialog(phoneNumber);
        }

        @Override
        public void startEditingPhoneExtension() {
            // mFormEditor itself is registered as the listener, so extension edits go straight
            // into the editor.
            mView.setPhoneExtensionChangeListener(mFormEditor);
        }

        @Override
        public void startEditTextInline() {
            startEditTextInlineInternal(null);
        }

        @Override
        public void startEditTextMultiline(String title, String prompt, int maxLength, String text) {
            mView.startEditTextMultiline(title, prompt, maxLength, text);
        }

        @Override
        public void startEditCatalogItem(
                int catalogId,
                String tag,
                ArrayList<CatalogItem> selectedItems,
                String[] dependentChoiceIds,
                HashSet<Integer> excludedItems
        ) {
            // A missing catalog is only reported and logged, and the picker is not opened.
            if (cc.getCatalog(catalogId) == null) {
                mView.showError(ResourceUtils.string(R.string.nd_unable_to_edit_field));
                _L.e(
                        EditFormPresenterImpl.this.getTag(),
                        "Start editing catalog form field is failed." +
                                "Form id: %s, field id: %s, catalog id: %s",
                        FormDataPackHelper.unpackFormId(mArgs),
                        mFormEditor.getCurrentFieldId(),
                        catalogId
                );
                return;
            }

            // The view takes a list, so the set of excluded ids is copied into one; the order of
            // the set is kept as it is.
            ArrayList<Integer> excluded = new ArrayList<>(excludedItems);

            mView.startEditCatalogItems(
                    catalogId,
                    tag,
                    selectedItems,
                    excluded,
                    dependentChoiceIds
            );
        }

        @Override
        public void startEditRadioButton(List<EnumValue> enumValues, Set<Integer> checkedIds, boolean onDefault, String tag) {
            mView.startEditRadioButton(enumValues, checkedIds, onDefault, tag);
        }

        @Override
        public void startEditFilesField(EditFormActionType actionType) {
            // When the view cannot start file editing, the editing session is cancelled through
            // onEditingFormFieldCancelled so the editor does not stay on this field.
            if (!mView.startEditCapturedViewAsFiles()) {
                _L.d(
                        EditFormPresenterImpl.this.getTag(),
                        "startEditFilesField, id133711000, startEditCapturedViewAsFiles() == false," +
                        " performing onEditingFormFieldCancelled()"
                );
                EditFormPresenterImpl.this.onEditingFormFieldCancelled();
                return;
            }

            switch (actionType) {
                case EDIT_FORM_ACTION_REMOVE_FILE:
                    // Removing a file changes the field at once from the files still in the
                    // captured view and opens no UI, which is why it returns instead of breaking.
                    mFormEditor.onFilesFormFieldChanged(mView.getCurrentUnsentFilesInCapturedView());
                    return;
                case EDIT_FORM_ACTION_OPEN_GALLERY:
                case EDIT_FORM_ACTION_START_EDIT:
                    mView.showImageGallery();
                    mView.scrollToCurrentPosition();
                    break;
                case EDIT_FORM_ACTION_TAKE_PHOTO:
                    mView.openCamera();
                    break;
                case EDIT_FORM_ACTION_OPEN_FILES:
                    mView.showFileProvider();
                    break;
                case EDIT_FORM_ACTION_ADD_SIGNATURE:
                    mView.openAddSignatureUi();
                    break;
            }

        }

        @Override
        public void startEditTableRow(
                int fieldId,
                Integer tableFormFieldId,
                Integer rowId,
                Object oldData,
                FormData updatedChanges,
                HashMap<Integer, String[]> catalogFilters,
                HashSet<CatalogItem> excludedItems
        ) {
            String tag = EditFormPresenterImpl.this.getTag();

            // Uses the adapter's current calculators, which onRedrawStarted rebuilds from the
            // updated data, so the row sees the latest edits.
            final VisibleFormFieldCalculator visibleTableFieldsCalculator =
                    mAdapter.getVisibleFormFieldCalculator();
            final FormDataCalculator formDataCalculator =
                    visibleTableFieldsCalculator.getFormDataCalculator();

            final Set<Integer> visibleTableFieldIds =
                    FormFieldHelper.getVisibleFieldsIds(visibleTableFieldsCalculator);

            // Calculate number of table row
            final FieldData fieldData = formDataCalculator.getNonTableFieldData(tableFormFieldId);
            // A new row (rowId null) gets the next number: with no rows it is 1, and with 3
            // existing rows it is 4. An existing row's number comes from its position in the field
            // data.
            final int tableRowNumber;
            if (rowId == null) {
                tableRowNumber = fieldData == null || Utils.Collections.isEmpty(fieldData.rows) ?
                        1 : fieldData.rows.size() + 1;
            } else {
                tableRowNumber = FormFieldHelper.getRowNumberfor(fieldData, rowId);
            }

            // Collect field data for edit
            final LinkedHashMap<Integer, FieldData> fieldsInTable =
                    formDataCalculator.getTableRowFields(tableFormFieldId, rowId);

            final FormData formData = new FormData();
            formData.fd_fields = new ArrayList<>(fieldsInTable.values());

            // Does row contain fields with invalid input
            final boolean hasFieldsWithInvalidInput = rowId != null &&
                    mAdapter.hasInvalidFieldsInTableRow(tableFormFieldId, rowId, visibleTableFieldIds);

            // Actually table is a form field
            final FormField tableFormField = formDataCalculator.getFormFieldCalculator()
                    .getFieldTemplate(tableFormFieldId);
            // Without the table field's template the row editor cannot be titled or started, so it
            // only logs and opens nothing.
            if (tableFormField == null) {
                _L.e(
                        tag,
                        "startEditTableRow, fieldTemplate == null, taskId: %s, formId: %s",
                        FormDataPackHelper.unpackTaskId(mArgs),
                        FormDataPackHelper.unpackFormId(mArgs)
                );
                return;
            }

            // Ids of excluded catalog items
            HashSet<Integer> excludedCatalogIds = new HashSet<>(excludedItems.size());
            // The view gets excluded catalog items as ids only, so each item is reduced to its id.
            for (CatalogItem item : excludedItems) {
                excludedCatalogIds.add(item.id);
            }

            mView.startEditTableRow(
                    FormDataPackHelper.unpackTaskId(mArgs),
                    FormDataPackHelper.unpackFormId(mArgs),
                    fieldId,
                    rowId,
                    oldData,
                    formData,
                    updatedChanges,
                    tableFormField.name,
                    tableRowNumber,
                    FormDataPackHelper.isCreatingForm(mArgs),
                    hasFieldsWithInvalidInput,
                    catalogFilters,
                    excludedCatalogIds
            );
        }

        @Override
        public void onEditingFormFieldFinished(
                int changedFieldId,
                FieldData newFieldData,
                boolean shouldReshowUnderline,
                boolean computingRvLayoutIsBlocked
        ) {
            _L.d(
                    EditFormPresenterImpl.this.getTag(),
                    "applySingleFormFieldChange, changedFieldId: %s, new field data: %s",
                    changedFieldId,
                    newFieldData
            );

            // The template is read from the updated calculator so that fields added by the latest
            // change are found too.
            FormField fieldTemplate =
                    mFormEditor.getUpdatedDataCalculator().getFormFieldCalculator()
                            .getFieldById(changedFieldId);
            // onRedrawStarted must come before the adapter update: it replaces the adapter's
            // visible calculator with one built from the updated data, which the updates below
            // read.
            onRedrawStarted();

            // A change to a field of type 32, 19 or 26 redraws the whole field list instead of one
            // row.
            if (fieldTemplate != null && (
                    fieldTemplate.typeId == 32 ||
                    fieldTemplate.typeId == 19 ||
                    fieldTemplate.typeId == 26)
            ) {
                mAdapter.updateFormFields(mFormEditor.getUpdatedDataCalculator());
                return;
            }

            // When the single-row update returns false, the error UI at that field's position is
            // refreshed on its own.
            if (!mAdapter.updateNonTableFormField(
                    changedFieldId,
                    newFieldData,
                    shouldReshowUnderline,
                    mFormEditor.getUpdatedDataCalculator()
            )) {
                mView.updateErrorUiForFormFieldAtPosition(
                        mAdapter.getPositionForNonTableFormField(changedFieldId)
                );
            }
        }

        @Override
        public void onRemovingTableRowFinished(Integer tableFormFieldId) {
            // The whole list is refreshed first, so the changed visibility is applied before the
            // table itself is redrawn.
            onRedrawStarted();
            mAdapter.updateFormFields(mFormEditor.getUpdatedDataCalculator());
            mAdapter.updateTable(tableFormFieldId);
        }

        @Override
        public void startEditContact(String fieldName) {
            mView.startEditContact(fieldName);
        }

        @Override
        public void startEditProject(
                int rootProjectId,
                String tag,
                boolean multipleSelectionAllowed,
                ArrayList<Integer> selectedValues
        ) {
            mView.startEditProject(
                    ProjectHelper.getDescendantProjectIds(rootProjectId, cc),
                    tag,
                    multipleSelectionAllowed,
                    selectedValues,
                    rootProjectId
            );
        }

        @Override
        public void startEditFormLink(
                EditedFieldInfo editedFieldInfo,
                int projectId,
                int formId,
                int fillFieldId,
                int fillFormId
        ) {
            mView.startEditFormLink(projectId, formId, fillFieldId, fillFormId, editedFieldInfo);
        }

        @Override
        public void onEditingTableRowFinished(
                Integer tableFormFieldId, Integer rowId, boolean hasFieldsWithInvalidInput
        ) {
            onRedrawStarted();
            mAdapter.updateFormFields(mFormEditor.getUpdatedDataCalculator());
            mAdapter.updateTableRow(tableFormFieldId, rowId, hasFieldsWithInvalidInput);
        }

        @Override
        public void onEditingTableColumnFinished(Integer tableFormFieldId) {
            onRedrawStarted();
            mAdapter.updateFormFields(mFormEditor.getUpdatedDataCalculator());
            mAdapter.updateTable(tableFormFieldId);
        }

        @Override
        public void onScriptExecutionFinished(String errorMessage) {
            // A script error is only shown; a pending save still goes ahead, and validateAndSave
            // then checks field validity itself.
            if (!TextUtils.isEmpty(errorMessage))
                mView.showError(errorMessage);
            if (mValidateAndSaveWhenScriptFinishes)
                EditFormPresenterImpl.this.validateAndSave();
        }

        @Override
        public void onFieldValidityChangedByScript(int formFieldId, ScriptFieldValidity errorMessage, int rowId) {
            // The validity set by the script is given to the listener for that field and row, and
            // then the error UI at the field's list position is refreshed.
            mAdapter.getFormFieldValidityChangedListener(
                    formFieldId,
                    rowId
            ).onFormFieldValidityChangedByScript(errorMessage);

            mView.updateErrorUiForFormFieldAtPosition(
                    mAdapter.getPositionForNonTableFormField(formFieldId)
            );
        }
    };

    /**
     * Only stores dependencies and builds the adapter in edit-form mode; no form data is loaded
     * until onViewReady.
     */
    public EditFormPresenterImpl(
            EditFormContract.EditFormView view,
            Bundle args,
            TaskAdapterNd.TaskView taskView,
            CacheController cacheController,
            AccountController accountController,
            ConnectionManager connectionManager,
            AccountKey accountKey,
            SystemInfo systemInfo,
            ImageProvider imageProvider,
            AvatarLoader avatarLoader,
            FormEditorFactory formEditorFactory,
            FormDataCalculatorFactory formDataCalculatorFactory,
            Broadcaster broadcaster,
            WorkflowCalculator workflowCalculator,
            CatalogDependencyCalculatorHolder cdHolder,
            SyncInteractor syncInteractor,
            DownloadHelper downloadHelper
    ) {
        this.formEditorFactory = formEditorFactory;
        this.formDataCalculatorFactory = formDataCalculatorFactory;
        this.broadcaster = broadcaster;
        this.workflowCalculator = workflowCalculator;
        this.cdHolder = cdHolder;
        this.syncInteractor = syncInteractor;

        _L.d(
                getTag(),
                "primary constructor, " +
                        "titleText: %s " +
                        "formId: %s, " +
                        "taskId: %s, " +
                        "isCreatingForm: %s",
                FormDataPackHelper.unpackTitleText(args),
                FormDataPackHelper.unpackFormId(args),
                FormDataPackHelper.unpackTaskId(args),
                FormDataPackHelper.isCreatingForm(args)
        );

        cc = cacheController;
        this.accountKey = accountKey;
        mView = view;
        mArgs = args;
        ac = accountController;
        cm = connectionManager;
        mAdapter = FormTaskAdapter.editFormInstance(
                accountKey,
                cacheController,
                accountController,
                taskView,
                FormDataPackHelper.isCreatingForm(args),
                systemInfo,
                imageProvider,
                avatarLoader,
                workflowCalculator,
                formDataCalculatorFactory,
                broadcaster,
                downloadHelper
        );
    }

    @Override
    public void onViewReady(final Bundle savedInstanceState) {
        // The public entry point scrolls to the field being edited; onViewReadyAsync uses the same
        // path without saved state and without scrolling.
        EditFormContract.EditFormPresenter.super.onViewReady(savedInstanceState);

        onViewReady(savedInstanceState, true, null);
    }

    public void onViewReadyAsync(Runnable modelsReadyCallback) {
        onViewReady(null, false, modelsReadyCallback);
    }

    private void onViewReady(
            final Bundle savedInstanceState,
            final boolean scrollToContinuationRunnable,
            Runnable modelsReadyCallback
    ) {
        // The loading state is shown only on a fresh start, and the apply button stays hidden
        // until updateView decides whether to show it.
        mView.setLoadingStateEnabled(savedInstanceState == null);
        mView.setApplyBtnVisibility(View.GONE);

        mView.setTitle(FormDataPackHelper.unpackTitleText(mArgs));
        mView.setSubTitle(FormDataPackHelper.unpackSubTitleText(mArgs));
        mView.setSubTitleVisibility(TextUtils.isEmpty(FormDataPackHelper.unpackSubTitleText(mArgs)) ? View.GONE : View.VISIBLE);

        // The redraw is kept as a runnable, so updateView runs only after onReady has seen both
        // data and view ready.
        mUpdateUiRunnable = () -> updateView(savedInstanceState, scrollToContinuationRunnable);

        // prepareData runs synchronously, so onReady(true, true) right after it runs the deferred
        // updateView at once.
        prepareData(savedInstanceState);

        onReady(true, true);
    }

    @Override
    public void onViewResumed() {
    }

    @Override
    public void onViewEnterAnimationCompleted() {
        // mUpdateUiRunnable is used and cleared inside onViewReady itself, so this call only
        // refreshes the ready flags.
        onReady(mIsDataReady, true);
    }

    @Override
    public void onSignatureAttached(MediaHelper.AttachEntry attachEntry) {

        // When the current field already holds an attachment, the new signature becomes a version
        // of the first attachment's root instead of a separate file.
        FieldData fieldData = mFormEditor.getOriginalDataCalculator().getFieldData(mFormEditor.getCurrentFieldId(), null);

        if (fieldData != null && fieldData.attachments != null && !fieldData.attachments.isEmpty()) {
            attachEntry.type =  Attach.Type.Version;
            attachEntry.existingId = fieldData.attachments.get(0).rootId;
        }
    }

    @Override
    public void onFormTemplateLoaded(FormV3 formTemplate) {
        // A null template is taken as no access: prepareData will skip its work and updateView
        // shows the access-denied state.
        if (formTemplate == null) {
            mIsAccessDenied = true;
            updateView(null, false);
            return;
        }

        // The template is cached only if missing and the args are repacked with its id and name,
        // so the repeated onViewReady below finds the form in the cache and leaves the
        // template-request branch of updateView.
        if (cc.getForm(formTemplate.getTemplate().id, true) == null)
            cc.addForm(formTemplate.getTemplate());
        cc.setProject(formTemplate.getProject());

        FormDataPackHelper.repackFormData(
                mArgs,
                (int) formTemplate.getTemplate().id,
                formTemplate.getTemplate().name
        );

        onViewReady(null, false, null);
    }

    @Override
    public void onGetCatalogsFinished(Intent intent) {
        IRequestCallback.SbiCallbackArgs args =
                IRequestCallback.SbiCallbackArgs.unpackSelf(intent);
        // Replies with no args or with a request id other than the stored one belong to other
        // requests and are ignored.
        if (args == null || mGetCatalogsRequestId != args.getRequestId())
            return;

        Form form = cc.getForm(
                FormDataPackHelper.unpackFormId(mArgs),
                false
        );
        if (form == null)
            return;

        // Once catalogs have arrived, the dependency calculator is started and the default tables
        // are prefilled from the now cached items.
        onDependentCatalogsLoaded(FormDataPackHelper.unpackFormId(mArgs));
        onDefaultCatalogReady(form, getDefaultCatalogs(form));
    }

    private void prepareCatalogs(
            Form form,
            FormFieldCalculator formFieldCalculator
    ) {
        if (form == null)
            return;

        // Table prefill catalogs are needed only for a new form; dependent catalogs are skipped
        // when editing a table row.
        boolean shouldLookForDefaultCatalog =
                FormDataPackHelper.isCreatingFormNotTableRow(mArgs, accountKey, cc);
        boolean editingTableRow =
                FormDataPackHelper.isEditingTableRow(mArgs, accountKey, cc);

        boolean isCatalogsRequestNotSent = mGetCatalogsRequestId == 0;
        HashSet<Integer> catalogIds = new HashSet<>();

        // Ids are collected only while no request has been sent, so a recreated screen with a
        // stored request id does not ask again; if the set stays empty no request is sent and the
        // id stays 0.
        if (isCatalogsRequestNotSent) {
            if (shouldLookForDefaultCatalog)
                FormFieldHelper.fillTablePrefillCatalogIds(form.fields, catalogIds);

            if (!editingTableRow)
                FormFieldHelper.fillDependentCatalogIds(
                        cc,
                        cdHolder,
                        form.getId(),
                        formFieldCalculator,
                        catalogIds
                );
        }

        if (!catalogIds.isEmpty())
            mGetCatalogsRequestId = cm.getCatalogs(catalogIds, accountKey);
    }

    private Map<Integer, List<CatalogItem>> getDefaultCatalogs(Form form) {
        Map<Integer, List<CatalogItem>> catalogMap = new HashMap<>();
        // Only type 8 fields with a default catalog count. A catalog is used only when all of its
        // items are cached: with itemsCount 10 and 6 cached items the field is skipped. The map is
        // keyed by the field id, which onDefaultCatalogReady treats as a table id.
        for (FormField field : form.fields.values())
            if (field.typeId == 8 && field.defaultCatalogId != 0) {
                Catalog catalog = cc.getCatalog(field.defaultCatalogId);
                List<CatalogItem> defaultCatalog = cc.getCatalogItems(field.defaultCatalogId);

                if (catalog != null && catalog.itemsCount == defaultCatalog.size())
                    catalogMap.put(field.id, defaultCatalog);
            }
        return catalogMap;
    }

    private void onDefaultCatalogReady(Form form, Map<Integer, List<CatalogItem>> tablePrefillCatalogs) {
        // Prefilling rows applies only when a new form, not a table row, is being created.
        if (!FormDataPackHelper.isCreatingFormNotTableRow(mArgs, accountKey, cc))
            return;

        FormFieldCalculator calculator = new FormFieldCalculator(form);

        List<FormData> tableChanges = new ArrayList<>();

        Set<Integer> tableIds = tablePrefillCatalogs.keySet();
        for (Integer tableFieldId : tableIds) {
            // if fields already filled
            FieldData fieldData = mFormEditor.getUpdatedDataCalculator().getNonTableFieldData(tableFieldId);
            // Tables that already have rows, for example from a draft or saved state, keep them.
            if (fieldData != null && fieldData.rows != null && !fieldData.rows.isEmpty()) {
                _L.d(TAG, "onDefaultCatalogReady: skip filled table");
                continue;
            }

            List<FormField> fieldsInTable = calculator.findSubFields(tableFieldId);

            List<CatalogItem> defaultCatalog = tablePrefillCatalogs.get(tableFieldId);

            if (defaultCatalog == null) {
                _L.e(
                        getTag(),
                        "onDefaultCatalogReady, defaultCatalog == null, tableId: %s",
                        tableFieldId
                );
                continue;
            }

            // Each catalog item becomes one row. Its sorted column values are matched by position
            // to the table's sub-fields, up to the shorter of the two: 3 values and 2 sub-fields
            // fill 2 cells, and null values leave their cell out.
            for (CatalogItem item : defaultCatalog) {
                String[] catalogValues = FormFieldHelper.getSortedCatalogItemColumnValues(item, null, null);

                ArrayList<FieldData> tableRowFieldsData = new ArrayList<>();

                for (int i = 0; i < Math.min(catalogValues.length, fieldsInTable.size()); i++) {
                    FormField tableField = fieldsInTable.get(i);
                    String catalogValue = catalogValues[i];

                    if (catalogValue == null)
                        continue;

                    catalogValue = catalogValue.trim();
                    // Types 0 and 20 take the trimmed text. Types 2 and 3 take the parsed number,
                    // or an empty value when parsing gives null. Type 24 takes the text only if it
                    // is a valid email address. Every other type gets an empty value.
                    switch (tableField.typeId) {
                        case 0:
                        case 20:
                            tableRowFieldsData.add(new FieldData(tableField.id, catalogValue));
                            break;

                        case 2:
                        case 3:
                            Double doubleValue = FormFieldHelper.formatToDouble(tableField, catalogValue);
                            if (doubleValue == null)
                                tableRowFieldsData.add(FormFieldHelper.fieldDataInstance(tableField.typeId, tableField.id, null));
                            else
                                tableRowFieldsData.add(new FieldData(tableField.id, doubleValue));
                            break;

                        case 24:
                            if (!ValidationHelper.isValidEmailAddress(catalogValue)) {
                                tableRowFieldsData.add(FormFieldHelper.fieldDataInstance(tableField.typeId, tableField.id, null));
                            } else
                                tableRowFieldsData.add(new FieldData(tableField.id, catalogValue));
                            break;

                        default:
                            tableRowFieldsData.add(FormFieldHelper.fieldDataInstance(tableField.typeId, tableField.id, null));
                            break;
                    }
                }

                FormData tableFieldChanges = new FormData(tableFieldId);
                tableFieldChanges.fd_fields = tableRowFieldsData;
                tableChanges.add(tableFieldChanges);
            }
        }

        // All prefilled rows of all tables are given to the editor in one call.
        mFormEditor.addDefaultTablesRows(tableChanges);
    }

    private void onDependentCatalogsLoaded(final int formId) {
        // Nothing is done when the form has no dependency calculator or it has already been
        // started, so a second catalog reply starts nothing again.
        CatalogDependencyCalculator catalogDependencyCalculator = cdHolder.getCatalogDependencyCalculator(formId);
        if (catalogDependencyCalculator == null) {
            return;
        }

        if (catalogDependencyCalculator.isInitted()) {
            return;
        }

        // Starting it may be slow, so it runs on the io scheduler and the result is shown on the
        // main thread. The subscription is added to mCompositeDisposable.
        mCompositeDisposable.add(Single.fromCallable(catalogDependencyCalculator::init)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isDependenciesExists -> {
                    // The init result tells whether dependencies exist; only then is the
                    // loaded-dependency message shown.
                    if (isDependenciesExists) {
                        mView.showError(ResourceUtils.string(R.string.form_dependency_loaded));
                    }
                }, throwable -> _L.e(
                        getTag(),
                        "onDependentCatalogsLoaded, init failed: %s",
                        throwable
                )));
    }

    private void prepareData(Bundle savedInstanceState) {
        if (mIsAccessDenied)
            return;

        // Values from saved state are restored first, because the draft lookup and the editor
        // created below depend on them.
        mFirstEdit = savedInstanceState == null;
        mIsDraftCleared = mIsDraftCleared || FormDataPackHelper.isDraftCleared(savedInstanceState);
        // The restored request id keeps matching the reply to a request sent before recreation.
        mGetCatalogsRequestId = savedInstanceState != null ?
                savedInstanceState.getInt(KEY_GET_CATALOG_REQUEST_ID, 0) : 0;
        // A pending save survives recreation only when saved state exists.
        mValidateAndSaveWhenScriptFinishes = !mFirstEdit &&
                savedInstanceState != null &&
                savedInstanceState.getBoolean(STATE_KEY_VALIDATE_AND_SAVE_WHEN_SCRIPT_FINISHES);

        long taskId = FormDataPackHelper.unpackTaskId(mArgs);
        TaskCalculator taskCalculator =
                new TaskCalculator(accountKey.getUserId(), cc, ac, taskId);

        // The form may be missing from the cache; the code below checks it for null before onLoad
        // methods and catalog work, and updateView requests the template later.
        Form form = cc.getForm(FormDataPackHelper.unpackFormId(mArgs), false);
        FormFieldCalculator formFieldCalculator =
                new FormFieldCalculator(form, !FormDataPackHelper.isCreatingFormNotTableRow(mArgs, accountKey, cc));

        /*
         * For case "New form" opened for the first time, trying to get draft from cache,
         * unless the draft was cleared.
         */
        final TaskDraft taskDraft;
        if (FormDataPackHelper.isCreatingFormNotTableRow(mArgs, accountKey, cc) && savedInstanceState == null &&
                !mIsDraftCleared) {
            taskDraft = FormFieldHelper.getFilledTaskDraft(
                    FormDataPackHelper.unpackFormId(mArgs),
                    FormDataPackHelper.unpackParentTaskId(mArgs),
                    accountKey,
                    cc,
                    taskCalculator,
                    workflowCalculator,
                    ac,
                    formDataCalculatorFactory
            );
        } else
            taskDraft = null;

        // Participants are taken from the draft only when the form has no default workflow, the
        // case where they must be chosen by hand.
        mHasDraft = taskDraft != null;
        if (participantsMustBeSpecifiedExplicitly() && mHasDraft)
            mView.setParticipantsFromDraft(taskDraft);

        /*
         * Getting data to edit:
         * 1. Table row data, if a table row is being edited.
         * 2. Original form data of the task.
         * 3. All form changes made by user, unpacked from bundle args.
         */
        FormData tableRowFormData =
                FormDataPackHelper.unpackTableRowFormData(mArgs, accountKey, cc);

        FormData originalFormFieldsData =
                taskCalculator.getForm(taskId);
        if (originalFormFieldsData == null)
            originalFormFieldsData = new FormData(FormDataPackHelper.unpackFormId(mArgs));

        FormData userEnteredData =
                FormDataPackHelper.unpackAllChangesFormData(mArgs, accountKey, cc);

        // rowsLocked stays null unless some user-changed field carries a value; when several do,
        // the last one in the list wins.
        Boolean rowsLocked = null;
        final ArrayList<FieldData> userChangedFields =
                userEnteredData != null ? userEnteredData.fd_fields : null;
        if (userChangedFields != null) {
            for (FieldData data : userChangedFields) {
                if (data.rowsLocked != null)
                    rowsLocked = data.rowsLocked;
            }
        }

        // User changes get their own calculator only when the args carry them. When editing a
        // table row, the original calculator is built from the row's data instead of the task's
        // form data.
        FormDataCalculator nonFilteredUserChanges = (userEnteredData != null) ?
                formDataCalculatorFactory.create(taskId, userEnteredData, formFieldCalculator, null) : null;
        FormDataCalculator originalDataCalculator = tableRowFormData == null ?
                formDataCalculatorFactory.create(taskId, originalFormFieldsData, formFieldCalculator, null) :
                prepareFormDataCalculatorFromUnpackedData(formFieldCalculator, tableRowFormData, nonFilteredUserChanges, taskId);

        mAdapter.setTaskCalculator(taskCalculator);
        mAdapter.setVisibleFormFieldCalculator(
                new VisibleFormFieldCalculator(
                        accountKey,
                        originalDataCalculator,
                        workflowCalculator,
                        ac
                )
        );
        // restoreState also gets null on a fresh start.
        mAdapter.restoreState(savedInstanceState);

        mDefaultValues = getDefaultValues(taskCalculator);


        // The editor starts from the draft form when there is one, otherwise from a copy of the
        // default values, otherwise with no changes.
        FormData changes = taskDraft != null ? taskDraft.form : null;

        if (changes == null) {
            changes =
                    mDefaultValues != null ?
                            new FormData(mDefaultValues, true) :
                            null;
        }

        // The editor works on the data calculator of the adapter's visible calculator; its
        // per-field callback redraws only that field's row in the list.
        mFormEditor = formEditorFactory.create(
                mAdapter.getVisibleFormFieldCalculator().getFormDataCalculator(),
                mFormEditorPresenter,
                fieldId -> mAdapter.notifyItemChanged(
                        mAdapter.getPositionForNonTableFormField(fieldId)
                ),
                changes,
                nonFilteredUserChanges,
                FormDataPackHelper.unpackCatalogFilters(mArgs),
                FormDataPackHelper.unpackExcludedItems(mArgs),
                FormDataPackHelper.isEditingTableRow(mArgs, accountKey, cc),
                savedInstanceState,
                FormDataPackHelper.isCreatingForm(mArgs),
                taskCalculator.getCurrentAgreementStep(FormDataPackHelper.unpackTaskId(mArgs))
        );

        // onLoad methods are evaluated for the main form only, not for a table row
        if (!FormDataPackHelper.isEditingTableRow(mArgs, accountKey, cc) && form != null)
            mFormEditor.evaluateOnLoadMethods();

        // Catalogs are requested only after mFormEditor exists, because the reply handler prefills
        // tables through it.
        prepareCatalogs(form, formFieldCalculator);

        // Id of the edited table form field, can be null
        Integer tableId = FormDataPackHelper.calculateTableId(mArgs, formFieldCalculator);
        _L.d(getTag(), "prepareData, tableId: %s", tableId);
        FormField fieldTemplate = tableId == null ?
                null : formFieldCalculator.getFieldTemplate(tableId);
        // When the editor already holds changes from a draft, defaults or saved state, the list is
        // drawn from the updated data so those values show; otherwise the visible calculator set
        // above is kept.
        VisibleFormFieldCalculator updatedTabelCalculator =
                mFormEditor.hasLocalChanges() ?
                        new VisibleFormFieldCalculator(
                                accountKey,
                                mFormEditor.getUpdatedDataCalculator(),
                                workflowCalculator,
                                ac
                        ) :
                    mAdapter.getVisibleFormFieldCalculator();
        // The table field template is passed only when table row data was unpacked.
        mAdapter.updateFormFields(
                updatedTabelCalculator,
                tableRowFormData != null ? fieldTemplate : null,
                rowsLocked
        );

        mApplyButtonShouldBeVisible =
                !FormDataPackHelper.isEditingTableRow(mArgs, accountKey, cc) ||
                        mAdapter.isEditableFieldOnCurrentStep(fieldTemplate);

        // Expanded title entries come from the args on a fresh start and from the saved state
        // after recreation.
        mAdapter.forceExpandTitleEntries(
                FormDataPackHelper.unpackExpandedTitleIds(savedInstanceState == null ? mArgs : savedInstanceState)
        );

        // Load items of the catalogs used by the form
        cc.loadCatalogItems(form == null ? Collections.emptySet() : form.getUsedCatalogIds(cc));
    }

    /**
     * Each call overwrites both flags; the redraw fires only when both are true and a runnable is
     * still pending.
     */
    private void onReady(boolean isDataPrepared, boolean isViewReady) {
        _L.d(getTag(), "onReady");
        mIsDataReady = isDataPrepared;
        mIsViewReady = isViewReady;

        if (mIsDataReady && mIsViewReady && mUpdateUiRunnable != null) {
            mUpdateUiRunnable.run();
            mUpdateUiRunnable = null;
        }
    }

    private void updateView(Bundle savedInstanceState, boolean shouldScrollToCurrentField) {
        // A destroyed view must not be touched, so the deferred redraw does nothing then.
        if (mView.isDestroyed())
            return;

        if (mIsAccessDenied) {
            mView.setAccessDeniedShown(true, FormDataPackHelper.unpackFormId(mArgs));
            return;
        }

        // The form id must be in the form cache ids or the unaccessed projects ids, and its
        // template must load; otherwise the template is requested, and onFormTemplateLoaded will
        // run onViewReady again.
        if (!(
                cc.getFormCacheIds().contains(FormDataPackHelper.unpackFormId(mArgs)) ||
                cc.getUnaccessedProjectsIds().contains(FormDataPackHelper.unpackFormId(mArgs))
            ) || cc.getForm(FormDataPackHelper.unpackFormId(mArgs), true) == null) {
            // Form template not found in the cache, requesting it
            cm.getFormTemplate(accountKey, FormDataPackHelper.unpackFormId(mArgs));
            return;
        }

        int scrollToAdapterPosition;
        int topOffset;

        /*
         * 1. Getting id of the field that is going to start edit
         * 2. Getting position of the field in the list that is going to start edit
         */
        final Runnable continuationRunnable;
        // The adapter is applied before the positions below are looked up in it.
        mView.applyFormAdapter(mAdapter);
        mView.renderParticipants();
        mView.setApplyBtnVisibility(mApplyButtonShouldBeVisible ? View.VISIBLE : View.GONE);

        if (savedInstanceState == null) {
            int fieldId;

            // On a new form editing starts at the first editable field, otherwise at the field
            // named in the args. If the new form's first editable field already has data, for
            // example from a draft, field id 0 is used so that field is not opened.
            fieldId = FormDataPackHelper.isCreatingFormNotTableRow(mArgs, accountKey, cc) ?
                    mFormEditor.findFirstEditableFormFieldId() :
                    FormDataPackHelper.unpackFormFieldId(mArgs);
            boolean hasDataForOneFreeField = FormDataPackHelper.isCreatingFormNotTableRow(mArgs, accountKey, cc) &&
                    mFormEditor.getUpdatedDataCalculator().getNonTableFieldData(fieldId) != null;

            // the first editable field is already filled
            if (hasDataForOneFreeField)
                fieldId = 0;

            final int startFieldId = fieldId;

            Integer rowId = FormDataPackHelper.calculateRowId(mArgs);
            _L.d(
                    getTag(),
                    "updateView, rowId: %s",
                    rowId
            );
            // A row id outside table row editing means a cell of a table in the main form, so the
            // cell's position is used; otherwise the field's position.
            scrollToAdapterPosition =
                    !FormDataPackHelper.isEditingTableRow(mArgs, accountKey, cc) && rowId != null ?
                            mAdapter.getPositionForTableCell(fieldId, rowId) :
                            mAdapter.getPositionForNonTableFormField(fieldId);

            topOffset = FormDataPackHelper.unpackScrollOffset(mArgs);

            // Runs after the scroll. A negative position only hides the loading state; otherwise
            // it captures the field view and starts editing, always with START_EDIT when a table
            // row is being edited.
            continuationRunnable = () -> {
                mView.setLoadingStateEnabled(false);

                if (scrollToAdapterPosition < 0)
                    return;

                mView.captureFormFieldViewForAdapterPosition(scrollToAdapterPosition);

                onStartEditForm(
                        startFieldId,
                        rowId,
                        FormDataPackHelper.isEditingTableRow(mArgs, accountKey, cc) ?
                                EditFormActionType.EDIT_FORM_ACTION_START_EDIT :
                                FormDataPackHelper.unpackActionType(mArgs)
                );
            };
        } else {
            // After recreation the editor's current field is resumed with no offset, and the saved
            // view state decides whether text, files or signature editing is reopened.
            int fieldId = mFormEditor.getCurrentFieldId();
            scrollToAdapterPosition = mAdapter.getPositionForNonTableFormField(fieldId);
            topOffset = 0;

            int viewState = EditFormFragmentNd.getSavedViewState(savedInstanceState);
            continuationRunnable = () -> {
                mView.setLoadingStateEnabled(false);

                if (scrollToAdapterPosition < 0)
                    return;

                if (EditFormFragmentNd.isEditingText(viewState)) {
                    mView.captureFormFieldViewForAdapterPosition(scrollToAdapterPosition);
                    startEditTextInlineInternal(savedInstanceState);
                } else if (EditFormFragmentNd.isEditingFiles(viewState)) {
                    mView.captureFormFieldViewForAdapterPosition(scrollToAdapterPosition);
                    // A gallery that was open reopens with OPEN_GALLERY; otherwise files editing
                    // starts with START_EDIT.
                    EditFormActionType action = getEditFormAction(viewState);
                    mFormEditorPresenter.startEditFilesField(action);
                } else if(EditFormFragmentNd.isEditingSignature(viewState)){
                    _L.d(TAG, "isEditingSignature fieldId - %s", mFormEditor.getCurrentFieldId());

                    mView.captureFormFieldViewForAdapterPosition(scrollToAdapterPosition);
                    mView.startEditCapturedViewAsFiles();
                }
            };
        }

        // On a fresh start the args can ask to highlight empty required fields at once, without
        // scrolling to them.
        if (savedInstanceState == null &&
                FormDataPackHelper.emptyRequiredShouldBeHighlighted(mArgs))
            highlightInvalidFields(false);


        // Only for a new form: on a fresh start the button follows whether a draft was loaded,
        // after recreation whether the draft was not cleared.
        mView.setClearDraftButtonEnabled(
                FormDataPackHelper.isCreatingFormNotTableRow(mArgs, accountKey, cc) &&
                        (savedInstanceState == null ? mHasDraft : !mIsDraftCleared)
        );
        // true marks the first launch, so an unchanged new form does not delete its draft when
        // first drawn.
        onFormDataOrParticipantsChanged(true);

        // Without scrolling, the continuation is not run, so only the loading state is turned off
        // and no field starts editing.
        if (shouldScrollToCurrentField)
            mView.scrollFormFieldsViewToPositionWithContinuation(
                    scrollToAdapterPosition,
                    topOffset,
                    continuationRunnable
            );
        else
            mView.setLoadingStateEnabled(false);
    }

    /**
     * Returns null when editing an existing task or an existing table row. Defaults are computed
     * for a new form with the current user as author, and for a new table row with the task
     * creator.
     */
    public FormData getDefaultValues(TaskCalculator taskCalculator) {
        if (!FormDataPackHelper.isCreatingFormNotTableRow(mArgs, accountKey, cc) &&
                (!FormDataPackHelper.isEditingTableRow(mArgs, accountKey, cc) ||
                        FormDataPackHelper.calculateRowId(mArgs) != null)) {
            return null;
        }
        return FormHelper.getFormDataWithDefaultValues(
                mAdapter.getVisibleFormFieldCalculator().getFormDataCalculator().getFormFieldCalculator(),
                FormDataPackHelper.isCreatingFormNotTableRow(mArgs, accountKey, cc) ?
                        accountKey.getUserId() : taskCalculator.getCreatorId(FormDataPackHelper.unpackTaskId(mArgs))
        );
    }

    @Override
    public void onFormScrolled(int dx, int dy) {
        // Only vertical scrolling moves the table rows' scroll offset.
        if (dy != 0)
            mAdapter.setScrollOffsetForTableRows();
    }

    @Override
    public void onStartEditForm(int formFieldId, Integer rowId, EditFormActionType editFormActionType) {

        // While the current field is in a dedicated editor, is a table, or a table row is open
        // from the main form, taps on other fields are logged and ignored.
        FormField currentFieldTemplate = mFormEditor.getCurrentFieldTemplate();
        if (editingNextFieldIsProhibited(currentFieldTemplate)) {
            _L.w(
                    getTag(),
                    "onStartEditForm, taskId %s; formId %s; current editing field: %s; is editing table row: %s",
                    FormDataPackHelper.unpackTaskId(mArgs),
                    FormDataPackHelper.unpackFormId(mArgs),
                    currentFieldTemplate,
                    mFormEditor.isEditingTableRow()
            );
            return;
        }

        _L.d(getTag(), "onStartEditForm, field id: %s, row id: %s", formFieldId, rowId);

        // Removing a table row ends this screen with the REMOVED result and starts no editing.
        if (editFormActionType == EditFormActionType.EDIT_FORM_ACTION_REMOVE_TABLE_ROW) {
            finish(REMOVED);
            return;
        }

        // Country code and extension selection open their own UI first, then finish the captured
        // view and start the field in the editor, skipping the same-field check below.
        if (editFormActionType == EditFormActionType.EDIT_FORM_ACTION_PHONE_COUNTRY_CODE_SELECTED) {
            mFormEditorPresenter.startEditingPhoneCountryCode();
            mView.finishEditCapturedView();
            mFormEditor.startEditFormField(formFieldId, rowId, editFormActionType);
            return;
        }

        if (editFormActionType ==  EditFormActionType.EDIT_FORM_ACTION_PHONE_EXTENSION_EDIT_SELECTED) {
            mFormEditorPresenter.startEditingPhoneExtension();
            mView.finishEditCapturedView();
            mFormEditor.startEditFormField(formFieldId, rowId, editFormActionType);
            return;
        }

        // Selecting a phone field commits the single-line text being edited before going on.
        if (editFormActionType == EditFormActionType.EDIT_FORM_ACTION_PHONE_SELECTED) {
            mFormEditor.finishEditTextFieldSingleLine(false);
        }

        // Handling click on the same capturedFromFieldView
        if (formFieldId == mFormEditor.getCurrentFieldId() && !mFormEditor.isEditingPhoneWithExtension()) {
            // On a repeat tap on the field already being edited, only file actions are sent again,
            // for example opening the camera from the same files field; other actions are ignored.
            // Phone fields with an extension skip this shortcut.
            if (mFormEditor.isEditingFileType(editFormActionType)) {
                mFormEditorPresenter.startEditFilesField(editFormActionType);
            }

            return;
        }

        // Finishing edit of current view
        mView.finishEditCapturedView();
        // The captured view is already finished; fields not editable on the current workflow step
        // are not started, except for the table-row edit action.
        if (!(editFormActionType == EditFormActionType.EDIT_FORM_ACTION_EDIT_TABLE_ROW ||
                mAdapter.isEditableFieldOnCurrentStep(formFieldId)))
            return;

        // Starting edit of the new field
        mFormEditor.startEditFormField(formFieldId, rowId, editFormActionType);
    }

    private boolean editingNextFieldIsProhibited(FormField currentEditingField) {
        // && binds tighter than ||, so the last case is: the main form (not a table row screen)
        // while the editor has a table row open.
        return currentEditingField != null &&
                (fieldHasDedicatedUiForEditing(currentEditingField) ||
                    currentEditingField.isATable
                ||
                        !FormDataPackHelper.isEditingTableRow(mArgs, accountKey, cc) &&
                                mFormEditor.isEditingTableRow());
    }

    private EditFormActionType getEditFormAction(int viewState) {
        return EditFormFragmentNd.isShowingImageGallery(viewState) ?
                EditFormActionType.EDIT_FORM_ACTION_OPEN_GALLERY :
                EditFormActionType.EDIT_FORM_ACTION_START_EDIT;
    }

    /**
     * Mutates unpackedData in place. Without a table id the data is read against the form attached
     * to it; otherwise it is rebuilt so that the row's cells become top-level fields of a separate
     * form.
     */
    private FormDataCalculator prepareFormDataCalculatorFromUnpackedData(
            FormFieldCalculator calculator,
            FormData unpackedData,
            FormDataCalculator nonFilteredUserChanges,
            long taskId
    ) {
        Integer realTableId = FormDataPackHelper.calculateTableId(mArgs, calculator);
        if (realTableId == null) {
            return formDataCalculatorFactory.create(
                    taskId,
                    unpackedData,
                    new FormFieldCalculator(
                            TaskHelper.getTaskAttachedForm(unpackedData, cc),
                            !FormDataPackHelper.isCreatingFormNotTableRow(mArgs, accountKey, cc)
                    ),
                    nonFilteredUserChanges
            );
        }

        /*
         * 1. Constructing new instance of form, that has copies of the table fields,
         *   but with parentId set to null.
         * 2. Constructing formFieldCalculator for it.
         */
        Form tableRowFieldTemplate = new Form();
        // The constructed form keeps the real form's id, user script and object version; only its
        // field set is reduced to the table's sub-fields.
        tableRowFieldTemplate.id = calculator.getFormId();
        tableRowFieldTemplate.userScript = calculator.getForm().userScript;
        tableRowFieldTemplate.objectVersion = calculator.getForm().objectVersion;

        List<FormField> actualTableFields = calculator.findSubFields(realTableId);
        LinkedHashMap<Integer, FormField> tableFieldsMapCopy = new LinkedHashMap<>(actualTableFields.size());
        for (FormField field : actualTableFields) {
            // Copies keep the real template's parentId untouched while the copies lose their link
            // to the table.
            FormField copy = new FormField(field);
            copy.parentId = null;
            tableFieldsMapCopy.put(copy.id, copy);
        }
        tableRowFieldTemplate.fields = tableFieldsMapCopy;

        FormFieldCalculator calculatorCopy =
                new FormFieldCalculator(
                        tableRowFieldTemplate,
                        !FormDataPackHelper.isCreatingFormNotTableRow(mArgs, accountKey, cc)
                );

        // Field data is unbound from the table row and belongs to the constructed form
        if (unpackedData.fd_fields != null) {
            // Row ids are cleared so each cell reads as an ordinary field of the constructed form.
            for (FieldData data : unpackedData.fd_fields)
                data.rowId = null;
        }

        unpackedData.id = tableRowFieldTemplate.id;

        return formDataCalculatorFactory.create(
                taskId,
                unpackedData,
                calculatorCopy,
                nonFilteredUserChanges
        );
    }

    @Override
    public void onEditingFormFieldCancelled() {
        mFormEditor.onFormFieldEditingCancelled();
    }

    @Override
    public void onEditingMultilineTextFinished(String fieldData) {
        mFormEditor.finishEditTextFieldMultiline(fieldData);
    }

    @Override
    public void onSingleLiteTextEditingFinished(boolean computingRvLayoutIsBlocked) {
        mFormEditor.finishEditTextFieldSingleLine(computingRvLayoutIsBlocked);
    }

    @Override
    public void onSingleLineTextChanged(String text) {
        // A phone with an extension passes both parts together so the editor keeps them in sync.
        if (mFormEditor.isEditingPhoneWithExtension()) {
            mFormEditor.onPhoneFieldWithExtensionChanged(text, mView.getPhoneExtension());
        } else {
            mFormEditor.onSingleLineTextChanged(
                    text,
                    FormDataPackHelper.isEditingTableRow(mArgs, accountKey, cc)
            );
        }
    }

    @Override
    public void onPhonePrefixChosen(String prefix, String phone) {
        // Non-digits are stripped and the first occurrence of the detected country code is removed
        // before the chosen prefix is applied. If the phone is "+44 20 1234", the detected code is
        // "44" and the prefix is "33", the digits "44201234" become "201234" and the result is
        // "+33201234".
        phone = phone.replaceAll("\\D", "");

        CountryCodeModel codeModel = P.getAppComponentStatic().countryCodeProvider().getCountryFromPhone(phone);
        if (!TextUtils.isEmpty(codeModel.getPhoneCode()))
            phone = phone.replaceFirst(codeModel.getPhoneCode(), "");

        String newPhone = "+" + prefix + phone;
        mView.setPhoneNumber(newPhone);
    }

    /**
     * Finishing types for notifyFormEditFinished: APPLIED leaves out the scroll position,
     * DISCARDED marks the result as not applied, and REMOVED flags a removed row.
     */
    private static final int APPLIED = 0,
                             DISCARDED = 1,
                             REMOVED = 2;

    @Override
    public boolean closingShouldBeApprovedByUser() {
        // A new form closes without confirmation; otherwise confirmation is needed only when the
        // editor exists and has changes among the visible fields.
        if (FormDataPackHelper.isCreatingFormNotTableRow(mArgs, accountKey, cc))
            return false;

        return mFormEditor != null &&
                mFormEditor.hasChanges(
                        mAdapter.getVisibleFormFieldCalculator().getSortedVisibleFormFields()
                );
    }

    private boolean highlightInvalidFields(boolean shouldScroll) {
        // The adapter returns -1 when every field is valid; otherwise the first invalid position,
        // which is scrolled to on request.
        final int invalidFieldPosition =
                mAdapter.highlightInvalidFields(
                        FormDataPackHelper.isCreatingForm(mArgs),
                        false,
                        true
                );

        _L.d(
                getTag(),
                "onApplyClicked, invalid fields are present: %s",
                invalidFieldPosition != -1
        );

        if (invalidFieldPosition == -1)
            return false;

        if (shouldScroll)
            mView.scrollFormFieldsViewToPosition(invalidFieldPosition);
        return true;
    }

    @Override
    public boolean validateAndSave() {
        // While a script runs the save is deferred: the flag makes onScriptExecutionFinished call
        // this method again, and the progress dialog covers the wait.
        if (mFormEditor.isRunningScript()) {
            mValidateAndSaveWhenScriptFinishes = true;
            mView.showProgressDialog(ResourceUtils.string(R.string.nd_script_is_running));
            return false;
        } else
            mValidateAndSaveWhenScriptFinishes = false;
        mView.hideProgressDialog();

        // validate
        if (!FormDataPackHelper.isEditingTableRow(mArgs, accountKey, cc) &&
                highlightInvalidFields(true))
            return false;

        // Both the input check above and this script-error check are skipped when editing a table
        // row, whose result goes back through the broadcast.
        String firstInvalidScript = mAdapter.getFirstErrorByScript(
                false,
                false,
                true
        );
        if (!FormDataPackHelper.isEditingTableRow(mArgs, accountKey, cc) && firstInvalidScript != null) {
            mView.showError(firstInvalidScript);
            return false;
        }

        // get fields to send
        int formId = FormDataPackHelper.unpackFormId(mArgs);
        long taskId = FormDataPackHelper.unpackTaskId(mArgs);

        // Depending on the profile, either all templates or only the visible fields are sent.
        Collection<FormField> visibleFields = cc.getProfile(accountKey).canSendInvisibleFields() ?
                mFormEditor.getUpdatedDataCalculator().getFormFieldCalculator().getSortedTemplates() :
                mAdapter.getVisibleFormFieldCalculator().getSortedVisibleFormFields();

        if (FormDataPackHelper.isCreatingFormNotTableRow(mArgs, accountKey, cc)) {
            List<Set<Integer>> newParticipantsBySteps = mView.getParticipantIdsBySteps();

            // Without a default workflow, at least one step must have a participant; otherwise the
            // participants field is highlighted and nothing is sent.
            if (!FormHelper.hasDefaultWorkflow(formId, cc) &&
                    !Utils.Collections.any(
                            newParticipantsBySteps,
                            set -> !set.isEmpty()
                    )) {
                mView.highlightParticipantsField();
                return false;
            }

            // Project ids come from the fields of type 5 in the updated data, and approvals
            // derived from those projects are merged into the form's default approvals when there
            // are any, or used alone otherwise.
            FormData formData = mFormEditor.getFormDataForSending(visibleFields);
            Set<Integer> projectIds = getProjectIdsInFields(mFormEditor.getUpdatedDataCalculator());

            ArrayList<ArrayList<Integer>> defaultApprovals = FormHelper.getDefaultApprovals(formId, cc);
            ArrayList<ArrayList<Integer>> listApprovals = getApprovalsFromProjectsWithoutSource(
                    projectIds,
                    defaultApprovals,
                    accountKey.getUserId()
            );

            if (!Utils.Collections.isEmpty(defaultApprovals))
                TaskHelper.mergeApprovalIdsBySteps(defaultApprovals, listApprovals, accountKey.getUserId());
            else
                defaultApprovals = listApprovals;

            syncInteractor.prepareAndSendNewTaskByForm(
                    taskId,
                    FormDataPackHelper.unpackParentTaskId(mArgs),
                    newParticipantsBySteps,
                    defaultApprovals,
                    formData,
                    projectIds
            );

            // The stored draft is removed and mIsTaskCreated is set, so onViewStopped does not
            // store the sent task again as a draft.
            cc.removeTaskDraftWithForm(formId);
            mIsTaskCreated = true;
        } else if (!FormDataPackHelper.isEditingTableRow(mArgs, accountKey, cc)) {
            // For an existing task the project sets are compared between the updated data, the
            // original data and the task's project ids; the form id is taken out of the restored
            // ids before approvals are derived for both sets and sent with the form changes.
            FormData formData = mFormEditor.getFormDataForSending(visibleFields);

            Set<Integer> currentProjects = getProjectIdsInFields(mFormEditor.getUpdatedDataCalculator());
            Set<Integer> prevProjects = getProjectIdsInFields(mFormEditor.getOriginalDataCalculator());

            Collection<Integer> oldProjects = mAdapter.getTaskCalculator().getProjectIds(taskId);
            Set<Integer> removedProjects = new HashSet<>(
                    Utils.Collections.copyAndRemove(currentProjects,  oldProjects)
            );
            Set<Integer> restoredIds = new HashSet<>(
                    Utils.Collections.copyAndRemove(prevProjects,  currentProjects)
            );

            restoredIds.remove(formId);
            int creatorId = mAdapter.getTaskCalculator().getCreatorId(taskId);

            ArrayList<ArrayList<Integer>> oldApprovals = TaskHelper.getAllApprovalsBySteps(
                    mAdapter.getTaskCalculator().getApprovalsListBySteps(taskId),
                    true
            );
            ArrayList<ArrayList<Integer>> removedApprovals = getApprovalsFromProjectsWithoutSource(
                    removedProjects,
                    oldApprovals,
                    creatorId
            );
            ArrayList<ArrayList<Integer>> restoredApprovals = getApprovalsFromProjectsWithoutSource(
                    restoredIds,
                    removedApprovals,
                    creatorId
            );

            syncInteractor.assignFormChanges(
                    taskId,
                    cc.getNewTempNoteId(),
                    formData,
                    removedProjects,
                    restoredIds,
                    removedApprovals,
                    restoredApprovals,
                    mAdapter.getTaskCalculator()
            );
        }

        // A table row sends nothing here; its changes reach the caller only through the broadcast
        // made by finish.
        finish(APPLIED);

        mView.finish();
        return true;
    }

    /**
     * Every value of each non-empty field whose template has type 5 is collected; duplicate ids
     * across fields collapse in the set.
     */
    private static Set<Integer> getProjectIdsInFields(FormDataCalculator formDataCalculator) {
        Set<Integer> projectIds = new HashSet<>();
        formDataCalculator.iterateOverAllFields(data -> {
            if (!FormFieldHelper.isFieldEmpty(data, 5)) {
                FormField formField = formDataCalculator.getFormFieldCalculator().getFieldTemplate(data.id);
                if (formField != null && formField.typeId == 5) {
                    projectIds.addAll(data.values);
                }
            }
        });
        return projectIds;
    }

    private ArrayList<ArrayList<Integer>> getApprovalsFromProjectsWithoutSource(
            Set<Integer> projectIds,
            ArrayList<ArrayList<Integer>> approvalIds,
            int taskAuthorId
    ) {
        // Approval steps are aggregated from the given projects for the given author, and then
        // filtered by removeSourceApprovalsFromTarget against approvalIds.
        ArrayList<ArrayList<Integer>> projectParticipantIdsBySteps =
                TaskHelper.aggregateApprovalStepsFromProjects(
                        projectIds,
                        taskAuthorId,
                        cc
                );
        TaskHelper.removeSourceApprovalsFromTarget(projectParticipantIdsBySteps, approvalIds);

        return projectParticipantIdsBySteps;
    }

    @Override
    public void onAttachInCurrentFilesFieldAdded() {
        // Adding an attachment marks the current field valid by input, with row -1, before the
        // editor takes the new file list.
        mAdapter
                .getFormFieldValidityChangedListener(mFormEditor.getCurrentFieldId(), -1)
                .onFormFieldValidityChangedByInput(true);
        mFormEditor.onFilesFormFieldChanged(mView.getCurrentUnsentFilesInCapturedView());
    }

    @Override
    public void onEditingFilesFieldFinished() {
        mFormEditor.finishEditFilesField();
    }

    @Override
    public boolean onEditFormCancelled() {
        _L.d(TAG, "onEditFormCancelled");
        finish(DISCARDED);
        mView.finish();
        return true;
    }

    private boolean mHasDraft;

    @Override
    public void saveState(Bundle savedInstanceState) {
        // Nothing is saved before data is ready or when access was denied, since mFormEditor may
        // not exist then.
        if (savedInstanceState != null && mIsDataReady && !mIsAccessDenied) {
            savedInstanceState.putInt(KEY_GET_CATALOG_REQUEST_ID, mGetCatalogsRequestId);
            savedInstanceState.putBoolean(
                    STATE_KEY_VALIDATE_AND_SAVE_WHEN_SCRIPT_FINISHES,
                    mValidateAndSaveWhenScriptFinishes
            );
            FormDataPackHelper.packExpandedTitleIds(
                    savedInstanceState,
                    mAdapter.getExpandedTitleIds()
            );
            FormDataPackHelper.packIsDraftCleared(savedInstanceState, mIsDraftCleared);

            mAdapter.saveState(savedInstanceState);
            mFormEditor.saveState(savedInstanceState);
        }
    }

    @Override
    public boolean participantsMustBeSpecifiedExplicitly() {
        // Only a new form without a default workflow needs participants picked by hand.
        return FormDataPackHelper.isCreatingFormNotTableRow(mArgs, accountKey, cc) &&
                !FormHelper.hasDefaultWorkflow(FormDataPackHelper.unpackFormId(mArgs), cc);
    }

    private void notifyFormEditFinished(int finishingType) {
        // A new form broadcasts nothing; its result is the sent task or the stored draft.
        if (FormDataPackHelper.isCreatingFormNotTableRow(mArgs, accountKey, cc))
            return;

        Intent resultIntent = new Intent("EDIT_FORM_FINISHED");
        FormDataPackHelper.packExpandedTitleIds(resultIntent, mAdapter.getExpandedTitleIds());

        // The scroll position is reported back only when the edit was not applied.
        if (finishingType != APPLIED) {
            FormDataPackHelper.packFirstVisibleItemPosition(
                    resultIntent,
                    mView.getFirstAttachedItemAdapterPosition()
            );
            FormDataPackHelper.packFirstVisibleItemTopOffset(
                    resultIntent,
                    mView.getFirstAttachedItemTopOffset()
            );
        }

        FormDataPackHelper.packExtraResults(
                resultIntent,
                mArgs,
                finishingType == REMOVED
        );

        // An applied table row returns its changes, plus an empty value for each template without
        // data. For a row with fields 11 and 12 where only 11 has data, an empty value for 12 is
        // added.
        if (finishingType == APPLIED &&
                FormDataPackHelper.isEditingTableRow(mArgs, accountKey, cc)) {
            FormData formData = mFormEditor.getChanges();

            // fields without data are added to table row form data with empty values
            Collection<FormField> visibleFields =
                    mAdapter.getVisibleFormFieldCalculator().getFormDataCalculator()
                            .getFormFieldCalculator().getSortedTemplates();
            for(FormField field : visibleFields) {
                if (mAdapter.getVisibleFormFieldCalculator().getFormDataCalculator()
                        .getNonTableFieldData(field.id) == null)
                    formData.fd_fields.add(
                            FormFieldHelper.fieldDataInstance(field.typeId, field.id, null)
                    );
            }
            FormDataPackHelper.packTableRowFormData(
                    resultIntent,
                    formData,
                    cc
            );
            FormDataPackHelper.packRowHasFieldsWithInvalidInput(
                    resultIntent,
                    mAdapter.hasFieldsWithInvalidInput()
            );
        }

        // REMOVED also counts as applied; only DISCARDED reports false.
        FormDataPackHelper.packIsResultApplied(resultIntent, finishingType != DISCARDED);

        // The result goes only to the recipient uid stored in the args.
        broadcaster.send(
                resultIntent,
                Broadcaster.unpackRecipientUid(mArgs)
        );
    }

    private void startEditTextInlineInternal(Bundle savedState) {
        // When the view cannot start text editing, the editing session is cancelled.
        if (!mView.startEditCapturedViewAsText(savedState))
            onEditingFormFieldCancelled();
    }

    /**
     * The result is broadcast before the keyboard and gallery are hidden; the callers close the
     * view afterwards.
     */
    private void finish(int finishingType) {
        notifyFormEditFinished(finishingType);

        mView.hideKeyboard();
        mView.hideImageGallery();
    }

    @Override
    public void onCatalogItemSelectionFinished(CatalogItem newCatalogItem) {
        mFormEditor.finishEditCatalogField(newCatalogItem);
    }

    @Override
    public void onRadioButtonSelectionFinished(List<Integer> enumValueIds) {
        mFormEditor.finishEditRadioButtonField(enumValueIds);
    }

    @Override
    public void onTableRowRemoved() {
        mFormEditor.finishRemovingTableRow();
    }

    @Override
    public void onEditingTableRowFinished(FormData changes, boolean newRow, boolean hasFieldsWithInvalidInput) {
        mFormEditor.finishEditTableRow(changes, newRow, hasFieldsWithInvalidInput);
    }

    @Override
    public void onEditingDateFinished(int year, int monthOfYear, int dayOfMonth) {
        mFormEditor.finishEditDateField(year, monthOfYear, dayOfMonth);
    }

    @Override
    public void onEditingTimeFinished(int hourOfDay, int minute) {
        mFormEditor.finishEditTimeField(hourOfDay, minute);
    }

    private void onFormDataOrParticipantsChanged(boolean onFirstLaunch) {
        // Apply is always enabled for a new form or a table row; when editing an existing task it
        // needs changes among the visible fields.
        mView.setApplyBtnEnabled(
                FormDataPackHelper.isCreatingFormNotTableRow(mArgs, accountKey, cc) ||
                FormDataPackHelper.isEditingTableRow(mArgs, accountKey, cc) ||
                mFormEditor.hasChanges(
                        mAdapter.getVisibleFormFieldCalculator().getSortedVisibleFormFields()
                )
        );
        // Once a new form is back to its default values with no participants, the stored draft is
        // deleted and marked cleared, except on first launch.
        if (FormDataPackHelper.isCreatingFormNotTableRow(mArgs, accountKey, cc) &&
                !mFormEditor.changesDifferFrom(mDefaultValues) &&
                !Utils.Collections.any(
                        mView.getParticipantIdsBySteps(),
                        set -> !set.isEmpty()
                ) &&
                !onFirstLaunch
        ) {
            mView.setClearDraftButtonEnabled(false);
            cc.removeTaskDraftWithForm(FormDataPackHelper.unpackFormId(mArgs));
            mIsDraftCleared = true;
        }
    }

    private void onRedrawStarted() {
        // Replaces the visible calculator with one built from the updated data, so adapter updates
        // after this call show the latest edit.
        onFormDataOrParticipantsChanged(false);
        mAdapter.setVisibleFormFieldCalculator(
                new VisibleFormFieldCalculator(
                        accountKey,
                        mFormEditor.getUpdatedDataCalculator(),
                        P.getUserComponentStatic(accountKey).workflowCalculator(),
                        ac
                )
        );
    }

    @Override
    public void onEditingDateWithTimeFinished(Calendar dateTime, int durationInHours) {
        mFormEditor.finishEditDueDateField(dateTime, durationInHours);
    }

    @Override
    public void onEditFormLinkFinished(EditedFieldInfo editedFieldInfo, SelectedTask selectedTask) {
        mFormEditor.finishEditFormLinkField(
                editedFieldInfo,
                selectedTask.getId(),
                selectedTask.getSubject()
        );

    }

    @Override
    public void onContactSelectionFinished(int contactId) {
        mFormEditor.finishEditContactField(contactId);
    }

    @Override
    public void onProjectSelectionFinished(List<Integer> projectIds){
        mFormEditor.finishEditProjectField(projectIds);
    }

    @Override
    public void onViewBeingDestroyed(boolean finallyDestroyed) {
        // Every destroy disposes the subscriptions, so a pending dependency init result is
        // dropped.
        mCompositeDisposable.dispose();

        // The dependency calculator is dropped only on final destruction of a new form with a
        // known form id (not -1).
        if (finallyDestroyed &&
                FormDataPackHelper.isCreatingFormNotTableRow(mArgs, accountKey, cc) &&
                FormDataPackHelper.unpackFormId(mArgs) != -1) {
            cdHolder.removeCatalogDependencyCalculator(FormDataPackHelper.unpackFormId(mArgs));
        }

        // The editor is finished only when it exists (data ready, access granted) and the view is
        // gone for good.
        if (mIsDataReady && !mIsAccessDenied && finallyDestroyed) {
            synchronized (this) {
                mFormEditor.finish();
            }
        }
    }

    @Override
    public void onViewStopped() {
        // On stop a new form's progress is stored as a draft with task id 0, holding the
        // participants and the editor's changes.
        if (creatingDraftIsAllowed())
            cc.addTaskDraftWithForm(
                    new TaskDraft(
                            syncInteractor.buildCreateTaskParamsForFormDraft(
                                    0L,
                                    FormDataPackHelper.unpackParentTaskId(mArgs),
                                    mView.getParticipantIdsBySteps(),
                                    mFormEditor.getChanges()
                            )
                    )
            );
    }

    private boolean creatingDraftIsAllowed() {
        // Drafts are kept only for a new top-level form (no parent task) that is loaded, not yet
        // sent, accessible, and differs from its defaults or has participants.
        return mIsDataReady &&
                FormDataPackHelper.unpackParentTaskId(mArgs) == 0 &&
                FormDataPackHelper.isCreatingFormNotTableRow(mArgs, accountKey, cc) &&
                !mIsTaskCreated &&
                !mIsAccessDenied &&
                (
                        mFormEditor.changesDifferFrom(mDefaultValues) ||
                        Utils.Collections.any(
                                mView.getParticipantIdsBySteps(),
                                set -> !set.isEmpty()
                        )
                );
    }

    @Override
    public void onClearDraftPressed() {
        mView.finishEditCapturedView();

        // The stored draft is removed, and because mIsDraftCleared is set first, the rebuild below
        // starts from default values instead of loading the draft again.
        if (creatingDraftIsAllowed())
            cc.removeTaskDraftWithForm(FormDataPackHelper.unpackFormId(mArgs));

        mIsDraftCleared = true;
        onViewReady(null,false, null);
    }

    @Override
    public void onParticipantsChanged() {
        onFormDataOrParticipantsChanged(false);
    }

    private boolean fieldHasDedicatedUiForEditing(FormField field) {
        // Field types opened in their own picker or screen instead of inline; type 0 counts only
        // when it is multiline.
        return  field.typeId == 10 ||
                field.typeId == 17 ||
                field.typeId == 6 ||
                field.typeId == 7 ||
                field.typeId == 26 ||
                field.typeId == 32 ||
                field.typeId == 1 ||
                field.typeId == 5 ||
                (field.typeId == 0 && field.multiline);
    }

    /**
     * Gives other code the same callback object the FormEditor uses.
     */
    public FormEditorPresenter getFormChangeManagerOwner() {
        return mFormEditorPresenter;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
