/*
 * Tests ProtocolActivity, the privacy gate the launcher opens, by launching it through AppStart
 * and using its agreement text, links, dialogs and buttons. Consent is a boolean under
 * PRIVACY_AGREE in the SP_PRIVACY preferences. While it is absent, the gate shows its text. Once
 * agree stores it, later launches go straight to AppUnityPlayerActivity without the layout. Each
 * link's ClickableSpan opens a PrivacyDialog whose first text line is the document title, and the
 * ChannelData meta-data picks which privacy policy the middle link shows.
 */
package com.unity3d.player.privacysupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.unity3d.player.AppStart;
import com.unity3d.player.AppUnityPlayerActivity;
import com.unity3d.player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProtocolGateTest {
    /**
     * The three link texts, in the order they appear in the agreement.
     */
    private static final String[] LINKS = {"《服务协议》", "《隐私权政策》", "《儿童个人信息保护指引》"};

    @Before
    public void forgetLoadedDocuments() {
        // The document cache is static and outlives one start of the app.
        ProtocolActivity.infoMap.clear();
    }

    @Test
    public void firstLaunchShowsAgreementWithEachLinkClickable() throws Exception {
        Activity gate = AppStart.launch();
        assertTrue(gate instanceof ProtocolActivity);
        Spanned text = (Spanned) ((TextView) gate.findViewById(R.id.content)).getText();
        assertTrue(text.toString().startsWith("欢迎进入游戏"));
        for (String link : LINKS) {
            int start = text.toString().indexOf(link);
            // Exactly one ClickableSpan covers each link, so a tap reaches a single handler.
            assertEquals(link, 1, text.getSpans(start, start + link.length(), ClickableSpan.class).length);
        }
    }

    @Test
    public void eachLinkOpensItsDocumentAndCloseDismissesIt() throws Exception {
        Activity gate = AppStart.launch();
        // Each link opens its own document, checked by the title on the dialog's first line.
        assertEquals("服务协议", clickLink(gate, LINKS[0]));
        assertEquals("隐私权政策", clickLink(gate, LINKS[1]));
        assertEquals("儿童个人信息保护指引", clickLink(gate, LINKS[2]));
    }

    @Test
    public void taptapChannelLinksItsOwnPrivacyPolicy() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The channel is changed in the installed package info before launch, so the gate sees
        // taptap as its channel.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("ChannelData", "taptap");
        assertEquals("隐私权政策（TapTap）", clickLink(AppStart.launch(), LINKS[1]));
    }

    @Test
    public void refuseClosesGateAndNextLaunchShowsItAgain() throws Exception {
        Activity gate = AppStart.launch();
        // Refusing finishes the gate without starting anything or storing consent.
        gate.findViewById(R.id.refuseBtn).performClick();
        assertTrue(gate.isFinishing());
        assertNull(shadowOf(gate).getNextStartedActivity());
        assertFalse(gate.getSharedPreferences(ProtocolActivity.SP_PRIVACY, Context.MODE_PRIVATE).contains(ProtocolActivity.PRIVACY_AGREE));

        Activity again = AppStart.launch();
        // With no consent stored, the next launch shows the agreement again.
        assertFalse(again.isFinishing());
        assertTrue(((TextView) again.findViewById(R.id.content)).getText().toString().contains(LINKS[0]));
    }

    @Test
    public void agreeStoresConsentOpensGameAndLaterLaunchSkipsGate() throws Exception {
        Activity gate = AppStart.launch();
        gate.findViewById(R.id.agreeBtn).performClick();
        // Agreeing stores true under PRIVACY_AGREE and starts the game.
        assertTrue(gate.getSharedPreferences(ProtocolActivity.SP_PRIVACY, Context.MODE_PRIVATE).getBoolean(ProtocolActivity.PRIVACY_AGREE, false));
        assertStartedGame(gate);

        Activity again = AppStart.launch();
        // With consent stored the gate sets no layout, so the content view is absent, and it goes
        // straight to the game.
        assertNull(again.findViewById(R.id.content));
        assertStartedGame(again);
    }

    private static void assertStartedGame(Activity gate) {
        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals(AppUnityPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }

    /** Taps the link, checks the dialog that opens, closes it, and returns its first line. */
    private static String clickLink(Activity gate, String link) {
        TextView content = gate.findViewById(R.id.content);
        Spanned text = (Spanned) content.getText();
        int start = text.toString().indexOf(link);
        // Calls the span's handler directly with the TextView, as a tap on the link would.
        text.getSpans(start, start + link.length(), ClickableSpan.class)[0].onClick(content);

        // The newest dialog is the one this click opened, because every earlier click closed its
        // own dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog);
        assertTrue(dialog.isShowing());
        String shown = ((TextView) dialog.findViewById(R.id.content)).getText().toString();
        // Closing here keeps each later click's dialog the latest one.
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
        // The first line of the shown document is its title.
        return shown.split("\n")[0];
    }
}
