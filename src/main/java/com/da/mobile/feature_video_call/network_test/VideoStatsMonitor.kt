/*
 * Turns a subscriber's cumulative video counters into windowed bitrate and packet-loss samples,
 * keeping the latest five of each. A sample is taken each time at least five seconds of stats
 * timestamps have passed since the previous one. Once thirty wall-clock seconds have elapsed since
 * the first callback, every new sample triggers the callback with the medians from computeResult.
 * reset returns the monitor to its initial state so baselines and the timer are seeded again.
 */
package com.da.mobile.feature_video_call.network_test

import com.opentok.android.SubscriberKit
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs
import kotlin.reflect.KFunction1
import unnamed.NetworkTestResultInfo

internal class VideoStatsMonitor(
    private var checkVideoQuality: KFunction1<NetworkTestResultInfo?, Unit>
) : SubscriberKit.VideoStatsListener {
    private var lastPacketsLost = 0
    private var lastPacketsReceived: Int = 0
    private var lastTimeStamp = 0.0
    private var lastBytesReceived: Int = 0
    private var packetLossRatio = 0.0

    private var startTimeSeconds: Long = 0

    private val bitrateSamples = CopyOnWriteArrayList<Long>()
    private val lossSamples = CopyOnWriteArrayList<Double>()

    override fun onVideoStats(
        subscriberKit: SubscriberKit,
        stats: SubscriberKit.SubscriberVideoStats
    ) {
        // Wall-clock start of the test, used for the thirty-second limit rather than the stats
        // timestamps.
        if (startTimeSeconds == 0L) startTimeSeconds = System.currentTimeMillis() / 1000

        val currentTsSeconds = stats.timeStamp / 1000.toDouble()

        // On the first callback this sets the baselines, so the delta is zero and no sample is
        // taken.
        if (lastTimeStamp == 0.0) {
            lastTimeStamp = currentTsSeconds
            lastBytesReceived = stats.videoBytesReceived
        }

        val deltaSeconds = currentTsSeconds - lastTimeStamp
        // For example, stats at 0.0 s then 5.2 s give a delta of 5.2, which produces a sample.
        if (deltaSeconds >= UPDATE_FREQ_SECONDS) {
            // On the first window the packet baselines are still zero, so only counters are
            // recorded and the loss ratio stays at its previous value.
            if (lastPacketsReceived != 0) {
                val deltaPacketsLost = stats.videoPacketsLost - lastPacketsLost
                // Lost packets are added back to form the total sent: lost 10→13 and received
                // 1000→1097 give 3 / (97+3) = 0.03.
                val deltaPacketsReceived =
                    stats.videoPacketsReceived - lastPacketsReceived + deltaPacketsLost
                // With no packets in the window the previous ratio is reused instead of dividing
                // by zero.
                if (deltaPacketsReceived > 0) {
                    packetLossRatio = deltaPacketsLost.toDouble() / deltaPacketsReceived
                }
            }
            lastPacketsLost = stats.videoPacketsLost
            lastPacketsReceived = stats.videoPacketsReceived

            // Bytes to bits over the window: 150000 bytes in 5 s gives 240000 bps.
            val bps =
                abs((stats.videoBytesReceived - lastBytesReceived) * 8 / deltaSeconds).toLong()

            lastTimeStamp = currentTsSeconds
            lastBytesReceived = stats.videoBytesReceived

            // Drops the oldest entry first, so each list holds at most SAMPLE_SIZE values.
            if (bitrateSamples.size == SAMPLE_SIZE) bitrateSamples.removeAt(0)
            if (lossSamples.size == SAMPLE_SIZE) lossSamples.removeAt(0)

            lossSamples.add(packetLossRatio)
            bitrateSamples.add(bps)

            val secondsElapsed = (System.currentTimeMillis() / 1000) - startTimeSeconds

            // Once the limit is passed, each later sample calls the callback again.
            if (secondsElapsed >= SESSION_LENGTH_SECONDS) {
                checkVideoQuality.invoke(computeResult())
            }
        }
    }

    // Median of the collected bitrate and packet-loss samples.
    private fun computeResult(): NetworkTestResultInfo? {
        // Returns null when no window has completed yet.
        if (bitrateSamples.isEmpty() || lossSamples.isEmpty()) {
            return null
        }
        val bitrateSamples = this.bitrateSamples.sorted()
        val lossSamples = this.lossSamples.sorted()

        // An even count averages the two middle values with Long division: [80000, 120000, 150000,
        // 300000] gives 135000.
        val median = if (bitrateSamples.size % 2 == 0) {
            (bitrateSamples[bitrateSamples.size / 2] + bitrateSamples[bitrateSamples.size / 2 - 1]) / 2
        } else {
            bitrateSamples[bitrateSamples.size / 2]
        }

        // Exactly 100000 or 200000 bps counts as medium.
        val quality = when {
            median > 200000 -> "high"
            median < 100000 -> "low"
            else -> "medium"
        }

        // The loss median is a fraction of packets, not a percentage.
        val lossMedian = if (lossSamples.size % 2 == 0) {
            (lossSamples[lossSamples.size / 2] + lossSamples[lossSamples.size / 2 - 1]) / 2
        } else {
            lossSamples[lossSamples.size / 2]
        }

        return NetworkTestResultInfo(
            packetLost = lossMedian,
            bandwidthInKbps = (median / 1024.0).toLong(),
            networkQuality = quality
        )
    }

    internal fun reset() {
        lastPacketsLost = 0
        lastPacketsReceived = 0
        lastTimeStamp = 0.0
        lastBytesReceived = 0
        packetLossRatio = 0.0

        startTimeSeconds = 0

        bitrateSamples.clear()
        lossSamples.clear()
    }

    companion object {
        private const val SAMPLE_SIZE = 5
        private const val UPDATE_FREQ_SECONDS = 5.0
        private const val SESSION_LENGTH_SECONDS = 30L
    }
}
