/* Stand-in for Digits' DigitsSession: a signed-in user, its phone number and OAuth token. */
package com.digits.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthToken;

public class DigitsSession {
    private final long mId;
    private final String mPhoneNumber;
    private final TwitterAuthToken mAuthToken;

    public DigitsSession(long id, String phoneNumber, TwitterAuthToken authToken) {
        mId = id;
        mPhoneNumber = phoneNumber;
        mAuthToken = authToken;
    }

    public long getId() { return mId; }

    public String getPhoneNumber() { return mPhoneNumber; }

    public TwitterAuthToken getAuthToken() { return mAuthToken; }
}
