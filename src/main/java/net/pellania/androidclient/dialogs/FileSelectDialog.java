/*
 * A dialog for browsing device storage and ticking several files, which hands back a FileProvider
 * content URI string for each ticked file. onCreateView builds the view and its handlers, then
 * calls refresh, which lists the folder held in _dir and replaces both _items and _adapter.
 * Tapping a directory entry moves _dir and calls refresh again, while tapping a file flips its
 * selection flag. OK turns the selected items of the current adapter into URIs for the callback
 * given to newInstance, and both buttons dismiss the dialog.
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

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.pellania.androidclient.P;
import net.pellania.androidclient.R;
import net.pellania.androidclient.adapters.FilesListAdapter;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.FileListItem;
import net.pellania.androidclient.helpers.FragmentsHelper;

public class FileSelectDialog extends DialogFragment
{
    private static final String TAG = "FileSelectDialog";
    private CallBack _callback;

    private TextView _current;
    private ListView _list;
    /**
     * Browsing starts at the external storage root, read when the fragment object is constructed.
     */
    private File _dir = Environment.getExternalStorageDirectory();

    private List<FileListItem> _items;
    private FilesListAdapter _adapter;

    public FileSelectDialog() {
        super();
    }
    /**
     * The callback is held only in a field of this instance, so the dialog should be created here
     * rather than through the bare constructor.
     */
    public static FileSelectDialog newInstance(CallBack callback) {
        FileSelectDialog f = new FileSelectDialog();
        f.setStyle(DialogFragment.STYLE_NO_TITLE, f.getTheme());
        f._callback = callback;
        return f;
    }
    public interface CallBack {
        /**
         * Receives content URI strings, one per selected file, in the order the adapter reports
         * them.
         */
        void onFileSelect(ArrayList<String> filesMap);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.dialog_file_select, null);

        TextView title = view.findViewById(R.id.dfs_title_text);
        // The title goes to both the window and the layout's own title view, because
        // STYLE_NO_TITLE hides the window title.
        getDialog().setTitle(R.string.select_file);
        title.setText(R.string.select_file);

        // current folder
        _current = view.findViewById(R.id.dialog_fs_current);
        _current.setVisibility(View.VISIBLE);
        _current.setText(_dir.getAbsolutePath());

        // cancel button
        Button buttonCancel = view.findViewById(R.id.dialog_fs_buttonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentsHelper.dismissDialogFragment(FileSelectDialog.this);
            }});

        // ok button
        Button buttonOk = view.findViewById(R.id.dialog_fs_buttonOk);
        buttonOk.setVisibility(View.VISIBLE);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only the adapter that refresh built last is queried, so only ticks made in the
                // folder currently shown are reported.
                if( _callback != null && _adapter != null ) {
                    ArrayList<String> files = new ArrayList<String>();
                    for( FileListItem item : _adapter.getSelected() ) {
                        File file = (File)item.object;
                        // getUriForFile throws IllegalArgumentException for a file outside the
                        // paths the provider declares, which ends this click before the callback
                        // and the dismiss run.
                        files.add(FileProvider.getUriForFile(P.getApp(), "net.pellania.androidclient.provider", file).toString());
                    }
                    _callback.onFileSelect(files);
                }
                FragmentsHelper.dismissDialogFragment(FileSelectDialog.this);
            }});

        _list = view.findViewById(R.id.dialog_fs_listView);
        // This adapter is short-lived: _items is still null here, and the refresh call at the end
        // of this method replaces both the adapter and its list.
        _adapter = new FilesListAdapter(getActivity(), R.layout.listcell_filelist_item, _items);
        _list.setAdapter(_adapter);

        _list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileListItem item = _adapter.getItem(position);
                File file = (File)item.object;

                _L.d(TAG, "selected item: %s", file.getName());
                _list.requestFocus();

                // Directory entries navigate and ordinary files toggle selection, so a tap never
                // does both.
                if(file.isDirectory()) {
                    // The "/" entry has an empty name and so falls to the else branch, jumping
                    // straight to the root; only ".." climbs one level.
                    if(file.getName().equals("..")) {
                        // At the root there is no parent, so ".." leaves _dir unchanged and the
                        // same listing is rebuilt.
                        if( _dir.getParentFile() != null )
                            _dir = _dir.getParentFile();
                    }
                    else {
                        _dir = file;
                    }
                    refresh();
                }
                else {
                    // Flipping the flag alone does not redraw the row; notifyDataSetChanged makes
                    // the list show the new state.
                    item.isSelected = !item.isSelected;
                    _adapter.notifyDataSetChanged();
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
        // listFiles returns null when _dir is not a readable directory, and the list then holds
        // only the navigation entries.
        File[] files = _dir.listFiles();
        if( files != null ) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(final File object1, final File object2) {
                    // Names compare case-insensitively, so "a.txt" sorts before "B.txt".
                    return object1.getName().compareToIgnoreCase(object2.getName());
                }
            });
        }

        _items = new ArrayList<FileListItem>();
        // "/" is offered only two or more levels below the root: /storage/emulated gets "/" and
        // "..", /storage gets only "..", and / gets neither.
        if( _dir.getParent() != null ) {
            if( _dir.getParentFile().getParent() != null )
                _items.add(new FileListItem(new File("/")));
            _items.add(new FileListItem(new File("..")));
        }
        if( files != null ) {
            // Two passes over the sorted array put all folders first and all files after them,
            // each group alphabetical.
            for( File file : files ) {
                if( file.isDirectory() ) {
                    _items.add(new FileListItem(file));
                }
            }
            for( File file : files ) {
                if( file.isFile() ) {
                    _items.add(new FileListItem(file));
                }
            }
        }

        // Each refresh builds fresh items and a fresh adapter, so earlier selection flags are
        // discarded.
        _adapter = new FilesListAdapter(getActivity(), R.layout.listcell_file_item, _items);
        _list.setAdapter(_adapter);
        ((FilesListAdapter)_list.getAdapter()).notifyDataSetChanged();
    }
    //endregion
}
