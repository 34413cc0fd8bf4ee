/*
 * Loads a card image on a shared thread pool and passes the result to a caller-supplied scaler.
 * Each task looks for the bitmap in the per-app memory cache, then in the per-card file cache,
 * then downloads it. A downloaded bitmap is written to both caches before it is shown.
 */
package com.moengage.cards.ui.internal

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.moengage.core.internal.logger.Logger
import com.moengage.core.internal.model.Dimensions
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.utils.ContextUtils
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Loads the image asynchronously on a background thread pool.
 *
 */
internal class CardImageLoader(private val sdkInstance: SdkInstance) {

    private val tag = "CardsUI_2.2.0_ImageLoader"

    /**
     * A pool of five threads means at most five images load at once; further requests wait in the
     * executor's queue.
     */
    private val executor: ExecutorService = Executors.newFixedThreadPool(5)

    fun loadImage(
        context: Context,
        imageUrl: String,
        imageView: ImageView,
        viewDimension: Dimensions,
        cardId: String,
        scaler: (imageView: ImageView, bitmap: Bitmap, viewDimension: Dimensions) -> Unit) {
        // Returns at once; the scaler is later called from a pool thread, not from the caller's
        // thread.
        executor.execute(ImageLoadTask(context, imageUrl, imageView, viewDimension, cardId, scaler))
    }

    private inner class ImageLoadTask constructor(private val context: Context, private val imageUrl: String,
                                                  private val imageView: ImageView, private val viewDimension: Dimensions,
                                                  private val cardId: String, private val scaler: (imageView: ImageView,
                                                  bitmap: Bitmap, viewDimension: Dimensions) -> Unit) : Runnable {
        private val tag = "CardsUI_2.2.0_AsyncImageLoader"

        override fun run() {
            try {
                // The cache is shared by all loaders for the same app id through
                // CardRepositoryProvider.
                val imageCache: CardImageCache = CardRepositoryProvider.getImageCache(context, sdkInstance)
                var bitmap: Bitmap? = imageCache.getImageFromMemoryCache(imageUrl)
                if (bitmap != null) {
                    scaler(imageView, bitmap, viewDimension)
                }
                // Check the bitmap in File Storage
                bitmap = imageCache.getImageFromFileCache(cardId, imageUrl)
                if (bitmap != null) {
                    scaler(imageView, bitmap, viewDimension)
                }
                // Download the bitmap from internet, cache it and show it
                bitmap = ContextUtils.downloadImageBitmap(imageUrl)
                // A failed download gives null, so nothing is cached or shown.
                bitmap?.let {
                    imageCache.cacheImage(imageUrl, it, cardId)
                    scaler(imageView, it, viewDimension)
                }
            } catch (e: Exception) {
                // Any exception ends the task and is logged through the static Logger, not the
                // instance logger.
                Logger.print(1, e) { "$tag run() : " }
            }
        }

    }

}
