/*
 * Drives the two network singletons against in-process HTTP servers on free local ports. The first
 * test makes a live request and stops the server, then expects the same URL and parameters to be
 * answered from the cache with the stored status and body. The second test expects the session
 * manager to keep the session id from Set-Cookie and send it back as a Cookie on the next request.
 */
package com.jaltatia.mobile.leviathan.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jaltatia.mobile.leviathan.application.BaseApplication;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HttpCacheManagerTest {

    /**
     * Binds on a free local port and serves every path with the given handler.
     */
    private static HttpServer startServer(HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.start();
        return server;
    }

    /**
     * Sends status 200 with an exact length, then closes the body, which ends the exchange.
     */
    private static void reply(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    @Test
    public void answersFromTheCacheWhenTheServerIsGone() throws Exception {
        // Robolectric's default network is EDGE, on which the manager reports a slow connection instead
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Installs a connected Wi-Fi network as the active one before any request is made.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        HttpServer server = startServer(new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, "{\"total\":\"12.50\"}");
            }
        });
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/price";
        Map<String, String> params = Collections.singletonMap("id", "7");

        HttpResult live = HttpCacheManager.getInstance().sendRequest(url, params, null, null, "POST");
        assertFalse(live.fromCache);
        assertEquals("{\"total\":\"12.50\"}", live.getContent());
        // Stopping the server first means only the cache can answer the repeated request.
        server.stop(0);

        HttpResult cached = HttpCacheManager.getInstance().sendRequest(url, params, null, null, "POST");
        assertTrue(cached.fromCache);
        // The cached result keeps the live answer's status as well as its body.
        assertEquals(200, cached.getResponseCode());
        assertEquals("{\"total\":\"12.50\"}", cached.getContent());
    }

    @Test
    public void sendsBackTheSessionIdTheServerSet() throws Exception {
        HttpServer server = startServer(new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String cookie = exchange.getRequestHeaders().getFirst("Cookie");
                // Sets the session cookie on every reply, including the first, when the request
                // carries none.
                exchange.getResponseHeaders().add("Set-Cookie", "ASP.NET_SessionId=s42; path=/; HttpOnly");
                // Echoes the method, the raw query and the cookie header, so the test sees how
                // parameters were encoded and what cookie was sent.
                reply(exchange, exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " " + cookie);
            }
        });
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/session";
        Map<String, String> params = Collections.singletonMap("q", "a b");
        try {
            HttpSessionUCManager manager = HttpSessionUCManager.getInstance();
            // For a GET, the parameters go into the query, with the space encoded as '+'. Java
            // string concatenation turns the missing first cookie into "null".
            assertEquals("GET q=a+b null", manager.sendRequest(url, params, null, null, "GET").getContent());
            assertEquals("s42", manager.getSessionId());
            // The second request carries the stored id as a name=value cookie, without the path or
            // HttpOnly attributes.
            assertEquals("GET q=a+b ASP.NET_SessionId=s42",
                    manager.sendRequest(url, params, null, null, "GET").getContent());
        } finally {
            server.stop(0);
        }
    }
}
