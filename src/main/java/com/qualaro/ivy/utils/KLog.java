/*
 * Static logging front over android.util.Log. Each public e, d or v call turns its arguments into
 * one message, then print drops it while the shared sLogEnabled flag is false. Otherwise print
 * fills a missing or blank tag from the call stack and writes at the chosen priority.
 */
package com.qualaro.ivy.utils;

import android.util.Log;

/**
 * Static logger over android.util.Log. Nothing is written until init(true) is called. Calls
 * without a tag use the calling class's simple name as the tag.
 */
public class KLog {

    private static boolean sLogEnabled;

    public static void init(boolean isShowLog) {
        sLogEnabled = isShowLog;
    }

    public static void e() {
        print(Log.ERROR, null, "execute");
    }

    public static void e(Object msg) {
        print(Log.ERROR, null, String.valueOf(msg));
    }

    /**
     * The varargs are joined with single spaces; for example, e("Net", "code", 404) logs "code
     * 404" under tag "Net".
     */
    public static void e(String tag, Object... msgs) {
        print(Log.ERROR, tag, join(msgs));
    }

    public static void d(Object msg) {
        print(Log.DEBUG, null, String.valueOf(msg));
    }

    public static void d(String tag, Object... msgs) {
        print(Log.DEBUG, tag, join(msgs));
    }

    public static void v(String tag, Object... msgs) {
        print(Log.VERBOSE, tag, join(msgs));
    }

    private static String join(Object... msgs) {
        // An explicit null array prints "null" instead of throwing.
        if (msgs == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < msgs.length; i++) {
            if (i > 0) {
                builder.append(' ');
            }
            builder.append(msgs[i]);
        }
        return builder.toString();
    }

    private static void print(int priority, String tag, String msg) {
        if (!sLogEnabled) {
            return;
        }
        // A blank tag such as "  " is treated like a missing one.
        if (tag == null || tag.trim().isEmpty()) {
            tag = callerTag();
        }
        Log.println(priority, tag, msg);
    }

    /**
     * The first stack frame outside this class names the caller, e.g. "MainActivity".
     */
    private static String callerTag() {
        // The first frames are callerTag, print and the public method, all in KLog, so the first
        // other class is the caller. A nested class such as MainActivity$1 is cut to MainActivity.
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String className = element.getClassName();
            if (!className.equals(KLog.class.getName())) {
                String simple = className.substring(className.lastIndexOf('.') + 1);
                int inner = simple.indexOf('$');
                return inner > 0 ? simple.substring(0, inner) : simple;
            }
        }
        return "KLog";
    }
}
