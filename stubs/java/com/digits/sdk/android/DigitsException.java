/* Stand-in for Digits' DigitsException: a sign-in that failed. */
package com.digits.sdk.android;

public class DigitsException extends RuntimeException {
    public DigitsException(String message) {
        super(message);
    }
}
