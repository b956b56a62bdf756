package cn.uc.gamesdk.sa.plugin.log;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import cn.uc.gamesdk.sa.iface.IDispatcher;
import cn.uc.gamesdk.sa.iface.open.UCCallbackListener;

/**
 * Stand-in for the SDK's log module (outside code): log_i, log_d, log_w and log_e write
 * log_content under log_tag to android.util.Log at that level.
 */
public class Dispatcher implements IDispatcher {
    private static final Dispatcher instance = new Dispatcher();

    public static Dispatcher getInstance() {
        return instance;
    }

    public void invoke(String function, Bundle data, Activity activity, UCCallbackListener<String> callback) {
        int priority = "log_e".equals(function) ? Log.ERROR
                : "log_w".equals(function) ? Log.WARN : "log_d".equals(function) ? Log.DEBUG : Log.INFO;
        Log.println(priority, data.getString("log_tag"), data.getString("log_content"));
    }
}
