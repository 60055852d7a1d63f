package com.milera.squad.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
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
        return id == null ? new JSONObject() : new JSONObject(new String(Host.http("GET",
                "http://127.0.0.1:1337/parse/classes/_Installation/" + id, null,
                "X-Parse-Application-Id", "squad", "X-Parse-Master-Key", "squadmaster"), "UTF-8"));
    }

    @Test
    public void updateDataAndRemoveDataChangeTheInstallationOnTheServer() throws Exception {
        WritableMap data = Arguments.createMap();
        data.putBoolean("premium", true);
        data.putInt("age", 3);
        data.putString("city", "Lyon");
        module.updateData(data, new Promise());
        Host.waitFor(() -> onServer().optString("city").equals("Lyon"));
        assertEquals(true, onServer().get("premium"));
        assertEquals(3.0, onServer().getDouble("age"), 0);

        WritableMap nulls = Arguments.createMap();
        nulls.putNull("premium");
        module.updateData(nulls, new Promise());
        WritableArray keys = Arguments.createArray();
        keys.pushString("city");
        module.removeData(keys, new Promise());
        Host.waitFor(() -> !onServer().has("city"));
        assertFalse(onServer().has("premium"));
        assertEquals(3.0, onServer().getDouble("age"), 0);
    }

    @Test
    public void channelsAreSubscribedAndUnsubscribedOnTheServer() throws Exception {
        module.subscribeToChannel("news");
        Host.waitFor(() -> onServer().has("channels") && onServer().getJSONArray("channels").toString().contains("\"news\""));
        module.unsubscribeFromChannel("news");
        Host.waitFor(() -> !onServer().getJSONArray("channels").toString().contains("\"news\""));
    }

    @Test
    public void mapsArraysAndKeysThatAreNotStringsReject() {
        WritableMap data = Arguments.createMap();
        data.putMap("nested", Arguments.createMap());
        Promise update = new Promise();
        module.updateData(data, update);
        assertEquals("Cannot set the value of nested to a Map or Array", update.getError().getMessage());

        WritableArray keys = Arguments.createArray();
        keys.pushDouble(1);
        Promise remove = new Promise();
        module.removeData(keys, remove);
        assertEquals("All installation keys must be a string.", remove.getError().getMessage());
    }
}
