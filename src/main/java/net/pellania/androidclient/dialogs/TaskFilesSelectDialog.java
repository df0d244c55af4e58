/*
 * Lists a copy of the given attachments in a dialog and hands the tapped one to the callback after
 * dismissing. Because newInstance copies the list, later changes to the caller's list do not
 * appear here. If onCreateView runs on an instance whose list was never set, it dismisses and
 * returns no view instead of building the UI.
 */
package net.pellania.androidclient.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import net.pellania.androidclient.R;
import net.pellania.androidclient.adapters.AttachFilesListAdapter;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Attachment;
import net.pellania.androidclient.helpers.FragmentsHelper;

public class TaskFilesSelectDialog extends DialogFragment
{
	private static final	String	TAG = "TaskFilesSelectDialog";
	
	private List<Attachment>		_items;
	private AttachFilesListAdapter	_adapter;
	private CallBack				_callback;
	private ListView				_listView;

	public static TaskFilesSelectDialog newInstance(CallBack callback, List<Attachment> items)
	{
		TaskFilesSelectDialog f = new TaskFilesSelectDialog();
		
		f.setStyle(STYLE_NO_TITLE, f.getTheme());

		f._callback = callback;
		f._items = new ArrayList<Attachment>();
		// A null items list makes addAll throw here; the attach dialog, by contrast, substitutes
		// an empty list.
		f._items.addAll(items);

		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Re-created by the system, it has lost its files and callback (newInstance sets them): it closes.
		if (_items == null)
		{
			FragmentsHelper.dismissDialogFragment(this);
			return null;
		}
		final View v = inflater.inflate(R.layout.dialog_file_select, null);
		TextView dialogtitle= (TextView) v.findViewById(R.id.dfs_title_text);
		dialogtitle.setText(R.string.select_file);
		// The title is set both on the layout's own title view and on the dialog, though the
		// STYLE_NO_TITLE set in newInstance keeps the dialog's own title hidden.
		getDialog().setTitle(R.string.select_file);
		
		((Button) v.findViewById(R.id.dialog_fs_buttonCancel)).setOnClickListener(new View.OnClickListener()
		{
        	@Override
        	public void onClick(View view)
        	{
        		FragmentsHelper.dismissDialogFragment(TaskFilesSelectDialog.this);
        	}
        });
		_listView = (ListView) v.findViewById(R.id.dialog_fs_listView);
		_adapter = new AttachFilesListAdapter(getActivity(), R.layout.listcell_attachment_item, _items, true);
		_listView.setAdapter(_adapter);
		
	    _listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
	    {
	    	@Override
	    	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	    	{
	    		// With no header view here, the click position maps directly to the adapter item.
	    		Attachment at = (Attachment) _adapter.getItem(position);
	    		_L.d(TAG, "selected item: #%d(ver:%d) %s", at.id, at._version, at.name);
	    		
	    		// If dismissal fails, the callback is skipped, so the file is not opened while the
	    		// dialog remains.
	    		if (!FragmentsHelper.dismissDialogFragment(TaskFilesSelectDialog.this))
					return;

	    		if (_callback != null)
					_callback.onFileOpen(at);
	    	}
	    });

		return v;
	}
	
	/**
	 * This interface defines the result callback.
	 */
	public interface CallBack
	{
		public void onFileOpen(Attachment attachment);
	}
}
