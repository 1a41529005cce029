/*
 * Renders one list section of defect forms inside a sectioned RecyclerView, with an optional
 * progress footer and a header holding the section name. Each row is bound from a FormDetailsVO in
 * observationData: title, code, creation date, pending-action countdown, sync pin, originator
 * avatar and a coloured status button. The same bind works out whether the row's selection
 * checkbox is enabled and which swipe buttons (duplicate or delete) show, using the fields
 * selectedFormType, selectStatusName, hasPermission and isInActionMode. The hosting fragment must
 * set these before the adapter rebinds. Clicks, long clicks and status-button taps are passed to
 * the IPhoneListFragListener. A status tap may lead back to showPopUp, which filters the status
 * choices and places a DialogDefectStatus next to the button.
 */
package com.fennorio.adoddle.phone.listSections;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.dialog.DialogDefectStatus;
import com.fennorio.adoddle.fragment.tablet.TabletSnaggingFragment;
import com.fennorio.adoddle.listeners.IDefectSwipeItemClickListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.ActionVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.dms.PFStatusVO;
import com.fennorio.adoddle.phone.fragments.PhoneBaseSnaggingFragment;
import com.fennorio.adoddle.phone.interfaces.IPhoneListFragListener;
import com.fennorio.adoddle.phone.selector.MultiSelector;
import com.fennorio.adoddle.phone.selector.SwappingHolder;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.utilities.LocalizationUtilitiesKt;
import com.fennorio.adoddle.utilities.RandomColor;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daimajia.swipe.SwipeLayout;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Supplies item, header and footer view holders to the Section base class. The number of rows
 * comes from observationData and the expanded flag.
 */
public class DefectsSection extends Section {

    /**
     * When false, getContentItemsTotal reports zero, so the section shows no rows while the list
     * itself is kept.
     */
    public boolean expanded = true;
    private final LayoutInflater inflater;
    private final IPhoneListFragListener mOnPerFormClick;
    private int position = 0;
    private int viewType = 0;
    private Fragment mFragment;
    /**
     * Shared with the caller by reference: setObservationData and the constructor store the given
     * list itself, and clearData and the delete button change it in place.
     */
    private ArrayList<FormDetailsVO> observationData = new ArrayList<>();
    private final String sectionName;
    /**
     * Status filter used while selecting rows. Null or empty means any status; otherwise a form's
     * status text must match it, ignoring case, for the row to be selectable.
     */
    private String selectStatusName;
    private MultiSelector multiSelector = new MultiSelector();
    /**
     * Controls only whether the selection checkbox is visible. It takes effect on the next bind.
     */
    private boolean isInActionMode;
    private final String sessionId;
    private IDefectSwipeItemClickListener mIDefectSwipeItemClickListener;
    private boolean isFooterViewHide = true;
    private boolean hasPermission = true;
    /**
     * Static, so it is shared by every row of every DefectsSection. It holds the one swipe row
     * currently open, so that opening another row can close it.
     */
    private static SwipeLayout previousSwipeLayout;
    /**
     * True when the parent fragment is a snagging screen. Swiping and both swipe buttons are
     * turned off in that case.
     */
    private boolean isFromSnagging = false;
    /**
     * Selection mode read during bind and on long click. 0 lets any non-draft form be selected, 1
     * only forms that are not of the "other" type and pass the status filter, and 2 only forms of
     * the "other" type.
     */
    private int selectedFormType = 0;
    private String locationId;

    /**
     * The header is switched off here and the footer starts hidden. The swipe listener is taken
     * from the parent fragment only if that fragment implements IDefectSwipeItemClickListener;
     * otherwise it stays null.
     */
    public DefectsSection(Context context, int position, String sectionName, int viewType,
                          ArrayList<FormDetailsVO> listItems, MultiSelector multiSelector,
                          int resourceId,
                          int itemResourceId, int headerResourceId,
                          IPhoneListFragListener onPerFormClick, Fragment fragment,
                          boolean hasPermission, String locationId) {
        super(context, resourceId, headerResourceId, itemResourceId,
                headerResourceId,
                headerResourceId);
        this.position = position;
        this.sectionName = sectionName;
        this.viewType = viewType;
        this.observationData = listItems;
        _context = context;
        inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.multiSelector = multiSelector;
        mOnPerFormClick = onPerFormClick;
        mFragment = fragment;
        this.hasPermission = hasPermission;
        // The session id is read once. It later goes into the Cookie header of every avatar
        // request made by this section.
        sessionId = CommonUtilities.getUsp(context).aSessionId;
        setHasHeader(false);
        Fragment parentFragment = fragment.getParentFragment();
        if (parentFragment != null && parentFragment instanceof IDefectSwipeItemClickListener) {
            mIDefectSwipeItemClickListener = (IDefectSwipeItemClickListener) parentFragment;
        }
        // instanceof is false for null, so the second check also fails safely when there is no
        // parent fragment.
        isFromSnagging = (parentFragment != null && parentFragment instanceof TabletSnaggingFragment) || parentFragment instanceof PhoneBaseSnaggingFragment;
        this.locationId = locationId;
    }

    /**
     * Keeps two things in step: the base class footer flag decides whether a footer slot exists,
     * and isFooterViewHide decides whether an existing footer view is shown when it is bound.
     */
    public void setFooterViewHide(boolean hide) {
        if (hide) {
            setHasFooter(false);
        } else {
            setHasFooter(true);
        }
        isFooterViewHide = hide;
    }

    public ArrayList<FormDetailsVO> getObservationData() {
        return observationData;
    }

    public void setObservationData(ArrayList<FormDetailsVO> observationData) {
        this.observationData = observationData;
    }

    /**
     * Returns zero when collapsed. The section then adds no item rows, though it keeps its data.
     */
    @Override
    public int getContentItemsTotal() {
        return expanded ? observationData.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view, ViewGroup viewGroup) {
        // The passed-in view is ignored and each holder inflates its own row layout. It shares the
        // section's MultiSelector, so the selection state is common to all rows.
        View inflate = inflater.inflate(R.layout.defect_list_item_row, viewGroup, false);
        return new ObservationHolder(inflate, multiSelector);
    }

    /**
     * Binds one row in a fixed order: text fields, pending-action badge, attachment, sync pin,
     * status button, avatar, click handlers, then swipe buttons. Several flags (hasDefectDate,
     * allowSwipeActions, isServerSynced) are collected along the way and applied at the end. Any
     * exception is caught at the bottom and only printed, so a failure partway leaves the
     * remaining views as the recycled row had them.
     */
    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position, final int selectedIndex, boolean isSelected) {

        try {

            List<ActionVO> actionList;
            boolean hasDefectDate = false;
            // Delete/duplicate swipe actions are offered only when this is true
            boolean allowSwipeActions = false;
            boolean isServerSynced = false;

            ObservationHolder mObservationHolder = (ObservationHolder) viewHolder;
            // position indexes observationData directly. selectedIndex is the adapter-level index
            // that is passed on to the click callbacks.
            final FormDetailsVO mFormDetailsVO = observationData.get(position);
            actionList = mFormDetailsVO.getActions();

            // Attached on every bind so that the recycled button acts on the form now shown, not
            // the one bound earlier.
            mObservationHolder.setStatusButtonListener(mFormDetailsVO);

            mObservationHolder.tvFormTitle.setText(mFormDetailsVO.getTitle());

            // When offline, a form without a server code (null or the literal text "null") shows a
            // placeholder instead of a code.
            if (!CommonUtilities.isUserOnline(_context) && (mFormDetailsVO.getCode() == null || mFormDetailsVO.getCode().equalsIgnoreCase("null"))) {
                mObservationHolder.tvFormId.setText(R.string.offline_observation);
            } else {
                mObservationHolder.tvFormId.setText(mFormDetailsVO.getCode());
            }
            mObservationHolder.tvIssueType.setText(mFormDetailsVO.getCFID_DefectTyoe());
            try {
                // A creation time of 0 counts as unknown and shows "--".
                if (mFormDetailsVO.getFormCreationDateInMS() == 0) {
                    mObservationHolder.tvDefectCreationDate.setText("--");
                } else {
                    String date = LocalizationUtilitiesKt.getDateFromMillisecondAsPerLocale(_context, mFormDetailsVO.getFormCreationDateInMS());
                    mObservationHolder.tvDefectCreationDate.setText(date);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // A color of 0 means none has been assigned yet. A random one is picked and stored
                // back on the form, so the same row keeps its color on later binds.
                if (mFormDetailsVO.getColor() == 0) {
                    mFormDetailsVO.setColor(new RandomColor().getColor());
                }
                mObservationHolder.viewBg.setBackgroundColor(mFormDetailsVO.getColor());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The badge shows only when there is a pending action. Its tint comes from the
            // action's time text.
            if (actionList != null && !actionList.isEmpty() && actionList.size() > 0) {
                if (CommonUtilities.hasPendingAction(actionList)) {
                    mObservationHolder.ivActionStatus.setVisibility(View.VISIBLE);
                    ActionVO mAction = CommonUtilities.getPendingActionDataObject(actionList);
                    mObservationHolder.ivActionStatus.setColorFilter(ContextCompat.getColor(_context, CommonUtilities
                            .getColorFromActionTime(mAction.getActionTime())));
                    if (!TextUtils.isEmpty(mAction.getActionTime())) {
                        // The time text is read as count then unit. For example "3 days" becomes
                        // "3 D" and "5 hours" becomes "5 H". The code needs at least two
                        // space-separated words.
                        String timeActionLeft[] = mAction.getActionTime().split(" ");
                        if (timeActionLeft[1].toLowerCase().contains("day")) {
                            mObservationHolder.tvActionTimeLeft.setText(timeActionLeft[0] + " D");
                        } else {
                            mObservationHolder.tvActionTimeLeft.setText(timeActionLeft[0] + " H");
                        }
                    } else {
                        mObservationHolder.tvActionTimeLeft.setText("");
                    }

                    // hasDefectDate ends up true if any indicator was shown (pending action,
                    // attachment or sync pin). At the end of bind it decides whether the
                    // vDefectDate view is visible.
                    hasDefectDate = true;
                } else {
                    mObservationHolder.tvActionTimeLeft.setText("");
                    mObservationHolder.ivActionStatus.setVisibility(View.GONE);
                }
            } else {
                mObservationHolder.tvActionTimeLeft.setText("");
                mObservationHolder.ivActionStatus.setVisibility(View.GONE);
            }

            if (mFormDetailsVO.isFormHasAssocAttach()) {
                mObservationHolder.ivAttachment.setVisibility(View.VISIBLE);
                hasDefectDate = true;
            } else {
                mObservationHolder.ivAttachment.setVisibility(View.GONE);
            }

            String originatorImage = CommonUtilities.getInitialsFromUserName(mFormDetailsVO.getOriginatorDisplayName());
            if (!TextUtils.isEmpty(originatorImage) && mObservationHolder.tvUserImage != null) {
                mObservationHolder.tvUserImage.setText(originatorImage);
            }

            // For forms marked offline, lastSyncStatus "0", "1" and "2" pick a grey, green or blue
            // pin. Only "1" enables the swipe actions, as a synced form. Any other value leaves
            // the pin as the recycled row had it.
            if (mFormDetailsVO.isMarkOffline()) {
                mObservationHolder.ivOffline.clearColorFilter();
                if (mFormDetailsVO.getLastSyncStatus().equalsIgnoreCase("0")) {
                    mObservationHolder.ivOffline.setVisibility(View.VISIBLE);
                    mObservationHolder.ivOffline.setImageResource(R.drawable.pushpingrey);
                    mObservationHolder.rootView.setBackgroundColor(ContextCompat.getColor(_context, android.R.color.background_light));
                    hasDefectDate = true;
                } else if (mFormDetailsVO.getLastSyncStatus().equalsIgnoreCase("1")) {
                    mObservationHolder.ivOffline.setVisibility(View.VISIBLE);
                    mObservationHolder.ivOffline.setImageResource(R.drawable.pushpin_green);
                    mObservationHolder.rootView.setBackgroundColor(ContextCompat.getColor(_context, android.R.color.background_light));
                    allowSwipeActions = true;
                    isServerSynced = true;
                    hasDefectDate = true;
                } else if (mFormDetailsVO.getLastSyncStatus().equalsIgnoreCase("2")) {
                    mObservationHolder.ivOffline.setVisibility(View.VISIBLE);
                    mObservationHolder.ivOffline.setImageResource(R.drawable.pushpinblue);
                    mObservationHolder.rootView.setBackgroundColor(ContextCompat.getColor(_context, android.R.color.background_light));
                    hasDefectDate = true;
                }
            }
            // Runs after the offline block and overrides its swipe flags. 2 shows a sky-blue sync
            // icon with no swipe actions. 0 shows a red icon and leads to the delete button. Any
            // other value except -1 hides the icon and counts as synced.
            if (mFormDetailsVO.getIsServerSyncStatus() != -1) {
                if (mFormDetailsVO.getIsServerSyncStatus() == 2) {
                    //New Form is being Sync on Server.
                    mObservationHolder.ivOffline.setVisibility(View.VISIBLE);
                    mObservationHolder.ivOffline.setImageResource(R.drawable.ic_create_defect_sync);
                    mObservationHolder.ivOffline.setColorFilter(ContextCompat.getColor(_context, R.color.defect_in_progress_sky_blue));
                    allowSwipeActions = false;
                    hasDefectDate = true;
                } else if (mFormDetailsVO.getIsServerSyncStatus() == 0) {
                    //New Form is Not Sync on Server.
                    mObservationHolder.ivOffline.setVisibility(View.VISIBLE);
                    mObservationHolder.ivOffline.setImageResource(R.drawable.ic_create_defect_sync);
                    mObservationHolder.ivOffline.setColorFilter(ContextCompat.getColor(_context, R.color.red));
                    allowSwipeActions = true;
                    isServerSynced = false;
                    hasDefectDate = true;
                } else {
                    mObservationHolder.ivOffline.setVisibility(View.GONE);
                    mObservationHolder.rootView.setBackgroundColor(ContextCompat.getColor(_context, android.R.color.background_light));
                    allowSwipeActions = true;
                    isServerSynced = true;
                }
            }

            // A form that is neither marked offline nor has a server sync status (-1) is treated
            // as synced. Its pin is hidden and it gets the duplicate action.
            if (mFormDetailsVO.isMarkOffline() == false && (mFormDetailsVO.getIsServerSyncStatus() == -1))  {
                mObservationHolder.ivOffline.setVisibility(View.GONE);
                mObservationHolder.rootView.setBackgroundColor(ContextCompat.getColor(_context, android.R.color.background_light));
                allowSwipeActions = true;
                isServerSynced = true;
            }

            // The dropdown arrow marks forms whose status can be changed inline, namely template
            // type 1 with the SNG-DEF app builder id. The status block below may overwrite this
            // choice.
            if (mFormDetailsVO.getTemplateType() == 1 && mFormDetailsVO.getAppBuilderId() != null && mFormDetailsVO.getAppBuilderId().equalsIgnoreCase("SNG-DEF")) {
                mObservationHolder.btnStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_down_black_24dp, 0);
            } else {
                mObservationHolder.btnStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // First pass at the selection checkbox: drafts are never selectable, and otherwise
            // selectedFormType decides (see that field). The status block below can still disable
            // it again.
            if ((!mFormDetailsVO.isDraft() &&
                    ((selectedFormType == 1 &&
                            !CommonUtilities.checkFormIsOtherType(mFormDetailsVO) &&
                            (TextUtils.isEmpty(getSelectStatusName()) || (mFormDetailsVO.getStatusText() != null
                                    && mFormDetailsVO.getStatusText().equalsIgnoreCase(getSelectStatusName())))) ||
                            (selectedFormType == 2 &&
                            CommonUtilities.checkFormIsOtherType(mFormDetailsVO))||
                            selectedFormType == 0))) {
                mObservationHolder.cbSelectDefect.setEnabled(true);
            } else {
                mObservationHolder.cbSelectDefect.setEnabled(false);
            }

            // The status button label and colors come from the styled status record if it has a
            // name. Otherwise the form's status text is used, then its raw status, then "--". The
            // last three cases use gray text on white.
            PFStatusVO mPFStatusVO = mFormDetailsVO.getStatusRecordStyle();
            if (mPFStatusVO != null && CommonUtilities.checkIsStringValid(mPFStatusVO.getStatusName())) {
                try {
                    String statusText = mPFStatusVO.getStatusName();
                    String fontColor = mPFStatusVO.getFontColor();
                    String backgroundColor = mPFStatusVO.getBackgroundColor();
                    mObservationHolder.btnStatus.setText(statusText);
                    // For forms that are not of the "other" type, a status of Verified locks the
                    // row. It removes the arrow and disables selection whatever the earlier checks
                    // decided.
                    if (!CommonUtilities.checkFormIsOtherType(observationData.get(position))) {
                        if (observationData.get(position).getStatusRecordStyle().getStatusName().equalsIgnoreCase("Verified")) {
                            mObservationHolder.btnStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            mObservationHolder.cbSelectDefect.setEnabled(false);
                        } else {
                            // Without a pending action the status cannot be changed from the list,
                            // so the arrow is removed and the row cannot be selected.
                            if (CommonUtilities.hasPendingAction(actionList)) {

                                if (mFormDetailsVO.getTemplateType() == 1 && mFormDetailsVO.getAppBuilderId() != null && mFormDetailsVO.getAppBuilderId().equalsIgnoreCase("SNG-DEF")) {
                                    mObservationHolder.btnStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_down_black_24dp, 0);
                                } else {
                                    mObservationHolder.btnStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                }
                                // With a pending action, a non-draft row is selectable only if the
                                // status filter is empty or matches, and selectedFormType is not
                                // 2.
                                if (!mFormDetailsVO.isDraft()) {
                                    if (TextUtils.isEmpty(getSelectStatusName()) || statusText.equalsIgnoreCase(getSelectStatusName())) {
                                        if (selectedFormType != 2) {
                                            mObservationHolder.cbSelectDefect.setEnabled(true);
                                        } else {
                                            mObservationHolder.cbSelectDefect.setEnabled(false);
                                        }
                                    } else {
                                        mObservationHolder.cbSelectDefect.setEnabled(false);
                                    }
                                } else {
                                    mObservationHolder.cbSelectDefect.setEnabled(false);
                                }
                            } else {
                                mObservationHolder.btnStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                mObservationHolder.cbSelectDefect.setEnabled(false);
                            }
                        }
                    } else {
                            mObservationHolder.btnStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                    // Server colors are parsed with Color.parseColor. An invalid string throws
                    // into the surrounding catch, and the button is still made visible afterwards.
                    if (fontColor != null && !fontColor.isEmpty()) {
                        mObservationHolder.btnStatus.setTextColor(Color.parseColor(fontColor));
                    } else {
                        mObservationHolder.btnStatus.setTextColor(ContextCompat.getColor(_context, R.color.gray));
                    }
                    if (backgroundColor != null && !backgroundColor.trim().isEmpty()) {
                        setBackGroundColor(mObservationHolder.btnStatus, Color.parseColor(backgroundColor));
                    } else {
                        setBackGroundColor(mObservationHolder.btnStatus, ContextCompat.getColor(_context, R.color.white));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mObservationHolder.btnStatus.setVisibility(View.VISIBLE);
            } else if (CommonUtilities.checkIsStringValid(mFormDetailsVO.getStatusText())) {
                mObservationHolder.btnStatus.setText(mFormDetailsVO.getStatusText());
                mObservationHolder.btnStatus.setTextColor(ContextCompat.getColor(_context, R.color.gray));
                mObservationHolder.btnStatus.setVisibility(View.VISIBLE);
                setBackGroundColor(mObservationHolder.btnStatus, ContextCompat.getColor(_context, R.color.white));

            } else if (CommonUtilities.checkIsStringValid(mFormDetailsVO.getStatus())) {
                mObservationHolder.btnStatus.setText(mFormDetailsVO.getStatus());
                mObservationHolder.btnStatus.setVisibility(View.VISIBLE);
                mObservationHolder.btnStatus.setTextColor(ContextCompat.getColor(_context, R.color.gray));
                setBackGroundColor(mObservationHolder.btnStatus, ContextCompat.getColor(_context, R.color.white));
            } else {
                mObservationHolder.btnStatus.setTextColor(ContextCompat.getColor(_context, R.color.gray));
                mObservationHolder.btnStatus.setText("--");
                setBackGroundColor(mObservationHolder.btnStatus, ContextCompat.getColor(_context, R.color.white));
                mObservationHolder.btnStatus.setVisibility(View.VISIBLE);
            }

            // The avatar URL is built from the originator id. The session cookie is attached so
            // the image server accepts the request.
            String imageUrl = CommonUtilities.getProfileImageFromUserId(mFormDetailsVO.getOriginatorId() + "", 0L);

            GlideUrl glideUrl = new GlideUrl(imageUrl, new LazyHeaders.Builder()
                    .addHeader("Cookie", "ASessionID=" + sessionId)
                    .build());
            // No request is made for an empty URL. The initials set earlier then stay as the only
            // avatar.
            if (!TextUtils.isEmpty(imageUrl)) {
                    Glide.with(_context).load(glideUrl).listener(new RequestListener<Drawable>() {
                        // On failure the initials view is shown instead of the photo. Returning
                        // false lets Glide finish its normal failure handling on the target.
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            mObservationHolder.tvUserImage.setVisibility(View.VISIBLE);
                            mObservationHolder.ivProfile.setVisibility(View.GONE);
                            if (!TextUtils.isEmpty(originatorImage) && mObservationHolder.tvUserImage != null) {
                                mObservationHolder.tvUserImage.setText(originatorImage);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            mObservationHolder.ivProfile.setVisibility(View.VISIBLE);
                            mObservationHolder.tvUserImage.setVisibility(View.GONE);
                            // Returning false lets Glide put the loaded drawable into ivProfile
                            // itself. The listener only swaps which of the two avatar views is
                            // visible.
                            return false;
                        }
                    }).into(mObservationHolder.ivProfile);
            }

            // The checked state comes from the caller's isSelected, so a recycled row does not
            // keep the previous item's check.
            mObservationHolder.cbSelectDefect.setChecked(isSelected);

            // Handlers are placed on the SwipeLayout surface and not on the whole row, so that
            // taps on the revealed swipe buttons do not trigger them.
            mObservationHolder.parentLayout.getSurfaceView().setOnClickListener(e ->
                    handleRowClick(mFormDetailsVO, selectedIndex)
            );

            mObservationHolder.parentLayout.getSurfaceView().setOnLongClickListener(e ->
                                    handleLongClick(mFormDetailsVO, selectedIndex)

            );
            // Removes the row from the local list by its bind-time position, then asks Defect_BO
            // to delete the form by its offline form id and project. The result goes to the
            // hosting fragment as a NativeChangeListener.
            mObservationHolder.btnDelete.setOnClickListener((e) -> {

                        observationData.remove(position);
                        HashMap params = new HashMap<>();
                        params.put("offlineFormId", mFormDetailsVO.getFormId());
                        params.put("projectId", mFormDetailsVO.getProjectId());
                        Defect_BO.deleteDefect((NativeChangeListener) mFragment, params, false);

            });

            // Swiping is turned off for template type 2 forms and on snagging screens, whatever
            // the sync state.
            if ((mFormDetailsVO.getTemplateType() == 2) || (isFromSnagging)) {
                mObservationHolder.btDuplicate.setVisibility(View.GONE);
                mObservationHolder.parentLayout.setSwipeEnabled(false);
            } else {
                mObservationHolder.parentLayout.setSwipeEnabled(true);
                mObservationHolder.btDuplicate.setVisibility(View.VISIBLE);
            }

            mObservationHolder.btDuplicate.setOnClickListener(v -> {
                mIDefectSwipeItemClickListener.onDuplicateClick(mFormDetailsVO, position, locationId);
                mObservationHolder.parentLayout.close(true);
            });

            // Final choice of swipe button: synced rows offer duplicate and unsynced rows offer
            // delete. Both need allowSwipeActions, permission and a non-snagging screen. Example:
            // isServerSyncStatus 0 with permission outside snagging shows delete only.
            if (allowSwipeActions && hasPermission && !isFromSnagging) {
                if (isServerSynced) {
                    mObservationHolder.btDuplicate.setVisibility(View.VISIBLE);
                    mObservationHolder.btnDelete.setVisibility(View.GONE);
                } else {
                    mObservationHolder.btDuplicate.setVisibility(View.GONE);
                    mObservationHolder.btnDelete.setVisibility(View.VISIBLE);
                }
            } else {
                mObservationHolder.btnDelete.setVisibility(View.GONE);
                mObservationHolder.btDuplicate.setVisibility(View.GONE);
            }

            if (hasDefectDate) {
                mObservationHolder.vDefectDate.setVisibility(View.VISIBLE);
            } else {
                mObservationHolder.vDefectDate.setVisibility(View.GONE);
            }
            // The checkbox is visible only in action mode. Its enabled state was set above.
            mObservationHolder.cbSelectDefect.setVisibility(isInActionMode ? View.VISIBLE : View.GONE);

        } catch (Exception ep) {
            ep.printStackTrace();
        }
    }

    /**
     * Empties the shared list in place, so the caller holding the same list also sees it empty.
     */
    @Override
    public void clearData() {
        if (observationData != null) {
            observationData.clear();
        }
    }

    /**
     * Always returns true, so the click counts as handled.
     */
    private boolean handleRowClick(FormDetailsVO mFormDetailsVO, int position) {
        mOnPerFormClick.onClickItemClick(mFormDetailsVO, position);
        return true;
    }

    /**
     * A long click does nothing unless validateForm passes. If a selection of the same form kind
     * is already active, it acts as a normal click. If nothing is selected yet (type 0), it starts
     * selection through onLongClickItemClick. It always returns true, so the long click is
     * consumed.
     */
    private boolean handleLongClick(FormDetailsVO mFormDetailsVO, int position) {

        if (validateForm(mFormDetailsVO)) {
            if (isSameFormTypeClick(mFormDetailsVO)) {
                handleRowClick(mFormDetailsVO, position);
            } else if (getSelectedFormType() == 0) {
                mOnPerFormClick.onLongClickItemClick(mFormDetailsVO, position);
            }
        }
        return true;
    }

    /**
     * True when the form's kind matches the active selection mode: mode 1 with a non-"other" form,
     * or mode 2 with an "other" form.
     */
    private boolean isSameFormTypeClick(FormDetailsVO mFormDetailsVO) {
        return (getSelectedFormType() == 1 && !CommonUtilities.checkFormIsOtherType(
                mFormDetailsVO)) ||
                (getSelectedFormType() == 2 && CommonUtilities.checkFormIsOtherType(
                mFormDetailsVO));
    }

    /**
     * Forms of the "other" type always pass. The rest must have an incomplete action that also
     * passes the status filter.
     */
    private boolean validateForm(FormDetailsVO mFormDetailsVO) {
        if (!CommonUtilities.checkFormIsOtherType(mFormDetailsVO)) {
            return isHasIncompleteAction(mFormDetailsVO);
        } else {
            return true;
        }
    }

    /**
     * Returns true at the first action with status 0 and id other than 7, as long as the status
     * filter is empty or matches the form's status text. A null or empty action list, or an
     * exception, gives false.
     */
    private boolean isHasIncompleteAction(FormDetailsVO mFormDetailsVO) {
        List<ActionVO> actionList = mFormDetailsVO.getActions();
        if (actionList != null) {
            List<ActionVO> actionVOList = mFormDetailsVO.getActions();
            if (actionVOList != null) {
                try {
                    if (!actionVOList.isEmpty()) {
                        for (int p = 0; p < actionVOList.size(); p++) {
                            ActionVO actionVO = actionVOList.get(p);
                            if (actionVO.getActionStatus() == 0 && actionVO.getActionId() != 7) {
                                if (TextUtils.isEmpty(getSelectStatusName()) || (mFormDetailsVO.getStatusText() != null
                                        && mFormDetailsVO.getStatusText().equalsIgnoreCase(getSelectStatusName()))) {
                                    return true;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view, ViewGroup viewGroup) {
        return new HeaderView(inflater.inflate(R.layout.phone_location_defect_list_header_item_row, viewGroup, false));
    }

    /**
     * The footer is a progress bar row. Whether it shows is decided when it is bound.
     */
    @Override
    public RecyclerView.ViewHolder getFooterViewHolder(View view, ViewGroup viewGroup) {
        return new FooterView(inflater.inflate(R.layout.progress_bar_footer, viewGroup, false));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder) {
        HeaderView headerView = (HeaderView) viewHolder;
        headerView.txtHeader.setText(sectionName);
    }

    /**
     * The view stays in the list and is only hidden, so setFooterViewHide(true) alone does not
     * remove the slot unless the base class also drops the footer.
     */
    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder viewHolder) {
        if (isFooterViewHide) {
            ((FooterView) viewHolder).rootView.setVisibility(View.GONE);
        } else {
            ((FooterView) viewHolder).rootView.setVisibility(View.VISIBLE);
        }
    }

    class HeaderView extends RecyclerView.ViewHolder {
        final View rootView;
        final TextView txtHeader;

        public HeaderView(View itemView) {
            super(itemView);
            rootView = itemView;
            txtHeader = itemView.findViewById(R.id.txtheader);
        }
    }

    /**
     * mutate() gives this view its own copy of the drawable state, so recoloring one status button
     * does not recolor others that share the same background resource. The background must be a
     * GradientDrawable, or the cast throws.
     */
    private void setBackGroundColor(View v, int color) {
        GradientDrawable gradientDrawable = (GradientDrawable) v.getBackground().mutate();
        gradientDrawable.setColor(color);
    }

    private class FooterView extends RecyclerView.ViewHolder {
        final View rootView;

        public FooterView(View itemView) {
            super(itemView);
            rootView = itemView;
        }
    }

    /**
     * Shows the status-change dialog next to the tapped status button. The toolbar's scroll flags
     * are cleared while this happens and set back to SCROLL both on success and in the catch. A
     * null status text on the form throws inside the try and ends in that catch.
     */
    public void showPopUp(List<PFStatusVO> dialogDefectStatusList, FormDetailsVO mFormDetailsVO, Button v) {

        Toolbar toolbar = ((Activity) _context).findViewById(R.id.actionBar);
        AppBarLayout.LayoutParams params =
                (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        params.setScrollFlags(0);
        try {
            // Copies the list so that removing Verified below does not change the caller's list.
            ArrayList<PFStatusVO> list = new ArrayList<>(dialogDefectStatusList);
            // Removes choices that are not allowed from the current status before the dialog is
            // built.
            setStatusChangeLogic(list, mFormDetailsVO.getStatusText());
            DialogDefectStatus dialogDefectStatus = new DialogDefectStatus(mFragment.getActivity(), mOnPerFormClick, mFormDetailsVO, list);
            dialogDefectStatus.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogDefectStatus.setCancelable(true);
            dialogDefectStatus.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams params1 = dialogDefectStatus.getWindow().getAttributes();
            // The screen position of the button is what the offsets use. The window position is
            // read but not used afterwards.
            int actualPosition[] = new int[2];
            v.getLocationOnScreen(actualPosition);
            int vLocation[] = new int[2];
            v.getLocationInWindow(vLocation);
            DisplayMetrics metrics = new DisplayMetrics();
            mFragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int centerHeight = metrics.heightPixels;
            int centerWidth = metrics.widthPixels;
            // Halves the width and height to get the screen centre.
            centerWidth = centerWidth /= 2;
            centerHeight = centerHeight /= 2;
            // The offsets are distances from the screen centre. Example: on a 1080x1920 screen
            // with a button 200x80 at (800, 1500), the centre is (540, 960). x = |540-800| - 200 =
            // 60, and since 1500+40 = 1540 > 960, y = 580.
            params1.x = Math.abs(centerWidth - actualPosition[0]) - v.getWidth();
            if ((actualPosition[1] + (v.getHeight() / 2)) > centerHeight) {
                params1.y = Math.abs(centerHeight - (actualPosition[1] + (v.getHeight() / 2)));
            } else {
                params1.y = (actualPosition[1] + (v.getHeight() / 2)) - centerHeight;
            }
            // The dialog is shown first, and its window position and size are applied afterwards.
            dialogDefectStatus.show();
            dialogDefectStatus.getWindow().setAttributes(params1);
            // The dialog is twice as wide as the button, and its height follows its content.
            dialogDefectStatus.getWindow().setLayout(v.getWidth() * 2, WindowManager.LayoutParams.WRAP_CONTENT);
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);

        } catch (Exception e) {
            e.printStackTrace();
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        }
    }

    /**
     * Filters the status choices in place. For "Resolved" the list is left as it is; for any other
     * status every "Verified" entry is removed. Null entries are skipped, but statusName itself
     * must not be null.
     */
    protected void setStatusChangeLogic(List<PFStatusVO> dialogDefectStatusList, String statusName) {

        if (statusName.equalsIgnoreCase("Resolved")) {
            //No need to change anything.
        } else if (statusName.equalsIgnoreCase("Open")) {

            Iterator<PFStatusVO> objIterator = dialogDefectStatusList.iterator();
            while (objIterator.hasNext()) {
                PFStatusVO mPFStatusVO = objIterator.next();
                if (mPFStatusVO != null && mPFStatusVO.getStatusName().equalsIgnoreCase("Verified")) {
                    objIterator.remove();
                }
            }
        } else {
            Iterator<PFStatusVO> objIterator = dialogDefectStatusList.iterator();
            while (objIterator.hasNext()) {
                PFStatusVO mPFStatusVO = objIterator.next();
                if (mPFStatusVO != null && mPFStatusVO.getStatusName().equalsIgnoreCase("Verified")) {
                    objIterator.remove();
                }
            }
        }
    }

    /**
     * Only stored. Rows show or hide the checkbox on their next bind.
     */
    public void setIsInActionMode(boolean value) {
        isInActionMode = value;
    }

    public void setPermission(boolean hasPermission) {
        this.hasPermission = hasPermission;
    }

    /**
     * Read during bind and long-click checks. Changing it takes effect on the next bind.
     */
    public String getSelectStatusName() {
        return selectStatusName;
    }

    public void setSelectStatusName(String selectStatusName) {
        this.selectStatusName = selectStatusName;
    }

    public int getSelectedFormType() {
        return selectedFormType;
    }

    /**
     * See selectedFormType for the meaning of 0, 1 and 2. Rows need rebinding for the checkbox
     * states to update.
     */
    public void setSelectedFormType(int selectedFormType) {
        this.selectedFormType = selectedFormType;
    }

    /**
     * Row holder built on SwappingHolder with the section's MultiSelector. Its swipe listener
     * keeps at most one row open at a time, using the static previousSwipeLayout.
     */
    public class ObservationHolder extends SwappingHolder {
        private final TextView tvFormTitle;
        private final TextView tvFormId;
        private final ImageView ivAttachment;
        private final ImageView ivOffline;
        private final Button btnStatus;
        private final View btnDelete;
        private final SwipeLayout parentLayout;
        private final View rootView;
        private final ImageView ivProfile;
        private final TextView tvIssueType;
        private final TextView tvUserImage;
        private final View viewBg;
        private final ImageView ivActionStatus;
        private final View vDefectDate;
        private final TextView tvDefectCreationDate;
        private final TextView tvActionTimeLeft;
        private final CheckBox cbSelectDefect;
        private final View btDuplicate;

        public ObservationHolder(View v, MultiSelector multiSelector) {
            super(v, multiSelector);

            rootView = v;
            tvFormTitle = v.findViewById(R.id.tvFormTitle);
            viewBg = v.findViewById(R.id.viewBg);
            tvFormId = v.findViewById(R.id.tvFormId);
            ivAttachment = v.findViewById(com.fennorio.Adoddle.R.id.ivAttachment);
            ivOffline = v.findViewById(com.fennorio.Adoddle.R.id.ivOffline);
            btnStatus = v.findViewById(R.id.btnStatus);
            btnDelete = v.findViewById(R.id.btDelete);
            // itemView and v are the same view here, because super stores v as itemView.
            btDuplicate = itemView.findViewById(R.id.btDuplicate);
            // Hidden at first. Each bind then decides whether the duplicate button shows.
            btDuplicate.setVisibility(View.GONE);
            parentLayout = itemView.findViewById(R.id.parentLayout);
            // PullOut makes the right-hand menu slide in next to the surface as the row is dragged
            // left.
            parentLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            parentLayout.addDrag(SwipeLayout.DragEdge.Right, v.findViewById(R.id.smMenuViewRight));

            ivProfile = v.findViewById(R.id.ivProfile);
            tvUserImage = v.findViewById(R.id.tvUserImage);
            tvIssueType = v.findViewById(R.id.tvIssueType);
            ivActionStatus = v.findViewById(R.id.ivActionStatus);
            vDefectDate = v.findViewById(R.id.vDefectDate);
            tvDefectCreationDate = v.findViewById(R.id.tvDefectCreationDate);
            tvActionTimeLeft = v.findViewById(R.id.tvActionTimeLeft);
            cbSelectDefect = v.findViewById(R.id.cbSelectDefect);
            // Not focusable, so that focus and touch stay with the row surface and the surface
            // click handler still fires.
            cbSelectDefect.setFocusable(false);
            parentLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Clears the shared reference when its row leaves the window, so that a later
                    // swipe does not try to close a detached layout.
                    if (previousSwipeLayout == v) {
                        previousSwipeLayout = null;
                    }
                }
            });

            parentLayout.addSwipeListener(new com.daimajia.swipe.SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout swipeLayout) {
                    // Opening a different row first closes the row that is currently open, with
                    // animation.
                    if (previousSwipeLayout != null && previousSwipeLayout != swipeLayout) {
                        previousSwipeLayout.close(true);
                    }
                }

                @Override
                public void onOpen(SwipeLayout layout) {
                    // Set only once the open has finished. A swipe that is abandoned halfway does
                    // not replace the stored row.
                    previousSwipeLayout = layout;
                }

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
                public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

                }
            });
        }

        /**
         * Decides what a tap on the status button does for this form. Offline, a template type 1
         * form that is not SNG-DEF only gets a toast. Template type 2 forms with a pending action
         * open the inline status change. Verified forms, and forms without a pending action, get a
         * "no access" toast. Everything else with a pending action opens the inline change.
         */
        public void setStatusButtonListener(FormDetailsVO observationVO) {
            btnStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        if (observationVO.getTemplateType() == 1 && (observationVO.getAppBuilderId() == null || !observationVO.getAppBuilderId().equalsIgnoreCase("SNG-DEF")) && !CommonUtilities.isUserOnline(_context)) {
                        Toast.makeText(_context, _context.getResources().getString(R.string.no_access_offline_html), Toast.LENGTH_LONG).show();
                    } else {
                        if (observationVO.getTemplateType() == 2 && CommonUtilities.hasPendingAction(observationVO.getActions())) {
                            mOnPerFormClick.onInLineStatusButtonClick(observationVO, btnStatus);
                        } else if (observationVO.getStatusRecordStyle() != null && observationVO.getStatusRecordStyle().getStatusName() != null && observationVO.getStatusRecordStyle().getStatusName().equalsIgnoreCase("Verified")) {
                            Toast.makeText(_context, _context.getResources().getString(R.string.no_access_status_change), Toast.LENGTH_LONG).show();
                        } else if (CommonUtilities.hasPendingAction(observationVO.getActions())) {
                            mOnPerFormClick.onInLineStatusButtonClick(observationVO, btnStatus);
                        } else {
                            Toast.makeText(_context, _context.getResources().getString(R.string.no_access_status_change), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
    }
}
