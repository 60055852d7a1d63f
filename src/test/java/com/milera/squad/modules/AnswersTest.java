/*
 * Calls every RNAnswers logging method once with the same attributes and checks the messages
 * logged under the Answers tag, in call order.
 */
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
        // One value of each JS kind. The expected customAttributes keep only the boolean, number
        // and string and drop the null, map and array. They show level as 3.0 because Host.map
        // sends numbers as doubles.
        WritableMap attributes = Host.map("new", false, "level", 3, "mode", "solo", "none", null,
                "map", Arguments.createMap(), "list", Arguments.createArray());
        answers.logCustomEventWithName("Won", attributes);
        answers.logSignUpWithMethod("phone", true, attributes);
        answers.logLoginWithMethod("phone", false, attributes);
        answers.logShareWithMethod("sms", "Clip", "video", "c1", attributes);
        answers.logInviteWithMethod("sms", attributes);
        answers.logContentViewWithName("Clip", "video", "c1", attributes);
        answers.logSearchWithQuery("cats", attributes);
        answers.logRating(4, "Clip", "video", "c1", attributes);
        // Share, content view and rating events list the content fields last, so they all end with
        // this shared suffix.
        String custom = " customAttributes={new=false, level=3.0, mode=solo}";
        String content = "contentName=Clip, contentType=video, contentId=c1}" + custom;
        // Only this test's lines appear, because Host's constructor clears ShadowLog.
        assertEquals(Arrays.asList("CustomEvent {eventName=Won}" + custom, "SignUpEvent {method=phone, success=true}" + custom,
                "LoginEvent {method=phone, success=false}" + custom, "ShareEvent {method=sms, " + content,
                "InviteEvent {method=sms}" + custom, "ContentViewEvent {" + content, "SearchEvent {query=cats}" + custom,
                "RatingEvent {rating=4, " + content), Host.logged("Answers"));
    }
}
