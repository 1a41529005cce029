/*
 * Fills rows of one list layout from a mixed list of incomplete actions, choosing how to fill each
 * row by the item's runtime type: document, comment or form entries. Rows are recycled through a
 * ViewHolder kept in the view's tag, so each branch sets, on every call, the text, icon and both
 * indicator images it uses. In all three branches the first action in the item's action list
 * supplies the action name and the time-left text. The other fields come from type-specific
 * getters. An item of none of the three types leaves the row's views as they were.
 */
package com.fennorio.adoddle.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.models.ActionVO;
import com.fennorio.adoddle.models.CommentDetailsVO_Actions;
import com.fennorio.adoddle.models.DocumentDetailsVO_Actions;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.IncompleteActionsVO;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.helper.StringUtil;

public class Adapter_IncompleteActionsList extends ArrayAdapter {

    private final Activity activity;
    private final LayoutInflater inflater;
    /**
     * Raw list holding the same object handed to the superclass; getView reads items from it by
     * position and tests their class with instanceof.
     */
    private final ArrayList incompleteActionArrayList;

    public Adapter_IncompleteActionsList(Activity context,
                                         ArrayList<IncompleteActionsVO> dashboardDetailsVOList,
                                         Fragment myActionFragment) {
        super(context, R.layout.action_list_item_row, dashboardDetailsVOList);
        this.activity = context;
        this.incompleteActionArrayList = dashboardDetailsVOList;
        // One inflater, taken from the activity, is reused for every new row that getView builds.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means no row is free to reuse, so a new one is inflated and its six
        // views are looked up once and cached.
        if (convertView == null) {

            // attachToRoot is false: parent only supplies layout params, and the ListView adds the
            // row itself.
            convertView = inflater.inflate(R.layout.action_list_item_row,
                    parent, false);

            holder = new ViewHolder();
            holder.ivActionResourceImage = (ImageView) convertView
                    .findViewById(R.id.ivActionResourceImage);
            holder.txtRevActionType = (TextView) convertView
                    .findViewById(R.id.txtRevActionType);
            holder.tvActionTimeLeft = (TextView) convertView
                    .findViewById(R.id.tvActionTimeLeft);
            holder.txtFileName = (TextView) convertView
                    .findViewById(R.id.txtFileName);

            holder.ivattachmentImage = (ImageView) convertView
                    .findViewById(R.id.ivattachmentImage);
            holder.ivcommentImage = (ImageView) convertView
                    .findViewById(R.id.ivcommentImage);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both builders start empty on each call, so an item with no actions shows no time left. A
        // form with no actions and no user reference code also gets an empty first line.
        StringBuilder strFileName = new StringBuilder();
        StringBuilder strAAcTimeLeft = new StringBuilder();
        if (incompleteActionArrayList.get(position) instanceof DocumentDetailsVO_Actions) {

            DocumentDetailsVO_Actions docs = (DocumentDetailsVO_Actions)
                    incompleteActionArrayList.get(position);


            // jsoup's isNumeric is true only for a non-empty string of digits. Such a revision is
            // parsed, so "007" shows as 7, while digits beyond the int range make parseInt throw.
            // Anything else, including null, is appended as is, with null becoming the text
            // "null".
            if (StringUtil.isNumeric( docs.getRevisionNum() )) {

               strFileName.append( Integer.parseInt( docs.getRevisionNum() ) );
            }else{
               strFileName.append( docs.getRevisionNum() );
            }

            List<ActionVO> aAction = docs.getActions();
            // Only the first action is shown: revision "3" with action "Review" reads "3, Review",
            // and its time goes to the second text view.
            if (aAction != null && !aAction.isEmpty()) {

                String strActionName = aAction.get(0).getActionName();
                strFileName.append( ", ");
                strFileName.append( strActionName);
                String strActionTimeLeft = aAction.get(0)
                        .getActionTime();
                strAAcTimeLeft.append( strActionTimeLeft);
            }
            holder.txtRevActionType.setText( strFileName );
            String actionTimeToShow=strAAcTimeLeft.toString();
            // Times over eight characters, such as "12 days left", are cut with an ellipsis at the
            // end; shorter ones clear any ellipsize a recycled row carried.
            if(actionTimeToShow.length() > 8) {
                holder.tvActionTimeLeft.setEllipsize ( TextUtils.TruncateAt.END );
            }else {
                holder.tvActionTimeLeft.setEllipsize ( null );
            }
            holder.tvActionTimeLeft.setText( strAAcTimeLeft );
            // Look up a drawable named after the file type, falling back to a generic icon
            String filetype = docs.getFileType();
            // Keeps what follows the last slash, so "application/pdf" becomes "pdf"; with no
            // slash, lastIndexOf gives -1 and the whole type is kept.
            filetype = filetype.substring( filetype.lastIndexOf( "/" ) + 1 );
            String modifiedfiletype = filetype;
            if (filetype.contains( "3" ) || filetype.startsWith( "3" )) {
                // Every "3" in the type, not only a leading one, is replaced by the three_ string
                // before the lookup.
                modifiedfiletype = filetype.replace( "3", activity.getString( R.string.three_ ) );
            }
            // Only the text before the first dot is looked up, e.g. "vnd.ms-excel" searches for a
            // drawable named "vnd"; getIdentifier returns 0 when none exists.
            int resID = activity.getResources().getIdentifier(
                    modifiedfiletype.split( "\\." )[0], "drawable", activity.getPackageName() );

            if( resID > 0){
                holder.ivActionResourceImage.setImageResource( resID );
            } else if( resID == 0){
                holder.ivActionResourceImage.setImageResource( R.drawable.noicon );
            }
            // Setting empty text rather than skipping the call keeps a recycled row from showing
            // the previous item's description.
            String strFileType = docs.getDescription();
            if (strFileType != null) {
                holder.txtFileName.setText( strFileType );
            } else {
                holder.txtFileName.setText( "" );
            }

            // The comment icon follows isHasComment and the attachment icon follows
            // isHasAssocForms; GONE also removes their space from the row.
            boolean comment = docs.isHasComment();
            if (comment == true) {
                 holder.ivcommentImage.setVisibility(View.VISIBLE);
            } else {
                 holder.ivcommentImage.setVisibility(View.GONE);
            }

            boolean attachment = docs.isHasAssocForms();
            if (attachment == true) {
                 holder.ivattachmentImage.setVisibility(View.VISIBLE);
            } else {
                 holder.ivattachmentImage.setVisibility(View.GONE);
            }
        } else if( incompleteActionArrayList.get(position) instanceof CommentDetailsVO_Actions ){

            CommentDetailsVO_Actions comments
                    = ( CommentDetailsVO_Actions )incompleteActionArrayList.get( position );

            // Both outcomes set the default user image, so a comment row never gets a file-type
            // icon.
            String strFromUserName = comments.getOriginator();
            if(strFromUserName != null && !strFromUserName.isEmpty()) {
                holder.ivActionResourceImage.setImageResource( R.drawable.default_user_image );
            }else{
                holder.ivActionResourceImage.setImageResource( R.drawable.default_user_image );
            }

            // Revision text is built as in the document branch: digits are parsed to drop leading
            // zeros, and anything else is appended as is.
            if(StringUtil.isNumeric( comments.getRevisionNum() )) {

                strFileName.append( Integer.parseInt( comments.getRevisionNum() ));
            }else{
               strFileName.append( comments.getRevisionNum() );
            }

            List<ActionVO> aAction = comments.getActions();
            if (aAction != null && !aAction.isEmpty()) {

                String strActionName = aAction.get(0).getActionName();
                strFileName.append( ", ");
                strFileName.append( strActionName);
                String strActionTimeLeft = aAction.get(0)
                        .getActionTime();
                strAAcTimeLeft.append( strActionTimeLeft);
            }
            holder.txtRevActionType.setText( strFileName );

            holder.tvActionTimeLeft.setText( strAAcTimeLeft );

            // The row title is "code: title", e.g. "C12: Leak". A null code prints as "null", and
            // the line is cleared when the title is null.
            String strCode = (( CommentDetailsVO_Actions ) incompleteActionArrayList.get( position )).getCode();
            String strFileType = comments.getTitle();
            if (strFileType != null) {
               holder.txtFileName.setText( strCode + ": " + strFileType );
            } else {
               holder.txtFileName.setText( "" );
            }

            // For comments, the comment icon follows isHasMarkup and the attachment icon follows
            // isHasAssocations.
            boolean comment = comments.isHasMarkup();
            if (comment == true) {
                holder.ivcommentImage.setVisibility(View.VISIBLE);
            } else {
                holder.ivcommentImage.setVisibility(View.GONE);
            }

            boolean attachment = comments.isHasAssocations();
            if (attachment == true) {
                holder.ivattachmentImage.setVisibility(View.VISIBLE);
            } else {
                holder.ivattachmentImage.setVisibility(View.GONE);
            }
        }else if( incompleteActionArrayList.get( position ) instanceof FormDetailsVO ){

            FormDetailsVO form = ( FormDetailsVO )incompleteActionArrayList.get( position );

            // Form rows carry no revision, so the first line is the action name alone, with no
            // comma.
            List<ActionVO> aAction = form.getActions();
            if (aAction != null && !aAction.isEmpty()) {

                String strActionName = aAction.get(0).getActionName();

                strFileName.append( strActionName);
                String strActionTimeLeft = aAction.get(0)
                        .getActionTime();
                strAAcTimeLeft.append( strActionTimeLeft);
            }
            holder.txtRevActionType.setText( strFileName );

            holder.tvActionTimeLeft.setText( strAAcTimeLeft );

            // A user reference code that is non-empty and not "NULL" in any case replaces the
            // action name set just above; the time line keeps the action time.
            String strAAdditionalText = form.getUserRefCode(); ;
            if( strAAdditionalText != null
                    && !strAAdditionalText.isEmpty() && !strAAdditionalText.equalsIgnoreCase( "NULL" )){
                holder.txtRevActionType.setText( strAAdditionalText );
            }

             // Every form row uses the formdoc icon, whatever its file type.
             holder.ivActionResourceImage.setImageResource(R.drawable.formdoc);

            // Without a code, the file-name line is cleared. With a code, the title is added
            // as "code: title" unless it is empty or "NULL".
            String strCode = form.getCode();
            if( strCode != null && !strCode.isEmpty() ) {
                String strDesc = form.getTitle();
                if( strDesc != null && !strDesc.isEmpty() && !strDesc.equalsIgnoreCase( "NULL" ) ) {
                    holder.txtFileName.setText( String.format( "%s: %s", strCode, strDesc ));
                }else{
                    holder.txtFileName.setText( strCode );
                }
            } else {
                holder.txtFileName.setText( "" );
            }

            // For forms, the comment icon follows isHasAssocations and the attachment icon follows
            // isHasAttachments.
            boolean comment = form.isHasAssocations();
            if (comment == true) {
                holder.ivcommentImage.setVisibility( View.VISIBLE );
            } else {
                holder.ivcommentImage.setVisibility( View.GONE );
            }

            boolean attachment = form.isHasAttachments();
            if (attachment == true) {
                holder.ivattachmentImage.setVisibility( View.VISIBLE);
            } else {
                holder.ivattachmentImage.setVisibility( View.GONE );
            }
        }
        return convertView;
    }

    /**
     * Holds the row's views, found once at inflation and stored as the row's tag, so reuse skips
     * findViewById.
     */
    public static class ViewHolder {

        public TextView txtRevActionType;
        public TextView tvActionTimeLeft;
        public TextView txtFileName;

        public ImageView ivActionResourceImage;
        public ImageView ivcommentImage;
        public ImageView ivattachmentImage;
    }
}
