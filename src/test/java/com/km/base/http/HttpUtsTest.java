/*
 * Runs HttpUts against a JDK HttpServer on a random loopback port: each test starts the server,
 * points HttpUts at it with init, and stops it afterwards. /echo answers with the method, query
 * and body it received, so a test sees exactly what a request sent. /slow holds its answer until
 * the release latch opens. Result keeps what its callbacks saw, and Wait polls it while running
 * the main looper so that answers can be delivered.
 */
package com.km.base.http;


import com.zentetec.cloudaccounting.AppTest;
import org.robolectric.RuntimeEnvironment;

import com.km.base.http.response.StringHttpCallBack;
import com.sun.net.httpserver.HttpServer;
import com.zentetec.cloudaccounting.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HttpUtsTest extends AppTest {

    private HttpServer server;
    private String base;
    /** Holds the slow answer back until the test lets it go. */
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which getAddress reads back to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers with the method, the query and the body it was sent.
        server.createContext("/echo", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            // getQuery returns null when there is no query string, so a POST without params echoes
            // "null"; an empty body leaves a trailing space, as in "GET month=5 ".
            String answer = exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " " + body.toString("UTF-8");
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.createContext("/slow", exchange -> {
            try {
                // Waits 5 seconds at most, so the handler returns even if the latch is never
                // opened.
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(200, 2);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("ok".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        HttpUts.getInstance().init(RuntimeEnvironment.getApplication(), base);
    }

    @After
    public void stopServer() {
        // Opens the latch before stopping so that a /slow handler still waiting can return; JUnit
        // builds a new instance, and with it a new latch, for each test.
        release.countDown();
        server.stop(0);
    }

    private static class Result extends StringHttpCallBack {
        final AtomicReference<String> body = new AtomicReference<>();
        volatile boolean started;

        @Override
        public void onStart() {
            started = true;
        }

        @Override
        public void onSuccess(String result) {
            body.set(result);
        }
    }

    @Test
    public void getAndPostAnswersReachTheCallback() {
        Result get = new Result();
        HttpUts.getInstance().get().pathUrl(base + "echo").setParam("month", "5").TAG("t").execute(get);
        // Checked without waiting, so onStart must run inside execute.
        assertTrue(get.started);
        assertTrue(Wait.until(() -> get.body.get() != null));
        assertEquals("GET month=5 ", get.body.get());

        Result post = new Result();
        HttpUts.getInstance().post().pathUrl(base + "echo")
                .reqeustBody(Collections.singletonMap("emailAddr", "a@b.cn")).TAG("t").execute(post);
        assertTrue(Wait.until(() -> post.body.get() != null));
        assertEquals("POST null {\"emailAddr\":\"a@b.cn\"}", post.body.get());
    }

    @Test
    public void cancelledTagReachesNoCallback() {
        Result cancelled = new Result();
        // The tag is cancelled before the server answers. After the latch opens, settle gives a
        // late answer 800 ms to arrive, and none may reach onSuccess.
        HttpUts.getInstance().post().pathUrl(base + "slow").setParam("a", "1").TAG("screen").execute(cancelled);
        HttpUts.getInstance().cancelTag("screen");
        release.countDown();
        Wait.settle(800);
        assertNull(cancelled.body.get());
    }
}
