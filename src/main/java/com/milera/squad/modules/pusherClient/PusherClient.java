/*
 * Bridges a Pusher websocket client to JavaScript. JavaScript drives connect, subscribe and bind,
 * and this module, registered as both the connection listener and the channel listener, turns each
 * library callback into a named app event. Two fields carry the shared state: the client built by
 * connect, and a map from channel name to the Channel it returned. subscribe, unsubscribe, bind
 * and unbind consult that map so each name is subscribed once. Every event goes out through
 * sendEvent, and its payload is a map, the socket id string or null, depending on the callback.
 */
package com.milera.squad.modules.pusherClient;

import android.support.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;
import com.milera.squad.R;
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.Channel;
import com.pusher.client.channel.ChannelEventListener;
import com.pusher.client.connection.ConnectionEventListener;
import com.pusher.client.connection.ConnectionState;
import com.pusher.client.connection.ConnectionStateChange;

import java.util.HashMap;

public class PusherClient extends ReactContextBaseJavaModule implements ChannelEventListener, ConnectionEventListener {

    private final static String PusherNewEvent = "pusherNewEvent";
    private final static String PusherDidSubscribeToChannel = "pusherDidSubscribeToChannel";
    private final static String PusherWillConnect = "pusherWillConnect";
    private final static String PusherDidConnect = "pusherDidConnect";
    private final static String PusherWillDisconnect = "pusherWillDisconnect";
    private final static String PusherDidDisconnect = "pusherDidDisconnect";
    private static final String PusherError = "pusherError";
    public static final String REACT_CLASS = "RNPusherClient";

    private Pusher pusher;
    /**
     * Holds one Channel per subscribed name. A name is added on subscribe and dropped on
     * unsubscribe, and connect replaces the whole map.
     */
    private HashMap<String, Channel> channels;

    public PusherClient(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactMethod
    public void connect(String key) {
        // connect must run before any other method, because pusher and channels stay null until
        // then. Calling it again disconnects the old client, whose state changes are no longer
        // reported, creates a new one and starts with an empty channel map. The server is the one
        // the app's settings name, reached without TLS.
        if (pusher != null) {
            pusher.getConnection().unbind(ConnectionState.ALL, this);
            pusher.disconnect();
        }
        pusher = new Pusher(key, new PusherOptions().setEncrypted(false)
                .setHost(getReactApplicationContext().getString(R.string.pusher_host))
                .setWsPort(getReactApplicationContext().getResources().getInteger(R.integer.pusher_port)));
        pusher.connect(this, ConnectionState.ALL);
        channels = new HashMap<>();
    }

    @ReactMethod
    public void disconnect() {
        pusher.disconnect();
    }

    @ReactMethod
    public void subscribe(String channelName) {
        // Subscribing to a name already in the map does nothing, so calling subscribe twice
        // creates neither a second Channel nor a second listener.
        if (!channels.containsKey(channelName)) {
            channels.put(channelName, pusher.subscribe(channelName, this));
        }
    }

    @ReactMethod
    public void unsubscribe(String channelName) {
        if (channels.containsKey(channelName)) {
            pusher.unsubscribe(channelName);
            channels.remove(channelName);
        }
    }

    @ReactMethod
    public void bind(String channelName, String eventName) {
        if (!channels.containsKey(channelName)) {
            // Subscribing first guarantees that channels.get below returns a Channel, so bind
            // works whether or not subscribe was called.
            this.subscribe(channelName);
        }
        Channel channel = channels.get(channelName);
        channel.bind(eventName, this);
    }

    @ReactMethod
    public void unbind(String channelName, String eventName) {
        // A channel that is not subscribed has nothing bound to it.
        if (!channels.containsKey(channelName)) {
            return;
        }
        Channel channel = channels.get(channelName);
        channel.unbind(eventName, this);
    }

    @Override
    public void onEvent(String channel, String event, String data) {
        // The payload fields are channel, name and data. data is passed on as the raw string
        // Pusher delivered, such as JSON text that JavaScript must parse itself.
        WritableMap params = Arguments.createMap();
        params.putString("channel", channel);
        params.putString("name", event);
        params.putString("data", data);

        sendEvent(PusherNewEvent, params);
    }

    @Override
    public void onSubscriptionSucceeded(String channelName) {
        WritableMap params = Arguments.createMap();
        params.putString("channel", channelName);
        sendEvent(PusherDidSubscribeToChannel, params);
    }

    @Override
    public void onConnectionStateChange(ConnectionStateChange change) {
        ConnectionState currentState = change.getCurrentState();
        switch (currentState) {
            case CONNECTING:
                sendEvent(PusherWillConnect, null);
                break;
            case CONNECTED:
                // Only the connected event carries a payload, and it is the plain socket id string
                // of the new connection, not a map.
                sendEvent(PusherDidConnect, pusher.getConnection().getSocketId());
                break;
            case DISCONNECTING:
                sendEvent(PusherWillDisconnect, null);
                break;
            case DISCONNECTED:
                sendEvent(PusherDidDisconnect, null);
            // Any other state emits no event.
            default:
                break;
        }
    }

    @Override
    public void onError(String message, String code, Exception e) {
        // Only the message and code strings reach JavaScript; the exception argument is dropped.
        WritableMap params = Arguments.createMap();
        params.putString("message", message);
        params.putString("code", code);
        sendEvent(PusherError, params);
    }

    private void sendEvent(String eventName, @Nullable Object params) {
        // params is typed Object because it may be a WritableMap, the String socket id or null.
        getReactApplicationContext().getJSModule(RCTNativeAppEventEmitter.class).emit(eventName, params);
    }

}
