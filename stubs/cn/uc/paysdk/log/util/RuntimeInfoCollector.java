package cn.uc.paysdk.log.util;

import android.app.ActivityManager;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replacement for the UC pay SDK's runtime figures: the process's memory and, with a context, the
 * device's free memory.
 */
public class RuntimeInfoCollector {

    public JSONObject collect(Context context) throws JSONException {
        Runtime runtime = Runtime.getRuntime();
        JSONObject info = new JSONObject();
        info.put("maxMemory", runtime.maxMemory());
        info.put("totalMemory", runtime.totalMemory());
        info.put("freeMemory", runtime.freeMemory());
        if (context != null) {
            ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
            info.put("availMem", memory.availMem);
            info.put("lowMemory", memory.lowMemory);
        }
        return info;
    }
}
