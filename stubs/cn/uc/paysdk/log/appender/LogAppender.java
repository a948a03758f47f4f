package cn.uc.paysdk.log.appender;

import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEvent;

/**
 * Replacement for the UC pay SDK's appender base (outside code that no registry serves): where
 * log events go.
 */
public abstract class LogAppender {

    /** Writes the event, possibly later on another thread. */
    public abstract void append(LogContext context, LogEvent event);

    /** Writes the event now, and never throws. */
    public abstract void appendSafely(LogContext context, LogEvent event);

    /** Makes a JSON text one line of a log file. */
    protected String format(String line) {
        return line + "\n";
    }
}
