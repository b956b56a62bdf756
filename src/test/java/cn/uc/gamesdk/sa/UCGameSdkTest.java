/*
 * Drives UCGameSdk init and ModuleManager.initModules on Robolectric. The tests check how module
 * apks are extracted into ucgamesdk/modules under the app's data folder, and when a saved date
 * lets that folder be kept. They also cover how damaged or missing files and failed loads are
 * handled, that a concurrent init is refused, and that lifecycle states reach the root module.
 * setUp resets static SDK state before building the activity.
 */
package cn.uc.gamesdk.sa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;

import cn.uc.gamesdk.sa.module.ModuleInfo;
import cn.uc.gamesdk.sa.module.ModuleManager;
import cn.uc.gamesdk.sa.util.AppContextHolder;

import com.elvario.rabbitrunner.uc.SDKActivity;
import com.elvario.rabbitrunner.uc.UCSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UCGameSdkTest {
    /**
     * The root module's init reply, status then message; the message names the app package.
     */
    private static final String DONE = "0 init done for com.elvario.rabbitrunner.uc";
    /**
     * Preference holding the folder's lastModified from the last extraction; while it matches, and
     * no lock or missing root says otherwise, initModules keeps the folder.
     */
    private static final String DATE_KEY = "cn.uc.gamesdk.modules.date";

    private Activity game;
    private File modulesDir;
    private File root;
    private SharedPreferences pref;

    @Before
    public void setUp() throws Exception {
        SdkTests.freshSdk();
        game = Robolectric.buildActivity(SDKActivity.class).setup().get();
        modulesDir = new File(game.getFilesDir().getParent(), "ucgamesdk/modules");
        root = new File(modulesDir, "sdkplugin_root.apk");
        pref = game.getSharedPreferences("cn.uc.gamesdk.pref", Context.MODE_PRIVATE);
    }

    /**
     * The modules folder holding just this file, saved as up to date.
     */
    private void upToDateFolderWith(File file, String content) throws IOException {
        modulesDir.mkdirs();
        Files.write(file.toPath(), content.getBytes());
        // Saved after the write, because adding the file changes the folder's lastModified and an
        // earlier value would mark it stale.
        pref.edit().putLong(DATE_KEY, modulesDir.lastModified()).commit();
    }

    @Test
    public void gameInitExtractsAndLoadsTheModules() throws Exception {
        String callback = "callback ( statuscode = 0 msg = init done for com.elvario.rabbitrunner.uc )";
        UCSDK.Init();
        // Init answers asynchronously, so this polls the log every 100 ms for up to 300 rounds, 30
        // seconds.
        for (int i = 0; i < 300 && !SdkTests.logs("UCSDK").contains(callback); i++) {
            Thread.sleep(100);
        }
        assertTrue(SdkTests.logs("UCSDK").contains(callback));
        String[] files = modulesDir.list();
        Arrays.sort(files);
        // Exactly the two module apks end up extracted; File.list has no defined order, hence the
        // sort.
        assertArrayEquals(new String[] { "sdkplugin_log.apk", "sdkplugin_root.apk" }, files);
    }

    @Test
    public void debugConfigReachesTheInitModule() throws Exception {
        UCGameSdk.defaultSdk().setDebugConfig(new JSONObject().put("server", "test"));
        // The JSON set beforehand travels as its string form under debug_config in the init
        // Bundle, and the reply carries it back.
        assertEquals(DONE + " with debug_config {\"server\":\"test\"}", SdkTests.init(game));
    }

    @Test
    public void initFailsOnLowStorageAndOnAFailedLoad() throws Exception {
        // 256 blocks of 4 KB are 1 MB, too little, so init refuses with the low-storage message.
        SdkTests.setFreeBlocks(256);
        assertEquals("-2 手机内存不足，初始化失败", SdkTests.init(game));

        SdkTests.setFreeBlocks(16384);
        // A plain file at the ucgamesdk path blocks creating the modules folder, so the load fails
        // with the general failure message; the earlier refusal did not stop this second init from
        // running.
        modulesDir.getParentFile().createNewFile();
        assertEquals("-2 初始化失败", SdkTests.init(game));
    }

    @Test
    public void aSecondInitWhileOneRunsIsRefused() throws Exception {
        BlockingQueue<String> answers = new LinkedBlockingQueue<String>();
        // The first callback holds until the second call has returned, so the first init still
        // counts as running then, and the refusal is queued before DONE.
        CountDownLatch secondCalled = new CountDownLatch(1);
        UCGameSdk.defaultSdk().init(game, (status, message) -> {
            try {
                secondCalled.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            answers.add(status + " " + message);
        });
        UCGameSdk.defaultSdk().init(game, (status, message) -> answers.add(status + " " + message));
        secondCalled.countDown();
        assertEquals("-2 正在初始化", answers.poll(30, TimeUnit.SECONDS));
        assertEquals(DONE, answers.poll(30, TimeUnit.SECONDS));
    }

    @Test
    public void modulesAreKeptWhileUpToDateAndExtractedAgainWhenLockedOrStale() throws Exception {
        AppContextHolder.context = game.getApplicationContext();
        ModuleManager modules = ModuleManager.getInstance();
        assertTrue(modules.initModules());

        // Extraction rewrites root, so a time still 1000 afterwards proves the file was kept.
        root.setLastModified(1000);
        File stray = new File(modulesDir, "stray.apk");
        stray.createNewFile();
        // Saved after creating the stray file, whose creation changes the folder's time; the kept
        // folder still loses the unknown file.
        pref.edit().putLong(DATE_KEY, modulesDir.lastModified()).commit();
        assertTrue(modules.initModules());
        assertEquals(1000, root.lastModified());
        assertFalse(stray.exists());

        File lock = new File(modulesDir, ".lock");
        // A .lock in the folder marks it unfinished: even with a matching date everything is
        // extracted again and the lock is removed.
        lock.createNewFile();
        pref.edit().putLong(DATE_KEY, modulesDir.lastModified()).commit();
        assertTrue(modules.initModules());
        assertNotEquals(1000, root.lastModified());
        assertFalse(lock.exists());

        root.setLastModified(1000);
        // A saved date of 1 does not match the folder's time, so the folder counts as stale and
        // root is rewritten.
        pref.edit().putLong(DATE_KEY, 1).commit();
        assertTrue(modules.initModules());
        assertNotEquals(1000, root.lastModified());
    }

    @Test
    public void damagedRootIsExtractedAgainAndLoadedOnTheRetry() throws Exception {
        AppContextHolder.context = game.getApplicationContext();
        // Root holds text rather than an apk, yet the date says up to date; the load fails, root
        // is extracted again and the retry finds the init dispatcher.
        upToDateFolderWith(root, "damaged");
        assertTrue(ModuleManager.getInstance().initModules());
        assertNotNull(game.getPackageManager().getPackageArchiveInfo(root.getPath(), 0));
        assertNotNull(ModuleManager.getInstance().getDispatcher("init"));
    }

    @Test
    public void aFolderWithoutRootIsExtractedAgain() throws Exception {
        AppContextHolder.context = game.getApplicationContext();
        // The date says up to date but root is absent, which is enough to extract again.
        upToDateFolderWith(new File(modulesDir, "stray.apk"), "");
        assertTrue(ModuleManager.getInstance().initModules());
        assertTrue(root.exists());
    }

    @Test
    public void whenTheRetryFailsTooTheLoadAnswersFalse() throws Exception {
        // The system assets do not hold the module apks, so re-extraction cannot supply root, the
        // retry fails too and initModules answers false.
        AppContextHolder.context = new ContextWrapper(game.getApplicationContext()) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        upToDateFolderWith(new File(modulesDir, "stray.apk"), "");
        assertFalse(ModuleManager.getInstance().initModules());
        assertNull(ModuleManager.getInstance().getDispatcher("init"));
    }

    @Test
    public void aModuleWithoutFunctionsIsRead() {
        // Reads a prebuilt leaf module's declared dependencies and functions; an empty function
        // list comes back as one empty name, not an empty array.
        ModuleInfo leaf = new ModuleInfo(game, new File("target/test-modules/sdkplugin_leaf.apk").getAbsolutePath(), null);
        assertArrayEquals(new String[] { "sdkplugin_root" }, leaf.getDepends());
        assertArrayEquals(new String[] { "" }, leaf.getFunctions());
    }

    @Test
    public void lifecycleAfterInitReachesTheModule() throws Exception {
        assertEquals(DONE, SdkTests.init(game));
        // Only this second activity's states count, because the activity from setUp was created
        // before init and lifecycle before init is dropped. setup covers create, start and resume,
        // and restart is followed by start.
        Robolectric.buildActivity(SDKActivity.class).setup().newIntent(new Intent()).pause().stop().restart()
                .destroy();
        assertEquals(Arrays.asList("lifeCycle LIFE_ON_CREATE", "lifeCycle LIFE_ON_START", "lifeCycle LIFE_ON_RESUME",
                "lifeCycle LIFE_ON_NEW_INTENT", "lifeCycle LIFE_ON_PAUSE", "lifeCycle LIFE_ON_STOP",
                "lifeCycle LIFE_ON_RESTART", "lifeCycle LIFE_ON_START", "lifeCycle LIFE_ON_DESTROY"),
                SdkTests.logs("RootModule"));
    }
}
