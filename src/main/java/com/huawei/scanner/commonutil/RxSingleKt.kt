package com.huawei.scanner.commonutil

import android.os.Looper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * 将block转为Single,在主线程运行
 *
 * @param function 要运行的block
 * @return Single<T>
 */
fun <T : Any> asSingleOnMain(function: () -> T): Single<T> {
    // function runs only when the Single is subscribed, on the main looper. An exception it throws
    // is delivered as onError.
    return Single.create<T> { it.onSuccess(function()) }
        .subscribeOn(AndroidSchedulers.from(Looper.getMainLooper()))
}

/**
 * 将Flowable转为Single
 *
 * @return Single<T>
 */
fun <T : Any> Flowable<T>.toSingle(): Single<T> = Single.create { emitter ->
    // A Flowable that completes without an item ends the Single with NoSuchElementException. The
    // upstream subscription is cancelled once the Single ends or is disposed.
    emitter.setDisposable(this.subscribe(emitter::onSuccess, emitter::onError) { emitter.tryOnError(NoSuchElementException()) })
}

/**
 * 将Flowable转为Single
 * 并添加等待订阅方法
 *
 */
suspend fun <T: Any> Flowable<T>.awaitSingle(): T = suspendCoroutine { continuation ->
    this.toSingle().subscribe(continuation::resume, continuation::resumeWithException)
}
