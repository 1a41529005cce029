/*
 * Shows a shared or public file in a Cordova-backed WebView. onCreate parses the "emailLinkData"
 * argument into a share-link model when the JSON has "shareUrlVO", or otherwise into a
 * document-details model. onCreateView builds the Cordova web view and its client.
 * onActivityCreated then picks a viewer page from those fields, sets a cookie for that URL and
 * loads it by GET, or by POST for a document with no session. Many base-class and listener
 * callbacks are left empty.
 */
package com.fennorio.adoddle.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.adapter.Adapter_Public_FilesList;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.constants.IAdoddleURLConstants;
import com.fennorio.adoddle.cordova.CordovaInterfaceForField;
import com.fennorio.adoddle.cordova.plugin.AllowlistPlugin;
import com.fennorio.adoddle.cordova.webviewclient.CommonWebViewFragment;
import com.fennorio.adoddle.cordova.webviewclient.PublicLinkView;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.DocumentDetailsVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.emailShareLink.FileEmailLinkVO;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicFileWebViewFragment extends CommonWebViewFragment implements NativeChangeListener {

    /**
     * The layout's WebView; wvPhoneWebview is the Cordova wrapper built around it, and both are
     * handed to cleanup in onDestroyView.
     */
    private SystemWebView wvPublicFileWebview;
    private CordovaWebViewImpl wvPhoneWebview;

    private Adapter_Public_FilesList adapter_filesList;
    private LinearLayoutManager mLayoutManager;
    private FileEmailLinkVO fileEmailLink;
    private DocumentDetailsVO detailsVO;
    private PublicLinkView mPublicLinkView;
    /**
     * strEmailData holds the raw JSON argument; notificationLinkUrl is read only in the
     * document-details case, where it can supply the host for the public POST.
     */
    private String strEmailData, notificationLinkUrl;
    private JSONObject jsonEmailData = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment must be created with arguments containing "emailLinkData". Only one of
        // fileEmailLink and detailsVO is set, depending on whether the JSON has a "shareUrlVO"
        // key.
        strEmailData = getArguments().getString("emailLinkData");
        try {
            jsonEmailData = new JSONObject(strEmailData);
            if (jsonEmailData.has("shareUrlVO"))
                fileEmailLink = new Gson().fromJson(strEmailData, FileEmailLinkVO.class);
            else {
                detailsVO = new Gson().fromJson(strEmailData, DocumentDetailsVO.class);
                notificationLinkUrl = getArguments().getString("notificationLinkUrl");
            }
        } catch (JSONException e) {
            // If the JSON cannot be parsed, the error is only printed and neither model is set.
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_public_web_view, null);
        setLayoutView(mView);
        return mView;
    }

    private void setLayoutView(View mView) {
        // The preferences and plugin entries come from the app's Cordova config. The allowlist
        // entry is added with onload true, and it must be in the list before init, which receives
        // that list.
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(mActivity);

        AllowlistPlugin plugin = new AllowlistPlugin(mActivity);
        PluginEntry allowlistEntry = new PluginEntry("whiteList", plugin.getClass().getName().toString(), true);
        parser.getPluginEntries().add(allowlistEntry);

        wvPublicFileWebview = (SystemWebView) mView.findViewById(R.id.wvPublicFileWebview);
        // Wraps the layout's SystemWebView in a Cordova engine so plugins and preferences apply to
        // it.
        wvPhoneWebview = new CordovaWebViewImpl(
                new SystemWebViewEngine(wvPublicFileWebview));
        wvPhoneWebview.init(new CordovaInterfaceForField(
                        mActivity),
                parser.getPluginEntries(),
                parser.getPreferences());

        // Remote debugging follows the app-wide constant rather than the build type.
        WebView.setWebContentsDebuggingEnabled(IAdoddleConstants.IsWebViewDebugable);
        wvPublicFileWebview.getSettings().setAllowFileAccess(true);
        wvPublicFileWebview.getSettings().setLoadsImagesAutomatically(true);
        wvPublicFileWebview.getSettings().setJavaScriptEnabled(true);
        wvPublicFileWebview.getSettings().setDomStorageEnabled(true);

        wvPublicFileWebview.getSettings().setBuiltInZoomControls(true);
        wvPublicFileWebview.getSettings().setSupportZoom(true);
        // History and cache are cleared so pages from an earlier link are not reused; they are
        // cleared again just before loading.
        wvPublicFileWebview.clearHistory();
        wvPublicFileWebview.clearCache(true);

        // The client is built from the engine plus the base class's current aSessionId and
        // rH_JSessionID. Setting it after init makes it replace any client set during init.
        SystemWebViewEngine engine = (SystemWebViewEngine) wvPhoneWebview.getEngine();
        mPublicLinkView = new PublicLinkView(engine, aSessionId, rH_JSessionID);
        wvPublicFileWebview.setWebViewClient(mPublicLinkView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the Cordova wrapper, the WebView and its client together once the view is gone.
        CommonUtilities.destroyWebView(wvPhoneWebview, wvPublicFileWebview, mPublicLinkView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The URL is built in one of five ways. For a share link, the choices in order are
        // UniversalWebViewer, media.player and then shareView. For document details, the choice is
        // a POST to publicFileView without a session, or shareView with one.
        String strURL = null;
        String domainName = IAdoddleURLConstants.ADODDLE_URL;
        String postData = null;

        try {
            // For a share link, the UniversalWebViewer preference is checked first. Ids
            // keep only the part before the first "$$", e.g. "123$$x9" gives "123". This branch
            // and the session-less POST body URL-encode fileName as UTF-8; the other branches append it as is.
            if (fileEmailLink != null && jsonEmailData != null && jsonEmailData.has("userViewerPreference") && jsonEmailData.getString("userViewerPreference").equalsIgnoreCase("UniversalWebViewer")) {
                strURL = domainName + "/adoddlepublic/UniversalWebViewer.jsp?projectId=" + fileEmailLink.getShareUrlVO().getProjectId().split("\\$\\$")[0] + "&revisionId=" + fileEmailLink.getShareUrlVO().getRevisionId().split("\\$\\$")[0] + "&fileName="
                        + URLEncoder.encode(fileEmailLink.getFileName(), "UTF-8") + "&uuid=" + fileEmailLink.getShareUrlVO().getRevisionShareLinkUUID() + "&revisionSharedLinkURL=" + fileEmailLink.getRevisionSharedLinkURL()
                        + "&userId=" + CommonUtilities.getUserID(mActivity) + "&redirctLoginUrl=" + fileEmailLink.getRedirctLoginUrl() + "&isUserLogin=" + fileEmailLink.isUserLogin() + "&isFromDirectAccess=" + fileEmailLink.isFromDirectAccess()
                        + "&applicationId=3&application_Id=3&hasOnlineViewerSupport=true&isRequestFromDevice=true&isPasswordProtected=false&allowPrintAndDownload=false&ios=false&height=0&width=0&commId=0&commentTypeId=0&formTypeId=0&viewAlwaysDocAssociation=false&isAndroid=true";
            } else if (fileEmailLink != null) {
                // Only reached for a share link; jsonEmailData is non-null here because
                // fileEmailLink was parsed from the same string.
                if (jsonEmailData.has("userViewerPreference") && jsonEmailData.getString("userViewerPreference").equalsIgnoreCase("media.player")) {
                    strURL = domainName + "/adoddlepublic/media.player.jsp?projectId=" + fileEmailLink.getShareUrlVO().getProjectId().split("\\$\\$")[0] + "&revisionId=" + fileEmailLink.getShareUrlVO().getRevisionId().split("\\$\\$")[0] + "&fileName=" + fileEmailLink.getFileName() + "&uuid=" + fileEmailLink.getShareUrlVO().getRevisionShareLinkUUID()
                            + "&applicationId=3&application_Id=3&hasOnlineViewerSupport=true&isRequestFromDevice=true&isPasswordProtected=false&ios=true&isAndroid=true&isNewUI=true&isMarkOffline=false";
                    // resource_id is appended only when the key exists, e.g. resource_id 55 adds
                    // "&resourceId=55".
                    if (jsonEmailData != null && jsonEmailData.has("resource_id") && jsonEmailData.get("resource_id") != null)
                        strURL = strURL + "&resourceId=" + jsonEmailData.get("resource_id");
                } else {
                    strURL = domainName + "/adoddlepublic/shareView.jsp?projectId=" + fileEmailLink.getShareUrlVO().getProjectId().split("\\$\\$")[0] + "&revisionId=" + fileEmailLink.getShareUrlVO().getRevisionId().split("\\$\\$")[0] + "&fileName=" +
                            fileEmailLink.getFileName()
                            + "&applicationId=3&application_Id=3&hasOnlineViewerSupport=true&isRequestFromDevice=true&isPasswordProtected=false&ios=true&isAndroid=true&isNewUI=true&isMarkOffline=false";
                    if (jsonEmailData != null && jsonEmailData.has("resource_id") && jsonEmailData.get("resource_id") != null)
                        strURL = strURL + "&resourceId=" + jsonEmailData.get("resource_id");
                }
            } else {
                // Document-details path: an empty aSessionId, whether null or "", selects the POST
                // form.
                if (TextUtils.isEmpty(aSessionId)) {
                    // Without a session the public file view is opened by posting the file details
                    postData = "publicFolderprojectId=" + detailsVO.getProjectId() + "&fileName=" + URLEncoder.encode(detailsVO.getFileName(), "UTF-8") + "&publicFolderrevisionId=" + detailsVO.getRevisionId()
                            + "&hasOnlineViewerSupport=" + detailsVO.isHasOnlineViewerSupport() + "&dcId=" + detailsVO.getDcId() + "&isFromPublicFolderLink=true";
                    // The POST always goes over https to a host chosen by getPublicLinkHost.
                    strURL = "https://" + getPublicLinkHost(notificationLinkUrl, domainName) + "/adoddlepublic/publicFileView.jsp";
                } else {
                    strURL = domainName + "/adoddlepublic/shareView.jsp?projectId=" + detailsVO.getProjectId().split("\\$\\$")[0] + "&revisionId=" + detailsVO.getRevisionId().split("\\$\\$")[0] + "&fileName=" +
                            detailsVO.getFileName()
                            + "&applicationId=3&application_Id=3&hasOnlineViewerSupport=true&isRequestFromDevice=true&isPasswordProtected=false&ios=true&isAndroid=true&isNewUI=true&isMarkOffline=false";
                    if (jsonEmailData != null && jsonEmailData.has("resource_id") && jsonEmailData.get("resource_id") != null)
                        strURL = strURL + "&resourceId=" + jsonEmailData.get("resource_id");
                }
            }

            // A logged-in share link passes the URL to setASessionId. Every other case marks the
            // request with the cookie comingFrom=shareLink for that URL.
            if (fileEmailLink != null && fileEmailLink.isUserLogin())
                setASessionId(strURL);
            else
                cookieManager.setCookie(strURL, "comingFrom=shareLink");
            wvPublicFileWebview.clearHistory();
            wvPublicFileWebview.clearCache(true);

            // postData is set only in the session-less branch, so every other case is a plain GET.
            if (TextUtils.isEmpty(postData))
                wvPublicFileWebview.loadUrl(strURL);
            else
                wvPublicFileWebview.postUrl(strURL, postData.getBytes());
        } catch (JSONException e) {
            // On either failure nothing is loaded and the WebView stays blank.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the notification link's own host only when it equals the constant's domain, with any
     * leading dot dropped, or is a subdomain of it, compared case-insensitively. With a suffix
     * ".example.com", "Files.Example.com" is returned as written, but "badexample.com" is not,
     * because the match needs the dot. Otherwise it returns the host of domainName.
     */
    private static String getPublicLinkHost(String linkUrl, String domainName) {
        String host = TextUtils.isEmpty(linkUrl) ? null : Uri.parse(linkUrl).getHost();
        String suffix = IAdoddleURLConstants.DOT_ASITE_DOT_COM;
        if (host != null && !TextUtils.isEmpty(suffix)) {
            String lowerHost = host.toLowerCase(Locale.ROOT);
            String domain = suffix.toLowerCase(Locale.ROOT);
            if (domain.startsWith("."))
                domain = domain.substring(1);
            if (!domain.isEmpty() && (lowerHost.equals(domain) || lowerHost.endsWith("." + domain)))
                return host;
        }
        // Also reached when linkUrl is empty or unparseable, or the suffix constant is empty.
        return Uri.parse(domainName).getHost();
    }

    /**
     * This and the other empty overrides below satisfy the base class; this fragment does nothing
     * on those events.
     */
    @Override
    protected void passWebviewHtmlData(String data, boolean isSaveAsDraft, JSONObject replyData) {

    }

    @Override
    protected boolean IsCreateWebViewOpen() {

        // True only after setLayoutView has built the Cordova wrapper and while the WebView is
        // visible.
        return wvPhoneWebview != null && wvPublicFileWebview.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void checkAndOpenFileChooser(Boolean aBoolean) {

    }

    @Override
    protected void viewCreateAttachmentOnline(String objectFilePath) {

    }

    @Override
    protected void removeAttachMentfromform(String fieldId) {

    }

    @Override
    protected void onDownloadInternalAttachmentFileClick(String fieldId) {

    }

    @Override
    protected void onActionCompleted() {

    }

    @Override
    protected void setAssociateIconEnable(boolean enable) {

    }

    @Override
    protected void onDownLoadLinkClick(HashMap mapData) {

    }

    @Override
    protected void onActionCancle() {

    }

    @Override
    protected void onDownloadFileClick(String path) {

    }

    @Override
    protected int getType() {
        // Type code 0 is what the base class receives for this fragment.
        return 0;
    }

    @Override
    protected void onCookieSet(String newCookiePair) {
        // A new cookie pair from the page updates the session id, then the RH session id is set
        // using the domain-suffix constant.
        setASessionId(newCookiePair);
        setRH_JSessionId(IAdoddleURLConstants.DOT_ASITE_DOT_COM);
    }

    @Override
    protected void setChatIconEnabled(boolean isEnabled) {

    }


    /**
     * Listener callbacks are not used here: responses are ignored and no progress bar is supplied.
     */
    @Override
    public void updateChange(String results, ResponseVO responseVo) {
    }

    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        return null;
    }
}
