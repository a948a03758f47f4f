/*
 * Static helpers for channel SDKs: reaching the activity and application held by
 * AndroidSDKManager, opening URLs, int preferences, debug logging, reading one key from a JSON
 * asset, flattening a JSON object to strings, and a blocking HTTP POST. Helpers that use
 * getCurrentActivity need AndroidSDKManager.onCreate to have run first. getNowActivity instead
 * finds a running activity by reflection over the platform's ActivityThread.
 */
package com.talletra.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKTool {
    private static String debug = "";
    private static final String debugName = "debug";
    private static final String urlName = "url";
    private static final String screenName = "screen";
    private static String islandscape = "";
    private static final String debugTag = "ChannelSDK LOG";
    private static final String channelFileName = "channel.json";

    public static Activity getCurrentActivity(){
        return AndroidSDKManager.getActivity();
    }
    public static Application getApplication(){
        return AndroidSDKManager.getApplication();
    }

    /**
     * Uses the activity stored by AndroidSDKManager; if no installed app handles the URL,
     * startActivity throws ActivityNotFoundException.
     */
    public static void OpenUrl(String url){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        getCurrentActivity().startActivity(intent);
    }


    public static void SetPreferencesInt(String key, int value) {
        // The preferences file "ChannelSDK" in private mode is the same one GetPreferencesInt
        // reads.
        SharedPreferences sps = getCurrentActivity().getSharedPreferences("ChannelSDK",
                Context.MODE_PRIVATE);
        sps.getInt(key, 0);
        SharedPreferences.Editor editor = sps.edit();
        editor.putInt(key, value);
        // commit writes synchronously, so the new value is on disk before the method returns.
        editor.commit();
    }

    public static int GetPreferencesInt(String key) {
        SharedPreferences sps = getCurrentActivity().getSharedPreferences("ChannelSDK",
                Context.MODE_PRIVATE);
        // A missing key gives 0, so a stored 0 and an absent key look the same.
        return sps.getInt(key, 0);
    }

    public static void ShowLog(Object str) {
        // The argument is turned into text with toString, so a null argument throws
        // NullPointerException.
        Log.d(debugTag, str.toString());
    }

    /**
     * assetName is an asset file name. Lines are joined without newlines. Returns "" when the file
     * cannot be read or the key is missing.
     */
    public static String getConfig(String assetName,String key){
        String result = "";
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try
        {

            AssetManager assetMgr = getCurrentActivity().getAssets();
            InputStream stream = assetMgr.open(assetName);//assets文件夹下的json文件名
            reader = new BufferedReader(new InputStreamReader(stream));
            String temp;
            while((temp=reader.readLine())!=null)
            {
                sb.append(temp);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // Returns "" early when the asset cannot be opened or read; the finally block still
            // closes the reader.
            return result;
        }
        finally
        {
            try { if (reader != null) reader.close(); } catch (IOException e) { e.printStackTrace(); }
        }
        try
        {

            // The whole asset is parsed as one JSON object.
            JSONObject jsonObj = new JSONObject(sb.toString());
            // getString throws for a missing key; the exception is caught and result stays "".
            result = jsonObj.getString(key);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the platform's internal fields mActivities, paused and activity by reflection, and
     * returns the activity of the first record that is not paused in the map's iteration order.
     * Returns null when every record is paused or a listed reflection exception occurs; other
     * exceptions are not caught.
     */
    public static Activity getNowActivity() {
        Class activityThreadClass;
        try {
            activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThread);
            for(Object activityRecord : activities.values())
            {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if(!pausedField.getBoolean(activityRecord))
                {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;

    }
    /**
     * Turns a JSON object into a key-to-string table. For example, {"uid":"7","token":"t"} gives
     * two entries. Input that isResultNull accepts, or text that does not parse, gives an empty
     * table, and a key whose getString fails is skipped.
     */
    public static Dictionary<String,String> getStringByJosn(String jsonString){
        Dictionary<String,String> dicJson = new Hashtable<String,String>();
        JSONObject json = null;
        if(isResultNull(jsonString)){
            return dicJson;
        }
        try {
            json = new JSONObject(jsonString);
            @SuppressWarnings("unchecked")
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = null;
                try {
                    value = json.getString(key);
                    dicJson.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dicJson;
    }

    /**
     * True for null, the empty string or the literal text "null"; the match is case-sensitive, so
     * "NULL" gives false.
     */
    public static Boolean isResultNull(String str){
        if(str == null||str.equals("")||str.equals("null")){
            return true;
        }
        return false;
    }


    /**
     * Posts content to url and returns the answer's body, or "" when that fails.
     */
    public static String sendPost(String url, String content) {
        // Blocking call; on Android it must run off the main thread. An error status makes
        // getInputStream throw IOException, which also gives "".
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                // The request body is the content encoded as UTF-8.
                out.write(content.getBytes(StandardCharsets.UTF_8));
            }
            StringBuilder body = new StringBuilder();
            try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                char[] buffer = new char[1024];
                int read;
                // Reads in 1024-char chunks until read returns -1 at end of stream.
                while ((read = reader.read(buffer)) != -1) {
                    body.append(buffer, 0, read);
                }
            }
            return body.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

}
