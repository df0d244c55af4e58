/*
 * Shows a confirmation screen for adding one chosen person as a contact and sends the friendship
 * request when its button is pressed. The parent pager supplies the person and a CallBack through
 * newInstance. Replies arrive as REQUEST_FRIENDSHIP broadcasts, which processSimpleEvent routes to
 * onRequestFriendshipResponse, and that method tells the callback whether the add succeeded.
 */
package net.pellania.androidclient;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.service.IRequestCallback;
import net.pellania.androidclient.service.RequestQueueItem;

@LogUserOnScreen(screenName = "Add Contact")
public class ContactsAddFragmentAddContact extends BaseConnectionFragment
{
	private static final String TAG = "ContactsListDialogAddContact";

	private EditText	messageField;

	/**
	 * Must be non-null before onCreateView runs, because both the header text and the request read
	 * from it.
	 */
	private Person _person;

	private CallBack _callback;

	public static ContactsAddFragmentAddContact  newInstance(
			int userid,
			CallBack callback,
			Person person) {
		ContactsAddFragmentAddContact d = new ContactsAddFragmentAddContact();
		d.setUserID(userid);
		d._callback = callback;
		d._person = person;
		return d;
	}

	@Override protected void
	addFilterActions(IntentFilter filter) {
		filter.addAction("REQUEST_FRIENDSHIP");
	}

	@Override protected void
	processSimpleEvent(String action, IRequestCallback.SbiCallbackArgs args) {
		if(action.equals("REQUEST_FRIENDSHIP"))
			onRequestFriendshipResponse(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        if (cacheIsNotInitialized()) {
            _L.d(TAG, "CacheController is not initialized, skipping");
            return null;
        }

		View contentView = inflater.inflate(R.layout.fragment_add_contact, container, false);

		messageField  = (EditText)contentView.findViewById(R.id.messageField);
		header = (TextView)contentView.findViewById(R.id.header);

		header.setText(String.format(getString(R.string.add_contact_header),
				_person.name(getAccountKey(), P.ac()),
			    _person.orgName(cc())));

        final Button ok = (Button) contentView.findViewById(R.id.goneButton);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				showProgressDialog();
                // The request carries the person's id and the token stored on the person. The
                // progress dialog stays up until a response is handled.
                P.cm().requestFriendship(_person.id, getAccountKey(), _person.friendshipRequestToken);
            }
        });

		return contentView;
	}

	protected final void onRequestFriendshipResponse(IRequestCallback.SbiCallbackArgs args) {
		// An Ok result calls onAddContactOk, any other non-null result calls onAddContactCancel,
		// and a null result calls neither. The base class step after the branch runs in all three
		// cases.
		if(args != null && args.getResultType() == RequestQueueItem.Status.Ok) {
			if(_callback != null)
				_callback.onAddContactOk();
		} else if(args != null) {
			if(_callback != null)
				_callback.onAddContactCancel();
		}
		showDialogOrNavigateBackOnDataUpdate(args, 0);
	}

	private TextView header;

	public interface CallBack{
		void onAddContactOk();
		void onAddContactCancel();
	}
}
