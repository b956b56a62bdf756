/*
 * Shared test fixtures: freshSdk rewrites the SDK's static singletons and flags by reflection so a
 * test starts as a new process would. setFreeBlocks feeds Robolectric's StatFs shadow the free
 * space that FileUtil2 checks. init and logs turn the asynchronous callback and ShadowLog into
 * plain values for assertions.
 */
package cn.uc.gamesdk.sa;

import android.app.Activity;
import android.content.Context;

import cn.uc.gamesdk.sa.module.ModuleManager;
import cn.uc.gamesdk.sa.module.ModuleProcess;
import cn.uc.gamesdk.sa.util.AppContextHolder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Helpers of the tests: the SDK as a new process has it, and an init that waits for its answer.
 */
public final class SdkTests {

    /**
     * Not initialised, no modules loaded, no app context; 64 MB free in the app's data folder.
     */
    public static void freshSdk() throws ReflectiveOperationException {
        // Fields are found by name, so renaming one in UCGameSdk, ModuleManager or ModuleProcess
        // makes every setUp throw NoSuchFieldException.
        setStatic(UCGameSdk.class, "sdkInstance", null);
        setStatic(UCGameSdk.class, "sdkReady", false);
        setStatic(UCGameSdk.class, "initializing", false);
        setStatic(ModuleManager.class, "instance", null);
        setStatic(ModuleProcess.class, "retried", true);
        AppContextHolder.context = null;
        setFreeBlocks(16384);
    }

    /**
     * Free blocks of 4 KB in the app's data folder, where FileUtil2 reads them.
     */
    public static void setFreeBlocks(int blocks) {
        Context context = RuntimeEnvironment.getApplication();
        // The path must equal FileUtil2's StatFs path exactly; with the shadow's 4 KB blocks,
        // 32768 total and 16384 free are 128 MB and 64 MB.
        ShadowStatFs.registerStats(context.getFilesDir().getParent(), 32768, blocks, blocks);
    }

    /**
     * Runs init and waits for its answer, "status message".
     */
    public static String init(Activity activity) throws InterruptedException {
        BlockingQueue<String> answers = new LinkedBlockingQueue<String>();
        UCGameSdk.defaultSdk().init(activity, (status, message) -> answers.add(status + " " + message));
        // poll gives null after 30 seconds without an answer, so a lost callback fails the
        // assertion instead of hanging; the queue also carries an answer from another thread.
        return answers.poll(30, TimeUnit.SECONDS);
    }

    /**
     * The messages logged under the tag, oldest first.
     */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static void setStatic(Class<?> owner, String name, Object value) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
