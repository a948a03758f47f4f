/*
 * Checks SDKTool's static helpers inside a Robolectric app. SDKTool and AndroidSDKManager both
 * hand out the Application that Android built from the manifest. sendPost posts a raw body and
 * returns the reply text, or an empty string on failure. The preference, asset-config, JSON and
 * URL helpers work against the activity that AppStart.startGame leaves running.
 */
package com.talletra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.AppStart;
import com.unity3d.player.OpenApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Dictionary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SDKToolTest {

    @Test
    public void applicationIsTheOneAndroidCreated() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof OpenApplication);
        assertSame(RuntimeEnvironment.getApplication(), AndroidSDKManager.getApplication());
        assertSame(RuntimeEnvironment.getApplication(), SDKTool.getApplication());
    }

    @Test
    public void sendPostReturnsAnswerBodyOrEmptyOnFailure() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress() below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler answers with the request method and the body it received, so the reply shows
        // exactly what sendPost sent.
        server.createContext("/echo", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            byte[] answer = (exchange.getRequestMethod() + ":" + body.toString("UTF-8")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort();
            // A body with a non-ASCII character and a newline comes back unchanged, so sendPost
            // sends it as given in UTF-8 and decodes the reply the same way.
            assertEquals("POST:a=1&b=二\nc=3", SDKTool.sendPost(url + "/echo", "a=1&b=二\nc=3"));
            // No context matches /missing, so the server answers 404 and sendPost returns an empty
            // string instead of throwing.
            assertEquals("", SDKTool.sendPost(url + "/missing", "a=1"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void helpersReadPreferencesConfigAndJson() throws Exception {
        Activity game = AppStart.startGame().get();
        // The current activity is the game started above, not the gate it replaced.
        assertSame(game, SDKTool.getNowActivity());
        // A key that was never set reads as 0.
        assertEquals(0, SDKTool.GetPreferencesInt("level"));
        SDKTool.SetPreferencesInt("level", 3);
        assertEquals(3, SDKTool.GetPreferencesInt("level"));

        assertEquals("确定", SDKTool.getConfig("string.json", "exitSure"));
        // A missing key and a missing asset file both give an empty string.
        assertEquals("", SDKTool.getConfig("string.json", "missing"));
        assertEquals("", SDKTool.getConfig("missing.json", "exitSure"));

        Dictionary<String, String> json = SDKTool.getStringByJosn("{\"a\":\"1\",\"b\":2}");
        assertEquals("1", json.get("a"));
        // A value that is not a string is turned into its text form.
        assertEquals("2", json.get("b"));
        // Malformed JSON and the literal null both give an empty dictionary rather than null.
        assertTrue(SDKTool.getStringByJosn("{bad").isEmpty());
        assertTrue(SDKTool.getStringByJosn("null").isEmpty());

        SDKTool.OpenUrl("https://example.com/help");
        // OpenUrl starts a VIEW intent for the URL from the current activity.
        Intent open = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/help", open.getDataString());
    }
}
