/*
 * Names a presenter's lifecycle stages plus its view attach and detach.
 */
package com.yy.mobile.mvplifecycle2;

public enum MvpPresenterEvent {
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY,
    ATTACH,
    DETACH
}
