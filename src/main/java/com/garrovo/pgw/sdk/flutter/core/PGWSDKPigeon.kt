/*
 * Carries calls between Dart and the native handlers over Flutter basic message channels, one
 * channel per method. Each setUp registers, for every method, a handler on the channel named
 * dev.flutter.pigeon.plugin.<Api>.<method> plus an optional dotted suffix. The handler casts the
 * incoming list to the method's arguments, invokes the api and replies. Replies have a fixed
 * shape: a success is a one-element list holding the result, and a failure is a three-element list
 * of code, message and details built by wrapError. Calling setUp with a null api removes the
 * handlers from all of that api's channels, which is how the plugin detaches.
 */
package com.garrovo.pgw.sdk.flutter.core

import android.util.Log
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

/**
 * Success replies are always a one-element list; a null result is sent as [null], so Dart still
 * gets a reply it can tell apart from an error.
 */
private fun wrapResult(result: Any?): List<Any?> {
    return listOf(result)
}

/**
 * Error replies always have three elements. A FlutterError keeps its own values, so
 * FlutterError("0099", "x", "") becomes ["0099", "x", ""].
 */
private fun wrapError(exception: Throwable): List<Any?> {
    return if (exception is FlutterError) {
        listOf(
            exception.code,
            exception.message,
            exception.details
        )
    } else {
        // Any other throwable is described by its simple class name, its toString and a text of
        // cause and stack trace; a failed cast in a handler yields the code "ClassCastException".
        listOf(
            exception.javaClass.simpleName,
            exception.toString(),
            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
        )
    }
}

/**
 * Error class for passing custom error details to Flutter via a thrown PlatformException.
 * @property code The error code.
 * @property message The error message.
 * @property details The error details. Must be a datatype supported by the api codec.
 */
class FlutterError(
    val code: String,
    override val message: String? = null,
    val details: Any? = null
) : Throwable()

/**
 * Handler for the gateway SDK's calls. The plugin registers one built from the application
 * context. doPayment and getStatus are the older names of proceedTransaction and
 * transactionStatus.
 */
interface PGWApi {
    /**
     * Default body that forwards to proceedTransaction. environment is not passed on, so doPayment
     * and proceedTransaction act alike for the same request. The Result<Any?> callback is accepted
     * where Result<String> is expected because Result is covariant in its type.
     */
    fun doPayment(request: String, environment: String?, callback: (Result<Any?>) -> Unit) =
        proceedTransaction(request, callback)
    /**
     * Default body that forwards to transactionStatus, with the same covariant callback as
     * doPayment.
     */
    fun getStatus(request: String, callback: (Result<Any?>) -> Unit) =
        transactionStatus(request, callback)
    /**
     * The asynchronous calls each take the raw request string. The channel reply is sent from
     * inside the callback, so an implementation has to invoke it for Dart to receive an answer.
     */
    fun initialize(request: String, callback: (Result<String>) -> Unit)
    /**
     * clientId and configuration are synchronous: the returned String is sent at once, and a throw
     * becomes an error reply.
     */
    fun clientId(): String
    fun configuration(): String
    fun cancelTransaction(request: String, callback: (Result<String>) -> Unit)
    fun customerTokenInfo(request: String, callback: (Result<String>) -> Unit)
    fun exchangeRate(request: String, callback: (Result<String>) -> Unit)
    fun loyaltyPointInfo(request: String, callback: (Result<String>) -> Unit)
    fun paymentNotification(request: String, callback: (Result<String>) -> Unit)
    fun paymentOption(request: String, callback: (Result<String>) -> Unit)
    fun paymentOptionDetail(request: String, callback: (Result<String>) -> Unit)
    fun proceedTransaction(request: String, callback: (Result<String>) -> Unit)
    fun systemInitialization(request: String, callback: (Result<String>) -> Unit)
    fun transactionStatus(request: String, callback: (Result<String>) -> Unit)
    fun userPreference(request: String, callback: (Result<String>) -> Unit)

    companion object {
        /** The codec used by PGWApi. */
        val codec: MessageCodec<Any?> by lazy {
            // StandardMessageCodec carries lists, strings, numbers and null, which covers every
            // argument list and reply built in this file.
            StandardMessageCodec()
        }

        /** Sets up an instance of `PGWApi` to handle messages through the `binaryMessenger`. */
        @JvmOverloads
        fun setUp(
            binaryMessenger: BinaryMessenger,
            api: PGWApi?,
            messageChannelSuffix: String = ""
        ) {
            // With the suffix "main" the channel names end in ".doPayment.main"; with an empty
            // suffix nothing is added and they end in ".doPayment".
            val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
            // run keeps each channel's local names scoped to its own block, so the doPayment and
            // getStatus blocks can reuse them.
            run {
                val channel = BasicMessageChannel<Any?>(
                    binaryMessenger,
                    "dev.flutter.pigeon.plugin.PGWApi.doPayment$separatedMessageChannelSuffix",
                    codec
                )
                if (api != null) {
                    // The handler checks the arguments and starts the call synchronously; the
                    // reply comes later from the api's callback.
                    channel.setMessageHandler { message, reply ->
                        val wrapped: List<Any?> =
                            try {
                                // The message is the argument list in call order. A wrong shape or
                                // type throws here, and the catch below turns it into an error
                                // reply.
                                val args = message as List<Any?>
                                val requestArg = args[0] as String
                                val environmentArg = args[1] as String?
                                api.doPayment(
                                    requestArg,
                                    environmentArg
                                ) { result: Result<Any?> ->
                                    val error = result.exceptionOrNull()
                                    // The callback carries either an exception or a value, and
                                    // exactly one of the two branches replies.
                                    if (error != null) {
                                        reply.reply(wrapError(error))
                                    } else {
                                        val data = result.getOrNull()
                                        reply.reply(wrapResult(data))
                                    }
                                }
                                // Leaves the handler once the call has started, so a started call
                                // answers only through its callback; the reply after the try runs
                                // only when the try threw.
                                return@setMessageHandler
                            } catch (exception: Throwable) {
                                wrapError(exception)
                            }

                        reply.reply(wrapped)
                    }
                } else {
                    // With no api, the handler is removed and this channel stops answering calls.
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channel = BasicMessageChannel<Any?>(
                    binaryMessenger,
                    "dev.flutter.pigeon.plugin.PGWApi.getStatus$separatedMessageChannelSuffix",
                    codec
                )
                if (api != null) {
                    channel.setMessageHandler { message, reply ->
                        val wrapped: List<Any?> =
                            try {
                                val args = message as List<Any?>
                                val requestArg = args[0] as String
                                // getStatus receives only the request string, at index 0 of the
                                // message list.
                                api.getStatus(requestArg) { result: Result<Any?> ->
                                    val error = result.exceptionOrNull()
                                    if (error != null) {
                                        reply.reply(wrapError(error))
                                    } else {
                                        val data = result.getOrNull()
                                        reply.reply(wrapResult(data))
                                    }
                                }
                                return@setMessageHandler
                            } catch (exception: Throwable) {
                                wrapError(exception)
                            }

                        reply.reply(wrapped)
                    }
                } else {
                    channel.setMessageHandler(null)
                }
            }
            // One channel for each further call: [request] in, the callback's answer out.
            // clientId and configuration take no arguments and answer at once.
            val asyncCalls: Map<String, (String, (Result<String>) -> Unit) -> Unit>? = api?.let {
                mapOf(
                    "initialize" to it::initialize,
                    "cancelTransaction" to it::cancelTransaction,
                    "customerTokenInfo" to it::customerTokenInfo,
                    "exchangeRate" to it::exchangeRate,
                    "loyaltyPointInfo" to it::loyaltyPointInfo,
                    "paymentNotification" to it::paymentNotification,
                    "paymentOption" to it::paymentOption,
                    "paymentOptionDetail" to it::paymentOptionDetail,
                    "proceedTransaction" to it::proceedTransaction,
                    "systemInitialization" to it::systemInitialization,
                    "transactionStatus" to it::transactionStatus,
                    "userPreference" to it::userPreference
                )
            }
            // Channel names come from this list, not from the map keys; a listed name with no map
            // entry has its handler cleared even when api is set.
            for (name in listOf(
                "initialize", "cancelTransaction", "customerTokenInfo", "exchangeRate",
                "loyaltyPointInfo", "paymentNotification", "paymentOption", "paymentOptionDetail",
                "proceedTransaction", "systemInitialization", "transactionStatus", "userPreference"
            )) {
                val channel = BasicMessageChannel<Any?>(
                    binaryMessenger,
                    "dev.flutter.pigeon.plugin.PGWApi.$name$separatedMessageChannelSuffix",
                    codec
                )
                val call = asyncCalls?.get(name)
                if (call != null) {
                    // Unlike doPayment and getStatus, the catch block replies directly. When the
                    // call returns normally nothing is sent here, and the callback gives the only
                    // answer.
                    channel.setMessageHandler { message, reply ->
                        try {
                            val args = message as List<Any?>
                            // args[0] is the request string; the callback's String value, or its
                            // error, becomes the reply.
                            call(args[0] as String) { result: Result<String> ->
                                val error = result.exceptionOrNull()
                                if (error != null) {
                                    reply.reply(wrapError(error))
                                } else {
                                    reply.reply(wrapResult(result.getOrNull()))
                                }
                            }
                        } catch (exception: Throwable) {
                            reply.reply(wrapError(exception))
                        }
                    }
                } else {
                    channel.setMessageHandler(null)
                }
            }
            // The incoming message is ignored, because these two calls take no arguments; each
            // lambda picks which synchronous method to run.
            for ((name, call) in listOf<Pair<String, (PGWApi) -> String>>(
                "clientId" to { it.clientId() },
                "configuration" to { it.configuration() }
            )) {
                val channel = BasicMessageChannel<Any?>(
                    binaryMessenger,
                    "dev.flutter.pigeon.plugin.PGWApi.$name$separatedMessageChannelSuffix",
                    codec
                )
                if (api != null) {
                    channel.setMessageHandler { _, reply ->
                        val wrapped: List<Any?> = try {
                            // The call runs on the handler's thread, and its String is wrapped
                            // straight away as a one-element list.
                            wrapResult(call(api))
                        } catch (exception: Throwable) {
                            wrapError(exception)
                        }
                        reply.reply(wrapped)
                    }
                } else {
                    // A null api clears these two channels as well, so after detaching no PGWApi
                    // channel keeps a handler.
                    channel.setMessageHandler(null)
                }
            }
        }
    }
}
/** Generated interface from Pigeon that represents a handler of messages from Flutter. */
interface PGWHelperApi {
    /**
     * setUp reads each method's arguments by position from the message list in the order declared
     * here, so changing a parameter order has to be matched in the handlers below.
     */
    fun supportApplePayPayment(request: String, callback: (Result<Any?>) -> Unit)
    fun proceedApplePayPayment(request: String, environment: String?, callback: (Result<Any?>) -> Unit)
    fun supportGooglePayPayment(request: String, googlePayAPIEnvironment: Long?, callback: (Result<Any?>) -> Unit)
    /**
     * fx is a JSON string or null, and googlePayAPIEnvironment arrives as a nullable Long,
     * matching the casts in setUp.
     */
    fun proceedGooglePayPayment(request: String, fx: String?, googlePayAPIEnvironment: Long?, callback: (Result<Any?>) -> Unit)
    fun proceedZaloPayPayment(request: String, environment: String?, callback: (Result<Any?>) -> Unit)
    fun proceedDeepLinkPayment(request: String, callback: (Result<Any?>) -> Unit)

    companion object {
        /** The codec used by PGWHelperApi. */
        val codec: MessageCodec<Any?> by lazy {
            StandardMessageCodec()
        }

        /** Sets up an instance of `PGWHelperApi` to handle messages through the `binaryMessenger`. */
        @JvmOverloads
        fun setUp(
            binaryMessenger: BinaryMessenger,
            api: PGWHelperApi?,
            messageChannelSuffix: String = ""
        ) {
            // Uses the same suffix rule as PGWApi.setUp: a non-empty suffix is appended after a
            // dot.
            val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
            // Six channels follow, one per method, each with the same cast, call and reply
            // sequence as PGWApi's doPayment channel.
            run {
                val channel = BasicMessageChannel<Any?>(
                    binaryMessenger,
                    "dev.flutter.pigeon.plugin.PGWHelperApi.supportApplePayPayment$separatedMessageChannelSuffix",
                    codec
                )
                if (api != null) {
                    channel.setMessageHandler { message, reply ->
                        val wrapped: List<Any?> =
                            try {
                                // Only the request string at index 0 is read for
                                // supportApplePayPayment.
                                val args = message as List<Any?>
                                val requestArg = args[0] as String
                                api.supportApplePayPayment(
                                    requestArg
                                ) { result: Result<Any?> ->
                                    val error = result.exceptionOrNull()
                                    if (error != null) {
                                        reply.reply(wrapError(error))
                                    } else {
                                        val data = result.getOrNull()
                                        reply.reply(wrapResult(data))
                                    }
                                }
                                // Returning here prevents a second reply after the callback; the
                                // reply below runs only for exceptions thrown before the call
                                // started.
                                return@setMessageHandler
                            } catch (exception: Throwable) {
                                wrapError(exception)
                            }

                        reply.reply(wrapped)
                    }
                } else {
                    // Without an api, each of these channels has its handler removed.
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channel = BasicMessageChannel<Any?>(
                    binaryMessenger,
                    "dev.flutter.pigeon.plugin.PGWHelperApi.proceedApplePayPayment$separatedMessageChannelSuffix",
                    codec
                )
                if (api != null) {
                    channel.setMessageHandler { message, reply ->
                        val wrapped: List<Any?> =
                            try {
                                val args = message as List<Any?>
                                val requestArg = args[0] as String
                                // environment may be null and is cast as a nullable String.
                                val environmentArg = args[1] as String?
                                api.proceedApplePayPayment(
                                    requestArg,
                                    environmentArg
                                ) { result: Result<Any?> ->
                                    val error = result.exceptionOrNull()
                                    if (error != null) {
                                        reply.reply(wrapError(error))
                                    } else {
                                        val data = result.getOrNull()
                                        reply.reply(wrapResult(data))
                                    }
                                }
                                return@setMessageHandler
                            } catch (exception: Throwable) {
                                wrapError(exception)
                            }

                        reply.reply(wrapped)
                    }
                } else {
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channel = BasicMessageChannel<Any?>(
                    binaryMessenger,
                    "dev.flutter.pigeon.plugin.PGWHelperApi.supportGooglePayPayment$separatedMessageChannelSuffix",
                    codec
                )
                if (api != null) {
                    channel.setMessageHandler { message, reply ->
                        val wrapped: List<Any?> =
                            try {
                                val args = message as List<Any?>
                                val requestArg = args[0] as String
                                // The environment argument is cast as a nullable Long at index 1.
                                val googlePayAPIEnvironmentArg = args[1] as Long?
                                api.supportGooglePayPayment(
                                    requestArg,
                                    googlePayAPIEnvironmentArg
                                ) { result: Result<Any?> ->
                                    val error = result.exceptionOrNull()
                                    if (error != null) {
                                        reply.reply(wrapError(error))
                                    } else {
                                        val data = result.getOrNull()
                                        reply.reply(wrapResult(data))
                                    }
                                }
                                return@setMessageHandler
                            } catch (exception: Throwable) {
                                wrapError(exception)
                            }

                        reply.reply(wrapped)
                    }
                } else {
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channel = BasicMessageChannel<Any?>(
                    binaryMessenger,
                    "dev.flutter.pigeon.plugin.PGWHelperApi.proceedGooglePayPayment$separatedMessageChannelSuffix",
                    codec
                )
                if (api != null) {
                    channel.setMessageHandler { message, reply ->
                        val wrapped: List<Any?> =
                            try {
                                val args = message as List<Any?>
                                // Position matters here: index 1 is fx and index 2 is the
                                // environment, the reverse of the order a reader might expect from
                                // the Dart call's name.
                                val requestArg = args[0] as String
                                val fxArg = args[1] as String?
                                val googlePayAPIEnvironmentArg = args[2] as Long?
                                api.proceedGooglePayPayment(
                                    requestArg,
                                    fxArg,
                                    googlePayAPIEnvironmentArg
                                ) { result: Result<Any?> ->
                                    val error = result.exceptionOrNull()
                                    if (error != null) {
                                        reply.reply(wrapError(error))
                                    } else {
                                        val data = result.getOrNull()
                                        reply.reply(wrapResult(data))
                                    }
                                }
                                return@setMessageHandler
                            } catch (exception: Throwable) {
                                wrapError(exception)
                            }

                        reply.reply(wrapped)
                    }
                } else {
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channel = BasicMessageChannel<Any?>(
                    binaryMessenger,
                    "dev.flutter.pigeon.plugin.PGWHelperApi.proceedZaloPayPayment$separatedMessageChannelSuffix",
                    codec
                )
                if (api != null) {
                    channel.setMessageHandler { message, reply ->
                        val wrapped: List<Any?> =
                            try {
                                val args = message as List<Any?>
                                val requestArg = args[0] as String
                                // environment is passed as sent, and proceedZaloPayPayment decides
                                // between sandbox and production itself.
                                val environmentArg = args[1] as String?
                                api.proceedZaloPayPayment(
                                    requestArg,
                                    environmentArg
                                ) { result: Result<Any?> ->
                                    val error = result.exceptionOrNull()
                                    if (error != null) {
                                        reply.reply(wrapError(error))
                                    } else {
                                        val data = result.getOrNull()
                                        reply.reply(wrapResult(data))
                                    }
                                }
                                return@setMessageHandler
                            } catch (exception: Throwable) {
                                wrapError(exception)
                            }

                        reply.reply(wrapped)
                    }
                } else {
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channel = BasicMessageChannel<Any?>(
                    binaryMessenger,
                    "dev.flutter.pigeon.plugin.PGWHelperApi.proceedDeepLinkPayment$separatedMessageChannelSuffix",
                    codec
                )
                if (api != null) {
                    channel.setMessageHandler { message, reply ->
                        val wrapped: List<Any?> =
                            try {
                                val args = message as List<Any?>
                                // The deep link call takes only the request string.
                                val requestArg = args[0] as String
                                api.proceedDeepLinkPayment(
                                    requestArg
                                ) { result: Result<Any?> ->
                                    val error = result.exceptionOrNull()
                                    if (error != null) {
                                        reply.reply(wrapError(error))
                                    } else {
                                        val data = result.getOrNull()
                                        reply.reply(wrapResult(data))
                                    }
                                }
                                return@setMessageHandler
                            } catch (exception: Throwable) {
                                wrapError(exception)
                            }

                        reply.reply(wrapped)
                    }
                } else {
                    // Clearing this channel completes detaching: after setUp with null, none of
                    // the six helper channels has a handler.
                    channel.setMessageHandler(null)
                }
            }
        }
    }
}
