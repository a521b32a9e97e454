/*
 * Keeps each open log file behind a numeric handle in a map, so write and close need only the
 * number init answered. init, write and close are synchronized on the singleton, so lines from
 * different threads never interleave. The counters read a file back line by line and look only at
 * the level field.
 */
package com.brimemex.android.library.debugsdk.protocol;

import com.brimemex.android.library.debugsdk.core.SdkLogger;
import com.brimemex.android.library.debugsdk.open.DLogConfig;
import com.brimemex.android.library.debugsdk.util.CommonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes the log files. Each init opens one group of this launch,
 * root/appId/Log/day/startMillis-groupId/dlog.log (the layout BaseLogQueue reads back), and
 * answers a handle for write and close; 0 means it failed. The file stays open from init to close. One entry is one line of tab-separated
 * fields: time, level (1 debug to 4 error), thread ("main" or "bg"), tag, subTag, custom variable,
 * custom parameter, current level, message. Tabs and line breaks in the fields are escaped.
 */
public class CLogProtocol {
    public static final String LOG_FILE = "dlog.log";
    private static final CLogProtocol sInstance = new CLogProtocol();
    private final Map<Long, OutputStream> files = new HashMap<>();
    /**
     * Starts at 0 and is incremented before use, so the first handle is 1 and 0 stays free as the
     * failure value.
     */
    private long lastHandle;

    public static CLogProtocol getInstance() {
        return sInstance;
    }

    public synchronized long init(DLogConfig config) {
        File group = new File(config.getmRootPath(), config.getmAppID() + File.separator + "Log" + File.separator
                + CommonUtils.formatNow(CommonUtils.DAY_PATTERN) + File.separator
                + System.currentTimeMillis() + "-" + config.getmGroupID());
        // An existing directory is reused; mkdirs creates the day and group folders in one step.
        if (!group.isDirectory() && !group.mkdirs()) {
            SdkLogger.error("cannot create " + group);
            return 0;
        }
        File file = new File(group, LOG_FILE);
        try {
            // Opens the file in append mode. ++lastHandle is evaluated before the stream opens, so
            // a failed open still uses up that number.
            files.put(++lastHandle, new FileOutputStream(file, true));
        } catch (IOException e) {
            SdkLogger.error("cannot open " + file + ": " + e.getMessage());
            return 0;
        }
        return lastHandle;
    }

    public synchronized void close(long handle) {
        // An unknown handle, 0, or a handle already closed finds nothing and is ignored.
        OutputStream out = files.remove(handle);
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                SdkLogger.error("close failed: " + e.getMessage());
            }
        }
    }

    public synchronized void write(long handle, int level, String tag, String subTag, String msg, String customVariable,
            String customParameter, int currentLevel, boolean mainThread) {
        // Writes to 0 or to a closed handle are dropped without a message.
        OutputStream out = files.get(handle);
        if (out == null) {
            return;
        }
        // Level 2, tag "net", null subTag and custom fields, currentLevel 1 and message "ok" off
        // the main thread give "<time>\t2\tbg\tnet\t\t\t\t1\tok\n".
        String line = CommonUtils.formatNow("yyyy-MM-dd HH:mm:ss.SSS") + "\t" + level + "\t" + (mainThread ? "main" : "bg")
                + "\t" + field(tag) + "\t" + field(subTag) + "\t" + field(customVariable) + "\t" + field(customParameter)
                + "\t" + currentLevel + "\t" + field(msg) + "\n";
        try {
            // The stream is unbuffered, so no line waits in this class for close.
            out.write(line.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            SdkLogger.error("write failed: " + e.getMessage());
        }
    }

    public int getLogCount(String path) {
        return count(path, false);
    }

    /** Entries of level 4 (error). */
    public int getErrorCount(String path) {
        return count(path, true);
    }

    private static String field(String s) {
        // Backslashes are doubled first; otherwise the backslash each later escape adds would be
        // doubled too. A real tab in "a<tab>b" becomes the two characters "\t", so every line
        // keeps its nine fields.
        return s == null ? "" : s.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r");
    }

    private int count(String path, boolean errorsOnly) {
        int n = 0;
        try (Reader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            BufferedReader reader = new BufferedReader(in);
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // A limit of 3 stops splitting after the level, the only field read.
                String[] fields = line.split("\t", 3);
                // && binds before ||. Without errorsOnly every line counts, blank ones included;
                // with it, only lines whose second field is exactly "4" count.
                if (!errorsOnly || fields.length > 1 && fields[1].equals("4")) {
                    n++;
                }
            }
        } catch (IOException e) {
            // A missing or unreadable file is logged, and the method answers the lines counted so
            // far, which is 0 when the file never opened.
            SdkLogger.error("read " + path + " failed: " + e.getMessage());
        }
        return n;
    }
}
