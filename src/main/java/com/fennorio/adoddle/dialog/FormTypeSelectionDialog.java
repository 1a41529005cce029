/*
 * Dialog that lists a project's form types and reports the tapped one to the owning fragment. The
 * list can be supplied beforehand with setFormTypeList, or it can arrive later as a native
 * response through updateChange. updateChange parses the response and rebinds the list on the UI
 * thread, or shows a no-data message when the list is empty. Item clicks go to the fragment's
 * IFormTypeListListener, and then the dialog closes.
 */
package com.fennorio.adoddle.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.adapter.tablet.Tablet_Adapter_FormTypeList;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FormTypeSelectionDialog extends Dialog implements NativeChangeListener, AdapterView.OnItemClickListener {


    public Activity mActivity;
    private ListView lvFormTypeList;
    private ArrayList<ProjectFormTypeVO> listFormTypes;
    private String projectId;
    private Fragment fragment;

    private IFormTypeListListener mIFormTypeListListener;

    private LinearLayout llContainer;
    private TextView tvNoData;

    /**
     * To be shown at once, the list must be set before the dialog is first shown, because
     * setLayoutViews reads it only in onCreate.
     */
    public void setFormTypeList(ArrayList<ProjectFormTypeVO> listFormTypes) {
        this.listFormTypes = listFormTypes;
    }

    public interface IFormTypeListListener {
        public void onFormTypeItemClick(AdapterView<?> parent, View view, int position, long id, ProjectFormTypeVO formTypeVO);
    }

    /**
     * The context must be an Activity and the fragment must implement IFormTypeListListener;
     * otherwise the casts throw ClassCastException.
     */
    public FormTypeSelectionDialog(Context context, String projectId, Fragment fragment) {
        super(context);

        mActivity = (Activity) context;
        this.projectId = projectId;
        this.fragment = fragment;
        mIFormTypeListListener = (IFormTypeListListener) fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Failures while inflating or binding are printed and swallowed, which leaves the
            // dialog without a bound list.
            setContentView(R.layout.dialog_form_type_select);
            setLayoutViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    private void setLayoutViews() {
        lvFormTypeList = (ListView) findViewById(R.id.lvFormTypeList);
        lvFormTypeList.setOnItemClickListener(this);

        tvNoData = (TextView) findViewById(R.id.tvNoData);
        llContainer = (LinearLayout) findViewById(R.id.llContainer);


        // With a null or empty list nothing is bound here, and the no-data view keeps whatever
        // visibility the layout gives it.
        if (listFormTypes != null && listFormTypes.size() > 0) {
            Tablet_Adapter_FormTypeList adapter_formTypeList = new Tablet_Adapter_FormTypeList(mActivity, listFormTypes);
            lvFormTypeList.setAdapter(adapter_formTypeList);
        }
    }

    @Override
    public void updateChange(final String responseData, final ResponseVO responseVO) {

        try {

            final String operationType = responseVO.getOPERATION_TYPE();
            final String busCat = responseVO.getBUSINESS_CATEGORY();

            // Posting to the UI thread means the view changes happen there, whichever thread
            // delivers the response.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {

                        if (busCat != null && !busCat.isEmpty() && busCat.equals("3")) {
                            if (operationType != null && !operationType.equals("") && operationType.equals("14")) {
                                if (responseData != null && !responseData.equals("")) {

                                    // Expects a JSON object with a "data" array; a missing key
                                    // throws a JSONException, which is caught below. Gson maps
                                    // each element to a ProjectFormTypeVO, and the result replaces
                                    // listFormTypes even when it is empty.
                                    JSONObject responseObject = new JSONObject(responseData);

                                    JSONArray jsonArrayValue = responseObject.getJSONArray("data");
                                    listFormTypes = new Gson()
                                            .fromJson(jsonArrayValue.toString(), new TypeToken<ArrayList<ProjectFormTypeVO>>() {
                                            }.getType());

                                    if (listFormTypes != null && !listFormTypes.isEmpty()) {
                                        tvNoData.setVisibility(View.GONE);
                                        llContainer.setVisibility(View.VISIBLE);

                                        Tablet_Adapter_FormTypeList adapter_formTypeList = new Tablet_Adapter_FormTypeList(mActivity, listFormTypes);
                                        lvFormTypeList.setAdapter(adapter_formTypeList);
                                    } else {
                                        tvNoData.setVisibility(View.VISIBLE);
                                        llContainer.setVisibility(View.GONE);

                                    }

                                }

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    /**
     * No progress bar is offered for requests made through this listener.
     */
    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The position indexes listFormTypes, which matches the adapter's rows because both are
        // set from the same list; the listener is told before the dialog is dismissed.
        ProjectFormTypeVO formTypeVO = listFormTypes.get(position);


        mIFormTypeListListener.onFormTypeItemClick(parent, view, position, id, formTypeVO);

        dismiss();
    }
}
