/*
 * Joins several adapters into one list, optionally with a header row before each section. Sections
 * keep insertion order in a LinkedHashMap and their names go into the headers ArrayAdapter in the
 * same order, so a section's index in the map matches its header position. getItem,
 * getItemViewType and getView walk the sections the same way, subtracting each section's size (its
 * count plus delta for the header) from the position until it falls inside one.
 */
package net.pellania.androidclient.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

public class GroupedListAdapter extends BaseAdapter {

  public final Map<String,Adapter> sections = new LinkedHashMap<String,Adapter>();
  public final ArrayAdapter<String> headers;
  public final static int TYPE_SECTION_HEADER = 0;
  /**
   * These are the accepted showHeaders values and equal the number of header rows per section.
   */
  public static final int TYPE_HIDE_HEADERS = 0;
  public static final int TYPE_SHOW_HEADERS = 1;
  
  /**
   * Used both as a flag and as the header row count added to each section, so only 0 or 1 keep
   * positions right.
   */
  private int delta = 1; // 1 shows section headers, 0 hides them

  public GroupedListAdapter(Context context, int section, int showHeaders) {
    headers = new ArrayAdapter<String>(context,section);
    delta = showHeaders;
  }

  // --------------------------------------------------------------------------
  
  public void addSection(String section, Adapter adapter) {
    headers.add(section);
    // Header names and map keys are added together to keep the two orders aligned.
    sections.put(section,adapter);
  }
  
  // --------------------------------------------------------------------------
  
  public int getSectionNum (Adapter section) {
	  for (Map.Entry<String,Adapter> it : sections.entrySet()) {
		  // Matches by equals and returns the header position; an adapter not found also yields 0,
		  // the same as the first section.
		  if (it.getValue().equals(section)) 
			  return headers.getPosition(it.getKey());
	  }
	  return 0;
  }
  
  // --------------------------------------------------------------------------

  public Object getItem(int position) {
    for(Object section : this.sections.keySet()) {
      Adapter adapter = sections.get(section);
      int size = adapter.getCount() + delta;

      // check if position inside this section 
      if (delta == TYPE_SHOW_HEADERS && position == 0) return section;
      if (position < size) return adapter.getItem(position - delta);

      // otherwise jump into next section
      position -= size;
    }
    // Positions past the last section give null.
    return null;
  }

  // --------------------------------------------------------------------------

  public int getCount() {
    // total together all sections, plus one for each section header
    int total = 0;
    for(Adapter adapter : this.sections.values())
      total += adapter.getCount() + delta;
    return total;
  }

  // --------------------------------------------------------------------------

  public int getSectionCount(){
	  return this.sections.size();
  }
  
  // --------------------------------------------------------------------------
  
  public int getViewTypeCount() {
    // assume that headers count as one, then total all sections
    int total = delta;
    for(Adapter adapter : this.sections.values())
      total += adapter.getViewTypeCount();
    return total;
  }

  // --------------------------------------------------------------------------
  
  public int getItemViewType(int position) {
    int type = delta;
    for(Object section : this.sections.keySet()) {
      Adapter adapter = sections.get(section);
      int size = adapter.getCount() + delta;

      // check if position inside this section
      if (delta == TYPE_SHOW_HEADERS && position == 0) return TYPE_SECTION_HEADER;
      // Example with headers shown: if A has one type and B two, A's rows report type 1 and B's
      // rows 2 or 3.
      if (position < size) return type + adapter.getItemViewType(position - delta);

      // otherwise jump into next section
      position -= size;
      type += adapter.getViewTypeCount();
    }
    // Out-of-range positions report -1.
    return -1;
  }

  // --------------------------------------------------------------------------
  
  public boolean areAllItemsSelectable() {
    return false;
  }

  // --------------------------------------------------------------------------
  
  public boolean isEnabled(int position) {
    // With headers hidden, the first section's type 0 also equals TYPE_SECTION_HEADER, so every
    // row is treated as an item then.
    return (delta == TYPE_HIDE_HEADERS || getItemViewType(position) != TYPE_SECTION_HEADER);
  }

  // --------------------------------------------------------------------------
  
  public View getView(int position, View convertView, ViewGroup parent) {
    int sectionnum = 0;
    for(Object section : this.sections.keySet()) {
      Adapter adapter = sections.get(section);
      int size = adapter.getCount() + delta;
      // check if position inside this section
      if (delta == TYPE_SHOW_HEADERS && position == 0) return headers.getView(sectionnum, convertView, parent);
      if (position < size) return adapter.getView(position - delta, convertView, parent);
      // otherwise jump into next section
      position -= size;
      sectionnum++;
    }
    return null;
  }

  // --------------------------------------------------------------------------
  
  public long getItemId(int position) {
    // Ids are just positions, so they change when sections are added.
    return position;
  }
  
  // --------------------------------------------------------------------------

}
