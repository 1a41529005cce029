/*
 * Shows a list of file or folder records as one section of a sectioned RecyclerView, turning each
 * record into a bound row. The section name picks the row kind: "FOLDER", in any letter case,
 * gives folder rows, and any other name gives file rows with swipe-out action buttons. The base
 * Section class asks for a count, holders and bindings. Taps, long presses and swipe actions go to
 * a FileSectionListener along with the row's index. The action-mode flag and the privilege string
 * decide which file rows are enabled for selection. One static field, shared by all instances,
 * keeps at most one file row swiped open across every section.
 */
package com.fennorio.adoddle.phone.listSections;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.listeners.FileSectionListener;
import com.fennorio.adoddle.models.ActionVO;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.ProjectDetailsVO;
import com.fennorio.adoddle.phone.selector.MultiSelector;
import com.fennorio.adoddle.phone.selector.SwappingHolder;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileFolderSections extends Section {
    private LayoutInflater inflater;
    /**
     * Holds the constructor's id argument; onBindItemViewHolder has a position parameter that
     * shadows this field.
     */
    private int position;
    private String sectionName;
    private int viewType;
    private boolean isInActionMode;
    /**
     * After construction this is the caller's own list, since the constructors assign the
     * reference, so clearData and getData act on that same list.
     */
    private ArrayList<FilesFolderListVO> data = new ArrayList<FilesFolderListVO>();
    private MultiSelector multiSelector = new MultiSelector();
    /**
     * Public switch: when false, getContentItemsTotal reports no items, so the section shows no
     * rows while the list itself keeps its contents.
     */
    public boolean expanded = true;
    private FileSectionListener mSectionItemClickListener;
    /**
     * Read only by onBindFooterViewHolder; setFooterViewHide keeps it in step with the base class
     * footer flag.
     */
    private boolean isFooterViewHide = true;
    /**
     * Shared by every instance of this class, so opening a row in any section closes the row last
     * opened in any other section. The reference is dropped when that layout leaves its window.
     */
    private static SwipeLayout previousSwipeLayout;
    /**
     * Comma-delimited privilege codes, checked in action mode for ",81," with a comma on each
     * side, so a code must be wrapped in commas to match.
     */
    private String privilege;
    /**
     * Keyed by the part of a project id before "$$", as looked up in the checkout rule of
     * onBindItemViewHolder.
     */
    private HashMap<String, ProjectDetailsVO> hmProjectPrivilege = new HashMap<>();

    /**
     * Turns the header off and keeps references to the list, selector, privilege map and listener;
     * the two span sizes go straight to Section.
     */
    public FileFolderSections(Context context, int id, String header, int viewType, ArrayList<FilesFolderListVO> data,
                              MultiSelector multiSelector, int actualItemSpanSize, int maxItemSpanSize,
                              HashMap<String, ProjectDetailsVO> hmProjectPrivilege, String privilege,
                              FileSectionListener listener) {
        super(context, actualItemSpanSize, maxItemSpanSize);
        this.position = id;
        this.sectionName = header;
        this.viewType = viewType;
        this.data = data;
        this._context = context;
        inflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.multiSelector = multiSelector;
        this.hmProjectPrivilege = hmProjectPrivilege;
        setHasHeader(false);
        this.privilege = privilege;
        mSectionItemClickListener = listener;
    }

    public FileFolderSections(Context context, int id, String header, int viewType, ArrayList<FilesFolderListVO> data, MultiSelector multiSelector, int actualItemSpanSize,
                              int maxItemSpanSize, int columns, HashMap<String, ProjectDetailsVO> hmProjectPrivilege,
                              String privilege, FileSectionListener listener) {
        // Same setup as the other constructor, except that columns goes to Section in three of its
        // argument slots.
        super(context, actualItemSpanSize, columns, maxItemSpanSize, columns, columns);
        this.position = id;
        this.sectionName = header;
        this.viewType = viewType;
        this.data = data;
        this._context = context;
        inflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.multiSelector = multiSelector;
        this.hmProjectPrivilege = hmProjectPrivilege;
        setHasHeader(false);
        this.privilege = privilege;
        mSectionItemClickListener = listener;
    }

    /**
     * Updates both the base class footer flag and the local flag, so that whether the footer row
     * exists and whether its content is visible stay in agreement.
     */
    public void setFooterViewHide(boolean isHide) {
        setHasFooter(!isHide);
        isFooterViewHide = isHide;
    }

    public ArrayList<FilesFolderListVO> getData() {
        return data;
    }

    public void setPrivilege(String privilege) {
        this.privilege = privilege;
    }

    @Override
    public int getContentItemsTotal() {
        // Example: with five records and expanded set to false, this returns 0 and Section lays
        // out no item rows.
        return expanded ? data.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view, ViewGroup parent) {
        // The view argument is ignored; a fresh row is inflated into parent without attaching, and
        // the holder type must match the cast made in onBindItemViewHolder for the same section
        // name.
        if (sectionName.equalsIgnoreCase("FOLDER")) {
            return new FolderHolder(inflater.inflate(R.layout.folder_list_item_row, parent, false), multiSelector);
        } else {
            return new FileHolder(inflater.inflate(R.layout.file_list_item_row, parent, false), multiSelector);
        }

    }

    @Override
    public void onBindItemViewHolder(final RecyclerView.ViewHolder holder, int position, int index, boolean isSelected) {
        try {
            if (sectionName.equalsIgnoreCase("FOLDER")) {
                final FolderHolder holder1 = (FolderHolder) holder;
                // Every visibility and enabled state is set on each bind because holders are
                // reused, so a value left over from another record would otherwise carry over.
                holder1.cbSelected.setVisibility(isInActionMode ? View.VISIBLE : View.GONE);
                holder1.ivWatchItem.setVisibility(data.get(position).isWatching() ? View.VISIBLE : View.GONE);

                if (data != null && data.get(position) != null) {
                    if ((data.get(position).getFolder_title() != null) && (!data.get(position).getFolder_title().isEmpty())) {
                        holder1.textView.setText(data.get(position).getFolder_title());
                    }
                }
                // The pin checks run in order and the first match wins: status "2" or "4" gives
                // blue, "1" gives green, marked offline with "0" gives grey, marked offline with
                // any other or null status gives blue, and anything else hides the pin. Example:
                // status "0" with markOffline false falls through to the hidden pin.
                String offlineStatus = data != null ? data.get(position).getLastSyncStatus() : null;
                if (offlineStatus != null && (data.get(position).getLastSyncStatus().equalsIgnoreCase("2") || data.get(position).getLastSyncStatus().equalsIgnoreCase("4"))) {
                    holder1.ivOffline.setVisibility(View.VISIBLE);
                    holder1.ivOffline.setImageResource(R.drawable.pushpinblue);
                    holder1.rootView.setBackgroundColor(_context.getResources().getColor(android.R.color.background_light));

                } else if ((data.get(position).getLastSyncStatus()) != null && (data.get(position).getLastSyncStatus().equalsIgnoreCase("1"))) {
                    holder1.ivOffline.setVisibility(View.VISIBLE);
                    holder1.ivOffline.setImageResource(R.drawable.pushpin_green);
                    holder1.rootView.setBackgroundColor(_context.getResources().getColor(android.R.color.background_light));

                } else if ((data.get(position).isMarkOffline()) && (data.get(position).getLastSyncStatus()) != null && (data.get(position).getLastSyncStatus().equalsIgnoreCase("0"))) {
                    holder1.ivOffline.setVisibility(View.VISIBLE);
                    holder1.ivOffline.setImageResource(R.drawable.pushpingrey);
                    holder1.rootView.setBackgroundColor(_context.getResources().getColor(android.R.color.background_light));

                } else if (data.get(position).isMarkOffline()) {
                    holder1.ivOffline.setVisibility(View.VISIBLE);
                    holder1.ivOffline.setImageResource(R.drawable.pushpinblue);
                    holder1.rootView.setBackgroundColor(_context.getResources().getColor(android.R.color.background_light));

                } else {
                    holder1.ivOffline.setVisibility(View.GONE);
                    holder1.rootView.setBackgroundColor(_context.getResources().getColor(android.R.color.background_light));
                }

                // Only the unselected case resets the item background here; in every sync branch
                // above the root view has already been set to the light background.
                if (isSelected) {
                    holder1.cbSelected.setChecked(true);
                } else {
                    holder.itemView.setBackgroundColor(_context.getResources().getColor(android.R.color.background_light));
                    holder1.cbSelected.setChecked(false);
                }
                holder1.textView.setClickable(false);
                // The lambda captures position when the row is bound and reads the list when
                // tapped, so it sees whatever record sits at that index by then.
                holder.itemView.setOnClickListener(v -> {
                    try {
                        if (data.isEmpty()) {
                            return;
                        }

                        if (data.get(position) != null) {
                            mSectionItemClickListener.onListItemClicked(data.get(position), index);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

                holder.itemView.setOnLongClickListener(view -> {
                    // Long press passes no item, only the index.
                    mSectionItemClickListener.onLongClick(null, index);
                    return true;
                });
            } else {
                // File row; from here on most fields come from item, the record at position.
                final FileHolder fileHolder = (FileHolder) holder;
                fileHolder.cbSelected.setVisibility(isInActionMode ? View.VISIBLE : View.GONE);
                FilesFolderListVO item = data.get(position);
                fileHolder.tvFileName.setText(item.getTitle());

                fileHolder.tvRev.setText(String.format("%s%s", holder.itemView.getContext().getResources().getString(R.string.rev_col), item.getRevisionNum()));
                // Takes the text after the last dot; with no dot, lastIndexOf gives -1, so the
                // whole name is used. Example: "plan.v2.pdf" gives "pdf", shown as "PDF".
                String fileExtension = item.getUploadFilename().substring(item.getUploadFilename().lastIndexOf(".") + 1);
                fileHolder.tvFileExtention.setText(fileExtension.toUpperCase());
                if (item.getDocRef() != null) {
                    // Shows only the part before the first "#". Example: "A-100#3" shows "A-100".
                    String docRefWithoutHash = item.getDocRef().split("#")[0];
                    fileHolder.tvDocRef.setText(docRefWithoutHash);
                } else {
                    fileHolder.tvDocRef.setText("");
                }

                // A positive millisecond time is formatted for the locale, otherwise the
                // hash-stripped date string is shown; the date view's visibility follows only that
                // string, even when the millisecond form is displayed.
                String sDate = LocalizationUtilitiesKt.getDateWithoutHash(item.getPublishDate());
                fileHolder.tvPublishDate.setText(item.getPubishTimeInMS() > 0 ? LocalizationUtilitiesKt.getDateFromMillisecondAsPerLocale(_context, item.getPubishTimeInMS())
                        : sDate);
                if (sDate.isEmpty()) {
                    fileHolder.vDate.setVisibility(View.GONE);
                } else {
                    fileHolder.vDate.setVisibility(View.VISIBLE);
                }
                // Initials for the publisher are built from first and last name and used as a text
                // avatar whenever the profile image is not shown.
                String userName = CommonUtilities.getInitialsFromUserName(data.get(position).getPublisherFname() + " " + data.get(position).getPublisherLname());
                if (!TextUtils.isEmpty(userName)) {
                    if (fileHolder.tvUserImage != null)
                        fileHolder.tvUserImage.setText(userName);
                }

                List<ActionVO> actionVOList = data.get(position).getActions();
                if (actionVOList != null) {
                    // CommonUtilities picks one action from the list; its action time sets the
                    // tint of the status icon, and the icon is hidden when there is no list or no
                    // action is picked.
                    ActionVO vo = CommonUtilities.getAction(actionVOList);
                    if (vo != null) {
                        fileHolder.ivActionStatus.setVisibility(View.VISIBLE);
                        fileHolder.ivActionStatus.setColorFilter(ContextCompat.getColor(_context, CommonUtilities.getColorFromActionTime(vo.getActionTime())));
                    } else {
                        fileHolder.ivActionStatus.setVisibility(View.GONE);
                    }
                } else {
                    fileHolder.ivActionStatus.setVisibility(View.GONE);
                }

                String imagePath = CommonUtilities.getProfileImageFromUserId(data.get(position).getPublisherId() + "", 0L);
                // The request carries the session id as an ASessionID cookie so the image server
                // receives the user's session.
                GlideUrl imageUrl = new GlideUrl(imagePath,
                        new LazyHeaders
                                .Builder()
                                .addHeader("Cookie", "ASessionID=" + CommonUtilities.getUsp(_context).aSessionId)
                                .build());
                if (imagePath != null) {
                    // Each listener method returns false, so Glide still handles the result
                    // itself; the listener only swaps between the image and the initials text.
                    Glide.with(_context).load(imageUrl).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // On a failed load the image is hidden and the initials are shown in
                            // its place, when initials exist and the view is present in the
                            // layout.
                            fileHolder.ivProfile.setVisibility(View.GONE);
                            if (!TextUtils.isEmpty(userName)) {
                                if (fileHolder.tvUserImage != null) {
                                    fileHolder.tvUserImage.setVisibility(View.VISIBLE);
                                    fileHolder.tvUserImage.setText(userName);
                                }
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            fileHolder.ivProfile.setVisibility(View.VISIBLE);
                            if (fileHolder.tvUserImage != null)
                                fileHolder.tvUserImage.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(fileHolder.ivProfile);
                }

                // Swiping to reach the action buttons is allowed only while the isOnline flag from
                // Section is true.
                fileHolder.parentLayout.setSwipeEnabled(isOnline);

                fileHolder.parentLayout.getSurfaceView().setOnClickListener(view -> {
                    // The bounds check stops a stale tap from reading past the end of a list that
                    // shrank after binding.
                    if (position < data.size()) {
                        mSectionItemClickListener.onListItemClicked(data.get(position), index);
                    }
                });

                fileHolder.parentLayout.getSurfaceView().setOnLongClickListener(view -> {
                    // Long press passes no item, only the index.
                    mSectionItemClickListener.onLongClick(null, index);
                    return true;
                });

                fileHolder.tvFileStatus.setText(data.get(position).getStatus());

                if (item.getStatus() != null && !item.getStatus().isEmpty()) {
                    fileHolder.vStatus.setVisibility(View.VISIBLE);
                } else {
                    fileHolder.vStatus.setVisibility(View.GONE);
                }

                // Each swipe action calls the listener only while position is still in range, and
                // then closes the row with animation in both cases.
                fileHolder.tvChangeStatus.setOnClickListener(view -> {
                    if (position < data.size()) mSectionItemClickListener.onStatusChangeClick(data.get(position), index);
                    fileHolder.parentLayout.close(true);
                });
                fileHolder.tvAttachDocs.setOnClickListener(view -> {
                    if (position < data.size()) mSectionItemClickListener.onAttachDocsClick(data.get(position), index);
                    fileHolder.parentLayout.close(true);
                });
                fileHolder.tvCommentThread.setOnClickListener(view -> {
                    if (position < data.size()) mSectionItemClickListener.onCommentThreads(data.get(position), index);
                    fileHolder.parentLayout.close(true);
                });
                fileHolder.tvFileDetail.setOnClickListener(view -> {
                    if (position < data.size()) mSectionItemClickListener.onFileDetailClick(data.get(position), index);
                    fileHolder.parentLayout.close(true);
                });
                // The comment icon appears only for records with comments; markup switches it to
                // the cloud version.
                if (item.isHasComment()) {
                    fileHolder.ivComment.setVisibility(View.VISIBLE);
                    if (item.isHasMarkup()) {
                        fileHolder.ivComment.setImageResource(R.drawable.ic_file_comment_cloud);
                    } else {
                        fileHolder.ivComment.setImageResource(R.drawable.ic_comment_available);
                    }
                } else {
                    fileHolder.ivComment.setVisibility(View.GONE);
                }

                fileHolder.tvCommentThread.setVisibility(item.isHasComment() ? View.VISIBLE : View.GONE);

                // The change-status button shows when the record has a pending action matching
                // isChangeStatusActionAvailable, or when the record itself allows a status change.
                boolean isChangeStatusActionAvailable = isChangeStatusActionAvailable(data.get(position));
                fileHolder.tvChangeStatus.setVisibility(isChangeStatusActionAvailable || data.get(position).isCanChangeStatus() ? View.VISIBLE : View.GONE);

                fileHolder.tvAttachDocs.setVisibility(item.isHasAttachment() ? View.VISIBLE : View.GONE);
                // Uses the same pin order as folder rows but leaves the background alone; the
                // background is set by the action-mode rules further down.
                if (item.getLastSyncStatus() != null && (data.get(position).getLastSyncStatus().equalsIgnoreCase("2") || data.get(position).getLastSyncStatus().equalsIgnoreCase("4"))) {
                    fileHolder.ivOffline.setVisibility(View.VISIBLE);
                    fileHolder.ivOffline.setImageResource(R.drawable.pushpinblue);

                } else if ((item.getLastSyncStatus()) != null && (item.getLastSyncStatus().equalsIgnoreCase("1"))) {
                    fileHolder.ivOffline.setVisibility(View.VISIBLE);
                    fileHolder.ivOffline.setImageResource(R.drawable.pushpin_green);

                } else if ((item.isMarkOffline()) && (item.getLastSyncStatus()) != null && (item.getLastSyncStatus().equalsIgnoreCase("0"))) {
                    fileHolder.ivOffline.setVisibility(View.VISIBLE);
                    fileHolder.ivOffline.setImageResource(R.drawable.pushpingrey);

                } else if (item.isMarkOffline()) {
                    fileHolder.ivOffline.setVisibility(View.VISIBLE);
                    fileHolder.ivOffline.setImageResource(R.drawable.pushpinblue);

                } else {
                    fileHolder.ivOffline.setVisibility(View.GONE);
                }

                if (isSelected) {
                    fileHolder.cbSelected.setChecked(true);
                } else {
                    fileHolder.cbSelected.setChecked(false);
                }

                // In action mode a file row is greyed and disabled when privilege is null, when it
                // lacks ",81,", or when the checkout rule matches; otherwise the row is enabled
                // with the light background, which also undoes a disabled state left by an earlier
                // bind of this holder.
                if (isInActionMode && privilege == null) {
                    fileHolder.itemView.setBackgroundColor(_context.getResources().getColor(R.color.lighter_gray));
                    fileHolder.itemView.setEnabled(false);
                    fileHolder.cbSelected.setEnabled(false);
                } else if (isInActionMode && !privilege.contains(",81,")) {
                    fileHolder.itemView.setBackgroundColor(_context.getResources().getColor(R.color.lighter_gray));
                    fileHolder.itemView.setEnabled(false);
                    fileHolder.cbSelected.setEnabled(false);
                } else if (isInActionMode && item.isCheckOutStatus() && CommonUtilities.getUsp(_context) != null && (Integer.parseInt(item.getCheckOutUserId()) != Integer.parseInt(CommonUtilities.getUsp(_context).getUser_id().split("\\$\\$")[0])) &&
                        (hmProjectPrivilege != null && hmProjectPrivilege.get(item.getProjectId().split("\\$\\$")[0]).isRestrictDownloadOnCheckout()) && !item.isUserFolderAdmin()) {
                    // Checked out by another user in a project that restricts download on checkout
                    fileHolder.itemView.setBackgroundColor(_context.getResources().getColor(R.color.lighter_gray));
                    fileHolder.itemView.setEnabled(false);
                    fileHolder.cbSelected.setEnabled(false);
                } else {
                    fileHolder.itemView.setBackgroundColor(_context.getResources().getColor(android.R.color.background_light));
                    fileHolder.itemView.setEnabled(true);
                    fileHolder.cbSelected.setEnabled(true);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearData() {
        // Empties the shared list in place, so the caller's list becomes empty too.
        data.clear();
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view, ViewGroup parent) {
        // Builds a header holder from its own layout; the constructors turn the header off, so
        // this runs only once a header has been turned on again.
        return new HeaderView(inflater.inflate(
                R.layout.phone_filefolder_list_header_item_row,
                parent,
                false)
        );
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        final HeaderView headerHolder = (HeaderView) holder;
        // The header text is the section name itself, the same value that picks folder or file
        // rows.
        headerHolder.txtHeader.setText(sectionName);
    }

    @Override
    public RecyclerView.ViewHolder getFooterViewHolder(View view, ViewGroup parent) {
        // The footer row is a progress bar layout; whether its content shows is decided at bind
        // time.
        return new FooterView(inflater.inflate(
                R.layout.progress_bar_footer,
                parent,
                false)
        );
    }

    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
        FooterView footerView = (FooterView) holder;
        // Hiding sets only the content to GONE; the footer row is still present whenever the base
        // class has its footer turned on.
        if (isFooterViewHide) {
            footerView.rootView.setVisibility(View.GONE);
        } else {
            footerView.rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only rows bound after this call see the new mode, so the caller has to rebind rows for
     * checkboxes and disabled states to update.
     */
    public void setIsInActionMode(boolean isInActionMode) {
        this.isInActionMode = isInActionMode;
    }

    /**
     * Returns true as soon as an action has id 14 and status 0; a null or empty action list gives
     * false.
     */
    private boolean isChangeStatusActionAvailable(FilesFolderListVO item) {
        if (item.getActions() != null) {
            for (ActionVO action : item.getActions()) {
                if (action.getActionId() == 14 && action.getActionStatus() == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Holds the header text view found in the header layout.
     */
    class HeaderView extends RecyclerView.ViewHolder {
        final View rootView;
        final TextView txtHeader;

        public HeaderView(View view) {
            super(view);
            rootView = view;
            txtHeader = (TextView) view.findViewById(R.id.txtheader);
        }
    }

    /**
     * Keeps only the inflated progress footer root, whose visibility is switched during binding.
     */
    private class FooterView extends RecyclerView.ViewHolder {
        final View rootView;

        public FooterView(View view) {
            super(view);
            rootView = view;
        }
    }


    /**
     * Folder row holder; the selection handling comes from SwappingHolder and the shared
     * MultiSelector.
     */
    class FolderHolder extends SwappingHolder {
        private final View rootView;
        private final TextView textView;
        private final CheckBox cbSelected;
        private final ImageView ivOffline;
        private final ImageView ivWatchItem;

        public FolderHolder(View itemView, MultiSelector multiSelector) {
            super(itemView, multiSelector);
            rootView = itemView;
            textView = (TextView) itemView.findViewById(R.id.txtListItem);
            cbSelected = (CheckBox) itemView.findViewById(R.id.cbSelect);
            ivOffline = (ImageView) itemView.findViewById(com.fennorio.Adoddle.R.id.ivOffline);
            ivWatchItem = (ImageView) itemView.findViewById(R.id.ivWatchItem);
            // The pin starts visible, and every bind then sets it shown or hidden from the record.
            ivOffline.setVisibility(View.VISIBLE);
            // Not focusable, so the checkbox does not take focus away from the row itself.
            cbSelected.setFocusable(false);
        }
    }

    /**
     * File row holder; parentLayout is the SwipeLayout whose surface view gets the tap handlers
     * and whose hidden side holds the action buttons.
     */
    class FileHolder extends SwappingHolder {
        private final View rootView;
        private final SwipeLayout parentLayout;
        private final TextView tvFileName;
        private final TextView tvRev;
        private final ImageView ivOffline;
        private final ImageView ivAttachOrHasAssociation;
        private final CheckBox cbSelected;
        private final TextView tvDocRef;
        private final TextView tvFileExtention;
        private final TextView tvPublishDate;
        private final TextView tvFileStatus;
        private final ImageView ivProfile;
        private final TextView tvUserImage;
        private final ImageView ivCheckOutStatus;
        private final ImageView ivPrivateFile;
        private final ImageView ivComment;
        private final ImageView ivActionStatus;
        private final TextView tvChangeStatus;
        private final TextView tvAttachDocs;
        private final TextView tvCommentThread;
        private final TextView tvFileDetail;
        /**
         * Group views whose visibility is switched as a whole for the status and date lines.
         */
        private View vStatus;
        private View vDate;
        private View vRev;

        public FileHolder(View itemView, MultiSelector multiSelector) {
            super(itemView, multiSelector);
            rootView = itemView;
            parentLayout = itemView.findViewById(R.id.parentLayout);
            tvFileName = itemView.findViewById(R.id.tvFileName);
            tvRev = itemView.findViewById(R.id.tvRev);
            ivOffline = itemView.findViewById(com.fennorio.Adoddle.R.id.ivOffline);
            ivAttachOrHasAssociation = itemView.findViewById(R.id.ivAttachOrHasAssociation);
            cbSelected = itemView.findViewById(R.id.cbSelect);
            cbSelected.setFocusable(false);
            tvDocRef = itemView.findViewById(R.id.tvDocRef);
            tvFileExtention = itemView.findViewById(R.id.tvFileExtention);
            tvPublishDate = itemView.findViewById(R.id.tvPublishDate);
            tvFileStatus = itemView.findViewById(R.id.tvFileStatus);
            ivProfile = itemView.findViewById(R.id.ivProfile);
            tvUserImage = itemView.findViewById(R.id.tvUserImage);
            ivCheckOutStatus = itemView.findViewById(R.id.ivCheckOutStatus);
            ivPrivateFile = itemView.findViewById(R.id.ivPrivateFile);
            ivComment = itemView.findViewById(R.id.ivComment);
            ivActionStatus = itemView.findViewById(R.id.ivActionStatus);
            tvChangeStatus = itemView.findViewById(R.id.tvChangeStatus);
            tvAttachDocs = itemView.findViewById(R.id.tvAttachDocs);
            tvCommentThread = itemView.findViewById(R.id.tvCommentThread);
            tvFileDetail = itemView.findViewById(R.id.tvFileDetail);
            vStatus = itemView.findViewById(R.id.vStatus);
            vDate = itemView.findViewById(R.id.vDate);
            vRev = itemView.findViewById(R.id.vRev);

            parentLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Clears the shared reference only when it points at this layout, so detaching
                    // a row does not forget another row that is still open.
                    if (previousSwipeLayout == v) {
                        previousSwipeLayout = null;
                    }
                }
            });

            // Keep only one row swiped open at a time
            parentLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout layout) {
                    // Closes the row opened earlier before this one opens; the same layout is
                    // skipped so reopening a row does not close itself.
                    if (previousSwipeLayout != null && previousSwipeLayout != layout) {
                        previousSwipeLayout.close(true);
                    }
                }

                @Override
                public void onOpen(SwipeLayout layout) {
                    // Recorded only once the open finishes, so onStartOpen for the next row
                    // compares against the last fully opened row.
                    previousSwipeLayout = layout;
                }

                // The close callbacks do not clear previousSwipeLayout; it is cleared on detach,
                // and closing an already closed layout when another row opens is harmless.
                @Override
                public void onStartClose(SwipeLayout layout) {

                }

                @Override
                public void onClose(SwipeLayout layout) {

                }

                @Override
                public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

                }

                @Override
                public void onHandRelease(SwipeLayout layout, float xVelocity, float yVelocity) {

                }
            });
        }
    }
}
