/*
 * Checks PusherClient against a Pusher-compatible server on local port 6001. What the module sends
 * to JS is read from the ReactNativeJS log through Host.logged, as entries of the form "eventName
 * payload". The connect helper waits for the connect events. The @After method disconnects after
 * every test, so each test starts from a closed connection.
 */
package com.milera.squad.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.milera.squad.Host;
import com.milera.squad.modules.pusherClient.PusherClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PusherClientTest {
    private final PusherClient pusher = new Host().module("RNPusherClient");

    private static List<String> events() {
        return Host.logged("ReactNativeJS");
    }

    /** POSTs an event to the Pusher server, which answers how many subscribers it went to. */
    private static String publish(String channel, String name) throws Exception {
        // The JSON body is built by concatenation, so channel and name must not contain quotes;
        // the server's reply is a delivery count such as {"delivered":0}, returned as text.
        return new String(Host.http("POST", "http://127.0.0.1:6001/", "{\"channel\":\"" + channel
                + "\",\"name\":\"" + name + "\",\"data\":{\"text\":\"hi\"}}"), "UTF-8");
    }

    private void connect() throws Exception {
        pusher.connect("app-key");
        // The two entries are pusherWillConnect and pusherDidConnect, whose order the first test
        // asserts.
        Host.waitFor(() -> events().size() == 2);
    }

    @After
    public void disconnect() throws Exception {
        pusher.disconnect();
        Host.waitFor(() -> events().contains("pusherDidDisconnect null"));
    }

    @Test
    public void connectAndDisconnectAreReported() throws Exception {
        connect();
        assertEquals("pusherWillConnect null", events().get(0));
        // The did-connect payload is a decimal number such as 12345.6789, so only its shape is
        // matched.
        assertTrue(events().get(1), events().get(1).matches("pusherDidConnect \\d+\\.\\d+"));
        pusher.disconnect();
        Host.waitFor(() -> events().size() == 4);
        assertEquals("pusherWillDisconnect null", events().get(2));
        assertEquals("pusherDidDisconnect null", events().get(3));
    }

    @Test
    public void boundEventsArriveUntilUnboundOrUnsubscribed() throws Exception {
        connect();
        pusher.bind("room", "message");
        pusher.bind("room", "marker");
        Host.waitFor(() -> events().contains("pusherDidSubscribeToChannel {channel=room}"));
        publish("room", "message");
        Host.waitFor(() -> events().contains("pusherNewEvent {channel=room, name=message, data={\"text\":\"hi\"}}"));

        pusher.unbind("room", "message");
        publish("room", "message");
        publish("room", "marker");
        // marker is published after the second message, and the test takes marker being the newest
        // entry to mean that any message event would already have arrived. A count of one then
        // shows the unbind worked.
        Host.waitFor(() -> events().get(events().size() - 1).contains("name=marker"));
        assertEquals(1, events().stream().filter(event -> event.contains("name=message")).count());

        pusher.unsubscribe("room");
        // Publishing inside the condition repeats until the server reports zero deliveries for the
        // unsubscribed channel.
        Host.waitFor(() -> publish("room", "marker").equals("{\"delivered\":0}"));
    }
}
