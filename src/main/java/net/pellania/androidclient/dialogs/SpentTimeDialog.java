/*
 * Shows a dialog for entering a signed spent time with one decimal place. The value is split
 * across an integer picker (0–876000), a one-digit fractional picker (0–9) and a sign toggle.
 * setTime(double) pushes a value into the controls. The private setTime() rebuilds spentTime from
 * the controls after each picker change or sign click. The set button re-reads the controls,
 * reports spentTime to the callback given to newInstance and dismisses the dialog; cancel
 * dismisses without reporting.
 */
package net.pellania.androidclient.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import java.math.BigDecimal;
import java.math.RoundingMode;

import net.pellania.androidclient.R;
import net.pellania.androidclient.controls.NumberPicker;
import net.pellania.androidclient.helpers.FragmentsHelper;

public class SpentTimeDialog extends BaseDialogFragment implements NumberPicker.OnChangedListener
{
	/**
	 * Holds the value passed in on creation, then the value rebuilt from the controls after each
	 * change; it may be negative.
	 */
	private double									spentTime;
	private CallBack								callback = null;

	/**
	 * The initial value and callback are kept only in fields of this instance, so onCreateView
	 * must run on the same object that newInstance returned.
	 */
	public static SpentTimeDialog newInstance(int userID, CallBack callBack, double spentTime)
	{
		SpentTimeDialog frag = new SpentTimeDialog();

		frag.spentTime = spentTime;
		frag.callback = callBack;
		frag.setUserID(userID);

		return frag;
	}

	private NumberPicker			mIntegerPicker;
	private NumberPicker			mFractionalPicker;
	private ToggleButton			mSignBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.dialog_spent_time, container, false);

		getDialog().setTitle(getString(R.string.spent_time));

		mSignBtn = (ToggleButton) view.findViewById(R.id.signBtn); 
        mSignBtn.setOnClickListener(new View.OnClickListener() 
        {
        	@Override
        	public void onClick(View v) 
        	{
        		setTime();
        	}
        });
        
		mFractionalPicker = (NumberPicker) view.findViewById(R.id.fractionalPicker);
		mFractionalPicker.setRange(0, 9);
		mFractionalPicker.setOnChangeListener(this);
		mIntegerPicker = (NumberPicker) view.findViewById(R.id.integerPicker);
		mIntegerPicker.setRange(0, 876000);
		mIntegerPicker.setOnChangeListener(this);

		// Watch for button clicks.
        view.findViewById(R.id.dpt_set_button).setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
            	setTime();

            	if (callback != null)
					callback.onSpentTimeSet(spentTime);

            	FragmentsHelper.dismissDialogFragment(SpentTimeDialog.this);
            }
        });
        view.findViewById(R.id.dpt_cancel_button).setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
            	FragmentsHelper.dismissDialogFragment(SpentTimeDialog.this);
            }
        });
        
        // Runs only after the two pickers and the toggle have been looked up, since
        // setTime(double) touches all three.
        setTime(spentTime);

		return view;
	}
	
	public void setTime(double time)
	{
		// Drops the sign and truncates to one decimal, so -3.78 becomes 3.7; the runnables below
		// split that into integer 3 and fraction 7.
		final BigDecimal a = BigDecimal.valueOf(Math.abs(time)).setScale(1, RoundingMode.DOWN);
		
		// Both picker updates are posted with a 20 ms delay, while the sign toggle just below is
		// set at once.
		mFractionalPicker.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// Keeps only the first decimal digit, truncated: 2.57 becomes 5, -1.3 becomes 3.
				mFractionalPicker.setCurrent(a.remainder(BigDecimal.ONE).movePointRight(1).intValue());
			}
		}, 20);
		
		mIntegerPicker.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				mIntegerPicker.setCurrent(a.intValue());
			}
		}, 20);
		
		if (time < 0)
			mSignBtn.setChecked(true);
		else
			mSignBtn.setChecked(false);
	}
	
    @Override
    public void onChanged(NumberPicker picker, int oldVal, int newVal)
    {
    	// Rebuilds spentTime 20 ms after a change rather than inside the listener; the set button
    	// calls setTime() itself, so a rebuild still pending is not lost.
    	picker.postDelayed(new Runnable()
    	{
			@Override
			public void run()
			{
		    	setTime();
			}
    	}, 20);
    }

    private void setTime()
	{
		int ival = mIntegerPicker.getCurrent();
		int fval = mFractionalPicker.getCurrent();
		
		// Joins the two picker values as text, so 12 and 5 give "12.5"; the fractional picker
		// therefore always counts tenths.
		String val = String.format("%d.%d", ival, fval);
		BigDecimal b = new BigDecimal(val);
		b.setScale(2, RoundingMode.HALF_UP);
		// Applies the sign from the toggle: checked turns the 12.5 above into -12.5.
		spentTime = b.doubleValue() * (mSignBtn.isChecked() ? -1.0f : 1.0f);
	}
	
	public interface CallBack
	{
		public void onSpentTimeSet(double spentTime);
	}
}
