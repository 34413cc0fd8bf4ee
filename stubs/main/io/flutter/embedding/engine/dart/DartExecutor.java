// Stand-in for Flutter's DartExecutor (io.flutter.embedding.engine.dart.DartExecutor):
// runs the Dart entrypoint and is the platform side's BinaryMessenger. There is no Dart VM here:
// getDartSide() is the other end of the pipe, a BinaryMessenger through which the "Dart side"
// (tests, the README example) calls the handlers the plug-ins set and receives what they send.
// Messages are delivered on the main thread, as the engine does: at once when sent from it, else
// posted to it. A channel with no handler on the other end answers null.
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor implements BinaryMessenger {

    /** One end of the pipe; sends reach the other end's handlers. */
    private static final class End implements BinaryMessenger {
        final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();
        End other;

        @Override
        public void send(String channel, ByteBuffer message) {
            send(channel, message, null);
        }

        @Override
        public void send(String channel, ByteBuffer message, BinaryReply callback) {
            Runnable delivery = () -> {
                BinaryMessageHandler handler = other.handlers.get(channel);
                BinaryReply reply = callback != null ? callback : r -> { };
                if (handler == null) {
                    reply.reply(null);
                    return;
                }
                if (message != null) message.rewind();
                handler.onMessage(message, new BinaryReply() {
                    private boolean done;

                    @Override
                    public void reply(ByteBuffer r) {
                        if (done) throw new IllegalStateException("Reply already submitted");
                        done = true;
                        if (r != null) r.rewind();
                        reply.reply(r);
                    }
                });
            };
            if (Looper.myLooper() == Looper.getMainLooper()) delivery.run();
            else new Handler(Looper.getMainLooper()).post(delivery);
        }

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            if (handler == null) handlers.remove(channel);
            else handlers.put(channel, handler);
        }
    }

    private final End platform = new End();
    private final End dart = new End();
    private DartEntrypoint entrypoint;

    public DartExecutor() {
        platform.other = dart;
        dart.other = platform;
    }

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        if (entrypoint != null) return;
        entrypoint = dartEntrypoint;
    }

    public boolean isExecutingDart() { return entrypoint != null; }

    public DartEntrypoint getEntrypoint() { return entrypoint; }

    /** The Dart end of the messenger. */
    public BinaryMessenger getDartSide() { return dart; }

    /** Whether the platform side has a handler on this channel. */
    public boolean hasHandler(String channel) { return platform.handlers.containsKey(channel); }

    @Override
    public void send(String channel, ByteBuffer message) { platform.send(channel, message); }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) { platform.send(channel, message, callback); }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) { platform.setMessageHandler(channel, handler); }

    /** Stand-in for DartExecutor.DartEntrypoint: the bundle path and the Dart function to run. */
    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        /** main() of the app's flutter_assets. */
        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("flutter_assets", "main");
        }
    }
}
