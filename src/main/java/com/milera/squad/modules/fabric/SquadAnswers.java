/*
 * Forwards analytics events from React Native JavaScript, under the module name "RNAnswers", to
 * the Crashlytics Answers library. Each method builds one event type, fills its fixed fields from
 * the arguments, copies the customAttributes map onto the event and logs it through the shared
 * Answers instance. The copy loop is written out again in every method with the same rules:
 * booleans become the strings "true" or "false", numbers are passed as doubles, strings are passed
 * as they are, and any other type, such as null, map or array, is dropped without error. The
 * module keeps no state between calls, and no method returns a result to JavaScript.
 */
package com.milera.squad.modules.fabric;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.InviteEvent;
import com.crashlytics.android.answers.LoginEvent;
import com.crashlytics.android.answers.RatingEvent;
import com.crashlytics.android.answers.SearchEvent;
import com.crashlytics.android.answers.ShareEvent;
import com.crashlytics.android.answers.SignUpEvent;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;

public class SquadAnswers extends ReactContextBaseJavaModule {

    /**
     * getName returns this string, and JavaScript calls the module through it.
     */
    public static final String REACT_CLASS = "RNAnswers";


    public SquadAnswers(ReactApplicationContext reactContext) {
        super(reactContext);

    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }


    /**
     * Generic event: the event name is the only fixed field, and all other data comes from the
     * attributes. For example, {plan: "pro", seats: 3, trial: true} gives plan "pro", seats 3.0
     * and trial "true".
     */
    @ReactMethod
    public void logCustomEventWithName(String eventName, ReadableMap customAttributes) {
        CustomEvent event = new CustomEvent(eventName);

        // Each key of a ReadableMap is unique, so every attribute is put once, in the order the
        // iterator returns the keys.
        ReadableMapKeySetIterator iterator = customAttributes.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();

            ReadableType type = customAttributes.getType(key);
            if(type == ReadableType.Boolean) {
                // Boolean attributes can't be sent to Crashlytics,
                // so convert to String instead.
                event.putCustomAttribute(key, customAttributes.getBoolean(key) ? "true" : "false");
            }
            else if(type == ReadableType.Number) {
                // JavaScript numbers arrive through getDouble, so an integer such as 3 is passed
                // as the double 3.0.
                event.putCustomAttribute(key, customAttributes.getDouble(key));
            }
            else if(type == ReadableType.String) {
                event.putCustomAttribute(key, customAttributes.getString(key));
            }
        }

        // Logged during the call itself; the method takes no promise, so JavaScript gets no
        // confirmation or error back.
        Answers.getInstance().logCustom(event);
    }

    @ReactMethod
    public void logSignUpWithMethod(String signUpMethod, Boolean signUpSucceeded, ReadableMap customAttributes) {
        // The setters return the event, so the method and the success flag are chained before the
        // attributes are copied.
        SignUpEvent event = new SignUpEvent()
                .putMethod(signUpMethod)
                .putSuccess(signUpSucceeded);

        ReadableMapKeySetIterator iterator = customAttributes.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();

            ReadableType type = customAttributes.getType(key);
            // Same conversion as in logCustomEventWithName: boolean to text, number to double,
            // string unchanged, and any other type skipped.
            if(type == ReadableType.Boolean) {
                // Boolean attributes can't be sent to Crashlytics,
                // so convert to String instead.
                event.putCustomAttribute(key, customAttributes.getBoolean(key) ? "true" : "false");
            }
            else if(type == ReadableType.Number) {
                event.putCustomAttribute(key, customAttributes.getDouble(key));
            }
            else if(type == ReadableType.String) {
                event.putCustomAttribute(key, customAttributes.getString(key));
            }
        }

        // Sent as a sign-up event rather than a custom one, so the method and success flag travel
        // as fields of that event type.
        Answers.getInstance().logSignUp(event);
    }

    @ReactMethod
    public void logLoginWithMethod(String loginMethod, Boolean loginSucceeded, ReadableMap customAttributes) {
        // Built the same way as the sign-up event, with a method and a success flag, and then
        // given the same attribute copy.
        LoginEvent event = new LoginEvent()
                .putMethod(loginMethod)
                .putSuccess(loginSucceeded);

        // Null, array and map values match none of the branches below and are left out of the
        // event.
        ReadableMapKeySetIterator iterator = customAttributes.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();

            ReadableType type = customAttributes.getType(key);
            if(type == ReadableType.Boolean) {
                // Boolean attributes can't be sent to Crashlytics,
                // so convert to String instead.
                event.putCustomAttribute(key, customAttributes.getBoolean(key) ? "true" : "false");
            }
            else if(type == ReadableType.Number) {
                event.putCustomAttribute(key, customAttributes.getDouble(key));
            }
            else if(type == ReadableType.String) {
                event.putCustomAttribute(key, customAttributes.getString(key));
            }
        }

        // Logged through the login call of the shared Answers instance.
        Answers.getInstance().logLogin(event);
    }

    @ReactMethod
    public void logShareWithMethod(String shareMethod, String contentName, String contentType, String contentId, ReadableMap customAttributes) {
        // A share carries the method together with the name, type and id of the shared content,
        // all taken from the arguments as given.
        ShareEvent event = new ShareEvent()
                .putMethod(shareMethod)
                .putContentName(contentName)
                .putContentType(contentType)
                .putContentId(contentId);

        ReadableMapKeySetIterator iterator = customAttributes.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();

            ReadableType type = customAttributes.getType(key);
            if(type == ReadableType.Boolean) {
                // Boolean attributes can't be sent to Crashlytics,
                // so convert to String instead.
                event.putCustomAttribute(key, customAttributes.getBoolean(key) ? "true" : "false");
            }
            else if(type == ReadableType.Number) {
                event.putCustomAttribute(key, customAttributes.getDouble(key));
            }
            else if(type == ReadableType.String) {
                event.putCustomAttribute(key, customAttributes.getString(key));
            }
        }

        // Logged as a share event once every supported attribute has been copied.
        Answers.getInstance().logShare(event);
    }

    @ReactMethod
    public void logInviteWithMethod(String inviteMethod, ReadableMap customAttributes) {
        // An invite carries only the method as a fixed field; any other detail has to go in
        // customAttributes.
        InviteEvent event = new InviteEvent()
                .putMethod(inviteMethod);

        ReadableMapKeySetIterator iterator = customAttributes.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            ReadableType type = customAttributes.getType(key);
            if(type == ReadableType.Boolean) {
                // Boolean attributes can't be sent to Fabric,
                // so convert to String instead.
                event.putCustomAttribute(key, customAttributes.getBoolean(key) ? "true" : "false");
            }
            else if(type == ReadableType.Number) {
                event.putCustomAttribute(key, customAttributes.getDouble(key));
            }
            else if(type == ReadableType.String) {
                event.putCustomAttribute(key, customAttributes.getString(key));
            }
        }

        // Logged through the invite call of the shared Answers instance.
        Answers.getInstance().logInvite(event);
    }

    @ReactMethod
    public void logContentViewWithName(String contentName, String contentType, String contentId, ReadableMap customAttributes) {
        // A content view carries the content name, type and id but no method.
        ContentViewEvent event = new ContentViewEvent()
                .putContentName(contentName)
                .putContentType(contentType)
                .putContentId(contentId);

        // The same key-by-key copy; a boolean such as featured: false is stored as the string
        // "false".
        ReadableMapKeySetIterator iterator = customAttributes.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            ReadableType type = customAttributes.getType(key);
            if(type == ReadableType.Boolean) {
                // Boolean attributes can't be sent to Fabric,
                // so convert to String instead.
                event.putCustomAttribute(key, customAttributes.getBoolean(key) ? "true" : "false");
            }
            else if(type == ReadableType.Number) {
                event.putCustomAttribute(key, customAttributes.getDouble(key));
            }
            else if(type == ReadableType.String) {
                event.putCustomAttribute(key, customAttributes.getString(key));
            }
        }

        Answers.getInstance().logContentView(event);
    }

    @ReactMethod
    public void logSearchWithQuery(String query, ReadableMap customAttributes) {
        // A search event carries only the query string as a fixed field.
        SearchEvent event = new SearchEvent()
                .putQuery(query);

        ReadableMapKeySetIterator iterator = customAttributes.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();

            ReadableType type = customAttributes.getType(key);
            if(type == ReadableType.Boolean) {
                // Boolean attributes can't be sent to Fabric,
                // so convert to String instead.
                event.putCustomAttribute(key, customAttributes.getBoolean(key) ? "true" : "false");
            }
            else if(type == ReadableType.Number) {
                event.putCustomAttribute(key, customAttributes.getDouble(key));
            }
            else if(type == ReadableType.String) {
                event.putCustomAttribute(key, customAttributes.getString(key));
            }
        }

        // Logged through the search call of the shared Answers instance.
        Answers.getInstance().logSearch(event);
    }

    @ReactMethod
    public void logRating(int rating, String contentName, String contentType, String contentId, ReadableMap customAttributes) {
        // The int rating from JavaScript is set along with the name, type and id of the rated
        // content.
        RatingEvent event = new RatingEvent()
                .putRating(rating)
                .putContentName(contentName)
                .putContentType(contentType)
                .putContentId(contentId);

        ReadableMapKeySetIterator iterator = customAttributes.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();

            ReadableType type = customAttributes.getType(key);
            if(type == ReadableType.Boolean) {
                // Boolean attributes can't be sent to Fabric,
                // so convert to String instead.
                event.putCustomAttribute(key, customAttributes.getBoolean(key) ? "true" : "false");
            }
            else if(type == ReadableType.Number) {
                // Numbers go in as doubles, so rating-related attributes such as stars: 4 arrive
                // as 4.0.
                event.putCustomAttribute(key, customAttributes.getDouble(key));
            }
            else if(type == ReadableType.String) {
                event.putCustomAttribute(key, customAttributes.getString(key));
            }
        }

        // Logged through the rating call of the shared Answers instance, after the attributes have
        // been copied.
        Answers.getInstance().logRating(event);
    }
}
