/*
 * Each direction pairs a platform stream with a worker thread. initX builds the stream, startX
 * starts it and a loop that moves one 10 ms frame at a time between the stream and the OpenTok
 * audio bus, stopX clears the loop's flag and waits for it, and destroyX releases the stream. The
 * volatile flags are written by the calling thread and read by the loops.
 */
package com.elnobex.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.opentok.android.BaseAudioDevice;

import java.nio.ByteBuffer;

/**
 * The OpenTok audio device the consult screens install: microphone in through AudioRecord,
 * voice out through AudioTrack. With the renderer muted the remote audio is still drained from
 * the bus (so the session keeps running) but not played; the pre-call test mutes it so the
 * loop-back subscriber does not echo the user's own voice.
 */
public class CustomAudioDevice extends BaseAudioDevice {

    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNELS = 1;
    private static final int FRAME_MS = 10;
    /**
     * 44100 * 10 / 1000 gives 441 samples per frame; at 2 bytes per 16-bit mono sample, one frame
     * is 882 bytes.
     */
    private static final int SAMPLES_PER_FRAME = SAMPLE_RATE * FRAME_MS / 1000;
    private static final int BYTES_PER_FRAME = SAMPLES_PER_FRAME * 2 * CHANNELS;

    private final Context context;
    private final AudioSettings captureSettings = new AudioSettings(SAMPLE_RATE, CHANNELS);
    private final AudioSettings renderSettings = new AudioSettings(SAMPLE_RATE, CHANNELS);

    /**
     * Kept apart from the track, so a mute set before initRenderer still takes effect once the
     * track exists.
     */
    private volatile boolean rendererMuted;
    private volatile boolean capturing;
    private volatile boolean rendering;
    private AudioRecord audioRecord;
    private AudioTrack audioTrack;
    private Thread captureThread;
    private Thread renderThread;

    public CustomAudioDevice(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setRendererMute(boolean mute) {
        rendererMuted = mute;
        if (audioTrack != null) {
            // Zero volume silences the track at once, while the render loop also stops writing
            // frames.
            audioTrack.setStereoVolume(mute ? 0f : 1f, mute ? 0f : 1f);
        }
    }

    public boolean isRendererMuted() {
        return rendererMuted;
    }

    @Override
    public boolean initCapturer() {
        int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        try {
            // The buffer holds at least four frames (3528 bytes), even where the platform minimum
            // is smaller.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(min, BYTES_PER_FRAME * 4));
        } catch (RuntimeException e) {
            audioRecord = null;
        }
        // A recorder can be constructed without throwing and still be unusable; it is released so
        // that init reports false.
        if (audioRecord != null && audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            audioRecord = null;
        }
        return audioRecord != null;
    }

    @Override
    public boolean startCapturer() {
        // Fails if initCapturer failed, was never called, or destroyCapturer already ran.
        if (audioRecord == null) return false;
        // Set before the thread starts, so the loop does not exit on its first check.
        capturing = true;
        audioRecord.startRecording();
        captureThread = new Thread(() -> {
            ByteBuffer buffer = ByteBuffer.allocateDirect(BYTES_PER_FRAME);
            byte[] frame = new byte[BYTES_PER_FRAME];
            while (capturing) {
                int read = audioRecord.read(frame, 0, frame.length);
                // Error codes and empty reads are skipped, and the loop reads again.
                if (read <= 0) continue;
                buffer.clear();
                buffer.put(frame, 0, read);
                // The bus counts samples, so bytes are halved: a full 882-byte read writes 441
                // samples.
                if (getAudioBus() != null) getAudioBus().writeCaptureData(buffer, read / 2);
            }
        }, "CustomAudioDevice-capture");
        captureThread.start();
        return true;
    }

    @Override
    public boolean stopCapturer() {
        capturing = false;
        join(captureThread);
        captureThread = null;
        // The recorder is stopped only after the loop has ended or the wait has run out.
        if (audioRecord != null) audioRecord.stop();
        return true;
    }

    @Override
    public boolean destroyCapturer() {
        // Stops the loop first, so the release normally follows its end.
        if (capturing) stopCapturer();
        if (audioRecord != null) audioRecord.release();
        audioRecord = null;
        return true;
    }

    @Override
    public boolean initRenderer() {
        int min = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        try {
            audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(min, BYTES_PER_FRAME * 4), AudioTrack.MODE_STREAM);
        } catch (RuntimeException e) {
            audioTrack = null;
        }
        // Applies a mute that was set earlier; with no track, this only stores the flag again.
        setRendererMute(rendererMuted);
        return audioTrack != null;
    }

    @Override
    public boolean startRenderer() {
        if (audioTrack == null) return false;
        rendering = true;
        audioTrack.play();
        renderThread = new Thread(() -> {
            ByteBuffer buffer = ByteBuffer.allocateDirect(BYTES_PER_FRAME);
            byte[] frame = new byte[BYTES_PER_FRAME];
            while (rendering) {
                buffer.clear();
                // Asks for one frame; with no bus or no data, the loop sleeps for one frame
                // instead of spinning.
                int samples = getAudioBus() == null ? 0 : getAudioBus().readRenderData(buffer, SAMPLES_PER_FRAME);
                if (samples <= 0) {
                    sleepFrame();
                    continue;
                }
                // Rewinding copies samples * 2 bytes from the buffer's start, wherever the bus
                // left its position.
                buffer.rewind();
                buffer.get(frame, 0, samples * 2);
                // When muted, the data is still taken off the bus but dropped; the sleep stands in
                // for the time a blocking write would have taken.
                if (!rendererMuted) audioTrack.write(frame, 0, samples * 2);
                else sleepFrame();
            }
        }, "CustomAudioDevice-render");
        renderThread.start();
        return true;
    }

    @Override
    public boolean stopRenderer() {
        rendering = false;
        join(renderThread);
        renderThread = null;
        // As with capture, the track is stopped after the loop has ended or the wait has passed.
        if (audioTrack != null) audioTrack.stop();
        return true;
    }

    @Override
    public boolean destroyRenderer() {
        if (rendering) stopRenderer();
        if (audioTrack != null) audioTrack.release();
        audioTrack = null;
        return true;
    }

    @Override
    public int getEstimatedCaptureDelay() {
        // Both delays report one frame, 10 ms.
        return FRAME_MS;
    }

    @Override
    public int getEstimatedRenderDelay() {
        return FRAME_MS;
    }

    @Override
    public AudioSettings getCaptureSettings() {
        return captureSettings;
    }

    @Override
    public AudioSettings getRenderSettings() {
        return renderSettings;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    private static void sleepFrame() {
        try {
            Thread.sleep(FRAME_MS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the loop goes on until its running flag is cleared.
            Thread.currentThread().interrupt();
        }
    }

    private static void join(Thread t) {
        if (t == null) return;
        try {
            // Waits up to 500 ms; a thread still running after that ends on its own once it sees
            // its cleared flag.
            t.join(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
