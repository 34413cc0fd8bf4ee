package com.da.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;

/** Test support: does what the Dart UI does on an engine's channels, through the Dart end. */
public final class DartSide {
    private final FlutterEngine engine;

    public DartSide(FlutterEngine engine) { this.engine = engine; }

    /** What a plug-in answered to one method call. */
    public static final class Answer {
        public boolean answered, notImplemented;
        public Object value;
        public String errorCode, errorMessage;

        @Override
        public String toString() {
            return !answered ? "(no answer yet)" : notImplemented ? "notImplemented"
                    : errorCode != null ? "error " + errorCode + ": " + errorMessage : String.valueOf(value);
        }
    }

    public Answer call(String channel, String method, Object arguments) {
        Answer answer = new Answer();
        new MethodChannel(engine.getDartExecutor().getDartSide(), channel).invokeMethod(method, arguments, new MethodChannel.Result() {
            @Override public void success(Object result) { answer.answered = true; answer.value = result; }
            @Override public void error(String code, String message, Object details) { answer.answered = true; answer.errorCode = code; answer.errorMessage = message; }
            @Override public void notImplemented() { answer.answered = true; answer.notImplemented = true; }
        });
        idle();
        return answer;
    }

    /** The method calls the plug-ins send to Dart on this channel (each answered with null). */
    public List<MethodCall> listen(String channel) {
        List<MethodCall> calls = new ArrayList<>();
        new MethodChannel(engine.getDartExecutor().getDartSide(), channel).setMethodCallHandler((call, result) -> {
            calls.add(call);
            result.success(null);
        });
        return calls;
    }

    /**
     * A pigeon host-API call: positional arguments in, the reply envelope out ([value] or
     * [code, message, details]); waits (up to 15 s) for answers that come from other threads.
     */
    @SuppressWarnings("unchecked")
    public List<Object> pigeon(String channel, MessageCodec<Object> codec, List<Object> arguments) {
        List<Object>[] reply = new List[1];
        new BasicMessageChannel<>(engine.getDartExecutor().getDartSide(), channel, codec == null ? StandardMessageCodec.INSTANCE : codec)
                .send(arguments, r -> reply[0] = (List<Object>) r);
        long end = System.currentTimeMillis() + 15_000;
        do {
            idle();
            if (reply[0] != null) break;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
        return reply[0];
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
