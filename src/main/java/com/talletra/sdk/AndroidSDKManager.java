/*
 * Keeps one channel SDK instance per channel name, created by reflection from a class name built
 * from the channel, and forwards Activity lifecycle callbacks to the current one. onCreate must
 * run first: it stores the activity that getChannelName reads, and it sets currentSDK. Until
 * currentSDK is set, each forwarding method does nothing. Instances that are created are cached,
 * so later lookups for the same channel return the same object. Failed lookups are not cached, so
 * they are retried on each call.
 */
package com.talletra.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.talletra.sdk.api.AndroidSDKBase;
import com.talletra.sdk.api.IAndroidSDK;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Dictionary;
import java.util.Hashtable;

public class AndroidSDKManager {

	/**
	 * Replaced on every onCreate; getChannelName and SDKTool read it, and it is null until the
	 * first onCreate.
	 */
	private static Activity activity;
	private static Application application;
	/**
	 * Set by the first onCreate whose lookup succeeds and never replaced after that, even if a
	 * later onCreate passes another channel.
	 */
	private static AndroidSDKBase currentSDK;
	/**
	 * A Hashtable, so a null channel name makes get throw NullPointerException.
	 */
	private static Dictionary<String,IAndroidSDK> sdkDic = new Hashtable<String,IAndroidSDK>();

	public static IAndroidSDK getAndroidSDK(String channelName){
		if(sdkDic.get(channelName) == null){
			// Channel "abc" gives "com.talletra.sdk.sdk_abc.ChannelSDKabc". The class needs a
			// public constructor that takes the channel name as a String.
			String className = "com.talletra.sdk.sdk_"+channelName+".ChannelSDK"+channelName;
			try {
				Class<?> sdkClass = Class.forName(className);
				Constructor<?> constructor = sdkClass.getConstructor(String.class);
				IAndroidSDK newSDK = (IAndroidSDK) constructor.newInstance(channelName);
				if(newSDK == null){
					return null;
				}

				// Only successful creations are cached.
				sdkDic.put(channelName,  newSDK);
				return newSDK;
			} catch (ClassNotFoundException e) {
				SDKTool.ShowLog("Not Find SDK Class : " + className);
			} catch (InstantiationException e) {
				SDKTool.ShowLog("Not Find SDK Class : " + className);
			} catch (IllegalAccessException e) {
				SDKTool.ShowLog("Not Find SDK Class : " + className);
			} catch (NoSuchMethodException e) {
				SDKTool.ShowLog("Not Find SDK Class : " + className);
			} catch (IllegalArgumentException e) {
				SDKTool.ShowLog("Not Find SDK Class : " + className);
			} catch (InvocationTargetException e) {
				SDKTool.ShowLog("Not Find SDK Class : " + className);
			}
			// Every reflection failure, including an exception thrown by the constructor, is
			// logged and gives null; nothing is cached, so the next call tries again.
			return null;

		}else{
			return sdkDic.get(channelName);
		}
	}

	/**
	 * 取得manifest中的渠道号，然后通过反射创建实例，该反射类必须实现IAndroidSDK
	 */
	public static IAndroidSDK getAndroidSDKByChannel(){
		// The channel comes from the manifest meta-data, so a null from getChannelName reaches the
		// Hashtable lookup.
		String channelName = getChannelName("");
		return getAndroidSDK(channelName);
	}
	/**
	 * 读取manifest中meta-data "ChannelData" 的渠道名称
	 */
	public static String getChannelName(String channelName) {
		try {
			// Needs the activity stored by onCreate; before that, activity is null.
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			// Gives null when the app has no meta-data bundle, and "" when the package lookup
			// fails.
			return bundle == null ? null : bundle.getString("ChannelData");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 转发给当前渠道SDK
	 * @see Activity#onActivityResult(int, int, Intent)
	 */
	public static void onActivityResult(int requestCode,
										int resultCode,Intent data){
		if (currentSDK!= null)
			currentSDK.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 转发给当前渠道SDK
	 * @see Activity#onBackPressed()
	 */
	public static void onBackPressed(){
		if (currentSDK!= null)
			currentSDK.onBackPressed();
	}
	/**
	 * 转发给当前渠道SDK
	 * @see Activity#onConfigurationChanged(Configuration)
	 */
	public static void onConfigurationChanged(Configuration newConfig){
		if (currentSDK != null)
			currentSDK.onConfigurationChanged(newConfig);
	}

	/**
	 * @param activity 当前的活动页面
	 * @param bundle state
	 * @param channel 渠道号
	 */
	public static void onCreate(Bundle bundle, Activity activity , String channel)
	{
		AndroidSDKManager.activity = activity;
		// A failed lookup leaves currentSDK null, so a later onCreate tries again.
		if(currentSDK == null){
			currentSDK = getChannelAndroidSDK(channel);
		}
		// Init and then InitChannelSDK run on every onCreate, on the cached instance, when there is one.
		IAndroidSDK sdk = getAndroidSDK(channel);
		if (sdk != null) {
			sdk.Init(bundle);
			sdk.InitChannelSDK();
		}
	}
	/**
	 * 转发给当前渠道SDK
	 * @see Activity#onDestroy()
	 */
	public static void onDestroy(){
		if (currentSDK!= null)
			currentSDK.onDestroy();
	}
	/**
	 * 转发给当前渠道SDK
	 * @see Activity#onLowMemory()
	 */
	public static void onLowMemory(){
		if (currentSDK!= null)
			currentSDK.onLowMemory();
	}
	/**
	 * 转发给当前渠道SDK
	 * @see Activity#onNewIntent(Intent)
	 */
	public static void onNewIntent(Intent intent){
		if (currentSDK!= null)
			currentSDK.onNewIntent(intent);
	}
	/**
	 * 转发给当前渠道SDK
	 * @see Activity#onPause()
	 */
	public static void onPause(){
		if (currentSDK!= null)
			currentSDK.onPause();
	}
	/**
	 * 转发给当前渠道SDK
	 * @see Activity#onRestart()
	 */
	public static void onRestart(){
		if (currentSDK!= null)
			currentSDK.onRestart();
	}
	/**
	 * 转发给当前渠道SDK
	 * @see Activity#onResume()
	 */
	public static void onResume(){
		if (currentSDK!= null)
			currentSDK.onResume();
	}
	/**
	 * 转发给当前渠道SDK
	 * @see Activity#onStart()
	 */
	public static void onStart(){
		if (currentSDK!= null)
			currentSDK.onStart();
	}
	/**
	 * 转发给当前渠道SDK
	 * @see Activity#onStop()
	 */
	public static void onStop(){
		if (currentSDK!= null)
			currentSDK.onStop();
	}
	/**
	 * 转发给当前渠道SDK
	 * @see Activity#onWindowFocusChanged(boolean)
	 */
	public static void onWindowFocusChanged(boolean hasFocus){
		if (currentSDK!= null)
			currentSDK.onWindowFocusChanged(hasFocus);
	}


	/**
	 * The only place application is set; getApplication returns null until it is called.
	 */
	public static void OnApplicationCreate(Application app){
		AndroidSDKManager.application = app;
	}



	public static Activity getActivity(){
		return activity;
	}
	public static Application getApplication(){
		return application;
	}

//************************************************************* 私有方法 ***********************************************************************************************************************

	/**
	 * 通过渠道号取得SDK实例，该类必须继承AndroidSDKBase
	 */
	private static AndroidSDKBase getChannelAndroidSDK(String channel){
		// The channel class must extend AndroidSDKBase or the cast throws ClassCastException; a
		// null lookup result passes through as null.
		return (AndroidSDKBase)getAndroidSDK(channel);
	}


}
