/*
 * Wraps android.util.Log with a fixed tag and one on/off switch per level. Each logging method
 * checks its level's switch, and only when that switch is true passes the message's toString() and
 * any throwable to the matching Log call. The constructor starts all four switches false, and this
 * class has no method that changes them.
 */
package app.logging;

import android.util.Log;

public class TaggedLogger {

    private String tag;

    private boolean debugEnabled;

    private boolean errorEnabled;

    private boolean warnEnabled;

    private boolean infoEnabled;

    /**
     * The message is dereferenced only after the level check, so a null message throws
     * NullPointerException only when its level is enabled; every logging method here behaves the
     * same way.
     */
    public void debug(Object message) {
        if(isDebugEnabled()) {
            Log.d(tag, message.toString());
        }
    }

    public void debugWithThrowable(Object message, Throwable throwable) {
        if(isDebugEnabled()) {
            Log.d(tag, message.toString(), throwable);
        }
    }

    public void error(Object message) {
        if(isErrorEnabled()) {
            Log.e(tag, message.toString());
        }
    }

    public void errorWithThrowable(Object message, Throwable throwable) {
        if(isErrorEnabled()) {
            Log.e(tag, message.toString(), throwable);
        }
    }

    public void info(Object message) {
        if(isInfoEnabled()) {
            Log.i(tag, message.toString());
        }
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public boolean isErrorEnabled() {
        return errorEnabled;
    }

    public boolean isInfoEnabled() {
        return infoEnabled;
    }

    public boolean isWarnEnabled() {
        return warnEnabled;
    }

    public void warn(Object message) {
        if(isWarnEnabled()) {
            Log.w(tag, message.toString());
        }
    }

    public void warnWithThrowable(Object message, Throwable throwable) {
        if(isWarnEnabled()) {
            Log.w(tag, message.toString(), throwable);
        }
    }

    public TaggedLogger(Object object) {
        tag = object.toString();
        debugEnabled = false;
        errorEnabled = false;
        warnEnabled = false;
        infoEnabled = false;
    }
}
