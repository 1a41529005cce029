/*
 * Binds a list of ViewVO model views to rows of model_views_list_item, showing each view's name, a
 * markup or plain icon, a pushpin whose colour follows its sync status, and a grey background when
 * the view is not enabled. The constructor stores the list and works out the disabled revision ids
 * from Models_BO.listWS once. getView then reuses rows through a ViewHolder kept in each row's tag
 * and checks every item against that id list.
 */
package com.fennorio.adoddle.adapter.tablet;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennorio.adoddle.BusinessObjects.Models_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.models.ViewVO;
import com.fennorio.adoddle.utilities.BimModelUtilities;

import java.util.ArrayList;

/**
 * The Class Tablet_Adapter_Model_RevisionList.
 */
public class Tablet_Adapter_Model_RevisionList extends ArrayAdapter<ViewVO> {
    /**
     * The list model tab views.
     */
    private ArrayList<ViewVO> listModelTabViews = null;

    /**
     * Instantiates a new tablet adapter model revision list.
     *
     * @param context       the context
     * @param listModelViev the list model viev
     */
    public Tablet_Adapter_Model_RevisionList(Context context, ArrayList<ViewVO> listModelViev) {
        super(context, R.layout.model_views_list_item, listModelViev);
        this.listModelTabViews = listModelViev;
        // The context must be an Activity, or this cast throws ClassCastException; the activity is
        // used only to read the grey colour resource.
        this.activity = (Activity) context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Computed once here, so later changes to Models_BO.listWS do not reach the rows until a
        // new adapter is built.
        disableRevIds = BimModelUtilities.getdisableRevIdsForWorksetList(Models_BO.listWS);
    }

    private LayoutInflater inflater;

    private Activity activity;

    private ArrayList<String> disableRevIds;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        ViewVO item = listModelTabViews.get(position);
        if (convertView == null) {

            convertView = inflater
                    .inflate(R.layout.model_views_list_item, parent, false);
            holder = new ViewHolder();

            holder.txtModelViewName = (TextView) convertView
                    .findViewById(R.id.txtModelViewName);
            holder.ivModelView = (ImageView) convertView
                    .findViewById(R.id.ivModelView);
            holder.ivOffline = (ImageView) convertView.findViewById(com.fennorio.Adoddle.R.id.ivOffline);
            // Captured right after inflation, before this method has ever painted the row grey, so
            // it can be put back when a recycled row is reused for an enabled view.
            holder.defaultBackground = convertView.getBackground();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txtModelViewName.setText(item.getViewName());
        if (item.isMarkUp()) {
            holder.ivModelView.setImageResource(R.drawable.view_list_markup);
        } else {
            holder.ivModelView.setImageResource(R.drawable.view_list);
        }
        // The checks run in order and the first match wins: status "2" or "4" gives a blue pin,
        // "1" green, "0" on a view marked offline grey, any other marked-offline view blue, and
        // otherwise the pin is hidden. For example, a view with a null status and isMarkOffline
        // true falls through to the blue pin.
        if (item.getLastSyncStatus() != null && (item.getLastSyncStatus().
                equalsIgnoreCase("2")
                || item.getLastSyncStatus().equalsIgnoreCase("4"))) {
            holder.ivOffline.setVisibility(View.VISIBLE);
            holder.ivOffline.setImageResource(R.drawable.pushpinblue);
        } else if (item.getLastSyncStatus() != null && item.getLastSyncStatus()
                .equalsIgnoreCase("1")) {
            holder.ivOffline.setVisibility(View.VISIBLE);

            holder.ivOffline.setImageResource(R.drawable.pushpin_green);
        } else if (item.isMarkOffline() && item.getLastSyncStatus() != null
                && item.getLastSyncStatus().equalsIgnoreCase("0")) {
            holder.ivOffline.setVisibility(View.VISIBLE);
            holder.ivOffline.setImageResource(R.drawable.pushpingrey);
        } else if (item.isMarkOffline()) {
            holder.ivOffline.setVisibility(View.VISIBLE);
            holder.ivOffline.setImageResource(R.drawable.pushpinblue);
        } else {
            holder.ivOffline.setVisibility(View.GONE);
        }

        if (!BimModelUtilities.isViewEnable(disableRevIds, item)) {
            convertView.setBackgroundColor(activity.getResources().getColor(
                    R.color.txt_light_grey));
        } else {
            // Resetting the background is needed because convertView may be a recycled row that
            // was last painted grey.
            convertView.setBackgroundDrawable(holder.defaultBackground);
        }
        return convertView;
    }

    /**
     * The Class ViewHolder.
     */
    public static class ViewHolder {

        /**
         * The tx t_ model view name.
         */
        public TextView txtModelViewName;

        /**
         * The iv_ model view.
         */
        public ImageView ivModelView;

        ImageView ivOffline;

        Drawable defaultBackground;

    }
}
