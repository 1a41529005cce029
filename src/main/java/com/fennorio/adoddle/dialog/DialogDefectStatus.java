/*
 * Popup listing the statuses a defect can move to, titled with the defect's title. onCreate first
 * removes the defect's current status from the list, then binds the remaining statuses to a simple
 * list. Tapping one dismisses the dialog and hands the defect, the tapped position, the chosen
 * status and the filtered list to the listener.
 */
package com.fennorio.adoddle.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.dms.PFStatusVO;
import com.fennorio.adoddle.phone.interfaces.ICommonDefectListFragListener;

import java.util.Iterator;
import java.util.List;

public class DialogDefectStatus extends Dialog {

    private final FormDetailsVO observationVO;
    private final List<PFStatusVO> mlistStatus;
    private final Activity activity;
    private final ICommonDefectListFragListener mOnDefectFormListItemListener;

    /**
     * The context must be an Activity. The status list is kept by reference, so the removal in
     * onCreate also changes the caller's list.
     */
    public DialogDefectStatus(Context context, ICommonDefectListFragListener mOnDefectFormListItemListener, FormDetailsVO defectFormVO, List<PFStatusVO> listStatus) {
        super(context);
        activity = (Activity) context;
        mlistStatus = listStatus;
        this.mOnDefectFormListItemListener = mOnDefectFormListItemListener;
        this.observationVO = defectFormVO;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pop_up_response);

        //For removing the current status from drop down
        for (Iterator<PFStatusVO> iterator = mlistStatus.listIterator(); iterator.hasNext(); ) {
            // Matches status names case-insensitively and skips null entries; removing through the
            // iterator avoids a ConcurrentModificationException. Example: Open, Closed, Resolved
            // with current status "open" leaves Closed, Resolved.
            PFStatusVO status = iterator.next();
            if (status != null && status.getStatusName().equalsIgnoreCase(observationVO.getStatusText())) {
                // Remove the current element from the iterator and the list.
                iterator.remove();
            }
        }

        setLayoutViews();
    }

    private void setLayoutViews() {
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(observationVO.getTitle());

        ListView lvFormStatus = (ListView) findViewById(R.id.lvStatus);
        // ArrayAdapter shows each status by its toString in the row layout's TextView.
        ArrayAdapter adapter = new ArrayAdapter(activity, R.layout.list_item_row_status, mlistStatus);
        lvFormStatus.setAdapter(adapter);
        lvFormStatus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the filtered list, so in the example above tapping Resolved
                // gives position 1.
                PFStatusVO selectedPFStatusVO = mlistStatus.get(position);
                dismiss();
                mOnDefectFormListItemListener.onInLineStatusItemClick(observationVO, position, selectedPFStatusVO, mlistStatus);
            }
        });
    }

}
