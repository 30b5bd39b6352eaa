/*
 * Checks how ControlModel.getRequest maps the account server's replies onto RequestCallback, using
 * a JDK HttpServer on a free local port. A reply with statusCode 200 hands its inner content
 * string to onSuccess. A reply with another statusCode hands the whole reply to onFail. An HTTP
 * error hands over its status code, and a refused connection hands over "1".
 */
package com.u8.control;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import main.AppTestBase;

import org.junit.Test;

/**
 * ControlModel's unwrapping of the account server's replies, against a small server of its own.
 */
public class ControlModelTest extends AppTestBase {
    private final List<String> results = new ArrayList<>();

    @Test
    public void repliesReachSuccessOrFailWithContentRawReplyOrCode() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Only /ok answers statusCode 200. Every other path gets the 401 reply, and /down also
            // gets HTTP status 503.
            byte[] body = (path.equals("/ok") ? "{\"statusCode\":200,\"content\":\"{\\\"uid\\\":\\\"7\\\"}\"}"
                    : "{\"statusCode\":401,\"statusInfo\":\"token无效\"}").getBytes(StandardCharsets.UTF_8);
            // The request body is read fully before the reply headers are sent.
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(path.equals("/down") ? 503 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        int closedPort;
        // Binding port 0 yields a free port, and closing the socket at once leaves nothing
        // listening there when the request is made.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        try {
            assertEquals("success {\"uid\":\"7\"}", request(base + "/ok"));
            assertEquals("fail {\"statusCode\":401,\"statusInfo\":\"token无效\"}", request(base + "/refused"));
            assertEquals("fail 503", request(base + "/down"));
            assertEquals("fail 1", request("http://127.0.0.1:" + closedPort + "/ok"));
        } finally {
            http.stop(0);
        }
    }

    private String request(String url) throws Exception {
        // results is cleared for each request and all callbacks are joined with commas, so a
        // double callback shows as two entries in the compared string.
        results.clear();
        ControlModel.getInstance().getRequest(url, "a=1", new RequestCallback() {
            @Override
            public void onSuccess(String content) {
                results.add("success " + content);
            }

            @Override
            public void onFail(String errorCode) {
                results.add("fail " + errorCode);
            }
        });
        waitFor(() -> !results.isEmpty());
        return String.join(",", results);
    }
}
