// The video call plug-in's pigeon file: the messages, the host APIs the Dart side calls (chat,
// network test results, wake lock) and the Flutter APIs the plug-in calls (video call status,
// chat, analytics, signals, network test). Its lambdas are the *Reply and ChannelMessageHandler
// classes beside it; ChannelErrorsKt holds its error helpers.
@file:Suppress("UNCHECKED_CAST", "ArrayInDataClass")

package unnamed

import android.util.Log
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import kotlinx.serialization.Serializable

/**
 * A success reply is a one-element list holding the result, or null for calls that return nothing.
 */
private fun wrapResult(result: Any?): List<Any?> = listOf(result)

/**
 * An error reply is the list that ChannelErrorsKt.buildDetails makes from the exception. Each host
 * API handler below answers with it when it throws or its callback fails.
 */
private fun wrapError(exception: Throwable): List<Any?> = ChannelErrorsKt.buildDetails(exception)

/** An error sent to or received from the Dart side: [code, message, details]. */
class ApiError(
    val code: String,
    override val message: String? = null,
    val details: Any? = null
) : Throwable()

/**
 * The raw numbers are what crosses the channel, so the Dart side must use the same number for each
 * id. Renumbering one breaks decoding of the other side's messages.
 */
enum class MessageId(val raw: Int) {
    WAIT_FOR_CONSULTATION_CONNECT(0),
    WAIT_FOR_OTHERS_TO_JOIN(1),
    SESSION_RECONNECTING_MESSAGE(2),
    CALL_REFRESHING(3),
    SESSION_DISCONNECTED_ERROR_MESSAGE(4),
    VIDEO_DISABLED_MESSAGE(5),
    VIDEO_DISABLED_MESSAGE_QUALITY(6),
    INTERNET_CONNECTION_UNSTABLE(7);

    companion object {
        /**
         * A linear search over the entries; a number with no entry gives null, e.g. ofRaw(8) is
         * null.
         */
        fun ofRaw(raw: Int): MessageId? = values().firstOrNull { it.raw == raw }
    }
}

/**
 * Sent as its raw number in VideoCallStatusMessage.toList.
 */
enum class MessageType(val raw: Int) {
    TEXT_TYPE(0),
    ERROR_TYPE(1),
    CALL_OUT(2);

    companion object {
        /**
         * Gives null for a number with no entry.
         */
        fun ofRaw(raw: Int): MessageType? = values().firstOrNull { it.raw == raw }
    }
}

/**
 * Sent as eventName's raw number inside AnalyticEvent, so both sides must agree on each number.
 */
enum class AnalyticsEvent(val raw: Int) {
    VIDEO_CALL_INITIALIZED(0),
    VIDEO_CALL_SESSION_CONNECTED(1),
    VIDEO_CALL_STREAM_RECEIVED(2),
    VIDEO_CALL_QUALITY(3),
    CONNECTION_CREATED(4),
    SESSION_ERROR(5),
    SESSION_RECONNECTING(6),
    SESSION_DID_RECONNECT(7),
    STREAM_CREATED(8),
    STREAM_DESTROYED(9),
    VIDEO_STREAM_DESTROYED(10),
    SUBSCRIBER_ERROR(11),
    SUBSCRIBER_STREAM_DISABLED(12),
    SUBSCRIBER_STREAM_DROPPED(13),
    PUBLISHER_ERROR(14),
    SET_CAMERA_ID(15);

    companion object {
        /**
         * Gives null for an unknown number, which AnalyticEvent.fromList turns into an exception
         * through its !!.
         */
        fun ofRaw(raw: Int): AnalyticsEvent? = values().firstOrNull { it.raw == raw }
    }
}

/** A status line the Dart UI shows over the call. A message with no id clears the current one. */
data class VideoCallStatusMessage(
    val messageId: MessageId? = null,
    val message: String? = null,
    val modal: Boolean,
    val endConsultation: Boolean,
    val type: MessageType
) {
    companion object {
        /**
         * Reads the five fields by position, in toList's order. A null id stays null, but an
         * unknown type number makes the !! throw. For example, [null, "Reconnecting", false,
         * false, 0] gives no id and TEXT_TYPE.
         */
        fun fromList(list: List<Any?>) = VideoCallStatusMessage(
            (list[0] as Int?)?.let { MessageId.ofRaw(it) }, list[1] as String?,
            list[2] as Boolean, list[3] as Boolean, MessageType.ofRaw(list[4] as Int)!!
        )
    }

    /**
     * The enums go over as raw numbers, so the list holds only values the standard codec writes
     * itself.
     */
    fun toList(): List<Any?> = listOf(messageId?.raw, message, modal, endConsultation, type.raw)
}

data class AnalyticEvent(
    val eventName: AnalyticsEvent,
    val extras: Map<String?, String?>
) {
    companion object {
        /**
         * A raw number with no AnalyticsEvent throws, and extras must arrive as a map.
         */
        fun fromList(list: List<Any?>) =
            AnalyticEvent(AnalyticsEvent.ofRaw(list[0] as Int)!!, list[1] as Map<String?, String?>)
    }

    fun toList(): List<Any?> = listOf(eventName.raw, extras)
}

data class PortableSender(
    val alias: String? = null,
    val displayName: String? = null
) {
    companion object {
        /**
         * Both fields may be null, and a null stays null.
         */
        fun fromList(list: List<Any?>) = PortableSender(list[0] as String?, list[1] as String?)
    }

    fun toList(): List<Any?> = listOf(alias, displayName)
}

data class PortableChatMessage(
    val text: String? = null,
    val time: String? = null,
    val sender: PortableSender? = null
) {
    companion object {
        /**
         * The sender at index 2 arrives already decoded by VideoCallPigeonCodec, because it was
         * written with its own type tag.
         */
        fun fromList(list: List<Any?>) =
            PortableChatMessage(list[0] as String?, list[1] as String?, list[2] as PortableSender?)
    }

    /**
     * sender stays an object here; writeValue gives it its own tag when it writes this list.
     */
    fun toList(): List<Any?> = listOf(text, time, sender)
}

/** The OpenTok session to join, as the Dart side sends it (JSON for INIT_SESSION, a message for the network test). */
@Serializable
data class SessionInfo(
    val apiKey: String = "",
    val sessionId: String = "",
    val token: String = "",
    val consultId: String = "",
    val displayName: String = "",
    val providerName: String = "",
    val crossBorderConsultation: Boolean = false,
    val role: String = "",
    val userId: String = ""
) {
    companion object {
        /**
         * The first three values are required and must be strings. The rest are read with
         * getOrNull, so a shorter list gets defaults: ["k", "s", "t"] gives empty strings for the
         * other text fields and false for crossBorderConsultation.
         */
        fun fromList(list: List<Any?>) = SessionInfo(
            list[0] as String, list[1] as String, list[2] as String,
            (list.getOrNull(3) as String?).orEmpty(), (list.getOrNull(4) as String?).orEmpty(),
            (list.getOrNull(5) as String?).orEmpty(), list.getOrNull(6) as Boolean? ?: false,
            (list.getOrNull(7) as String?).orEmpty(), (list.getOrNull(8) as String?).orEmpty()
        )
    }

    /**
     * Nine values, in the order fromList reads them.
     */
    fun toList(): List<Any?> =
        listOf(apiKey, sessionId, token, consultId, displayName, providerName, crossBorderConsultation, role, userId)
}

data class NetworkTestResultInfo(
    val packetLost: Double,
    val bandwidthInKbps: Long,
    val networkQuality: String
) {
    companion object {
        /**
         * packetLost must arrive as a Double. bandwidth is read as any Number because the standard
         * codec gives an Int for values that fit in 32 bits and a Long for larger ones.
         */
        fun fromList(list: List<Any?>) = NetworkTestResultInfo(
            list[0] as Double, (list[1] as Number).toLong(), list[2] as String
        )
    }

    fun toList(): List<Any?> = listOf(packetLost, bandwidthInKbps, networkQuality)
}

/** The codec of every channel of this file: the standard types plus the messages above. */
object VideoCallPigeonCodec : StandardMessageCodec() {
    override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
        // The tag byte is signed, so a tag written as 129 reads back as -127 (129 - 256). Each
        // model accepts both forms.
        return when (type.toInt()) {
            129 - 256, 129 -> VideoCallStatusMessage.fromList(readValue(buffer) as List<Any?>)
            130 - 256, 130 -> AnalyticEvent.fromList(readValue(buffer) as List<Any?>)
            131 - 256, 131 -> PortableSender.fromList(readValue(buffer) as List<Any?>)
            132 - 256, 132 -> PortableChatMessage.fromList(readValue(buffer) as List<Any?>)
            133 - 256, 133 -> SessionInfo.fromList(readValue(buffer) as List<Any?>)
            134 - 256, 134 -> NetworkTestResultInfo.fromList(readValue(buffer) as List<Any?>)
            else -> super.readValueOfType(type, buffer)
        }
    }

    override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
        // Each model is written as its tag followed by its field list; any other value goes to the
        // standard codec.
        val (type, list) = when (value) {
            is VideoCallStatusMessage -> 129 to value.toList()
            is AnalyticEvent -> 130 to value.toList()
            is PortableSender -> 131 to value.toList()
            is PortableChatMessage -> 132 to value.toList()
            is SessionInfo -> 133 to value.toList()
            is NetworkTestResultInfo -> 134 to value.toList()
            else -> return super.writeValue(stream, value)
        }
        // write keeps only the low 8 bits, so 129 goes out as the byte that reads back as -127.
        stream.write(type)
        // Writing the list recurses through this method, so a nested model, such as the sender
        // inside a chat message, gets its own tag.
        writeValue(stream, list)
    }
}

/**
 * Every channel name here starts with this, and the Dart side must listen on the same names.
 */
private const val PREFIX = "dev.flutter.pigeon.feature_video_call."

/**
 * Separates several instances of the same API: "2" gives ".2", and an empty suffix adds nothing.
 */
private fun suffix(messageChannelSuffix: String) =
    if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""

/**
 * Builds a new channel object on each call. The messenger keeps handlers by channel name, so a
 * handler set on a fresh object replaces the one set before.
 */
private fun channel(messenger: BinaryMessenger, name: String) =
    BasicMessageChannel<Any?>(messenger, name, VideoCallPigeonCodec as MessageCodec<Any?>)

/** Answers a Flutter API call: nothing back means the channel is not connected. */
private fun <T> replyTo(callback: (Result<T>) -> Unit, channelName: String, it: Any?, value: (Any?) -> T) {
    // Flutter API replies are lists. Anything else, such as null when no Dart handler listens on
    // the channel, becomes a channel error.
    if (it is List<*>) {
        // Two or more elements mean an error, read as [code, message, details].
        if (it.size > 1) {
            callback(Result.failure(ApiError(it[0] as String, it[1] as String?, it[2])))
        } else {
            // A single element is the value, and an empty list gives value(null).
            callback(Result.success(value(it.getOrNull(0))))
        }
    } else {
        callback(Result.failure(ChannelErrorsKt.createChannelError(channelName)))
    }
}

/** Chat messages the Dart side sends into the call. */
interface ChatInstanceHostApi {
    fun sendMessage(message: PortableChatMessage, callback: (Result<Boolean>) -> Unit)

    companion object {
        // Passing null for api removes the handler from the channel.
        fun setUp(binaryMessenger: BinaryMessenger, api: ChatInstanceHostApi?, messageChannelSuffix: String = "") {
            val c = channel(binaryMessenger, PREFIX + "ChatInstanceHostApi.sendMessage" + suffix(messageChannelSuffix))
            if (api == null) return c.setMessageHandler(null)
            // The reply is sent from the api's callback, so it may come later. An exception thrown
            // before the callback runs is answered as an error instead.
            c.setMessageHandler { message, reply ->
                try {
                    // The message is the argument list, and its first element is the already
                    // decoded chat message.
                    api.sendMessage((message as List<Any?>)[0] as PortableChatMessage) { result ->
                        val error = result.exceptionOrNull()
                        // On success, sends back the Boolean the api gave.
                        reply.reply(if (error != null) wrapError(error) else wrapResult(result.getOrNull()))
                    }
                } catch (exception: Throwable) {
                    reply.reply(wrapError(exception))
                }
            }
        }
    }
}

/** The network test: the session to test in, or the test cancelled. */
interface NetworkTestResultHostApi {
    /**
     * Returns nothing, so its channel replies null as soon as the call returns.
     */
    fun onSendSessionDetails(sessionInfo: SessionInfo)
    fun onCancelTest()

    companion object {
        // Each method has its own channel, and the two are set or cleared together.
        fun setUp(binaryMessenger: BinaryMessenger, api: NetworkTestResultHostApi?, messageChannelSuffix: String = "") {
            val details = channel(binaryMessenger, PREFIX + "NetworkTestResultHostApi.onSendSessionDetails" + suffix(messageChannelSuffix))
            val cancel = channel(binaryMessenger, PREFIX + "NetworkTestResultHostApi.onCancelTest" + suffix(messageChannelSuffix))
            if (api == null) {
                details.setMessageHandler(null)
                cancel.setMessageHandler(null)
                return
            }
            details.setMessageHandler { message, reply ->
                reply.reply(try {
                    api.onSendSessionDetails((message as List<Any?>)[0] as SessionInfo)
                    wrapResult(null)
                } catch (exception: Throwable) {
                    wrapError(exception)
                })
            }
            // The cancel message carries no arguments, so it is ignored.
            cancel.setMessageHandler { _, reply ->
                reply.reply(try {
                    api.onCancelTest()
                    wrapResult(null)
                } catch (exception: Throwable) {
                    wrapError(exception)
                })
            }
        }
    }
}

/** Keeps the device awake during a call. */
interface WakelockHostApi {
    /**
     * Both answer through callbacks, so their replies go out only once the api calls back.
     */
    fun toggle(enabled: Boolean, callback: (Result<Unit>) -> Unit)
    fun isEnabled(callback: (Result<Boolean>) -> Unit)

    companion object {
        fun setUp(binaryMessenger: BinaryMessenger, api: WakelockHostApi?, messageChannelSuffix: String = "") {
            val toggle = channel(binaryMessenger, PREFIX + "WakelockHostApi.toggle" + suffix(messageChannelSuffix))
            val isEnabled = channel(binaryMessenger, PREFIX + "WakelockHostApi.isEnabled" + suffix(messageChannelSuffix))
            if (api == null) {
                toggle.setMessageHandler(null)
                isEnabled.setMessageHandler(null)
                return
            }
            // Replies null once the api's callback reports success.
            toggle.setMessageHandler { message, reply ->
                try {
                    api.toggle((message as List<Any?>)[0] as Boolean) { result ->
                        val error = result.exceptionOrNull()
                        reply.reply(if (error != null) wrapError(error) else wrapResult(null))
                    }
                } catch (exception: Throwable) {
                    reply.reply(wrapError(exception))
                }
            }
            isEnabled.setMessageHandler(ChannelMessageHandler(api) as BasicMessageChannel.MessageHandler<Any?>)
        }

        /** The isEnabled channel's handler (ChannelMessageHandler). */
        fun onIsEnabled(api: WakelockHostApi, message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
            // Replies from the callback with the api's Boolean. It sends the error instead when
            // the callback fails or the call throws.
            try {
                api.isEnabled { result ->
                    val error = result.exceptionOrNull()
                    reply.reply(if (error != null) wrapError(error) else wrapResult(result.getOrNull()))
                }
            } catch (exception: Throwable) {
                reply.reply(wrapError(exception))
            }
        }
    }
}

/** The call's events to the Dart UI. */
class VideoCallFlutterApiBridge(
    private val binaryMessenger: BinaryMessenger,
    private val messageChannelSuffix: String = ""
) {
    /**
     * For example, "sendDidConnect" with suffix "2" gives PREFIX +
     * "VideoCallFlutterApi.sendDidConnect.2".
     */
    private fun name(method: String) = PREFIX + "VideoCallFlutterApi." + method + suffix(messageChannelSuffix)

    /**
     * Shared by the calls that expect no value back: the Dart reply only decides between success
     * and failure.
     */
    private fun send(method: String, args: List<Any?>, callback: (Result<Unit>) -> Unit) {
        val channelName = name(method)
        channel(binaryMessenger, channelName).send(args) { replyTo(callback, channelName, it) { } }
    }

    fun sendArchiveStarted(sessionId: String, callback: (Result<Unit>) -> Unit) {
        val channelName = name("sendArchiveStarted")
        // The reply goes to an EventReply that holds the callback and the channel name.
        channel(binaryMessenger, channelName).send(listOf(sessionId), EventReply(callback as (Any?) -> Any?, channelName) as BasicMessageChannel.Reply<Any?>)
    }

    fun sendArchiveStopped(sessionId: String, callback: (Result<Unit>) -> Unit) =
        send("sendArchiveStopped", listOf(sessionId), callback)

    fun sendMyFriendsUpdated(count: Long, callback: (Result<Unit>) -> Unit) =
        send("sendMyFriendsUpdated", listOf(count), callback)

    fun sendShowNoAudio(callback: (Result<Unit>) -> Unit) {
        val channelName = name("sendShowNoAudio")
        // The message is null rather than an argument list, since this call has no arguments.
        channel(binaryMessenger, channelName).send(null, ErrorReply(callback as (Any?) -> Any?, channelName) as BasicMessageChannel.Reply<Any?>)
    }

    fun sendHideNoAudio(callback: (Result<Unit>) -> Unit) {
        val channelName = name("sendHideNoAudio")
        // Sent with no arguments, like sendShowNoAudio.
        channel(binaryMessenger, channelName).send(null, CompleteReply(callback as (Any?) -> Any?, channelName) as BasicMessageChannel.Reply<Any?>)
    }

    /**
     * name may be null, and it goes into the argument list as it is.
     */
    fun sendMyFriendDidConnect(name: String?, hasAudio: Boolean, callback: (Result<Unit>) -> Unit) =
        send("sendMyFriendDidConnect", listOf(name, hasAudio), callback)

    fun sendDidConnect(name: String?, callback: (Result<Unit>) -> Unit) =
        send("sendDidConnect", listOf(name), callback)

    /** The Dart side answers a modal message with the user's choice (true: try again). */
    fun sendShowVideoCallStatusMessage(message: VideoCallStatusMessage, callback: (Result<Boolean?>) -> Unit) {
        val channelName = name("sendShowVideoCallStatusMessage")
        // The reply carries the user's choice as a nullable Boolean.
        channel(binaryMessenger, channelName).send(listOf(message), ResultReply(callback as (Any?) -> Any?, channelName) as BasicMessageChannel.Reply<Any?>)
    }

    companion object {
        /**
         * JvmStatic makes these static methods that Java code can call. Each turns a raw reply
         * into the callback's Result through replyTo.
         */
        @JvmStatic
        fun replyArchiveStarted(callback: (Result<Unit>) -> Unit, channelName: String, it: Any?) =
            replyTo(callback, channelName, it) { }

        @JvmStatic
        fun replyShowNoAudio(callback: (Result<Unit>) -> Unit, channelName: String, it: Any?) =
            replyTo(callback, channelName, it) { }

        @JvmStatic
        fun replyHideNoAudio(callback: (Result<Unit>) -> Unit, channelName: String, it: Any?) =
            replyTo(callback, channelName, it) { }

        /**
         * A null reply value gives a successful null, not a failure.
         */
        @JvmStatic
        fun replyShowVideoCallStatus(callback: (Result<Boolean?>) -> Unit, channelName: String, it: Any?) =
            replyTo(callback, channelName, it) { v -> v as Boolean? }
    }
}

/**
 * Lets code refer to the bridge by the Flutter API's name.
 */
typealias VideoCallFlutterApi = VideoCallFlutterApiBridge

/** Chat messages from the call to the Dart chat. */
class ChatInstanceFlutterApi(private val binaryMessenger: BinaryMessenger, private val messageChannelSuffix: String = "") {
    fun onReceivedMessage(remoteMessage: PortableChatMessage, callback: (Result<Unit>) -> Unit) {
        // Channel names follow the same prefix-and-suffix pattern as the bridge's.
        val channelName = PREFIX + "ChatInstanceFlutterApi.onReceivedMessage" + suffix(messageChannelSuffix)
        channel(binaryMessenger, channelName).send(listOf(remoteMessage)) { replyTo(callback, channelName, it) { } }
    }
}

/** Analytics events of the call, tracked by the Dart side. */
class AnalyticFlutterApi(private val binaryMessenger: BinaryMessenger, private val messageChannelSuffix: String = "") {
    /**
     * Tracks an event with up to four parameters: the first goes as extraData, the third as
     * errorCode, the fourth as errorMsg (the second is not sent).
     */
    fun trackSessionEvent(
        eventName: AnalyticsEvent,
        parameter1: String? = null,
        parameter2: String? = null,
        parameter3: String? = null,
        parameter4: String? = null,
    ) {
        // The map keeps insertion order, so extras go as extraData, errorCode, errorMsg, and null
        // parameters are left out. For example, (SESSION_ERROR, null, "x", "500", "lost") sends
        // only errorCode 500 and errorMsg lost.
        val extras = LinkedHashMap<String?, String?>()
        if (parameter1 != null) extras["extraData"] = parameter1
        if (parameter3 != null) extras["errorCode"] = parameter3
        if (parameter4 != null) extras["errorMsg"] = parameter4
        // The empty callback discards the result, so a failed delivery is not reported anywhere.
        onAnalyticEvent(AnalyticEvent(eventName, extras)) {}
    }

    fun onAnalyticEvent(event: AnalyticEvent, callback: (Result<Unit>) -> Unit) {
        val channelName = PREFIX + "AnalyticFlutterApi.onAnalyticEvent" + suffix(messageChannelSuffix)
        channel(binaryMessenger, channelName).send(listOf(event)) { replyTo(callback, channelName, it) { } }
    }
}

/** OpenTok signals the Dart side acts on (the consult's end pages, document access). */
class SignalFlutterApi(private val binaryMessenger: BinaryMessenger, private val messageChannelSuffix: String = "") {
    fun onSignalReceived(type: String?, message: String?, callback: (Result<Unit>) -> Unit) {
        val channelName = PREFIX + "SignalFlutterApi.onSignalReceived" + suffix(messageChannelSuffix)
        // type and message may be null, and both go as they are.
        channel(binaryMessenger, channelName).send(listOf(type, message)) { replyTo(callback, channelName, it) { } }
    }
}

/** The network test's result or error. */
class NetworkTestFlutterApi(private val binaryMessenger: BinaryMessenger, private val messageChannelSuffix: String = "") {
    fun sendTestResult(result: NetworkTestResultInfo, callback: (Result<Unit>) -> Unit) {
        val channelName = PREFIX + "NetworkTestFlutterApi.sendTestResult" + suffix(messageChannelSuffix)
        channel(binaryMessenger, channelName).send(listOf(result)) { replyTo(callback, channelName, it) { } }
    }

    fun sendTestError(error: String, callback: (Result<Unit>) -> Unit) {
        val channelName = PREFIX + "NetworkTestFlutterApi.sendTestError" + suffix(messageChannelSuffix)
        channel(binaryMessenger, channelName).send(listOf(error)) { replyTo(callback, channelName, it) { } }
        // Logged as soon as send returns, so the Dart reply may still be pending.
        Log.d("NetworkTestFlutterApi", "sendTestError $error")
    }
}
