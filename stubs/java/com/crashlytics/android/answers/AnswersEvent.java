/* Stand-in for Crashlytics Answers' base event: the event's fields and its custom attributes. */
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AnswersEvent<T extends AnswersEvent<T>> {
    private final Map<String, Object> mFields = new LinkedHashMap<>();
    private final Map<String, Object> mCustomAttributes = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    T putField(String name, Object value) {
        mFields.put(name, value);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T putCustomAttribute(String key, String value) {
        // Attributes are stored without the key, length and count checks that Answers applies.
        mCustomAttributes.put(key, value);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T putCustomAttribute(String key, Number value) {
        mCustomAttributes.put(key, value);
        return (T) this;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + mFields + " customAttributes=" + mCustomAttributes;
    }
}
