/*
 * Feeds OpenTok a fixed picture in place of camera frames. One NV21 buffer is built once at
 * construction, and the same array is handed to provideByteArrayFrame on every tick of a
 * single-thread scheduled executor. startCapture schedules the repeating task and stopCapture
 * cancels it; onPause and onResume call these two. destroy also shuts the executor down, after
 * which startCapture makes a new one.
 */
package com.da.mobile.feature_video_call.session

import com.opentok.android.BaseVideoCapturer
import java.util.Arrays
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * The publisher's capturer when the camera may not be used: it sends plain dark frames (NV21) at
 * a low frame rate, so the others see a placeholder instead of this device's camera.
 */
class PlaceholderCapturer(
    private val width: Int = 320,
    private val height: Int = 240,
    private val fps: Int = 5,
) : BaseVideoCapturer() {
    private var executor: ScheduledExecutorService? = null
    private var task: ScheduledFuture<*>? = null
    /**
     * A luma plane of width*height bytes followed by interleaved chroma of half that size. For
     * 320×240 that is 76800 + 38400 = 115200 bytes.
     */
    private val frame = ByteArray(width * height * 3 / 2).also {
        Arrays.fill(it, 0, width * height, 16.toByte())
        Arrays.fill(it, width * height, it.size, 128.toByte())
    }

    override fun init() {
        executor = Executors.newSingleThreadScheduledExecutor()
    }

    override fun startCapture(): Int {
        val ex = executor ?: Executors.newSingleThreadScheduledExecutor().also { executor = it }
        // The period is 1000 / fps ms in integer division: 200 ms at 5 fps.
        task = ex.scheduleAtFixedRate({
            provideByteArrayFrame(frame, NV21, width, height, 0, false)
        }, 0, 1000L / fps, TimeUnit.MILLISECONDS)
        return 0
    }

    override fun stopCapture(): Int {
        task?.cancel(false)
        task = null
        return 0
    }

    override fun destroy() {
        stopCapture()
        executor?.shutdownNow()
        executor = null
    }

    override fun isCaptureStarted(): Boolean = task != null

    override fun getCaptureSettings(): CaptureSettings = CaptureSettings().apply {
        width = this@PlaceholderCapturer.width
        height = this@PlaceholderCapturer.height
        fps = this@PlaceholderCapturer.fps
        format = NV21
    }

    override fun onPause() {
        stopCapture()
    }

    override fun onResume() {
        startCapture()
    }
}
