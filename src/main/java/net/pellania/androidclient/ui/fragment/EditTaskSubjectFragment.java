/*
 * Edits a task's subject. onCreate reads the task id and builds a TaskCalculator, and onCreateView
 * fills the field with the stored subject. onResume moves the cursor to the end and shows the
 * keyboard. The apply button syncs the text only when it is nonempty and differs from the stored
 * subject, then pops the back stack either way. Unlike onCreateView, onCreate performs no cache
 * check.
 */
package net.pellania.androidclient.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import net.pellania.androidclient.BaseFragmentNd;
import net.pellania.androidclient.DiExtensionsKt;
import net.pellania.androidclient.R;
import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.core.account.AccountKey;

@LogUserOnScreen(screenName = "Edit Task Subject")
public class EditTaskSubjectFragment extends BaseFragmentNd implements View.OnClickListener {

    private static final String TAG = "EditTaskSubjectFragment";

    /**
     * Same key string as AssignToFragmentNd uses for its task id.
     */
    private static final String TASK_ID_KEY = "TAG_KEY";

    public static EditTaskSubjectFragment newInstance(AccountKey accountKey, long taskId) {
        EditTaskSubjectFragment fragment = new EditTaskSubjectFragment();
        Bundle args = new Bundle();
        args.putLong(TASK_ID_KEY, taskId);
        fragment.setArguments(args);
        fragment.setAccountKey(accountKey);
        return fragment;
    }

    private EditText mTaskSubjectEt;

    private long mTaskId;
    private TaskCalculator mTaskCalculator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();
        mTaskId = args.getLong(TASK_ID_KEY, 0);
        mTaskCalculator = DiExtensionsKt.userComponent(this).taskCalculatorFactory().create(mTaskId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (cacheIsNotInitialized()) {
            _L.w(TAG, "CacheController is not initialized, skipping");
            return null;
        }

        View view = inflater.inflate(R.layout.fragment_nd_edit_task_subject, container, false);
        Toolbar toolbar = view.findViewById(R.id.nd_edit_task_subject_fragment_toolbar);
        toolbar.findViewById(R.id.nd_toolbar_text_edit_btn_back).setOnClickListener(this);
        toolbar.findViewById(R.id.nd_toolbar_text_edit_btn_apply).setOnClickListener(this);

        mTaskSubjectEt = view.findViewById(R.id.nd_task_new_subject_et);

        String subject = mTaskCalculator.getSubject(mTaskId);
        // A null subject leaves the field empty.
        if (subject != null) {
            mTaskSubjectEt.setText(subject);
        }

        return view;
    }

    @Override
    protected void onImeInsetsChanged(int insetBottom, boolean visible) {
        // Only delegates to the base class.
        super.onImeInsetsChanged(insetBottom, visible);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mTaskSubjectEt is null when onCreateView returned early because the cache was not
        // initialized.
        if (mTaskSubjectEt == null)
            return;
        // Places the cursor after the last character; for "Fix login" that is index 9.
        mTaskSubjectEt.setSelection(mTaskSubjectEt.length());
        ViewUtils.showKeyboardOnLayout(mTaskSubjectEt);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nd_toolbar_text_edit_btn_back) {
            ViewUtils.hideKeyboard(this);
            getParentFragmentManager().popBackStack();
        } else if (v.getId() == R.id.nd_toolbar_text_edit_btn_apply) {
            // Empty text is ignored. Text equal to the stored subject, such as "Fix login" against
            // "Fix login", is not synced. The screen closes in every case.
            String newSubject = mTaskSubjectEt.getText().toString();
            if (!newSubject.isEmpty()) {
                String subject = mTaskCalculator.getSubject(mTaskId);
                if (!newSubject.equals(subject)) {
                    DiExtensionsKt.userComponent(this).syncInteractor().assignSubject(mTaskId, newSubject, mTaskCalculator);
                }
            }
            ViewUtils.hideKeyboard(this);
            getParentFragmentManager().popBackStack();
        }
    }
}
