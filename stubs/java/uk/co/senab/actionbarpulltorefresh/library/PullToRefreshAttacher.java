// Stand-in for ActionBar-PullToRefresh's PullToRefreshAttacher (the project's modified copy is not served):
// pulling a scrolled-to-top view down far enough starts a refresh; a header over the activity shows the state.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Attaches pull-to-refresh to views of one activity. */
public class PullToRefreshAttacher {

    /** Told when the user pulled a view far enough to refresh it. */
    public interface OnRefreshListener {
        void onRefreshStarted(View view);
    }

    /** Attacher settings. */
    public static class Options {
        /** Share of the view's height the finger must travel down to start a refresh. */
        public float refreshScrollDistance = 0.5f;
    }

    /** Shows the header's state. */
    public abstract static class HeaderTransformer {
        public abstract void onRefreshStarted();

        public abstract void onReset();
    }

    /** A progress bar with a text and a second, smaller line (such as the last sync time). */
    public static class DefaultHeaderTransformer extends HeaderTransformer {
        private final LinearLayout mHeader;
        private final TextView mText2;

        DefaultHeaderTransformer(Activity activity) {
            mHeader = new LinearLayout(activity);
            mHeader.setOrientation(LinearLayout.VERTICAL);
            mHeader.setGravity(Gravity.CENTER_HORIZONTAL);
            mHeader.addView(new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal));
            mText2 = new TextView(activity);
            mText2.setGravity(Gravity.CENTER_HORIZONTAL);
            mHeader.addView(mText2);
            mHeader.setVisibility(View.GONE);
            ((ProgressBar) mHeader.getChildAt(0)).setIndeterminate(true);
        }

        public void setRefreshingText2(CharSequence text) {
            mText2.setText(text);
        }

        View getHeaderView() {
            return mHeader;
        }

        @Override
        public void onRefreshStarted() {
            mHeader.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReset() {
            mHeader.setVisibility(View.GONE);
        }
    }

    private final Options mOptions;
    private final DefaultHeaderTransformer mHeaderTransformer;
    private View mRefreshableView;
    private OnRefreshListener mListener;
    private View.OnTouchListener mParentListener;
    private boolean mRefreshing;
    private boolean mEnabled = true;
    private float mStartY = -1;

    public PullToRefreshAttacher(Activity activity) {
        this(activity, new Options());
    }

    public PullToRefreshAttacher(Activity activity, Options options) {
        mOptions = options != null ? options : new Options();
        mHeaderTransformer = new DefaultHeaderTransformer(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null) {
            content.addView(mHeaderTransformer.getHeaderView(), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
    }

    public void setRefreshableView(View view, OnRefreshListener listener) {
        mRefreshableView = view;
        mListener = listener;
        view.setOnTouchListener(this::onTouch);
    }

    /** Gets the refreshable view's touches first; its answer is ignored. */
    public void setParentListener(View.OnTouchListener listener) {
        mParentListener = listener;
    }

    public HeaderTransformer getHeaderTransformer() {
        return mHeaderTransformer;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        if (!enabled) {
            mStartY = -1;
        }
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** Shows or hides the refreshing state without telling the listener. */
    public void setRefreshing(boolean refreshing) {
        if (mRefreshing == refreshing) {
            return;
        }
        mRefreshing = refreshing;
        if (refreshing) {
            mHeaderTransformer.onRefreshStarted();
        } else {
            mHeaderTransformer.onReset();
        }
    }

    public void setRefreshComplete() {
        setRefreshing(false);
    }

    private boolean onTouch(View view, MotionEvent event) {
        if (mParentListener != null) {
            mParentListener.onTouch(view, event);
        }
        if (!mEnabled || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = view.canScrollVertically(-1) ? -1 : event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mStartY >= 0 && event.getY() - mStartY > view.getHeight() * mOptions.refreshScrollDistance) {
                    mStartY = -1;
                    setRefreshing(true);
                    if (mListener != null) {
                        mListener.onRefreshStarted(mRefreshableView);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mStartY = -1;
                break;
            default:
                break;
        }
        return false;
    }
}
