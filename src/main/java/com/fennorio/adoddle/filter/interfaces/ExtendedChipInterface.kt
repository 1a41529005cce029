/*
 * Extends the material chips library's ChipInterface so a chip can also carry optional FilterData.
 */
package com.fennorio.adoddle.filter.interfaces

import com.fennorio.adoddle.filter.pojo.FilterData
import com.pchmn.materialchips.model.ChipInterface

interface ExtendedChipInterface : ChipInterface{
    val filterData: FilterData?
}
