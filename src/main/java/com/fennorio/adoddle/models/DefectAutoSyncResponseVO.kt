/*
 * Gson fills this mutable holder's fields from the capitalised JSON keys named in each
 * SerializedName annotation.
 */
package com.fennorio.adoddle.models

import com.google.gson.annotations.SerializedName

class DefectAutoSyncResponseVO {
    @SerializedName("DefectVO")
    var defectVO: FormDetailsVO? = null



    @SerializedName("DefectPercentage")
    var defectPercentage = 0

    @SerializedName("DefectStatus")
    var defectStatus: FormDetailsVO? = null
}
