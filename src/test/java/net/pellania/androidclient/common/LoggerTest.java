/*
 * Sets up _L with a logs directory under the app's files dir, writes one info line and one error
 * through it, then reads the whole log file back as UTF-8 and checks for both messages.
 */
package net.pellania.androidclient.common;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** _L writes each line, and an error's stack trace, to the log file in the logs dir that it was given. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LoggerTest {

    @Test
    public void writesToItsLogFile() throws Exception {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        File logs = new File(files, "logs");
        // Runs before the writes so that they and getLogFile use these directories; the fourth
        // argument is left null.
        _L.Instantiate(logs, files, RuntimeEnvironment.getApplication().getCacheDir(), null);

        // The trailing argument fills the %d, so the file should hold "sync took 42 ms".
        _L.i("LoggerTest", "sync took %d ms", 42);
        _L.e("LoggerTest", new IllegalStateException("broken cache"), "sync failed");

        String log = new String(Files.readAllBytes(_L.getLogFile().toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("sync took 42 ms"));
        assertTrue(log, log.contains("sync failed") && log.contains("IllegalStateException: broken cache"));
    }
}
