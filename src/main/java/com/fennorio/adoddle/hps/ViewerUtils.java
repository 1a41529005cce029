package com.fennorio.adoddle.hps;

import android.content.Context;

import com.google.android.play.core.splitinstall.SplitInstallHelper;

import java.io.File;

/**
 * Start-up of the 3D viewer.
 */
public class ViewerUtils {
    /**
     * The viewer's native library. It may come with a dynamically installed module, so it is
     * loaded through SplitInstallHelper, which also looks in the module's native folder.
     */
    public static final String VIEWER_LIBRARY = "hpsviewer";

    /**
     * Loads the viewer's native library (again is harmless) and gives the viewer the folders of
     * its fonts and materials, as MobileApp asks before any surface is made.
     */
    public static void LoadNativeLibs(Context context) {
        SplitInstallHelper.loadLibrary(context, VIEWER_LIBRARY);
        MobileApp.setFontDirectory(new File(context.getFilesDir(), "hps/fonts").getPath());
        MobileApp.setMaterialsDirectory(new File(context.getFilesDir(), "hps/materials").getPath());
    }
}
