/*
 * Saves a 4x4 bitmap through InsideSDCardHelper with external storage marked as mounted. The test
 * checks that the returned flag is true and that a non-empty file appears in the external cache
 * directory, and that a name under a missing subfolder returns false.
 */
package com.valnoto.readapp.util

import android.graphics.Bitmap
import android.os.Environment
import com.valnoto.readapp.util.data.InsideSDCardHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class InsideSDCardHelperTest {

    @Test
    fun savingABitmapReportsWhetherTheFileWasWritten() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val context = RuntimeEnvironment.getApplication()
        val bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        assertEquals(true, InsideSDCardHelper.saveBitmapToSDCardPrivateCacheDir(bitmap, "cover.png", context))
        assertEquals(true, File(context.externalCacheDir, "cover.png").length() > 0)
        // no such folder: the file can't be opened
        assertEquals(false, InsideSDCardHelper.saveBitmapToSDCardPrivateCacheDir(bitmap, "missing/cover.png", context))
    }
}
