/*
 * Lists Person entries as the children of one invisible group, in single-choice or multi-choice
 * mode. Multi mode shows a checkbox per row and tracks the chosen person ids in `selected`. That
 * list can be the caller's own list, so the caller sees toggles made through switchSelected.
 * Single mode shows an administrator icon instead. Row views are reused through a ViewHolder
 * stored in the view tag. The CacheController passed in supplies the account key that selects the
 * user profile, and it is handed to each person to resolve their org name.
 */
package net.pellania.androidclient.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.pellania.androidclient.P;
import net.pellania.androidclient.R;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.Profile;
import net.pellania.androidclient.service.CacheController;

public class PersonsAdapter extends BaseExpandableListAdapter {

    public static final String      TAG             = "PersonsAdapter";

    public static final int         SKIP            = -1;
    public static final int         MORE            = -255;

    private LayoutInflater          mInflater;
    private Context                 _context;
    private List<Person>            _persons = null;
    /**
     * Holds person ids, not positions. It starts empty and is replaced by the caller's list when
     * one is given.
     */
    private ArrayList<Integer>      selected = new ArrayList<Integer>();
    private boolean                 multi;
    private CacheController         mCC;

    private final Profile mUserProfile;

    /**
     * When `selected` is non-null, its reference is kept as-is, so later toggles change the
     * caller's list in place.
     */
    public PersonsAdapter(Context context, boolean multi, List<Person> persons, ArrayList<Integer> selected, CacheController cc) {
        if(selected != null)
            this.selected = selected;
        this.multi = multi;
        this.mInflater  = LayoutInflater.from(context);
        this._persons   = persons;
        this._context   = context;
        this.mCC        = cc;

        // The profile is looked up once, from the account key of the cache controller, and then
        // reused for every row's display name.
        mUserProfile = P.ac().getUserProfile(cc().getAccountKey());

    }

    /**
     * Toggles one id in or out of the selection and redraws so the checkboxes follow. Because `id`
     * is an Integer object, remove(Object) is chosen over remove(int index), so the value is
     * removed rather than the element at that position.
     */
    public void switchSelected(Integer id){
        if(selected.contains(id))
            selected.remove(id);
        else
            selected.add(id);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller show up in the adapter.
     */
    public ArrayList<Integer> getSelected() {
        return selected;
    }

    /**
     * Appends to the backing list without notifying the view. The caller has to call
     * notifyDataSetChanged afterwards for the new rows to appear.
     */
    public void addAll(List<Person> persons){
        _persons.addAll(persons);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return _persons.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return _persons.get(childPosition).id;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        Person person = _persons.get(childPosition);

        ViewHolder holder;

        // A recycled view already carries its ViewHolder in its tag, so the findViewById lookups
        // run only when a row is first inflated.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listcell_multi_checked, parent, false);
            holder              = new ViewHolder();
            holder.personName   = (TextView) convertView.findViewById(R.id.personName);
            holder.orgName      = (TextView) convertView.findViewById(R.id.orgName);
            holder.checkBox     = (CheckBox) convertView.findViewById(R.id.checkBox);
            holder.adminIcon    = (ImageView) convertView.findViewById(R.id.lcmc_admin_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.personName.setText(person.name4list(mUserProfile));
        holder.orgName.setText(person.orgName(cc()));

        if(multi){
            // The MORE sentinel row is not a selectable person, so its checkbox and org name are
            // hidden.
            if(person.equals(Person.MORE())){
                holder.checkBox.setVisibility(View.INVISIBLE);
                holder.orgName.setVisibility(View.INVISIBLE);
            } else {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.orgName.setVisibility(View.VISIBLE);
                // Checked state is recomputed from `selected` on every bind, because a recycled
                // view keeps the previous person's checkbox state.
                holder.checkBox.setChecked(selected.contains(person.id));
            }
        } else {
            // Only single mode touches the admin icon. In multi mode its visibility is left as the
            // layout or a previous bind set it.
            holder.adminIcon.setVisibility(person.isAdministrator() ? View.VISIBLE : View.GONE);
        }

        // Blocking descendant focus stops the checkbox from taking focus or clicks, so taps reach
        // the list's own child-click handling, which can then call switchSelected.
        parent.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return _persons.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return 0;
    }

    @Override
    public int getGroupCount() {
        // A single group holds every person, so childPosition indexes _persons directly, and the
        // group id and object are constants.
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

        // The group header is an empty View, so the list appears flat.
        return new View(_context);
    }

    private CacheController cc() {
        return mCC;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Caches the four subviews of a listcell_multi_checked row, so rebinding avoids repeated
     * lookups.
     */
    protected class ViewHolder {
        TextView personName;
        TextView orgName;
        CheckBox checkBox;
        ImageView adminIcon;
    }
}
