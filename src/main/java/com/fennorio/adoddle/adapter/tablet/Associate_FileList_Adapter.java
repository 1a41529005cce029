/*
 * Binds a project's file records to swipe-layout rows and marks at most one row as selected. Each
 * row shows name, revision, extension, status, document reference, publish date, the publisher's
 * picture or initials, an action colour, and comment and attachment markers. getView fills a new
 * or recycled row through a ViewHolder and loads the publisher picture with Glide, sending the
 * session cookie. A row tap or a call to setSelection stores the chosen position, redraws the list
 * and passes the chosen record to the OnFileListItemClickListener given to the constructor.
 */
package com.fennorio.adoddle.adapter.tablet;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.interfaces.OnFileListItemClickListener;
import com.fennorio.adoddle.models.ActionVO;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.utilities.LocalizationUtilitiesKt;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daimajia.swipe.SwipeLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/* Displays the list of files from the selected project */
public class Associate_FileList_Adapter extends ArrayAdapter<FilesFolderListVO> {

    private MutableLiveData<HashMap<String, Object>> eventBusAction;
    private final LayoutInflater inflater;
    private ArrayList<FilesFolderListVO> listFiles = new ArrayList<>();
    private final Activity activity;
    /**
     * Index of the selected row in listFiles; -1 means no row is selected, so no checkbox is
     * ticked.
     */
    private int selectedItemPosition = -1;
    private SimpleDateFormat dueDateServerFormat = new SimpleDateFormat(
            "E MMM dd HH:mm:ss z yyyy");
    private boolean isOnline = true;
    OnFileListItemClickListener mOnFileListItemClickListener;

    public Associate_FileList_Adapter(Context context, ArrayList<FilesFolderListVO> listFiles,
                                      OnFileListItemClickListener mOnFileListItemClickListener, boolean isFromFile) {
        // The layout passed to ArrayAdapter is not used for drawing, because getView inflates
        // associate_file_list_item_row itself.
        super(context, R.layout.project_list_item_row_form, listFiles);
        this.listFiles = listFiles;
        // Throws ClassCastException unless the context is an Activity; that Activity is later used
        // for Glide, colours, date formatting and the session cookie.
        activity = (Activity) context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mOnFileListItemClickListener = mOnFileListItemClickListener;
        // Starts from the connectivity reported at construction; setIsOnline later overwrites it
        // and redraws the rows.
        isOnline = CommonUtilities.isUserOnline(activity);
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
        notifyDataSetChanged();
    }

    public void setActivityBus(MutableLiveData eventBusAction) {
        this.eventBusAction = eventBusAction;
    }


    /**
     * pos must be a valid index in listFiles because it is read back at once, so -1 makes get
     * throw. Unlike a row tap, this tells the listener before the list is redrawn.
     */
    public void setSelection(int pos) {
        this.selectedItemPosition = pos;
        mOnFileListItemClickListener.onFileListItemClick(listFiles.get(selectedItemPosition));
        notifyDataSetChanged();
    }

    // static to save the reference to the outer class and to avoid access to
    // any members of the containing class
    public static class ViewHolder {
        private SwipeLayout parentLayout;
        private TextView tvFileName;
        private TextView tvPublishDate;
        private TextView tvRev;
        private TextView tvFileStatus;
        private TextView tvDocRef;
        private TextView tvAttachDocs;
        private TextView tvCommentThread;
        private ImageView ivProfile;
        private ImageView ivOffline;
        private CheckBox cbSelected;
        private TextView tvUserImage;
        private ImageView ivCheckOutStatus;
        private ImageView ivPrivateFile;
        private TextView tvFileExtention;
        private TextView tvChangeStatus;
        private ImageView ivAttachOrHasAssociation;
        private ImageView ivComment;
        private TextView tvFileDetail;
        private View vStatus, vDate, vRev;
        private ImageView ivActionStatus;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        FilesFolderListVO fitem = listFiles.get(position);
        // reuse views
        ViewHolder holder;

        // Inflating the row and looking up its child views only for new rows lets recycled rows
        // skip every findViewById call; the holder stored in the row's tag carries the views.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.associate_file_list_item_row, parent, false);
            // configure view holder
            holder = new ViewHolder();
            holder.parentLayout = rowView.findViewById(R.id.parentLayout);
            holder.tvFileName = rowView.findViewById(R.id.tvFileName);
            holder.tvPublishDate = rowView.findViewById(R.id.tvPublishDate);
            holder.tvRev = rowView.findViewById(R.id.tvRev);
            holder.tvFileStatus = rowView.findViewById(R.id.tvFileStatus);
            holder.tvDocRef = rowView.findViewById(R.id.tvDocRef);
            holder.ivProfile = rowView.findViewById(R.id.ivProfile);
            holder.ivOffline = rowView.findViewById(R.id.ivOffline);
            holder.cbSelected = rowView.findViewById(R.id.cbSelect);
            holder.tvUserImage = rowView.findViewById(R.id.tvUserImage);
            holder.ivCheckOutStatus = rowView.findViewById(R.id.ivCheckOutStatus);
            holder.ivPrivateFile = rowView.findViewById(R.id.ivPrivateFile);
            holder.ivComment = rowView.findViewById(R.id.ivComment);
            holder.ivActionStatus = rowView.findViewById(R.id.ivActionStatus);
            holder.ivAttachOrHasAssociation = rowView.findViewById(R.id.ivAttachOrHasAssociation);
            holder.tvChangeStatus = rowView.findViewById(R.id.tvChangeStatus);
            holder.tvAttachDocs = rowView.findViewById(R.id.tvAttachDocs);
            holder.tvCommentThread = rowView.findViewById(R.id.tvCommentThread);
            holder.tvFileDetail = rowView.findViewById(R.id.tvFileDetail);
            holder.vStatus = rowView.findViewById(R.id.vStatus);
            holder.vDate = rowView.findViewById(R.id.vDate);
            holder.vRev = rowView.findViewById(R.id.vRev);
            holder.tvFileExtention = rowView.findViewById(R.id.tvFileExtention);

            rowView.setTag(holder);

        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        // The tick is set only when this row's position equals selectedItemPosition, so at most
        // one visible row shows it.
        holder.cbSelected.setChecked(selectedItemPosition == position);
        holder.cbSelected.setClickable(false);
        holder.cbSelected.setFocusable(false);
        holder.cbSelected.setVisibility(View.VISIBLE);

        holder.tvFileName.setText(fitem.getTitle());
        holder.tvRev.setText("Rev: " + fitem.getRevisionNum());
        // Takes the text after the last dot, so "plan.v2.pdf" gives "pdf", shown as "PDF". A name
        // with no dot gives lastIndexOf -1, start index 0, and so the whole name.
        String fileExt = fitem.getUploadFilename().substring(
                fitem.getUploadFilename().lastIndexOf(".") + 1);
        holder.tvFileExtention.setText(fileExt.toUpperCase());
        holder.tvFileStatus.setText(fitem.getStatus());
        // The status text is still set above; only vStatus is hidden when there is no status.
        if (fitem.getStatus() == null || fitem.getStatus().isEmpty()) {
            holder.vStatus.setVisibility(View.GONE);
        } else {
            holder.vStatus.setVisibility(View.VISIBLE);
        }

        if (fitem.getDocRef() != null) {
            // Keeps the part before the first '#', so "DOC-001#3" shows "DOC-001"; a reference
            // with no '#' is shown whole.
            holder.tvDocRef.setText(fitem.getDocRef().split("#")[0]);
        } else {
            // Cleared explicitly so that a recycled row does not keep the previous file's
            // reference.
            holder.tvDocRef.setText("");
        }

        String filePublishDate = LocalizationUtilitiesKt.getDateWithoutHash(fitem.getPublishDate());
        String date = "";
        // A positive millisecond time takes priority and is formatted for the locale; otherwise
        // the string from getDateWithoutHash is shown.
        if (fitem.getPubishTimeInMS() > 0) {
            date = LocalizationUtilitiesKt.getDateFromMillisecondAsPerLocale(activity, fitem.getPubishTimeInMS());
            holder.tvPublishDate.setText(date);
        } else {
            holder.tvPublishDate.setText(filePublishDate);
        }
        // vDate follows the string date even when the millisecond time supplied the text that is
        // shown.
        if (filePublishDate.isEmpty()) {
            holder.vDate.setVisibility(View.GONE);
        } else {
            holder.vDate.setVisibility(View.VISIBLE);
        }

        holder.tvAttachDocs.setVisibility(fitem.isHasAssocForms() || fitem.isHasAttachment() ? View.VISIBLE : View.GONE);

        // Initials come from the first and last name joined by a space. They are set first so the
        // text view has content before the picture loads or fails.
        String nameInitial = CommonUtilities.getInitialsFromUserName(fitem.getPublisherFname() + " " + fitem.getPublisherLname());
        if (holder.tvUserImage != null)
            holder.tvUserImage.setText(nameInitial);

        List<ActionVO> actions = fitem.getActions();
        // The status marker shows only when there is an action list and getAction returns an
        // action from it; its tint is chosen from that action's time.
        if (actions != null) {
            ActionVO actionVO = CommonUtilities.getAction(actions);
            if (actionVO != null) {
                holder.ivActionStatus.setVisibility(View.VISIBLE);
                holder.ivActionStatus.setColorFilter(ContextCompat.getColor(activity,
                        CommonUtilities.getColorFromActionTime(actionVO.getActionTime())));
            } else {
                holder.ivActionStatus.setVisibility(View.GONE);
            }
        } else {
            holder.ivActionStatus.setVisibility(View.GONE);
        }

        String image_url = CommonUtilities.getProfileImageFromUserId(fitem.getPublisherId() + "", 0L);

        // The picture request carries the user's session id as the ASessionID cookie.
        GlideUrl imageurl = new GlideUrl(image_url, new LazyHeaders.Builder()
                .addHeader("Cookie", "ASessionID=" + CommonUtilities.getUsp(activity).aSessionId)
                .build());

        if (image_url != null) {
            // holder is assigned in two branches, so it is not effectively final; this final copy
            // lets the anonymous listener use it.
            final ViewHolder viewHolder = holder;
            Glide.with(activity).load(imageurl).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model,
                                            Target<Drawable> target, boolean isFirstResource) {
                    // On failure the picture is hidden and the initials are shown instead;
                    // returning false lets Glide continue its normal failure handling.
                    viewHolder.tvUserImage.setVisibility(View.VISIBLE);
                    viewHolder.ivProfile.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(nameInitial) && viewHolder.tvUserImage != null)
                        viewHolder.tvUserImage.setText(nameInitial);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model,
                                               Target<Drawable> target, DataSource dataSource,
                                               boolean isFirstResource) {
                    // On success the picture replaces the initials, and returning false lets Glide
                    // put the drawable into ivProfile itself.
                    viewHolder.ivProfile.setVisibility(View.VISIBLE);
                    viewHolder.tvUserImage.setVisibility(View.GONE);
                    return false;
                }
            }).into(holder.ivProfile);
        }

        // Swiping is turned off, so the row acts only as a tappable item.
        holder.parentLayout.setSwipeEnabled(false);
        // The listener is set on every bind, so a recycled row reports the position it now shows
        // and not the one it was created for.
        holder.parentLayout.setOnClickListener(view -> {
            if (view != null) {
                handleClickOfRow(view, position);
            }
        });
        if (fitem.isHasComment()) {
            holder.ivComment.setVisibility(View.VISIBLE);
            // Files with markup get the cloud icon; files with comments only get the plain comment
            // icon.
            if (fitem.isHasMarkup()) {
                holder.ivComment.setImageResource(R.drawable.ic_file_comment_cloud);
            } else {
                holder.ivComment.setImageResource(R.drawable.ic_comment_available);
            }
        } else {
            holder.ivComment.setVisibility(View.GONE);
        }
        holder.tvCommentThread.setVisibility(fitem.isHasComment() ? View.VISIBLE : View.GONE);

        // handleClickOfRow ignores its view argument, so passing convertView, which is null for
        // newly inflated rows, does not change the outcome.
        holder.cbSelected.setOnClickListener(view -> handleClickOfRow(convertView, position));
        // Only the selected and focusable flags differ between the two branches; both set the same
        // background resource.
        if ((selectedItemPosition > -1) && (selectedItemPosition == position)) {
            rowView.setSelected(true);
            rowView.setFocusable(true);
            rowView.setBackgroundResource(R.drawable.list_item_selector);
        } else {
            rowView.setSelected(false);
            rowView.setFocusable(false);
            rowView.setBackgroundResource(R.drawable.list_item_selector);
        }
        return rowView;

    }

    /**
     * Records the tapped position and redraws so the tick moves to this row, then passes that
     * row's record to the listener.
     */
    private void handleClickOfRow(View view, int position) {
        selectedItemPosition = position;
        notifyDataSetChanged();
        mOnFileListItemClickListener.onFileListItemClick(listFiles.get(selectedItemPosition));
    }
}
