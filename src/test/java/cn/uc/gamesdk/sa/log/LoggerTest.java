/*
 * Checks that each Logger level builds a backquote-separated line and hands it to the log module,
 * which writes it under ucgamesasdk_init at the matching Log priority. Before any module is
 * loaded, the line is silently dropped.
 */
package cn.uc.gamesdk.sa.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import cn.uc.gamesdk.sa.SdkTests;

import com.elvario.rabbitrunner.uc.SDKActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    private static final String TAG = "ucgamesasdk_init";

    @Before
    public void setUp() throws Exception {
        SdkTests.freshSdk();
    }

    @Test
    public void eachLevelReachesTheLogModule() throws Exception {
        Activity game = Robolectric.buildActivity(SDKActivity.class).setup().get();
        SdkTests.init(game);
        ConnectivityManager network = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected wifi network makes ApnUtil report "wifi", which fills the network field of
        // the category line.
        Shadows.shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Cleared after init so that only the five lines below are counted.
        ShadowLog.clear();

        Logger.logInfo("Game", "start", "info");
        // A null class or method name becomes an empty field, as in "`start`debug" and
        // "Game``warning".
        Logger.logDebug(null, "start", "debug");
        Logger.logWarning("Game", null, "warning");
        // With an empty message, the exception's trace, joined by <br>, takes the message field.
        Logger.logWarningEx("Game", "start", "", new IllegalStateException("broken"));
        Logger.logErrorWithCategory("Game", "start", "net", "error", new IllegalStateException("down"), 2);

        List<ShadowLog.LogItem> lines = ShadowLog.getLogsForTag(TAG);
        assertEquals(5, lines.size());
        assertEquals(Log.INFO, lines.get(0).type);
        assertEquals("Game`start`info", lines.get(0).msg);
        assertEquals(Log.DEBUG, lines.get(1).type);
        assertEquals("`start`debug", lines.get(1).msg);
        assertEquals(Log.WARN, lines.get(2).type);
        assertEquals("Game``warning", lines.get(2).msg);
        assertTrue(lines.get(3).msg, lines.get(3).msg.startsWith("Game`start`java.lang.IllegalStateException: broken<br>"));
        assertEquals(Log.ERROR, lines.get(4).type);
        // Ten fields: timestamp with milliseconds, class, method, two empty fields, the number 2,
        // category, network, the message followed by the trace, then GameSdk.
        String[] fields = lines.get(4).msg.split("`");
        assertEquals(10, fields.length);
        assertTrue(fields[0], fields[0].matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}"));
        // subList(1, 8) holds fields one to seven, from the class name through the network name.
        assertEquals(Arrays.asList("Game", "start", "", "", "2", "net", "wifi"), Arrays.asList(fields).subList(1, 8));
        assertTrue(fields[8], fields[8].startsWith("error<br>java.lang.IllegalStateException: down<br>"));
        assertEquals("GameSdk", fields[9]);
    }

    @Test
    public void withNoModuleLoadedALogLineIsDropped() {
        Logger.logInfo("Game", "start", "info");
        // A null exception is accepted too; neither call throws even though no module can take the
        // line.
        Logger.logErrorWithCategory("Game", "start", "net", "error", null, 2);
        assertTrue(ShadowLog.getLogsForTag(TAG).isEmpty());
    }
}
