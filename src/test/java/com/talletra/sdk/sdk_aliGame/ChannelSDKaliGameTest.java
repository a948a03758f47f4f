/*
 * Tests the aliGame channel adapter against UCGameSdk, which logs each call under its own tag and
 * lets a test fire SDK events with dispatchEvent. Each call through NativeHelper.sdk either
 * reaches UCGameSdk, seen in its log, or answers Unity, seen through AppStart.lastToUnity. Events
 * fired afterwards complete or fail what the call started. Tests that prove silence count Unity
 * log lines before and after. Switching the channel with AndroidSDKManager.onCreate shows how
 * Login and Pay answer when no adapter serves the channel.
 */
package com.talletra.sdk.sdk_aliGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talletra.sdk.AndroidSDKManager;
import com.unity3d.player.AppStart;
import com.unity3d.player.NativeHelper;

import cn.gundam.sdk.shell.open.OrderInfo;
import cn.uc.gamesdk.UCGameSdk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelSDKaliGameTest {
    /**
     * The p1600 object holds the fields the adapter passes to the SDK; cpOrderId, not orderId,
     * later shows up as the order id.
     */
    private static final String ORDER = "{\"orderId\":\"O1\",\"p1600\":{\"callbackInfo\":\"cb\",\"notifyUrl\":\"n\","
            + "\"amount\":\"6.00\",\"cpOrderId\":\"CP1\",\"accountId\":\"A1\",\"signType\":\"MD5\",\"sign\":\"s\"}}";
    /**
     * %s takes the updateType; serviceAreaID and serviceAreaName are submitted as zoneId and
     * zoneName.
     */
    private static final String ROLE = "{\"updateType\":\"%s\",\"accountId\":\"A1\",\"roleId\":\"R1\",\"roleLevel\":\"7\","
            + "\"roleName\":\"Ann\",\"serviceAreaID\":\"Z1\",\"serviceAreaName\":\"North\"}";

    @Before
    public void startGame() throws Exception {
        AppStart.startGame();
    }

    @Test
    public void loginSendsSessionIdAndFailureSendsFail() throws Exception {
        NativeHelper.sdk.Login("");
        JSONObject login = AppStart.lastToUnity();
        assertEquals("LoginCompleted", login.getString("callUnityType"));
        assertEquals(0, login.getInt("stateCode"));
        // data is itself a JSON string, holding a non-empty sid.
        assertTrue(new JSONObject(login.getString("data")).getString("sid").length() > 0);
        assertEquals("aliGame", login.getString("data2"));
        assertEquals("aliGame", login.getString("loginType"));

        // An event with code 5 and a message becomes a failed login with no data field.
        UCGameSdk.defaultSdk().dispatchEvent(5, "no network");
        login = AppStart.lastToUnity();
        assertEquals(1, login.getInt("stateCode"));
        assertFalse(login.has("data"));

        // After the switch to a channel with no adapter, Login still answers Unity exactly once,
        // with state 1.
        AndroidSDKManager.onCreate(null, null, "nochannel");
        int sent = AppStart.logs("Unity").size();
        NativeHelper.sdk.Login("");
        assertEquals(sent + 1, AppStart.logs("Unity").size());
        assertEquals(1, AppStart.lastToUnity().getInt("stateCode"));
    }

    @Test
    public void logoutAndExitSendSuccessAndExitCancelSendsNothing() throws Exception {
        NativeHelper.sdk.Logout();
        assertEquals("LogoutCompleted", AppStart.lastToUnity().getString("callUnityType"));
        assertEquals(0, AppStart.lastToUnity().getInt("stateCode"));
        NativeHelper.sdk.Exit();
        assertEquals("ExitCompleted", AppStart.lastToUnity().getString("callUnityType"));
        assertEquals(0, AppStart.lastToUnity().getInt("stateCode"));

        int sent = AppStart.logs("Unity").size();
        // Neither of these events sends anything to Unity.
        UCGameSdk.defaultSdk().dispatchEvent(16, null);
        UCGameSdk.defaultSdk().dispatchEvent(14, null);
        assertEquals(sent, AppStart.logs("Unity").size());
    }

    @Test
    public void payHandsOrderToSdkAndReportsUnpaidThenOrderMade() throws Exception {
        NativeHelper.sdk.Pay(ORDER);
        // Every p1600 field reaches the SDK's pay call.
        assertTrue(AppStart.last("UCGameSdk").startsWith("pay "));
        for (String field : new String[] {"callbackInfo=cb", "notifyUrl=n", "amount=6.00", "cpOrderId=CP1", "accountId=A1", "signType=MD5", "sign=s"}) {
            assertTrue(field, AppStart.last("UCGameSdk").contains(field));
        }
        // The adapter logs the order it built, with cpOrderId as orderId and payWay 0.
        assertTrue(AppStart.last(ChannelSDKaliGame.TAG).endsWith("'orderId':'CP1''orderAmount':'6.00''payWay':'0''payWayName':''"));
        JSONObject pay = AppStart.lastToUnity();
        assertEquals("PayCompleted", pay.getString("callUnityType"));
        // Pay answers Unity at once with state 1, before the SDK reports any result.
        assertEquals(1, pay.getInt("stateCode"));

        // Once the SDK reports the order with event code 7, Unity gets success and the same order
        // string as data.
        UCGameSdk.defaultSdk().dispatchEvent(7, new OrderInfo("CP1", "6.00"));
        pay = AppStart.lastToUnity();
        assertEquals(0, pay.getInt("stateCode"));
        assertEquals("'orderId':'CP1''orderAmount':'6.00''payWay':'0''payWayName':''", pay.getString("data"));

        AndroidSDKManager.onCreate(null, null, "nochannel");
        // Without an adapter for the channel, Pay answers with state 1.
        NativeHelper.sdk.Pay(ORDER);
        assertEquals(1, AppStart.lastToUnity().getInt("stateCode"));
    }

    @Test
    public void payWithBadOrderSendsNothing() {
        int sent = AppStart.logs("Unity").size();
        NativeHelper.sdk.Pay("not json");
        // Input that is not JSON and a p1600 missing its other fields are both dropped without a
        // reply, and so is event 8 with no order.
        NativeHelper.sdk.Pay("{\"orderId\":\"O1\",\"p1600\":{\"amount\":\"6.00\"}}");
        UCGameSdk.defaultSdk().dispatchEvent(8, null);
        assertEquals(sent, AppStart.logs("Unity").size());
    }

    @Test
    public void roleDataSubmitsOnlyEnterGameAndCreateRole() {
        NativeHelper.sdk.UpdateRoleData(String.format(ROLE, "enter_game"));
        NativeHelper.sdk.UpdateRoleData(String.format(ROLE, "create_role"));
        // level_up is ignored, and an enter_game without role fields is not submitted either.
        NativeHelper.sdk.UpdateRoleData(String.format(ROLE, "level_up"));
        NativeHelper.sdk.UpdateRoleData("{\"updateType\":\"enter_game\"}");
        List<String> submitted = AppStart.logs("UCGameSdk");
        String expected = "submitRoleData {roleId=R1, roleName=Ann, zoneId=Z1, roleLevel=7, zoneName=North}";
        assertEquals(expected, submitted.get(submitted.size() - 1));
        assertEquals(expected, submitted.get(submitted.size() - 2));
        // The line before the two submissions is initSdk, so nothing else reached the SDK in
        // between.
        assertTrue(submitted.get(submitted.size() - 3).startsWith("initSdk"));
    }

    @Test
    public void signHashesSortedPairsWithoutSignAndAmpersands() {
        // The keys are sorted and sign, signType and the null value are left out. Pairs are joined
        // with no separator, the '&' in a value is dropped, and the key is appended last.
        Map<String, String> params = new HashMap<String, String>();
        params.put("b", "2");
        params.put("a", "1&");
        params.put("sign", "x");
        params.put("signType", "MD5");
        params.put("c", null);
        // MD5 of "a=1b=2K"
        assertEquals("57a26dc481b2a4d5d884f735527a518e", ChannelSDKaliGame.sign(params, "K"));
    }
}
