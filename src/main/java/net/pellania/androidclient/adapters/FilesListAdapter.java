/*
 * Lists FileListItem entries with name, size, icon and a selection checkbox. getItem and getCount
 * read _items instead of the list held by ArrayAdapter, so setItems can swap in a new list and
 * refresh the view; getSelectedCount and getSelected report the entries whose isSelected flag is
 * set. Directories appear in bold with a folder-style icon and without size or checkbox.
 */
package net.pellania.androidclient.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.pellania.androidclient.P;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.R;
import net.pellania.androidclient.data.FileListItem;

public class FilesListAdapter extends ArrayAdapter<FileListItem> {

    private static final String 		TAG = "FilesListAdapter";

    // ------------------------------------------------------------------------

    protected List<FileListItem> 		_items = null;
    protected Context 					_context = null;
    protected int						_resourceId;

	// ------------------------------------------------------------------------
	
	private static class FileListItemHolder {
		public ImageView image;
		public TextView name;
		public TextView size;
		public CheckBox check;
	}
	
	// ------------------------------------------------------------------------

	public FilesListAdapter(Context context, int res, List<FileListItem> files) {
		super(context, res, files);
		_resourceId = res;
		_context = context;
		_items = files;
	}

	// ------------------------------------------------------------------------

	public View getView(final int position, View row, ViewGroup parent) {

		final FileListItem item = getItem(position);

		if (row == null) {
			row = LayoutInflater.from(_context).inflate(R.layout.listcell_filelist_item, null);
		}

		// The holder is kept in the row tag so recycled rows skip the view lookups.
		FileListItemHolder holder = (FileListItemHolder) row.getTag();
		if (holder == null) {
			holder = new FileListItemHolder();
			holder.name = (TextView) row.findViewById(R.id.fli_name);
			holder.size = (TextView) row.findViewById(R.id.fli_size);
			holder.image = (ImageView) row.findViewById(R.id.fli_image);
			holder.check = (CheckBox) row.findViewById(R.id.fli_check);
		}
		row.setTag(holder);

		holder.name.setText(item.name);
		holder.name.setTypeface(item.isDir ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		holder.size.setText(ResourceUtils.getFileSize(item.size));
		// Size is hidden for directories and for negative sizes.
		holder.size.setVisibility(item.isDir || item.size < 0 ? View.INVISIBLE : View.VISIBLE);
		holder.image.setImageResource(item.isDir ? R.drawable.tool_button_archive_pressed : R.drawable.si_fileitem);
		// The checkbox only shows isSelected; no listener is set here, so selection changes are
		// made on the items themselves.
		holder.check.setChecked(item.isSelected);
		holder.check.setVisibility(item.isDir ? View.INVISIBLE : View.VISIBLE);
		
		//----------------------------------
		parent.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		//----------------------------------

		return row;
	}

	// ------------------------------------------------------------------------

	@Override
	public FileListItem getItem(int position) {
		return _items.get(position);
	}

	// ------------------------------------------------------------------------

	public int getCount() {
		return _items == null ? 0 : _items.size();
	}
	
	// ------------------------------------------------------------------------
	
	public void setItems(List<FileListItem> items) {
		// Only _items is replaced, not ArrayAdapter's own list, which works because getItem and
		// getCount are overridden to read _items.
		_items = items;
		notifyDataSetChanged();
	}
	
	// ------------------------------------------------------------------------
	
	public int getSelectedCount() {
		int selected = 0;
		// Unlike getCount, this needs _items to be non-null.
		for (FileListItem item : _items)
			if (item.isSelected) selected++;
		return selected;
	}
	
	// ------------------------------------------------------------------------
	
	public List<FileListItem> getSelected() {
		List<FileListItem> _selected = new ArrayList<FileListItem>();
		for (FileListItem item : _items)
			if (item.isSelected) _selected.add(item);
		return _selected;
	}
	
}
