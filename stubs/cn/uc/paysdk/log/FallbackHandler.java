package cn.uc.paysdk.log;

/**
 * Replacement for the UC pay SDK's fallback: gets an event that no storage had room for.
 */
public interface FallbackHandler {
    void handle(LogContext context, LogEvent event);
}
