package com.fennorio.adoddle.AsyncTasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.helper.DialogueHelper;
import com.fennorio.adoddle.utilities.CommonUtilities;

/**
 * {@link BaseAsyncTask} is a base class for asynchronous task
 *
 * @param <Params>   the type of the parameters sent to the task upon execution
 * @param <Progress> the type of the progress units published during the background
 *                   computation
 * @param <Result>   the type of the result of the background computation
 */
public abstract class BaseAsyncTask<Params, Progress, Result>
        extends AsyncTask<Params, Progress, Result> {


    /**
     * The dialog is created in onPreExecute and dismissed in onPostExecute. A subclass that
     * overrides either without calling super must manage its own dialog.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Subclasses use this activity as the dialog context.
     */
    public Activity activity;

    public BaseAsyncTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(activity, R.style.CustomProgressSpinner);
        DialogueHelper.showDialog(progressDialog, activity);
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        CommonUtilities.dismissDialog(progressDialog);
    }


}
