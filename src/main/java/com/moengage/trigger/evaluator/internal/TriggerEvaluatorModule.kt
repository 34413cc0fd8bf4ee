/*
 * Registers the trigger evaluator as an SDK module. It reports its name and version through
 * getModuleInfo. When the SDK migrates databases, it hands both the unencrypted and encrypted
 * instances and adapters to TriggerDatabaseMigrator.migrate unchanged.
 */
package com.moengage.trigger.evaluator.internal

import android.content.Context
import com.moengage.core.internal.model.ModuleInfo
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.storage.database.DatabaseAdapter
import com.moengage.core.internal.triggerevaluator.ModuleHandler

class TriggerEvaluatorModule : ModuleHandler {

    override fun getModuleInfo(): List<ModuleInfo> {
        return listOf(
            ModuleInfo(name = "trigger-evaluator", version = "1.2.0")
        )
    }

    override fun onDatabaseMigration(
        context: Context,
        unencryptedSdkInstance: SdkInstance,
        encryptedSdkInstance: SdkInstance,
        unencryptedDbAdapter: DatabaseAdapter,
        encryptedDbAdapter: DatabaseAdapter
    ) {
        // All work is delegated; this handler adds no checks or ordering of its own.
        TriggerDatabaseMigrator.migrate(
            context = context,
            unencryptedSdkInstance = unencryptedSdkInstance,
            encryptedSdkInstance = encryptedSdkInstance,
            unencryptedDbAdapter = unencryptedDbAdapter,
            encryptedDbAdapter = encryptedDbAdapter
        )
    }
}
