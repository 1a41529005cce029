/*
 * Maps a form status JSON object through Gson onto nullable properties, so any key absent from the
 * payload stays null. Every field has @Expose, so it is still mapped by a Gson instance that skips
 * unannotated fields. Nested JSON arrays become lists of string lists, and statusList becomes
 * PFStatusVO objects.
 */
package com.fennorio.adoddle.models.dms

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FormStatusVO {

    @Expose
    @SerializedName("actionTime")
    var actionTime: List<List<String>>? = null

    /**
     * The keys Actions, ID, StatusName and Tittle differ in case from their properties, and
     * SerializedName must match them exactly.
     */
    @Expose
    @SerializedName("Actions")
    var actions: List<List<String>>? = null

    @Expose
    @SerializedName("chkPriv")
    var chkPriv: Boolean? = null

    @Expose
    @SerializedName("currentPageNo")
    var currentPageNo: String? = null

    @Expose
    @SerializedName("dcId")
    var dcId: Int? = null

    @Expose
    @SerializedName("formNum")
    var formNum: Int? = null

    @Expose
    @SerializedName("formTypeId")
    var formTypeId: String? = null

    @Expose
    @SerializedName("hasAttachment")
    var hasAttachment: Boolean? = null

    @Expose
    @SerializedName("ID")
    var iD: String? = null

    @Expose
    @SerializedName("instanceGroupId")
    var instanceGroupId: String? = null

    /**
     * JvmName makes Java see getIsCloseOut and setIsCloseOut rather than Kotlin's default
     * isCloseOut accessor.
     */
    @Expose
    @SerializedName("isCloseOut")
    @get:JvmName("getIsCloseOut")
    @set:JvmName("setIsCloseOut")
    var isCloseOut: Boolean? = null

    @Expose
    @SerializedName("messageId")
    var messageId: Int? = null

    @Expose
    @SerializedName("msgOriginatorId")
    var msgOriginatorId: String? = null

    @Expose
    @SerializedName("originator")
    var originator: String? = null

    @Expose
    @SerializedName("projectId")
    var projectId: String? = null

    @Expose
    @SerializedName("publisher")
    var publisher: String? = null

    @Expose
    @SerializedName("selectedFormId")
    var selectedFormId: Int? = null

    @Expose
    @SerializedName("status")
    var status: String? = null

    @Expose
    @SerializedName("statusList")
    var statusList: List<PFStatusVO>? = null

    @Expose
    @SerializedName("StatusName")
    var statusName: String? = null

    @Expose
    @SerializedName("Tittle")
    var tittle: String? = null

    @Expose
    @SerializedName("updated")
    var updated: String? = null

}
