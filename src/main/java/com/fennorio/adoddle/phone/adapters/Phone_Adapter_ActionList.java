/*
 * Binds a mixed list of pending document, comment and form actions into RecyclerView rows,
 * optionally followed by one loading footer. Each row's look depends on the runtime type of its
 * element, and the first entry of the element's action list supplies the action name and, for
 * documents and forms, the time left. Taps go to the parent fragment of the fragment given to the
 * constructor. The list and the footer flag change through addData and addRemoveFooterView,
 * neither of which refreshes the view.
 */
package com.fennorio.adoddle.phone.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.models.ActionVO;
import com.fennorio.adoddle.models.CommentDetailsVO_Actions;
import com.fennorio.adoddle.models.DocumentDetailsVO_Actions;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.phone.interfaces.IPhoneActionListListener;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.helper.StringUtil;

public class Phone_Adapter_ActionList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row type codes; they are only compared with each other, so all that matters is that they
     * differ.
     */
    private static final int FOOTERVIEW = 0x79;
    private static final int ITEMVIEW = 0xd4;
    /**
     * Untyped list whose elements are DocumentDetailsVO_Actions, CommentDetailsVO_Actions or
     * FormDetailsVO; it is the caller's list itself, not a copy.
     */
    private ArrayList incompleteActionArrayList;
    private Activity activity;
    private IPhoneActionListListener mIPhoneActionListListener;
    /**
     * When true, one extra position past the last element shows the footer.
     */
    private boolean addFooterView;

    public Phone_Adapter_ActionList(ArrayList incompleteActionArrayList, Activity activity, Fragment fragment) {
        this.incompleteActionArrayList = incompleteActionArrayList;
        this.activity = activity;
        // The cast runs once here, so a parent fragment that does not implement
        // IPhoneActionListListener fails at construction rather than on a tap.
        this.mIPhoneActionListListener = (IPhoneActionListListener) fragment.getParentFragment();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type other than the two codes leaves holder null.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case ITEMVIEW:
                View parent_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.action_list_item_row, parent, false);
                holder = new ViewHolder(parent_view);
                break;
            case FOOTERVIEW:
                holder = new FooterView(LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_bar_footer, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderIn, final int position) {
        // Only item rows are bound, as the footer shows no data. Any exception is printed, and the
        // rest of that row keeps what it showed before.
        try {

            if (getItemViewType(position) == ITEMVIEW) {
                StringBuilder stringBuilder = new StringBuilder();
                StringBuilder remainingActionTimeBuilder = new StringBuilder();
                ViewHolder holder = (ViewHolder) holderIn;

                // The listener captures position as bound and reads whatever element sits at that
                // index when tapped.
                holder.llParentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mIPhoneActionListListener.onActionListItemClick(incompleteActionArrayList.get(position), position);
                    }
                });
                if (incompleteActionArrayList.get(position) instanceof DocumentDetailsVO_Actions) {
                    DocumentDetailsVO_Actions documentDetailsVO_Actions = (DocumentDetailsVO_Actions) incompleteActionArrayList.get(position);
                    String revisionName = "";
                    // jsoup's isNumeric is true only for an all-digit string, so parseInt strips
                    // leading zeros: "03" shows as "3", while "A" is shown as given. A digit
                    // string too large for an int makes parseInt throw, ending this row's binding
                    // in the catch below.
                    if (StringUtil.isNumeric(documentDetailsVO_Actions.getRevisionNum())) {
                        revisionName = String.valueOf(Integer.parseInt(documentDetailsVO_Actions.getRevisionNum())/*Revison number from API is in string*/);
                        stringBuilder.append(revisionName);
                    } else {
                        revisionName = documentDetailsVO_Actions.getRevisionNum();
                        stringBuilder.append(revisionName);
                    }
                    List<ActionVO> actions = documentDetailsVO_Actions.getActions();
                    // Document, comment and form rows all guard against an empty actions list.
                    if (actions != null && !actions.isEmpty()) {
                        String actionName = actions.get(0).getActionName();
                        // Example: revision "3" and action "Review" build "3, Review".
                        stringBuilder.append(", ");
                        stringBuilder.append(actionName);
                        remainingActionTimeBuilder.append(actions.get(0).getActionTime());
                    }

                    holder.txtRevActionType.setText(stringBuilder);
                    holder.tvActionTimeLeft.setVisibility(View.VISIBLE);
                    // Time text longer than eight characters is cut with an ellipsis at the end;
                    // shorter text clears any ellipsize left by a recycled row.
                    if (remainingActionTimeBuilder.length() > 8)
                        holder.tvActionTimeLeft.setEllipsize(TextUtils.TruncateAt.END);
                    else
                        holder.tvActionTimeLeft.setEllipsize(null);
                    holder.tvActionTimeLeft.setText(remainingActionTimeBuilder);
                    String fileType = documentDetailsVO_Actions.getFileType();
                    // Keeps the part after the last slash, replaces every "3" with "three_", then
                    // looks up the part before the first dot as a drawable. Example:
                    // "types/3gp.png" becomes "three_gp.png" and looks up "three_gp";
                    // getIdentifier returns 0 when no such drawable exists, which shows noicon.
                    fileType = fileType.substring(fileType.lastIndexOf("/") + 1);
                    if (fileType.contains("3") || fileType.startsWith("3")) {
                        fileType = fileType.replace("3", "three_");
                    }
                    int resource = activity.getResources().getIdentifier(fileType.split("\\.")[0], "drawable", activity.getPackageName());
                    if (resource > 0) {
                        holder.ivActionResourceImage.setImageResource(resource);
                    } else if (resource == 0) {
                        holder.ivActionResourceImage.setImageResource(R.drawable.noicon);
                    }
                    // Resets the tint to transparent so a row recycled from a comment row loses
                    // that row's icon colour.
                    holder.ivActionResourceImage.setColorFilter(ContextCompat.getColor(activity, R.color.transparent));

                    if (documentDetailsVO_Actions.getDocRef() != null) {
                        // Shows the reference up to the first '#'; a reference without one is
                        // shown whole.
                        String tittle = documentDetailsVO_Actions.getDocRef().split("\\#")[0];
                        if (tittle != null) {
                            holder.txtFileName.setText(tittle);
                        }
                    }
                    if (documentDetailsVO_Actions.isHasComment()) {
                        holder.ivcommentImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivcommentImage.setVisibility(View.INVISIBLE);
                    }
                    if (documentDetailsVO_Actions.isHasAssocForms()) {
                        holder.ivassocImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivassocImage.setVisibility(View.INVISIBLE);
                    }
                    if (documentDetailsVO_Actions.isHasAttachment()) {
                        holder.ivattachmentImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivattachmentImage.setVisibility(View.INVISIBLE);
                    }
                } else if ((incompleteActionArrayList.get(position) instanceof CommentDetailsVO_Actions)) {
                    // Comment rows hide the time line entirely and keep the comment and assoc
                    // icons invisible but still taking space.
                    CommentDetailsVO_Actions commentDetailsVO_Actions = (CommentDetailsVO_Actions) incompleteActionArrayList.get(position);
                    String oriCommentTitle = commentDetailsVO_Actions.getOriCommentTitle();
                    String oriCommentCode = commentDetailsVO_Actions.getCode();
                    List commentActions = commentDetailsVO_Actions.getActions();
                    ActionVO commentAction = commentActions != null && !commentActions.isEmpty() ? (ActionVO) commentActions.get(0) : null;
                    String commentActionName = commentAction != null ? commentAction.getActionName() : null;
                    boolean commentvoActionAttach = commentDetailsVO_Actions.isHasAttachments();

                    // Text is cleared when empty, so the view does not keep what it last
                    // showed for another row.
                    if (oriCommentTitle != null && !oriCommentTitle.isEmpty()) {
                        holder.txtFileName.setText(oriCommentTitle);
                    } else {
                        holder.txtFileName.setText("");
                    }
                    holder.tvActionTimeLeft.setVisibility(View.GONE);

                    if (oriCommentCode != null && !oriCommentCode.isEmpty() && commentActionName != null && !commentActionName.isEmpty()) {
                        // Shown only when code and action name are both non-empty, for example
                        // "C12 , Reply"; otherwise the line is blanked.
                        holder.txtRevActionType.setText(String.format("%s , %s", oriCommentCode, commentActionName));
                    } else {
                        holder.txtRevActionType.setText("");
                    }

                    if (commentvoActionAttach) {
                        holder.ivattachmentImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivattachmentImage.setVisibility(View.GONE);
                    }
                    holder.ivcommentImage.setVisibility(View.INVISIBLE);
                    holder.ivassocImage.setVisibility(View.INVISIBLE);

                    holder.ivActionResourceImage.setImageResource(R.drawable.comment);
                    // Only comment rows tint their icon; document and form rows reset the tint to
                    // transparent.
                    holder.ivActionResourceImage.setColorFilter(ContextCompat.getColor(activity, R.color.color_icon));
                } else if ((incompleteActionArrayList.get(position) instanceof FormDetailsVO)) {
                    // Form rows show title, code with first action name, and that action's time,
                    // each line blanked when its value is missing.
                    FormDetailsVO formDetailsVO = (FormDetailsVO) incompleteActionArrayList.get(position);
                    String title = formDetailsVO.getTitle();
                    String subTitle = formDetailsVO.getCode();
                    List formActions = formDetailsVO.getActions();
                    ActionVO formAction = formActions != null && !formActions.isEmpty() ? (ActionVO) formActions.get(0) : null;
                    String actionName = formAction != null ? formAction.getActionName() : null;
                    String actionTime = formAction != null ? formAction.getActionTime() : null;
                    boolean formVoAttach = formDetailsVO.isHasAttachments();

                    if (title != null && !title.isEmpty()) {
                        holder.txtFileName.setText(title);
                    } else {
                        holder.txtFileName.setText("");
                    }

                    holder.tvActionTimeLeft.setVisibility(View.VISIBLE);
                    if (subTitle != null && !subTitle.isEmpty() && actionName != null && !actionName.isEmpty()) {
                        holder.txtRevActionType.setText(String.format("%s , %s", subTitle, actionName));
                    } else {
                        holder.txtRevActionType.setText("");
                    }
                    if (actionTime != null && !actionTime.isEmpty()) {
                        holder.tvActionTimeLeft.setText(actionTime);
                    } else {
                        holder.tvActionTimeLeft.setText("");
                    }
                    holder.ivActionResourceImage.setImageResource(R.drawable.formdoc);
                    holder.ivActionResourceImage.setColorFilter(ContextCompat.getColor(activity, R.color.transparent));
                    if (formVoAttach) {
                        holder.ivattachmentImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivattachmentImage.setVisibility(View.GONE);
                    }
                    holder.ivcommentImage.setVisibility(View.INVISIBLE);
                    holder.ivassocImage.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The footer is counted only while addFooterView is set.
        return addFooterView ? incompleteActionArrayList.size() + 1 : incompleteActionArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // The index just past the last element is the footer; getItemCount only exposes it while
        // the footer flag is on.
        if (position == incompleteActionArrayList.size()) {
            return FOOTERVIEW;
        } else {
            return ITEMVIEW;
        }
    }


    /**
     * Makes no notify call, so the footer appears or goes only once the caller refreshes the
     * adapter.
     */
    public void addRemoveFooterView(boolean addFooterView) {
        this.addFooterView = addFooterView;
    }

    /**
     * Replaces the contents in place, so the list passed to the constructor changes too; no notify
     * call is made here.
     */
    public void addData(ArrayList filesFolderArrayList) {
        this.incompleteActionArrayList.clear();
        this.incompleteActionArrayList.addAll(filesFolderArrayList);
    }


    /**
     * Holds the views of action_list_item_row, found once per holder so binding does not search
     * the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtRevActionType, txtFileName, tvActionTimeLeft;
        public ImageView ivActionResourceImage, ivattachmentImage, ivassocImage, ivcommentImage;
        public LinearLayout llParentLayout;

        public ViewHolder(View view) {
            super(view);

            this.ivActionResourceImage = (ImageView) view.findViewById(R.id.ivActionResourceImage);
            this.txtRevActionType = (TextView) view.findViewById(R.id.txtRevActionType);
            this.tvActionTimeLeft = (TextView) view.findViewById(R.id.tvActionTimeLeft);
            this.txtFileName = (TextView) view.findViewById(R.id.txtFileName);
            this.ivattachmentImage = (ImageView) view.findViewById(R.id.ivattachmentImage);
            this.ivassocImage = (ImageView) view.findViewById(R.id.ivassocImage);
            this.ivcommentImage = (ImageView) view.findViewById(R.id.ivcommentImage);
            this.llParentLayout = (LinearLayout) view.findViewById(R.id.llParentLayout);
        }
    }


    /**
     * Holds the progress_bar_footer layout; nothing is bound to it.
     */
    private class FooterView extends RecyclerView.ViewHolder {
        final View rootView;

        public FooterView(View v) {
            super(v);
            rootView = v;
        }
    }
}
