/*
 * Compresses a saved image file with the Compressor library and returns the result. compressImage
 * hands a holder to a private helper, which stores the compressed file in it.
 */
package com.fennorio.adoddle.dms.picture

import android.graphics.Bitmap
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.format
import id.zelory.compressor.constraint.quality
import id.zelory.compressor.constraint.resolution
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Writes its result into compressedFile.element instead of returning it.
 */
private suspend fun insertImage(
    compressedFile: Ref.ObjectRef<File>,
    activity: MultipleImageDrawActivity,
    outputfile: File
) {

    compressedFile.element =
        Compressor.compress(activity, outputfile) {
            quality(85)
            resolution(1080, 1920)
            format(Bitmap.CompressFormat.JPEG)
        }

}

/**
 * Compresses a saved annotated image (JPEG, quality 85, at most 1080 by 1920) and returns the
 * compressed file.
 */
suspend fun compressImage(activity: MultipleImageDrawActivity, outputfile: File): File {
    // The file is read from the holder only after the suspending helper has completed.
    val compressedFile = Ref.ObjectRef<File>()
    insertImage(compressedFile, activity, outputfile)
    return compressedFile.element
}
