/*
 * Connects mic button events to an audio recorder obtained from a shared holder by view id, and
 * turns recorder callbacks into view updates. Pressing starts recording and shows the indicator,
 * releasing stops it and hides it, while a plain click only shows a tooltip. The presenter
 * registers as the recorder's listener in onViewReady and unregisters in onViewBeingDestroyed. It
 * releases the recorder from the holder only when the view is gone for good. Recorder callbacks
 * are posted to the main looper before touching the view.
 */
package net.pellania.androidclient.newdesign.audio.record;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.zenviren.audiocontroller.record.AudioRecordController;
import com.zenviren.audiocontroller.record.AudioRecordListener;

import java.io.File;

import net.pellania.androidclient.AudioRecordControllerHolder;
import net.pellania.androidclient.data.Attach;
import net.pellania.androidclient.data.RemoteLogEvent.SimpleLogEvent;
import net.pellania.androidclient.helpers.ImageProvider;
import net.pellania.androidclient.helpers.MediaHelper;
import net.pellania.androidclient.helpers.RemoteLoggingHelper;
import net.pellania.androidclient.newdesign.LifecycleDependentPresenter;

public class AudioRecordPresenter implements AudioRecordContract.Presenter, AudioRecordListener, LifecycleDependentPresenter {
    private static final String TAG = "AudioRecordPresenter";

    private final Handler mainHandler;

    private final String mViewId;
    private final ImageProvider mImageProvider;
    private final AudioRecordContract.View mView;
    private final AudioRecordController mAudioRecordController;
    private final AudioRecordControllerHolder audioRecordControllerHolder;

    public AudioRecordPresenter(@NonNull String viewId,
                                @NonNull AudioRecordContract.View view,
                                @NonNull ImageProvider imageProvider,
                                @NonNull AudioRecordControllerHolder audioRecordControllerHolder) {
        mViewId = viewId;
        mView = view;
        this.audioRecordControllerHolder = audioRecordControllerHolder;
        // The recorder is fetched once here and stays tied to mViewId, which is the same id later
        // used to release it.
        mAudioRecordController = audioRecordControllerHolder.getAudioRecorder(viewId);
        mImageProvider = imageProvider;

        // Bound to the main looper so posted view updates run on the UI thread, whatever thread
        // the recorder callbacks arrive on.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private void attachAudioRecordPresenterToController() {
        mAudioRecordController.setListener(this);
    }

    private void detachAudioRecordPresenterFromController(boolean viewBeingDestroyed) {
        mAudioRecordController.removeListener();

        // The recorder is released only when the view will not be restored.
        if (viewBeingDestroyed) {
            audioRecordControllerHolder.releaseAudioRecorder(mViewId);
        }
    }

    @Override
    public void onMicPressed() {
        mAudioRecordController.startRecord();
        mView.setRecordingIndicationVisibility(true);
    }

    @Override
    public void onMicClicked() {
        // A click only shows the tooltip; recording happens through press and release.
        mView.showAudioRecordTooltip();
    }

    @Override
    public void onMicUnpressed() {
        mAudioRecordController.stopRecord();
        mView.setRecordingIndicationVisibility(false);
    }

    @Override
    public void onAudioRecorded(File file) {
        RemoteLoggingHelper.logRemoteEvent(new SimpleLogEvent(SimpleLogEvent.Type.AudioMessageRecorded));

        String name = file.getName();
        // The attachment path is the file URI string, not the raw filesystem path.
        String path = Uri.fromFile(file).toString();
        final MediaHelper.AttachEntry entry = MediaHelper.AttachEntry.create(name, path, Attach.Type.File, mImageProvider);
        // When create returns null, the recording is dropped without telling the view.
        if (entry == null) return;
        mainHandler.post(() -> { if (mView != null) mView.addNewUnsentEntry(entry); });

    }

    @Override
    public void onRecordingProgressUpdated(short[] values) {
        mainHandler.post(() -> mView.showRecordedSegmentFrequency(values));
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void onViewReady(Bundle arguments) {
        LifecycleDependentPresenter.super.onViewReady(arguments);
        attachAudioRecordPresenterToController();
    }

    @Override
    public void onViewStopped() {

    }

    @Override
    public void onViewBeingDestroyed(boolean viewBeingDestroyed) {
        detachAudioRecordPresenterFromController(viewBeingDestroyed);
    }

    public void onViewVisibilityChange(boolean visible) {
        if (!visible) {
            // Hiding the view cancels any mic button touch in progress; becoming visible does
            // nothing.
            mView.cancelMicButtonTouch();
        }
    }

    @Override
    public void saveState(Bundle outState) {

    }
}
