/*
 * Copies every card row that can be read from the unencrypted database's CARDS table into the
 * encrypted database's CARDS table. There is one marshalling helper per SDK instance. Each row is
 * read under the unencrypted configuration, then rebuilt into values under the encrypted one, so
 * the copy passes through the card model instead of raw columns. Any error ends the copy and is
 * only logged. The source table is not deleted or changed here.
 */
package com.moengage.cards.core.internal.repository.local

import android.content.Context
import android.database.Cursor
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.model.database.QueryParams
import com.moengage.core.internal.storage.database.DatabaseAdapter
import com.moengage.core.internal.storage.database.contract.CardTableContract

internal class DatabaseMigrationHelper(
    private val context: Context,
    private val unencryptedSdkInstance: SdkInstance,
    private val encryptedSdkInstance: SdkInstance,
    private val unencryptedDbAdapter: DatabaseAdapter,
    private val encryptedDbAdapter: DatabaseAdapter,
) {
    private val tag = "CardsCore_2.1.0_DatabaseMigrationHelper"

    fun migrateCardTable() {
        val cardMapper = CardMarshallingHelper(context, unencryptedSdkInstance)
        val encryptedCardMapper = CardMarshallingHelper(context, encryptedSdkInstance)
        var cursor: Cursor? = null
        try {
            encryptedSdkInstance.logger.log { "$tag migrateCardTable() : will migrate data" }
            val query =
                QueryParams(CardTableContract.getCardsTableProjections(), null)
            // The null where clause selects every row. A null or empty cursor skips the loop, yet
            // completion is still logged.
            cursor = unencryptedDbAdapter.query("CARDS", query)
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Skips a row that cannot be read and carries on with the next one.
                    val card = cardMapper.readCard(cursor) ?: continue
                    // Rows are inserted one at a time, so if the copy stops partway, the rows
                    // already copied stay in the encrypted table.
                    encryptedDbAdapter.insert(
                        "CARDS",
                        encryptedCardMapper.cardToValues(card)
                    )
                } while (cursor.moveToNext())
            }
            encryptedSdkInstance.logger.log { "$tag migrateCardTable() : migration completed" }
        } catch (throwable: Throwable) {
            encryptedSdkInstance.logger.log(1, throwable) { "$tag migrateCardTable() : " }
        } finally {
            // Runs on every exit, including when an error is caught.
            cursor?.close()
        }
    }
}
