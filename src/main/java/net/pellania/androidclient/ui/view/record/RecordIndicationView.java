package net.pellania.androidclient.ui.view.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.resources.R;

/**
 * Sound wave of the recording in progress: each recorded segment adds one bar whose height is the
 * segment's peak amplitude; the newest bar is at the right edge and older bars move to the left
 * and out of view.
 */
public class RecordIndicationView extends View
{
    private static final float BAR_WIDTH_DP = 3f;
    private static final float BAR_GAP_DP = 2f;
    /**
     * Bars are kept for a view up to this wide; more never fit.
     */
    private static final int MAX_BARS = 512;

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mBarWidth;
    private final float mBarGap;
    /**
     * Ring buffer of bar levels from 0 to 1.
     */
    private final float[] mLevels = new float[MAX_BARS];
    private int mCount = 0;
    private int mHead = 0;

    public RecordIndicationView(Context context)
    {
        this(context, null);
    }

    public RecordIndicationView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public RecordIndicationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mBarWidth = BAR_WIDTH_DP * density;
        mBarGap = BAR_GAP_DP * density;
        mBarPaint.setColor(ResourceUtils.getColor(R.color.primary));
        mBarPaint.setStrokeCap(Paint.Cap.ROUND);
        mBarPaint.setStrokeWidth(mBarWidth);
    }

    /**
     * Adds the bar of one recorded segment, given as its PCM samples.
     */
    public void addSegment(@Nullable short[] samples)
    {
        int peak = 0;
        if (samples != null)
        {
            for (short sample : samples)
            {
                peak = Math.max(peak, Math.abs((int) sample));
            }
        }
        mLevels[mHead] = Math.min(1f, peak / (float) Short.MAX_VALUE);
        mHead = (mHead + 1) % MAX_BARS;
        mCount = Math.min(mCount + 1, MAX_BARS);
        invalidate();
    }

    public void clear()
    {
        mCount = 0;
        mHead = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float centerY = (top + bottom) / 2f;
        float maxHalf = Math.max(0f, (bottom - top - mBarWidth) / 2f);
        float step = mBarWidth + mBarGap;

        float x = right - mBarWidth / 2f;
        for (int i = 0; i < mCount && x >= left; i++, x -= step)
        {
            float level = mLevels[(mHead - 1 - i + MAX_BARS) % MAX_BARS];
            // Silence still shows as a dot.
            float half = maxHalf * level;
            canvas.drawLine(x, centerY - half, x, centerY + half + 0.01f, mBarPaint);
        }
    }
}
