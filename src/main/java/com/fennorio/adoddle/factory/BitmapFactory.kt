/*
 * Keeps one process-wide cache of half-size bitmaps keyed by drawable resource id, so repeated
 * calls for an id return the same Bitmap object without decoding again. Entries are never removed.
 */
package com.fennorio.adoddle.factory

import android.graphics.Bitmap
import android.view.View
import com.fennorio.adoddle.helper.AdoddleLog

class BitmapFactory {
    companion object{
        val TAG: String  = BitmapFactory::class.java.simpleName
        private var bitmap : Bitmap? = null
        private val bitmapMap: HashMap<Int, Bitmap> = HashMap()

        // Decodes a resource once, scales it down and keeps it cached by resource id
        @JvmStatic
        fun getBitmapFromResourceId(view: View, resourceId : Int) : Bitmap {
            if (bitmapMap.get(resourceId) != null) {
                AdoddleLog.i(TAG, "already exist $resourceId")
                bitmap = bitmapMap.get(resourceId)
            }else{
                AdoddleLog.i(TAG, "not exist $resourceId")
                bitmap = android.graphics.BitmapFactory.decodeResource(view.resources, resourceId)
                // Halves each side and then subtracts 7, so a 200x100 image becomes 93x43.
                bitmap =   Bitmap.createScaledBitmap(bitmap!!, bitmap!!.width / 2 - 7, bitmap!!.height / 2 - 7, false)
                bitmapMap.put(resourceId, bitmap!!)
            }
            return bitmap!!
        }
    }
}
