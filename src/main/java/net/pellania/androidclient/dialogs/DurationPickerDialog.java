package net.pellania.androidclient.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import net.pellania.androidclient.DiExtensionsKt;
import net.pellania.androidclient.R;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.newdesign.BaseDialogFragmentNd;
import net.pellania.common.core.account.AccountKey;

/**
 * A utility dialogFragment used to show a duration picker, contains two {@code NumberPickers}
 * <p>
 * To make a use easier, use {@link DurationPickerDialog.Builder}
 * <p>
 * The result is broadcast to the recipient packed via {@link Broadcaster#packRecipientUid(Bundle, String)}:
 * the picked duration when the action button is clicked, or a cancel result when the dialog is cancelled.
 */
public class DurationPickerDialog extends BaseDialogFragmentNd {
    private static final String HOURS_KEY = "HOURS_KEY";
    private static final String MINUTES_POS_KEY = "MINUTES_POS_KEY";
    private static final String MINUTES_INTERVAL_KEY = "MINUTES_INTERVAL_KEY";
    private static final String ACTION_TITLE_KEY = "ACTION_TITLE_KEY";
    private static final String SHOW_CANCEL_KEY = "SHOW_CANCEL_KEY";
    private static final String PICKED_HOURS_VALUE = "PICKED_HOURS_VALUE";
    private static final String PICKED_MINUTES_POSITION_VALUE = "PICKED_MINUTES_POSITION_VALUE";
    private static final String PICKED_MINUTES_RESULT = "PICKED_MINUTES_RESULT";
    /**
     * Also the default in isDurationPicked, so an intent without the extra counts as cancelled.
     */
    private static final int IS_CANCELLED_RESULT = -1;
    private static final int MAX_HOURS_VALUE = 23;
    private NumberPicker mHoursNumberPicker;
    private NumberPicker mMinutesNumberPicker;
    private TextView mHoursTv, mMinutesTv;
    private String[] mMinutesToShow;
    /**
     * Handles value change for each NumberPicker
     */
    private final NumberPicker.OnValueChangeListener valueChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            if (picker == mHoursNumberPicker) {
                mHoursTv.setText(String.valueOf(newVal));
            }
            if (picker == mMinutesNumberPicker) {
                // The minutes picker value is an index; e.g. with step 15 index 2 shows "30".
                mMinutesTv.setText(mMinutesToShow[newVal]);
            }
        }
    };

    /**
     * Use method to check whether user picked a duration at {@link DurationPickerDialog} or canceled it
     *
     * @param data received {@code Intent} with the dialog result
     * @return true if data is not null and contains a picked duration
     */
    public static boolean isDurationPicked(Intent data) {
        return data != null && data.getIntExtra(PICKED_MINUTES_RESULT, IS_CANCELLED_RESULT) != IS_CANCELLED_RESULT;
    }

    /**
     * Use method to get a duration value as {@code int} from intent
     *
     * @param data {@code Intent} which must contain an {@code int} (in minutes) with {@code PICKED_MINUTES_RESULT} name as extra
     * @return duration in minutes
     */
    public static int getDurationResult(Intent data) {
        return data.getIntExtra(PICKED_MINUTES_RESULT, IS_CANCELLED_RESULT);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int step = getArguments().getInt(MINUTES_INTERVAL_KEY, Builder.DEFAULT_MINUTES_INTERVAL);
        // The step must divide 60 and be positive; the Builder default is used when
        // setMinutesInterval was never called.
        mMinutesToShow = new String[60 / step];
        for (int i = 0; i < mMinutesToShow.length; ++i) {
            mMinutesToShow[i] = String.valueOf(i * step);
        }

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_nd_duration_picker, null);
        mHoursTv = (TextView) v.findViewById(R.id.dialog_nd_duration_picker_hours_tv);
        mMinutesTv = (TextView) v.findViewById(R.id.dialog_nd_duration_picker_minutes_tv);

        mHoursNumberPicker = (NumberPicker) v.findViewById(R.id.dialog_nd_duration_picker_hours_np);
        mMinutesNumberPicker = (NumberPicker) v.findViewById(R.id.dialog_nd_duration_picker_minutes_np);

        mHoursNumberPicker.setMinValue(0);
        mHoursNumberPicker.setMaxValue(MAX_HOURS_VALUE);
        mHoursNumberPicker.setWrapSelectorWheel(false);

        mMinutesNumberPicker.setMinValue(0);
        mMinutesNumberPicker.setMaxValue(mMinutesToShow.length - 1);
        mMinutesNumberPicker.setDisplayedValues(mMinutesToShow);

        mMinutesNumberPicker.setOnValueChangedListener(valueChangeListener);
        mHoursNumberPicker.setOnValueChangedListener(valueChangeListener);

        int curHours, curMinutesPos;

        if (savedInstanceState != null) {
            curHours = savedInstanceState.getInt(PICKED_HOURS_VALUE);
            curMinutesPos = savedInstanceState.getInt(PICKED_MINUTES_POSITION_VALUE);
        } else {
            curHours = getArguments().getInt(HOURS_KEY);
            curMinutesPos = getArguments().getInt(MINUTES_POS_KEY);
        }

        mHoursNumberPicker.setValue(curHours);
        // setValue does not fire the listener, so the text views are filled by hand.
        valueChangeListener.onValueChange(mHoursNumberPicker, 0, curHours);
        mMinutesNumberPicker.setValue(curMinutesPos);
        valueChangeListener.onValueChange(mMinutesNumberPicker, 0, curMinutesPos);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), net.pellania.resources.R.style.CommonAlertDialog).setView(v);

        int actionTitle = getArguments().getInt(ACTION_TITLE_KEY, 0);

        if (actionTitle != 0) {
            // The total is read back from the text views rather than the pickers; e.g. 2 h and
            // "45" give 165.
            builder.setPositiveButton(actionTitle, (dialog, which) -> notifyCaller(getTotalMinutes()));
        }

        if (getArguments().getBoolean(SHOW_CANCEL_KEY, false)) {
            // The empty listener just closes the dialog; this is not onCancel, so no result is
            // broadcast.
            builder.setNegativeButton(net.pellania.resources.R.string.cancel, (dialog, which) -> {
            });
        }

        AlertDialog dialog = builder.create();

        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Sends -1 so the receiver can tell a cancel from a chosen duration of 0.
        notifyCaller(IS_CANCELLED_RESULT);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(PICKED_HOURS_VALUE, mHoursNumberPicker.getValue());
        outState.putInt(PICKED_MINUTES_POSITION_VALUE, mMinutesNumberPicker.getValue());
        super.onSaveInstanceState(outState);
    }

    public static String generateTag() {
        return "DurationPickerDialog";
    }

    private void notifyCaller(int minutes) {
        DiExtensionsKt.appComponent(this).broadcaster().send(
                new Intent("DURATION_PICKER_DIALOG_FINISHED")
                        .putExtra(PICKED_MINUTES_RESULT, minutes),
                Broadcaster.unpackRecipientUid(getArguments())
        );
    }

    private int getTotalMinutes() {
        return Integer.parseInt(mHoursTv.getText().toString()) * 60 + Integer.parseInt(mMinutesTv.getText().toString());
    }

    public static class Builder {
        private static final int DEFAULT_MINUTES_INTERVAL = 1;
        private final Bundle mArguments = new Bundle();
        private final AccountKey accountKey;
        private int mMinutes = 0;

        public Builder(AccountKey accountKey, String recipientUid) {
            Broadcaster.packRecipientUid(mArguments, recipientUid);
            this.accountKey = accountKey;
        }

        /**
         * @param minutes to show in dialog
         */
        public Builder setCurrentMinutes(int minutes) {
            mArguments.putInt(HOURS_KEY, minutes / 60);
            // Kept only until setMinutesInterval turns it into a position, so that method must be
            // called after this one.
            mMinutes = minutes % 60;

            return this;
        }

        /**
         * @param interval to show variants of minutes.
         *                 Therefore, calculate it as <b>for</b>(int i = 0; i < [TOTAL_MINUTES] / interval; ++i) textList.add(Integer.toString(i *interval));
         */
        public Builder setMinutesInterval(int interval) {
            // Out-of-range values fall back to 1-minute steps.
            if (interval <= 0 || interval > 60) {
                interval = DEFAULT_MINUTES_INTERVAL;
            } else {
                //decreasing interval to the nearest divisor of 60
                while (60 % interval > 0) {
                    --interval;
                }
            }

            mArguments.putInt(MINUTES_INTERVAL_KEY, interval);
            //setting minutes for position according to selected minutes interval
            mArguments.putInt(MINUTES_POS_KEY, mMinutes / interval);

            return this;
        }

        /**
         * pass action to show a button that sends the picked duration
         *
         * @param actionTitle Ok button title
         */
        public Builder setAction(int actionTitle) {
            mArguments.putInt(ACTION_TITLE_KEY, actionTitle);

            return this;
        }

        /**
         * Method if to show a cancel button, {@code false} be default
         */
        public Builder setShowCancel(boolean showCancel) {
            mArguments.putBoolean(SHOW_CANCEL_KEY, showCancel);

            return this;
        }

        /**
         * Instantiate Duration picker dialog
         */
        public DurationPickerDialog build() {
            DurationPickerDialog frag = new DurationPickerDialog();
            frag.setArguments(mArguments);
            frag.setAccountKey(accountKey);
            return frag;
        }
    }
}
