/*
 * Runs a login screen against a local AppServer loaded from stubs/server/seed.json. It catches the
 * message service the login starts and runs that service by hand, then waits for its result in the
 * message database. The server's URL is handed over through the ycx.server.url system property for
 * the whole test and removed afterwards.
 */
package com.zaltetro.ycx.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zaltetro.ycx.R;
import com.zaltetro.ycx.account.PSLoginActivity;
import com.zaltetro.ycx.db.GSSqliteOperator;
import com.zaltetro.ycx.entity.MessageEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.List;

import backend.AppServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class PSMessageServiceTest {

    private AppServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh server from the seed file for each test, so every test starts from the same
        // data.
        server = new AppServer(Store.load(Paths.get("stubs/server/seed.json")));
        server.start(0);
        // The URL is read back after start, since port 0 is passed, and published before any
        // screen is built.
        System.setProperty("ycx.server.url", server.getUrl());
    }

    @After
    public void stopServer() {
        // The property is cleared before the server stops, so no later test is left pointing at a
        // stopped server.
        System.clearProperty("ycx.server.url");
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    private static boolean await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * A login starts the message service, which pulls the user's messages into the message
     * database as unread.
     */
    @Test
    public void loginStartsTheMessageSyncIntoTheDatabase() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        PSLoginActivity login = Robolectric.buildActivity(PSLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();

        // The cart download service starts first; the message service follows it.
        final Intent[] service = new Intent[1];
        // Each call to getNextStartedService removes one recorded intent, so all of them are
        // drained each round and the message service's intent is kept wherever it sits.
        await(() -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                if (PSMessageService.class.getName().equals(next.getComponent().getClassName())) {
                    service[0] = next;
                }
            }
            return service[0] != null;
        });
        // The wait's result is ignored; this assert is what fails the test if the service never
        // started.
        assertNotNull(service[0]);

        // Robolectric only records started services, so the captured intent is used to create the
        // service and run onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(PSMessageService.class, service[0]).create().startCommand(0, 1);
        final GSSqliteOperator operator = new GSSqliteOperator(app);
        // The wait ends once anything is stored; the checks below then require exactly the one
        // seeded message.
        await(() -> !operator.getMessage().isEmpty());
        List<MessageEntity> messages = operator.getMessage();
        assertEquals(1, messages.size());
        assertEquals("1001", messages.get(0).getId());
        // The one stored message is counted as unread.
        assertEquals(1, operator.getUnReadMessageNumber("0"));
    }
}
