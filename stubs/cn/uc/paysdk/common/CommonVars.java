package cn.uc.paysdk.common;

import android.content.Context;

/**
 * Replacement for the UC pay SDK's shared settings, set by whoever sets up the SDK.
 */
public class CommonVars {
    public static Context context;
    /** 1: the SDK runs inside a game, and log events carry GAME_ID. */
    public static int INTEGRATION_MODE;
    public static String GAME_ID;
}
