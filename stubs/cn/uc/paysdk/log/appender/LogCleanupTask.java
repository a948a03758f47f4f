package cn.uc.paysdk.log.appender;

import cn.uc.paysdk.log.util.LogFileUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.Date;

/**
 * Replacement for the UC pay SDK's cleanup task: accepts the rolled log files last written more
 * than the given number of days before the given date.
 */
public class LogCleanupTask implements FileFilter {
    private final long before;

    public LogCleanupTask(Date date, int days) {
        this.before = date.getTime() - days * 24L * 60 * 60 * 1000;
    }

    @Override
    public boolean accept(File file) {
        return file.isFile() && file.getName().contains(LogFileUtil.ROLLED) && file.lastModified() < before;
    }
}
