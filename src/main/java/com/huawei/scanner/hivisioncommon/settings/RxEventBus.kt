/*
 * Passes events of any type through one serialized publish subject to subscribers that select them
 * by class. It also holds their subscriptions in one composite so they can be disposed together.
 */
package com.huawei.scanner.hivisioncommon.settings

import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject

class RxEventBus {
    private val subject: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    private val disposables = CompositeDisposable()

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    fun clearDisposables() {
        disposables.clear()
    }

    fun <T : Any> post(event: T) {
        subject.onNext(event)
    }

    fun <T : Any> toFlowable(type: Class<T>): Flowable<T> {
        // Subscribers only see events posted after they subscribe. BUFFER queues items a slow
        // consumer has not taken yet, and ofType drops events that are not instances of type.
        return subject.toFlowable(BackpressureStrategy.BUFFER).ofType(type)
    }
}
