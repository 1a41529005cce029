/*
 * Holds three Gson-mapped task counts; each keeps 0 when its key is absent, and Serializable lets
 * the object pass through Java serialization.
 */
package com.fennorio.adoddle.models.dms

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class InCompleteTaskVO :Serializable {


    @Expose
    @SerializedName("afterWeekTask")
    var afterWeekTask: Int = 0

    @Expose
    @SerializedName("overdueTask")
    var overdueTask: Int = 0

    @Expose
    @SerializedName("withInWeekTask")
    var withInWeekTask: Int = 0

}
