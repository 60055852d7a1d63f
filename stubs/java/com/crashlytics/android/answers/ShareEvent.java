/* Stand-in for Crashlytics Answers' ShareEvent. */
package com.crashlytics.android.answers;

public class ShareEvent extends AnswersEvent<ShareEvent> {
    public ShareEvent putMethod(String value) { return putField("method", value); }
    public ShareEvent putContentName(String value) { return putField("contentName", value); }
    public ShareEvent putContentType(String value) { return putField("contentType", value); }
    public ShareEvent putContentId(String value) { return putField("contentId", value); }
}
