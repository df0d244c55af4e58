/*
 * Lists the attachments passed to newInstance and hands the tapped file's id and name to the
 * caller. A tap logs the choice, dismisses the dialog and calls the callback only when
 * dismissDialogFragment returns true. The cancel button only dismisses.
 */
package net.pellania.androidclient.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.List;

import net.pellania.androidclient.R;
import net.pellania.androidclient.adapters.AttachFilesListAdapter;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Attachment;
import net.pellania.androidclient.helpers.FragmentsHelper;

public class FileFromTasksSelectDialog extends DialogFragment {
    private static final String TAG = "FileFromTasksSelectDialog";
    public interface CallBack {
        void onAttachFileSelect(int fileId, String fileName);
    }

    private CallBack _callback;
    /**
     * The list given to newInstance is passed straight to the adapter; this dialog does not copy
     * it.
     */
    private List<Attachment> _items;
    private AttachFilesListAdapter _adapter;
    private ListView _listView;

    public static FileFromTasksSelectDialog newInstance(CallBack callback, List<Attachment> items) {
        FileFromTasksSelectDialog dlg = new FileFromTasksSelectDialog();
        // Set on the new instance right away, before the dialog is created.
        dlg.setStyle(STYLE_NO_TITLE, dlg.getTheme());
        dlg._callback = callback;
        dlg._items = items;
        return dlg;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title is set on the dialog window, while the style chosen in newInstance hides the
        // title bar.
        getDialog().setTitle(R.string.select_file);

        View root = inflater.inflate(R.layout.dialog_file_select, null);
        Button buttonCancel = root.findViewById(R.id.dialog_fs_buttonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentsHelper.dismissDialogFragment(FileFromTasksSelectDialog.this);
            }
        });

        _listView = root.findViewById(R.id.dialog_fs_listView);
        _adapter = new AttachFilesListAdapter(
                getActivity(),
                R.layout.listcell_task_attachment_item,
                _items, true);
        _listView.setAdapter(_adapter);
        _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item is cast to Attachment, so the items given to it must be
                // Attachment objects.
                final Attachment f = (Attachment) _adapter.getItem(position);

                _L.d(TAG, "selected item: #%d %s", f.id, f.name);
                // If dismissal fails, the choice is logged but not reported.
                if (!FragmentsHelper.dismissDialogFragment(FileFromTasksSelectDialog.this)) {
                    return;
                }

                if (_callback != null) {
                    _callback.onAttachFileSelect(f.id, f.name);
                }
            }
        });

        return root;
    }
}
