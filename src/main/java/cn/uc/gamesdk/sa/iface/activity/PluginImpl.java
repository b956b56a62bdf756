/*
 * A screen run by a host activity: attach must come before onCreate, and onKeyDown returns false
 * to leave a key to the host.
 */
package cn.uc.gamesdk.sa.iface.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * A module screen run inside ProxyActivity.
 */
public interface PluginImpl {
    void attach(Activity activity);

    void onCreate(Bundle savedInstanceState);

    boolean onKeyDown(int keyCode, KeyEvent event);
}
