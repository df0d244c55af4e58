/*
 * Expandable list of an organisation's departments, each group opening to its persons. The
 * constructor copies the departments out of org.deps, sorts them with Org.Dep.COMPARATOR, and
 * looks up the user profile for the first account of the given profile id, which each person's
 * name4list call uses for formatting. Group and child views are inflated anew on every call;
 * convertView is not reused.
 */
package net.pellania.androidclient.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.pellania.androidclient.P;
import net.pellania.androidclient.R;
import net.pellania.androidclient.data.Org;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.Profile;

public class DepsAdapter extends BaseExpandableListAdapter {
	
	private Org			 	_org;
	private List<Org.Dep> 	_deps;
	private LayoutInflater 	_inflater;
    private final Profile _profile;

	// ------------------------------------------------------------------------
	
	public DepsAdapter(Context context, Org org, int profileId) {
		_org = org;
		_deps = new ArrayList<Org.Dep>();
		// Copying into a list gives positional access and lets the sort leave the map alone.
		_deps.addAll(_org.deps.values());
		Collections.sort(_deps, Org.Dep.COMPARATOR);
		_inflater = LayoutInflater.from(context);
        _profile = P.ac().getUserProfile(P.ac().getFirstAccount(profileId).getAccountKey());
	}
	
	// ------------------------------------------------------------------------

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return _deps.get(groupPosition).persons.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are person ids while group ids are positions, and hasStableIds reports false.
		return _deps.get(groupPosition).persons.get(childPosition).id;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Person person = _deps.get(groupPosition).persons.get(childPosition);
        View child = _inflater.inflate(R.layout.listcell_multi_checked, null);
		TextView nameView = (TextView)child.findViewById(R.id.personName);
		TextView positionView = (TextView)child.findViewById(R.id.personPosition);
        ImageView img = (ImageView)child.findViewById(R.id.lcmc_admin_icon);

		nameView.setText(person.name4list(_profile));
		positionView.setText(person.positionName);
        // GONE drops the icon's space for non-administrators instead of leaving a gap.
        img.setVisibility(person.isAdministrator() ? View.VISIBLE : View.GONE);

		return child;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return _deps.get(groupPosition).persons.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return _deps.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return _deps.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View group = null;
		
		Org.Dep dep = _deps.get(groupPosition);
		
		group = _inflater.inflate(R.layout.listcell_contacts_group, null);
		
		TextView nameView = (TextView)group.findViewById(R.id.lcg_dep_name);
		TextView countView = (TextView)group.findViewById(R.id.lcg_dep_count);
		
		// An empty department name is shown as the no_department string; the name has to be
		// non-null for the length check.
		nameView.setText(dep.name.length() == 0 ? P.getApp().getString(R.string.no_department) : dep.name);
		// The count shown is dep.count, not the size of the persons list.
		countView.setText(String.valueOf(dep.count));

		return group;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
