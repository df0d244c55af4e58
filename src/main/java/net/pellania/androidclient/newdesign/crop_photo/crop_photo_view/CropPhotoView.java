/*
 * mMatrix maps photo pixels to view coordinates and is the state that drawing, gestures and
 * cropping share. Sizing places the frame and setting a photo changes what is fitted, and both
 * reset the matrix to the fit that just covers the frame. Drags add translations and pinches add
 * scales about the fingers, each followed by keepFrameCovered, and getCroppedBitmap maps the frame
 * back through the inverted matrix. Until a photo and a non-empty frame both exist, the matrix
 * stays the identity.
 */
package net.pellania.androidclient.newdesign.crop_photo.crop_photo_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Shows a photo under a square crop frame in the middle of the view. The photo is dragged and
 * pinched under the frame and always covers it; getCroppedBitmap returns the part of the photo
 * inside the frame, in the photo's own resolution.
 */
public class CropPhotoView extends View
{
    /**
     * Part of the smaller view side taken by the frame.
     */
    private static final float FRAME_SIZE_RATIO = 0.9f;
    /**
     * Zoom is capped at this multiple of the covering scale, e.g. a covering scale of 0.6 allows
     * at most 4.8.
     */
    private static final float MAX_SCALE_FACTOR = 8f;

    private final Matrix mMatrix = new Matrix();
    /**
     * The square frame in view coordinates; it is empty until the first onSizeChanged, and while
     * it is empty nothing is cropped or shaded.
     */
    private final RectF mFrame = new RectF();
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mShadePaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mShadePath = new Path();
    private final ScaleGestureDetector mScaleDetector;

    @Nullable
    private Bitmap mBitmap;
    private float mMinScale = 1f;
    private float mLastX, mLastY;
    /**
     * Id of the pointer that drives the drag, so a second finger does not make the photo jump;
     * mLastX and mLastY hold its last position.
     */
    private int mActivePointerId = MotionEvent.INVALID_POINTER_ID;

    public CropPhotoView(Context context)
    {
        this(context, null);
    }

    public CropPhotoView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CropPhotoView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mShadePaint.setColor(Color.argb(160, 0, 0, 0));
        mShadePaint.setStyle(Paint.Style.FILL);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2f * getResources().getDisplayMetrics().density);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
        {
            @Override
            public boolean onScale(ScaleGestureDetector detector)
            {
                float current = getCurrentScale();
                float factor = detector.getScaleFactor();
                // The target is clamped between mMinScale and eight times it, and the factor is
                // recomputed to land on it, e.g. mMinScale 0.5, current 3.8 and factor 1.2 give
                // target 4 and factor about 1.053.
                float target = Math.max(mMinScale, Math.min(mMinScale * MAX_SCALE_FACTOR, current * factor));
                factor = target / current;
                // Scaling about the focus point keeps the spot between the fingers in place.
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Shrinking can pull an edge inside the frame; the scale never drops below
                // mMinScale, so a translation is enough.
                keepFrameCovered();
                invalidate();
                return true;
            }
        });
    }

    public void setImageBitmap(@Nullable Bitmap bitmap)
    {
        mBitmap = bitmap;
        resetMatrix();
        invalidate();
    }

    /**
     * The part of the photo inside the frame, or null while there is no photo.
     */
    @Nullable
    public Bitmap getCroppedBitmap()
    {
        if (mBitmap == null || mFrame.isEmpty())
        {
            return null;
        }
        Matrix inverse = new Matrix();
        if (!mMatrix.invert(inverse))
        {
            return null;
        }
        RectF source = new RectF(mFrame);
        inverse.mapRect(source);
        // Clamping keeps rounding inside the photo and each side at least one pixel long, since
        // createBitmap needs positive sizes.
        int left = clamp(Math.round(source.left), 0, mBitmap.getWidth() - 1);
        int top = clamp(Math.round(source.top), 0, mBitmap.getHeight() - 1);
        int right = clamp(Math.round(source.right), left + 1, mBitmap.getWidth());
        int bottom = clamp(Math.round(source.bottom), top + 1, mBitmap.getHeight());
        return Bitmap.createBitmap(mBitmap, left, top, right - left, bottom - top);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // The side is 90% of the smaller padded side, e.g. a 1000 by 1600 inner area gives a 900
        // square.
        float side = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom()) * FRAME_SIZE_RATIO;
        float cx = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom()) / 2f;
        mFrame.set(cx - side / 2f, cy - side / 2f, cx + side / 2f, cy + side / 2f);
        // A new frame invalidates the old fit, so any pan and zoom are dropped on every size
        // change.
        resetMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (mBitmap != null)
        {
            canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
        }
        if (mFrame.isEmpty())
        {
            return;
        }
        mShadePath.reset();
        // Even-odd filling of the whole view plus the frame leaves the frame as a hole, so only
        // the outside is shaded.
        mShadePath.setFillType(Path.FillType.EVEN_ODD);
        mShadePath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mShadePath.addRect(mFrame, Path.Direction.CW);
        canvas.drawPath(mShadePath, mShadePaint);
        canvas.drawRect(mFrame, mFramePaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (mBitmap == null)
        {
            return false;
        }
        // The scale detector gets every event first, including the ones handled below.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = event.getPointerId(0);
                mLastX = event.getX();
                mLastY = event.getY();
                // Parents stop intercepting while a finger is down, so they do not take the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
            {
                int index = event.findPointerIndex(mActivePointerId);
                if (index < 0)
                {
                    break;
                }
                float x = event.getX(index);
                float y = event.getY(index);
                // During a pinch the drag pauses, but the last position still moves on, so nothing
                // jumps afterwards.
                if (!mScaleDetector.isInProgress())
                {
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                    keepFrameCovered();
                    invalidate();
                }
                mLastX = x;
                mLastY = y;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
            {
                int index = event.getActionIndex();
                if (event.getPointerId(index) == mActivePointerId)
                {
                    // Another finger takes over the drag.
                    int newIndex = index == 0 ? 1 : 0;
                    mActivePointerId = event.getPointerId(newIndex);
                    mLastX = event.getX(newIndex);
                    mLastY = event.getY(newIndex);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mActivePointerId = MotionEvent.INVALID_POINTER_ID;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return true;
    }

    /**
     * Scales the photo so that it just covers the frame and centres it on the frame.
     */
    private void resetMatrix()
    {
        mMatrix.reset();
        if (mBitmap == null || mFrame.isEmpty())
        {
            return;
        }
        // The larger ratio makes both sides cover the frame, e.g. a 2000 by 1500 photo and a 900
        // frame give 0.6, a 1200 by 900 image whose crop maps back to photo pixels 250 to 1750
        // across.
        mMinScale = Math.max(mFrame.width() / mBitmap.getWidth(), mFrame.height() / mBitmap.getHeight());
        mMatrix.setScale(mMinScale, mMinScale);
        mMatrix.postTranslate(mFrame.centerX() - mBitmap.getWidth() * mMinScale / 2f,
                mFrame.centerY() - mBitmap.getHeight() * mMinScale / 2f);
    }

    /**
     * Moves the photo back so that no part of the frame is left uncovered.
     */
    private void keepFrameCovered()
    {
        if (mBitmap == null)
        {
            return;
        }
        RectF bounds = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(bounds);
        float dx = 0, dy = 0;
        // The scaled photo is at least frame-sized, so at most one side per axis is uncovered,
        // e.g. a left edge at 30 against the frame's 20 gives dx -10.
        if (bounds.left > mFrame.left) dx = mFrame.left - bounds.left;
        else if (bounds.right < mFrame.right) dx = mFrame.right - bounds.right;
        if (bounds.top > mFrame.top) dy = mFrame.top - bounds.top;
        else if (bounds.bottom < mFrame.bottom) dy = mFrame.bottom - bounds.bottom;
        mMatrix.postTranslate(dx, dy);
    }

    private float getCurrentScale()
    {
        float[] values = new float[9];
        mMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private static int clamp(int value, int min, int max)
    {
        return Math.max(min, Math.min(max, value));
    }
}
