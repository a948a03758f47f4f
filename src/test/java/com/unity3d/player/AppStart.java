/*
 * Starts the app the way the launcher does and hands the running activities to other tests, along
 * with readers for what Robolectric's ShadowLog captured. launchController resolves the launcher
 * activity from the merged manifest, so whichever activity the manifest marks as launcher is the
 * one that starts. startGame needs an app with no stored consent, since it taps the gate's agree
 * button; it then replays the intent the gate sent. lastToUnity relies on each Unity-tag message
 * beginning with the Global.OnNativeCallUnity prefix.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The start, not a test: Robolectric starts the app from the manifest (its Application, then the
 * launcher activity) and this prints what the screen shows. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Starts the activity that the launcher intent resolves to, as Android does. */
    public static ActivityController<? extends Activity> launchController() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Matching the package limits the lookup to this app's own launcher entry.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        // The intent carries the resolved component, as the one the launcher sends would.
        intent.setClassName(app, launcher.activityInfo.name);
        // setup() runs create, start, postCreate, resume and visible, so the activity is on screen
        // when it is returned.
        return Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent).setup();
    }

    public static Activity launch() throws ClassNotFoundException {
        return launchController().get();
    }

    /** Agrees at the gate and starts the game with the intent that the gate sent. */
    public static ActivityController<AppUnityPlayerActivity> startGame() throws ClassNotFoundException {
        ActivityController<? extends Activity> gate = launchController();
        // Agreeing stores consent and starts the game.
        gate.get().findViewById(R.id.agreeBtn).performClick();
        // The gate is paused before the game is created, which keeps the order Android uses when
        // one activity replaces another.
        gate.pause();
        ActivityController<AppUnityPlayerActivity> game = Robolectric.buildActivity(AppUnityPlayerActivity.class,
                shadowOf(gate.get()).getNextStartedActivity()).setup();
        // The gate is torn down only after the game is up.
        gate.stop().destroy();
        return game;
    }

    /** The messages of one log tag, oldest first. */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The newest message of one log tag. */
    public static String last(String tag) {
        List<String> messages = logs(tag);
        // Throws if the tag has no messages.
        return messages.get(messages.size() - 1);
    }

    /** The JSON of the last message that reached Unity's Global.OnNativeCallUnity. */
    public static JSONObject lastToUnity() throws JSONException {
        // Drops the prefix and parses the rest; a Unity message with no JSON after the prefix
        // throws JSONException.
        return new JSONObject(last("Unity").substring("Global.OnNativeCallUnity ".length()));
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("Activity: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Hidden views and their children are skipped, so only what is on screen is printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            // Buttons are TextViews too, so their labels print here; children of a TextView are
            // never visited.
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
