package com.fennorio.adoddle.fragment.tablet

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager

import androidx.fragment.app.Fragment

import com.fennorio.adoddle.constants.IAdoddleURLConstants
import com.fennorio.adoddle.utilities.CommonUtilities

import java.util.ArrayList

import org.apache.cordova.CordovaWebView
import org.apache.cordova.engine.SystemWebView
import org.json.JSONObject

// Base fragment holding the common fields, argument parsing and session cookie setup for web view fragments.
abstract class CoreWebviewFragment : Fragment() {

    @JvmField
    var url: String? = null
    @JvmField
    var adoddleUrl: String? = null
    @JvmField
    var from = 0
    @JvmField
    var FOR = 0
    @JvmField
    var task = 0

    @JvmField
    protected var cookieManager: CookieManager? = null

    // Activity instance.
    @JvmField
    var mActivity: Activity? = null

    // ASessionID for URL loading.
    @JvmField
    var aSessionId: String? = null

    // rH_JSessionID for URL loading.
    @JvmField
    var rH_JSessionID: String? = null

    // PhoneGap CordovaWebView for the inline attachment callback.
    private var cordovaWebView: CordovaWebView? = null

    // Bundle for bundle arguments.
    @JvmField
    var bundle: Bundle? = null

    @JvmField
    var appTypeId: String? = null // This field is passed through the Bundle arguments.
    @JvmField
    var formTypeId: String? = null // This field is passed through the Bundle arguments.
    @JvmField
    var formId: String? = null // This field is passed through the Bundle arguments.
    @JvmField
    var selectedprojectIds: String? =
        null // This is extracted from filteredprojectStr.
    @JvmField
    var filteredprojectStr: String? = null // This field is passed through the Bundle arguments.
    @JvmField
    var privilege: String? = null // This field is passed through the Bundle arguments.

    @JvmField
    var hasViews = false
    @JvmField
    var hasComments = false
    @JvmField
    var allowLocationAssociation = false
    @JvmField
    var isLocationAssocMandatory = false
    @JvmField
    var isFromAction = false
    @JvmField
    var isFromQualityTab = false
    @JvmField
    var templateType = 0
    @JvmField
    var locationId = 0

    @JvmField
    var generatedRandomNumberDocumentList: MutableList<String> = ArrayList()
    @JvmField
    var isAvailableInQuality = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is not an Activity. onCreate needs mActivity to
        // read the session ids.
        mActivity = context as Activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Get bundle arguments.
        bundle = arguments

        bundle?.let {
            url = bundle!!.getString("url")
            adoddleUrl = bundle!!.getString("adoddleUrl")
            // Keys that are missing give 0, false or null.
            from = bundle!!.getInt("isFrom")
            FOR = bundle!!.getInt("FOR")
            task = bundle!!.getInt("task")
            appTypeId = bundle!!.getString("appTypeId")

            formTypeId = bundle!!.getString("formTypeId")
            formId = bundle!!.getString("formId")
            isFromAction = bundle!!.getBoolean("isFromAction")
            filteredprojectStr = bundle!!.getString("filteredprojectStr")
            privilege = bundle!!.getString("privilege")

            hasViews = bundle!!.getBoolean("hasViews")
            hasComments = bundle!!.getBoolean("hasComments")
            allowLocationAssociation = bundle!!.getBoolean("allowLocationAssociation")
            isLocationAssocMandatory = bundle!!.getBoolean("isLocationAssocMandatory")
            isFromQualityTab = bundle!!.getBoolean("isFromQualityTab", false)
            isAvailableInQuality = bundle!!.getBoolean("isAvailableInQuality", false)

            templateType = bundle!!.getInt("templateType")
            locationId = bundle!!.getInt("locationId")
        }
        // These must be read before the cookie setup below, which copies them into cookies. A null
        // id is written as "ASessionID=null".
        aSessionId = CommonUtilities.getUsp(mActivity)?.aSessionId
        rH_JSessionID = CommonUtilities.getUsp(mActivity)?.getRH_JSessionID()
        selectedprojectIds =
            CommonUtilities.getProjectIdsFromResponse(filteredprojectStr)
        initializeCookieManageWithInitialCookie()
    }

    // This method is used to create instance of CookieManager & set ASessionId, JSessionId cookies for PhoneGap inner WebView URL loading.
    fun initializeCookieManageWithInitialCookie() {
        cookieManager = CookieManager.getInstance()
        // Cookies are cleared before any are set, so only the ones set here are added.
        CommonUtilities.clearCookies(mActivity)

        cookieManager?.setAcceptCookie(true)

        // url and adoddleUrl are optional. JSESSIONID and applicationId are always set on
        // DOT_ASITE_DOT_COM.
        if (adoddleUrl != null)
            cookieManager?.setCookie(adoddleUrl, "ASessionID=" + aSessionId)
        if (url != null)
            cookieManager?.setCookie(url, "ASessionID=" + aSessionId)
        cookieManager?.setCookie(IAdoddleURLConstants.DOT_ASITE_DOT_COM,"JSESSIONID=" + rH_JSessionID)
        cookieManager?.setCookie(IAdoddleURLConstants.DOT_ASITE_DOT_COM, "applicationId=3")
        cookieManager?.setCookie(IAdoddleURLConstants.REPORTING_URL, "ASessionID=" + aSessionId)
    }

    // Sets the ASessionID cookie for the given URL, initializing the cookie manager if needed.
    fun setASessionId(url: String) {
        // On first use this runs the full setup, which sets cookies for url, adoddleUrl and the
        // fixed domains but not for the url argument.
        if (cookieManager == null) {
            initializeCookieManageWithInitialCookie()
        } else {
            // The id is fetched only if onCreate could not get it.
            if (aSessionId == null)
                aSessionId = CommonUtilities.getUsp(mActivity)?.aSessionId

            cookieManager!!.setCookie(url, "ASessionID=" + aSessionId)
        }
    }

    /**
     * The cookie always goes on DOT_ASITE_DOT_COM; the url argument is not used.
     */
    fun setRH_JSessionId(url: String) {
        if (cookieManager == null) {
            initializeCookieManageWithInitialCookie()
        } else {
            if (rH_JSessionID == null)
                rH_JSessionID = CommonUtilities.getUsp(mActivity)?.getRH_JSessionID()

            cookieManager!!.setCookie(IAdoddleURLConstants.DOT_ASITE_DOT_COM, "JSESSIONID=" + rH_JSessionID)
        }
    }

    /**
     * Must be called before passOfflineInlineAttachedFiles, or that call does nothing.
     */
    fun setCordovaWebView(cordovaWebView: CordovaWebView) {
        this.cordovaWebView = cordovaWebView
    }

    // Passes the inline attachment data to the web view's FieldAppInlineAttachmentUploadCallback.
    fun passOfflineInlineAttachedFiles(filePath: String?, data: JSONObject) {
        // Nothing happens if filePath or the web view is null. Only data's JSON text is passed to
        // the script, and any exception is ignored.
        try {
            if (filePath != null) {
                if (cordovaWebView != null) {
                    if (cordovaWebView != null)
                        cordovaWebView!!
                            .loadUrl("javascript:FieldAppInlineAttachmentUploadCallback(" + data + ")")
                }
            }
        } catch (e: Exception) {
        }
    }

    fun setWebviewLayerType(systemWebView: SystemWebView) {
        systemWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }
}
