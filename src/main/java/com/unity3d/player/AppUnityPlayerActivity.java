/*
 * Hosts the Unity player as the game's activity and passes each lifecycle, input and memory
 * callback to both the player and a channel SDK manager. On creation it reads the "ChannelData"
 * manifest metadata into a static channel name. It initialises the SDK manager with that name and
 * stores the matching SDK adapter in NativeHelper.sdk for native calls. The static instance field
 * is set at the start of onCreate, and getChannelName reads through it, so that method can only
 * run once onCreate has begun.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.talletra.sdk.AndroidSDKManager;
import com.talletra.sdk.api.AndroidSDKBase;

public class AppUnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents
{
    /**
     * Assigned first thing in onCreate; getChannelName reaches the package name and package
     * manager through this reference.
     */
    static Activity instance;
    public UnityPlayer mUnityPlayer;

    /**
     * Filled by getChannelName and then passed to the SDK manager during onCreate.
     */
    private static String channelName;
    /**
     * Looks up this package's ApplicationInfo with GET_META_DATA and returns the "ChannelData"
     * string, also caching it in channelName. It returns "" only when the package lookup throws
     * NameNotFoundException; otherwise it returns whatever the metadata holds.
     */
    public static String getChannelName(String str){
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            String packageName = instance.getPackageName();
            packageManager = instance.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            channelName = applicationInfo.metaData.getString("ChannelData");
            Log.i("UninyPlayer", "channelName----->" + channelName);
            return channelName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
    // Setup activity layout
    @Override public void onCreate (Bundle savedInstanceState)
    {

        // Must come before getChannelName below, which dereferences instance.
        instance = this;
        // A window feature has to be requested before any content view is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // The "unity" extra goes through an overridable hook and is written back into the intent
        // before the UnityPlayer is built from this activity.
        final String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);

        mUnityPlayer = new UnityPlayer(this, this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        // Called for its side effect of setting the static channelName, which the next two lines
        // read.
        getChannelName("");

        // The SDK manager is initialised with the channel before the adapter for that same channel
        // is fetched into NativeHelper.sdk.
        AndroidSDKManager.onCreate(savedInstanceState, instance, channelName);
        NativeHelper.sdk = AndroidSDKManager.getAndroidSDK(channelName);
    }
    public String updateUnityCommandLineArguments(String cmdLine)
    {
        return cmdLine;
    }


    // Quit Unity
    @Override public void onDestroy ()
    {
        mUnityPlayer.destroy();
        super.onDestroy();
        AndroidSDKManager.onDestroy();
    }

    // Pause Unity
    @Override public void onPause()
    {
        AndroidSDKBase.UnityLog("安卓被调用暂停 onPause");
        super.onPause();
        AndroidSDKManager.onPause();
        MultiWindowSupport.saveMultiWindowMode(this);
        mUnityPlayer.pause();
    }

    // Resume Unity
    @Override public void onResume()
    {
        AndroidSDKBase.UnityLog("安卓被调用  onResume");
        super.onResume();
        AndroidSDKManager.onResume();
        mUnityPlayer.resume();
    }

    // Forward configuration changes to Unity and the SDK.
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
        AndroidSDKManager.onConfigurationChanged(newConfig);
    }

    // Notify Unity of the focus change.
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
        AndroidSDKManager.onWindowFocusChanged(hasFocus);
    }

    // Force event injection of multiple key events by overriding dispatchKeyEvent().
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only ACTION_MULTIPLE key events are injected into the player here. All others take
        // normal dispatch, which ends in onKeyDown or onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return mUnityPlayer.injectEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) { return mUnityPlayer.onKeyDown(keyCode, event); }
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)   {  return mUnityPlayer.onKeyUp(keyCode, event); }
    @Override public boolean onTouchEvent(MotionEvent event)        {  return mUnityPlayer.onTouchEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event){  return mUnityPlayer.onGenericMotionEvent(event); }


    /**
     * Sends an implicit intent carrying the given string parsed as a URI. It returns false if
     * startActivity throws, for example when no installed app handles that URI.
     */
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AndroidSDKManager.onStart();
        // The player is resumed both here and in onResume, and paused in both onPause and onStop.
        mUnityPlayer.resume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AndroidSDKManager.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onStop() {
        super.onStop();
        mUnityPlayer.pause();
        AndroidSDKManager.onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        AndroidSDKManager.onRestart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return this new intent before the player and the
        // SDK each receive it.
        setIntent(intent);
        mUnityPlayer.newIntent(intent);
        AndroidSDKManager.onNewIntent(intent);
    }

    @Override
    public void onUnityPlayerQuitted() {
    }

    @Override
    public void onUnityPlayerUnloaded() {
        // When the player unloads, the task goes to the back instead of the activity finishing.
        moveTaskToBack(true);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
        AndroidSDKManager.onLowMemory();
    }

    @Override
    public void onBackPressed() {
        // The default Activity.onBackPressed finishes the activity; the SDK is notified only after
        // that.
        super.onBackPressed();
        AndroidSDKManager.onBackPressed();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical trim level forwards to the player's lowMemory; every other level goes
        // only to super.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }


}
