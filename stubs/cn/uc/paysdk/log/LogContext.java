package cn.uc.paysdk.log;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Replacement for the UC pay SDK's log context: the external and internal log folders, the free
 * bytes where each lies, and the least free bytes that each must keep.
 */
public class LogContext {
    /** One thread for all log file writes. */
    public static final ExecutorService FILE_EXECUTOR = Executors.newSingleThreadExecutor();

    private final String externalLogPath;
    private final String internalLogPath;
    private final Config config;

    public LogContext(String externalLogPath, String internalLogPath, Config config) {
        this.externalLogPath = externalLogPath;
        this.internalLogPath = internalLogPath;
        this.config = config;
    }

    public String getExternalLogPath() {
        return externalLogPath;
    }

    public String getInternalLogPath() {
        return internalLogPath;
    }

    public Config getConfig() {
        return config;
    }

    public SystemProxy getSystemProxy() {
        return new SystemProxy();
    }

    /** The least free bytes for each log folder. */
    public static class Config {
        private final long minExternalSize;
        private final long minInternalSize;

        public Config(long minExternalSize, long minInternalSize) {
            this.minExternalSize = minExternalSize;
            this.minInternalSize = minInternalSize;
        }

        public long getMinExternalSize() {
            return minExternalSize;
        }

        public long getMinInternalSize() {
            return minInternalSize;
        }
    }

    /** Free bytes on the storage where each log folder lies. */
    public class SystemProxy {
        public long getAvailableExternalSize() {
            return availableSize(externalLogPath);
        }

        public long getAvailableInternalSize() {
            return availableSize(internalLogPath);
        }

        private long availableSize(String path) {
            // A folder not made yet lies on the storage of its nearest existing parent.
            File file = path == null ? null : new File(path).getAbsoluteFile();
            while (file != null && !file.exists()) {
                file = file.getParentFile();
            }
            return file == null ? 0 : file.getUsableSpace();
        }
    }
}
