/*
 * Provides two ItemTouchUIUtil implementations that draw an item while it is dragged or swiped in
 * a RecyclerView. BaseImpl moves the item view by translation and resets that translation in
 * clearView. Api21Impl also raises the active item's elevation to one above its highest sibling.
 * It saves the earlier elevation in a view tag, so the value is recorded only once per gesture and
 * can be restored in clearView.
 */
package net.pellania.androidclient.ui.view.itemtouchhelper;

import android.graphics.Canvas;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchUIUtil;
import androidx.recyclerview.widget.RecyclerView;

import net.pellania.androidclient.R;

public class ItemTouchUIUtilImpl {

    static class BaseImpl implements ItemTouchUIUtil {
        @Override
        public void clearView(View view) {
            // Resets the offsets so a recycled view does not keep its drag position.
            view.setTranslationX(0f);
            view.setTranslationY(0f);
        }

        @Override
        public void onSelected(View view) {
        }

        @Override
        public void onDraw(Canvas c, RecyclerView recyclerView, View view,
                           float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // The drag or swipe deltas become the view's translation; nothing is painted on the
            // canvas.
            view.setTranslationX(dX);
            view.setTranslationY(dY);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView recyclerView,
                               View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        }
    }

    static class Api21Impl extends BaseImpl {
        @Override
        public void onDraw(Canvas c, RecyclerView recyclerView, View view,
                           float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Raise the active item above all siblings, remembering its original elevation
            if (isCurrentlyActive) {
                // A non-null tag means the view was already raised in this gesture, so its saved
                // elevation is not overwritten with the raised one.
                Object originalElevation = view.getTag(R.id.item_touch_helper_previous_elevation);
                if (originalElevation == null) {
                    originalElevation = ViewCompat.getElevation(view);
                    // For example, siblings at elevations 2 and 4 raise the active item to 5.
                    float newElevation = 1f + findMaxElevation(recyclerView, view);
                    ViewCompat.setElevation(view, newElevation);
                    view.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
                }
            }
            super.onDraw(c, recyclerView, view, dX, dY, actionState, isCurrentlyActive);
        }

        /**
         * Skips the item itself so its own raised elevation cannot feed back in, and returns 0
         * when there are no other children or none above 0.
         */
        private float findMaxElevation(RecyclerView recyclerView, View itemView) {
            final int childCount = recyclerView.getChildCount();
            float max = 0;
            for (int i = 0; i < childCount; i++) {
                final View child = recyclerView.getChildAt(i);
                if (child == itemView) {
                    continue;
                }
                final float elevation = ViewCompat.getElevation(child);
                if (elevation > max) {
                    max = elevation;
                }
            }
            return max;
        }

        @Override
        public void clearView(View view) {
            final Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
            // ViewCompat.getElevation returns a float that is boxed to Float when stored, so a tag
            // written by onDraw passes this check.
            if (tag != null && tag instanceof Float) {
                ViewCompat.setElevation(view, (Float) tag);
            }
            // Clearing the tag lets the next gesture record a fresh original elevation.
            view.setTag(R.id.item_touch_helper_previous_elevation, null);
            super.clearView(view);
        }
    }

}
