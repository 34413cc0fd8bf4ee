/*
 * Reports the cards UI module to core as one ModuleInfo with its name and version.
 */
package com.moengage.cards.ui.internal

import androidx.annotation.Keep
import com.moengage.core.internal.cards.ui.CardUIHandler
import com.moengage.core.internal.model.ModuleInfo

@Keep
internal class CardUIHandlerImpl: CardUIHandler {

    override fun getModuleInfo(): List<ModuleInfo> = listOf(ModuleInfo("cards-ui", "2.2.0"))

}
