// Stand-in for MoEngage's account meta under the short name the app uses (see AccountMeta).
package com.moengage.core.model

typealias a = AccountMeta
