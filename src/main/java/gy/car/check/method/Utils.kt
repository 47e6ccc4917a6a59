/*
 * Keeps a string cache in one private SharedPreferences file and writes bitmaps as JPEG files to
 * the app's cache directory. Both need App.context to be set, since the !! throws otherwise.
 */
package gy.car.check.method

import android.content.Context
import android.graphics.Bitmap
import gy.car.check.base.App
import java.io.File
import java.io.FileOutputStream

/**
 * 缓存与图片工具：缓存存在应用的 SharedPreferences 里，未设置的键读作 ""
 */
object Utils {

    private fun prefs() = App.context!!.getSharedPreferences("car_check", Context.MODE_PRIVATE)

    fun getCache(key: String): String = prefs().getString(key, "") ?: ""

    fun putCache(key: String, value: String) {
        // apply writes to disk in the background, but a getCache right after already sees the new
        // value.
        prefs().edit().putString(key, value).apply()
    }

    /**
     * 把位图存成应用缓存目录下的 JPEG 文件，用于上传
     */
    fun saveBitmapFile(bitmap: Bitmap): File {
        // The name comes from the current time in milliseconds, so each save made in a new
        // millisecond gets its own file.
        val file = File(App.context!!.cacheDir, "photo_" + System.currentTimeMillis() + ".jpg")
        // The stream is closed by use even if compress throws, and quality 100 keeps the most
        // detail.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return file
    }
}
