/*
 * Binds each FormDetailsVO in the list to a swipeable row that shows title, code, creation date,
 * status, user reference, an action colour, attachment flags, originator initials or profile
 * image, and an offline sync pin. getView reuses row views through ViewHolder tags and rewires
 * every click listener on each bind. Taps on the row surface or its fields go through
 * handleClickOfRow, which reports the form to the listener and then posts an action-mode message
 * on the LiveData given to setActivityBus. The swipe buttons call the listener's status-change,
 * thread, attach-docs and view-info callbacks directly. Swiping is enabled only while online and
 * not from the dashboard, and setIsOnline rebinds rows so that this takes effect.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.fragment.tablet.TabletFormListFragment;
import com.fennorio.adoddle.models.ActionVO;
import com.fennorio.adoddle.models.FormDetailsVO;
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
import java.util.HashMap;
import java.util.List;

public class Tablet_Adapter_FormsList extends ArrayAdapter<FormDetailsVO> {
    /**
     * Receives every row and swipe-button tap; none of the calls check for null, so this must be
     * set before the user can tap a row.
     */
    public TabletFormListFragment.OnFormListItemClickListener mProjectSelectedListener;
    /**
     * Holds the last row of this adapter that finished opening, so that only one row stays swiped
     * open at a time.
     */
    private SwipeLayout previousSwipeLayout;
    private final Activity activity;
    private final LayoutInflater inflater;
    private final int selectedItemPosition = -1;
    private boolean isOnline = true;
    private boolean isFromDashBoard = false;
    /**
     * The same list reference is handed to the superclass, so the adapter's count and the
     * positions read here come from one list.
     */
    private ArrayList<FormDetailsVO> listForms = new ArrayList<FormDetailsVO>();
    /**
     * Stays null until setActivityBus is called; onItemClickCloseActionMode skips posting while it
     * is null.
     */
    private MutableLiveData<HashMap<String, Object>> eventBusAction;

    public Tablet_Adapter_FormsList(Context context, ArrayList<FormDetailsVO> list,
                                    TabletFormListFragment.OnFormListItemClickListener mProjectSelectedListener, boolean isFromDashBoard) {
        // getView inflates form_list_item_row itself, so this layout id is not used to build these
        // rows.
        super(context, com.fennorio.adoddle.R.layout.project_list_item_row_form, list);
        this.listForms = list;
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;
        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.mProjectSelectedListener = mProjectSelectedListener;
        // Online state is read once here; later changes reach the rows only through setIsOnline.
        isOnline = CommonUtilities.isUserOnline(activity);
        this.isFromDashBoard = isFromDashBoard;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
        // Rebinding the visible rows is what reapplies setSwipeEnabled with the new online value.
        notifyDataSetChanged();
    }

    /**
     * Takes a raw MutableLiveData, so the type of values it carries is not checked here; this
     * adapter only posts HashMap<String, Object> values to it.
     */
    public void setActivityBus(MutableLiveData activityBus) {
        this.eventBusAction = activityBus;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // Lookups and the swipe listener run only when a view is first inflated, so a recycled
        // view never gets a second listener.
        if (view == null) {
            view = inflater.inflate(R.layout.form_list_item_row, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvFormTitle = view.findViewById(R.id.tvFormTitle);
            viewHolder.tvFormCode = view.findViewById(R.id.tvFormCode);
            viewHolder.tvFormCreationDate = view.findViewById(R.id.tvFormCreationDate);
            viewHolder.tvFormCurrentStatus = view.findViewById(R.id.tvFormCurrentStatus);
            viewHolder.tvUserRef = view.findViewById(R.id.tvUserRef);
            viewHolder.ivProfile = view.findViewById(R.id.ivProfile);
            viewHolder.ivAttachOrHasAssociation = view.findViewById(R.id.ivAttachOrHasAssociation);
            viewHolder.ivActionStatus = view.findViewById(R.id.ivActionStatus);
            viewHolder.tvUserImage = view.findViewById(R.id.tvUserImage);
            viewHolder.parentSwpLayout = view.findViewById(R.id.parentLayout);
            viewHolder.tvChangeStatus = view.findViewById(R.id.tvChangeStatus);
            viewHolder.tvAttachDocs = view.findViewById(R.id.tvAttachDocs);
            viewHolder.tvFormThread = view.findViewById(R.id.tvFormThread);
            viewHolder.tvViewInfo = view.findViewById(R.id.tvViewInfo);
            viewHolder.vStatus = view.findViewById(R.id.vStatus);
            viewHolder.vDate = view.findViewById(R.id.vDate);
            viewHolder.viewBg = view.findViewById(R.id.viewBg);
            viewHolder.syncStausImage = (ImageView) view.findViewById(R.id.sync_image);
            viewHolder.parentSwpLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout layout) {
                    if (previousSwipeLayout != null && previousSwipeLayout != layout) {
                        previousSwipeLayout.close(true);
                    }
                }

                @Override
                public void onOpen(SwipeLayout layout) {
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

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        TooltipCompat.setTooltipText(viewHolder.tvFormTitle, activity.getResources().getString(R.string.strFormTitle));
        TooltipCompat.setTooltipText(viewHolder.tvFormCode, activity.getResources().getString(R.string.strFormCode));
        TooltipCompat.setTooltipText(viewHolder.ivActionStatus, activity.getResources().getString(R.string.strStatus));
        TooltipCompat.setTooltipText(viewHolder.tvFormCreationDate, activity.getResources().getString(R.string.strFormCreationDate));
        TooltipCompat.setTooltipText(viewHolder.tvFormCurrentStatus, activity.getResources().getString(R.string.strFormStatus));
        TooltipCompat.setTooltipText(viewHolder.tvUserRef, activity.getResources().getString(R.string.strUserRef));
        TooltipCompat.setTooltipText(viewHolder.ivAttachOrHasAssociation, activity.getResources().getString(R.string.strAttachMent));
        TooltipCompat.setTooltipText(viewHolder.ivProfile, activity.getResources().getString(R.string.strOriginatorImage));

        if (listForms.get(position) != null) {
            // A colour of 0 means none has been assigned yet; storing the random colour on the
            // model keeps the row's colour stable when it scrolls away and is rebound.
            if (listForms.get(position).getColor() == 0) {
                listForms.get(position).setColor(new RandomColor().getColor());
            }
            viewHolder.viewBg.setBackgroundColor(listForms.get(position).getColor());

            if (listForms.get(position).isDraft()) {
                viewHolder.tvFormTitle.setText(listForms.get(position).getTitle());
                viewHolder.tvFormCode.setText(viewHolder.tvFormCode.getContext().getString(R.string.draft));
            } else {
                viewHolder.tvFormTitle.setText(listForms.get(position).getTitle());
                // The id wins over the code, and a value of "NULL" in any letter case counts as
                // missing; for example, id "null" and code "F-12" display "F-12".
                if (listForms.get(position).getId() != null && !listForms.get(position).getId().isEmpty() && !listForms.get(position).getId().equalsIgnoreCase("NULL")) {
                    viewHolder.vDate.setVisibility(View.VISIBLE);
                    viewHolder.tvFormCode.setText(listForms.get(position).getId());
                } else if (listForms.get(position).getCode() != null && !listForms.get(position).getCode().isEmpty() && !listForms.get(position).getCode().equalsIgnoreCase("NULL")) {
                    viewHolder.vDate.setVisibility(View.VISIBLE);
                    viewHolder.tvFormCode.setText(listForms.get(position).getCode());
                } else {
                    viewHolder.vDate.setVisibility(View.GONE);
                    viewHolder.tvFormCode.setText("");
                }
            }
        }
        // When the form has no user reference, the underscore3 placeholder string is shown
        // instead.
        if (listForms.get(position).getUserRefCode() != null)
            viewHolder.tvUserRef.setText(String.format("%s", listForms.get(position).getUserRefCode()));
        else
            viewHolder.tvUserRef.setText(viewHolder.tvUserRef.getResources().getString(R.string.underscore3));

        if (isOnline) {
            // This evaluates to !isFromDashBoard, so dashboard rows never swipe even when online.
            viewHolder.parentSwpLayout.setSwipeEnabled(true && !isFromDashBoard);
        } else {
            viewHolder.parentSwpLayout.setSwipeEnabled(false);
        }
        if (listForms.get(position).getActions() != null) {
            // The status icon is tinted by the time of the action that getAction picks, and it is
            // hidden when there is no action list or no picked action.
            ActionVO actionVO = CommonUtilities.getAction(listForms.get(position).getActions());
            if (actionVO != null) {
                viewHolder.ivActionStatus.setVisibility(View.VISIBLE);
                viewHolder.ivActionStatus.setColorFilter(ContextCompat.getColor(activity,
                        CommonUtilities.getColorFromActionTime(actionVO.getActionTime())));

            } else {
                viewHolder.ivActionStatus.setVisibility(View.GONE);
            }
        } else {
            viewHolder.ivActionStatus.setVisibility(View.GONE);
        }

        // This overrides the vDate choice made in the code branch above: the divider shows only
        // when both a date and some code text are present.
        if (listForms.get(position).getFormCreationDate() != null) {
            if (viewHolder.tvFormCode.getText().length() > 0)
                viewHolder.vDate.setVisibility(View.VISIBLE);
            else
                viewHolder.vDate.setVisibility(View.GONE);
            // A positive millisecond value is formatted for the locale; otherwise the raw date
            // string goes through getDateWithoutHash.
            viewHolder.tvFormCreationDate.setText(listForms.get(position).getFormCreationDateInMS() > 0?LocalizationUtilitiesKt.getDateFromMillisecondAsPerLocale(activity,listForms.get(position).getFormCreationDateInMS()):LocalizationUtilitiesKt.getDateWithoutHash(listForms.get(position).getFormCreationDate()));
        } else {
            viewHolder.tvFormCreationDate.setText("");
            viewHolder.vDate.setVisibility(View.GONE);
        }

        // The text is set even when the status is null; only the vStatus separator depends on the
        // status being non-empty.
        viewHolder.tvFormCurrentStatus.setText(listForms.get(position).getStatus());
        if (listForms.get(position).getStatus() != null && !listForms.get(position).getStatus().isEmpty()) {
            viewHolder.vStatus.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vStatus.setVisibility(View.GONE);
        }

        // The same flag also drives the attach-docs swipe button further down.
        viewHolder.ivAttachOrHasAssociation.setVisibility(listForms.get(position).isFormHasAssocAttach() ? View.VISIBLE : View.GONE);
        String displayName = CommonUtilities.getInitialsFromUserName(listForms.get(position).getOriginatorDisplayName());

        // When the initials are empty, the text is cleared.
        if (!TextUtils.isEmpty(displayName)) {
            if (viewHolder.tvUserImage != null) {
                viewHolder.tvUserImage.setText(displayName);
            }
        } else if (viewHolder.tvUserImage != null) {
            viewHolder.tvUserImage.setText("");
        }
        viewHolder.tvAttachDocs.setVisibility(listForms.get(position).isFormHasAssocAttach() ? View.VISIBLE : View.GONE);
        // Listeners are replaced on each bind, so a recycled view always reports the position it
        // was last bound to.
        View finalView = view;
        viewHolder.parentSwpLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClickOfRow(finalView, position);
            }
        });
        viewHolder.tvFormTitle.setOnClickListener(v -> {
            handleClickOfRow(finalView, position);
        });
        viewHolder.tvUserRef.setOnClickListener(v -> {
            handleClickOfRow(finalView, position);
        });
        viewHolder.tvFormCode.setOnClickListener(v -> {
            handleClickOfRow(finalView, position);
        });
        viewHolder.tvFormCreationDate.setOnClickListener(v -> {
            handleClickOfRow(finalView, position);
        });
        viewHolder.tvFormCurrentStatus.setOnClickListener(v ->
        {
            handleClickOfRow(finalView, position);
        });
        viewHolder.ivActionStatus.setOnClickListener(v -> {
            handleClickOfRow(finalView, position);
        });
        viewHolder.ivAttachOrHasAssociation.setOnClickListener(v ->
        {
            handleClickOfRow(finalView, position);
        });
        viewHolder.ivProfile.setOnClickListener(v ->
        {
            handleClickOfRow(finalView, position);
        });

        String url = CommonUtilities.getProfileImageFromUserId("" + listForms.get(position).getOriginatorId(), 0);

        // Until an image loads for this row, the initials are shown in place of any earlier image.
        Glide.with(activity).clear(viewHolder.ivProfile);
        viewHolder.ivProfile.setImageDrawable(null);
        viewHolder.ivProfile.setVisibility(View.GONE);
        viewHolder.tvUserImage.setVisibility(View.VISIBLE);

        // The image is requested only when a session id exists, and that id is sent as the
        // ASessionID cookie; without one the initials stay visible.
        if (CommonUtilities.getUsp(activity) != null && CommonUtilities.getUsp(activity).aSessionId != null) {
            GlideUrl glideUrl = new GlideUrl(url, new LazyHeaders.Builder()
                    .addHeader("Cookie", "ASessionID=" + CommonUtilities.getUsp(activity).aSessionId)
                    .build());

            if (url != null) {
                ViewHolder finalViewHolder = viewHolder;
                Glide.with(activity)
                        .load(glideUrl)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // On failure the initials come back; returning false lets Glide go
                                // on with its usual failure handling.
                                finalViewHolder.tvUserImage.setVisibility(View.VISIBLE);
                                finalViewHolder.ivProfile.setVisibility(View.GONE);

                                if (!TextUtils.isEmpty(displayName)) {
                                    if (finalViewHolder.tvUserImage != null) {
                                        finalViewHolder.tvUserImage.setText(displayName);
                                    }
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                // Returning false after swapping the views lets Glide put the
                                // drawable into ivProfile itself.
                                finalViewHolder.ivProfile.setVisibility(View.VISIBLE);
                                finalViewHolder.tvUserImage.setVisibility(View.GONE);

                                return false;
                            }
                        }).into(viewHolder.ivProfile);
            }
        }

        ViewHolder viewHolder1 = viewHolder;
        boolean isChangeStatusAvaialble = isChangeStatusActionAvailable(listForms.get(position));
        // The button shows when the form has an action with id 2 and status 0, or when the
        // originator is allowed to change status.
        viewHolder.tvChangeStatus.setVisibility((isChangeStatusAvaialble || listForms.get(position).isCanOrigChangeStatus()) ? View.VISIBLE : View.GONE);
        viewHolder.tvChangeStatus.setOnClickListener(view1 -> {
            // The swipe-button callbacks go straight to the listener and do not post the
            // action-mode message that row taps post.
            mProjectSelectedListener.onStatusChangeClick(listForms.get(position));
        });

        viewHolder.tvFormThread.setOnClickListener(view1 -> {
            mProjectSelectedListener.onFormThreadClick(listForms.get(position));
        });
        viewHolder.tvAttachDocs.setOnClickListener(view1 -> {
            mProjectSelectedListener.onAttachDocsClick(listForms.get(position));
        });
        viewHolder.tvViewInfo.setOnClickListener(view1 -> {
            mProjectSelectedListener.onViewInfoClick(listForms.get(position));
        });

        // Pin images exist only for sync status 0, 1 and 2; any other value keeps whatever image
        // the reused view last showed.
        if (listForms.get(position).isMarkOffline()) {
            int status = listForms.get(position).getSyncStatus();
            switch (status) {
                case 0:
                    viewHolder1.syncStausImage.setImageResource(R.drawable.pushpingrey);
                    break;
                case 1:
                    viewHolder1.syncStausImage.setImageResource(R.drawable.pushpin_green);
                    break;
                case 2:
                    viewHolder1.syncStausImage.setImageResource(R.drawable.pushpinblue);
                    break;
            }
            viewHolder1.syncStausImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder1.syncStausImage.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * The map sent on the bus carries a receiver key of 1 and an action-mode flag of true;
     * setValue must run on the main thread, which holds here because the call comes from a click.
     */
    private void onItemClickCloseActionMode() {
        HashMap<String, Object> objectToSend = new HashMap<>();
        objectToSend.put("keyReceiverFragment", 1);
        objectToSend.put("doTurmOnActiomMode", true);
        if (eventBusAction != null)
            eventBusAction.setValue(objectToSend);
    }

    /**
     * The listener is told about the tapped form first, and the action-mode message is posted
     * after it.
     */
    private void handleClickOfRow(View view, int position) {
        mProjectSelectedListener.onFormListItemClick(listForms.get(position));
        onItemClickCloseActionMode();
    }

    /**
     * Stored as the row view's tag so that a recycled view skips the findViewById lookups.
     */
    public static class ViewHolder {
        public ImageView syncStausImage;
        public ImageView ivActionStatus, ivAttachOrHasAssociation;
        public TextView tvFormTitle, tvFormCreationDate, tvFormCode, tvFormCurrentStatus, tvUserRef;
        public View vStatus, vDate, viewBg;
        public ImageView ivProfile;
        public TextView tvChangeStatus, tvAttachDocs, tvFormThread, tvViewInfo, tvUserImage;
        public SwipeLayout parentSwpLayout;
    }

    /**
     * Returns true at the first action whose id is 2 and whose status is 0; a null or empty action
     * list gives false.
     */
    private boolean isChangeStatusActionAvailable(FormDetailsVO formDetailsVO) {
        boolean isChangeStatusActionAvaialble = false;
        if (formDetailsVO.getActions() != null) {
            for (ActionVO actionVO : formDetailsVO.getActions()) {
                if (actionVO.getActionId() == 2 && actionVO.getActionStatus() == 0)
                    return true;
            }
        }
        return isChangeStatusActionAvaialble;
    }

}
