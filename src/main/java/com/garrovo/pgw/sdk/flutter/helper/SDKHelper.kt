/*
 * Helpers for the Flutter payment bridge. parseRequest turns an incoming JSON string into a
 * JSONObject, or reports a parse failure through the caller's callback. toJson serialises any
 * object with Jackson, restoring camel case for two lowercased property names.
 */
package com.garrovo.pgw.sdk.flutter.helper

import com.garrovo.pgw.sdk.flutter.core.FlutterError
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.PropertyNamingStrategy
import com.fasterxml.jackson.databind.SerializationFeature
import com.fasterxml.jackson.databind.cfg.MapperConfig
import com.fasterxml.jackson.databind.introspect.AnnotatedField
import com.fasterxml.jackson.databind.introspect.AnnotatedMethod
import org.json.JSONObject

class SDKHelper {

    companion object {
        /**
         * Returns null after already answering the callback with FlutterError code "0099". Callers
         * must stop on null rather than answer a second time.
         */
        fun <T> parseRequest(request: String, callback: (Result<T>) -> Unit): JSONObject? {
            return try {
                JSONObject(request)
            } catch (e: Exception) {
                callback(Result.failure(FlutterError("0099", "Failed to parse request: ${e.message ?: ""}", "")))
                null
            }
        }

        fun toJson(obj: Any?): String {
            return try {
                // A new mapper is built on each call. With FAIL_ON_EMPTY_BEANS off, objects that
                // have no properties serialise as {} instead of throwing.
                val mapper = ObjectMapper().apply {
                    configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                    setPropertyNamingStrategy(CustomPropertyNamingStrategy())
                }
                mapper.writerWithDefaultPrettyPrinter().writeValueAsString(obj)
            } catch (e: Exception) {
                e.printStackTrace()
                "{}"
            }
        }
    }

    class CustomPropertyNamingStrategy : PropertyNamingStrategy() {
        override fun nameForField(
            config: MapperConfig<*>?,
            field: AnnotatedField,
            defaultName: String
        ): String = defaultName.convert()

        override fun nameForGetterMethod(
            config: MapperConfig<*>?,
            method: AnnotatedMethod,
            defaultName: String
        ): String = defaultName.convert()

        override fun nameForSetterMethod(
            config: MapperConfig<*>?,
            method: AnnotatedMethod,
            defaultName: String
        ): String = defaultName.convert()

        /**
         * Names are compared with the lowercased literals, so "fxrates" becomes "fxRates" and
         * "qrdata" becomes "qrData". Every other name, including one already in camel case, passes
         * through unchanged.
         */
        private fun String.convert(): String = when (this) {
            "fxRates".lowercase() -> "fxRates"
            "qrData".lowercase() -> "qrData"
            else -> this
        }
    }
}
