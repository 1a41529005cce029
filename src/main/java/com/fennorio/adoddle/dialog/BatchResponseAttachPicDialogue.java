/*
 * Full-width popup showing one attachment image from a local file, with a close button. onCreate
 * builds the layout, starts an asynchronous Glide bitmap load scaled to 750 by 750 pixels, and
 * puts the bitmap into the image view when it is ready. The load source depends on connectivity: a
 * file path string when online and a file Uri when offline. Exceptions during setup are printed
 * and swallowed.
 */
package com.fennorio.adoddle.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

public class BatchResponseAttachPicDialogue extends Dialog {

    private Context context;
    private File mFile;
    private ImageView ivImg;

    private Button btnClose;


    /**
     * The file must be non-null, because both load branches dereference it.
     */
    public BatchResponseAttachPicDialogue(Context context, File mFile) {
        super(context);
        this.mFile = mFile;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            requestWindowFeature(Window.FEATURE_NO_TITLE);

            setContentView(R.layout.attachmentload_batch_defectview_fragment);

            btnClose = (Button) findViewById(R.id.close);
            ivImg = (ImageView) findViewById(R.id.ivImg);

            // The spinner is created in code with centered RelativeLayout params and is hidden
            // again when the bitmap arrives.
            final ProgressBar progressBar = new ProgressBar(context);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            progressBar.setLayoutParams(params);
            progressBar.setVisibility(View.VISIBLE);

            // Sets an error drawable on the request options that both loads apply.
            RequestOptions options = new RequestOptions();
            options.error(R.drawable.home_icon);

            // Both branches read the same file and differ only in the model passed to Glide; their
            // callbacks are identical.
            if (CommonUtilities.isUserOnline(context)) {
                Glide.with(context)
                        .asBitmap()
                        .load(mFile.getAbsolutePath())
                        .override(750, 750)
                        .apply(options)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                progressBar.setVisibility(View.GONE);
                                ivImg.setImageBitmap(resource);
                            }
                        });
            } else {
                Glide.with(context)
                        .asBitmap()
                        .load(Uri.fromFile(mFile))
                        .override(750, 750)
                        .apply(options)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                progressBar.setVisibility(View.GONE);
                                ivImg.setImageBitmap(resource);
                            }
                        });
            }


            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Copies the current attributes so only the size changes: full width, with height
            // wrapping the image.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
