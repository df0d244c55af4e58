/*
 * Wraps the platform TimePickerDialog in a fragment, preset to the hour and minute of a given Date
 * and following the device's 12/24-hour setting. On confirm it passes the picked time to the
 * callback together with the caller's request code, so one callback can tell several pickers
 * apart. It then dismisses itself.
 */
package net.pellania.androidclient.dialogs;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import java.util.Date;

import net.pellania.androidclient.helpers.FragmentsHelper;

public class TPDialog extends BaseDialogFragment implements TimePickerDialog.OnTimeSetListener
{
	private int _hours;
	private int _minutes;
	private CallBack _callback;
	/**
	 * Has no meaning inside this class; it is handed back unchanged in onTimePicked.
	 */
	private int _reqCode;
	
	public static TPDialog newInstance(int userID, CallBack callback, Date time, int reqCode)
	{

		TPDialog newFragment = new TPDialog();
		// Only the hour and minute are kept, read in the default time zone by the Date getters;
		// the date part is dropped.
		newFragment._hours = time.getHours();
		newFragment._minutes = time.getMinutes();
		newFragment._callback = callback;
		newFragment._reqCode = reqCode;
		newFragment.setUserID(userID);
		
		return newFragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Create a new instance of TimePickerDialog and return it
		return new TimePickerDialog(getActivity(), this, _hours, _minutes, DateFormat.is24HourFormat(getActivity()));
	}

	public void onTimeSet(TimePicker view, int hourOfDay, int minute)
	{
		if (_callback != null)
			_callback.onTimePicked(_reqCode, hourOfDay, minute);
		
		FragmentsHelper.dismissDialogFragment(TPDialog.this);
	}
	
	public interface CallBack
	{
		public void onTimePicked(int reqCode, int hour, int minute);
	}
}
