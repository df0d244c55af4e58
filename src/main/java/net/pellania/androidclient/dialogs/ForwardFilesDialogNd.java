/*
 * Shows a bottom sheet with the places forwarded files can go: a new task, the tasks screen, and,
 * when the files come from a task, that source task. The ForwardInfo travels in the arguments
 * bundle and is read back in onCreateView, which sets the title and wires each row. Each row opens
 * its screen with the same ForwardInfo and then dismisses the sheet.
 */
package net.pellania.androidclient.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.helpers.FragmentsHelper;
import net.pellania.androidclient.helpers.GrammarHelper;
import net.pellania.androidclient.newdesign.BaseDialogFragmentNd;
import net.pellania.androidclient.newdesign.ForwardInfo;
import net.pellania.androidclient.utils.FragmentUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.resources.R;

@LogUserOnScreen(screenName = "Forward Files")
public class ForwardFilesDialogNd extends BaseDialogFragmentNd
{
	private static final String TAG = "ForwardFilesDialogNd";

	public static ForwardFilesDialogNd newInstance(AccountKey accountKey, ForwardInfo forwardInfo)
	{
		ForwardFilesDialogNd fragment = new ForwardFilesDialogNd();

		Bundle args = new Bundle();
		// Writing into args after setArguments still works, because the fragment holds the same
		// Bundle object.
		fragment.setArguments(args);
		forwardInfo.saveToBundle(args);

		fragment.setAccountKey(accountKey);
		return fragment;
	}

	public static String generateTagStatic()
	{
		return FragmentUtils.generateTag(ForwardFilesDialogNd.class);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Only the dialog window is a BottomSheetDialog; its content comes from onCreateView.
		return new BottomSheetDialog(getActivity(), R.style.ForwardFileBottomSheetDialogTheme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(net.pellania.androidclient.R.layout.dialog_nd_forward_files, container, false);
		TextView title = (TextView) view.findViewById(net.pellania.androidclient.R.id.dialog_nd_forward_files_title);

		final ForwardInfo forwardInfo = ForwardInfo.restoreFromBundle(getArguments());
		// From a task, the title shows the file count with a word form that GrammarHelper picks
		// from four variants, and the linked-task row opens that source task.
		if (forwardInfo.isFromTask())
		{
			int numberOfForwardedFiles = forwardInfo.getForwardedFiles().size();
            _L.d(TAG, "onCreateView, NumberOfForwardedFiles: %s", numberOfForwardedFiles);

            title.setText(String.format(
					ResourceUtils.string(R.string.nd_selecting_files_title_text),
					numberOfForwardedFiles,
					GrammarHelper.getAmountString(
							numberOfForwardedFiles,
							ResourceUtils.string(R.string.nd_attachment_one),
							ResourceUtils.string(R.string.nd_attachment_dual),
							ResourceUtils.string(R.string.nd_attachment_plural),
							ResourceUtils.string(R.string.nd_attachment_singular_not_one))
			));

			View forwardFileInTaskVo = view.findViewById(net.pellania.androidclient.R.id.dialog_nd_forward_files_in_linked_task);
			forwardFileInTaskVo.setOnClickListener(v -> {
				FragmentUtils.openNewTaskFragment(getAccountKey(), getFragmentManager(), forwardInfo.getSourceTaskId(), forwardInfo);
				FragmentsHelper.dismissDialogFragment(this);
			});
		}
		else
		{
			// Otherwise the generic share title is used and the linked-task row is hidden.
			title.setText(R.string.nd_share_to_zenviren);

			View forwardFileInTaskLl = view.findViewById(net.pellania.androidclient.R.id.dialog_nd_forward_files_in_linked_task);
			forwardFileInTaskLl.setVisibility(View.GONE);
		}

		View createNewTaskLl = view.findViewById(net.pellania.androidclient.R.id.dialog_nd_forward_files_in_new_task);
		createNewTaskLl.setOnClickListener(v -> {
			// Unlike the linked-task row, this row passes 0L instead of the source task id.
			FragmentUtils.openNewTaskFragment(getAccountKey(), getFragmentManager(), 0L, forwardInfo);
			FragmentsHelper.dismissDialogFragment(this);
		});

		View forwardFileInExistingTask = view.findViewById(net.pellania.androidclient.R.id.dialog_nd_forward_files_in_existing_task);
		forwardFileInExistingTask.setOnClickListener(v -> {
			FragmentUtils.openTasksFragmentNd(getAccountKey(), getFragmentManager(), forwardInfo);
			FragmentsHelper.dismissDialogFragment(this);
		});

		return view;
	}

}
