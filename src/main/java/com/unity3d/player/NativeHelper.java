package com.unity3d.player;

import com.talletra.sdk.api.IAndroidSDK;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static bridge state. sdk is set in AppUnityPlayerActivity.onCreate from the channel name, and
 * extraInfo is stored as given and read by AndroidSDKBase.GetExtra and getLoginCallbackJson.
 */
public class NativeHelper {

    public static IAndroidSDK sdk;
    public static String extraInfo;

    /**
     * 支付
     */
    public static void sdkPay(int platformType, String orderJson) {

        try {
            // Expects JSON with "amount", "productName" and "productDes", then hands the order to the
            // channel adapter. Malformed input or a missing key raises JSONException, which is only
            // printed.
            JSONObject object = new JSONObject(orderJson);
            String amount = object.getString("amount");
            String productName = object.getString("productName");
            String productDes = object.getString("productDes");
            sdk.Pay(orderJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void setExtraInfo(String val) {
        extraInfo = val;
    }
}
