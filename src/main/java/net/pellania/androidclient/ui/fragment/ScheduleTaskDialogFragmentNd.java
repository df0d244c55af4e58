/*
 * Shows a bottom sheet of preset reminder times for one task, plus a custom path that runs from a
 * date picker through an optional time picker to a confirm dialog. Any chosen time is broadcast as
 * a TASK_REMIND_VALUE_SELECTED intent that carries the time in millis and the task id, addressed
 * to the recipient uid packed into the arguments. The static getScheduleDateTime and scheduleTask
 * methods decode that intent on the receiving side and hand it to the sync interactor. The custom
 * path shares mPicked and the three dialog fields: each dialog field is non-null while its dialog
 * is shown, and that is what onSaveInstanceState records. onCreateDialog must run before
 * onCreateView, because it resolves mTaskId.
 */
package net.pellania.androidclient.ui.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.pellania.androidclient.BaseFragmentNd;
import net.pellania.androidclient.P;
import net.pellania.androidclient.R;
import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.dialogs.RichTimePickerDialog;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.SyncHelper;
import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.androidclient.helpers.TaskHelper;
import net.pellania.androidclient.helpers.TimeHelper;
import net.pellania.androidclient.newdesign.BaseDialogFragmentNd;
import net.pellania.androidclient.utils.DialogUtils;
import net.pellania.androidclient.utils.ResourceUtils;

/**
 * One listener serves both the sheet rows and the date and time rows inside the confirm dialog,
 * and onClick dispatches on the view id.
 */
@LogUserOnScreen(screenName = "Schedule Task")
public class ScheduleTaskDialogFragmentNd extends BaseDialogFragmentNd implements View.OnClickListener {
    private static final String TAG = "ScheduleTaskDialogFragmentNd";
    /**
     * Intent extra that carries the chosen reminder in epoch millis; 0 means the reminder was
     * cleared (see NO_SCHEDULED_TIME).
     */
    private static final String SCHEDULED_VALUE = "SCHEDULED_VALUE";
    /**
     * Serves both as the fragment argument key and as the intent extra key, so the static
     * scheduleTask can read the task id back from the broadcast.
     */
    private static final String TASK_ID_KEY = "TAG_KEY";
    private static final String CURRENT_REMIND_TIME_KEY = "CURRENT_REMIND_TIME_KEY";
    private static final String SHOW_CANCEL_SNACKBAR_KEY = "SHOW_CANCEL_SNACKBAR_KEY";
    /**
     * The next three keys record which custom-path dialog was open at save time;
     * onViewStateRestoredImpl reopens at most one of them.
     */
    private static final String SCHEDULE_TASK_DATE_PICKER_DATE_VALUE = "scheduleTaskDatePickerDate";
    private static final String SCHEDULE_TASK_TIME_PICKER_DATE_VALUE = "scheduleTaskTimePickerDate";
    private static final String SCHEDULE_TASK_CONFIRM_DIALOG_DATE_VALUE = "scheduleTaskConfirmDialogDate";

    /**
     * Each formatter is built from a string resource when the fragment is constructed and formats
     * one kind of label or confirm-dialog text.
     */
    private SimpleDateFormat existedRemindFormatter = new SimpleDateFormat(ResourceUtils.string(R.string.nd_task_date_format_existed_remind));
    private SimpleDateFormat todayHourFormatter = new SimpleDateFormat(ResourceUtils.string(R.string.time_format));
    private SimpleDateFormat tomorrowHourFormatter = new SimpleDateFormat(ResourceUtils.string(R.string.nd_task_date_format_tomorrow));
    private SimpleDateFormat monthDayTimeFormatter = new SimpleDateFormat(ResourceUtils.string(R.string.nd_task_remind_date_format_month_day_time));
    private SimpleDateFormat weekdayMonthDayTimeFormatter = new SimpleDateFormat(ResourceUtils.string(R.string.nd_task_remind_date_format_weekday_month_day_time));
    private SimpleDateFormat weekdayMonthDayFormatter = new SimpleDateFormat(ResourceUtils.string(R.string.nd_task_date_format_week_day));
    private SimpleDateFormat timeFormatter = new SimpleDateFormat(ResourceUtils.string(R.string.nd_task_remind_date_format_time));

    private View existedRemindRl;

    private View thisWeekendLayout;
    private View nextMondayLayout;
    private View nextWeekendLayout;

    private TextView inThreeHoursTimestamp;
    private TextView tomorrowTimestamp;
    private TextView thisWeekendTimestamp;
    private TextView nextMondayTimestamp;
    private TextView nextWeekendTimestamp;

    private DatePickerDialog mDatePickerDialog;
    private TimePickerDialog mTimePickerDialog;
    private AlertDialog mConfirmScheduleDateDialog;
    /**
     * Built in onCreateDialog; the close button in onClick passes it to cancelScheduling.
     */
    private TaskCalculator mTaskCalculator;
    /**
     * Holds the custom date and time as the user moves between the date picker, the time picker
     * and the confirm dialog; the confirm dialog's OK button schedules this value.
     */
    private Calendar mPicked;
    private int mTaskId;
    private TextView mConfirmDateTv;
    private TextView mConfirmTimeTv;

    /**
     * Kept from onViewCreated until the next onResume, so restoring the open pickers is deferred
     * until the fragment is resumed.
     */
    private Bundle mSavedInstanceState;

    /**
     * Tag under which callers can add or find this dialog fragment.
     */
    public static String generateTag() {

        return ScheduleTaskDialogFragmentNd.class.getSimpleName();
    }

    /**
     * The target fragment's uid becomes the broadcast recipient, and the missing remind time is
     * stored as -1, so onCreateView looks up the task's own schedule.
     */
    public static ScheduleTaskDialogFragmentNd newInstance(int userId, int taskId, BaseFragmentNd targetFragment) {

        return newInstance(userId, taskId, targetFragment, targetFragment.getUid(), null);
    }

    /**
     * Every public factory funnels into this one: it packs the task id, the current remind time
     * (-1 when null), the account key of the user's first account and the recipient uid.
     */
    private static ScheduleTaskDialogFragmentNd newInstance(int userId, int taskId, BaseFragmentNd targetFragment, String recipientUid, Long currentRemindTime) {

        ScheduleTaskDialogFragmentNd f = new ScheduleTaskDialogFragmentNd();
        Bundle args = new Bundle();
        args.putInt(TASK_ID_KEY, taskId);
        args.putLong(CURRENT_REMIND_TIME_KEY, currentRemindTime == null ? -1 : currentRemindTime);
        f.setArguments(args);
        f.setTargetFragment(targetFragment, 0);
        f.setAccountKey(P.ac().getFirstAccount(userId).getAccountKey());
        Broadcaster.packRecipientUid(f.getArguments(), recipientUid);

        return f;
    }

    /**
     * Used when the caller knows only a uid: the task id is 0 and there is no target fragment, so
     * clearing the reminder broadcasts 0 instead of calling cancelScheduling.
     */
    public static ScheduleTaskDialogFragmentNd newInstance(int userId, String taskUid, Long currentRemindTime) {

        return newInstance(userId, 0, null, taskUid, currentRemindTime);
    }

    /**
     * Adds the flag that makes each preset row also broadcast a "reminder set" snackbar request
     * for the task.
     */
    public static ScheduleTaskDialogFragmentNd newInstance(int userId, int taskId, BaseFragmentNd targetFragment, boolean showCancelSnackbar) {

        ScheduleTaskDialogFragmentNd f = newInstance(userId, taskId, targetFragment);
        f.getArguments().putBoolean(SHOW_CANCEL_SNACKBAR_KEY, showCancelSnackbar);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // When the cache is not ready, the base dialog is returned, and mTaskId and
        // mTaskCalculator are left unset.
        if (cacheIsNotInitialized()) {

            _L.d(TAG, "CacheController is not initialized, skipping");

            return super.onCreateDialog(savedInstanceState);
        }

        mTaskId = getArguments().getInt(TASK_ID_KEY, 0);

        // A task that has not been synced yet carries a temporary id, which the cache maps to its
        // real id (narrowed from long to int) before the calculator is built.
        if (SyncHelper.taskIsLocal(mTaskId)) {

            mTaskId = (int) cc().getTaskIdByTempId(mTaskId);
        }

        mTaskCalculator = new TaskCalculator(getAccountKey().getUserId(), cc(), P.ac(), mTaskId);

        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity(), R.style.AppBottomSheetDialogTheme);
        bottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return bottomSheetDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_custom_bottom_sheet, container, false);
        // A separate calculator is built here, used only to read the existing schedule for the
        // label.
        TaskCalculator taskCalculator = new TaskCalculator(getAccountKey().getUserId(), cc(), P.ac(), mTaskId);

        existedRemindRl = view.findViewById(R.id.nd_task_remind_dialog_existed_remind_rl);
        view.findViewById(R.id.nd_task_remind_dialog_existed_remind_close_iv).setOnClickListener(this);

        long currentRemindTime = getArguments().getLong(CURRENT_REMIND_TIME_KEY, -1);

        Date remindTime = null;

        // -1 is stored when no time was passed, so the task's stored schedule is looked up here;
        // otherwise only a nonzero argument shows the existing-reminder row.
        if (currentRemindTime == -1 && TaskHelper.isScheduled(taskCalculator, mTaskId)) {

            remindTime = taskCalculator.getScheduleDateTime(mTaskId).getTime();

        } else {

            Calendar calendar = Calendar.getInstance();

            calendar.setTimeInMillis(currentRemindTime);

            if (currentRemindTime != 0 && currentRemindTime != -1) {

                remindTime = calendar.getTime();
            }
        }

        if (remindTime != null) {

            TextView existedRemindLabel = (TextView) view.findViewById(R.id.nd_task_remind_dialog_existed_remind_label);
            existedRemindLabel.setText(existedRemindFormatter.format(remindTime));
            existedRemindRl.setVisibility(View.VISIBLE);
        } else {

            existedRemindRl.setVisibility(View.GONE);
        }

        // Every preset label below is derived from this one instant; Calendar numbers days from
        // SUNDAY = 1 to SATURDAY = 7.
        Calendar today = Calendar.getInstance();
        int weekday = today.get(Calendar.DAY_OF_WEEK);


        TextView inThreeHoursTimestampLabel = (TextView) view.findViewById(R.id.nd_task_remind_dialog_in_3_hours_timestamp_label);

        // Overflowing hours roll into the next day: at 22:15, three hours later is 01:15 tomorrow.
        Date threeHoursLaterDateTime = setHoursOffset(today, 3);
        Calendar threeHoursLater = (Calendar) today.clone();
        threeHoursLater.setTime(threeHoursLaterDateTime);

        // The clone gives a Calendar for isSameDay; in the 22:15 example the two days differ, so
        // the tomorrow format is used.
        SimpleDateFormat format = TimeHelper.isSameDay(today, threeHoursLater) ? todayHourFormatter : tomorrowHourFormatter;

        inThreeHoursTimestamp = inThreeHoursTimestampLabel;
        inThreeHoursTimestamp.setText(format.format(threeHoursLaterDateTime));
        view.findViewById(R.id.nd_task_remind_dialog_in_3_hours_rl).setOnClickListener(this);

        TextView tomorrowTimestampLabel = (TextView) view.findViewById(R.id.nd_task_remind_dialog_tomorrow_timestamp_label);
        tomorrowTimestamp = tomorrowTimestampLabel;
        tomorrowTimestamp.setText(weekdayMonthDayTimeFormatter.format(setDaysOffset(today, 1)));
        view.findViewById(R.id.nd_task_remind_dialog_tomorrow_rl).setOnClickListener(this);

        thisWeekendLayout = view.findViewById(R.id.nd_task_remind_dialog_this_weekend_rl);
        TextView thisWeekendTimestampLabel = (TextView) view.findViewById(R.id.nd_task_remind_dialog_this_weekend_timestamp_label);
        thisWeekendTimestamp = thisWeekendTimestampLabel;
        // Days until Saturday: Wednesday (4) gives 3 and Friday (6) gives 1.
        int daysLeftToWeekend = 7 - weekday;
        thisWeekendTimestamp.setText(weekdayMonthDayTimeFormatter.format(setDaysOffset(today, daysLeftToWeekend)));
        // On Friday the offset is 1, the same day as the tomorrow row, and on Saturday and Sunday
        // there is no weekend ahead in this week, so the row is hidden on those three days.
        thisWeekendLayout.setVisibility((weekday == Calendar.FRIDAY ||
                weekday == Calendar.SATURDAY ||
                weekday == Calendar.SUNDAY) ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.nd_task_remind_dialog_this_weekend_rl).setOnClickListener(this);

        nextMondayLayout = view.findViewById(R.id.nd_task_remind_dialog_next_monday_rl);
        TextView nextMondayTimestampLabel = (TextView) view.findViewById(R.id.nd_task_remind_dialog_next_monday_timestamp_label);
        nextMondayTimestamp = nextMondayTimestampLabel;
        // Two days past Saturday is Monday: Wednesday gives 3 + 2 = 5. On Sunday the sum is 6 + 2
        // = 8, the Monday after next, so the row is hidden on Sunday.
        nextMondayTimestamp.setText(monthDayTimeFormatter.format(setDaysOffset(today, daysLeftToWeekend + 2)));
        nextMondayLayout.setVisibility(weekday == Calendar.SUNDAY ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.nd_task_remind_dialog_next_monday_rl).setOnClickListener(this);

        nextWeekendLayout = view.findViewById(R.id.nd_task_remind_dialog_next_weekend_rl);
        TextView nextWeekendTimestampLabel = (TextView) view.findViewById(R.id.nd_task_remind_dialog_next_weekend_timestamp_label);
        nextWeekendTimestamp = nextWeekendTimestampLabel;
        // On Saturday the plain offset would be 0 (today), so 7 is used to reach the following
        // Saturday; on Sunday the offset is 6.
        int daysToNextWeekendStart = weekday == Calendar.SATURDAY ? 7 : daysLeftToWeekend;
        nextWeekendTimestamp.setText(weekdayMonthDayTimeFormatter.format(setDaysOffset(today, daysToNextWeekendStart)));
        // Shown only on Saturday and Sunday, so on Friday neither weekend row appears.
        nextWeekendLayout.setVisibility((weekday == Calendar.SATURDAY ||
                weekday == Calendar.SUNDAY) ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.nd_task_remind_dialog_next_weekend_rl).setOnClickListener(this);

        view.findViewById(R.id.nd_task_remind_dialog_pick_time_label).setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Only stored here; the restore happens in onResume.
        mSavedInstanceState = savedInstanceState;
    }

    @Override
    public void onResume() {

        super.onResume();

        // The saved bundle reopens the saved picker once, on the first resume after a restore.
        onViewStateRestoredImpl(mSavedInstanceState);
        mSavedInstanceState = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // The checks below run in the same order the restore reads them: date picker, then time
        // picker, then confirm dialog.
        _L.d(TAG, "onSaveInstanceState, outState: %s", outState);

        Calendar calendar = Calendar.getInstance();

        // Only the picker's year, month and day are saved, into a fresh Calendar that keeps the
        // current time of day.
        if (mDatePickerDialog != null) {

            calendar.set(mDatePickerDialog.getDatePicker().getYear(),
                    mDatePickerDialog.getDatePicker().getMonth(),
                    mDatePickerDialog.getDatePicker().getDayOfMonth());

            outState.putSerializable(SCHEDULE_TASK_DATE_PICKER_DATE_VALUE, calendar);
        }

        // mPicked already holds the spinner's current hour and minute, because
        // mOnTimeChangedListener updates it on each change.
        if (mTimePickerDialog != null && mPicked != null) {

            outState.putSerializable(SCHEDULE_TASK_TIME_PICKER_DATE_VALUE, mPicked);
        }

        if (mConfirmScheduleDateDialog != null) {

            outState.putSerializable(SCHEDULE_TASK_CONFIRM_DIALOG_DATE_VALUE, mPicked);
        }

        super.onSaveInstanceState(outState);
    }

    private void onViewStateRestoredImpl(Bundle savedInstanceState) {

        _L.d(TAG, "onViewStateRestoredImpl, savedInstanceState: %s", savedInstanceState);

        // When several keys were saved, only the first found is reopened, in the order date, time,
        // confirm; a saved time picker therefore wins over a saved confirm dialog.
        if (savedInstanceState != null) {

            Calendar datePickerDate = (Calendar) savedInstanceState.getSerializable(SCHEDULE_TASK_DATE_PICKER_DATE_VALUE);

            if (datePickerDate != null) {

                // A restored date picker uses mOnDateSetListener, which starts a new Calendar from
                // the picked date rather than updating mPicked.
                mDatePickerDialog = DialogUtils.showDatePickerDialog(getActivity(), datePickerDate, true, mOnDateSetListener, mDismissDatePickerListener, null);

            } else {

                Calendar timePickerDate = (Calendar) savedInstanceState.getSerializable(SCHEDULE_TASK_TIME_PICKER_DATE_VALUE);

                if (timePickerDate != null) {

                    mPicked = timePickerDate;

                    mTimePickerDialog = DialogUtils.showTimePickerDialog(getActivity(), mPicked, mOnTimeChangedListener, mOnTimeSetListener, mDismissTimePickerListener, 0);

                } else {

                    Calendar confirmDialogDate = (Calendar) savedInstanceState.getSerializable(SCHEDULE_TASK_CONFIRM_DIALOG_DATE_VALUE);

                    if (confirmDialogDate != null) {

                        mPicked = confirmDialogDate;

                        showConfirmScheduleDateDialog(getActivity(), R.string.nd_task_remind_pick_time_option, R.layout.dialog_schedule_task_result, R.string.save, R.string.cancel, mOkConfirmDialogListener, mDismissConfirmDialogListener);
                    }
                }
            }
        }
    }

    /**
     * Adds hours through HOUR_OF_DAY, relying on Calendar's lenient rollover, on the Calendar that
     * TimeHelper.truncateToMinutes returns.
     */
    private Date setHoursOffset(Calendar calendar, int hours) {

        Calendar result = TimeHelper.truncateToMinutes(calendar);
        result.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + hours);
        return result.getTime();
    }

    /**
     * Moves the day forward, with rollover into the next month (January 30 + 3 gives February 2),
     * and then sets the hour to 7.
     */
    private Date setDaysOffset(Calendar calendar, int days) {

        Calendar result = TimeHelper.truncateToHour(calendar);
        result.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + days);
        result.set(Calendar.HOUR_OF_DAY, 7);
        return result.getTime();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        // Preset times are recomputed here from a fresh "now" with the same formulas that
        // onCreateView used for the labels.
        Calendar today = Calendar.getInstance();
        int weekday = today.get(Calendar.DAY_OF_WEEK);
        Calendar remindDateTime = (Calendar) today.clone();


        // The date and time rows exist only inside the confirm dialog, whose content view
        // registers this fragment as their listener.
        if (id == R.id.nd_dialog_schedule_task_result_date_rr) {

                // Editing the date from the confirm dialog goes through mOnDateUpdateListener,
                // which changes the date of the existing mPicked.
                mDatePickerDialog = DialogUtils.showDatePickerDialog(getActivity(), mPicked, true, mOnDateUpdateListener, mDismissDatePickerListener, null);

        } else if (id == R.id.nd_dialog_schedule_task_result_time_rr) {

                mTimePickerDialog = DialogUtils.showTimePickerDialog(getActivity(), mPicked, mOnTimeChangedListener, mOnTimeSetListener, mDismissTimePickerListener, 0);

        } else if (id == R.id.nd_task_remind_dialog_existed_remind_close_iv) {

                // Checks the raw argument and not the resolved mTaskId: a fragment built from a
                // uid has task id 0 and broadcasts 0, which receivers read as "no reminder".
                if (getArguments().getInt(TASK_ID_KEY) != 0) {

                    P.getUserComponentStatic(getAccountKey()).syncInteractor().cancelScheduling(mTaskId, mTaskCalculator);

                } else {

                    sendScheduledTime(0);
                }

                dismiss();

        } else if (id == R.id.nd_task_remind_dialog_in_3_hours_rl) {

                remindDateTime.setTime(setHoursOffset(today, 3));
                scheduleTask(remindDateTime);

                // Set only by the four-argument factory; when it is absent, no snackbar broadcast
                // is sent.
                if (getArguments().getBoolean(SHOW_CANCEL_SNACKBAR_KEY, false)) {

                    P.getAppComponentStatic().broadcaster().sendShowSnackbarReminderSetForTask(mTaskId);
                }

                dismiss();

        } else if (id == R.id.nd_task_remind_dialog_tomorrow_rl) {

                remindDateTime.setTime(setDaysOffset(today, 1));
                scheduleTask(remindDateTime);

                if (getArguments().getBoolean(SHOW_CANCEL_SNACKBAR_KEY, false)) {

                    P.getAppComponentStatic().broadcaster().sendShowSnackbarReminderSetForTask(mTaskId);
                }

                dismiss();

        } else if (id == R.id.nd_task_remind_dialog_this_weekend_rl) {

                remindDateTime.setTime(setDaysOffset(today, 7 - weekday));
                scheduleTask(remindDateTime);

                if (getArguments().getBoolean(SHOW_CANCEL_SNACKBAR_KEY, false)) {

                    P.getAppComponentStatic().broadcaster().sendShowSnackbarReminderSetForTask(mTaskId);
                }

                dismiss();

        } else if (id == R.id.nd_task_remind_dialog_next_monday_rl) {

                remindDateTime.setTime(setDaysOffset(today, 7 - weekday + 2));
                scheduleTask(remindDateTime);

                if (getArguments().getBoolean(SHOW_CANCEL_SNACKBAR_KEY, false)) {

                    P.getAppComponentStatic().broadcaster().sendShowSnackbarReminderSetForTask(mTaskId);
                }

                dismiss();

        } else if (id == R.id.nd_task_remind_dialog_next_weekend_rl) {

                remindDateTime.setTime(setDaysOffset(today, weekday == Calendar.SATURDAY ? 7 : 7 - weekday));
                scheduleTask(remindDateTime);

                if (getArguments().getBoolean(SHOW_CANCEL_SNACKBAR_KEY, false)) {

                    P.getAppComponentStatic().broadcaster().sendShowSnackbarReminderSetForTask(mTaskId);
                }

                dismiss();

        } else if (id == R.id.nd_task_remind_dialog_pick_time_label) {

                // Starts the custom path from today; mOnDateSetListener builds a new mPicked from
                // the chosen date.
                mDatePickerDialog = DialogUtils.showDatePickerDialog(getActivity(), today, true, mOnDateSetListener, mDismissDatePickerListener, null);
        }
    }

    private void scheduleTask(Calendar time) {

        sendScheduledTime(time.getTimeInMillis());
    }

    /**
     * The receiver is chosen by the recipient uid packed into the arguments by newInstance; a time
     * of 0 means the reminder was cleared.
     */
    private void sendScheduledTime(long time) {

        Intent intent = new Intent("TASK_REMIND_VALUE_SELECTED");
        intent.putExtra(SCHEDULED_VALUE, time);
        intent.putExtra(TASK_ID_KEY, mTaskId);

        P.getAppComponentStatic().broadcaster().send(intent, Broadcaster.unpackRecipientUid(getArguments()));
    }

    /**
     * Builds a new mPicked from the date, keeping the current time of day until
     * TimeHelper.updateTimeForReminder adjusts it, then opens or refreshes the confirm dialog.
     */
    private DatePickerDialog.OnDateSetListener mOnDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            if (getActivity() == null) {

                return;
            }

            Calendar time = Calendar.getInstance();
            time.set(year, monthOfYear, dayOfMonth);

            mPicked = time;

            TimeHelper.updateTimeForReminder(mPicked);

            showConfirmScheduleDateDialog(getActivity(), R.string.nd_task_remind_pick_time_option, R.layout.dialog_schedule_task_result,
                    R.string.save, R.string.cancel, mOkConfirmDialogListener, mDismissConfirmDialogListener);

            // Cleared so that onSaveInstanceState no longer records an open date picker.
            mDatePickerDialog = null;
        }
    };

    /**
     * Unlike mOnDateSetListener, this one writes the date into the existing mPicked, creating it
     * only when it is null.
     */
    private DatePickerDialog.OnDateSetListener mOnDateUpdateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            if (getActivity() == null) {

                return;
            }

            if (mPicked == null) {

                mPicked = Calendar.getInstance();
            }

            mPicked.set(year, monthOfYear, dayOfMonth);

            TimeHelper.updateTimeForReminder(mPicked);

            showConfirmScheduleDateDialog(getActivity(), R.string.nd_task_remind_pick_time_option, R.layout.dialog_schedule_task_result,
                    R.string.save, R.string.cancel, mOkConfirmDialogListener, mDismissConfirmDialogListener);

            mDatePickerDialog = null;
        }
    };

    /**
     * Keeps mPicked in step with the spinner before the user confirms, so a save during editing
     * records the time shown.
     */
    private RichTimePickerDialog.OnTimeChangedListener mOnTimeChangedListener = new RichTimePickerDialog.OnTimeChangedListener() {

        @Override
        public void onTimeChanged(int hourOfDay, int minute) {

            mPicked.set(Calendar.HOUR_OF_DAY, hourOfDay);
            mPicked.set(Calendar.MINUTE, minute);
        }
    };

    private TimePickerDialog.OnTimeSetListener mOnTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            // Returns when the fragment has lost its activity or the custom path has no Calendar.
            if (mPicked == null || getActivity() == null) {

                return;
            }

            mPicked.set(Calendar.HOUR_OF_DAY, hourOfDay);
            mPicked.set(Calendar.MINUTE, minute);

            showConfirmScheduleDateDialog(getActivity(), R.string.nd_task_remind_pick_time_option, R.layout.dialog_schedule_task_result,
                    R.string.save, R.string.cancel, mOkConfirmDialogListener, mDismissConfirmDialogListener);

            mTimePickerDialog = null;
        }
    };

    /**
     * This listener and the two below clear their dialog fields, so that the saved state never
     * names a closed dialog.
     */
    private DialogInterface.OnDismissListener mDismissDatePickerListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {

            mDatePickerDialog = null;
        }
    };

    private DialogInterface.OnDismissListener mDismissTimePickerListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {

            mTimePickerDialog = null;
        }
    };

    private DialogInterface.OnClickListener mDismissConfirmDialogListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            mConfirmScheduleDateDialog = null;
        }
    };

    /**
     * Set on the positive button after show(), replacing the default handler, so a time already in
     * the past shows a toast and leaves the confirm dialog open.
     */
    private View.OnClickListener mOkConfirmDialogListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Calendar now = Calendar.getInstance();

            // Compared with a fresh "now", so a time that was valid when picked but has since
            // passed is rejected.
            if (mPicked.before(now)) {

                Toast.makeText(P.getApp(), R.string.nd_task_remind_on_time_passed, Toast.LENGTH_SHORT).show();

            } else {

                scheduleTask(mPicked);

                mConfirmScheduleDateDialog.dismiss();
                // Closing the confirm dialog does not close the bottom sheet, so both are
                // dismissed explicitly after scheduling.
                ScheduleTaskDialogFragmentNd.this.dismiss();
            }
        }
    };

    /**
     * On first use it builds and shows the dialog; while the dialog stays open, later calls only
     * refresh its date and time texts from mPicked.
     */
    private void showConfirmScheduleDateDialog(Context context, int title, int contentLayoutId, int positiveButton,
                                               int negativeButton, View.OnClickListener okListener,
                                               DialogInterface.OnClickListener dismissListener) {

        if (mConfirmScheduleDateDialog == null) {

            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View contentLayout = layoutInflater.inflate(contentLayoutId, null);

            contentLayout.findViewById(R.id.nd_dialog_schedule_task_result_date_rr).setOnClickListener(this);
            contentLayout.findViewById(R.id.nd_dialog_schedule_task_result_time_rr).setOnClickListener(this);

            mConfirmDateTv = (TextView) contentLayout.findViewById(R.id.nd_dialog_schedule_task_result_date);
            mConfirmTimeTv = (TextView) contentLayout.findViewById(R.id.nd_dialog_schedule_task_result_time);

            mConfirmDateTv.setText(weekdayMonthDayFormatter.format(mPicked.getTime()));
            mConfirmTimeTv.setText(timeFormatter.format(mPicked.getTime()));

            mConfirmScheduleDateDialog = new AlertDialog.Builder(getActivity())
                    .setTitle(title)
                    .setView(contentLayout)
                    .setPositiveButton(ResourceUtils.string(positiveButton), null)
                    .setNegativeButton(ResourceUtils.string(negativeButton), dismissListener)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {

                            mConfirmScheduleDateDialog = null;
                        }
                    })
                    .create();

            mConfirmScheduleDateDialog.show();

            // The button exists only after show(), so the OK listener can be attached only at this
            // point.
            mConfirmScheduleDateDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(okListener);

        } else {

            mConfirmDateTv.setText(weekdayMonthDayFormatter.format(mPicked.getTime()));
            mConfirmTimeTv.setText(timeFormatter.format(mPicked.getTime()));
        }
    }

    /**
     * Sent when the bottom sheet itself is cancelled, so the recipient learns that no time was
     * chosen.
     */
    @Override
    public void onCancel(DialogInterface dialog) {

        Intent intent = new Intent("TASK_REMIND_VALUE_PICKING_CANCELED");
        P.getAppComponentStatic().broadcaster().send(intent, Broadcaster.unpackRecipientUid(getArguments()));

        super.onCancel(dialog);
    }

    /**
     * Returns null for a null intent, for any other action, or when the extra is missing or 0. For
     * example, 1700000000000 becomes a Calendar at that instant.
     */
    public static Calendar getScheduleDateTime(Intent intent) {

        if (intent != null && "TASK_REMIND_VALUE_SELECTED".equals(intent.getAction())) {

            long timeInMillis = intent.getLongExtra(SCHEDULED_VALUE, NO_SCHEDULED_TIME);

            if (timeInMillis == NO_SCHEDULED_TIME) {

                return null;

            } else {

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(timeInMillis);
                return calendar;
            }
        }

        return null;
    }

    /**
     * Needs both the TASK_REMIND_VALUE_SELECTED action and a task id extra, and schedules through
     * the current account's interactor rather than the account the dialog was created with.
     */
    public static void scheduleTask(Intent intent, TaskCalculator taskCalculator) {

        if (intent != null && "TASK_REMIND_VALUE_SELECTED".equals(intent.getAction()) &&
                intent.hasExtra(TASK_ID_KEY)) {

            // A cleared reminder passes a null Calendar on to SyncInteractor.scheduleTask.
            P.getUserComponentStatic(P.ac().getCurrentAccountKey()).syncInteractor().scheduleTask(intent.getIntExtra(TASK_ID_KEY, 0), getScheduleDateTime(intent), taskCalculator);
        }
    }

    /**
     * The value sendScheduledTime(0) sends from the close button, and the default
     * getScheduleDateTime uses when the extra is absent.
     */
    private static final long NO_SCHEDULED_TIME = 0;
}
