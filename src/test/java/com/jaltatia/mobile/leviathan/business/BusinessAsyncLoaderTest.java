/*
 * Runs the loader end to end against an in-process HTTP server on a free local port. The server
 * echoes the request's reqCode and the HTTP method back as a response header object. The loader's
 * result must arrive on the main looper as a ResponseEntity, with the reqCode it was built with
 * and POST as the method.
 */
package com.jaltatia.mobile.leviathan.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.Loader;

import com.jaltatia.mobile.leviathan.application.BaseApplication;
import com.jaltatia.mobile.leviathan.entity.ResponseEntity;
import com.jaltatia.mobile.leviathan.utils.BusinessLogicUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BusinessAsyncLoaderTest {

    private HttpServer server;

    @After
    public void stopServer() {
        // Port 0 at creation lets the system pick a free port, and stopping with a zero delay
        // frees it at once for the next test.
        server.stop(0);
    }

    @Test
    public void fetchesAndParsesTheResponse() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/service", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The body is URL-decoded first so any percent-encoded quotes around reqCode match
                // the pattern.
                String body = URLDecoder.decode(read(exchange.getRequestBody()), "UTF-8");
                // Dot-all mode lets the pattern cross line breaks. If no reqCode is present,
                // nothing matches and the whole body is echoed back, which fails the later
                // equality check.
                String reqCode = body.replaceAll("(?s).*\"reqCode\":\"([^\"]*)\".*", "$1");
                byte[] reply = ("{\"rspHeader\":{\"reqCode\":\"" + reqCode + "\",\"rspDesc\":\""
                        + exchange.getRequestMethod() + "\"}}").getBytes("UTF-8");
                exchange.sendResponseHeaders(200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();

        // The URL is built from the port actually bound, so the test never depends on a fixed
        // port.
        BusinessAsyncLoader loader = new BusinessAsyncLoader.Builder(RuntimeEnvironment.getApplication())
                .setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/service")
                .setParamBuilder(BusinessLogicUtil.createRequestParamBuilder("order.list"))
                .build();
        final Object[] result = new Object[1];
        loader.registerListener(1, new Loader.OnLoadCompleteListener<Object>() {
            @Override
            public void onLoadComplete(Loader<Object> l, Object data) {
                result[0] = data;
            }
        });
        loader.startLoading();
        // Waits up to about 10 seconds (1000 × 10 ms), idling the main looper each time so results
        // posted to it are delivered.
        for (int i = 0; i < 1000 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The message shows the actual result, for example null after a timeout or an error
        // object.
        assertTrue(String.valueOf(result[0]), result[0] instanceof ResponseEntity);
        ResponseEntity entity = (ResponseEntity) result[0];
        assertEquals("order.list", entity.header.reqCode);
        assertEquals("POST", entity.header.rspDesc);
    }

    /**
     * Reads the stream to its end in 1 KB chunks and decodes the whole as UTF-8, so a multi-byte
     * character split across chunks is still decoded correctly.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return out.toString("UTF-8");
    }
}
