/*
 * Keeps one instance of each core component per SDK instance, keyed by instanceMeta.instanceId,
 * and creates it lazily the first time it is requested. Every getter uses the same pattern: a
 * locked lookup, then on a miss a second locked lookup that creates and stores the component, so
 * concurrent callers for one id share a single object. Each component type has its own map and
 * lock, so building one kind does not block lookups of another. No method here removes entries, so
 * a component stays cached for its id once built.
 */
package com.moengage.core.internal

import android.content.Context
import com.moengage.core.internal.analytics.AnalyticsHandler
import com.moengage.core.internal.authorization.AuthorizationHandler
import com.moengage.core.internal.data.reports.ReportsManager
import com.moengage.core.internal.logger.SdkLogger
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.repository.BasicRepository
import com.moengage.core.internal.repository.DataRepository
import com.moengage.core.internal.repository.local.LocalRepository
import com.moengage.core.internal.repository.remote.RemoteApi
import com.moengage.core.internal.repository.remote.RemoteRepository
import com.moengage.core.internal.storage.StorageHandler
import com.moengage.core.internal.storage.StorageProvider
import com.moengage.core.internal.user.deletion.UserDeletionHandler
import com.moengage.core.internal.user.registration.UserRegistrationHandler
import com.moengage.core.internal.utils.getAppContext

internal object SdkComponentProvider {

    /**
     * LinkedHashMap is not thread-safe, so every read and write of each map happens inside its
     * paired lock object.
     */
    private val controllers = LinkedHashMap<String, CoreController>()
    private val controllersLock = Any()

    private val analyticsHandlers = LinkedHashMap<String, AnalyticsHandler>()
    private val analyticsHandlersLock = Any()

    private val storageHandlers = LinkedHashMap<String, StorageHandler>()
    private val storageHandlersLock = Any()

    private val repositories = LinkedHashMap<String, DataRepository>()
    private val repositoriesLock = Any()

    private val basicRepositories = LinkedHashMap<String, BasicRepository>()
    private val basicRepositoriesLock = Any()

    private val reportsManagers = LinkedHashMap<String, ReportsManager>()
    private val reportsManagersLock = Any()

    private val authorizationHandlers = LinkedHashMap<String, AuthorizationHandler>()
    private val authorizationHandlersLock = Any()

    private val registrationHandlers = LinkedHashMap<String, UserRegistrationHandler>()
    private val registrationHandlersLock = Any()

    private val deviceIdHandlers = LinkedHashMap<String, DeviceIdHandler>()
    private val deviceIdHandlersLock = Any()

    private val deletionHandlers = LinkedHashMap<String, UserDeletionHandler>()
    private val deletionHandlersLock = Any()

    /**
     * Unlike the other maps this one has no separate lock object; getLogger synchronizes on the
     * map itself.
     */
    private var loggers = LinkedHashMap<String, SdkLogger>()

    fun getController(sdkInstance: SdkInstance): CoreController {
        // Even the first lookup is taken under the lock, because the map is not safe for unlocked
        // reads.
        var controller = synchronized(controllersLock) {
            controllers[sdkInstance.instanceMeta.instanceId]
        }
        if (controller == null) {
            synchronized(controllersLock) {
                // Re-checked inside the lock: if two threads both saw null, the first creates and
                // stores the controller, and the second finds it here and reuses it instead of
                // building another.
                controller = controllers[sdkInstance.instanceMeta.instanceId]
                if (controller == null) {
                    controller = CoreController(sdkInstance)
                }
                // The put runs even when the re-check found an existing entry; in that case it
                // stores the same object again.
                controllers[sdkInstance.instanceMeta.instanceId] = controller!!
            }
        }

        return controller!!
    }

    fun getAnalyticsHandler(context: Context, sdkInstance: SdkInstance): AnalyticsHandler {
        var analyticsHandler = synchronized(analyticsHandlersLock) {
            analyticsHandlers[sdkInstance.instanceMeta.instanceId]
        }
        if (analyticsHandler == null) {
            synchronized(analyticsHandlersLock) {
                analyticsHandler = analyticsHandlers[sdkInstance.instanceMeta.instanceId]
                if (analyticsHandler == null) {
                    analyticsHandler = AnalyticsHandler(context, sdkInstance)
                }
                analyticsHandlers[sdkInstance.instanceMeta.instanceId] = analyticsHandler!!
            }
        }
        return analyticsHandler!!
    }

    fun getDataRepository(context: Context, sdkInstance: SdkInstance): DataRepository {
        // The caller's context is converted with getAppContext before anything is built, and every
        // nested component below receives the converted context.
        val appContext = getAppContext(context)
        var repository = synchronized(repositoriesLock) {
            repositories[sdkInstance.instanceMeta.instanceId]
        }
        if (repository == null) {
            synchronized(repositoriesLock) {
                repository = repositories[sdkInstance.instanceMeta.instanceId]
                if (repository == null) {
                    // The remote side's RemoteApi uses this instance's cached
                    // AuthorizationHandler, and the local side is backed by the instance's
                    // DatabaseManager. getAuthorizationHandler takes authorizationHandlersLock
                    // while repositoriesLock is held, which fixes that lock order.
                    repository = DataRepository(
                        RemoteRepository(
                            RemoteApi(
                                sdkInstance,
                                getAuthorizationHandler(appContext, sdkInstance)
                            )
                        ),
                        LocalRepository(
                            appContext, StorageProvider
                                .getDatabaseManager(appContext, sdkInstance), sdkInstance
                        ),
                        sdkInstance
                    )
                }
                repositories[sdkInstance.instanceMeta.instanceId] = repository!!
            }
        }
        return repository!!
    }

    /**
     * Needs no Context, so code that has only the SdkInstance can reach it, as
     * CoreInternalHelper.getRemoteConfig does.
     */
    fun getBasicRepository(sdkInstance: SdkInstance): BasicRepository {
        var repository = synchronized(basicRepositoriesLock) {
            basicRepositories[sdkInstance.instanceMeta.instanceId]
        }
        if (repository == null) {
            synchronized(basicRepositoriesLock) {
                repository = basicRepositories[sdkInstance.instanceMeta.instanceId]
                if (repository == null) {
                    repository = BasicRepository()
                }
                basicRepositories[sdkInstance.instanceMeta.instanceId] = repository!!
            }
        }
        return repository!!
    }

    /**
     * Same lazy per-id caching; the StorageHandler is built without any instance data, so only its
     * map key ties it to an instance.
     */
    fun getStorage(sdkInstance: SdkInstance): StorageHandler {
        var storageHandler = synchronized(storageHandlersLock) {
            storageHandlers[sdkInstance.instanceMeta.instanceId]
        }
        if (storageHandler == null) {
            synchronized(storageHandlersLock) {
                storageHandler =
                    storageHandlers[sdkInstance.instanceMeta.instanceId]
                if (storageHandler == null) {
                    storageHandler = StorageHandler()
                }
                storageHandlers[sdkInstance.instanceMeta.instanceId] = storageHandler!!
            }
        }
        return storageHandler!!
    }

    /**
     * Same lazy per-id caching, with the ReportsManager built from the SdkInstance alone.
     */
    fun getReportsManager(sdkInstance: SdkInstance): ReportsManager {
        var reportsManager = synchronized(reportsManagersLock) {
            reportsManagers[sdkInstance.instanceMeta.instanceId]
        }
        if (reportsManager == null) {
            synchronized(reportsManagersLock) {
                reportsManager =
                    reportsManagers[sdkInstance.instanceMeta.instanceId]
                if (reportsManager == null) {
                    reportsManager = ReportsManager(sdkInstance)
                }
                reportsManagers[sdkInstance.instanceMeta.instanceId] = reportsManager!!
            }
        }
        return reportsManager!!
    }

    /**
     * Also called from getDataRepository, so the RemoteApi and any direct caller share this one
     * handler for an id.
     */
    fun getAuthorizationHandler(context: Context, sdkInstance: SdkInstance): AuthorizationHandler {
        var authorizationHandler = synchronized(authorizationHandlersLock) {
            authorizationHandlers[sdkInstance.instanceMeta.instanceId]
        }
        if (authorizationHandler == null) {
            synchronized(authorizationHandlersLock) {
                authorizationHandler = authorizationHandlers[sdkInstance.instanceMeta.instanceId]
                if (authorizationHandler == null) {
                    authorizationHandler =
                        AuthorizationHandler(getAppContext(context), sdkInstance)
                }
                authorizationHandlers[sdkInstance.instanceMeta.instanceId] = authorizationHandler!!
            }
        }
        return authorizationHandler!!
    }

    /**
     * The handler is built with the application context, whatever context the caller passed.
     */
    fun getUserRegistrationHandler(
        context: Context,
        sdkInstance: SdkInstance
    ): UserRegistrationHandler {
        var registrationHandler = synchronized(registrationHandlersLock) {
            registrationHandlers[sdkInstance.instanceMeta.instanceId]
        }
        if (registrationHandler == null) {
            synchronized(registrationHandlersLock) {
                registrationHandler =
                    registrationHandlers[sdkInstance.instanceMeta.instanceId]
                if (registrationHandler == null) {
                    registrationHandler =
                        UserRegistrationHandler(getAppContext(context), sdkInstance)
                }
                registrationHandlers[sdkInstance.instanceMeta.instanceId] = registrationHandler!!
            }
        }
        return registrationHandler!!
    }

    /**
     * The cached DeviceIdHandler starts no work on creation; work begins only when initialize or
     * fetchDeviceId is called on it.
     */
    fun getDeviceIdHandler(context: Context, sdkInstance: SdkInstance): DeviceIdHandler {
        var handler = synchronized(deviceIdHandlersLock) {
            deviceIdHandlers[sdkInstance.instanceMeta.instanceId]
        }
        if (handler == null) {
            synchronized(deviceIdHandlersLock) {
                handler =
                    deviceIdHandlers[sdkInstance.instanceMeta.instanceId]
                if (handler == null) {
                    handler = DeviceIdHandler(getAppContext(context), sdkInstance)
                }
                deviceIdHandlers[sdkInstance.instanceMeta.instanceId] = handler!!
            }
        }
        return handler!!
    }

    /**
     * Needs no Context; the handler is built from the SdkInstance alone.
     */
    fun getUserDeletionHandler(sdkInstance: SdkInstance): UserDeletionHandler {
        var deletionHandler = synchronized(deletionHandlersLock) {
            deletionHandlers[sdkInstance.instanceMeta.instanceId]
        }
        if (deletionHandler == null) {
            synchronized(deletionHandlersLock) {
                deletionHandler =
                    deletionHandlers[sdkInstance.instanceMeta.instanceId]
                if (deletionHandler == null) {
                    deletionHandler =
                        UserDeletionHandler(sdkInstance)
                }
                deletionHandlers[sdkInstance.instanceMeta.instanceId] = deletionHandler!!
            }
        }
        return deletionHandler!!
    }

    /**
     * Unlike the other context-taking getters, the context goes to SdkLogger as given rather than
     * through getAppContext, and the lock is the loggers map itself.
     */
    fun getLogger(context: Context, sdkInstance: SdkInstance): SdkLogger {
        var logger = synchronized(loggers) {
            loggers[sdkInstance.instanceMeta.instanceId]
        }
        if (logger == null) {
            synchronized(loggers) {
                logger =
                    loggers[sdkInstance.instanceMeta.instanceId]
                if (logger == null) {
                    logger =
                        SdkLogger(context, sdkInstance)
                }
                loggers[sdkInstance.instanceMeta.instanceId] = logger!!
            }
        }
        return logger!!
    }
}
