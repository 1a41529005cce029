/*
 * Rotates, flips, loads and scales Bitmaps. Three rotation helpers each map an orientation code
 * from their own scheme to a Matrix and build a new Bitmap with createBitmap.
 * rotateImageIfRequired reads a file's EXIF orientation itself and turns it into degrees for
 * rotateImage. rotateBitmap and rotateBitmapForTablet return null only when bitmap creation runs
 * out of memory.
 */
package com.fennorio.adoddle.utilities

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Build

import com.fennorio.adoddle.filechooser.FileUtils
import com.fennorio.adoddle.helper.AdoddleLog

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

class ImageUtilities {
    companion object {

        @JvmStatic
        fun rotateBitmap(bitmap: Bitmap, orientation: Int): Bitmap? {
            val matrix = Matrix()
            // Codes follow this method's own scheme, not EXIF values: 1 rotates 90 degrees, 2
            // mirrors horizontally, and 4 rotates 270 degrees and then mirrors. Any code not
            // listed, including 6, returns the input bitmap itself.
            when (orientation) {
                1 -> matrix.setRotate(90f)
                2 -> matrix.setScale(-1f, 1f)
                3 -> matrix.setRotate(270f)
                4 -> {
                    matrix.setRotate(270f)
                    matrix.postScale(-1f, 1f)
                }
                5 -> {
                    matrix.setRotate(180f)
                    matrix.postScale(-1f, 1f)
                }
                7 -> {
                    matrix.setRotate(0f)
                    matrix.postScale(-1f, 1f)
                }
                8 -> matrix.setRotate(180f)
                else -> return bitmap
            }
            var bmRotated: Bitmap? = null
            try {
                bmRotated =
                    Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                if (!bitmap.isRecycled) {
                }
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
            }
            return bmRotated
        }

        @JvmStatic
        fun rotateBitmapDirect(bitmap: Bitmap, orientation: Int): Bitmap? {
            val matrix1 = Matrix()
            var rotate = 0f
            // Each accepted angle maps to a fixed rotation: 0 gives 90, both 90 and 180 give 270,
            // and 270 gives 450, which draws as 90. Other values return the input unchanged.
            when (orientation) {
                0 -> {
                    rotate = orientation.toFloat() + 90f
                }
                90 -> {
                    rotate = orientation.toFloat() + 180f
                }
                180 -> {
                    rotate = orientation.toFloat() + 90f
                }
                270 -> {
                    rotate = orientation.toFloat() + 180f
                }
                else -> return bitmap
            }
            matrix1.setRotate(rotate)
            try {
                // When the source is already recycled, nothing is drawn and null is returned.
                // Otherwise the source is recycled after copying, so callers must use only the
                // returned bitmap.
                if (!bitmap.isRecycled) {
                    val rotated = Bitmap.createBitmap(
                        bitmap, 0, 0, bitmap.width, bitmap.height, matrix1, true
                    )
                    bitmap.recycle()
                    return rotated
                }
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
            }
            return null
        }

        @JvmStatic
        fun rotateBitmapForTablet(bitmap: Bitmap, orientation: Int): Bitmap? {
            val matrix = Matrix()
            when (orientation) {
                // Rotates opposite to the EXIF tag: a ROTATE_90 tag turns the image 270 degrees
                // and a ROTATE_270 tag turns it 90.
                ExifInterface.ORIENTATION_ROTATE_90 -> matrix.setRotate(270f)
                ExifInterface.ORIENTATION_ROTATE_270 -> matrix.setRotate(90f)
                else -> return bitmap
            }
            var bmRotated: Bitmap? = null
            try {
                bmRotated =
                    Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                if (!bitmap.isRecycled) {
                }
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
            }
            return bmRotated
        }

        @JvmStatic
        @Throws(IOException::class)
        fun rotateImageIfRequired(context: Context, img: Bitmap, selectedImage: String): Bitmap {
            var img = img
            val ei: ExifInterface
            val `is` = context.contentResolver.openInputStream(FileUtils.getUri(File(selectedImage)))
            ei = try {
                // Above API 23 the EXIF data is read from the content-resolver stream, while older
                // versions read it from the path. The stream is closed in finally whether or not
                // parsing succeeds.
                if (Build.VERSION.SDK_INT > 23) ExifInterface(`is`!!) else ExifInterface(
                    selectedImage
                )
            } finally {
                `is`?.close()
            }
            val orientation =
                ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            AdoddleLog.e("orientation==", "==$orientation")
            img = when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> rotateImage(img, 90)
                ExifInterface.ORIENTATION_ROTATE_180 -> rotateImage(img, 180)
                ExifInterface.ORIENTATION_ROTATE_270 -> rotateImage(img, 270)
                else -> img
            }
            return img
        }

        private fun rotateImage(img: Bitmap, degree: Int): Bitmap {
            val matrix = Matrix()
            matrix.postRotate(degree.toFloat())
            AdoddleLog.e("degree==", "==$degree")
            AdoddleLog.e("width==", "==" + img.width)
            AdoddleLog.e("height==", "==" + img.height)
            val rotatedImg = Bitmap.createBitmap(img, 0, 0, img.width, img.height, matrix, true)
            // The source is recycled, so the caller's original reference must not be drawn
            // afterwards.
            img.recycle()
            return rotatedImg
        }

        fun getBitmap(path: String?): Bitmap? {
            var bitmap: Bitmap? = null
            try {
                val f = File(path)
                val myOptions = BitmapFactory.Options()
                myOptions.inPreferredConfig = Bitmap.Config.ARGB_8888
                val inputStream: InputStream = FileInputStream(f)
                // use closes the stream after decoding, and any failure, such as a missing file,
                // is caught and yields null.
                bitmap = inputStream.use { BitmapFactory.decodeStream(it, null, myOptions) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return bitmap
        }

        fun getResizedBitmap(bm: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
            var newWidth = newWidth
            var newHeight = newHeight
            val width = bm.width
            val height = bm.height
            AdoddleLog.e("Pictures", "Width and height are $width--$height")
            // Only the longer side is fitted to its target, and the other side is scaled to keep
            // the aspect ratio. For example, 4000x3000 with newWidth 800 gives ratio 5 and height
            // 600. A square image uses both targets as passed.
            if (width > height) {
                // landscape
                val ratio = width.toFloat() / newWidth
                newHeight = (height / ratio).toInt()
            } else if (height > width) {
                // portrait
                val ratio = height.toFloat() / newHeight
                newWidth = (width / ratio).toInt()
            }
            AdoddleLog.e("Pictures", "after scaling Width and height are $newWidth--$newHeight")
            val resizedBitmap = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true)

            return resizedBitmap
        }
    }
}
