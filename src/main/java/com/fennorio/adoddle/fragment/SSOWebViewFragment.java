/*
 * Hosts a WebView that loads an identity provider's sign-on page and turns the SAML response
 * handed back from that page into a native login request. Callers pass in the SSO model, dialog,
 * listener and email through the setters before the view is created, because setLayoutView reads
 * the model and dialog when it builds the web client and the start URL. loginUsingSAMLResponse
 * builds the login parameters and passes them to Login_BO, and results come back through
 * updateChange or displayLoginDetails to the ILoginSSOListener. The isSSOApiCall flag lets only
 * one login request run at a time, and cookies and WebView storage are wiped after a login attempt
 * and when the view or fragment is destroyed.
 */
package com.fennorio.adoddle.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fennorio.adoddle.BusinessObjects.Login_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.constants.IAdoddleURLConstants;
import com.fennorio.adoddle.dialog.SSODialog;
import com.fennorio.adoddle.enums.ELoginType;
import com.fennorio.adoddle.helper.SSOJavaScriptInterface;
import com.fennorio.adoddle.listeners.AuthenticatingWebViewCallbackMethods;
import com.fennorio.adoddle.listeners.ILoginSSOListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.SSOModel;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.webclient.SSOWebViewClient;

import java.util.HashMap;

public class SSOWebViewFragment extends Fragment implements AuthenticatingWebViewCallbackMethods, NativeChangeListener {
    private View view;
    private Activity mActivity;
    @BindView(R.id.wvSSO)
    WebView wvSSO;
    private SSOWebViewClient webViewClient;
    private ILoginSSOListener mILoginSSOListener;
    private SSOModel mSSOModel;
    private String userEmailId;
    private SSODialog dialog;
    private CookieManager myCookieManager;
    /**
     * Set when a login request starts. It is cleared on an exception, on a failed or unusable
     * response, and when the view is destroyed. It is public, so code outside this class can also
     * read or reset it.
     */
    public boolean isSSOApiCall = false;

    public SSOWebViewFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must be an Activity, or this cast throws ClassCastException; mActivity is
        // later used for display metrics, runOnUiThread, preferences and database deletion.
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field and returned again on later calls, so the WebView,
        // its client and its loaded page are built only once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_sso_webview, null);
            ButterKnife.bind(this, view);
            CommonUtilities.hideKeyboard(mActivity, view);
            setLayoutView(view);
        }
        return view;
    }

    /**
     * Configures the WebView and starts loading the sign-on page; mSSOModel and dialog must
     * already be set, because the SSOWebViewClient is given their current values here.
     */
    private void setLayoutView(View view) {
        WebSettings webSettings = wvSSO.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        WebView.setWebContentsDebuggingEnabled(IAdoddleConstants.IsWebViewDebugable);
        wvSSO.setInitialScale(100);
        wvSSO.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webViewClient = new SSOWebViewClient(mActivity, wvSSO, mSSOModel, dialog);
        myCookieManager = CookieManager.getInstance();
        myCookieManager.setAcceptCookie(true);
        wvSSO.setWebViewClient(webViewClient);
        // Page scripts see SSOJavaScriptInterface under the name HTMLViewer, and the interface
        // receives this fragment as its callback target.
        wvSSO.addJavascriptInterface(new SSOJavaScriptInterface(wvSSO, wvSSO.getContext(), this), "HTMLViewer");
        String makeSSOUrl = makeSSOUrl(mSSOModel);
        wvSSO.loadUrl(makeSSOUrl);

        //setup the height of WebView according to a device
        wvSSO.postDelayed(() -> {
            try {

                Pair heightAndWidth = getHeightAndWidth();

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((Integer) heightAndWidth.first, (Integer) heightAndWidth.second / 2 + 150);
                params.gravity = Gravity.CENTER;
                wvSSO.setLayoutParams(params);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }, 100);

    }

    /**
     * Returns the default display's size in pixels, with the width as first and the height as
     * second.
     */
    private Pair getHeightAndWidth() {

        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        return new Pair(width, height);
    }

    public void setLoginSSOListener(ILoginSSOListener mILoginSSOListener) {
        this.mILoginSSOListener = mILoginSSOListener;
    }

    public void setmSSOModel(SSOModel mSSOModel) {
        this.mSSOModel = mSSOModel;
    }

    @Override
    public void displayResults(final HashMap<String, String> resultPacket) {
    }

    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        return null;
    }

    public void setUserEmailId(String userEmailId) {
        this.userEmailId = userEmailId;
    }

    @Override
    public void displayLoginDetails(String samlResponse, ResponseVO responseVO) {
        // mILoginSSOListener must have been set through setLoginSSOListener, or this throws
        // NullPointerException.
        mILoginSSOListener.getSSOLoginDetail(samlResponse, responseVO);
    }

    @Override
    public void startProgressDialog() {
    }

    @Override
    public void stopProgressDialog() {

    }

    @Override
    public void loginUsingSAMLResponse(String samlResponse, String samlIssuerUrl) {
        // The work runs on the UI thread, which is also where the temporary WebView used only to
        // read the user agent string gets created.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The check and set both run on the UI thread, so repeated calls are handled
                    // one after another; only the first one proceeds until the flag is cleared
                    // again.
                    if (!isSSOApiCall) {// prevents multiple login api calls
                        isSSOApiCall = true;
                        String userAgent = new WebView(mActivity).getSettings().getUserAgentString();

                        HashMap<String, String> inData = new HashMap<>();
                        inData.put("SAMLResponse", samlResponse);
                        inData.put("applicationId", "3");
                        inData.put("URL", samlIssuerUrl);
                        inData.put("emailId", userEmailId);
                        inData.put("applicationTypeId", "3");
                        inData.put("dbPath", IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH);
                        inData.put("applicationPath", IAdoddleConstants.LOCAL_STORAGE_DIRECTORY_PATH);
                        inData.put("Addodle_URL", IAdoddleURLConstants.ADODDLE_URL);
                        inData.put("Collab_URL", IAdoddleURLConstants.COLLAB_URL);
                        inData.put("Messenger_URL", IAdoddleURLConstants.MESSENGER_URL);
                        inData.put("Task_URL", IAdoddleURLConstants.TASK_URL);
                        inData.put("Download_URL", IAdoddleURLConstants.DOWNLOAD_URL);
                        inData.put("UserAgent", userAgent);
                        // userCloud comes from the stored loginUserType preference, or 0 when it
                        // is not stored.
                        inData.put("userCloud",String.valueOf(CommonUtilities.getPrefInt(getContext(),"loginUserType",0)));
                        // SSO is recorded as the login type in preferences and also sent in the
                        // request.
                        CommonUtilities.putPrefInt(mActivity, "loginType", ELoginType.SSO_LOGIN_TYPE.getValue());
                        inData.put("loginType",String.valueOf(ELoginType.SSO_LOGIN_TYPE.getValue()));
                        // This fragment is passed as the callback for the login result; cookies
                        // are cleared as soon as doLogin returns.
                        Login_BO.doLogin(SSOWebViewFragment.this, inData, false);
                        clearCookies();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Clearing the flag lets a later SAML response try the login again.
                    isSSOApiCall=false;
                }


            }
        });

    }


    /**
     * Adds loginToRp with the target URL to the provider URL, using & when the provider URL
     * already has a query and ? otherwise. With target T, idp/sso becomes idp/sso?loginToRp=T and
     * idp/sso?a=1 becomes idp/sso?a=1&loginToRp=T. A null model or an empty provider falls back to
     * a fixed default sign-on URL.
     */
    private String makeSSOUrl(SSOModel ssoModel) {
        String url = "";
        String identityProviderUrl = "";

        if (ssoModel != null) {
            identityProviderUrl = ssoModel.getSsoIdentityProvider();
        }
        if (!TextUtils.isEmpty(identityProviderUrl)) {
            if(identityProviderUrl.contains("?")){
                url = identityProviderUrl + "&loginToRp=" + ssoModel.getSsoTargetURL();
            }else{
                url = identityProviderUrl + "?loginToRp=" + ssoModel.getSsoTargetURL();
            }
        } else {
            url = "https://sso.provider.example/adfs/ls/IdpInitiatedSignOn.aspx";
        }
        return url;
    }

    public void setSSODialog(SSODialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void updateChange(String response, ResponseVO responseVO) {
        // responseVO is read only when the response is non-empty, because && short-circuits. On
        // success the flag stays set, which blocks further login calls. An invalid string with
        // code 200 clears only the flag, while any other failure also clears the cookies.
        if (!TextUtils.isEmpty(response) && responseVO.getRESPONSE_DATA().getCODE() == 200.0) {

            if (CommonUtilities.checkIsStringValid(response)) {
                mILoginSSOListener.getSSOLoginDetail(response, responseVO);
            } else {
                isSSOApiCall = false;
            }
        } else {
            clearCookies();
            isSSOApiCall = false;
        }
    }

    /**
     * Does nothing while wvSSO is null. It clears history, the disk cache, stored HTTP auth
     * credentials and the WebView database files, then every cookie, fetching the CookieManager
     * singleton if setLayoutView never stored it.
     */
    private void clearCookies() {
        if (wvSSO != null) {

            wvSSO.clearHistory();
            // clear the web view cache
            wvSSO.clearCache(true);
            // clear the username password combination, which is stored
            // in the web view's database

            WebViewDatabase.getInstance(mActivity).clearHttpAuthUsernamePassword();
            mActivity.deleteDatabase("webview.db");
            mActivity.deleteDatabase("webviewCache.db");
            if (myCookieManager != null) {
                myCookieManager.removeAllCookies(null);
            } else {
                myCookieManager = CookieManager.getInstance();
                myCookieManager.removeAllCookies(null);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCookies();
        // Resetting the flag here means a later login attempt on this fragment is not blocked.
        isSSOApiCall = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearCookies();
    }
}
