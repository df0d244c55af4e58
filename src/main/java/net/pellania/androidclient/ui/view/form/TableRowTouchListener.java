/*
 * Turns raw touch events on a table row into click and long-click callbacks for the cell under the
 * finger. On ACTION_DOWN it records the screen point and finds the target among the cells the
 * subclass returns. On ACTION_UP it reports a click only if the finger stayed within a few pixels
 * and lifted quickly. Long presses come from a GestureDetector that is fed every event. Subclasses
 * get hooks before and after each event, and onTouch always returns false, so the event is not
 * consumed.
 */
package net.pellania.androidclient.ui.view.form;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.pellania.androidclient.P;

public abstract class TableRowTouchListener<T extends View> implements View.OnTouchListener {
    /**
     * Both limits must hold: down at (100,200) and up at (104,195) after 250 ms is a tap, while up
     * at (106,200) is not.
     */
    private static final int ALLOWED_TAP_INACCURACY_PX = 5;
    private static final int TAP_TIMEOUT_MS = 300;

    @Nullable
    private T touchTargetCellView;

    /**
     * The detector is built on the application context from P.getApp(). Its long press uses the
     * target found at ACTION_DOWN and does nothing if no cell was hit.
     */
    private final GestureDetector mGestureDetector = new GestureDetector(P.getApp(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public void onLongPress(MotionEvent e) {
            if (touchTargetCellView != null)
                onCellLongClicked(touchTargetCellView);
        }
    });

    private int downX;
    private int downY;


    /**
     * Clearing the target stops an UP without a new DOWN from firing the click again.
     */
    private void discard() {
        touchTargetCellView = null;
        downX = 0;
        downY = 0;
    }

    @Nullable
    private T findEventTarget(int screenX, int screenY) {
        Rect rect = new Rect();

        for (T cellView : getCellsInTheSameRow()) {
            cellView.getGlobalVisibleRect(rect);
            if (rect.contains(screenX, screenY)) {
                return cellView;
            }
        }

        return null;
    }


    //--------------------------------------------------------------------------------------------
    // Interface
    //--------------------------------------------------------------------------------------------

    protected abstract T[] getCellsInTheSameRow();
    protected abstract void onTouchStarted(@NonNull View eventSource, @NonNull MotionEvent event);
    protected abstract void onCellClicked(@NonNull T touchTargetCellView);
    protected abstract void onCellLongClicked(@NonNull T touchTargetCellView);
    protected abstract void onTouchCompleted(@NonNull View eventSource, @NonNull MotionEvent event);


    //--------------------------------------------------------------------------------------------
    // View.OnTouchListener implementation
    //--------------------------------------------------------------------------------------------

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Runs before any handling, so the subclass sees each event before a click or long click
        // is reported for it.
        onTouchStarted(v, event);

        // Every event goes to the detector because it needs the whole DOWN-to-UP sequence to time
        // a long press.
        mGestureDetector.onTouchEvent(event);

        // Measured from the gesture's DOWN time, so at ACTION_UP this is the full press length.
        long touchDuration = event.getEventTime() - event.getDownTime();
        int action = event.getActionMasked();
        int screenX = (int) event.getRawX();
        int screenY = (int) event.getRawY();


        if (action == MotionEvent.ACTION_DOWN) {
            //record the starting point of presumable tap/click and find cell which will be tapped/clicked
            downX = screenX;
            downY = screenY;
            touchTargetCellView = findEventTarget(screenX, screenY);

        } else if (action == MotionEvent.ACTION_UP) {
            //ensure that it's short touch (tap)
            boolean isShortTap = touchDuration < TAP_TIMEOUT_MS;
            boolean isSamePoint = (Math.abs(downX - screenX) <= ALLOWED_TAP_INACCURACY_PX) && (Math.abs(downY - screenY) <= ALLOWED_TAP_INACCURACY_PX);
            if (isSamePoint && isShortTap) {
                if (touchTargetCellView != null) {
                    onCellClicked(touchTargetCellView);
                    discard();
                }
            }
        }

        onTouchCompleted(v, event);
        return false;
    }
}
