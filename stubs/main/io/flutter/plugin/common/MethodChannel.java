// Stand-in for Flutter's io.flutter.plugin.common.MethodChannel: method calls over a
// BinaryMessenger. Works from either end: the platform side sets a handler and invokes Dart
// methods; the Dart side (tests, the README example) invokes with a Result.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;
    private final MethodCodec codec;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this(messenger, name, StandardMethodCodec.INSTANCE);
    }

    public MethodChannel(BinaryMessenger messenger, String name, MethodCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, final Result callback) {
        messenger.send(name, codec.encodeMethodCall(new MethodCall(method, arguments)),
                callback == null ? null : reply -> {
                    if (reply == null) {
                        callback.notImplemented();
                        return;
                    }
                    Object value;
                    // Flutter logs any other RuntimeException from decoding the reply or from the
                    // callback; this stub lets it propagate to the messenger.
                    try {
                        value = codec.decodeEnvelope(reply);
                    } catch (FlutterException e) {
                        callback.error(e.code, e.getMessage(), e.details);
                        return;
                    }
                    callback.success(value);
                });
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            MethodCall call;
            try {
                call = codec.decodeMethodCall(message);
            } catch (RuntimeException e) {
                reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
                return;
            }
            try {
                handler.onMethodCall(call, new Result() {
                    private boolean done;

                    private void send(ByteBuffer envelope) {
                        if (done) throw new IllegalStateException("Reply already submitted");
                        done = true;
                        reply.reply(envelope);
                    }

                    @Override
                    public void success(Object result) { send(codec.encodeSuccessEnvelope(result)); }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        send(codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
                    }

                    @Override
                    public void notImplemented() { send(null); }
                });
            } catch (RuntimeException e) {
                // Flutter logs this exception and sends the stack trace as a separate envelope
                // field with null details; this stub does not log it and puts the stack trace in
                // the details.
                reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), android.util.Log.getStackTraceString(e)));
            }
        });
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
