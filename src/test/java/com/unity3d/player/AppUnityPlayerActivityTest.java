/*
 * Tests the game activity after it has been started through the privacy gate. It must show the
 * Unity player, set up the aliGame adapter, and pass lifecycle, input and memory calls to the
 * player, which logs each under the UnityPlayer tag. The tests also check that AndroidSDKManager
 * caches one adapter per channel and that NativeHelper.sdkPay reaches the adapter's pay.
 * joinQQGroup must report failure when nothing can open its link, and the manifest must declare
 * the SDK's activities.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.talletra.sdk.AndroidSDKManager;
import com.talletra.sdk.sdk_aliGame.ChannelSDKaliGame;
import com.talletra.sdk.sdk_aliGame.MyH5AuthActivity;
import com.talletra.sdk.sdk_aliGame.MyH5PayActivity;
import com.talletra.sdk.sdk_aliGame.MyPullupActivity;

import cn.uc.gamesdk.UCGameSdk;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppUnityPlayerActivityTest {

    @Test
    public void gameStartShowsPlayerAndInitsAliGameAdapter() throws Exception {
        AppUnityPlayerActivity game = AppStart.startGame().get();
        // The player view is the first child of android.R.id.content, so it is what the activity
        // shows.
        assertSame(game.mUnityPlayer, ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(NativeHelper.sdk instanceof ChannelSDKaliGame);
        // The adapter starts the SDK with this game id, landscape orientation and the flag that
        // permissions were already requested.
        assertTrue(AppStart.logs("UCGameSdk").contains("initSdk {gameParams=gameId=3040459 orientation=LANDSCAPE, game_had_request_permission=true}"));
        assertTrue(AppStart.logs(ChannelSDKaliGame.TAG).contains("初始化成功"));
    }

    @Test
    public void lifecycleAndInputReachPlayerAndAdapter() throws Exception {
        ActivityController<AppUnityPlayerActivity> controller = AppStart.startGame();
        AppUnityPlayerActivity game = controller.get();
        // Clears the start-up logs so the list of UnityPlayer calls below starts empty.
        ShadowLog.reset();
        controller.pause();
        // Pause and resume also send a Log message to Unity.
        assertEquals("安卓被调用暂停 onPause", AppStart.lastToUnity().getString("data"));
        controller.resume();
        assertEquals("安卓被调用  onResume", AppStart.lastToUnity().getString("data"));
        game.onConfigurationChanged(new Configuration(game.getResources().getConfiguration()));
        game.onWindowFocusChanged(true);
        // This KeyEvent constructor builds an ACTION_MULTIPLE event, which the activity injects
        // into the player.
        game.dispatchKeyEvent(new KeyEvent(0L, "x", 0, 0));
        controller.newIntent(new Intent("next"));
        game.onLowMemory();
        game.onTrimMemory(AppUnityPlayerActivity.TRIM_MEMORY_RUNNING_CRITICAL);
        game.onTrimMemory(AppUnityPlayerActivity.TRIM_MEMORY_BACKGROUND);
        controller.pause().stop().destroy();
        List<String> player = AppStart.logs("UnityPlayer");
        assertEquals(11, player.size());
        // Each step up to the new intent reaches the player as exactly one call, in the order it
        // was made.
        assertEquals(Arrays.asList("pause", "resume", "configurationChanged 1", "windowFocusChanged true"), player.subList(0, 4));
        assertTrue(player.get(4).startsWith("injectEvent KeyEvent { action=ACTION_MULTIPLE"));
        assertEquals("newIntent Intent { act=next }", player.get(5));
        // Only the critical trim level reaches the player; stop pauses it as pause does.
        assertEquals(Arrays.asList("lowMemory", "lowMemory", "pause", "pause", "destroy"), player.subList(6, 11));

        // onDestroy reached the adapter, which unregistered its receiver: events no longer reach Unity.
        int sent = AppStart.logs("Unity").size();
        UCGameSdk.defaultSdk().dispatchEvent(13, null);
        assertEquals(sent, AppStart.logs("Unity").size());
    }

    @Test
    public void registryCachesOneAdapterPerChannel() throws Exception {
        AppStart.startGame();
        // The adapter made at game start is the one the registry hands back, so later lookups
        // build no second instance.
        assertSame(NativeHelper.sdk, AndroidSDKManager.getAndroidSDK("aliGame"));
        assertSame(NativeHelper.sdk, AndroidSDKManager.getAndroidSDKByChannel());
        // A channel with no adapter gives null rather than a default.
        assertNull(AndroidSDKManager.getAndroidSDK("nochannel"));
    }

    @Test
    public void sdkPayHandsOrderToAdapter() throws Exception {
        AppStart.startGame();
        // The SDK gets the p1600 fields: its amount is 6.00 from p1600, not the outer 6.
        NativeHelper.sdkPay(1, "{\"amount\":\"6\",\"productName\":\"gem\",\"productDes\":\"60 gems\",\"orderId\":\"O1\","
                + "\"p1600\":{\"callbackInfo\":\"cb\",\"notifyUrl\":\"n\",\"amount\":\"6.00\",\"cpOrderId\":\"CP1\","
                + "\"accountId\":\"A1\",\"signType\":\"MD5\",\"sign\":\"s\"}}");
        String pay = AppStart.last("UCGameSdk");
        assertTrue(pay, pay.startsWith("pay ") && pay.contains("cpOrderId=CP1") && pay.contains("amount=6.00"));
    }

    @Test
    public void joinQQGroupIsFalseWhenNothingHandlesUri() throws Exception {
        AppUnityPlayerActivity game = AppStart.startGame().get();
        // With activity checking on, starting an intent that no activity resolves fails, and
        // joinQQGroup returns false instead of passing the failure on.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertFalse(game.joinQQGroup("mqqopensdkapi://bizAgent/qm/qr?url=x"));
    }

    @Test
    public void sdkActivitiesAreInManifest() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        for (Class<?> activity : new Class<?>[] {MyH5AuthActivity.class, MyH5PayActivity.class, MyPullupActivity.class}) {
            // getActivityInfo throws NameNotFoundException for an activity the manifest does not
            // declare, which fails the test.
            assertNotNull(pm.getActivityInfo(new ComponentName(app, activity), 0));
        }
    }
}
