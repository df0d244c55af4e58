/*
 * Shows attachments by file name in rows inflated from the layout id given at construction.
 * getView reuses a row only when its tag is an AttachItemHolder; otherwise it inflates a fresh row
 * and caches a new holder on it. The inflater is created lazily on first use. getItemViewType
 * gives one constant for every position.
 */
package net.pellania.androidclient.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.pellania.androidclient.R;
import net.pellania.androidclient.data.Attach;
import net.pellania.androidclient.data.Attachment;

/**
 * Responsible for showing currently attached files list
 */
public class AttachFilesFormListAdapter extends ArrayAdapter<Attach> {
    private static final String TAG = "AttachFilesListAdapter";
    private int _resId;
    private Attachment _opened = null;
    private List<Attach> _items;
    private LayoutInflater layoutInflater;
    private boolean _showInfo;
    public AttachFilesFormListAdapter(Context context, int resId, List<Attach> items, boolean showInfo) {
        super(context, resId, items);

        _resId = resId;
        _items = items;
        _showInfo = showInfo;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Attach a = getItem(position);

        final LayoutInflater layoutInflater = getLayoutInflater();

        AttachItemHolder h = null;
        if (convertView != null)
        {
            final Object tag = convertView.getTag();
            // A tag of any other type, or no tag, leaves h null and forces a fresh inflate below.
            if (tag instanceof AttachItemHolder)
                h = (AttachItemHolder)tag;
        }

        if (h == null)
        {
            // Inflated without a parent, so the row's layout parameters come from the list when it
            // is attached.
            convertView = layoutInflater.inflate(_resId, null);
            h = new AttachItemHolder();
            h.btn = (ImageView)convertView.findViewById(R.id.ifa_del_button);
            h.name = (TextView)convertView.findViewById(R.id.ifa_text);
            convertView.setTag(h);
        }

        final AttachItemHolder holder = h;

        // A null item leaves the name that a recycled row already showed.
        if (a != null){
            holder.name.setText(a.fileName);
        }

        return convertView;
    }

    protected LayoutInflater getLayoutInflater()
    {
        // Created on the first getView call and reused afterwards.
        if (this.layoutInflater == null)
        {
            this.layoutInflater = LayoutInflater.from(getContext());
        }
        return this.layoutInflater;
    }

    static class AttachItemHolder {
        TextView name;
        ImageView btn;
    }

    @Override
    public int getItemViewType(int position){
        return Integer.MIN_VALUE;
    }
}
