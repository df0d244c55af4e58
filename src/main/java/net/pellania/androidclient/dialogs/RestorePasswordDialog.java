/*
 * Asks a user who is already signed up whether to restore the password or cancel. Each button
 * first dismisses the dialog and then reports the choice through CallBack. The callback is set
 * only by newInstance, so an instance created through the plain constructor, as on recreation,
 * just dismisses.
 */
package net.pellania.androidclient.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import net.pellania.androidclient.R;
import net.pellania.androidclient.helpers.FragmentsHelper;

public class RestorePasswordDialog extends DialogFragment {

    public interface CallBack {
        void onRestorePasswordOk();
        void onRestorePasswordCancel();
    }

    public static RestorePasswordDialog newInstance(CallBack callback) {
        RestorePasswordDialog dlg = new RestorePasswordDialog();
        dlg._callback = callback;
        return dlg;
    }

    private CallBack _callback;

    /**
     * The framework recreates fragments through this public no-argument constructor, which leaves
     * _callback null.
     */
    public RestorePasswordDialog() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_already_signedup, container);

        getDialog().setTitle(R.string.dialog_asu_title);

        ((Button)v.findViewById(R.id.dialog_asu_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses, then calls onRestorePasswordCancel.
                if (!FragmentsHelper.dismissDialogFragment(RestorePasswordDialog.this))
                    return;

                if (_callback != null) {
                    _callback.onRestorePasswordCancel();
                }
            }
        });
        ((Button)v.findViewById(R.id.dialog_asu_restore)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as cancel: dismiss first, and call onRestorePasswordOk only if the
                // dismissal succeeded.
                if (!FragmentsHelper.dismissDialogFragment(RestorePasswordDialog.this))
                    return;

                if (_callback != null) {
                    _callback.onRestorePasswordOk();
                }
            }
        });
        return v;
    }


}
