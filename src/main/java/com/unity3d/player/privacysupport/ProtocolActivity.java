/*
 * Acts as a launch gate that shows a privacy agreement before AppUnityPlayerActivity. onCreate
 * checks a boolean in the "sp_privacy" preferences. If it is true, the main activity starts at
 * once. Otherwise the root HTML asset is shown with one clickable link per jumpMap title, and each
 * link opens a PrivacyDialog with its asset file. Agreeing stores the flag and moves on, while
 * refusing only finishes this activity. Asset texts are cached per title in the static infoMap,
 * and the cache is discarded when the main activity starts.
 */
package com.unity3d.player.privacysupport;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.unity3d.player.AppUnityPlayerActivity;
import com.unity3d.player.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ProtocolActivity extends Activity {
    /**
     * Maps a title exactly as it appears in the root HTML to its asset file name. initJump fills
     * it, and being static, repeated launches overwrite the same keys.
     */
    public static Map<String, String> jumpMap = new HashMap<String, String>();
    /**
     * Cache of protocol texts keyed by title; it is replaced with an empty map in
     * showMainActivity.
     */
    public static Map<String, ProtocolInfo> infoMap = new HashMap<String, ProtocolInfo>();

    private static final String ROOT_PRIVACY_FILE = "root_provacy.html";
    private static final String SERVICE_FILE = "service_web.html";
    private static final String PRIVACY_FILE = "privacy.html";
    private static final String PRIVACY_TAPTAP_FILE = "privacy_taptap.html";
    private static final String ERTONGBAOHU_FILE = "baohu_web.html";

    /**
     * The preferences file and key are read in onCreate and written by the agree button. Once the
     * flag is true, later launches skip the agreement.
     */
    public static final String SP_PRIVACY = "sp_privacy";
    public static final String PRIVACY_AGREE = "privacy_agree";

    /**
     * Returns the cached entry for the key, or reads the asset and caches it. A failed read caches
     * an entry with null content, which is returned on later calls until infoMap is reset.
     */
    private ProtocolInfo getProtocolInfo(String key, String file) {
        ProtocolInfo protocolInfo = infoMap.get(key);
        if (null != protocolInfo) {
            return protocolInfo;
        }
        String content = this.readAssetsFile(file);
        ProtocolInfo info = new ProtocolInfo();
        info.setName(key);
        info.setContent(content);
        infoMap.put(key, info);
        return info;
    }

    /**
     * Keys must match the root HTML text exactly, because setClickableSpan locates them with
     * indexOf.
     */
    private void initJump() {
        jumpMap.put("《服务协议》", SERVICE_FILE);
        jumpMap.put("《儿童个人信息保护指引》", ERTONGBAOHU_FILE);

        String channelName = getChannelName("");
        // A matching channel value selects a separate privacy policy file. Any other value,
        // including the "" returned on lookup failure, uses privacy.html.
        if ("taptap".equals(channelName)){
            jumpMap.put("《隐私权政策》", PRIVACY_TAPTAP_FILE);
        }
        else{
            jumpMap.put("《隐私权政策》", PRIVACY_FILE);
        }
    }

    public static ProtocolInfo fetchProtocolInfo(ProtocolActivity activity, String key, String file) {
        return activity.getProtocolInfo(key, file);
    }

    public static void enterMainActivity(ProtocolActivity activity) {
        activity.showMainActivity();
    }

    private void initWindow() {
        Window window = getWindow();
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);
        WindowManager.LayoutParams lp = window.getAttributes();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenH = metrics.heightPixels; //高
        int screenW = metrics.widthPixels;

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            lp.width = (int) (screenW * 0.8D);
            lp.height = (int) (screenH * 0.6D);
        } else {
            lp.width = (int) (screenW * 0.7D);
            lp.height = (int) (screenH * 0.8D);
        }

        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for the following setStatusBarColor call
        // to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        if (getActionBar() != null) {
            getActionBar().hide();
        }
    }

    /**
     * Decodes the stream as UTF-8 and appends "\n" after every line. Closing the reader when the
     * block ends also closes the stream it wraps.
     */
    private String readFromInputStream(InputStream inputStream) throws IOException {
        StringBuilder outputStringBuilder = new StringBuilder();
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                outputStringBuilder.append(line).append("\n");
            }
        }
        return outputStringBuilder.toString();
    }

    private void setClickableSpan(final ProtocolActivity protocolActivity, SpannableString spannableString, final String clickText, final String file) {
        String text = spannableString.toString();
        int start = text.indexOf(clickText);

        // Only the first occurrence gets a span, and only when it starts past index 0. For
        // example, in "阅读《服务协议》" the start is 2 and the span covers indices 2 to 8.
        if (start > 0) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The asset is read lazily on the first click of each title and served from
                    // infoMap after that.
                    final ProtocolInfo info = fetchProtocolInfo(ProtocolActivity.this, clickText, file);
                    protocolActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PrivacyDialog dialog = new PrivacyDialog(protocolActivity, info);
                            dialog.show();
                        }
                    });

                }
            }, start, start + clickText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // jumpMap must be filled before showPrivacy iterates over it.
        this.initJump();
        super.onCreate(savedInstanceState);
        SharedPreferences sp = getSharedPreferences(SP_PRIVACY, Context.MODE_PRIVATE);
        boolean agree = sp.getBoolean(PRIVACY_AGREE, false);
        if (agree) {
            this.showMainActivity();
        } else {
            this.showPrivacy(this);
        }
    }

    private void showMainActivity() {
        // A fresh map discards cached texts once the agreement screen is left.
        infoMap = new HashMap<String, ProtocolInfo>(8);
        Intent intent = new Intent(this, AppUnityPlayerActivity.class);
        // REORDER_TO_FRONT brings an existing player activity forward instead of stacking a new
        // one, and finish removes this gate from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        this.startActivity(intent);
        finish();
    }

    private void showPrivacy(final ProtocolActivity protocolActivity) {
        this.initWindow();
        setContentView(R.layout.activity_agreement);
        TextView textView = findViewById(R.id.content);

        String privacyText = readAssetsFile(ROOT_PRIVACY_FILE);
        // readAssetsFile returns null on failure, and isEmpty covers both null and "". In that
        // case the text view stays unset while the buttons still work.
        if (!TextUtils.isEmpty(privacyText)) {
            final Spanned html = Html.fromHtml(privacyText);
            SpannableString spannableString = new SpannableString(html);
            for (String key : jumpMap.keySet()) {
                this.setClickableSpan(this, spannableString, key, jumpMap.get(key));
            }
            // LinkMovementMethod is what routes taps on the text to each ClickableSpan's onClick.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(Color.TRANSPARENT); //设置点击后的背景颜色为透明
            textView.setText(spannableString);
        }

        Button disAgreeBtn = findViewById(R.id.refuseBtn);
        Button agreeBtn = findViewById(R.id.agreeBtn);
        disAgreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is saved on refusal, so the next launch shows the agreement again.
                protocolActivity.finish();
            }
        });

        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = protocolActivity.getSharedPreferences(SP_PRIVACY, Context.MODE_PRIVATE);
                // The flag is queued with apply before leaving, so later launches skip straight to
                // the main activity.
                sp.edit().putBoolean(PRIVACY_AGREE, true).apply();

                enterMainActivity(ProtocolActivity.this);
            }
        });


    }

    /**
     * Performs the same metadata lookup as AppUnityPlayerActivity.getChannelName but through this
     * activity, because that class's static instance is set only once the player activity is
     * created.
     */
    public String getChannelName(String str){
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            String packageName = this.getPackageName();
            packageManager = this.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            String channelName = applicationInfo.metaData.getString("ChannelData");
            Log.i("protocolActivity", "channelName----->" + channelName);
            return channelName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
    public String readAssetsFile(String filePath) {
        // Stays null if opening or reading the asset throws IOException.
        String webContent = null;
        try {
            webContent = this.readFromInputStream(this.getAssets().open(filePath));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return webContent;
    }
}
