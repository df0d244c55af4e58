/*
 * Shows a bottom-sheet dialog with two buttons for choosing what kind of associated task to
 * create, and reports the choice back to the target fragment through onActivityResult. The caller
 * builds it with newInstance, sets a target fragment and request code, and reads the
 * NEW_SUB_TASK_CREATION_TYPE extra from the returned Intent.
 */
package net.pellania.androidclient.newdesign.associated_tasks.associated_task_creation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import net.pellania.androidclient.newdesign.BaseDialogFragmentNd;
import net.pellania.common.core.account.AccountKey;
import net.pellania.resources.R;

public class NewAssociatedTaskDialogFragment extends BaseDialogFragmentNd
{
    public static final String NEW_SUB_TASK_CREATION_TYPE = "NEW_SUB_TASK_CREATION_TYPE";

    public static final int SUB_TASK_TYPE = 0;
    public static final int SUB_TASK_FROM_FORM_TYPE = 1;

    /**
     * Not sent by this dialog; it differs from both type values, 0 and 1.
     */
    public static final int FAILED_WHILE_CHOOSING_SUB_TASK_TYPE = -1;

    public static String generateTag()
    {
        return NewAssociatedTaskDialogFragment.class.getSimpleName();
    }

    public static NewAssociatedTaskDialogFragment newInstance(AccountKey accountKey)
    {
        Bundle args = new Bundle();
        NewAssociatedTaskDialogFragment fragment = new NewAssociatedTaskDialogFragment();
        fragment.setArguments(args);
        // The account key goes to the base class setter rather than into the arguments Bundle,
        // which stays empty.
        fragment.setAccountKey(accountKey);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
    {
        // Without an attached activity the base class dialog is used, since the bottom sheet needs
        // an activity as its context.
        if (getActivity() == null) return super.onCreateDialog(savedInstanceState);
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity(), R.style.AppBottomSheetDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View root = inflater.inflate(net.pellania.androidclient.R.layout.nd_new_associated_task_dialog_layout, container, false);
        root.findViewById(net.pellania.androidclient.R.id.nd_new_subtask_button).setOnClickListener(view ->
        {
            Intent data = new Intent();
            data.putExtra(NEW_SUB_TASK_CREATION_TYPE, SUB_TASK_TYPE);
            // Without a target fragment the choice is dropped and the dialog just closes; with
            // one, the target gets RESULT_OK and an extra of 0 for a plain subtask.
            if (getTargetFragment() != null)
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
            dismiss();
        });
        root.findViewById(net.pellania.androidclient.R.id.nd_new_subtask_form_button).setOnClickListener(view ->
        {
            Intent data = new Intent();
            data.putExtra(NEW_SUB_TASK_CREATION_TYPE, SUB_TASK_FROM_FORM_TYPE);
            if (getTargetFragment() != null)
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
            dismiss();
        });
        return root;
    }
}
