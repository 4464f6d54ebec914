package com.belravan.timessquare;

import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;

public class HttpClientTest {

    private HttpServer server;

    /** A server on a free port that answers every request with this status and body. */
    static HttpServer answering(final int status, final String body) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                byte[] bytes = body.getBytes();
                exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        return server;
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void anAnswerOtherThan200GivesNull() throws IOException {
        server = answering(503, "busy");
        assertNull(new HttpClient().get("http://127.0.0.1:" + server.getAddress().getPort() + "/d/quotes.csv"));
    }
}
