/*
 * Mirrors a presenter's lifecycle callbacks into an RxJava BehaviorSubject so streams can be cut
 * off at a chosen event, in the RxLifecycle manner. Each overridden callback pushes its matching
 * MvpPresenterEvent. Create, start, resume, attach and detach are pushed after the superclass
 * runs, while pause, stop and destroy are pushed before it. bindUntilEvent ends a stream at a
 * named event. bindToLifecycle ends it at the event that pairs with the latest one seen.
 */
package com.yy.mobile.mvplifecycle2;

import android.os.Bundle;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.OutsideLifecycleException;
import com.trello.rxlifecycle2.RxLifecycle;
import com.yy.mobile.mvp.MvpPresenter;
import com.yy.mobile.mvp.MvpView;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.subjects.BehaviorSubject;

import javax.annotation.Nonnull;

public class RxMvpPresenter<V extends MvpView> extends MvpPresenter<V> implements LifecycleProvider<MvpPresenterEvent> {

    /**
     * Maps the latest event to the event that should end a stream bound at that moment. For
     * example, a stream bound after RESUME ends on PAUSE, one bound after START ends on STOP, and
     * one bound after PAUSE also ends on STOP. Binding after DESTROY, or after DETACH (which falls
     * to the default case), throws OutsideLifecycleException.
     */
    private static final Function<MvpPresenterEvent, MvpPresenterEvent> PRESENTER_LIFECYCLE =
        new Function<MvpPresenterEvent, MvpPresenterEvent>() {

            @Override
            public MvpPresenterEvent apply(MvpPresenterEvent lastEvent) throws Exception {
                switch (lastEvent) {
                    case CREATE:
                        return MvpPresenterEvent.DESTROY;
                    case START:
                        return MvpPresenterEvent.STOP;
                    case RESUME:
                        return MvpPresenterEvent.PAUSE;
                    case PAUSE:
                        return MvpPresenterEvent.STOP;
                    case STOP:
                        return MvpPresenterEvent.DESTROY;
                    case ATTACH:
                        return MvpPresenterEvent.DETACH;
                    case DESTROY:
                        throw new OutsideLifecycleException("Cannot bind to Presenter lifecycle when outside of it.");
                    default:
                        throw new OutsideLifecycleException("Cannot bind to Presenter lifecycle when outside of it.");
                }
            }
    };

    /**
     * A BehaviorSubject replays the latest event to each new subscriber, which lets
     * bindToLifecycle read the presenter's current state when it binds.
     */
    private final BehaviorSubject<MvpPresenterEvent> lifecycleSubject = BehaviorSubject.create();

    @Nonnull
    public Observable<MvpPresenterEvent> lifecycle() {
        // hide() hands out a view that callers can subscribe to but cannot push events into.
        return lifecycleSubject.hide();
    }

    @Override
    @Nonnull
    public <T> LifecycleTransformer<T> bindUntilEvent(@Nonnull MvpPresenterEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Nonnull
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycle.bind(lifecycleSubject, PRESENTER_LIFECYCLE);
    }

    @Override
    protected void attachView(V mvpView) {
        super.attachView(mvpView);
        lifecycleSubject.onNext(MvpPresenterEvent.ATTACH);
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        lifecycleSubject.onNext(MvpPresenterEvent.CREATE);
    }

    @Override
    protected void onDestroy() {
        // DESTROY is emitted before the superclass teardown runs, so bound streams are ended
        // first.
        lifecycleSubject.onNext(MvpPresenterEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(MvpPresenterEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(MvpPresenterEvent.RESUME);
    }

    @Override
    protected void onPause() {
        lifecycleSubject.onNext(MvpPresenterEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(MvpPresenterEvent.STOP);
        super.onStop();
    }

    @Override
    protected void detachView() {
        super.detachView();
        lifecycleSubject.onNext(MvpPresenterEvent.DETACH);
    }
}
