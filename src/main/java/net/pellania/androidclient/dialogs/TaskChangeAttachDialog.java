/*
 * Offers the ways to add a task attachment: media, a file, the camera or another task. These
 * options sit in a list header above the existing attachments. Header buttons call back with id 0,
 * while tapping an attachment opens a QuickAction menu whose entries call back with source.id.
 * Each path dismisses the dialog first and calls back only if the dismissal succeeded. The file
 * paths first need read-storage permission; without it they request it and leave the dialog open.
 * All setup runs in one try block, so a failure is logged and the partly wired view is still
 * returned.
 */
package net.pellania.androidclient.dialogs;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import net.pellania.androidclient.P;
import net.pellania.androidclient.R;
import net.pellania.androidclient.adapters.AttachFilesListAdapter;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.controls.ActionItem;
import net.pellania.androidclient.controls.QuickAction;
import net.pellania.androidclient.data.Attachment;
import net.pellania.androidclient.helpers.FragmentsHelper;
import net.pellania.androidclient.helpers.PermissionHelper;

public class TaskChangeAttachDialog extends DialogFragment
{
	private static final String		TAG = "TaskChangeAttachDialog";

	/**
	 * Not null after newInstance, because a null list is replaced with an empty one; a non-null
	 * list is stored as given, without a copy.
	 */
	private List<Attachment>				_items;
	private AttachFilesListAdapter			_adapter;
	private CallBack						_callback;
	private ListView						_listView;
	private QuickAction						_qa;
	private ActionItem						_qa_open_camera;
	private ActionItem 						_qa_open_media, _qa_open_file;
	private boolean							_showFromTaskButton;

	public static TaskChangeAttachDialog newInstance(CallBack callback, List<Attachment> items, boolean showFromTaskButton)
	{
		TaskChangeAttachDialog f = new TaskChangeAttachDialog();

		f.setStyle(STYLE_NO_TITLE, f.getTheme());

		f._callback = callback;
		if (items == null)
		{
			items = new ArrayList<Attachment>();
		}
		f._items = items;
		f._showFromTaskButton = showFromTaskButton;
		_L.d(TAG, "newInstance, showFromTaskButton: %b", showFromTaskButton);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		// The later setStyle call replaces the earlier one, so the dialog ends up with no title
		// and the light theme, replacing the style set in newInstance.
		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Light);
		super.onCreate(savedInstanceState);
	}

	@Override
	@SuppressWarnings("WrongConstant")
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		_L.d(TAG, "onCreateView, start");
		final View v = inflater.inflate(R.layout.dialog_change_task_attach, null);
		_L.d(TAG, "onCreateView, v: %s", v);
		try
		{
			TextView dialogtitle = (TextView) v.findViewById(R.id.dcta_title_text);
			_L.d(TAG, "onCreateView, dialogtitle: %s", dialogtitle);
			dialogtitle.setText(R.string.select_file);

			Button cancel = (Button) v.findViewById(R.id.dcta_buttonCancel);
			_L.d(TAG, "onCreateView, cancel: %s", cancel);
			cancel.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					TaskChangeAttachDialog.this.dismiss();
				}
			});

			_listView = (ListView) v.findViewById(R.id.dcta_listView);
			_L.d(TAG, "onCreateView, _listView: %s, _items: %s", _listView, _items);

			RelativeLayout vv = (RelativeLayout) inflater.inflate(R.layout.panel_attach_list_header, null);
			_L.d(TAG, "onCreateView, vv: %s", vv);
			// When there are no attachments, the dcta_add_new_ver_text label in the header is
			// hidden.
			if (_items == null || _items.size() == 0)
			{
				View tmp = vv.findViewById(R.id.dcta_add_new_ver_text);
				tmp.setVisibility(View.GONE);
			}

			_L.d(TAG, "onCreateView, addAttachBtn");
			vv.findViewById(R.id.addAttachBtn).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view0)
				{
					// If dismissal fails, the callback is skipped and the dialog stays as it is.
					if (!FragmentsHelper.dismissDialogFragment(TaskChangeAttachDialog.this))
						return;

					if (_callback != null)
						_callback.onSelectMedia(0);
				}
			});

			TableRow cameraRow = (TableRow) vv.findViewById(R.id.addAttachCameraBtn);
			// On Lollipop (API 21) and later, the camera row is hidden and gets no listener, so
			// the camera is reachable only through the menu of an existing attachment.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				cameraRow.setVisibility(View.GONE);
			} else
			{
				_L.d(TAG, "onCreateView, addAttachCameraBtn");
				cameraRow.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view0)
					{
						if (!FragmentsHelper.dismissDialogFragment(TaskChangeAttachDialog.this))
							return;

						if (_callback != null)
							_callback.onSelectCamera(0);
					}
				});
			}

			_L.d(TAG, "onCreateView, addAttachFileBtn");
			vv.findViewById(R.id.addAttachFileBtn).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view0)
				{
					// Without the permission, it only requests it, with request code 0, and
					// returns; the user must tap again once the permission is granted.
					if (!PermissionHelper.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE))
					{
						PermissionHelper.requestPermission(TaskChangeAttachDialog.this,
								Manifest.permission.READ_EXTERNAL_STORAGE, 0, P.pm());
						return;
					}

					if (!FragmentsHelper.dismissDialogFragment(TaskChangeAttachDialog.this))
						return;

					if (_callback != null)
						_callback.onSelectFile(0);
				}
			});

			View addAttachFromTasksBtn = vv.findViewById(R.id.addAttachFromTasksBtn);
			_L.d(TAG, "onCreateView, addAttachFromTasksBtn: %s", addAttachFromTasksBtn);
			addAttachFromTasksBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view0)
				{
					if (!FragmentsHelper.dismissDialogFragment(TaskChangeAttachDialog.this))
						return;

					if (_callback != null)
						_callback.onSelectFromTask();
				}
			});
			// The button is only ever made visible here, never hidden, so when the flag is false
			// its visibility comes from the header layout.
			if (_showFromTaskButton)
			{
				addAttachFromTasksBtn.setVisibility(View.VISIBLE);

			}
			// The header is added before setAdapter, so it takes list position 0 and moves every
			// attachment down by one.
			_listView.addHeaderView(vv);

			_L.d(TAG, "onCreateView, _adapter: %s", _adapter = new AttachFilesListAdapter(getActivity(), R.layout.listcell_attachment_item,
					_items, false));
			_listView.setAdapter(_adapter);

			_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// Position 0 is the header row; a click there is logged and ignored.
					if (position == 0)
					{
						_L.e(TAG, "selected item position: %s", position);
						return;
					}

					position--; // compensate for the header view
					// For example, a tap on list position 3 reads adapter item 2.
					Attachment at = (Attachment) _adapter.getItem(position);
					_L.d(TAG, "selected item: #%d(ver:%d, root: %d) %s", at.id, at._version, at.rootId, at.name);

					if (_callback != null)
					{
						// The menu opens only when a callback exists; at.id is handed to show, and
						// the listener below passes source.id to the callback.
						_qa.show(view, 0, at.id, null);
					}
				}
			});

			// Each entry carries one of the TCAD_ constants, which the listener compares with
			// actionId to choose the callback.
			_qa_open_camera = new ActionItem(TCAD_OPEN_CAMERA, getString(R.string.qa_open_camera), null);
			_qa_open_media = new ActionItem(TCAD_OPEN_MEDIA, getString(R.string.qa_open_media), null);
			_qa_open_file = new ActionItem(TCAD_OPEN_FILE, getString(R.string.qa_open_file), null);
			_L.d(TAG, "onCreateView, _qa: %s", _qa = new QuickAction(inflater.getContext(), 1));

			_qa.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener()
			{
				@Override
				public void onItemClick(QuickAction source, int pos, int actionId)
				{
					if (actionId == TCAD_OPEN_MEDIA)
					{
						_L.d(TAG, "QuickAction, TCAD_OPEN_MEDIA,id: %d", source.id);
						if (!FragmentsHelper.dismissDialogFragment(TaskChangeAttachDialog.this))
							return;

						if (_callback != null)
							_callback.onSelectMedia(source.id);
					} else if (actionId == TCAD_OPEN_FILE)
					{
						_L.d(TAG, "QuickAction, TCAD_OPEN_FILE, id: %d", source.type, source.id);
						if (!PermissionHelper.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE))
						{
							PermissionHelper.requestPermission(TaskChangeAttachDialog.this,
									Manifest.permission.READ_EXTERNAL_STORAGE, 0, P.pm());
							return;
						}

						if (!FragmentsHelper.dismissDialogFragment(TaskChangeAttachDialog.this))
							return;

						if (_callback != null)
							_callback.onSelectFile(source.id);
					} else if (actionId == TCAD_OPEN_CAMERA)
					{
						_L.d(TAG, "QuickAction, TCAD_OPEN_CAMERA, id: %d", source.type, source.id);

						if (!FragmentsHelper.dismissDialogFragment(TaskChangeAttachDialog.this))
							return;

						if (_callback != null)
							_callback.onSelectCamera(source.id);
					}
				}
			});
			_qa.addActionItem(_qa_open_camera);
			_qa.addActionItem(_qa_open_media);
			_qa.addActionItem(_qa_open_file);

			_L.d(TAG, "onCreateView, all ok");

		} catch (Exception e)
		{
			// Any exception during setup, such as a view id missing from a layout, is logged here,
			// and the view is still returned with whatever was wired before the failure.
			_L.e(TAG, e, "onCreateView, error");
		}

		_L.d(TAG, "onCreateView, end");
		return v;
	}

	/**
	 * Only their distinctness matters: the menu listener tells the three entries apart by these
	 * values.
	 */
	private static final int	TCAD_OPEN_MEDIA		= 1;
	private static final int	TCAD_OPEN_FILE		= 2;
	private static final int	TCAD_OPEN_CAMERA	= 3;

	/**
	 * This interface defines the result callback.
	 */
	public interface CallBack
	{
		/**
		 * Each id argument is 0 when it comes from a header button and source.id when it comes
		 * from the attachment menu.
		 */
		void onSelectMedia(int id);

		void onSelectFile(int id);

		void onSelectFromTask();

		void onSelectCamera(int id);
	}

}
