/*
 * Shows one protocol's HTML text in a dialog that cannot be cancelled and is sized to the screen.
 * onCreate inflates the layout, wires the close button and fills the text. show then resizes the
 * already visible window using the display metrics and the activity's orientation.
 */
package com.unity3d.player.privacysupport;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.unity3d.player.R;

public class PrivacyDialog extends AlertDialog {
    private final Activity activity;
    private final ProtocolInfo protocolInfo;

    public PrivacyDialog(Activity activity, ProtocolInfo protocolInfo) {
        super(activity);

        this.activity = activity;
        this.protocolInfo = protocolInfo;
    }

    @Override
    @SuppressLint("JavascriptInterface")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        // The back key and outside touches do nothing, so the close button's dismiss is the only
        // way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // A transparent window background leaves only the layout's own background visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button closeBtn = findViewById(R.id.close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrivacyDialog.this.dismiss();
            }
        });
        this.initContentTv();
    }

    private void initContentTv() {
        TextView contentTv = this.findViewById(R.id.content);
        contentTv.setText(Html.fromHtml(this.protocolInfo.getContent()));
    }

    @Override
    public void show() {
        // Attributes are changed after super.show() so the sizes apply to the window as shown. For
        // example, a 1080×2340 portrait screen gives 864×1404, and a 2340×1080 landscape screen
        // gives 2106×972.
        super.show();
        Window window = this.getWindow();
        WindowManager windowManager = this.activity.getWindowManager();
        WindowManager.LayoutParams lp = window.getAttributes();

        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int screenH = metrics.heightPixels;
        int screenW = metrics.widthPixels;
        if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            lp.width = (int) (screenW * 0.8D);
            lp.height = (int) (screenH * 0.6D);
        } else {
            lp.width = (int) (screenW * 0.9D);
            lp.height = (int) (screenH * 0.9D);
        }

        window.setAttributes(lp);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window interact with the soft input
        // method.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }
}
