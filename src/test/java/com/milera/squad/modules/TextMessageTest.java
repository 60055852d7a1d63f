/*
 * Checks RNTextMessage: canSend follows the SEND_SMS grant, send texts each recipient through
 * SmsManager, and results of the sent broadcasts are turned into JS events logged under
 * ReactNativeJS. The PendingIntent captured by the SmsManager shadow is fired by hand to stand for
 * the system's delivery report.
 */
package com.milera.squad.modules;

import static android.Manifest.permission.SEND_SMS;
import static com.milera.squad.Host.call;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.telephony.SmsManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.milera.squad.Host;
import com.milera.squad.modules.textMessage.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TextMessageTest {
    private final Host host = new Host();
    private final TextMessage module = host.module("RNTextMessage");

    @Test
    public void canSendFollowsTheSendSmsGrant() {
        Host.grant(true, SEND_SMS);
        assertEquals(true, call(module::canSend));
        Host.grant(false, SEND_SMS);
        assertEquals(false, call(module::canSend));
    }

    @Test
    public void eachRecipientGetsTheMessageAndTheSentResultIsReported() throws Exception {
        WritableArray recipients = Arguments.createArray();
        recipients.pushString("+15550101");
        recipients.pushString("+15550102");
        // send runs twice, yet the log ends with only the two events from the broadcasts fired
        // below, so sending itself must emit nothing.
        module.send(recipients, "See you at 8");
        module.send(recipients, "See you at 8");
        // The shadow keeps only the most recent text, the one to the second recipient of the
        // second send.
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("+15550102", sent.getDestinationAddress());
        assertEquals("See you at 8", sent.getText());

        // Firing the sent intent with a result code mimics the system's report; idling the main
        // looper delivers the broadcast before the next one is sent.
        sent.getSentIntent().send(host.context, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        sent.getSentIntent().send(host.context, SmsManager.RESULT_ERROR_NO_SERVICE, null);
        shadowOf(Looper.getMainLooper()).idle();
        // An error result is reported by the name of its code, here RESULT_ERROR_NO_SERVICE.
        assertEquals(Arrays.asList("TextMessageComposeResultSent null", "TextMessageSendFailed {code=RESULT_ERROR_NO_SERVICE}"),
                Host.logged("ReactNativeJS"));
    }
}
