/*
 * Formats a message, prints it with android.util.Log under a tag, then passes the same text to
 * every attached Sink. Tagged instances from tag, forTag or g fix the tag. The many static
 * shortcuts use the default tag and differ only in priority and in whether a throwable is given.
 * All of them meet in write, so text building, formatting fallback and sink fan-out work the same
 * for every call.
 */
package unnamed;

import android.util.Log;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's logging facade over android.util.Log. Messages are printf-style; extra sinks (such as
 * the log file) get every line after {@link #attach}.
 */
public class Logger2 {
    /** Receives every logged line. */
    public interface Sink {
        /**
         * The call is made on the logging thread right after Log.println. tag is passed as given,
         * so it is null for the static shortcuts rather than the default tag.
         */
        void write(int priority, String tag, String message, Throwable error);
    }

    private static final String DEFAULT_TAG = "Torvodor";
    /**
     * Copy-on-write lets attach and detach run while another thread is iterating. Each write walks
     * a snapshot, and a sink attached twice receives every line twice.
     */
    private static final List<Sink> SINKS = new CopyOnWriteArrayList<>();

    /** A logger bound to one tag. */
    public static final class Tagged {
        public final String tag;

        Tagged(String tag) {
            this.tag = tag;
        }

        public void log(String message, Object... args) {
            write(Log.INFO, tag, null, message, args);
        }

        public void h(String message, Object... args) {
            log(message, args);
        }

        public void debug(String message, Object... args) {
            write(Log.DEBUG, tag, null, message, args);
        }

        public void info(String message, Object... args) {
            write(Log.INFO, tag, null, message, args);
        }

        public void error(String message, Object... args) {
            write(Log.ERROR, tag, null, message, args);
        }

        public void logException(Throwable error, Object... args) {
            // The message is null here, so the written text is the stack trace alone.
            write(Log.ERROR, tag, error, null, args);
        }
    }

    /**
     * A shared logger under the default tag, built once.
     */
    public static final Tagged errorSink = new Tagged(DEFAULT_TAG);

    public static void attach(Sink sink) {
        SINKS.add(sink);
    }

    public static void detach(Sink sink) {
        SINKS.remove(sink);
    }

    public static Tagged tag(String tag) {
        // Every call makes a new Tagged; nothing is cached.
        return new Tagged(tag);
    }

    public static Tagged forTag(String tag) {
        return tag(tag);
    }

    public static Tagged g(String tag) {
        return tag(tag);
    }

    static void write(int priority, String tag, Throwable error, String message, Object... args) {
        // With no args the message is used verbatim, so a % in it is not read as a format. For
        // example, "got %d" with 3 gives "got 3", while "100%" alone stays "100%".
        String text = message == null ? "" : args == null || args.length == 0 ? message : format(message, args);
        if (error != null) {
            // The stack trace follows the text after a newline, or stands alone when the text is
            // empty.
            text = text.isEmpty() ? Log.getStackTraceString(error) : text + "\n" + Log.getStackTraceString(error);
        }
        Log.println(priority, tag == null ? DEFAULT_TAG : tag, text);
        for (Sink sink : SINKS) {
            sink.write(priority, tag, text, error);
        }
    }

    private static String format(String message, Object[] args) {
        try {
            // Locale.US keeps number output stable, so "%.1f" of 2.5 gives "2.5" on every device.
            // A mismatched or missing argument throws an IllegalFormatException subclass, and then
            // the raw message is logged instead.
            return String.format(Locale.US, message, args);
        } catch (java.util.IllegalFormatException badFormat) {
            return message;
        }
    }

    /**
     * Every shortcut logs under the default tag. The pairs with and without a Throwable differ
     * only in the appended stack trace, and trace writes at VERBOSE like verbose.
     */
    public static void verbose(String m, Object... a) { write(Log.VERBOSE, null, null, m, a); }
    public static void verbose(Throwable t, String m, Object... a) { write(Log.VERBOSE, null, t, m, a); }
    public static void trace(String m, Object... a) { write(Log.VERBOSE, null, null, m, a); }
    public static void debug(String m, Object... a) { write(Log.DEBUG, null, null, m, a); }
    public static void debug(Throwable t, String m, Object... a) { write(Log.DEBUG, null, t, m, a); }
    public static void d(String m, Object... a) { write(Log.DEBUG, null, null, m, a); }
    public static void d(Throwable t, String m, Object... a) { write(Log.DEBUG, null, t, m, a); }
    public static void info(String m, Object... a) { write(Log.INFO, null, null, m, a); }
    public static void info(Throwable t, String m, Object... a) { write(Log.INFO, null, t, m, a); }
    public static void i(String m, Object... a) { write(Log.INFO, null, null, m, a); }
    public static void log(String m, Object... a) { write(Log.INFO, null, null, m, a); }
    public static void log(Throwable t, String m, Object... a) { write(Log.INFO, null, t, m, a); }
    public static void a(String m, Object... a) { write(Log.INFO, null, null, m, a); }
    public static void logf(String m, Object... a) { write(Log.INFO, null, null, m, a); }
    public static void logFormatted(String m, Object... a) { write(Log.INFO, null, null, m, a); }
    public static void warn(String m, Object... a) { write(Log.WARN, null, null, m, a); }
    public static void warn(Throwable t, String m, Object... a) { write(Log.WARN, null, t, m, a); }
    /**
     * Single-throwable forms pass no message, so only the stack trace is written.
     */
    public static void warn(Throwable t) { write(Log.WARN, null, t, null); }
    public static void w(String m, Object... a) { write(Log.WARN, null, null, m, a); }
    public static void w(Throwable t, String m, Object... a) { write(Log.WARN, null, t, m, a); }
    public static void warning(String m, Object... a) { write(Log.WARN, null, null, m, a); }
    public static void error(String m, Object... a) { write(Log.ERROR, null, null, m, a); }
    public static void error(Throwable t, String m, Object... a) { write(Log.ERROR, null, t, m, a); }
    public static void error(Throwable t) { write(Log.ERROR, null, t, null); }
    public static void e(String m, Object... a) { write(Log.ERROR, null, null, m, a); }
    public static void e(Throwable t, String m, Object... a) { write(Log.ERROR, null, t, m, a); }
    public static void e(Throwable t) { write(Log.ERROR, null, t, null); }
    public static void exception(Throwable t) { write(Log.ERROR, null, t, null); }
    public static void exception(Throwable t, String m, Object... a) { write(Log.ERROR, null, t, m, a); }
    public static void logException(Throwable t) { write(Log.ERROR, null, t, null); }
    public static void logException(Throwable t, String m, Object... a) { write(Log.ERROR, null, t, m, a); }
    public static void logError(String m, Object... a) { write(Log.ERROR, null, null, m, a); }
    public static void logError(Throwable t) { write(Log.ERROR, null, t, null); }
    public static void report(Throwable t) { write(Log.ERROR, null, t, null); }
    /**
     * critical is the only shortcut at Log.ASSERT.
     */
    public static void critical(String m, Object... a) { write(Log.ASSERT, null, null, m, a); }
}
