// Stand-in for MoEngage's context helpers the copies call.
package com.moengage.core.internal.utils

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.moengage.core.internal.model.Dimensions
import java.net.URL
import kotlin.math.roundToInt
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.model.AccountMeta

object ContextUtils {
    @JvmStatic
    fun getAppContext(context: Context): Context = context.applicationContext ?: context

    @JvmStatic
    fun getAccountId(sdkInstance: SdkInstance): String = sdkInstance.instanceMeta.appId

    @JvmStatic
    fun getDeviceDimensions(context: Context): Dimensions =
        context.resources.displayMetrics.let { Dimensions(it.widthPixels, it.heightPixels) }

    @JvmStatic
    fun dpToPx(context: Context, dp: Double): Int = (dp * context.resources.displayMetrics.density).roundToInt()

    @JvmStatic
    fun isLandscape(context: Context) =
        context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    @JvmStatic
    fun isTablet(context: Context) = context.resources.configuration.smallestScreenWidthDp >= 600

    @JvmStatic
    fun isGifUrl(url: String) = Uri.parse(url).path?.lowercase()?.endsWith(".gif") == true

    @JvmStatic
    fun isGifSupported() = true

    @JvmStatic
    fun isWebViewEnabled(context: Context) = context.packageManager.hasSystemFeature("android.software.webview")

    /** The link with the extras added as query parameters. */
    @JvmStatic
    fun buildDeepLinkUri(value: String, extras: Map<String, Any>?): Uri {
        val builder = Uri.parse(value).buildUpon()
        extras?.forEach { (key, v) -> builder.appendQueryParameter(key, v.toString()) }
        return builder.build()
    }

    @JvmStatic
    fun getFileNameFromUrl(url: String): String =
        Uri.parse(url).lastPathSegment?.takeIf { it.isNotBlank() } ?: url.hashCode().toString()

    @JvmStatic
    fun downloadImageBitmap(url: String): Bitmap? = try {
        URL(url).openStream().use { BitmapFactory.decodeStream(it) }
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun getAccountMeta(sdkInstance: SdkInstance): AccountMeta = AccountMeta(sdkInstance.instanceMeta.appId)
}

fun getAppContext(context: Context): Context = ContextUtils.getAppContext(context)
