/*
 * Lists persons with checkboxes for choosing approvers and lets the user mark selected persons for
 * a repeat request. Two id lists hold the state: selected and rerequested. When the caller passes
 * them in, they are kept by reference, so switchSelected, switchRerequested and status-button taps
 * change the caller's lists too. getView draws each row from these lists and from the
 * PersonAgreement list, whose state picks the status icon.
 */
package net.pellania.androidclient.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.pellania.androidclient.P;
import net.pellania.androidclient.R;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.PersonAgreement;
import net.pellania.androidclient.data.Profile;
import net.pellania.androidclient.service.CacheController;

public class ApprovePersonsAdapter extends BaseAdapter {
    public static final String TAG = "ApprovePersonsAdapter";
    public static final int MORE = -255;
    private LayoutInflater mInflater;
    private List<Person> mItems = new ArrayList<Person>();
    private final Profile mProfile;
    private CacheController mCC;
    private ArrayList<Integer> selected=new ArrayList<Integer>();
    private  ArrayList<Integer> rerequested=new ArrayList<Integer>();
    private ArrayList<PersonAgreement> _pal;

    /**
     * @param selected         - Ids of persons those should be initially shown as selected
     */
    public ApprovePersonsAdapter(Context context, List<Person> items, ArrayList<Integer> selected, ArrayList<Integer> rerequested, ArrayList<PersonAgreement> pal, CacheController cc) {
        // A null argument keeps the empty default, so getSelected and getRerequested never return
        // null.
        if (selected != null)
            this.selected = selected;
        if (rerequested != null)
            this.rerequested = rerequested;
        mInflater = LayoutInflater.from(context);

        // Null persons are dropped, so positions and getCount refer to the cleaned list.
        mItems.addAll(getExceptNulls(items));

        _pal = pal;
        mCC = cc;
        // cc() returns mCC, so the assignment above must come first; otherwise getAccountKey would
        // be called on null.
        mProfile = P.ac().getUserProfile(cc().getAccountKey());
    }

    /**
     * Deselecting a person also drops their rerequest mark. Because p is an Integer,
     * remove(Object) is used: p=3 removes the value 3, not the element at index 3.
     */
    public void switchSelected(Integer p){
        if (selected.contains(p)) {
            selected.remove(p);
            rerequested.remove(p);
        }
        else
            selected.add(p);

        notifyDataSetChanged();
    }

    public ArrayList<Integer> getSelected(){
        return selected;
    }

    public void switchRerequested(Integer p){
        if (rerequested.contains(p))
            rerequested.remove(p);
        else
            rerequested.add(p);

        notifyDataSetChanged();
    }
    public ArrayList<Integer> getRerequested(){
        return rerequested;
    }
    /**
     * Row ids are positions, so an id does not follow a person if the list changes.
     */
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final Person item = getItem(position);
        ViewHolder vh;
        // A new row is inflated only when nothing is recycled; otherwise the cached holder avoids
        // repeated findViewById calls.
        if (convertView == null) {
           convertView = mInflater.inflate(R.layout.listcell_multi_checked_approvals, parent, false);
            vh = new ViewHolder();
            vh.personName=((TextView)convertView.findViewById(R.id.personName));
            vh.orgName=((TextView)convertView.findViewById(R.id.orgName));
            vh.rereq=((TextView)convertView.findViewById(R.id.rerequest));;
            vh.statusButton=((ImageView) convertView.findViewById(R.id.statusButton));
            vh.checkBox=(CheckBox)convertView.findViewById(R.id.checkBox);
            convertView.setTag(vh); //cache the holder
        } else
            vh = (ViewHolder)convertView.getTag(); //retrieve the holder


        vh.personName.setText(item.name4list(mProfile));
        vh.orgName.setText(item.orgName(cc()));
        // The MORE placeholder hides the checkbox and organisation, and its checked state is left
        // as the recycled view had it.
        if (item.equals(Person.MORE())) {
            vh.checkBox.setVisibility(View.INVISIBLE);
            vh.orgName.setVisibility(View.INVISIBLE);
        }
        else
        {
            vh.checkBox.setVisibility(View.VISIBLE);
            vh.orgName.setVisibility(View.VISIBLE);
            vh.checkBox.setChecked(selected.contains(item.id));
        }

        // The rerequest label follows the list alone, whether or not the person is selected.
        vh.rereq.setVisibility(rerequested.contains(item.id)?View.VISIBLE:View.INVISIBLE);
        // The status button is hidden on every bind, so a recycled row does not keep another
        // person's button.
        vh.statusButton.setVisibility(View.INVISIBLE);
        if(selected.contains(item.id)){
            // For a selected person, every agreement with a matching personId is checked, and
            // states 0 and 3 leave the button hidden. Example: state 2 with no rerequest shows the
            // reject icon. One tap shows the not-reacted icon and the label and adds the id; a
            // second tap restores the reject icon.
            for(int i=0;i<_pal.size();i++){
                if(_pal.get(i).personId==item.id){
                    final TextView rere=vh.rereq;
                    final Integer pid=item.id;
                    final int agreementState=_pal.get(i).state;
                    // states 0 and 3 have no status button
                    if(agreementState==0||agreementState==3)
                        continue;
                    vh.statusButton.setVisibility(View.VISIBLE);
                    if(rerequested.contains(item.id)){
                        vh.statusButton.setImageResource(R.drawable.ic_not_reacted_yet_medium);
                    }
                    else {
                        if(agreementState==1)
                            vh.statusButton.setImageResource(R.drawable.ic_approve_medium);
                        else if(agreementState==2)
                            vh.statusButton.setImageResource(R.drawable.ic_reject_medium);
                        else if(agreementState==4)
                            vh.statusButton.setImageResource(R.drawable.ic_acknowledge_medium);
                    }

                    // The tap changes rerequested and this row's views directly, without
                    // notifyDataSetChanged.
                    vh.statusButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(!rerequested.contains(pid)){
                                rere.setVisibility(View.VISIBLE);
                                rerequested.add(pid);
                                ((ImageView)view).setImageResource(R.drawable.ic_not_reacted_yet_medium);
                            }
                            else {
                                rere.setVisibility(View.INVISIBLE);
                                rerequested.remove(pid);
                                if(agreementState==1)
                                    ((ImageView)view).setImageResource(R.drawable.ic_approve_medium);
                                else if(agreementState==2)
                                    ((ImageView)view).setImageResource(R.drawable.ic_reject_medium);
                                else if(agreementState==4)
                                    ((ImageView)view).setImageResource(R.drawable.ic_acknowledge_medium);

                            }
                        }
                    });


                }
            }
        }

        return convertView;
    }


    @Override
    public Person getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    /**
     * The input list itself must not be null; only its elements are filtered.
     */
    private  List<Person> getExceptNulls(List<Person> persons){
        List<Person> persons_clean=new ArrayList<Person>(persons.size());
        for(Person p: persons){
            if(p==null)
            {
                _L.w(TAG, TAG+", person is null, skipping...");
                continue;
            }
            persons_clean.add(p);
        }

        return persons_clean;
    }

    protected class ViewHolder {
        CheckBox checkBox;
        TextView personName;
        TextView orgName;
        TextView rereq;
        ImageView statusButton;
    }


    private CacheController cc(){
        return mCC;
    }

}
