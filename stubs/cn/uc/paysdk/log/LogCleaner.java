package cn.uc.paysdk.log;

import cn.uc.paysdk.log.appender.LogCleanupTask;

import java.io.File;
import java.util.Date;

/**
 * Replacement for the UC pay SDK's cleaner: deletes old rolled log files in the context's log
 * paths.
 */
public class LogCleaner {
    /** How long clean(context) keeps rolled log files. */
    public static final int KEEP_DAYS = 7;

    public static void clean(LogContext context) {
        clean(context, new LogCleanupTask(new Date(), KEEP_DAYS));
    }

    public static void clean(LogContext context, LogCleanupTask task) {
        for (String path : new String[] {context.getExternalLogPath(), context.getInternalLogPath()}) {
            File[] old = path == null ? null : new File(path).listFiles(task);
            if (old != null) {
                for (File file : old) {
                    file.delete();
                }
            }
        }
    }
}
