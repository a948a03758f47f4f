/*
 * Connects UCGameSdk to the Unity bridge in AndroidSDKBase. Init registers mSDKEventReceiver and
 * starts the SDK. Login, Pay, Logout and Exit only start SDK operations, and their results arrive
 * later as numbered events on that receiver. The receiver turns those events into LoginCompleted,
 * PayCompleted, LogoutCompleted or ExitCompleted messages. When the SDK refuses a login or pay
 * call with an exception, Fail is reported at once. UpdateRoleData forwards role details when a
 * role enters the game or is created, and onDestroy unregisters the receiver.
 */
package com.talletra.sdk.sdk_aliGame;

import android.os.Bundle;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;
import cn.uc.paysdk.common.security.SecurityUtil;

import com.talletra.sdk.CallUnityData;
import com.talletra.sdk.SDKTool;
import com.talletra.sdk.api.AndroidSDKBase;
import com.talletra.sdk.api.Constant;
import com.talletra.sdk.api.IAndroidSDK;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelSDKaliGame extends AndroidSDKBase implements IAndroidSDK {

    public ChannelSDKaliGame(String channel) {
        super(channel);
    }

    /**
     * Game id passed to the SDK in Init.
     */
    public static int appID = 3040459;
    public static String TAG = "aliGame_SDK";

    /**
     * The receiver is registered before initSdk so it is in place for init events 1 and 2.
     * AliLackActivityException is rethrown wrapped in a RuntimeException, so it propagates to the
     * caller instead of being reported to Unity.
     */
    public void Init(Bundle bundle) {
        UCGameSdk.defaultSdk().registerSDKEventReceiver(mSDKEventReceiver);
        ParamInfo gameParamInfo = new ParamInfo();
        gameParamInfo.setGameId(appID);
        gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
        SDKParams params = new SDKParams();
        params.put("gameParams", gameParamInfo);
        params.put("game_had_request_permission", true);
        try {
            UCGameSdk.defaultSdk().initSdk(SDKTool.getCurrentActivity(), params);
        } catch (AliLackActivityException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The result arrives later as event 4 or 5. If login throws here, LoginCompleted is sent as Fail
     * at once, as for event 5.
     */
    public void Login(String data) {
        Log.i(TAG, "Login----->" + data);
        try {
            UCGameSdk.defaultSdk().login(SDKTool.getCurrentActivity(), null);
        } catch (AliNotInitException e) {
            OnLoginCompleted(StateCode.Fail, "", Constant.ChannelType.aliGame,"aliGame");
        } catch (AliLackActivityException e) {
            OnLoginCompleted(StateCode.Fail, "", Constant.ChannelType.aliGame,"aliGame");
        }
    }

    /**
     * data must be a JSON object with updateType, accountId, roleId, roleLevel, roleName,
     * serviceAreaID and serviceAreaName. A missing key or bad JSON is caught by the outer handler,
     * and nothing is submitted. accountId must be present even though it is not sent. Only
     * updateType enter_game or create_role submits, both with the same five fields; any other type
     * is ignored.
     */
    public void UpdateRoleData(String data) {
        Log.i(TAG, "UpdateRoleData----->" + data.toString());
        try {
            JSONObject roleData = new JSONObject(data);
            String submitType = roleData.getString("updateType");
            String accountId = roleData.getString("accountId");
            String roleId = roleData.getString("roleId");
            String roleLevel = roleData.getString("roleLevel");
            String roleName = roleData.getString("roleName");
            String serverId = roleData.getString("serviceAreaID");
            String serverName = roleData.getString("serviceAreaName");
            if (submitType.equals("enter_game")) {

                SDKParams params = new SDKParams();

                params.put("roleId", roleId);
                params.put("roleName", roleName);
                params.put("roleLevel", roleLevel);
                params.put("zoneId", serverId);
                params.put("zoneName", serverName);

                // Refusals from the SDK are only printed, and Unity is not told.
                try {

                    UCGameSdk.defaultSdk().submitRoleData(SDKTool.getCurrentActivity(), params);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (AliNotInitException e) {
                    e.printStackTrace();
                } catch (AliLackActivityException e) {
                    e.printStackTrace();
                }
            } else if (submitType.equals("create_role")) {

                SDKParams params = new SDKParams();

                params.put("roleId", roleId);
                params.put("roleName", roleName);
                params.put("roleLevel", roleLevel);
                params.put("zoneId", serverId);
                params.put("zoneName", serverName);

                try {

                    UCGameSdk.defaultSdk().submitRoleData(SDKTool.getCurrentActivity(), params);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (AliNotInitException e) {
                    e.printStackTrace();
                } catch (AliLackActivityException e) {
                    e.printStackTrace();
                }
            }
        } catch (final Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Unregisters the receiver added in Init so it stops getting SDK events.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(mSDKEventReceiver);
    }

    /**
     * Reads the SDK fields from the nested "p1600" object, all as strings. sign and signType are
     * forwarded exactly as received, and nothing is signed here. The result arrives as event 7 or
     * 8, or as Fail at once when the SDK refuses the call.
     */
    public void Pay(final String json) {
        Log.i(TAG, "chyoOrder----->" + json.toString());
        try {
            // Needs orderId and a p1600 object holding all seven keys. Any missing key throws
            // JSONException, which is caught at the end, so nothing reaches Unity.
            JSONObject orderData = new JSONObject(json);
            String orderId = orderData.getString("orderId");
            JSONObject serverData = orderData.getJSONObject("p1600");
            String callbackInfo = serverData.getString("callbackInfo");
            String notifyUrl = serverData.getString("notifyUrl");
            String amount = serverData.getString("amount");
            String cpOrderId = serverData.getString("cpOrderId");
            String accountId = serverData.getString("accountId");
            String signType = serverData.getString("signType");
            String sign = serverData.getString("sign");
            SDKParams params = new SDKParams();
            params.put("callbackInfo", callbackInfo);
            params.put("notifyUrl", notifyUrl);
            params.put("amount", amount);
            params.put("cpOrderId", cpOrderId);
            params.put("accountId", accountId);
            params.put("signType", signType);
            params.put("sign", sign);

            // Each of the three refusals is answered at once as PayCompleted with Fail through
            // OnPayEnd(-1).
            try {

                UCGameSdk.defaultSdk().pay(SDKTool.getCurrentActivity(), params);
            } catch (IllegalArgumentException e) {
                OnPayEnd(-1, "", Constant.ChannelType.aliGame);
            } catch (AliNotInitException e) {
                OnPayEnd(-1, "", Constant.ChannelType.aliGame);
            } catch (AliLackActivityException e) {
                OnPayEnd(-1, "", Constant.ChannelType.aliGame);
            }
        } catch (final Exception e1) {
            e1.printStackTrace();
        }
    }

    // Concatenates key=value pairs sorted by key, skipping sign/signType and null values, then appends the key and hashes it
    public static String sign(Map<String, String> params, String key) {
        // TreeMap orders keys by their natural String order, so the digest does not depend on the
        // caller's map order. A null key makes this constructor throw.
        TreeMap<String, String> sortedParams = new TreeMap<String, String>(params);
        StringBuilder builder = new StringBuilder(1024);
        for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
            if (!("sign".equals(entry.getKey())) && !("signType".equals(entry.getKey())) && entry.getValue() != null) {
                builder.append(entry.getKey());
                builder.append("=");
                builder.append(entry.getValue());
            }
        }
        // Example: {b=2, a=1, sign=x} with key "K" gives "a=1b=2K", which is then MD5-hashed
        // to lowercase hex.
        builder.append(key);
        String content = builder.toString();
        // Removes every "&", including any inside values or key, so the value "x&y" is
        // hashed as "xy".
        content = content.replaceAll("&", "");
        return SecurityUtil.md5(content).toLowerCase();
    }

    private SDKEventReceiver mSDKEventReceiver = new SDKEventReceiver() {

        @Subscribe(event = 1)
        private void onInitSucc() {
            Log.i(TAG, "初始化成功");

        }

        @Subscribe(event = 2)
        private void onInitFailed(String data) {
            Log.i(TAG, "初始化失败");
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            Log.i(TAG, "登录成功,sid:" + sid);
            // Unity receives the session id wrapped in JSON, for example {"sid":"abc"}, not the
            // bare sid.
            JSONObject data = new JSONObject();
            try {
                data.put("sid", sid);
                Log.i(TAG, "OnLoginCompleted----->" + data.toString());
                OnLoginCompleted(StateCode.Success, data.toString(), Constant.ChannelType.aliGame,"aliGame");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String data) {
            Log.i(TAG, "登录失败:" + data);
            OnLoginCompleted(StateCode.Fail, "", Constant.ChannelType.aliGame,"aliGame");
        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {

            Log.i(TAG, "退出账号成功:");
            CallUnity(CallUnityType.LogoutCompleted, new CallUnityData(StateCode.Success));
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {
            Log.i(TAG, "退出账号失败:");
        }

        // payInfo is a plain string of quoted pairs with no separators, not a JSON object. For
        // example, orderId A1 and amount 6 start it as 'orderId':'A1''orderAmount':'6'. It goes to
        // Unity as data with Success, and a null orderInfo sends nothing.
        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
            if (null != orderInfo) {
                StringBuilder payInfo = new StringBuilder();
                payInfo.append(String.format("'orderId':'%s'", orderInfo.getOrderId()));
                payInfo.append(String.format("'orderAmount':'%s'", orderInfo.getOrderAmount()));
                payInfo.append(String.format("'payWay':'%s'", orderInfo.getPayWay()));
                payInfo.append(String.format("'payWayName':'%s'", orderInfo.getPayWayName()));
                Log.i(TAG, "此处为订单\u2f63成回调，客户端\u2f46\u2f40付成功回调，订单是否成功以服务端回调为准: callback orderInfo = " + payInfo);
                OnPayEnd(0, payInfo.toString(), Constant.ChannelType.aliGame);
            }
        }

        // OnPayEnd(-1) keeps no data, so payInfo is discarded and Unity only sees Fail; a null
        // orderInfo sends nothing.
        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            if (null != orderInfo) {
                StringBuilder payInfo = new StringBuilder();
                payInfo.append(String.format("'orderId':'%s'", orderInfo.getOrderId()));
                payInfo.append(String.format("'orderAmount':'%s'", orderInfo.getOrderAmount()));
                payInfo.append(String.format("'payWay':'%s'", orderInfo.getPayWay()));
                payInfo.append(String.format("'payWayName':'%s'", orderInfo.getPayWayName()));
                Log.i(TAG, "\u2f40付界\u2faf关闭: callback orderInfo = " + payInfo);
                OnPayEnd(-1, payInfo.toString(), Constant.ChannelType.aliGame);
            }
        }

        // Reports ExitCompleted with Success through OnChannelExitGame. Event 16 sends nothing, so
        // Unity hears only about a confirmed exit.
        @Subscribe(event = 15)
        private void onExitSucc() {
            Log.i(TAG, "SDK退出:");
            OnChannelExitGame();
        }

        @Subscribe(event = 16)
        private void onExitCanceled() {
            Log.i(TAG, "放弃退出，继续游戏");
        }
    };

    /**
     * Empty; all SDK setup happens in Init.
     */
    @Override
    public void InitChannelSDK() {

    }

    /**
     * The result arrives as event 13 or 14. If the SDK refuses the call, the exception is
     * swallowed and Unity is not told.
     */
    @Override
    public void Logout() {
        try {
            UCGameSdk.defaultSdk().logout(SDKTool.getCurrentActivity(), null);
        } catch (AliNotInitException e) {
        } catch (AliLackActivityException e) {
        }
    }

    /**
     * The result arrives as event 15 or 16, and a refused call is swallowed.
     */
    @Override
    public void Exit() {
        try {
            UCGameSdk.defaultSdk().exit(SDKTool.getCurrentActivity(), null);
        } catch (AliNotInitException e) {
        } catch (AliLackActivityException e) {
        }
    }

    /**
     * Left empty, so ShowAD and Share do nothing on this channel.
     */
    @Override
    public void ShowAD(final String data) {
    }

    @Override
    public void Share(int shareWay, String data) {

    }

    /**
     * These only pass through to the empty base hooks.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
