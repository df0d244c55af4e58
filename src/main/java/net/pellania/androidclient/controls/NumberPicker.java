package net.pellania.androidclient.controls;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Number picker with the range/current API of the legacy dialogs: setRange, setCurrent and
 * getCurrent, and a change listener that gets the picker with the old and new value.
 */
public class NumberPicker extends android.widget.NumberPicker
{
    public NumberPicker(Context context)
    {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public void setRange(int start, int end)
    {
        // The max is set first when growing, so the min never passes it.
        if (start > getMaxValue())
        {
            setMaxValue(end);
            setMinValue(start);
        }
        else
        {
            setMinValue(start);
            setMaxValue(end);
        }
    }

    /**
     * Values outside the range are clamped to it.
     */
    public void setCurrent(int current)
    {
        setValue(Math.max(getMinValue(), Math.min(getMaxValue(), current)));
    }

    public int getCurrent()
    {
        return getValue();
    }

    public void setOnChangeListener(OnChangedListener listener)
    {
        setOnValueChangedListener(listener == null ? null
                : (picker, oldVal, newVal) -> listener.onChanged(NumberPicker.this, oldVal, newVal));
    }

    public interface OnChangedListener
    {
        void onChanged(NumberPicker picker, int oldVal, int newVal);
    }
}
