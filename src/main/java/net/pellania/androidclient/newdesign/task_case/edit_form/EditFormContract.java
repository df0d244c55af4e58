/*
 * Declares the two sides of the form editing screen and the per-field row view they share. The
 * presenter drives EditFormView through set and start methods that show the form, open dedicated
 * editors, scroll and report errors. Results of those editors come back through presenter
 * callbacks paired by name, such as startEditDate with onEditingDateFinished or startEditTableRow
 * with onEditingTableRowFinished. FormFieldView lets code reach one row of the form list, find
 * views inside it and refresh its error display.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.pellania.androidclient.data.Attach;
import net.pellania.androidclient.data.CatalogItem;
import net.pellania.androidclient.data.EnumValue;
import net.pellania.androidclient.data.FormData;
import net.pellania.androidclient.data.FormV3;
import net.pellania.androidclient.data.TaskDraft;
import net.pellania.androidclient.helpers.MediaHelper;
import net.pellania.androidclient.newdesign.LifecycleDependentPresenter;
import net.pellania.androidclient.newdesign.select_form_link.SelectedTask;

public interface EditFormContract {
    /**
     * One row of the form list: callers can clear or redraw its error state, find a child view by
     * id and learn the row's current layout position.
     */
    interface FormFieldView {
        void clearErrorUi();

        <T extends View> T findViewById(int id);

        int getLayoutPosition();

        View getView();

        void updateErrorUi();
    }

    interface EditFormView {
        void setTitle(String title);

        void setSubTitle(String subtitle);

        void setSubTitleVisibility(int visibility);

        void applyFormAdapter(RecyclerView.Adapter adapter);

        void startEditTextMultiline(String title, String initialText, int maxLength, String errorMessage);

        /**
         * EditedFieldInfo is passed out here and is also a parameter of onEditFormLinkFinished, so
         * the result can be matched to the field that started the edit.
         */
        void startEditFormLink(int requestCode, int projectId, int formId, int formFieldTableId, EditedFieldInfo editedFieldInfo);

        void startEditProject(ArrayList<Integer> projectsId, String title,
                              boolean enableAll, ArrayList<Integer> projectId,
                              int requestCode);

        void startEditContact(String allParticipantsIds);


        void startEditDate(Calendar presetDate);

        void startEditDateWithTime(Calendar presetDate, int fieldId, int requestCode);

        void startEditTime(Calendar presetTime);

        /**
         * Together with getFirstAttachedItemTopOffset this gives the scroll place as an adapter
         * position plus a top offset. onFormScrolled reports the same pair, and
         * scrollFormFieldsViewToPositionWithContinuation takes it back.
         */
        int getFirstAttachedItemAdapterPosition();

        int getFirstAttachedItemTopOffset();

        /**
         * continuation may be null; the default scrollFormFieldsViewToPosition below passes null.
         */
        void scrollFormFieldsViewToPositionWithContinuation(int adapterPosition, int deltaToTop, Runnable continuation);

        void setApplyBtnVisibility(int visibility);

        void updateErrorUiForFormFieldAtPosition(int adapterPosition);

        void setApplyBtnEnabled(boolean enabled);

        void setAccessDeniedShown(boolean value, int textString);

        void openCamera();

        void showFileProvider();

        void openAddSignatureUi();

        void showImageGallery();

        void hideImageGallery();

        void setClearDraftButtonEnabled(boolean enabled);

        /**
         * The outcome returns through onEditingTableRowFinished with the new FormData and flags
         * for a created row and a needed update. A removal returns through onTableRowRemoved.
         */
        void startEditTableRow(long rowId, int requestCode, int rowPosition, Integer fieldId,
                               Object rowAlias, FormData rowData, FormData      originalRowData,
                               String title, int maxRows, boolean autoCreateNewRow,
                               boolean createNewRow, HashMap<Integer, String[]> calendarRanges,
                               HashSet<Integer> hiddenColumn);

        /**
         * None of startEditCapturedViewAsText, startEditCapturedViewAsFiles,
         * getCurrentUnsentFilesInCapturedView or finishEditCapturedView takes a position, so the
         * row they act on is the one captured here.
         */
        void captureFormFieldViewForAdapterPosition(int adapterPosition);

        boolean startEditCapturedViewAsText(Bundle arguments);

        boolean startEditCapturedViewAsFiles();

        List<Attach> getCurrentUnsentFilesInCapturedView();

        void finishEditCapturedView();

        void showProgressDialog(String de_progress_loading);

        void hideProgressDialog();

        void showError(String message);

        void setPhoneNumber(String number);

        String getPhoneNumber();

        String getPhoneExtension();

        void showCountryCodePhoneDialog(String oldPrefix);

        void setPhoneExtensionChangeListener(FormEditor formEditor);

        void hideKeyboard();

        void startEditRadioButton(List<EnumValue> items, Set<Integer> selectedItems, boolean multipleSelection, String title);

        void finish();

        List<Set<Integer>> getParticipantIdsBySteps();

        void setLoadingStateEnabled(boolean enabled);

        boolean isDestroyed();

        void startEditCatalogItems(int requestCode, String title,
                                              ArrayList<CatalogItem> catalogItems,
                                              ArrayList<Integer> selectedItemIds,
                                              String[] columnNames);

        void setParticipantsFromDraft(TaskDraft draft);

        void highlightParticipantsField();

        void renderParticipants();

        void scrollToCurrentPosition();

        /**
         * Convenience form that scrolls with no offset from the top and no continuation to run
         * afterwards.
         */
        default void scrollFormFieldsViewToPosition(int adapterPosition)
        {
            scrollFormFieldsViewToPositionWithContinuation(adapterPosition, 0, null);
        }
    }

    /**
     * Receives user input and the results of editors opened through EditFormView, and answers the
     * checks the screen makes before it saves or closes.
     */
    interface EditFormPresenter extends LifecycleDependentPresenter {
        void onSingleLineTextChanged(String newText);

        void onSingleLiteTextEditingFinished(boolean isFinished);

        void onStartEditForm(int adapterPosition, Integer formFormId, EditFormActionType actionType);

        void onFormTemplateLoaded(FormV3 form);

        void onEditingDateFinished(int year, int month, int dayOfMonth);

        void onEditingTimeFinished(int hourOfDay, int minute);

        void onEditingDateWithTimeFinished(Calendar calendar, int fieldId);

        void onEditingMultilineTextFinished(String text);

        void onProjectSelectionFinished(List<Integer> selectedProjectsId);

        void onContactSelectionFinished(int selectedParticipantsIdSet);

        void onEditFormLinkFinished(EditedFieldInfo editedFieldInfo, SelectedTask selectedTask);

        void onTableRowRemoved();

        void onEditingFilesFieldFinished();

        void onAttachInCurrentFilesFieldAdded();

        void onClearDraftPressed();

        boolean onEditFormCancelled();

        void onPhonePrefixChosen(String countryName, String prefix);

        void onRadioButtonSelectionFinished(List<Integer> selectedIds);

        boolean closingShouldBeApprovedByUser();

        void onEditingTableRowFinished(FormData newRow, boolean newRowCreated, boolean needUpdate);

        boolean participantsMustBeSpecifiedExplicitly();

        boolean validateAndSave();

        void onParticipantsChanged();

        void onViewResumed();

        void onFormScrolled(int firstVisibleItemPosition, int topOffset);

        void onSignatureAttached(MediaHelper.AttachEntry attach);

        void onEditingFormFieldCancelled();

        void onCatalogItemSelectionFinished(CatalogItem updatedItem);

        void onGetCatalogsFinished(Intent data);

        void onViewEnterAnimationCompleted();
    }
}
