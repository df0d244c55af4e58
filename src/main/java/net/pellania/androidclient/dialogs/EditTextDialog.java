/*
 * Edits one text value inside a fragment and returns it through a callback when the action bar's
 * done button is pressed. Options.multiline picks one of two editors; only that one is shown,
 * watched and read. While typing, a counter shows characters left or over Options.maxLength, and
 * in single-line mode a mask hint turns green or red as the text matches Options.mask.
 * onCreateView fills the editor, onViewCreated focuses it and opens the keyboard, and
 * onActivityCreated installs the action bar whose clicks reach onMenuItemSelected.
 */
package net.pellania.androidclient.dialogs;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.pellania.androidclient.BaseFragment;
import net.pellania.androidclient.MainActivity;
import net.pellania.androidclient.P;
import net.pellania.androidclient.R;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.data.PActionBar;
import net.pellania.androidclient.data.PActionBarButton;
import net.pellania.androidclient.utils.ResourceUtils;

public class EditTextDialog extends BaseFragment {

     private static final String TAG = "EditTextDialog";

    public interface CallBack {
        void onEditTextDone(String text);
    }

    /**
     * A null or non-positive maxLength turns the counter off; a null or empty mask turns off the
     * mask text and its colouring.
     */
    public static class Options {
        public boolean multiline;
        public Integer maxLength;
        public String mask;

        /**
         * Defaults: single-line, no length limit, no mask.
         */
        public Options() {
            multiline = false;
            maxLength = null;
            mask = null;
        }

        public Options(boolean multiline, Integer maxLength, String mask) {
            this.multiline = multiline;
            this.maxLength = maxLength;
            this.mask = mask;
        }
    }

    // use in EditTextDialog.newInstance()
    private CallBack _callback;
    private String _title;
    /**
     * Read in every view callback without a null check, so newInstance must receive non-null
     * options.
     */
    private Options _options;
    private String _text;

    private EditText etd_edit;
    private EditText etd_edit_single;
    private TextView etd_max;
    private TextView etd_mask;

    public static EditTextDialog newInstance(int userID, CallBack callback, String title, String text, Options options) {
        EditTextDialog dlg = new EditTextDialog();
        dlg.setUserID(userID);
        dlg._callback = callback;
        dlg._title = title;
        dlg._text = text;
        dlg._options = options;
        return dlg;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The guard in onCreateView also skips the editor lookups, so this returns before touching
        // them.
        if (cacheIsNotInitialized()) { _L.d(TAG, "CacheController is not initialized, skipping"); return; }

        if (_options.multiline) {
            etd_edit.requestFocus();
            P.showKeyboard(etd_edit);
        } else {
            etd_edit_single.requestFocus();
            P.showKeyboard(etd_edit_single);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (cacheIsNotInitialized()) { _L.d(TAG, "CacheController is not initialized, skipping"); return null; }

        View content = inflater.inflate(R.layout.dialog_edit_text, container, false);

        etd_edit = content.findViewById(R.id.etd_edit);
        etd_edit_single = content.findViewById(R.id.etd_edit_single);
        etd_max = content.findViewById(R.id.etd_max);
        etd_mask = content.findViewById(R.id.etd_mask);

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                _setCharLen(s.toString());
            }
        };

        // Only the editor chosen here is filled with the starting text; in multi-line mode the
        // mask hint is always gone.
        if (_options.multiline) {
            etd_edit.setVisibility(View.VISIBLE);
            etd_edit_single.setVisibility(View.GONE);
            etd_mask.setVisibility(View.GONE);
            etd_edit.setText(_text);

        } else {
            etd_edit.setVisibility(View.GONE);
            etd_edit_single.setVisibility(View.VISIBLE);
            // The hint is made visible only for a non-empty mask; its text is the etd_mask format
            // filled with the mask.
            if (_options.mask != null && _options.mask.length() > 0) {
                etd_mask.setVisibility(View.VISIBLE);
                etd_mask.setText(String.format(ResourceUtils.string(R.string.etd_mask), _options.mask));
            }
            etd_edit_single.setText(_text);
        }

        // The watcher is added only after setText, so this call sets the counter and mask colour
        // for the starting text, which may be null.
        _setCharLen(_text);

        if (_options.multiline) {
            etd_edit.addTextChangedListener(textWatcher);
        } else {
            etd_edit_single.addTextChangedListener(textWatcher);
        }

        // Attached to the multi-line editor in both modes; asking the parent not to intercept
        // keeps scroll gestures inside the editor, and returning false leaves normal touch
        // handling in place.
        etd_edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        return content;
    }

    /**
     * Example with maxLength 10: 7 chars gives left 3 and the chars-left text with 3 in the
     * disabled colour; 12 chars gives left -2 and the extra-chars text with 2 in red; null text
     * counts as 0 chars.
     */
    private void _setCharLen(String text) {
        if (_options.maxLength != null && _options.maxLength > 0) {
            int left = _options.maxLength;
            if (text != null) left -= text.length();
            etd_max.setText(String.format(ResourceUtils.string(left < 0 ? R.string.etd_extra_chars: R.string.etd_chars_left), Math.abs(left)));
            etd_max.setTextColor(left < 0 ? Color.RED : P.gc(R.color.ant_set_disabled));
        }

        if (!_options.multiline && _options.mask != null && _options.mask.length() > 0) {
            // Empty or null text shows the hint in the disabled colour, since there is nothing to
            // match yet.
            if (text == null || text.length() == 0) {
                etd_mask.setTextColor(P.gc(R.color.ant_set_disabled));
            } else {
                etd_mask.setTextColor(FormField.isMaskMatch(text, _options.mask) ? Color.rgb(0,128,0) : Color.RED);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The bar carries the dialog title, a done button whose id is handled in
        // onMenuItemSelected, and a sign-out button that is passed on to MainActivity.
        PActionBar ab = new PActionBar(_title);
        ab.addButton(new PActionBarButton(0, R.string.ab_done, R.id.ab_ok_button, false, true));
        ab.addButton(new PActionBarButton(R.drawable.ic_list_sign_out, R.string.log_out, R.id.menu_sign_out, false, false));
        setActivityActionBar(ab);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActionBarButtonClick(int itemId) {
        onMenuItemSelected(itemId);
    }

    /**
     * Done hides the pseudo-dialog, closes the keyboard and sends the visible editor's text; the
     * callback can be null. Other ids go to MainActivity. In both cases the options menu is
     * refreshed afterwards while an activity is attached.
     */
    public void onMenuItemSelected(int itemId) {
        if (itemId == R.id.ab_ok_button) {
            if (getActivity() != null) {
                ((MainActivity)getActivity()).hidePseudoDialog();
            }
            if (_callback != null) {
                if (_options.multiline) {
                    P.hideKeyboard(etd_edit);
                    _callback.onEditTextDone(etd_edit.getText().toString());
                } else {
                    P.hideKeyboard(etd_edit_single);
                    _callback.onEditTextDone(etd_edit_single.getText().toString());
                }
            }
        } else if (getActivity() != null) {
            ((MainActivity)getActivity()).onMenuItemSelected(itemId);
        }

        if (getActivity() != null) {
            getActivity().supportInvalidateOptionsMenu();
        }
    }

}
