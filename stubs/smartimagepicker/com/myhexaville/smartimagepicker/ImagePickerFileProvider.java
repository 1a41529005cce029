// Stand-in for Smart Image Picker (com.myhexaville.smartimagepicker), which no registry serves: picks
// an image from the gallery or the camera, optionally crops it, and hands its uri to the listener.
package com.myhexaville.smartimagepicker;

import androidx.core.content.FileProvider;

/**
 * Shares the camera's output files (files/images) under the authority
 * <package>.smart-image-picket-provider.
 */
public class ImagePickerFileProvider extends FileProvider {
}
