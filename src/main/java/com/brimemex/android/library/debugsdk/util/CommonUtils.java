package com.brimemex.android.library.debugsdk.util;

import com.brimemex.android.library.debugsdk.core.SdkLogger;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * IDs, signatures, text caps, times and files for the debug SDK.
 */
public class CommonUtils {
    /** Time segment of upload paths; holds no '/' or ':'. */
    public static final String TIME_PATTERN = "yyyyMMddHHmmss";
    /** Name of a day folder of logs. */
    public static final String DAY_PATTERN = "yyyyMMdd";

    /**
     * An app's own ID (init_app, union mode) is a number of 1 to 9 digits; the IDs of SDKs and
     * plugins (init_sdk) are longer numbers.
     */
    public static boolean isAppId(String id) {
        return id != null && id.matches("[1-9][0-9]{0,8}");
    }

    /**
     * MD5 (hex) of the body's non-null fields as "name=value" sorted by name and joined with '&',
     * then "&key=" and the app key. The sign field itself is left out.
     */
    public static String signJson(Object body, String key) {
        JsonObject fields = new Gson().toJsonTree(body).getAsJsonObject();
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, JsonElement> e : new TreeMap<>(fields.asMap()).entrySet()) {
            if (!e.getKey().equals("sign") && !e.getValue().isJsonNull()) {
                JsonElement v = e.getValue();
                text.append(e.getKey()).append('=').append(v.isJsonPrimitive() ? v.getAsString() : v.toString()).append('&');
            }
        }
        text.append("key=").append(key);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void writeToFile(File file, String text) {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            SdkLogger.error("write " + file + " failed: " + e.getMessage());
        }
    }

    /** Folder of one manual report: the time it was made. */
    public static String getDirName() {
        return formatNow(TIME_PATTERN);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String truncate(String s, int max) {
        return s == null || s.length() <= max ? s : s.substring(0, max);
    }

    /** The first lines whose total length stays within maxChars. */
    public static List<String> joinLines(List<String> lines, int maxChars) {
        List<String> kept = new ArrayList<>();
        int total = 0;
        for (String line : lines == null ? Collections.<String>emptyList() : lines) {
            total += line.length();
            if (total > maxChars) {
                break;
            }
            kept.add(line);
        }
        return kept;
    }

    /** At most maxCount entries, keys cut to maxKey and values to maxValue characters. */
    public static Map<String, String> formatExtraInfo(Map<String, String> info, int maxKey, int maxValue, int maxCount) {
        Map<String, String> out = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : info.entrySet()) {
            if (out.size() == maxCount) {
                break;
            }
            out.put(truncate(e.getKey(), maxKey), truncate(e.getValue(), maxValue));
        }
        return out;
    }

    /** A free text becomes the one entry "customInfo". */
    public static Map<String, String> formatExtraText(String text, int maxKey, int maxValue, int maxCount) {
        return isEmpty(text) ? null : formatExtraInfo(Collections.singletonMap("customInfo", text), maxKey, maxValue, maxCount);
    }

    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    public static void appendStackTrace(List<String> lines, Throwable th) {
        for (StackTraceElement e : th.getStackTrace()) {
            lines.add("at " + e);
        }
    }

    public static String formatTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    public static String formatNow(String pattern) {
        return formatTime(System.currentTimeMillis(), pattern);
    }

    /** Epoch milliseconds, or 0 when the text does not match the pattern. */
    public static long parseTime(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Start of today, epoch milliseconds. */
    public static long getDayStartMillis() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    public static void deleteFile(File file, String reason) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child, reason);
            }
        }
        if (file.delete()) {
            SdkLogger.debug("deleted (" + reason + "): " + file);
        }
    }

    public static long getDirSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getDirSize(child);
        }
        return size;
    }
}
