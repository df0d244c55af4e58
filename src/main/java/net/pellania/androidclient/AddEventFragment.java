/*
 * Lets the user add an event for a task to one of the device's visible calendars through the
 * CalendarContract provider. onCreateView picks a default start from the task's schedule date,
 * then its due date, then now plus one day, always at the current hour and minute, and sets the
 * end one hour later. The date and time labels open CalendarFragment or TPDialog, tagged DT_FROM
 * or DT_TO; their callbacks change _from or _to and redraw the labels through _setDtFields. On
 * Done, the fields are inserted as an event into the calendar chosen in the spinner, and the
 * screen goes back.
 */
package net.pellania.androidclient;

import android.app.AlarmManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Day;
import net.pellania.androidclient.data.PActionBar;
import net.pellania.androidclient.data.PActionBarButton;
import net.pellania.androidclient.dialogs.TPDialog;
import net.pellania.androidclient.helpers.FragmentsHelper;
import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.androidclient.utils.ResourceUtils;

@LogUserOnScreen(screenName = "Add Event")
public class AddEventFragment extends BaseConnectionFragment implements View.OnClickListener, CalendarFragment.CallBack, TPDialog.CallBack {

  private static final String TAG = "AddEventFragment";

  /**
   * Tags sent to the pickers and returned in their callbacks, so one handler knows whether the
   * start or the end is being edited.
   */
  private static final int DT_FROM = 1;
  private static final int DT_TO = 2;

  /**
   * Argument key holding the task id, so onCreateView can rebuild _taskCalculator when the
   * fragment was recreated without newInstance and the field is null.
   */
  private static final String ARG_TASK_ID = "taskId";

  /* Date/time controls */
  private TextView ae_from_date, ae_from_time;
  private TextView ae_to_date, ae_to_time;
  private EditText ae_title;

  private Date _from; // собственно DateTime начала
  private Date _to;   // DateTime конца

  /**
   * Both are set in newInstance, and rebuilt from ARG_TASK_ID in onCreateView when the calculator
   * is missing.
   */
  private int _taskId;
  private TaskCalculator _taskCalculator;

  /**
   * Spinner adapter that shows each calendar's NAME column; its row ids come from the cursor's _ID
   * column, and onMenuItemSelected uses them as the calendar id.
   */
  public class CalendarsAdapter extends SimpleCursorAdapter {

    private LayoutInflater _inflater;
    private Cursor _cursor;
    public CalendarsAdapter(Context context, Cursor c, String[] from, int[] to) {
      super(context, android.R.layout.simple_dropdown_item_1line, c, from, to);
      _cursor = c;
      _inflater = LayoutInflater.from(context);
    }

    /**
     * Reuses recycled rows through the ViewHolder tag, then moves the constructor's cursor to the
     * requested position before reading NAME.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      if(convertView == null) {
        convertView = _inflater.inflate(android.R.layout.simple_dropdown_item_1line, null);
        holder = new ViewHolder();

        holder.text1 = (TextView) convertView.findViewById(android.R.id.text1);

        convertView.setTag(holder);
      }
      else {
        holder = (ViewHolder) convertView.getTag();
      }

      _cursor.moveToPosition(position);
      holder.text1.setText(_cursor.getString(_cursor.getColumnIndex(CalendarContract.Calendars.NAME)));
      return convertView;
    }

    private class ViewHolder {
      TextView text1;
    }
  }

  private Spinner ae_calendar;

  /**
   * Stores the task id both in a field and in the arguments; only the arguments survive when the
   * system recreates the fragment.
   */
  public static AddEventFragment newInstance(int userId, int taskId) {
    AddEventFragment f = new AddEventFragment();
    f.setUserID(userId);
    f._taskId = taskId;
    // Keeps any arguments already set, so adding the task id does not drop other entries.
    Bundle args = f.getArguments() != null ? f.getArguments() : new Bundle();
    args.putInt(ARG_TASK_ID, taskId);
    f.setArguments(args);
    f._taskCalculator = new TaskCalculator(f.getUserID(), f.cc(), P.ac(), f._taskId);
    return f;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    // Both guards return no view. Without calendar permission, it also shows a toast and leaves
    // the screen.
    if(cacheIsNotInitialized()) {
      _L.d(TAG, "CacheController is not initialized, skipping");
      return null;
    }

    if (!FragmentsHelper.hasCalendarPermission(getActivity())) {
      Toast.makeText(P.getApp(), R.string.calendar_permission_needed, Toast.LENGTH_LONG).show();
      getActivity().onBackPressed();
      return null;
    }

    View v = inflater.inflate(R.layout.fragment_add_event, container, false);

    setActivityTitle(R.string.event_fragment_title);

    ae_from_date = (TextView)v.findViewById(R.id.ae_from_date);
    ae_from_time = (TextView)v.findViewById(R.id.ae_from_time);
    ae_to_date = (TextView)v.findViewById(R.id.ae_to_date);
    ae_to_time = (TextView)v.findViewById(R.id.ae_to_time);
    ae_title = (EditText)v.findViewById(R.id.ae_title);

    final Calendar now = Calendar.getInstance();
    final Calendar nowPlusDay = Calendar.getInstance();
    // Fallback start is exactly 24 hours from now (AlarmManager.INTERVAL_DAY is 86,400,000 ms).
    // The task's schedule date overrides it, or else its due date.
    long msOfNowPlusDay = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY;

    if (_taskCalculator == null) {
      _taskId = getArguments().getInt(ARG_TASK_ID);
      _taskCalculator = new TaskCalculator(getUserID(), cc(), P.ac(), _taskId);
    }

    Calendar scheduleDate = _taskCalculator.getScheduleDate(_taskId);
    if (scheduleDate != null) {
      msOfNowPlusDay = scheduleDate.getTimeInMillis();
    } else {
      Calendar dueDate = _taskCalculator.getDueDate(_taskId);
      if (dueDate != null) {
        msOfNowPlusDay = dueDate.getTimeInMillis();
      }
    }

    // Only the date part of the chosen base is kept: hour and minute come from now, and seconds
    // and milliseconds are zeroed. Example: base on the 10th at 00:00, now 14:37:22, gives a start
    // of the 10th 14:37:00 and an end of 15:37:00.
    nowPlusDay.setTimeInMillis(msOfNowPlusDay);
    nowPlusDay.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
    nowPlusDay.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
    nowPlusDay.set(Calendar.SECOND, 0);
    nowPlusDay.set(Calendar.MILLISECOND, 0);

    // Начало события: дата задачи (или завтрашняя) с текущим временем
    _from = new Date(nowPlusDay.getTimeInMillis());

    // Конец события: через час после начала
    nowPlusDay.add(Calendar.HOUR_OF_DAY, 1);
    _to = new Date(nowPlusDay.getTimeInMillis());



    _setDtFields();

    ae_title.setText(_taskCalculator.getSubject(_taskId));

    ae_from_date.setOnClickListener(this);
    ae_from_time.setOnClickListener(this);

    ae_to_date.setOnClickListener(this);
    ae_to_time.setOnClickListener(this);

    ContentResolver cr = getActivity().getContentResolver();
    // _ID must be in the projection because SimpleCursorAdapter needs an _id column, and the
    // spinner's selected item id is read from it.
    String[] projection =
        new String[] {
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.NAME,
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.ACCOUNT_TYPE
        };
    // Submit the query
    Cursor cur = cr.query(CalendarContract.Calendars.CONTENT_URI, projection, CalendarContract.Calendars.VISIBLE + " = 1", null, CalendarContract.Calendars._ID + " ASC");

    ae_calendar = (Spinner) v.findViewById(R.id.ae_calendar);
    ae_calendar.setAdapter(new CalendarsAdapter(inflater.getContext(),
        cur,
        new String[] {CalendarContract.Calendars.NAME},
        new int[] { android.R.id.text1 }));

    _L.d(TAG, "selected: %d", ae_calendar.getSelectedItemId());

    return v;
  }
  

  /**
   * Done is always added. Cancel is added only in dual-pane layout, and its id is handled in
   * onMenuItemSelected.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    PActionBar ab = new PActionBar(R.string.event_fragment_title);
    ab.addButton(new PActionBarButton(0, R.string.ab_done, R.id.ab_ok_button, false, true));
    if (P.isDualPane()) {
      ab.leftButtonId = R.id.cancel_ab_button;
      ab.leftButtonText = ResourceUtils.string(R.string.ab_cancel);
      ab.showLeftButton = true;
    }
    setActivityActionBar(ab);

    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onDestroyView() {
    // Passing null to changeCursor closes the calendar cursor when the view goes away.
    if (ae_calendar != null && ae_calendar.getAdapter() != null) {
      ((CalendarsAdapter) ae_calendar.getAdapter()).changeCursor(null);
    }
    super.onDestroyView();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Puts a dummy entry in the bundle, so it is never empty before the superclass saves its
    // state.
    outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onClick(View v) {
    // Date labels open a CalendarFragment pseudo-dialog, and time labels open a TPDialog. Each
    // gets the current Date value and the matching DT tag.
    if (v.getId() == R.id.ae_from_date) {
      ((MainActivity)getActivity()).showPseudoDialog(CalendarFragment.newInstance(
          getUserID(), this, DT_FROM, _from, R.string.event_date, false));
    } else if (v.getId() == R.id.ae_from_time) {
      showDialog(TPDialog.newInstance(getUserID(), this, _from, DT_FROM));
    } else if (v.getId() == R.id.ae_to_date) {
      ((MainActivity)getActivity()).showPseudoDialog(CalendarFragment.newInstance(
          getUserID(), this, DT_TO, _to, R.string.event_date, false));
    } else if (v.getId() == R.id.ae_to_time) {
      showDialog(TPDialog.newInstance(getUserID(), this, _to, DT_TO));
    }
  }

  /**
   * Done inserts the event when a calendar is selected and then goes back, even if nothing was
   * inserted. Cancel only hides the keyboard and goes back. Any other id goes to MainActivity.
   */
  public void onMenuItemSelected(int itemId) {
    if (itemId == R.id.ab_ok_button) {
        P.hideKeyboard(ae_title);

        ContentResolver cr = getActivity().getContentResolver();

        // Spinner returns a negative id when nothing is selected, and a null spinner is mapped to
        // -1, so both cases skip the insert.
        final long calIdD = ae_calendar != null ? ae_calendar.getSelectedItemId() : -1;
        if (calIdD < 0) {
          _L.d(TAG, "Nothing selected. Ignoring event, calIdD: %d", calIdD);
        } else {
          _L.d(TAG, "Saving event to calIdD: %d", calIdD);

          ContentValues values = new ContentValues();
          // Start and end are stored as epoch milliseconds. The event time zone is the device's
          // default zone id.
          values.put(CalendarContract.Events.DTSTART, _from.getTime());
          values.put(CalendarContract.Events.DTEND, _to.getTime());
          values.put(CalendarContract.Events.TITLE, ae_title.getText().toString());
          values.put(CalendarContract.Events.CALENDAR_ID, calIdD);
          values.put(CalendarContract.Events.EVENT_TIMEZONE, Calendar.getInstance().getTimeZone().getID());
          Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
          _L.d(TAG, "Event uri: %s", uri);
        }

        ((MainActivity)getActivity()).onBackPressed();
    } else if (itemId == R.id.cancel_ab_button) {
        P.hideKeyboard(ae_title);
        ((MainActivity)getActivity()).onBackPressed();
    } else {
        if(getActivity() != null)
          ((MainActivity)getActivity()).onMenuItemSelected(itemId);
    }
  }

  @Override
  public void onActionBarButtonClick(int id) {
    onMenuItemSelected(id);
  }

  @Override
  public void onCalendarDateSelected(int dtType, Day day) {
    // Keeps the picked day but carries over the hour and minute already set for that end, then
    // replaces the whole Date object.
    Date selectedDate = day.getCalendar().getTime();
    if(dtType == DT_FROM) {
      selectedDate.setHours(_from.getHours());
      selectedDate.setMinutes(_from.getMinutes());
      _from = selectedDate;
    }
    else if(dtType == DT_TO) {
      selectedDate.setHours(_to.getHours());
      selectedDate.setMinutes(_to.getMinutes());
      _to = selectedDate;
    }
    _setDtFields();
    invalidateActivityActionBar();
  }

  /**
   * Clearing a date leaves _from and _to as they are; only the action bar is refreshed.
   */
  @Override
  public void onCalendarDateCleared(int dateType) {
    invalidateActivityActionBar();
  }


  /**
   * The shared date formatter is reset to the device default zone before each use, so the labels
   * match the zone used when saving.
   */
  private void _setDtFields() {
    P.dateFormatter.setTimeZone(TimeZone.getDefault());
    ae_from_date.setText(P.dateFormatter.format(Long.valueOf(_from.getTime())));
    ae_from_time.setText(P.timeFormatter.format(Long.valueOf(_from.getTime())));
    ae_to_date.setText(P.dateFormatter.format(Long.valueOf(_to.getTime())));
    ae_to_time.setText(P.timeFormatter.format(Long.valueOf(_to.getTime())));
  }

  /**
   * Changes the existing Date in place, so the date part stays and only hours and minutes change.
   */
  @Override
  public void onTimePicked(int dateType, int hours, int minutes) {
    if(dateType == DT_FROM) {
      _from.setHours(hours);
      _from.setMinutes(minutes);

    }
    else if(dateType == DT_TO) {
      _to.setHours(hours);
      _to.setMinutes(minutes);
    }
    _setDtFields();
  }
}
