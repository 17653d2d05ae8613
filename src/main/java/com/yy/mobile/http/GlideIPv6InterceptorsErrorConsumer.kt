/*
 * An RxJava error consumer that ignores every throwable it is given.
 */
package com.yy.mobile.http

import io.reactivex.functions.Consumer

internal object GlideIPv6InterceptorsErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable?) {
    }
}
