package com.valnoto.readapp.base.config

import com.valnoto.readapp.ReadApplication
import java.io.File

/**
 * Where the app keeps its files.
 */
object AppPaths {
    /** The app's own data directory (collection store and other cached data). */
    @JvmField
    val dataDir: String = File(ReadApplication.appContext.filesDir, "data").path
}
