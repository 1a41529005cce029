/*
 * Cordova web view client for shared-link pages that attaches cookies to every resource request
 * before the default handling runs. The constructor turns on cookie acceptance in the process-wide
 * CookieManager. With a non-empty session id, requests to hosts in the configured domain get an
 * ASessionID cookie and the domain constant gets a JSESSIONID cookie; without one, each request
 * URL gets a comingFrom=shareLink cookie.
 */
package com.fennorio.adoddle.cordova.webviewclient;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.fennorio.adoddle.constants.IAdoddleURLConstants;
import com.fennorio.adoddle.helper.AdoddleLog;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

import java.util.Locale;

public class PublicLinkView extends SystemWebViewClient {
    private final String aSessionId;
    CookieManager cookieManager;
    private final String rH_JSessionID;



    public PublicLinkView(SystemWebViewEngine parent, String aSessionId, String rh_JSessionID) {
        super(parent);
        this.aSessionId = aSessionId;
        this.rH_JSessionID = rh_JSessionID;
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
    }

    @Override
    public void onPageStarted(WebView view, String url,
                              Bitmap favicon) {

        try {

            // Base page-start handling is skipped for file: and data: URLs, and any exception here
            // is swallowed.
            if(!url.contains("file:") && !url.contains("data:")){

                super.onPageStarted(view, url, favicon);
            }

        } catch (Exception exception) {
        }
    }

    /**
     * Set cookies in WebviewFragment
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

        try {
            if (cookieManager != null && !TextUtils.isEmpty(aSessionId)) {
                // The session cookie is only set for hosts inside the configured domain, not for
                // every URL the page loads.
                if (isAsiteUrl(url)) {
                    cookieManager.setCookie(url, "ASessionID="+aSessionId);
                }
                // This runs for every request while a session id is present, whatever the
                // request's host.
                cookieManager.setCookie(IAdoddleURLConstants.DOT_ASITE_DOT_COM, "JSESSIONID="+rH_JSessionID);
            }else {
                // With no session id the request URL is marked as coming from a share link.
                cookieManager.setCookie(url, "comingFrom=shareLink");
            }
           
        } catch (Exception e) {
            e.printStackTrace();

        }

        AdoddleLog.d("URL", "" + url);
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view,
                                                      WebResourceRequest request) {
        AdoddleLog.d("URL", "" + request.getUrl());

        try {
            if (cookieManager != null && !TextUtils.isEmpty(aSessionId)) {
                if (isAsiteUrl(request.getUrl().toString())) {
                    cookieManager.setCookie(request.getUrl().toString(), "ASessionID="+aSessionId);
                }
                cookieManager.setCookie(IAdoddleURLConstants.DOT_ASITE_DOT_COM, "JSESSIONID="+rH_JSessionID);
            }else {
                cookieManager.setCookie(request.getUrl().toString(), "comingFrom=shareLink");
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        AdoddleLog.d("URL", "" + request.getUrl());
        return super.shouldInterceptRequest(view, request);
    }

    private static boolean isAsiteUrl(String url) {
        // A null URL or one without a host never matches.
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        // A constant with no scheme parses without a host, so the raw constant is used; leading
        // dots are then stripped.
        String domain = Uri.parse(IAdoddleURLConstants.DOT_ASITE_DOT_COM).getHost();
        if (domain == null) {
            domain = IAdoddleURLConstants.DOT_ASITE_DOT_COM;
        }
        domain = domain.toLowerCase(Locale.ROOT);
        while (domain.startsWith(".")) {
            domain = domain.substring(1);
        }
        host = host.toLowerCase(Locale.ROOT);
        // With domain "site.com", host "app.site.com" or "site.com" matches, but "othersite.com"
        // does not, because a suffix match needs a dot before the domain.
        return !domain.isEmpty() && (host.equals(domain) || host.endsWith("." + domain));
    }

}
