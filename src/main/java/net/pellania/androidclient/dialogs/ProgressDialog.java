/*
 * Wait dialog with no title that shows a message, by default "please wait", in a chosen layout.
 * newInstance makes it non-cancelable, so the back key does not close it. The message, layout id
 * and fullscreen flag are written in onSaveInstanceState and read back in onCreate, so a recreated
 * fragment keeps them.
 */
package net.pellania.androidclient.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.pellania.androidclient.R;

public class ProgressDialog extends BaseDialogFragment {

    public static ProgressDialog newInstance(int userid) {
        ProgressDialog dlg = new ProgressDialog();
        // A null body means onCreateView substitutes the default string.
        dlg._body = null;
        dlg._layoutid = R.layout.dialog_progress;
        dlg._fullscreen = false;
        dlg.setCancelable(false); // no dismiss by back key!
        dlg.setUserID(userid);
        return dlg;
    }

    private String _body;
    private int _layoutid;
    private boolean _fullscreen = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("_body"))
                _body = savedInstanceState.getString("_body", null);
            if (savedInstanceState.containsKey("_layoutid"))
                _layoutid = savedInstanceState.getInt("_layoutid", R.layout.dialog_progress);
            if (savedInstanceState.containsKey("_fullscreen"))
                _fullscreen = savedInstanceState.getBoolean("_fullscreen", false);
        }
        // The style is set after _fullscreen is restored, so a recreated dialog gets the same
        // theme; 0 keeps the default theme.
        setStyle(STYLE_NO_TITLE, _fullscreen ? android.R.style.Theme_Light : 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A zero id, such as the field default, falls back to the standard progress layout.
        if (_layoutid == 0)
            _layoutid = R.layout.dialog_progress;

        View inflate = inflater.inflate(_layoutid, container);

        // Once substituted, the default text is saved like any other body.
        if (_body == null)
            _body = getString(R.string.please_wait);

        // Any layout given in _layoutid must contain a TextView with this id, or the call below
        // fails.
        TextView body = (TextView) inflate.findViewById(R.id.dialog_progress_body);
        body.setText(_body);

        return inflate;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("_body", _body);
        outState.putInt("_layoutid", _layoutid);
        outState.putBoolean("_fullscreen", _fullscreen);
        super.onSaveInstanceState(outState);
    }
}
