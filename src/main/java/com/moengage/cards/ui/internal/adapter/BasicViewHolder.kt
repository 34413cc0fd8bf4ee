/*
 * Binds one card to a list row. onBind first hides every optional view and restores the default
 * background, because rows are reused. It then walks the widgets of the card's first container,
 * and each position and type pair fills one slot: image, header, message or call-to-action button.
 * Tapping the row or its button hides the unclicked indicator and hands the relevant actions to
 * CardActionHandler. A long press offers deleting the card through the adapter.
 */
package com.moengage.cards.ui.internal.adapter

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.text.HtmlCompat
import com.bumptech.glide.Glide
import com.moengage.cards.core.model.Card
import com.moengage.cards.core.model.Widget
import com.moengage.cards.core.model.enums.WidgetType
import com.moengage.cards.ui.ColorRes
import com.moengage.cards.ui.DrawableRes
import com.moengage.cards.ui.IdRes
import com.moengage.cards.ui.StringRes
import com.moengage.cards.ui.adapter.CardRecyclerAdapter
import com.moengage.cards.ui.adapter.CardViewHolder
import com.moengage.cards.ui.internal.CardActionHandler
import com.moengage.cards.ui.internal.CardImageLoader
import com.moengage.cards.ui.internal.formatTime
import com.moengage.cards.ui.widgets.MoEUnClickedIndicator
import com.moengage.core.internal.model.Dimensions
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.utils.ContextUtils

@Keep
class BasicViewHolder(val view: View, private val sdkInstance: SdkInstance) : CardViewHolder(view) {
    /**
     * Prefix for every log line written by this holder.
     */
    private val tag = "CardsUI_2.2.0_BasicViewHolder"
    /**
     * All child views are looked up once, at construction, and reused for every card bound to this
     * row.
     */
    private val image: ImageView = view.findViewById(IdRes.image)
    private val header: TextView = view.findViewById(IdRes.header)
    private val unClickedIndicator: MoEUnClickedIndicator = view.findViewById(IdRes.unClickedIndicator)
    private val message: TextView = view.findViewById(IdRes.message)
    private val time: TextView = view.findViewById(IdRes.time)
    private val ctaButton: Button = view.findViewById(IdRes.ctaButton)
    private val pinIndicator: ImageView = view.findViewById(IdRes.pinIndicator)

    /**
     * Returns a square size: device width minus 8dp of margin on each side, divided by 10 on
     * landscape or tablet and by 6 otherwise. For example, 1080px wide at 2px per dp gives 1080 -
     * 32 = 1048, which is about 174 in portrait.
     */
    private fun getImageViewDimensions(context: Context): Dimensions {
        val dimensions = ContextUtils.getDeviceDimensions(context)
        val width = dimensions.width - ContextUtils.dpToPx(context, 8.0) * 2

        sdkInstance.logger.log { "$tag getImageViewDimensions() : Device Dimension: $dimensions" }

        val imageViewDimensions: Dimensions
        if (ContextUtils.isLandscape(context) || ContextUtils.isTablet(context)) {
            sdkInstance.logger.log { "$tag getImageViewDimensions() : Device is either in landscape mode or it is a tablet." }
            val size = width / 10
            imageViewDimensions = Dimensions(size, size)
            sdkInstance.logger.log { "$tag getImageViewDimensions() : ImageView Demension: $imageViewDimensions" }
        } else {
            sdkInstance.logger.log { "$tag getImageViewDimensions() : Device is in portrait mode." }
            val size = width / 6
            imageViewDimensions = Dimensions(size, size)
            sdkInstance.logger.log { "$tag getImageViewDimensions() : ImageView Dimension: $imageViewDimensions" }
        }
        return imageViewDimensions
    }

    /**
     * Clears what the previous card bound to this row may have shown, so onBind must call this
     * before applying the new card's widgets.
     */
    private fun resetDefaultState(context: Context) {
        image.visibility = View.GONE
        unClickedIndicator.visibility = View.GONE
        message.visibility = View.GONE
        ctaButton.visibility = View.GONE
        pinIndicator.visibility = View.GONE
        view.setBackgroundColor(context.resources.getColor(ColorRes.cardBackground))
    }

    private fun setUpImage(activity: Activity, widget: Widget) {
        // The size is computed before the empty check, so an empty widget text leaves the image
        // hidden from resetDefaultState.
        val imageViewDimensions = getImageViewDimensions(activity)
        if (widget.text.isEmpty()) {
            return
        }
        image.layoutParams.height = imageViewDimensions.height
        image.layoutParams.width = imageViewDimensions.width
        image.visibility = View.VISIBLE
        // A configured placeholder is used only when it is zero or more; otherwise the library's
        // default drawable applies.
        val placeholder =
            if (sdkInstance.initConfig.cards.placeholderImage > -1) sdkInstance.initConfig.cards.placeholderImage else DrawableRes.imagePlaceholder
        // GIF decoding is used only when the URL is a GIF and the platform supports it; every
        // other case loads as a center-cropped still image.
        if (ContextUtils.isGifUrl(widget.text) && ContextUtils.isGifSupported()) {
            Glide.with(activity)
                .asGif()
                .load(widget.text)
                .placeholder(placeholder)
                .into(image)
        } else {
            Glide.with(activity)
                .load(widget.text)
                .centerCrop()
                .placeholder(placeholder)
                .into(image)
        }
    }

    /**
     * An empty label leaves the button hidden. Otherwise the label is rendered from HTML and the
     * button's click runs only this widget's actions, passing its position.
     */
    private fun setupCta(widget: Widget, activity: Activity, card: Card) {
        if (widget.text.isEmpty()) {
            sdkInstance.logger.log { "$tag setupCta() : Widget text missing will not show widget." }
            return
        }
        ctaButton.text = HtmlCompat.fromHtml(widget.text, HtmlCompat.FROM_HTML_MODE_COMPACT)
        ctaButton.visibility = View.VISIBLE
        ctaButton.setOnClickListener {
            // The indicator is hidden locally at once, before the actions run.
            unClickedIndicator.visibility = View.GONE
            CardActionHandler(sdkInstance).performActions(
                activity,
                widget.actions,
                card,
                widget.position
            )
        }
    }

    internal fun onBind(
        activity: Activity,
        card: Card,
        imageLoader: CardImageLoader,
        position: Int,
        cardListAdapter: CardRecyclerAdapter
    ) {
        val applicationContext = activity.applicationContext
        resetDefaultState(applicationContext)
        // Only the first container is read, so the payload must hold at least one.
        val container = card.payload.containers[0]
        for (widget in container.widgets) {
            sdkInstance.logger.log { "$tag onBind() : Widget: $widget" }
            when {
                widget.position == 0 && widget.type == WidgetType.IMAGE -> setUpImage(
                    activity,
                    widget
                )
                // The header is overwritten whenever such a widget exists, even with empty text,
                // and it is never hidden.
                widget.position == 1 && widget.type == WidgetType.TEXT -> {
                    header.text =
                        HtmlCompat.fromHtml(widget.text, HtmlCompat.FROM_HTML_MODE_COMPACT)
                }
                widget.position == 2 && widget.type == WidgetType.TEXT -> {
                    if (widget.text.isEmpty()) {
                        sdkInstance.logger.log(1) {
                            "$tag onBind() : Widget text missing will not show widget."
                        }
                    } else {
                        message.text =
                            HtmlCompat.fromHtml(widget.text, HtmlCompat.FROM_HTML_MODE_COMPACT)
                        message.visibility = View.VISIBLE
                    }
                }
                widget.position == 3 && widget.type == WidgetType.BUTTON -> setupCta(
                    widget,
                    activity,
                    card
                )
            }
        }
        // The pin icon appears only for a pinned card sitting at position 0 of the list.
        if (card.meta.isPinned && position == 0) {
            pinIndicator.visibility = View.VISIBLE
        }
        // A card whose properties mark it as not clickable shows the unclicked indicator until the
        // row or its button is tapped.
        if (!card.meta.properties.isClickable) {
            unClickedIndicator.visibility = View.VISIBLE
        }
        view.setOnClickListener {
            unClickedIndicator.visibility = View.GONE
            // A tap on the row runs the container's actions, whereas the button runs its own
            // widget's actions.
            CardActionHandler(sdkInstance).performActions(activity, container.actions, card)
        }
        val style = container.style
        val backgroundColor = style?.backgroundColor
        // A non-empty style color replaces the default background set in resetDefaultState.
        // Color.parseColor throws on a string it cannot parse.
        if (!backgroundColor.isNullOrEmpty()) {
            view.setBackgroundColor(Color.parseColor(backgroundColor))
        }
        view.setOnLongClickListener {
            sdkInstance.logger.log { "$tag onBind() : Long click callback" }
            // The dialog has a single delete item. Choosing it asks the adapter to remove the card
            // using the position captured at bind time.
            AlertDialog.Builder(activity)
                .setItems(arrayOf(activity.applicationContext.getString(StringRes.deleteCard))) { _, _ ->
                    cardListAdapter.removeCard(position, card)
                }
                .create()
                .show()
            // Returning true consumes the long press, so the row's normal click listener does not
            // also fire.
            true
        }
        // The stored timestamp is multiplied by 1000 before formatting, so a value of 5 is passed
        // as 5000.
        time.text = formatTime(sdkInstance, card.meta.timestamp * 1000)
    }
}
