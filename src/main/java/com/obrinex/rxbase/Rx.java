package com.obrinex.rxbase;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's message bus: each topic hands the values published on it to its subscribers.
 */
public class Rx {

    private static final Map<String, Subject<Object>> topics = new ConcurrentHashMap<>();

    private static Subject<Object> topic(String name) {
        return topics.computeIfAbsent(name, key -> PublishSubject.create().toSerialized());
    }

    public static void publish(String topic, Object value) {
        topic(topic).onNext(value);
    }

    /**
     * Only the values of the given type reach the subscriber.
     */
    public static <T> Observable<T> subscribe(String topic, Class<T> type) {
        return topic(topic).ofType(type);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Observable<Map<String, Object>> subscribe(String topic) {
        return (Observable) subscribe(topic, Map.class);
    }
}
