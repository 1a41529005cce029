/*
 * Bridges a web view's quality-inspection page to native offline data. URLs with the quality
 * prefix are decoded, and their JSON payload is routed by its numeric id either to Quality_BO
 * calls or to the plan listener; other js-frame URLs fall back to BaseInterceptor. Most other
 * overrides let the base class build a request map, add values from the fragment bundle or the
 * input map, and then pass the map with this interceptor to Quality_BO or Files_BO. Replies arrive
 * through updateChange on the UI thread. There, param data marked with the isCallForQuality key
 * goes to the page's offlineQualityInspectionCallback, and anything else goes to the base class.
 */
package com.fennorio.adoddle.html

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.fennorio.adoddle.BusinessObjects.Files_BO
import com.fennorio.adoddle.BusinessObjects.Quality_BO
import com.fennorio.adoddle.R
import com.fennorio.adoddle.helper.AdoddleLog
import com.fennorio.adoddle.interfaces.IHTMLInterCeptor
import com.fennorio.adoddle.interfaces.IQualityPlanInterceptorListener
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.models.RequestVO
import com.fennorio.adoddle.models.ResponseVO
import com.fennorio.adoddle.utilities.CommonUtilities
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.net.URLDecoder
import org.json.JSONException
import org.json.JSONObject

class QualityHTMLInterceptor(val mActivity: Activity, private val fragmentBundle: Bundle, private val mIhtmlInterCeptor: IHTMLInterCeptor) :
    BaseInterceptor(mActivity, fragmentBundle, mIhtmlInterCeptor), NativeChangeListener {
    /**
     * Lateinit: a quality request with id 3 to 9 that arrives before
     * setQualityPlanInterceptorListener is called throws UninitializedPropertyAccessException.
     * callDbData catches this and only prints it, so the action is silently dropped.
     */
    lateinit var mIQualityPlanInterceptorListener: IQualityPlanInterceptorListener
    var mWebViewFragment: Fragment? = null

    fun setWebViewFragment(mWebViewFragment: Fragment) {
        this.mWebViewFragment = mWebViewFragment
    }

    fun setQualityPlanInterceptorListener(mIQualityPlanInterceptorListener: IQualityPlanInterceptorListener) {
        this.mIQualityPlanInterceptorListener = mIQualityPlanInterceptorListener
    }

    override fun getContext(): Context {
        return mActivity
    }

    override fun getActivity(): Activity {
        return mActivity
    }

    /**
     * Returns null, so no progress bar is shown for these requests.
     */
    override fun showProgressBar(reqVO: RequestVO?): ProgressBar? {
        return null
    }

    /**
     * The URL is decoded before splitting so that the percent-encoded JSON payload becomes
     * readable. Only the text between the first quality prefix and any second one is used as the
     * payload. A quality payload without an id is ignored, and URLs lacking both prefixes are
     * dropped; parse errors are printed and swallowed.
     */
    override fun interceptRequest(url: String, view: WebView) {
        try {
            AdoddleLog.d("Quality_Intercept_Url", url)
            val decodedURL = URLDecoder.decode(url, "UTF-8")
            val qualityUrl = decodedURL.split(JS_FRAME_QUALITY_URL)
            if (qualityUrl.size > 1) {
                val jsonStr = qualityUrl[1]
                // This is a case-insensitive text search, not a key lookup, so the letters "id"
                // anywhere in the payload pass it.
                if (jsonStr.contains(ID, true)) {
                    val jsonObject = JSONObject(jsonStr)
                    // Passes the decoded URL so that the prefix check in callDbData succeeds.
                    // Re-serialising through JSONObject rejects a malformed payload before Gson
                    // reads it.
                    callDbData(decodedURL, jsonObject.toString())
                }
            } else {
                val details = decodedURL.split(JS_FRAME)
                if (details.size > 1) {
                    super.interceptRequest(decodedURL, view)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun updateChange(responseData: String?, responseVO: ResponseVO?) {

        // Runs on the UI thread because the WebView must be called from it. A response whose
        // SUCCESS is not "True" (case ignored), or a null responseVO, is ignored entirely,
        // including by the base class.
        mActivity.runOnUiThread {
            try {

                AdoddleLog.i("LOG", "Response data || $responseData")

                getWebView()
                if (responseVO?.getSUCCESS().equals("True", ignoreCase = true)) {
                    val paramData =
                        responseVO?.getRESPONSE_DATA()!!.getPARAMDATA()
                    val paramJsonObject = JSONObject(paramData)
                    // isCallForQuality is the key that callDbData adds to its request maps. When
                    // it appears in the response's param data, the reply goes to the page;
                    // otherwise the base class handles it.
                    if (paramJsonObject.has(IS_CALL_FOR_QUALITY)) {
                        // Example: param data {"id":2,"isCallForQuality":true} with data
                        // {"count":3} yields
                        // offlineQualityInspectionCallback({"id":2,"param":{...},"data":{"count":3}}).
                        // optInt gives 0 when id is missing, and data must be a JSON object
                        // string, or the JSONException is caught.
                        val responseJson = JSONObject()
                        responseJson.put(ID, paramJsonObject.optInt(ID))
                        responseJson.put(PARAM, paramJsonObject)
                        val dataToJson = responseVO.getRESPONSE_DATA().getDATA()
                        responseJson.put("data", JSONObject(dataToJson))
                        Log.d("responseJson", responseJson.toString())
                        getWebView().evaluateJavascript(
                            "offlineQualityInspectionCallback($responseJson);"
                        ) { }
                    } else {
                        super.updateChange(responseData, responseVO)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Handles quality payloads of the form {"id": n, "param": {...}}. Both keys must be present
     * and id must be non-empty, otherwise nothing happens. Non-quality URLs go to the base class.
     */
    override fun callDbData(url: String?, data: String?) {
        try {
            val qualityUrl = url?.split(JS_FRAME_QUALITY_URL)
            if (qualityUrl != null && qualityUrl.size > 1) {
                // Gson reads untyped JSON numbers as Double, which is why id is cast to Double
                // below. A string id throws ClassCastException, which is caught at the end.
                val paramMap: HashMap<String, Any> = Gson().fromJson(
                    data,
                    object : TypeToken<HashMap<String, Any>>() {}.type
                )
                if (paramMap["id"] != null && paramMap["id"].toString().isNotEmpty() && paramMap.containsKey(
                        PARAM
                    )
                ) {
                    val request = (paramMap["id"] as Double).toInt()

                    // Param is re-serialised and parsed into its own map so it can be changed and
                    // sent on. Only its top-level numbers are converted back; nested objects keep
                    // their Doubles.
                    val jsonObject = Gson().toJson(paramMap[PARAM])
                    val requestParamHashMap: HashMap<String, Any> = Gson().fromJson(
                        jsonObject,
                        object : TypeToken<HashMap<String, Any>>() {}.type
                    )

                    // Gson reads every number as Double; turn them back into Int
                    for ((key, value) in requestParamHashMap) {
                        // toInt drops the fraction, so 2.7 becomes 2, and values outside the Int
                        // range become Long. Replacing the value of an existing key leaves the key
                        // set unchanged, so iteration continues.
                        if (value is Double) {
                            requestParamHashMap[key] =
                                if (value < Int.MIN_VALUE || value > Int.MAX_VALUE) value.toLong() else value.toInt()
                        }
                    }
                    // The outer id replaces any id inside param, and the flag lets updateChange
                    // send the reply to the page. Example: {"id":2.0,"param":{"projectId":5.0}}
                    // becomes {projectId=5, id=2, isCallForQuality=true} and goes to
                    // getCountStatusAndHoldPoint.
                    requestParamHashMap["id"] = request
                    requestParamHashMap[IS_CALL_FOR_QUALITY] = true

                    // Ids without a branch, such as 0 or 11, are ignored. Ids 3, 4, 8 and 9 pass
                    // the raw payload string rather than the converted map. Ids 3 and 4 differ
                    // only in the number given to the chooser dialog.
                    when (request) {
                        1 -> {
                            getPlanViewDataResponse(requestParamHashMap)
                        }
                        2 -> {
                            getCountStatusAndHoldPoint(requestParamHashMap)
                        }
                        3 -> {
                            mIQualityPlanInterceptorListener.showFileFormChooserDialog(data, 2)
                        }
                        4 -> {
                            mIQualityPlanInterceptorListener.showFileFormChooserDialog(data, 1)
                        }
                        5 -> {
                            mIQualityPlanInterceptorListener.navigateToPlanView(requestParamHashMap as HashMap<String, Any?>)
                        }
                        6 -> mIQualityPlanInterceptorListener.onActionCancel()
                        7 -> mIQualityPlanInterceptorListener.onActionCancel()
                        8 -> {
                            mIQualityPlanInterceptorListener.viewFile(data)
                        }
                        9 -> {
                            mIQualityPlanInterceptorListener.viewForm(data)
                        }
                        10 -> {
                            getDeliverableActivities(requestParamHashMap)
                        }
                        12 -> removeAssociationFromDeliverableActivities(requestParamHashMap)
                    }
                }
            } else {
                super.callDbData(url, data)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getPlanViewDataResponse(map: HashMap<String, Any>) {
        Quality_BO.offlinePlanViewLocationData(this, map)
    }

    private fun getCountStatusAndHoldPoint(map: HashMap<String, Any>) {
        Quality_BO.offlineGetStatusAndHoldPointCount(this, map)
    }

    /**
     * Follows the same pattern as the overrides below: the base class builds the request map,
     * which is passed on and also returned. Here the map is handed over typed as a string map.
     */
    override fun getProjectPrivilageList(map: HashMap<String, Any>): HashMap<String, Any>? {
        val newMap = super.getProjectPrivilageList(map)
        Quality_BO.getProjectPrivilegeList(newMap as HashMap<String, String>, this, false)
        return newMap
    }

    override fun getDistributionList(map: HashMap<String, Any>): HashMap<String, Any>? {
        val newMap = super.getDistributionList(map)
        Quality_BO.getDistributionList(newMap, this, false)
        return newMap
    }

    override fun getMessageThreads(map: HashMap<String, Any>): HashMap<String, Any>? {
        val newMap = super.getMessageThreads(map)
        Quality_BO.getFormMessageList(newMap, this, false)
        return newMap
    }

    /**
     * Offline defect copy is refused. The base map is still built and returned, but only an alert
     * with the restriction message is shown, and no Quality_BO call is made.
     */
    override fun copyDefect(map: HashMap<String, Any>): HashMap<String, Any>? {
        val newMap = super.copyDefect(map)
        CommonUtilities.showAlertDialog(activity, "",
            activity.resources.getString(R.string.copy_defect_restrict_message)
        )
        return newMap
    }

    override fun getFormThreads(map: HashMap<String, Any>): HashMap<String, Any>? {
        val newMap = super.getFormThreads(map)
        Quality_BO.viewFormHTML5Form(this, newMap, true)
        return newMap
    }

    override fun getAttachmentAndAssociation(map: HashMap<String, Any>): HashMap<String, Any>? {
        val newMap = super.getAttachmentAndAssociation(map)
        // Copies msgId from the caller's map, not from the base result, using an empty string when
        // it is absent. Nothing is added if the base returns null.
        newMap?.put("msgId", map["msgId"] ?: "")
        Quality_BO.getAttachmentAssociationList(newMap, this, false)
        return newMap
    }

    override fun getAttachmentAssociationListHeaders(map: HashMap<String, Any>): HashMap<String, Any>? {
        val newMap = super.getAttachmentAssociationListHeaders(map)
        Quality_BO.getAttachmentAssociationListHeaders(this, newMap, false)
        return newMap
    }

    override fun getMessagePermission(map: HashMap<String, Any>): HashMap<String, Any>? {
        val newMap = super.getMessagePermission(map)
        Quality_BO.getMessagePermission(this, newMap)
        return newMap
    }

    override fun getFormStatusListHistory(map: HashMap<String, Any>): HashMap<String, Any>? {
        val newMap = super.getFormStatusListHistory(map)
        Quality_BO.getStatusListStatusHistory(this, newMap)
        return newMap
    }

    override fun saveAction(map: HashMap<String, Any>): HashMap<String, Any>? {
        val newMap = super.saveAction(map)
        Quality_BO.saveAction(this, newMap, false)
        return newMap
    }

    override fun saveAcknowledgement(map: HashMap<String, Any>): HashMap<String, Any>? {
        val newMap = super.saveAcknowledgement(map)
        Quality_BO.saveAcknowledgement(this, newMap, false)
        return newMap
    }

    override fun getReleaseResponse(map: HashMap<String, Any>): HashMap<String, Any>? {
        val newMap = super.getReleaseResponse(map)
        Quality_BO.getReleaseResponse(this, newMap, false)
        return newMap
    }

    override fun saveDistribution(map: HashMap<String, Any>): HashMap<String, Any>? {
        val newMap = super.saveDistribution(map)
        Quality_BO.saveDistribution(this, newMap, false)
        return newMap
    }

    override fun saveStatusChange(map: HashMap<String, Any>): HashMap<String, Any>? {
        val map = super.saveStatusChange(map)
        Quality_BO.saveStatusChange(this, map, false)
        return map
    }

    @Throws(JSONException::class)
    override fun getReplyActionDetail(map: HashMap<String, Any>): HashMap<String, Any>? {
        val newMap = super.getReplyActionDetail(map)
        // The bundle key is formTypeId but the request key is formTypeIds; missing bundle values
        // become empty strings. getORIForward and getDraftMessage add the same two values and make
        // the same Quality_BO call.
        newMap?.put("formTypeIds", fragmentBundle.getString("formTypeId") ?: "")
        newMap?.put("instanceGroupId", fragmentBundle.getString("instanceGroupId") ?: "")
        Quality_BO.createOfflineFormRequestForHTML(this, newMap, false)
        return newMap
    }

    override fun discardDraft(map: HashMap<String, Any>): HashMap<String, Any>? {
        val newMap = super.discardDraft(map)
        // The plan and deliverable activity ids come from the fragment bundle and are empty
        // strings when absent.
        newMap?.put("planId", fragmentBundle.getString("planId") ?: "")
        newMap?.put("deliverableActivityId", fragmentBundle.getString("deliverableActivityId") ?: "")
        Quality_BO.discardDraft(this, newMap, false)
        return newMap
    }

    override fun getORIForward(map: HashMap<String, Any>): HashMap<String, Any>? {
        val newMap = super.getORIForward(map)
        newMap?.put("formTypeIds", fragmentBundle.getString("formTypeId") ?: "")
        newMap?.put("instanceGroupId", fragmentBundle.getString("instanceGroupId") ?: "")
        Quality_BO.createOfflineFormRequestForHTML(this, newMap, false)
        return newMap
    }

    override fun getDraftMessage(map: HashMap<String, Any>): HashMap<String, Any>? {
        val newMap = super.getDraftMessage(map)
        newMap?.put("formTypeIds", fragmentBundle.getString("formTypeId") ?: "")
        newMap?.put("instanceGroupId", fragmentBundle.getString("instanceGroupId") ?: "")
        Quality_BO.createOfflineFormRequestForHTML(this, newMap, false)
        return newMap
    }

    @Throws(JSONException::class)
    fun viewAssociationFile(jsonObject: JSONObject, isCommentAssociation: Boolean) {
        val map = HashMap<String, Any?>()
        map["projectId"] = jsonObject.opt("projectId")
            ?: fragmentBundle.getString("projectId")
        if (isCommentAssociation) {
            map["commId"] = jsonObject.opt("commId") ?: ""
            map["commentMsgId"] = jsonObject.opt("commentMsgId") ?: ""
        } else {
            if (jsonObject.has("documentId")) {
                map["documentId"] = jsonObject.get("documentId") ?: ""
            } else {
                map["documentId"] = jsonObject.opt("docId") ?: ""
            }
        }
        Files_BO.viewAssociationFile(this, map, false)
    }

    private fun getDeliverableActivities(map: HashMap<String, Any>) {
        Quality_BO.getDeliverableActivityData(this, map, false)
    }

    private fun removeAssociationFromDeliverableActivities(map: HashMap<String, Any>) {
    }
}
