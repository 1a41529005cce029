/*
 * A Uri callback that debug-logs the Uri with whatever string the shared ObjectRef holds at the
 * moment of the call.
 */
package com.fennorio.adoddle.filechooser

import android.net.Uri
import android.util.Log
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

internal class DownloadedFilePathLogger(
    private val downloadedFilePath: Ref.ObjectRef<String>
) : Lambda<Unit>(1), (Uri) -> Unit {
    override fun invoke(uri: Uri) {
        Log.d("TAG", "MediaStore updated (${downloadedFilePath.element}, $uri)")
    }
}
