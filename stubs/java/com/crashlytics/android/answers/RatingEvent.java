/* Stand-in for Crashlytics Answers' RatingEvent. */
package com.crashlytics.android.answers;

public class RatingEvent extends AnswersEvent<RatingEvent> {
    public RatingEvent putRating(int value) { return putField("rating", value); }
    public RatingEvent putContentName(String value) { return putField("contentName", value); }
    public RatingEvent putContentType(String value) { return putField("contentType", value); }
    public RatingEvent putContentId(String value) { return putField("contentId", value); }
}
