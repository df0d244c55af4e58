/*
 * Dialog with no title shown while recording. A tap anywhere on its view reports the stop, with
 * the file name, through CallBack and then dismisses. It is non-cancelable, so the back key does
 * not close it, but onCancel also reports the stop if a cancel reaches it. The callback and file
 * name are plain fields and are not saved.
 */
package net.pellania.androidclient.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.pellania.androidclient.R;
import net.pellania.androidclient.helpers.FragmentsHelper;

public class RecordDialog extends BaseDialogFragment {

    public interface CallBack {
        void onRecordStop(String filename);
    }

    public static RecordDialog newInstance(int userid, CallBack callBack, String filename) {
        RecordDialog dlg = new RecordDialog();
        dlg._callback = callBack;
        dlg._fileName = filename;
        dlg.setCancelable(false); // no dismiss by back key!
        dlg.setUserID(userid);
        return dlg;
    }

    private CallBack _callback;
    private String _fileName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_record, container);
        // The whole root view is the tap target. The callback runs before the dismissal, so the
        // listener sees the dialog still showing.
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_callback != null) {
                    _callback.onRecordStop(_fileName);
                }
                FragmentsHelper.dismissDialogFragment(RecordDialog.this);
            }
        });
        return inflate;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Reports the stop for a cancel that does not come from the back key, which
        // setCancelable(false) blocks.
        if (_callback != null) {
            _callback.onRecordStop(_fileName);
        }
        super.onCancel(dialog);
    }
}
