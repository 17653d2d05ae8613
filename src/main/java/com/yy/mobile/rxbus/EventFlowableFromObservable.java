/*
 * Adapts an RxJava ObservableSource into a Flowable. Each subscriber gets its own Observer on the
 * source, and every signal is forwarded unchanged.
 */
package com.yy.mobile.rxbus;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import io.reactivex.Flowable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Relays an ObservableSource to its subscriber, with no backpressure of its own.
 */
public class EventFlowableFromObservable<T> extends Flowable<T> {
    private final ObservableSource<T> mUpstream;

    public EventFlowableFromObservable(ObservableSource<T> upstream) {
        mUpstream = upstream;
    }

    @Override
    protected void subscribeActual(final Subscriber<? super T> s) {
        // A new Observer is made for each subscriber, so a cold source runs afresh for each one.
        mUpstream.subscribe(new Observer<T>() {
            @Override
            public void onSubscribe(final Disposable d) {
                s.onSubscribe(new Subscription() {
                    @Override
                    public void request(long n) {
                    }

                    @Override
                    public void cancel() {
                        // Cancelling downstream disposes the upstream subscription, which stops
                        // delivery to this subscriber.
                        d.dispose();
                    }
                });
            }

            @Override
            public void onNext(T t) {
                // Signals pass straight through on whatever thread the source emits on, with no
                // queue in between.
                s.onNext(t);
            }

            @Override
            public void onError(Throwable e) {
                s.onError(e);
            }

            @Override
            public void onComplete() {
                s.onComplete();
            }
        });
    }
}
