/*
 * Drives ResultCallback against a local HTTP server that gives a fixed reply for each of four
 * paths. Each test sends one GET through OkHttpUtils and runs the main looper until onResponse or
 * onError fires. It then checks which one fired and whether a "Time_out" broadcast went out. The
 * callback writes into the result and error fields, which start as null in every test because
 * JUnit builds a new instance per test.
 */
package com.melteno.apps.pighouse.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.melteno.apps.pighouse.model.ResponseResult;
import com.sun.net.httpserver.HttpServer;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;

@RunWith(RobolectricTestRunner.class)
public class ResultCallbackTest {

    private HttpServer server;

    private ResponseResult result;
    private Exception error;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and get reads it back from the server address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        reply("/ok", 200, "{\"status\":0,\"msg\":\"\",\"response\":\"sid-1\"}");
        // Status -1 is the expired-session reply, while status 0 at /ok is the plain success.
        reply("/expired", 200, "{\"status\":-1,\"msg\":\"session expired\"}");
        reply("/malformed", 200, "<html>busy</html>");
        // This body would pass as a success, so the 500 code alone has to route the call to
        // onError.
        reply("/failed", 500, "{\"status\":0}");
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void okReplyReachesOnResponse() throws Exception {
        get("/ok");
        assertNull(error);
        assertEquals(0, result.getStatus());
        assertEquals("sid-1", result.getResponse());
        assertFalse(timeOutSent());
    }

    @Test
    public void expiredSessionSendsTimeOutAndHandsTheReplyOn() throws Exception {
        get("/expired");
        assertTrue(timeOutSent());
        assertEquals(-1, result.getStatus());
        assertEquals("session expired", result.getMsg());
    }

    @Test
    public void malformedReplyReachesOnError() throws Exception {
        get("/malformed");
        assertNull(result);
        assertNotNull(error);
        assertFalse(timeOutSent());
    }

    @Test
    public void failedReplyReachesOnError() throws Exception {
        get("/failed");
        assertNull(result);
        assertNotNull(error);
    }

    private void reply(String path, int code, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is the count of UTF-8 bytes, not characters, so a body with non-ASCII
            // text still goes out whole.
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    private void get(String path) throws InterruptedException {
        // This is a one-element array because the anonymous callback can only capture an
        // effectively final local, yet it must flip the flag.
        boolean[] done = new boolean[1];
        OkHttpUtils.get()
                .url("http://127.0.0.1:" + server.getAddress().getPort() + path)
                .addHeader("sid", "sid-1")
                .build()
                .execute(new ResultCallback(RuntimeEnvironment.getApplication()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        error = e;
                        done[0] = true;
                    }

                    @Override
                    public void onResponse(ResponseResult response, int id) {
                        result = response;
                        done[0] = true;
                    }
                });
        long deadline = System.currentTimeMillis() + 10_000;
        // The callbacks are posted to the main looper, which Robolectric holds paused, so idle()
        // runs them; after ten seconds the loop gives up and the assertion below fails.
        while (!done[0] && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no callback", done[0]);
    }

    private boolean timeOutSent() {
        // The shadow records each intent broadcast through the application during the test.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("Time_out".equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }
}
