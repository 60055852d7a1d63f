/*
 * Bridges Digits phone-number sign-in to React Native JavaScript under the module name "RNDigits".
 * getSession and getVerificationHeaders both read the active Digits session and reject when there
 * is none. authenticateWithPhoneNumber starts sign-in and passes its promise to the application's
 * auth callback, and logout clears the session. OAuth signing uses one static Twitter auth config
 * that is created on first use.
 */
package com.milera.squad.modules.fabric;

import android.app.Activity;

import com.digits.sdk.android.Digits;
import com.digits.sdk.android.DigitsAuthConfig;
import com.digits.sdk.android.DigitsOAuthSigning;
import com.digits.sdk.android.DigitsSession;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.milera.squad.MainApp;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;

import java.util.Map;

public class SquadDigits extends ReactContextBaseJavaModule {

    public static final String REACT_CLASS = "RNDigits";
    /**
     * Static, so one config is built on the first getAuthConfig call and then shared by every
     * module instance and every other caller.
     */
    private static TwitterAuthConfig authConfig = null;

    public static TwitterAuthConfig getAuthConfig() {
        if(authConfig == null) {
            authConfig = new TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
        }
        return authConfig;
    }

    public SquadDigits(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactMethod
    public void getSession(Promise promise) {
        DigitsSession digitsSession = Digits.getSessionManager().getActiveSession();
        if(digitsSession == null) {
            promise.reject(new RuntimeException("No active session."));
            return;
        }

        WritableMap session = Arguments.createMap();
        // The numeric session id is turned into a string, so JavaScript receives userID as text.
        session.putString("userID", Long.toString(digitsSession.getId()));
        session.putString("phoneNumber", digitsSession.getPhoneNumber());

        promise.resolve(session);
    }

    @ReactMethod
    public void getVerificationHeaders(Promise promise) {
        DigitsSession digitsSession = Digits.getSessionManager().getActiveSession();
        if(digitsSession == null) {
            promise.reject(new RuntimeException("No active session."));
            return;
        }
        // The token is cast to TwitterAuthToken because DigitsOAuthSigning is built from the
        // shared auth config and that token type.
        TwitterAuthToken authToken = (TwitterAuthToken) digitsSession.getAuthToken();
        DigitsOAuthSigning oAuthSigning = new DigitsOAuthSigning(SquadDigits.getAuthConfig(), authToken);
        // The OAuth Echo headers for the verify-credentials request are copied entry by entry into
        // a JavaScript map and resolved.
        Map<String, String> verifyHeaders = oAuthSigning.getOAuthEchoHeadersForVerifyCredentials();

        WritableMap headers = Arguments.createMap();
        for (Map.Entry<String, String> entry : verifyHeaders.entrySet()) {
            headers.putString(entry.getKey(), entry.getValue());
        }

        promise.resolve(headers);
    }

    @ReactMethod
    public void authenticateWithPhoneNumber(String phoneNumber, Promise promise) {
        // The application object is reached through the current activity, so without one the
        // promise is rejected at once.
        Activity reactActivity = getCurrentActivity();
        if (reactActivity == null) {
            promise.reject(new RuntimeException("Not currently attached to an Activity"));
            return;
        }

        // The cast needs the application class to be MainApp; any other class would throw a
        // ClassCastException here.
        MainApp app = (MainApp) reactActivity.getApplication();

        // This method does not settle the promise itself; it hands the promise to
        // app.getAuthCallback, and the callback that returns is the one given to Digits.
        DigitsAuthConfig.Builder digitsAuthConfigBuilder = new DigitsAuthConfig.Builder()
                .withAuthCallBack(app.getAuthCallback(promise))
                .withPhoneNumber(phoneNumber);

        Digits.authenticate(digitsAuthConfigBuilder.build());
    }


    @ReactMethod
    public void logout() {
        // Takes no promise; after the active session is cleared, getSession and
        // getVerificationHeaders reject with "No active session."
        Digits.getSessionManager().clearActiveSession();
    }
}
