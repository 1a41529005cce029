/*
 * Static entry points into native code through JNI. They hand the native side settings: network
 * state, app name and path, log flags, user agent, service URLs and two view flags. The private
 * constructor keeps the class from being instantiated.
 */
package com.fennorio.adoddle.Native;

public class AdoddleUtilities {
    private AdoddleUtilities() {
    }

    public static native void onNetworkChange(boolean isConnected);

    public static native void setApplicationPath(String appName, String appPath);

    public static native void setLogActive(boolean isLocal, boolean isDebug);

    public static native void setUserAgent(String userAgent);

    public static native void setApplicationUrls(String baseURL, String publicImageURL, String aSASSOURL, String sExternalHelpUrl, String sLogoutUrl);

    public static native void setDCWiseEnable(boolean isDcWise);

    public static native void setIsMobileView(boolean isMobile);
}
