/*
 * Builds the rows of a task list from TaskListPart entries, choosing the view by the part's type.
 * Type 5 is a spinner row. Type 6 is a placeholder as tall as the list height with a centred
 * spinner. Types 1 and 2 are tasks drawn by MetaPartView from a MetaPart rendered at the current
 * width. Type 3 is a "show more" row, and type 4 is a disabled group caption. The width and height
 * setters redraw the list, and a changed width makes each task part re-render its MetaPart on its
 * next bind. Every returned view carries its entity in its tag.
 */
package net.pellania.androidclient.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import net.pellania.androidclient.P;
import net.pellania.androidclient.R;
import net.pellania.androidclient.common.CanvasDrawHelper;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.controls.MetaPartView;
import net.pellania.androidclient.data.TaskListPart;
import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.androidclient.utils.ResourceUtils;

public class TaskListAdapter extends ArrayAdapter<TaskListPart> {

    private static final String             TAG                         = "TaskListAdapter";

    private Context                         _context;
    private int                             _width;
    /**
     * Height of the type 6 placeholder. A value of 0 or less is replaced by the display height on
     * first use, and that replacement is kept.
     */
    private int                             _height;
    private TaskCalculator mTaskCalculator;

    public TaskListAdapter(Context context, ArrayList<TaskListPart> objects, int width, int height, TaskCalculator taskCalculator) {
        super(context, 0, objects);

        _context    = context;
        _width      = width;
        _height     = height;
        mTaskCalculator = taskCalculator;
    }

    public void setWidth(int width) {
        _width = width;
        notifyDataSetChanged();
    }

    public void setHeight(int height) {
        _height = height;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null context falls back to the parent's context and is kept for later calls.
        if(_context == null) {
            _L.w(TAG, "getView, _context == null, parent: %d", parent);
            _context = parent.getContext();
        }

        LayoutInflater inflater = LayoutInflater.from(_context);

        TaskListPart entity = getItem(position);
        if (entity == null) {
            _L.w(TAG, "getView, part == null, position: %d", position);
        } else {
            if (entity.type == 5) {
                // progress spinner row

                if(convertView != null && convertView instanceof ProgressBar)
                    return (ProgressBar) convertView;

                ProgressBar pb = new ProgressBar(_context);
                pb.setIndeterminate(true);
                return pb;
            } else if (entity.type == 6) {
                // screen-high placeholder with a centered spinner

                if(convertView != null && convertView instanceof FrameLayout)
                    return (FrameLayout) convertView;

                FrameLayout fl = new FrameLayout(_context);
                // With no known height, the placeholder falls back to the full display height. For
                // example, with _height 0 on a 1920-pixel-tall display, the row becomes 1920
                // pixels tall.
                if(_height <= 0) {
                    _height = _context.getResources().getDisplayMetrics().heightPixels;
                }
                fl.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, _height));

                ProgressBar pb = new ProgressBar(_context);
                pb.setIndeterminate(true);
                pb.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                fl.addView(pb);

                return fl;
            } else if (entity.type == 1 || entity.type == 2) {
                // The MetaPart is re-rendered only when it is missing or was drawn for another
                // width, so unchanged rows reuse their rendering.
                if(entity.mp == null || entity.mp.width != _width)
                    entity.renderMetaPart(_width, mTaskCalculator);
                // Only a new MetaPartView is built from entity.mp. A recycled MetaPartView is
                // returned without being given the entity's MetaPart here.
                if(convertView == null || !(convertView instanceof MetaPartView)) {
                    convertView = new MetaPartView(entity.mp, _context);
                    convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
                }
            } else if (entity.type == 3) {
                // "show more" row
                convertView = inflater.inflate(R.layout.listcell_show_more, null);
                ((TextView) convertView.findViewById(R.id.showMoreLabel)).setText(String.format(ResourceUtils.string(R.string.show_more_label), entity.tid));
            } else if (entity.type == 4) {
                // group caption row

                convertView = inflater.inflate(android.R.layout.simple_list_item_1, null);
                TextView tv = (TextView) convertView.findViewById(android.R.id.text1);

                tv.setText(entity.groupCaption);
                tv.setTextColor(CanvasDrawHelper.colorTaskBodyClosed);
                tv.setTextSize(18);
                tv.setGravity(Gravity.CENTER);

                // Caption rows are made non-focusable and disabled, matching isEnabled, so they
                // cannot be selected or clicked.
                convertView.setFocusable(false);
                convertView.setEnabled(false);
            }
        }

        convertView.setTag(entity);
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // A negative view type keeps AbsListView from recycling these rows as scrap. Each row type
        // builds a different view class.
        return Integer.MIN_VALUE;
    }

    @Override
    public boolean isEnabled(int position) {
        // Null entries and type 4 captions report as disabled, so the list does not treat them as
        // clickable. All other types are enabled.
        TaskListPart entity = getItem(position);
        if (entity == null) {
            return false;
        }
        return (entity.type != 4);
    }

}
