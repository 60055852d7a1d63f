/* Stand-in for Crashlytics Answers' ContentViewEvent. */
package com.crashlytics.android.answers;

public class ContentViewEvent extends AnswersEvent<ContentViewEvent> {
    public ContentViewEvent putContentName(String value) { return putField("contentName", value); }
    public ContentViewEvent putContentType(String value) { return putField("contentType", value); }
    public ContentViewEvent putContentId(String value) { return putField("contentId", value); }
}
