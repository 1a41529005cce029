package com.fennorio.adoddle.cordova.webviewclient;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.views.ChooserBottomSheetDialog;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * Chrome client of the web views that use the app's own file chooser. A page's file input hands
 * its callback to the hosting fragment, an OnNativeFileChooserListener, and opens the chooser
 * (camera, video, audio, files) for that fragment; the fragment answers the callback from its
 * onActivityResult (request 1010, the result carries isFromWebView). Without such a fragment
 * Cordova's own chooser runs.
 */
public class ChromeClient extends SystemWebChromeClient {

    private final Activity activity;
    private final Fragment fragment;
    private final HashMap<String, String> data;

    /**
     * @param data the chooser's parameters, such as the projectId that uploads go to
     */
    public ChromeClient(SystemWebViewEngine parentEngine, CordovaInterface cordova, Activity activity,
                        Fragment fragment, Map<String, String> data) {
        super(parentEngine);
        this.activity = activity;
        this.fragment = fragment;
        this.data = new HashMap<>(data);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathsCallback,
                                     FileChooserParams fileChooserParams) {
        if (!(fragment instanceof OnNativeFileChooserListener)) {
            return super.onShowFileChooser(webView, filePathsCallback, fileChooserParams);
        }
        ((OnNativeFileChooserListener) fragment).onNativeFileChooserOpen(filePathsCallback);
        boolean isAllowMultiple = fileChooserParams != null
                && fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE;
        new ChooserBottomSheetDialog<>(activity, isAllowMultiple, true, data, fragment).show();
        return true;
    }

    public interface OnNativeFileChooserListener {
        /** Keeps the page's callback until the chooser's result answers it. */
        void onNativeFileChooserOpen(ValueCallback<Uri[]> filePathCallback);
    }
}
