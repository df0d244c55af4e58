/*
 * Shows the settings and about screen defined in R.xml.preferences, backed by the "settings"
 * shared preferences file. newInstance puts the user id into the arguments and keeps inplaceMode
 * in a field; onCreate reads the id, sets the action bar unless in-place, inflates the preferences
 * and wires click handlers. These handlers rate the app, share text, open the terms and privacy
 * pages, launch the service desk and store the compress-on-upload flag. The change listener is
 * registered in onCreate and removed in onDestroy, and while it is registered a change to the
 * "logging" key refreshes P.logging. Action bar clicks go to MainActivity.
 */
package net.pellania.androidclient;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.PActionBar;
import net.pellania.androidclient.helpers.FragmentsHelper;
import net.pellania.androidclient.utils.DialogUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.ServiceDeskUtils;
import net.pellania.common.core.account.AccountKey;

public class PrefsFragment extends PreferenceFragmentCompat
	implements SharedPreferences.OnSharedPreferenceChangeListener, PActionBar.ActionBarCallback
{
	private static int version_line_clicked = 0;
	/**
	 * Not saved in the arguments, so a fragment recreated through the empty constructor runs with
	 * false.
	 */
	private Boolean inplaceMode = false;
	private int userId;

	private static final String USER_ID_KEY = "USER_ID_KEY";

	private static final String TAG = "PrefsFragment";

	public static PrefsFragment newInstance(int userId, Boolean inplaceMode)
	{
		PrefsFragment prefsFragment = new PrefsFragment();
		prefsFragment.inplaceMode = inplaceMode;
		Bundle args = new Bundle();
		args.putInt(USER_ID_KEY, userId);
		prefsFragment.setArguments(args);
		return prefsFragment;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Requires the arguments bundle set by newInstance.
		userId = getArguments().getInt(USER_ID_KEY);

		if (!inplaceMode && getActivity() != null)
		{
			PActionBar pab = new PActionBar(R.string.about);
			((MainActivity) getActivity()).setActivityActionBar(pab, this);
		}

		// The file name must be set before addPreferencesFromResource so that the inflated
		// preferences read and write that file.
		getPreferenceManager().setSharedPreferencesName("settings");
		addPreferencesFromResource(R.xml.preferences);

		// This registration is removed in onDestroy.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

		Preference version = findPreference("pref_version");
		version.setSummary("4.161.007");

		Preference rateApp = findPreference("pref_rate_this_app");
		rateApp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				// The rate dialog is keyed by the first account of this user, and is skipped when
				// the fragment is detached.
				if (getActivity() != null && getFragmentManager() != null)
					DialogUtils.showRateTheAppDialog(P.ac().getFirstAccount(userId).getAccountKey(), getFragmentManager());
				return true;
			}
		});

		Preference tellFriend = findPreference("pref_tell_a_friend");
		tellFriend.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				// Sends the tell-a-friend text as plain text through a chooser.
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_TEXT, getString(R.string.tell_a_friend_text));
				startActivity(Intent.createChooser(share, getString(R.string.tell_a_friend_title)));
				return true;
			}
		});

		Preference termsOfUse = findPreference("pref_terms_of_use");
		termsOfUse.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				FragmentsHelper.showWebPage(getString(R.string.show_terms_url), requireContext());
				return true;
			}
		});

		Preference privacyPolicy = findPreference("pref_privacy_policy");
		privacyPolicy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				FragmentsHelper.showWebPage(getString(R.string.privacy_policy_url), requireContext());
				return true;
			}
		});

		Preference help = findPreference("pref_support");
		help.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				// Returns false when detached, so the click is not consumed.
				if (getActivity() != null)
				{
					AccountKey accountKey = P.ac().getFirstAccount(userId).getAccountKey();
					ServiceDeskUtils.launchServiceDesk(getActivity(), accountKey, P.ac(),
							P.getUserComponentStatic(accountKey).cc(), P.getAppComponentStatic().broadcaster());
					return true;
				}
				return false;
			}
		});

		final CheckBoxPreference compressPref = (CheckBoxPreference) findPreference(ResourceUtils.string(R.string.preference_compress_on_upload));
		// The checkbox takes its state from P.pm(), not from the shared preferences file. The
		// click listener runs after the checkbox has toggled, so isChecked gives the new value to
		// store.
		compressPref.setChecked(P.pm().isCompressOnUploadEnabled());
		compressPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				P.pm().setCompressOnUploadEnabled(compressPref.isChecked());
				return true;
			}
		});
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		// Only the "logging" key is acted on; other keys are ignored.
		if (key.equals("logging"))
			P.logging = P.pm().isLoggingEnabled();
	}

	/**
	 * Left empty because the preferences are added in onCreate.
	 */
	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
	{
	}

	@Override
	public void onDestroy()
	{
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	public PrefsFragment()
	{
	}

	@Override
	public void onBeforeActionBarShow(PActionBar pab)
	{
	}

	@Override
	public void onResume()
	{
		_L.d(TAG, "onResume. getView(): %s", getView());

		// The keyboard is hidden only when a view exists.
		if (getView() != null)
			P.hideKeyboard(getView());

		super.onResume();
	}

	@Override
	public void onActionBarButtonClick(int buttonId)
	{
		if (getActivity() != null)
			((MainActivity) getActivity()).onMenuItemSelected(buttonId);
	}
}
