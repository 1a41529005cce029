/*
 * Connects an HTML page in a WebView to the app's offline data layer. interceptRequest reads
 * "js-frame:" URLs raised by the page and picks a handler by keyword or action id. Each handler
 * builds a parameter map from the page payload plus ids from the fragment bundle, then calls
 * either Quality_BO or Files_BO depending on isFromQualityTab, passing this object as the
 * listener. Responses that arrive in updateChange open a file in the parent fragment, write HTML
 * to disk, or reach the page through the offlineModeCallback JavaScript function. webView must be
 * assigned before any response or page call arrives, and the file-opening paths expect the parent
 * to be a PhoneBaseFileFragment or a TabletBaseFileFragment.
 */
package com.fennorio.adoddle.html

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebView
import android.widget.ProgressBar

import androidx.fragment.app.Fragment

import com.fennorio.Adoddle.R
import com.fennorio.adoddle.BusinessObjects.Files_BO
import com.fennorio.adoddle.BusinessObjects.Quality_BO
import com.fennorio.adoddle.application.ApplicationStore
import com.fennorio.adoddle.constants.IAdoddleConstants
import com.fennorio.adoddle.constants.LocalizationConstants
import com.fennorio.adoddle.fragment.tablet.TabletBaseFileFragment
import com.fennorio.adoddle.fragment.tablet.TabletWebViewFragment
import com.fennorio.adoddle.helper.AdoddleLog
import com.fennorio.adoddle.helper.getDate
import com.fennorio.adoddle.helper.FileHelper
import com.fennorio.adoddle.helper.NavigationSlideMenuHelper
import com.fennorio.adoddle.interfaces.IHTMLInterCeptor
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.models.AttachmentVO
import com.fennorio.adoddle.models.FilesFolderListVO
import com.fennorio.adoddle.models.RequestVO
import com.fennorio.adoddle.models.ResponseVO
import com.fennorio.adoddle.phone.fragments.PhoneBaseFileFragment
import com.fennorio.adoddle.phone.fragments.PhoneWebViewFragment
import com.fennorio.adoddle.utilities.CommonUtilities
import com.fennorio.adoddle.utilities.getLocalizeJsonFromHasmap
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.regex.Pattern

import org.json.JSONObject

/* For WebView method callBacks from HTML */
class FileHTMLInterceptor(
    val mContext: Activity,
    val parentFragment: Fragment,
    private val fragmentBundle: Bundle,
    private val mIhtmlInterCeptor: IHTMLInterCeptor
) : NativeChangeListener {
    /**
     * Must be set by the owner before any callback runs, because every reply to the page goes
     * through evaluateJavascript on it. Reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var webView: WebView
    lateinit var replyRequestData: JSONObject
    /**
     * Starts empty. setResponseDataToLocal replaces it for operation types 14 and 26 and then
     * keeps only the entries whose getType() is 3.
     */
    private var attachmentList: ArrayList<AttachmentVO?>? = arrayListOf()

    /**
     * Returns the activity given at construction, so the context and the activity are the same
     * object.
     */
    override fun getContext(): Context {
        return mContext
    }

    /**
     * The same key is used to read action ids from page payloads and to write them into the
     * outgoing parameter maps.
     */
    companion object{ val ACTION_ID = "action_id" }
    /**
     * Runs on the UI thread because evaluateJavascript and the fragment calls must happen on the
     * main thread. The action id comes from the request's paramdata, not from responseData, and it
     * decides the branch. 963 closes. 1509 opens a returned file. 903, 904, 905, 953 and 966 go to
     * disk. Every other id, including 0 when no id is present, gets the generic JSON callback.
     */
    override fun updateChange(responseData: String?, responseVO: ResponseVO?) {
        // activity resolves to the overriding getActivity, which returns mContext.
        activity?.runOnUiThread {
            AdoddleLog.i("LOG", "Response data || $responseData")
            if (webView != null) {
                // Without paramdata nothing can be routed, so the page gets no reply. The !!
                // throws if responseVO itself is null.
                responseVO!!.responsE_DATA.paramdata ?: return@runOnUiThread
                val jsonObject = JSONObject(responseVO.responsE_DATA.paramdata)
                // The id is stored as a string and parsed here. For example, {"action_id":"1721"}
                // gives 1721. A non-numeric value throws NumberFormatException.
                val actionId = if (jsonObject.has(ACTION_ID)) jsonObject.getString(ACTION_ID)
                    .toInt() else 0

                // Handling stops here. The interceptor is asked to close and nothing is sent to
                // the page.
                if (actionId == 963) {
                    mIhtmlInterCeptor?.onCloseRequest()
                } else {

                    // This runs before, and independently of, the action id branches below. For
                    // category "1", task type "2" and operation 25 or 35, setResponseDataToLocal
                    // opens the returned file item, and the page still receives its callback
                    // afterwards.
                    if (!TextUtils.isEmpty(responseVO.businesS_CATEGORY) && responseVO.businesS_CATEGORY == "1"
                        && responseVO.businesS_TASK_TYPE == "2"
                        && (responseVO.operatioN_TYPE == "35" || responseVO.operatioN_TYPE == "25")
                    ) {
                        setResponseDataToLocal(responseData, responseVO)
                    }

                    // The response code is compared as a Double, so only exactly 200.0 passes. The
                    // response must then hold a "filePath" string, otherwise getString throws
                    // inside the UI-thread block.
                    if (actionId == 1509
                        && responseData != null && responseData.isNotEmpty() && responseVO.responsE_DATA.code == 200.0
                    ) {
                        val responseJson = JSONObject(responseData)
                        openBravaFileInSoldeBex(responseJson.getString("filePath"))
                    } else {
                        // 1721 is not in the disk-written list, so after the local store it also
                        // falls through to the generic callback below.
                        if (actionId == 1721) {
                            setResponseDataToLocal(responseData, responseVO)
                        }

                        // These actions are written to a local HTML file whose path is handed to the web view
                        if (actionId == 905 || actionId == 953 ||
                            actionId == 904 || actionId == 966 ||
                            actionId == 903
                        ) {
                            // The response body is written to a local HTML file, and the page gets
                            // the file path instead of the body. The !! throws if responseData is
                            // null.
                            processRespondHTML(responseData!!, actionId)
                        } else {
                            // Builds the generic payload. For example, paramdata
                            // {"action_id":"1722","listingType":"2","type":"x"} becomes
                            // {"actionId":1722,"listingType":2,"type":"x","responseData":"..."}.
                            // listingType is converted to a number and must parse as one.
                            val responseToWebView = JSONObject()
                            responseToWebView.put("actionId", actionId)
                            if (jsonObject.has("requestedEntityType")) {
                                responseToWebView.put(
                                    "requestedEntityType",
                                    jsonObject.getString("requestedEntityType")
                                )
                            }

                            if (jsonObject.has("listingType")) {
                                val listingType: String = jsonObject.getString("listingType")
                                responseToWebView.put("listingType", listingType.toInt())
                            }

                            if (jsonObject.has("type")) {
                                responseToWebView.put("type", jsonObject.getString("type"))
                            }
                            // responseData goes in as a JSON string, so the page must parse it
                            // again. With org.json, putting a null value removes the key instead.
                            responseToWebView.put("responseData", responseData)
                            // The object's toString() is inlined as a JavaScript literal argument.
                            // The callback result is ignored.
                            webView.evaluateJavascript("offlineModeCallback($responseToWebView);") { }
                        }
                    }
                }
            }
        }
    }

    override fun getActivity(): Activity {
        return mContext
    }

    /**
     * Returns no progress bar, so calls made through this listener have no spinner to show.
     */
    override fun showProgressBar(req: RequestVO?): ProgressBar? {
        return null
    }

    /**
     * Only URLs that entirely match "js-frame:" followed by a payload are handled. By default "."
     * does not match line breaks, so a payload containing a newline is ignored. The keyword checks
     * run in order, so a payload with both "action_id" and "lan" goes to the action path. The
     * "lan" check ignores case and matches anywhere, so it is reached only when the earlier
     * keywords are absent.
     */
    fun interceptRequest(url: String, view: WebView) {

        try {
            val pattern = Pattern.compile("js-frame:(.*)")
            val matcher = pattern.matcher(url)
            if (matcher.matches()) {
                // Group 1 is the whole text after the "js-frame:" prefix.
                val urlNonEncoded = matcher.group(1)
                if(urlNonEncoded.contains("offlineDocumentAssociationClick")){
                    // Splitting on the marker leaves the JSON argument in parts[1].
                    val parts = url.split("js-frame:offlineDocumentAssociationClick :").toTypedArray()
                    if(parts.isNotEmpty()) {
                        viewAssociationFile(JSONObject(parts[1]), false)
                    }
                }else if(urlNonEncoded.contains("offlineCommentAssociationClick")){
                    val parts = url.split("js-frame:offlineCommentAssociationClick:").toTypedArray()
                    if(parts.isNotEmpty()){
                        viewAssociationFile(JSONObject(parts[1]), true)
                    }
                }else if(urlNonEncoded.contains("legacyMarkup")){
                    val parts = url.split("js-frame:legacyMarkup:").toTypedArray()
                    if(parts.isNotEmpty()){
                        viewBravaFileInSoldebexViewer(JSONObject(parts[1]))
                    }
                }else if (urlNonEncoded.contains(ACTION_ID, true)){
                    // The payload is either a wrapper with "url" and a "data" string holding the
                    // parameters, or the parameter object itself.
                    val jsonObject = JSONObject(urlNonEncoded)
                    if(jsonObject.has("data")){
                        callDbData(jsonObject.optString("url"), jsonObject.optString("data"))
                    }else{
                        callDbData("", jsonObject.toString())
                    }
                }else if (urlNonEncoded.contains("lan", true)){
                    // Passes the whole URL and payload on. callDbData does not use the URL.
                    callDbData(url, urlNonEncoded)
                }else if(urlNonEncoded.contains("offlineAttachmentAssociationClick")){
                    openAttachmentInSoldeBexViewer(url)
                }
            }

        }catch (e : Exception){
            // Any parse or cast failure in the handlers ends up here. It is logged, and the page
            // gets no reply.
            e.printStackTrace()
        }

    }

    /**
     * Everything after the marker, with double quotes removed, is passed to
     * openSecondaryFileInSoldebex. For example, js-frame:offlineAttachmentAssociationClick:"abc"
     * opens abc. A missing value or the literal undefined shows the offline alert instead.
     */
    private fun openAttachmentInSoldeBexViewer(url: String) {
        try {
        val parts = url.split("js-frame:offlineAttachmentAssociationClick:").toTypedArray()
        if(parts.size > 1 && parts[1] != "undefined") {
            // This runs before the other file opens, so the current web view fragment is flagged
            // first.
            setWebviewLastState()
            if (parentFragment is PhoneBaseFileFragment<*>) {
                parentFragment.openSecondaryFileInSoldebex(parts[1].replace("\"", ""))
            }else{
                (parentFragment as TabletBaseFileFragment).openSecondaryFileInSoldebex(parts[1].replace("\"", ""))
            }
        }else{
            // Reached when the page has no attachment reference to give.
            CommonUtilities.showOfflineAlertDialog(activity)
        }
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    /**
     * Gson reads untyped JSON numbers into a map as Double, so action_id is cast from Double. For
     * example, {"action_id":148} gives 148.0 and then 148. A string id throws ClassCastException,
     * which interceptRequest catches. Ids not listed below are ignored without a reply. Payloads
     * without action_id go to the localization path only if they contain "lan".
     */
    private fun callDbData(url: String?, data: String) {
        val gson = Gson()
        val type = object : TypeToken<HashMap<String?, Any?>?>() {}.type
        val paramVO = gson.fromJson<HashMap<String?, Any?>?>(data, type) as HashMap<String?, Any?>
        // An action_id that is absent or explicitly null gives null, which sends the payload to
        // the localization check below.
        val actionID = paramVO["action_id"]?.let { (it as Double).toInt() }
        if (actionID != null) {
            // Dispatch the offline request by its action id
            when (actionID) {
                228, 229 -> {
                    offlineSaveComment(paramVO)
                }
                230 -> {
                    getMarkupIdByName(paramVO)
                }
                227 -> {
                    getOfflineMarkUpList(paramVO)
                }
                1721 -> {
                    getAttachmentAndAssociation(paramVO)
                }
                148 -> {
                    getCommentMessageListing(paramVO)
                }
                207, 1342 -> {
                    getUserApplicationPrivilages(paramVO)
                }
                1728, 1729 -> {
                    createComment(paramVO)
                }
                1722 -> {
                    getAttachmentAssociationListHeaders(paramVO)
                }
                1305 -> {
                    getFileViewAttributeDetails(paramVO)
                }
            }
        }else if (data.contains("lan", true)){
            // Only payloads without an action_id reach this call.
            sendLocalizedDataToWebView(data)
        }
    }


    /**
     * Sends localized strings to langResponseCallBack. A cached map string for the current
     * language is used when present, otherwise the strings are built from the payload and the
     * local key set.
     */
    private fun sendLocalizedDataToWebView(data: String) {

        // This parse sits outside the try, so a payload that is not a JSON object throws back to
        // interceptRequest before any reply is sent.
        val jsonObject = JSONObject(data)
        try {
            // A cached map is stored under "<lang>_map". If nothing is stored, the localized data
            // is read from the local file instead.
            val mapString =
                ApplicationStore.getApplicationData(NavigationSlideMenuHelper.lang + "_map") as? String
            // The cached string is inlined as raw JavaScript, so it must already be a valid
            // literal, such as a JSON object.
            if (!mapString.isNullOrEmpty()) {
                webView.evaluateJavascript("langResponseCallBack($mapString);") { }
            } else {
                // Built by the getLocalizeJsonFromHasmap extension on the payload string, using
                // the local keys and the current language.
                val localataJsonString =
                    data.getLocalizeJsonFromHasmap(
                        mContext,
                        LocalizationConstants.getAddodleLocalsKey(),
                        NavigationSlideMenuHelper.lang
                    )
                webView.evaluateJavascript("langResponseCallBack($localataJsonString);") { }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Every Double is turned back into Int (Long beyond the Int range) because Gson widened whole
     * numbers, for example 12.0 becomes 12. A fractional value such as 1.5 is truncated to 1.
     */
    private fun getUserApplicationPrivilages(paramVO : HashMap<String?, Any?>) {
        // Copies the payload with numbers narrowed as the doc above describes. For example,
        // {"action_id":207.0,"flag":true} becomes {"action_id":207,"flag":true} before the next
        // line overrides action_id.
        val jsonParamHash = HashMap<String?, Any?>()
        for ((key, value) in paramVO) {
            if (value is Double) {
                jsonParamHash[key] = if (value < Int.MIN_VALUE || value > Int.MAX_VALUE) value.toLong() else value.toInt()
            }else jsonParamHash[key] = value
        }
        // The action id is sent as a string, so 207.0 becomes "207" and replaces the Int from the
        // loop.
        jsonParamHash[ACTION_ID] = (paramVO[ACTION_ID] as Double).toInt().toString()
        // The bundle's projectId replaces any projectId the page sent.
        jsonParamHash["projectId"] = fragmentBundle.getString("projectId") ?: ""
        if(isFromQualityTab()){
            Quality_BO.getUserApplicationPrivilages(jsonParamHash, this,false)
        }else {
            Files_BO.getUserApplicationPrivilages(this, jsonParamHash, false)
        }
    }

    /**
     * Sends the message listing request with the bundle's projectId. revisionId and documentId are
     * passed on as the page sent them, so numeric ids stay Doubles.
     */
    private fun getCommentMessageListing(paramVO : HashMap<String?, Any?>) {
        val jsonParamHash = HashMap<String?, Any?>()
        jsonParamHash[ACTION_ID] = (paramVO[ACTION_ID] as Double).toInt().toString()
        jsonParamHash["projectId"] = fragmentBundle.getString("projectId") ?: ""
        jsonParamHash["revisionId"] = paramVO["revisionId"] ?: ""
        jsonParamHash["documentId"] = paramVO["documentId"] ?: ""
        if(isFromQualityTab()){
           Quality_BO.getCommentMessageListing(this, jsonParamHash, false)
        }else {
            Files_BO.getCommentMessageListing(this, jsonParamHash, false)
        }
    }

    /**
     * Builds the comment creation request. action_id and createType must be numeric, otherwise the
     * casts throw. The project goes under "project_id" here, while most other builders use
     * "projectId". Missing flags default to false, except isDraftSupportAvail, which defaults to
     * true.
     */
    private fun createComment(paramVO: HashMap<String?, Any?>) {
        val jsonParamHash = HashMap<String?, Any?>()
        jsonParamHash[ACTION_ID] = (paramVO[ACTION_ID] as Double).toInt().toString()
        jsonParamHash["createType"] = (paramVO["createType"] as Double).toInt().toString()
        jsonParamHash["project_id"] = fragmentBundle.getString("projectId") ?: ""
        jsonParamHash["doctId"] = paramVO["doctId"] ?: ""
        jsonParamHash["docRevisionId"] = paramVO["docRevisionId"] ?: ""
        jsonParamHash["folder_id"] = paramVO["folder_id"] ?: ""
        jsonParamHash["isOnlyPlaceholderSelected"] = paramVO["isOnlyPlaceholderSelected"] ?: ""
        jsonParamHash["isOnlyDocSelected"] = paramVO["isOnlyDocSelected"] ?: ""
        jsonParamHash["isAssocMarkups"] = paramVO["isAssocMarkups"] ?: ""
        jsonParamHash["isAssocViews"] = paramVO["isAssocViews"] ?: ""
        jsonParamHash["isAssocViews"] = paramVO["isAssocViews"] ?: ""
        jsonParamHash["comment_id"] = paramVO["comment_id"] ?: ""
        jsonParamHash["commentMsgId"] = paramVO["commentMsgId"] ?: ""
        jsonParamHash["comment_msg_id"] = paramVO["comment_msg_id"] ?: ""
        jsonParamHash["is_private"] = paramVO["is_private"] ?: false
        jsonParamHash["hasDraftMarkupAssoc"] = paramVO["hasDraftMarkupAssoc"] ?: false
        jsonParamHash["isDraft"] = paramVO["isDraft"] ?: false
        jsonParamHash["isParentPrivate"] = paramVO["isParentPrivate"] ?: false
        jsonParamHash["commentTitle"] = paramVO["commentTitle"] ?: ""
        jsonParamHash["commentText"] = paramVO["commentText"] ?: ""
        jsonParamHash["isDraftSupportAvail"] = paramVO["isDraftSupportAvail"] ?: true
        // The user id comes from the app, not from the page payload.
        jsonParamHash["userId"] = CommonUtilities.getUserID(activity) ?: ""
        if(isFromQualityTab()){
            Quality_BO.createComment(this, jsonParamHash, false)
        }else {
            Files_BO.createComment(this, jsonParamHash, false)
        }
    }

    /**
     * listingType must be numeric, for example 2.0 becomes "2". type uses toString, so a missing
     * value is sent as the text "null".
     */
    private fun getAttachmentAssociationListHeaders(paramVO: HashMap<String?, Any?>) {
        val jsonParamHash = HashMap<String?, Any?>()
        jsonParamHash[ACTION_ID] = (paramVO[ACTION_ID] as Double).toInt().toString()
        jsonParamHash["listingType"] = (paramVO["listingType"] as Double).toInt().toString()
        jsonParamHash["type"] = paramVO["type"].toString()
        if(isFromQualityTab()){
            Quality_BO.getAttachmentAssociationListHeaders(this, jsonParamHash, false)
        }else {
            Files_BO.getAttachmentAssociationListHeaders(this, jsonParamHash, false)
        }
    }

    /**
     * Ids sent by the page take precedence over the bundle. The documentId fallback goes through
     * toString, so a bundle without documentId yields "null". revisionId is added only for the
     * quality path.
     */
    private fun getAttachmentAndAssociation(paramVO: HashMap<String?, Any?>) {
        val jsonParamHash = HashMap<String?, Any?>()
        jsonParamHash[ACTION_ID] = (paramVO[ACTION_ID] as Double).toInt().toString()
        jsonParamHash["projectId"] = paramVO["projectId"] ?: fragmentBundle.getString("projectId")
        jsonParamHash["documentId"] =
            paramVO["documentId"] ?: fragmentBundle.getString("documentId").toString()
        jsonParamHash["entityType"] = paramVO["entityType"] ?: ""
        jsonParamHash["requestedEntityType"] = paramVO["requestedEntityType"] ?: ""
        jsonParamHash["commentMsgId"] = paramVO["commentMsgId"] ?: ""
        if(isFromQualityTab()){
            jsonParamHash["revisionId"] = paramVO["revisionId"] ?: fragmentBundle.getString("revisionId")
            Quality_BO.getAttachmentAndAssociation(this, jsonParamHash, false)
        }else { Files_BO.getAttachmentAndAssociation(this, jsonParamHash, false) }
    }

    /**
     * Requests the file view attributes. projectId comes from the bundle, and the folder, document
     * and latest revision ids come from the payload.
     */
    private fun getFileViewAttributeDetails(paramVO : HashMap<String?, Any?>) {
        val jsonParamHash = HashMap<String?, Any?>()
        jsonParamHash[ACTION_ID] = (paramVO[ACTION_ID] as Double).toInt().toString()
        jsonParamHash["projectId"] = fragmentBundle.getString("projectId") ?: ""
        jsonParamHash["folderId"] = paramVO["folderId"] ?: ""
        jsonParamHash["documentId"] = paramVO["documentId"] ?: ""
        jsonParamHash["latestRevId"] = paramVO["latestRevId"] ?: ""
        if(isFromQualityTab()){
            Quality_BO.getFileViewAttributeDetails(this, jsonParamHash, false)
        }else { Files_BO.getFileViewAttributeDetails(this, jsonParamHash, false) }
    }

    /**
     * Builds the offline comment save request. msgTypeID defaults to "1". action_id, createType
     * and isPrivateCom must be numeric, for example isPrivateCom 1.0 becomes "1". Missing flags
     * mostly default to false, but isOnlyDocSelected and isDraftSupportAvail default to true.
     */
    private fun offlineSaveComment(paramVO : HashMap<String?, Any?>) {
        val jsonParamHash = HashMap<String?, Any?>()
        jsonParamHash["msgTypeID"] = paramVO["msgTypeID"] ?: "1"
        jsonParamHash[ACTION_ID] = (paramVO[ACTION_ID] as Double).toInt().toString()
        jsonParamHash["createType"] = (paramVO["createType"] as Double).toInt().toString()
        jsonParamHash["revision_id"] = paramVO["revision_id"] ?: ""
        jsonParamHash["document_id"] = paramVO["document_id"] ?: ""
        jsonParamHash["folder_id"] = paramVO["folder_id"] ?: ""
        jsonParamHash["project_id"] = paramVO["project_id"] ?: ""
        jsonParamHash["commTitle"] = paramVO["commTitle"] ?: ""
        jsonParamHash["commText"] = paramVO["commText"] ?: ""
        // hashedMarkupId is added only when the page sent that key, so requests without it leave
        // the key out entirely.
        if (paramVO.containsKey("hashedMarkupId")) jsonParamHash["hashedMarkupId"] = paramVO["hashedMarkupId"] ?: ""
        jsonParamHash["commId"] = paramVO["commId"] ?: ""
        jsonParamHash["CommentId"] = paramVO["CommentId"] ?: ""
        jsonParamHash["comment_msg_id"] = paramVO["comment_msg_id"] ?: ""
        jsonParamHash["commentMsgId"] = paramVO["commentMsgId"] ?: ""
        jsonParamHash["parentMsgID"] = paramVO["parentMsgID"] ?: ""
        jsonParamHash["isFromDirectAccess"] = paramVO["isFromDirectAccess"] ?: ""
        jsonParamHash["noAccessUsers"] = paramVO["noAccessUsers"] ?: ""
        jsonParamHash["distData"] = paramVO["distData"] ?: ""
        jsonParamHash["rdlDistData"] = paramVO["rdlDistData"] ?: ""
        jsonParamHash["isPrivateCom"] = (paramVO["isPrivateCom"] as Double).toInt().toString()
        jsonParamHash["isOnlyPlaceholderSelected"] = paramVO["isOnlyPlaceholderSelected"] ?: false
        jsonParamHash["isOnlyDocSelected"] = paramVO["isOnlyDocSelected"] ?: true
        jsonParamHash["is_draft"] = paramVO["is_draft"] ?: false
        jsonParamHash["isDraftSupportAvail"] = paramVO["isDraftSupportAvail"] ?: true
        jsonParamHash["hasPendingForComment"] = paramVO["hasPendingForComment"] ?: false
        jsonParamHash["openInEditMode"] = paramVO["openInEditMode"] ?: false
        jsonParamHash["isAssocMarkups"] = paramVO["isAssocMarkups"] ?: false
        jsonParamHash["isAssocViews"] = paramVO["isAssocViews"] ?: false
        jsonParamHash["assocData"] = paramVO["assocData"] ?: ""
        try {
            // Both creation date strings are formatted from the current time when the request is
            // built, not taken from the page.
            jsonParamHash["comment_creation_date_time_str"] = System.currentTimeMillis().getDate(
                "dd-MMM-yyyy#HH:mm 'IST'"
            )
            jsonParamHash["comment_creation_date_str"] =
                System.currentTimeMillis().getDate("dd-MMM-yyyy")
        }catch (e : Exception){
            // If formatting fails, empty strings are sent so that the save request still goes out.
            e.printStackTrace()
            jsonParamHash["comment_creation_date_time_str"] = ""
            jsonParamHash["comment_creation_date_str"] = ""
        }

        if(isFromQualityTab()){
            Quality_BO.saveOfflineComment(this, jsonParamHash, false)
        }else {
            Files_BO.saveOfflineComment(this, jsonParamHash, false)
        }
    }

    /**
     * Paging values arrive as Doubles and are sent as strings, for example currentPageNo 2.0 gives
     * "2" and recordBatchSize 50.0 gives "50". Both are required.
     */
    fun getOfflineMarkUpList(paramMap: HashMap<String?, Any?>) {
        val jsonParamHash = HashMap<String?, Any?>()
        jsonParamHash[ACTION_ID] = (paramMap[ACTION_ID] as Double).toInt().toString()
        jsonParamHash["projectId"] = fragmentBundle.getString("projectId") ?: ""
        jsonParamHash["documentId"] = paramMap["documentId"] ?: ""
        jsonParamHash["revisionId"] = paramMap["revisionId"] ?: ""
        jsonParamHash["currentPageNo"] = (paramMap["currentPageNo"] as Double).toInt().toString()
        jsonParamHash["recordBatchSize"] = (paramMap["recordBatchSize"] as Double).toInt().toString()
        if(isFromQualityTab()){
            Quality_BO.getOfflineMarkUpList(this, jsonParamHash, false)
        }else { Files_BO.getOfflineMarkUpList(this, jsonParamHash, false) }
    }

    /**
     * Looks up a markup by name within the bundle's project and the page's document and revision.
     */
    private fun getMarkupIdByName(paramVO : HashMap<String?, Any?>) {
        val jsonParamHash = HashMap<String?, Any?>()
        jsonParamHash[ACTION_ID] = (paramVO[ACTION_ID] as Double).toInt().toString()
        jsonParamHash["projectId"] = fragmentBundle.getString("projectId") ?: ""
        jsonParamHash["documentId"] = paramVO["documentId"] ?: ""
        jsonParamHash["revisionId"] = paramVO["revisionId"] ?: ""
        jsonParamHash["markupName"] = paramVO["markupName"] ?: ""
        if(isFromQualityTab()){
            Quality_BO.getMarkupIdByName(this, jsonParamHash, false)
        }else { Files_BO.getMarkupIdByName(this, jsonParamHash, false) }
    }

    /**
     * A comment association sends commId and commentMsgId. A document association sends
     * documentId, falling back to docId. opt returns null for absent keys, which triggers the
     * fallbacks. No action id is added to this request.
     */
    private fun viewAssociationFile(paramVO : JSONObject, isCommentAssociation: Boolean) {
        val jsonParamHash = HashMap<String?, Any?>()
        jsonParamHash["projectId"] = paramVO.opt("projectId") ?: fragmentBundle.getString("projectId")
        if (isCommentAssociation) {
            jsonParamHash["commId"] = paramVO.opt("commId") ?: ""
            jsonParamHash["commentMsgId"] = paramVO.opt("commentMsgId") ?: ""
        } else {
            if(paramVO.has("documentId")) {
                jsonParamHash["documentId"] = paramVO["documentId"] ?: ""
            }else{
                jsonParamHash["documentId"] = paramVO.opt("docId") ?: ""
            }
        }
        if(isFromQualityTab()){
            jsonParamHash["revisionId"] = paramVO.opt("revisionId") ?: fragmentBundle.getString("revisionId")
            Quality_BO.viewAssociationFile(this, jsonParamHash, false)
        }else {
            Files_BO.viewAssociationFile(this, jsonParamHash, false)
        }
    }

    /**
     * Looks for a local PDF named "<markupName>_<lm_revisionId>.pdf". For example, "Site A" with
     * revision 77 gives "Site A_77.pdf". If that file exists it opens directly. Otherwise Files_BO
     * fetches it, even on the quality tab, with the markup name sent as "Site%20A". A missing
     * action_id or markupName throws, and interceptRequest catches it.
     */
    private fun viewBravaFileInSoldebexViewer(paramVO: JSONObject) {
        val jsonParamHash = HashMap<String?, Any?>()
        jsonParamHash[ACTION_ID] = paramVO.getInt("action_id").toString()
        val markerId: String = paramVO["markupName"].toString()
        val markupName = markerId.replace(" ", "%20")
        jsonParamHash["markupName"] = markupName
        jsonParamHash["lm_projectId"] = paramVO["lm_projectId"] ?: ""
        jsonParamHash["lm_revisionId"] = paramVO["lm_revisionId"] ?: ""
        val fileName: String =
            paramVO["markupName"].toString() + "_" + paramVO["lm_revisionId"] + ".pdf"
        jsonParamHash["fileName"] = fileName
        jsonParamHash["filePath"] = IAdoddleConstants.LOCAL_STORAGE_DIRECTORY_PATH
        val destinationFile = "${IAdoddleConstants.LOCAL_STORAGE_DIRECTORY_PATH}/$fileName"
        val myFile = File(destinationFile)
        if (myFile.exists()) {
            openBravaFileInSoldeBex(destinationFile)
        } else {
            Files_BO.viewBravaFileInSoldebex(this, jsonParamHash, true)
        }
    }

    /**
     * Sends form view data to the page with actionId 115 through the same offlineModeCallback used
     * for responses.
     */
    fun initiateFormView(formViewData: String) {
        val jsonObject = JSONObject()
        jsonObject.put("actionId", 115)
        jsonObject.put("responseData", formViewData)
        webView
        webView.evaluateJavascript("offlineModeCallback($jsonObject);") { }
    }

    /**
     * Writes the response to "<locationId>_COPYDEFECT.html" for action 903, or to
     * "<locationId>_RESPOND.html" otherwise, in the local database directory. The disk work runs
     * on an IO thread. The absolute path is then handed to offlineModeCallback on the main thread
     * in place of the response body.
     */
    private fun processRespondHTML(responseData: String, actionId: Int) {
        val observable = Observable.create<String> { emitter ->
            try {
                val file = if(actionId == 903) {
                    File(IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH + "/" + fragmentBundle.getString(
                        "locationId"
                    ) + "_COPYDEFECT.html")
                }else {
                    File(
                        IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH + "/" + fragmentBundle.getString(
                            "locationId"
                        ) + "_RESPOND.html"
                    )
                }
                // Deleting first means createNewFile starts from an empty file, so no earlier
                // content remains.
                if (file.exists()) {
                    file.delete()
                }
                // If createNewFile returns false, nothing is written, but the path is still
                // emitted.
                if (file.createNewFile()) {
                    FileHelper.writeIntoFileBlocking(responseData, file)
                }
                emitter.onNext(file.absolutePath)
            }catch (e : Exception){
                // Errors go to the observer's onError, which does nothing, so the page gets no
                // callback for a failed write.
                emitter.onError(e)
            }
        }

        val observer: Observer<String> = object : Observer<String> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(t: String) {
                val jsonObject = JSONObject()
                jsonObject.put("actionId", actionId)
                jsonObject.put("responseData", t)
                if (webView != null) {
                    webView.evaluateJavascript("offlineModeCallback($jsonObject);") { }
                }
            }

            override fun onError(e: Throwable) {}
            override fun onComplete() {}
        }
        // subscribeOn keeps the file I/O off the UI thread. observeOn brings the path back to the
        // main thread, where evaluateJavascript must run.
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    /**
     * Any parent that is not a PhoneBaseFileFragment is cast to TabletBaseFileFragment. A failed
     * cast or a failed lookup in setWebviewLastState is caught and logged.
     */
    private fun openBravaFileInSoldeBex(filePath: String) {
        try {
            setWebviewLastState()
            if (parentFragment is PhoneBaseFileFragment<*>) {
                parentFragment.openSecondaryFileInSoldebex(filePath)
            }else{
                (parentFragment as TabletBaseFileFragment).openSecondaryFileInSoldebex(filePath)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Acts only when the response body is present and is not "", "{}" or "[]", the category is "1"
     * or "11", and the task type is "2". Operation types 14 and 26 refill attachmentList.
     * Operation types 25 and 35 open the first returned file item in the parent fragment. Other
     * types do nothing.
     */
    private fun setResponseDataToLocal(responseData: String?, responseVO: ResponseVO) {
        val responseDataAvail =
            responseData != null && responseData.isNotEmpty() && responseData != "{}" && responseData != "[]"
        val gson = GsonBuilder().create()
        if (!TextUtils.isEmpty(responseVO.businesS_CATEGORY) && (responseVO.businesS_CATEGORY == "1" || responseVO.businesS_CATEGORY == "11") && responseDataAvail && responseVO.businesS_TASK_TYPE == "2"
        ) {
            if (responseVO.operatioN_TYPE != null) {
                when (responseVO.operatioN_TYPE) {
                    "14", "26" -> {
                        try {
                            val list: MutableList<AttachmentVO> =
                                gson.fromJson(
                                    responseData,
                                    Array<AttachmentVO>::class.java
                                ).toMutableList()
                            attachmentList = list as ArrayList<AttachmentVO?>
                            if (!attachmentList.isNullOrEmpty())
                                // Keeps only entries whose getType() is 3. For example, types [1,
                                // 3, 3] leave two entries.
                                attachmentList = ArrayList(attachmentList!!.filter { it?.getType() == 3 })
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    "25", "35" -> {
                        try {
                            // The web view fragment is flagged before the file item opens over it.
                            setWebviewLastState()
                            val singleFileType: MutableList<FilesFolderListVO> =
                                gson.fromJson(
                                    responseData,
                                    Array<FilesFolderListVO>::class.java
                                ).toMutableList()
                            val gsonJson = Gson();
                            val paramVO = gsonJson.fromJson<HashMap<String, Any>>(
                                responseVO.responsE_DATA.paramdata,
                                object : TypeToken<HashMap<String, Any>?>() {}.type
                            )
                            if(paramVO.containsKey("commentMsgId")){
                                // The value must be a string in paramdata. A numeric id would be
                                // read as a Double and make this cast throw, which the catch below
                                // logs. An empty result array makes singleFileType[0] throw in the
                                // same way.
                                singleFileType[0].commentMsgId = paramVO["commentMsgId"] as String
                            }
                            if (parentFragment is PhoneBaseFileFragment<*>) {
                                parentFragment.onFileItemClick(singleFileType[0])
                            }else{
                                (parentFragment as TabletBaseFileFragment).onFileItemClick(singleFileType[0])
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Finds the fragment currently in frameContainer and, when it is the matching web view
     * fragment type, calls setIsDestroyWebView(false) on it. The !! throws when the container is
     * empty. Each caller wraps this call in a try.
     */
    private fun setWebviewLastState(){
        val fragment: Fragment?
        if (parentFragment is PhoneBaseFileFragment<*>) {
             fragment =
                parentFragment.childFragmentManager.findFragmentById(R.id.frameContainer)!!
            if (fragment is PhoneWebViewFragment) {
                fragment.setIsDestroyWebView(false)
            }
        } else {
            fragment = parentFragment.childFragmentManager.findFragmentById(R.id.frameContainer)!!
            if (fragment is TabletWebViewFragment) {
                fragment.setIsDestroyWebView(false)
            }
        }
    }

    /**
     * The flag defaults to false when the bundle lacks it. It chooses between Quality_BO and
     * Files_BO in each request builder except viewBravaFileInSoldebexViewer.
     */
    fun isFromQualityTab(): Boolean {
        return fragmentBundle.getBoolean("isFromQualityTab", false)
    }
}
