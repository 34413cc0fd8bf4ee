package com.moengage.cards.ui.model

import com.moengage.cards.core.model.Card
import com.moengage.cards.core.model.action.NavigationAction
import com.moengage.core.model.AccountMeta
import com.moengage.core.model.BaseModel

/**
 * This class builds the structure for click actions on cards.
 *
 * @param accountMeta: Account meta of the SDK instance.
 * @param card: Card Data for the card being currently clicked.
 * @param navigationAction: Action of navigation being performed by the user.
 *
 * @see BaseModel
 */
internal class ClickData(
    accountMeta: AccountMeta,
    val card: Card,
    val navigationAction: NavigationAction
) : BaseModel(accountMeta) {

    /**
     * Converts the object to a string.
     *
     * @return string: string of objects formed from clicked card action.
     */
    override fun toString(): String {
        // Lists all three fields so logged click data shows the account, card and action, each
        // through its own toString.
        return "ClickData(accountMeta=$accountMeta, card=$card, navigationAction=$navigationAction)"
    }
}
