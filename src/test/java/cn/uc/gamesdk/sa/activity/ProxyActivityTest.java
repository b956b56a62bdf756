/*
 * Checks ProxyActivity, which builds the module screen class named by the className extra and
 * passes it the activity, its creation and its key presses. setUp leaves no module loaded, so
 * tests that need a screen run the game's init first.
 */
package cn.uc.gamesdk.sa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.uc.gamesdk.sa.SdkTests;

import com.elvario.rabbitrunner.uc.SDKActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProxyActivityTest {

    @Before
    public void setUp() throws Exception {
        SdkTests.freshSdk();
    }

    private static ProxyActivity start(String className) {
        // setup drives create, start and resume, so the screen has already set its view.
        return Robolectric.buildActivity(ProxyActivity.class, new Intent().putExtra("className", className)).setup()
                .get();
    }

    private static void init() throws Exception {
        SdkTests.init(Robolectric.buildActivity(SDKActivity.class).setup().get());
    }

    @Test
    public void pluginScreenShowsAndTakesKeysFirst() throws Exception {
        init();
        ProxyActivity screen = start("cn.uc.gamesdk.sa.plugin.root.PluginScreen");
        ViewGroup content = screen.findViewById(android.R.id.content);
        assertEquals("Plugin", ((TextView) content.getChildAt(0)).getText().toString());

        // A key the screen declines comes back false and the activity stays open; BACK is consumed
        // and the screen finishes the host.
        assertFalse(screen.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertFalse(screen.isFinishing());
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void beforeInitItFinishesAtOnce() {
        // Only create runs here: with no SDK init the proxy finishes in onCreate.
        ProxyActivity screen = Robolectric.buildActivity(ProxyActivity.class,
                new Intent().putExtra("className", "cn.uc.gamesdk.sa.plugin.root.PluginScreen")).create().get();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anUnknownClassIsLoggedAndKeysGetTheDefaultHandling() throws Exception {
        init();
        ProxyActivity screen = start("cn.uc.gamesdk.sa.plugin.root.Missing");
        // A class that cannot be found is logged through Logger, which works because init loaded
        // the log module; the content view stays empty.
        assertTrue(SdkTests.logs("ucgamesasdk_init").toString().contains("`ProxyImpl`onCreate`"));
        assertEquals(0, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount());
        // With no screen, BACK goes to Activity's own handling, which also returns true.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }
}
