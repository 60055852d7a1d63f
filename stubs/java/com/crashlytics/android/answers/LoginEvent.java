/* Stand-in for Crashlytics Answers' LoginEvent. */
package com.crashlytics.android.answers;

public class LoginEvent extends AnswersEvent<LoginEvent> {
    public LoginEvent putMethod(String value) { return putField("method", value); }
    public LoginEvent putSuccess(boolean value) { return putField("success", value); }
}
