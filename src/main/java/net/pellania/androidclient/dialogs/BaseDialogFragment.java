/*
 * Base dialog that keeps the user id in its arguments bundle so it is restored in onCreate, and
 * resolves that user's CacheController through the first account for the id.
 */
package net.pellania.androidclient.dialogs;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import net.pellania.androidclient.P;
import net.pellania.androidclient.service.CacheController;

public class BaseDialogFragment extends DialogFragment
{
	private static final String USER_ID_KEY = "USER_ID_KEY";

	private int mUserId;

	private boolean mCacheIsNotInitialized = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// setUserID must have run before creation, because the id is read only from the arguments.
		mUserId = getArguments().getInt(USER_ID_KEY);
	}

	protected CacheController cc()
	{
		return P.getUserComponentStatic(P.ac().getFirstAccount(getUserID()).getAccountKey()).cc();
	}

	/**
	 * Once the cache is seen uninitialized the answer stays true for this instance; a false answer
	 * is rechecked on every call.
	 */
	protected boolean cacheIsNotInitialized()
	{
		if (mCacheIsNotInitialized)
			return true;

		if (!CacheController.isInitialized(cc()))
		{
			mCacheIsNotInitialized = true;
			return true;
		}

		return false;
	}

	protected int getUserID()
	{
		return mUserId;
	}

	protected void setUserID(int userId)
	{
		// Existing arguments are kept and only the user id entry is added or replaced.
		Bundle bundle = getArguments();

		if (bundle == null)
			bundle = new Bundle();

		bundle.putInt(USER_ID_KEY, userId);
		setArguments(bundle);
	}
}
