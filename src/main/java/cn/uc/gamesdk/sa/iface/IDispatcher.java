/*
 * Single entry into a module: invoke receives a function name with its Bundle and the current
 * activity, and replies through the callback.
 */
package cn.uc.gamesdk.sa.iface;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.gamesdk.sa.iface.open.UCCallbackListener;

/**
 * Entry of a module: each function name registered by the module is handed here with its data.
 */
public interface IDispatcher {
    void invoke(String function, Bundle data, Activity activity, UCCallbackListener<String> callback);
}
