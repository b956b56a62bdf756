package cn.uc.gamesdk.sa.plugin.root;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.uc.gamesdk.sa.iface.activity.PluginImpl;

/**
 * Stand-in for a screen of the SDK's root module (outside code): shows one word in the host
 * activity, and closes it on BACK.
 */
public class PluginScreen implements PluginImpl {
    private Activity host;

    public void attach(Activity activity) {
        host = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        TextView view = new TextView(host);
        view.setText("Plugin");
        host.setContentView(view);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        host.finish();
        return true;
    }
}
