package com.yy.mobile.mvp;

import android.os.Bundle;

/**
 * Keeps the view given to attachView until detachView; the lifecycle hooks follow the view's.
 */
public class MvpPresenter<V extends MvpView> {
    private V mView;

    protected void attachView(V mvpView) {
        mView = mvpView;
    }

    protected void detachView() {
        mView = null;
    }

    protected void onCreate(Bundle savedState) {
    }

    protected void onStart() {
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    protected void onStop() {
    }

    protected void onDestroy() {
    }
}
