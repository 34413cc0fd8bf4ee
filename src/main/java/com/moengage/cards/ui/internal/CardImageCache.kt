package com.moengage.cards.ui.internal

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.collection.LruCache
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.storage.FileStorage
import com.moengage.core.internal.utils.ContextUtils

/**
 * The cache implementation for card images. The implementation consists of both memory cache
 * and disk cache. The latest used card images are stored in [LruCache] and the rest remains in the disk cache.
 *
 */
internal class CardImageCache(private val context: Context, private val sdkInstance: SdkInstance) {
    private val tag = "CardsUI_2.2.0_ImageCache"

    private val storage = FileStorage(context, sdkInstance)

    /**
     * The capacity is in kilobytes, because sizeOf counts kilobytes. It equals one eighth of the max heap,
     * e.g. a 256 MB heap gives 32768.
     */
    private val memoryCache: LruCache<String, Bitmap> = BitmapLruCache((Runtime.getRuntime().maxMemory() / 1024 / 8).toInt())

    /**
     * Caches the image in memory cache and disk cache. If the image fails memory threshold then
     * the earliest used memory image is evicted from memory cache. The evicted image remains in disk
     * cache.
     *
     * @param imageUrl  The image url, used as key to access the cached image.
     * @param bitmap    Bitmap of the image to cache
     * @param cardId    Id of the card the image belongs to
     */
    fun cacheImage(imageUrl: String, bitmap: Bitmap, cardId: String) {
        // The memory entry is written before the disk file, so a failed disk write still leaves
        // the bitmap in memory. Failures are logged and never thrown.
        try {
            // Cache the bitmap in Memory Cache
            memoryCache.put(imageUrl, bitmap)
            // Write the file in Disk Cache
            storage.saveImageFile(
                cardId,
                ContextUtils.getFileNameFromUrl(imageUrl),
                bitmap
            )
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) { "$tag cacheImage() : " }
        }
    }

    /**
     * Gets the image from disk cache, The disk cache cache holds all the image downloaded
     * in a directory to load an image in a faster way
     *
     * @param cardId    Id of the card the image belongs to
     * @param imageUrl  Url of image which was to be fetched
     * @return Bitmap Caches image
     */
    fun getImageFromFileCache(cardId: String, imageUrl: String): Bitmap? {
        // Returns null when the file is missing, when decodeFile cannot decode it, or when an
        // error occurs.
        var bitmap: Bitmap? = null
        try {
            val filePath: String = ContextUtils.getFileNameFromUrl(imageUrl)
            if (storage.fileExists(cardId, filePath)) {
                val file = storage.getPathForFile(cardId, filePath)
                bitmap = BitmapFactory.decodeFile(file)
            }
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) { "$tag getImageFromFileCache() : " }
        }
        return bitmap
    }

    /**
     * Gets the cached image (if any) from memory cache
     * @param imageUrl  Url of image is used as key to access the cached image
     *
     * @return The cached [Bitmap]
     */
    fun getImageFromMemoryCache(imageUrl: String): Bitmap? {
        // Reads memory only. A miss here does not fall back to disk.
        return memoryCache[imageUrl]
    }

    private class BitmapLruCache(maxSize: Int) : LruCache<String, Bitmap>(maxSize) {
        override fun sizeOf(key: String, bitmap: Bitmap): Int {
            // The cache size will be measured in kilobytes rather than
            // number of items.
            return bitmap.byteCount / 1024
        }
    }
}
