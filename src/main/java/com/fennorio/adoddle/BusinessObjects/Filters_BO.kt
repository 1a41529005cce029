/*
 * Builds and sends filter requests for three filter groups, told apart by business category "2",
 * "1" and "3", plus a quality-filter save under category "11" and a fetch and apply of saved file
 * filters. Each method fills a params map and passes it, with the listener, to RequestBuilder,
 * which runs the request and answers through the NativeChangeListener. Attribute-value getters use
 * operation type "2", savers "3", the saved-filter fetch "4" and the apply "5", all with task type
 * "4". The getters write into the caller's map, so any caller keys with the same names are
 * overwritten.
 */
package com.fennorio.adoddle.BusinessObjects

import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.utilities.RequestBuilder

import kotlin.jvm.JvmStatic

object Filters_BO {

    /**
     * Adds the search keys that all three attribute-value getters share: a batch size of 10 and no
     * blank search. Unlike the file and defect getters, it sets no appType.
     */
    fun getAPPFilterAttributeValues(paramsMap: HashMap<Any, Any>, callingObject: NativeChangeListener) {
        paramsMap["action_id"] = "707"
        paramsMap["recordBatchSize"] = "10"
        paramsMap["isBlankSearchAllowed"] = "false"
        RequestBuilder.Builder(callingObject, paramsMap).setBusinessCategory("2").setBusinessTaskType("4")
            .setOperationType("2").setIsLoadingRequired(true).execute()
    }

    /**
     * Sends the map as given; its nullable value type lets callers include null entries.
     */
    fun saveAppFilter(paramsMap: HashMap<Any, Any?>, callingObject: NativeChangeListener) {
        RequestBuilder.Builder(callingObject, paramsMap).setBusinessCategory("2").setBusinessTaskType("4")
            .setOperationType("3").setIsLoadingRequired(true).execute()
    }

    fun saveQualityFilter(paramsMap: HashMap<Any, Any?>, callingObject: NativeChangeListener) {
        RequestBuilder.Builder(callingObject, paramsMap).setBusinessCategory("11").setBusinessTaskType("4")
            .setOperationType("3").setIsLoadingRequired(true).execute()
    }

    fun getFileFilterAttributeValues(paramsMap: HashMap<Any, Any>, callingObject: NativeChangeListener) {
        paramsMap["action_id"] = "707"
        paramsMap["recordBatchSize"] = "10"
        paramsMap["isBlankSearchAllowed"] = "false"
        paramsMap["appType"] = "4"
        RequestBuilder.Builder(callingObject, paramsMap).setBusinessCategory("1").setBusinessTaskType("4")
            .setOperationType("2").setIsLoadingRequired(true).execute()
    }

    fun saveFileFilter(paramsMap: HashMap<Any, Any?>, callingObject: NativeChangeListener) {
        RequestBuilder.Builder(callingObject, paramsMap).setBusinessCategory("1").setBusinessTaskType("4")
            .setOperationType("3").setIsLoadingRequired(true).execute()
    }

    /**
     * JvmStatic makes this getter a static method for Java callers; from Java, the other members
     * need Filters_BO.INSTANCE.
     */
    @JvmStatic
    fun getDefectFilterAttributeValues(paramsMap: HashMap<Any, Any>, callingObject: NativeChangeListener) {
        paramsMap["action_id"] = "707"
        paramsMap["recordBatchSize"] = "10"
        paramsMap["isBlankSearchAllowed"] = "false"
        paramsMap["appType"] = "2"
        RequestBuilder.Builder(callingObject, paramsMap).setBusinessCategory("3").setBusinessTaskType("4")
            .setOperationType("2").setIsLoadingRequired(true).execute()
    }

    fun saveDefectFilter(paramsMap: HashMap<Any, Any?>, callingObject: NativeChangeListener) {
        RequestBuilder.Builder(callingObject, paramsMap).setBusinessCategory("3").setBusinessTaskType("4")
            .setOperationType("3").setIsLoadingRequired(true).execute()
    }

    /**
     * Builds its own map instead of taking one. Like applySavedFileFilter, it runs without the
     * loading indicator.
     */
    fun getSavedFileFilter(callingObject: NativeChangeListener) {
        val params = HashMap<Any, Any>()
        params["action_id"] = "701"
        params["collectionType"] = "1,21,32"
        params["allAppTypes"] = "1,1,0"
        params["appType"] = "1"
        RequestBuilder.Builder(callingObject, params).setBusinessCategory("1").setBusinessTaskType("4")
            .setOperationType("4").setIsLoadingRequired(false).execute()
    }

    fun applySavedFileFilter(paramsMap: HashMap<Any, Any>, callingObject: NativeChangeListener) {
        // Forces appType to "4" over any value the caller put in the map.
        paramsMap["appType"] = "4"
        RequestBuilder.Builder(callingObject, paramsMap).setBusinessCategory("1").setBusinessTaskType("4")
            .setOperationType("5").setIsLoadingRequired(false).execute()
    }
}
