package net.pellania.androidclient.common;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.pellania.androidclient.P;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;

/**
 * The app's logger. Every line goes to logcat (android.util.Log) and, once {@link #Instantiate} has
 * named the logs dir and while {@link P#logging} is on, to the log file in that dir.
 * <p>
 * Lower-case forms take (tag, format, args...); the upper-case forms take a sub-tag after the tag,
 * (tag, subTag, format, args...), and prefix the message with the sub-tag and the milliseconds since
 * the sub-tag was first used (until {@link #clearTag} forgets it). The forms with a Throwable take it
 * after the tag; a Throwable passed as the last argument is logged with its stack trace as well.
 * With no arguments, the format is written as it stands.
 */
public final class _L {

    static final String LOG_FILE_NAME = "app.log";
    /** When the log file grows past this size it is moved to app.log.1 and a new one is started. */
    static final long MAX_LOG_FILE_SIZE = 5L * 1024 * 1024;

    private static final Object lock = new Object();
    private static final Map<String, Long> subTagStarts = new ConcurrentHashMap<>();

    private static volatile File logsDir;
    private static volatile File filesDir;
    private static volatile File tempDir;
    private static volatile SystemInfo systemInfo;

    private _L() {
    }

    public static void Instantiate(File logsDir, File filesDir, File tempDir, SystemInfo systemInfo) {
        synchronized (lock) {
            _L.logsDir = logsDir;
            _L.filesDir = filesDir;
            _L.tempDir = tempDir;
            _L.systemInfo = systemInfo;
            if (logsDir != null) {
                logsDir.mkdirs();
            }
        }
        if (systemInfo != null) {
            write(Log.INFO, "_L", "log started, app version " + systemInfo.getAppVer() + "(" + systemInfo.getAppCode() + ")", null);
        }
    }

    /** The current log file, or null before {@link #Instantiate}. */
    static File getLogFile() {
        File dir = logsDir;
        return dir == null ? null : new File(dir, LOG_FILE_NAME);
    }

    // ---- verbose

    public static void v(String tag, String format, Object... args) {
        log(Log.VERBOSE, tag, null, null, format, args);
    }

    public static void V(String tag, String subTag, String format, Object... args) {
        log(Log.VERBOSE, tag, subTag, null, format, args);
    }

    /**
     * Logs a list (a Collection, a Map's entries or an array) through format's %s: the whole list when
     * it has at most maxCount items, else its first headCount items and the number left out.
     */
    public static void vList(String tag, String format, Object list, int headCount, int maxCount) {
        log(Log.VERBOSE, tag, null, null, format, new Object[]{listString(list, headCount, maxCount)});
    }

    // ---- debug

    public static void d(String tag, String format, Object... args) {
        log(Log.DEBUG, tag, null, null, format, args);
    }

    public static void D(String tag, String subTag, String format, Object... args) {
        log(Log.DEBUG, tag, subTag, null, format, args);
    }

    /** Debug that is written whatever the logging switch says. */
    public static void fd(String tag, String format, Object... args) {
        String message = format(format, args);
        write(Log.DEBUG, tag, message, lastThrowable(args), true);
    }

    // ---- info

    public static void i(String tag, String format, Object... args) {
        log(Log.INFO, tag, null, null, format, args);
    }

    public static void I(String tag, String subTag, String format, Object... args) {
        log(Log.INFO, tag, subTag, null, format, args);
    }

    // ---- warning

    public static void w(String tag, String format, Object... args) {
        log(Log.WARN, tag, null, null, format, args);
    }

    public static void w(String tag, Throwable tr, String format, Object... args) {
        log(Log.WARN, tag, null, tr, format, args);
    }

    public static void W(String tag, String subTag, String format, Object... args) {
        log(Log.WARN, tag, subTag, null, format, args);
    }

    public static void W(String tag, Throwable tr, String subTag, String format, Object... args) {
        log(Log.WARN, tag, subTag, tr, format, args);
    }

    // ---- error

    public static void e(String tag, String format, Object... args) {
        log(Log.ERROR, tag, null, null, format, args);
    }

    public static void e(String tag, Throwable tr, String format, Object... args) {
        log(Log.ERROR, tag, null, tr, format, args);
    }

    /** Forgets when the sub-tag was first used; its next line counts from zero again. */
    public static void clearTag(String subTag) {
        if (subTag != null) {
            subTagStarts.remove(subTag);
        }
    }

    // ---- the work

    private static void log(int level, String tag, String subTag, Throwable tr, String format, Object[] args) {
        String message = format(format, args);
        if (subTag != null) {
            long now = System.currentTimeMillis();
            Long start = subTagStarts.putIfAbsent(subTag, now);
            message = "[" + subTag + " +" + (start == null ? 0 : now - start) + "ms] " + message;
        }
        write(level, tag, message, tr != null ? tr : lastThrowable(args), false);
    }

    static String format(String format, Object[] args) {
        if (format == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(Locale.US, format, args);
        } catch (IllegalFormatException ex) {
            StringBuilder sb = new StringBuilder(format);
            for (Object arg : args) {
                sb.append(", ").append(arg);
            }
            return sb.toString();
        }
    }

    private static Throwable lastThrowable(Object[] args) {
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            return (Throwable) args[args.length - 1];
        }
        return null;
    }

    static String listString(Object list, int headCount, int maxCount) {
        if (list == null) {
            return "null";
        }
        List<Object> items = new ArrayList<>();
        if (list instanceof Collection) {
            items.addAll((Collection<?>) list);
        } else if (list instanceof Map) {
            items.addAll(((Map<?, ?>) list).entrySet());
        } else if (list.getClass().isArray()) {
            int n = Array.getLength(list);
            for (int i = 0; i < n; i++) {
                items.add(Array.get(list, i));
            }
        } else {
            return String.valueOf(list);
        }
        if (items.size() <= maxCount) {
            return items.toString();
        }
        List<Object> head = items.subList(0, Math.min(headCount, items.size()));
        return head.toString() + " ... (" + (items.size() - head.size()) + " more, " + items.size() + " in all)";
    }

    private static void write(int level, String tag, String message, Throwable tr) {
        write(level, tag, message, tr, false);
    }

    private static void write(int level, String tag, String message, Throwable tr, boolean force) {
        String text = tr == null ? message : message + '\n' + stackTrace(tr);
        try {
            Log.println(level, tag == null ? "null" : tag, text);
        } catch (RuntimeException | LinkageError ignored) {
            // android.util.Log is not mocked on a plain JVM; the file below still gets the line.
        }
        File file = getLogFile();
        if (file == null || !(force || P.logging)) {
            return;
        }
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                + ' ' + levelLetter(level) + '/' + tag + " [" + Thread.currentThread().getName() + "]: " + text + '\n';
        synchronized (lock) {
            try {
                if (file.length() > MAX_LOG_FILE_SIZE) {
                    File old = new File(file.getParentFile(), LOG_FILE_NAME + ".1");
                    old.delete();
                    file.renameTo(old);
                }
                try (Writer writer = new FileWriter(file, true)) {
                    writer.write(line);
                }
            } catch (IOException ex) {
                Log.w("_L", "unable to write the log file " + file, ex);
            }
        }
    }

    private static String stackTrace(Throwable tr) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    private static char levelLetter(int level) {
        switch (level) {
            case Log.VERBOSE:
                return 'V';
            case Log.DEBUG:
                return 'D';
            case Log.INFO:
                return 'I';
            case Log.WARN:
                return 'W';
            case Log.ERROR:
                return 'E';
            default:
                return '?';
        }
    }
}
