// Stand-in for MoEngage's shared threads: one background thread and the main thread's handler.
package com.moengage.core.internal.global

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object TaskExecutor {
    private val pool: ExecutorService by lazy { Executors.newSingleThreadExecutor() }
    private val main by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun getExecutor(): ExecutorService = pool

    @JvmStatic
    fun getMainHandler(): Handler = main
}
