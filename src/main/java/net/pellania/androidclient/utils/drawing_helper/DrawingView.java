package net.pellania.androidclient.utils.drawing_helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Signature pad: every finger stroke is drawn as a smoothed line into a bitmap the size of the
 * view. getBitmap gives the drawing, clear wipes it, and the listener hears when the pad goes from
 * empty to drawn on and back.
 */
public class DrawingView extends View
{
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final Paint mBitmapPaint = new Paint(Paint.DITHER_FLAG);
    private final Path mPath = new Path();

    @Nullable
    private Bitmap mBitmap;
    @Nullable
    private Canvas mCanvas;
    private float mLastX, mLastY;
    private boolean mIsEmpty = true;
    @Nullable
    private OnDrawingChangedListener mListener;

    public DrawingView(Context context)
    {
        this(context, null);
    }

    public DrawingView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public DrawingView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mStrokePaint.setColor(Color.BLACK);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        mStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        mStrokePaint.setStrokeWidth(3f * getResources().getDisplayMetrics().density);
    }

    public void setOnDrawingChangedListener(@Nullable OnDrawingChangedListener listener)
    {
        mListener = listener;
    }

    public void setStrokeColor(int color)
    {
        mStrokePaint.setColor(color);
    }

    public boolean isEmpty()
    {
        return mIsEmpty;
    }

    /**
     * The drawing on a transparent background, or null before the view is laid out.
     */
    @Nullable
    public Bitmap getBitmap()
    {
        return mBitmap == null ? null : mBitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    public void clear()
    {
        mPath.reset();
        if (mBitmap != null)
        {
            mBitmap.eraseColor(Color.TRANSPARENT);
        }
        setEmpty(true);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0)
        {
            return;
        }
        Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas newCanvas = new Canvas(newBitmap);
        if (mBitmap != null)
        {
            // Keep what was drawn when the view changes size.
            newCanvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        }
        mBitmap = newBitmap;
        mCanvas = newCanvas;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (mBitmap != null)
        {
            canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        }
        // The stroke in progress is drawn over the finished ones.
        canvas.drawPath(mPath, mStrokePaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!isEnabled())
        {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                mPath.reset();
                mPath.moveTo(x, y);
                // A tap without moving still leaves a dot.
                mPath.lineTo(x + 0.1f, y + 0.1f);
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++)
                {
                    addPoint(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addPoint(x, y);
                break;
            case MotionEvent.ACTION_UP:
                addPoint(x, y);
                commitPath();
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                commitPath();
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    private void addPoint(float x, float y)
    {
        // A quadratic curve through the midpoints smooths the line between touch samples.
        mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2f, (y + mLastY) / 2f);
        mLastX = x;
        mLastY = y;
    }

    private void commitPath()
    {
        mPath.lineTo(mLastX, mLastY);
        if (mCanvas != null)
        {
            mCanvas.drawPath(mPath, mStrokePaint);
        }
        mPath.reset();
        setEmpty(false);
    }

    private void setEmpty(boolean isEmpty)
    {
        if (mIsEmpty == isEmpty)
        {
            return;
        }
        mIsEmpty = isEmpty;
        if (mListener != null)
        {
            mListener.onDrawingChanged(isEmpty);
        }
    }

    /**
     * Told when the pad becomes empty or gets its first stroke.
     */
    public interface OnDrawingChangedListener
    {
        void onDrawingChanged(boolean isEmpty);
    }
}
