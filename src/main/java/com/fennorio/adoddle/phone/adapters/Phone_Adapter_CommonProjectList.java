/*
 * Lists chat projects by name in a RecyclerView and forwards a tap on a row to the chat listener,
 * along with the view, position and project. Both list fields point at the constructor's list, and
 * only the filtered one is read for binding and counting.
 */
package com.fennorio.adoddle.phone.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.listeners.IChatListener;
import com.fennorio.adoddle.models.discussion.ChatProjectVO;

import java.util.List;

public class Phone_Adapter_CommonProjectList
    extends RecyclerView.Adapter<Phone_Adapter_CommonProjectList.ProjectHolder> {

  private List<ChatProjectVO> originaProjectDetailsVOS;
  private List<ChatProjectVO> filteredProjectDetailsVOS;
  private IChatListener discussionListener;


  public Phone_Adapter_CommonProjectList(List<ChatProjectVO> projectDetailsVOS,
      IChatListener listener) {
    originaProjectDetailsVOS = projectDetailsVOS;
    filteredProjectDetailsVOS = projectDetailsVOS;
    discussionListener = listener;

  }


  @Override
  public ProjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.list_item_chat_project, parent, false);
    return new ProjectHolder(itemView);
  }

  @Override
  public void onBindViewHolder(ProjectHolder holder, final int position) {
    // Declared final so the click listener below reports the project this row was bound with.
    final ChatProjectVO projectVO = filteredProjectDetailsVOS.get(position);
    String name = projectVO.getProjectName();
    // The name is set when it is non-empty. Otherwise the text view is cleared.
    if (!TextUtils.isEmpty(name)) {
      holder.tvProjectName.setText(name);
    } else {
      // Clearing matters because holders are reused: without it, a project with no name would show
      // the name of an earlier row.
      holder.tvProjectName.setText("");
    }

    // The listener is on the row's root view, so a tap anywhere on the row counts.
    holder.rootView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        discussionListener.onProjectItemClick(view, position, projectVO);
        
      }
    });
  }



  @Override
  public int getItemCount() {
    return filteredProjectDetailsVOS.size();
  }

  public class ProjectHolder extends RecyclerView.ViewHolder {
    View rootView;
    public TextView tvProjectName, tvMsgCount;
    public  RelativeLayout rlMsgCount;

    public ProjectHolder(View itemView) {
      super(itemView);
      // The root view is kept so onBindViewHolder can attach the row click listener to it.
      rootView = itemView;
      this.tvProjectName = (TextView) itemView.findViewById(R.id.tvProjectName);

    }
  }
}
