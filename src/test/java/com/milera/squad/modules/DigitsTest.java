/*
 * Tests RNDigits sign-in, session lookup and verification headers. Sessions are made by
 * authenticateWithPhoneNumber on a module whose Host has an attached activity. Logout ends them,
 * after which getSession and getVerificationHeaders both reject.
 */
package com.milera.squad.modules;

import static com.milera.squad.Host.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.digits.sdk.android.Digits;
import com.digits.sdk.android.DigitsSession;
import com.facebook.react.bridge.ReadableMap;
import com.milera.squad.Host;
import com.milera.squad.modules.fabric.SquadDigits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DigitsTest {
    /**
     * resume() attaches an activity; without one, sign-in rejects, as the first test checks.
     */
    private final SquadDigits digits = new Host().resume().module("RNDigits");

    private Object signIn(String phoneNumber) {
        return call(promise -> digits.authenticateWithPhoneNumber(phoneNumber, promise));
    }

    @Test
    public void authenticateResolvesTheSignedInUserOrRejects() {
        Object user = signIn("+15550100");
        // userID is the active session's numeric id as a string, as MainApp's AuthCallback builds
        // it.
        assertEquals("{userID=" + Digits.getSessionManager().getActiveSession().getId() + ", phoneNumber=+15550100}", user.toString());
        assertEquals("com.digits.sdk.android.DigitsException: A phone number is required.", signIn("").toString());
        // A Host that was never resumed has no current activity.
        SquadDigits inBackground = new Host().module("RNDigits");
        assertEquals("java.lang.RuntimeException: Not currently attached to an Activity",
                call(promise -> inBackground.authenticateWithPhoneNumber("+15550100", promise)).toString());
    }

    @Test
    public void getSessionResolvesTheSignedInUserUntilLogout() {
        // getSession resolves the same user map that the sign-in did.
        assertEquals(signIn("+15550100"), call(digits::getSession));
        digits.logout();
        assertEquals("java.lang.RuntimeException: No active session.", call(digits::getSession).toString());
    }

    @Test
    public void verificationHeadersAreTheOAuthEchoOfTheSession() {
        signIn("+15550100");
        DigitsSession session = Digits.getSessionManager().getActiveSession();
        ReadableMap headers = (ReadableMap) call(digits::getVerificationHeaders);
        assertEquals("https://api.digits.com/1.1/sdk/account.json", headers.getString("X-Auth-Service-Provider"));
        String authorization = headers.getString("X-Verify-Credentials-Authorization");
        // Only the consumer key and the session's token are fixed. The signature is matched as any
        // non-empty value, and the other parameters are skipped by the wildcards.
        assertTrue(authorization, authorization.matches("OAuth oauth_consumer_key=\"YOUR_TWITTER_CONSUMER_KEY\", .*"
                + "oauth_signature=\"[^\"]+\", .*oauth_token=\"" + session.getAuthToken().token + "\", .*"));
        digits.logout();
        assertEquals("java.lang.RuntimeException: No active session.", call(digits::getVerificationHeaders).toString());
    }
}
