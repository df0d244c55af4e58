/*
 * Builds a grid of Day cells covering a run of whole months, each padded out to full weeks, for a
 * grid with sticky month headers. The constructor fixes the first weekday from the default locale
 * and then calls addMonth once per month, which appends cells tagged with their month's header
 * text and headerId; getHeaderId and getHeaderView let the grid group cells by that id. Cells from
 * neighbouring months are marked fake and hidden, days before today are grey and disabled unless a
 * start day was given, and the selected day gets an orange background.
 */
package net.pellania.androidclient.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.pellania.androidclient.P;
import net.pellania.androidclient.R;
import net.pellania.androidclient.data.Day;
import net.pellania.androidclient.ui.view.calendarviewcompat.StickyGridHeadersSimpleAdapter;

public class CalendarAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
	
	// ------------------------------------------------------------------------
	
	private int						_bg_color_selected, _n2d[];
	/**
	 * True only when a start day was passed in, which keeps days before today enabled and not
	 * greyed.
	 */
	private boolean					_past;
	private List<Day>				_items;
	/**
	 * _start is a private copy that the constructor advances by one month after each addMonth
	 * call.
	 */
	private Day						_today, _selected, _current, _start;
	private LayoutInflater			_inflater;
	
	// ------------------------------------------------------------------------

	protected class ViewHolder {
	    public TextView		day;
	    public View			underline;
	}

	protected class HeaderViewHolder {
	    public TextView		month;
	    public View			divider;
	}
	
	// ------------------------------------------------------------------------

	public CalendarAdapter(Context context) {
		this(context, null);
	}

	public CalendarAdapter(Context context, Day selected) {
		this(context, selected, 12);
	}

	public CalendarAdapter(Context context, Day selected, int months) {
		this(context, selected, months, null);
	}

	public CalendarAdapter(Context context, Day selected, int months, Day start) {

		_today    = new Day(new Date());
		_past     = false;
		_selected = selected;
		_inflater = LayoutInflater.from(context);
		_items    = new ArrayList<Day>();
		
		// null selection handled as 'just show by now'
		if (_selected == null) {
			// A null selection becomes an empty Day so addMonth always has a non-null Day to
			// compare against, and the view starts from today.
			_selected = new Day();
			_current  = new Day(_today);
		} else
		if (_current == null){
			_current = new Day(selected);
		}
		
		// Calculate the day of week array for current locale
		if (Calendar.getInstance().getFirstDayOfWeek() == Calendar.SUNDAY){
			// _n2d holds Calendar weekday constants (SUNDAY is 1 through SATURDAY 7) in display
			// order; other locales put Monday first and Sunday last. It drives both where each
			// month's first row starts and the order of the header's weekday labels.
			_n2d = new int[] {1, 2, 3, 4, 5, 6, 7};
		} else {
			_n2d = new int[] {2, 3, 4, 5, 6, 7, 1};
		}
		
		// null starting point handled as 'just start from now'
		if (start == null) {
			_start = new Day(_today);
		}
		else {
			_start = new Day(start);
			_past  = true;
		}
		
		// Add current months to the list
		for(int m = 1; m <= months; m++){
			addMonth(_start); // add current _start month
			// This moves _start itself. A start Day passed in by the caller is copied first, so
			// the caller's object is not advanced.
			_start.addMonths(1);  // next iteration month
		}
		
		_bg_color_selected = context.getResources().getColor(android.R.color.holo_orange_light);
	}

	private void addMonth(Day date) {

		// Works on a copy so the Day passed in is not moved.
		Day new_date = new Day(date);
		new_date.day = 1;
		// Steps back from the 1st, at most seven days, until it reaches the locale's first
		// weekday, so the first row begins with trailing days of the previous month.
		for(int p = 0; p < 7; p++) {
			// Check date
			if (_n2d[0] != new_date.dow()) {
				new_date.addDays(-1);
			} else break;
		}
		// The first row is always added because it holds the 1st.
		for(int d = 1; d <= 7; d++){
			Day item = new Day(new_date);
			item.fake = (new_date.month != date.month);
			item.today = item.equals(_today);
			item.selected = item.equals(_selected);
			item.header = P.getApp().getString(P.monthNames[date.month - 1]) + " " + date.year;
			// Year and month are combined, e.g. year Y and month 3 give Y*100+3, unique for each
			// month and increasing with time.
			item.headerId = date.year * 100 + date.month;
			_items.add(item);
			new_date.addDays(1);
		}
		// Adds more rows while the next row still starts inside the month, so the last row may run
		// into the next month with fake cells, and stops once a row ends exactly at a month
		// boundary.
		while(true){
			if (new_date.month != date.month) break;
			for(int d = 1; d <= 7; d++){
				Day item = new Day(new_date);
				item.fake = (new_date.month != date.month);
				item.today = item.equals(_today);
				item.selected = item.equals(_selected);
				item.header = P.getApp().getString(P.monthNames[date.month - 1]) + " " + date.year;
				item.headerId = date.year * 100 + date.month;
				_items.add(item);
				new_date.addDays(1);
			}
			if (new_date.day == 1) break;
		}
	}

	// ------------------------------------------------------------------------
	
	@Override
	public int getCount() {
		return _items.size();
	}

	@Override
	public long getHeaderId(int position) {
		return getItem(position).headerId;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			// The weekday labels are set only when a header is inflated, since they do not depend
			// on position; recycled headers only get the month text updated.
			convertView = _inflater.inflate(R.layout.calendaradapter_header, parent, false);
		    holder = new HeaderViewHolder();
			holder.month = (TextView)convertView.findViewById(R.id.cah_month);
		    holder.divider = convertView.findViewById(R.id.cah_divider);
		    ((TextView)convertView.findViewById(R.id.cah_dow1)).setText(P.dowNames[_n2d[0]]);
		    ((TextView)convertView.findViewById(R.id.cah_dow2)).setText(P.dowNames[_n2d[1]]);
		    ((TextView)convertView.findViewById(R.id.cah_dow3)).setText(P.dowNames[_n2d[2]]);
		    ((TextView)convertView.findViewById(R.id.cah_dow4)).setText(P.dowNames[_n2d[3]]);
		    ((TextView)convertView.findViewById(R.id.cah_dow5)).setText(P.dowNames[_n2d[4]]);
		    ((TextView)convertView.findViewById(R.id.cah_dow6)).setText(P.dowNames[_n2d[5]]);
		    ((TextView)convertView.findViewById(R.id.cah_dow7)).setText(P.dowNames[_n2d[6]]);
		    convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder)convertView.getTag();
		}
		holder.month.setText(getItem(position).header);
		return convertView;
	}

	// ------------------------------------------------------------------------
	
	@Override
	public Day getItem(int position) {
		return _items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if (convertView == null) {
			convertView = _inflater.inflate(R.layout.calendaradapter_cell, parent, false);
			holder = new ViewHolder();
			holder.day = (TextView)convertView.findViewById(R.id.cac_date);
			holder.underline = convertView.findViewById(R.id.cac_underline);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder)convertView.getTag();
		}
		Day item = getItem(position);
		
		// Set color, today in blue, past items in gray
		int fcolor = item.today ? Color.rgb(0, 0, 150) : Color.BLACK;
		// Days before today turn light grey unless the adapter was built with a start day.
		if (_today.isLaterThan(item) && !_past) fcolor = Color.LTGRAY;
		holder.day.setTextColor(fcolor);
		
		// Set text
		holder.day.setText(String.valueOf(item.day));
		
		// Show/Hide underline for today elements
		holder.underline.setVisibility(item.today && !item.fake ? View.VISIBLE : View.INVISIBLE);
		// Fake cells keep their place in the grid but show no number.
		holder.day.setVisibility(item.fake ? View.INVISIBLE : View.VISIBLE);
		
		// Set background color
		if (!isEnabled(position)){
			// Disabled cells get plain white instead of the pressed-state selector.
			convertView.setBackgroundColor(Color.WHITE);
		} else if (item.selected){
			convertView.setBackgroundColor(_bg_color_selected);
		} else {
			convertView.setBackgroundResource(android.R.drawable.list_selector_background);
		}
		
		// View
		return convertView;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the grid ask isEnabled for each cell.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Get check past
		boolean p = _past || !_today.isLaterThan(getItem(position));
		// Get check fake (from other months)
		return getItem(position).fake ? false : p;
	}

}
