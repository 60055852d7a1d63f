/* Stand-in for Crashlytics Answers, the analytics service: each logged event is written to Android's log, tag Answers. */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers sInstance = new Answers();

    public static Answers getInstance() {
        return sInstance;
    }

    private void log(AnswersEvent<?> event) {
        Log.i("Answers", event.toString());
    }

    public void logCustom(CustomEvent event) { log(event); }
    public void logSignUp(SignUpEvent event) { log(event); }
    public void logLogin(LoginEvent event) { log(event); }
    public void logShare(ShareEvent event) { log(event); }
    public void logInvite(InviteEvent event) { log(event); }
    public void logContentView(ContentViewEvent event) { log(event); }
    public void logSearch(SearchEvent event) { log(event); }
    public void logRating(RatingEvent event) { log(event); }
}
