/*
 * Applies SDK-wide and data-tracking consent changes for one SdkInstance and persists them through
 * the data repository and the authorization handler. Enabling or disabling the SDK first reads the
 * stored status and returns early when nothing would change. Disabling then clears stored data and
 * events in the background. Opting out of data tracking stores the flag, informs location
 * handling, rewrites the instance config and clears data while keeping events. A system event is
 * tracked only when the stored opt-out actually flips. Several writes are skipped while storage
 * and API are not enabled, and failures are logged rather than thrown.
 */
package com.moengage.core.internal

import android.content.Context
import com.moengage.core.config.InstanceConfig
import com.moengage.core.internal.location.LocationHelper
import com.moengage.core.internal.model.ComplianceType
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.model.SdkStatus
import com.moengage.core.model.SdkState

internal class ComplianceHelper(
    private val sdkInstance: SdkInstance
) {
    private val tag = "Core_ComplianceHelper"

    /**
     * Enables the SDK.
     */
    fun enableSdk(context: Context, isAsyncOperation: Boolean = true) {
        try {
            sdkInstance.logger.log { "$tag enableSdk(): isAsyncOperation: $isAsyncOperation" }
            val dataRepository = SdkComponentProvider.getDataRepository(context, sdkInstance)
            // The early return stops a repeated enable from flushing cached data or rewriting the
            // status again.
            if (dataRepository.getSdkStatus().isEnabled) {
                sdkInstance.logger.log { "$tag enableSdk(): SDK Already Enabled" }
                return
            }

            // on enabling, save the cached data
            val analyticsHandler = SdkComponentProvider.getAnalyticsHandler(context, sdkInstance)
            // Cached analytics data is saved before the enabled status is written. With
            // isAsyncOperation true, the status write itself is queued on a background task.
            analyticsHandler.saveCachedData()

            // now update the sdk status
            updateFeatureStatus(context, SdkStatus(isEnabled = true), isAsyncOperation)
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) { "$tag enableSdk() : " }
        }
    }

    /**
     * Sets data tracking enabled.
     */
    fun enableDataTracking(context: Context) {
        try {
            sdkInstance.logger.log { "$tag enableDataTracking() : " }
            // Read before the write, so the notification below fires only on a change from opted
            // out to opted in.
            val previouslyOptedOut = SdkComponentProvider.getDataRepository(context, sdkInstance)
                .getDataTrackingOptOutStatus().status
            // Data Tracking Opt Out false
            updateDataTrackingPreference(context, false)

            // Notify only if data tracking was previously opted out.
            if (previouslyOptedOut) {
                notifyDataTrackingChange(context, sdkInstance)
            }
        } catch (throwable: Throwable) {
            sdkInstance.logger.log(1, throwable) { "$tag enableDataTracking() : " }
        }
    }

    /**
     * Enables analytics.
     */
    fun enableAnalytics(context: Context) {
        // The check runs inside the background task, so it reflects the state when the task
        // executes, not when it was submitted.
        sdkInstance.taskHandler.submitBackgroundTask {
            if (!CoreInternalHelper.instance.isStorageAndApiEnabled(context, sdkInstance)) {
                // SDK not enabled, no further processing
                return@submitBackgroundTask
            }
            SdkComponentProvider.getDataRepository(context, sdkInstance).setAnalyticsStatus(true)
        }
    }

    /**
     * Enables data tracking.
     */
    fun enableDataTrackingAsync(context: Context) {
        sdkInstance.taskHandler.submitBackgroundTask {
            if (!CoreInternalHelper.instance.isStorageAndApiEnabled(context, sdkInstance)) {
                // SDK not enabled, no further processing
                return@submitBackgroundTask
            }
            SdkComponentProvider.getDataRepository(context, sdkInstance).setTrackingOptOutStatus(false)
        }
    }

    /**
     * Disables the SDK.
     */
    fun disableSdk(context: Context, isAsyncOperation: Boolean = true) {
        try {
            sdkInstance.logger.log { "$tag disableSdk(): isAsyncOperation: $isAsyncOperation" }
            val dataRepository = SdkComponentProvider.getDataRepository(context, sdkInstance)
            if (!dataRepository.getSdkStatus().isEnabled) {
                sdkInstance.logger.log { "$tag disableSdk(): SDK Already Disabled" }
                return
            }
            // With async true, both the status write and the data clear are submitted as
            // background tasks. The OTHER type also deletes stored events.
            updateFeatureStatus(context, SdkStatus(isEnabled = false), isAsyncOperation)
            runComplianceAsync(context, ComplianceType.OTHER)
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) { "$tag disableSdk() : " }
        }
    }

    /**
     * Disables data tracking.
     */
    fun disableDataTracking(context: Context) {
        try {
            sdkInstance.logger.log { "$tag disableDataTracking() : " }
            // Captured before the new preference is stored, so a repeated disable does not track a
            // second event.
            val previouslyOptedOut = SdkComponentProvider.getDataRepository(context, sdkInstance)
                .getDataTrackingOptOutStatus().status

            // Data Tracking Opt Out status update
            updateDataTrackingPreference(context, true)

            // update the current user instance config
            updateInstanceConfig(context)

            // clear the data
            runComplianceAsync(context, ComplianceType.GDPR)

            // Notify only if data tracking was earlier enabled.
            if (!previouslyOptedOut) {
                notifyDataTrackingChange(context, sdkInstance)
            }
        } catch (throwable: Throwable) {
            sdkInstance.logger.log(1, throwable) { "$tag disableDataTracking() : " }
        }
    }

    private fun notifyDataTrackingChange(context: Context, sdkInstance: SdkInstance) {
        sdkInstance.logger.log { "$tag notifyDataTrackingPreferenceChange() : " }
        // Sends a system event through the MoEngage object held by this instance's controller.
        SdkComponentProvider.getController(sdkInstance).moEngage.trackSystemEvent(context)
    }

    private fun updateInstanceConfig(context: Context) {
        sdkInstance.logger.log { "$tag updateInstanceConfig() : " }

        // Location handling is told first, before the config and analytics status change.
        LocationHelper.onDataTrackingDisabled(context, sdkInstance)
        val currentConfig = sdkInstance.sdkConfig.instanceConfig
        // Builds a new config that keeps debug logging and in-app blocking, sets the middle flag
        // to false, and replaces the old config.
        val updatedConfig = InstanceConfig(
            currentConfig.isDebugLoggingEnabled,
            false,
            currentConfig.isInAppBlocked
        )

        // update the instance config
        sdkInstance.sdkConfig.instanceConfig = updatedConfig

        // The analytics status change is queued, so it lands after this method returns.
        disableAnalyticsAsync(context)
    }

    /**
     * Disables data tracking.
     */
    fun disableDataTrackingAsync(context: Context) {
        sdkInstance.taskHandler.submitBackgroundTask {
            if (!CoreInternalHelper.instance.isStorageAndApiEnabled(context, sdkInstance)) {
                // SDK not enabled, no further processing
                return@submitBackgroundTask
            }
            SdkComponentProvider.getDataRepository(context, sdkInstance).setTrackingOptOutStatus(true)
        }
    }

    private fun disableAnalyticsAsync(context: Context) {
        // Like the other async toggles, this does nothing if storage and API are disabled when the
        // task runs.
        sdkInstance.taskHandler.submitBackgroundTask {
            if (!CoreInternalHelper.instance.isStorageAndApiEnabled(context, sdkInstance)) {
                // SDK not enabled, no further processing
                return@submitBackgroundTask
            }
            SdkComponentProvider.getDataRepository(context, sdkInstance).setAnalyticsStatus(false)
        }
    }

    /**
     * Updates SdkStatus information to [DataRepository] and [AuthorizationHandler]
     */
    private fun updateFeatureStatus(
        context: Context,
        sdkStatus: SdkStatus,
        isAsync: Boolean
    ) {
        sdkInstance.logger.log { "$tag updateFeatureStatus(): $sdkStatus, $isAsync" }
        if (isAsync) {
            // The async path calls this method again with isAsync false on a background task, so
            // the two writes below always run together in one call.
            sdkInstance.taskHandler.submitBackgroundTask {
                updateFeatureStatus(context, sdkStatus, false)
            }
        } else {
            // The repository is written first, then the authorization handler receives the same
            // status.
            SdkComponentProvider.getDataRepository(context, sdkInstance).writeSdkStatus(sdkStatus)
            SdkComponentProvider.getAuthorizationHandler(context, sdkInstance).setSdkStatus(sdkStatus)
        }
    }

    private fun updateDataTrackingPreference(
        context: Context,
        isUserOptedOut: Boolean
    ) {
        // A silent return here does not stop callers from going on to notify or clear data.
        if (!CoreInternalHelper.instance.isStorageAndApiEnabled(context, sdkInstance)) {
            // SDK not enabled, no further processing
            return
        }
        val repository = SdkComponentProvider.getDataRepository(context, sdkInstance)
        repository.storeTrackingOptOutStatus(isUserOptedOut)
    }

    /**
     * Enables or disables the SDK synchronously based on the given [SdkState].
     */
    fun updateSdkState(context: Context, sdkState: SdkState) {
        sdkInstance.logger.log { "$tag updateSdkState(): $sdkState" }
        // Passes false so the status is written on the calling thread. Any other state leaves
        // everything unchanged.
        when (sdkState) {
            SdkState.ENABLED -> enableSdk(context, false)

            SdkState.DISABLED -> disableSdk(context, false)

            else -> {}
        }
    }

    /**
     * Clears the stored data on a background task. Events are deleted too unless the compliance type is
     * [ComplianceType.GDPR].
     *
     * @param context  Context for the application.
     * @param complianceType [ComplianceType] Type of compliance being applied.
     */
    fun runComplianceAsync(
        context: Context,
        complianceType: ComplianceType
    ) {
        sdkInstance.taskHandler.submitBackgroundTask {
            // Errors are caught inside the task, so a failing clear is only logged and later steps
            // in it are skipped.
            try {
                sdkInstance.logger.log { "$tag clearData() : " }
                val dataRepository = SdkComponentProvider.getDataRepository(context, sdkInstance)
                dataRepository.clearData()
                if (complianceType != ComplianceType.GDPR) {
                    val analyticsHandler = SdkComponentProvider.getAnalyticsHandler(context, sdkInstance)
                    analyticsHandler.deleteAllEvents()
                }
                // Location data is cleared for every compliance type, after the repository data.
                LocationHelper.clearData(context, sdkInstance)
            } catch (throwable: Throwable) {
                sdkInstance.logger.log(1, throwable) { "$tag clearData() : " }
            }
        }
    }
}
