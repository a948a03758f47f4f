/*
 * Subclasses UCGameSdk's PullupActivity unchanged, giving it a name in this package.
 */
package com.talletra.sdk.sdk_aliGame;

import cn.uc.gamesdk.activity.PullupActivity;

public class MyPullupActivity extends PullupActivity {

}
