/*
 * Asks whether to exit, with an exit button and a stay button, and reports the answer as EXIT_OK
 * or EXIT_CANCEL through an optional callback. The exit path dismisses first and reports only if
 * dismissDialogFragment returns true. The stay path reports first and then dismisses.
 */
package net.pellania.androidclient.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.pellania.androidclient.R;
import net.pellania.androidclient.helpers.FragmentsHelper;

public class ExitDialog extends BaseDialogFragment {
    public interface CallBack {
        void onExitSelect(int status);
    }

    private CallBack _callback;
    /**
     * These two values are the only status codes passed to onExitSelect.
     */
    public static final int EXIT_OK = 1;
    public static final int EXIT_CANCEL = 2;

    public static ExitDialog newInstance(int userID,
                                         CallBack callback) {

        final ExitDialog res = new ExitDialog();
        res._callback = callback;
        res.setUserID(userID);
        return res;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.setStyle(STYLE_NO_TITLE, 0);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_exit, container);
        Button btnExit = root.findViewById(R.id.exitAppButton);
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When dismissal reports false, EXIT_OK is not delivered at all.
                if (!FragmentsHelper.dismissDialogFragment(ExitDialog.this)) {
                    return;
                }
                if (_callback != null) {
                    _callback.onExitSelect(EXIT_OK);
                }
            }
        });

        Button btnCancel = root.findViewById(R.id.viewAppButton);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel is reported whatever the later dismissal returns.
                if (_callback != null) {
                    _callback.onExitSelect(EXIT_CANCEL);
                }

                FragmentsHelper.dismissDialogFragment(ExitDialog.this);
            }
        });

        return root;
    }
}
