// Stand-in for MoEngage's base of the models it hands to the app: the account they belong to.
package com.moengage.core.model

open class BaseModel(val accountMeta: AccountMeta)
