/*
 * Lets JavaScript check the SEND_SMS permission and send one text to a list of numbers through
 * SmsManager. send returns nothing, so results arrive only as app events. A broadcast receiver
 * registered on the first call emits them, and the mSentReceiverRegistered flag keeps that
 * receiver in place; it fires once for each message the system reports on. Setup errors inside
 * send are reported through the same failure event.
 */
package com.milera.squad.modules.textMessage;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;

public class TextMessage extends ReactContextBaseJavaModule {

    public static final String REACT_CLASS = "RNTextMessage";
    private final static String SmsSent = "TextMessageComposeResultSent";
    private final static String SmsCancelled = "TextMessageComposeResultCancelled";
    private final static String SmsFailed = "TextMessageSendFailed";
    /**
     * Set once the SMS_SENT receiver is registered. It is never cleared, so later sends reuse that
     * receiver.
     */
    private boolean mSentReceiverRegistered;

    public TextMessage(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactMethod
    public void canSend(Promise promise) {
        int permissionCheck = ContextCompat.checkSelfPermission(
                this.getReactApplicationContext(), Manifest.permission.SEND_SMS);
        // Resolves true only when SEND_SMS is granted. A missing grant is reported as the value
        // false, not by rejecting.
        promise.resolve(permissionCheck == PackageManager.PERMISSION_GRANTED);
    }

    @ReactMethod
    public void send(ReadableArray recipients, final String msg) {
        try {
            Intent sentIntent = new Intent("SMS_SENT");
            // Every recipient uses this same PendingIntent (request code 0). It is not one-shot, so it
            // reports the result of each message.
            PendingIntent sentPI = PendingIntent.getBroadcast(getReactApplicationContext(),
                                               0, sentIntent, 0);
            // Maps each "SMS_SENT" broadcast to an event. RESULT_OK sends SmsSent with no payload.
            // The listed errors send SmsFailed with the error name. Any other result code sends
            // nothing. The first send registers the receiver, so each result is reported once.
            if (!mSentReceiverRegistered) {
                getReactApplicationContext().registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        WritableMap params = new WritableNativeMap();
                        switch (getResultCode()) {
                            case Activity.RESULT_OK:
                                sendEvent(SmsSent, null);
                                break;
                            // Each failure sends the error name as the code string, such as
                            // RESULT_ERROR_RADIO_OFF when the radio is off.
                            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                                params.putString("code", "RESULT_ERROR_GENERIC_FAILURE");
                                sendEvent(SmsFailed, params);
                                break;
                            case SmsManager.RESULT_ERROR_NO_SERVICE:
                                params.putString("code", "RESULT_ERROR_NO_SERVICE");
                                sendEvent(SmsFailed, params);
                                break;
                            case SmsManager.RESULT_ERROR_NULL_PDU:
                                params.putString("code", "RESULT_ERROR_NULL_PDU");
                                sendEvent(SmsFailed, params);
                                break;
                            case SmsManager.RESULT_ERROR_RADIO_OFF:
                                params.putString("code", "RESULT_ERROR_RADIO_OFF");
                                sendEvent(SmsFailed, params);
                                break;
                        }
                    }
                }, new IntentFilter("SMS_SENT"));
                // The flag is set only after registerReceiver returns, so a registration that
                // throws is tried again on the next send.
                mSentReceiverRegistered = true;
            }

            int sentRecipients = recipients.size();
            // Recipients are sent in array order with one sendTextMessage each. With three
            // numbers, three SMS_SENT broadcasts follow, one per message.
            for (int i = 0; i < sentRecipients; i++) {
                SmsManager smsManager = SmsManager.getDefault();
                // A non-string element or an empty number throws and lands in the catch, after the
                // earlier recipients have already been sent.
                String phoneNumber = recipients.getString(i);
                smsManager.sendTextMessage(phoneNumber, null,
                                           msg, sentPI, null);
            }
        } catch (Exception e) {
            WritableMap params = new WritableNativeMap();
            // The exception message becomes the code, so unlike receiver failures it is free text
            // and may be null.
            params.putString("code", e.getMessage());
            sendEvent(SmsFailed, params);
        }
    }

    private void sendEvent(String eventName, @Nullable WritableMap params) {
        // Emits on RCTNativeAppEventEmitter, where JavaScript listens by event name. A successful
        // send uses null as the payload.
        getReactApplicationContext().getJSModule(RCTNativeAppEventEmitter.class).emit(eventName, params);
    }

}
