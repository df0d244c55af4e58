package net.pellania.androidclient.device;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Device stand-in for the print spooler: under Robolectric there is no print service and
 * PrintManager.print does nothing. This one keeps the jobs; paper() has a job's adapter lay out and
 * write its document, as the print dialog does. (The platform takes jobs only from an activity's
 * PrintManager; Robolectric gives an activity's PrintManager the application as its context, so that is
 * not checked here.)
 */
@Implements(PrintManager.class)
public class Printer {

    /** A job: its name and the app's document adapter. */
    public static final class Job {
        public final String name;
        public final PrintDocumentAdapter adapter;

        Job(String name, PrintDocumentAdapter adapter) {
            this.name = name;
            this.adapter = adapter;
        }
    }

    public static final List<Job> jobs = new ArrayList<>();

    @Implementation
    protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
        jobs.add(new Job(printJobName, documentAdapter));
        return null;
    }

    /** What the job puts on paper. */
    public static String paper(Job job) throws IOException {
        File out = File.createTempFile("print", ".out");
        job.adapter.onStart();
        job.adapter.onLayout(null, new PrintAttributes.Builder().build(), new CancellationSignal(),
            new PrintDocumentAdapter.LayoutResultCallback() { }, null);
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_WRITE_ONLY)) {
            job.adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, fd, new CancellationSignal(),
                new PrintDocumentAdapter.WriteResultCallback() { });
        }
        job.adapter.onFinish();
        return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
    }
}
