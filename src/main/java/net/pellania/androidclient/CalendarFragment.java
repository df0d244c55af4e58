package net.pellania.androidclient;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.Date;

import net.pellania.androidclient.adapters.CalendarAdapter;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Day;
import net.pellania.androidclient.data.PActionBar;
import net.pellania.androidclient.data.PActionBarButton;
import net.pellania.androidclient.ui.view.calendarviewcompat.StickyGridHeadersGridView;
import net.pellania.androidclient.utils.ResourceUtils;

/**
 * Date picker that reports the chosen day to CallBack with the request id given at creation. The
 * callback and the other fields are plain fields, not arguments, so after recreation they revert
 * to defaults: callback null, _selected null, flags at their initial values.
 */
public class CalendarFragment
        extends BaseFragment
{
    ////////////////////////////////////////////////////////////

    /**
     * Interface to implement in classes that can select date
     */
    public interface CallBack
    {
        /**
         * Process date selection
         *
         * @param requestId for selection
         * @param day       that was selected
         */
        void onCalendarDateSelected(int requestId, Day day);

        /**
         * Process case when user cleared selection
         */
        void onCalendarDateCleared(int requestId);

    }

    ////////////////////////////////////////////////////////////

    private static final String TAG = "CalendarFragment";

    private CalendarAdapter _ca;
    private CallBack _callback;
    private int _reqCode;
    private Day _selected;
    private int _titleRes;
    private StickyGridHeadersGridView _gv;
    private String _title = null;
    /**
     * Boxed value. It is null if it was never set or was passed as null, and then the Clear
     * button is not shown.
     */
    private Boolean _showClear;
    private Boolean _showPast = false;

    private static final int DAYS_IN_WEEK = 7;
    private static final int MONTH_IN_HALF_OF_YEAR = 6;

    /**
     * Create new fragment instance
     *
     * @param userId       user id
     * @param callback     object
     * @param requestId    to send in CallBack
     * @param selectedDate that should be set by default
     * @param titleRes     title string resource
     * @param showClear    if true, then we will show Clear button
     * @return new instance
     */
    public static CalendarFragment newInstance(int userId,
                                               CallBack callback,
                                               int requestId,
                                               Date selectedDate,
                                               int titleRes,
                                               Boolean showClear)
    {
        // The title resource is used because the text title is null. This overload never shows
        // past dates.
        return newInstance(userId, callback, requestId, selectedDate, titleRes, null, showClear, false);
    }

    /**
     * Create new fragment instance
     *
     * @param userId       user id
     * @param callback     object
     * @param requestId    to send in CallBack
     * @param selectedDate that should be set by default
     * @param title        text
     * @param showClear    if true, then we will show Clear button
     * @return new instance
     */
    public static CalendarFragment newInstance(int userId,
                                               CallBack callback,
                                               int requestId,
                                               Date selectedDate,
                                               String title,
                                               Boolean showClear)
    {
        return newInstance(userId, callback, requestId, selectedDate, 0, title, showClear, false);
    }

    /**
     * Create new fragment instance
     *
     * @param userId       user id
     * @param callback     object
     * @param selectedDate that should be set by default
     * @param title        text
     * @return new instance
     */
    public static CalendarFragment newInstance(int userId,
                                               CallBack callback,
                                               Date selectedDate,
                                               String title)
    {
        // Date picker with past months shown. It has no Clear button and uses request id 0.
        return newInstance(userId, callback, 0, selectedDate, 0, title, false, true);
    }

    public static CalendarFragment newInstance(int userId,
                                               CallBack callback,
                                               int requestId,
                                               Date selectedDate,
                                               int titleRes,
                                               String title,
                                               Boolean showClear,
                                               Boolean showPast)
    {
        CalendarFragment frag = new CalendarFragment();
        frag.setUserID(userId);
        frag._callback = callback;
        frag._reqCode = requestId;
        frag._selected = new Day(selectedDate);
        frag._titleRes = titleRes;
        frag._title = title;
        frag._showClear = showClear;
        frag._showPast = showPast;
        return frag;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        PActionBar pab;

        // A non-null text title wins over the resource id.
        if (_title == null)
        {
            pab = new PActionBar(_titleRes);
        } else
        {
            pab = new PActionBar(_title);
        }

        _L.d(TAG, "_selected: %s", _selected);

        if (Boolean.TRUE.equals(_showClear))
        {
            pab.addButton(new PActionBarButton(0,
                                               R.string.ab_clear,
                                               R.id.ab_clear_button,
                                               false,
                                               true));
        }

        pab.addButton(new PActionBarButton(R.drawable.ic_list_sign_out,
                                           R.string.log_out,
                                           R.id.menu_sign_out,
                                           false,
                                           false));

        if (P.isDualPane())
        {
            pab.leftButtonId = R.id.cancel_ab_button;
            pab.leftButtonText = ResourceUtils.string(R.string.ab_cancel);
            pab.showLeftButton = true;
        }

        setActivityActionBar(pab);

        // The bar is set before super.onActivityCreated, unlike ChangeProjectFragment, which calls
        // super first.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        if (cacheIsNotInitialized())
        {
            _L.d(TAG, "CacheController is not initialized, skipping");
            return null;
        }

        View rootView = inflater.inflate(R.layout.dialog_calendar_new, container, false);

        if (savedInstanceState != null)
        {
            // Only the title resource survives recreation. A text title (_title) is not saved, and
            // the default is R.string.due_date.
            _titleRes = savedInstanceState.getInt("Title", R.string.due_date);
            setActivityTitle(_titleRes);
        }

        // With past dates shown, the grid starts six months back and spans 19 months: 6 past, the
        // current one, and 12 ahead. Otherwise it spans 13 months from the adapter's default
        // start.
        Day today = new Day(new Date());
        today.addMonths(-MONTH_IN_HALF_OF_YEAR);
        _ca = _showPast ? new CalendarAdapter(P.getApp(), _selected, 19, today) : new CalendarAdapter(P.getApp(), _selected, 13);

        _gv = rootView.findViewById(R.id.dc_grid);
        _gv.setAdapter(_ca);

        // The selection index counts grid cells. Each past month adds its week rows plus one extra
        // row for the sticky month header. For example, six months of 5 week rows each give (30 +
        // 6) × 7 = 252 cells.
        if (_showPast)
        {
            // scroll to today: count the week rows of the past half year
            Calendar calendar = Calendar.getInstance();
            int daysBeforeToday = 0;
            for (int i = 0; i < MONTH_IN_HALF_OF_YEAR; i++)
            {
                // Steps back one month before counting, so the current month is excluded and the
                // six preceding months are counted.
                calendar.add(Calendar.MONTH, -1);
                daysBeforeToday += calendar.getActualMaximum(Calendar.WEEK_OF_MONTH);
            }
            daysBeforeToday += MONTH_IN_HALF_OF_YEAR;
            _gv.setSelection(daysBeforeToday * DAYS_IN_WEEK);
        }

        _gv.setOnItemClickListener((parent, view, position, id) ->
        {
            final Day day = _ca.getItem(position);
            _L.d(TAG, "onItemClick: %d, %d, %s", position, id, day);

            // Clicks on disabled cells do nothing, and the dialog stays open.
            if (_ca.isEnabled(position))
            {
                if (_callback != null)
                {
                    _callback.onCalendarDateSelected(_reqCode, day);
                }

                ((MainActivity) getActivity()).hidePseudoDialog();
            }
        });

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putInt("Title", _titleRes);
        super.onSaveInstanceState(outState);
    }

    public void onMenuItemSelected(int buttonId)
    {
        if (buttonId == R.id.ab_clear_button) {
            // The dialog closes even when no callback is attached.
            if (_callback != null)
            {
                _callback.onCalendarDateCleared(_reqCode);
            }
            ((MainActivity) getActivity()).hidePseudoDialog();
        } else if (buttonId == R.id.refreshMenuItem) {
            P.cm().startSync(getUserID());
        } else {
            if (getActivity() != null)
            {
                ((MainActivity) getActivity()).onMenuItemSelected(buttonId);
            }
        }
    }

    @Override
    public void onActionBarButtonClick(int buttonId)
    {
        // Overrides the base forwarding so that Clear and refresh are handled here first.
        onMenuItemSelected(buttonId);
    }
}
