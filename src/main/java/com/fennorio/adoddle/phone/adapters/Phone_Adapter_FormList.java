/*
 * Shows a list of FormDetailsVO forms as swipeable rows, optionally followed by one progress-bar
 * footer row at index data.size(). Binding fills each row from its model: title and either the
 * code or a draft label, creation date, status, user reference, originator initials, and a profile
 * image loaded through Glide with the session cookie. It also sets an action colour indicator and
 * an offline sync pin. Taps on the row and its swipe actions go to the IPhoneBaseOperationListener
 * with that row's model. The adapter works on the caller's list object itself; addData, clearData
 * and addRemoveFooterView change state without notifying, while setIsOnline rebinds every row.
 */
package com.fennorio.adoddle.phone.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.models.ActionVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.phone.interfaces.IPhoneBaseOperationListener;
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

import java.util.ArrayList;
import java.util.List;

public class Phone_Adapter_FormList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Arbitrary distinct view type numbers; only equality with getItemViewType's result matters.
     */
    private static final int FOOTERVIEW = 6262;
    private static final int ITEMVIEW = 757845;
    /**
     * When true, getItemCount reports one extra position for the footer.
     */
    private boolean addFooterView;
    private final IPhoneBaseOperationListener mIPhoneBaseOperationListener;
    private final Activity activity;
    private final LayoutInflater inflater;
    private ArrayList<FormDetailsVO> data = new ArrayList<>();
    private boolean isOnline = true;

    public Phone_Adapter_FormList(ArrayList<FormDetailsVO> data,
                                  Activity context, IPhoneBaseOperationListener mPhoneBaseOperationListener) {

        this.activity = context;
        this.mIPhoneBaseOperationListener = mPhoneBaseOperationListener;
        this.inflater = ((LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // Holds the caller's list as given, so addData and clearData change that same object in
        // place.
        this.data = data;
        // Online state is read once here and decides whether rows can be swiped; setIsOnline
        // updates it later.
        isOnline = CommonUtilities.isUserOnline(activity);
    }

    /**
     * Unknown view types fall through and return null; getItemViewType only yields the two handled
     * here.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder mViewHolder = null;
        View view;
        switch (viewType) {
            case ITEMVIEW:
                view = inflater.inflate(R.layout.form_list_item_row, parent, false);
                mViewHolder = new FormHolder(view);
                break;
            case FOOTERVIEW:
                view = inflater.inflate(R.layout.progress_bar_footer, parent, false);
                mViewHolder = new FooterView(view);
                break;
        }
        return mViewHolder;
    }

    /**
     * Binds a form row. At the footer position data.get throws, the catch below prints it, and the
     * footer keeps its inflated layout. Any other exception also stops binding partway, leaving
     * the rest of the row as it was from its previous use.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            if (data.get(position) != null && data.size() != position) {
                final FormHolder mFormHolder = (FormHolder) holder;
                // A colour of 0 counts as unassigned. The random colour is written back to the
                // model, so the row keeps the same colour on later binds.
                if (data.get(position).getColor() == 0) {
                    data.get(position).setColor(new RandomColor().getColor());
                }
                mFormHolder.viewBg.setBackgroundColor(data.get(position).getColor());
                // Drafts show the localized draft label in place of their code.
                if (data.get(position).isDraft()) {
                    mFormHolder.tvFormTitle.setText(data.get(position).getTitle());
                    mFormHolder.tvFormCode.setText(mFormHolder.tvFormCode.getResources().getString(R.string.draft));
                } else {
                    mFormHolder.tvFormTitle.setText(data.get(position).getTitle());
                    // Codes that are null, empty or "NULL" in any case show as blank. The vDate
                    // visibility chosen here is recomputed below from the creation date.
                    if (data.get(position).getCode() != null && !data.get(position).getCode().isEmpty()
                            && (!data.get(position).getCode().equalsIgnoreCase("NULL"))) {
                        mFormHolder.vDate.setVisibility(View.VISIBLE);
                        mFormHolder.tvFormCode.setText(data.get(position).getCode());
                    } else {
                        mFormHolder.vDate.setVisibility(View.GONE);
                        mFormHolder.tvFormCode.setText("");
                    }
                }

                if (data.get(position).getUserRefCode() != null) {

                    // A non-null reference code is shown as its string form; a null one shows
                    // three dashes.
                    mFormHolder.tvUserRef.setText(String.format("%s", data.get(position).getUserRefCode()));
                } else {
                    mFormHolder.tvUserRef.setText("---");
                }

                // Swiping to reveal the row actions works only while online.
                mFormHolder.parentSwpLayout.setSwipeEnabled(isOnline);
                List<ActionVO> actionVOS = data.get(position).getActions();
                if (actionVOS != null) {
                    // The indicator shows only when getAction returns an action from the list; its
                    // tint comes from that action's time.
                    ActionVO actionVO = CommonUtilities.getAction(actionVOS);
                    if (actionVO != null) {
                        mFormHolder.ivActionStatus.setVisibility(View.VISIBLE);
                        mFormHolder.ivActionStatus.setColorFilter(ContextCompat.getColor(activity, CommonUtilities.getColorFromActionTime(actionVO.getActionTime())));
                    } else {
                        mFormHolder.ivActionStatus.setVisibility(View.GONE);
                    }
                } else {
                    mFormHolder.ivActionStatus.setVisibility(View.GONE);
                }

                if (data.get(position).getFormCreationDate() != null) {
                    // vDate is visible only when a creation date exists and the code line has
                    // text, which includes the draft label. Example: a draft with a date shows it,
                    // while a non-draft whose code is "NULL" hides it.
                    if (mFormHolder.tvFormCode.getText().length() > 0) {

                        mFormHolder.vDate.setVisibility(View.VISIBLE);
                    } else {
                        mFormHolder.vDate.setVisibility(View.GONE);
                    }
                    // A positive millisecond value is formatted for the user's locale; otherwise
                    // the stored date string is shown through getDateWithoutHash.
                    if (data.get(position).getFormCreationDateInMS() > 0) {
                        mFormHolder.tvFormCreationDate.setText(LocalizationUtilitiesKt.
                                getDateFromMillisecondAsPerLocale(activity, data.get(position).getFormCreationDateInMS()));
                    } else {
                        mFormHolder.tvFormCreationDate.setText(LocalizationUtilitiesKt.getDateWithoutHash(data.get(position).getFormCreationDate()));
                    }
                } else {
                    mFormHolder.tvFormCreationDate.setText("");
                    mFormHolder.vDate.setVisibility(View.GONE);
                }

                // Status text is set even when null, but vStatus shows only for a non-empty
                // status.
                mFormHolder.tvFormCurrentStatus.setText(data.get(position).getStatus());
                if ((data.get(position).getStatus() != null && !data.get(position).getStatus().isEmpty())) {

                    mFormHolder.vStatus.setVisibility(View.VISIBLE);
                } else {
                    mFormHolder.vStatus.setVisibility(View.GONE);
                }
                mFormHolder.ivAttachOrHasAssociation.setVisibility(
                        data.get(position).isFormHasAssocAttach()
                                ? View.VISIBLE : View.GONE);
                // Initials are set first so they stand in while the image loads or if it fails.
                String resultUserImage = CommonUtilities.getInitialsFromUserName(data.get(position).getOriginatorDisplayName());
                if (!TextUtils.isEmpty(resultUserImage) && mFormHolder.tvUserImage != null)
                    mFormHolder.tvUserImage.setText(resultUserImage);

                mFormHolder.tvAttachDocs.setVisibility(data.get(position).isFormHasAssocAttach() ? View.VISIBLE : View.GONE);
                // Each listener captures this bind's position and reads data.get(position) when
                // tapped, so it relies on the list not changing between binds.
                mFormHolder.parentSwpLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        mIPhoneBaseOperationListener.onFormListItemClick(data.get(position), position);
                    }
                });
                String imageUrl = CommonUtilities.getProfileImageFromUserId(data.get(position).getOriginatorId() + "",
                        0);
                // The image request carries the session id, taken from getUsp(activity), as a
                // cookie.
                GlideUrl glideUrl = new GlideUrl(imageUrl,
                        new LazyHeaders.Builder()
                                .addHeader("Cookie",
                                        "ASessionID=" + CommonUtilities
                                                .getUsp(activity).aSessionId)
                                .build());
                if (imageUrl != null) {
                    // The listener switches between the photo and the initials. Returning false
                    // from both callbacks leaves Glide's normal handling of the target in place.
                    Glide.with(activity).load(glideUrl).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                            // On failure the initials view replaces the image view and gets the
                            // initials again.
                            mFormHolder.tvUserImage.setVisibility(View.VISIBLE);
                            mFormHolder.ivProfile.setVisibility(View.GONE);
                            if (!TextUtils.isEmpty(resultUserImage) && mFormHolder.tvUserImage != null)
                                mFormHolder.tvUserImage.setText(resultUserImage);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            mFormHolder.ivProfile.setVisibility(View.VISIBLE);
                            mFormHolder.tvUserImage.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(mFormHolder.ivProfile);
                }

                // The change-status action shows when isChangeStatusActionAvailable accepts an
                // entry in the actions list, or when the model's own flag allows it.
                boolean isChangeStatusAvailable = isChangeStatusActionAvailable(data.get(position));
                mFormHolder.tvChangeStatus.setVisibility(isChangeStatusAvailable || data.get(position).isCanChangeStatus() ? View.VISIBLE : View.GONE);
                mFormHolder.tvChangeStatus.setOnClickListener(v -> {
                    mIPhoneBaseOperationListener.onStatusChangeClick(data.get(position));
                });

                mFormHolder.tvFormThread.setOnClickListener(v -> mIPhoneBaseOperationListener.onFormThreadClick(data.get(position)));
                mFormHolder.tvAttachDocs.setOnClickListener(v -> mIPhoneBaseOperationListener.onAttachDocsClick(data.get(position)));
                mFormHolder.tvViewInfo.setOnClickListener(v -> mIPhoneBaseOperationListener.onViewInfoClick(data.get(position)));
                // Only forms marked offline show the pin. Sync status 0 shows grey, 1 green, and 2
                // or 4 blue; any other value keeps whatever image the recycled view already had.
                mFormHolder.syncStausImage.setVisibility(data.get(position).isMarkOffline() ? View.VISIBLE : View.GONE);
                if (data.get(position).isMarkOffline()) {
                    switch (data.get(position).getSyncStatus()) {
                        case 0:
                            mFormHolder.syncStausImage.setImageResource(R.drawable.pushpingrey);
                            mFormHolder.syncStausImage.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            mFormHolder.syncStausImage.setImageResource(R.drawable.pushpin_green);
                            mFormHolder.syncStausImage.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                        case 4:
                            mFormHolder.syncStausImage.setImageResource(R.drawable.pushpinblue);
                            mFormHolder.syncStausImage.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts the footer only while addFooterView is set.
     */
    @Override
    public int getItemCount() {

        return addFooterView ? data.size() + 1 : data.size();
    }

    @Override
    public int getItemViewType(final int position) {

        // Position data.size() exists only when the footer is added, so it is the footer row.
        if (position == data.size()) {
            return FOOTERVIEW;
        } else {
            return ITEMVIEW;
        }
    }

    /**
     * No notify call is made here, so the footer appears or vanishes only at the next refresh the
     * caller triggers.
     */
    public void addRemoveFooterView(boolean addFooterView) {
        this.addFooterView = addFooterView;
    }

    /**
     * Replaces the contents of the held list in place; this is the same list object given to the
     * constructor. No notify call is made.
     */
    public void addData(ArrayList<FormDetailsVO> mFormList) {
        data.clear();
        data.addAll(mFormList);
    }

    public void clearData() {
        if (data != null)
            data.clear();
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for any position outside the list, including the footer
     * position.
     */
    public FormDetailsVO getData(int position) {
        return data.get(position);
    }

    /**
     * Caches the row's child views, each found once by id. The parentLayout view is the
     * SwipeLayout whose surface view takes the main row tap.
     */
    public class FormHolder extends RecyclerView.ViewHolder {
        public TextView tvFormTitle;
        public TextView tvFormCode;
        public TextView tvFormCreationDate;
        public TextView tvFormCurrentStatus;
        public TextView tvUserRef;
        public ImageView ivProfile;
        public ImageView ivAttachOrHasAssociation;
        public ImageView ivActionStatus;
        public SwipeLayout parentSwpLayout;
        public TextView tvChangeStatus;
        public TextView tvAttachDocs;
        public TextView tvFormThread;
        public TextView tvViewInfo;
        public View vStatus;
        public View vDate;
        public TextView tvUserImage;
        public ImageView syncStausImage;
        public View viewBg;
        public FormHolder(View view) {
            super(view);
            this.tvFormTitle = (TextView) view.findViewById(R.id.tvFormTitle);
            this.tvFormCode = (TextView) view.findViewById(R.id.tvFormCode);
            this.tvFormCreationDate = (TextView) view.findViewById(R.id.tvFormCreationDate);
            this.tvFormCurrentStatus = (TextView) view.findViewById(R.id.tvFormCurrentStatus);
            this.tvUserRef = (TextView) view.findViewById(R.id.tvUserRef);
            this.ivProfile = (ImageView) view.findViewById(R.id.ivProfile);
            this.ivAttachOrHasAssociation = (ImageView) view.findViewById(R.id.ivAttachOrHasAssociation);
            this.ivActionStatus = (ImageView) view.findViewById(R.id.ivActionStatus);
            this.parentSwpLayout = (SwipeLayout) view.findViewById(R.id.parentLayout);
            this.tvChangeStatus = (TextView) view.findViewById(R.id.tvChangeStatus);
            this.tvAttachDocs = (TextView) view.findViewById(R.id.tvAttachDocs);
            this.tvFormThread = (TextView) view.findViewById(R.id.tvFormThread);
            this.tvViewInfo = (TextView) view.findViewById(R.id.tvViewInfo);
            this.vStatus = view.findViewById(R.id.vStatus);
            this.vDate = view.findViewById(R.id.vDate);
            this.tvUserImage = (TextView) view.findViewById(R.id.tvUserImage);
            this.syncStausImage = (ImageView) view.findViewById(R.id.sync_image);
            this.viewBg = view.findViewById(R.id.viewBg);

        }

    }

    /**
     * Holds the footer's root view; the footer row gets no data.
     */
    private class FooterView extends RecyclerView.ViewHolder {
        final View rootView;
        public FooterView(View view) {
            super(view);
            this.rootView = view;

        }

    }

    /**
     * Returns true at the first action with id 2 and status 0; a null actions list or no match
     * gives false.
     */
    private boolean isChangeStatusActionAvailable(FormDetailsVO formDetailsVO) {
        if (formDetailsVO.getActions() != null) {
            for (ActionVO action : formDetailsVO.getActions()) {
                if (action.getActionId() == 2 && action.getActionStatus() == 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
