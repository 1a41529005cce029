/*
 * Shows a list of form records as swipeable RecyclerView rows inside one section, with an optional
 * progress footer. Each bind fills a row from the item at the given data position: title, code,
 * date, status, user reference, colour band, action-status tint, sync pin and a profile picture
 * loaded by Glide, which falls back to initials. Surface taps and swipe-menu taps call the phone
 * listener with the current item. A static reference shared by every holder keeps at most one row
 * swiped open. The expanded flag sets the item count, and the footer flag sets both whether a
 * footer exists and whether it is visible.
 */
package com.fennorio.adoddle.phone.listSections;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.models.ActionVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.phone.interfaces.IPhoneBaseOperationListener;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.utilities.RandomColor;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.List;

public class FormsSection extends Section {
    /**
     * Held by reference: the constructors and setData store the caller's list, and getData returns
     * that same list, so changes made by the caller show up at the next bind.
     */
    private ArrayList<FormDetailsVO> data = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Starts true, so a new section shows all its rows until setExpanded(false) is called.
     */
    private boolean expanded = true;
    private String sectionName;
    private boolean isFooterViewHide = true;
    private IPhoneBaseOperationListener mIPhoneBaseOperationListener;
    /**
     * Section-level position. It is not the same as the bind method's position parameter, which
     * hides this field inside onBindItemViewHolder.
     */
    private int position = 0;
    /**
     * Static, so one value is shared by every FormHolder of every FormsSection. It holds the row
     * most recently swiped fully open.
     */
    private static SwipeLayout previousSwipeLayout;

    public boolean isFooterViewHide() {
        return isFooterViewHide;
    }

    public void setFooterViewHide(boolean footerViewHide) {
        // Calls setHasFooter before storing the flag, so a footer slot exists only while it is not
        // hidden, and onBindFooterViewHolder reads the same flag.
        setHasFooter(!footerViewHide);
        isFooterViewHide = footerViewHide;
    }

    public FormsSection(Context context, int position, String sectionName,  ArrayList<FormDetailsVO> data,
                        int resourceIdFormHeader, int resourceIdFormFooter, int resourceId) {

        // The single resourceId is passed into three of the superclass slots, and the header and
        // footer layouts go into the other two.
        super(context, resourceIdFormHeader, resourceId, resourceIdFormFooter, resourceId, resourceId);
        this.position = position;
        this.sectionName = sectionName;
        this.data = data;
        _context = context;
        inflater = (LayoutInflater) _context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both constructors turn the header off, so sectionName appears only if a caller later
        // enables the header.
        setHasHeader(false);
    }

    public FormsSection(Context context, int position, String sectionName, ArrayList<FormDetailsVO> data,
                        int resourceId,
                        int resourceIdForm, IPhoneBaseOperationListener phoneBaseOperationListener) {

        super(context, resourceId, resourceIdForm);
        this.position = position;
        this.sectionName = sectionName;
        this.data = data;
        _context = context;
        inflater = (LayoutInflater) _context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mIPhoneBaseOperationListener = phoneBaseOperationListener;
        setHasHeader(false);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public ArrayList<FormDetailsVO> getData() {
        return data;
    }

    public void setData(ArrayList<FormDetailsVO> data) {
        this.data = data;
    }

    @Override
    public int getContentItemsTotal() {
        // A collapsed section reports zero items but keeps its data. For example, 12 forms
        // collapsed gives 0 rows, and expanding it again brings back 12.
        return expanded ? data.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view, ViewGroup parent) {
        // Ignores the view argument and inflates form_list_item_row against the parent without
        // attaching it, as RecyclerView requires.
        return new FormHolder(inflater.inflate(R.layout.form_list_item_row, parent, false));
    }

    /**
     * position indexes the data list, and index is passed unchanged to onFormListItemClick. Null
     * items are skipped, so the recycled row keeps whatever it showed before.
     */
    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int index, final boolean isSelected) {
        try {
            if (holder instanceof FormHolder) {
                final FormHolder formHolder = (FormHolder) holder;

                if (data.get(position) != null) {
                    // A colour of 0 counts as unassigned. The random colour is written back onto
                    // the item, so the row keeps the same colour on later binds.
                    if (data.get(position).getColor()==0) {
                        data.get(position).setColor(new RandomColor().getColor());
                    }

                    formHolder.viewBg.setBackgroundColor(data.get(position).getColor());

                    // Drafts show the localized draft label in the code field instead of a code.
                    if (data.get(position).isDraft()) {
                        formHolder.tvFormTitle.setText(data.get(position).getTitle());
                        formHolder.tvFormCode.setText(_context.getResources().getString(R.string.draft));
                    } else {
                        formHolder.tvFormTitle.setText(data.get(position).getTitle());

                        // A null, empty or literal "NULL" code (any case) is shown blank. vDate is
                        // set here, but the date block below sets it again.
                        if (data.get(position).getCode() == null || data.get(position).getCode().isEmpty() ||
                                data.get(position).getCode().equalsIgnoreCase("NULL")) {
                            formHolder.tvFormCode.setText("");
                            formHolder.vDate.setVisibility(View.GONE);
                        } else {
                            formHolder.vDate.setVisibility(View.VISIBLE);
                            formHolder.tvFormCode.setText(data.get(position).getCode());
                        }
                    }

                    if (data.get(position).getUserRefCode() != null) {
                        formHolder.tvUserRef.setText(String.format("%s", data.get(position).getUserRefCode()));
                    } else {
                        // A missing user reference shows as "---" rather than blank.
                        formHolder.tvUserRef.setText("---");
                    }

                    // isOnline is inherited, not declared in this class. Offline rows cannot be
                    // swiped, so the change-status, thread, attach and info actions are out of
                    // reach.
                    formHolder.parentSwpLayout.setSwipeEnabled(isOnline);

                    List<ActionVO> actionVOS = data.get(position).getActions();

                    if (actionVOS != null) {
                        // CommonUtilities.getAction picks one action from the list. The icon is
                        // tinted by the colour resource chosen from that action's time, and it is
                        // hidden when no action is picked or the list is null.
                        ActionVO actionVO = CommonUtilities.getAction(actionVOS);
                        if (actionVO != null) {
                            formHolder.ivActionStatus.setVisibility(View.VISIBLE);

                            formHolder.ivActionStatus.setColorFilter(ContextCompat.getColor(_context, CommonUtilities.getColorFromActionTime(actionVO.getActionTime())));
                        } else {
                            formHolder.ivActionStatus.setVisibility(View.GONE);
                        }
                    } else {
                        formHolder.ivActionStatus.setVisibility(View.GONE);
                    }

                    // This is where vDate's visibility is finally decided: shown only if the code
                    // text is non-empty. A draft with a date therefore shows vDate, because its
                    // code field holds the draft label.
                    if (data.get(position).getFormCreationDate() != null) {
                        if (formHolder.tvFormCode.getText().length() > 0)
                            formHolder.vDate.setVisibility(View.VISIBLE);
                        else formHolder.vDate.setVisibility(View.GONE);

                        // Keeps only the part before the first '#'. For example, "A#B" shows "A",
                        // and a string with no '#' is shown whole.
                        formHolder.tvFormCreationDate.setText(
                                data.get(position).getFormCreationDate().split("\\#")[0]
                        );
                    } else {
                        formHolder.tvFormCreationDate.setText("");
                        formHolder.vDate.setVisibility(View.GONE);
                    }

                    // The status text is set even when it is null. Only the vStatus view is hidden
                    // for null or empty status.
                    formHolder.tvFormCurrentStatus.setText(data.get(position).getStatus());

                    if (data.get(position).getStatus() == null || data.get(position).getStatus().isEmpty()) {
                        formHolder.vStatus.setVisibility(View.GONE);
                    } else {
                        formHolder.vStatus.setVisibility(View.VISIBLE);
                    }

                    // The same flag also drives tvAttachDocs below, so the icon and the swipe
                    // action appear together.
                    formHolder.ivAttachOrHasAssociation.setVisibility(data.get(position).isFormHasAssocAttach() ? View.VISIBLE : View.GONE);

                    // Each listener captures position and index at bind time but reads
                    // data.get(position) when tapped. A click therefore gets whatever item sits at
                    // that position in the list at that moment.
                    formHolder.parentSwpLayout.getSurfaceView().setOnClickListener(view -> {
                        mIPhoneBaseOperationListener.onFormListItemClick(data.get(position), index);
                    });
                    formHolder.tvFormTitle.setOnClickListener(view -> {
                        mIPhoneBaseOperationListener.onFormListItemClick(data.get(position), index);
                    });
                    formHolder.tvUserRef.setOnClickListener(view -> {
                        mIPhoneBaseOperationListener.onFormListItemClick(data.get(position), index);
                    });
                    formHolder.tvFormCode.setOnClickListener(view -> {
                        mIPhoneBaseOperationListener.onFormListItemClick(data.get(position), index);
                    });
                    formHolder.tvFormCreationDate.setOnClickListener(view -> {
                        mIPhoneBaseOperationListener.onFormListItemClick(data.get(position), index);
                    });
                    formHolder.tvFormCurrentStatus.setOnClickListener(view -> {
                        mIPhoneBaseOperationListener.onFormListItemClick(data.get(position), index);
                    });
                    formHolder.ivActionStatus.setOnClickListener(view -> {
                        mIPhoneBaseOperationListener.onFormListItemClick(data.get(position), index);
                    });
                    formHolder.ivAttachOrHasAssociation.setOnClickListener(view -> {
                        mIPhoneBaseOperationListener.onFormListItemClick(data.get(position), index);
                    });

                    formHolder.ivProfile.setOnClickListener(view -> {
                        mIPhoneBaseOperationListener.onFormListItemClick(data.get(position), index);
                    });

                    // Initials come from the originator's display name. They are written to
                    // tvUserImage only when non-empty, and again in the Glide failure path.
                    final String resourceName = CommonUtilities.getInitialsFromUserName(
                                data.get(position).getOriginatorDisplayName()
                        );

                    if (!TextUtils.isEmpty(resourceName) && formHolder.tvUserImage != null)
                         formHolder.tvUserImage.setText(resourceName);

                    formHolder.tvAttachDocs.setVisibility(data.get(position).isFormHasAssocAttach() ? View.VISIBLE : View.GONE);
                    // Concatenating with "" turns the numeric originator id into a string.
                    // currentTime is passed as 0.
                    String userId = data.get(position).getOriginatorId() + "";
                    long currentTime = 0;
                    String url = CommonUtilities.getProfileImageFromUserId(userId, currentTime);
                    // The request carries a Cookie header with the session id from
                    // CommonUtilities.getUsp, so the image server receives the current session.
                    GlideUrl glideUrl = new GlideUrl(url, new LazyHeaders.Builder()
                            .addHeader("Cookie", "ASessionID=" + CommonUtilities.getUsp(_context).aSessionId)
                            .build());

                    // With a null url no request is made, and ivProfile and tvUserImage keep the
                    // visibility they had from an earlier bind.
                    if (url != null) {
                        Glide.with(_context).load(glideUrl).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model,
                                                        Target<Drawable> target, boolean isFirstResource) {
                                // On failure the initials view replaces the image. Returning false
                                // lets Glide carry on with its normal failure handling on the
                                // target.
                                formHolder.tvUserImage.setVisibility(View.VISIBLE);
                                formHolder.ivProfile.setVisibility(View.GONE);

                                if (!TextUtils.isEmpty(resourceName) &&
                                        formHolder.tvUserImage != null) {
                                    formHolder.tvUserImage.setText(resourceName);
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target,
                                                           DataSource dataSource, boolean isFirstResource) {
                                // On success the image is shown and the initials view hidden.
                                // Returning false lets Glide set the drawable into ivProfile
                                // itself.
                                formHolder.ivProfile.setVisibility(View.VISIBLE);
                                formHolder.tvUserImage.setVisibility(View.GONE);
                                return false;
                            }
                        }).into(formHolder.ivProfile);
                    }

                    // Change-status is offered if any action has id 2 and status 0, or if the
                    // originator is allowed to change status.
                    boolean isStatusChangeActionFound = isChangeStatusActionAvailable(data.get(position));
                    if (isStatusChangeActionFound || data.get(position).isCanOrigChangeStatus()) {
                        formHolder.tvChangeStatus.setVisibility(View.VISIBLE);
                    } else {
                        formHolder.tvChangeStatus.setVisibility(View.GONE);
                    }

                    // Each swipe-menu action passes the item to the listener, then closes the row
                    // with animation so the menu does not stay open.
                    formHolder.tvChangeStatus.setOnClickListener(v -> {
                        mIPhoneBaseOperationListener.onStatusChangeClick(data.get(position));
                        formHolder.parentSwpLayout.close(true);
                    });

                    formHolder.tvFormThread.setOnClickListener(v -> {
                        mIPhoneBaseOperationListener.onFormThreadClick(data.get(position));
                        formHolder.parentSwpLayout.close(true);
                    });

                    formHolder.tvAttachDocs.setOnClickListener(v -> {
                        mIPhoneBaseOperationListener.onAttachDocsClick(data.get(position));
                        formHolder.parentSwpLayout.close(true);

                    });

                    formHolder.tvViewInfo.setOnClickListener(v -> {
                        mIPhoneBaseOperationListener.onViewInfoClick(data.get(position));
                        formHolder.parentSwpLayout.close(true);
                    });

                    // The sync icon appears only for items marked offline. Status 3 clears the image;
                    // any value not listed sets no image, so the icon keeps the image it already had.
                    formHolder.syncStatusImage.setVisibility(data.get(position).isMarkOffline() ? View.VISIBLE : View.GONE);
                    if (data.get(position).isMarkOffline()) {
                        int syncStatus = data.get(position).getSyncStatus();

                        // Status 2 and 4 both use the blue pin.
                        switch (syncStatus){
                            case 0:
                                formHolder.syncStatusImage.setImageResource(R.drawable.pushpingrey);
                                formHolder.syncStatusImage.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                formHolder.syncStatusImage.setImageResource(R.drawable.pushpin_green);
                                formHolder.syncStatusImage.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                formHolder.syncStatusImage.setImageResource(R.drawable.pushpinblue);
                                formHolder.syncStatusImage.setVisibility(View.VISIBLE);
                                break;

                            case 3: formHolder.syncStatusImage.setImageDrawable(null); break;

                            case 4:
                                formHolder.syncStatusImage.setImageResource(R.drawable.pushpinblue);
                                formHolder.syncStatusImage.setVisibility(View.VISIBLE);
                                break;
                        }
                    }

                }
            }
        } catch (Exception ex) {
            // Any exception during binding is printed and swallowed, so the row stays as far as
            // binding got and the list keeps working.
            ex.printStackTrace();
        }
    }

    /**
     * Stops at the first action with id 2 and status 0. A null or empty action list returns false.
     */
    private boolean isChangeStatusActionAvailable(FormDetailsVO formDetailsVO) {
        boolean isSuccess = false;
        if (formDetailsVO.getActions() != null) {
            for (ActionVO action : formDetailsVO.getActions()) {
                if (action.getActionId() == 2 && action.getActionStatus() == 0) {
                    isSuccess = true;
                    break;
                }
            }
        }
        return isSuccess;
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view, ViewGroup parent) {
        // The header holder is still supplied even though both constructors disable the header, so
        // it is used only if the header is turned back on.
        return new HeaderView(inflater.inflate(R.layout.phone_filefolder_list_header_item_row, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        // The cast assumes the holder came from getHeaderViewHolder.
        final HeaderView headerHolder = (HeaderView) holder;

        headerHolder.txtHeader.setText(sectionName);
    }

    @Override
    public RecyclerView.ViewHolder getFooterViewHolder(View view, ViewGroup parent) {
        return new FooterView(inflater.inflate(R.layout.progress_bar_footer, parent, false));
    }


    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
        // The footer layout is a progress bar, and its root is shown or hidden to match the footer
        // flag on every bind.
        if (isFooterViewHide) {
            ((FooterView) holder).rootView.setVisibility(View.GONE);
        } else {
            ((FooterView) holder).rootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void clearData() {

    }

    /**
     * Holds the header row's root and its title text view, found by id in the inflated layout.
     */
    class HeaderView extends RecyclerView.ViewHolder {
        View rootView;
        TextView txtHeader;

        public HeaderView(View headerView) {
            super(headerView);
            rootView = headerView;

            txtHeader = (TextView) headerView.findViewById(R.id.txtheader);
        }
    }

    /**
     * Keeps only the footer root, which is all onBindFooterViewHolder changes.
     */
    private class FooterView extends RecyclerView.ViewHolder {
        View rootView;

        public FooterView(View footerView) {
            super(footerView);
            rootView = footerView;
        }
    }

    /**
     * Inner, not static, so the constructor can read the outer _context for tooltip strings. It
     * looks up every row view once by id so binding avoids repeated lookups.
     */
    class FormHolder extends RecyclerView.ViewHolder {
        public TextView tvFormTitle, tvFormCode, tvFormCreationDate, tvFormCurrentStatus,
                tvAttachDocs, tvFormThread, tvChangeStatus, tvViewInfo, tvUserRef;
        public ImageView ivAttachOrHasAssociation, ivProfile, syncStatusImage, ivActionStatus;
        public TextView tvUserImage;
        public SwipeLayout parentSwpLayout;
        public View vStatus, vDate, viewBg;

        public FormHolder(View itemView) {
            super(itemView);
            this.tvFormTitle = itemView.findViewById(R.id.tvFormTitle);
            this.tvFormCode = itemView.findViewById(R.id.tvFormCode);
            this.tvFormCreationDate = itemView.findViewById(R.id.tvFormCreationDate);
            this.tvFormCurrentStatus = itemView.findViewById(R.id.tvFormCurrentStatus);
            this.tvUserRef = itemView.findViewById(R.id.tvUserRef);
            this.ivProfile = itemView.findViewById(R.id.ivProfile);
            this.ivAttachOrHasAssociation = itemView.findViewById(R.id.ivAttachOrHasAssociation);
            this.ivActionStatus = itemView.findViewById(R.id.ivActionStatus);
            this.tvUserImage = itemView.findViewById(R.id.tvUserImage);
            this.parentSwpLayout = itemView.findViewById(R.id.parentLayout);
            this.syncStatusImage = itemView.findViewById(R.id.sync_image);
            this.tvChangeStatus = itemView.findViewById(R.id.tvChangeStatus);
            this.tvAttachDocs = itemView.findViewById(R.id.tvAttachDocs);
            this.tvFormThread = itemView.findViewById(R.id.tvFormThread);
            this.tvViewInfo = itemView.findViewById(R.id.tvViewInfo);
            this.vStatus = itemView.findViewById(R.id.vStatus);
            this.vDate = itemView.findViewById(R.id.vDate);
            this.viewBg = itemView.findViewById(R.id.viewBg);

            // When a row leaves the window while it is the tracked open row, the static reference
            // is cleared. This stops a later swipe from closing a detached or recycled layout and
            // stops the static field from holding that view.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (previousSwipeLayout == parentSwpLayout) {
                        previousSwipeLayout = null;
                    }
                }
            });

            // Only one row may be swiped open at a time
            parentSwpLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout swipeLayout) {
                    // When a different row starts opening, the row that was open is closed with
                    // animation. Reopening the same row closes nothing.
                    if (previousSwipeLayout != null) {
                        if (previousSwipeLayout != swipeLayout) {
                            previousSwipeLayout.close(true);
                        }
                    }
                }

                @Override
                public void onOpen(SwipeLayout swipeLayout) {
                    // A row is recorded only once it is fully open. Closing does not clear the
                    // record, so a closed row can stay recorded until another row opens or it
                    // detaches.
                    previousSwipeLayout = swipeLayout;
                }

                @Override
                public void onStartClose(SwipeLayout swipeLayout) {

                }

                @Override
                public void onClose(SwipeLayout swipeLayout) {

                }

                @Override
                public void onUpdate(SwipeLayout swipeLayout, int leftOffset, int topOffset) {

                }

                @Override
                public void onHandRelease(SwipeLayout swipeLayout, float xvel, float yvel) {

                }
            });

            // Tooltips give each field and icon a localized label shown on long-press or hover.
            TooltipCompat.setTooltipText(tvFormTitle, _context.getResources().getString(R.string.strFormTitle));
            TooltipCompat.setTooltipText(tvFormCode, _context.getResources().getString(R.string.strFormCode));
            TooltipCompat.setTooltipText(ivActionStatus, _context.getResources().getString(R.string.strStatus));
            TooltipCompat.setTooltipText(tvFormCreationDate, _context.getResources().getString(R.string.strFormCreationDate));
            TooltipCompat.setTooltipText(tvFormCurrentStatus, _context.getResources().getString(R.string.strFormStatus));
            TooltipCompat.setTooltipText(tvUserRef, _context.getResources().getString(R.string.strUserRef));
            TooltipCompat.setTooltipText(ivAttachOrHasAssociation, _context.getResources().getString(R.string.strAttachMent));
            TooltipCompat.setTooltipText(ivProfile, _context.getResources().getString(R.string.strOriginatorImage));
        }
    }
}
