/*
 * Names the current connection for the log's network field, reading ConnectivityManager's active
 * NetworkInfo.
 */
package cn.uc.gamesdk.sa.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 接入点工具类
 */
public class ApnUtil {

    /**
     * The APN of the active network, "wifi" on wifi; "" with no context or no network.
     */
    public static String getApnName(Context context) {
        if (context == null) {
            return "";
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Only non-wifi networks reach this line; their APN comes through getExtraInfo, which may
        // be null, and lower-casing gives one spelling per APN.
        return info.getExtraInfo() == null ? "" : info.getExtraInfo().toLowerCase();
    }
}
