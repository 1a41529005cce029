/*
 * Base fragment that hosts a Cordova web view and loads url into it, carrying the user's session
 * as an ASessionID cookie. onAttach keeps the activity. onCreate reads the arguments and session
 * profile, clears cookies and sets the session cookie. onCreateView inflates the layout once and
 * builds the Cordova web view from config.xml plus an allowlist plugin entry. onViewCreated then
 * loads url, which subclasses override, and back presses are turned into an OnBackPressEvent on
 * EventBus.
 */
package com.fennorio.adoddle.customeWebViews

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment

import com.fennorio.adoddle.R
import com.fennorio.adoddle.constants.IAdoddleConstants
import com.fennorio.adoddle.cordova.CordovaInterfaceForField
import com.fennorio.adoddle.cordova.plugin.AllowlistPlugin
import com.fennorio.adoddle.cordova.webviewclient.FilterViewClient
import com.fennorio.adoddle.event.OnBackPressEvent
import com.fennorio.adoddle.interfaces.BaseClientInterface
import com.fennorio.adoddle.models.UserSessionProfile
import com.fennorio.adoddle.utilities.CommonUtilities
import com.google.android.material.appbar.AppBarLayout

import org.apache.cordova.ConfigXmlParser
import org.apache.cordova.CordovaWebViewImpl
import org.apache.cordova.PluginEntry
import org.apache.cordova.engine.SystemWebView
import org.apache.cordova.engine.SystemWebViewEngine
import org.greenrobot.eventbus.EventBus

open class BaseWebViewFragment : Fragment(), BaseClientInterface {
    var mView: View? = null
    private var isDualPan = false
    private var cookieManager: CookieManager? = null
    var adoddleUrl: String = ""
    lateinit var mUserSessionProfile: UserSessionProfile
    open var mBaseClientInterface: BaseClientInterface? = null
    open var from = 0
    open lateinit var mPhoneDocumentViewClient: FilterViewClient
    var mActivity: Activity? = null
    var swCommon: SystemWebView? = null
    open var wvViewCordova: CordovaWebViewImpl? = null
    lateinit var bundle: Bundle
    protected var cordovaInterface: CordovaInterfaceForField? = null
    open var url = ""
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as Activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the fragment was created without arguments.
        bundle=arguments!!

        mUserSessionProfile = CommonUtilities.getUsp(mActivity)
        mBaseClientInterface = this

        cookieManager = CookieManager.getInstance()
        // Old cookies are cleared before the new session cookie is written, so only the fresh one
        // remains.
        mActivity?.let { CommonUtilities.clearCookies(it) }

        // The cookie goes to whatever adoddleUrl holds at this point, so a subclass has to set it
        // before this onCreate runs.
        cookieManager!!.setCookie(
            adoddleUrl,
            "ASessionID=" + mUserSessionProfile.aSessionId
        )

        isDualPan = mActivity!!.resources.getBoolean(R.bool.isDualPane)
    }

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated only once and then reused, so returning to this fragment keeps the
        // same web view and page instead of building a new one.
        if(mView==null){
            mView= inflater.inflate(R.layout.fragment_common_webview, container, false)
            setLayoutViews(mView)
        }
        return mView
    }

    private fun setLayoutViews(view: View?) {
        view?.let { initWebViews(it) }
    }

    private fun initWebViews(view: View) {
        try {
            val parser = ConfigXmlParser()
            parser.parse(mActivity)

            // The plugin is created only to read its class name; registering it with onload true
            // makes Cordova start it during init.
            val w = AllowlistPlugin(mActivity).javaClass.name.toString()
            val entry = PluginEntry("whiteList", w, true)
            parser.pluginEntries.add(entry)

            cordovaInterface = CordovaInterfaceForField(mActivity!!)
            swCommon = view.findViewById<View>(R.id.swCommon) as SystemWebView
             wvViewCordova = CordovaWebViewImpl(SystemWebViewEngine(swCommon))
            // Initialization must come before the loadUrl call in onViewCreated, which relies on
            // this engine being set up.
            wvViewCordova!!.init(cordovaInterface, parser.pluginEntries, parser.preferences)
             WebView.setWebContentsDebuggingEnabled(IAdoddleConstants.IsWebViewDebugable)

             swCommon!!.settings.allowFileAccess = true
             swCommon!!.settings.loadsImagesAutomatically = true
             swCommon!!.settings.javaScriptEnabled = true
             swCommon!!.settings.builtInZoomControls = true
             swCommon!!.settings.domStorageEnabled = true
             swCommon!!.settings.setSupportZoom(true)

            swCommon!!.clearHistory()

            swCommon!!.clearCache(true)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // In single-pane layouts, the activity's app bar is expanded with animation whenever this
        // fragment's activity is created.
        if (!isDualPan) {
            val coordinator = mActivity!!.findViewById<View>(R.id.myCoordinator) as CoordinatorLayout
            val appBarLayout = mActivity!!.findViewById<View>(R.id.appBarLayout) as AppBarLayout
            appBarLayout.setExpanded(true, true)
            val p = appBarLayout.getLayoutParams()
            val behavior = (p as CoordinatorLayout.LayoutParams).behavior as AppBarLayout.Behavior?
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        wvViewCordova!!.loadUrl(url)
    }

    override fun onBackPress() {
        // FilterViewClient's handleUrls calls onBackPress on its client interface for
        // "backClicked" URLs; this version passes the request to EventBus subscribers.
        EventBus.getDefault().post(OnBackPressEvent())
    }

    /**
     * Overwrites the open property from, which subclasses may override.
     */
    fun setOpenFrom(open: Int) {
        from = open
    }
}
