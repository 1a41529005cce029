/*
 * Fetches a model view thumbnail bitmap in the background through Models_BO, using the first
 * string parameter, while a non-cancelable progress dialog is shown. Afterwards it dismisses the
 * dialog and posts the bitmap itself, not a wrapper event, to the default EventBus. Subscribers
 * therefore receive it by matching on the Bitmap type.
 */
package com.fennorio.adoddle.AsyncTasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.fennorio.adoddle.BusinessObjects.Models_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.utilities.CommonUtilities;

import org.greenrobot.eventbus.EventBus;

public class ModelViewThumbnailTask extends AsyncTask<String, Void, Bitmap> {

    private ProgressDialog progressDialog = null;
    Activity activity;

    public ModelViewThumbnailTask(Activity activity) { this.activity = activity; }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity, R.style.CustomProgressSpinner);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        Bitmap thumbnailBitmap = Models_BO.getModelViewThumbnailURL(params[0], activity);
        return thumbnailBitmap;
    }

    @Override
    protected void onPostExecute(Bitmap thumbnailBitmap) {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                // Reaches the activity behind the dialog's context and dismisses only when that
                // activity is neither finishing nor destroyed; otherwise the dialog is just
                // dropped.
                Context context = ((ContextWrapper) progressDialog.getContext()).getBaseContext();
                if (context instanceof Activity) {
                    if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed())
                        CommonUtilities.dismissDialog(progressDialog);
                } else
                    CommonUtilities.dismissDialog(progressDialog);
            }
            // Reset whether or not the dialog was dismissed.
            progressDialog = null;
        }

        EventBus.getDefault().post(thumbnailBitmap);
    }
}
