/*
 * Runs the app once for display rather than as a check: nothing is asserted, and results go to
 * standard output and the log.
 */
package com.elvario.rabbitrunner.uc;

import cn.uc.gamesdk.sa.SdkTests;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/**
 * The app's start, not a test: Robolectric, the host here, creates SDKApplication from the
 * manifest on a China Unicom SIM (mcc460-mnc01) and launches SDKActivity; then this plays the
 * game's part (UCSDK.Init, waiting for its callback; the IP page and the interface post against
 * the stand-in server, printing what they return) and closes the activity. Run it with the
 * README's start command, which prints the app's log.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc460-mnc01")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The device's part: 64 MB free in the app's data folder.
        SdkTests.setFreeBlocks(16384);

        ActivityController<SDKActivity> activity = Robolectric.buildActivity(SDKActivity.class).setup();
        UCSDK.Init();
        // Waits at most 100 rounds of 100 ms, 10 seconds, for a UCSDK log line mentioning
        // callback; on timeout it goes on regardless.
        for (int i = 0; i < 100 && !ShadowLog.getLogsForTag("UCSDK").toString().contains("callback"); i++) {
            Thread.sleep(100);
        }

        // The server runs only around the two HTTP calls; stop(0) closes it without waiting for
        // open exchanges.
        HttpServer server = StandInServer.start();
        System.out.println("HttpUtils_2.executeHttpGet() = " + HttpUtils_2.executeHttpGet());
        System.out.println("HttpUtils_2.executeHttpPost(\"uid=7&score=120\") = " + HttpUtils_2.executeHttpPost("uid=7&score=120"));
        server.stop(0);

        // Ending the activity walks pause, stop and destroy, so those lifecycle paths run too.
        activity.pause().stop().destroy();
    }
}
