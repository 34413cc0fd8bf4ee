/*
 * Lazily creates and caches in-app objects, one per SDK instance and kind, keyed by instanceId so
 * separate instances never share state. These include the local and data repositories, session
 * manager, controller, manager, and test-in-app tracker and controller. Each getter first reads
 * its map inside a short locked block. On a miss, it rechecks under the lock before building and
 * storing a new object, so the first stored object is the one every later caller gets. Most
 * getters share the InAppInstanceProvider class object as their lock.
 */
package com.moengage.inapp.internal

import android.content.Context
import com.moengage.core.internal.CoreInternalHelper
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.utils.getAppContext
import com.moengage.inapp.internal.repository.InAppDataRepository
import com.moengage.inapp.internal.repository.InAppLocalRepository
import com.moengage.inapp.internal.repository.local.LocalInAppRepository
import com.moengage.inapp.internal.repository.remote.RemoteInAppApi
import com.moengage.inapp.internal.repository.remote.RemoteInAppRepository
import com.moengage.inapp.internal.testinapp.TestInAppController
import com.moengage.inapp.internal.testinapp.TestInAppTracker

/**
 * @suppress
 */
internal object InAppInstanceProvider {
    /**
     * Each map is keyed by instanceId, so every SDK instance gets its own objects. Getters read
     * these maps under the same lock that guards creating a missing entry.
     */
    private val localRepositories = mutableMapOf<String, InAppLocalRepository>()

    /**
     * Each InAppDataRepository here wires a database-backed local store and a remote API with the
     * instance's authorization handler.
     */
    val dataRepositories = mutableMapOf<String, InAppDataRepository>()

    private val sessionManagers = mutableMapOf<String, InAppSessionManager>()

    /**
     * Declared var, so the whole map can be replaced; getController uses whichever map the
     * property holds when it runs.
     */
    var controllers = mutableMapOf<String, InAppController>()

    /**
     * Unlike the other maps, this one is also the lock object for getInAppManager.
     */
    val managers = mutableMapOf<String, InAppManager>()

    val testInAppTrackers = mutableMapOf<String, TestInAppTracker>()

    val testInAppControllers = mutableMapOf<String, TestInAppController>()

    fun getLocalRepository(sdkInstance: SdkInstance): InAppLocalRepository {
        // Fast path: an existing entry is returned after a single short locked read, without the
        // second lock.
        val repository = synchronized(InAppInstanceProvider::class.java) { localRepositories[sdkInstance.instanceMeta.instanceId] }

        // If the read misses, look again under the lock so that two racing callers still
        // create only one repository per instance.
        if (repository == null) {
            synchronized(InAppInstanceProvider::class.java) {
                return localRepositories[sdkInstance.instanceMeta.instanceId] ?: InAppLocalRepository().also {
                    localRepositories[sdkInstance.instanceMeta.instanceId] = it
                }
            }
        }

        return repository
    }

    /**
     * Returns the backing map itself behind a read-only type, so callers see entries added later,
     * and reads through it take no provider lock.
     */
    fun getLocalRepositories(): Map<String, InAppLocalRepository> {
        return localRepositories
    }

    fun getSessionManagers(): Map<String, InAppSessionManager> {
        return sessionManagers
    }

    /**
     * Same check, recheck and create pattern as getLocalRepository, building the manager with the
     * given SdkInstance.
     */
    fun getSessionManager(sdkInstance: SdkInstance): InAppSessionManager {
        val manager = synchronized(InAppInstanceProvider::class.java) { sessionManagers[sdkInstance.instanceMeta.instanceId] }

        if (manager == null) {
            synchronized(InAppInstanceProvider::class.java) {
                return sessionManagers[sdkInstance.instanceMeta.instanceId] ?: InAppSessionManager(sdkInstance).also {
                    sessionManagers[sdkInstance.instanceMeta.instanceId] = it
                }
            }
        }

        return manager
    }

    fun getController(sdkInstance: SdkInstance): InAppController {
        val controller = synchronized(InAppInstanceProvider::class.java) { controllers[sdkInstance.instanceMeta.instanceId] }

        if (controller == null) {
            synchronized(InAppInstanceProvider::class.java) {
                return controllers[sdkInstance.instanceMeta.instanceId] ?: InAppController(sdkInstance).also {
                    controllers[sdkInstance.instanceMeta.instanceId] = it
                }
            }
        }

        return controller
    }

    fun getTestInAppController(sdkInstance: SdkInstance): TestInAppController {
        val testInAppController = synchronized(InAppInstanceProvider::class.java) { testInAppControllers[sdkInstance.instanceMeta.instanceId] }

        if (testInAppController == null) {
            // Unlike the other getters, this path stores the entry even when the recheck found
            // one. That rewrite puts back the same object, so all callers still share one
            // controller.
            var controller: TestInAppController? = null
            synchronized(InAppInstanceProvider::class.java) {
                controller = testInAppControllers[sdkInstance.instanceMeta.instanceId]

                if (controller == null) { controller = TestInAppController(sdkInstance) }
                testInAppControllers[sdkInstance.instanceMeta.instanceId] = controller!!
            }
            return controller!!
        }

        return testInAppController
    }

    fun getDataRepository(context: Context, sdkInstance: SdkInstance): InAppDataRepository {
        // Both the repository and its local store are built from the context returned by
        // getAppContext, not from the caller's context.
        val appContext = getAppContext(context)

        val repository = synchronized(InAppInstanceProvider::class.java) { dataRepositories[sdkInstance.instanceMeta.instanceId] }

        if (repository == null) {
            val coreInternalHelper = CoreInternalHelper

            synchronized(InAppInstanceProvider::class.java) {
                // The whole object graph, including the database and authorization handler
                // lookups, is built inside the lock, so other getters using the class lock wait
                // until it finishes.
                return dataRepositories[sdkInstance.instanceMeta.instanceId] ?: InAppDataRepository(
                    LocalInAppRepository(
                        appContext,
                        coreInternalHelper.getDatabase(appContext, sdkInstance),
                        sdkInstance
                    ),
                    RemoteInAppRepository(
                        sdkInstance,
                        RemoteInAppApi(
                            sdkInstance,
                            coreInternalHelper.getAuthorizationHandler(appContext, sdkInstance)
                        )
                    ),
                    sdkInstance
                ).also {
                    dataRepositories[sdkInstance.instanceMeta.instanceId] = it
                }
            }
        }

        return repository
    }

    fun getTestInAppTracker(sdkInstance: SdkInstance): TestInAppTracker {
        val testInAppTracker = synchronized(InAppInstanceProvider::class.java) { testInAppTrackers[sdkInstance.instanceMeta.instanceId] }

        if (testInAppTracker == null) {
            synchronized(InAppInstanceProvider::class.java) {
                return testInAppTrackers[sdkInstance.instanceMeta.instanceId] ?: TestInAppTracker(sdkInstance).also {
                    testInAppTrackers[sdkInstance.instanceMeta.instanceId] = it
                }
            }
        }
        return testInAppTracker
    }

    fun getInAppManager(context: Context, sdkInstance: SdkInstance): InAppManager {
        // Locking on managers instead of the class lets InAppManager creation run without blocking
        // the other getters.
        val manager = synchronized(managers) { managers[sdkInstance.instanceMeta.instanceId] }

        if (manager == null) {
            synchronized(managers) {
                // The caller's context is passed to InAppManager as given, unlike
                // getDataRepository, which converts it first.
                return managers[sdkInstance.instanceMeta.instanceId] ?: InAppManager(context, sdkInstance).also {
                    managers[sdkInstance.instanceMeta.instanceId] = it
                }
            }
        }

        return manager
    }
}
