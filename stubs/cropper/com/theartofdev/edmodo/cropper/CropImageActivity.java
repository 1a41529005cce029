// Stand-in for Android Image Cropper (com.theartofdev.edmodo.cropper), which no registry serves: the
// crop screen cuts the largest centred part of the image with the asked aspect ratio and hands it back.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the image in the intent's data to the largest centred part with the asked aspect ratio
 * (all of it without one), saves it as a JPEG in the cache folder and returns its uri.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Uri cropped = crop(getIntent().getData(),
                    getIntent().getIntExtra(CropImage.EXTRA_ASPECT_RATIO_X, 0),
                    getIntent().getIntExtra(CropImage.EXTRA_ASPECT_RATIO_Y, 0));
            setResult(RESULT_OK, new Intent().setData(cropped));
        } catch (IOException | RuntimeException e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE);
        }
        finish();
    }

    private Uri crop(Uri source, int ratioX, int ratioY) throws IOException {
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("Not an image: " + source);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (ratioX > 0 && ratioY > 0) {
            if ((long) width * ratioY > (long) height * ratioX) {
                width = (int) ((long) height * ratioX / ratioY);
            } else {
                height = (int) ((long) width * ratioY / ratioX);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                (bitmap.getHeight() - height) / 2, width, height);
        File out = new File(getCacheDir(), "cropped" + System.currentTimeMillis() + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
        return Uri.fromFile(out);
    }
}
