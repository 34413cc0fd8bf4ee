/*
 * Immutable rendering model holding one AiDisclaimerState; to change it, copy it into a Builder,
 * apply a state function and build a new rendering.
 */
package zendesk.ui.android.conversation.aidisclaimer

/**
 * The rendering model for [AiDisclaimerComponent].
 */
public class AiDisclaimerRendering(builder: Builder) {

    internal val state: AiDisclaimerState = builder.state

    public constructor() : this(Builder())

    public fun toBuilder(): Builder = Builder(this)

    public class Builder() {

        internal var state: AiDisclaimerState = AiDisclaimerState()

        // Starting from an existing rendering carries over its state object, so toBuilder followed
        // by build keeps the same state.
        public constructor(rendering: AiDisclaimerRendering = AiDisclaimerRendering()) : this() {
            state = rendering.state
        }

        public fun build(): AiDisclaimerRendering = AiDisclaimerRendering(this)

        // The function receives the current state and its result replaces it; for example, {
        // it.copy(textColor = c) } changes only textColor.
        public fun state(stateUpdate: (AiDisclaimerState) -> AiDisclaimerState): Builder =
            apply { state = stateUpdate(state) }
    }
}
