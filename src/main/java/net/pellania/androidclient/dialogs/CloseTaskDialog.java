package net.pellania.androidclient.dialogs;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import net.pellania.androidclient.R;
import net.pellania.androidclient.helpers.FragmentsHelper;

/**
 * Offers three close reasons for a task in a single-choice list built in code, not from a layout.
 * A tap maps the tapped label back to its numeric code by comparing it with the same string
 * resources, passes the code to the callback and dismisses. The codes do not follow list
 * positions, so the third entry yields 4, not 3.
 */
public class CloseTaskDialog extends DialogFragment {
    public interface CallBack {
        void onCloseSelect(int status);
    }

    private CallBack _callback;
    // close type codes: 0 none, 1 completed, 2 irrelevant, 4 duplicate
    private int mCloseType = 0;

    public static CloseTaskDialog newInstance(CallBack callback) {
        CloseTaskDialog dlg = new CloseTaskDialog();
        dlg._callback = callback;
        return dlg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().setTitle(R.string.close);

        ListView listView = new ListView(getActivity());
        listView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        // White background and cache hint keep the list white while scrolling, matching the black
        // row text.
        listView.setCacheColorHint(Color.WHITE);
        listView.setBackgroundColor(Color.WHITE);

        // Array order sets only the display order; codes come from comparing label text in the
        // click handler.
        String[] itemValues = {
                getString(R.string.completed),
                getString(R.string.irrelevant),
                getString(R.string.duplicate)};
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getActivity(),
                android.R.layout.select_dialog_singlechoice,
                itemValues) {

            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // A fresh row is inflated on every call, whatever convertView holds, and styled as
                // black bold sans-serif at size 20.
                convertView = inflater.inflate(android.R.layout.select_dialog_singlechoice, null);
                TextView tv = convertView.findViewById(android.R.id.text1);
                tv.setTextColor(Color.parseColor("#000000"));
                tv.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                tv.setTextSize(20);
                tv.setText(getItem(position));
                return convertView;
            }
        };
        listView.setAdapter(adapter);

        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setItemsCanFocus(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedValue = adapter.getItem(position);
                // Example: tapping the "irrelevant" label gives 2. If two resources resolved to
                // the same text, the first branch that matches would win; a label matching none
                // gives 0.
                if (selectedValue.equals(getString(R.string.completed))) {
                    mCloseType = 1;
                } else if (selectedValue.equals(getString(R.string.irrelevant))) {
                    mCloseType = 2;
                } else if (selectedValue.equals(getString(R.string.duplicate))) {
                    mCloseType = 4;
                } else {
                    mCloseType = 0;
                }
                // Without a callback the choice is dropped, but the dialog still closes.
                if (_callback != null) {
                    _callback.onCloseSelect(mCloseType);
                }

                FragmentsHelper.dismissDialogFragment(CloseTaskDialog.this);
            }
        });

        return listView;
    }
}
