/*
 * Listens to OpenTok publisher audio and video statistics and, at most every five timestamp units
 * (the timestamp divided by 1000), compares the current counters with those kept from the previous
 * evaluation. From these differences it derives a packet loss ratio and a bitrate for each stream,
 * and keeps the last five video bitrates. A loss ratio above 0.05 reports a quality analytics
 * event tagged audiolag or videolag; for video it also shows the unstable internet message. Audio
 * and video keep separate baselines, so the two callbacks share no counters.
 */
package com.da.mobile.feature_video_call.session

import com.opentok.android.PublisherKit
import unnamed.AnalyticFlutterApi
import unnamed.AnalyticsEvent
import unnamed.VideoCallFlutterApiBridge

class VideoCallQualityMonitor(
    private val analyticApiBridge: AnalyticFlutterApi,
    private val videoCallFlutterApiBridge: VideoCallFlutterApiBridge
) : PublisherKit.AudioStatsListener, PublisherKit.VideoStatsListener {
    private val videoBitrateHistory: MutableList<Long> = ArrayList()
    /**
     * Loss ratios persist between evaluations and are overwritten only when a window has packets,
     * so an earlier ratio can keep triggering events.
     */
    private var videoPacketLossRatio = 0.0
    private var audioPacketLossRatio = 0.0
    private var lastAudioBytesSent: Long = 0
    private var lastAudioPacketsSent: Long = 0
    private var lastAudioPacketsLost: Long = 0
    private var lastVideoBytesSent: Long = 0
    private var lastVideoPacketsSent: Long = 0
    private var lastVideoPacketsLost: Long = 0
    private var audioBitrate: Long = 0
    private var videoBitrate: Long = 0
    /**
     * Zero means no baseline has been taken yet for that stream.
     */
    private var lastVideoTime = 0.0
    private var lastAudioTime = 0.0

    override fun onAudioStats(
        publisherKit: PublisherKit,
        statsArr: Array<PublisherKit.PublisherAudioStats>
    ) {
        // Only the first stats entry is used; an empty array is ignored.
        val stats = statsArr.firstOrNull() ?: return
        val nowTime = (stats.timeStamp / 1000).toDouble()
        // The first sample only sets the time and byte baseline. Packet counters stay zero, so the
        // first window skips the loss ratio.
        if (lastAudioTime == 0.0) {
            lastAudioTime = nowTime
            lastAudioBytesSent = stats.audioBytesSent
        }

        // Stats are evaluated at most every five seconds
        val wait = 5
        if (nowTime - lastAudioTime >= wait) {
            // Lost plus sent gives the attempted total. For example, lost going 10→20 and sent
            // going 1000→1190 gives 10/200 = 0.05, which does not exceed the 0.05 threshold.
            if (lastAudioPacketsSent != 0L) {
                val packets = stats.audioPacketsLost - lastAudioPacketsLost
                val totalPackets = stats.audioPacketsSent - lastAudioPacketsSent + packets
                if (totalPackets > 0) {
                    audioPacketLossRatio = packets.toDouble() / totalPackets
                }
            }
            lastAudioPacketsLost = stats.audioPacketsLost
            lastAudioPacketsSent = stats.audioPacketsSent

            val bytes = stats.audioBytesSent - lastAudioBytesSent
            // Eight times the byte difference over the elapsed time; for example, 25,000 bytes
            // over 5 gives 40,000.
            val kilobitsPerSecond = 8 * bytes / (nowTime - lastAudioTime)
            audioBitrate = kilobitsPerSecond.toLong()
            lastAudioTime = nowTime
            lastAudioBytesSent = stats.audioBytesSent

            if (audioPacketLossRatio > 0.05) {
                analyticApiBridge.trackSessionEvent(AnalyticsEvent.VIDEO_CALL_QUALITY, extraData = "audiolag")
            }
        }
    }

    override fun onVideoStats(
        publisherKit: PublisherKit,
        statsArr: Array<PublisherKit.PublisherVideoStats>
    ) {
        if (statsArr.isNotEmpty()) {
            val stats = statsArr[0]
            val nowTime = (stats.timeStamp / 1000).toDouble()
            if (lastVideoTime == 0.0) {
                lastVideoTime = nowTime
                lastVideoBytesSent = stats.videoBytesSent
            }

            // Stats are evaluated at most every five seconds
            val wait = 5
            if (nowTime - lastVideoTime >= wait) {
                // Same baseline rule as audio: the loss ratio waits until packet counters have
                // been recorded once.
                if (lastVideoPacketsSent != 0L) {
                    val packets = stats.videoPacketsLost - lastVideoPacketsLost
                    val totalPackets = stats.videoPacketsSent - lastVideoPacketsSent + packets
                    if (totalPackets > 0) {
                        videoPacketLossRatio = packets.toDouble() / totalPackets
                    }
                }
                lastVideoPacketsLost = stats.videoPacketsLost
                lastVideoPacketsSent = stats.videoPacketsSent

                val bytes = stats.videoBytesSent - lastVideoBytesSent
                val kilobitsPerSecond = 8 * bytes / (nowTime - lastVideoTime)
                videoBitrate = kilobitsPerSecond.toLong()
                lastVideoTime = nowTime
                lastVideoBytesSent = stats.videoBytesSent

                // Keep only the five most recent bitrate samples
                if (videoBitrateHistory.size == 5) {
                    videoBitrateHistory.removeFirst()
                }
                videoBitrateHistory.add(videoBitrate)

                // Besides tracking the event, video loss also shows the unstable connection
                // message to the user.
                if (videoPacketLossRatio > 0.05) {
                    videoCallFlutterApiBridge.sendInternetUnstableMessage()
                    analyticApiBridge.trackSessionEvent(AnalyticsEvent.VIDEO_CALL_QUALITY, extraData = "videolag")
                }
            }
        }
    }

    companion object
}
