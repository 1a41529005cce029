/*
 * Static native entry points that take a URL, block ID or encrypted parameter string and return a
 * String. The private constructor blocks instantiation.
 */
package com.fennorio.adoddle.Native;

public class HTTPUtilities {

    private HTTPUtilities() {
    }

    /**
     * Only this entry point also receives an application object, typed as Object.
     */
    public static native String performTask(Object objApplication, String sDestinationURL, String sEncryptedParameters);

    public static native String performTaskBlocking(String sEncryptedParameters);

    public static native String executeHttpPostRequest(String sEncryptedParameters);

    public static native String executeHttpgetPostDataMultiPart(String sDownloadBlokId);

    public static native String executeHttpGetRequest(String sServletUrl);

}
