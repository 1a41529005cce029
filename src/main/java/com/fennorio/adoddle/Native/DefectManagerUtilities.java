/*
 * One static native method returning a String; the public constructor does nothing.
 */
package com.fennorio.adoddle.Native;

public class DefectManagerUtilities {

    public DefectManagerUtilities(){

    }
    public static native String getPDFNetLicenseKey();
}
