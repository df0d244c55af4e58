/*
 * Shows an error title and body with an OK button; OK calls the optional callback with the request
 * id given at creation, then dismisses. The two-argument factory leaves the callback null and the
 * id 0, so its OK only dismisses. The id is echoed back unchanged so the caller can tell which
 * request's error was closed.
 */
package net.pellania.androidclient.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import net.pellania.androidclient.R;
import net.pellania.androidclient.helpers.FragmentsHelper;

public class ErrorDialog extends DialogFragment {
    public interface CallBack {
        void onCloseErrorDialog(long reqId);
    }

    private CallBack _callback;
    /**
     * Stays 0 unless the callback factory sets it.
     */
    private long _reqId = 0;
    private String _title;
    private String _body;

    public static ErrorDialog newInstance(
            String title,
            String body) {
        final ErrorDialog res = new ErrorDialog();
        res._callback = null;

        res._title = title;
        res._body = body;

        return res;
    }

    public static ErrorDialog newInstance(
            CallBack callback,
            long reqId,
            String title,
            String body) {
        final ErrorDialog res = new ErrorDialog();
        res._callback = callback;

        res._reqId = reqId;
        res._title = title;
        res._body = body;

        return res;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The style is set before super.onCreate so the dialog is built without a title bar; the
        // title is drawn from the layout instead.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_error, container);

        TextView title = root.findViewById(R.id.dialog_error_title);
        title.setText(_title);

        TextView body = root.findViewById(R.id.dialog_error_body);
        body.setText(_body);

        Button button = root.findViewById(R.id.dialog_error_buttonOK);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (_callback != null) {
                    // The callback runs before dismissal, so it sees the dialog still attached.
                    _callback.onCloseErrorDialog(_reqId);
                }

                FragmentsHelper.dismissDialogFragment(ErrorDialog.this);
            }
        });

        return root;
    }
}
