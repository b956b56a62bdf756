package cn.uc.gamesdk.sa.plugin.root;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.uc.gamesdk.sa.iface.IDispatcher;
import cn.uc.gamesdk.sa.iface.open.ActivityLifeCycle;
import cn.uc.gamesdk.sa.iface.open.UCCallbackListener;

/**
 * Stand-in for the SDK's root module (outside code): "init" answers status 0 with what it
 * received, "lifeCycle" logs the state it got. The loader builds it with the app's context.
 */
public class Dispatcher implements IDispatcher {
    private static final String TAG = "RootModule";
    private static Dispatcher instance;
    private final Context context;

    public Dispatcher(Context context) {
        this.context = context;
        instance = this;
    }

    public static Dispatcher getInstance() {
        return instance;
    }

    public void invoke(String function, Bundle data, Activity activity, UCCallbackListener<String> callback) {
        if ("init".equals(function)) {
            String debugConfig = data.getString("debug_config");
            callback.callback(0, "init done for " + context.getPackageName()
                    + (debugConfig == null ? "" : " with debug_config " + debugConfig));
        } else if ("lifeCycle".equals(function)) {
            Log.i(TAG, "lifeCycle " + ActivityLifeCycle.values()[data.getInt("life_state")]);
        }
    }
}
