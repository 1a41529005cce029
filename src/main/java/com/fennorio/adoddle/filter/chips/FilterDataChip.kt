/*
 * Adapts a FilterData, or a raw id, uri, name and phone number, to the ExtendedChipInterface chip
 * model. The FilterData constructor takes the id from the data and uses its value as both label
 * and info, with no avatar. It also keeps the source object, which filterData returns. The
 * four-argument constructor leaves filterData null.
 */
package com.fennorio.adoddle.filter.chips

import android.graphics.drawable.Drawable
import android.net.Uri

import com.fennorio.adoddle.filter.interfaces.ExtendedChipInterface
import com.fennorio.adoddle.filter.pojo.FilterData

class FilterDataChip(id: String, uri: Uri?, name: String, phoneNumber: String) : ExtendedChipInterface {

    var id: String
    var uri: Uri?
    var name: String
    var phoneNumber: String

    var mFilterData: FilterData? = null

    init {
        this.id = id
        this.uri = uri
        this.name = name
        this.phoneNumber = phoneNumber
    }

    constructor(data: FilterData) : this(data.id, null, data.value, data.value) {
        this.mFilterData = data
    }

    override fun getId(): Any? {
        return id
    }

    override fun getAvatarUri(): Uri? {
        return uri
    }

    /**
     * No drawable is supplied, so any avatar can come only from uri.
     */
    override fun getAvatarDrawable(): Drawable? {
        return null
    }

    override fun getLabel(): String? {
        return name
    }

    override fun getInfo(): String? {
        return phoneNumber
    }

    override val filterData: FilterData?
        get() = mFilterData
}
