/*
 * A channel reply carrying a callback and a channel name; each reply delivers them with the
 * received value to VideoCallFlutterApiBridge.replyShowVideoCallStatus.
 */
package unnamed;

import io.flutter.plugin.common.BasicMessageChannel;

import kotlin.jvm.functions.Function1;

public final class ResultReply implements BasicMessageChannel.Reply {
  public final Function1 callback;
  public final String channelName$inlined;

  public ResultReply(Function1 callback, String channelName) {
    this.callback = callback;
    this.channelName$inlined = channelName;
  }

  @Override
  public final void reply(Object it) {
    VideoCallFlutterApiBridge.replyShowVideoCallStatus(this.callback, this.channelName$inlined,
        it);
  }
}
