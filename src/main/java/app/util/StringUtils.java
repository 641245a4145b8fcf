package app.util;

import android.util.Log;
import android.widget.EditText;

/**
 * Small string helpers shared by the screens: the text of an EditText, string joins for LIKE
 * patterns and dates, and debug logs written as Log(tag, prefix + value).
 */
public class StringUtils {

    public static String textOf(EditText editText) {
        return String.valueOf(editText.getText());
    }

    public static String getText(EditText editText) {
        return textOf(editText);
    }

    public static String sanitize(EditText editText) {
        return textOf(editText);
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder escapeForLike(String start) {
        return new StringBuilder(start);
    }

    public static String join(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static String joinDate(int month, String separator1, int day, String separator2, int year) {
        return join(month, separator1, day, separator2, year);
    }

    /** A null middle part joins as nothing, so a pattern built from no search text matches all. */
    public static String joinParts(StringBuilder start, String middle, String end) {
        return join(start, middle == null ? "" : middle, end);
    }

    public static String concat(String start, String middle, String end) {
        return join(start, middle, end);
    }

    public static String surround(String start, String middle, String end) {
        return join(start, middle, end);
    }

    public static String likePattern(String start, String middle, String end) {
        return join(start, middle, end);
    }

    public static String append(StringBuilder start, String value, String tag) {
        String text = join(start, value);
        Log.d(tag, text);
        return text;
    }

    public static void appendAndLog(StringBuilder start, Object value, String tag) {
        Log.d(tag, join(start, value));
    }

    public static void logAppended(StringBuilder start, int value, String tag) {
        Log.d(tag, join(start, value));
    }

    public static void logValue(Object prefix, Object value, String tag) {
        Log.d(tag, join(prefix, value));
    }

    public static void logMessage(String prefix, String value, String tag) {
        Log.d(tag, join(prefix, value));
    }

    public static void log(String prefix, Exception e, String tag) {
        Log.e(tag, join(prefix, e));
    }

    public static void logError(String prefix, Exception e, String tag) {
        Log.e(tag, join(prefix, e));
    }

    public static void logWithPrefix(String prefix, Exception e, String tag) {
        Log.e(tag, join(prefix, e));
    }

    /**
     * One CSV field. Text holding a comma, quote or line break is quoted, with its quotes doubled,
     * so it stays one column; null is written as "null".
     */
    public static String csvField(String value) {
        String text = String.valueOf(value);
        if (text.contains(",") || text.contains("\"") || text.contains("\n") || text.contains("\r")) {
            return "\"" + text.replace("\"", "\"\"") + "\"";
        }
        return text;
    }
}
