/*
 * Forwards calls from other SDK modules to the core component that belongs to one SdkInstance,
 * which it gets from SdkComponentProvider, so callers never build controllers, repositories or
 * handlers themselves. Most reads and writes go to the per-instance DataRepository through the
 * private getDataRepository. Event, attribute and push-token updates go to the CoreController's
 * analytics and push controllers. Push entry points that take no instance go straight to
 * PushManager. Because SdkComponentProvider caches by instance id, repeated calls for the same
 * instance reach the same objects, and this object keeps no state of its own.
 */
package com.moengage.core.internal

import android.content.ContentValues
import android.content.Context
import android.os.Bundle
import com.moengage.core.EventProperties
import com.moengage.core.internal.analytics.AnalyticsHandler
import com.moengage.core.internal.authorization.AuthorizationHandler
import com.moengage.core.internal.data.reports.ReportTriggerPoint
import com.moengage.core.internal.data.reports.ReportsSync
import com.moengage.core.internal.inapp.InAppHelper
import com.moengage.core.internal.model.Attribute
import com.moengage.core.internal.model.AttributeType
import com.moengage.core.internal.model.PushTokenType
import com.moengage.core.internal.model.RemoteConfig
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.model.SdkState
import com.moengage.core.internal.model.StoredAttribute
import com.moengage.core.internal.model.UserDetails
import com.moengage.core.internal.model.analytics.AnalyticsPayload
import com.moengage.core.internal.model.database.DatabaseManager
import com.moengage.core.internal.model.database.entity.InboxEntity
import com.moengage.core.internal.model.logging.LogConfig
import com.moengage.core.internal.push.PushManager
import com.moengage.core.internal.repository.DataRepository
import com.moengage.core.internal.repository.local.LocalInboxRepository
import com.moengage.core.internal.storage.StorageProvider
import com.moengage.core.internal.utils.isNetworkEnabled
import com.moengage.core.internal.utils.isStorageEnabled
import org.json.JSONObject

/**
 * Contains all the references for various core modules internally.
 */
@InternalCoreApi
object CoreInternalHelper {

    /**
     * The event goes to the analytics controller of this instance's cached CoreController, which
     * is created on first use.
     */
    fun trackEvent(
        context: Context,
        sdkInstance: SdkInstance,
        eventName: String,
        properties: EventProperties
    ) {
        SdkComponentProvider.getController(sdkInstance).analyticsController
            .sendEvent(context, eventName, properties)
    }

    /**
     * Wraps the value as an Attribute of type DEVICE before handing it to the analytics
     * controller; isUnique defaults to false when callers omit it.
     */
    fun setDeviceAttribute(
        context: Context,
        attributeName: String,
        attributeValue: Any,
        sdkInstance: SdkInstance,
        isUnique: Boolean = false
    ) {
        SdkComponentProvider.getController(sdkInstance).analyticsController.updateAttribute(
            context,
            Attribute(attributeName, attributeValue, AttributeType.DEVICE),
            isUnique
        )
    }

    /**
     * Flushes the same cached AuthorizationHandler that getAuthorizationHandler returns and that
     * the instance's RemoteApi was built with.
     */
    fun flushAuthorization(context: Context, sdkInstance: SdkInstance) {
        val authHandler = SdkComponentProvider.getAuthorizationHandler(context, sdkInstance)
        authHandler.flush()
    }

    fun getInboxEntityValues(
        context: Context,
        sdkInstance: SdkInstance,
        inboxEntity: InboxEntity
    ): ContentValues {
        // A new LocalInboxRepository is built on every call rather than taken from the provider's
        // caches, and it is used only to convert the entity.
        val inboxRepository = LocalInboxRepository(context, sdkInstance)
        return inboxRepository.toContentValues(inboxEntity)
    }

    fun getAuthorizationHandler(context: Context, sdkInstance: SdkInstance): AuthorizationHandler {
        return SdkComponentProvider.getAuthorizationHandler(context, sdkInstance)
    }

    fun getDeviceId(context: Context, sdkInstance: SdkInstance): String? {
        return getDataRepository(context, sdkInstance).deviceId
    }

    fun getDatabase(context: Context, sdkInstance: SdkInstance): DatabaseManager {
        return StorageProvider.getDatabaseManager(context, sdkInstance)
    }

    fun getLogConfig(context: Context, sdkInstance: SdkInstance): LogConfig? {
        return getDataRepository(context, sdkInstance).logConfig
    }

    fun getSdkState(context: Context, sdkInstance: SdkInstance): SdkState {
        return getDataRepository(context, sdkInstance).sdkState
    }

    fun getStoredAttribute(
        context: Context,
        sdkInstance: SdkInstance,
        name: String
    ): StoredAttribute? {
        return getDataRepository(context, sdkInstance).getStoredAttribute(name)
    }

    /**
     * Reads from the BasicRepository, which needs no Context; the result is nullable, so callers
     * must handle a missing config.
     */
    fun getRemoteConfig(sdkInstance: SdkInstance): RemoteConfig? {
        return SdkComponentProvider.getBasicRepository(sdkInstance).remoteConfig
    }

    fun isStorageAndApiEnabled(context: Context, sdkInstance: SdkInstance): Boolean {
        // Both checks must pass: network enabled but storage disabled gives false and one log
        // line. The && short-circuits, so isStorageEnabled is not called when the network check
        // fails.
        return if (isNetworkEnabled(sdkInstance) && isStorageEnabled(context, sdkInstance)) {
            true
        } else {
            sdkInstance.logger.print {
                "Core_CoreInternalHelper isStorageAndAPICallEnabled(): Storage and network calls are disabled."
            }
            false
        }
    }

    /**
     * Takes no SdkInstance, so the push manager is reached directly instead of through a
     * per-instance controller.
     */
    fun refreshPushToken(context: Context) {
        PushManager.refreshPushToken(context)
    }

    fun getUserDetails(context: Context, sdkInstance: SdkInstance): UserDetails {
        return getDataRepository(context, sdkInstance).userDetails
    }

    fun sendAnalytics(
        context: Context,
        sdkInstance: SdkInstance,
        analyticsPayload: AnalyticsPayload?
    ) {
        // The payload goes to this instance's own handler first. A null payload is passed on
        // unchanged here and to the other instances below.
        getAnalyticsHandler(context, sdkInstance).send(analyticsPayload)

        // Every other registered instance gets the payload through sendFromOtherInstance. For
        // example, with instances A, B and C and A as the caller, A gets send while B and C get
        // sendFromOtherInstance.
        InternalSdkInitializer.instances.values
            .filter { instance -> instance.instanceMeta.instanceId != sdkInstance.instanceMeta.instanceId }
            .forEach {
                SdkComponentProvider.getAnalyticsHandler(context, it)
                    .sendFromOtherInstance(analyticsPayload)
            }
    }

    fun getUniqueId(context: Context, sdkInstance: SdkInstance): String? {
        return getDataRepository(context, sdkInstance).uniqueId
    }

    fun getAttributesJson(context: Context, sdkInstance: SdkInstance): JSONObject {
        val dataRepository = getDataRepository(context, sdkInstance)
        // Reads the stored user attributes and the SDK state from one repository and lets
        // buildAttributesJson combine them into a single JSONObject.
        return dataRepository.buildAttributesJson(
            json = dataRepository.userAttributes,
            sdkState = dataRepository.sdkState,
            sdkInstance = sdkInstance
        )
    }

    fun updatePushToken(context: Context, sdkInstance: SdkInstance, tokenType: PushTokenType) {
        SdkComponentProvider.getController(sdkInstance).pushController.updatePushToken(
            context,
            tokenType
        )
    }

    fun handlePushPayload(context: Context, payload: Map<String, String>) {
        PushManager.handlePushPayload(context, payload)
    }

    fun handlePushBundle(context: Context, sdkInstance: SdkInstance, pushPayload: Bundle) {
        // The argument order differs from InAppHelper.handlePushBundle, which takes the bundle
        // before the instance.
        InAppHelper.handlePushBundle(context, pushPayload, sdkInstance)
    }

    fun setAppEnabled(context: Context, sdkInstance: SdkInstance, isEnabled: Boolean) {
        getDataRepository(context, sdkInstance).setAppEnabled(isEnabled)
    }

    fun setDebuggerLogConfig(
        context: Context,
        sdkInstance: SdkInstance,
        debuggerLogConfig: LogConfig
    ) {
        getDataRepository(context, sdkInstance).setLogConfig(debuggerLogConfig)
    }

    fun setDataEnabled(context: Context, sdkInstance: SdkInstance, isEnabled: Boolean) {
        getDataRepository(context, sdkInstance).setDataEnabled(isEnabled)
    }

    fun insertInboxEntity(
        context: Context,
        sdkInstance: SdkInstance,
        inboxEntity: InboxEntity
    ): Long {
        return getDataRepository(context, sdkInstance).insertInboxEntity(inboxEntity)
    }

    fun setPushService(context: Context, sdkInstance: SdkInstance, pushService: String) {
        getDataRepository(context, sdkInstance).setPushService(pushService)
    }

    fun savePushToken(context: Context, sdkInstance: SdkInstance, key: String, token: String) {
        getDataRepository(context, sdkInstance).savePushToken(key, token)
    }

    fun flushReports(context: Context, sdkInstance: SdkInstance) {
        // Delegates to the controller's flush; syncReports below is the path that takes a trigger
        // point and goes to ReportsSync.
        SdkComponentProvider.getController(sdkInstance).flush(context)
    }

    fun syncReports(context: Context, sdkInstance: SdkInstance, triggerPoint: ReportTriggerPoint) {
        ReportsSync.sync(context, sdkInstance, triggerPoint)
    }

    /**
     * Every repository-backed method in this object goes through here, so all of them share the
     * one DataRepository cached per instance id.
     */
    private fun getDataRepository(context: Context, sdkInstance: SdkInstance): DataRepository {
        return SdkComponentProvider.getDataRepository(context, sdkInstance)
    }

    private fun getAnalyticsHandler(context: Context, sdkInstance: SdkInstance): AnalyticsHandler {
        return SdkComponentProvider.getAnalyticsHandler(context, sdkInstance)
    }
}
