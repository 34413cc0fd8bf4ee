package zendesk.ui.android.conversation.aidisclaimer

import androidx.annotation.ColorInt

/**
 * The state for [AiDisclaimerComponent].
 */
public data class AiDisclaimerState(
    @ColorInt
    internal val textColor: Int? = null,
    @ColorInt
    internal val imageColor: Int? = null
) {

    public fun toBuilder(): Builder = Builder(this)

    /**
     * A null color means it was never set, so the component's own default applies.
     */
    public class Builder(internal var state: AiDisclaimerState = AiDisclaimerState()) {

        /**
         * Sets the color of the image.
         *
         * @param color The color to make the image, represented as color int.
         */
        public fun imageColor(@ColorInt color: Int): Builder = apply {
            // copy keeps the other color and leaves any previously built state unchanged.
            state = state.copy(imageColor = color)
        }

        /**
         * Sets the color of the text.
         *
         * @param color The color to make the text, represented as color int.
         */
        public fun textColor(@ColorInt color: Int): Builder = apply {
            state = state.copy(textColor = color)
        }

        // Returns the accumulated state as is, with no validation. Colors left unset stay null.
        public fun build(): AiDisclaimerState {
            return state
        }
    }
}
