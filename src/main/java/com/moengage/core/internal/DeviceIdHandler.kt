/*
 * Runs device id work for one SdkInstance as a background task on that instance's task manager.
 * initialize and fetchDeviceId lead to the same submission.
 */
package com.moengage.core.internal

import android.content.Context
import com.moengage.core.internal.executor.Task
import com.moengage.core.internal.model.SdkInstance

internal class DeviceIdHandler(private val context: Context, private val sdkInstance: SdkInstance) {
    private val tag = "Core_MoEngageDeviceIdHandler"
    fun initialize() {
        fetchDeviceId()
    }

    fun fetchDeviceId() {
        sdkInstance.logger.print { "$tag getDeviceId(): will get the device id." }
        try {
            // Errors are caught at two levels: the inner catch logs failures raised while the task
            // runs, and the outer one logs failures from submitting it, so neither reaches the
            // caller.
            sdkInstance.taskManager.submit(
                Task(
                    tag = "TAG_GET_DEVICE_ID",
                    isBackgroundTask = true
                ) {
                    try {
                        runDeviceIdTask()
                    } catch (t: Throwable) {
                        sdkInstance.logger.print(1, t) { "$tag getCurrentUserId(): " }
                    }
                }
            )
        } catch (e: Throwable) {
            sdkInstance.logger.print(1, e) { "$tag getCurrentUserId(): " }
        }
    }

    private fun runDeviceIdTask() {

    }
}
