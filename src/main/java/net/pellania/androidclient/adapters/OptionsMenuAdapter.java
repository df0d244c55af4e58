/*
 * Supplies the rows of an options menu, one per PActionBarButton, each inflated from the layout id
 * passed to the constructor. That layout must contain omi_text and omi_image. Hidden buttons get
 * an empty placeholder in place of a row. Each inflated row takes the button's id as its view id
 * and as its adapter item id, so click handling can read either.
 */
package net.pellania.androidclient.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.pellania.androidclient.R;
import net.pellania.androidclient.data.PActionBarButton;

public class OptionsMenuAdapter extends ArrayAdapter<PActionBarButton> {

    protected List<PActionBarButton>  _items    = null;
    protected Context                 _context  = null;
    protected int                     _textViewResourceId;

    public OptionsMenuAdapter(Context context, int textViewResourceId, List<PActionBarButton> objects) {
        super(context, textViewResourceId, objects);

        _textViewResourceId = textViewResourceId;

        _context = context;
        _items   = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PActionBarButton item = _items.get(position);

        // A hidden item still takes a position in the list, so it gets a bare, empty LinearLayout
        // in place of being dropped from the count.
        if(!item.visible)
            return new LinearLayout(_context);

        LayoutInflater inflater     = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View           v            = inflater.inflate(_textViewResourceId, null);

        // The view id is copied from the button, so a click listener can tell which action was
        // chosen from the view alone.
        v.setId(item.id);

        TextView       text         = (TextView)  v.findViewById(R.id.omi_text);
        ImageView      image        = (ImageView) v.findViewById(R.id.omi_image);

        String name = item.text;
        // A null caption is shown as a single space rather than left empty.
        text.setText(name == null ? " " : name);

        // An icon value of 0 means there is no drawable. INVISIBLE is used rather than GONE, so
        // the text keeps the same position whether or not an icon is present.
        if(item.icon == 0) {
            image.setVisibility(View.INVISIBLE);
        } else {
            image.setVisibility(View.VISIBLE);
            image.setImageDrawable(_context.getResources().getDrawable(item.icon));
        }

        return v;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the menu shows no rows instead of failing.
        return _items == null ? 0 : _items.size();
    }

    public long getItemId(int position) {
        return _items.get(position).id;
    }


}
