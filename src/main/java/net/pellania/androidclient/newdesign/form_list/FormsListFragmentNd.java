/*
 * Shows a list of forms and folders for an account, optionally tied to a parent task id, while a
 * FormListPresenter held by ViewModelProvider decides the contents and state. The presenter is
 * created in onCreate, given this fragment as its view in onStart and released in onStop. It
 * pushes list, loading, title and toolbar state back through the FormListView methods, and clicks,
 * search text, swipe refresh, back-stack broadcasts and back presses are forwarded to it. Tapping
 * a form opens the form creation screen. The per-form options dialog returns its choice through
 * onActivityResult, and a bottom sheet and a dismissible tip explain forms.
 */
package net.pellania.androidclient.newdesign.form_list;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

import net.pellania.androidclient.BaseFragmentNd;
import net.pellania.androidclient.DiExtensionsKt;
import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.FormData;
import net.pellania.androidclient.data.Task;
import net.pellania.androidclient.newdesign.FormOptionsDialogFragment;
import net.pellania.androidclient.newdesign.calendar.FormCalendarFragment;
import net.pellania.androidclient.newdesign.commen_presentation.SimpleAsyncAdapter;
import net.pellania.androidclient.newdesign.dashboard.main.DashboardFragment;
import net.pellania.androidclient.newdesign.search.SearchFragmentNd;
import net.pellania.androidclient.ui.view.SimpleToolbar;
import net.pellania.androidclient.utils.FragmentUtils;
import net.pellania.androidclient.utils.LinkUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.resources.R;

@LogUserOnScreen(screenName = "Forms List")
public class FormsListFragmentNd extends BaseFragmentNd implements FormListView {

    /**
     * Argument key for the parent task id, read both in onCreate for the presenter factory and in
     * onCreateView for mParentTaskId.
     */
    private static final String PARENT_TASK_ID = "PARENT_TASK_ID";
    private SwipeRefreshLayout swipeRefreshLayout;
    private ContentLoadingProgressBar progressBar;
    private View emptyFormsListView;
    private View formsTipLayout;
    private RecyclerView formsRv;
    private SimpleToolbar toolbar;
    /**
     * Zero means no parent task, as the one-argument newInstance passes. A non-zero value turns on
     * the cache lookups in onFormClick and is passed on to the form creation screen.
     */
    private long mParentTaskId;
    private FormListPresenter mPresenter;
    private static final String TAG = "FormsListFragmentNd";
    private FormsListAdapter mFormsListAdapterNd;

    public static FormsListFragmentNd newInstance(AccountKey accountKey){
        return newInstance(accountKey, 0);
    }

    public static FormsListFragmentNd newInstance(AccountKey accountKey, long parentTaskId){
        FormsListFragmentNd fragment = new FormsListFragmentNd();
        Bundle args = new Bundle();
        args.putLong(PARENT_TASK_ID, parentTaskId);
        fragment.setArguments(args);
        fragment.setAccountKey(accountKey);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without an initialized cache, no view is built and null is returned, so none of the view
        // fields below are assigned.
        if (cacheIsNotInitialized()) {
            _L.w(TAG, "CacheController is not initialized, skipping");
            return null;
        }

        mParentTaskId = requireArguments().getLong(PARENT_TASK_ID);
        View v = inflater.inflate(net.pellania.androidclient.R.layout.fragment_nd_forms_list, container, false);

        swipeRefreshLayout = v.findViewById(net.pellania.androidclient.R.id.form_List_swipe_refresh);
        // Pull-to-refresh only notifies the presenter; the spinner it starts is stopped later by
        // setLoadingState(false).
        swipeRefreshLayout.setOnRefreshListener(() -> mPresenter.onRefreshSwiped());

        progressBar = v.findViewById(net.pellania.androidclient.R.id.form_list_progress_bar);

        // The info button is offered only on phones, and showEntries applies the same rule again
        // each time the list changes.
        toolbar = SimpleToolbar.createToolbar(v, net.pellania.androidclient.R.id.nd_forms_list_toolbar)
                .setBackClickListener(v1 -> requireActivity().onBackPressed())
                .setMoreVisible(false)
                .setInfoVisible(!ResourceUtils.isTablet())
                .setInfoOnClickListener(view -> onInfoButtonClicked())
                .setSearchIvClickListener(v1 -> mPresenter.onSearchClicked())
                .setSearchIvVisible(true)
                .setSearchTextWatcher(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each edit sends the whole current text of the search field, so the
                        // presenter gets a full query on every keystroke rather than a change.
                        mPresenter.onSearchText(s.toString());

                    }
                });

        formsRv = v.findViewById(net.pellania.androidclient.R.id.nd_forms_list_recycler_view);
        formsRv.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter reports three kinds of taps: a form by id, the options button of a form by
        // id and name, and a folder by its level string.
        mFormsListAdapterNd = new FormsListAdapter(this::onFormClick, this::onFormOptionsClicked, this::onFolderClick);
        formsRv.setAdapter(mFormsListAdapterNd);

        emptyFormsListView = v.findViewById(net.pellania.androidclient.R.id.nd_forms_list_empty_view);

        v.findViewById(net.pellania.androidclient.R.id.forms_info_more_button).setOnClickListener(v1 -> onMoreInfoClicked());
        formsTipLayout = v.findViewById(net.pellania.androidclient.R.id.nd_forms_list_tip);
        // Pressing OK hides the tip and records that it was seen, so later calls to showEntries no
        // longer show it.
        v.findViewById(net.pellania.androidclient.R.id.forms_tip_ok_button).setOnClickListener(v1 -> {
            formsTipLayout.setVisibility(View.GONE);
            DiExtensionsKt.appComponent(this).pm().setHasSeenFormInfoTip();
        });

        // The entry animation runs only on tablets and only on first creation, not when the view
        // is rebuilt from saved state.
        if (ResourceUtils.isTablet() && savedInstanceState == null) {
            ViewUtils.assignStartAnimation(v);
        }

        return v;
    }

    @Override
    public void setSearchState(){
        // Switches the toolbar to search mode: the search field appears focused, the title and add
        // buttons are hidden, and the search icon becomes a close icon.
        toolbar.setSearchEtVisible(true)
        .setSearchEtFocused(true)
        .setTitleVisible(false)
        .setPlusButtonVisible(false)
        .setAddPeopleVisible(false)
        .setSearchIvDrawable(ResourceUtils.getDrawable(R.drawable.ic_close_t));
    }

    @Override
    public void setDefaultState(){
        // Leaves search mode, clearing the typed text and putting back the title and the search
        // icon.
        toolbar.clearSearchEt()
            .setTitleVisible(true)
            .setSearchEtVisible(false)
            .setSearchEtFocused(false)
            .setSearchIvDrawable(ResourceUtils.getDrawable(R.drawable.ic_search_t));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11 is the request code given to setTargetFragment in onFormOptionsClicked, so only
        // choices from the form options dialog are handled here.
        if (requestCode == 11) {
            // Results that arrive after the fragment is detached, or after the parent manager has
            // saved its state, are dropped, because every branch below opens a fragment through
            // that manager.
            if (!isAdded() || getParentFragmentManager().isStateSaved()) {
                return;
            }
            if (data == null) {
                return;
            }
            int optionType = FormOptionsDialogFragment.unpackFormOptionType(data);
            // -1 means the dialog returned no option. A zero form id is ignored in the same way
            // below.
            if (optionType == -1) {
                return;
            }

            int formId = FormOptionsDialogFragment.unpackFormId(data);
            String formName = FormOptionsDialogFragment.unpackFormName(data);

            if (formId == 0) {
                return;
            }

            // Option 0 acts exactly like tapping the form in the list, 2 opens search filtered to
            // this form, 1 opens its dashboard and 3 its calendar. Any other value does nothing.
            if (optionType == 0) {
                onFormClick(formId);
            } else if (optionType == 2) {
                SearchFragmentNd fragment = SearchFragmentNd.newInstance(getAccountKey());
                SearchFragmentNd.setFormFilter(fragment, formId);

                FragmentUtils.openFragment(fragment, getParentFragmentManager(),
                        R.animator.nd_slide_in_from_right,
                        R.animator.nd_slide_out_from_left);
            } else if (optionType == 1) {
                FragmentUtils.openFragment(DashboardFragment.newInstance(getAccountKey(),
                        formId, formName), getParentFragmentManager(),
                        R.anim.slide_in_right, R.anim.slide_out_right);
            } else if (optionType == 3) {
                FragmentUtils.openFragment(FormCalendarFragment.newInstance(getAccountKey(),
                        formId, formName), getParentFragmentManager(),
                        R.anim.slide_in_right, R.anim.slide_out_right);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is a ViewModel scoped to this fragment, so it survives configuration
        // changes and the factory only matters when it is first created. A missing PARENT_TASK_ID
        // falls back to 0.
        mPresenter = new ViewModelProvider(this, new FormListPresenter
                .FormListPresenterFactory(getAccountKey(), cc(),
                DiExtensionsKt.appComponent(this).cm(), requireArguments().getLong(PARENT_TASK_ID, 0 ),
                DiExtensionsKt.appComponent(this).broadcaster()))
                .get(FormListPresenter.class);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The view is attached on every start and detached in onStop before super, so the
        // presenter holds this fragment only while it is started.
        mPresenter.onViewReady(this);
    }

    @Override
    public void onStop() {
        mPresenter.onViewCleared();
        super.onStop();
    }

    @Override
    public void setLoadingState(boolean isLoading) {
        // Showing progress uses only the progress bar. Hiding it also ends any swipe-refresh
        // spinner started by the gesture.
        if (isLoading) {
            progressBar.show();
        } else {
            progressBar.hide();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showLoadError() {
        Toast.makeText(getContext(), R.string.error_no_connection, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showEntries(List<? extends SimpleAsyncAdapter.IdProvider> entryList) {
        mFormsListAdapterNd.submitList((List<SimpleAsyncAdapter.IdProvider>)entryList);
        // An empty list swaps the recycler for the empty view. The adapter still receives the
        // empty list, so its contents stay in step.
        if (entryList.isEmpty()){
            formsRv.setVisibility(View.GONE);
            emptyFormsListView.setVisibility(View.VISIBLE);
            // The info button is hidden while the list is empty and shown again for a
            // non-empty list on phones.
            toolbar.setInfoVisible(false);
        } else {
            formsRv.setVisibility(View.VISIBLE);
            emptyFormsListView.setVisibility(View.GONE);
            toolbar.setInfoVisible(!ResourceUtils.isTablet());
            // The tip appears only when there are forms and the user has not yet pressed its OK
            // button.
            if (!DiExtensionsKt.appComponent(this).pm().hasSeenFormInfoTip()) {
                formsTipLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setTitle(String title) {
        toolbar.setTitleText(title);
    }

    @Override
    public void setBackButtonVisibility(boolean isVisible) {
        toolbar.setBackVisibility(isVisible);
    }


    @Override
    public void setSwipeRefreshEnabledState(boolean isVisible) {
        // The flag enables or disables the pull-to-refresh gesture. The layout stays on screen
        // either way.
        swipeRefreshLayout.setEnabled(isVisible);
    }


    @Override
    protected boolean shouldCloseSidePanelOnEnterAnimationEnd() {
        return true;
    }

    @Override
    protected void addFilterActions(IntentFilter filter) {
        super.addFilterActions(filter);
        // Adds the back-stack-changed action to the filter so that such intents reach
        // processRawIntent below.
        filter.addAction("SBT_BACK_STACK_CHANGED");
    }

    @Override
    protected void processRawIntent(Intent intent) {
        super.processRawIntent(intent);
        final String action = intent.getAction();
        if (action != null && action.equals("SBT_BACK_STACK_CHANGED")) {
            // The presenter is created in onCreate, and this check skips the notification if an
            // intent is processed before that.
            if (mPresenter != null) {
                mPresenter.onBackStackChanged();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // The presenter gets the first chance to consume back. The tablet rule below applies only
        // if it declines.
        if (mPresenter != null && mPresenter.onBackPressed()) {
            return true;
        }

        if (ResourceUtils.isTablet()) {
            // On tablets, when this is the only entry on the parent back stack, back finishes the
            // activity and is reported as handled.
            if (getParentFragmentManager().getBackStackEntryCount() == 1) {
                requireActivity().finish();
                return true;
            }
        }

        // False lets the caller apply its default back handling.
        return false;
    }


    private void onFolderClick(String newLevel) {
        // Taps are ignored once the fragment's state is saved, because fragment transactions are
        // no longer allowed then.
        if (isStateSaved()) {
            return;
        }

        mPresenter.onFolderClick(newLevel);
    }

    private void onFormClick(int formId) {
        if (isStateSaved()) {
            return;
        }

        // With a parent task, the task, its form and that form's cache entry are looked up in
        // turn. Each missing piece only logs a warning naming the failed lookup. Every path,
        // including the final one below, opens the same creation screen with formId and
        // mParentTaskId.
        if (mParentTaskId != 0) {
            if (cc().getTask(mParentTaskId) == null) {
                _L.w(TAG, "onFormClick, no task in cache with id - %d", mParentTaskId);
                FragmentUtils.openCreateFormFragment(getAccountKey(), formId, mParentTaskId, getParentFragmentManager(), cc(),
                        DiExtensionsKt.userComponent(this).formDataCalculatorFactory(), getContext());
                return;
            }

            Task parentTask = cc().getTask(mParentTaskId);
            if (parentTask == null) {
                _L.w(TAG, "onFormClick, parentTask is missing - %d", mParentTaskId);
                FragmentUtils.openCreateFormFragment(getAccountKey(), formId, mParentTaskId, getParentFragmentManager(), cc(),
                        DiExtensionsKt.userComponent(this).formDataCalculatorFactory(), getContext());
                return;
            }

            FormData taskForm = parentTask.getForm();
            if (taskForm == null) {
                _L.w(TAG, "onFormClick, task has no form data - %d", mParentTaskId);
                FragmentUtils.openCreateFormFragment(getAccountKey(), formId, mParentTaskId, getParentFragmentManager(), cc(),
                        DiExtensionsKt.userComponent(this).formDataCalculatorFactory(), getContext());
                return;
            }

            if (cc().getForm(taskForm.id, false) == null) {
                _L.w(TAG, "onFormClick, form isn't found in cache, formId - %d", taskForm.id);
                FragmentUtils.openCreateFormFragment(getAccountKey(), formId, mParentTaskId, getParentFragmentManager(), cc(),
                        DiExtensionsKt.userComponent(this).formDataCalculatorFactory(), getContext());
                return;
            }
        }

        FragmentUtils.openCreateFormFragment(getAccountKey(), formId, mParentTaskId, getParentFragmentManager(), cc(),
                DiExtensionsKt.userComponent(this).formDataCalculatorFactory(), getContext());
    }


    private void onFormOptionsClicked(int formId, String formName) {
        // The options dialog is shown only while the fragment is attached, since it needs the
        // parent fragment manager.
        if (!isAdded()) {
            return;
        }

        FormOptionsDialogFragment fragment = FormOptionsDialogFragment.newInstance(getAccountKey(), formId, formName);
        String tag = FormOptionsDialogFragment.generateTag();
        fragment.show(getParentFragmentManager(), tag);
        // Request code 11 makes the dialog's chosen option arrive in onActivityResult above.
        fragment.setTargetFragment(this, 11);
    }

    private void onMoreInfoClicked() {
        // Opens the URL stored in the create_form_url string resource.
        LinkUtils.handleHttpLink(getActivity(), ResourceUtils.string(R.string.create_form_url));
    }

    private void onInfoButtonClicked() {
        // The sheet's own more-info button runs onMoreInfoClicked through the Runnable passed to
        // newInstance. The sheet is shown without a tag.
        FormsInfoDialog fragment = FormsInfoDialog.newInstance(this::onMoreInfoClicked);
        fragment.show(getParentFragmentManager(), null);
    }

    /**
     * Bottom sheet that explains forms, with a close button and a more-info button whose action
     * the caller supplies.
     */
    public static class FormsInfoDialog extends BottomSheetDialogFragment {
        /**
         * Set only by newInstance and not kept in the arguments, so an instance that the system
         * recreates has it null, and the more-info button then does nothing.
         */
        private Runnable doOnMoreInfoClicked;

        public static FormsInfoDialog newInstance(Runnable doOnMoreInfoClicked) {
            FormsInfoDialog fragment = new FormsInfoDialog();
            fragment.doOnMoreInfoClicked = doOnMoreInfoClicked;
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Uses the app's bottom sheet theme and drops the window title feature, which has to
            // be requested before any content is set.
            BottomSheetDialog dialog = new BottomSheetDialog(requireActivity(), R.style.AppBottomSheetDialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(net.pellania.androidclient.R.layout.forms_info_dialog_layout, container, false);
            // Close only dismisses the sheet. The more-info button runs the callback and leaves
            // the sheet open.
            v.findViewById(net.pellania.androidclient.R.id.forms_info_close_button).setOnClickListener(v1 -> dismiss());
            v.findViewById(net.pellania.androidclient.R.id.forms_info_more_button).setOnClickListener(v1 -> {
                if (doOnMoreInfoClicked != null) {
                    doOnMoreInfoClicked.run();
                }
            });

            return v;
        }
    }
}
