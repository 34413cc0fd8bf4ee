package unnamed;

import io.flutter.plugin.common.BasicMessageChannel;

import kotlin.jvm.functions.l;

/**
 * Hands the Flutter reply to the bridge's archive-started handler, with the callback and channel
 * name captured.
 */
public final class EventReply implements BasicMessageChannel.Reply {
  public final l callback;
  public final String channelName$inlined;

  public EventReply(l callback, String channelName) {
    this.callback = callback;
    this.channelName$inlined = channelName;
  }

  @Override
  public final void reply(Object it) {
    VideoCallFlutterApiBridge.replyArchiveStarted(this.callback, this.channelName$inlined, it);
  }
}
