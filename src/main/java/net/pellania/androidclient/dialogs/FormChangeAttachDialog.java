/*
 * A dialog for managing a form's attachments, which lists the current Attach items and offers ways
 * to add more. Tapping a listed attachment asks the callback to remove it and then drops it from
 * the adapter. Each add control (media, file, from a task, and camera on older API levels) first
 * dismisses the dialog and calls the callback only if that dismiss succeeded. A QuickAction is
 * also set up with media and file items that route to the same callbacks, passing the source id.
 */
package net.pellania.androidclient.dialogs;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.List;

import net.pellania.androidclient.R;
import net.pellania.androidclient.adapters.AttachFilesFormListAdapter;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.controls.ActionItem;
import net.pellania.androidclient.controls.QuickAction;
import net.pellania.androidclient.data.Attach;
import net.pellania.androidclient.helpers.FragmentsHelper;

public class FormChangeAttachDialog extends DialogFragment
{
    private static final String TAG = "FormChangeAttachDialog";

    /**
     * The add buttons always pass 0 as taskId, while the quick action passes its source id.
     */
    public interface CallBack {
        void onRemoveAttach(Attach item);
        void onSelectCamera(int taskId);
        void onSelectFile(int taskId);
        void onSelectMedia(int taskId);
        void onSelectFromTask();
    }

    /**
     * These action ids are how the quick action listener tells its two items apart.
     */
    private static final int TCAD_OPEN_MEDIA = 1;
    private static final int TCAD_OPEN_FILE = 2;
    private QuickAction _qa;
    private ActionItem _qa_open_media;
    private ActionItem _qa_open_file;

    private CallBack _callback;
    private List<Attach> _items;
    private AttachFilesFormListAdapter _adapter;
    private ListView _listView;
    private boolean _showFromTaskButton;

    public FormChangeAttachDialog() {
        super();
    }

    public static FormChangeAttachDialog newInstance(CallBack callback, List<Attach> attachs, boolean showFromTaskButton) {
        FormChangeAttachDialog f = new FormChangeAttachDialog();
        f.setStyle(DialogFragment.STYLE_NO_TITLE, f.getTheme());
        f._callback = callback;
        f._items = attachs;
        f._showFromTaskButton = showFromTaskButton;
        _L.d(TAG, "newInstance, showFromTaskButton: %b", showFromTaskButton);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The second call overrides the first, and both run after newInstance, so Theme_Light
        // replaces the theme chosen there; they precede super.onCreate so the style applies before
        // the dialog is built.
        setStyle(android.app.DialogFragment.STYLE_NO_TITLE, 0);
        setStyle(android.app.DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Light);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.dialog_change_form_attach, null);
        TextView title = view.findViewById(R.id.dcta_title_text);
        title.setText(R.string.select_file);

        Button cancelButton = view.findViewById(R.id.dcta_buttonCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentsHelper.dismissDialogFragment(FormChangeAttachDialog.this);
            }});

        _listView = view.findViewById(R.id.dcta_listView);
        // When there are no attachments, either null or empty, the list and its caption are
        // hidden, but an adapter is still attached below.
        if (_items == null || _items.size() == 0) {
            view.findViewById(R.id.dcta_add_new_ver_text).setVisibility(View.GONE);
            _listView.setVisibility(View.GONE);
        }

        _adapter = new AttachFilesFormListAdapter(getActivity(), R.layout.item_form_attach, _items, false);
        _listView.setAdapter(_adapter);

        _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Attach item = _adapter.getItem(position);
                _L.d(TAG, "selected item:  %s", item.fileName);
                // Without a callback a tap only logs: removal goes to the callback first, then the
                // row leaves the adapter.
                if (_callback != null) {
                    _callback.onRemoveAttach(item);
                    _adapter.remove(item);
                }
            }
        });

        view.findViewById(R.id.addAttachBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If dismissing fails, the callback is skipped, so the caller never starts a
                // picker while this dialog stays open.
                if (!FragmentsHelper.dismissDialogFragment(FormChangeAttachDialog.this)) {
                    return;
                }
                if (_callback != null) {
                    _callback.onSelectMedia(0);
                }
            }
        });
        TableRow addAttachCameraBtn = view.findViewById(R.id.addAttachCameraBtn);
        // The camera row is hidden on API 21 and later and gets a click handler only below that
        // level.
        if (Build.VERSION.SDK_INT >= 21)
            addAttachCameraBtn.setVisibility(View.GONE);
        else
            addAttachCameraBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!FragmentsHelper.dismissDialogFragment(FormChangeAttachDialog.this)) {
                        return;
                    }
                    if (_callback != null) {
                        _callback.onSelectCamera(0);
                    }
                }
            });

        view.findViewById(R.id.addAttachFileBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FragmentsHelper.dismissDialogFragment(FormChangeAttachDialog.this)) {
                    return;
                }
                if (_callback != null) {
                    _callback.onSelectFile(0);
                }
            }
        });

        view.findViewById(R.id.addAttachFromTasksBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FragmentsHelper.dismissDialogFragment(FormChangeAttachDialog.this)) {
                    return;
                }
                if (_callback != null) {
                    _callback.onSelectFromTask();
                }
            }
        });
        View addAttachFromTask = view.findViewById(R.id.addAttachFromTasksBtn);

        // Nothing is changed when the flag is false, so the row keeps whatever visibility the
        // layout gives it.
        if (_showFromTaskButton) {
            addAttachFromTask.setVisibility(View.VISIBLE);
        }

        // quick action

        _qa_open_media = new ActionItem(TCAD_OPEN_MEDIA, getString(R.string.qa_open_media), null);
        _qa_open_file = new ActionItem(TCAD_OPEN_FILE, getString(R.string.qa_open_file), null);

        _qa = new QuickAction(inflater.getContext(), 1);
        _qa.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                // Each action id maps to its callback, which receives the quick action's id
                // instead of the 0 the buttons pass.
                if (actionId == TCAD_OPEN_MEDIA) {
                    _L.d(TAG, "QuickAction, TCAD_OPEN_MEDIA,id: %d", source.id);
                    if (!FragmentsHelper.dismissDialogFragment(FormChangeAttachDialog.this)) {
                        return;
                    }
                    if (_callback != null) {
                        _callback.onSelectMedia(source.id);
                    }
                } else if (actionId == TCAD_OPEN_FILE) {
                    _L.d(TAG, "QuickAction, TCAD_OPEN_FILE, id: %d", source.type, source.id);
                    // The same dismiss-first rule as the buttons applies here.
                    if (!FragmentsHelper.dismissDialogFragment(FormChangeAttachDialog.this)) {
                        return;
                    }
                    if (_callback != null) {
                        _callback.onSelectFile(source.id);
                    }
                }
            }});

        _qa.addActionItem(_qa_open_media);
        _qa.addActionItem(_qa_open_file);

        return view;
    }
}
