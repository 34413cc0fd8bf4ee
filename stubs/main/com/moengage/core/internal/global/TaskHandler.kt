// Stand-in for MoEngage's per-instance background worker: one thread runs its jobs in order.
package com.moengage.core.internal.global

import java.util.concurrent.ExecutorService

class TaskHandler {
    private val executor: ExecutorService = TaskExecutor.getExecutor()

    fun execute(job: () -> Unit) {
        executor.execute(job)
    }

    fun post(job: () -> Unit) {
        TaskExecutor.getMainHandler().post(job)
    }
}
