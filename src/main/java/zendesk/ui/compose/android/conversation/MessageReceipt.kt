/*
 * Renders a small receipt row for a chat message, made of a status icon and a label, whose layout
 * and animation depend on a MessageReceiptPosition. MessageReceipt forwards to
 * MessageReceiptContent, which picks the drawable and drives one Boolean transition keyed by
 * isShowing. That transition slides the row vertically and fades the label, and the row is left
 * out of composition while it sits above -12dp. Inbound positions put the icon before the text,
 * while outbound positions put the text first and let animateScale pulse the icon. The previews
 * render each position under the app theme.
 */
package zendesk.ui.compose.android.conversation

import androidx.annotation.DrawableRes
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.animateDp
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import zendesk.ui.compose.android.R
import zendesk.ui.compose.android.common.model.MessageReceiptPosition
import zendesk.ui.compose.android.common.model.MessageReceiptPosition.INBOUND
import zendesk.ui.compose.android.common.model.MessageReceiptPosition.INBOUND_FAILED
import zendesk.ui.compose.android.common.model.MessageReceiptPosition.OUTBOUND_FAILED
import zendesk.ui.compose.android.common.model.MessageReceiptPosition.OUTBOUND_SENDING
import zendesk.ui.compose.android.common.model.MessageReceiptPosition.OUTBOUND_SENT
import zendesk.ui.compose.android.theme.UiComposeAndroidTheme
import zendesk.ui.compose.android.theme.maxWeight
import zendesk.ui.compose.android.theme.messageReceiptPivotFractionX
import zendesk.ui.compose.android.theme.messageReceiptPivotFractionY
import zendesk.ui.compose.android.theme.messageReceiptScaleTargetValue
import zendesk.ui.compose.android.theme.messageReceiptTextSize
import zendesk.ui.compose.android.utils.PreviewThemes
import zendesk.ui.compose.android.utils.mirror

/**
 * Every argument passes unchanged to MessageReceiptContent, so the default Modifier is the only
 * thing added here.
 */
@Composable
internal fun MessageReceipt(
    text: String,
    labelColor: Color,
    iconColor: Color,
    position: MessageReceiptPosition,
    isShowing: Boolean,
    modifier: Modifier = Modifier,
) {
    MessageReceiptContent(
        text = text,
        labelColor = labelColor,
        iconColor = iconColor,
        position = position,
        isShowing = isShowing,
        modifier = modifier,
    )
}

/**
 * The vertical offset and the text alpha both hang off one transition, so they stay in step, and
 * flipping isShowing mid-animation continues both from their current values.
 */
@Composable
private fun MessageReceiptContent(
    text: String,
    labelColor: Color,
    iconColor: Color,
    position: MessageReceiptPosition,
    isShowing: Boolean,
    modifier: Modifier = Modifier,
) {
    val iconRes = iconResource(position)
    // updateTransition starts at its target, so a receipt first composed with isShowing true
    // appears in place without sliding; only later changes animate.
    val messageReceiptTransition = updateMessageReceiptTransition(isShowing = isShowing)
    val animatedRowOffsetY = messageReceiptTransition.animateMessageReceiptOffsetY()
    // The when is exhaustive over the five positions, so a new enum value will not compile until
    // it is placed in one of these branches.
    val rowAlignment =
        when (position) {
            INBOUND, INBOUND_FAILED, OUTBOUND_FAILED -> Alignment.CenterVertically
            OUTBOUND_SENDING, OUTBOUND_SENT -> Alignment.Top
        }
    // The hidden target is -14dp and the cutoff is -12dp, so the row leaves composition for the
    // last 2dp of a hide and joins after the first 2dp of a show; while left out it takes no
    // layout space.
    if (isVisible(animatedRowOffsetY)) {
        Row(
            modifier = modifier.offset(y = animatedRowOffsetY),
            verticalAlignment = rowAlignment,
        ) {
            // This is created only while the row is composed, and its value runs from 0 to 1 after
            // a 300ms delay over 300ms, in either direction.
            val animatedTextAlpha = messageReceiptTransition.animateTextAlpha()
            // OUTBOUND_FAILED takes the centred alignment chosen above but the outbound layout
            // here, so only its alignment follows the inbound rule.
            when (position) {
                INBOUND, INBOUND_FAILED ->
                    InboundMessage(
                        iconRes = iconRes,
                        iconColor = iconColor,
                        text = text,
                        labelColor = labelColor,
                        textAlpha = animatedTextAlpha.value,
                    )

                OUTBOUND_SENDING, OUTBOUND_SENT, OUTBOUND_FAILED ->
                    OutboundMessages(
                        iconRes = iconRes,
                        iconColor = iconColor,
                        text = text,
                        labelColor = labelColor,
                        textAlpha = animatedTextAlpha.value,
                        position = position,
                    )
            }
        }
    }
}

/**
 * The icon leads and the label follows after xxsmall start padding; only the label fades, and the
 * icon stays fully opaque through a show or hide.
 */
@Composable
private fun RowScope.InboundMessage(
    iconRes: Int,
    iconColor: Color,
    text: String,
    labelColor: Color,
    textAlpha: Float,
) {
    // A null contentDescription marks the icon as decorative to accessibility services, leaving
    // the label to carry the status.
    MessageReceiptIcon(
        iconRes = iconRes,
        iconColor = iconColor,
        contentDescription = null,
        modifier = Modifier,
    )
    MessageReceiptText(
        text = text,
        labelColor = labelColor,
        modifier =
            Modifier
                .padding(start = dimensionResource(id = R.dimen.zuic_spacing_xxsmall))
                .alpha(textAlpha),
    )
}

/**
 * The label comes first, then the icon, with xxsmall end padding between them, and the icon's
 * scale comes from animateScale.
 */
@Composable
private fun RowScope.OutboundMessages(
    iconRes: Int,
    iconColor: Color,
    text: String,
    labelColor: Color,
    textAlpha: Float,
    position: MessageReceiptPosition,
) {
    // graphicsLayer scaling changes only drawing, so the Row's measured size stays fixed while the
    // icon pulses.
    val scale = animateScale(position)
    MessageReceiptText(
        text = text,
        labelColor = labelColor,
        modifier =
            Modifier
                .alpha(textAlpha)
                .padding(end = dimensionResource(id = R.dimen.zuic_spacing_xxsmall)),
    )
    MessageReceiptIcon(
        iconRes = iconRes,
        iconColor = iconColor,
        contentDescription = null,
        modifier =
            Modifier
                .graphicsLayer {
                    scaleX = scale
                    scaleY = scale
                    // TransformOrigin reads these theme values as fractions of the icon's width
                    // and height, so the scale grows and shrinks around that point.
                    transformOrigin = TransformOrigin(messageReceiptPivotFractionX, messageReceiptPivotFractionY)
                }.offset(
                    x =
                        if (position == OUTBOUND_FAILED) {
                            dimensionResource(id = R.dimen.zuic_message_receipt_icon_start_padding)
                        } else {
                            0.dp
                        },
                ),
    )
}

/**
 * The SrcIn tint keeps the drawable's shape and alpha but replaces its colour with iconColor, so
 * each position's colour comes from the caller.
 */
@Composable
private fun MessageReceiptIcon(
    iconRes: Int,
    iconColor: Color,
    contentDescription: String?,
    modifier: Modifier = Modifier,
) {
    Image(
        painter = painterResource(id = iconRes),
        contentDescription = contentDescription,
        modifier = modifier.mirror(),
        colorFilter = ColorFilter.tint(iconColor, BlendMode.SrcIn),
    )
}

/**
 * The font size is fixed by messageReceiptTextSize and does not come from the surrounding text
 * style.
 */
@Composable
private fun MessageReceiptText(
    text: String,
    labelColor: Color,
    modifier: Modifier = Modifier,
) {
    Text(
        text = text,
        modifier = modifier,
        color = labelColor,
        fontSize = messageReceiptTextSize,
    )
}

/**
 * Going false to true waits 600ms, then tweens -14dp to 0dp over tween's default 300ms; going true
 * to false starts at once. The -(12 + 2) target lies 2dp past the isVisible cutoff.
 */
@Composable
private fun Transition<Boolean>.animateMessageReceiptOffsetY(): Dp =
    animateDp(
        label = "AnimateMessageReceiptOffsetY",
        transitionSpec = {
            val animationDelay = if (targetState) 600 else 0
            tween(
                delayMillis = animationDelay,
                easing = LinearOutSlowInEasing,
            )
        },
        targetValueByState = { isShowing -> if (isShowing) 0.dp else -(12 + 2).dp },
    )

/**
 * The alpha is carried as a Dp whose numeric value callers read as a Float: 0 when hidden and 1
 * when shown, reached 600ms after a change in either direction.
 */
@Composable
private fun Transition<Boolean>.animateTextAlpha(): Dp =
    animateDp(
        label = "AnimateTextAlpha",
        transitionSpec = {
            val animationDuration = 300
            tween(
                delayMillis = 300,
                durationMillis = animationDuration,
                easing = LinearOutSlowInEasing,
            )
        },
        targetValueByState = { isShowing -> if (isShowing) 1.dp else 0.dp },
    )

/**
 * Both failed positions map to the same drawable, and the exhaustive when makes each new position
 * need an entry.
 */
@DrawableRes
private fun iconResource(position: MessageReceiptPosition): Int =
    when (position) {
        INBOUND -> R.drawable.zuia_message_status_inbound
        OUTBOUND_SENDING -> R.drawable.zuia_message_status_outbound_sending
        OUTBOUND_SENT -> R.drawable.zuia_message_status_outbound_sent
        INBOUND_FAILED, OUTBOUND_FAILED -> R.drawable.zuia_message_status_outbound_failed
    }

// The row is drawn only once it has slid down to at least -12dp.
private fun isVisible(rowOffsetY: Dp): Boolean = rowOffsetY >= (-12).dp

// Pulses the icon continuously while sending and once more when the message is sent.
@Composable
private fun animateScale(
    position: MessageReceiptPosition,
): Float {
    // Both transitions are created on every call, whatever the position, so their composition
    // slots stay stable as position changes.
    val transition = rememberInfiniteTransition(label = "InfiniteTransition")

    val messageReceiptPositionTransition =
        updateTransition(
            targetState = position,
            label = "PulsingTransition",
        )

    // The value swings from maxWeight to messageReceiptScaleTargetValue in 600ms and back in
    // 600ms, repeating, so one full cycle lasts 1200ms.
    val infiniteScale by transition.animateFloat(
        initialValue = maxWeight,
        targetValue = messageReceiptScaleTargetValue,
        animationSpec =
            infiniteRepeatable(
                animation = tween(durationMillis = 600, easing = FastOutSlowInEasing),
                repeatMode = RepeatMode.Reverse,
            ),
        label = "InfiniteScale",
    )

    // While the state is OUTBOUND_SENDING the target tracks the live infinite value; once the
    // state becomes OUTBOUND_SENT it tweens from the icon's current scale to
    // messageReceiptScaleTargetValue over 600ms, so the switch does not jump.
    val oneTimePulse by messageReceiptPositionTransition.animateFloat(
        transitionSpec = {
            tween(durationMillis = 600, easing = FastOutSlowInEasing)
        },
        label = "OneTimePulse",
        targetValueByState = {
            if (it == OUTBOUND_SENDING) infiniteScale else messageReceiptScaleTargetValue
        },
    )

    // OUTBOUND_FAILED and any other position get the constant maxWeight with no animation.
    return when (position) {
        OUTBOUND_SENDING -> infiniteScale
        OUTBOUND_SENT -> oneTimePulse
        else -> maxWeight
    }
}

/**
 * This single transition is shared by the offset and alpha animations in MessageReceiptContent.
 */
@Composable
private fun updateMessageReceiptTransition(isShowing: Boolean): Transition<Boolean> =
    updateTransition(targetState = isShowing, label = "MessageReceiptTransition")

// region Previews

@PreviewThemes
@Composable
private fun PreviewInboundMessageReceipt() {
    // In the inbound preview the label and icon share one colour resource.
    val inboundTextColor = colorResource(id = R.color.zuia_color_black_65p)
    val inboundIconColor = colorResource(id = R.color.zuia_color_black_65p)
    // Surface gives the preview a themed background behind the receipt.
    UiComposeAndroidTheme {
        Surface {
            MessageReceipt(
                text = "Just now",
                labelColor = inboundTextColor,
                iconColor = inboundIconColor,
                position = INBOUND,
                isShowing = true,
            )
        }
    }
}

@PreviewThemes
@Composable
private fun PreviewInboundFailedMessageReceipt() {
    val inboundTextColor = colorResource(id = R.color.zuia_color_red)
    val inboundIconColor = colorResource(id = R.color.zuia_color_red)
    UiComposeAndroidTheme {
        Surface {
            MessageReceipt(
                text = "Failed",
                labelColor = inboundTextColor,
                iconColor = inboundIconColor,
                position = INBOUND_FAILED,
                isShowing = true,
            )
        }
    }
}

@PreviewThemes
@Composable
private fun PreviewOutboundSendingMessageReceipt() {
    // The sending preview shows the icon pulsing without end, since OUTBOUND_SENDING returns the
    // infinite scale.
    val outboundTextColor = colorResource(id = R.color.zuia_color_outbound_sending)
    val outboundIconColor = colorResource(id = R.color.zuia_color_outbound_sending)
    UiComposeAndroidTheme {
        Surface {
            MessageReceipt(
                text = "Sending...",
                labelColor = outboundTextColor,
                iconColor = outboundIconColor,
                position = OUTBOUND_SENDING,
                isShowing = true,
            )
        }
    }
}

@PreviewThemes
@Composable
private fun PreviewOutboundSentMessageReceipt() {
    // The sent preview gives the label and icon different colours, so the label colour and the
    // icon tint can be told apart.
    val outboundTextColor = colorResource(id = R.color.zuia_color_black_65p)
    val outboundIconColor = colorResource(id = R.color.zuia_color_outbound_sent)
    UiComposeAndroidTheme {
        Surface {
            MessageReceipt(
                text = "Sent",
                labelColor = outboundTextColor,
                iconColor = outboundIconColor,
                position = OUTBOUND_SENT,
                isShowing = true,
            )
        }
    }
}

@PreviewThemes
@Composable
private fun PreviewOutboundFailedMessageReceipt() {
    // The outbound failed preview shows the icon shifted by the start padding dimen, which inbound
    // failed does not get.
    val outboundTextColor = colorResource(id = R.color.zuia_color_red)
    val outboundIconColor = colorResource(id = R.color.zuia_color_red)
    UiComposeAndroidTheme {
        Surface {
            MessageReceipt(
                text = "Failed",
                labelColor = outboundTextColor,
                iconColor = outboundIconColor,
                position = OUTBOUND_FAILED,
                isShowing = true,
            )
        }
    }
}

// endregion
