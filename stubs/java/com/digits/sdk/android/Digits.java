/* Stand-in for Digits, the phone sign-in service (not served): no code is texted; the config's phone
   number is signed in at once with a new session, which becomes the active one. An empty number fails. */
package com.digits.sdk.android;

import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterAuthToken;

import java.security.SecureRandom;
import java.util.UUID;

public class Digits {
    private static final SessionManager<DigitsSession> sSessionManager = new SessionManager<>();
    private static final SecureRandom sRandom = new SecureRandom();

    public static SessionManager<DigitsSession> getSessionManager() {
        return sSessionManager;
    }

    public static void authenticate(DigitsAuthConfig config) {
        if (config.phoneNumber == null || config.phoneNumber.isEmpty()) {
            config.authCallback.failure(new DigitsException("A phone number is required."));
            return;
        }
        TwitterAuthToken token = new TwitterAuthToken(UUID.randomUUID().toString(), UUID.randomUUID().toString());
        DigitsSession session = new DigitsSession(sRandom.nextLong() & Long.MAX_VALUE, config.phoneNumber, token);
        sSessionManager.setActiveSession(session);
        config.authCallback.success(session, config.phoneNumber);
    }
}
