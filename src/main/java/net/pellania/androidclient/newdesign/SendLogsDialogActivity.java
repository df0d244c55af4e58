/*
 * Runs its whole flow from onCreate. It finds the newest file in the logs directory, and if there
 * is none it finishes at once as cancelled. Otherwise it shows a dialog, and every way out of that
 * dialog sets a result and finishes the activity. The only path that returns data is the OK
 * button, whose result carries the file's Uri.
 */
package net.pellania.androidclient.newdesign;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import net.pellania.androidclient.DiExtensionsKt;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.resources.R;

/**
 * Offered by the support chat as a file source: asks whether to attach the app's latest log file and
 * returns it as the result data; with no log file, or on cancel, nothing is returned.
 */
public class SendLogsDialogActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The logs directory comes from the app component's temp directory manager. The search
        // runs on the main thread before any UI is shown.
        final File logFile = findLatestLogFile(DiExtensionsKt.appComponent(this).dirManagerTemp().getLogsDir());
        // Without a log file there is nothing to offer, so no dialog is built.
        if (logFile == null)
        {
            setResult(RESULT_CANCELED);
            finish();
            // This return keeps onCreate from building a dialog on an activity that is already
            // finishing.
            return;
        }
        new AlertDialog.Builder(this)
            .setTitle(ResourceUtils.string(R.string.service_desk_custom_shooser_label))
            .setMessage(logFile.getName())
            .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                // Uri.fromFile gives a file-scheme Uri for the chosen log, and the caller reads it
                // from the result intent's data.
                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(logFile)));
                finish();
            })
            .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                setResult(RESULT_CANCELED);
                finish();
            })
            .setOnCancelListener(dialog -> {
                setResult(RESULT_CANCELED);
                finish();
            })
            .show();
    }

    private static File findLatestLogFile(File logsDir)
    {
        // The isFile filter skips subdirectories. listFiles returns null when the path is not a
        // readable directory, and that case ends the same way as finding no files.
        File[] files = logsDir.listFiles(File::isFile);
        if (files == null)
        {
            return null;
        }
        File latest = null;
        for (File file : files)
        {
            // The strict comparison keeps the first file met among files with equal timestamps. An
            // empty array leaves latest null.
            if (latest == null || file.lastModified() > latest.lastModified())
            {
                latest = file;
            }
        }
        return latest;
    }
}
