/*
 * Binds a list of form records to list rows, showing each form's title, id or code, creation date,
 * status, an action indicator, an attachment icon and the originator's initials or profile
 * picture. Rows are recycled through a ViewHolder kept in the row's tag, so every bind sets each
 * view it touches again rather than trusting what a reused row still shows. A tap on almost any
 * part of a row goes to handleClickOfRow, which marks that position as selected, redraws the list
 * so only that row's box is checked, and hands the form to the listener. Profile pictures load
 * through Glide with the session id sent as a cookie, and the initials stay visible unless an
 * image arrives.
 */
package com.fennorio.adoddle.adapter.tablet;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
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
import com.fennorio.adoddle.interfaces.OnFormListItemClickListener;
import com.fennorio.adoddle.models.ActionVO;
import com.fennorio.adoddle.models.FormDetailsVO;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Associate_FormList_Adapter extends ArrayAdapter<FormDetailsVO> {

    /**
     * Replaced in the constructor by the caller's list itself, so getView reads items from that
     * list by position.
     */
    private ArrayList<FormDetailsVO> listForms = new ArrayList<>();
    /**
     * -1 means no row is selected; positions start at 0, so no row shows a checked box until a
     * click sets this.
     */
    private int selectedItemPosition = -1;
    OnFormListItemClickListener mProjectSelectedListener;
    private final Activity activity;
    private final LayoutInflater inflater;
    /**
     * Stays null until setActivityBus is called; onItemClickCloseActionMode posts nothing while it
     * is null.
     */
    private MutableLiveData<HashMap<String, Object>> eventBusAction;
    private SimpleDateFormat dueDateServerFormat = new SimpleDateFormat("E MMM dd HH:mm:ss z yyyy");
    private boolean isOnline = true;

    /**
     * Stores the flag and redraws every visible row.
     */
    public void setIsOnline(boolean isOnline){
        this.isOnline = isOnline;
        this.notifyDataSetChanged();
    }

    // The Adapter constructor
    public Associate_FormList_Adapter(Context context, ArrayList<FormDetailsVO> objects, OnFormListItemClickListener mProjectSelectedListener, boolean isNavigated) {
        // The context is cast to Activity below, so passing any other Context throws
        // ClassCastException; isOnline starts from CommonUtilities.isUserOnline rather than its
        // default.
        super(context, R.layout.project_list_item_row_form, objects);
        this.listForms = objects;
        this.activity = (Activity) context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mProjectSelectedListener = mProjectSelectedListener;
        isOnline = CommonUtilities.isUserOnline(activity);
    }

    /**
     * This method sets the Activity Bus LiveData
     */
    public void setActivityBus(MutableLiveData eventBusAction) {
        this.eventBusAction = eventBusAction;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View rowView = view;
        final ViewHolder holder;

        // A new row is inflated and its child views are looked up once, then kept in the tag so
        // later binds of a reused row skip findViewById.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.associate_form_list_item_row, viewGroup, false);
            holder = new ViewHolder();
            holder.tvFormTitle = (TextView) rowView.findViewById(R.id.tvFormTitle);
            holder.tvFormCode = (TextView) rowView.findViewById(R.id.tvFormCode);
            holder.tvFormCreationDate = (TextView) rowView.findViewById(R.id.tvFormCreationDate);
            holder.tvFormCurrentStatus = (TextView) rowView.findViewById(R.id.tvFormCurrentStatus);
            holder.tvUserRef = (TextView) rowView.findViewById(R.id.tvUserRef);
            holder.ivProfile = (ImageView) rowView.findViewById(R.id.ivProfile);
            holder.ivAttachOrHasAssociation = (ImageView) rowView.findViewById(R.id.ivAttachOrHasAssociation);
            holder.ivActionStatus = (ImageView) rowView.findViewById(R.id.ivActionStatus);
            holder.tvUserImage = (TextView) rowView.findViewById(R.id.tvUserImage);
            holder.parentSwpLayout = (SwipeLayout) rowView.findViewById(R.id.parentLayout);
            holder.tvChangeStatus = (TextView) rowView.findViewById(R.id.tvChangeStatus);
            holder.tvAttachDocs = (TextView) rowView.findViewById(R.id.tvAttachDocs);
            holder.tvFormThread = (TextView) rowView.findViewById(R.id.tvFormThread);
            holder.tvViewInfo = (TextView) rowView.findViewById(R.id.tvViewInfo);
            holder.cbSelected = (CheckBox) rowView.findViewById(R.id.cbSelected);
            holder.vStatus = rowView.findViewById(R.id.vStatus);
            holder.vDate = rowView.findViewById(R.id.vDate);
            holder.viewBg = rowView.findViewById(R.id.viewBg);
            holder.syncStausImage = (ImageView) rowView.findViewById(R.id.sync_image);
            // If the colour resource cannot be found, the box keeps its default tint and the row
            // is still built.
            try {
                holder.cbSelected.setButtonTintList(ColorStateList.valueOf(getContext().getResources().getColor(R.color.colorPrimary)));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // Only the selected row shows a checked box
        if (selectedItemPosition == position) {
            holder.cbSelected.setChecked(true);
        } else {
            holder.cbSelected.setChecked(false);
        }

        // The box only displays the selection; turning off its click and focus leaves the taps to
        // the row's own listeners, so its state changes only through handleClickOfRow.
        holder.cbSelected.setClickable(false);
        holder.cbSelected.setFocusable(false);

        if (listForms.get(position) != null) {
            // A colour of 0 counts as unassigned; the random colour is stored on the form itself,
            // so the same form keeps one colour every time it is bound.
            if (listForms.get(position).getColor() == 0) {
                listForms.get(position).setColor(new RandomColor().getColor());
            }

            holder.viewBg.setBackgroundColor(listForms.get(position).getColor());

            // Drafts show the label "DRAFT" instead of an id or code; vDate is left to the
            // creation-date block further down.
            if (listForms.get(position).isDraft()) {
                holder.tvFormTitle.setText(listForms.get(position).getTitle());
                holder.tvFormCode.setText("DRAFT");
            } else {
                holder.tvFormTitle.setText(listForms.get(position).getTitle());

                // The id wins over the code; an empty value or the text "NULL" in any case counts
                // as missing, so an id of "null" with a code of "ABC" shows "ABC", and with
                // neither the label is cleared.
                if (listForms.get(position).getId() != null && !listForms.get(position).getId().isEmpty() && !listForms.get(position).getId().equalsIgnoreCase("NULL")) {
                    holder.vDate.setVisibility(View.VISIBLE);
                    holder.tvFormCode.setText(listForms.get(position).getId());
                } else {
                    if (listForms.get(position).getCode() != null && !listForms.get(position).getCode().isEmpty() && !listForms.get(position).getCode().equalsIgnoreCase("NULL")) {
                        holder.vDate.setVisibility(View.VISIBLE);
                        holder.tvFormCode.setText(listForms.get(position).getCode());
                    } else {
                        holder.vDate.setVisibility(View.GONE);
                        holder.tvFormCode.setText("");
                    }
                }
            }
        }

        // The reference code is turned into text by concatenation; a null code shows "---".
        if (listForms.get(position).getUserRefCode() != null) {
            holder.tvUserRef.setText(listForms.get(position).getUserRefCode() + "");
        } else {
            holder.tvUserRef.setText("---");
        }

        // Swiping is turned off, so the row only reacts to taps.
        holder.parentSwpLayout.setSwipeEnabled(false);

        List<ActionVO> actions = listForms.get(position).getActions();

        // CommonUtilities.getAction chooses one action from the list; its action time is mapped to
        // a colour resource that tints the indicator, which is hidden when the list is null or no
        // action is returned.
        if (actions != null) {
            ActionVO action = CommonUtilities.getAction(actions);
            if (action != null) {
                holder.ivActionStatus.setVisibility(View.VISIBLE);
                holder.ivActionStatus.setColorFilter(ContextCompat.getColor(activity, CommonUtilities.getColorFromActionTime(action.getActionTime())));
            } else {
                holder.ivActionStatus.setVisibility(View.GONE);
            }
        } else {
            holder.ivActionStatus.setVisibility(View.GONE);
        }

        if (listForms.get(position).getFormCreationDate() != null) {

            // This reads the label set above, so the separator shows only when the row has both a
            // date and a non-empty id, code or "DRAFT" label, and it overrides the visibility set
            // earlier.
            if (holder.tvFormCode.getText().length() > 0) {
                holder.vDate.setVisibility(View.VISIBLE);
            } else {
                holder.vDate.setVisibility(View.GONE);
            }

            // Only the text before the first '#' is shown: "A#B" shows "A", a value with no '#'
            // shows in full, and "#B" shows an empty string.
            holder.tvFormCreationDate.setText(listForms.get(position).getFormCreationDate().split("\\#")[0]);
        } else {
            holder.tvFormCreationDate.setText("");
            holder.vDate.setVisibility(View.GONE);
        }

        holder.tvFormCurrentStatus.setText(listForms.get(position).getStatus());

        // The status marker shows only for a non-empty status; setText above accepts a null status
        // and shows nothing.
        if (listForms.get(position).getStatus() != null && !listForms.get(position).getStatus().isEmpty()) {
            holder.vStatus.setVisibility(View.VISIBLE);
        } else {
            holder.vStatus.setVisibility(View.GONE);
        }

        // One flag drives both the attachment icon here and tvAttachDocs below.
        holder.ivAttachOrHasAssociation.setVisibility(listForms.get(position).isFormHasAssocAttach() ? View.VISIBLE : View.GONE);

        // Initials come from the originator's display name, and empty initials leave the badge
        // blank.
        String initials = CommonUtilities.getInitialsFromUserName(listForms.get(position).getOriginatorDisplayName());
        if (holder.tvUserImage != null) {
            holder.tvUserImage.setText(TextUtils.isEmpty(initials) ? "" : initials);
        }

        holder.tvAttachDocs.setVisibility(listForms.get(position).isFormHasAssocAttach() ? View.VISIBLE : View.GONE);

        // A final copy is needed so the listeners below can capture the row.
        final View finalRowView = rowView;

        // Listeners are set again on every bind and capture this call's position, so a reused row
        // reports the form it now shows; each labelled child calls the same handler so a tap
        // anywhere on the row selects it.
        holder.parentSwpLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleClickOfRow(finalRowView, position);
            }
        });

        holder.tvFormTitle.setOnClickListener(view1 -> handleClickOfRow(finalRowView, position));

        holder.tvUserRef.setOnClickListener(view1 -> handleClickOfRow(finalRowView, position));

        holder.tvFormCode.setOnClickListener(view1 -> handleClickOfRow(finalRowView, position));

        holder.tvFormCreationDate.setOnClickListener(view1 -> handleClickOfRow(finalRowView, position));

        holder.tvFormCurrentStatus.setOnClickListener(view1 -> handleClickOfRow(finalRowView, position));

        holder.ivActionStatus.setOnClickListener(view1 -> handleClickOfRow(finalRowView, position));

        holder.ivAttachOrHasAssociation.setOnClickListener(view1 -> handleClickOfRow(finalRowView, position));

        holder.ivProfile.setOnClickListener((view1) -> handleClickOfRow(finalRowView, position));

        // Load the profile picture with the session cookie; fall back to the initials if loading fails
        String profileUrl = CommonUtilities.getProfileImageFromUserId(listForms.get(position).getOriginatorId() + "", 0L);
        String  logo = "";
        // Until an image loads for this row, the initials are shown in place of any earlier image.
        Glide.with(activity).clear(holder.ivProfile);
        holder.ivProfile.setImageDrawable(null);
        holder.ivProfile.setVisibility(View.GONE);
        holder.tvUserImage.setVisibility(View.VISIBLE);
        // With no session id no request is made and the initials stay; the cookie sent is
        // "ASessionID=" followed by the session id.
        if(CommonUtilities.getUsp(activity) != null && CommonUtilities.getUsp(activity).aSessionId != null) {
            logo = "ASessionID=" + CommonUtilities.getUsp(activity).aSessionId;

            GlideUrl glideUrl = new GlideUrl(profileUrl, new LazyHeaders.Builder()
                    .addHeader("Cookie", logo)
                    .build());
            // A null address skips the load and leaves the initials showing.
            if (profileUrl != null) {
                ViewHolder finalHolder = holder;
                Glide.with(activity)
                        .load(glideUrl)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                finalHolder.tvUserImage.setVisibility(View.VISIBLE);
                                finalHolder.ivProfile.setVisibility(View.GONE);
                                if (!TextUtils.isEmpty(initials) && finalHolder.tvUserImage != null) {
                                    finalHolder.tvUserImage.setText(initials);
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                finalHolder.ivProfile.setVisibility(View.VISIBLE);
                                finalHolder.tvUserImage.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(holder.ivProfile);
            }
        }

        return rowView;
    }

    /**
     * Posts an action mode event to the activity bus
     */
    private void onItemClickCloseActionMode() {
        HashMap<String, Object> sendHashMap = new HashMap<>();
        sendHashMap.put("keyReceiverFragment", 1);
        sendHashMap.put("doTurmOnActiomMode", true);
        if (eventBusAction != null) {
            eventBusAction.setValue(sendHashMap);
        }
    }

    /**
     * This method handles the row click event
     */
    private void handleClickOfRow(View finalRowView, int position) {
        selectedItemPosition = position;
        notifyDataSetChanged();
        mProjectSelectedListener.onFormListItemClick(listForms.get(position));
    }

    /**
     * Check if associated Action Change Status Available or not
     * Returns true if change status action available
     */
    private boolean isChangeStatusActionAvailable(FormDetailsVO formVO) {
        if (formVO.getActions() != null) {
            for (ActionVO action : formVO.getActions()) {
                if (action.getActionId() == 2) {
                    if (action.getActionStatus() == 0) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Static Class For Holding ListViewItems
     */
    public static class ViewHolder {
        public TextView tvFormTitle, tvFormCode, tvFormCreationDate, tvFormCurrentStatus, tvUserRef, tvChangeStatus, tvAttachDocs, tvViewInfo, tvFormThread, tvUserImage;
        public SwipeLayout parentSwpLayout;
        public CheckBox cbSelected;
        public ImageView ivAttachOrHasAssociation, ivActionStatus, syncStausImage;
        public View vDate, vStatus, viewBg;
        public ImageView ivProfile;
    }
}
