package com.wellevia.activity.logconsole;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.wellevia.activity.logconsole.log.ConsoleLogger;
import com.wellevia.activity.logmodel.LogEntry;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogFileUtil {

    private File file;
    /**
     * Once set, every later appendLog returns at once. Nothing in this class clears it, so file
     * logging stays off for the life of the process.
     */
    private boolean writeFailed;

    private static class InstanceHolder {
        private static final LogFileUtil INSTANCE = new LogFileUtil();
    }

    private LogFileUtil() {

    }

    public static LogFileUtil getInstance() {
        return LogFileUtil.InstanceHolder.INSTANCE;
    }

    private static String formatTime(long timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date(timeStamp));
    }

    // Prefers the external cache directory, falling back to the internal cache.
    private static String getLogDir(Context context) {
        // Uses external cache when media is mounted or storage is built in. A null or empty
        // external path still drops to the internal cache.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            File cacheDir = context.getExternalCacheDir();
            if (cacheDir != null && !TextUtils.isEmpty(cacheDir.getPath())) {
                return context.getExternalCacheDir().getPath();
            }
        }

        return context.getCacheDir().getPath();
    }

    public void appendLog(Context context, LogEntry log) {
        if (writeFailed) {
            Log.d("LogFileUtil", "printLogFile error return.");
            return;
        }
        try {
            // The file is resolved once and reused by this singleton. Later calls skip directory
            // lookup and creation, unless the file is gone (e.g. the system cleared the cache).
            if (file == null || !file.exists()) {
                String logDir = getLogDir(context);
                file = new File(logDir, "WpLogConsole_wellevia.txt");
                if (!file.exists()) {
                    file.createNewFile();
                }
            }
            if (file != null && file.exists()) {
                // The file is overwritten once it reaches 4 MB.
                boolean append = file.exists() && file.length() < 4 * 1024 * 1024;
                // With append false, FileWriter truncates first. Past 4,194,304 bytes the file
                // restarts holding only this line.
                // Each call opens, writes and closes (also when the write fails), so the line is
                // flushed before returning.
                try (BufferedWriter bw = new BufferedWriter(new FileWriter(file, append))) {
                    bw.write(formatTime(System.currentTimeMillis()) + " : " + log.toString());
                    bw.newLine();
                }
            }
        } catch (Exception e) {
            ConsoleLogger.error(e.getMessage());
            // Any failure, including running out of memory, disables all later writes.
            writeFailed = true;
        } catch (OutOfMemoryError e) {
            ConsoleLogger.error(e.getMessage());
            writeFailed = true;
        }
    }
}
