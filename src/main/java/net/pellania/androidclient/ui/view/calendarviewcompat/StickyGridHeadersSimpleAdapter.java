package net.pellania.androidclient.ui.view.calendarviewcompat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Grid adapter whose items fall into groups; each item names its group by header id, and the view
 * of a group's header is made from any position in the group.
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter
{
    long getHeaderId(int position);

    View getHeaderView(int position, View convertView, ViewGroup parent);
}
