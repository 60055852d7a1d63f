package com.milera.squad.modules;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.milera.squad.Host;
import com.milera.squad.modules.fabric.SquadAnswers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AnswersTest {

    @Test
    public void eachMethodLogsItsEventWithTheAttributesConverted() {
        SquadAnswers answers = new Host().module("RNAnswers");
        WritableMap attributes = Arguments.createMap();
        attributes.putBoolean("new", false);
        attributes.putInt("level", 3);
        attributes.putString("mode", "solo");
        attributes.putNull("none");
        attributes.putMap("map", Arguments.createMap());
        attributes.putArray("list", Arguments.createArray());
        answers.logCustomEventWithName("Won", attributes);
        answers.logSignUpWithMethod("phone", true, attributes);
        answers.logLoginWithMethod("phone", false, attributes);
        answers.logShareWithMethod("sms", "Clip", "video", "c1", attributes);
        answers.logInviteWithMethod("sms", attributes);
        answers.logContentViewWithName("Clip", "video", "c1", attributes);
        answers.logSearchWithQuery("cats", attributes);
        answers.logRating(4, "Clip", "video", "c1", attributes);
        String custom = " customAttributes={new=false, level=3.0, mode=solo}";
        assertEquals(Arrays.asList(
                "CustomEvent {eventName=Won}" + custom,
                "SignUpEvent {method=phone, success=true}" + custom,
                "LoginEvent {method=phone, success=false}" + custom,
                "ShareEvent {method=sms, contentName=Clip, contentType=video, contentId=c1}" + custom,
                "InviteEvent {method=sms}" + custom,
                "ContentViewEvent {contentName=Clip, contentType=video, contentId=c1}" + custom,
                "SearchEvent {query=cats}" + custom,
                "RatingEvent {rating=4, contentName=Clip, contentType=video, contentId=c1}" + custom),
                Host.logged("Answers"));
    }
}
