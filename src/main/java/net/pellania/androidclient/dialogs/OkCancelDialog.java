/*
 * Generic two-button confirmation dialog that shows a title and body and reports which button was
 * pressed through CallBack, passing back the caller's request code so one callback can tell
 * several dialogs apart. The overloads accept either string resource ids or plain strings, with
 * optional custom button labels. The values are stored in plain fields by newInstance. Only the
 * two buttons reach the callback; closing the dialog another way calls neither method.
 */
package net.pellania.androidclient.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import net.pellania.androidclient.R;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.helpers.FragmentsHelper;
import net.pellania.androidclient.utils.ResourceUtils;

public class OkCancelDialog extends DialogFragment {
    private static final String TAG = "OkCancelDialog";

    public interface CallBack {
        void onOkDialog(int reqcode);
        void onCancelDialog(int reqcode);
    }

    public static OkCancelDialog newInstance(CallBack callback, int reqcode, int str_title, int str_body, int str_ok, int str_cancel) {
        // Title and body ids are turned into strings once, at creation time.
        return newInstance(callback, reqcode, ResourceUtils.string(str_title), ResourceUtils.string(str_body), str_ok, str_cancel);
    }

    public static OkCancelDialog newInstance(CallBack callback, int reqcode, String str_title, String str_body, int str_ok, int str_cancel) {
        OkCancelDialog dialog = newInstance(callback, reqcode, str_title, str_body);
        dialog._ok = str_ok;
        dialog._cancel = str_cancel;
        return dialog;
    }

    public static OkCancelDialog newInstance(CallBack callback, int reqcode, String str_title, String str_body) {
        OkCancelDialog md = new OkCancelDialog();
        md._title = str_title;
        md._body = str_body;
        md._callback = callback;
        md._reqcode = reqcode;
        return md;
    }

    private CallBack _callback;
    private String _title, _body;
    /**
     * 0 keeps the label from the layout; only a positive resource id replaces it.
     */
    private int _ok = 0;
    private int _cancel = 0;
    private int _reqcode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ok_cancel, container);

        getDialog().setTitle(_title);
        TextView t_view = (TextView) view.findViewById(R.id.doc_body);
        t_view.setText(_body);

        Button btOk = (Button) view.findViewById(R.id.doc_ok_button);
        _L.d(TAG, "ok: %s", btOk);
        if (_ok > 0) btOk.setText(_ok);
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _L.d(TAG, "onOkDialog, dismissing, callback(%d): %s", _reqcode, _callback);
                // The callback runs only after a successful dismissal. If dismissDialogFragment
                // returns false, the press does nothing further.
                if (!FragmentsHelper.dismissDialogFragment(OkCancelDialog.this))
                    return;
                if (_callback != null) {
                    _callback.onOkDialog(_reqcode);
                }
            }
        });
        Button btCancel = (Button) view.findViewById(R.id.doc_cancel_button);
        _L.d(TAG, "cancel: %s", btCancel);
        if (_cancel > 0) btCancel.setText(_cancel);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _L.d(TAG, "onCancelDialog, dismissing, callback(%d): %s", _reqcode, _callback);
                // Same rule as the OK button: no dismissal, no onCancelDialog.
                if (!FragmentsHelper.dismissDialogFragment(OkCancelDialog.this))
                    return;
                if (_callback != null) {
                    _callback.onCancelDialog(_reqcode);
                }
            }
        });

        return view;
    }
}
