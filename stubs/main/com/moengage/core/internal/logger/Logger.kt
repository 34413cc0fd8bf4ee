// Stand-in for MoEngage's logger: prints messages at or below the set level to the Android log
// (1 error, 2 warning, 3 info, 4 debug, 5 verbose; messages default to verbose).
package com.moengage.core.internal.logger

import android.util.Log

class Logger(private val level: Int = DEFAULT_LEVEL) {

    fun log(logLevel: Int = 5, tr: Throwable? = null, message: () -> String) =
        write(level, logLevel, tr, message)

    fun print(logLevel: Int = 5, tr: Throwable? = null, message: () -> String) =
        write(level, logLevel, tr, message)

    companion object {
        const val DEFAULT_LEVEL = 5
        private const val TAG = "MoEngage"

        fun print(logLevel: Int = 5, tr: Throwable? = null, message: () -> String) =
            write(DEFAULT_LEVEL, logLevel, tr, message)

        private fun write(level: Int, logLevel: Int, tr: Throwable?, message: () -> String) {
            if (logLevel > level) return
            val priority = when (logLevel) {
                1 -> Log.ERROR
                2 -> Log.WARN
                3 -> Log.INFO
                4 -> Log.DEBUG
                else -> Log.VERBOSE
            }
            val text = message()
            Log.println(priority, TAG, if (tr == null) text else text + "\n" + Log.getStackTraceString(tr))
        }
    }
}
