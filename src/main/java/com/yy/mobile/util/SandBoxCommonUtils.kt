/*
 * Copies a local image, video or audio file into the shared MediaStore collection and returns the
 * new content URI as a string, or null when the copy fails. The path-based image, video and audio
 * overloads take the display name from the path's last segment, fix one MIME type each, and all
 * funnel into insertMediaFile. Their three-argument forms pass false, so the source file is kept.
 * insertMediaFile first inserts a row, then streams the file's bytes into it through a write-mode
 * descriptor, and deletes that row again if any step throws. The bitmap overload instead hands
 * straight off to MediaStore.Images.Media.insertImage.
 */
package com.yy.mobile.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import com.yy.mobile.util.log.MLog
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream

object SandBoxCommonUtils {
    @JvmStatic
    fun insertImageFile(context: Context, bitmap: Bitmap, title: String, discription: String): String? {
        return MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, title, discription)
    }

    @JvmStatic
    fun insertImageFile(context: Context, saveFileNamePath: String, description: String): String? {
        return insertImageFile(context, saveFileNamePath, description, false)
    }

    @JvmStatic
    fun insertImageFile(context: Context, saveFileNamePath: String, description: String, needDeleteLocalFile: Boolean): String? {
        // The display name is File(path).name, so "/cache/a.jpg" becomes "a.jpg", and the MIME
        // type is image/jpeg whatever the file's extension.
        return insertMediaFile(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, context, "image/jpeg", File(saveFileNamePath).name, description, saveFileNamePath, needDeleteLocalFile)
    }

    @JvmStatic
    fun insertVideoFile(context: Context, saveFileNamePath: String, description: String): String? {
        return insertVideoFile(context, saveFileNamePath, description, false)
    }

    @JvmStatic
    fun insertVideoFile(context: Context, saveFileNamePath: String, description: String, needDeleteLocalFile: Boolean): String? {
        return insertMediaFile(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, context, "video/mp4", File(saveFileNamePath).name, description, saveFileNamePath, needDeleteLocalFile)
    }

    @JvmStatic
    fun insertAudioFile(context: Context, saveFileNamePath: String, description: String): String? {
        return insertAudioFile(context, saveFileNamePath, description, false)
    }

    @JvmStatic
    fun insertAudioFile(context: Context, saveFileNamePath: String, description: String, needDeleteLocalFile: Boolean): String? {
        return insertMediaFile(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, context, "audio/mpeg", File(saveFileNamePath).name, description, saveFileNamePath, needDeleteLocalFile)
    }

    /**
     * @param uri                插入图片，音频，视频的三种标示
     * @param context            上下文
     * @param displayName        文件名,只有文件名，不包含路径
     * @param description        描述
     * @param saveFileNamePath   文件名包含路径
     * @param needDeleteLocalFile  是否需要删除本地文件
     */
    @JvmStatic
    fun insertMediaFile(uri: Uri, context: Context,
                        mimeType: String, displayName: String, description: String,
                        saveFileNamePath: String, needDeleteLocalFile: Boolean): String? {
        // The Images column constants are reused here for video and audio inserts as well.
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
        values.put(MediaStore.Images.Media.DESCRIPTION, description)
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType)
        var url: Uri? = null
        var stringUrl: String? = null
        val cr = context.contentResolver
        var fos: FileOutputStream? = null
        var `is`: InputStream? = null
        var pfd: ParcelFileDescriptor? = null
        try {
            // If insert yields null, the method returns before opening any stream, and it also
            // skips the local-file deletion below even when needDeleteLocalFile is true.
            url = cr.insert(uri, values)
            if (url == null) {
                return null
            }
            //使用流将内容写入
            val buffer = ByteArray(1024)
            // The descriptor is opened before the source file, so a missing source throws here and
            // the catch removes the row that was just inserted.
            pfd = cr.openFileDescriptor(url, "w")
            `is` = FileInputStream(saveFileNamePath)
            // Throwing on a null descriptor routes this case into the same row cleanup as the
            // other failures.
            if (pfd == null) {
                throw NullPointerException()
            }
            fos = FileOutputStream(pfd.fileDescriptor)
            var len: Int
            // Copies in 1024-byte chunks until read returns -1; for example, a 2500-byte file
            // takes writes of 1024, 1024 and 452 bytes.
            while (`is`.read(buffer).also { len = it } != -1) {
                fos.write(buffer, 0, len)
            }
            fos.flush()
        } catch (e: Exception) {
            MLog.error("SandBoxShareUtils", "Failed to insert media file: $e")
            // Removing the partly written row keeps an empty entry out of the collection, and
            // clearing url makes the method return null.
            if (url != null) {
                cr.delete(url, null, null)
                url = null
            }
        } finally {
            // Runs on both success and failure, so all three handles are closed on each path that
            // reaches the try.
            CloseUtils.safeClose(fos)
            CloseUtils.safeClose(`is`)
            CloseUtils.safeClose(pfd)
        }
        // This runs after a failed copy as well, so with the flag set the source file is deleted
        // even when null is returned.
        if (needDeleteLocalFile) {
            // 删除缓存文件
            val oldFile = File(saveFileNamePath)
            if (oldFile.exists()) {
                oldFile.delete()
            }
        }
        if (url != null) {
            stringUrl = url.toString()
        }
        return stringUrl
    }
}
