// Stand-in for the MoEngage cards UI's resource names: the ids, colours, drawables and strings its
// card rows use, in this app's resources.
package com.moengage.cards.ui

internal object IdRes {
    val image = R.id.moe_card_image
    val header = R.id.moe_card_header
    val unClickedIndicator = R.id.moe_card_unclicked
    val message = R.id.moe_card_message
    val time = R.id.moe_card_time
    val ctaButton = R.id.moe_card_cta
    val pinIndicator = R.id.moe_card_pin
}

internal object ColorRes {
    val cardBackground = R.color.moe_card_background
}

internal object DrawableRes {
    val imagePlaceholder = R.drawable.moe_card_image_placeholder
}

internal object StringRes {
    val deleteCard = R.string.moe_card_delete
}
