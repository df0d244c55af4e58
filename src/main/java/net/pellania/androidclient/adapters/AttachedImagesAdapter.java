/*
 * Shows each attachment as a cell inflated from the attach_image layout with the generic file
 * icon; the item's own fields are not read while binding. getCount reads _items directly and gives
 * 0 when the list is null.
 */
package net.pellania.androidclient.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

import net.pellania.androidclient.R;
import net.pellania.androidclient.data.Attachment;

public class AttachedImagesAdapter extends ArrayAdapter<Attachment> {
	
    private static final String				TAG = "AttachedImagesAdapter";

    // -------------------------------------------------------------------------
    
    protected List<Attachment> 				_items = null;
    protected Context						_context = null;
    protected int							_resourceId;

	// -------------------------------------------------------------------------
	
	private static class AIHolder{
		public ImageView image;
	}
	
	// -------------------------------------------------------------------------

	public AttachedImagesAdapter (Context context, int resourceId, List<Attachment> items) {
		super(context, resourceId, items);
		_resourceId = resourceId;
		_context = context;
		_items = items;
	}

	// -------------------------------------------------------------------------
	
	public View getView(final int position, View row, ViewGroup parent){
		
		final Attachment item = getItem(position);
        if(row == null){
        	row = LayoutInflater.from(_context).inflate(R.layout.attach_image, null);
        }
        
        // The holder stays in the row tag, so a recycled cell skips the findViewById lookup.
        AIHolder holder = (AIHolder) row.getTag();
        if (holder == null){
        	holder = new AIHolder();
        	
        	holder.image = (ImageView) row.findViewById(R.id.ai_image);
        }
        
        row.setTag(holder);
        
        // Every cell gets the same drawable whatever attachment it stands for.
        holder.image.setImageResource(R.drawable.si_fileitem);
        
        return row;

	}

	public int getCount() {
		// A null list counts as empty instead of failing.
		return _items == null ? 0 : _items.size();
	}

}
