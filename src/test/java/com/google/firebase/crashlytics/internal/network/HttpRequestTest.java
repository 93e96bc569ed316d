/*
 * Exercises the Crashlytics HttpRequest builder against a local JDK HttpServer that records each
 * request it receives. A test builds a request from a method, the server's URL and query
 * parameters, adds headers or multipart parts, then calls execute and checks both the HttpResponse
 * and the line the server recorded. A fresh server starts on a free port before each test and is
 * stopped after it.
 */
package com.google.firebase.crashlytics.internal.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private HttpServer server;
    /**
     * One entry per request: the method, the raw query, the Cache-Control and X-Test headers, then
     * a newline and the body; it is locked because the handler runs on the server's threads.
     */
    private final List<String> seen = new ArrayList<>();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (seen) {
                seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery()
                        + " cache=" + exchange.getRequestHeaders().getFirst("Cache-Control")
                        + " x=" + exchange.getRequestHeaders().getFirst("X-Test") + "\n" + body);
            }
            byte[] reply = ("echo " + exchange.getRequestMethod()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("X-Reply", "yes");
            // response.code() must report this 202 as it is, not a generic success code.
            exchange.sendResponseHeaders(202, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/settings";
    }

    @Test
    public void getSendsParametersHeadersAndNoCache() throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("app", "food");
        params.put("v", "2");
        // LinkedHashMap keeps insertion order, and the expected query app=food&v=2 depends on that
        // order.
        HttpResponse response = new HttpRequest(HttpMethod.GET, url(), params).header("X-Test", "one").execute();

        assertEquals(202, response.code());
        assertEquals("echo GET", response.body());
        assertEquals("yes", response.header("X-Reply"));
        // A GET carries no body, so nothing follows the newline; Cache-Control no-cache is sent
        // without being set by the test.
        assertEquals("GET app=food&v=2 cache=no-cache x=one\n", seen.get(0));
    }

    @Test
    public void postSendsFormAndFileParts() throws IOException {
        File file = File.createTempFile("report", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), "file text".getBytes(StandardCharsets.UTF_8));
        // The parameter map is empty, so the POST URL has no query and the recorded raw query
        // prints as null.
        HttpRequest request = new HttpRequest(HttpMethod.POST, url(), new LinkedHashMap<>())
                .header("X-Test", "two")
                .part("org", "cydenia")
                .part("report", "report.txt", "text/plain", file);
        assertEquals("POST", request.method());

        HttpResponse response = request.execute();

        assertEquals(202, response.code());
        assertEquals("echo POST", response.body());
        String got = seen.get(0);
        assertTrue(got, got.startsWith("POST null cache=no-cache x=two\n"));
        // A plain form part writes its Content-Length, 7 bytes for "cydenia", then a blank line
        // and the value.
        assertTrue(got, got.contains("name=\"org\"\r\nContent-Length: 7\r\n\r\ncydenia\r\n"));
        // A file part carries its file name and the content type it was given.
        assertTrue(got, got.contains("name=\"report\"; filename=\"report.txt\"\r\nContent-Type: text/plain"));
        assertTrue(got, got.contains("\r\n\r\nfile text\r\n"));
    }

    @Test
    public void networkFailureReachesTheCallerAsIOException() {
        // The URL is taken before the stop, so it names the port the server had.
        String closed = url();
        server.stop(0);
        try {
            new HttpRequest(HttpMethod.GET, closed, new LinkedHashMap<>()).execute();
            fail("no server, yet an answer");
        } catch (IOException expected) {
            // the bridge's IOException is rethrown unchanged through execute()
        }
    }
}
