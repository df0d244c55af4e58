/*
 * Shows one level of the form folder tree, with a toolbar, a list, an empty state and a one-time
 * tip. The folder path travels in the arguments: each folder click opens a new instance with the
 * path one name longer. Row clicks open the create-form screen or push a deeper level. Form option
 * clicks show a dialog whose result returns through onActivityResult with request code 11. At the
 * root, a back stack broadcast makes the adapter reload its recent forms.
 */
package net.pellania.androidclient.newdesign;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

import kotlin.Unit;

import net.pellania.androidclient.BaseFragmentNd;
import net.pellania.androidclient.P;
import net.pellania.androidclient.R;
import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common.Utils;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Form;
import net.pellania.androidclient.newdesign.calendar.main.CalendarFragment;
import net.pellania.androidclient.newdesign.dashboard.main.DashboardFragment;
import net.pellania.androidclient.newdesign.search.SearchFragmentNd;
import net.pellania.androidclient.ui.view.SimpleToolbar;
import net.pellania.androidclient.utils.FragmentUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.ViewUtils;

@LogUserOnScreen(screenName = "Forms List")
public class FormsListFragmentNd extends BaseFragmentNd
{
	private static final String LEVEL_NAMES = "LEVEL_NAMES";
	private static final String PARENT_TASK_ID = "PARENT_TASK_ID";
	private static final String TAG = "FormsListFragmentNd";

	/**
	 * Folder names from the root down to this level; empty at the root. It sets the title, the
	 * back arrow, the broadcast filter and the side-panel behaviour.
	 */
	private ArrayList<String> mNavigator;
	private FormsListAdapterNd mFormsListAdapterNd;
	private int mParentTaskId;

	/**
	 * Root level without a parent task, which is passed as 0.
	 */
	public static FormsListFragmentNd newInstance(int userId)
	{
		return newInstance(userId, 0);
	}

	public static FormsListFragmentNd newInstance(int userID, int parentTaskId)
	{
		return newInstance(userID, parentTaskId, new ArrayList<>());
	}

	/**
	 * Used directly only by onFolderClick to open a deeper level with the same user and parent
	 * task.
	 */
	private static FormsListFragmentNd newInstance(int userID, int parentTaskId, ArrayList<String> levelNames)
	{
		FormsListFragmentNd fragment = new FormsListFragmentNd();
		Bundle args = new Bundle();
		args.putStringArrayList(LEVEL_NAMES, levelNames);
		args.putInt(PARENT_TASK_ID, parentTaskId);
		fragment.setArguments(args);
		fragment.setUserID(userID);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Without an initialized cache no view is built and the fields stay unset.
		if (cacheIsNotInitialized())
		{
			_L.d(TAG, "CacheController is not initialized, skipping");
			return null;
		}else
		{
			mNavigator = requireArguments().getStringArrayList(LEVEL_NAMES);
			mParentTaskId = requireArguments().getInt(PARENT_TASK_ID);
			View rootView = inflater.inflate(R.layout.fragment_nd_forms_list, container, false);
			SimpleToolbar toolbar = SimpleToolbar.createToolbar(rootView, R.id.nd_forms_list_toolbar);
			// The title is the deepest folder name, or the generic forms title at the root.
			String title = mNavigator.isEmpty() ? ResourceUtils.string(R.string.forms) : mNavigator.get(mNavigator.size()-1);
			toolbar.setTitleText(title)
					.setBackClickListener(v -> requireActivity().onBackPressed())
					.setBackVisibility(!mNavigator.isEmpty() || !ResourceUtils.isTablet())
					.setMoreVisible(false)
					.setInfoVisible(true)
					.setSearchIvVisible(true)
					.setSearchIvClickListener(v -> {
						// The isStateSaved() checks here and in the click handlers skip opening
						// screens after the state is saved, when a fragment transaction would
						// fail.
						if (isStateSaved())
							return;
						FragmentUtils.openSearchFragment(getUserID(), getParentFragmentManager());
					})
					.setInfoOnClickListener(v -> onInfoButtonClicked())
					.setSearchIvVisible(true)
					.setSearchIvClickListener(v -> {
						if (isStateSaved())
							return;
						FragmentUtils.openFragment(SearchFormsFragment.newInstance(getUserID(),
								mParentTaskId),
								getParentFragmentManager(),
								0, 0);
					});

			RecyclerView recyclerView = rootView.findViewById(R.id.nd_forms_list_recycler_view);
			recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
			// Folder rows deliver a String and form rows an Integer, so each listener ignores
			// items of the other type.
			recyclerView.setAdapter(mFormsListAdapterNd = new FormsListAdapterNd(mNavigator, item -> {
				if (item instanceof String)
					onFolderClick((String) item);
			}, item -> {
				if (item instanceof Integer)
					onFormClick((Integer) item);
			}, formId -> {
				onFormOptionsClicked(formId);
				return Unit.INSTANCE;
			},cc()));
			View emptyView = rootView.findViewById(R.id.nd_forms_list_empty_view);
			View tvMoreInfo  = rootView.findViewById(R.id.forms_info_more_button);
			tvMoreInfo.setOnClickListener(v->onMoreInfoClicked());
			// A count of zero means no folders and no forms on this level, since recent rows need
			// at least six root forms; the info button is hidden with the list.
			if (mFormsListAdapterNd.getItemCount() == 0)
			{
				recyclerView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				toolbar.setInfoVisible(false);
			}
			else
			{
				recyclerView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				// The tip stays visible on each visit until OK is pressed, which stores the seen
				// flag in preferences.
				if (! P.pm().hasSeenFormInfoTip())
				{
					View tip = rootView.findViewById(R.id.nd_forms_list_tip);
					tip.setVisibility(View.VISIBLE);
					View okButton = rootView.findViewById(R.id.forms_tip_ok_button);
					okButton.setOnClickListener(view -> {
						tip.setVisibility(View.GONE);
						P.pm().setHasSeenFormInfoTip();
					});
				}
			}
			// The start animation runs only on first creation on tablets, not when the fragment is
			// recreated.
			if (ResourceUtils.isTablet() && savedInstanceState == null)
				ViewUtils.assignStartAnimation(rootView);
			return rootView;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Skips results after detaching or after the state is saved, and results without data.
		if(!isAdded() || getParentFragmentManager().isStateSaved() || data == null)
			return;
		// request code used for the form options dialog
		if(requestCode == 11)
		{
			// -1: nothing chosen, 0: new form, 1: dashboard, 2: see all, 3: calendar
			int actionType = FormOptionsDialogFragment.unpackFormOptionType(data);
			if(actionType == -1)
				return;
			int formId = FormOptionsDialogFragment.unpackFormId(data);
			// A form id of 0 is treated as no form and nothing is opened.
			if(formId == 0)
			{
				return;
			}
			if(actionType == 0)
			{
				onFormClick(formId);
			} else if(actionType == 2)
			{
				SearchFragmentNd searchFragment = SearchFragmentNd.newInstance(getUserID());
				SearchFragmentNd.setFormFilter(searchFragment, formId);
				FragmentUtils.openFragment(searchFragment,
						getParentFragmentManager(),
						R.animator.nd_slide_in_from_right,
						R.animator.nd_slide_out_from_left);
			}else if(actionType == 1)
			{
				FragmentUtils.openFragment(DashboardFragment.newInstance(getUserID(),formId),
						getParentFragmentManager(),
						R.anim.slide_in_right,
						R.anim.slide_out_right);
			}else if(actionType == 3)
			{
				FragmentUtils.openFragment(CalendarFragment.newInstance(getUserID(),formId),
						getParentFragmentManager(),
						R.anim.slide_in_right,
						R.anim.slide_out_right);
			}
		}
	}

	private void onFolderClick(String folderTitle)
	{
		if (isStateSaved())
			return;
		// The path is copied so this level keeps its own list while the new fragment gets the path
		// one folder deeper.
		ArrayList<String> levelNames = new ArrayList<>(mNavigator);
		levelNames.add(folderTitle);
		FragmentUtils.openFragment(newInstance(getUserID(), mParentTaskId, levelNames), getParentFragmentManager(),
				R.animator.nd_slide_in_from_right, R.animator.nd_slide_out_from_left);
	}

	private void onFormClick(int id)
	{
		if (isStateSaved())
			return;

		FragmentUtils.openCreateFormFragment(getUserID(), id, mParentTaskId, getParentFragmentManager(), cc());
	}

	private void onFormOptionsClicked(int id)
	{
		if(!isAdded())
			return;
		// The form is loaded only for its name in the dialog; if it cannot be found, no dialog is
		// shown.
		Form curForm = cc().getForm(id, true);
		if(curForm == null)
		{
			return;
		}
		FormOptionsDialogFragment fodf = FormOptionsDialogFragment.newInstance(getUserID(),id,curForm.name);
		fodf.show(getParentFragmentManager(),FormOptionsDialogFragment.generateTag());
		// The target with code 11 routes the dialog's result into onActivityResult.
		fodf.setTargetFragment(FormsListFragmentNd.this,11);
	}

	private void onMoreInfoClicked()
	{
		ViewUtils.handleHttpLink(getActivity(),ResourceUtils.string(R.string.create_form_url));
	}

	private void onInfoButtonClicked()
	{
		// The dialog gets this fragment's more-info action as its callback.
		FormsInfoDialog.newInstance(this::onMoreInfoClicked).show(getParentFragmentManager(),null);
	}

	@Override
	protected void addFilterActions(IntentFilter filter)
	{
		super.addFilterActions(filter);
		// Only the root subscribes to back stack changes, because the adapter shows recent forms
		// only at the root.
		if (mNavigator.isEmpty())
			filter.addAction("SBT_BACK_STACK_CHANGED");
		filter.addAction("PERSON_SUGGESTIONS_LOADED");
	}

	@Override
	protected void processRawIntent(Intent intent)
	{
		super.processRawIntent(intent);
		String action = intent.getAction();
		if (action == null)
			return;
		if (action.equals("SBT_BACK_STACK_CHANGED"))
			mFormsListAdapterNd.onBackStackChanged(mNavigator);
	}

	@Override
	public boolean onBackPressed()
	{
		// On a tablet with one back stack entry, back closes the activity; returning false leaves
		// back handling to the default path.
		if (ResourceUtils.isTablet() && getParentFragmentManager().getBackStackEntryCount() == 1)
		{
			requireActivity().finish();
			return true;
		}
		return false;
	}

	@Override
	protected boolean shouldCloseSidePanelOnEnterAnimationEnd()
	{
		// The side panel closes after the enter animation only on sub-levels, not at the root.
		return !Utils.Collections.isEmpty(mNavigator);
	}


	/**
	 * Bottom sheet explaining forms, with a close button and a more-info link.
	 */
	public static class FormsInfoDialog extends BottomSheetDialogFragment
	{
		/**
		 * The callback is kept in a plain field, not in arguments, so it is null after the dialog
		 * is recreated by the system, and the more-info click then opens the link directly.
		 */
		private Runnable doOnMoreInfoClicked;

		public static FormsInfoDialog newInstance(Runnable doOnMoreInfoClicked)
		{
			FormsInfoDialog dialog = new FormsInfoDialog();
			dialog.doOnMoreInfoClicked = doOnMoreInfoClicked;
			return dialog;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			BottomSheetDialog dialog = new BottomSheetDialog(requireActivity(), R.style.AppBottomSheetDialogTheme);
			// Drops the window title so only the sheet content is shown.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			return dialog;
		}

		@Nullable
		@Override
		public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
				@Nullable Bundle savedInstanceState)
		{
			View rootView = inflater.inflate(R.layout.forms_info_dialog_layout, container, false);
			View closeButton = rootView.findViewById(R.id.forms_info_close_button);
			closeButton.setOnClickListener(v->dismiss());
			View tvMoreInfo  = rootView.findViewById(R.id.forms_info_more_button);
			tvMoreInfo.setOnClickListener(v -> {
				if (doOnMoreInfoClicked != null)
					doOnMoreInfoClicked.run();
				else
					ViewUtils.handleHttpLink(getActivity(), ResourceUtils.string(R.string.create_form_url));
			});
			return rootView;
		}
	}

}
