/*
 * Holds one BehaviorRelay of Any that both post and postDelay feed, so a subscriber from register
 * gets the latest event at subscription time and every later one. register narrows that shared
 * stream to one event class. When a positive max buffer size was given, register routes through a
 * Flowable with a bounded backpressure buffer and then converts back to an Observable. The
 * companion instance is built lazily with size 0, so it always takes the plain Observable path.
 */
package com.yy.mobile.rxbus

import android.util.Log
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.annotations.BackpressureKind
import io.reactivex.annotations.BackpressureSupport
import io.reactivex.annotations.CheckReturnValue
import io.reactivex.annotations.SchedulerSupport
import io.reactivex.internal.operators.flowable.FlowableOnBackpressureError
import io.reactivex.plugins.RxJavaPlugins
import java.util.concurrent.TimeUnit

/**
 * 在 RxBus 的基础之上，对黏性事件的支持
 *
 */
class RxBehaviorRelay {

    private var mBehaviorRelay: BehaviorRelay<Any> = create()
    private var mMaxBufferSize: Int = 0

    constructor()

    /**
     * A positive maxBufferSize switches register to the buffered Flowable path; zero or a negative
     * value keeps the plain relay path.
     */
    constructor(maxBufferSize: Int) {
        this.mMaxBufferSize = maxBufferSize
        mBehaviorRelay = create()
    }

    fun <T> create(): BehaviorRelay<T> {
        return BehaviorRelay.create()
    }

    fun <T> create(value: T): BehaviorRelay<T> {
        return BehaviorRelay.createDefault(value)
    }

    fun post(event: Any) {
        mBehaviorRelay.accept(event)
    }

    /**
     * Observable.timer emits on the computation scheduler by default, so after time milliseconds
     * the accept runs off the caller's thread; failures are only logged.
     */
    fun postDelay(event: Any, time: Long) {
        Observable.timer(time, TimeUnit.MILLISECONDS)
            .subscribe(
                { mBehaviorRelay.accept(event) },
                { throwable -> Log.e(TAG, "post delay failed: " + throwable.message) }
            )
    }

    fun <T> register(eventType: Class<T>): Observable<T> {
        // Example: with maxBufferSize 16, up to 16 filtered events can wait for the downstream
        // consumer, and overflowing that buffer makes onBackpressureBuffer signal an error.
        return if (mMaxBufferSize > 0) {
            toFlowable(mBehaviorRelay, BackpressureStrategy.BUFFER)
                .filter(EventPredictable(eventType))
                .onBackpressureBuffer(mMaxBufferSize)
                .cast(eventType)
                .toObservable()
        } else {
            // Events are filtered by EventPredictable for eventType before the cast to T.
            mBehaviorRelay.filter(EventPredictable(eventType)).cast(eventType)
        }
    }

    /**
     * Wraps the relay in a Flowable using the given backpressure strategy.
     */
    @BackpressureSupport(BackpressureKind.SPECIAL)
    @CheckReturnValue
    @SchedulerSupport("none")
    private fun <T> toFlowable(relay: BehaviorRelay<T>, strategy: BackpressureStrategy): Flowable<T> {
        val o = EventFlowableFromObservable<T>(relay)
        // BUFFER and any strategy not listed fall to the unbounded onBackpressureBuffer branch;
        // MISSING returns the wrapper with no backpressure handling.
        return when (strategy) {
            BackpressureStrategy.DROP -> o.onBackpressureDrop()
            BackpressureStrategy.LATEST -> o.onBackpressureLatest()
            BackpressureStrategy.MISSING -> o
            BackpressureStrategy.ERROR -> RxJavaPlugins.onAssembly(FlowableOnBackpressureError(o))
            else -> o.onBackpressureBuffer()
        }
    }

    companion object {
        val TAG = "RxBehaviorRelay"
        /**
         * Kotlin's lazy is synchronized by default, so concurrent first calls share one instance.
         */
        val instance: RxBehaviorRelay by lazy { RxBehaviorRelay(0) }
    }
}
