/*
 * Shows a list of AdoddleTabVO items as RecyclerView rows, each with the item's language key as
 * text, a fixed directory icon and a background color. The adapter works on the caller's own list
 * object, so binding, counting and clearData all read or change that same list. A tap on a row
 * hands the item and its position to the listener.
 */
package com.fennorio.adoddle.phone.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.models.AdoddleTabVO;
import com.fennorio.adoddle.phone.interfaces.IPhoneBaseOperationListener;
import com.fennorio.adoddle.utilities.RandomColor;

import java.util.ArrayList;

public class Phone_Adapter_AppTypeList extends RecyclerView.Adapter<Phone_Adapter_AppTypeList.ViewHolder> {

  /**
   * The constructor replaces this with the caller's list, so the starting empty list is only held
   * until then.
   */
  private ArrayList<AdoddleTabVO> _data = new ArrayList<AdoddleTabVO>();
  private final IPhoneBaseOperationListener mIPhoneBaseOperationListener;

  public Phone_Adapter_AppTypeList(Context context,
      IPhoneBaseOperationListener iPhoneBaseOperationListener,
      ArrayList<AdoddleTabVO> list) {
    _data = list;
    Activity mActivity = (Activity) context;
    mIPhoneBaseOperationListener = iPhoneBaseOperationListener;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // create a new view

    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.project_list_item_row_form, parent, false);
    ViewHolder vh = new ViewHolder(itemView);
    return vh;
  }




  @Override
  public void onBindViewHolder(final ViewHolder holder, final int position) {

    try {
      // The listener is set again on each bind and looks up the item by the bound position when
      // the tap happens.
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          mIPhoneBaseOperationListener.onAppTypeListItemClick(_data.get(position), position);
        }
      });


      holder.textView.setText(_data.get(position).getLanguageKey());
      holder.imageIcon.setImageResource(R.drawable.directory_icon_2);
      // A color of 0 marks an item with no color yet. A random color is stored on the item, so the
      // row keeps the same color when it is bound again after scrolling.
      if (_data.get(position).getColor() == 0) {
        _data.get(position).setColor(new RandomColor().getColor());
      }
      holder.viewBg.setBackgroundColor(_data.get(position).getColor());



    } catch (Exception e) {
      // Any exception while binding is printed and swallowed, so one bad item does not stop the
      // list from rendering.
      e.printStackTrace();
    }
  }

  @Override
  public int getItemCount() {
    return _data.size();
  }


  public static class ViewHolder extends RecyclerView.ViewHolder {
    // Your holder should contain a member variable
    // for any view that will be set as you render a row
    public final TextView textView;
    public final ImageView imageIcon;
    public final View viewBg;

    // We also create a constructor that accepts the entire item row
    // and does the view lookups to find each subview
    public ViewHolder(View itemView) {
      super(itemView);

      textView = (TextView) itemView.findViewById(R.id.txtListItem);
      imageIcon = (ImageView) itemView.findViewById(R.id.ivProjectFieldImage);
      viewBg = itemView.findViewById(R.id.viewBg);
    }
  }

  /**
   * Empties the shared list in place. The RecyclerView only redraws after the caller notifies the
   * adapter of the change.
   */
  public void clearData() {
    if (_data != null)
      _data.clear();
  }
}
