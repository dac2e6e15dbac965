/*
 * Creates a directory under the app's external cache directory when needed and returns it.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import android.content.Context
import java.io.File

class TmpFileGenerator(private val context: Context) {

    fun generateDirectory(path: String): File {
        val file = File(context.externalCacheDir, path)
        file.mkdirs()
        return file
    }
}
