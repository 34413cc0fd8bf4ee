// Stand-in for MoEngage's hook by which the core learns of the cards UI module.
package com.moengage.core.internal.cards.ui

import com.moengage.core.internal.model.ModuleInfo

interface CardUIHandler {
    fun getModuleInfo(): List<ModuleInfo>
}
