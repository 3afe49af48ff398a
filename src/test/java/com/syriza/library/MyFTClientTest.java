/*
 * Runs MyFTClient against a local query server over HTTP. One server serves all tests on a port
 * the system chooses, and its address goes into the fusiontables.url property before any client
 * exists. Each test builds a FormTemplate activity as the clients' container, and a listener
 * registered for LoginResponse and Response collects every event. awaitEvent polls that list,
 * idling the main looper, until the awaited client's event arrives.
 */
package com.syriza.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quarimex.AlternateJavaBridgelib.components.Component;
import com.quarimex.AlternateJavaBridgelib.components.HandlesEventDispatching;
import com.quarimex.AlternateJavaBridgelib.components.events.EventDispatcher;
import com.sun.net.httpserver.HttpServer;

import fusiontables.QueryServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** MyFTClient against the Fusion Tables replacement in stubs/, which REQUEST_URL points at. */
@RunWith(RobolectricTestRunner.class)
public class MyFTClientTest {
    private static HttpServer server;

    private final List<Object[]> events = new ArrayList<Object[]>();
    /**
     * Keeps the component, event name and first parameter of each event; returning true marks the
     * event handled.
     */
    private final HandlesEventDispatching listener = new HandlesEventDispatching() {
        public boolean dispatchEvent(Component component, String componentName, String eventName, Object[] params) {
            events.add(new Object[] {component, eventName, params[0]});
            return true;
        }
    };
    private FormTemplate screen;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from the server's address.
        server = QueryServer.start(0);
        System.setProperty("fusiontables.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void listen() {
        screen = Robolectric.buildActivity(FormTemplate.class).setup().get();
        // Events are delegated by the component name client; both clients in the login test report
        // under it.
        EventDispatcher.registerEventForDelegation(listener, "client", "LoginResponse");
        EventDispatcher.registerEventForDelegation(listener, "client", "Response");
    }

    /**
     * Up to 500 rounds of 10 ms, about five seconds. Matching by identity leaves another client's
     * events for later calls, and returning right after remove ends the loop before the list is
     * iterated again.
     */
    private Object awaitEvent(Component from, String eventName) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object[] event : events) {
                if (event[0] == from && event[1].equals(eventName)) {
                    events.remove(event);
                    return event[2];
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + eventName + " event");
    }

    @Test
    public void loginAnswersThroughLoginResponseAndQueriesNeedIt() throws Exception {
        MyFTClient client = new MyFTClient(screen, "dog@example.com", "secret");
        client.Login();
        assertEquals(true, awaitEvent(client, "LoginResponse"));
        assertTrue(client.LoggedIn());

        MyFTClient refused = new MyFTClient(screen, "dog@example.com", "");
        refused.Login();
        assertEquals(false, awaitEvent(refused, "LoginResponse"));
        assertFalse(refused.LoggedIn());
        assertEquals("Not authorized. Are you sure you logged on?", refused.query("SELECT 1"));
    }

    @Test
    public void queriesWriteByPostAndReadByGetThroughResponseEvents() throws Exception {
        MyFTClient client = new MyFTClient(screen, "dog@example.com", "secret");
        client.Login();
        awaitEvent(client, "LoginResponse");

        client.Query("CREATE TABLE doses (dog VARCHAR(20), given DATE)");
        // Each answer comes as a Response event: 0 for CREATE TABLE, 1 for one inserted row, and
        // for SELECT, CSV text with upper-case column names, one line per row and a closing
        // newline.
        assertEquals("0", awaitEvent(client, "Response"));
        client.Query("INSERT INTO doses VALUES ('Lulu', DATE '2026-12-15')");
        assertEquals("1", awaitEvent(client, "Response"));
        client.Query("SELECT dog, given FROM doses");
        assertEquals("DOG,GIVEN\nLulu,2026-12-15\n", awaitEvent(client, "Response"));
    }
}
