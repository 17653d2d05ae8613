package com.yy.mobile.http

import io.reactivex.functions.Consumer

internal object GlideIPv6InterceptorsClosure1x2 : Consumer<Throwable> {
    override fun accept(it: Throwable?) {
    }
}
