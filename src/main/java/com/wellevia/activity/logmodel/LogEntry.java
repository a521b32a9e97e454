/*
 * Log record of a message, tag and source; its text form is "[tag] message", leaving source out.
 */
package com.wellevia.activity.logmodel;

public class LogEntry {

    private String message;
    private String tag;
    private String source;

    public LogEntry(String msg, String tag, String source) {
        this.message = msg;
        this.tag = tag;
        this.source = source;
    }

    public String getTag() {
        return tag;
    }

    public String getMessage() {
        return message;
    }

    public String getSource() {
        return source;
    }

    @Override
    public String toString() {
        // Example: tag "net" and message "ok" give "[net] ok".
        return "[" + tag + "] " + message;
    }
}
