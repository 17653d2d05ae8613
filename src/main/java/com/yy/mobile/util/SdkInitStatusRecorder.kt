/*
 * Process-wide atomic flags marking SDK installation as in progress or finished.
 */
package com.yy.mobile.util

import java.util.concurrent.atomic.AtomicBoolean

object SdkInitStatusRecorder {
    /**
     * SDK installing.
     */
    val isInstalling = AtomicBoolean(false)

    /**
     * SDK 是否已经安装完毕
     */
    val isInstalled = AtomicBoolean(false)
}
