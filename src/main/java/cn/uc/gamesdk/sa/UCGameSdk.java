/*
 * Entry point of a game SDK whose features live in module APKs that are loaded at runtime. One
 * shared instance takes init from the host activity: it stores the application context, checks
 * free memory, then loads the modules through ModuleManager on a background thread and passes an
 * "init" request to the dispatcher registered for that function. lifeCycle forwards activity
 * states to the "lifeCycle" dispatcher, but only after a successful load has set sdkReady.
 * setDebugConfig must come before init, because the debug JSON is read only when the init bundle
 * is built.
 */
package cn.uc.gamesdk.sa;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.gamesdk.sa.iface.IDispatcher;
import cn.uc.gamesdk.sa.iface.open.ActivityLifeCycle;
import cn.uc.gamesdk.sa.iface.open.UCCallbackListener;
import cn.uc.gamesdk.sa.log.Logger;
import cn.uc.gamesdk.sa.module.ModuleManager;
import cn.uc.gamesdk.sa.util.AppContextHolder;
import cn.uc.gamesdk.sa.util.FileUtil2;

import org.json.JSONObject;

public class UCGameSdk {
    private static final String TAG = UCGameSdk.class.getSimpleName();

    private static UCGameSdk sdkInstance = null;
    /**
     * Written by the worker thread and read on the caller's thread, hence volatile. Once true,
     * later init calls skip module loading and go straight to the dispatcher.
     */
    private static volatile boolean sdkReady = false;
    private static final Object initLock = new Object();
    /**
     * Checked and set under initLock so two concurrent init calls cannot both start. It is cleared
     * by the proxy callback or by the null-argument exit below.
     */
    private static volatile boolean initializing = false;
    private JSONObject debugConfig = null;

    /**
     * 
     * 初始化实例. <br/>
     */
    public static UCGameSdk defaultSdk() {
        synchronized (UCGameSdk.class) {
            if (null == sdkInstance) {
                sdkInstance = new UCGameSdk();
            }
        }
        return sdkInstance;
    }

    private UCGameSdk() {
    }

    /**
     * 初始化SDK.
     * 
     * @param activity
     *            主Activity
     * @param callback
     *            回调
     */
    public void init(final Activity activity, UCCallbackListener<String> callback) {
        synchronized (initLock) {
            if (initializing) {
                // A second init while the first is still pending gets -2 at once and changes no
                // state.
                callback.callback(-2, "正在初始化");
                return;
            } else {
                initializing = true;
            }
        }

        // The flag is already set at this point, so this exit must clear it itself. Nobody is
        // notified, since there is no callback to use.
        if (activity == null || callback == null) {
            initializing = false;
            return;
        }

        // 取代callback
        final UCCallbackListener<String> proxyCallback = new UCCallbackListener<String>() {
            public void callback(int status, String data) {
                callback.callback(status, data);
                // 当初始化结束后，把改标识设为false
                initializing = false;
            }
        };

        // Must be set before the worker starts, because ModuleManager.initModules reads
        // AppContextHolder.context to build its paths.
        AppContextHolder.context = activity.getApplicationContext();

        // 检查可用内存
        if (!FileUtil2.hasEnoughMemory(2)) {
            proxyCallback.callback(-2, "手机内存不足，初始化失败");
            return;
        }

        // The failure callbacks below run on this worker thread, not on the thread that called
        // init.
        new Thread(new Runnable() {

            public void run() {
                // If an earlier attempt failed, sdkReady is still false and loading is tried
                // again.
                if (!sdkReady) {
                    sdkReady = ModuleManager.getInstance().initModules();
                }

                if (sdkReady) {
                    IDispatcher dispatcher = ModuleManager.getInstance().getDispatcher("init");

                    if (dispatcher != null) {
                        Bundle bundleInit = new Bundle();
                        if (debugConfig != null) {
                            bundleInit.putString("debug_config", debugConfig.toString());
                        }
                        dispatcher.invoke("init", bundleInit, activity, proxyCallback);
                    } else {
                        Logger.logDebug(TAG, "init", "获取不到Dispatcher：init");
                        proxyCallback.callback(-2, "初始化失败");
                    }
                } else {
                    Logger.logDebug(TAG, "init", "加载apk发生错误：init");
                    proxyCallback.callback(-2, "初始化失败");
                }
            }
        }).start();

    }

    /**
     * 生命周期回调.
     * 
     * @param activity
     *            主Activity
     * @param lifeCycle
     *            状态枚举
     */
    public void lifeCycle(Activity activity, ActivityLifeCycle lifeCycle) {
        if (!sdkReady) {
            return;
        }

        IDispatcher dispatcher = ModuleManager.getInstance().getDispatcher("lifeCycle");

        if (dispatcher != null) {
            Bundle bundle = new Bundle();
            // The enum ordinal is sent, so reordering the ActivityLifeCycle constants changes the
            // value the module receives.
            bundle.putInt("life_state", lifeCycle.ordinal());
            dispatcher.invoke("lifeCycle", bundle, activity, null);
        } else {
            Logger.logDebug(TAG, "lifeCycle", "获取不到Dispatcher：lifeCycle");
        }
    }

    /**
     * 设置debug模式的配置<br/>
     * 该调用只能在初始化前调用.<br/>
     */
    public void setDebugConfig(JSONObject debugConfig) {
        // Not synchronized. The worker thread reads the field when it builds the init bundle.
        this.debugConfig = debugConfig;
    }
}
