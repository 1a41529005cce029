/*
 * Backs a tablet list of files. getView draws each FilesFolderListVO row with its name, revision,
 * extension, status, date, publisher initials or photo, action and comment icons and an offline
 * pin. Row taps go to the hosting fragment through IFileListAdapterOperationListener, and row
 * buttons go to the separate OnFileItemClickListener. Selection is kept in maps keyed by position
 * and document id plus a list of the selected objects. setNewSelection and removeSelection return
 * flags saying whether the selection mixes offline-removable and other files, or watched and
 * unwatched ones. passSelection relies on the offline flag those calls compute, so it must come
 * after one of them.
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
import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.activities.DashboardActivity;
import com.fennorio.adoddle.fragment.tablet.TabletFileListFragment;
import com.fennorio.adoddle.models.ActionVO;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.ProjectDetailsVO;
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

public class Tablet_Adapter_FilesList extends ArrayAdapter<FilesFolderListVO> {

    /**
     * Maps a selected file's document id to its list position; filled by setNewSelection and
     * emptied entry by entry in removeSelection.
     */
    public final HashMap<String, Integer> mSelectionDOCIDS = new HashMap<>();
    /**
     * The selected file objects in selection order; both mixed-selection checks loop over this
     * list, and removeSelection ends action mode when it becomes empty.
     */
    public final ArrayList<FilesFolderListVO> mSelectedItems = new ArrayList<>();
    private final LayoutInflater inflater;
    private final Activity activity;
    /**
     * Row positions set by setSelectionsToList after a mark-offline pass; removeFromSyncMap drops
     * a position from it.
     */
    private final HashMap<Integer, Boolean> mSelectionblue = new HashMap<>();
    private final HashMap<Integer, Boolean> mSelectionSyncMap = new HashMap<>();
    private final IFileListAdapterOperationListener mIWorkSpaceAdapterOperationListener;
    /**
     * The last swiped-open row of this adapter, so only one row stays open.
     */
    private SwipeLayout previousSwipeLayout;
    /**
     * Same list object the ArrayAdapter superclass was built with, so in-place changes here are
     * what the superclass counts and draws.
     */
    private ArrayList<FilesFolderListVO> listFiles = new ArrayList<>();
    /**
     * Position to flag for selected rows; only the presence of a key counts as selected, the
     * stored Boolean is never read.
     */
    private HashMap<Integer, Boolean> mSelection = new HashMap<>();
    private boolean isInSelectedMode;
    /**
     * Tri-state results of the last selection check; null means no check has run since clearFlag
     * or no items were selected.
     */
    private Boolean isMixedSelected,IsWatchSelectionMixed,IsWatching;
    /**
     * Per-project settings keyed by the project id part before "$$", read in getView to decide
     * whether a checked-out file can be selected.
     */
    private HashMap<String, ProjectDetailsVO> hmProjectPrivilege = new HashMap<>();
    /**
     * Comma-delimited privilege string; getView looks for ",81," in it while in selection mode.
     */
    private String projectPrevilege;
    private boolean isOnline = true;
    private TabletFileListFragment.OnFileItemClickListener mOnFileItemClickListener;
    /**
     * Offline flag of the first selected file as computed by CheckMixedSelection; true means the
     * selection is a removal from offline, null means not yet known.
     */
    private Boolean isCurrentMarkAsOffline;


    /**
     * The context must be a DashboardActivity and the fragment must implement
     * IFileListAdapterOperationListener; otherwise the casts below throw ClassCastException during
     * construction.
     */
    public Tablet_Adapter_FilesList(Context context, Fragment fragment, ArrayList<FilesFolderListVO> listFiles, HashMap<String, ProjectDetailsVO> hmProjectPrivilege, String projectPrevilege,
                                    TabletFileListFragment.OnFileItemClickListener mOnFileItemClickListener) {
        super(context, R.layout.tab_files_list_item_row, listFiles);
        activity = (DashboardActivity) context;
        this.listFiles = listFiles;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mIWorkSpaceAdapterOperationListener = (IFileListAdapterOperationListener) fragment;
        this.hmProjectPrivilege = hmProjectPrivilege;
        this.projectPrevilege = projectPrevilege;
        this.mOnFileItemClickListener = mOnFileItemClickListener;
        // The online state is read once here; later changes reach rows only through setIsOnline,
        // which decides whether rows can be swiped.
        isOnline = CommonUtilities.isUserOnline(activity);
    }

    public boolean isSelected(int position) {
        return mSelection.get(position) != null;
    }

    public int getSelectedDataSize() {
        return mSelection.size();
    }

    public ArrayList<FilesFolderListVO> getSelectedData() {
        return mSelectedItems;
    }

    public boolean isInSelectedMode() {
        return isInSelectedMode;
    }

    /**
     * Both removals are guarded by a lookup, so an unknown position leaves the maps unchanged.
     */
    public void removeFromSyncMap(int position) {
        if (mSelectionSyncMap != null && mSelectionSyncMap.get(position) != null)
            mSelectionSyncMap.remove(position);
        if (mSelectionblue != null && mSelectionblue.get(position) != null)
            mSelectionblue.remove(position);
    }

    /**
     * Copies the new items into the existing list instead of replacing the reference, so the
     * superclass keeps working on the same list object.
     */
    public void updateData(ArrayList<FilesFolderListVO> listFiles) {
        this.listFiles.clear();
        this.listFiles.addAll(listFiles);
        notifyDataSetChanged();
    }

    public void setProjectPrivilege(HashMap<String, ProjectDetailsVO> hmProjectPrivilege) {
        this.hmProjectPrivilege = hmProjectPrivilege;
        notifyDataSetChanged();

    }

    public void setProjectPrevilege(String projectPrevilege) {
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
        notifyDataSetChanged();
    }

    /**
     *
     * @param position update the file at position in current selection
     * @param value  update the selection flag
     * @return check for mixed selection
     */
    public HashMap<String, Boolean> setNewSelection(int position, boolean value) {
        // The three selection structures are updated together so position, document id and object
        // lookups stay in step.
        try {
            mSelection.put(position, value);
            mSelectedItems.add(listFiles.get(position));
            mSelectionDOCIDS.put(listFiles.get(position).getDocumentId(), position);

            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The offline check runs first and the watch flags are merged on top, so one map carries
        // isMixedSelected, isRemoveFromOffline, IsWatchSelectionMixed and IsWatching.
        HashMap<String, Boolean> hmMixedSelection = CheckMixedSelection();

        hmMixedSelection.putAll(getWatchListSelection());

        return hmMixedSelection;
    }

    /**
     * The first selected file sets the expected watch state, and the first file that differs stops
     * the loop with IsWatchSelectionMixed true and IsWatching still the first file's value. For
     * example, watched then unwatched gives {IsWatchSelectionMixed=true, IsWatching=true}. With no
     * selected files both entries are null.
     */
    private HashMap<String, Boolean> getWatchListSelection() {
        IsWatchSelectionMixed = null;
        IsWatching = null;

        HashMap<String, Boolean> hashMap = new HashMap<>();

        try {
            for (FilesFolderListVO file : mSelectedItems) {
                if (IsWatching == null)
                    IsWatching = file.isWatching();

                if (IsWatching != file.isWatching()) {
                    IsWatchSelectionMixed = true;
                    hashMap.put("IsWatchSelectionMixed", IsWatchSelectionMixed);
                    hashMap.put("IsWatching", IsWatching);
                    return hashMap;
                } else {
                    IsWatchSelectionMixed = false;
                }
            }

            hashMap.put("IsWatchSelectionMixed", IsWatchSelectionMixed);
            hashMap.put("IsWatching", IsWatching);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return hashMap;
    }

    /**
     * Mirror of setNewSelection: drops the position, its document id and one matching object, and
     * tells the fragment to finish action mode when nothing is left selected.
     */
    public HashMap<String, Boolean> removeSelection(int position) {
        try {
            mSelection.remove(position);
            mSelectionDOCIDS.remove(listFiles.get(position).getDocumentId());
            // List.remove(Object) drops the first entry that equals this row's object.
            mSelectedItems.remove(listFiles.get(position));

            if (mSelectedItems.size() == 0)
                mIWorkSpaceAdapterOperationListener.finishActionMode();

            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, Boolean> hmMixedSelection = CheckMixedSelection();
        hmMixedSelection.putAll(getWatchListSelection());
        return hmMixedSelection;
    }

    /**
     * Clearing the selection
     */
    public void clearSelection() {
        // A fresh map replaces the old one; the selected list is cleared and the computed flags
        // reset, so a later passSelection finds isCurrentMarkAsOffline null.
        try {
            mSelection = new HashMap<>();
            isInSelectedMode = false;
            mSelectedItems.clear();
            clearFlag();
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void clearFlag() {
        isCurrentMarkAsOffline = null;
        IsWatchSelectionMixed = null;
        IsWatching = null;
    }


    /**
     *
     * @param removedSelectedItems synchronize the data to ui after unmarking offline
     */
    private void removeSelectionsToList(ArrayList<FilesFolderListVO> removedSelectedItems) {
        // Matches rows to removed items by document id, ignoring case. Every row sharing a
        // document id with a removed item is unmarked.
        for (int i = 0; i < listFiles.size(); i++) {
            // The nested loop compares every row with every removed item, so the work grows with
            // rows times selected items.
            for (int j = 0; j < removedSelectedItems.size(); j++) {
                if (listFiles.get(i).getDocumentId().equalsIgnoreCase(removedSelectedItems.get(j).getDocumentId()))
                    listFiles.get(i).setIsMarkOffline(false);
            }

        }
        notifyDataSetChanged();
    }


    /**
     * Applies the offline mark or unmark to the list and passes the selection to the listener
     */
    public void passSelection() {

        // Unboxing isCurrentMarkAsOffline throws while it is null; the exception is caught here,
        // and the null check below then skips the listener call.
        try {
            if (isCurrentMarkAsOffline)
                removeSelectionsToList(mSelectedItems);
            else
                setSelectionsToList(mSelectedItems);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener gets true as saveOfflineRequest when the selection was not a removal, and
        // false when the selected files are being taken off offline.
        if (mIWorkSpaceAdapterOperationListener != null && isCurrentMarkAsOffline != null)
            mIWorkSpaceAdapterOperationListener.onOfflineFilesSelected(mSelectedItems, !isCurrentMarkAsOffline);

    }

    /**
     * to check if mixed selection exist
     */
    private HashMap<String, Boolean> CheckMixedSelection() {
        // Reset so the first selected file sets the expected value; isMixedSelected is not reset,
        // so with no selected files the map carries its previous value.
        isCurrentMarkAsOffline = null;
        HashMap<String, Boolean> hashMap = new HashMap<>();

        try {
            for (FilesFolderListVO file : mSelectedItems) {
                boolean eachMarkAsOffline = file.isMarkOffline();
                if (eachMarkAsOffline) {
                    // A marked file counts as removable only if it allows removal and its last
                    // sync status is "0" or "1"; any other status, or no permission, counts as not
                    // marked.
                    if ((file.isCanRemoveOffline()) && ("1".equalsIgnoreCase(file.getLastSyncStatus()) || "0".equalsIgnoreCase(file.getLastSyncStatus())))
                        eachMarkAsOffline = true;
                    else
                        eachMarkAsOffline = false;
                }

                if (isCurrentMarkAsOffline == null)
                    isCurrentMarkAsOffline = eachMarkAsOffline;

                // The first file that differs ends the scan with only isMixedSelected=true in the
                // map, so callers get no isRemoveFromOffline entry for a mixed selection. For
                // example, a removable marked file with status "1" followed by an unmarked file
                // returns {isMixedSelected=true}.
                if (isCurrentMarkAsOffline != eachMarkAsOffline) {
                    isMixedSelected = true;

                    hashMap.put("isMixedSelected", isMixedSelected);
                    return hashMap;
                } else {
                    isMixedSelected = false;

                }
            }
            // Reached only when every selected file agrees, so isRemoveFromOffline then holds that
            // shared value.
            hashMap.put("isMixedSelected", isMixedSelected);
            hashMap.put("isRemoveFromOffline", isCurrentMarkAsOffline);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hashMap;

    }

    /**
     *
     * @param selectedItems Synchronize the data to ui after marked offline
     */
    private void setSelectionsToList(ArrayList<FilesFolderListVO> selectedItems) {
        // Document ids are compared ignoring case, and every row sharing an id with a selected
        // item gets its position flagged.
        for (int i = 0; i < listFiles.size(); i++) {
            for (int j = 0; j < selectedItems.size(); j++) {
                if (listFiles.get(i).getDocumentId().equalsIgnoreCase(selectedItems.get(j).getDocumentId()))
                    mSelectionblue.put(i, true);
            }

        }
        notifyDataSetChanged();
    }

    /**
     * Only shows checkboxes and enables the selection-mode checks in getView; nothing is selected
     * until setNewSelection is called.
     */
    public void setInSelectionMode() {
        isInSelectedMode = true;
        notifyDataSetChanged();
    }

    /**
     * this holds the ui elements with id
     */

    public static class ViewHolder {
        private View rootView;
        private SwipeLayout parentLayout;
        private TextView tvFileName, tvRev, tvFileDetail, tvFileStatus, tvDocRef, tvPublishDate,
                tvUserImage, tvCommentThread, tvChangeStatus, tvAttachDocs,tvFileExtention;
        private ImageView ivCheckOutStatus, ivPrivateFile, ivProfile, ivComment,
                ivActionStatus, ivAttachOrHasAssociation, ivOffline;
        private CheckBox cbSelected;
        private  View vStatus,vDate,vRev;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View rowView = view;
        final ViewHolder holder;
        // The item is read before the row is inflated, so a position outside the list throws
        // before any view work.
        final FilesFolderListVO filesFolderListVO = listFiles.get(position);

         final String name;

        // A new row is inflated and wired only when no recycled view is passed in; the swipe
        // listener is therefore attached once per row view, not once per bind.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.file_list_item_row, parent, false);
            holder = new ViewHolder();

            holder.parentLayout = rowView.findViewById(R.id.parentLayout);
            holder.tvFileName = rowView.findViewById(R.id.tvFileName);
            holder.tvPublishDate = rowView.findViewById(R.id.tvPublishDate);
            holder.tvRev = rowView.findViewById(R.id.tvRev);
            holder.tvFileStatus = rowView.findViewById(R.id.tvFileStatus);
            holder.tvDocRef = rowView.findViewById(R.id.tvDocRef);
            holder.ivProfile = rowView.findViewById(R.id.ivProfile);
            holder.ivOffline = rowView.findViewById(com.fennorio.Adoddle.R.id.ivOffline);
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
            holder.vStatus=rowView.findViewById(R.id.vStatus);
            holder.vDate=rowView.findViewById(R.id.vDate);
            holder.vRev=rowView.findViewById(R.id.vRev);
            holder.tvFileExtention=rowView.findViewById(R.id.tvFileExtention);

            // Keeps the checkbox from taking focus so it does not block focus and click handling
            // on the rest of the row.
            holder.cbSelected.setFocusable(false);


            holder.parentLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout mSwipeLayout) {
                    // Closing the other open row when a new one starts to open keeps at most one
                    // row swiped open across the whole list.
                    if (previousSwipeLayout != null && previousSwipeLayout != mSwipeLayout) {
                        previousSwipeLayout.close(true);
                    }
                }

                @Override
                public void onOpen(SwipeLayout mSwipeLayout) {
                    // Recorded only once fully open, so a swipe released before opening does not
                    // replace the remembered row.
                    previousSwipeLayout = mSwipeLayout;
                }

                @Override
                public void onStartClose(SwipeLayout mSwipeLayout) {

                }

                @Override
                public void onClose(SwipeLayout mSwipeLayout) {

                }

                @Override
                public void onUpdate(SwipeLayout mSwipeLayout, int leftOffset, int topOffset) {

                }

                @Override
                public void onHandRelease(SwipeLayout mSwipeLayout, float xvel, float yvel) {

                }
            });

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // Every bound value below is set in both branches because recycled rows still show the
        // previous item's state.
        holder.cbSelected.setVisibility(isInSelectedMode ? View.VISIBLE : View.GONE);

        holder.tvFileName.setText(filesFolderListVO.getTitle());
        holder.tvRev.setText(String.format(activity.getString(R.string.rev_col_input), filesFolderListVO.getRevisionNum()));
         // Takes the text after the last dot: "plan.v2.pdf" gives "pdf", shown as "PDF"; with no
         // dot lastIndexOf returns -1, so the whole file name is shown.
         String fileExtention=filesFolderListVO.getUploadFilename().substring(filesFolderListVO.getUploadFilename().lastIndexOf(".")+1);
        holder.tvFileExtention.setText(fileExtention.toUpperCase());
        holder.tvFileStatus.setText(filesFolderListVO.getStatus());

        if (filesFolderListVO.getStatus()==null || filesFolderListVO.getStatus().isEmpty()){
            holder.vStatus.setVisibility(View.GONE);
        }else {
            holder.vStatus.setVisibility(View.VISIBLE);
        }

        if (filesFolderListVO.getDocRef()!=null) {
            // Only the part before the first "#" is shown, so "ABC-01#77" displays "ABC-01".
            holder.tvDocRef.setText(filesFolderListVO.getDocRef().split("#")[0]);
        }else {
            holder.tvDocRef.setText("");
        }

        try {
            //publish date
            String pDateAsPerTimeZone=LocalizationUtilitiesKt.getDateWithoutHash(filesFolderListVO.getPublishDate());
            // A positive millisecond publish time is formatted for the locale; otherwise the
            // stored date string is shown. The divider visibility depends only on whether that
            // string is empty.
            holder.tvPublishDate.setText(filesFolderListVO.getPubishTimeInMS()>0?LocalizationUtilitiesKt.getDateFromMillisecondAsPerLocale(activity,filesFolderListVO.getPubishTimeInMS()):pDateAsPerTimeZone);
            if (pDateAsPerTimeZone.isEmpty()){
                holder.vDate.setVisibility(View.GONE);
            }else {
                holder.vDate.setVisibility(View.VISIBLE);
            }
            if (!(filesFolderListVO.isHasAssocForms() || filesFolderListVO.isHasAttachment())) {
                holder.tvAttachDocs.setVisibility(View.GONE);
            } else {
                holder.tvAttachDocs.setVisibility(View.VISIBLE);
            }
            // Initials come from first and last name joined by a space; they are the fallback text
            // when the profile image cannot be loaded.
            name = CommonUtilities.getInitialsFromUserName(filesFolderListVO.getPublisherFname() + " " + filesFolderListVO.getPublisherLname());
            if (holder.tvUserImage != null) {
                holder.tvUserImage.setText(TextUtils.isEmpty(name) ? "" : name);
            }
            //set the action status icon
            List<ActionVO> listAction = filesFolderListVO.getActions();
            if (listAction != null) {
                // Only the action chosen by CommonUtilities.getAction sets the icon, tinted by a
                // color derived from its action time.
                ActionVO action = CommonUtilities.getAction(listAction);
                if (action != null) {
                    holder.ivActionStatus.setVisibility(View.VISIBLE);
                    holder.ivActionStatus.setColorFilter(ContextCompat.getColor(activity, CommonUtilities.getColorFromActionTime(action.getActionTime())));
                } else {
                    holder.ivActionStatus.setVisibility(View.GONE);
                }
            } else {
                holder.ivActionStatus.setVisibility(View.GONE);
            }


            String fileUpdatedUserId = CommonUtilities.getProfileImageFromUserId("" + filesFolderListVO.getPublisherId(), 0L);

            final ViewHolder holderForListener = holder;
            if(fileUpdatedUserId!=null) {
                // The profile image request sends the session id as an ASessionID cookie header;
                // when the profile URL is null no request is made and the row keeps its previous
                // picture state.
                GlideUrl glideUrl = new GlideUrl(fileUpdatedUserId, new LazyHeaders.Builder()
                        .addHeader("Cookie", "ASessionID=" + CommonUtilities.getUsp(activity).aSessionId)
                        .build());
                // Glide's callbacks run after getView returns, so they use the captured holder and
                // swap the photo and initials views; returning false lets Glide finish its usual
                // handling of the result.
                Glide.with(activity).load(glideUrl).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holderForListener.tvUserImage.setVisibility(View.VISIBLE);
                        holderForListener.ivProfile.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(name) && holderForListener.tvUserImage != null) {
                            holderForListener.tvUserImage.setText(name);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holderForListener.ivProfile.setVisibility(View.VISIBLE);
                        holderForListener.tvUserImage.setVisibility(View.GONE);
                        return false;
                    }
                }).into(holder.ivProfile);
            }

            //Enable disable swipe feature
            holder.parentLayout.setSwipeEnabled(isOnline);
            //Route item clicks through the listener
            holder.parentLayout.getSurfaceView().setClickable(false);
            holder.parentLayout.getSurfaceView().setFocusable(false);
            // Taps on the row surface and on the checkbox share one handler, so toggling a row
            // goes through the fragment, and the checkbox is then redrawn from mSelection on the
            // next bind.
            View.OnClickListener itemClickListener=clickedView -> mIWorkSpaceAdapterOperationListener.onItemClick(filesFolderListVO, position);
            holder.parentLayout.getSurfaceView().setOnClickListener(itemClickListener);

            holder.cbSelected.setOnClickListener(itemClickListener);

            holder.parentLayout.getSurfaceView().setOnLongClickListener(v -> mIWorkSpaceAdapterOperationListener.onItemLongClick(filesFolderListVO, position));

            //Set file status
            holder.tvFileStatus.setText(filesFolderListVO.getStatus());

            // These four row buttons report to OnFileItemClickListener, not to the fragment
            // listener used for row taps.
            holder.tvChangeStatus.setOnClickListener(view1 -> mOnFileItemClickListener.onStatusChangeClick(filesFolderListVO, position));
            holder.tvAttachDocs.setOnClickListener(view1 -> mOnFileItemClickListener.onAttachDocsClick(filesFolderListVO, position));
            holder.tvCommentThread.setOnClickListener(view1 -> mOnFileItemClickListener.onCommentThreads(filesFolderListVO, position));
            holder.tvFileDetail.setOnClickListener(view1 -> mOnFileItemClickListener.onFileDetailClick(filesFolderListVO, position));

            if (filesFolderListVO.isHasComment()) {
                holder.ivComment.setVisibility(View.VISIBLE);
                if (filesFolderListVO.isHasMarkup())
                    holder.ivComment.setImageResource(R.drawable.ic_file_comment_cloud);
                else
                    holder.ivComment.setImageResource(R.drawable.ic_comment_available);
            } else {
                holder.ivComment.setVisibility(View.GONE);
            }
            holder.tvCommentThread.setVisibility(filesFolderListVO.isHasComment()? View.VISIBLE : View.GONE);

            // The button shows when the file has an open action with id 14 or the file itself
            // allows a status change.
            holder.tvChangeStatus.setVisibility(isChangeStatusActionAvailable(filesFolderListVO) || filesFolderListVO.isCanChangeStatus() ? View.VISIBLE : View.GONE);
            holder.tvAttachDocs.setVisibility(filesFolderListVO.isHasAttachment() ? View.VISIBLE : View.GONE);

            // The pin follows last sync status: "2" or "4" shows blue, "1" shows
            // green, marked with "0" shows grey, any other marked item shows blue, and the rest
            // are hidden. The checkbox then follows the selection.
            if (null != filesFolderListVO.getLastSyncStatus() && (filesFolderListVO.getLastSyncStatus().equalsIgnoreCase("2") || filesFolderListVO.getLastSyncStatus().equalsIgnoreCase("4"))) {
                holder.ivOffline.setVisibility(View.VISIBLE);
                holder.ivOffline.setImageResource(R.drawable.pushpinblue);

            } else if (filesFolderListVO.getLastSyncStatus() != null && filesFolderListVO.getLastSyncStatus().equalsIgnoreCase("1")) {
                holder.ivOffline.setVisibility(View.VISIBLE);
                holder.ivOffline.setImageResource(R.drawable.pushpin_green);
                holder.cbSelected.setChecked(false);
            } else if (filesFolderListVO.isMarkOffline() && (filesFolderListVO.getLastSyncStatus() != null && filesFolderListVO.getLastSyncStatus().equalsIgnoreCase("0"))) {
                holder.ivOffline.setVisibility(View.VISIBLE);
                holder.ivOffline.setImageResource(R.drawable.pushpingrey);
            } else if (filesFolderListVO.isMarkOffline()) {
                if (mSelection.get(position) != null) {
                    holder.cbSelected.setChecked(true);
                } else
                    holder.cbSelected.setChecked(false);

                holder.ivOffline.setVisibility(View.VISIBLE);
                holder.ivOffline.setImageResource(R.drawable.pushpinblue);
            } else {
                holder.ivOffline.setVisibility(View.GONE);
                holder.cbSelected.setChecked(false);
            }
            // Runs after the pin branches and overrides any setChecked above, so the checkbox
            // always ends up matching mSelection.
            holder.cbSelected.setChecked(mSelection.get(position) != null);

            // In selection mode, a null privilege string or one without ",81," greys out the row
            // and disables it; the early return skips the reset to enabled at the end.
            if (isInSelectedMode && projectPrevilege == null) {
                rowView.setBackgroundColor(activity.getResources().getColor(R.color.lighter_gray));
                rowView.setEnabled(false);
                holder.cbSelected.setEnabled(false);
                return rowView;
            } else if (isInSelectedMode && !projectPrevilege.contains(",81,")) {
                rowView.setBackgroundColor(activity.getResources().getColor(R.color.lighter_gray));
                rowView.setEnabled(false);
                holder.cbSelected.setEnabled(false);
                return rowView;

            } else if (isInSelectedMode && filesFolderListVO.isCheckOutStatus() && (CommonUtilities.getUsp(activity) != null &&
                    Integer.parseInt(filesFolderListVO.getCheckOutUserId()) != Integer.parseInt(CommonUtilities.getUsp().getUser_id().split("\\$\\$")[0]))) {
                if (hmProjectPrivilege != null && hmProjectPrivilege.get(filesFolderListVO.getProjectId().split("\\$\\$")[0]).isRestrictDownloadOnCheckout() && !filesFolderListVO.isUserFolderAdmin()) {
                    rowView.setBackgroundColor(activity.getResources().getColor(R.color.lighter_gray));
                    rowView.setEnabled(false);
                    holder.cbSelected.setEnabled(false);
                    return rowView;
                }
            }

            // Resets colour and enabled state for rows that pass every check, since a recycled row
            // may still be greyed out from an earlier bind.
            rowView.setBackgroundColor(activity.getResources().getColor(android.R.color.background_light));
            rowView.setEnabled(true);
            holder.cbSelected.setEnabled(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowView;
    }


    /**
     * True as soon as any action has id 14 and status 0; a null action list or no match gives
     * false.
     */
    private boolean isChangeStatusActionAvailable(FilesFolderListVO filesFolderListVO) {
        if (filesFolderListVO.getActions() != null) {
            for (ActionVO actionVO : filesFolderListVO.getActions()) {
                if (actionVO.getActionId() == 14 && actionVO.getActionStatus() == 0) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * File list Item click listener
     */
    public interface IFileListAdapterOperationListener {
        boolean onItemLongClick(FilesFolderListVO filesFolderListVO, int position);

        void onItemClick(FilesFolderListVO filesFolderListVO, int position);

        void finishActionMode();

        void onOfflineFilesSelected(ArrayList<FilesFolderListVO> files, boolean saveOfflineRequest);
    }

}
