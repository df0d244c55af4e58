/*
 * Shows a task's form in a RecyclerView as one flat list of entries kept in mForms: fields, group
 * titles followed by their sub-fields, table names, table rows and sums, action buttons and a
 * show-hidden-fields button. FormFieldHelper builds the entries from a VisibleFormFieldCalculator.
 * The list is then changed in place when a group is toggled, a field or table row changes, or
 * hidden fields are shown or hidden, and each change is paired with the matching notify call so
 * adapter positions stay equal to list indexes. Validation state is kept in id sets that the
 * validity listeners fill and highlightInvalidFields reads, and saveState and restoreState carry
 * it through a Bundle. applyState and setScrollOffsetForTableRows use the RecyclerView stored by
 * onAttachedToRecyclerView, so the adapter must be attached before they are called.
 */
package net.pellania.androidclient.newdesign.task.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;

import net.pellania.androidclient.P;
import net.pellania.androidclient.R;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.FieldData;
import net.pellania.androidclient.data.FormData;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.data.IAttachment;
import net.pellania.androidclient.data.PersonAgreement;
import net.pellania.androidclient.databinding.ItemNdFormCatalogBinding;
import net.pellania.androidclient.databinding.ItemNdFormFieldPhoneNumberBinding;
import net.pellania.androidclient.databinding.ItemNdFormFieldShowAllButtonBinding;
import net.pellania.androidclient.factory.FormDataCalculatorFactory;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.DownloadHelper;
import net.pellania.androidclient.helpers.FormDataCalculator;
import net.pellania.androidclient.helpers.FormFieldCalculator;
import net.pellania.androidclient.helpers.FormHelper;
import net.pellania.androidclient.helpers.ImageProvider;
import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.androidclient.helpers.TaskHelper;
import net.pellania.androidclient.helpers.VisibleFormFieldCalculator;
import net.pellania.androidclient.helpers.WorkflowCalculator;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;
import net.pellania.androidclient.newdesign.ForwardInfo;
import net.pellania.androidclient.newdesign.SelectingFilesItemAnimator;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.adapters.AdapterWithCacheNd;
import net.pellania.androidclient.newdesign.task.main.utils.ScriptValidityExtKt;
import net.pellania.androidclient.newdesign.task_case.edit_form.EditFormActionType;
import net.pellania.androidclient.newdesign.task_case.edit_form.EditFormContract;
import net.pellania.androidclient.newdesign.task_case.edit_form.FormDataPackHelper;
import net.pellania.androidclient.newdesign.task_case.edit_form.FormFieldHelper;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.ScriptFieldValidity;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.ui.entry.form.FormActionButtonEntry;
import net.pellania.androidclient.ui.entry.form.FormFieldEntryBase;
import net.pellania.androidclient.ui.entry.form.FormFieldEntryHiddenButton;
import net.pellania.androidclient.ui.entry.form.FormFieldTitleEntry;
import net.pellania.androidclient.ui.entry.form.TableDataRowEntry;
import net.pellania.androidclient.ui.entry.form.TableNameEntry;
import net.pellania.androidclient.ui.entry.form.TableRowEntry;
import net.pellania.androidclient.ui.entry.form.TableSumFormEntry;
import net.pellania.androidclient.ui.view.BaseViewHolder;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderFormButton;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderFormFieldCatalog;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderFormFieldCheckBox;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderFormFieldEditableText;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderFormFieldFiles;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderFormFieldNote;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderFormFieldPhoneNumber;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderFormFieldRadioButtonImpl;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderFormFieldSignature;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderFormFieldText;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderFormFieldTitle;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderFormFieldYesNo;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderShowAllFieldsButton;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderTableName;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderTableRow;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderTitleBottomDivider;
import net.pellania.androidclient.utils.AvatarLoader;
import net.pellania.common.Function;
import net.pellania.common.ItemClickListener;
import net.pellania.common.Predicate;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;

public class FormTaskAdapter extends AdapterWithCacheNd<BaseViewHolder<FormFieldEntryBase>>
        implements TaskAdapter
{
    private static final String TAG = FormTaskAdapter.class.getSimpleName();
    /**
     * Bundle keys used by saveState and restoreState. Each key belongs to exactly one field, and
     * the two methods must use the same key for the same field.
     */
    private static final String EMPTY_REQUIRED_NON_TABLE_FIELD_IDS_STATE_VALUE = "EMPTY_REQUIRED_NON_TABLE_FIELD_IDS_STATE_VALUE";
    private static final String INVALID_BY_INPUT_NON_TABLE_FIELD_IDS_STATE_VALUE = "INVALID_BY_INPUT_NON_TABLE_FIELD_IDS_STATE_VALUE";
    private static final String INVALID_BY_SCRIPT_NON_TABLE_FIELD_IDS_STATE_VALUE = "INVALID_BY_SCRIPT_NON_TABLE_FIELD_IDS_STATE_VALUE";
    private static final String INVALID_TABLE_ROW_IDS_STATE_VALUE = "INVALID_TABLE_ROW_IDS_STATE_VALUE";
    private static final String REQUIRED_FIELDS_ARE_HIGHLIGHTED_STATE_VALUE = "REQUIRED_FIELDS_ARE_HIGHLIGHTED_STATE_VALUE";
    private static final String IS_FINISHING_TASK_STATE_VALUE = "IS_FINISHING_TASK_STATE_VALUE";
    private static final String IS_SHOW_HIDDEN_FIELDS_VALUE = "IS_SHOW_HIDDEN_FIELDS_VALUE";

    /**
     * View type ids returned by each entry's getViewType and mapped to view holders in
     * onCreateViewHolder. The values must stay distinct, because onCreateViewHolder throws for any
     * type it has no case for. The catalog items type and the catalog form link type share one
     * view holder.
     */
    public static final int FORM_FIELD_EDITABLE_TEXT_TYPE = 2;
    public static final int FORM_FIELD_TEXT_TYPE = 3;
    public static final int FORM_FIELD_FILES_TYPE = 4;
    public static final int FORM_FIELD_TITLE_TYPE = 5;
    public static final int FORM_TITLE_BOTTOM_DIVIDER_TYPE = 6;
    public static final int FORM_FIELD_TABLE_ROW_TYPE = 7;
    public static final int FORM_FIELD_TABLE_NAME_TYPE = 8;
    public static final int FORM_FIELD_CHECKBOX_TYPE = 9;
    public static final int FORM_FIELD_ACTION_BUTTON_TYPE = 10;
    public static final int FORM_FIELD_RADIO_BUTTON_TYPE = 11;
    public static final int FORM_FIELD_YES_NO_TYPE = 12;
    public static final int FORM_FIELD_NOTE_TYPE = 13;
    public static final int FORM_FIELD_PHONE_NUMBER_TYPE = 14;
    public static final int FORM_FIELD_SIGNATURE_TYPE = 15;
    public static final int FORM_FIELD_CATALOG_ITEMS_TYPE = 16;
    public static final int FORM_FIELD_CATALOG_FORM_LINK = 17;
    public static final int FORM_FIELD_SHOW_HIDDEN_BUTTON = 18;

    private final SystemInfo systemInfo;
    private final TaskAdapterNd.TaskView taskView;
    private final FileCardListener mFileCardListener;
    private final ForwardInfo mForwardInfo;
    private final ItemClickListener<String> mTableCellLongClickListener;
    private final TaskStateProvider stateProvider;

    /**
     * Supplies the current agreement step and the approval groups for a task. setTaskCalculator
     * can replace it, and later step lookups then use the new one.
     */
    private TaskCalculator taskCalculator;
    private VisibleFormFieldCalculator mVisibleFormFieldCalculator;//May contain updates on filling form
    /**
     * Ids of non-table fields that are required on the current step and are empty. The field is
     * null rather than an empty set when no id is left, so every reader checks for null first.
     */
    private HashSet<Integer> mEmptyRequiredFieldIds;
    /**
     * Ids of non-table fields whose input was reported invalid by their view. It follows the same
     * null-when-empty rule as mEmptyRequiredFieldIds.
     */
    private HashSet<Integer> mInvalidByInputFieldIds;
    /**
     * Script validation errors keyed by field id and row id. A row id of -1 marks a non-table
     * field, as clearInvalidByScriptErrors reads it. restoreState replaces this map with the value
     * held in the Bundle.
     */
    private HashMap<FieldInfo, ScriptFieldValidity> mInvalidByScriptFieldIds = new HashMap<>();
    /**
     * Backing list of the adapter: adapter position i is index i here. Any insert, remove or
     * replace must be followed by the matching notify call, or RecyclerView positions drift out of
     * step with this list.
     */
    private final ArrayList<FormFieldEntryBase> mForms = new ArrayList<>();
    /**
     * Maps a table id to the ids of its rows that hold empty required cells or errors. Entries are
     * created lazily by updateInvalidTableRows.
     */
    private HashMap<Integer, Set<Integer>> mInvalidTableRowIds;
    /**
     * Set only by editFormInstance. isCreatingForm combines it with the state provider's editing
     * flag.
     */
    private boolean mIsCreatingForm;
    /**
     * Set by highlightInvalidFields and read through isForwardToNextStep and
     * emptyRequiredFormFieldAreHighlighted. It is cleared again when highlighting found nothing to
     * mark.
     */
    private boolean mInvalidOrEmptyFormFieldAreHighlighted = false;
    /**
     * User's show/hide choice for hidden fields. showHiddenFields only consults it while a form is
     * being created.
     */
    private boolean mShowHiddenFields;
    private boolean mIsFinishingTask;


    /**
     * Builds the calculators from the task's form data. A FormFieldCalculator is made over the
     * form attached to the task and wrapped in a FormDataCalculator from the factory. That is then
     * wrapped in the VisibleFormFieldCalculator, which every later lookup reaches through
     * getFormDataCalculator. mForms stays empty here; entries appear once updateFormFields or
     * onShowHiddenFieldsButtonClick fills the list.
     */
    FormTaskAdapter(AccountKey accountKey, CacheController cc, FileCardListener fileCardListener,
                    ForwardInfo forwardInfo, TaskStateProvider stateProvider, TaskAdapterNd.TaskView taskView,
                    TaskCalculator taskCalculator, AccountController accountController, long taskId, SystemInfo systemInfo,
                    ImageProvider imageProvider, AvatarLoader avatarLoader, WorkflowCalculator workflowCalculator,
                    FormDataCalculatorFactory formDataCalculatorFactory, Broadcaster broadcaster, DownloadHelper downloadHelper)
    {
        super(accountKey, cc, accountController, imageProvider, avatarLoader, formDataCalculatorFactory, broadcaster, downloadHelper);
        this.taskCalculator = taskCalculator;
        this.stateProvider = stateProvider;
        this.taskView = taskView;
        mForwardInfo = forwardInfo;
        mFileCardListener = fileCardListener;
        this.systemInfo = systemInfo;


        // formData may be null. The log below prints -1 as the form id in that case.
        final FormData formData = taskCalculator.getForm(taskId);

        FormFieldCalculator formFieldCalculator = new FormFieldCalculator(
                TaskHelper.getTaskAttachedForm(formData, cc()),
                !isCreatingForm());

        mVisibleFormFieldCalculator
                = new VisibleFormFieldCalculator(getAccountKey(),
                formDataCalculatorFactory.create(taskId, formData, formFieldCalculator, null),
                workflowCalculator, ac());

        _L.d(TAG, "formTaskAdapter created: visibleFormFields.size - %d, formId - %d",
                getVisibleFormFieldCalculator().getSortedVisibleFormFields().size(), formData == null ? -1L : formData.id);
        // A long click on a table cell passes the cell's string to the task view's info dialog.
        mTableCellLongClickListener = taskView::showInfoDialog;
    }

    /**
     * Builds an adapter for editing a form outside any task. It passes task id 0 and no file card
     * listener, and creates a new TaskCalculator for the account's user. The stub state provider
     * reports editing-form mode and reports that no files, notes or comments are being selected or
     * edited.
     */
    public static FormTaskAdapter editFormInstance(AccountKey accountKey, CacheController cc, AccountController accountController,
                                                   TaskAdapterNd.TaskView taskView, boolean isCreatingForm, SystemInfo systemInfo,
                                                   ImageProvider imageProvider, AvatarLoader avatarLoader, WorkflowCalculator workflowCalculator,
                                                   FormDataCalculatorFactory formDataCalculatorFactory, Broadcaster broadcaster, DownloadHelper downloadHelper)
    {
        // getState returns a fixed value. Of the boolean queries, only isEditingForm reports true.
        TaskStateProvider stateProvider = new TaskStateProvider()
        {
            @Override
            public int getState()
            {
                return 4;
            }

            @Override
            public boolean isEditingForm()
            {
                return true;
            }

            @Override
            public boolean isSelectingFiles()
            {
                return false;
            }

            @Override
            public boolean isSelectingNote()
            {
                return false;
            }

            @Override
            public boolean isEditingComment()
            {
                return false;
            }
        };
        FormTaskAdapter adapter = new FormTaskAdapter(accountKey, cc, null, ForwardInfo.fromInternalTask(0L), stateProvider,
                taskView, new TaskCalculator(accountKey.getUserId(), cc, accountController), accountController, 0L,
                systemInfo, imageProvider, avatarLoader, workflowCalculator, formDataCalculatorFactory, broadcaster, downloadHelper);
        // Assigned only after the constructor has run, so anything the constructor computed
        // through isCreatingForm() saw this flag as false.
        adapter.mIsCreatingForm = isCreatingForm;

        return adapter;
    }

    /**
     * Set in onAttachedToRecyclerView. It is used for animator swaps, layout checks and reading
     * row views.
     */
    private RecyclerView mRecyclerView;
    /**
     * The animator the RecyclerView had when attached. changeItemAnimatorIfNeed restores it when
     * leaving the file or note selection modes.
     */
    private RecyclerView.ItemAnimator defaultItemAnimator;

    /**
     * Toggles a title's sub-fields, where position is the title entry's index in mForms.
     * isExpanded is the state before the toggle. If the title was expanded, the contiguous
     * sub-field entries under it are removed; otherwise new entries for the title's sub-fields are
     * inserted right after it. The flag is flipped afterwards. Example: an expanded title at 3
     * with two sub-field rows removes indexes 4 and 5 and calls notifyItemRangeRemoved(4, 2).
     */
    private final FormFieldHelper.SubFieldsVisibilityListener subFieldsVisibilityListener = new FormFieldHelper.SubFieldsVisibilityListener()
    {
        @Override
        public void onSubFieldsVisibilityChanged(final int position, boolean isExpanded)
        {
            // The cast relies on this listener being handed only to ViewHolderFormFieldTitle in
            // onCreateViewHolder.
            final FormFieldTitleEntry entry = ((FormFieldTitleEntry) mForms.get(position));
            int startPosition = position + 1;
            if (isExpanded)
            {
                final int removedCount = removeSubFieldsBelow(entry);
                notifyItemRangeRemoved(startPosition, removedCount);
            } else
            {
                List<FormFieldEntryBase> list = FormFieldHelper.createFormFieldEntries(showHiddenFields(), false, mIsCreatingForm,
                        entry.formField.id, mVisibleFormFieldCalculator, FormTaskAdapter.this, systemInfo);
                mForms.addAll(startPosition, list);
                notifyItemRangeInserted(startPosition, list.size());
            }
            entry.setExpanded(!entry.isExpanded());
        }
    };

    /**
     * The current animator is remembered before any swap, so that the default one can be put back
     * later.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        defaultItemAnimator = mRecyclerView.getItemAnimator();
        changeItemAnimatorIfNeed();
    }

    @Override
    public boolean isSelectingFiles()
    {
        return stateProvider.isSelectingFiles();
    }

    @Override
    public boolean isSelectingNote()
    {
        return stateProvider.isSelectingNote();
    }

    public boolean isEditingForm()
    {
        return stateProvider.isEditingForm();
    }

    @Override
    public int getItemCount()
    {
        return mForms.size();
    }

    /**
     * Payloads are ignored; every bind is a full rebind of the entry.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder<FormFieldEntryBase> baseFormFieldViewHolder, int position, List<Object> payloads_remove)
    {
        onBindViewHolder(baseFormFieldViewHolder, position);
    }


    @Override
    public void onBindViewHolder(BaseViewHolder<FormFieldEntryBase> viewHolder, int position)
    {
        // Guards against a stale position past the end of mForms. The holder is left unbound and
        // an error is logged.
        if (position >= mForms.size())
        {
            _L.e(TAG, "onBindViewHolder: item index=%s bigger than comment feed length=%s", position, mForms.size());
            return;
        }

        FormFieldEntryBase formFieldEntryBase = mForms.get(position);
        // bind must run before onViewHolderBound, so the holder's follow-up work sees the new
        // entry.
        viewHolder.bind(formFieldEntryBase);
        viewHolder.onViewHolderBound();
    }

    /**
     * Does nothing when the state is unchanged. Otherwise it swaps the item animator to suit the
     * new state, and for the file and note selection states it rebinds every item.
     * notifyDataSetChanged is skipped while the RecyclerView is computing a layout, because
     * RecyclerView throws an IllegalStateException on data notifications during layout.
     */
    public void applyState(int oldState, int state)
    {
        if (oldState == state) return;

        changeItemAnimatorIfNeed();

        // Only these states need all items to be rebound
        switch (state)
        {
            case TaskAdapterNd.SELECTING_FILES_STATE:
            case TaskAdapterNd.SELECTED_NOTE_STATE:
            case TaskAdapterNd.SELECTED_NOTE_STATE_NO_COPY:
            case TaskAdapterNd.SELECTED_EXTERNAL_NOTE_STATE:
            case TaskAdapterNd.SELECTED_EXTERNAL_EMAIL_NOTE_STATE:
            case TaskAdapterNd.SELECTED_EXTERNAL_EMAIL_NOTE_STATE_NO_COPY:
            case TaskAdapterNd.SELECTED_FILE_FOR_UPDATE:
                if (!mRecyclerView.isComputingLayout())
                {
                    notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * A field is editable if any of three things holds. The first is that its template exists and
     * either has no editableStep or has editableStep - 1 at least the current agreement step. The
     * second is that a form is being created, and the third is that the user manages the form.
     * Example: with editableStep 3, current step 1 gives 2 >= 1, so the field is editable, while
     * current step 3 gives 2 >= 3, so it is not. A null template passes only through creation or
     * manager rights.
     */
    public boolean isEditableFieldOnCurrentStep(FormField formField)
    {
        FormFieldCalculator formFieldCalculator = getFormDataCalculator().getFormFieldCalculator();
        return ((formField != null && (formField.editableStep == null || formField.editableStep - 1 >= taskCalculator.getCurrentAgreementStep(getFormDataCalculator().getTaskId())))
                || mIsCreatingForm)
                || FormFieldHelper.isFormManager(getAccountKey().getUserId(), formFieldCalculator.getFormId(), cc());
    }

    public boolean isEditableFieldOnCurrentStep(int fieldId)
    {
        return isEditableFieldOnCurrentStep(getFormDataCalculator().getFormFieldCalculator().getFieldTemplate(fieldId));
    }

    /**
     * Counts input errors and script errors only. Empty required fields do not make this return
     * true.
     */
    public boolean hasFieldsWithInvalidInput()
    {
        return !(mInvalidByInputFieldIds == null || mInvalidByInputFieldIds.isEmpty())
                || !mInvalidByScriptFieldIds.isEmpty();
    }

    /**
     * @return позиция первого невалидного филда
     */
    public int highlightInvalidFields(final boolean turnHighlightOnEmptyRequiredOn, final boolean isFinishingTask, final boolean isEditingForm)
    {
        // Records the highlight and finishing flags, then works out whether the current user may
        // approve: as an approver on the current step, or while finishing the task, or while
        // editing the form. Collapsed groups and hidden fields that hold offending fields are
        // opened first, so their entries exist when the list is scanned. Every matching entry is
        // then notified, and the first position found is returned, or -1 when none match.
        final long taskId = getFormDataCalculator().getTaskId();
        int currentStep = taskCalculator.getCurrentAgreementStep(taskId);
        mInvalidOrEmptyFormFieldAreHighlighted = turnHighlightOnEmptyRequiredOn;
        mIsFinishingTask = isFinishingTask;
        //Current user is allowed to approve task if he is
        //included in approval group which is created for current step
        final ArrayList<ArrayList<PersonAgreement>> approvalGroupsBySteps = taskCalculator.getApprovalsListBySteps(taskId);
        // currentStep is used as a zero-based index into the approval groups. The size check makes
        // a step beyond the list count as not belonging to the user instead of throwing.
        final boolean stepBelongsToCurrentUser = approvalGroupsBySteps.size() > currentStep && TaskHelper.currentUserIsApproverOnStep(approvalGroupsBySteps.get(currentStep), getAccountKey().getUserId(), getCc());
        final boolean currentUserCanApprove = stepBelongsToCurrentUser || isFinishingTask || isEditingForm;

        final VisibleFormFieldCalculator visibleFormFieldCalculator = getVisibleFormFieldCalculator();
        Collection<FormField> fieldsToCheck = visibleFormFieldCalculator.getSortedVisibleFormFields();

        // Marks a template field if it was edited and is invalid. It also marks a field that is
        // required on this step and empty, but only while empty-required highlighting is on and
        // the user may approve.
        Predicate<FormField> fieldPredicate = f -> wasEditedAndIsInvalid(f) ||
                (turnHighlightOnEmptyRequiredOn && FormFieldHelper.formFieldIsRequiredOnStepAndEmpty(f.id, currentStep, true, isFinishingTask, isCreatingForm(), visibleFormFieldCalculator)
                && currentUserCanApprove);

        // Groups must be expanded before notifyEntriesChanged runs, otherwise their sub-field
        // entries would not be in mForms and could not be notified or returned as the first
        // position.
        List<Integer> groupIdsToExpand = FormFieldHelper.getGroupsWithInvalidFields(fieldsToCheck, getFormDataCalculator().getFormFieldCalculator(), fieldPredicate);

        if (!Utils.Collections.isEmpty(groupIdsToExpand))
        {
            forceExpandTitleEntries(groupIdsToExpand);
        }

        // Table rows count when they hold an empty required cell the user may approve, or when
        // wasEditedAndIsInvalid reports them. Every other entry is tested through its template
        // field. Entries without a formField never match.
        Predicate<FormFieldEntryBase> predicate = comment -> (comment instanceof TableRowEntry) ?
                comment.containsEmptyRequiredField() && (currentUserCanApprove)
                        || wasEditedAndIsInvalid(comment)
                : (comment.formField != null && fieldPredicate.test(comment.formField));

        // At this point showHiddenFields() is false, so the call passes true and appends the
        // hidden entries before the scan below.
        if (!showHiddenFields() && hasRequiredFieldsInHiddenFields(currentStep, isForwardToNextStep(), isFinishingTask, isCreatingForm()))
        {
            onShowHiddenFieldsButtonClick(!showHiddenFields());
        }
        int position = notifyEntriesChanged(predicate);


        // When nothing was marked, the flag is cleared, so isForwardToNextStep reports false
        // afterwards.
        if (mInvalidOrEmptyFormFieldAreHighlighted && position == -1)
        {
            mInvalidOrEmptyFormFieldAreHighlighted = false;
        }
        return position;
    }

    /**
     * True if any visible template field is hidden and is also required and empty for the given
     * step and flags.
     */
    private boolean hasRequiredFieldsInHiddenFields(int currentAgreementStepOrder, boolean forwardToNextStep, boolean isFinishingTask, boolean isCreatingForm)
    {
        return Utils.Collections.any(mVisibleFormFieldCalculator.getSortedVisibleFormFields(), field ->
                getFormDataCalculator().getFormFieldCalculator().isHidden(field.id) &&
                        FormFieldHelper.formFieldIsRequiredOnStepAndEmpty(field.id, currentAgreementStepOrder, forwardToNextStep, isFinishingTask, isCreatingForm, getVisibleFormFieldCalculator()));

    }

    /**
     * Editing mode alone is enough. Otherwise, because && binds tighter than ||, the task must be
     * open and FormHelper must allow this account to edit the form.
     */
    public boolean userCanEditForm()
    {
        return isEditingForm() || !taskCalculator.isClosed(getFormDataCalculator().getTaskId()) &&
                FormHelper.canEditForm(getAccountKey(), cc(), getFormDataCalculator().getFormFieldCalculator().getFormId());
    }

    public TaskCalculator getTaskCalculator()
    {
        return taskCalculator;
    }

    /**
     * Every element of mForms is a FormFieldEntryBase, so this yields the index of the first
     * non-null entry, and 0 when the list is empty.
     */
    public int getFirstFormFieldPosition()
    {
        for (int i = 0; i < mForms.size(); i++)
        {
            if (mForms.get(i) instanceof FormFieldEntryBase)
            {
                return i;
            }
        }
        return 0;
    }

    public void setTaskCalculator(TaskCalculator taskCalculator)
    {
        this.taskCalculator = taskCalculator;
    }

    @Override
    public ForwardInfo getForwardInfo()
    {
        return mForwardInfo;
    }

    @Override
    public CacheController getCc()
    {
        return cc();
    }

    @Override
    public FileCardListener getFileCardListener()
    {
        return mFileCardListener;
    }

    /**
     * Returns the script error stored for this exact field and row pair, or null when there is
     * none.
     */
    public ScriptFieldValidity getErrorByScript(int fieldId, int rowId)
    {
        return mInvalidByScriptFieldIds.get(new FieldInfo(fieldId, rowId));
    }

    public boolean hasErrorByScripts()
    {
        return !mInvalidByScriptFieldIds.isEmpty();
    }

    /**
     * Returns only the error text from getFirstRichErrorByScript. The re-request-step check is not
     * applied here.
     */
    public String getFirstErrorByScript(boolean isApprove, boolean isReject, boolean isSave)
    {
        final Pair<String, String> res = getFirstRichErrorByScript(isApprove, isReject, isSave, false);
        if (res != null)
        {
            return res.getSecond();
        } else
        {
            return null;
        }
    }

    /**
     * Collects the ids of fields that are currently visible, then walks the script errors in
     * HashMap iteration order, so "first" has no fixed order. For each visible error it checks the
     * actions in this order: approve, reject, re-request step, save. It returns the field name and
     * error text of the first error that blocks a requested action. Returns null when there are no
     * errors or none of them block.
     */
    public Pair<String, String> getFirstRichErrorByScript(boolean isApprove, boolean isReject, boolean isSave, boolean isReRequestStep)
    {
        if (!hasErrorByScripts()) return null;

        Set<Integer> sortedVisibleFormFieldsAsIds = new HashSet<>();
        for (FormField formField : mVisibleFormFieldCalculator.getSortedVisibleFormFields())
        {
            // The sorted visible list is filtered again through the data calculator's isVisible
            // check.
            if (mVisibleFormFieldCalculator.getFormDataCalculator().isVisible(formField.id))
            {
                sortedVisibleFormFieldsAsIds.add(formField.id);
            }
        }
        for (Map.Entry<FieldInfo, ScriptFieldValidity> scriptValidityEntry : mInvalidByScriptFieldIds.entrySet())
        {
            //Errors of fields that are not visible are skipped
            if (!sortedVisibleFormFieldsAsIds.contains(scriptValidityEntry.getKey().getFieldId()))
            {
                continue;
            }
            final ScriptFieldValidity validity = scriptValidityEntry.getValue();
            if (isApprove && !ScriptValidityExtKt.canApprove(validity))
            {
                return new Pair<>(validity.getFieldName(), validity.getErrorText());
            } else if (isReject && !ScriptValidityExtKt.canRejectStep(validity))
            {
                return new Pair<>(validity.getFieldName(), validity.getErrorText());
            } else if (isReRequestStep && ScriptValidityExtKt.cannotResetStep(validity))
            {
                return new Pair<>(validity.getFieldName(), validity.getErrorText());
            } else if (isSave && !ScriptValidityExtKt.canSave(validity))
            {
                return new Pair<>(validity.getFieldName(), validity.getErrorText());
            }
        }
        return null;
    }

    /**
     * The keys are copied before clearing, so each former error's row can still be located and
     * rebound to drop its message. Rows are looked up after the clear so their rebind sees no
     * error.
     */
    public void clearInvalidByScriptErrors()
    {
        if (!hasErrorByScripts()) return;

        Set<FieldInfo> set = new HashSet<>(mInvalidByScriptFieldIds.keySet());
        mInvalidByScriptFieldIds.clear();

        Utils.Collections.forEach(set, k ->
        {
            // A row id of -1 means a non-table field. Any other row id is looked up as a table row
            // position.
            int position = k.getRowId() != -1 ?
                    getPositionForFormFieldId(k.getFieldId(), k.getRowId()) :
                    getPositionForNonTableFormField(k.getFieldId());

            // Errors whose entries are not in the list, such as fields in collapsed groups, are
            // skipped.
            if (position < 0 || position >= mForms.size()) return;
            notifyItemChanged(position);
        });
    }

    public boolean isForwardToNextStep()
    {
        return mInvalidOrEmptyFormFieldAreHighlighted;
    }

    /**
     * Notifies the overlapping part as changed and the difference as inserted or removed after it.
     * Example: with old 3, new 5 and start 10, positions 10 to 12 are changed and 2 items are
     * inserted at 13. With old 5, new 2 and start 10, positions 10 and 11 are changed and 3 items
     * are removed at 12.
     */
    private void notifyRangeChanged(int oldItemCount, int newItemCount, int startIndex)
    {
        int countChanged = oldItemCount - newItemCount;
        notifyItemRangeChanged(startIndex, countChanged > 0 ? newItemCount : oldItemCount);

        if (countChanged == 0)
        {
            return;
        }

        if (countChanged < 0)
        {
            notifyItemRangeInserted(startIndex + oldItemCount, -countChanged);
        } else
        {
            notifyItemRangeRemoved(startIndex + newItemCount, countChanged);
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        return mForms.get(position).getViewType();
    }

    /**
     * Creates a view holder for each known view type. The divider layout is inflated directly. Any
     * type without a case throws a RuntimeException.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        BaseViewHolder baseViewHolder;
        switch (viewType)
        {
            case FORM_FIELD_EDITABLE_TEXT_TYPE:
                baseViewHolder = new ViewHolderFormFieldEditableText(parent, taskView);
                break;
            case FORM_FIELD_TEXT_TYPE:
                baseViewHolder = new ViewHolderFormFieldText(parent, taskView.getLinkClickHandler());
                break;
            case FORM_FIELD_FILES_TYPE:
                baseViewHolder = new ViewHolderFormFieldFiles(parent, downloadHelper);
                break;
            case FORM_FIELD_TITLE_TYPE:
                baseViewHolder = new ViewHolderFormFieldTitle(parent, subFieldsVisibilityListener);
                break;
            case FORM_TITLE_BOTTOM_DIVIDER_TYPE:
                baseViewHolder = new ViewHolderTitleBottomDivider(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nd_form_field_divider, parent, false));
                break;
            case FORM_FIELD_TABLE_ROW_TYPE:
                baseViewHolder = new ViewHolderTableRow(parent, mTableCellLongClickListener);
                break;
            case FORM_FIELD_TABLE_NAME_TYPE:
                baseViewHolder = new ViewHolderTableName(parent);
                break;
            case FORM_FIELD_CHECKBOX_TYPE:
                baseViewHolder = new ViewHolderFormFieldCheckBox(parent);
                break;
            case FORM_FIELD_ACTION_BUTTON_TYPE:
                baseViewHolder = new ViewHolderFormButton(parent);
                break;
            case FORM_FIELD_RADIO_BUTTON_TYPE:
                baseViewHolder = new ViewHolderFormFieldRadioButtonImpl(parent);
                break;
            case FORM_FIELD_YES_NO_TYPE:
                baseViewHolder = new ViewHolderFormFieldYesNo(parent);
                break;
            case FORM_FIELD_NOTE_TYPE:
                baseViewHolder = new ViewHolderFormFieldNote(parent, taskView.getLinkClickHandler(), taskView.getFormFieldNoteButtonClickedListener());
                break;
            case FORM_FIELD_PHONE_NUMBER_TYPE:
                baseViewHolder = new ViewHolderFormFieldPhoneNumber(ItemNdFormFieldPhoneNumberBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
                break;
            case FORM_FIELD_SIGNATURE_TYPE:
                baseViewHolder = new ViewHolderFormFieldSignature(parent, downloadHelper);
                break;
            case FORM_FIELD_CATALOG_ITEMS_TYPE:
            case FORM_FIELD_CATALOG_FORM_LINK:
                baseViewHolder = new ViewHolderFormFieldCatalog(ItemNdFormCatalogBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
                break;
            case FORM_FIELD_SHOW_HIDDEN_BUTTON:
                baseViewHolder =new ViewHolderShowAllFieldsButton(ItemNdFormFieldShowAllButtonBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
                break;
            default:
                throw new RuntimeException("No view holder for view type: " + viewType);
        }

        return baseViewHolder;
    }

    /**
     * Opens only the first attachment of the cell. If the cell has no attachments, or its first
     * attachment is null, nothing happens.
     */
    public void onCellClick(int columnId, int rowId)
    {
        final List<? extends IAttachment> attachments = getFormDataCalculator().getTableCellAttachments(columnId, rowId);

        if (Utils.Collections.isEmpty(attachments))
        {
            return;
        }
        final IAttachment file = attachments.get(0);
        if (file == null) return;
        taskView.onFileCardClick(file, getAccountKey(), cc());
    }

    /**
     * A null Bundle is ignored. Null sets and maps are stored as null and come back as null.
     */
    public void saveState(Bundle savedInstanceState)
    {
        if (savedInstanceState == null) return;
        savedInstanceState.putSerializable(EMPTY_REQUIRED_NON_TABLE_FIELD_IDS_STATE_VALUE, mEmptyRequiredFieldIds);
        savedInstanceState.putSerializable(INVALID_BY_INPUT_NON_TABLE_FIELD_IDS_STATE_VALUE, mInvalidByInputFieldIds);
        savedInstanceState.putSerializable(INVALID_BY_SCRIPT_NON_TABLE_FIELD_IDS_STATE_VALUE, mInvalidByScriptFieldIds);
        savedInstanceState.putSerializable(INVALID_TABLE_ROW_IDS_STATE_VALUE, mInvalidTableRowIds);
        savedInstanceState.putBoolean(REQUIRED_FIELDS_ARE_HIGHLIGHTED_STATE_VALUE, mInvalidOrEmptyFormFieldAreHighlighted);
        savedInstanceState.putBoolean(IS_FINISHING_TASK_STATE_VALUE, mIsFinishingTask);
        savedInstanceState.putBoolean(IS_SHOW_HIDDEN_FIELDS_VALUE, mShowHiddenFields);
    }

    /**
     * Overwrites every piece of validation and highlight state with the saved values. mForms is
     * not touched, so entries already shown keep their look until they are rebound.
     */
    public void restoreState(Bundle savedInstanceState)
    {
        if (savedInstanceState == null) return;
        mEmptyRequiredFieldIds = (HashSet<Integer>) savedInstanceState.getSerializable(EMPTY_REQUIRED_NON_TABLE_FIELD_IDS_STATE_VALUE);
        mInvalidByInputFieldIds = (HashSet<Integer>) savedInstanceState.getSerializable(INVALID_BY_INPUT_NON_TABLE_FIELD_IDS_STATE_VALUE);
        mInvalidByScriptFieldIds = (HashMap<FieldInfo, ScriptFieldValidity>) savedInstanceState.getSerializable(INVALID_BY_SCRIPT_NON_TABLE_FIELD_IDS_STATE_VALUE);
        mInvalidTableRowIds = (HashMap<Integer, Set<Integer>>) savedInstanceState.getSerializable(INVALID_TABLE_ROW_IDS_STATE_VALUE);
        mInvalidOrEmptyFormFieldAreHighlighted = savedInstanceState.getBoolean(REQUIRED_FIELDS_ARE_HIGHLIGHTED_STATE_VALUE);
        mIsFinishingTask = savedInstanceState.getBoolean(IS_FINISHING_TASK_STATE_VALUE);
        mShowHiddenFields = savedInstanceState.getBoolean(IS_SHOW_HIDDEN_FIELDS_VALUE);
    }

    /**
     * A form counts as being created only while the state provider reports editing-form mode.
     */
    public boolean isCreatingForm()
    {
        return isEditingForm() && mIsCreatingForm;
    }

    public void setVisibleFormFieldCalculator(VisibleFormFieldCalculator visibleFormFieldCalculator)
    {
        mVisibleFormFieldCalculator = visibleFormFieldCalculator;
    }

    /**
     * Showing hidden fields drops a trailing show-hidden button and appends the entries
     * FormFieldHelper builds with hidden fields included. Hiding them truncates the list after the
     * last entry whose field is not hidden and appends a new show-hidden button. The new choice is
     * stored first, even when the hiding branch returns early because no visible field exists.
     */
    public void onShowHiddenFieldsButtonClick(boolean showAction)
    {
        mShowHiddenFields = showAction;
        if (showAction)
        {
            if (mForms.size() > 0) {
                if (mForms.get(mForms.size() - 1).getViewType() == FORM_FIELD_SHOW_HIDDEN_BUTTON)
                    mForms.remove(mForms.size() - 1);
            }
            int originalItemCount = mForms.size();
            mForms.addAll(FormFieldHelper.createFormFieldEntries(showHiddenFields(), mIsCreatingForm, mIsCreatingForm, mVisibleFormFieldCalculator, this, systemInfo));
            // With an old count of 1, the call notifies one changed item at the old end and
            // inserts the rest. Example: 10 entries plus 4 added gives a change at 10 and 3
            // insertions at 11.
            notifyRangeChanged(1, mForms.size() - originalItemCount, originalItemCount);
        }
        else
        {
            int lastVisibleIndex = -1;
            for (int i = mForms.size() - 1; i >= 0; i--)
            {
                FormField field = mForms.get(i).formField;
                if (field != null && !getFormDataCalculator().getFormFieldCalculator().isHidden(field.id))
                {
                    lastVisibleIndex = i;
                    break;
                }
            }


            if (lastVisibleIndex == -1)
            {
                return;
            }

            // The prefix is copied before mForms is cleared, because a subList view is backed by
            // the list it came from. Example: with 12 entries and the last visible one at 7, 8 are
            // kept, 4 are removed at 8, and the button is inserted at 8.
            ArrayList<FormFieldEntryBase> subList = new ArrayList<>(mForms.subList(0, lastVisibleIndex + 1));
            int removedSize = mForms.size() - subList.size();
            mForms.clear();
            mForms.addAll(subList);
            mForms.add(new FormFieldEntryHiddenButton(true, this));
            notifyItemRangeRemoved(subList.size(), removedSize);
            notifyItemInserted(subList.size());
        }

    }

    /**
     * Wraps the new data calculator with the user's workflow calculator. No sub-field parent is
     * passed, so no action button is added.
     */
    public void updateFormFields(FormDataCalculator updatedDataCalculator)
    {
        updateFormFields(new VisibleFormFieldCalculator(getAccountKey(),
                updatedDataCalculator,
                P.getUserComponentStatic(getAccountKey()).workflowCalculator(),
                ac()), null);
    }

    /**
     * Passes null for clearAllFieldsIfDisabled, so an editable parent gets the remove-table-row
     * action button.
     */
    public void updateFormFields(VisibleFormFieldCalculator vffCalculator, FormField subFieldsParent)
    {
        updateFormFields(vffCalculator, subFieldsParent, null);
    }

    /**
     * Updates the empty-required set for the field, then finds the field's entry and returns false
     * if it is absent. Templates with typeId 32 are rebuilt together with their sub-fields through
     * updateRadioButtonFieldWithSubFields, and the method returns true. Any other entry gets the
     * new data and is rebound unless its field is edited inline and no update is forced, or no
     * RecyclerView is available, or a layout is in progress. The return value tells whether a
     * rebind was requested.
     */
    public boolean updateNonTableFormField(int fieldId, FieldData updatedData, boolean forceUpdate, FormDataCalculator formDataCalculator)
    {
        updateEmptyRequiredNonTableFieldsList(
                fieldId,
                !FormFieldHelper.formFieldIsRequiredOnStepAndEmpty(fieldId, getTaskCalculator().getCurrentAgreementStep(formDataCalculator.getTaskId()),
                        isForwardToNextStep(), isFinishingTask(), isCreatingForm(), getVisibleFormFieldCalculator()));

        int position = getPositionForNonTableFormField(fieldId);
        if (position == -1) return false;

        FormField formField = formDataCalculator.getFormFieldCalculator().getFieldTemplate(fieldId);
        if (formField.typeId == 32)
        {
            updateRadioButtonFieldWithSubFields(position, fieldId);
            return true;
        }

        FormFieldEntryBase formFieldEntryBase = mForms.get(position);
        formFieldEntryBase.fieldData = updatedData;

        // Because && binds tighter than ||, this reads as (inline and not forced) or no
        // RecyclerView or layout in progress. The entry's data is already updated when it returns
        // false.
        if (FormDataPackHelper.fieldShouldBeEditedInline(formFieldEntryBase.formField) && !forceUpdate || mRecyclerView == null || mRecyclerView.isComputingLayout())
        {
            _L.d(TAG, "updateSingleFormField, position to change:%s", position);
            return false;
        }
        else
        {
            notifyItemChanged(position);
            return true;
        }
    }

    /**
     * Input validity is tracked by field id only. Script validity is tracked by the field and row
     * pair captured here.
     */
    public TaskAdapterNd.OnFormFieldValidityChangedListener getFormFieldValidityChangedListener(int fieldId, int rowId)
    {
        return new TaskAdapterNd.OnFormFieldValidityChangedListener()
        {
            @Override
            public void onFormFieldValidityChangedByInput(boolean isValid)
            {
                updateInvalidInputNonTableFieldsList(fieldId, isValid);
            }

            @Override
            public void onFormFieldValidityChangedByScript(ScriptFieldValidity validity)
            {
                updateInvalidByScriptFieldsList(fieldId, rowId, validity);
            }
        };
    }

    /**
     * Rebuilds one table row and records whether the row has invalid fields.
     */
    public void updateTableRow(Integer tableId, Integer rowId, boolean hasInvalidFields)
    {
        updateTable(tableId, rowId, hasInvalidFields);
    }

    /**
     * A null row id makes updateTable rebuild the whole table and its sum.
     */
    public void updateTable(Integer tableId)
    {
        updateTable(tableId, null, false);
    }

    public VisibleFormFieldCalculator getVisibleFormFieldCalculator()
    {
        return mVisibleFormFieldCalculator;
    }

    public FormDataCalculator getFormDataCalculator()
    {
        return mVisibleFormFieldCalculator.getFormDataCalculator();
    }

    /**
     * Returns false when the row is not found, the position is out of range, or the entry there is
     * not a TableRowEntry.
     */
    public boolean hasInvalidFieldsInTableRow(Integer tableId, Integer rowId, Set<Integer> fieldsWithInvalidDataIds)
    {
        int rowPosition = getPositionForTableRow(tableId, rowId);

        if (rowPosition == -1 || rowPosition > mForms.size() - 1)
        {
            return false;
        }

        FormFieldEntryBase rowForm = mForms.get(rowPosition);
        if (!(rowForm instanceof TableRowEntry)) return false;
        TableRowEntry rowEntry = (TableRowEntry) rowForm;
        return (rowEntry != null && (wasEditedAndIsInvalid(rowEntry) || rowEntry.containsEmptyRequiredField()));
    }

    public boolean emptyRequiredFormFieldAreHighlighted()
    {
        return mInvalidOrEmptyFormFieldAreHighlighted;
    }

    public boolean isFinishingTask()
    {
        return mIsFinishingTask;
    }

    /**
     * Only clears the flag. Highlights already shown stay until highlightInvalidFields runs again.
     */
    public void cancelFinishingTask()
    {
        mIsFinishingTask = false;
    }

    /**
     * Expands the titles directly in mForms and notifies each insertion.
     */
    public void forceExpandTitleEntries(List<Integer> titleEntryIds)
    {
        forceExpandTitleEntries(titleEntryIds, mForms, true);
    }

    /**
     * Collects the ids of expanded titles in list order, so that updateFormFields can re-expand
     * them after a rebuild.
     */
    public ArrayList<Integer> getExpandedTitleIds()
    {
        ArrayList<Integer> expandedTitles = new ArrayList<>();
        for (int i = 0; i < mForms.size(); i++)
        {
            FormFieldEntryBase entry = mForms.get(i);
            if (entry.getViewType() == FORM_FIELD_TITLE_TYPE)
            {
                FormFieldTitleEntry titleEntry = (FormFieldTitleEntry) entry;
                if (titleEntry.isExpanded())
                {
                    expandedTitles.add(titleEntry.formField.id);
                }
            }
        }
        return expandedTitles;
    }

    /**
     * Remembers which titles are expanded, swaps in the new calculator and builds a fresh list.
     * For an editable sub-field parent it appends an action button: the only-edit type when
     * clearAllFieldsIfDisabled is non-null, whatever its value, and the remove-row type otherwise.
     * It then re-expands the titles and replaces mForms in one step.
     */
    public void updateFormFields(VisibleFormFieldCalculator vffCalculator, FormField subFieldsParent, Boolean clearAllFieldsIfDisabled)
    {
        ArrayList<Integer> expandedTitles = getExpandedTitleIds();

        mVisibleFormFieldCalculator = vffCalculator;
        List<FormFieldEntryBase> tmpForms = new ArrayList<>(FormFieldHelper.createFormFieldEntries(showHiddenFields(), false, mIsCreatingForm, mVisibleFormFieldCalculator, this, systemInfo));


        if (subFieldsParent != null && isEditableFieldOnCurrentStep(subFieldsParent))
        {
            if (clearAllFieldsIfDisabled != null)
            {
                tmpForms.add(new FormActionButtonEntry(subFieldsParent.id, this, EditFormActionType.EDIT_FORM_ACTION_ONLY_EDIT_TYPE));
            } else
            {
                tmpForms.add(new FormActionButtonEntry(subFieldsParent.id, this, EditFormActionType.EDIT_FORM_ACTION_REMOVE_TABLE_ROW));
            }
        }

        // The expansion runs on the temporary list without notifications, because these positions
        // are not yet part of the adapter. The single notifyDataSetChanged below covers
        // everything.
        forceExpandTitleEntries(expandedTitles, tmpForms, false);

        mForms.clear();
        mForms.addAll(tmpForms);
        notifyDataSetChanged();
    }

    /**
     * Aligns the horizontal scroll of each on-screen table row with the offset stored in its
     * table's name entry. It only looks at direct LinearLayout children whose row scroll view is
     * tagged with an Integer table id. The last TableNameEntry found is reused while consecutive
     * rows belong to the same table, which avoids a fresh scan of mForms. Rows whose table has no
     * name entry keep their current scroll.
     */
    public void setScrollOffsetForTableRows()
    {
        TableNameEntry nameEntry = null;
        for (int i = 0; i < mRecyclerView.getChildCount(); i++)
        {
            View child = mRecyclerView.getChildAt(i);
            if (child instanceof LinearLayout)
            {
                HorizontalScrollView hsv = child.findViewById(R.id.nd_ff_table_row_hsv);
                Object tag = hsv != null ? hsv.getTag() : null;
                if (tag instanceof Integer)
                {
                    int tableId = (int) tag;
                    if (nameEntry == null || nameEntry.formField.id != tableId)
                    {
                        nameEntry = getTableNameEntry(tableId);
                        if (nameEntry == null) continue;
                    }

                    hsv.setScrollX(nameEntry.getRowScrollOffset());
                }
            }
        }
    }

    /**
     * Linear scan that returns the first name entry for the table, or null when the table has
     * none.
     */
    public TableNameEntry getTableNameEntry(int tableId)
    {
        for (FormFieldEntryBase e : mForms)
        {
            if (e instanceof TableNameEntry)
            {
                TableNameEntry nameEntry = ((TableNameEntry) e);
                if (nameEntry.formField.id == tableId)
                {
                    return nameEntry;
                }
            }
        }
        return null;
    }

    /**
     * A null row id makes the lookup match the field id directly instead of resolving a table.
     */
    public int getPositionForNonTableFormField(int fieldId)
    {
        return getPositionForFormFieldId(fieldId, null);
    }

    public boolean wasEditedAndIsInvalid(FormFieldEntryBase compareFormFieldEntry)
    {
        if (compareFormFieldEntry instanceof TableDataRowEntry)
        {
            if (mInvalidTableRowIds == null) return false;
            Set<Integer> ids = mInvalidTableRowIds.get(compareFormFieldEntry.parentId);
            return false;
        }

        // Non-table entries are judged by their template field against the input-invalid and
        // empty-required sets.
        return wasEditedAndIsInvalid(compareFormFieldEntry.formField);
    }

    /**
     * @param rowId: not NULL if it is TableRowEntry or TableDataRow
     *               NULL if it is FormFieldEntryBase (but not Table)
     */
    public int getPositionForTableCell(int columnId, Integer rowId)
    {
        // Uses the same lookup as getPositionForTableRow: a column id is resolved to its parent
        // table first.
        return getPositionForFormFieldId(columnId, rowId);
    }

    public int getPositionForTableRow(int tableId, Integer rowId)
    {
        return getPositionForFormFieldId(tableId, rowId);
    }

    /**
     * Starts editing only when no file or note selection is active and the field is not
     * calculated, not a rating field and not an SLA due date. Otherwise the refusal is logged
     * together with each reason.
     */
    public void onFormContentClicked(int fieldId, Integer rowId, EditFormContract.FormFieldView entryView, EditFormActionType actionType)
    {
        boolean isSelectingFiles = isSelectingFiles();
        boolean isSelectingNote = isSelectingNote();
        boolean isCalculatedField = FormFieldHelper.isCalculatedField(getFormDataCalculator(), fieldId);
        boolean isRatingFormField = FormDataPackHelper.isRatingFormField(getFormDataCalculator().getFormFieldCalculator().getFieldById(fieldId));
        boolean isEditingSlaDueDate = FormFieldHelper.isDueDateFieldWithSla(getFormDataCalculator().getFormFieldCalculator(), fieldId);
        if (!isSelectingFiles && !isSelectingNote && !isCalculatedField && !isRatingFormField && !isEditingSlaDueDate)
        {
            taskView.onStartEditForm(fieldId, rowId, entryView, actionType);
        } else
        {
            _L.d(TAG, "onFormContentClicked, StartEditForm rejected, isSelectingFiles: %s, isSelectingNote: %s, isCalculatedField: %s, isRatingFormField: %s, isEditingSlaDueDate: %s",
                    isSelectingFiles, isSelectingNote, isCalculatedField, isRatingFormField, isEditingSlaDueDate);
        }

    }

    /**
     * Recomputes a table's sum entry when both the entry and the table's row data exist. Column
     * totals are built from the table's sub-fields, then min and max validation messages for the
     * current step are gathered. The sum entry is replaced with one carrying the totals and the
     * min messages, and the entry is rebound. Entries whose field id has a max message get that
     * message as currentError and are rebound; other entries are left as they are.
     */
    private void updateTableSum(int tableId)
    {
        int originalTableSumPosition = getTableSumPosition(tableId);
        final FieldData fieldData = getFormDataCalculator().getNonTableFieldData(tableId);
        // A missing FieldData or a null row list counts as zero rows.
        int rowsCount = fieldData != null
                && fieldData.rows != null
                ? fieldData.rows.size()
                : 0;
        if (originalTableSumPosition != -1 && fieldData != null && fieldData.rows != null)
        {
            HashMap<Integer, Double> columnTotalsMap = FormFieldHelper.getTableSumHashMap(tableId, rowsCount, getFormDataCalculator().getFormFieldCalculator().findSubFields(tableId),
                    fieldData,
                    getFormDataCalculator());
            LinkedHashMap<Integer, String> columnMinValidationMsgsMap = new LinkedHashMap<>();
            LinkedHashMap<Integer, String> columnMaxValidationMsgsMap = new LinkedHashMap<>();
            FormFieldHelper.fillTableSumErrors(getFormDataCalculator(), columnTotalsMap, columnMinValidationMsgsMap, columnMaxValidationMsgsMap, getTaskCalculator().getCurrentAgreementStep(getFormDataCalculator().getTaskId()));
            mForms.set(originalTableSumPosition, new TableSumFormEntry(tableId, false, this, columnTotalsMap, columnMinValidationMsgsMap));

            notifyItemChanged(originalTableSumPosition);
            for (int i = 0; i < mForms.size(); i++)
            {
                FormFieldEntryBase entry = mForms.get(i);
                FormField formField = entry.formField;
                if (formField != null && columnMaxValidationMsgsMap.containsKey(formField.id))
                {
                    entry.currentError = columnMaxValidationMsgsMap.get(formField.id);
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Locates the table or row entry. A null row id rebuilds the whole table with its sub-fields
     * and then the sum. Otherwise a new data row entry is built. An existing row is replaced in
     * place and the sum refreshed, while a row not yet in the list is appended after the table's
     * last row. Finally the row's validity is recorded.
     */
    private void updateTable(Integer tableId, Integer rowId, boolean hasErrors)
    {
        int tableStartPosition = getPositionForTableRow(tableId, rowId);
        if (tableStartPosition == -1) return;

        if (rowId == null)//Update full table
        {
            updateTableWithSubFields(tableStartPosition, tableId);
            updateTableSum(tableId);
            return;
        }

        int tableSumPosition = getTableSumPosition(tableId);
        TableDataRowEntry tableDataRowEntry = FormFieldHelper.createTableDataRowEntry(tableId, rowId, getFormDataCalculator(), this, tableSumPosition != -1);
        if (tableDataRowEntry == null)
        {
            _L.w(TAG, "Data for table with id %s have not been found. Unable ro createTableDataRowEntry", tableId);
            return;
        }
        // A position that is not a TableDataRowEntry means the row id was not found and the lookup
        // fell back to the table entry itself, so the row is new.
        if (!(mForms.get(tableStartPosition) instanceof TableDataRowEntry))
        {

            // A one-element array lets the lambda advance the end index. Example: with the table
            // at 5, rows at 6 and 7 and the sum at 8, tableEnd stops at 7. The new row goes in at
            // 8, row 7 is rebound as no longer last, and the sum shifts to 9.
            final int[] tableEnd = new int[]{tableStartPosition};
            iterateEntriesFromPosition(tableEnd[0] + 1, (FormFieldEntryBase comment) ->
            {
                boolean shouldBreak = false;
                if (comment instanceof TableRowEntry && !(comment instanceof TableSumFormEntry))
                {
                    tableEnd[0]++;
                } else
                {
                    shouldBreak = true;
                }
                return shouldBreak;
            });

            mForms.add(++tableEnd[0], tableDataRowEntry);
            notifyItemInserted(tableEnd[0]);

            TableRowEntry lastOldRow = (TableRowEntry) mForms.get(tableEnd[0] - 1);
            lastOldRow.isNotLastAnymore();
            notifyItemChanged(tableEnd[0] - 1);
        } else
        {
            mForms.set(tableStartPosition, tableDataRowEntry);
            notifyItemChanged(tableStartPosition);
            updateTableSum(tableId);
        }
        // The row is recorded as invalid if it holds an empty required field or the caller
        // reported errors.
        updateInvalidTableRows(tableId, rowId, !(tableDataRowEntry.containsEmptyRequiredField() || hasErrors));
    }

    public Set<Integer> visibleFieldsIds()
    {
        return FormFieldHelper.getVisibleFieldsIds(getVisibleFormFieldCalculator());
    }

    /**
     * Returns -1 when the table has no sum entry.
     */
    private int getTableSumPosition(int tableId)
    {
        for (int i = 0; i < mForms.size(); i++)
        {
            FormFieldEntryBase entry = mForms.get(i);
            if (entry instanceof TableSumFormEntry && ((TableSumFormEntry) entry).getParentTableId() == tableId)
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * For a non-table lookup, returns the index of the first entry with that field id. For a table
     * lookup, the table id is taken from the template: the field itself if it is a table,
     * otherwise its parent. The TableRowEntry items after the table entry are then counted until
     * the row id matches, stopping at the first entry that is not a row. Example: table at 4 with
     * rows 11 and 12 at 5 and 6 gives 6 for row 12, and 4 for an unknown row.
     */
    private int getPositionForFormFieldId(int formFieldId, Integer rowId)
    {
        boolean isTableRow = rowId != null;

        int tableId = -1;

        if (isTableRow)
        {

            final FormFieldCalculator formFieldCalculator = getFormDataCalculator().getFormFieldCalculator();

            FormField template = formFieldCalculator.getFieldTemplate(formFieldId);
            if (template != null)
            {
                if (template.isATable)
                {
                    tableId = template.id;
                } else
                {
                    if (template.parentId != null)
                    {
                        tableId = template.parentId;
                    }
                }
            }
            if (tableId == -1)
            {
                // A missing template, or a non-table field without a parent, cannot be placed in a
                // table, so the lookup fails with -1.
                _L.e(TAG, "getPositionForFormFieldId, can't get table row position. Template can not be null. ColumnId %s, rowId %s", template, rowId);
                return -1;
            }
        }

        int formFieldPosition = -1;
        int search = isTableRow ? tableId : formFieldId;
        for (int i = 0; i < mForms.size(); i++)
        {
            FormField formField = mForms.get(i).formField;
            if (formField != null && formField.id == search)
            {
                formFieldPosition = i;
                break;
            }
        }

        if (formFieldPosition >= 0 && isTableRow)
        {
            final boolean[] idFound = new boolean[]{false};
            final int[] tablePosition = new int[]{0};
            iterateEntriesFromPosition(formFieldPosition + 1, (FormFieldEntryBase e) ->
            {
                if (e instanceof TableRowEntry)
                {
                    tablePosition[0]++;
                    // The assignment both records the match and ends the walk on it.
                    return idFound[0] = rowId.equals(((TableRowEntry) e).getRowId());
                } else
                {
                    return true;
                }
            });

            // Without a match the result stays at the table entry, which updateTable reads as a
            // row to insert.
            formFieldPosition += idFound[0] ? tablePosition[0] : 0;
        }

        return formFieldPosition;
    }


    /**
     * Walks from start to the end of the list and stops at the first entry for which the predicate
     * returns true.
     */
    private void iterateEntriesFromPosition(int start, Predicate<FormFieldEntryBase> shouldBrakePredicate)
    {

        for (int i = start; i < mForms.size(); i++)
        {
            if (shouldBrakePredicate.test(mForms.get(i))) return;
        }
    }

    /**
     * Replaces a field and its sub-fields with freshly built entries. Sub-fields below the entry
     * are removed first, while the entry's index is still valid. The callback then removes the
     * entry itself and possibly one entry above it. The new entries go in at the adjusted index,
     * and notifyRangeChanged reconciles the removed and inserted counts. If nothing was removed,
     * it logs and returns without inserting.
     */
    private void updateFieldWithSubFields(int formFieldEntryPosition, int parentFieldTemplateId, Function<FormFieldEntryBase, Integer> removeItemsAbove)
    {
        List<FormFieldEntryBase> newItems = FormFieldHelper.createEntriesWithSubFields(showHiddenFields(), false, mIsCreatingForm, parentFieldTemplateId, getFormDataCalculator(), this, systemInfo);
        FormFieldEntryBase entry = mForms.get(formFieldEntryPosition);
        int entriesBelowRemovedCount = removeSubFieldsBelow(entry);
        int entriesAboveRemovedCount = removeItemsAbove.apply(entry);
        int removedCount = entriesBelowRemovedCount + entriesAboveRemovedCount;
        if (removedCount == 0)
        {
            _L.w(TAG, "updatedRadioFieldWithSubFields, invalid removedCount(0), mComments doesn't contain FormFieldEntryBase: %s", entry);
            return;
        } else if (entriesAboveRemovedCount > 1)
        {
            // When the callback also removed the entry above, the insertion point moves up by one.
            // Example: a field at 8 whose related entry sits at 7 loses both, so the new items go
            // in at 7.
            formFieldEntryPosition -= entriesAboveRemovedCount - 1;
        }

        mForms.addAll(formFieldEntryPosition, newItems);

        int insertedCount = newItems.size();
        int startIndex = formFieldEntryPosition;
        notifyRangeChanged(removedCount, insertedCount, startIndex);
    }

    /**
     * Outside form creation hidden fields are always shown. During creation the user's toggle
     * decides.
     */
    private boolean showHiddenFields()
    {
        return !mIsCreatingForm || mShowHiddenFields;
    }

    /**
     * Expands each matching collapsed title that is not hidden by default and inserts its
     * sub-field entries right after it. The size is re-read on every pass, so titles inside newly
     * inserted entries are also visited and can expand. Notifications are sent only when the list
     * is live.
     */
    private void forceExpandTitleEntries(List<Integer> titleEntryIds, List<FormFieldEntryBase> sourceList, boolean notifyAdapter)
    {
        if (titleEntryIds == null || titleEntryIds.isEmpty()) return;

        for (int i = 0; i < sourceList.size(); i++)
        {
            FormFieldEntryBase entry = sourceList.get(i);
            if (entry instanceof FormFieldTitleEntry)
            {
                FormFieldTitleEntry titleEntry = (FormFieldTitleEntry) entry;
                if (!titleEntry.isExpanded() && !titleEntry.formField.hideByDefault && titleEntryIds.contains(titleEntry.formField.id))
                {
                    titleEntry.setExpanded(true);
                    List<FormFieldEntryBase> list = FormFieldHelper.createFormFieldEntries(showHiddenFields(), false, mIsCreatingForm, titleEntry.formField.id, mVisibleFormFieldCalculator, this, systemInfo);
                    sourceList.addAll(i + 1, list);
                    if (notifyAdapter)
                    {
                        notifyItemRangeInserted(i + 1, list.size());
                    }
                }
            }
        }
    }

    /**
     * @return позиция первого измененного элемента
     */
    private int notifyEntriesChanged(Predicate<FormFieldEntryBase> entryFilter)
    {
        // Rebinds every entry the filter accepts and returns the first accepted position, or -1
        // when none is accepted.
        int firstChangedEntryPosition = -1;

        int position = -1;
        for (FormFieldEntryBase entry : mForms)
        {
            position++;
            if (entryFilter.test(entry))
            {
                if (firstChangedEntryPosition == -1)
                {
                    firstChangedEntryPosition = position;
                }
                notifyItemChanged(position);
            }
        }

        return firstChangedEntryPosition;
    }

    private void updateRadioButtonFieldWithSubFields(int formFieldEntryPosition, int parentFieldTemplateId)
    {
        // removeRadioButtonEntry may also drop the entry directly above, which
        // updateFieldWithSubFields accounts for.
        updateFieldWithSubFields(formFieldEntryPosition, parentFieldTemplateId, this::removeRadioButtonEntry);
    }


    private void updateTableWithSubFields(int tableStartPosition, int tableId)
    {
        // A table removes only its own entry, so the above-count is always 1 and the insertion
        // index is not shifted.
        updateFieldWithSubFields(tableStartPosition, tableId, comment ->
        {
            mForms.remove(comment);
            return 1;
        });
    }

    /**
     * An entry counts as a child when its parentId equals the parent's field id, or when its
     * parent template lies under the parent according to isSubItem. This covers nested sub-fields
     * as well as direct ones.
     */
    private boolean isChildEntry(FormFieldEntryBase parent, FormFieldEntryBase child)
    {
        return child.parentId != null && (
                child.parentId == parent.formField.id
                        || getFormDataCalculator()
                        .getFormFieldCalculator()
                        .isSubItem(getFormDataCalculator()
                                .getFormFieldCalculator()
                                .getFieldTemplate(child.parentId), (f) -> f.id == parent.formField.id)

        );
    }

    /**
     * Returns null past the end of the list, which ends the removal loop in removeSubFieldsBelow.
     */
    private FormFieldEntryBase getFormFieldEntry(int position)
    {
        if (position >= mForms.size()) return null;
        return mForms.get(position);
    }

    /**
     * Removes the run of child entries directly after entry and returns how many were removed. An
     * entry without a formField removes nothing.
     */
    private int removeSubFieldsBelow(FormFieldEntryBase entry)
    {

        if (entry.formField == null) return 0;

        final int[] selfPosition = new int[]{-1};
        int removedCount = 0;

        selfPosition[0] = mForms.indexOf(entry) + 1;
        FormFieldEntryBase nextItem;
        //Structure of list looks like: parent, subfield1, subfield2. Entries right
        //below the parent are removed while they are its sub fields
        while (true)
        {


            nextItem = getFormFieldEntry(selfPosition[0]);
            if (nextItem != null && isChildEntry(entry, nextItem))
            {

                // The index is not advanced, because removing an item shifts the next one into the
                // same slot.
                mForms.remove(selfPosition[0]);
                removedCount += 1;

            } else
            {
                break;
            }
        }

        return removedCount;
    }


    /**
     * Removes the entry, first removing the entry just above it when that entry's parentId equals
     * this field's id and the template has typeId 32. Returns 0, 1 or 2 removals, which
     * updateFieldWithSubFields uses to shift its insertion point.
     */
    private int removeRadioButtonEntry(FormFieldEntryBase entry)
    {
        int removedCount = 0;
        int entryPosition = mForms.indexOf(entry);

        if (entryPosition > 0 && entry.formField != null && entry.formField.typeId == 32
                && Integer.valueOf(entry.formField.id).equals(mForms.get(entryPosition - 1).parentId))
        {
            removedCount++;
            mForms.remove(entryPosition - 1);
        }

        if (mForms.remove(entry))
        {
            removedCount++;
        }
        return removedCount;
    }

    /**
     * Creates the set on demand and resets it to null once it is empty. This keeps the
     * null-or-empty checks in hasFieldsWithInvalidInput and wasEditedAndIsInvalid consistent.
     */
    private void updateInvalidInputNonTableFieldsList(int fieldId, boolean isValid)
    {
        if (mInvalidByInputFieldIds == null)
        {
            mInvalidByInputFieldIds = new HashSet<>();
        }

        updateInvalidFieldsList(fieldId, isValid, mInvalidByInputFieldIds);

        if (Utils.Collections.isEmpty(mInvalidByInputFieldIds))
        {
            mInvalidByInputFieldIds = null;
        }
    }

    private void updateInvalidByScriptFieldsList(int fieldId, int rowId, ScriptFieldValidity validity)
    {
        // A null validity or an empty error text clears the pair's entry, so only real messages
        // count as script errors.
        if (validity == null || TextUtils.isEmpty(validity.getErrorText()))
        {
            mInvalidByScriptFieldIds.remove(new FieldInfo(fieldId, rowId));
        } else
        {
            mInvalidByScriptFieldIds.put(new FieldInfo(fieldId, rowId), validity);
        }
    }

    /**
     * Uses the same lazy-create and null-when-empty rule as the input-invalid set.
     */
    private void updateEmptyRequiredNonTableFieldsList(int fieldId, boolean isValid)
    {
        if (mEmptyRequiredFieldIds == null)
        {
            mEmptyRequiredFieldIds = new HashSet<>();
        }

        updateInvalidFieldsList(fieldId, isValid, mEmptyRequiredFieldIds);

        if (Utils.Collections.isEmpty(mEmptyRequiredFieldIds))
        {
            mEmptyRequiredFieldIds = null;
        }
    }

    /**
     * Adds the id when it is invalid and removes it when it is valid. Removal is skipped for an
     * empty set.
     */
    private void updateInvalidFieldsList(int fieldId, boolean isValid, Set<Integer> ids)
    {
        if (isValid)
        {
            if (Utils.Collections.isEmpty(ids)) return;
            ids.remove(fieldId);
        } else
        {
            ids.add(fieldId);
        }
    }

    /**
     * Records a row as valid or invalid under its table. A valid row is removed from its table's
     * set, and a set that becomes empty stays in the map. An invalid row creates its table's set
     * on first use.
     */
    private void updateInvalidTableRows(Integer tableId, Integer rowId, boolean isValid)
    {
        if (mInvalidTableRowIds == null)
        {
            mInvalidTableRowIds = new HashMap<>();
        }
        Set<Integer> ids = mInvalidTableRowIds.get(tableId);
        if (isValid)
        {
            if (Utils.Collections.isEmpty(ids)) return;
            ids.remove(rowId);
        } else
        {
            if (ids == null)
            {
                ids = new HashSet<>();
                mInvalidTableRowIds.put(tableId, ids);
            }
            ids.add(rowId);
        }
    }

    /**
     * A null field is never invalid. Otherwise the field counts if its id is in either the
     * input-invalid set or the empty-required set.
     */
    private boolean wasEditedAndIsInvalid(FormField formField)
    {
        return formField != null && ((mInvalidByInputFieldIds != null && mInvalidByInputFieldIds.contains(formField.id)) || (mEmptyRequiredFieldIds != null && mEmptyRequiredFieldIds.contains(formField.id)));
    }

    private void changeItemAnimatorIfNeed()
    {

        // Change for multiple files selecting and hide animation during selection
        RecyclerView.ItemAnimator baseItemAnimator = defaultItemAnimator;
        // The file and note selection modes use a SelectingFilesItemAnimator. Every other state
        // gets back the animator remembered at attach time.
        if (isSelectingFiles() || isSelectingNote())
        {
            baseItemAnimator = new SelectingFilesItemAnimator();
        }
        // The animator is set only when it differs from the current one. A new selection animator
        // instance is created on each call, so in selection mode the animator is set every time.
        if (baseItemAnimator != mRecyclerView.getItemAnimator())
        {
            mRecyclerView.setItemAnimator(baseItemAnimator);
        }
    }
}
