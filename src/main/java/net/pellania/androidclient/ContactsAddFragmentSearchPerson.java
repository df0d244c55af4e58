/*
 * Lets the user type a query, asks P.cm() to search persons, and lists the matches. The search is
 * asynchronous: the request goes out from showResults, and the reply comes back as the
 * "SEARCH_PERSONS" action registered in addFilterActions. processSimpleEvent routes that reply to
 * onSearchPersonsResponse, which replaces the static foundPersons list and rebuilds the adapter
 * through showList. Placeholder rows are told apart from real persons only by a lastName equal to
 * the "no results" or "more" string resource. Tapping a real person hands it to the CallBack: to
 * add it when the cache lacks it, or to select it otherwise.
 */
package net.pellania.androidclient;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.service.IRequestCallback;
import net.pellania.androidclient.service.RequestQueueItem;

public class ContactsAddFragmentSearchPerson extends BaseConnectionFragment
{
	private static final String TAG = "ContactsAddFragmentSearchPerson";
	/**
	 * Set only by newInstance, so it can be null; every use checks for null before calling.
	 */
	private CallBack _callback = null;

	/**
	 * Static, so the results outlive a fragment instance and are shared by all instances;
	 * onActivityCreated resets them only on a fresh start.
	 */
	private static ArrayList<Person> foundPersons = new ArrayList<Person>();

	/**
	 * maximum records to retrieve
	 */
	protected static int maxCount = 50;

	public interface CallBack
	{
		void onSearchContactSelected(Person person);

		void onSearchAddContact(Person person);
	}

	public static ContactsAddFragmentSearchPerson newInstance(int userId, CallBack callback)
	{
		ContactsAddFragmentSearchPerson fragment = new ContactsAddFragmentSearchPerson();
		fragment.setUserID(userId);
		fragment._callback = callback;

		return fragment;
	}

	@Override
	protected void addFilterActions(IntentFilter filter)
	{
		// Must match the action name tested in processSimpleEvent, or replies are never routed
		// here.
		filter.addAction("SEARCH_PERSONS");
	}

	@Override
	protected void processSimpleEvent(String actionName, IRequestCallback.SbiCallbackArgs callbackArgs)
	{
		// Arguments that are not the persons subtype are passed on as null. The list then stays
		// unchanged, but the dialog-or-back handling still runs.
		if(actionName.equals("SEARCH_PERSONS"))
			onSearchPersonsResponse((callbackArgs != null && callbackArgs instanceof IRequestCallback.SbiCallbackArgsWithPersons) ? (IRequestCallback.SbiCallbackArgsWithPersons)callbackArgs : null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = null;

		// Nothing to show until the cache controller is initialized
		if(cacheIsNotInitialized()) {
			_L.d(TAG, "CacheController is not initialized, skipping");
			// With no view, getView() stays null, so a later showList returns early and nothing is
			// drawn.
			return null;
		}

		// Inflate View
		view = inflater.inflate(R.layout.fragment_searchperson, container, false);

		// get View references
		final EditText searchTextField = ((EditText)view.findViewById(R.id.searchTextField));

		// Show the keyboard after a short delay
		searchTextField.requestFocus();
		// Posted 200 ms later rather than run at once, since the field has only just been inflated
		// and given focus.
		searchTextField.postDelayed(new Runnable()
		{
			public void run()
			{
				InputMethodManager imm = (InputMethodManager)P.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(searchTextField, 0);
			}
		}, 200);

		// when the user hits ENTER key
		searchTextField.setOnKeyListener(new View.OnKeyListener()
		{
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Only the key-down of ENTER triggers a search; the matching key-up falls through
				// and returns false. An empty query consumes the key without searching.
				if((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
				{
					InputMethodManager imm = (InputMethodManager)P.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchTextField.getWindowToken(), 0);

					if(searchTextField.getText().toString().equals(""))
						return true;

					showResults(searchTextField.getText().toString(), true);
					return true;
				}
				return false;
			}
		});

		final ImageButton clearSeatchButton = (ImageButton)view.findViewById(R.id.clearSeatchButton);
		// The button starts in its unselected look and is hidden while the field is empty.
		clearSeatchButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.si_clear_btn_unselected));

		if(searchTextField.getText().length() == 0)
		{
			clearSeatchButton.setVisibility(View.INVISIBLE);
		}

		clearSeatchButton.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Down shows the pressed look. Up clears the text, which also fires
				// afterTextChanged. Returning false leaves the event unconsumed.
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.si_clear_btn_selected));
				}
				else if(event.getAction() == MotionEvent.ACTION_UP)
				{
					searchTextField.setText("");
					v.setVisibility(View.INVISIBLE);
				}
				return false;
			}
		});

		searchTextField.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s)
			{
				// The button is shown when the field has text and hidden when it is empty.
				if(searchTextField.getText().length() >= 1)
				{
					clearSeatchButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.si_clear_btn_unselected));
					clearSeatchButton.setVisibility(View.VISIBLE);
				}
				else if(searchTextField.getText().length() == 0)
				{
					clearSeatchButton.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}
		});

		// when the user clicks the search button
		ImageButton searchButton = (ImageButton)view.findViewById(R.id.searchButton);
		// Same path as ENTER: hide the keyboard, ignore an empty query, then start a fresh search
		// with the limit reset to 50.
		searchButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				InputMethodManager imm = (InputMethodManager)P.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchTextField.getWindowToken(), 0);

				if(searchTextField.getText().toString().equals("")) return;

				showResults(searchTextField.getText().toString(), true);
			}
		});

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Seeds the list with a single "no results" row on first creation. On restore it keeps
		// whatever the static list already holds.
		if(savedInstanceState == null)
		{
			Person person = new Person();
			person.lastName = getString(R.string.no_results);

			foundPersons = new ArrayList<Person>();
			foundPersons.add(person);
		}

		//show list of zero results
		showList();
	}

	private class SearchPersonsAdapter extends ArrayAdapter<Person>
	{
		Context context;

		public SearchPersonsAdapter(Context context, int textViewResourceId, ArrayList<Person> objects)
		{
			super(context, textViewResourceId, objects);
			this.context = context;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			View row = null;
			CellView cellView;
			Person person = getItem(position);

			//first time for this view
			if(convertView == null)
			{
				cellView = new CellView();
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.listcell_search_person, null);

				cellView.personName = (TextView)row.findViewById(R.id.personName);
				cellView.orgName = (TextView)row.findViewById(R.id.orgName);
				cellView.addImage = (ImageView)row.findViewById(R.id.addImage);

				row.setTag(cellView);
			}
			else
			{
				row = convertView;
				cellView = (CellView)row.getTag();
			}

			// Reset on every bind, because a recycled row may still carry the centred, hidden
			// state set for a placeholder row.
			cellView.personName.setGravity(Gravity.LEFT);
			cellView.addImage.setVisibility(View.VISIBLE);
			cellView.orgName.setVisibility(View.VISIBLE);

			cellView.personName.setText(person.name(getAccountKey(), P.ac()));
			cellView.orgName.setText(person.orgName(cc()));

			// A non-empty Person.getName for this id hides the add icon. The placeholder check
			// runs only when that name is empty.
			if(!Person.getName(person.id, getAccountKey(), cc(), P.ac()).equals(""))
				cellView.addImage.setVisibility(View.INVISIBLE);
			else if(person.lastName.equals(getString(R.string.no_results)) || person.lastName.equals(getString(R.string.more_with_dots)))
			{
				cellView.personName.setGravity(Gravity.CENTER_HORIZONTAL);
				cellView.addImage.setVisibility(View.INVISIBLE);
				cellView.orgName.setVisibility(View.GONE);
			}

			return row;
		}
	}

	/**
	 * Holds one row's child views for reuse by getView.
	 */
	private class CellView
	{
		public TextView personName = null;
		public TextView orgName = null;
		public ImageView addImage = null;
	}

	/**
	 * show list
	 */
	private void showList()
	{
		if(getActivity() == null || getView() == null) return;

		// add "no results" row if needed
		if(foundPersons.size() == 0)
		{
			Person person = new Person();
			person.lastName = getString(R.string.no_results);
			foundPersons.add(person);
		}

		// A new adapter is built over foundPersons on each call instead of notifying the old one.
		SearchPersonsAdapter adapter = new SearchPersonsAdapter(getActivity(), R.layout.listcell_search_person, foundPersons);
		final ListView listView = (ListView)getView().findViewById(R.id.listView);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				Person person = (Person)listView.getAdapter().getItem(position);

				// Placeholder rows ignore taps.
				if(person.lastName.equals(getString(R.string.no_results)))
					return;

				// The "more" row repeats the search with a bigger limit. The query comes from the
				// text field.
				if(person.lastName.equals(getString(R.string.more_with_dots)))
				{
					// Reads the field's current text, so edits made since the last search are what
					// gets searched with the larger limit.
					String query = ((EditText)getView().findViewById(R.id.searchTextField)).getText().toString();
					showResults(query, false);
				}
				else
				{
					// A person absent from cc() is offered for adding; one already present is
					// reported as selected.
					if(cc().getPerson(person.id) == null)
					{
						if(_callback != null)
							_callback.onSearchAddContact(person);
					}
					else
					{
						if(_callback != null)
							_callback.onSearchContactSelected(person);
					}
				}
			}
		});
	}

	/**
	 * show results
	 *
	 * @param query - search query
	 * @param initView - is it first fetch?
	 */
	private void showResults(String query, boolean initView)
	{
		// A new search starts at 50; each "more" adds 50, so the limit runs 50, then 100, then
		// 150.
		if(initView)
			maxCount = 50;
		else
			maxCount += 50;

		// Returns without results; they arrive later through the "SEARCH_PERSONS" action.
		P.cm().searchPersons(query, maxCount, getAccountKey());
	}

	private void onSearchPersonsResponse(IRequestCallback.SbiCallbackArgsWithPersons callbackArgs)
	{
		// Only an Ok status with a non-null person list replaces the results; any other reply
		// leaves the shown list as it was.
		if(callbackArgs != null && callbackArgs.getResultType() == RequestQueueItem.Status.Ok)
		{
			if(callbackArgs.getPersons() != null)
			{
				foundPersons = callbackArgs.getPersons();
				showList();
			}
		}
		// Runs for every reply, failures and null arguments included.
		showDialogOrNavigateBackOnDataUpdate(callbackArgs, 0);
	}
}
