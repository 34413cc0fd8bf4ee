/*
 * Runs a network quality test over an OpenTok session by publishing local video and subscribing
 * back to that same published stream. onResult connects the session, onConnected triggers publish,
 * and the publisher's onStreamCreated subscribes to the new stream and attaches a
 * VideoStatsMonitor to its video stats. When the monitor reports, checkVideoQuality tears
 * everything down and sends a result or an error code through the Flutter bridge. Session errors
 * and onFinished also go through disconnectAll, which clears the shared session, publisher and
 * subscriber fields.
 */
package com.da.mobile.feature_video_call.network_test

import android.content.Context
import android.net.ConnectivityManager
import com.opentok.android.OpentokError
import com.opentok.android.Publisher
import com.opentok.android.PublisherKit
import com.opentok.android.Session
import com.opentok.android.Stream
import com.opentok.android.Subscriber
import unnamed.NetworkTestFlutterApi
import unnamed.NetworkTestResultInfo
import unnamed.SessionInfo

internal class NetworkTestController(
    private val context: Context,
    private val networkTestFlutterApiBridge: NetworkTestFlutterApi,
) : NetworkTestCallback {
    private var session: Session? = null
    private var publisher: Publisher? = null
    private var subscriber: Subscriber? = null
    private var qualityMonitor: VideoStatsMonitor? = null

    /**
     * publish is only reached after onConnected, so the publisher is never pushed to an
     * unconnected session.
     */
    private val sessionListener = object : Session.SessionListener {
        override fun onConnected(session: Session?) = publish()
        override fun onDisconnected(session: Session?) {}
        override fun onStreamReceived(session: Session?, stream: Stream?) {}
        override fun onStreamDropped(session: Session?, stream: Stream?) {}
        override fun onError(session: Session?, opentokError: OpentokError?) {
            disconnectAll()
            reportError(opentokError)
        }
    }

    private val publisherListener = object : PublisherKit.PublisherListener {
        // Subscribes only once: later streams created while a subscriber exists are ignored.
        override fun onStreamCreated(publisherKit: PublisherKit, stream: Stream) {
            if (subscriber == null) {
                subscribeToStream(stream)
            }
        }

        override fun onStreamDestroyed(publisherKit: PublisherKit?, stream: Stream) {
            unsubscribeFromStream(stream)
        }

        // Retries by publishing the same publisher again on the current session.
        override fun onError(publisherKit: PublisherKit?, opentokError: OpentokError) {
            publisherKit?.let { session?.publish(it) }
        }
    }

    override fun onResult(sessionInfo: SessionInfo) {
        // Without an active network the test stops here and no session is built.
        if (!isConnected()) {
            networkTestFlutterApiBridge.sendTestError("err_disconnected") {}
            return
        }

        val builder = Session.Builder(
            context, sessionInfo.apiKey, sessionInfo.sessionId
        ).sessionOptions(object : Session.SessionOptions() {})
        val newSession = builder.build()

        newSession.setSessionListener(sessionListener)
        newSession.connect(sessionInfo.token)
        // Stored after connect is called; until then disconnectAll has no session to tear down.
        session = newSession
    }

    override fun onFinished() {
        disconnectAll()
    }

    /**
     * Invoked by the monitor with the median result, or null when no samples were collected.
     * Teardown happens first, so the bridge is always told after the session is closed.
     */
    private fun checkVideoQuality(result: NetworkTestResultInfo?) {
        disconnectAll()
        if (result == null) {
            networkTestFlutterApiBridge.sendTestError("err_list_empty") {}
        } else if (!isConnected()) {
            networkTestFlutterApiBridge.sendTestError("err_disconnected") {}
        } else {
            networkTestFlutterApiBridge.sendTestResult(result) {}
        }
    }

    /**
     * Unpublishes and unsubscribes before disconnecting. It also resets the monitor so a later run
     * starts from empty samples. Calling it twice is harmless because every step checks for null.
     */
    private fun disconnectAll() {
        session?.onPause()
        publisher?.let {
            session?.unpublish(it)
            publisher = null
        }
        subscriber?.let {
            session?.unsubscribe(it)
            subscriber = null
        }
        session?.disconnect()
        qualityMonitor?.reset()
        session = null
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    private fun isConnected(): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetworkInfo
        return activeNetwork != null && activeNetwork.isConnected
    }

    /**
     * The publisher is built once and reused, so a repeated call republishes the same instance.
     */
    fun publish() {
        if (publisher == null) {
            publisher = Publisher.Builder(context).build()
            publisher?.also {
                it.setPublisherListener(publisherListener)
                // Audio fallback is disabled on the publisher.
                it.setAudioFallbackEnabled(false)
            }
        }
        session?.publish(publisher)
    }

    private fun subscribeToStream(stream: Stream?) {
        subscriber = Subscriber.Builder(context, stream).build()
        // The test subscriber is muted; only its video stats are measured.
        subscriber?.also {
            it.setSubscribeToAudio(false)
        }

        // Subscribing and stats monitoring start only when both a session and a stream exist. Each
        // successful subscription replaces the monitor with a fresh one.
        session?.also { session ->
            stream?.also { subscriber ->
                session.subscribe(this.subscriber)
                qualityMonitor = VideoStatsMonitor(::checkVideoQuality)
                this.subscriber?.setVideoStatsListener { s, stats ->
                    qualityMonitor?.onVideoStats(s!!, stats!!)
                }
            }
        }
    }

    private fun unsubscribeFromStream(stream: Stream?) {
        // Only the subscriber watching the destroyed stream is removed; other streams leave it in
        // place.
        if (subscriber?.stream?.equals(stream) == true) {
            subscriber?.also {
                session?.unsubscribe(it)
                subscriber = null
            }
        }
    }

    private fun reportError(opentokError: OpentokError?) {
        // When opentokError is null the template yields the text "errorCode: null".
        networkTestFlutterApiBridge.sendTestError("errorCode: ${opentokError?.errorCode}") {}
    }
}
