/*
 * Wraps Android external-storage access in a stateless companion object: mount checks, directory
 * lookups, size queries in megabytes, byte and bitmap writes, and reading, deleting and checking
 * files by absolute path. Every writer and size query first consults isSDCardMounted and returns
 * false or 0 when storage is not mounted, while the read, delete and exists helpers skip that
 * check. The writers share one pattern: open a buffered file stream, write, flush, close in
 * finally, and report the outcome as a Boolean instead of throwing. loadBitmapFromSDCard builds on
 * loadFileFromSDCard, so its null result covers both read failures and undecodable bytes.
 */
package com.valnoto.readapp.util.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.support.annotation.RequiresApi
import com.valnoto.readapp.toast.Logger
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * 工具类：SD卡操作
 */
class InsideSDCardHelper {
    companion object {

        /**
         * 从SD卡获取byte[]数据，加载成bitmap图片
         */
        fun loadBitmapFromSDCard(fileAbsolutePath: String): Bitmap? {
            // A missing or unreadable file yields null here, which is passed straight through;
            // BitmapFactory also returns null for bytes that are not a decodable image.
            val data: ByteArray? = loadFileFromSDCard(fileAbsolutePath)
            if (data == null) return null
            return BitmapFactory.decodeByteArray(data, 0, data.size)
        }

        /**
         * 查询SD卡是否已经ready
         */
        val isSDCardMounted: Boolean
            get() {
                // Only the exact MEDIA_MOUNTED state counts, so read-only or shared states report
                // false and make every dependent getter fall back.
                return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
            }

        /**
         * 获取SD卡：基础目录
         */
        val sdCardBaseDir: String?
            get() {
                // Null when unmounted; the size getters check the mount first, so they never hand
                // StatFs a null path.
                return if (isSDCardMounted)
                    Environment.getExternalStorageDirectory().absolutePath else null
            }

        /**
         * 获取SD卡：总大小
         */
        val sdCardCountSize: Long
            @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
            get() {
                if (!isSDCardMounted) {
                    return 0L
                }
                // Total size in whole MB, e.g. blockSize 4096 × 15,000,000 blocks = 61,440,000,000
                // bytes, /1024 /1024 = 58,593 after integer truncation.
                val statFs = StatFs(sdCardBaseDir)
                val blockCountLong = statFs.blockCountLong
                // Multiplying before dividing keeps precision; both factors are Long, so large
                // cards do not overflow.
                return statFs.blockSizeLong * blockCountLong / 1024 / 1024
            }

        /**
         * 获取SD卡：空闲大小
         */
        val sdCardFreeSize: Long
            get() {
                if (!isSDCardMounted) {
                    return 0L
                }
                val statFs = StatFs(sdCardBaseDir)
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
                {
                    TODO("VERSION.SDK_INT < JELLY_BEAN_MR2")
                }
                val freeBlocksLong = statFs.freeBlocksLong
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
                {
                    TODO("VERSION.SDK_INT < JELLY_BEAN_MR2")
                }
                // Free blocks include those reserved for the system, so this can exceed
                // sdCardAvailableSize.
                return statFs.blockSizeLong * freeBlocksLong / 1024 / 1024
            }

        /**
         * 获取SD卡：可用大小
         */
        val sdCardAvailableSize: Long
            get() {
                if (!isSDCardMounted) {
                    return 0L
                }
                val statFs = StatFs(sdCardBaseDir)
                // Both branches give MB; the older branch converts availableBlocks to Long before
                // multiplying, since 1,000,000 blocks × 4096 = 4,096,000,000 would overflow Int.
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    (statFs.availableBlocksLong * statFs.blockSizeLong / 1024 / 1024)
                else
                    (statFs.availableBlocks.toLong() * statFs.blockSize / 1024 / 1024)
            }

        /**
         * 获取公共目录下的相关目录路径
         */
        fun getSDCardPublicDir(type: String): String {
            // Returns the path even when storage is unmounted; the caller must check
            // isSDCardMounted if that matters.
            return Environment.getExternalStoragePublicDirectory(type).toString()
        }

        /**
         * 获取应用程序在SDCard上创建的私有cache目录路径
         */
        fun getSDCardPrivateCacheDir(context: Context): String {
            // The !! throws NullPointerException when the platform has no external cache directory
            // available.
            return context.externalCacheDir!!.absolutePath
        }

        /**
         * 获取应用程序在SDCard上创建的私有files目录路径
         */
        fun getSDCardPrivateFilesDir(context: Context, type: String): String {
            // Same as the cache variant: a null result from getExternalFilesDir throws at the !!
            // instead of returning.
            return context.getExternalFilesDir(type)!!.absolutePath
        }

        /**
         * 在SD卡的公共目录上保存文件：先判断SD卡是否ready
         *
         * @param data:     byte[]类型的数据内容
         * @param type:     DIRECTORY_MUSIC/DIRECTORY_PICTURES
         * @param fileName: /storage/emulated/0/abc.jpg:与该目录的拼接，得到">/storage/emulated/0/abc.jpg"字符串
         */
        fun saveFileToSDCardPublicDir(data: ByteArray, type: String, fileName: String): Boolean {
            // Stays false unless every step in the try block completes, so any exception reports
            // failure to the caller.
            var bSuccess = false
            if (!isSDCardMounted) {
                return bSuccess
            }
            val base =
                Environment.getExternalStoragePublicDirectory(type)

            // 保存文件的过程：
            var bos: BufferedOutputStream? = null
            try {
                // The file lands directly inside the public directory for the given type; an
                // existing file is truncated and overwritten.
                bos = BufferedOutputStream(FileOutputStream(File(base, fileName)))
                bos.write(data)
                bos.flush()
                bSuccess = true
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            } finally {
                try {
                    // Closing in finally releases the descriptor on both success and failure;
                    // close errors are only printed and do not change the result.
                    bos?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return bSuccess
        }


        /**
         * 创建特定目录，并在其下保存文件
         */
        @Throws(IOException::class)
        fun saveFileToSDCardCustomDir(
            data: ByteArray,
            dir: String,
            fileName: String
        ): Boolean {
            // Unlike the other writers this stays false; success is reported by the return inside
            // the try block.
            val bSuccess = false
            if (!isSDCardMounted) { // 查询SD卡是否已经ready
                return bSuccess
            }
            // The path is base dir + separator + dir, e.g. "/storage/emulated/0" + "/" + "books";
            // dir may contain several levels, which mkdirs creates.
            val fileDir = File("${sdCardBaseDir}${File.separator}${dir}")
            if (!fileDir.exists()) {
                fileDir.mkdirs()
            }
            val targetFile = File(fileDir, fileName)
            if (!targetFile.exists()) {
                // This runs outside the try block, so an IOException here escapes to the caller,
                // as the @Throws annotation declares.
                targetFile.createNewFile()
            }
            var bos: BufferedOutputStream? = null
            try {
                bos = BufferedOutputStream(FileOutputStream(targetFile))
                bos.write(data)
                bos.flush()
                Logger.log("saveFileToSDCardCustomDir() 保存成功")
                // The finally block still runs after this return, closing the stream.
                return true
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            } finally {
                try {
                    bos?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return bSuccess
        }

        /**
         * 在SD卡的私有路径files目录下创建保存文件，该保存方式不需要动态的申请读写sd卡的权限
         *
         * @param data：    byte[]类型的数据内容
         * @param type:     DIRECTORY_MUSIC/DIRECTORY_PICTURES等等
         * @param fileName: /storage/emulated/0/abc.jpg:与该目录的拼接，得到">/storage/emulated/0/abc.jpg"字符串
         */
        fun saveFileToSDCardPrivateFilesDir(
            data: ByteArray,
            type: String,
            fileName: String,
            context: Context
        ): Boolean {
            var bSuccess = false
            if (!isSDCardMounted) { // 查询SD卡是否已经ready
                return bSuccess
            }
            // Type selects a subfolder such as Pictures under the app's own external files area.
            val filesDir: File? = context.getExternalFilesDir(type)
            var bos: BufferedOutputStream? = null
            try {
                bos = BufferedOutputStream(FileOutputStream(File(filesDir, fileName)))
                bos.write(data)
                bos.flush()
                bSuccess = true
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            } finally {
                try {
                    bos?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return bSuccess
        }

        /**
         * 在SD卡的私有路径cache目录下创建保存文件，该保存方式不需要动态的申请读写sd卡的权限
         *
         * @param data:     byte[]类型的数据内容
         * @param fileName: 文件名字
         */
        fun saveFileToSDCardPrivateCacheDir(
            data: ByteArray,
            fileName: String,
            context: Context
        ): Boolean {
            var bSuccess = false
            if (!isSDCardMounted) { // 查询SD卡是否已经ready
                return bSuccess
            }
            val cacheDir: File? = context.externalCacheDir
            var bos: BufferedOutputStream? = null
            try {
                // Writes into the app's external cache folder, which the system may clear; an
                // existing file of the same name is overwritten.
                bos = BufferedOutputStream(FileOutputStream(File(cacheDir, fileName)))
                bos.write(data)
                bos.flush()
                bSuccess = true
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            } finally {
                try {
                    bos?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return bSuccess
        }

        /**
         * 将bitmap按文件名后缀压缩保存为图片文件（含".png"或".PNG"时为PNG，否则为JPEG），
         * 保存至SD卡私有cache目录，
         * 不需要动态权限适配
         *
         */
        fun saveBitmapToSDCardPrivateCacheDir(
            bitmap: Bitmap,
            fileName: String?,
            context: Context
        ): Boolean {
            if (!isSDCardMounted) {
                return false
            }
            // 生成该图片文件
            var bSuccess = false
            var bos: BufferedOutputStream? = null
            val cacheDir: File? = context.externalCacheDir
            try {
                // A null fileName makes !! throw inside the try, so the caller gets false rather
                // than a crash.
                val file = File(cacheDir, fileName!!)
                bos = BufferedOutputStream(FileOutputStream(file))
                // The check is a substring match anywhere in the name, so "a.png.bak" is saved as
                // PNG while "a.Png" falls through to JPEG.
                if (fileName.contains(".png") || fileName.contains(".PNG")) {
                    // compress returns whether encoding succeeded, so the result reflects the
                    // encoder as well as the stream.
                    bSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)
                } else {
                    bSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                }
                bos.flush()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            } finally {
                try {
                    bos?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return bSuccess
        }


        /**
         * 从SD卡中读取指定绝对路径文件的字节数组数据
         */
        fun loadFileFromSDCard(fileAbsolutePath: String): ByteArray? {
            var result: ByteArray? = null
            var bis: BufferedInputStream? = null
            val baos = ByteArrayOutputStream()
            try {
                bis = BufferedInputStream(
                    FileInputStream(File(fileAbsolutePath))
                )
                // Reads in 8 KiB chunks; an empty file completes the loop at once and yields an
                // empty array, not null.
                val buffer = ByteArray(8 * 1024)
                var count = 0
                // 读取文件的过程：读取缓存数据
                while (bis.read(buffer).also { count = it } != -1) {
                    baos.write(buffer, 0, count)
                    baos.flush()
                }
                result = baos.toByteArray()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            } finally {
                try {
                    // A missing file fails in the FileInputStream constructor, leaving bis null,
                    // so only the byte stream needs closing.
                    baos.close()
                    bis?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return result
        }


        /**
         * 从SD卡中删除指定绝对路径文件数据
         */
        fun deleteFileFromSDCard(fileAbsolutePath: String): Boolean {
            var bSuccess = false
            val file = File(fileAbsolutePath)
            // A nonexistent path returns false without attempting deletion; any exception from
            // delete is swallowed and also yields false.
            if (file.exists()) {
                try {
                    bSuccess = file.delete()
                } catch (e: java.lang.Exception) {
                }
            }
            return bSuccess
        }

        /**
         * 判断指定绝对路径文件在sd卡是否存在
         */
        fun isFileExist(fileAbsolutePath: String): Boolean {
            val file = File(fileAbsolutePath)
            // Requires a regular file, so a directory at this path reports false.
            return file.exists() && file.isFile
        }

    }
}
