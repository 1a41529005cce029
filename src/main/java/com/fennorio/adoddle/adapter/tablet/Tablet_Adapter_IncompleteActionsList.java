/*
 * Builds one row for each incomplete-action item and picks the fields by the item's runtime type:
 * DocumentDetailsVO_Actions, CommentDetailsVO_Actions or FormDetailsVO. Document rows show the
 * revision and first action name, the action time, a file-type icon and comment, association and
 * attachment markers. Comment rows show subject, code and first action name with a comment icon,
 * and form rows add the action time with a form icon. A new row view is inflated on every call,
 * and an exception during binding is printed and the row is returned as far as it was bound.
 */
package com.fennorio.adoddle.adapter.tablet;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.models.ActionVO;
import com.fennorio.adoddle.models.CommentDetailsVO_Actions;
import com.fennorio.adoddle.models.DocumentDetailsVO_Actions;
import com.fennorio.adoddle.models.FormDetailsVO;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.helper.StringUtil;

public class Tablet_Adapter_IncompleteActionsList extends ArrayAdapter {
    /**
     * A raw list of mixed item types; an element of any other type gets the inflated row with
     * nothing bound.
     */
    private final ArrayList incompleteActionArrayList;
    private final Activity activity;
    private final LayoutInflater inflater;

    public Tablet_Adapter_IncompleteActionsList(Activity activity, ArrayList incompleteActionArrayList, Fragment context) {
        super(activity, R.layout.action_list_item_row, incompleteActionArrayList);

        this.activity = activity;
        this.incompleteActionArrayList = incompleteActionArrayList;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View v = null;
        try {
            // The recycled view argument is not used, so each row starts from the layout's default
            // visibilities, and the markers below only ever need to be switched on.
            v = inflater.inflate(R.layout.action_list_item_row, parent,
                    false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.ivActionResourceImage = v
                    .findViewById(R.id.ivActionResourceImage);

            viewHolder.txtRevActionType = v.findViewById(R.id.txtRevActionType);
            viewHolder.tvActionTimeLeft = (TextView) v.findViewById(R.id.tvActionTimeLeft);
            viewHolder.txtFileName = (TextView) v.findViewById(R.id.txtFileName);
            viewHolder.ivattachmentImage = (ImageView) v.findViewById(R.id.ivattachmentImage);
            viewHolder.ivassocImage = (ImageView) v.findViewById(R.id.ivassocImage);
            viewHolder.ivcommentImage = (ImageView) v.findViewById(R.id.ivcommentImage);
            v.setTag(viewHolder);
            StringBuilder sbActName = new StringBuilder();
            StringBuilder sbActTime = new StringBuilder();

            if (incompleteActionArrayList.get(position) instanceof DocumentDetailsVO_Actions) {
                DocumentDetailsVO_Actions documentDetailsVO_Actions = (DocumentDetailsVO_Actions) incompleteActionArrayList
                        .get(position);
                // A revision made only of digits is parsed, which drops leading zeros, so "03"
                // shows as "3"; digit strings too long for an int make parseInt throw, and the
                // catch below handles it.
                if (StringUtil.isNumeric(documentDetailsVO_Actions.getRevisionNum()))
                    sbActName.append(Integer.parseInt(documentDetailsVO_Actions.getRevisionNum()));
                else
                    sbActName.append(documentDetailsVO_Actions.getRevisionNum());
                List<ActionVO> arrayVO = documentDetailsVO_Actions.getActions();
                // Only the first action is used, and the comma separator is added only when an
                // action exists, giving for example "3, <action name>".
                if (arrayVO != null && !arrayVO.isEmpty()) {
                    String actType = arrayVO.get(0)
                            .getActionName();
                    sbActName.append(", ");
                    sbActName.append(actType);
                    String time = arrayVO.get(0).getActionTime();
                    sbActTime.append(time);
                }

                viewHolder.txtRevActionType.setText(sbActName);
                // Action times longer than 8 characters are ellipsized at the end.
                if (sbActTime.length() > 8)
                    viewHolder.tvActionTimeLeft.setEllipsize(TextUtils.TruncateAt.END);
                else
                    viewHolder.tvActionTimeLeft.setEllipsize(null);
                viewHolder.tvActionTimeLeft.setText(sbActTime.toString().toLowerCase());

                String fileExt = documentDetailsVO_Actions
                        .getFileType();
                // Keeps only the text after the last slash, so "application/pdf" becomes "pdf".
                // Every "3" is then replaced with the three_ string, and only the part before the
                // first dot is used as the drawable name.
                fileExt = fileExt.substring(fileExt.lastIndexOf("/") + 1);
                String drawablename = null;
                if (fileExt.contains("3") || fileExt.startsWith("3"))
                    drawablename = fileExt.replace("3", activity.getResources().getString(R.string.three_));
                else
                    drawablename = fileExt;
                int resID = activity.getResources().getIdentifier(drawablename.split("\\.")[0], "drawable", activity.getPackageName());
                // getIdentifier returns 0 when no drawable has that name, and in that case the
                // noicon drawable is shown instead.
                if (resID > 0) {
                    viewHolder.ivActionResourceImage.setImageResource(resID);
                } else if (resID == 0)
                    viewHolder.ivActionResourceImage.setImageResource(R.drawable.noicon);
                viewHolder.ivActionResourceImage.setColorFilter(ContextCompat.getColor(activity, R.color.transparent));
                String docName = documentDetailsVO_Actions
                        .getDescription();
                // A null description leaves the file name text as the layout inflated it.
                if (docName != null) {
                    viewHolder.txtFileName.setText(docName);
                }
                if (documentDetailsVO_Actions.isHasComment()) {
                    viewHolder.ivcommentImage.setVisibility(View.VISIBLE);

                }
                if (documentDetailsVO_Actions.isHasAssocForms()) {
                    viewHolder.ivassocImage.setVisibility(View.VISIBLE);
                }
                if (documentDetailsVO_Actions.isHasAttachment()) {
                    viewHolder.ivattachmentImage.setVisibility(View.VISIBLE);
                }
            } else if (incompleteActionArrayList.get(position) instanceof CommentDetailsVO_Actions) {
                CommentDetailsVO_Actions commentDetailsVO_Actions = (CommentDetailsVO_Actions) incompleteActionArrayList.get(position);
                String commentSubject = commentDetailsVO_Actions.getOriCommentTitle();
                String commentCode = commentDetailsVO_Actions.getCode();
                // The first action is read without a size check, so a null or empty action list
                // throws here and the row comes back partly bound.
                String commentStatus = commentDetailsVO_Actions.getActions().get(0).getActionName();
                boolean isComment = commentDetailsVO_Actions.isHasAttachments();
                if (commentSubject != null && !commentSubject.isEmpty())
                    viewHolder.txtFileName.setText(commentSubject);
                // The combined "code , status" text is set only when both parts are non-empty;
                // otherwise the layout's text stays.
                if (commentCode != null && !commentCode.isEmpty() && commentStatus != null && !commentStatus.isEmpty())
                    viewHolder.txtRevActionType.setText(String.format("%s , %s", commentCode, commentStatus));

                // Comment and form rows use INVISIBLE rather than GONE, so the attachment icon
                // keeps its space in the layout.
                if (isComment)
                    viewHolder.ivattachmentImage.setVisibility(View.VISIBLE);
                else
                    viewHolder.ivattachmentImage.setVisibility(View.INVISIBLE);
                viewHolder.ivActionResourceImage.setImageResource(R.drawable.comment);
                viewHolder.ivActionResourceImage.setColorFilter(ContextCompat.getColor(activity, R.color.color_icon));
            } else if (incompleteActionArrayList.get(position) instanceof FormDetailsVO) {
                FormDetailsVO formDetailsVO = (FormDetailsVO) incompleteActionArrayList.get(position);
                String formSubject = formDetailsVO.getTitle();
                String formCode = formDetailsVO.getCode();
                // As with comments, the first action supplies both the status name and the time,
                // and a missing action makes the whole bind fall through to the catch.
                String formStatus = formDetailsVO.getActions().get(0).getActionName();
                String actionTime = formDetailsVO.getActions().get(0).getActionTime();
                boolean isForm = formDetailsVO.isHasAttachments();
                if (formSubject != null && !formSubject.isEmpty())
                    viewHolder.txtFileName.setText(formSubject);
                if (formCode != null && !formCode.isEmpty() && formStatus != null && !formStatus.isEmpty())
                    viewHolder.txtRevActionType.setText(String.format("%s , %s", formCode, formStatus));
                if (actionTime != null && !actionTime.isEmpty())
                    viewHolder.tvActionTimeLeft.setText(actionTime.toLowerCase());
                viewHolder.ivActionResourceImage.setImageResource(R.drawable.formdoc);
                viewHolder.ivActionResourceImage.setColorFilter(ContextCompat.getColor(activity, R.color.transparent));
                if (isForm)
                    viewHolder.ivattachmentImage.setVisibility(View.VISIBLE);
                else
                    viewHolder.ivattachmentImage.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            // The failure is only printed; the row returns with whatever was bound before the
            // exception, or null if inflation itself failed.
            e.printStackTrace();
        }
        return v;
    }

    public static class ViewHolder {
        public ImageView ivActionResourceImage;
        public TextView txtFileName;
        public TextView txtRevActionType;
        public TextView tvActionTimeLeft;
        public ImageView ivcommentImage;
        public ImageView ivassocImage;
        public ImageView ivattachmentImage;
    }
}
