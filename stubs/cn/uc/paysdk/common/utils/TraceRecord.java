package cn.uc.paysdk.common.utils;

/**
 * Replacement for the UC pay SDK's trace flag: set when a log event is to be sent.
 */
public class TraceRecord {
    public static boolean SEND;
}
