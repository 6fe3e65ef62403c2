package com.talnevex.blueredsdk;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends one log entry to the file named by BlueRedLog.sink, on the dispatcher's thread.
 */
class LogPostTask implements Runnable {
    private final String log;

    LogPostTask(BlueRedLog.LogDispatcher dispatcher, String log) {
        this.log = log;
    }

    @Override
    public void run() {
        String path = BlueRedLog.sink;
        if (path == null) {
            return;
        }
        try (FileWriter out = new FileWriter(path, true)) {
            out.write(log);
        } catch (IOException e) {
            android.util.Log.w("BlueRed", "Log not written: " + e.getMessage());
        }
    }
}
