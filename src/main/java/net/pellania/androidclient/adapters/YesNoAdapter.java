/*
 * Adapts a fixed String array of choices to a list using ArrayAdapter's standard rows. The
 * resource id is passed to the superclass, and getView defers to ArrayAdapter's own view.
 */
package net.pellania.androidclient.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

public class YesNoAdapter extends ArrayAdapter<String> {

    protected String[]      _items    = null;
    protected Context       _context  = null;
    protected int           _textViewResourceId;

    public YesNoAdapter(Context context, int textViewResourceId, String[] objects) {
        super(context, textViewResourceId, objects);

        _textViewResourceId = textViewResourceId;

        _context = context;
        _items   = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        String item = _items[position];
        // The superclass inflates the row and fills its text view with the string at this
        // position.
        View v = super.getView(position, convertView, parent);

        return v;
    }
}
