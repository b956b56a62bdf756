/*
 * Checks HttpUtils_2's GET and POST against a local HttpServer that StandInServer starts before
 * each test. GET returns the page URL-encoded as UTF-8, POST returns the reply body, and both
 * return null when nothing listens.
 */
package com.elvario.rabbitrunner.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.URLEncoder;

import standin.StandInServer;

public class HttpUtils_2Test {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // The proxy properties are cleared so that none set during one test routes the next.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void ipPageComesBackUrlEncoded() throws Exception {
        assertEquals(URLEncoder.encode("<html><body><center>您的IP是：[127.0.0.1]</center></body></html>", "UTF-8"),
                HttpUtils_2.executeHttpGet());
    }

    @Test
    public void postReturnsTheServersAnswer() {
        assertEquals("received uid=7&score=120", HttpUtils_2.executeHttpPost("uid=7&score=120"));
    }

    @Test
    public void withNothingListeningBothReturnNull() {
        server.stop(0);
        assertNull(HttpUtils_2.executeHttpGet());
        assertNull(HttpUtils_2.executeHttpPost("uid=7"));
    }
}
