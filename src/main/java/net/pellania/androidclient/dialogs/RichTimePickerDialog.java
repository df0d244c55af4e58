package net.pellania.androidclient.dialogs;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

/**
 * Adds a separate callback for each change of the picked time, on top of the usual time-set
 * callback.
 */
public class RichTimePickerDialog extends TimePickerDialog
{
    public interface OnTimeChangedListener
    {
        void onTimeChanged(int hourOfDay, int minute);
    }

    public RichTimePickerDialog(Context context,
                                int themeResId,
                                TimePickerDialog.OnTimeSetListener listener,
                                OnTimeChangedListener timeChangedListener,
                                int hourOfDay, int minute,
                                boolean is24HourView)
    {
        super(context, themeResId, listener, hourOfDay, minute, is24HourView);
        // May be null; onTimeChanged then does nothing.
        mOnTimeChangedListener = timeChangedListener;
    }

    private final OnTimeChangedListener mOnTimeChangedListener;


    /**
     * <p>
     *     Called when the time is changed.
     * </p>
     * @param view the picker associated with the dialog
     * @param hourOfDay the selected hour
     * @param minute the selected minute
     */
    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute)
    {
        if (mOnTimeChangedListener == null)
            return;

        // Fires on every change of the picker, before the user confirms with the set callback.
        mOnTimeChangedListener.onTimeChanged(hourOfDay, minute);
    }
}
