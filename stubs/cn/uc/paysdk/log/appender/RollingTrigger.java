package cn.uc.paysdk.log.appender;

/**
 * Replacement for the UC pay SDK's rolling trigger: whether a log file is to be rolled.
 */
public interface RollingTrigger {
    boolean shouldRoll(String fileName);
}
