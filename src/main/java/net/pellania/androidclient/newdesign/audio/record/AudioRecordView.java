package net.pellania.androidclient.newdesign.audio.record;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import net.pellania.androidclient.newdesign.AttachedFilesAdapterNd;
import net.pellania.androidclient.ui.view.record.RecordIndicationView;

/**
 * Drives the push-to-talk microphone of a comment or task panel: holding the mic button records
 * (the presenter is told of press and release), a short tap only asks for the tooltip, and the
 * recording indication shows the wave of the recorded segments. A press can be refused by the
 * press guard, e.g. while the record permission is being requested. The recorded file arrives in
 * the attachments adapter through the presenter's view.
 */
public class AudioRecordView
{
    private final RecordIndicationView mIndicationView;
    private final View mMicButton;
    private final AudioRecordContract.Presenter mPresenter;
    private final PressGuard mPressGuard;
    private final AttachedFilesAdapterNd mAttachmentsAdapter;

    private boolean mIsPressed = false;
    private long mPressTime = 0L;

    @SuppressLint("ClickableViewAccessibility")
    public AudioRecordView(RecordIndicationView indicationView,
                           View micButton,
                           AudioRecordContract.Presenter presenter,
                           PressGuard pressGuard,
                           AttachedFilesAdapterNd attachmentsAdapter)
    {
        mIndicationView = indicationView;
        mMicButton = micButton;
        mPresenter = presenter;
        mPressGuard = pressGuard;
        mAttachmentsAdapter = attachmentsAdapter;

        mMicButton.setOnTouchListener((v, event) -> onMicTouch(v, event));
    }

    private boolean onMicTouch(View v, MotionEvent event)
    {
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                if (!v.isEnabled() || mPressGuard.isPressBlocked(v))
                {
                    return true;
                }
                mIsPressed = true;
                mPressTime = SystemClock.uptimeMillis();
                v.setPressed(true);
                mPresenter.onMicPressed();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mIsPressed)
                {
                    return true;
                }
                mIsPressed = false;
                v.setPressed(false);
                mPresenter.onMicUnpressed();
                boolean isTap = SystemClock.uptimeMillis() - mPressTime < ViewConfiguration.getLongPressTimeout();
                if (isTap && event.getActionMasked() == MotionEvent.ACTION_UP)
                {
                    mPresenter.onMicClicked();
                }
                return true;
            default:
                return true;
        }
    }

    public void setAudioRecordingEnabled(boolean isEnabled)
    {
        mMicButton.setEnabled(isEnabled);
        mMicButton.setAlpha(isEnabled ? 1f : 0.4f);
        if (!isEnabled)
        {
            cancelMicButtonTouch();
        }
    }

    public void setMicButtonVisibility(boolean isVisible)
    {
        mMicButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setRecordingIndicationVisibility(boolean isVisible)
    {
        // Each recording starts with an empty wave.
        mIndicationView.clear();
        mIndicationView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shakes the mic button to show that it has to be held.
     */
    public void showAudioRecordTooltip()
    {
        float shift = 6f * mMicButton.getResources().getDisplayMetrics().density;
        ObjectAnimator.ofFloat(mMicButton, View.TRANSLATION_X, 0f, shift, -shift, shift, -shift, 0f)
                .setDuration(400)
                .start();
    }

    public void showRecordedSegmentFrequency(short[] values)
    {
        mIndicationView.addSegment(values);
    }

    /**
     * Forgets a press in progress without telling the presenter, which has stopped the recording
     * itself.
     */
    public void cancelMicButtonTouch()
    {
        mIsPressed = false;
        mMicButton.setPressed(false);
    }

    /**
     * Decides whether a press on the mic button is refused.
     */
    public interface PressGuard
    {
        boolean isPressBlocked(View micButton);
    }
}
