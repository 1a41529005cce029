/*
 * A Uri callback that debug-logs the Uri next to the path of the File fixed at construction.
 */
package com.fennorio.adoddle.filechooser

import android.net.Uri
import android.util.Log
import java.io.File
import kotlin.jvm.internal.Lambda

internal class DownloadFolderLogger(
    private val downloadFolderUri: File
) : Lambda<Unit>(1), (Uri) -> Unit {
    override fun invoke(uri: Uri) {
        Log.d("TAG", "MediaStore updated (${downloadFolderUri.path}, $uri)")
    }
}
