/*
 * Drives AndroidSDKBase's static calls into Unity and reads each result back through
 * AppStart.lastToUnity, which parses the last Unity log line as JSON. Every message is one JSON
 * object. Its callUnityType names the event and its stateCode is the StateCode ordinal. The tests
 * show 0 for success, 1 for a missing result or a failed payment, and 2 for a cancel. Each test
 * first starts the game through the privacy gate, so NativeHelper.sdk holds the adapter the game
 * created.
 */
package com.talletra.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.talletra.sdk.CallUnityData;
import com.talletra.sdk.api.AndroidSDKBase.CallUnityType;
import com.talletra.sdk.api.AndroidSDKBase.StateCode;
import com.unity3d.player.AppStart;
import com.unity3d.player.NativeHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AndroidSDKBaseTest {
    private AndroidSDKBase sdk;

    @Before
    public void startGame() throws Exception {
        AppStart.startGame();
        // The adapter chosen at game start is an AndroidSDKBase, which showNormalDialog, GetExtra
        // and getLoginCallbackJson need.
        sdk = (AndroidSDKBase) NativeHelper.sdk;
    }

    @Test
    public void callUnitySendsOneJsonWithStateOrdinal() throws Exception {
        CallUnityData data = new CallUnityData(StateCode.Cancel, "err");
        data.data = "d";
        data.data2 = "d2";
        data.loginType = "lt";
        AndroidSDKBase.CallUnity(CallUnityType.AuthCompleted, data);
        // Keys come out in a fixed order, and Cancel becomes 2, its position in StateCode.
        assertEquals("{\"callUnityType\":\"AuthCompleted\",\"stateCode\":2,\"error\":\"err\",\"data\":\"d\",\"data2\":\"d2\",\"loginType\":\"lt\"}",
                AppStart.lastToUnity().toString());

        // Null data still sends a message, with state 1.
        AndroidSDKBase.CallUnity(CallUnityType.PayCompleted, null);
        assertEquals(1, AppStart.lastToUnity().getInt("stateCode"));

        // A login from OnWxLoginCompleted is tagged with data2 official and loginType wxOfficial.
        AndroidSDKBase.OnWxLoginCompleted("code");
        assertEquals("official", AppStart.lastToUnity().getString("data2"));
        assertEquals("wxOfficial", AppStart.lastToUnity().getString("loginType"));
    }

    @Test
    public void onPayEndMapsResultCodes() throws Exception {
        // Result code -2 gives the cancel state 2, while 5 gives 1.
        AndroidSDKBase.OnPayEnd(-2, "body", Constant.ChannelType.aliGame);
        assertEquals(2, AppStart.lastToUnity().getInt("stateCode"));
        AndroidSDKBase.OnPayEnd(5, "body", Constant.ChannelType.aliGame);
        assertEquals(1, AppStart.lastToUnity().getInt("stateCode"));
    }

    @Test
    public void unityLogSendsLogAndToastsOnlyWhenDebug() throws Exception {
        AndroidSDKBase.UnityLog("quiet");
        // A Log message carries only the type and the text, with no stateCode.
        assertEquals("{\"callUnityType\":\"Log\",\"data\":\"quiet\"}", AppStart.lastToUnity().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
        // The second argument turns on the toast that the one-argument call leaves off.
        AndroidSDKBase.UnityLog("loud", true);
        assertEquals("loud", AppStart.lastToUnity().getString("data"));
        assertEquals("loud", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitDialogShowsStringJsonAndButtonsSendExitCompleted() throws Exception {
        // Both buttons send ExitCompleted: the positive one with success (0), the negative one
        // with cancel (2).
        assertEquals(0, exitDialogAnswer(DialogInterface.BUTTON_POSITIVE));
        assertEquals(2, exitDialogAnswer(DialogInterface.BUTTON_NEGATIVE));
    }

    @Test
    public void extraSetByUnityIsWhatAdapterReads() throws Exception {
        // Unity's extra info JSON becomes both the map GetExtra returns and the JSON the adapter
        // sends with a login.
        NativeHelper.setExtraInfo("{\"server\":\"s1\"}");
        assertEquals("s1", sdk.GetExtra().get("server"));
        assertEquals("s1", sdk.getLoginCallbackJson().getString("server"));
        // Null clears it: GetExtra gives null and the login JSON is empty rather than null.
        NativeHelper.setExtraInfo(null);
        assertNull(sdk.GetExtra());
        assertEquals(0, sdk.getLoginCallbackJson().length());
    }

    @Test
    public void shareAndChannelExitHooksReachUnity() throws Exception {
        // A share result arrives as ShareCompleted with the success state and the text as data.
        AndroidSDKBase.OnWxShareCompleted("shared");
        JSONObject share = AppStart.lastToUnity();
        assertEquals("ShareCompleted", share.getString("callUnityType"));
        assertEquals(0, share.getInt("stateCode"));
        assertEquals("shared", share.getString("data"));

        // A channel's own exit ends in ExitCompleted with success, the same message the dialog's
        // positive button sends.
        AndroidSDKBase.OnChannelExitGame();
        assertEquals("ExitCompleted", AppStart.lastToUnity().getString("callUnityType"));
        assertEquals(0, AppStart.lastToUnity().getInt("stateCode"));
    }

    private int exitDialogAnswer(int button) throws Exception {
        // The dialog's texts come from string.json, the asset SDKTool.getConfig also reads.
        sdk.showNormalDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出游戏", shadowOf(dialog).getTitle().toString());
        assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage().toString());
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(button).performClick();
        // Runs what the click posted to the main looper, so the ExitCompleted message exists
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ExitCompleted", AppStart.lastToUnity().getString("callUnityType"));
        return AppStart.lastToUnity().getInt("stateCode");
    }
}
