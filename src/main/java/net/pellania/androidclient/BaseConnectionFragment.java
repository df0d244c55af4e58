/*
 * Gives fragments a broadcast listener that runs only while they are resumed. onResume builds an
 * IntentFilter from addFilterActions and registers a fresh receiver with the app broadcaster, and
 * onPause unregisters it and drops queued handler work. Each received intent passes an activity
 * check and a per-account permission check, then goes to processSimpleEvent and after that to
 * processRawEvent. It also supplies helpers for progress indicators, child dialogs and the result
 * of a data update.
 */
package net.pellania.androidclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.DialogFragment;

import net.pellania.androidclient.dialogs.ErrorDialog;
import net.pellania.androidclient.dialogs.ProgressDialog;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.service.IRequestCallback.SbiCallbackArgs;
import net.pellania.androidclient.service.RequestQueueItem;

/**
 * Base fragment which receives broadcast events.
 */
abstract public class BaseConnectionFragment extends BaseFragment {
    private static final String TAG = "BaseConnectionFragment";  //add to all derived classes

	/**
	 * Replaced on every onResume and unregistered in onPause, so registrations stay paired one to
	 * one.
	 */
	private BroadcastReceiver mReceiver;

    public interface CallBack{
        public void onPrevState();
    }

    /**
     * Anything posted here is discarded in onPause, so delayed work never runs while the fragment
     * is paused.
     */
    protected Handler mPostHandler  = new Handler();

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	protected void processRawEvent(Intent intent){
		
	}
	
	@SuppressWarnings("UnusedParameters")
	protected void processSimpleEvent(String action, SbiCallbackArgs args) {
		//to be overridden in derived classes
	}

        /**
         * Order matters: intents arriving after the fragment is detached, or for an account that
         * may not handle them, are dropped before either hook runs.
         */
        protected void onIntentReceived(Context context, Intent intent) {

        //  if activity is suddenly null at intent time then skip everything quickly
        if(getActivity() == null) {
            return;
        }

        // skip intents the current user may not handle
        if (!Broadcaster.isUserPermittedToHandle(intent, getAccountKey())) return;

        // The typed arguments are unpacked from the intent before the raw intent is passed on to
        // processRawEvent.
        processSimpleEvent(intent.getAction(), SbiCallbackArgs.unpackSelf(intent));     //  try first-stage processing

        processRawEvent(intent);        //  then a next-stage processor
    }

    @Override
    public void onResume() {
        IntentFilter filter = new IntentFilter();
        addFilterActions(filter);

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onIntentReceived(context, intent);
            }
        };
        // The filter already holds the actions added by subclasses, so overriding addFilterActions
        // decides which broadcasts arrive here.
        P.getAppComponentStatic().broadcaster().registerReceiver(mReceiver, filter);

        super.onResume();
    }
	
	/**
	 * To be overridden in derived classes for configuring the intent filter before regestering a broadcast receiver for it.
	 * @param intentFilter - intent filter which to be add to
	 */
	protected void addFilterActions(IntentFilter intentFilter){
		//to be overridden in derived classes
	}

    /**
     * Clears both indicators: the dialog tagged "progress" from showProgressDialog and the action
     * bar spinner from showProgressAB.
     */
    protected void removeProgress(){
        if(getActivity() == null) {return;}
        removeProgressDialog();
        getActivity().setProgressBarIndeterminateVisibility(false);
    }

	protected void showProgressDialog(){
        showDialog(ProgressDialog.newInstance(getUserID()), "progress");
	}
    protected void removeProgressDialog() {
        removeDialog("progress");
    }

    protected void showProgressAB() {
        if(getActivity() == null) {return;}
        getActivity().setProgressBarIndeterminateVisibility(true);
    }
	
	protected void invalidate(){
        if (getActivity() == null) {return;}
        getActivity().supportInvalidateOptionsMenu();
	}

    @Override
    public void onSaveInstanceState(Bundle state) {
        // Puts a fixed entry into the bundle before the superclass saves, so the saved state
        // always holds at least one key.
        state.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(state);
    }

	protected void showDialog(DialogFragment dialog){
        showDialog(dialog, "dialog");
	}
    /**
     * Differs from showDialog only in the false flag passed to P.showDialog, and it always uses
     * the "dialog" tag.
     */
    protected void showDialogNow(DialogFragment dialog){
        P.showDialog(getChildFragmentManager(), dialog, "dialog", false);
    }
    protected void showDialog(DialogFragment dialog, String tag){
        P.showDialog(getChildFragmentManager(), dialog, tag, true);
    }
	
	protected void removeDialog(String tag){
        P.removeDialog(getChildFragmentManager(), tag);
	}
	
	@Override
	public void onPause() {
		// Unregisters the receiver and clears every pending callback and message on mPostHandler
		// before the superclass pause runs.
		P.getAppComponentStatic().broadcaster().unregisterReceiver(mReceiver);
        mPostHandler.removeCallbacksAndMessages(null);
		super.onPause();
	}

    /**
     * Clears progress first. A result other than Ok shows an error dialog only when error text is
     * present, then returns without navigating. An Ok result presses back recurseCount times, so 2
     * leaves two screens and 0 stays put. Null args only clear progress.
     */
    protected final void showDialogOrNavigateBackOnDataUpdate(SbiCallbackArgs args, int recurseCount) {

        removeProgress();

        if(args != null && args.getResultType() != RequestQueueItem.Status.Ok) {
            if (args.getErrorText() != null){
                showDialog(ErrorDialog.newInstance(getString(R.string.error), args.getErrorText()));
            }
            return;
        }

        if (args != null) {
            if (getActivity() == null) {return;}
            for (int i=0; i<recurseCount; i++) getActivity().onBackPressed();
        }
	}
}
