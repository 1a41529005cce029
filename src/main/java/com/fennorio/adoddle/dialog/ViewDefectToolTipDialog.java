/*
 * Shows a small dialog for one defect observation, with taps on its root view handled by the
 * parent fragment. The constructor stores the context as the activity, along with the fragment and
 * the observation. onCreate inflates the layout, tags the root view with the observation and
 * builds a white arrow drawable.
 */
package com.fennorio.adoddle.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.models.dms.PFObservationVO;
import com.fennorio.adoddle.views.ArrowDrawable;

public class ViewDefectToolTipDialog extends Dialog {

    public static final int DIALOG_WIDTH = 750;
    private LinearLayout llParentView;
    /**
     * The constructor casts the given context to Activity, so passing any other context throws
     * ClassCastException.
     */
    private final Activity activity;
    private Fragment parentFragment;
    private ArrowDrawable arrowDrawable;
    private PFObservationVO observationVO;
    private TextView tvTitle;

    public ViewDefectToolTipDialog(Context context, Fragment parentFragment, PFObservationVO observationVO) {
        super(context);
        this.activity = (Activity) context;
        this.parentFragment = parentFragment;
        this.observationVO = observationVO;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_defect_tool_tip);

        setLayoutViews();
        setDataToViews(observationVO);
    }

    private void setLayoutViews() {
        llParentView = (LinearLayout) findViewById(R.id.llParentView);
        // The cast throws ClassCastException unless parentFragment implements
        // View.OnClickListener.
        llParentView.setOnClickListener((View.OnClickListener) parentFragment);
        // The tag carries the observation to the fragment's onClick, which receives this view and
        // can read the observation back from it.
        llParentView.setTag(observationVO);
        tvTitle = (TextView) findViewById(com.fennorio.Adoddle.R.id.tvTitle);

        /* arrow icon */
        arrowDrawable = new ArrowDrawable(activity.getResources().getColor(R.color.white), 2);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private void setDataToViews(PFObservationVO vo) {

    }
}
