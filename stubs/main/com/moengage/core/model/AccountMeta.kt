// Stand-in for MoEngage's account meta: the app id an instance (and its listeners) belongs to.
package com.moengage.core.model

data class AccountMeta(val appId: String)
