/*
 * Collects an email invitation and sends it through the connection manager. The form takes a
 * message, first and last name, an address and, for one locale value, a language choice. The send
 * button calls invite, which checks the profile's invitation limit and the email field before
 * sending. The reply comes back as an INVITE_TO_ZENVIREN broadcast handled by onInviteResponse. On
 * success the form is cleared and the CallBack tells the parent pager to return to its search
 * page.
 */
package net.pellania.androidclient;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Profile;
import net.pellania.androidclient.dialogs.ErrorDialog;
import net.pellania.androidclient.service.IRequestCallback;
import net.pellania.androidclient.service.RequestQueueItem;
import net.pellania.androidclient.utils.ResourceUtils;

@LogUserOnScreen(screenName = "Invite By Email")
public class ContactsAddFragmentInvitation extends BaseConnectionFragment
    implements
        ErrorDialog.CallBack
{
	private static final String TAG = "ContactsAddFragmentInvitation";

	private EditText messageField;
	private EditText firstNameField;
	private EditText lastNameField;
	private EditText emailField;
	/**
	 * Made visible, together with its label, only when the system locale value is 1. Its selected
	 * position is read in invite.
	 */
	private Spinner languageSpiner;

    private View _fi_more_options;
    private View _fi_more_options_panel;

	private CallBack _callback;

	@Override protected void
	addFilterActions(IntentFilter filter) {
		filter.addAction("INVITE_TO_ZENVIREN");
	}

	@Override protected void
	processSimpleEvent(String action, IRequestCallback.SbiCallbackArgs args) {
		if(action.equals("INVITE_TO_ZENVIREN"))
			onInviteResponse(args);
	}

	public static ContactsAddFragmentInvitation  newInstance(
			int userid,
			CallBack callback) {
		ContactsAddFragmentInvitation d = new ContactsAddFragmentInvitation();
		d.setUserID(userid);
		d._callback = callback;
		return d;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        if (cacheIsNotInitialized()) {
            _L.d(TAG, "CacheController is not initialized, skipping");
            return null;
        }

		View contentView = inflater.inflate(R.layout.fragment_invitation, container, false);
		
		messageField  = (EditText)contentView.findViewById(R.id.messageField);
		firstNameField = (EditText)contentView.findViewById(R.id.firstNameField);
		lastNameField  = (EditText)contentView.findViewById(R.id.lastNameField);
		emailField    = (EditText)contentView.findViewById(R.id.emailField);
		languageSpiner = (Spinner)contentView.findViewById(R.id.languageSpiner);

        _fi_more_options = contentView.findViewById(R.id.fi_more_options);
        _fi_more_options_panel = contentView.findViewById(R.id.fi_more_options_panel);
        // One-way toggle: tapping the link hides it and shows the extra options panel, and nothing
        // on this view hides the panel again.
        _fi_more_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _fi_more_options.setVisibility(View.GONE);
                _fi_more_options_panel.setVisibility(View.VISIBLE);
            }
        });

		ArrayAdapter<String> language_adapter = new ArrayAdapter<String>(
				inflater.getContext(),
                android.R.layout.simple_spinner_item,
				getResources().getStringArray(R.array.languages_array));
		language_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		languageSpiner.setAdapter(language_adapter);

		if(P.getAppComponentStatic().systemInfo().getLocale() == 1) {
			languageSpiner.setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.invitationLanguageLabel).setVisibility(View.VISIBLE);
		}

        final Button ok = (Button) contentView.findViewById(R.id.goneButton);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				invite();
            }
        });

		Profile prof = P.ac().getUserProfile(getAccountKey());
		// Remaining invitations are shown only for a positive limit below Integer.MAX_VALUE. For
		// example, maxEmployeeCount 10 with employeeCount 7 appends 3 to the header text.
		boolean hasLimit = prof.maxEmployeeCount > 0 &&
				prof.maxEmployeeCount < java.lang.Integer.MAX_VALUE;
        String header = ResourceUtils.string(R.string.invitation_header);
		if(hasLimit) {
			int left = prof.maxEmployeeCount - prof.employeeCount;
			header += String.format(ResourceUtils.string(R.string.invitation_header_invitations_left), left);
		}
		((TextView)contentView.findViewById(R.id.fi_invitation_header)).setText(header);
		return contentView;
	}

	private void invite() {
		Profile prof = P.ac().getUserProfile(getAccountKey());
		// Any positive limit is enforced here, including Integer.MAX_VALUE. With a limit of 10 and
		// 10 employees, left is 0, so an error dialog is shown and nothing is sent.
		boolean hasLimit = prof.maxEmployeeCount > 0;
		if(hasLimit) {
			int left = prof.maxEmployeeCount - prof.employeeCount;
			if (left <= 0) {
				P.showDialog(getChildFragmentManager(),
						ErrorDialog.newInstance(this, 0L,
								ResourceUtils.string(R.string.pellania),
								ResourceUtils.string(R.string.invitation_limit_reached)));
				return;
			}
		}

        // Language defaults to 2. Only when the locale value is 1 does the spinner decide, with
        // position 0 giving 1 and any other position giving 2.
        int language = 2;
        if (P.getAppComponentStatic().systemInfo().getLocale() == 1)
            language = languageSpiner.getSelectedItemPosition() != 0 ? 2 : 1;

		String email = emailField.getText().toString().trim();
		// A blank or whitespace-only email ends the call silently, without a dialog or progress
		// indicator.
		if(email.length() == 0)
			return;

        P.cm().inviteToZenviren(
				messageField.getText().toString(), firstNameField.getText().toString(),
                lastNameField.getText().toString(), email,
				language, getAccountKey());
        // The progress dialog appears only after the request has been handed to the connection
        // manager.
        showProgressDialog();
	}

	protected final void onInviteResponse(IRequestCallback.SbiCallbackArgs args) {
		// Only an Ok result shows the confirmation, clears the fields and notifies the parent. A
		// failure or null result leaves the form as typed for the base class handling below.
		if(args != null && args.getResultType() == RequestQueueItem.Status.Ok) {
			P.showDialog(getChildFragmentManager(),
				ErrorDialog.newInstance(
					getString(R.string.invitation),
					getString(R.string.invitation_ok)));
			messageField.setText("");
			firstNameField.setText("");
			lastNameField.setText("");
			emailField.setText("");
			if(_callback != null)
				_callback.onInvitationSent();
		}
		showDialogOrNavigateBackOnDataUpdate(args, 0);
	}
	/**
	 * Nothing is done when the error dialog closes. The limit dialog is created with id 0.
	 */
	@Override public void onCloseErrorDialog(long id) {}

	public interface CallBack{
		void onInvitationSent();
	}
}
