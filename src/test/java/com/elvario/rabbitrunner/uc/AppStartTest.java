/*
 * Checks the app's start as Robolectric runs it: the application is created from the manifest
 * under each test's @Config SIM qualifiers before the test body runs. With mcc460-mnc01 the init
 * result reaches the game as a logged Unity message; with mnc00 nothing is sent. The file also
 * covers getMobileType's table and lifecycle calls made before SDK init.
 */
package com.elvario.rabbitrunner.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import cn.uc.gamesdk.sa.SdkTests;
import cn.uc.gamesdk.sa.module.ModuleManager;
import cn.uc.gamesdk.sa.util.AppContextHolder;

import com.unicom.dcLoader.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    @Config(qualifiers = "mcc460-mnc01")
    public void unicomSimSendsTheInitResultToTheGame() {
        // The message arrived during application start, before the test body ran; the game hears
        // INIT_FAILED.
        assertEquals(Arrays.asList("_GlobalNode.OnInitResult(" + Utils.INIT_FAILED + ")"), SdkTests.logs("Unity"));
    }

    @Test
    @Config(qualifiers = "mcc460-mnc01")
    public void withoutTheNativeLibraryTheStartGoesOn() {
        File library = new File("target/native/libmegjb.so");
        File aside = new File("target/native/libmegjb.so.aside");
        // Moving the native library away makes its load fail; the finally block puts it back for
        // later tests.
        assertTrue(library.renameTo(aside));
        try {
            // onCreate is called a second time by hand; the UnsatisfiedLinkError is logged and
            // start goes on, adding a second Unity message to the first.
            RuntimeEnvironment.getApplication().onCreate();
        } finally {
            aside.renameTo(library);
        }
        assertTrue(SdkTests.logs("MMBASE_SDK").toString().contains("java.lang.UnsatisfiedLinkError"));
        assertEquals(2, SdkTests.logs("Unity").size());
    }

    @Test
    @Config(qualifiers = "mcc460-mnc00")
    public void otherSimSendsNothing() {
        assertTrue(SdkTests.logs("Unity").isEmpty());
    }

    @Test
    public void mobileTypeFollowsTheOperator() {
        Context context = RuntimeEnvironment.getApplication();
        // The default qualifiers give no mcc, hence 0.
        assertEquals(0, ChargingSDK.getMobileType(context));
        String[] qualifiers = { "mcc460-mnc00", "mcc460-mnc07", "mcc460-mnc01", "mcc460-mnc06", "mcc460-mnc03",
                "mcc460-mnc11", "mcc460-mnc20", "mcc310-mnc01" };
        // Expected types in qualifier order; mnc20 is outside the table and mcc310 is not 460, so
        // both give 0.
        int[] types = { 1, 1, 2, 2, 3, 3, 0, 0 };
        for (int i = 0; i < qualifiers.length; i++) {
            RuntimeEnvironment.setQualifiers(qualifiers[i]);
            assertEquals(qualifiers[i], types[i], ChargingSDK.getMobileType(context));
        }
    }

    @Test
    public void lifecycleBeforeInitIsDropped() throws Exception {
        SdkTests.freshSdk();
        // freshSdk cleared the context, so it is set again before the modules are loaded directly,
        // without SDK init.
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        ModuleManager.getInstance().initModules();
        ActivityController<SDKActivity> game = Robolectric.buildActivity(SDKActivity.class).setup();
        assertSame(game.get(), SDKActivity.actInstance);
        game.newIntent(new Intent()).pause().stop().restart().start().resume().pause().stop().destroy();
        assertTrue(SdkTests.logs("RootModule").isEmpty());
    }
}
