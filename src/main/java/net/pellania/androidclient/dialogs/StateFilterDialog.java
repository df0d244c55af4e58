/*
 * Shows a two-row, single-choice list ("active" and "all") as a dialog and reports the chosen
 * filter to the hosting activity as a state code. The stored state code picks the row that starts
 * checked. A row click maps the row text back to a code, calls the activity and dismisses the
 * dialog.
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
import android.widget.ListView;
import android.widget.TextView;

import net.pellania.androidclient.R;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.helpers.FragmentsHelper;

public class StateFilterDialog extends BaseDialogFragment
{
	public static final String	TAG	= "StateFilterDialog";

	/**
	 * State code from newInstance; 1 checks the active row, and any other value checks the all
	 * row.
	 */
	private int							_activeState;

	public static StateFilterDialog newInstance(int userID, int activeState)
	{
		StateFilterDialog frag = new StateFilterDialog();

		_L.d(TAG, "newInstance(%d)", activeState);

		frag._activeState = activeState;

		frag.setUserID(userID);

		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		ListView _listView = new ListView(getActivity());
		
		getDialog().setTitle(R.string.state_filter);
		
		_listView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
		_listView.setCacheColorHint(Color.WHITE);
		_listView.setBackgroundColor(Color.WHITE);
		
		String[] items = {getString(R.string.active), getString(R.string.all)};
		
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, items)
		{
			// Each row is inflated fresh from the checked-item layout, ignoring convertView, and
			// styled as bold black 20 sp sans-serif text.
			public View getView(int position, View convertView, ViewGroup parent)
			{
				View view = inflater.inflate(android.R.layout.simple_list_item_checked, null);
				TextView text = (TextView) view.findViewById(android.R.id.text1);
				text.setTextColor(Color.parseColor("#000000"));
				text.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
				text.setTextSize(20);
				text.setText(getItem(position));
				
				return view;
			}
		};
		_listView.setAdapter(adapter);
		_listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		_listView.setItemsCanFocus(false);
		
		_L.d(TAG, "setItemChecked, _activeState: %d", _activeState);
		// Maps code to row: 1 goes to row 0, and anything else, including 0 and 2, goes to row 1.
		_listView.setItemChecked(_activeState == 1 ? 0 : 1, true);
		
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				String selectedValue = adapter.getItem(position);
				// Matching is by localized text, not by position: row 0 gives 1, row 1 gives 2,
				// and 0 results only if the text matches neither.
				int state = selectedValue.equals(getString(R.string.active)) ? 1 : 
					selectedValue.equals(getString(R.string.all)) ? 2 : 0;
				// The hosting activity must implement CallBack, or this cast throws.
				if (getActivity() != null)
					((CallBack) getActivity()).onStateFilterSelect(state);
				FragmentsHelper.dismissDialogFragment(StateFilterDialog.this);
			}
		});

		return _listView;
	}
	
	public interface CallBack
	{
		public void onStateFilterSelect(int state);
	}
}
