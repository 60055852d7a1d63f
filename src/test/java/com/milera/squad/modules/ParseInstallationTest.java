/*
 * Checks the RNParseInstallation module against a Parse Server on local port 1337. The first two
 * tests drive the module, then read the device's current installation back from the server over
 * HTTP with the master key. Each server-side check first polls with Host.waitFor, so the test
 * waits until the change shows up rather than assuming it is there when call returns. The last
 * test checks rejections on the local installation only, without the server.
 */
package com.milera.squad.modules;

import static com.milera.squad.Host.call;
import static com.milera.squad.Host.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.milera.squad.Host;
import com.milera.squad.modules.parse.RNParseInstallation;
import com.parse.ParseInstallation;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParseInstallationTest {
    private final RNParseInstallation module = new Host().module("RNParseInstallation");

    /** The device's installation as Parse Server holds it, read with the master key. */
    private static JSONObject onServer() throws Exception {
        String id = ParseInstallation.getCurrentInstallation().getObjectId();
        // With no object id yet, the installation has not reached the server, so an empty object
        // is returned; optString on it gives "" and the waitFor conditions stay false until it
        // arrives.
        return id == null ? new JSONObject() : new JSONObject(new String(Host.http("GET",
                "http://127.0.0.1:1337/parse/classes/_Installation/" + id, null,
                "X-Parse-Application-Id", "squad", "X-Parse-Master-Key", "squadmaster"), "UTF-8"));
    }

    /**
     * Goes through WritableNativeArray.add so that a key of any type can be placed in the array,
     * such as the number 1.0 used in the rejection test.
     */
    private static WritableArray keys(Object key) {
        WritableArray keys = Arguments.createArray();
        ((WritableNativeArray) keys).add(key);
        return keys;
    }

    @Test
    public void updateDataAndRemoveDataChangeTheInstallationOnTheServer() throws Exception {
        call(promise -> module.updateData(map("premium", true, "age", 3, "city", "Lyon"), promise));
        // Polls on city alone; premium and age are asserted only after city has arrived.
        Host.waitFor(() -> onServer().optString("city").equals("Lyon"));
        assertEquals(true, onServer().get("premium"));
        // age is read as a double, so the integer 3 is compared as 3.0 with zero tolerance.
        assertEquals(3.0, onServer().getDouble("age"), 0);

        // Setting a key to null is expected to remove it from the server copy, as the assertFalse
        // below checks; age is not touched and must stay 3.
        call(promise -> module.updateData(map("premium", null), promise));
        call(promise -> module.removeData(keys("city"), promise));
        // Waits only for city's removal, then expects premium to be gone too, so the earlier null
        // update must have reached the server by then.
        Host.waitFor(() -> !onServer().has("city"));
        assertFalse(onServer().has("premium"));
        assertEquals(3.0, onServer().getDouble("age"), 0);
    }

    @Test
    public void channelsAreSubscribedAndUnsubscribedOnTheServer() throws Exception {
        module.subscribeToChannel("news");
        // optJSONArray guards the first reads, before any channel exists; matching the quoted
        // "news" checks for that exact element, so a channel such as newsroom would not match.
        Host.waitFor(() -> onServer().optJSONArray("channels") != null && onServer().getJSONArray("channels").toString().contains("\"news\""));
        module.unsubscribeFromChannel("news");
        Host.waitFor(() -> !onServer().getJSONArray("channels").toString().contains("\"news\""));
    }

    @Test
    public void mapsArraysAndKeysThatAreNotStringsReject() {
        // A nested array makes the whole update reject: team, sent in the same map, must not be
        // set locally.
        assertEquals("java.lang.RuntimeException: Cannot set the value of nested to a Map or Array",
                call(promise -> module.updateData(map("nested", Arguments.createArray(), "team", "red"), promise)).toString());
        assertFalse(ParseInstallation.getCurrentInstallation().has("team"));
        // team is set locally so that the failing removeData below has a value it must leave in
        // place.
        ParseInstallation.getCurrentInstallation().put("team", "red");
        // A number 1.0 ahead of "team" makes the key list invalid, and the removal must reject
        // before touching anything, so team stays "red".
        WritableArray keys = keys(1.0);
        keys.pushString("team");
        assertEquals("java.lang.RuntimeException: All installation keys must be a string.",
                call(promise -> module.removeData(keys, promise)).toString());
        assertEquals("red", ParseInstallation.getCurrentInstallation().get("team"));
    }
}
