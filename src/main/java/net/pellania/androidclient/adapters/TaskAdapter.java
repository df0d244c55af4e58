/*
 * Builds the rows of one task's detail view from a list of TaskPart, choosing the view by the
 * part's type. A type 14 part shows a spinner. A type 9 part shows an attachment thumbnail loaded
 * asynchronously by the image provider. Every other type shows a MetaPartView, whose MetaPart is
 * cached in the shared OldDesignHelper.MP map under the part's key for the current task, width and
 * calculator. The other public methods edit the backing list in place and notify the view. They
 * swap the first type 11 row for a spinner, replace that row with parts loaded later, expand a
 * type 18 note row into a header, and replace a note's parts.
 */
package net.pellania.androidclient.adapters;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.ListIterator;

import net.pellania.androidclient.P;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.controls.MetaPartView;
import net.pellania.androidclient.data.MetaPart;
import net.pellania.androidclient.data.TaskPart;
import net.pellania.androidclient.helpers.ImageHelper;
import net.pellania.androidclient.helpers.ImageProvider;
import net.pellania.androidclient.helpers.ImageProviderRequest;
import net.pellania.androidclient.helpers.OldDesignHelper;
import net.pellania.androidclient.helpers.TaskCalculator;

public class TaskAdapter extends ArrayAdapter<TaskPart> {

    private static final String     TAG                     = "TaskAdapter";

    private Context                 _context;
    private TaskCalculator          _taskCalculator;
    /**
     * The row width used in part keys and in MetaPart rendering. Changing it through setWidth
     * changes every key, so rows are re-rendered instead of taken from the cache.
     */
    private int                     _width;
    private int                     _taskId;
    /**
     * The same list handed to ArrayAdapter, so the in-place edits below are what getItem and
     * getCount see.
     */
    private ArrayList<TaskPart>     _parts;

    public interface CallBack {
        void onCloseButtonClicked(int aid, int nid);
    }

    private class PreviewImage {
        ImageView container;
        BitmapDrawable bd;
        Integer id;
    }

    public TaskAdapter(Context context, int textViewResourceId, int taskId, TaskCalculator taskCalculator, ArrayList<TaskPart> objects, int width) {
        super(context, textViewResourceId, objects);

        _width          = width;
        _parts          = objects;
        _context        = context;

        setTaskCalculator(taskId, taskCalculator);
    }

    /**
     * Does not call notifyDataSetChanged. New keys and rendering take effect the next time rows
     * are bound.
     */
    public void setTaskCalculator(final int taskId, final TaskCalculator taskCalculator) {
        _taskId = taskId;
        _taskCalculator = taskCalculator;
    }

    public void setWidth(int width) {
        _width = width;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        TaskPart part = getItem(position);
        // The key combines the task id, width and calculator, so a MetaPart cached for one width
        // is never reused at another.
        final String idValue = part.getKey(_taskId, _width, _taskCalculator);

        _L.d(TAG, "getView, key: %s, part: %s", idValue, part);

        if(part.type == 14) {
            // progress spinner row

            if(convertView != null && convertView instanceof ProgressBar)
                return (ProgressBar) convertView;

            ProgressBar pb = new ProgressBar(_context);
            pb.setIndeterminate(true);
            return pb;
        } else if(part.type == 9) {
            // attachment thumbnail row

            _L.d(TAG, "getView, view: %s", convertView);

            // A recycled ImageView is returned unchanged. It keeps the picture it was loaded with,
            // whichever attachment that was.
            if(convertView != null && convertView instanceof ImageView)
                return (ImageView) convertView;

            final ImageView iv = new ImageView(_context);
            iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            iv.setScaleType(ImageView.ScaleType.FIT_START);
            iv.setPadding(10, 0, 0, 0);
            iv.setTag(part);

            final PreviewImage pi = new PreviewImage();
            pi.id = part.aid;
            pi.container = iv;

            // The thumbnail loads asynchronously into iv. The row is returned at once and is
            // resized or hidden in the callback.
            P.getUserComponentStatic(_taskCalculator.cc().getAccountKey()).imageProvider()
                    .load(
                            ImageProviderRequest
                                    .imageSource(ImageHelper.getThumbnailUrl(part.aid, _taskCalculator.cc().getAccountKey()))
                                    .into(iv)
                                    .setCallback(new ImageProvider.Callback() {

                                @Override
                                public void onSuccess() {
                                    float textSize = 15;

                                    // The maximum width is the widthPixels of P.dm() minus 15
                                    // scaled by scaledDensity. For example, 1080 minus round(2.0 ×
                                    // 15) gives 1050 pixels.
                                    iv.setMaxWidth(P.dm().widthPixels - Math.round(P.dm().scaledDensity * textSize));
                                    iv.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onError(Exception e) {
                                    // A failed load collapses the row with GONE, so no empty gap
                                    // is left in the list.
                                    iv.setVisibility(View.GONE);
                                }
                            })
                            .build()
            );

            _L.d(TAG, "getView, pi: %s, iv: %s", pi, iv);

            return iv;
        } else {

            MetaPart mp = OldDesignHelper.MP.get(idValue);

            if (convertView == null || !(convertView instanceof MetaPartView)) {
                convertView = new MetaPartView(idValue, _context);
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            }
            // The MetaPart is rebuilt when the cache has none for this key, and also whenever the
            // calculator has a form for the task, so form-backed parts are always rendered fresh.
            if (mp == null || _taskCalculator.getForm(_taskId) != null) {

                mp = part.getMetaPart(_taskId, _width, _taskCalculator);
                if (mp != null) {
                    // The write to the shared static cache is synchronized on the map itself. The
                    // get above is not.
                    synchronized (OldDesignHelper.MP) {
                        OldDesignHelper.MP.put(idValue, mp);
                    }
                }
            }

            if (mp != null)
                part.metadata = mp.metadata;

            convertView.setTag(part);

            return convertView;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A negative view type tells AbsListView's recycler not to keep these rows as scrap. That
        // avoids handing a view of one class back to a row of another.
        return Integer.MIN_VALUE;
    }

    /**
     * Turns the first type 11 row into a type 14 spinner and redraws. Lists of one part or fewer
     * are left alone.
     */
    public void showProgress() {

        if(_parts != null && _parts.size() > 1) {
            for(int i = 0; i < _parts.size(); i++) {
                if (_parts.get(i).type == 11) {
                    _parts.get(i).type = 14;
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Replaces the first spinner or type 11 row with the given parts, keeping their order. The
     * swap only happens when that row is found after position 0. For example, with a spinner at
     * index 3 and two new parts, indexes 3 and 4 become the new parts and the old index 4 moves to
     * 5.
     */
    public void showHidden(ArrayList<TaskPart> parts) {

        if(parts != null && parts.size() > 0 && _parts != null && _parts.size() > 0) {

            int spinnerPosition = -1;

            for(int i = 0; i < _parts.size(); i++) {
                if (_parts.get(i).type == 14 || _parts.get(i).type == 11) {
                    spinnerPosition = i;
                    break;
                }
            }

            if(spinnerPosition > 0) {

                _parts.remove(spinnerPosition);
                _parts.addAll(spinnerPosition, parts);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Finds the first type 18 row belonging to note nid, replaces it with header, and places
     * nullheight right after it when given. As in showHidden, a match at position 0 is not
     * replaced.
     */
    public void expandNoteHeader(int nid, TaskPart header, TaskPart nullheight) {

        if(nid > 0 && _parts != null && _parts.size() > 0) {

            int soon = -1;

            for(int i = 0; i < _parts.size(); i++) {
                if (_parts.get(i).type == 18 && _parts.get(i).nid == nid) {
                    soon = i;
                    break;
                }
            }

            if(soon > 0) {

                _parts.remove(soon);
                _parts.add(soon, header);
                if(nullheight != null)
                    _parts.add(++soon, nullheight);
                notifyDataSetChanged();
            }
        }

    }

    public void setUnsync(int i, boolean value) {

        // Out-of-range indexes are ignored rather than thrown.
        if(_parts.size() > i && i >= 0) {
            _parts.get(i).unsync = value;
            notifyDataSetChanged();
        }

    }

    public void addPart(TaskPart part) {
        _parts.add(part);
        notifyDataSetChanged();
    }

    /**
     * Walks the list backwards from the end and removes the run of nid's parts of types 3, 4, 5, 6
     * and 15. Other types with the same nid are skipped and kept. At the first part of a different
     * note found after removal began, next() steps back over that part so the add calls insert the
     * new parts just after it, where the removed block was. For example, [A(1), B(2), C(2)] with
     * nid 2 removes C, then B, then inserts after A.
     */
    public void replaceNote(int nid, ArrayList<TaskPart> noteParts) {

        if(noteParts != null) {

            ListIterator<TaskPart> iterator = _parts.listIterator(_parts.size());
            boolean replaced = false;
            boolean removing = false;

            while (iterator.hasPrevious()) {
                TaskPart part = iterator.previous();
                if(part.nid == nid) {
                    if(	part.type == 6 ||
                            part.type == 5 ||
                            part.type == 4 ||
                            part.type == 3 ||
                            part.type == 15) {

                        if(!removing) {
                            _L.d(TAG, "replaceNote, started: %s", part);
                            iterator.remove();
                            removing = true;
                        } else {
                            iterator.remove();
                        }
                    }
                } else if(!replaced && removing) {
                    _L.d(TAG, "replaceNote, replacing..");
                    iterator.next();
                    for(TaskPart p: noteParts) {
                        iterator.add(p);
                        _L.d(TAG, "replaceNote, adding: %s", p);
                    }
                    replaced = true;
                    break;
                }
            }

            // If no part of nid is found, or if the removed run reaches the start of the list,
            // nothing is inserted. The view is still notified either way.
            notifyDataSetChanged();
        }
    }
}
