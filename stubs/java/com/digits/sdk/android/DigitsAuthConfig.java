/* Stand-in for Digits' DigitsAuthConfig: the phone number to sign in and who to tell. */
package com.digits.sdk.android;

public class DigitsAuthConfig {
    final AuthCallback authCallback;
    final String phoneNumber;

    DigitsAuthConfig(AuthCallback authCallback, String phoneNumber) {
        this.authCallback = authCallback;
        this.phoneNumber = phoneNumber;
    }

    public static class Builder {
        private AuthCallback mAuthCallback;
        private String mPhoneNumber;

        public Builder withAuthCallBack(AuthCallback authCallback) {
            mAuthCallback = authCallback;
            return this;
        }

        public Builder withPhoneNumber(String phoneNumber) {
            mPhoneNumber = phoneNumber;
            return this;
        }

        public DigitsAuthConfig build() {
            return new DigitsAuthConfig(mAuthCallback, mPhoneNumber);
        }
    }
}
