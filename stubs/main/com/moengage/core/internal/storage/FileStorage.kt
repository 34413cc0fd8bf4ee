// Stand-in for MoEngage's file store: files under the app's files directory, one folder a key.
package com.moengage.core.internal.storage

import android.content.Context
import android.graphics.Bitmap
import com.moengage.core.internal.model.SdkInstance
import java.io.File
import java.io.FileOutputStream

class FileStorage(context: Context, sdkInstance: SdkInstance) {
    private val base = File(context.filesDir, "moengage/" + sdkInstance.instanceMeta.instanceId)

    fun saveImageFile(directory: String, fileName: String, bitmap: Bitmap) {
        val dir = File(base, directory).apply { mkdirs() }
        FileOutputStream(File(dir, fileName)).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    fun fileExists(directory: String, fileName: String) = File(File(base, directory), fileName).exists()

    fun getPathForFile(directory: String, fileName: String): String = File(File(base, directory), fileName).absolutePath
}
