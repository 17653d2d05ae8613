/*
 * An RxJava predicate that passes an event only when it is an instance of the given class or a
 * subclass; a null event fails.
 */
package com.yy.mobile.rxbus;

import io.reactivex.functions.Predicate;

/**
 * Lets through the events of one class.
 */
public class EventPredictable implements Predicate<Object> {
    private final Class<?> mEventType;

    public EventPredictable(Class<?> eventType) {
        mEventType = eventType;
    }

    @Override
    public boolean test(Object event) {
        return mEventType.isInstance(event);
    }
}
