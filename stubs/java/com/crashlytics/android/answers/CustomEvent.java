/* Stand-in for Crashlytics Answers' CustomEvent. */
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent<CustomEvent> {
    public CustomEvent(String eventName) {
        putField("eventName", eventName);
    }
}
