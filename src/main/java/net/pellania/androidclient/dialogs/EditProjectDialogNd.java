/*
 * Shows a dialog for creating a project or renaming and recolouring an existing one, and sends the
 * change as a queued request whose result comes back as a broadcast. newInstance puts the action,
 * project id and starting name into the arguments. onCreate registers a receiver and restores
 * request state, and onCreateDialog builds the views and the button logic. A save stores the
 * returned request id in mLastRequestId, and the receiver acts only on a result with that same id:
 * on success it re-broadcasts and dismisses, on failure it shows a toast and unlocks the form. The
 * nested colour picker reports its choice by broadcasting PROJECT_COLOR_SELECTED, which the same
 * receiver applies.
 */
package net.pellania.androidclient.dialogs;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.pellania.androidclient.DiExtensionsKt;
import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Project;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.ProjectHelper;
import net.pellania.androidclient.newdesign.BaseDialogFragmentNd;
import net.pellania.androidclient.service.IRequestCallback;
import net.pellania.androidclient.service.RequestQueueItem;
import net.pellania.androidclient.ui.view.BaseViewHolder;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.resources.R;

@LogUserOnScreen(screenName = "Edit Project")
public class EditProjectDialogNd extends BaseDialogFragmentNd implements DialogWithProgress
{
	private static final String           TAG = "EditProjectDialogNd";

	/**
	 * Extra key under which the id of the created or edited project is sent in the
	 * PROJECT_EDITED_FROM_DIALOG and PROJECT_CREATED_VIA_UI broadcasts.
	 */
	public static final String PROJECT_ID_EXTRA = "PROJECT_ID_EXTRA";
	private static final String ACTION_KEY = "ACTION_KEY";
	/**
	 * Shared with the nested picker, which puts the chosen colour code under this key and the
	 * receiver reads it back.
	 */
	private static final String COLOR_EXTRA = "COLOR_EXTRA";
	private static final String SELECTED_COLOR_VALUE = "SELECTED_COLOR_VALUE";
	private static final String PROJECT_ID_TO_EDIT_KEY = "PROJECT_ID_TO_EDIT_KEY";
	private static final String PROJECT_NAME_TO_CREATE_KEY = "PROJECT_NAME_TO_CREATE_KEY";
	private static final String REQUEST_FIRED_VALUE = "REQUEST_FIRED_VALUE";
	private static final String SHOW_EMPTY_TEXT_ERROR_VALUE = "SHOW_EMPTY_TEXT_ERROR_VALUE";
	private static final String LAST_REQUEST_ID_VALUE = "LAST_REQUEST_ID_VALUE";

	/**
	 * Left at its default of 0, while ACTION_EDIT is 1; the action travels as an int argument and
	 * onCreateDialog compares it against these two values.
	 */
	public static int ACTION_CREATE;
	public static int ACTION_EDIT = 1;

	private EditText mNameEt;
	private TextView mColorTv;
	private ImageView mColorIv;
	private View mErrorText;
	private View mSetColorView;
	private ProgressBar mProgress;

	private BroadcastReceiver mReceiver;
	private ProjectColorPickerDialog mColorDialog;

	private int mProjectId;
	private boolean mRequestFired;
	private boolean mEmptyTextShown;
	/**
	 * Colour code currently shown; 0 until a project colour or a picker choice is applied, and
	 * saved across recreation under SELECTED_COLOR_VALUE.
	 */
	private int mSelectedColor = 0;
	/**
	 * -1 means no request is pending. It is saved in onSaveInstanceState, so a recreated
	 * dialog keeps waiting for the result of a pending request.
	 */
	private int mLastRequestId = -1;

	/**
	 * projectIdToEdit is read in onCreate, and projectNameToCreate fills the field only on first
	 * creation in create mode; the account key is set on the fragment, not put in the bundle.
	 */
	public static EditProjectDialogNd newInstance(AccountKey accountKey, final int action, final int projectIdToEdit, final String projectNameToCreate)
	{
		final Bundle args = new Bundle();
		args.putInt(ACTION_KEY, action);
		args.putInt(PROJECT_ID_TO_EDIT_KEY, projectIdToEdit);
		args.putString(PROJECT_NAME_TO_CREATE_KEY, projectNameToCreate);

		final EditProjectDialogNd fragment = new EditProjectDialogNd();
		fragment.setArguments(args);
		fragment.setAccountKey(accountKey);
		return fragment;
	}

	public static EditProjectDialogNd newInstance(AccountKey accountKey, final int action, final int projectIdToEdit)
	{
		return newInstance(accountKey, action, projectIdToEdit, "");
	}

	/**
	 * Create-mode shortcut that passes -1 as the project id.
	 */
	public static EditProjectDialogNd newInstance(AccountKey accountKey, final int action, final String projectNameToCreate)
	{
		return newInstance(accountKey, action, -1, projectNameToCreate);
	}

	public static String generateTag()
	{
		return TAG;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Without the cache, setup stops here, so no receiver is registered and mReceiver stays
		// null, which onDetach checks before unregistering.
		if (cacheIsNotInitialized())
		{
			_L.w(TAG, "CacheController is not initialized, skipping");
			return;
		}

		// Read once here and used by colorRowVisibility and by the edit paths in onCreateDialog.
		mProjectId = getArguments().getInt(PROJECT_ID_TO_EDIT_KEY);

		// One receiver handles both picker choices and request results; it is registered below and
		// unregistered in onDetach.
		mReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				if (intent.getAction().equals("PROJECT_COLOR_SELECTED"))
				{
					mSelectedColor = intent.getIntExtra(COLOR_EXTRA, 0);
					updateSelectedColor(mSelectedColor);
				}
                else if (intent.getAction().equals("CHANGE_PROJECT") || intent.getAction().equals("PROJECT_CREATE"))
                {
                    if (Broadcaster.isUserPermittedToHandle(intent, getAccountKey()))
                    {
                        // A result intent that cannot be unpacked is dropped.
                        IRequestCallback.SbiCallbackArgs args = IRequestCallback.SbiCallbackArgs.unpackSelf(intent);
                        if (args == null)
                            return;

                        // Results of other requests are ignored; only the id returned by this
                        // dialog's last createProject or changeProject call counts.
                        if (args.getRequestId() != mLastRequestId)
                            return;

                        // Statuses other than Ok and Fail leave the dialog showing progress.
                        if (args.getResultType() == RequestQueueItem.Status.Ok)
                        {
                            Intent broadcastIntent = null;
                            if (args.getType() == RequestQueueItem.Type.ChangeProject)
                            {
                                broadcastIntent = new Intent("PROJECT_EDITED_FROM_DIALOG");
                                broadcastIntent.putExtra(PROJECT_ID_EXTRA, mProjectId);
                            }
                            else if (args.getType() == RequestQueueItem.Type.CreateProject)
                            {
                                broadcastIntent = new Intent("PROJECT_CREATED_VIA_UI");
                                // For creation the new project's id comes from the result, which
                                // for CreateProject is an SbiCallbackArgsWithProject.
                                broadcastIntent.putExtra(PROJECT_ID_EXTRA, ((IRequestCallback.SbiCallbackArgsWithProject)args).getProjectId());
                            }

                            // For any other request type broadcastIntent stays null, and the
                            // dialog neither broadcasts nor dismisses.
                            if (broadcastIntent != null)
                            {
                                DiExtensionsKt.appComponent(EditProjectDialogNd.this).broadcaster().send(broadcastIntent);
                                dismiss();
                            }
                        }
                        else if (args.getResultType() == RequestQueueItem.Status.Fail)
                        {
                            Toast.makeText(getActivity(), ResourceUtils.string(R.string.noconnection_title), Toast.LENGTH_LONG).show();
                            // updateProgress(false) also resets mLastRequestId to -1, so the
                            // positive button sends requests again.
                            updateProgress(false);
                        }
                    }
                }
			}
		};

		IntentFilter intentFilter = new IntentFilter("PROJECT_COLOR_SELECTED");
		intentFilter.addAction("CHANGE_PROJECT");
		intentFilter.addAction("PROJECT_CREATE");
		DiExtensionsKt.appComponent(this).broadcaster().registerReceiver(mReceiver, intentFilter);

		// The restored mLastRequestId lets a recreated dialog still match and act on the result of
		// a request sent before recreation.
		if (savedInstanceState != null)
		{
			mRequestFired = savedInstanceState.getBoolean(REQUEST_FIRED_VALUE);
			mEmptyTextShown = savedInstanceState.getBoolean(SHOW_EMPTY_TEXT_ERROR_VALUE);
			mLastRequestId = savedInstanceState.getInt(LAST_REQUEST_ID_VALUE, -1);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		if (cacheIsNotInitialized())
		{
			_L.w(TAG, "CacheController is not initialized, skipping");
			return super.onCreateDialog(savedInstanceState);
		}

        _L.d(TAG, "onCreateDialog, savedState: %s", savedInstanceState);

		final int action = getArguments().getInt(ACTION_KEY);
		View content = View.inflate(getActivity(), net.pellania.androidclient.R.layout.dialog_nd_create_new_list, null);
		mNameEt = (EditText) content.findViewById(net.pellania.androidclient.R.id.nd_new_list_et);
		mColorTv = (TextView) content.findViewById(net.pellania.androidclient.R.id.nd_set_list_color_tv);
		mColorIv = (ImageView) content.findViewById(net.pellania.androidclient.R.id.nd_new_list_color_iv);
		mErrorText = content.findViewById(net.pellania.androidclient.R.id.nd_new_list_error_et);
		mSetColorView = content.findViewById(net.pellania.androidclient.R.id.nd_new_list_color_rl);
		mProgress = (ProgressBar) content.findViewById(net.pellania.androidclient.R.id.nd_new_list_progress);

		// Fields are filled only on first creation; on recreation the colour is restored near the
		// end of this method instead.
		if (savedInstanceState == null)
		{
			if (action == ACTION_EDIT)
			{
				final Project p = cc().getProject(mProjectId);
				mSelectedColor = ProjectHelper.getProjectColor(mProjectId, cc());
				updateSelectedColor(mSelectedColor);
				mNameEt.setText(p.name);
				// Selecting the whole name lets typing replace it.
				mNameEt.setSelection(0, mNameEt.length());
			}
			else if (action == ACTION_CREATE)
			{
				mNameEt.setText(getArguments().getString(PROJECT_NAME_TO_CREATE_KEY, ""));
				// Puts the cursor after the prefilled name.
				mNameEt.setSelection(mNameEt.length());
			}
		}

		//dont show color for subproject
		mSetColorView.setVisibility(colorRowVisibility());
		// The picker reports back only through the PROJECT_COLOR_SELECTED broadcast handled by
		// mReceiver.
		mSetColorView.setOnClickListener(v ->
		{
			mColorDialog = ProjectColorPickerDialog.newInstance(getAccountKey());
			mColorDialog.show(getFragmentManager(), mColorDialog.getTag());
		});

		// The positive button gets a null listener here and its real listener is set in the show
		// listener below; setting the button's own click listener replaces AlertDialog's default
		// handling, so a click does not dismiss the dialog and it stays open for validation and
		// progress.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CommonAlertDialog)
				.setView(content)
				.setCancelable(false)
				.setTitle(action == ACTION_CREATE ? ResourceUtils.string(R.string.nd_new_list) : ResourceUtils.string(R.string.nd_edit_list))
				.setPositiveButton(ResourceUtils.string(action == ACTION_CREATE ? R.string.buttonCreate : R.string.buttonSave), null)
				.setNegativeButton(ResourceUtils.string(R.string.buttonCancel), (dialog, which) -> dialog.dismiss());
		AlertDialog dialog = builder.create();
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		dialog.setOnShowListener((dialogInterface) ->
		{
			// With no pending request the keyboard is shown and a saved empty-name error is shown
			// again; otherwise a request survived recreation, so the progress view comes back.
			if (mLastRequestId == -1)
			{
				ViewUtils.showKeyboardOnLayout(mNameEt);

				if (mEmptyTextShown)
					showEmptyTextError(mEmptyTextShown);
			}
			else
				updateProgress(true);

			AlertDialog d = (AlertDialog) dialogInterface;
			Button positiveButton = d.getButton(AlertDialog.BUTTON_POSITIVE);
			positiveButton.setOnClickListener(view ->
			{
				// Ignores clicks while a request is pending, so a second request is not sent
				// before the first result arrives.
				if (mLastRequestId != -1)
					return;

				String name = mNameEt.getText().toString();
				// Only an empty string is rejected; a name made only of spaces passes.
				if (name.isEmpty())
				{
					mEmptyTextShown = true;
					showEmptyTextError(mEmptyTextShown);
					return;
				}

				String color = ProjectHelper.intProjectColorToString(mSelectedColor);
				if (action == ACTION_CREATE)
				{
					final Project newProject = Project.createPrivateList(name, color, getAccountKey().getUserId());
                    // The returned id becomes the pending request that mReceiver waits for.
                    mLastRequestId = DiExtensionsKt.appComponent(this).cm().createProject(newProject, getAccountKey());
				}
				else
				{
					Project oldProject = cc().getProject(mProjectId);
					// The edited project is rebuilt from the new name and colour, keeping the old
					// defaultPersonId and id; the other changeProject arguments are passed as
					// null.
					Project modifiedProject = Project.createPrivateList(name, color, oldProject.defaultPersonId);
					modifiedProject.id = oldProject.id;
                    mLastRequestId = DiExtensionsKt.appComponent(this).cm().changeProject(modifiedProject, null, null, null, null, null, null, getAccountKey());
				}

				updateProgress(true);
			});
		});

		// Restored only after the views are bound, because updateSelectedColor writes to mColorTv
		// and mColorIv.
		if (savedInstanceState != null)
		{
			mSelectedColor = savedInstanceState.getInt(SELECTED_COLOR_VALUE);
			updateSelectedColor(mSelectedColor);
		}

		return dialog;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putInt(SELECTED_COLOR_VALUE, mSelectedColor);
		outState.putBoolean(REQUEST_FIRED_VALUE, mRequestFired);
		outState.putBoolean(SHOW_EMPTY_TEXT_ERROR_VALUE, mEmptyTextShown);
		// Saving the request id keeps a pending save tied to this dialog across recreation.
		outState.putInt(LAST_REQUEST_ID_VALUE, mLastRequestId);

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDetach()
	{
		// Skipped only when onCreate returned before creating the receiver.
		if (mReceiver != null)
			DiExtensionsKt.appComponent(this).broadcaster().unregisterReceiver(mReceiver);

		// Removes mTextWatcher and the red tint when onCreateDialog has bound mNameEt and
		// mErrorText.
		if (mNameEt != null)
			showEmptyTextError(false);
		super.onDetach();
	}

	/**
	 * Finds the position of color in Project.Colors.colorCodes and shows the name at that position
	 * with a tinted swatch; for codes {A, B, C} and color B, the loop stops at index 1. An
	 * unmatched colour runs index past the last name, where it is reset to 0, so the first entry
	 * is shown, and the swatch is hidden when the shown code is 0.
	 */
	private void updateSelectedColor(final int color)
	{
		int index = 0;
		for (int colorCode : Project.Colors.colorCodes)
		{
			if (colorCode == color)
				break;

			index++;
		}

		if (index > Project.Colors.colorNames.length - 1)
			index = 0;

		int colorCode = Project.Colors.colorCodes[index];
		mColorTv.setText(Project.Colors.colorNames[index]);
		mColorIv.getBackground().setColorFilter(colorCode, PorterDuff.Mode.SRC_IN);
		mColorIv.setVisibility(colorCode == 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * Switches between the form and the spinner; leaving progress also clears mLastRequestId,
	 * which lets the positive button send again and stops the receiver from matching the old
	 * request.
	 */
	@Override
	public void updateProgress(final boolean inProgress)
	{
		if (!inProgress)
			mLastRequestId = -1;

		mNameEt.setVisibility(inProgress ? View.INVISIBLE : View.VISIBLE);
		// After progress the colour row goes back to the subproject rule rather than plain
		// VISIBLE.
		mSetColorView.setVisibility(inProgress ? View.INVISIBLE : colorRowVisibility());
		mProgress.setVisibility(inProgress ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Colour is offered only for top-level projects (parentId 0), so the row stays hidden for
	 * subprojects, also after a request's progress.
	 */
	private int colorRowVisibility()
	{
		return cc().getProject(mProjectId).parentId == 0 ? View.VISIBLE : View.GONE;
	}

	/**
	 * Turns the empty-name error on or off: the error text, a red tint on the field background,
	 * and mTextWatcher, so that the next edit clears the error.
	 */
	private void showEmptyTextError(final boolean show)
	{
		if (show)
		{
			mErrorText.setVisibility(View.VISIBLE);
			mNameEt.getBackground().setColorFilter(ResourceUtils.getColor(R.color.error), PorterDuff.Mode.SRC_IN);
			mNameEt.addTextChangedListener(mTextWatcher);
		}
		else
		{
			mErrorText.setVisibility(View.INVISIBLE);
			mNameEt.getBackground().clearColorFilter();
			mNameEt.removeTextChangedListener(mTextWatcher);
		}
	}

	/**
	 * Only afterTextChanged acts: the first edit after an empty-name error clears the flag and the
	 * error display.
	 */
	TextWatcher mTextWatcher = new TextWatcher()
	{
		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before, int count)
		{
		}

		@Override
		public void afterTextChanged(Editable editable)
		{
			if (mEmptyTextShown)
			{
				mEmptyTextShown = false;
				showEmptyTextError(mEmptyTextShown);
			}
		}
	};

	/**
	 * Lists every colour in Project.Colors as a row; a tap broadcasts that code and closes the
	 * picker.
	 */
	@LogUserOnScreen(screenName = "Pick Project Color")
	public static class ProjectColorPickerDialog extends BaseDialogFragmentNd
	{
		private static final String TAG = "ProjectColorPickerDialog";

		public static ProjectColorPickerDialog newInstance(AccountKey accountKey)
		{
			final Bundle args = new Bundle();

			final ProjectColorPickerDialog fragment = new ProjectColorPickerDialog();
			fragment.setArguments(args);
			fragment.setAccountKey(accountKey);
			return fragment;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			Dialog dialog = super.onCreateDialog(savedInstanceState);
			_L.d(TAG, "onCreateDialog, savedState: %s", savedInstanceState);
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			return dialog;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			_L.d(TAG, "onCreateView");

			View view = inflater.inflate(net.pellania.androidclient.R.layout.dialog_nd_project_color_picker, container, false);
			RecyclerView rv = (RecyclerView) view.findViewById(net.pellania.androidclient.R.id.nd_color_picker_dialog_rv);
			rv.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
			rv.setAdapter(new ColorsDialogAdapter(inflater.getContext()));

			return view;
		}

		private class ColorsDialogAdapter extends RecyclerView.Adapter<BaseViewHolder>
		{
			/**
			 * Fixed at construction from the number of colour codes, so rows match those codes one
			 * to one.
			 */
			private final int colorCount;
			private final Context mContext;

			ColorsDialogAdapter(Context ctx)
			{
				colorCount = Project.Colors.colorCodes.length;
				mContext = ctx;
			}

			@Override
			public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
			{
				_L.d(TAG, "onCreateViewHolder");
				return new ColorViewHolder(
						LayoutInflater.from(mContext).inflate(net.pellania.androidclient.R.layout.nd_item_icon_and_text, parent, false)
				);
			}

			@Override
			public void onBindViewHolder(BaseViewHolder holder, int position)
			{
				_L.d(TAG, "onBindViewHolder, position: %s", position);
				// Positions past the code array are logged and left unbound.
				if (position > colorCount - 1)
				{
					_L.e(TAG, "onBindViewHolder: item position %s bigger than collection size %s", position, colorCount);
					return;
				}

				// Only ColorViewHolder rows are bound.
				if (!(holder instanceof ColorViewHolder))
					return;

				ColorViewHolder colorHolder = (ColorViewHolder) holder;

				// The drawable is tinted with the code at this position and paired with the name
				// at the same index.
				Drawable drawable = ResourceUtils.getDrawable(R.drawable.bg_lists_item_color);
				drawable.setColorFilter(Project.Colors.colorCodes[position], PorterDuff.Mode.SRC_IN);
				colorHolder.mColorIv.setImageDrawable(drawable);
				colorHolder.mText.setText(Project.Colors.colorNames[position]);
			}

			@Override
			public int getItemCount()
			{
				return colorCount;
			}

			private class ColorViewHolder extends BaseViewHolder
			{
				private final TextView mText;
				private final ImageView mColorIv;

				public ColorViewHolder(View itemView)
				{
					super(itemView);
					mText = (TextView) itemView.findViewById(net.pellania.androidclient.R.id.nd_item_text);
					mColorIv = (ImageView) itemView.findViewById(net.pellania.androidclient.R.id.nd_item_icon);
					itemView.setOnClickListener(this);
				}

				@Override
				public void onClick(View view)
				{
					// getAdapterPosition is negative when the row has no current adapter position,
					// and such clicks are ignored.
					if (getAdapterPosition() < 0)
						return;

					Intent intent = new Intent("PROJECT_COLOR_SELECTED");
					intent.putExtra(COLOR_EXTRA, Project.Colors.colorCodes[getAdapterPosition()]);
					DiExtensionsKt.appComponent(ProjectColorPickerDialog.this).broadcaster().send(intent);
					ProjectColorPickerDialog.this.dismiss();
				}
			}
		}
	}
}
