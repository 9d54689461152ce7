/*
 * Sends the app's log calls to android.util.Log, controlled by the static LogLevel switch. Each
 * method writes nothing when LogLevel is OFF. Otherwise the first switch filters by level and the
 * second picks the tag: DEV keeps the caller's Tag, and ON replaces it with BearingTag. LogLevel
 * is shared mutable state, so changing it affects every later call from any class.
 */
package norrira.com.cn.clientapp.util;

public final class Log {
    public static final int DEV = -1;
    public static final int ON = 0;
    public static final int OFF = 1;

    //日志开关 0为开启
    public static int LogLevel = DEV;
    /**
     * The single tag used for all output under ON, so that output shares one logcat tag.
     */
    private static final String BearingTag = "BearingAgent";

    /**
     * DEBUG(显示参数状态,变量状态结果)
     */
    public static void d(String Tag, String message) {
        switch (LogLevel) {
            case DEV:case ON:break;
            case OFF: return;
        }

        // By this point LogLevel is DEV or ON, or an unlisted value that matches nothing. For
        // example, with LogLevel 0, d("Net", "ok") is written under BearingTag, not "Net".
        switch (LogLevel) {
            case ON:
                android.util.Log.d(BearingTag, message);
                break;
            case DEV:
                android.util.Log.d(Tag, message);
                break;
        }
    }

    /**
     * WARN(错误警告,非程序错误影响,可继续)
     * 不输出任何日志
     */
    public static void w(String Tag, String message) {
        switch (LogLevel) {
            case DEV:
                break;
            case ON:
                break;
            case OFF:
                break;
        }

        switch (LogLevel) {
            case ON:
                break;
            case DEV:
                break;
        }
    }

    /**
     * WARN(错误警告,非程序错误影响,可继续)
     */
    public static void w(String Tag, String message, Throwable throwable) {
        switch (LogLevel) {
            case DEV:
                break;
            case ON:
                break;
            case OFF:
                return;
        }

        switch (LogLevel) {
            case ON:
                android.util.Log.w(BearingTag, message, throwable);
                break;
            case DEV:
                android.util.Log.w(Tag, message, throwable);
                break;
        }
    }

    /**
     * ERROR(错误,程序无法继续)
     */
    public static void e(String Tag, String message) {
        switch (LogLevel) {
            case DEV:case ON:
                break;
            case OFF:
                return;
        }

        switch (LogLevel) {
            case ON:
                android.util.Log.e(BearingTag, message);
                break;
            case DEV:
                android.util.Log.e(Tag, message);
                break;
        }
    }

    /**
     * ERROR(错误,程序无法继续)
     */
    public static void e(String Tag, String message, Throwable throwable) {
        switch (LogLevel) {
            case DEV:case ON:
                break;
            case OFF:
                return;
        }

        switch (LogLevel) {
            case ON:
                android.util.Log.e(BearingTag, message, throwable);
                break;
            case DEV:
                android.util.Log.e(Tag, message, throwable);
                break;
        }
    }

    /**
     * ERROR(错误,程序无法继续)
     */
    public static void e(String Tag, String message, Exception exception) {
        switch (LogLevel) {
            case DEV:case ON:
                break;
            case OFF:
                return;
        }

        switch (LogLevel) {
            case ON:
                android.util.Log.e(BearingTag, message, exception);
                break;
            case DEV:
                android.util.Log.e(Tag, message, exception);
                break;
        }
    }

    /**
     * INFO(一般信息)
     */
    public static void i(String Tag, String message) {
        // Under DEV this logs at info priority with the caller's Tag and returns. ON and OFF fall
        // through to the next switch.
        switch (LogLevel) {
            case ON:
            case OFF:
                break;
            case DEV:
                android.util.Log.i(Tag, message);
                return;
        }

        // Only ON matches here, and it writes the message at error priority under BearingTag. OFF
        // matches nothing, so nothing is written.
        switch (LogLevel) {

            case ON:
                android.util.Log.e(BearingTag, message);
                return;
        }


    }
}
