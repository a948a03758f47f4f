package cn.uc.gamesdk.activity;

import android.app.Activity;

/**
 * Stand-in for the UC game SDK's activity that another app starts to bring the game up; it adds
 * nothing here.
 */
public class PullupActivity extends Activity {
}
