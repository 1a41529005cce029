/*
 * Holds an image's file path, id, canvas size, CustomObject list, history pointer and original
 * path, and passes them between Android components as a Parcelable: writeToParcel flattens it, and
 * CREATOR rebuilds it through the Parcel constructor.
 */
package com.fennorio.adoddle.dms.picture

import android.os.Parcel
import android.os.Parcelable
import com.fennorio.adoddle.imageannotations.CustomObject

data class CustomFilePathClass(
    val filepath: String,
    val filePathUniqueId : Int,
    var canvasWidth : Int = 0,
    var canvasHeight : Int = 0,
    var mPathList: ArrayList<CustomObject>? = null,
    var historyPointer: Int = 0,
    var originalFilePath: String

) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them, so reordering either side
     * shifts every later value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),parcel.readInt(),parcel.readInt(),
        parcel.readArrayList(CustomObject::class.java.classLoader) as ArrayList<CustomObject>?,
        parcel.readInt(),
        parcel.readString()!!,
        ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(filepath)
        parcel.writeInt(filePathUniqueId)
        parcel.writeInt(canvasWidth)
        parcel.writeInt(canvasHeight)
        // A null mPathList is written as a null marker and read back as null, not as an empty
        // list.
        parcel.writeList(mPathList)
        parcel.writeInt(historyPointer)
        parcel.writeString(originalFilePath)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CustomFilePathClass> {
        override fun createFromParcel(parcel: Parcel): CustomFilePathClass {
            return CustomFilePathClass(parcel)
        }

        override fun newArray(size: Int): Array<CustomFilePathClass?> {
            return arrayOfNulls(size)
        }
    }
}
