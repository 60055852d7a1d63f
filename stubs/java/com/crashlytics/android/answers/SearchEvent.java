/* Stand-in for Crashlytics Answers' SearchEvent. */
package com.crashlytics.android.answers;

public class SearchEvent extends AnswersEvent<SearchEvent> {
    public SearchEvent putQuery(String value) { return putField("query", value); }
}
