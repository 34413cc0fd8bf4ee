/*
 * Handles each incoming BasicMessageChannel message by passing the stored dispatcher, the message
 * and its reply to WakelockHostApi.Companion.onIsEnabled; it keeps no other state.
 */
package unnamed;

import io.flutter.plugin.common.BasicMessageChannel;

public final class ChannelMessageHandler implements BasicMessageChannel.MessageHandler {
  public final WakelockHostApi dispatcher;

  public ChannelMessageHandler(WakelockHostApi dispatcher) {
    this.dispatcher = dispatcher;
  }

  @Override
  public final void onMessage(Object message, BasicMessageChannel.Reply reply) {
    WakelockHostApi.Companion.onIsEnabled(this.dispatcher, message, reply);
  }
}
