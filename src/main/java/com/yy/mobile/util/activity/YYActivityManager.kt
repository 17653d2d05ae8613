package com.yy.mobile.util.activity

import android.app.Application
import com.yy.mobile.config.BasicConfig

object YYActivityManager {

    /** Registers the callbacks on the application, BasicConfig's context. */
    fun registerActivityLifecycleCallbacks(callbacks: Application.ActivityLifecycleCallbacks) {
        (BasicConfig.getInstance().appContext as Application).registerActivityLifecycleCallbacks(callbacks)
    }
}
