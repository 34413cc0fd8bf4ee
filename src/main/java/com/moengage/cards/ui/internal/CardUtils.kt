/*
 * Helpers for the cards UI that build the category list and format card timestamps.
 */
package com.moengage.cards.ui.internal

import android.content.Context
import com.moengage.cards.core.CardHelper
import com.moengage.core.internal.logger.Logger
import com.moengage.core.internal.model.SdkInstance
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Get Custom category list to display category view
 * @param context Application Context.
 * @param sdkInstance SdkInstance contains information for single account.
 * @return list of categories
 */
internal fun getCategories(context: Context, sdkInstance: SdkInstance): List<String> {
    // Categories appear in the order of their first card; for example, cards in Promo, News, Promo
    // give Promo, News.
    val categories = CardHelper.getCards(context, sdkInstance.instanceMeta.appId).map { it.category }.distinct()
    // "All" is put first only when cards are enabled for the app. Continuing the example, the
    // result becomes All, Promo, News.
    if (!CardHelper.isCardsEnabledForApp(context, sdkInstance.instanceMeta.appId))
        return categories
    val allCategories = mutableListOf("All")
    allCategories.addAll(categories)
    return allCategories.toList()
}

internal fun formatTime(sdkInstance: SdkInstance, timeStamp: Long): String {
    return try {
        SimpleDateFormat(
            sdkInstance.remoteConfig.cardsConfig.dateFormat,
            Locale.getDefault()
        ).format(Date(timeStamp))
    } catch (exception: Exception) {
        // If the configured pattern throws, the time is formatted with the fixed fallback pattern
        // instead.
        Logger.print(1, exception) { "CardsUI_2.2.0_Utils getTime()" }
        SimpleDateFormat(
            "MMM dd, hh:mm a",
            Locale.getDefault()
        ).format(Date(timeStamp))
    }
}
