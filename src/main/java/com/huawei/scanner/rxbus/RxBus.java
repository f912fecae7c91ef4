package com.huawei.scanner.rxbus;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Event bus of one scanner screen: events posted here reach the subscribers of their type.
 */
public class RxBus {
    private final Subject<Object> mBus = PublishSubject.create().toSerialized();

    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * Posts an event to the current subscribers.
     *
     * @param event the event
     */
    public void post(Object event) {
        mBus.onNext(event);
    }

    /**
     * Events of one type, from now on.
     *
     * @param eventType the type of the events
     * @param <T> the type
     * @return the events
     */
    public <T> Flowable<T> toObserverable(Class<T> eventType) {
        return mBus.toFlowable(BackpressureStrategy.BUFFER).ofType(eventType);
    }

    /**
     * Keeps a subscription made on this bus.
     *
     * @param disposable the subscription
     */
    public void add(Disposable disposable) {
        mDisposables.add(disposable);
    }
}
