/*
 * Sends native channel-SDK results to Unity. Subclasses call static helpers such as
 * OnLoginCompleted and OnPayEnd, which fill a CallUnityData and hand it to CallUnity. CallUnity
 * turns it into one JSON string for Unity's Global object, and UnityLog uses the same route for
 * log lines. Login extras are read from NativeHelper.extraInfo. The empty lifecycle hooks are
 * there for subclasses to override.
 */
package com.talletra.sdk.api;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.Toast;

import com.talletra.sdk.CallUnityData;
import com.talletra.sdk.IPay;
import com.talletra.sdk.SDKTool;
import com.unity3d.player.NativeHelper;
import com.unity3d.player.UnityPlayer;

import java.util.Dictionary;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public abstract class AndroidSDKBase {
	/**
	 * Static, so the constructor sets it for every instance and every static helper, and the most
	 * recently constructed SDK wins; here it only appears in log lines.
	 */
	protected static String channel = "";
	protected static String gameId = "";
	protected String uid = "";
	private String extra;
	protected Long time = 0L;
	private String getOrderUrl;
	private String checkLoginUrl;
	private String backUrl;

	public String GetBackUrl() {
		return backUrl;
	}

	/**
	 * Returns null when SDKTool.isResultNull treats NativeHelper.extraInfo as empty; otherwise
	 * returns the parsed key/value pairs.
	 */
	public Dictionary<String, String> GetExtra() {
		if (!SDKTool.isResultNull(NativeHelper.extraInfo)) {
			return SDKTool.getStringByJosn(NativeHelper.extraInfo);
		}
		return null;
	}
	
	/**
	 * Never returns null. An empty or unparsable NativeHelper.extraInfo yields an empty JSONObject.
	 */
	public JSONObject getLoginCallbackJson()
	{
		SDKTool.ShowLog(String.valueOf(NativeHelper.extraInfo));
		if (!SDKTool.isResultNull(NativeHelper.extraInfo))
		{
			try {
				return new JSONObject(NativeHelper.extraInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		 return new JSONObject();
	}

	private String GetOrderUrl(String channel) {
		return getOrderUrl;
	}

	private String GetCheckLoginUrl(String channel) {
		return checkLoginUrl;
	}

	/**
	 * A null callUnityData still sends a message, with stateCode Fail and every other field an
	 * empty string. A JSONException is only printed, and then nothing reaches Unity.
	 */
	public static void CallUnity(CallUnityType callUnityType,
			CallUnityData callUnityData) {


		JSONObject json = new JSONObject();
		try {
			json.put("callUnityType", callUnityType);
			// Sent as the ordinal, so Success is 0, Fail 1 and Cancel 2; reordering StateCode
			// changes what Unity reads.
			json.put("stateCode",
					(callUnityData == null ? StateCode.Fail
							: callUnityData.stateCode).ordinal());
			json.put("error", callUnityData == null ? "" : callUnityData.error);
			json.put("data", callUnityData == null ? "" : callUnityData.data);
			json.put("data2", callUnityData == null ? "" : callUnityData.data2);
			json.put("loginType",
					callUnityData != null ? callUnityData.loginType : "");

			SDKTool.ShowLog("Native Call Unity:" + "channel=" + channel + " gameId=" + gameId + " data=" + json);
			// Calls the OnNativeCallUnity method on the Unity GameObject named Global, passing the
			// JSON text.
			UnityPlayer.UnitySendMessage("Global", "OnNativeCallUnity",
					json.toString());

		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	public enum CallUnityType {
		LoginCompleted,
		AuthCompleted,
		PayCompleted,
		LogoutCompleted,
		ExitCompleted,
		ShareCompleted
	}

	public enum StateCode {
		Success,
		Fail,
		Cancel
	}

	public AndroidSDKBase( String channel) {
		AndroidSDKBase.channel = channel;
	}

	/**
	 * data carries uId only on Success; otherwise it keeps CallUnityData's default. The channel
	 * name goes in data2.
	 */
	public static void OnLoginCompleted(StateCode stateCode, String uId,
			Constant.ChannelType channelType, String loginType) {
		CallUnityData callUnityData = new CallUnityData();
		callUnityData.stateCode = stateCode;
		if (stateCode == StateCode.Success) {
			callUnityData.data = uId;
		}
		callUnityData.data2 = channelType.name();
		callUnityData.loginType = loginType;
		AndroidSDKBase.CallUnity(CallUnityType.LoginCompleted, callUnityData);
	}

	public static void OnWxLoginCompleted(String wxCode) {
		AndroidSDKBase.OnLoginCompleted(StateCode.Success, wxCode,
				Constant.ChannelType.official, "wxOfficial");
	}

	public static void OnWxShareCompleted(String shareCallBack) {
		CallUnityData callUnityData = new CallUnityData(StateCode.Success);
		callUnityData.data = shareCallBack;
		AndroidSDKBase.CallUnity(CallUnityType.ShareCompleted, callUnityData);
	}

	/**
	 * Maps -2 to Cancel, -1 to Fail and 0 to Success, and only Success carries body as data. Any
	 * other code keeps the stateCode set by CallUnityData's no-argument constructor and is still
	 * sent. For example, OnPayEnd(0, "x", ...) sends stateCode 0 with data "x".
	 */
	public static void OnPayEnd(int resultCode, String body,
			Constant.ChannelType channelType) {
		CallUnityData callUnityData = new CallUnityData();
		switch (resultCode) {
		case -2:
			callUnityData.stateCode = StateCode.Cancel;
			break;
		case -1:
			callUnityData.stateCode = StateCode.Fail;
			break;
		case 0:
			callUnityData.stateCode = StateCode.Success;
			callUnityData.data = body;
			break;
		default:
			break;
		}
		AndroidSDKBase.CallUnity(CallUnityType.PayCompleted, callUnityData);
	}


	public static void OnChannelExitGame() {
		CallUnity(CallUnityType.ExitCompleted, new CallUnityData(StateCode.Success, ""));
	}

	public static void OnAntiAddictionNotification(int notificationType) {
	}


	/**
	 * Runs on the UI thread because the dialog is built and shown there. Its texts come from
	 * string.json through SDKTool.getConfig. The positive button sends ExitCompleted with Success
	 * and the negative one with Cancel; closing the dialog any other way sends nothing.
	 */
	public void showNormalDialog() {
		SDKTool.getCurrentActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder normalDialog = new AlertDialog.Builder(
						SDKTool.getCurrentActivity());
				normalDialog.setTitle(SDKTool.getConfig("string.json",
						"exitTitle"));
				normalDialog.setMessage(SDKTool.getConfig("string.json",
						"exitDes"));
				normalDialog.setPositiveButton(
						SDKTool.getConfig("string.json", "exitSure"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								AndroidSDKBase.CallUnity(
										CallUnityType.ExitCompleted,
										new CallUnityData(StateCode.Success,
												"确锟斤拷"));
							}
						});
				normalDialog.setNegativeButton(
						SDKTool.getConfig("string.json", "exitCancel"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								AndroidSDKBase.CallUnity(
										CallUnityType.ExitCompleted,
										new CallUnityData(StateCode.Cancel,
												"取锟斤拷"));
							}
						});
				normalDialog.show();
			}
		});

	}

	public static void UnityLog(String message) {
		UnityLog(message, false);
	}

	/**
	 * Takes the same route as CallUnity, but the message has only callUnityType Log and data, and
	 * a null message becomes an empty string. With isDebug true, the message is also shown as a
	 * short Toast on the current activity.
	 */
	public static void UnityLog(String message, boolean isDebug) {
		JSONObject json = new JSONObject();
		try {
			json.put("callUnityType", "Log");
			json.put("data", message == null ? "" : message);
			SDKTool.ShowLog("Native Call Unity:" + "channel=" + channel
					+ " gameId=" + gameId + " data=" + json);
			UnityPlayer.UnitySendMessage("Global", "OnNativeCallUnity",
					json.toString());
			if (isDebug) {
				Toast.makeText(SDKTool.getCurrentActivity(), message,
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Empty default hooks; a subclass overrides only those its channel SDK needs.
	 */
	public void onConfigurationChanged(Configuration newConfig) {

	}

	public void onStart() {

	}

	public void onStop() {
	}

	public void onLowMemory() {

	}

	public void onNewIntent(Intent intent) {

	}

	public void onBackPressed() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onResume() {

	}

	public void onPause() {
	}

	public void onWindowFocusChanged(boolean hasFocus) {
	}

	public void onDestroy() {
	}

	public void onRestart() {
	}

	public void OnApplicationCreate(Application application) {

	}
}
