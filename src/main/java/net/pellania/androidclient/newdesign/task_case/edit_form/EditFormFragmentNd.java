/*
 * Edits the field values of a form, for an existing task, for a form being created, or for one
 * table row, which opens as a nested instance of this same fragment. A presenter built in onCreate
 * decides what each field edit needs and drives the inner view implementation, which opens picker
 * fragments, starts inline text or files editing on a captured list row, scrolls the list and
 * shows dialogs. Picker results come back either as broadcasts addressed by this fragment's uid,
 * routed in processRawIntent, or as fragment results for the signature and due-date screens, and
 * each is forwarded to one presenter method. Inline editing state is spread over several fields:
 * the captured row, the inline input, the unsent-files list and the signature flag.
 * calculateEditState folds them into one mode code, which is saved with the instance state and
 * read back when the fragment is recreated.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form;

import static net.pellania.androidclient.DiExtensionsKt.appComponent;
import static net.pellania.androidclient.DiExtensionsKt.userComponent;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.pellania.androidclient.BaseFragmentNd;
import net.pellania.androidclient.R;
import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Attach;
import net.pellania.androidclient.data.CatalogItem;
import net.pellania.androidclient.data.EnumValue;
import net.pellania.androidclient.data.Form;
import net.pellania.androidclient.data.FormData;
import net.pellania.androidclient.data.FormV3;
import net.pellania.androidclient.data.IAttachment;
import net.pellania.androidclient.data.TaskDraft;
import net.pellania.androidclient.dialogs.YesNoDialogNd;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.IntentHelper;
import net.pellania.androidclient.helpers.MediaHelper;
import net.pellania.androidclient.helpers.PermissionHelper;
import net.pellania.androidclient.helpers.ProjectHelper;
import net.pellania.androidclient.newdesign.AttachedFilesAdapterNd;
import net.pellania.androidclient.newdesign.CatalogItemSelection.CatalogItemSelectionFragmentNd;
import net.pellania.androidclient.newdesign.ContactSelectionFragmentNd;
import net.pellania.androidclient.newdesign.EditFormTextFragmentNd;
import net.pellania.androidclient.newdesign.EditRadioButtonFieldFragmentNd;
import net.pellania.androidclient.newdesign.ProjectSelectionFragmentNd;
import net.pellania.androidclient.newdesign.TaskViewBase;
import net.pellania.androidclient.newdesign.add_signature.AddSignatureFragment;
import net.pellania.androidclient.newdesign.country_codes_dialog.CountryCodePhoneDialogFragment;
import net.pellania.androidclient.newdesign.due_date.parent.DueDateModalFragment;
import net.pellania.androidclient.newdesign.external_files.ExternalFilePresenter;
import net.pellania.androidclient.newdesign.external_files.ExternalFilesPresenterFactory;
import net.pellania.androidclient.newdesign.external_files.ExternalFilesView;
import net.pellania.androidclient.newdesign.select_form_link.SelectFormLinkFragment;
import net.pellania.androidclient.newdesign.select_form_link.SelectedTaskIntentMapper;
import net.pellania.androidclient.newdesign.task_case.edit_form.EditFormContract.FormFieldView;
import net.pellania.androidclient.newdesign.task_case.form_changes.OnFormDataChangesClickListener;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.service.IRequestCallback.SbiCallbackArgs;
import net.pellania.androidclient.service.IRequestCallback.SbiCallbackArgsWithFormTemplates;
import net.pellania.androidclient.ui.activity.DeepLinkUtils;
import net.pellania.androidclient.ui.bottom_tab.ImeTabBehavior;
import net.pellania.androidclient.ui.fragment.NewTaskFragmentBaseNd;
import net.pellania.androidclient.ui.fragment.TaskParticipantsController;
import net.pellania.androidclient.ui.keyboard.FilesTab;
import net.pellania.androidclient.ui.keyboard.OnNewAttachListener;
import net.pellania.androidclient.ui.view.form.FormTextInputLayout;
import net.pellania.androidclient.utils.CompatibilityUtils;
import net.pellania.androidclient.utils.DialogUtils;
import net.pellania.androidclient.utils.FragmentUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.common.core.account.AccountKeyExtKt;

/**
 * Extends the new-task base fragment, which supplies the participants input, the clear-draft
 * button, the broadcast receiving and the uid used to address results. It also implements the
 * external-files view contract for the ViewModel-held presenter created in onCreate.
 */
@SuppressWarnings({"unchecked", "Convert2Lambda", "CodeBlock2Expr", "NullableProblems"})
@LogUserOnScreen(screenName = "Edit Form")
public class EditFormFragmentNd extends NewTaskFragmentBaseNd implements ExternalFilesView
{
    private final static String TAG = "EditFormFragmentNd";

    // Bundle key for the mode code from calculateEditState. onCreate reads it to restore the
    // signature flag, onCreateView reads it to reopen the time picker, and getSavedViewState
    // exposes it to other classes in the package.
    private static final String
            EDITING_STATE_VALUE = "EDITING_STATE_VALUE";

    // Bundle key for the time the user has moved the picker to but not confirmed. It is written
    // only while a time picker dialog exists.
    private static final String TIME_PICKER_STATE_VALUE = "TIME_PICKER_STATE_VALUE";
    // Bundle key for the progress dialog's own saved state, so the dialog can be recreated and
    // restored in onCreateView.
    private static final String PROGRESS_DIALOG_STATE_VALUE = "PROGRESS_DIALOG_STATE_VALUE";

    // Base URL of the account in which migrated forms are opened. It is compared with each
    // authorized account's base URL in openMigratedFormAccount.
    private static final String URL_NPBP = "https://migration.example";

    // Length of the participants background flash in milliseconds. ObjectAnimator takes its
    // duration in milliseconds, so this is one second.
    private static final int EMPTY_PARTICIPANTS_HIGHLIGHT_DURATION = 1000;
    // One view id serves two purposes: it finds the FilesTab view and it is the tab id given to
    // ImeTabBehavior when opening, closing or checking the files tab.
    private static final int TAB_FILES = R.id.imagesTab;

    // Inline editing modes; only one applies at a time. They are derived by calculateEditState
    // from the fragment's fields rather than assigned directly, and they are persisted as plain
    // ints.
    private static final int
            EDIT_FIELD_NOT_INLINE = 0,
            EDIT_FIELD_TEXT = 1,
            EDIT_FIELD_FILES = 2,
            EDIT_FIELD_FILES_SHOW_GALLERY = 3,
            EDIT_FIELD_DATE_DATEPICKER = 4,
            EDIT_FIELD_DATE_TIMEPICKER = 5,
            EDIT_FIELD_SIGNATURE = 6;

    // The result of the last calculateEditState call. onBackPressed reads it after
    // finishEditFilesField has already cleared the files list, so it still reflects the mode from
    // before the files edit was finished.
    private int mCurrentEditingState = EDIT_FIELD_NOT_INLINE;
    // Set when the signature screen is opened or a signature result arrives. In calculateEditState
    // it outranks the files mode, and it is cleared when the signature is placed into the files
    // field or editing finishes.
    private boolean mIsEditingSignature = false;

    private View mLoading;
    private TextView mTitleTv;
    private TextView mSubTitleTv;
    private View mApplyBtn;
    private View mApplyBtnParent;

    private RecyclerView mFormRv;
    private RecyclerView mUnsentFilesRv;

    private FilesTab mFilesTab;
    private FormTextInputLayout mInlineInputFtil;

    // Time the picker currently shows. It is created lazily on the first change, kept for saving
    // state, and reset to null when the picker is confirmed or cancelled.
    private Calendar mTimeSet;
    private TimePickerDialog mTimePickerDialog;
    private ProgressDialog mProgressDialog;
    // The form row whose field is being edited. Every findViewByIdInCapturedView lookup searches
    // inside it, so it must be set before the presenter starts an inline edit.
    private EditFormContract.FormFieldView mCurrentFormFieldView;
    private TaskViewBase mTaskAdapterContextImpl;
    private EditFormContract.EditFormPresenter mPresenter;
    private EditFormContract.EditFormView mEditFormView;

    private ImeTabBehavior mImeTabBehavior;

    private View mAccessDeniedFl;

    // Path of a signature file that has been returned but not yet added to a files field. It is
    // saved with the instance state, so a signature returned just before recreation can still be
    // attached.
    private String mSignatureFilePath = null;
    private static final String SIGNATURE_FILE_PATH_KEY = "SIGNATURE_FILE_PATH_KEY";
    private ExternalFilePresenter mExternalFilePresenter;
    // Watcher currently attached to a phone extension field, kept so a repeated setup can remove
    // it before adding a new one.
    private TextWatcher mExtensionTextWatcher;

    // Common factory for all three public entry points. Every value except the account key is
    // packed into the arguments bundle by FormDataPackHelper, and the account key is given to the
    // fragment through setAccountKey.
    private static EditFormFragmentNd newInstance(AccountKey accountKey,
                                                  long taskId,
                                                  long parentTaskId,
                                                  int formId,
                                                  int focusFieldId,
                                                  Integer fieldRowId,
                                                  EditFormActionType actionType,
                                                  int verticalOffset,
                                                  ArrayList<Integer> expandedTitleIds,
                                                  FormData formData,
                                                  FormData formDataWithFilledIds,
                                                  String title,
                                                  String subtitle,
                                                  String parentFragmentUid,
                                                  boolean isCreatingForm,
                                                  boolean highlightEmptyRequiredFields,
                                                  HashMap<Integer, String[]> filterByColumn,
                                                  HashSet<Integer> remainderElements,
                                                  CacheController cc)
    {
        Bundle args = new Bundle();

        FormDataPackHelper.packEditFormViewArguments(args,
                taskId,
                parentTaskId,
                formId,
                focusFieldId,
                fieldRowId,
                actionType,
                verticalOffset,
                expandedTitleIds,
                formData,
                formDataWithFilledIds,
                title,
                subtitle,
                parentFragmentUid,
                isCreatingForm,
                highlightEmptyRequiredFields,
                filterByColumn,
                remainderElements,
                cc);

        EditFormFragmentNd fragment = new EditFormFragmentNd();
        fragment.setArguments(args);
        // The account key is set after the arguments so the fragment holds both before it is
        // added.
        fragment.setAccountKey(accountKey);
        return fragment;
    }

    // Opens an existing task's form. It uses no parent task (0), no preloaded form data (null for
    // both data arguments), a generic title and no subtitle, and it is not in creation mode. The
    // form data is therefore obtained by the presenter rather than passed in.
    public static EditFormFragmentNd editFormInstance(AccountKey accountKey,
                                                      long taskId,
                                                      int formId,
                                                      int fieldId,
                                                      Integer rowId,
                                                      EditFormActionType actionType,
                                                      int verticalOffset,
                                                      ArrayList<Integer> expandedTitleIds,
                                                      String parentFragmentUid,
                                                      boolean highlightEmptyRequiredFields,
                                                      HashSet<Integer> remainderElements,
                                                      HashMap<Integer, String[]> filterByColumn,
                                                      CacheController cc)
    {
        return newInstance(accountKey,
                taskId,
                0L,
                formId,
                fieldId,
                rowId,
                actionType,
                verticalOffset,
                expandedTitleIds,
                null,
                null,
                ResourceUtils.string(net.pellania.resources.R.string.edit_form),
                null,
                parentFragmentUid,
                false,
                highlightEmptyRequiredFields,
                filterByColumn,
                remainderElements,
                cc);
    }

    // Opens one table row for editing as a child screen. The field's intended data travels
    // attached to the START_EDIT action, and the caller's uid becomes the parent uid, so the row's
    // finish broadcast reaches that caller's isEditingTableRowFinished.
    static EditFormFragmentNd editTableRowInstance(AccountKey accountKey,
                                                   long taskId,
                                                   int formId,
                                                   int fieldId,
                                                   Integer rowId,
                                                   Object intendedDataForCurrentField,
                                                   FormData formData,
                                                   FormData formDataWithFilledIds,
                                                   String tableName,
                                                   int rowSerialNumber,
                                                   String formFragmentUid,
                                                   boolean isCreatingForm,
                                                   boolean highlightEmptyRequiredFields,
                                                   HashMap<Integer, String[]> filterByColumn,
                                                   HashSet<Integer> remainderElements,
                                                   CacheController cc)
    {
        // The subtitle is a row label only for positive serial numbers: a serial of 3 formats the
        // row-number string with 3, while 0 or less gives no subtitle. Vertical offset is 0 and no
        // title groups are expanded.
        return newInstance(accountKey,
                taskId,
                0L,
                formId,
                fieldId,
                rowId,
                EditFormActionType.EDIT_FORM_ACTION_START_EDIT.setData(intendedDataForCurrentField),
                0,
                null, formData,
                formDataWithFilledIds,
                tableName,
                rowSerialNumber > 0 ? String.format(ResourceUtils.string(net.pellania.resources.R.string.nd_row_num), rowSerialNumber) : null,
                formFragmentUid,
                isCreatingForm,
                highlightEmptyRequiredFields,
                filterByColumn,
                remainderElements,
                cc);
    }

    // Opens a new, not yet saved form under a temporary task id. The creation flag is true, empty
    // required fields are not highlighted, and no field is focused (field 0, no row).
    public static EditFormFragmentNd createFormInstance(AccountKey accountKey,
                                                        long newTempTaskId,
                                                        int formId,
                                                        long parentTaskId,
                                                        String formName,
                                                        CacheController cc)
    {
        return newInstance(accountKey,
                newTempTaskId,
                parentTaskId,
                formId,
                0,
                null,
                EditFormActionType.EDIT_FORM_ACTION_START_EDIT,
                0,
                null,
                null,
                null,
                formName,
                null,
                null,
                true,
                false,
                null,
                null,
                cc);
    }

    // Looks the form up in the cache. A non-zero migratedFormId marks it as migrated, and only
    // then is the migration dialog shown. A form missing from the cache shows nothing.
    public void checkIfMigratedFormExists(Activity activity, CacheController cc, int formId) {
        Form form = cc.getForm(formId, false);
        if (form != null && form.migratedFormId != 0) {
            showMigratedFormDialog(activity, form.migratedFormId);
        }
    }

    // The dialog cannot be cancelled, so the user must choose between opening the migrated form
    // and going back.
    private void showMigratedFormDialog(Activity activity, int migratedFormId) {
        new AlertDialog.Builder(activity, net.pellania.resources.R.style.CommonAlertDialog)
                .setMessage(net.pellania.resources.R.string.migrated_form_warning)
                .setPositiveButton(net.pellania.resources.R.string.open, (dialog, which) -> {
                    // Handle positive button
                    openMigratedFormAccount(activity, migratedFormId);
                    dialog.dismiss();
                })
                .setNegativeButton(net.pellania.resources.R.string.back, (dialog, which) -> {
                    // Handle negative button

                    dialog.dismiss();
                    // The dialog is dismissed first, then the activity's back handling leaves the
                    // current screen.
                    activity.onBackPressed();
                })
                .setCancelable(false)
                .create()
                .show();
    }

    // Uses the first authorized account whose base URL matches the migration URL: it switches to
    // that account and starts a deep-link intent for the migrated form id. If no account matches,
    // it starts adding an account for that URL instead, and nothing is opened.
    private void openMigratedFormAccount(Activity activity, int formId) {
        for (AccountKey accountKey : appComponent(this).ac().getAuthorizedAccountKeys()) {
            if (URL_NPBP.equals(AccountKeyExtKt.baseUrl(accountKey))) {
                appComponent(this).ac().switchAccount(accountKey);
                Intent intent = DeepLinkUtils.createOpenFormIntent(
                        activity, accountKey, formId, true);
                activity.startActivity(intent);
                return;
            }
        }

        appComponent(this).appInteractor().addAccount(null, URL_NPBP);
    }

    // Adapter-facing context that forwards form-row callbacks into this fragment. It must exist
    // before the presenter is constructed in onCreate, because it is one of the presenter's
    // constructor arguments.
    private void initTaskAdapterContextImpl() {
        mTaskAdapterContextImpl = new TaskViewBase(
                appComponent(this).ac(), cc()) {
            @Override
            public void onStartEditForm(int fieldId, Integer rowId, EditFormContract.FormFieldView fieldView,
                                        EditFormActionType actionType)
            {
                // The tapped row is captured before the presenter reacts, so any view call the
                // presenter makes during onStartEditForm finds its views in the correct row.
                mCurrentFormFieldView = fieldView;
                mPresenter.onStartEditForm(fieldId, rowId, actionType);
                // Removing a table row closes this screen right after the presenter has handled
                // the removal.
                if (actionType == EditFormActionType.EDIT_FORM_ACTION_REMOVE_TABLE_ROW) {
                    mEditFormView.finish();
                }
            }

            @Override
            public String getUid() {
                return EditFormFragmentNd.this.getUid();
            }

            @Override
            public AccountKey getAccountKey() {
                return EditFormFragmentNd.this.getAccountKey();
            }

            @Override
            protected long getTaskId() {
                // The task id is read from the arguments on every call rather than being cached.
                return FormDataPackHelper.unpackTaskId(EditFormFragmentNd.this.getArguments());
            }

            @Override
            public Fragment getContext() {
                return EditFormFragmentNd.this;
            }

            @Override
            public OnFormDataChangesClickListener getOnFormDataChangesClickListener() {
                return mOnFormDataChangesClickListener;
            }

            @Override
            protected void addBot(int botId) {
                // not used
            }

            @Override
            public void onFileCardClick(IAttachment file, AccountKey accountKey, CacheController cc) {
                // not used
            }
        };
    }

    // The IME behaviour is created in onCreateView, so inset changes that arrive before the view
    // exists, or when view creation was skipped, are ignored.
    @Override
    protected void onImeInsetsChanged(int imeHeight, boolean isImeVisible) {
        if (mImeTabBehavior != null) {
            mImeTabBehavior.onImeInsertChanged(isImeVisible, imeHeight);
        }
    }

    @Override
    protected void onParticipantsChanged() {
        mPresenter.onParticipantsChanged();
    }

    // The presenter receives the saved state here, after the base view setup. The external-files
    // presenter is bound to this view so it can deliver files through addNewAttach.
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter.onViewReady(savedInstanceState);
        mExternalFilePresenter.onViewReady(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an initialized cache, nothing is built: presenter, listeners and view are all
        // skipped. The other lifecycle methods repeat this check so they never touch the missing
        // presenter.
        if (cacheIsNotInitialized()) {
            _L.w(TAG, "CacheController is not initialized, skipping");
            return;
        }

        // Only the signature path and flag are restored here. The time picker and progress dialog
        // need views and are restored in onCreateView.
        if (savedInstanceState != null) {
            mSignatureFilePath = savedInstanceState.getString(SIGNATURE_FILE_PATH_KEY);
            mIsEditingSignature = savedInstanceState.getInt(EDITING_STATE_VALUE) == EDIT_FIELD_SIGNATURE;
        }

        // The listeners are registered on the parent fragment manager with this fragment as
        // lifecycle owner, so results are delivered only while it is at least started. mPresenter
        // is only read when a result arrives, so registering before the presenter exists is fine.
        getParentFragmentManager().setFragmentResultListener("SIGNATURE_RESULT", this, (requestKey, bundle) -> {
            AddSignatureFragment.SignatureResult result = AddSignatureFragment.unpackResult(bundle);

            if (result == null) {
                _L.e(TAG, "handleSignature, signature is null");
                return;
            }

            // The flag is set before handleAttachment so that addNewAttach clears the files list
            // and reports the file to the presenter as a signature.
            mIsEditingSignature = true;
            mSignatureFilePath = result.getFilePath();
            _L.d(TAG, "handleSignature, path: %s", mSignatureFilePath);
            handleAttachment(
                    MediaHelper.extractFileNameFrom(mSignatureFilePath),
                    mSignatureFilePath,
                    Attach.Type.File);

            // After the signature is placed, the captured edit is closed without closing the image
            // gallery.
            mEditFormView.finishEditCapturedView();
        });

        getParentFragmentManager().setFragmentResultListener("DUE_DATE_TIME_PICKING_FINISHED", this, (requestKey, bundle) -> {
            // Positive results pass the Calendar's fields straight through, and Calendar.MONTH is
            // zero-based, so March reaches onEditingDateFinished as 2. A positive result with a
            // null calendar is dropped.
            if (!"DUE_DATE_TIME_PICKING_FINISHED".equals(requestKey)) {
                return;
            }
            if (DueDateModalFragment.isPositiveResult(bundle)) {
                final Calendar calendar = DueDateModalFragment.unpackDateTimeResult(bundle);
                if (calendar == null) return;
                // Date-only results pass year, month and day. Otherwise the whole calendar and the
                // chosen duration go to the presenter.
                if (DueDateModalFragment.isOnlyDate(bundle)) {
                    mPresenter.onEditingDateFinished(
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH)
                    );
                } else {
                    mPresenter.onEditingDateWithTimeFinished(calendar, DueDateModalFragment.unpackDurationResult(bundle));
                }
            } else if (DueDateModalFragment.isDueDateRemoved(bundle)) {
                // Removing the due date is reported as a finished date-time edit with a null
                // calendar and zero duration. Any other non-positive result counts as a cancelled
                // edit.
                mPresenter.onEditingDateWithTimeFinished(null, 0);
            } else {
                mPresenter.onEditingFormFieldCancelled();
            }
        });

        initTaskAdapterContextImpl();

        // The view implementation is created before the presenter because the presenter is
        // constructed with it. Both exist only when the cache check passed.
        mEditFormView = new EditFormViewImpl();
        mPresenter = new EditFormPresenterImpl(mEditFormView,
                getArguments(),
                mTaskAdapterContextImpl,
                cc(),
                appComponent(this).ac(),
                appComponent(this).cm(),
                getAccountKey(),
                appComponent(this).systemInfo(),
                userComponent(this).imageProvider(),
                userComponent(this).avatarLoader(),
                userComponent(this).formEditorFactory(),
                userComponent(this).formDataCalculatorFactory(),
                appComponent(this).broadcaster(),
                userComponent(this).workflowCalculator(),
                appComponent(this).cdHolder(),
                userComponent(this).syncInteractor(),
                userComponent(this).downloadHelper());

        // Obtained through ViewModelProvider, so the same external-files presenter survives
        // configuration changes of this fragment. Its factory receives the content resolver, image
        // provider and temporary directory manager.
        mExternalFilePresenter = new ViewModelProvider(this,
                new ExternalFilesPresenterFactory(
                        appComponent(this).appContext().getContentResolver(),
                        userComponent(this).imageProvider(),
                        true,
                        appComponent(this).dirManagerTemp())).get(ExternalFilePresenter.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState)
    {
        _L.d(TAG, "onCreateView, start, savedInstanceState: %s", savedInstanceState);
        // Returning a null view also means onViewCreated is not called, so the presenter is never
        // asked to render when it was not created.
        if (cacheIsNotInitialized()) {
            _L.w(TAG, "CacheController is not initialized, skipping");
            return null;
        }

        // The base class inflates the layout through provideRootView and sets up the participants
        // views. A null result aborts the rest of the setup.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            return null;
        }


        // Coordinates the keyboard with the bottom tabs. The files tab is opened and closed
        // through it, and isImageGalleryShown reads its current tab.
        mImeTabBehavior = new ImeTabBehavior((ViewGroup) view, this, appComponent(this).appSettings().getKeyboardInfo());

        View btnBack = view.findViewById(R.id.nd_toolbar_task_new_btn_back);
        mLoading = view.findViewById(R.id.nd_fragment_edit_form_loading);

        mApplyBtn = view.findViewById(R.id.nd_toolbar_task_edit_subject_btn_apply);
        mApplyBtnParent = view.findViewById(R.id.nd_toolbar_task_edit_subject_btn_apply_frame);

        mFormRv = (RecyclerView) view.findViewById(R.id.nd_fragment_edit_form_rv);
        mFormRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mFormRv.setItemAnimator(null);
        // Beyond forwarding scroll deltas to the presenter, this listener ends an active files
        // edit once that row has scrolled off screen. When the unsent-files list being edited is
        // no longer found in any visible row, editing stops and the gallery closes.
        mFormRv.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mPresenter.onFormScrolled(dx, dy);

                RecyclerView unsentFilesRv = mUnsentFilesRv;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (unsentFilesRv != null && layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int firstVisiblePos = linearLayoutManager.findFirstVisibleItemPosition();
                    int lastVisiblePos  = linearLayoutManager.findLastVisibleItemPosition();

                    // With visible positions 4 to 7 the count is 3, and the loop checks child
                    // indexes 0 to 3, that is four children. If either position is NO_POSITION, no
                    // children are checked and the files edit is finished.
                    if (firstVisiblePos != RecyclerView.NO_POSITION &&
                            lastVisiblePos != RecyclerView.NO_POSITION) {
                        int visibleVHCount = lastVisiblePos - firstVisiblePos;
                        for (int i = 0; i <= visibleVHCount; i++) {
                            View itemView = layoutManager.getChildAt(i);
                            RecyclerView rv = itemView == null ? null : (RecyclerView) itemView.findViewById(R.id.ff_unsaved_files_rv);
                            // Compared by identity: only the exact list captured for the current
                            // edit counts as still visible.
                            if (rv == unsentFilesRv) {
                                return;
                            }
                        }
                    }
                    _L.d(TAG, "onScrolled: finishEditFilesField");
                    finishEditFilesField(true);
                }
            }
        });

        // Disabled until the presenter enables it through setApplyBtnEnabled.
        mApplyBtn.setEnabled(false);

        // The files tab delivers picked files through mOnNewAttachListener, so files chosen in the
        // tab go through handleAttachment and addNewAttach.
        mFilesTab = (FilesTab) view.findViewById(TAB_FILES);
        mFilesTab.init(this, mOnNewAttachListener, false, getAccountKey(), appComponent(this).pm());

        mTitleTv = (TextView) view.findViewById(R.id.nd_toolbar_task_new_title_tv);
        mSubTitleTv = (TextView) view.findViewById(R.id.nd_toolbar_task_new_subtitle_tv);

        mAccessDeniedFl = view.findViewById(R.id.nd_person_edit_access_denied);

        if (savedInstanceState != null) {
            int savedState = savedInstanceState.getInt(EDITING_STATE_VALUE);
            // Reopens the time picker with the time the user had reached. If the picker had not
            // been changed yet, the saved value is null.
            if (savedState == EDIT_FIELD_DATE_TIMEPICKER) {
                mEditFormView.startEditTime((Calendar) savedInstanceState.getSerializable(TIME_PICKER_STATE_VALUE));
            }

            // A progress dialog that was showing when the state was saved is recreated and given
            // back its saved state.
            Bundle progressDialogState = savedInstanceState.getBundle(PROGRESS_DIALOG_STATE_VALUE);
            if (progressDialogState != null) {
                mProgressDialog = DialogUtils.showProgressDialog(getActivity());
                mProgressDialog.onRestoreInstanceState(progressDialogState);
            }
        }
        // If no inner state consumes the back press, the screen closes.
        btnBack.setOnClickListener((View v) -> {
            if (!onBackPressed()) {
                mEditFormView.finish();
            }
        });

        mClearDraftBtnAbl.setOnClickListener(
                (View v) -> {
                    hideInputTool();
                    mPresenter.onClearDraftPressed();
                });

        // The open inline edit is committed first, so pending text or files reach the presenter
        // before the base class gets the chance to handle sending (onSendPressed) and before
        // validation and saving.
        mApplyBtn.setOnClickListener((View v) -> {
            hideInputTool();
            finishEditCapturedView(true);
            if (onSendPressed()) {
                return;
            }
            mPresenter.validateAndSave();
        });

        // Runs on every view creation, so the migration dialog also reappears after recreation
        // when the form is migrated.
        checkIfMigratedFormExists(this.requireActivity(), cc(), FormDataPackHelper.unpackFormId(requireArguments()));
        _L.d(TAG, "onCreateView, finish");
        return view;
    }

    // The presenter is told only when the opening animation ends, never the closing one.
    @Override
    protected void onAnimationEnd(boolean isOpening) {
        super.onAnimationEnd(isOpening);
        if (isOpening) {
            mPresenter.onViewEnterAnimationCompleted();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (cacheIsNotInitialized()) {
            return;
        }
        mPresenter.onViewResumed();
        mFilesTab.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Calling calculateEditState here also refreshes mCurrentEditingState before it is saved.
        outState.putInt(EDITING_STATE_VALUE, calculateEditState());
        outState.putString(SIGNATURE_FILE_PATH_KEY, mSignatureFilePath);

        // The presenter can be null when onCreate returned early because the cache was not
        // initialized.
        if (mPresenter != null) {
            mPresenter.saveState(outState);
        }
        // The picker time is saved only while a dialog exists, and it may be null if the user has
        // not moved the picker.
        if (mTimePickerDialog != null) {
            outState.putSerializable(TIME_PICKER_STATE_VALUE, mTimeSet);
        }
        if (mInlineInputFtil != null) {
            mInlineInputFtil.saveState(outState);
        }
        ProgressDialog pd = mProgressDialog;
        if (pd != null && pd.isShowing()) {
            outState.putBundle(PROGRESS_DIALOG_STATE_VALUE, pd.onSaveInstanceState());
        }
    }

    // True only while an inline input is active and the given view belongs to it.
    private boolean isBeingEditedInline(View v) {
        return mInlineInputFtil != null && mInlineInputFtil.isBeingEdited(v);
    }

    // Checks run in order: an active files or signature edit is finished first, then unsaved
    // changes are confirmed, then an open suggestion list is closed, and finally the presenter
    // decides whether the cancel is handled.
    @Override
    public boolean onBackPressed() {
        boolean isEditingFiles = isEditingFiles(calculateEditState());
        if (isEditingFiles || mIsEditingSignature) {
            finishEditFilesField(true);
            // mCurrentEditingState still holds the mode from before finishing. The back press is
            // consumed only when the gallery was open, so the first back closes the gallery and
            // otherwise the screen also closes.
            return mCurrentEditingState == EDIT_FIELD_FILES_SHOW_GALLERY;
        }
        if (onLeavingAttempt()) {
            return true;
        }
        hideInputTool();
        // An open participant suggestion list takes the back press by dropping focus instead of
        // leaving the screen.
        if (isDisplayingSuggestions()) {
            clearFocus();
            return true;
        }
        return mPresenter.onEditFormCancelled();
    }

    // Returns false when the presenter sees nothing to confirm. Otherwise it shows a yes/no dialog
    // addressed by this fragment's uid and consumes the back press; a yes answer arrives as a
    // broadcast that processRawIntent turns into onEditFormCancelled.
    private boolean onLeavingAttempt() {
        if (!mPresenter.closingShouldBeApprovedByUser()) {
            return false;
        }

        DialogUtils.showYesNoDialog(getParentFragmentManager(),
                YesNoDialogNd.SYSTEM_DIALOG_THEME_ID,
                ResourceUtils.string(net.pellania.resources.R.string.nd_unsaved_changes),
                ResourceUtils.string(net.pellania.resources.R.string.nd_losing_unsaved_changes),
                net.pellania.resources.R.string.nd_yes,
                net.pellania.resources.R.string.nd_no,
                getUid());

        return true;
    }

    // View side of the edit-form contract. The presenter calls these methods to show pickers,
    // start and end inline editing in the captured row, and reflect state in the toolbar and list.
    private class EditFormViewImpl implements EditFormContract.EditFormView
    {
        @Override
        public void renderParticipants() {
            renderPersonTokens();
        }

        @Override
        public void setClearDraftButtonEnabled(boolean isEnabled) {
            EditFormFragmentNd.this.setClearDraftButtonEnabled(isEnabled);
        }

        @Override
        public void hideKeyboard() {
            ViewUtils.hideKeyboard(EditFormFragmentNd.this);
        }

        /**
         * A current tab id of 0 is taken to mean no tab is open; any other open tab is closed.
         */
        @Override
        public void hideImageGallery() {
            _L.d(TAG, "hideImageGallery");
            if (mImeTabBehavior.getCurrentTabId() != 0) {
                mImeTabBehavior.closeTab();
            }
        }

        /**
         * Returns null when no files field is captured or its list does not use the attached-files
         * adapter.
         */
        @Override
        public List<Attach> getCurrentUnsentFilesInCapturedView() {
            if (mUnsentFilesRv == null || !(mUnsentFilesRv.getAdapter() instanceof AttachedFilesAdapterNd)) {
                return null;
            }
            return ((AttachedFilesAdapterNd) mUnsentFilesRv.getAdapter()).getAttaches();
        }

        /**
         * Captures the unsent-files list of the current row and returns false when the row has
         * none, so the presenter can drop the edit. On success the row's error display is cleared
         * and the files tab preselects the row's current files.
         */
        @Override
        public boolean startEditCapturedViewAsFiles() {
            _L.d(TAG, "startEditCapturedViewAsFiles, state - %s", calculateEditState());

            mUnsentFilesRv = findViewByIdInCapturedView(R.id.ff_unsaved_files_rv);

            if (mUnsentFilesRv == null || !(mUnsentFilesRv.getAdapter() instanceof AttachedFilesAdapterNd)) {
                _L.w(TAG, "startEditFilesField, unable to find recyclerview with unsent files: invalid view. Cancelling..");
                return false;
            }

            mCurrentFormFieldView.clearErrorUi();
            mFilesTab.setImageSelection(((AttachedFilesAdapterNd) mUnsentFilesRv.getAdapter()).getItems());
            // Restores a signature returned before recreation. In calculateEditState the signature
            // flag outranks the files mode, and a pending path is added once and then cleared
            // together with the flag.
            if (isEditingSignature(calculateEditState())) {
                if (mSignatureFilePath != null) {
                    _L.d(TAG, "startEditCapturedViewAsFiles, id133711000, isEditingSignature(calculateEditState()) && mSignatureFilePath != null ");
                    handleAttachment(
                            MediaHelper.extractFileNameFrom(mSignatureFilePath),
                            mSignatureFilePath,
                            Attach.Type.File);

                    mSignatureFilePath = null;
                    mIsEditingSignature = false;
                }
            }


            return true;
        }

        /**
         * Captures the row's text input and starts inline editing, wiring it to
         * mInlineEditTextContext, then shows the keyboard on the focused child. It returns false
         * when the row has no text input.
         */
        @Override
        public boolean startEditCapturedViewAsText(Bundle args) {
            mInlineInputFtil = findViewByIdInCapturedView(R.id.ff_text_input_ftil);
            if (mInlineInputFtil == null) {
                _L.w(TAG, "invalid item view, edit text not found, cancelling");
                return false;
            }
            mCurrentFormFieldView.clearErrorUi();
            mInlineInputFtil.startEdit(args, mInlineEditTextContext);
            ViewUtils.showKeyboard(mInlineInputFtil.findFocus());
            return true;
        }

        /**
         * May capture null when the position is not bound to a form-field holder.
         */
        @Override
        public void captureFormFieldViewForAdapterPosition(int adapterPosition) {
            mCurrentFormFieldView = getItemViewForAdapterPosition(adapterPosition);
        }

        /**
         * Multiline text, catalog, radio-button, contact, table-row, form-link and project edits
         * each open a separate screen. Each receives this fragment's uid and answers with a
         * broadcast addressed to it.
         */
        @Override
        public void startEditTextMultiline(String title, String description, int maxLength, String initialText) {
            showFragment(EditFormTextFragmentNd.newInstance(
                    getAccountKey(),
                    title,
                    description,
                    maxLength,
                    initialText,
                    getUid()));
        }

        @Override
        public void startEditCatalogItems(int catalogId,
                                     String title,
                                     ArrayList<CatalogItem> currentValue,
                                     ArrayList<Integer> remainderItems,
                                     String[] filterByColumn) {
            showFragment(CatalogItemSelectionFragmentNd.newInstance(
                    getAccountKey(),
                    catalogId,
                    title,
                    getUid(),
                    currentValue,
                    remainderItems,
                    filterByColumn));
        }

        @Override
        public void startEditRadioButton(List<EnumValue> radioButtonItems, Set<Integer> currentValues, boolean isMultipleChoiceField, String title) {
            showFragment(EditRadioButtonFieldFragmentNd.newInstance(
                    getAccountKey(),
                    title,
                    radioButtonItems,
                    currentValues,
                    isMultipleChoiceField,
                    getUid()));
        }

        /**
         * Phone accessors return or do nothing when the captured row lacks the expected field. The
         * getters give null in that case, not an empty string.
         */
        @Override
        public void setPhoneNumber(String phoneNumber) {
            EditText phoneEdit = findViewByIdInCapturedView(R.id.nd_text_input_layout_et);
            if (phoneEdit == null) {
                return;
            }
            phoneEdit.setText(phoneNumber);
        }

        @Override
        public String getPhoneNumber() {
            EditText phoneEdit = findViewByIdInCapturedView(R.id.nd_text_input_layout_et);
            if (phoneEdit == null) {
                return null;
            }
            return String.valueOf(phoneEdit.getText());
        }

        @Override
        public String getPhoneExtension() {
            EditText extensionEdit = findViewByIdInCapturedView(R.id.nd_form_field_phone_extension_edit);
            if (extensionEdit == null) {
                return null;
            }
            return String.valueOf(extensionEdit.getText());
        }

        /**
         * On each change to the extension, the editor receives both the current phone text and the
         * new extension.
         */
        @Override
        public void setPhoneExtensionChangeListener(FormEditor editor) {
            EditText extensionEdit = findViewByIdInCapturedView(R.id.nd_form_field_phone_extension_edit);
            EditText phoneEdit = findViewByIdInCapturedView(R.id.nd_text_input_layout_et);
            if (extensionEdit == null || phoneEdit == null) {
                return;
            }

            // The previous watcher is removed from this extension field first, so repeated setup
            // on the same field does not stack callbacks.
            if (mExtensionTextWatcher != null) {
                extensionEdit.removeTextChangedListener(mExtensionTextWatcher);
            }
            mExtensionTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    editor.onPhoneFieldWithExtensionChanged(
                            phoneEdit.getText().toString(),
                            s.toString()
                    );
                }
            };
            extensionEdit.addTextChangedListener(mExtensionTextWatcher);
        }

        @Override
        public void startEditContact(String title) {
            showFragment(ContactSelectionFragmentNd.newInstance(
                    getAccountKey(),
                    title,
                    FormDataPackHelper.unpackTaskId(getArguments()),
                    getUid()));
        }

        /**
         * Opens a nested instance of this fragment for one table row. This fragment's uid is
         * passed as the parent, so the row's finish broadcast comes back here.
         */
        @Override
        public void startEditTableRow(long taskId,
                                int formId,
                                int fieldId,
                                Integer rowId,
                                Object fieldValues,
                                FormData formData,
                                FormData validatedFormData,
                                String title,
                                int rowSn,
                                boolean isCreatingForm,
                                boolean highlightEmptyRequiredFields,
                                HashMap<Integer, String[]> filterByColumn,
                                HashSet<Integer> remainderElements)
        {
            showFragment(EditFormFragmentNd.editTableRowInstance(
                    getAccountKey(),
                    taskId,
                    formId,
                    fieldId,
                    rowId,
                    fieldValues,
                    formData,
                    validatedFormData,
                    title,
                    rowSn,
                    getUid(),
                    isCreatingForm,
                    highlightEmptyRequiredFields,
                    filterByColumn,
                    remainderElements,
                    cc()));
        }

        @Override
        public void setTitle(String title) {
            mTitleTv.setText(title);
        }

        @Override
        public void setSubTitle(String subTitle) {
            mSubTitleTv.setText(subTitle);
        }

        @Override
        public void setSubTitleVisibility(int visibility) {
            mSubTitleTv.setVisibility(visibility);
        }

        @Override
        public void setApplyBtnVisibility(int visibility) {
            mApplyBtnParent.setVisibility(visibility);
        }

        /**
         * The date picker is opened with fade animations. isDatePickerShown later finds it by its
         * fragment tag, and its result arrives through the DUE_DATE_TIME_PICKING_FINISHED
         * fragment-result listener.
         */
        @Override
        public void startEditDate(Calendar date) {
            _L.d(TAG, "showDatePicker, date: %s", date);

            DueDateModalFragment newFragment = DueDateModalFragment.newInstanceForDate(getAccountKey(), date);
            FragmentUtils.openFragment(newFragment,
                    getParentFragmentManager(),
                    net.pellania.resources.R.anim.fade_in,
                    net.pellania.resources.R.anim.fade_out);
        }

        /**
         * The dialog is kept so its state can be saved and it can be dismissed in finish. The
         * three callbacks track the time as it changes, confirm it, or cancel the edit.
         */
        @Override
        public void startEditTime(Calendar date) {
            mTimePickerDialog = DialogUtils.showTimePickerDialog(getActivity(), date,
                    (hourOfDay, minute) -> {
                        // The Calendar is created lazily, so only its hour and minute fields are
                        // meaningful here.
                        if (mTimeSet == null) {
                            mTimeSet = Calendar.getInstance();
                        }
                        mTimeSet.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        mTimeSet.set(Calendar.MINUTE, minute);
                    },
                    (TimePicker timePicker, int hours, int minutes) -> {
                        // Confirming or cancelling drops the tracked time, so it is no longer
                        // saved with the instance state.
                        mTimeSet = null;
                        mPresenter.onEditingTimeFinished(hours, minutes);
                    },
                    (dialogInterface) -> {
                        mTimeSet = null;
                        mPresenter.onEditingFormFieldCancelled();
                    }, 0);
        }

        @Override
        public void startEditDateWithTime(Calendar date, int duration, int availableDurationsBitMask) {
            // The last argument tells the picker whether a date is already set, that is whether
            // date is non-null.
            FragmentUtils.openFragment(DueDateModalFragment.newInstance(getAccountKey(),
                            date,
                            true,
                            duration,
                            availableDurationsBitMask,
                            date != null),
                    getParentFragmentManager(),
                    net.pellania.resources.R.anim.fade_in,
                    net.pellania.resources.R.anim.fade_out);
        }

        @Override
        public void startEditFormLink(int rootProjectId,
                                     int formId,
                                     int fillFieldId,
                                     int fillFormId,
                                     EditedFieldInfo fieldInfo) {
            SelectFormLinkFragment fragment;

            fragment = SelectFormLinkFragment.newInstance(
                    getAccountKey(),
                    fieldInfo,
                    formId,
                    getUid(),
                    fillFieldId,
                    fillFormId);

            showFragment(fragment);
        }

        /**
         * Whether the root project may be chosen is worked out from projectRootId through
         * ProjectHelper before the picker opens.
         */
        @Override
        public void startEditProject(ArrayList<Integer> items,
                                     String title,
                                     boolean isMultipleSelectionEnabled,
                                     ArrayList<Integer> selectedIds,
                                     int projectRootId) {
            showFragment(ProjectSelectionFragmentNd.
                    newInstance(
                            getAccountKey(),
                            title,
                            selectedIds,
                            null,
                            items,
                            isMultipleSelectionEnabled,
                            false,
                            true,
                            ProjectHelper.canAttachRootToTask(projectRootId, cc()),
                            getUid()));
        }

        @Override
        public void openCamera() {
            mFilesTab.startTakingPhoto();
        }

        /**
         * The flag is set before calculateEditState, so the saved mode becomes the signature mode
         * unless a date, time or text edit outranks it. The result of the call is only needed for
         * that side effect on mCurrentEditingState.
         */
        @Override
        public void openAddSignatureUi() {
            mIsEditingSignature = true;
            calculateEditState();
            showFragment(AddSignatureFragment.newInstance(getAccountKey(), getUid()));
        }

        @Override
        public void showCountryCodePhoneDialog(String phoneNumber) {
            // A dialog cannot be committed after the state has been saved, so the request is
            // skipped then.
            if (isStateSaved()) {
                return;
            }
            CountryCodePhoneDialogFragment countryCodePhoneDialogFragment = CountryCodePhoneDialogFragment
                    .Companion.newInstance(phoneNumber);
            // Request code 8 is the same code onActivityResult checks to read the chosen phone
            // prefix.
            countryCodePhoneDialogFragment.setTargetFragment(EditFormFragmentNd.this, 8);
            countryCodePhoneDialogFragment.show(getParentFragmentManager(),
                    CountryCodePhoneDialogFragment.Companion.generateTag());
        }

        @Override
        public void showImageGallery() {
            _L.d(TAG, "showImageGallery requested");
            // The files tab is opened only when it is not already the current tab.
            if (mImeTabBehavior.getCurrentTabId() != TAB_FILES) {
                mImeTabBehavior.openTab(TAB_FILES);
            }
        }

        @Override
        public void scrollToCurrentPosition() {
            // Scrolls to the captured row's layout position, or to the top when no row is
            // captured.
            int position = mCurrentFormFieldView == null ? 0 : (mCurrentFormFieldView.getLayoutPosition());
            mFormRv.scrollToPosition(position);
        }

        @Override
        public void showFileProvider() {
            mFilesTab.openFilePicker();
        }

        @Override
        public void setApplyBtnEnabled(boolean enabled) {
            _L.d(TAG, "setApplyEnabled, enabled: %s", enabled);
            mApplyBtn.setEnabled(enabled);
        }

        /**
         * Flashes the participants area from the normal background to the error colour and back.
         * ArgbEvaluator interpolates the values as colours; without it they would be interpolated
         * as plain integers.
         */
        @Override
        public void highlightParticipantsField() {
            ObjectAnimator bgColorAnimator = ObjectAnimator.ofInt(mParticipantsRl, "backgroundColor",
                    ResourceUtils.getColor(net.pellania.resources.R.color.bg_primary),
                    ResourceUtils.getColor(net.pellania.resources.R.color.light_error),
                    ResourceUtils.getColor(net.pellania.resources.R.color.bg_primary));

            bgColorAnimator.setDuration(EMPTY_PARTICIPANTS_HIGHLIGHT_DURATION);
            bgColorAnimator.setEvaluator(new ArgbEvaluator());
            bgColorAnimator.start();
        }

        /**
         * Together with getFirstAttachedItemTopOffset, this gives the adapter position and top of
         * the first attached child, the pair that scrollFormFieldsViewToPositionWithContinuation
         * takes.
         */
        @Override
        public int getFirstAttachedItemAdapterPosition() {
            return mFormRv.getChildAdapterPosition(mFormRv.getChildAt(0));
        }

        @Override
        public int getFirstAttachedItemTopOffset() {
            return ViewUtils.getTop(mFormRv.getChildAt(0));
        }

        /**
         * A negative position only runs the action. Without an action the list scrolls at once.
         * With an action, scrolling and running wait for the next layout pass that has children,
         * so the action sees laid-out rows.
         */
        @Override
        public void scrollFormFieldsViewToPositionWithContinuation(int adapterPosition, int verticalOffset, Runnable action) {
            if (adapterPosition < 0) {
                if (action != null) {
                    action.run();
                }
                return;
            }
            if (mFormRv == null || !(mFormRv.getLayoutManager() instanceof LinearLayoutManager)) {
                return;
            }
            if (action == null) {
                ((LinearLayoutManager) mFormRv.getLayoutManager()).scrollToPositionWithOffset(adapterPosition, verticalOffset);
                return;
            }
            mFormRv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                /**
                 * Callback method to be invoked when the global layout state or the visibility of views
                 * within the view tree changes
                 */
                @Override
                public void onGlobalLayout() {
                    // Layout passes with no children leave the listener registered, so it keeps
                    // waiting until rows exist.
                    if (mFormRv.getChildCount() == 0) {
                        return;
                    }
                    // Removed before scrolling, so the layout caused by the scroll does not
                    // trigger this listener again.
                    CompatibilityUtils.removeOnGlobalLayoutListener(mFormRv, this);
                    if (mFormRv == null || !(mFormRv.getLayoutManager() instanceof LinearLayoutManager)) {
                        return;
                    }
                    ((LinearLayoutManager) mFormRv.getLayoutManager()).scrollToPositionWithOffset(adapterPosition, verticalOffset);
                    action.run();
                }
            });
        }

        @Override
        public void scrollFormFieldsViewToPosition(int formFieldViewPosition) {
            EditFormContract.EditFormView.super.scrollFormFieldsViewToPosition(formFieldViewPosition);
        }

        /**
         * Null fragments are ignored. Picker screens slide in from the right over the parent
         * fragment manager.
         */
        private void showFragment(BaseFragmentNd fragment) {
            if (fragment == null) {
                return;
            }
            FragmentUtils.openFragment(fragment,
                    getParentFragmentManager(),
                    net.pellania.resources.R.animator.nd_slide_in_from_right,
                    net.pellania.resources.R.animator.nd_slide_out_from_left);
        }

        /**
         * Called by the presenter, this ends the captured edit without closing the image gallery.
         */
        @Override
        public void finishEditCapturedView() {
            EditFormFragmentNd.this.finishEditCapturedView(false);
        }

        @Override
        public void updateErrorUiForFormFieldAtPosition(int fieldIndex) {
            FormFieldView itemView = getItemViewForAdapterPosition(fieldIndex);
            if (itemView != null) {
                itemView.updateErrorUi();
            }
        }

        /**
         * Treated as destroyed once the fragment is no longer attached to an activity.
         */
        @Override
        public boolean isDestroyed() {
            Activity activity = getActivity();
            return activity == null;
        }

        /**
         * Hides the apply button while access is denied. The title becomes the form id in either
         * case, so form 42 shows "#42".
         */
        @Override
        public void setAccessDeniedShown(boolean bool, int formId) {
            mAccessDeniedFl.setVisibility(bool ? View.VISIBLE : View.GONE);
            mApplyBtn.setVisibility(bool ? View.GONE : View.VISIBLE);
            mTitleTv.setText("#" + formId);
        }

        @Override
        public List<Set<Integer>> getParticipantIdsBySteps() {
            return getPersonMentionIds();
        }

        /**
         * Nothing is shown when the fragment is detached or the message is null or empty.
         */
        @Override
        public void showError(String error) {
            Context ctx = getContext();
            if (ctx != null && !TextUtils.isEmpty(error)) {
                Toast.makeText(ctx, error, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * The dialog is created once, with the first text given. Later calls show the same
         * instance again, because hideProgressDialog only hides it.
         */
        @Override
        public void showProgressDialog(String text) {
            if (mProgressDialog == null) {
                mProgressDialog = DialogUtils.showProgressDialog(getActivity(), text);
            }
            mProgressDialog.show();
        }

        @Override
        public void hideProgressDialog() {
            if (mProgressDialog != null) {
                mProgressDialog.hide();
            }
        }

        /**
         * Dialogs are dismissed before the fragment is popped so their windows do not outlive it.
         */
        @Override
        public void finish() {
            if (mTimePickerDialog != null) {
                mTimePickerDialog.dismiss();
            }
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            FragmentUtils.pop(EditFormFragmentNd.this);
        }

        @Override
        public void setParticipantsFromDraft(TaskDraft taskDraft) {
            EditFormFragmentNd.this.setParticipantsFromDraft(taskDraft);
        }

        @Override
        public void setLoadingStateEnabled(boolean value) {
            mLoading.setVisibility(value ? View.VISIBLE : View.GONE);
        }

        @Override
        public void applyFormAdapter(RecyclerView.Adapter adapter) {
            mFormRv.setAdapter(adapter);
        }

    }

    // True only for a new form (creation flag set in the arguments) whose form id equals the given
    // one.
    public boolean isCreatingFormWithId(int formId) {
        return FormDataPackHelper.isCreatingForm(getArguments()) &&
                FormDataPackHelper.unpackFormId(getArguments()) == formId;
    }

    // Adds every broadcast action that processRawIntent handles here, alongside the base class's
    // own actions.
    @Override
    protected void addFilterActions(IntentFilter filter) {
        super.addFilterActions(filter);
        filter.addAction("EDIT_FORM_TEXT_FINISHED");
        filter.addAction("EDIT_FORM_FIELD_CANCELLED");
        filter.addAction("CATALOG_ITEM_SELECTION_FINISHED");
        filter.addAction("RADIO_BUTTON_SELECTION_FINISHED");
        filter.addAction("ACTION_RESULT_DIALOG_FINISHED");
        filter.addAction("EDIT_FORM_FINISHED");
        filter.addAction("DUE_DATE_TIME_PICKING_FINISHED");
        filter.addAction("CONTACT_SELECTION_FINISHED");
        filter.addAction("PROJECT_SELECTION_CHANGED");
        filter.addAction("PROJECT_SELECTION_CANCELLED");
        filter.addAction("IMAGE_DOWNLOAD_COMPLETE");
        filter.addAction("FORM_TEMPLATE_RECEIVED");
        filter.addAction("SELECT_FORM_LINK_ACTION");
        filter.addAction("SBT_CATALOG_FETCHED");
    }

    // Files picked in the files tab take the same path as the signature and activity results:
    // handleAttachment, then addNewAttach.
    private final OnNewAttachListener mOnNewAttachListener = EditFormFragmentNd.this::handleAttachment;

    // Checks run as one chain, and only the first match is handled. Most matches also require this
    // fragment's uid as recipient; template and catalog broadcasts do not. After the chain, every
    // intent is also passed to the attached-files adapter, with the current files list, which may
    // be null.
    @Override
    protected void processRawIntent(Intent intent) {
        super.processRawIntent(intent);

        if (intent.getAction() == null) {
            return;
        }
        if (isFormFieldEditingCancelled(intent, getUid())) {
            mPresenter.onEditingFormFieldCancelled();
        } else if (isEditingFormTextFinished(intent)) {
            mPresenter.onEditingMultilineTextFinished(EditFormTextFragmentNd.getResult(intent));
        } else if (isEditingCatalogItemFinished(intent)) {
            mPresenter.onCatalogItemSelectionFinished(CatalogItemSelectionFragmentNd.getCatalogItem(intent));
        } else if (isEditingRadioButtonFinished(intent)) {
            mPresenter.onRadioButtonSelectionFinished(EditRadioButtonFieldFragmentNd.getRadioButtonResult(intent));
        } else if (isSelectingProjectFinished(intent)) {
            mPresenter.onProjectSelectionFinished(ProjectSelectionFragmentNd.getSelectionResult(intent));
        } else if (isSelectingProjectCancelled(intent)) {
            mPresenter.onEditingFormFieldCancelled();
        } else if (isSelectingContactFinished(intent)) {
            mPresenter.onContactSelectionFinished(ContactSelectionFragmentNd.getContactSelectionResult(intent));
        } else if (YesNoDialogNd.getResultCode(getUid(), intent) == 1) {
            mPresenter.onEditFormCancelled();
        } else if (isEditingTableRowFinished(intent)) {
            boolean rowAdded = FormDataPackHelper.isTableRowAdded(intent);
            boolean rowRemoved = FormDataPackHelper.isTableRowRemoved(intent);

            if (rowAdded && rowRemoved) {
                // Added and removed at once: treat as a cancelled edit
                mPresenter.onEditingFormFieldCancelled();
            } else if(rowRemoved) {
                mPresenter.onTableRowRemoved();
            } else {
                // Neither added-and-removed nor removed: the row's data is read from the intent
                // together with whether some of its inputs were invalid.
                FormData fieldData = FormDataPackHelper.unpackTableRowFormData(intent, getAccountKey(), cc());
                boolean invalidData = FormDataPackHelper.tableRowHasInvalidInputFields(intent);
                mPresenter.onEditingTableRowFinished(fieldData, rowAdded, invalidData);
            }
        } else if (isFormTemplateReceived(intent)) {

            // Only template lists carrying templates are handled. Each template whose id matches
            // this form is passed on. An empty list reports null, while a list without a match
            // reports nothing.
            SbiCallbackArgs args = SbiCallbackArgs.unpackSelf(intent);
            if (args instanceof SbiCallbackArgsWithFormTemplates) {
                int formId = FormDataPackHelper.unpackFormId(getArguments());
                SbiCallbackArgsWithFormTemplates argsWithTemplates = (SbiCallbackArgsWithFormTemplates)args;
                for (FormV3 template : argsWithTemplates.getFormTemplates()) {
                    if (template.getTemplate().id == formId) {
                        mPresenter.onFormTemplateLoaded(template);
                    }
                }
                if (argsWithTemplates.getFormTemplates().isEmpty()) {
                    mPresenter.onFormTemplateLoaded(null);
                }
            }

        } else if (isEditingFormLinkFinished(intent)) {
            // A positive result carries the edited field info and the chosen task; anything else
            // cancels the field edit.
            if (SelectedTaskIntentMapper.isPositiveResult(intent)) {
                mPresenter.onEditFormLinkFinished(
                        (EditedFieldInfo) intent.getParcelableExtra("FIELD_INFO_KEY"),
                        SelectedTaskIntentMapper.unpackSelectedTask(intent));
            } else  {
                mPresenter.onEditingFormFieldCancelled();
            }
        } else if (isGetCatalogsFinished(intent)) {
            mPresenter.onGetCatalogsFinished(intent);
        }

        AttachedFilesAdapterNd.processRawIntent(mUnsentFilesRv, intent);
    }

    // Saving takes the same path as tapping apply: commit the inline edit, then let the base class
    // send or the presenter validate and save.
    @Override
    protected void saveTask() {
        mApplyBtn.callOnClick();
    }

    private boolean isEditingFormLinkFinished(Intent intent) {
        return "SELECT_FORM_LINK_ACTION".equals(intent.getAction()) && Broadcaster.isIntendedRecipient(intent, getUid());
    }

    private boolean isGetCatalogsFinished(Intent intent) {
        return "SBT_CATALOG_FETCHED".equals(intent.getAction());
    }

    private boolean isEditingTableRowFinished(Intent intent) {
        return "EDIT_FORM_FINISHED".equals(intent.getAction()) && Broadcaster.isIntendedRecipient(intent, getUid());
    }

    private boolean isEditingFormTextFinished(Intent args) {
        return "EDIT_FORM_TEXT_FINISHED".equals(args.getAction()) && Broadcaster.isIntendedRecipient(args, getUid());
    }

    private boolean isEditingCatalogItemFinished(Intent args) {
        return "CATALOG_ITEM_SELECTION_FINISHED".equals(args.getAction()) && Broadcaster.isIntendedRecipient(args, getUid());
    }

    private boolean isEditingRadioButtonFinished(Intent args) {
        return "RADIO_BUTTON_SELECTION_FINISHED".equals(args.getAction()) && Broadcaster.isIntendedRecipient(args, getUid());
    }

    private boolean isSelectingProjectFinished(Intent args) {
        return "PROJECT_SELECTION_CHANGED".equals(args.getAction()) && Broadcaster.isIntendedRecipient(args, getUid());
    }

    private boolean isSelectingProjectCancelled(Intent args) {
        return "PROJECT_SELECTION_CANCELLED".equals(args.getAction()) && Broadcaster.isIntendedRecipient(args, getUid());
    }

    private boolean isSelectingContactFinished(Intent args) {
        return "CONTACT_SELECTION_FINISHED".equals(args.getAction()) && Broadcaster.isIntendedRecipient(args, getUid());
    }

    // Paired with isFormFieldEditingCancelled: the cancel broadcast is addressed by uid, so only
    // the fragment with that uid treats it as its own cancel. A null intent never matches.
    public static void sendFormFieldEditingCancelled(String uid, Broadcaster broadcaster) {
        Intent in = new Intent("EDIT_FORM_FIELD_CANCELLED");
        broadcaster.send(in, uid);
    }

    public static boolean isFormFieldEditingCancelled(Intent args, String uid) {
        return args != null && "EDIT_FORM_FIELD_CANCELLED".equals(args.getAction()) && Broadcaster.isIntendedRecipient(args, uid);
    }

    private boolean isFormTemplateReceived(Intent args) {
        return "FORM_TEMPLATE_RECEIVED".equals(args.getAction());
    }

    // super.onStop always runs, and the presenter is told only when it was created.
    @Override
    public void onStop() {
        if (cacheIsNotInitialized()) {
            _L.w(TAG, "CacheController is not initialized, skipping");
            super.onStop();
            return;
        }
        super.onStop();
        mPresenter.onViewStopped();
    }

    @Override
    public void onDestroyView() {
        if (cacheIsNotInitialized()) {
            _L.w(TAG, "CacheController is not initialized, skipping");
            super.onDestroyView();
            return;
        }
        // The list's item views are removed before the presenter hears that the view is being
        // destroyed. isRemoving tells it whether the fragment is leaving or only losing its view.
        mFormRv.getLayoutManager().removeAllViews();
        mPresenter.onViewBeingDestroyed(isRemoving());
        mExternalFilePresenter.onViewCleared();
        super.onDestroyView();
    }

    // Request code 8 is the country-code dialog's result and goes to the presenter together with
    // the current phone text. Codes other than 1 and 2 are ignored.
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
            EditText phoneEdit = findViewByIdInCapturedView(R.id.nd_text_input_layout_et);
            if (phoneEdit == null) { return; }

            String phonePrefix = data.getStringExtra("PHONE_PREFIX_CODE_NUMBER");
            String currentPhoneNumber = String.valueOf(phoneEdit.getText());
            mPresenter.onPhonePrefixChosen(String.valueOf(phonePrefix), currentPhoneNumber);
            return;
        } else if (requestCode != 1 && requestCode != 2) {
            // Nothing to do here
            return;
        }

        // Failed or cancelled results, or any result while a files list is already captured, are
        // handled at once. A successful result with no captured files list waits for one to be
        // captured.
        if (resultCode != Activity.RESULT_OK || mUnsentFilesRv != null) {
            handleOnActivityResult(requestCode, resultCode, data);
        } else {
            Handler mainThread = new Handler(Looper.getMainLooper());

            // Post runnable to handle the delivery of the new file or photo.
            mainThread.post(new Runnable() {
                // The counter is raised before the check, so the tenth run gives up.
                // mUnsentFilesRv is therefore checked at most nine times, one main-loop turn
                // apart.
                static final int MAX_RETRIES_COUNT = 10;
                int retries = 0;

                @Override
                public void run() {
                    // Stops retrying once the fragment is being removed.
                    if (isRemoving()) {
                        return;
                    }
                    if (++retries == MAX_RETRIES_COUNT) {
                        _L.w(TAG, "onActivityResult, file delivery retry count exceeded, for some reason unsaved files view was not initialized yet");
                        return;
                    }

                    if (mUnsentFilesRv == null) {
                        // Files view is not ready yet, retry later
                        mainThread.post(this);
                    } else {
                        handleOnActivityResult(requestCode, resultCode, data);
                    }
                }
            });
        }
    }

    // A new form that is not a table row sends code 1 to the external-files presenter and code 2
    // through IntentHelper. In every other case both codes go through IntentHelper into the files
    // tab and mOnNewAttachListener.
    private void handleOnActivityResult(final int requestCode, int resultCode, Intent data) {
        if (FormDataPackHelper.isCreatingFormNotTableRow(getArguments(), getAccountKey(), cc())){
            switch (requestCode) {
                case 1:
                    mExternalFilePresenter.onNewAttachReceived(requestCode, resultCode, data, requireContext());
                    break;
                case 2:
                    if (getActivity() == null) {
                        return;
                    }
                    IntentHelper.handleAttachFileIntent(requestCode, resultCode, data, mFilesTab, requireContext(), mOnNewAttachListener);
            }
        } else {
            if (getActivity() == null) {
                return;
            }
            IntentHelper.handleAttachFileIntent(requestCode, resultCode, data, mFilesTab, requireContext(), mOnNewAttachListener);
        }
    }


    // Empty result arrays are logged and ignored. Otherwise a granted permission is passed on to
    // the files tab with its request code.
    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           String permissions[], int[] grantResults)
    {
        if (permissions.length == 0 || grantResults.length == 0) {
            _L.e(TAG, "unexpected parameters in the onRequestPermissionsResult callback." +
                    " fragment: %s, requestCode: %s, permissions: %s, grantResults: %s", this, requestCode, permissions, grantResults);
            return;
        }

        PermissionHelper.handlePermissionResults(this,
                requestCode,
                permissions,
                grantResults,
                () -> mFilesTab.onPermissionGranted(requestCode),
                appComponent(this).pm());
    }

    // Closes the keyboard first, then any open bottom tab.
    private void hideInputTool() {
        mEditFormView.hideKeyboard();
        mEditFormView.hideImageGallery();
    }

    // The participants input is shown only when the presenter says participants must be given
    // explicitly.
    @Override
    protected boolean shouldShowParticipantsInput() {
        return mPresenter.participantsMustBeSpecifiedExplicitly();
    }

    @Override
    protected RecyclerView providePersonSuggestionRecyclerView(View view) {
        return (RecyclerView) view.findViewById(R.id.nd_fragment_edit_form_participants_rv);
    }

    @Override
    protected View provideRootView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_nd_edit_form, container, false);
    }

    // Files arrive only while a files field is captured with an adapter; otherwise they are
    // dropped.
    @Override
    public void addNewAttach(MediaHelper.AttachEntry att)
    {
        if (mUnsentFilesRv == null) {
            _L.d(TAG, "addNewAttach, id133711000, mUnsentFilesRv == null");
            return;
        }

        AttachedFilesAdapterNd adapter = (AttachedFilesAdapterNd) mUnsentFilesRv.getAdapter();
        if (adapter == null) {
            return;
        }
        // For a signature the list is cleared first, so the new file replaces any earlier one, and
        // the presenter records it as the signature.
        if (mIsEditingSignature) {
            adapter.clear();
            mPresenter.onSignatureAttached(att);
            mSignatureFilePath = null;
        }

        adapter.addItem(att);
        // Scrolls to the file just added: with three items, position 2.
        mUnsentFilesRv.scrollToPosition(adapter.getItemCount() - 1);

        mPresenter.onAttachInCurrentFilesFieldAdded();
    }

    @Override
    public void showToast(int stringRes) {
        Toast.makeText(getContext(), stringRes, Toast.LENGTH_LONG).show();
    }

    // Builds an attach entry from the name, URI and type. If no entry can be created, the file is
    // logged and dropped.
    private void handleAttachment(String fileName, String uri, Attach.Type type) {
        MediaHelper.AttachEntry entry = MediaHelper.AttachEntry.create(fileName, uri, type,
                userComponent(this).imageProvider());
        if (entry == null) {
            _L.e(TAG, "handleAttachment, AttachEntry not created");
            return;
        }
        addNewAttach(entry);
    }

    // Returns null when no row is captured. Otherwise it searches only inside the captured row, so
    // views with the same id in other rows are never found.
    private <T extends View> T findViewByIdInCapturedView(int layoutId) {
        FormFieldView formFieldView = mCurrentFormFieldView;

        if (formFieldView == null) {
            _L.w(TAG, "startEditFilesField, item view is null. Cancelling..");
            return null;
        }
        return formFieldView.findViewById(layoutId);
    }

    // Checked in priority order: date picker, time picker, inline text, signature, files. A text
    // edit with the files tab open is therefore reported as text. The result is also stored in
    // mCurrentEditingState.
    private int calculateEditState() {
        if (isDatePickerShown()) {
            mCurrentEditingState = EDIT_FIELD_DATE_DATEPICKER;
        } else if (isTimePickerShown()) {
            mCurrentEditingState = EDIT_FIELD_DATE_TIMEPICKER;
        } else if (mInlineInputFtil != null) {
            mCurrentEditingState = EDIT_FIELD_TEXT;
        } else if (mIsEditingSignature) {
            mCurrentEditingState = EDIT_FIELD_SIGNATURE;
        } else if (mUnsentFilesRv != null) {
            mCurrentEditingState = isImageGalleryShown() ? EDIT_FIELD_FILES_SHOW_GALLERY : EDIT_FIELD_FILES;
        } else {
            mCurrentEditingState = EDIT_FIELD_NOT_INLINE;
        }
        return mCurrentEditingState;
    }

    private boolean isTimePickerShown() {
        return mTimePickerDialog != null && mTimePickerDialog.isShowing();
    }

    // The date picker counts as shown while a fragment with its tag exists in the parent fragment
    // manager.
    private boolean isDatePickerShown() {
        return getParentFragmentManager().findFragmentByTag("DueDateModalFragment") != null;
    }

    // This screen has no assignee, and its person tokens cannot be highlighted.
    @Override
    protected TaskParticipantsController.TaskParticipant getAssignee() {
        return null;
    }

    @Override
    protected boolean personTokensAreHighlightable() {
        return false;
    }

    @Override
    protected void onParticipantEditTextLostFocus() {
        // not used
    }

    @Override
    protected void onParticipantEditTextOnTouch() {
        // not used
    }

    // The participant suggestions are refreshed on every text change.
    @Override
    protected boolean shouldUpdateSuggestionListOnParticipantTextChanged() {
        return true;
    }


    private boolean isImageGalleryShown() {
        return mImeTabBehavior.getCurrentTabId() == TAB_FILES;
    }

    // Reads the mode code that onSaveInstanceState stored, or 0 (EDIT_FIELD_NOT_INLINE) when none
    // was saved.
    static int getSavedViewState(Bundle args) {
        return args.getInt(EDITING_STATE_VALUE);
    }

    // Null when the position is not bound or its holder is not a form-field view.
    private FormFieldView getItemViewForAdapterPosition(int adapterPosition)
    {
        RecyclerView.ViewHolder holder = ViewUtils.getViewHolderForAdapterPosition(mFormRv, adapterPosition);
        return holder instanceof FormFieldView ? (FormFieldView)holder : null;
    }

    // Callbacks of the active inline text input. Each change goes to the presenter, and losing
    // focus or pressing done ends the inline edit.
    FormTextInputLayout.FormTextInputLayoutContext mInlineEditTextContext = new FormTextInputLayout.FormTextInputLayoutContext() {
        @Override
        public void afterTextChanged(Editable s) {
            mPresenter.onSingleLineTextChanged(s.toString());
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                return;
            }
            // Passes whether the form list is in a layout pass, so the presenter knows whether it
            // may update the list right away.
            finishEditTextInline(mFormRv.isComputingLayout());
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Done is handled only for the view currently being edited, and the event is then
            // consumed. Other editor actions fall through.
            if (actionId == EditorInfo.IME_ACTION_DONE && isBeingEditedInline(v)) {
                finishEditTextInline(mFormRv.isComputingLayout());
                hideInputTool();
                return true;
            }
            return false;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    // Opens the form-changes screen for this task. Nothing happens after the state is saved, since
    // a fragment can no longer be committed then.
    private final OnFormDataChangesClickListener mOnFormDataChangesClickListener = (changeKey, oldValue, newValue) -> {
        if (isStateSaved()) return;
        long taskId = FormDataPackHelper.unpackTaskId(getArguments());
        FragmentUtils.showFormChangesFragment(
                getAccountKey(),
                getParentFragmentManager(),
                taskId,
                changeKey,
                oldValue,
                newValue
        );
    };

    // Returns at once when no inline edit is active. Otherwise it validates the input, tells the
    // presenter, then ends the input's edit mode.
    private void finishEditTextInline(boolean isComputingLayout) {
        _L.d(TAG, "finishInputOnEditText, finishing text editing");

        FormTextInputLayout inputLayout = mInlineInputFtil;
        if (inputLayout == null) { return; }

        // The field is cleared before the input is finished, so a nested call triggered while
        // finishing returns at the null check instead of finishing twice.
        mInlineInputFtil = null;
        inputLayout.forceValidation();
        mPresenter.onSingleLiteTextEditingFinished(isComputingLayout);
        inputLayout.finishEdit();
    }

    // Ends whichever edit is active. The signature branch runs only when neither a text nor a
    // files mode was derived, and it also resets the signature flag.
    private void finishEditCapturedView(boolean hideImageGallery) {
        int editState = calculateEditState();
        if (isEditingText(editState)) {
            finishEditTextInline(mFormRv.isComputingLayout());
        } else if (isEditingFiles(editState)) {
            finishEditFilesField(hideImageGallery);
        } else if (mIsEditingSignature) {
            finishEditFilesField(hideImageGallery);
            mIsEditingSignature = false;
        }
    }

    // Runs even when no files list is captured. It detaches the list's focus listener, releases
    // the list, optionally closes the tab, clears the tab's selection and tells the presenter.
    private void finishEditFilesField(boolean hideImageGallery) {
        _L.d(TAG, "finishEditFilesField: switchOffGallery: %s", hideImageGallery);
        if (mUnsentFilesRv != null) {
            mUnsentFilesRv.setOnFocusChangeListener(null);
        }
        mUnsentFilesRv = null;
        if (hideImageGallery) {
            mImeTabBehavior.closeTab();
        }
        mFilesTab.clearImageSelection();
        mPresenter.onEditingFilesFieldFinished();
    }

    // Predicates over the mode codes. Both files modes count as editing files; only the gallery
    // mode counts as showing the gallery.
    static boolean isEditingSignature(int editState) { return editState == EDIT_FIELD_SIGNATURE; }
    static boolean isEditingFiles(int editState) { return editState == EDIT_FIELD_FILES || editState == EDIT_FIELD_FILES_SHOW_GALLERY; }
    static boolean isEditingText(int editState) { return editState == EDIT_FIELD_TEXT; }
    static boolean isShowingImageGallery(int editState) { return editState == EDIT_FIELD_FILES_SHOW_GALLERY; }
}
