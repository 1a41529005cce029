/*
 * A dialog that hosts a Cordova web view for creating either a comment or an associated form in a
 * web page. onCreate builds the web view from the app's config.xml plugins plus an allowlist
 * plugin. It then sets the session cookie and picks a path from the bundle's FROM value: 17 loads
 * the comment URL, and 18 opens the associated-form URL, posting the chosen document ids when
 * there are any. Both paths attach a PhoneDocumentViewClient and, if enabled, a ChromeClient.
 * dismiss tears the web view down, and setCookie lets other code add the session cookie for
 * further URLs.
 */
package com.fennorio.adoddle.phone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.constants.IAdoddleURLConstants;
import com.fennorio.adoddle.cordova.plugin.AllowlistPlugin;
import com.fennorio.adoddle.cordova.webviewclient.ChromeClient;
import com.fennorio.adoddle.interfaces.ICookieListener;
import com.fennorio.adoddle.phone.cordova.webviewclient.PhoneDocumentViewClient;
import com.fennorio.adoddle.utilities.CommonUtilities;

import java.util.HashMap;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

public class CreateCommentDialog extends Dialog implements ICookieListener {

    private CordovaWebView wvCreateWebview;
    private SystemWebView syswvCreateWebview;
    /**
     * Appended to the create URL as the projectIds parameter; set in onCreate before any page
     * loads.
     */
    private String selectedprojectIds;
    private PhoneDocumentViewClient phoneDocumentViewClient;
    private final Activity mActivity;
    private final Fragment parentFragment;
    private final Bundle bundle;
    private String aSessionId;
    private CookieManager cookieManager;
    private String projectId;
    /**
     * Chooses which page to open and is also passed to the page client.
     */
    private int FROM;

    public CreateCommentDialog(Context context, Fragment fragment, Bundle bundle){
        super(context);
        // The context must be an Activity; otherwise this cast throws.
        this.mActivity = (Activity) context;
        this.parentFragment = fragment;
        this.bundle = bundle;
        // The bundle must not be null, since it is read here in the constructor.
        this.projectId = bundle.getString("projectId");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.dialog_create_comment);

            selectedprojectIds = "";
            // The session id is read before any URL loads because it feeds the cookie below and
            // setCookie.
            aSessionId = CommonUtilities.getUsp(mActivity).aSessionId;
            setLayoutViews();
            // A missing FROM key reads as 0, which matches neither case, so no page loads.
            FROM = bundle.getInt("FROM");

            cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // The cookie is set before either page loads, so the first request already carries the
            // session.
            cookieManager.setCookie(IAdoddleURLConstants.REPORTING_URL, "ASessionID=" + aSessionId);

            switch (FROM){
                case 17: // create comment
                    createComment(bundle);
                    break;
                case 18: // create associated form
                    createAssocForm(bundle);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Dismissal is posted to the main looper instead of being called directly from inside
            // onCreate.
            new Handler(Looper.getMainLooper()).post(this::dismiss);
        }
    }

    @Override
    public void dismiss() {
        // After the window is closed, the web view is destroyed through the page client when one
        // was created, or directly otherwise.
        super.dismiss();
        // The web view is destroyed through the page client when one was created. Otherwise the
        // Cordova web view is destroyed directly.
        if(mActivity != null){
            if(phoneDocumentViewClient != null){
                CommonUtilities.destroyWebView(wvCreateWebview, syswvCreateWebview, phoneDocumentViewClient);
            } else if(wvCreateWebview != null){
                wvCreateWebview.handleDestroy();
            }
        }
    }

    private void setLayoutViews() {
        // The allowlist entry is added to the parsed plugin list before init, so it becomes part
        // of the web view's plugin set.
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(mActivity);
        AllowlistPlugin whiteListed = new AllowlistPlugin(mActivity);
        PluginEntry pluginEntry = new PluginEntry("whiteList",whiteListed.getClass().getName().toString(),true);
        parser.getPluginEntries().add(pluginEntry);
        syswvCreateWebview = findViewById(R.id.wvCreateWebview);
        wvCreateWebview = new CordovaWebViewImpl(new SystemWebViewEngine(syswvCreateWebview));
        // parentFragment must implement CordovaInterface; otherwise this cast throws.
        wvCreateWebview.init((CordovaInterface) parentFragment, parser.getPluginEntries(), parser.getPreferences());
        // This debugging switch is static and affects every WebView in the process, not just this
        // one.
        WebView.setWebContentsDebuggingEnabled(IAdoddleConstants.IsWebViewDebugable);
        syswvCreateWebview.getSettings().setLoadsImagesAutomatically(true);
        syswvCreateWebview.getSettings().setJavaScriptEnabled(true);
        syswvCreateWebview.getSettings().setDomStorageEnabled(true);
        syswvCreateWebview.getSettings().setBuiltInZoomControls(false);
        syswvCreateWebview.getSettings().setSupportZoom(true);
    }

    private void createComment(Bundle bundle) {
        // If the URL key is missing or empty, nothing loads and the dialog stays open and blank.
        if(bundle != null && !bundle.isEmpty()){
            String commentWebURL = bundle.getString("createCommentURL");
            if(commentWebURL != null && !commentWebURL.isEmpty()){
                viewCreateDiscussion(bundle);
            }
        }
    }

    private void createAssocForm(Bundle bundle) {
        if(bundle != null && !bundle.isEmpty()){
            String assocFormWebURL = bundle.getString("createAssocFormURL");
            if(assocFormWebURL != null && !assocFormWebURL.isEmpty()){
                viewCreateAssocForm(bundle);
            }
        }
    }

    private void viewCreateDiscussion(Bundle bundle) {
        String createURL = bundle.getString("createCommentURL");
        // The projectIds parameter is joined with '&', so it is added after the URL's existing
        // query.
        createURL = createURL+"&projectIds="+selectedprojectIds;

        // On this path the URL starts loading before the page client is attached; the
        // associated-form path attaches the client first.
        wvCreateWebview.loadUrl(createURL);
        SystemWebViewEngine systemWebViewEngine =  (SystemWebViewEngine) wvCreateWebview.getEngine();
        phoneDocumentViewClient = new PhoneDocumentViewClient(systemWebViewEngine, mActivity, parentFragment, bundle, projectId, FROM, createURL,null);
        syswvCreateWebview.setWebViewClient(phoneDocumentViewClient);
        if(ApplicationStore.isUsingNativeFileChooser()) {
            HashMap<String, String> extras = new HashMap<>();
            extras.put("projectId", projectId);
            syswvCreateWebview.setWebChromeClient(new ChromeClient(systemWebViewEngine, (CordovaInterface) parentFragment, mActivity, parentFragment, extras));
        }
    }

    private void viewCreateAssocForm(Bundle bundle) {
        String createURL = bundle.getString("createAssocFormURL");
        createURL = createURL+"&projectIds="+selectedprojectIds;
        SystemWebViewEngine systemWebViewEngine =  (SystemWebViewEngine) wvCreateWebview.getEngine();
        phoneDocumentViewClient = new PhoneDocumentViewClient(systemWebViewEngine, mActivity, parentFragment, bundle, projectId, FROM, createURL,null);
        syswvCreateWebview.setWebViewClient(phoneDocumentViewClient);
        if(ApplicationStore.isUsingNativeFileChooser()) {
            HashMap<String, String> extras = new HashMap<>();
            extras.put("projectId", projectId);
            syswvCreateWebview.setWebChromeClient(new ChromeClient(systemWebViewEngine, (CordovaInterface) parentFragment, mActivity, parentFragment, extras));
        }

        // With document ids, the page is opened by POST with the body fileAssocDetails=<ids>;
        // without them, it is a plain load.
        String ids = bundle.getString("assocDocList");
        if(ids != null && !ids.isEmpty()){
            ids = "fileAssocDetails="+ids;
            syswvCreateWebview.postUrl(createURL, ids.getBytes());
        }else{
            syswvCreateWebview.loadUrl(createURL);
        }

    }

    @Override
    public void setCookie(String webUrl) {
        // Before onCreate has run, cookieManager is null and this call does nothing.
        if(cookieManager != null){
            cookieManager.setCookie(webUrl, "ASessionID=" + aSessionId);
        }
    }

}
