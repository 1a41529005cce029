/*
 * Integer request and action codes gathered in a companion object, so Kotlin reads them as
 * IHtmlConstant.NAME and Java reads them as static fields. Most are compile-time constants. Two
 * lists group a subset of the action codes so callers can test membership instead of comparing
 * each value.
 */
package com.fennorio.adoddle.constants

class IHtmlConstant {
    companion object
    {
        // Codes are plain Int values, so any code path that dispatches on them matches by numeric
        // value alone, not by constant name.
        const val REQUEST_QUALITY_PLAN_VIEW : Int = 1
        const val REQUEST_QUALITY_PLAN_STATISTICS : Int = 2
        const val REQUEST_QUALITY_PLAN_CREATE_FORM:Int = 3
        const val REQUEST_QUALITY_PLAN_SHOW_DIALOG_FORM_CHOOSER:Int = 3
        const val REQUEST_QUALITY_PLAN_SHOW_DIALOG_FILE_CHOOSER:Int = 4
        const val REQUEST_QUALITY_PLAN_UPLOAD_FILE : Int = 4
        const val REQUEST_QUALITY_PLAN_NAVIGATE_PLAN_VIEW:Int = 5
        const val CLICK_ON_QUALITY_PLAN_PROJECT_NAME_HEADER:Int = 6
        const val BACK_BUTTON_CLICKED_ON_QUALITY_PLAN_HEADER:Int = 7
        const val CLICK_ON_QUALITY_PLAN_VIEW_FILE:Int = 8
        const val CLICK_ON_QUALITY_PLAN_VIEW_FORM:Int = 9
        const val REQUEST_QUALITY_GET_DELIVERABLE_ACTIVITIES:Int = 10
        const val DISTRIBUTION:Int = 11
        const val REQUEST_QUALITY_REMOVE_ASSOCIATION:Int = 12
        const val REQUEST_SAVE_DISTRIBUTION:Int = 19
        const val REQUEST_SAVE_ACKNOWLEDGEMENT:Int = 20
        const val REQUEST_SAVE_ACTION:Int = 21
        const val DISTRIBUTION_ALONE:Int = 26
        const val MESSAGE_THREADS: Int = 114
        const val VIEW_FORM_MSG_DETAILS_ACTION: Int = 115
        const val COMMENT_MESSAGE_LISTING: Int = 148
        const val ADODDLE_FORM_PERMISSIONS: Int = 167
        const val REQUEST_RELEASE_RESPONSE: Int = 181
        const val DISPLAY_FORM_CHANGE_STATUS: Int = 571
        const val REQUEST_SAVE_STATUS_CHANGE: Int = 572
        const val REQUEST_COPY_DEFECT: Int = 903
        const val EDIT_AND_DISTRIBUTE: Int = 904
        const val REPLY_ACTION_ID: Int = 905
        const val INITIATE_EDIT_FORM_MSG_COMMITED: Int = 953
        const val REQUEST_DISCARD_DRAFT: Int = 963
        const val REQUEST_EDIT_ORI: Int = 966
        // @JvmStatic lets Java call IHtmlConstant.getActionIdsList() without going through
        // Companion. It is a val rather than const because const allows only primitives and
        // String. It holds twelve codes, from 19 up to 966.
        @JvmStatic
        val actionIdsList: List<Int> = listOf(
            REQUEST_SAVE_DISTRIBUTION,
            REQUEST_SAVE_ACKNOWLEDGEMENT,
            REQUEST_SAVE_ACTION,
            DISTRIBUTION_ALONE,
            REQUEST_RELEASE_RESPONSE,
            REQUEST_SAVE_STATUS_CHANGE,
            REQUEST_COPY_DEFECT,
            EDIT_AND_DISTRIBUTE,
            REPLY_ACTION_ID,
            INITIATE_EDIT_FORM_MSG_COMMITED,
            REQUEST_DISCARD_DRAFT,
            REQUEST_EDIT_ORI
        )
        // Each of its three codes (903, 904, 905) also appears in actionIdsList, so a code found
        // here also passes a membership check on that list.
        @JvmStatic
        val directActionIdList: List<Int> = listOf(
            REQUEST_COPY_DEFECT,
            EDIT_AND_DISTRIBUTE,
            REPLY_ACTION_ID
        )

        // The codes from here on keep no ordering, for example 1002 sits between 222 and 221, so
        // nothing should rely on code order or on ranges.
        const val REQUEST_FIELD_ENABLED_PROJECT: Int = 222
        const val REQUEST_GET_ASSOCIATE_LOCATION_TREE_BY_SEARCH: Int = 1002;
        const val REQUEST_GET_RESULT_ASSOCIATE_LOCATION_TREE_BY_SEARCH: Int = 221;
        const val REQUEST_LOCATION: Int = 223;
        const val REQUEST_LOCATION_TREE: Int = 224;
        const val REQUEST_GET_OBSERVATION_LIST_BY_PLAN: Int = 225;
        // Cases for the view-file HTML
        const val FILE_OFFLINE_MARKUP_LIST : Int = 227;
        const val FILE_SAVE_COMMENT : Int = 228;
        const val FILE_SAVE_DRAFT_COMMENT : Int = 229;
        const val FILE_MARKUP_ID_BY_NAME : Int = 230;
        const val BRAVA_FILE_VIEW_IN_SOLDEBEX : Int = 1509;
        const val FILE_VIEW_ATTRIBUTE_DETAILS : Int = 1305;
        // With no declared type, the literal makes this an Int, just like the explicitly typed
        // entries.
        const val FILE_CREATE_COMMENT = 1728;
        const val FILE_EDIT_DRAFT = 1729;
        // These last four codes also take their Int type from the literal.
        const val PROJECT_PRIVILEGES = 207
        const val PROJECT_PRIVILEGES_MULTI = 1342
        const val ATTACHMENT_ASSOCIATION = 1721
        const val ATTACHMENT_ASSOCIATION_COLUMN_HEADER = 1722
    }
}
