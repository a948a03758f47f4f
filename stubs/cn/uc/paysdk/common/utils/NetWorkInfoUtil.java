package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Replacement for the UC pay SDK's network helper.
 */
public class NetWorkInfoUtil {

    /** The active network's subtype name, "" without a context or a network. */
    public static String getSubTypeName(Context context) {
        if (context == null) {
            return "";
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info == null || info.getSubtypeName() == null ? "" : info.getSubtypeName();
    }
}
