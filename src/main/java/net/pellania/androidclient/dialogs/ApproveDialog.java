/*
 * Shows the approval answers as a single-choice list in a dialog, with one entry optionally
 * pre-checked. getChoicesLabels builds the localized labels in a fixed order, and
 * getApproveTypeFromLabel maps a label back to an OldUtils task type by comparing it with the same
 * string resources. Tapping a row passes that type to the CallBack and dismisses the dialog. The
 * callback and options live in plain fields set by newInstance.
 */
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
import android.widget.CheckedTextView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

import net.pellania.androidclient.OldUtils;
import net.pellania.androidclient.R;
import net.pellania.androidclient.helpers.FragmentsHelper;
import net.pellania.androidclient.utils.ResourceUtils;

public class ApproveDialog extends DialogFragment
{
	public interface CallBack
	{
		void onApproveSelect(int approveType);
	}
	
	/**
	 * Set only by newInstance; checkedApproveType -1 means no row is pre-checked.
	 */
	private CallBack callback;
	private boolean showUnsubscribe = true;
	private boolean isArcona = false;
	private int checkedApproveType = -1;
	
	/**
	 * Shorthand with no pre-checked answer.
	 */
	public static ApproveDialog newInstance(CallBack callback, boolean showUnsubscribe, boolean isArcona)
	{
		return newInstance(callback, -1, showUnsubscribe, isArcona);
	}
	
	public static ApproveDialog newInstance(CallBack callback, int checkedApprove, boolean showUnsubscribe, boolean isArcona)
	{
		ApproveDialog fragment = new ApproveDialog();
		fragment.checkedApproveType = checkedApprove;
		fragment.showUnsubscribe = showUnsubscribe;
		fragment.isArcona = isArcona;
		fragment.callback = callback;
		return fragment;
	}
	
	/**
	 * Label order is approve, reject (the arcona variant when isArcona), acknowledge, then
	 * unsubscribe only when showUnsubscribe and not isArcona, then decide later; e.g. (true, true,
	 * false) gives 5 labels and (true, true, true) gives 4.
	 */
	public static String[] getChoicesLabels(boolean showDecideLater, boolean showUnsubscribe, boolean isArcona)
	{
		ArrayList<String> choices = new ArrayList<String>();

        choices.add(ResourceUtils.string(R.string.approve));
        choices.add(ResourceUtils.string(isArcona ? R.string.reject_arcona : R.string.reject));
        choices.add(ResourceUtils.string(R.string.reaction_acknowledge));

        if (showUnsubscribe && !isArcona)
        {
            choices.add(ResourceUtils.string(R.string.approvetype_unsubscribe));
        }
        if (showDecideLater)
        {
            choices.add(ResourceUtils.string(R.string.decide_later));
        }
        String arChoices[] = new String[choices.size()];
        for (int i = 0; i < choices.size(); i++)
        {
            arChoices[i] = choices.get(i);
        }
        
        return arChoices;
	}
	
	/**
	 * A label not found returns 0, the same index as the first choice, so callers cannot tell the
	 * two apart.
	 */
	public static int getApproveIndexInChoices(String label, String[] choices)
	{
		for(int i = 0; i < choices.length; ++i)
        {
            if (label.equals(choices[i]))
            {
                return i;
            }
        }
		return 0;
	}
	
	/**
	 * Works by string comparison against the current localized resources; both reject labels map
	 * to TASK_TYPE_REJECT, and an unrecognized label returns 0.
	 */
	public static int getApproveTypeFromLabel(String label)
	{
		  if (label.equals(ResourceUtils.string(R.string.approve)))
          {
              return OldUtils.TASK_TYPE_APPROVE;
          }
          if (label.equals(ResourceUtils.string(R.string.reject)) ||
          		label.equals(ResourceUtils.string(R.string.reject_arcona)))
          {
              return OldUtils.TASK_TYPE_REJECT;
          }
          if (label.equals(ResourceUtils.string(R.string.decide_later)))
          {
              return OldUtils.TASK_TYPE_DECIDE_LATER;
          }
          if (label.equals(ResourceUtils.string(R.string.reaction_acknowledge)))
          {
              return OldUtils.TASK_TYPE_ACKNOWLEDGE;
          }
            
          if (label.equals(ResourceUtils.string(R.string.approvetype_unsubscribe)))
          {
              return OldUtils.TASK_TYPE_UNSUBSCRIBE;
          }
          
          return 0;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	ListView lv = new ListView(getActivity());
    	getDialog().setTitle(R.string.approvals);
    	lv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
    	lv.setCacheColorHint(Color.WHITE);
    	lv.setBackgroundColor(Color.WHITE);
    	
    	// The dialog always offers "decide later".
    	String[] choices = getChoicesLabels(true, showUnsubscribe, isArcona);

        // The adapter's single_choice layout is not used for display: getView inflates
        // simple_list_item_checked anew for every row without reusing convertView.
        ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, choices) 
    	{
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row;

                row = inflater.inflate(android.R.layout.simple_list_item_checked, null);

                CheckedTextView tv = (CheckedTextView)row.findViewById(android.R.id.text1);
                tv.setTextColor(Color.parseColor("#000000"));
                tv.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                tv.setTextSize(20);
                // The row text is the label itself, which the click handler later maps back to a
                // type.
                tv.setText(getItem(position));

                return row;
            }  

    	};
        lv.setAdapter(adapter);
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv.setItemsCanFocus(false);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
                // The type comes from the row's label, not its position, so it stays right
                // whichever optional rows were left out.
                int answerCode = getApproveTypeFromLabel((String)adapter.getItem(position));
                if (null != callback)
                {
                	callback.onApproveSelect(answerCode);
                }
                
                // Dismisses whether or not a callback was set.
                FragmentsHelper.dismissDialogFragment(ApproveDialog.this);
			}
        	
        });

        // Pre-checks by the raw values 1 to 4 of checkedApproveType (approve, either reject label,
        // decide later, acknowledge); unsubscribe is never pre-checked, e.g. value 2 with isArcona
        // checks the reject_arcona row at index 1.
        for(int i = 0; i < choices.length; ++i)
        {
            String choice = choices[i];
            boolean isChecked = false;
            if (choice.equals(getString(R.string.approve)) && checkedApproveType == 1)
            {
                isChecked = true;
            }
            if ((choice.equals(getString(R.string.reject)) || choice.equals(getString(R.string.reject_arcona)))&& checkedApproveType == 2)
            {
                isChecked = true;
            }
            if (choice.equals(getString(R.string.decide_later)) && checkedApproveType == 3)
            {
                isChecked = true;
            }
            if (choice.equals(getString(R.string.reaction_acknowledge)) && checkedApproveType == 4)
            {
                isChecked = true;
            }
            
            if (isChecked)
            {
            	lv.setItemChecked(i, true);
            }
        }
    	
    	return lv;
    }    
    
}
