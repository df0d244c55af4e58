package net.pellania.androidclient.dialogs;

/**
 * Represents a dialog, supporting updating view to show progress
 */
public interface DialogWithProgress {
    /**
     * true hides the content and shows progress; false restores the content.
     */
    void updateProgress(boolean inProgress);
}
