/*
 * Static helpers that build and show the app's Android dialogs: plain alert, error and
 * confirmation boxes, custom-layout notices that list defects, plan titles, failed sync locations,
 * temporary form threads or invalid upload files, plus progress, app-update and subscription
 * dialogs. Most methods first check that the Activity exists and is not finishing, because showing
 * a window for a finishing Activity can fail. Methods that may be called off the main thread post
 * their work through runOnUiThread. The builder-returning variants and showProgressDialogue leave
 * showing to the caller, and the progress dialog is shown later through one of the showDialog
 * overloads.
 */
package com.fennorio.adoddle.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.adapter.Adapter_Delegated_Defect_list;
import com.fennorio.adoddle.dialog.AppUpdateDialog;
import com.fennorio.adoddle.dialog.SubscriptionNoticeDialog;
import com.fennorio.adoddle.fragment.FormWebViewFragment;
import com.fennorio.adoddle.interfaces.IConfirmationListener;
import com.fennorio.adoddle.models.DefectSyncDelegateResponseVO;
import com.fennorio.adoddle.models.LatestReleaseDetails;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogueHelper {

    /**
     * Renders each sync-failed location as a bold row, so the list reads as one comma-separated
     * sequence.
     */
    static class SyncFailedLocationAdapter extends ArrayAdapter<String>{

        private final LayoutInflater inflater;

        /**
         * Resource id 0 is passed to the super constructor because getView does its own inflation
         * and never asks ArrayAdapter to inflate a layout.
         */
        public SyncFailedLocationAdapter(Context context,  ArrayList<String>location) {
            super(context, 0, location);
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {

            View view;
            // A new row is inflated on every call and convertView is not reused, so scrolling cost
            // grows with each row shown.
            view = inflater.inflate(R.layout.sync_fail_location_list_item_row, parent,false);

            ViewHolder holder = new ViewHolder();
            holder.textView = (TextView) view.findViewById(R.id.txtListItem);
            // Every item except the last gets a trailing comma; for ["A", "B", "C"] the rows read
            // "A,", "B,", "C".
            String txt = position == getCount() -1 ? getItem(position) : getItem(position) + ",";
            holder.textView.setText(txt);
            holder.textView.setTypeface(null,Typeface.BOLD);
            view.setBackgroundResource(R.drawable.list_item_selector);
            // The holder is attached as the view's tag, but a later getView call does not read it
            // back.
            view.setTag(holder);
            return view;
        }
        class ViewHolder {
            public ImageView imageView;
            public TextView textView;
        }
    }


    /**
     * Shows the delegated-defect results in a RecyclerView inside a custom layout, with a fixed
     * explanatory message and the alert title. The layout's own OK view cancels the dialog,
     * because the builder adds no buttons.
     */
    public static void openDefectSyncDelegatedDialogue(final Activity activity, ArrayList<DefectSyncDelegateResponseVO> delegateResponseVos) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.defect_sync_delegate_dialogue,null);
        builder.setView(dialogView);

        final TextView textViewOk = (TextView) dialogView.findViewById(R.id.tvOk);
        RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.rvDelegatedDefectList);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        Adapter_Delegated_Defect_list delegatedDefectList = new Adapter_Delegated_Defect_list(delegateResponseVos,activity);
        recyclerView.setAdapter(delegatedDefectList);
        TextView textViewMain = (TextView) dialogView.findViewById(R.id.tvMain);
        String msg = activity.getString(R.string.defect_sync_delegated_message);
        textViewMain.setText(msg);
        final AlertDialog alertDialog = builder.create();
        // The title is set on the created dialog, not on the builder, so it has to come after
        // create().
        alertDialog.setTitle(activity.getString(R.string.alert));
        textViewOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Lists the "Title" of each changed quality plan. Any exception, such as a non-object element
     * or a null array, is printed and no dialog appears.
     */
    public static void openQualityPlanChangedDialogue(Activity activity, JSONArray planData){

        try {
            ArrayAdapter<String> lstAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
            for (int i = 0; i < planData.length(); i++) {
                JSONObject object = planData.getJSONObject(i);
                // optString yields an empty string for an object without "Title", so such a plan
                // still adds an empty row.
                lstAdapter.add(object.optString("Title"));
            }
            // An empty array, or one with no objects, gives no dialog at all.
            if (lstAdapter.isEmpty()) return;
            LayoutInflater inflater = activity.getLayoutInflater();
            final AlertDialog alertDialog = new AlertDialog.Builder(activity,R.style.TransparentDialog).create();
            @SuppressLint("InflateParams")
            View dialogView = inflater.inflate(R.layout.quality_plan_sync_changed_dialogue,null);
            alertDialog.setView(dialogView);
            ListView listView = (ListView) dialogView.findViewById(R.id.listviewChangedPlanList);
            listView.setAdapter(lstAdapter);
            TextView textViewMain = (TextView) dialogView.findViewById(R.id.tvMain);
            String msg = activity.getString(R.string.plan_changed_auto_sync_msg);
            textViewMain.setText(msg);
            TextView okButton = (TextView) dialogView.findViewById(R.id.tvOk);
            okButton.setOnClickListener(view -> alertDialog.dismiss());
            alertDialog.setCancelable(true);
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the update dialog even when the Activity is finishing, but shows it only when the
     * Activity is not. It returns null if the constructor threw, so callers must null-check before
     * dismissing.
     */
    public static AppUpdateDialog showAppUpdateDialog(Activity activity, LatestReleaseDetails details){
        AppUpdateDialog appUpdateDialog = null;
        try {
            appUpdateDialog = new AppUpdateDialog(activity, details);
            if (!activity.isFinishing()) appUpdateDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appUpdateDialog;
    }

    /**
     * Only configures the dialog and does not show it, despite the name; the caller passes it to
     * showDialog later. The non-cancellable flag set here is overwritten by whichever showDialog
     * overload is used.
     */
    public static ProgressDialog showProgressDialogue(Activity activity,String msg) {
        ProgressDialog pd = new ProgressDialog(activity);
        pd.setMessage(msg);
        pd.setCancelable(false);
        return pd;
    }

    /**
     * Follows the same pattern as showAppUpdateDialog: it is built regardless, shown only for a
     * live Activity, and the result is null if construction threw.
     */
    public static SubscriptionNoticeDialog showSubscriptionNoticeDialog(Activity activity, int day) {
        SubscriptionNoticeDialog subscriptionNoticeDialog = null;
        try {
            subscriptionNoticeDialog = new SubscriptionNoticeDialog(activity,day);
            if (!activity.isFinishing())
            subscriptionNoticeDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
        return subscriptionNoticeDialog;
    }

    /**
     * Show progress dialogue
     * @param pd dialogue
     * @param activity activity
     */
    public static void showDialog(ProgressDialog pd, Activity activity) {
        // Any exception from setting the drawable or showing, for example a null pd, is printed
        // and swallowed, so the caller cannot tell whether the dialog appeared.
        try {
            pd.setIndeterminateDrawable(activity.getResources()
                    .getDrawable(R.drawable.bg_progress_dialog_spinner));
            // This overrides the setCancelable(false) from showProgressDialogue, so the back key
            // can close this dialog.
            pd.setCancelable(true);
            pd.show();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the two-argument overload, this guards against null arguments instead of catching
     * exceptions. One flag controls both back-key and outside-touch dismissal.
     */
    public static void showDialog(ProgressDialog pd, Activity activity, boolean cancellable) {
        if (pd!=null && activity!=null) {
            pd.setIndeterminateDrawable(activity.getResources()
                    .getDrawable(R.drawable.bg_progress_dialog_spinner));
            pd.setCancelable(cancellable);
            pd.setCanceledOnTouchOutside(cancellable);
            pd.show();
        }
    }

    /**
     * activity is dereferenced here for the title before the overload's null check runs, so a null
     * Activity fails in this method.
     */
    public static void showError(final Activity activity, final String message) {
        String title = activity.getResources()
                .getString(R.string.error);
        showError(activity, message, title);
    }

    /**
     * Takes a CharSequence so that styled text, such as the result of Html.fromHtml, keeps its
     * spans. It must be called on the UI thread, because unlike the four-argument overload it does
     * not post to runOnUiThread.
     */
    public static void showError(final Activity activity, CharSequence message, String title) {
        if (activity != null && activity.isFinishing() == false) {
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .create()
                    .show();
        }
    }

    /**
     * Non-cancellable, so the dialog closes only through OK or Cancel. Each button calls its
     * listener method before dismissing, and iConfirmationListener must not be null.
     */
    public static void showConfirmationDialogue(final Activity activity, final String title,
                                                CharSequence message, final IConfirmationListener iConfirmationListener) {
        if (activity != null && !activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(activity.getString(R.string.ok), (dialog, which) -> {
                        iConfirmationListener.onConfirmClick();
                        dialog.dismiss();
                    })
                    .setNegativeButton(activity.getResources()
                            .getString(R.string.cancel), (dialog, which) -> {
                        iConfirmationListener.onCloseClick();
                        dialog.dismiss();
                    })
                    .setIcon(null)
                    .create()
                    .show();
        }
    }

    /**
     * Posts to the UI thread, so background callers can use it. message fills the main text,
     * titleMsg the secondary line and title the window title.
     */
    public static void showError(final Activity activity, final String message, final String titleMsg, final String title) {
        if (activity != null && activity.isFinishing() == false) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    LayoutInflater inflater = activity.getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.defect_guide_dialogue, null);
                    builder.setView(dialogView);

                    // Button
                    final TextView textViewOk = (TextView) dialogView.findViewById(R.id.tvOk);

                    // Views
                    final TextView textViewMain = (TextView) dialogView.findViewById(R.id.tvMain);
                    final TextView textViewsub = (TextView)dialogView.findViewById(R.id.tvsub);
                    textViewMain.setText(message);
                    textViewsub.setText(titleMsg);

                    final AlertDialog alertDialog = builder.create();
                    alertDialog.setTitle(title);
                    textViewOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The layout's own OK view closes the dialog, because the builder adds
                            // no dialog buttons.
                            alertDialog.cancel();
                        }
                    });
                    alertDialog.show();
                }
            });
        }
    }

    /**
     * Show sync failed error message
     * @param activity activity
     * @param message message
     * @param locList location of failed sync
     * @param title title
     */
    public static void showSyncError(final Activity activity, final String message,
                                     final ArrayList<String> locList, final String join, final String title) {
        // Both message and join are parsed as HTML, so markup in them is rendered rather than
        // shown literally.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    LayoutInflater inflater = activity.getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.defect_sync_fail_dialogue, null);
                    builder.setView(dialogView);

                    // Button
                    final TextView textViewOk = (TextView) dialogView.findViewById(R.id.tvOk);

                    // Views
                    final TextView textViewMain = (TextView) dialogView.findViewById(R.id.tvMain);
                    final ListView listView = (ListView) dialogView.findViewById(R.id.tvList);
                    final TextView textView = (TextView)dialogView.findViewById(R.id.tvsub);
                    textViewMain.setText(Html.fromHtml(message));

                    textView.setText(Html.fromHtml(join));
                    // A null locList hides the list entirely; an empty list keeps the view with no
                    // rows.
                    if (locList == null) listView.setVisibility(View.GONE);
                    else listView.setAdapter(new SyncFailedLocationAdapter(activity,locList));
                    final AlertDialog alertDialog = builder.create();
                    // The inflated custom title layout takes the place of the standard title area.
                    alertDialog.setCustomTitle(inflater.inflate(R.layout.custome_title,null));
                    textViewOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.cancel();
                        }
                    });
                    alertDialog.show();
                }
            });
        }
    }

    /**
     * Returns the builder without showing it, so the caller must call show(). Because it is not
     * cancellable, only OK closes the dialog, and message is rendered as HTML.
     */
    public static androidx.appcompat.app.AlertDialog.Builder showErrorDialog(final Activity activity, String message){
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.app_name))
                .setMessage(Html.fromHtml(message))
                .setPositiveButton(activity.getString(R.string.ok), (dialogInterface, i) -> dialogInterface.dismiss())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false);
        return builder;
    }

    /**
     * Also returns an unshown, non-cancellable builder. okListener handles "yes", while "no" only
     * dismisses.
     */
    public static androidx.appcompat.app.AlertDialog.Builder showErrorDialogYesNO(final Activity activity, String message, DialogInterface.OnClickListener okListener){
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.app_name))
                .setMessage(Html.fromHtml(message))
                .setPositiveButton(activity.getString(R.string.yes), okListener)
                .setNegativeButton(activity.getString(R.string.no), (dialogInterface, i) -> dialogInterface.dismiss())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false);
        return builder;
    }

    /**
     * Show all temporary HTML in alert
     *
     * @param activity     activity
     * @param tempHTMLList temp json array
     */
    public static void showTempHTML(Activity activity, JSONArray tempHTMLList, FormWebViewFragment formWebViewFragment) {
        // Lists each temporary entry by its "msgCode". Tapping a row hands that row's JSON object
        // to the fragment and closes the dialog.
        if (activity != null && activity.isFinishing() == false) {
            activity.runOnUiThread(() -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                LayoutInflater inflater = activity.getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.defect_sync_fail_dialogue, null);
                builder.setView(dialogView);

                // Button
                final TextView textViewOk = dialogView.findViewById(R.id.tvOk);

                // Views
                final TextView textViewMain = dialogView.findViewById(R.id.tvMain);
                final ListView listView = (ListView) dialogView.findViewById(R.id.tvList);
                final TextView textView = (TextView) dialogView.findViewById(R.id.tvsub);
                ArrayList<String> threadIdList = new ArrayList<>();
                // An element that is not a JSON object is skipped with a printed stack trace
                // instead of aborting the list.
                for (int j = 0; j < tempHTMLList.length(); j++) {
                    try {
                        // optString with an "" fallback keeps entries without "msgCode" as blank
                        // rows.
                        threadIdList.add(tempHTMLList.getJSONObject(j).optString("msgCode", ""));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, android.R.id.text1, threadIdList));
                final AlertDialog alertDialog = builder.create();
                alertDialog.setCustomTitle(inflater.inflate(R.layout.custome_title, null));
                textViewOk.setOnClickListener(view -> alertDialog.cancel());
                listView.setOnItemClickListener((parent, view, position, id) -> {
                    try {
                        // The click position indexes tempHTMLList directly, so list rows and array
                        // elements must stay in the same order.
                        formWebViewFragment.onFormTreadClick(tempHTMLList.getJSONObject(position));
                        alertDialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
                alertDialog.show();

            });
        }
    }

    /**
     * Shows a simple alert with a fixed app-alert title; the only button is OK, which dismisses
     * it.
     */
    public static void showBIMPermissionDialog(Activity activity, String message) {
        if (activity != null && !activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.adoddle_alert))
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();

        }
    }

    /**
     * A general OK-only alert with a caller-supplied title, shown only for a live Activity.
     */
    public static void showOkOnlyDialog(Activity activity, String title, String message) {
        if (activity != null && !activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Shows the rejected upload file names as a numbered list inside a custom layout. Any
     * exception, such as a null list, is printed and no dialog appears.
     */
    public static void showInvalidUploadFileDialogue(Activity activity, ArrayList<String> files) {
        try {
            ArrayAdapter<String> lstAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
            int size = files.size();
            for (int i = 0; i < size; i++) {
                // Numbering starts at 1; for ["a.pdf", "b.doc"] the rows read "1. a.pdf" and "2.
                // b.doc".
                lstAdapter.add((i + 1) + ". " + files.get(i));
            }
            // An empty list of files returns without a dialog.
            if (lstAdapter.isEmpty()) return;
            LayoutInflater inflater = activity.getLayoutInflater();
            final AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.TransparentDialog).create();
            @SuppressLint("InflateParams")
            View dialogView = inflater.inflate(R.layout.invaild_upload_file_dialog, null);
            alertDialog.setView(dialogView);
            ListView listView = (ListView) dialogView.findViewById(R.id.listviewFileList);
            listView.setAdapter(lstAdapter);
            TextView textViewMain = (TextView) dialogView.findViewById(R.id.tvMain);
            String msg = activity.getString(R.string.validate_file_name_error_msg);
            textViewMain.setText(msg);
            TextView okButton = (TextView) dialogView.findViewById(R.id.tvOk);
            okButton.setOnClickListener(view -> alertDialog.dismiss());
            alertDialog.setCancelable(true);
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
