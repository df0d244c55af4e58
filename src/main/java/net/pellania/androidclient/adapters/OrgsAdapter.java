/*
 * Shows a list of Org entries as the children of one fixed, headerless group in an
 * ExpandableListView. Each org row reuses the listcell_multi_checked layout to show the org's name
 * and count. The group itself is drawn as an empty View, so only the org rows appear. Child ids
 * come from Org.id, and hasStableIds reports them as stable.
 */
package net.pellania.androidclient.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

import net.pellania.androidclient.R;
import net.pellania.androidclient.data.Org;

public class OrgsAdapter extends BaseExpandableListAdapter {

    public static final String      TAG             = "OrgsAdapter";

    private LayoutInflater          _inflater;
    private Context                 _context;
    private List<Org>               _orgs           = null;

    public OrgsAdapter(Context context, List<Org> orgs) {

        this._inflater  = LayoutInflater.from(context);
        this._context   = context;
        this._orgs      = orgs;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // groupPosition is ignored because there is only ever one group, so childPosition indexes
        // _orgs directly.
        Org org = _orgs.get(childPosition);
        View view = _inflater.inflate(R.layout.listcell_multi_checked, null);

        if(org != null) {
            TextView personName = (TextView) view.findViewById(R.id.personName);
            TextView orgCount   = (TextView) view.findViewById(R.id.orgCount);

            personName.setText(org.name);
            // The count is concatenated with an empty string because setText with a bare int would
            // be read as a string resource id.
            orgCount.setText(org.count + "");
            // The count view is made visible explicitly, since the shared cell layout is also used
            // where that field is not shown.
            orgCount.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every org belongs to the single group, so the child count is the whole list size.
        return _orgs.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return 0;
    }

    @Override
    public int getGroupCount() {
        // There is exactly one group. getGroup and getGroupId return constant placeholders for it.
        return 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if(convertView != null)
            return convertView;

        // The group header is an empty View, so the list shows the children without any visible
        // caption.
        return new View(_context);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return _orgs.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return _orgs.get(childPosition).id;
    }
}
