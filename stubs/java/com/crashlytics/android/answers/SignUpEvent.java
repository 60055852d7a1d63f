/* Stand-in for Crashlytics Answers' SignUpEvent. */
package com.crashlytics.android.answers;

public class SignUpEvent extends AnswersEvent<SignUpEvent> {
    public SignUpEvent putMethod(String value) { return putField("method", value); }
    public SignUpEvent putSuccess(boolean value) { return putField("success", value); }
}
