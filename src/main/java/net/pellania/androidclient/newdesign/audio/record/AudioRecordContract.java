/*
 * Defines the two sides of audio recording. The view also takes unsent attachments, toggles the
 * mic and recording indicators and shows frequency data. The presenter receives mic click, press
 * and release events.
 */
package net.pellania.androidclient.newdesign.audio.record;

import net.pellania.androidclient.newdesign.UnsentAttachmentContract;

public interface AudioRecordContract {

    interface View extends UnsentAttachmentContract.View {
        void setAudioRecordingEnabled(boolean isEnabled);
        void setRecordingIndicationVisibility(boolean isVisible);
        void setMicButtonVisibility(boolean isVisible);
        void showAudioRecordTooltip();
        void cancelMicButtonTouch();
        void showRecordedSegmentFrequency(short[] frequency);
    }

    interface Presenter {
        void onMicClicked();
        void onMicPressed();
        void onMicUnpressed();
    }
}
