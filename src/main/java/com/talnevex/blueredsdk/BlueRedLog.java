/*
 * Routes SDK messages to Android logcat and, while a sink is set, to a background thread as
 * timestamped lines. Each public method emits only when the build log level is strictly above that
 * method's own level. So error needs a level of 1 or more, and verbose needs 5.
 */
package com.talnevex.blueredsdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

abstract class BlueRedLog {
    private static final int LOG_LEVEL_ERR = 0;
    private static final int LOG_LEVEL_WARN = 1;
    private static final int LOG_LEVEL_INFO = 2;
    private static final int LOG_LEVEL_DEBUG = 3;
    private static final int LOG_LEVEL_VERB = 4;
    /**
     * Fixed at build time; for example, 4 enables error, warn, info and debug but not verbose.
     */
    private static final int logLevel = BuildConfig.LOG_LEVEL;

    /**
     * A non-null value enables the dispatcher path; clearSink sets it back to null.
     */
    static String sink = null;

    static class LogDispatcher {
        private static LogDispatcher instance = null;
        /**
         * Bound to the looper of LoggerThread, so posted tasks run in order off the caller's
         * thread.
         */
        private Handler handler;

        private LogDispatcher() {
            HandlerThread logThread = new HandlerThread("LoggerThread");
            logThread.start();
            this.handler = new Handler(logThread.getLooper());
        }

        public static LogDispatcher getInstance() {
            if (instance == null) {
                instance = new LogDispatcher();
            }
            return instance;
        }

        public void enqueue(String log) {
            // Lines are dropped whenever no sink is set.
            if (BlueRedLog.sink != null)
                handler.post(new LogPostTask(this, log));
        }

        public void flush(String log) {
        }
    }

    public static void clearSink() {
        BlueRedLog.sink = null;
    }

    private static void log(String msg, char level) {
        if (BlueRedLog.isEnabled()) {
            SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss.SSS");
            // Produces a line such as "12:30:05.250 - D - connected" followed by a newline.
            msg = sdfTime.format(new Date()) + " - " + level + " - " + msg + "\n";
            LogDispatcher.getInstance().enqueue(msg);
            LogDispatcher.getInstance().flush(msg);
        }
    }

    private static boolean isEnabled() {
        return BlueRedLog.sink != null;
    }

    public static void debug(String msg) {
        if (logLevel > LOG_LEVEL_DEBUG) {
            Log.d("BlueRed", msg);
            BlueRedLog.log(msg, 'D');
        }
    }

    public static void info(String msg) {
        if (logLevel > LOG_LEVEL_INFO) {
            Log.i("BlueRed", msg);
            BlueRedLog.log(msg, 'I');
        }
    }

    public static void warn(String msg) {
        if (logLevel > LOG_LEVEL_WARN) {
            Log.w("BlueRed", msg);
            BlueRedLog.log(msg, 'W');
        }

    }

    public static void error(String msg) {
        if (logLevel > LOG_LEVEL_ERR) {
            Log.e("BlueRed", msg);
            BlueRedLog.log(msg, 'E');

        }

    }

    public static void verbose(String msg) {
        if (logLevel > LOG_LEVEL_VERB) {
            Log.v("BlueRed", msg);
            BlueRedLog.log(msg, 'V');
        }
    }
}
