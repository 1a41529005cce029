/*
 * Wraps a SavedFilterVO as a chip whose id, label and info come from its id, filterName and
 * originatorName, with no avatar. mFilterData is a public var read with !!, so these getters throw
 * NullPointerException if it is later set to null.
 */
package com.fennorio.adoddle.filter.chips

import android.graphics.drawable.Drawable
import android.net.Uri

import com.fennorio.adoddle.filter.pojo.SavedFilterVO
import com.pchmn.materialchips.model.ChipInterface

class SavedFilterDataChip(data: SavedFilterVO) : ChipInterface {

    var mFilterData: SavedFilterVO? = null

    init {
        this.mFilterData = data
    }

    override fun getId(): Any? {
        return mFilterData!!.id
    }

    override fun getInfo(): String? {
        return mFilterData!!.originatorName
    }

    override fun getAvatarUri(): Uri? {
       return null
    }

    override fun getAvatarDrawable(): Drawable? {
        return null
    }

    override fun getLabel(): String? {
        return mFilterData!!.filterName
    }
}
