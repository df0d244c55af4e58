/*
 * A dialog for browsing folders and choosing one as a save destination. newInstance sets the start
 * folder, the callback and the aid value, and onCreateView wires the save button and the list,
 * then calls refresh. Tapping a directory entry moves _dir and calls refresh, which lists only
 * subfolders plus navigation entries and puts the path into both the title and the current-folder
 * text. Save reports whichever folder is open at that moment, together with aid unchanged, and
 * then dismisses.
 */
package net.pellania.androidclient.dialogs;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.pellania.androidclient.R;
import net.pellania.androidclient.adapters.FilesListAdapter;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.FileListItem;
import net.pellania.androidclient.helpers.FragmentsHelper;
import net.pellania.androidclient.utils.ResourceUtils;

public class FolderSelectDialog extends DialogFragment
{
    /**
     * This tag matches the one in FileSelectDialog, so log lines from both dialogs appear under
     * the same name.
     */
    private static final String TAG = "FileSelectDialog";
    private CallBack _callback;

    private TextView _current;
    private ListView _listView;
    /**
     * There is no default here: only newInstance sets _dir, and onCreateView reads it at once.
     */
    private File _dir;

    private List<FileListItem> _items;
    private FilesListAdapter _adapter;

    /**
     * This value is never read for any purpose here; it is passed back untouched in onFolderSelect
     * so the caller can tell requests apart.
     */
    private int _aid = 0;

    public FolderSelectDialog() {
        super();
    }

    public static FolderSelectDialog newInstance(CallBack callback, int aid) {
        FolderSelectDialog f = new FolderSelectDialog();
        f.setStyle(DialogFragment.STYLE_NO_TITLE, f.getTheme());
        f._dir = Environment.getExternalStorageDirectory();
        // The root is used when no external directory is reported or its state is not
        // MEDIA_MOUNTED.
        if( f._dir == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            f._dir = new File("/");
        f._callback = callback;
        f._aid = aid;
        return f;
    }

    public interface CallBack {
        void onFolderSelect(String path, int aid);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.dialog_file_select, null);

        TextView title = view.findViewById(R.id.dfs_title_text);
        getDialog().setTitle(R.string.save_file_to);
        title.setText(R.string.save_file_to);

        // current folder
        _current = view.findViewById(R.id.dialog_fs_current);
        _current.setVisibility(View.VISIBLE);
        _current.setText(_dir.getAbsolutePath());

        // cancel button & ok button
        Button buttonFolder = view.findViewById(R.id.dialog_fs_buttonCancel);
        buttonFolder.setText(R.string.ab_save);
        buttonFolder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if( _callback != null ) {
                    // The open folder _dir is reported, not the last tapped entry, because taps
                    // only navigate.
                    _callback.onFolderSelect(_dir.getAbsolutePath(), _aid);
                }
                FragmentsHelper.dismissDialogFragment(FolderSelectDialog.this);
            }});

        _listView = view.findViewById(R.id.dialog_fs_listView);
        _adapter = new FilesListAdapter(getActivity(), R.layout.listcell_filelist_item, _items);
        _listView.setAdapter(_adapter);

        _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileListItem item = _adapter.getItem(position);
                File file = (File)item.object;

                _L.d(TAG, "selected item: %s", file.getName());

                // Only directories and navigation entries are listed, so there is no selection
                // state to toggle.
                if(file.isDirectory()) {
                    if(file.getName().equals("..")) {
                        if( _dir.getParentFile() != null )
                            _dir = _dir.getParentFile();
                    }
                    else {
                        _dir = file;
                    }
                    refresh();
                }
            }
        });

        refresh();
        return view;
    }

    //region internal helpers
    private void refresh()
    {
        _L.d(TAG, "refresh, _dir: %s", _dir);

        _current.setText(_dir.getAbsolutePath());

        // The window title becomes the label followed by the path, for example the label plus
        // "/storage/emulated/0"; the guard skips it when there is no dialog.
        if (getDialog() != null)
            getDialog().setTitle(ResourceUtils.string(R.string.save_file_to) + _dir.getAbsolutePath());

        File[] files = _dir.listFiles();
        if( files != null ) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(final File object1, final File object2) {
                    return object1.getName().compareToIgnoreCase(object2.getName());
                }
            });
        }

        _items = new ArrayList<FileListItem>();
        // This uses the same navigation rule as the file dialog: "/" only two or more levels deep,
        // and ".." whenever a parent exists.
        if( _dir.getParent() != null ) {
            if( _dir.getParentFile().getParent() != null )
                _items.add(new FileListItem(new File("/")));
            _items.add(new FileListItem(new File("..")));
        }
        if( files != null ) {
            // Plain files are skipped, so a folder holding only files shows just the navigation
            // entries.
            for( File file : files ) {
                if( file.isDirectory() ) {
                    _items.add(new FileListItem(file));
                }
            }
        }

        // The old adapter is dropped on every refresh, together with the list it held.
        _adapter = new FilesListAdapter(getActivity(), R.layout.listcell_file_item, _items);
        _listView.setAdapter(_adapter);
        ((FilesListAdapter)_listView.getAdapter()).notifyDataSetChanged();
    }
    //endregion
}
