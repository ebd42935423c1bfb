/*
 * Starts a local HTTP server that serves a two-line UTF-8 body. It checks that
 * GetRequest.getMethod returns that body with a newline after each line. After the server stops,
 * it checks that getMethod returns an empty string.
 */
package com.garlalix.patoopapp.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GetRequestTest {

    @Test
    public void getMethodReadsTheBodyAtServerUrlAndGivesEmptyWhenNothingAnswers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The first assertion passes only if getMethod sends the relative path to this loopback
        // port; the backlog of 0 leaves the queue length to the system.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        server.createContext("/jsons/ping.json", exchange -> {
            byte[] body = "{\"name\":\"پاتوپ\"}\nline2".getBytes(StandardCharsets.UTF_8);
            // The length passed is the byte count, not the character count, because the Persian
            // text takes more than one byte per character in UTF-8.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // The expected string ends with an extra newline that the body lacks, so getMethod
            // must add one after every line it reads, the last included.
            assertEquals("{\"name\":\"پاتوپ\"}\nline2\n", GetRequest.getMethod("/jsons/ping.json", context));
        } finally {
            server.stop(0);
        }
        // Once stop(0) has run, nothing listens on the port, so the request fails and getMethod
        // must give an empty string instead of throwing.
        assertEquals("", GetRequest.getMethod("/jsons/ping.json", context));
    }
}
