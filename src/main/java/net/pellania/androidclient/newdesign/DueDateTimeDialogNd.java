/*
 * Runs a dialog where the user picks a due date, an optional time of day and an optional duration,
 * then broadcasts the choice as an intent. newInstance packs the starting values into arguments,
 * and onCreate reads them back, or reads the saved date after recreation. When no date is given, a
 * date picker opens first and the main dialog stays hidden until a date is chosen. Row clicks open
 * date, time and duration sub-pickers whose listeners update mDateTime, mIsTimeSet and mDuration
 * and refresh the rows; the duration picker's result arrives as a broadcast in processRawIntent.
 * Both buttons end in finish, which broadcasts the result and dismisses; onSaveInstanceState
 * records which sub-picker was open so onResume can reopen it.
 */
package net.pellania.androidclient.newdesign;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.pellania.androidclient.P;
import net.pellania.androidclient.R;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.dialogs.DurationPickerDialog;
import net.pellania.androidclient.dialogs.RichTimePickerDialog;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.TimeHelper;
import net.pellania.androidclient.utils.DialogUtils;
import net.pellania.androidclient.utils.ResourceUtils;

public class DueDateTimeDialogNd extends BaseDialogFragmentNd
        implements View.OnClickListener {

    /**
     * Showing types: SHOW_DATE hides the time and duration rows; SHOW_DATE_TIME_UNCLEARABLE shows
     * the time row with an arrow icon that clears nothing; SHOW_DATE_TIME_DURATION shows all three
     * rows with a clearable time.
     */
    public static final int SHOW_DATE = 0;
    public static final int SHOW_DATE_TIME_UNCLEARABLE = 1;
    public static final int SHOW_DATE_TIME_DURATION = 2;

    /**
     * Keys for the saved instance state; the two picker keys are written only while that picker is
     * open.
     */
    private static final String DATETIME_STATE_VALUE = "DATETIME_STATE_VALUE";
    private static final String DATE_PICKER_STATE_VALUE = "DATE_PICKER_STATE_VALUE";
    private static final String TIME_PICKER_STATE_VALUE = "TIME_PICKER_STATE_VALUE";
    private static final String IS_TIME_SET_STATE_VALUE = "IS_TIME_SET_STATE_VALUE";
    private static final String DURATION_STATE_VALUE = "DURATION_STATE_VALUE";
    /**
     * Argument keys written by newInstance.
     */
    private static final String DUE_DATE_KEY = "DUE_DATE_KEY";
    private static final String TIME_SET_KEY = "TIME_SET_KEY";
    private static final String DURATION_KEY = "DURATION_KEY";
    private static final String SHOWING_TYPE_KEY = "SHOWING_TYPE_KEY";
    private static final String SHOW_REMOVE_BUTTON_KEY = "SHOW_REMOVE_BUTTON_KEY";

    /**
     * Extras of the result broadcast, read back through the static unpack helpers.
     */
    private static final String DATE_TIME_RESULT_KEY = "DATE_TIME_RESULT_KEY";
    private static final String IS_TIME_SET_RESULT_KEY = "IS_TIME_SET_RESULT_KEY";
    private static final String DURATION_RESULT_KEY = "DURATION_RESULT_KEY";
    private static final String DUE_DATE_REMOVED_RESULT_KEY = "DUE_DATE_REMOVED_RESULT_KEY";

    private static final String TAG = "DueDateTimeDialogNd";

    private TextView mDateTv;
    private TextView mTimeTv;
    private View mSetTimeTv;
    private View mTimeLl;
    private View mSetDurationTv;
    private View mDurationLl;
    private TextView mDurationTv;
    private TextView mTimeZoneTv;
    private TextView mPeriodTv;
    private Bundle mSavedState;

    /**
     * Patterns come from string resources: the first fills the date row, the second the time and
     * the duration's end time.
     */
    private SimpleDateFormat weekdayMonthDayFormatter = new SimpleDateFormat(ResourceUtils.string(R.string.nd_task_date_format_week_day));
    private SimpleDateFormat timeFormatter = new SimpleDateFormat(ResourceUtils.string(R.string.nd_task_remind_date_format_time));
    /**
     * Passed to the duration picker as its interval argument.
     */
    private static final int DURATION_TIME_PICKER_DIALOG_INTERVAL = 5;

    /**
     * Null until a date is chosen; its hour and minute count as the picked time only while
     * mIsTimeSet is true.
     */
    private Calendar mDateTime;
    private boolean mIsTimeSet = false;
    /**
     * Duration in minutes; 0 means none, and it is forced to 0 whenever the time is cleared.
     */
    private int mDuration;
    /**
     * In-progress time from the time picker's wheels, saved so a recreated picker reopens on it;
     * null until the wheels move.
     */
    private Calendar mTimeSet;

    /**
     * Non-null only while that picker is showing; dismissListener nulls them and
     * onSaveInstanceState uses them to know what to save.
     */
    DatePickerDialog datePickerDialog;
    TimePickerDialog timePickerDialog;

    /**
     * Set once the main dialog is dismissed so a date picker closing during teardown doesn't
     * broadcast a second, cancelled result.
     */
    private boolean mDismissed;

    /**
     * Only the save path writes DATE_TIME_RESULT_KEY, so the key being present marks a save.
     */
    public static boolean isPositiveResult(Intent intent) {
        return intent != null && intent.hasExtra(DATE_TIME_RESULT_KEY);
    }

    /**
     * True only when the negative button was the remove-due-date variant.
     */
    public static boolean isDueDateRemoved(Intent intent) {
        return intent != null && intent.getBooleanExtra(DUE_DATE_REMOVED_RESULT_KEY, false);
    }

    public static Calendar unpackDateTimeResult(Intent intent) {
        return intent == null ? null : (Calendar) intent.getSerializableExtra(DATE_TIME_RESULT_KEY);
    }

    public static boolean unpackIsTimeSetResult(Intent data) {
        return data != null && data.getBooleanExtra(IS_TIME_SET_RESULT_KEY, false);
    }

    public static int unpackDurationResult(Intent data) {
        return data == null ? 0 : data.getIntExtra(DURATION_RESULT_KEY, 0);
    }

    public static String generateTag() {
        return DueDateTimeDialogNd.class.getSimpleName();
    }

    /**
     * The recipient uid is packed so finish's broadcast reaches only that listener; the account
     * key is taken from the first account of userID.
     */
    public static DueDateTimeDialogNd newInstance(int userID, Calendar date, boolean isTimeSet, int duration, int showingType, String recipientUid, boolean showRemoveButton) {
        Bundle arguments = new Bundle();
        Broadcaster.packRecipientUid(arguments, recipientUid);
        arguments.putSerializable(DUE_DATE_KEY, date);
        arguments.putBoolean(TIME_SET_KEY, isTimeSet);
        arguments.putInt(DURATION_KEY, duration);
        arguments.putInt(SHOWING_TYPE_KEY, showingType);
        arguments.putBoolean(SHOW_REMOVE_BUTTON_KEY, showRemoveButton);
        DueDateTimeDialogNd dialog = new DueDateTimeDialogNd();
        dialog.setArguments(arguments);
        dialog.setAccountKey(P.ac().getFirstAccount(userID).getAccountKey());
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept until onResume, which needs a live activity to reopen sub-pickers from it.
        mSavedState = savedInstanceState;

        if (savedInstanceState != null) {
            // Only the date is restored here; the time flag and duration are read back in
            // initView.
            mDateTime = (Calendar) savedInstanceState.getSerializable(DATETIME_STATE_VALUE);
        } else {

            // The incoming date is converted with TimeHelper.toCurrentUserTimezone before it is
            // shown or edited.
            mDateTime = TimeHelper.toCurrentUserTimezone((Calendar) getArguments().getSerializable(DUE_DATE_KEY));
            mIsTimeSet = getArguments().getBoolean(TIME_SET_KEY);
            mDuration = getArguments().getInt(DURATION_KEY);

            // With no date, the date picker opens immediately; onResume hides the main dialog and
            // onDateSet shows it again, while closing the picker without a date broadcasts a
            // cancel.
            if (null == mDateTime) {
                datePickerDialog = DialogUtils.showDatePickerDialog(getActivity(), mDateTime, false, dateSetListener, dismissListener, null);
            }
        }

        _L.d(TAG, "onCreate, savedState = %s, dateTime = %s", mSavedState, mDateTime);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        _L.d(TAG, "onCreateDialog");
        int insets = ResourceUtils.dimension(R.dimen.dialog_nd_date_time_result_view_inset);

        // In remove mode the negative button is relabelled, styled red and reports isRemoved =
        // true instead of a plain cancel.
        boolean showRemoveButton = getArguments().getBoolean(SHOW_REMOVE_BUTTON_KEY, false);

        AlertDialog dialog = new AlertDialog.Builder(getActivity(), showRemoveButton ? R.style.AlertDialogWithRedNegativeButton : 0)
                .setView(initView(savedInstanceState),
                        insets,
                        insets,
                        insets,
                        insets)
                .setPositiveButton(R.string.save, (dialog12, which) -> finish(true, false))
                .setNegativeButton(showRemoveButton ? R.string.remove_due_date : R.string.cancel, (dialog1, which) -> finish(false, showRemoveButton))
                .create();
        // Taps outside the dialog don't close it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * A save packs date, time flag and duration; otherwise only the removed flag goes in, so
     * isPositiveResult returns false. The intent is sent to the recipient uid from the arguments,
     * then the dialog dismisses itself.
     */
    private void finish(boolean isSaved, boolean isRemoved) {

        Intent intent = new Intent("DUE_DATE_TIME_PICKING_FINISHED");

        if (isSaved) {
            intent.putExtra(DATE_TIME_RESULT_KEY, mDateTime);
            intent.putExtra(IS_TIME_SET_RESULT_KEY, mIsTimeSet);
            intent.putExtra(DURATION_RESULT_KEY, mDuration);
        } else {
            intent.putExtra(DUE_DATE_REMOVED_RESULT_KEY, isRemoved);
        }
        _L.d(TAG, "onClick save, results: %s", intent);
        P.getAppComponentStatic().broadcaster().send(intent, Broadcaster.unpackRecipientUid(getArguments()));
        dismiss();

    }

    /**
     * Inflates the layout, keeps its views, routes row clicks to onClick and fills the rows from
     * the current state.
     */
    private View initView(Bundle savedInstanceState) {

        _L.d(TAG, "initView, start");
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View root = inflater.inflate(R.layout.dialog_nd_date_time_result, null);
        mDateTv = root.findViewById(R.id.nd_date_time_dialog_date_tv);
        mSetTimeTv = root.findViewById(R.id.nd_date_time_dialog_set_time_tv);
        mTimeLl = root.findViewById(R.id.nd_date_time_dialog_time_ll);
        mTimeTv = root.findViewById(R.id.nd_date_time_dialog_time_tv);
        mSetDurationTv = root.findViewById(R.id.nd_date_time_dialog_set_duration_tv);
        mSetDurationTv.setOnClickListener(this);
        mDurationLl = root.findViewById(R.id.nd_date_time_dialog_duration_ll);
        mDurationTv = root.findViewById(R.id.nd_date_time_dialog_duration_tv);
        mTimeZoneTv = root.findViewById(R.id.nd_date_time_dialog_timezone_offset_tv);
        mPeriodTv = root.findViewById(R.id.nd_date_time_dialog_period_hint_tv);


        root.findViewById(R.id.nd_date_time_dialog_date_rl).setOnClickListener(this);
        root.findViewById(R.id.nd_date_time_dialog_duration_rl).setOnClickListener(this);
        root.findViewById(R.id.nd_date_time_dialog_duration_clear_iv).setOnClickListener(this);
        root.findViewById(R.id.nd_dialog_date_time_time_item).setOnClickListener(this);

        // After recreation mDateTime was already restored in onCreate, so only the flag and
        // duration are read from the bundle here.
        if (null != savedInstanceState) {
            if (null != mDateTime)
                mDateTv.setText(weekdayMonthDayFormatter.format(mDateTime.getTime()));

            mIsTimeSet = savedInstanceState.getBoolean(IS_TIME_SET_STATE_VALUE);
            mDuration = savedInstanceState.getInt(DURATION_STATE_VALUE);

            // The time shows only when set; -1 hides both duration views and zeroes mDuration, so
            // a duration exists only alongside a time.
            updateTimeItem(mIsTimeSet ? mDateTime : null);
            updateDurationItem(mIsTimeSet ? mDuration : -1);

        } else if (null != mDateTime) {
            mDateTv.setText(weekdayMonthDayFormatter.format(mDateTime.getTime()));

            updateTimeItem(mIsTimeSet ? mDateTime : null);
            updateDurationItem(mIsTimeSet ? mDuration : -1);
        }

        int showingType = getArguments().getInt(SHOWING_TYPE_KEY);
        _L.d(TAG, "initView, showing type %s", showingType);

        // SHOW_DATE hides the time row; only SHOW_DATE_TIME_DURATION shows the duration row.
        root.findViewById(R.id.nd_dialog_date_time_time_item).setVisibility(showingType == SHOW_DATE ? View.GONE : View.VISIBLE);
        root.findViewById(R.id.nd_dialog_date_time_duration_item).setVisibility(showingType == SHOW_DATE_TIME_DURATION
                ? View.VISIBLE
                : View.GONE);

        ImageView iconIv = root.findViewById(R.id.nd_date_time_dialog_time_icon_iv);
        // In unclearable mode the icon gets no listener, so the time can't be removed; otherwise
        // tapping it clears time and duration in onClick.
        iconIv.setImageResource(showingType == SHOW_DATE_TIME_UNCLEARABLE
                ? R.drawable.ic_form_field_group_expand_collapse_arrow
                : R.drawable.ic_clearfield);

        if (showingType != SHOW_DATE_TIME_UNCLEARABLE) {
            iconIv.setOnClickListener(this);
        }

        _L.d(TAG, "initView, end");

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Keeps the main dialog out of sight while the initial date picker is up.
        if (mDateTime == null) {
            getDialog().hide();
        }
        // Reopens whichever sub-picker was showing before recreation; it runs in onResume because
        // the pickers need a live activity, and only once, when saved state exists.
        onViewStateRestoredImpl(mSavedState);
        // Cleared so later resumes don't open the pickers again.
        mSavedState = null;

    }

    @Override
    protected void addFilterActions(IntentFilter filter) {
        super.addFilterActions(filter);
        // Receives the duration picker's result broadcast.
        filter.addAction("DURATION_PICKER_DIALOG_FINISHED");
    }

    @Override
    protected void processRawIntent(Intent intent) {
        super.processRawIntent(intent);

        // The duration picker is opened with this dialog's uid, so results addressed to other
        // dialogs are ignored.
        if (!Broadcaster.isIntendedRecipient(intent, getUid())) {
            return;
        }

        if (DurationPickerDialog.isDurationPicked(intent)) {
            updateDurationItem(DurationPickerDialog.getDurationResult(intent));
        }
    }

    private void onViewStateRestoredImpl(Bundle savedInstanceState) {
        if (savedInstanceState == null)
            return;

        _L.d(TAG, "onViewStateRestoredImpl, savedInstanceState = %s", savedInstanceState);

        mDuration = savedInstanceState.getInt(DURATION_STATE_VALUE);

        // The date picker takes precedence, so at most one sub-picker is reopened.
        if (savedInstanceState.getSerializable(DATE_PICKER_STATE_VALUE) != null) {
            datePickerDialog = DialogUtils.showDatePickerDialog(getActivity(),
                    (Calendar) savedInstanceState.getSerializable(DATE_PICKER_STATE_VALUE),
                    false, dateSetListener, dismissListener, null);
        } else if (savedInstanceState.getSerializable(TIME_PICKER_STATE_VALUE) != null) {
            // mTimeSet is restored first so timeChangedListener keeps updating the same calendar
            // and a further recreation saves it again.
            mTimeSet = (Calendar) savedInstanceState.getSerializable(TIME_PICKER_STATE_VALUE);

            timePickerDialog = DialogUtils.showTimePickerDialog(getActivity(), mTimeSet, timeChangedListener, timeSetListener,
                    dismissListener, 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        _L.d(TAG, "onSaveInstanceState");

        // Only pickers still open, which have non-null fields, have their state saved.
        if (datePickerDialog != null) {
            // keep the date currently selected in the open date picker
            Calendar cal = Calendar.getInstance();
            // Calendar.set(year, month, day) leaves the current time of day in place; only the
            // date part is used when the picker reopens.
            cal.set(datePickerDialog.getDatePicker().getYear(),
                    datePickerDialog.getDatePicker().getMonth(),
                    datePickerDialog.getDatePicker().getDayOfMonth());
            outState.putSerializable(DATE_PICKER_STATE_VALUE, cal);
        }
        if (timePickerDialog != null) {
            // A null mTimeSet is stored as absent, so the time picker isn't reopened if its wheels
            // never moved.
            outState.putSerializable(TIME_PICKER_STATE_VALUE, mTimeSet);
        }

        outState.putBoolean(IS_TIME_SET_STATE_VALUE, mIsTimeSet);
        outState.putSerializable(DATETIME_STATE_VALUE, mDateTime);
        outState.putInt(DURATION_STATE_VALUE, mDuration);

        super.onSaveInstanceState(outState);
    }

    /**
     * The first date creates mDateTime from the current moment, so its hour and minute start at
     * now; in unclearable mode the time row then shows that time at once. Later dates change only
     * year, month and day, keeping any picked time, and the hidden main dialog is shown again.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            _L.d(TAG, "onDateSet, year = %s, month = %s, day = %s", year, month, day);

            if (null == mDateTime) {
                mDateTime = Calendar.getInstance();
                if (getArguments().getInt(SHOWING_TYPE_KEY) == SHOW_DATE_TIME_UNCLEARABLE)
                    updateTimeItem(mDateTime);
            }

            mDateTime.set(year, month, day);
            mDateTv.setText(weekdayMonthDayFormatter.format(mDateTime.getTime()));
            if (!isVisible()) {
                getDialog().show();
            }
        }
    };

    /**
     * Null shows the set-time prompt; otherwise the formatted time. INVISIBLE keeps the row's
     * layout space.
     */
    private void updateTimeItem(Calendar calendar) {
        _L.d(TAG, "updateTimeItem, calendar = %s", calendar);
        mTimeLl.setVisibility(null == calendar ? View.INVISIBLE : View.VISIBLE);
        mSetTimeTv.setVisibility(null == calendar ? View.VISIBLE : View.INVISIBLE);
        if (null != calendar) {
            mTimeTv.setText(timeFormatter.format(calendar.getTime()));
        }
    }

    /**
     * Negative hides both duration views and resets to 0; 0 shows the set-duration prompt;
     * positive shows hours, minutes and end time. Example: 95 minutes at 10:30 gives hours 1 and
     * minutesRest 35, so the end is set to hour 11 and minute 65, which a lenient Calendar rolls
     * to 12:05.
     */
    private void updateDurationItem(int minutes) {
        _L.d(TAG, "updateDurationItem, minutes = %s", minutes);
        if (minutes < 0) {
            mDurationLl.setVisibility(View.INVISIBLE);
            mSetDurationTv.setVisibility(View.INVISIBLE);
            mDuration = 0;
            return;
        }

        mDuration = minutes;

        mDurationLl.setVisibility((mDuration == 0) ? View.INVISIBLE : View.VISIBLE);
        mSetDurationTv.setVisibility((mDuration != 0) ? View.INVISIBLE : View.VISIBLE);

        StringBuilder sb = new StringBuilder();
        int hours = mDuration / 60;

        if (hours >= 1) {
            sb.append(hours).append(" ").append(TimeHelper.getFullHoursText(hours)).append(" ");
        }

        int minutesRest = mDuration % 60;
        if (minutesRest > 0) {
            sb.append(minutesRest).append(" ").append(TimeHelper.getFullMinutesText(minutesRest));
        }

        // Cloned so mDateTime keeps its own time; this needs mDateTime to be non-null, and hours
        // past 23 roll over into the next day.
        Calendar endTime = (Calendar) mDateTime.clone();
        endTime.set(Calendar.HOUR_OF_DAY, mDateTime.get(Calendar.HOUR_OF_DAY) + hours);
        endTime.set(Calendar.MINUTE, mDateTime.get(Calendar.MINUTE) + minutesRest);

        sb.append(" (").append(timeFormatter.format(endTime.getTime())).append(")");

        mDurationTv.setText(sb.toString());
    }

    private void updateHintsVisibility(boolean hasTime) {
        mTimeZoneTv.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        mPeriodTv.setVisibility(!hasTime ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nd_date_time_dialog_date_rl) {
                datePickerDialog = DialogUtils.showDatePickerDialog(getActivity(), mDateTime, false, dateSetListener, dismissListener, null);
        } else if (v.getId() == R.id.nd_date_time_dialog_set_duration_tv || v.getId() == R.id.nd_date_time_dialog_duration_rl) {
                // The choice doesn't return through a callback but as a broadcast addressed to
                // getUid(), handled in processRawIntent.
                DialogUtils.showDurationPickerDialog(
                        getAccountKey(),
                        getFragmentManager(),
                        mDuration,
                        R.string.ok,
                        DURATION_TIME_PICKER_DIALOG_INTERVAL,
                        true,
                        getUid());
        } else if (v.getId() == R.id.nd_date_time_dialog_duration_clear_iv) {
                // 0 keeps the duration row in place but shows the set-duration prompt instead of a
                // value.
                updateDurationItem(0);
        } else if (v.getId() == R.id.nd_date_time_dialog_time_icon_iv) {
                // Clears the time and drops the duration; mDateTime keeps its old hour and minute,
                // but finish reports the time as not set.
                updateTimeItem(null);
                updateDurationItem(-1);
                mIsTimeSet = false;
        } else if (v.getId() == R.id.nd_dialog_date_time_time_item) {
                showTimePicker();
        }
    }

    private void showTimePicker() {
        // Opens on the picked time when one exists, otherwise on the current time.
        timePickerDialog = DialogUtils.showTimePickerDialog(
                getActivity(),
                mIsTimeSet ? mDateTime : Calendar.getInstance(),
                timeChangedListener,
                timeSetListener,
                dismissListener,
                mIsTimeSet ? 0 : 1
        );
    }

    /**
     * Tracks wheel movement only in mTimeSet, so mDateTime changes only when the time is
     * confirmed.
     */
    private RichTimePickerDialog.OnTimeChangedListener timeChangedListener = new RichTimePickerDialog.OnTimeChangedListener() {
        @Override
        public void onTimeChanged(int hourOfDay, int minute) {
            _L.d(TAG, "onTimeChanged, hourOfDay = %s, minute = %s", hourOfDay, minute);
            if (mTimeSet == null) {
                mTimeSet = Calendar.getInstance();
            }
            mTimeSet.set(Calendar.HOUR_OF_DAY, hourOfDay);
            mTimeSet.set(Calendar.MINUTE, minute);
        }
    };

    /**
     * Writes the confirmed time into mDateTime, then redraws the time row and the duration row,
     * whose end time depends on it, and marks the time as set.
     */
    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            _L.d(TAG, "onTimeSet, hourOfDay = %s, minute = %s", hourOfDay, minute);
            mDateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            mDateTime.set(Calendar.MINUTE, minute);

            updateTimeItem(mDateTime);
            updateDurationItem(mDuration);
            mIsTimeSet = true;
        }
    };

    /**
     * Shared by all sub-pickers; identity comparison tells which one closed.
     */
    DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            _L.d(TAG, "onDismiss, dialog = %s", dialogInterface);

            if (dialogInterface == datePickerDialog) {
                dialogInterface.dismiss();
                datePickerDialog = null;
                // A date picker closed with no date while the main dialog is still open ends the
                // whole flow as a cancel.
                if (null == mDateTime && !mDismissed) {
                    finish(false, false);
                }
            }

            if (dialogInterface == timePickerDialog) {
                dialogInterface.dismiss();
                timePickerDialog = null;
            }
        }
    };

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Set before the sub-pickers are dismissed, since their dismiss listener checks it before
        // calling finish.
        mDismissed = true;
        if (datePickerDialog != null) {
            datePickerDialog.dismiss();
        }
        if (timePickerDialog != null) {
            timePickerDialog.dismiss();
        }
        super.onDismiss(dialog);
    }
}
