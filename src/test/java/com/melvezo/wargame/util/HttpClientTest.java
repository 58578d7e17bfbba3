/*
 * Checks HttpClient's asynchronous get, getAndHead and post against a local MockWebServer. Each
 * call reports through a MyCallback. Result turns that callback into a queue, so the test thread
 * can wait up to 20 seconds for the body or the IOException. takeRequest shows what actually
 * reached the server. The server starts before each test and shuts down after it, and the client
 * comes from HttpClient.getInstance(null).
 */
package com.melvezo.wargame.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpClientTest {
    private final MockWebServer server = new MockWebServer();
    private final HttpClient client = HttpClient.getInstance(null);

    /** Collects what the callback got: the body on success, the exception on failure. */
    private static class Result implements HttpClient.MyCallback {
        final BlockingQueue<Object> got = new LinkedBlockingQueue<>();

        public void failed(IOException e) {
            got.add(e);
        }

        public void success(Response response) throws IOException {
            // The body is read here, inside the callback, because string() consumes the response
            // body.
            got.add(response.body().string());
        }

        Object take() throws InterruptedException {
            // poll returns null after 20 seconds, so a callback that never fires fails the
            // assertion instead of hanging the test.
            return got.poll(20, TimeUnit.SECONDS);
        }
    }

    @Before
    public void setUp() throws IOException {
        server.start();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    private RecordedRequest request() throws InterruptedException {
        return server.takeRequest(20, TimeUnit.SECONDS);
    }

    @Test
    public void getEncodesParamsAndGoesWithout() throws Exception {
        server.enqueue(new MockResponse().setBody("one"));
        server.enqueue(new MockResponse().setBody("two"));
        Map<String, String> params = new HashMap<>();
        params.put("q", "a b&c");
        // A null value must still be sent, as the empty parameter n=.
        params.put("n", null);
        Result result = new Result();
        client.get(server.url("/s").toString(), params, result);
        assertEquals("one", result.take());
        RecordedRequest sent = request();
        assertEquals("GET", sent.getMethod());
        // HashMap order is unspecified, so either parameter order is accepted; in the query the
        // space becomes + and the & becomes %26.
        assertTrue(sent.getPath(), sent.getPath().matches("/s\\?(q=a\\+b%26c&n=|n=&q=a\\+b%26c)"));
        // The client is expected to ask for an uncompressed response.
        assertEquals("identity", sent.getHeader("Accept-Encoding"));

        client.get(server.url("/plain").toString(), result);
        assertEquals("two", result.take());
        assertEquals("/plain", request().getPath());
    }

    @Test
    public void getAndHeadAddsHeaders() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        Map<String, String> heads = new HashMap<>();
        heads.put("X-Token", "t1");
        heads.put("X-Empty", null);
        Result result = new Result();
        // A null params map still yields the bare path, and a null header value is sent as an
        // empty header.
        client.getAndHead(server.url("/h").toString(), null, heads, result);
        assertEquals("ok", result.take());
        RecordedRequest sent = request();
        assertEquals("/h", sent.getPath());
        assertEquals("t1", sent.getHeader("X-Token"));
        assertEquals("", sent.getHeader("X-Empty"));
    }

    @Test
    public void postSendsAForm() throws Exception {
        server.enqueue(new MockResponse().setBody("posted"));
        Map<String, String> params = new HashMap<>();
        params.put("name", "a b");
        params.put("n", null);
        Result result = new Result();
        client.post(server.url("/p").toString(), params, result);
        assertEquals("posted", result.take());
        RecordedRequest sent = request();
        assertEquals("POST", sent.getMethod());
        String body = sent.getBody().readUtf8();
        // In the form body the space is encoded as %20, unlike the + in the GET query, and either
        // parameter order is accepted.
        assertTrue(body, body.matches("name=a%20b&n=|n=&name=a%20b"));
    }

    @Test
    public void unreachableServerCallsFailed() throws Exception {
        String url = server.url("/gone").toString();
        // Shutting the server down first makes the connection fail, and that failure must reach
        // failed rather than success.
        server.shutdown();
        Result result = new Result();
        client.get(url, result);
        assertTrue(result.take() instanceof IOException);
    }
}
