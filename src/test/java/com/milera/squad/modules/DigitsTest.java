package com.milera.squad.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.digits.sdk.android.Digits;
import com.digits.sdk.android.DigitsException;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.milera.squad.Host;
import com.milera.squad.modules.fabric.SquadDigits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DigitsTest {
    private final SquadDigits digits = new Host().resume().module("RNDigits");

    private ReadableMap signIn() {
        Promise promise = new Promise();
        digits.authenticateWithPhoneNumber("+15550100", promise);
        return (ReadableMap) promise.getValue();
    }

    @Test
    public void authenticateResolvesTheSignedInUserOrRejects() {
        ReadableMap user = signIn();
        assertEquals("+15550100", user.getString("phoneNumber"));
        assertEquals(Long.toString(Digits.getSessionManager().getActiveSession().getId()), user.getString("userID"));

        Promise failed = new Promise();
        digits.authenticateWithPhoneNumber("", failed);
        assertTrue(failed.getError() instanceof DigitsException);

        Promise noActivity = new Promise();
        ((SquadDigits) new Host().module("RNDigits")).authenticateWithPhoneNumber("+15550100", noActivity);
        assertEquals("Not currently attached to an Activity", noActivity.getError().getMessage());
    }

    @Test
    public void getSessionResolvesTheSignedInUserUntilLogout() {
        ReadableMap user = signIn();
        Promise session = new Promise();
        digits.getSession(session);
        assertEquals(user, session.getValue());

        digits.logout();
        Promise none = new Promise();
        digits.getSession(none);
        assertEquals("No active session.", none.getError().getMessage());
    }

    @Test
    public void verificationHeadersAreTheOAuthEchoOfTheSession() {
        signIn();
        Promise promise = new Promise();
        digits.getVerificationHeaders(promise);
        ReadableMap headers = (ReadableMap) promise.getValue();
        assertEquals("https://api.digits.com/1.1/sdk/account.json", headers.getString("X-Auth-Service-Provider"));
        String authorization = headers.getString("X-Verify-Credentials-Authorization");
        assertTrue(authorization, authorization.startsWith("OAuth oauth_consumer_key=\"YOUR_TWITTER_CONSUMER_KEY\""));
        assertTrue(authorization, authorization.contains("oauth_token=\""
                + Digits.getSessionManager().getActiveSession().getAuthToken().token + "\""));

        digits.logout();
        Promise none = new Promise();
        digits.getVerificationHeaders(none);
        assertEquals("No active session.", none.getError().getMessage());
    }
}
