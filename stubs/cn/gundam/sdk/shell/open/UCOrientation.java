package cn.gundam.sdk.shell.open;

/**
 * Stand-in for the UC game SDK: the orientation of the SDK's own screens.
 */
public enum UCOrientation {
    LANDSCAPE
}
