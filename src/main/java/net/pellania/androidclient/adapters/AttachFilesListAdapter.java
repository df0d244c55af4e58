/*
 * Shows a list of attachments mixed with group caption rows, where a caption is an Attachment
 * whose id equals Attachment.ID_HEADER. Captions and ordinary rows use separate holder types kept
 * in the row tag, so a recycled row is reused only when its tag matches the kind needed. An
 * ordinary row's expand button calls showVersions, which records the item in _opened and inserts
 * its _prevs into the shared _items list right after it; a later click calls hideVersions to take
 * them out again. One expanded item at a time is held in _opened, which getView also reads to
 * build subtitles and decide button visibility.
 */
package net.pellania.androidclient.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

import net.pellania.androidclient.P;
import net.pellania.androidclient.R;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Attachment;
import net.pellania.androidclient.utils.ResourceUtils;

public class AttachFilesListAdapter extends ArrayAdapter<Attachment> {
	
    private static final String			TAG = "AttachFilesListAdapter";

    // -------------------------------------------------------------------------
    
    private LayoutInflater				layoutInflater = null;

	// -------------------------------------------------------------------------
	
	private boolean						_showInfo;
    private List<Attachment>			_items;
    private int							_resId;
    /**
     * The attachment whose older versions are currently inserted into the list, or null when
     * nothing is expanded.
     */
    private Attachment					_opened = null;

    // -------------------------------------------------------------------------
    
    static class AttachItemHolder {
    	ImageView image;
    	TextView name;
    	TextView size;
    	ImageView button;
    }
    
    //----------
    static class GroupCaptionHolder {
        TextView captionLabel;
    }    

	// -------------------------------------------------------------------------
	
	public AttachFilesListAdapter (Context context, int resourceId, List<Attachment> items, boolean showInfo) {
		super(context, resourceId, items);
        _resId = resourceId;
		_items = items;
		_showInfo = showInfo;
	}
	
	// -------------------------------------------------------------------------
	
    @Override
    public int getItemViewType(int position) {
        return Integer.MIN_VALUE;
    }

	@Override
    public boolean isEnabled(int position) {
	    // -777 marks a group caption item
	    return getItem(position).id != Attachment.ID_HEADER;
	}

	@Override
    public View getView(int position, View row, ViewGroup parent) {

        final Attachment item = getItem(position);
        
        LayoutInflater inflater = getLayoutInflater();
        
        // in case of caption
        if (item.id == Attachment.ID_HEADER) {
        	GroupCaptionHolder holder = null;
                          
            if (row != null) {
                Object tag = row.getTag();
                // Checking the tag type lets a recycled ordinary row be replaced by a freshly
                // inflated caption row, since the two kinds use different layouts.
                if (tag instanceof GroupCaptionHolder) {
                	holder = (GroupCaptionHolder)tag;
                }
            }

            if (holder == null) {
                row = inflater.inflate(R.layout.listcell_file_attach_group, null);
                holder = new GroupCaptionHolder();
                holder.captionLabel = (TextView)row.findViewById(R.id.groupTitleCellLabel);
                row.setTag(holder);
            }
            
            if (item != null){
            	holder.captionLabel.setText(item.name);
            }
            
            // Captions are made non-focusable and disabled so they cannot be tapped or selected,
            // in line with isEnabled.
            row.setFocusable(false);
            row.setEnabled(false);
            
            return row;
            
        } // in case of caption
        
        // in other case
        AttachItemHolder holder = null;
                          
        if (row != null) {
            Object tag = row.getTag();
            if (tag != null && (tag instanceof AttachItemHolder)) {
            	holder = (AttachItemHolder)tag;
            }
        }

        if (holder == null) {
        	row = inflater.inflate(_resId, null);
            holder = new AttachItemHolder();

            // Which views exist depends on the layout given to the constructor; the box layout has
            // no size or button views, so those holder fields stay null and the later null checks
            // skip them.
            if (_resId == R.layout.listcell_box_item){
            	holder.image = (ImageView) row.findViewById(R.id.bi_image);
            	holder.name  = (TextView)  row.findViewById(R.id.bi_text);
            } else if (_resId == R.layout.listcell_attachment_item) {
            	holder.image  = (ImageView) row.findViewById(R.id.fai_image);
            	holder.name   = (TextView)  row.findViewById(R.id.fai_name);
            	holder.size   = (TextView)  row.findViewById(R.id.fai_size);
            	holder.button = (ImageView) row.findViewById(R.id.lcai_expand_versions);            	
            } else if (_resId == R.layout.listcell_task_attachment_item) {
            	holder.image = (ImageView) row.findViewById(R.id.fai_image);
            	holder.name  = (TextView)  row.findViewById(R.id.fai_name);
            	holder.size  = (TextView)  row.findViewById(R.id.fai_size);
            }

            row.setTag(holder);
        }
        
        // set name
        if (item != null)
        {        
	        holder.name.setText(item.name);
        }

        // setup version string
        
        String subtitle = null;
        
        if (_resId == R.layout.listcell_attachment_item) {
	        // The version label appears only in the attachment-item layout, and only for items
	        // past the first version or sharing the root of the expanded item, so the inserted
	        // older versions also show their numbers.
	        if (item._version > 1 || (_opened != null && _opened.rootId == item.rootId)) {
	        	subtitle = ResourceUtils.string(R.string.version) + " " + item._version; 
	        }
        }
        
        // Example: an item at version 3 with a positive size gets "<version label> 3, <formatted
        // size>"; with size 0 only the version part remains, and with neither the text is set
        // empty.
        if (item.size > 0){
        	if (subtitle == null){
        		subtitle = P.getFileSize((long) item.size);
        	} else {
        		subtitle += (", " + P.getFileSize((long) item.size));
        	}
        }

        // set subtitle
        if (holder.size != null){
        	holder.size.setText(subtitle != null ? subtitle : "");
        }
        
        //---------------------------------------------------
        // setup version button
        
        if (holder.button != null) {
	        if (item._version > 1 && _showInfo) {
	        	// The condition reduces to: another item is open and has this item's rootId, in
	        	// which case the button is hidden; the open item itself and rows of other roots
	        	// keep a visible button.
	        	holder.button.setVisibility(
	        			_opened != null 
	        			&& _opened.id != item.id
	        			&& (_opened.id == item.id || _opened.rootId == item.rootId)
	        			? View.INVISIBLE : View.VISIBLE);
	        	
	            // The listener captures this row's item, so it is set again on every bind because
	            // holders are reused for other positions.
	            holder.button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// first, check opened item
						if (_opened != null) {
							// hideVersions reads _opened, so it runs before _opened is cleared;
							// clicking the open item again only collapses it, while clicking
							// another item collapses the old one and then expands the new one.
							hideVersions();
							if (_opened.id == item.id) {
								_opened = null;
								v.setVisibility(View.VISIBLE);
								return;
							}
							_opened = null;
						}

						showVersions (item);
						v.setVisibility(View.INVISIBLE);
					}
				});
	        } else {
	        	holder.button.setVisibility(View.INVISIBLE);
	        	// Clearing the listener keeps a recycled row from still acting for the item it
	        	// showed before.
	        	holder.button.setOnClickListener(null);
	        }
        }

        return row;
    }

    // -------------------------------------------------------------------------
    
    protected LayoutInflater getLayoutInflater() {
        // The inflater is created on first use and cached for later calls.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(getContext());
        }

        return layoutInflater;
    }

    // -------------------------------------------------------------------------
    
    private void showVersions (Attachment att) {
    	_L.d(TAG, "showVersions, att: %s", att);
    	
    	// With no previous versions it returns without setting _opened, so nothing counts as
    	// expanded.
    	if (att._prevs == null) {
    		return;
    	}
    	
    	_opened = att;
    	
    	synchronized (_items) {
    		// Example: if att is at index 3 and has two previous versions, they land at 4 and 5 in
    		// _prevs order, since the pre-increment places each after the one before.
    		int indx = _items.indexOf(att);
    		for (Attachment vatt : att._prevs) {
    			_items.add(++indx, vatt);
    		}
    	} //sync
    	
    	// Tells the list to redraw with the inserted rows.
    	notifyDataSetChanged();
    }
    
    //-----------
    private void hideVersions () {
    	
    	_L.d(TAG, "hideVersions, _opened: %s", _opened);
    	
    	// Expects _opened to be non-null; the click handler only calls this after checking that.
    	if (_opened._prevs == null) {
    		return;
    	}
    	    	
    	synchronized (_items) {
	    	for (Iterator<Attachment> it = _items.iterator(); it.hasNext();) {
	    		Attachment attachment = it.next();
	    		// Drops every row with the open item's rootId except the open item itself, which
	    		// undoes showVersions when the inserted versions share that rootId.
	    		if (attachment.rootId == _opened.rootId && attachment.id != _opened.id) {
	    			it.remove();
	    		}
	    	}
    	} //sync
    	
    	notifyDataSetChanged();
    }

}
