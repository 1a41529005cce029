/*
 * Binds a list of defect forms to swipeable rows that show title, code, issue type, a status
 * button, a pending-action timer, attachment and sync icons, the originator's avatar and the
 * creation date. getView fills a cached ViewHolder for each row and sends row taps, long presses
 * and status taps to the hosting fragment through OnDefectFormListItemListener, and duplicate taps
 * to its parent through IDefectSwipeItemClickListener. Selection is kept in two places: mSelection
 * maps visible positions to true, and mSelectedItems holds the forms themselves. DefectFilter
 * rebuilds the position map from the form list each time it replaces the shown list.
 * selectedFormType and the selected status decide which rows may be checked, so callers set them
 * before redrawing in selection mode. showPopUp opens DialogDefectStatus next to a tapped status
 * button, with Verified removed from the choices unless the form's status text is Resolved.
 */
package com.fennorio.adoddle.adapter.tablet;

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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.dialog.DialogDefectStatus;
import com.fennorio.adoddle.fragment.tablet.TabletBaseDefectFragment;
import com.fennorio.adoddle.fragment.tablet.TabletDefectFormListFragment;
import com.fennorio.adoddle.fragment.tablet.TabletProjectListFragment;
import com.fennorio.adoddle.fragment.tablet.TabletSnaggingFragment;
import com.fennorio.adoddle.listeners.IDefectSwipeItemClickListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.ActionVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.dms.PFStatusVO;
import com.fennorio.adoddle.phone.fragments.PhoneBaseSnaggingFragment;
import com.fennorio.adoddle.phone.fragments.PhoneDefectFormListFragment;
import com.fennorio.adoddle.phone.interfaces.ICommonDefectListFragListener;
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
import java.util.Iterator;
import java.util.List;

public class Tablet_Adapter_DefectFormList extends ArrayAdapter<FormDetailsVO> implements Filterable {
    private final LayoutInflater inflater;
    private final boolean isFromDashboard;
    private final Activity activity;
    /**
     * Forms the user has checked. setSelectedItem and removeSelectedItem keep this list in step
     * with mSelection, and the filter uses it to re-map positions after the shown list changes.
     */
    private final ArrayList<FormDetailsVO> mSelectedItems = new ArrayList<>();
    /**
     * The list the rows are drawn from; getCount and getView read it, and DefectFilter replaces it
     * with a new list on each filter pass.
     */
    private ArrayList<FormDetailsVO> listObservations = new ArrayList<>();
    /**
     * Unfiltered source that DefectFilter searches. The constructor assigns it the same list
     * object as listObservations, so the two stay one list until the first filter result is
     * published.
     */
    private ArrayList<FormDetailsVO> originalObservationList = new ArrayList<>();
    /**
     * Parent of the host fragment, read once in the constructor; it supplies the duplicate
     * listener and decides the snagging and project-list checks.
     */
    private Fragment mParentFragment;
    /**
     * Maps each checked visible position to true. getSelectCount returns its size and isSelected
     * only tests whether a key is present, so the stored value itself is not read there.
     */
    private HashMap<Integer, Boolean> mSelection = new HashMap<>();
    /**
     * When false, neither duplicate nor delete is revealed by swiping; setPermission changes it
     * and redraws.
     */
    private boolean hasPermission = true;
    /**
     * Passed unchanged to the parent's onDuplicateClick.
     */
    private String locationId;
    /**
     * When true, checkboxes are shown, status taps are ignored, and a row tap goes through only if
     * that row's checkbox is enabled.
     */
    private boolean selectionModeEnable = false;
    /**
     * Which rows may be selected: 0 accepts any non-draft row, 1 accepts rows for which
     * checkFormIsOtherType is false, and 2 accepts rows for which it is true.
     */
    private int selectedFormType = 0;
    /**
     * Status the current selection is limited to; when its name is non-empty, rows with a
     * different status get a disabled checkbox.
     */
    private PFStatusVO selectStatusName;
    /**
     * Last row opened by swiping. When another row starts to open, this one is closed, so opening
     * a second row shuts the first.
     */
    private SwipeLayout previousSwipeLayout;
    /**
     * True when the parent is a tablet or phone snagging fragment; it hides the swipe actions and
     * stops a long press from starting selection.
     */
    private boolean isFromSnagging = false;
    /**
     * Host fragment. Delete casts it to NativeChangeListener, so a host that lists deletable rows
     * has to implement that interface.
     */
    private Fragment fragment;

    /**
     * Set only when the host fragment implements the interface. It receives row taps, long
     * presses, status taps, and is handed to the status dialog.
     */
    private OnDefectFormListItemListener mOnDefectFormListItemListener;

    /**
     * Set only when the parent fragment implements the interface, and used only for duplicate
     * taps.
     */
    private IDefectSwipeItemClickListener mIDefectSwipeItemClickListener;

    /**
     * Whether to hide actions button, user can'nt use actions button anywhere in defect
     */
    private boolean hideActionsButton = false;
    /**
     * One filter instance, reused for every getFilter call.
     */
    private DefectFilter filter = new DefectFilter();

    /**
     * Shares the caller's list as both the shown list and the filter source, then resolves the two
     * listeners by type checks on the host fragment and its parent.
     */
    public Tablet_Adapter_DefectFormList(Activity activity, ArrayList<FormDetailsVO> observationListFO, Fragment fragment, boolean isFromDashboard, boolean hasPermission, String locationId) {
        super(activity, R.layout.defect_list_item_row, observationListFO);
        this.activity = activity;
        listObservations = observationListFO;
        originalObservationList = observationListFO;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mParentFragment = fragment.getParentFragment();
        this.fragment = fragment;
        if (fragment != null && fragment instanceof OnDefectFormListItemListener)
            mOnDefectFormListItemListener = (OnDefectFormListItemListener) fragment;
        if (mParentFragment != null && mParentFragment instanceof IDefectSwipeItemClickListener)
            mIDefectSwipeItemClickListener = (IDefectSwipeItemClickListener) mParentFragment;
        isFromSnagging = mParentFragment instanceof TabletSnaggingFragment || mParentFragment instanceof PhoneBaseSnaggingFragment;
        this.isFromDashboard = isFromDashboard;
        this.hasPermission = hasPermission;
        this.locationId = locationId;
        // Runs last because checkHideActionsButton reads isFromSnagging, isFromDashboard and
        // mParentFragment, which are set on the lines above; it is evaluated once, so later
        // changes to the frameList container are not picked up.
        this.hideActionsButton = checkHideActionsButton();
    }

    @Override
    public FormDetailsVO getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids follow positions when the list is filtered
        // or a row is deleted.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View newView = null;
        try {
            ViewHolder holder;
            // Reads from listObservations, which the filter may have replaced, so position is a
            // position in the filtered list.
            final FormDetailsVO observationFormDetailVO = listObservations.get(position);
            List<ActionVO> actions = observationFormDetailVO.getActions();
            // A new row is inflated only when there is none to reuse; the holder lookups and the
            // swipe listener are attached once per inflated view.
            if (convertView == null) {
                newView = inflater.inflate(R.layout.defect_list_item_row, parent, false);

                holder = new ViewHolder();
                holder.tvFormTitle = newView.findViewById(R.id.tvFormTitle);
                holder.tvFormId = newView.findViewById(R.id.tvFormId);
                holder.btnStatus = newView.findViewById(R.id.btnStatus);
                holder.ivAttachment = newView.findViewById(R.id.ivAttachment);
                holder.ivActionStatus = newView.findViewById(R.id.ivActionStatus);
                holder.ivProfile = newView.findViewById(R.id.ivProfile);
                holder.tvUserImage = newView.findViewById(R.id.tvUserImage);
                holder.vDefectDate = newView.findViewById(R.id.vDefectDate);
                holder.tvDefectCreationDate = newView.findViewById(R.id.tvDefectCreationDate);
                holder.tvIssueType = newView.findViewById(R.id.tvIssueType);
                holder.btDelete = newView.findViewById(R.id.btDelete);
                holder.btDuplicate = newView.findViewById(R.id.btDuplicate);
                holder.parentSwpLayout = newView.findViewById(R.id.parentLayout);
                holder.tvActionTimeLeft = newView.findViewById(R.id.tvActionTimeLeft);
                holder.cbSelectDefect = newView.findViewById(R.id.cbSelectDefect);
                holder.viewBg = newView.findViewById(R.id.viewBg);
                holder.ivOffline = newView.findViewById(R.id.ivOffline);
                // Starts hidden; only the offline and sync branches further down make it visible.
                holder.ivOffline.setVisibility(View.GONE);

                holder.parentSwpLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                    @Override
                    public void onStartOpen(SwipeLayout layout) {
                        // Closes the row that was opened earlier before this one slides open; a
                        // row reopening itself is left alone.
                        if (previousSwipeLayout != null && previousSwipeLayout != layout) {
                            previousSwipeLayout.close(true);
                        }
                    }

                    @Override
                    public void onOpen(SwipeLayout layout) {
                        // Remembered only once fully open, so a swipe that is released before
                        // opening does not replace the stored row.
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
                // The holder is stored in the tag so that a recycled view skips all the
                // findViewById calls.
                newView.setTag(holder);
            } else {
                newView = convertView;
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                // A colour of 0 means none has been assigned yet. The random colour is stored on
                // the form, so the row keeps the same stripe colour when it is scrolled away and
                // redrawn.
                if (observationFormDetailVO.getColor() == 0) {
                    RandomColor rc = new RandomColor();
                    observationFormDetailVO.setColor(rc.getColor());
                }
                holder.viewBg.setBackgroundColor(observationFormDetailVO.getColor());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            holder.tvFormTitle.setText(observationFormDetailVO.getTitle());
            // Offline, a form whose code is null, the literal text "null" or empty shows the
            // offline label; online the code is shown as it is, even when empty.
            if (!CommonUtilities.isUserOnline(activity) && (observationFormDetailVO.getCode() == null ||
                    observationFormDetailVO.getCode().equalsIgnoreCase("null") || observationFormDetailVO.getCode().isEmpty())) {
                holder.tvFormId.setText(R.string.offline_observation);
            } else {
                holder.tvFormId.setText(observationFormDetailVO.getCode());
            }

            holder.tvIssueType.setText(observationFormDetailVO.getCFID_DefectTyoe());
            // Collects the reasons to show the date block: a pending action, an attachment, or an
            // offline or sync state. It is applied to vDefectDate near the end.
            boolean isShowDate = false;

            // The timer and its icon appear only when CommonUtilities finds a pending action; the
            // icon tint comes from that action's time text.
            if (actions != null && !actions.isEmpty() && actions.size() > 0) {
                if (CommonUtilities.hasPendingAction(actions)) {
                    holder.ivActionStatus.setVisibility(View.VISIBLE);
                    ActionVO actionObject = CommonUtilities.getPendingActionDataObject(actions);
                    holder.ivActionStatus.setColorFilter(ContextCompat.getColor(activity, CommonUtilities.getColorFromActionTime(actionObject.getActionTime())));
                    if (!TextUtils.isEmpty(actionObject.getActionTime())) {
                        // The time is split on a space and abbreviated, e.g. "3 days" gives "3 D"
                        // and "5 hours" gives "5 H". A value without a second word is shown as is.
                        String[] formatTime = actionObject.getActionTime().split("\\ ");
                        holder.tvActionTimeLeft.setText(formatTime.length < 2 ? actionObject.getActionTime() : formatTime[1].toLowerCase().contains("day") ? formatTime[0] + " D" : formatTime[0] + " H");
                    } else {
                        holder.tvActionTimeLeft.setText("");
                    }
                    isShowDate = true;
                } else {
                    holder.tvActionTimeLeft.setText("");
                    holder.ivActionStatus.setVisibility(View.GONE);
                }
            } else {
                holder.tvActionTimeLeft.setText("");
                holder.ivActionStatus.setVisibility(View.GONE);
            }

            // Initials are shown straight away as a placeholder; the Glide listener below switches
            // between them and the photo once loading settles.
            String uInitials = CommonUtilities.getInitialsFromUserName(observationFormDetailVO.getOriginatorDisplayName());
            if (holder.tvUserImage != null)
                holder.tvUserImage.setText(TextUtils.isEmpty(uInitials) ? "" : uInitials);
            if (observationFormDetailVO.isFormHasAssocAttach()) {
                holder.ivAttachment.setVisibility(View.VISIBLE);
                isShowDate = true;
            } else {
                holder.ivAttachment.setVisibility(View.GONE);
            }
            // First pass at checkbox eligibility: a draft is never eligible; otherwise type 0
            // accepts the row, type 2 accepts other-type forms, and type 1 accepts other forms
            // whose status text matches the selected status name or when no name is set. For
            // example, with type 1, selected status "Open" and a row whose status text is
            // "Closed", the checkbox is disabled. The status checks below can disable it further.
            if (!observationFormDetailVO.isDraft() && ((selectedFormType == 1
                    && !CommonUtilities.checkFormIsOtherType(observationFormDetailVO)
                    && (TextUtils.isEmpty(getSelectStatusName()) || (observationFormDetailVO.getStatusText() != null
                    && observationFormDetailVO.getStatusText().equalsIgnoreCase(getSelectStatusName()))))
                    || (selectedFormType == 2 && CommonUtilities.checkFormIsOtherType(observationFormDetailVO))
                    || selectedFormType == 0)) {
                holder.cbSelectDefect.setEnabled(true);
            } else {
                holder.cbSelectDefect.setEnabled(false);
            }
            // Styling comes from the record style when its status name is valid; otherwise the
            // plain status text, then the status field, then "--" is shown on a white background.
            PFStatusVO statusVO = observationFormDetailVO.getStatusRecordStyle();
            if (statusVO != null && CommonUtilities.checkIsStringValid(statusVO.getStatusName())) {
                final String statusName = statusVO.getStatusName();
                final String fontColor = statusVO.getFontColor();
                final String backGroundColor = statusVO.getBackgroundColor();
                // Only for forms that are not of the other type: Verified disables selection, a
                // pending action leaves selection to the draft, status and type checks, and a form
                // with no pending action cannot be selected.
                if (!CommonUtilities.checkFormIsOtherType(listObservations.get(position))) {
                    if (listObservations.get(position).getStatusRecordStyle().getStatusName().equalsIgnoreCase("Verified")) {
                        holder.btnStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        holder.cbSelectDefect.setEnabled(false);
                    } else if (CommonUtilities.hasPendingAction(actions)) {
                        // A type-1 template with app builder id SNG-DEF gets a drop-down arrow,
                        // marking the button as one that opens the status choices.
                        if (observationFormDetailVO.getTemplateType() == 1 && observationFormDetailVO.getAppBuilderId() != null && observationFormDetailVO.getAppBuilderId().equalsIgnoreCase("SNG-DEF")) {
                            holder.btnStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_down_black_24dp, 0);
                        } else {
                            holder.btnStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        }
                        // Draft rows and rows whose status differs from a non-empty selected
                        // status name are locked; the rest are enabled unless type 2 is selected.
                        // For example, with the selection limited to "Open", a pending-action row
                        // showing "Closed" cannot be checked.
                        if (observationFormDetailVO.isDraft() || (!TextUtils.isEmpty(getSelectStatusName()) && !statusName.equalsIgnoreCase(getSelectStatusName()))) {
                            holder.cbSelectDefect.setEnabled(false);
                        } else {
                            if (selectedFormType != 2) {
                                holder.cbSelectDefect.setEnabled(true);
                            } else {
                                holder.cbSelectDefect.setEnabled(false);
                            }
                        }
                    } else {
                        holder.btnStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        holder.cbSelectDefect.setEnabled(false);
                    }
                } else {
                    holder.btnStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                // Color.parseColor throws on text it cannot parse, so a malformed font colour from
                // the server falls back to gray instead of ending the binding.
                if (fontColor != null && !fontColor.isEmpty()) {
                    try {
                        holder.btnStatus.setTextColor(Color.parseColor(fontColor));
                    } catch (Exception e) {
                        holder.btnStatus.setTextColor(ContextCompat.getColor(activity, R.color.gray));
                    }
                } else {
                    holder.btnStatus.setTextColor(ContextCompat.getColor(activity, R.color.gray));
                }
                if (backGroundColor != null && !backGroundColor.isEmpty()) {
                    // Like the font colour, a malformed background value falls back to white.
                    try {
                        setBackGroundColor(holder.btnStatus, Color.parseColor(backGroundColor));
                    } catch (Exception e) {
                        setBackGroundColor(holder.btnStatus, Color.parseColor("#FFFFFF"));
                    }
                } else {
                    setBackGroundColor(holder.btnStatus, Color.parseColor("#FFFFFF"));
                }
                holder.btnStatus.setText(statusName);
                holder.btnStatus.setVisibility(View.VISIBLE);
            } else if (CommonUtilities.checkIsStringValid(observationFormDetailVO.getStatusText())) {
                holder.btnStatus.setText(observationFormDetailVO.getStatusText());
                holder.btnStatus.setTextColor(ContextCompat.getColor(activity, R.color.gray));
                holder.btnStatus.setVisibility(View.VISIBLE);
                setBackGroundColor(holder.btnStatus, Color.parseColor("#FFFFFF"));
            } else if (CommonUtilities.checkIsStringValid(observationFormDetailVO.getStatus())) {
                holder.btnStatus.setText(observationFormDetailVO.getStatus());
                holder.btnStatus.setVisibility(View.VISIBLE);
                holder.btnStatus.setTextColor(ContextCompat.getColor(activity, R.color.gray));
                setBackGroundColor(holder.btnStatus, Color.parseColor("#FFFFFF"));
            } else {
                holder.btnStatus.setText("--");
                holder.btnStatus.setTextColor(ContextCompat.getColor(activity, R.color.gray));
                setBackGroundColor(holder.btnStatus, Color.parseColor("#FFFFFF"));
                holder.btnStatus.setVisibility(View.VISIBLE);
            }
            // Decides whether the swipe may reveal duplicate or delete at all; only the offline
            // and sync states below set it to true.
            boolean isShowGroup = false;
            // Whether the swipe shows duplicate (true) or delete (false)
            boolean isShowDuplicate = false;
            // Sets the end drawable whatever the record-style branch chose above; outside the
            // dashboard the block below can set it again.
            if (observationFormDetailVO.getTemplateType() == 1 && observationFormDetailVO.getAppBuilderId() != null && observationFormDetailVO.getAppBuilderId().equalsIgnoreCase("SNG-DEF")) {
                holder.btnStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_down_black_24dp, 0);
            } else {
                holder.btnStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // Outside the dashboard, rows get click handlers, swipe actions and sync icons; on the
            // dashboard the arrow is cleared and the checkbox disabled instead.
            if (!isFromDashboard) {
                if (listObservations.get(position).getStatusRecordStyle() != null) {
                    if (!CommonUtilities.checkFormIsOtherType(listObservations.get(position))) {
                        if ("Verified".equalsIgnoreCase(listObservations.get(position).getStatusRecordStyle().getStatusName())) {
                            holder.btnStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            holder.cbSelectDefect.setEnabled(false);
                        } else if (CommonUtilities.hasPendingAction(actions)) {
                            if (observationFormDetailVO.getTemplateType() == 1 && observationFormDetailVO.getAppBuilderId() != null && observationFormDetailVO.getAppBuilderId().equalsIgnoreCase("SNG-DEF")) {
                                holder.btnStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_down_black_24dp, 0);
                            } else {
                                holder.btnStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            }
                            // Unlike the check above, this compares against the selected
                            // PFStatusVO itself: a row whose status name is null is locked
                            // whenever a status is selected.
                            if (observationFormDetailVO.isDraft() || (getSelectStatus() != null && (observationFormDetailVO.getStatusRecordStyle().getStatusName() == null || !observationFormDetailVO.getStatusRecordStyle().getStatusName().equalsIgnoreCase(getSelectStatus().getStatusName())))) {
                                holder.cbSelectDefect.setEnabled(false);
                            } else {
                                if (selectedFormType != 2) {
                                    holder.cbSelectDefect.setEnabled(true);
                                } else {
                                    holder.cbSelectDefect.setEnabled(false);
                                }
                            }

                        } else {
                            holder.btnStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            holder.cbSelectDefect.setEnabled(false);
                        }
                    } else {
                        holder.btnStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }


                    holder.btnStatus.setVisibility(View.VISIBLE);
                } else if (listObservations.get(position).getStatusText() != null) {
                    holder.btnStatus.setText(listObservations.get(position).getStatusText());
                    holder.btnStatus.setTextColor(ContextCompat.getColor(activity, R.color.gray));
                    holder.btnStatus.setVisibility(View.VISIBLE);
                } else if (observationFormDetailVO.getStatus() != null && !observationFormDetailVO.getStatus().trim().isEmpty()) {
                    holder.btnStatus.setText(observationFormDetailVO.getStatus());
                    holder.btnStatus.setTextColor(ContextCompat.getColor(activity, R.color.gray));
                    holder.btnStatus.setVisibility(View.VISIBLE);
                } else {
                    holder.btnStatus.setText("--");
                    holder.btnStatus.setTextColor(ContextCompat.getColor(activity, R.color.gray));
                    holder.btnStatus.setVisibility(View.VISIBLE);
                }
                // Ignored in selection mode. The checks run in order: an offline type-1 template
                // that is not SNG-DEF gets the offline notice; a type-2 template with a pending
                // action goes to the listener before the Verified check; Verified is refused; any
                // other row with a pending action goes to the listener; everything else is
                // refused.
                holder.btnStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectionModeEnable) return;
                        if (observationFormDetailVO.getTemplateType() == 1 && (observationFormDetailVO.getAppBuilderId() == null || !observationFormDetailVO.getAppBuilderId().equalsIgnoreCase("SNG-DEF"))
                                && !CommonUtilities.isUserOnline(activity)) {
                            Toast.makeText(activity, activity.getResources().getString(R.string.no_access_offline_html), Toast.LENGTH_LONG).show();
                        } else if (observationFormDetailVO.getTemplateType() == 2 && CommonUtilities.hasPendingAction(observationFormDetailVO.getActions())) {
                            mOnDefectFormListItemListener.onInLineStatusButtonClick(observationFormDetailVO, holder.btnStatus);
                        } else if (observationFormDetailVO.getStatusRecordStyle() != null && observationFormDetailVO.getStatusRecordStyle().getStatusName() != null && observationFormDetailVO.getStatusRecordStyle().getStatusName().equalsIgnoreCase("Verified")) {
                            Toast.makeText(activity, activity.getResources().getString(R.string.no_access_status_change), Toast.LENGTH_LONG).show();
                        } else if (CommonUtilities.hasPendingAction(observationFormDetailVO.getActions()))
                            mOnDefectFormListItemListener.onInLineStatusButtonClick(observationFormDetailVO, holder.btnStatus);
                        else {
                            Toast.makeText(activity, activity.getResources().getString(R.string.no_access_status_change), Toast.LENGTH_LONG).show();
                        }
                    }
                });

                // Long press and tap are bound to the surface view, so the buttons revealed by the
                // swipe keep their own click handling.
                holder.parentSwpLayout.getSurfaceView().setOnLongClickListener(view -> handleLongClick(holder, observationFormDetailVO, position));
                holder.parentSwpLayout.getSurfaceView().setOnClickListener(view -> handleRowClick(holder, observationFormDetailVO, position));

                holder.btDuplicate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row is closed without animation before the parent is told, so the
                        // reused row is not left open.
                        holder.parentSwpLayout.close(false);
                        mIDefectSwipeItemClickListener.onDuplicateClick(observationFormDetailVO, position, locationId);
                    }
                });

                // Removes the row by its bound position from the shown list. The form is removed
                // from the source list by identity only when filtering has made that a separate
                // list, so a shared list is not removed from twice. The redraw happens before
                // Defect_BO is asked to delete by offline form id and project id, and the result
                // is reported back to the host fragment.
                holder.btDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listObservations.remove(position);
                        if (originalObservationList != listObservations)
                            originalObservationList.remove(observationFormDetailVO);
                        notifyDataSetChanged();
                        HashMap<String, String> deleteDefectMap = new HashMap<>();
                        deleteDefectMap.put("offlineFormId", observationFormDetailVO.getFormId());
                        deleteDefectMap.put("projectId", observationFormDetailVO.getProjectId());
                        Defect_BO.deleteDefect((NativeChangeListener) fragment, deleteDefectMap, false);
                    }
                });

                // For forms marked offline, lastSyncStatus "0", "1" or "2" picks the grey, green
                // or blue pin. Only "1" opens the swipe group and offers duplicate, and "0"
                // explicitly keeps the group closed.
                if (observationFormDetailVO.isMarkOffline()) {
                    holder.ivOffline.clearColorFilter();
                    if (observationFormDetailVO.getLastSyncStatus().equalsIgnoreCase("0")) {
                        holder.ivOffline.setVisibility(View.VISIBLE);
                        holder.ivOffline.setImageResource(R.drawable.pushpingrey);
                        isShowDate = true;
                        isShowGroup = false;
                        newView.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.background_light));
                    } else if (observationFormDetailVO.getLastSyncStatus().equalsIgnoreCase("1")) {
                        holder.ivOffline.setVisibility(View.VISIBLE);
                        holder.ivOffline.setImageResource(R.drawable.pushpin_green);
                        isShowDate = true;
                        isShowGroup = true;
                        isShowDuplicate = true;
                        newView.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.background_light));
                    } else if (observationFormDetailVO.getLastSyncStatus().equalsIgnoreCase("2")) {
                        holder.ivOffline.setVisibility(View.VISIBLE);
                        holder.ivOffline.setImageResource(R.drawable.pushpinblue);
                        isShowDate = true;
                        newView.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.background_light));
                    }
                }
                // The server sync state overrides the pin flags: 2 shows a sky-blue sync icon with
                // no swipe buttons, 0 shows a red icon and offers delete, and any other value
                // except -1 hides the icon and offers duplicate.
                if (observationFormDetailVO.getIsServerSyncStatus() != -1) {
                    if (observationFormDetailVO.getIsServerSyncStatus() == 2) {
                        holder.ivOffline.setVisibility(View.VISIBLE);
                        holder.ivOffline.setImageResource(R.drawable.ic_create_defect_sync);
                        holder.ivOffline.setColorFilter(ContextCompat.getColor(activity, R.color.defect_in_progress_sky_blue));
                        isShowDate = true;
                        isShowGroup = false;
                    } else if (observationFormDetailVO.getIsServerSyncStatus() == 0) {
                        holder.ivOffline.setVisibility(View.VISIBLE);
                        holder.ivOffline.setImageResource(R.drawable.ic_create_defect_sync);
                        holder.ivOffline.setColorFilter(ContextCompat.getColor(activity, R.color.red));
                        isShowDate = true;
                        isShowGroup = true;
                        isShowDuplicate = false;
                    } else {
                        holder.ivOffline.setVisibility(View.GONE);
                        newView.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.background_light));
                        isShowGroup = true;
                        isShowDuplicate = true;
                    }

                }

                // A form that is neither marked offline nor tracked for server sync is a plain row
                // with duplicate offered.
                if (!observationFormDetailVO.isMarkOffline() && observationFormDetailVO.getIsServerSyncStatus() == -1) {
                    holder.ivOffline.setVisibility(View.GONE);
                    newView.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.background_light));
                    isShowGroup = true;
                    isShowDuplicate = true;
                }

            } else {
                holder.btnStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.cbSelectDefect.setEnabled(false);
            }

            // The avatar URL is built from the originator id, and the session cookie is sent as a
            // header so the image request is authenticated like the rest of the app.
            String profileImageUrl = CommonUtilities.getProfileImageFromUserId(observationFormDetailVO.getOriginatorId() + "", 0);
            GlideUrl glideUrl = new GlideUrl(profileImageUrl, new LazyHeaders.Builder()
                    .addHeader("Cookie", "ASessionID=" + CommonUtilities.getUsp(activity).aSessionId)
                    .build());
            // With an empty URL nothing is loaded and the initials stay. Returning false from both
            // callbacks lets Glide go on to update the target as it normally would.
            if (!TextUtils.isEmpty(profileImageUrl)) {
                Glide.with(activity)
                        .load(glideUrl)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                holder.tvUserImage.setVisibility(View.VISIBLE);
                                holder.ivProfile.setVisibility(View.GONE);
                                if (!TextUtils.isEmpty(uInitials) && holder.tvUserImage != null)
                                    holder.tvUserImage.setText(uInitials);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                holder.ivProfile.setVisibility(View.VISIBLE);
                                holder.tvUserImage.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(holder.ivProfile);
            }

            // Type-2 templates and screens that hide actions turn swiping off completely;
            // otherwise swiping is allowed and the final choice of button is made below.
            if (observationFormDetailVO.getTemplateType() == 2 || hideActionsButton) {
                holder.btDuplicate.setVisibility(View.GONE);
                holder.parentSwpLayout.setSwipeEnabled(false);
            } else {
                holder.parentSwpLayout.setSwipeEnabled(true);
                holder.btDuplicate.setVisibility(View.VISIBLE);
            }

            // Both buttons stay hidden unless the sync state opened the group and the screen is
            // not the dashboard or snagging and the user has permission; then exactly one is
            // shown. For example, a server sync status of 0 sets the group open with duplicate
            // off, so only Delete appears.
            if (isShowGroup && !isFromDashboard && !isFromSnagging && hasPermission) {
                if (isShowDuplicate) {
                    holder.btDuplicate.setVisibility(View.VISIBLE);
                    holder.btDelete.setVisibility(View.GONE);
                } else {
                    holder.btDuplicate.setVisibility(View.GONE);
                    holder.btDelete.setVisibility(View.VISIBLE);
                }
            } else {
                holder.btDelete.setVisibility(View.GONE);
                holder.btDuplicate.setVisibility(View.GONE);
            }

            if (isShowDate) {
                holder.vDefectDate.setVisibility(View.VISIBLE);
            } else {
                holder.vDefectDate.setVisibility(View.GONE);
            }
            // The checkbox is visible only in selection mode and is ticked only when mSelection
            // holds true for this visible position.
            holder.cbSelectDefect.setVisibility(selectionModeEnable ? View.VISIBLE : View.GONE);
            holder.cbSelectDefect.setChecked(mSelection.get(position) != null && mSelection.get(position));
            // A creation time of 0 ms means none is known, so "---" is shown instead of a
            // formatted date.
            if (observationFormDetailVO.getFormCreationDateInMS() == 0) {
                holder.tvDefectCreationDate.setText("---");
            } else {
                holder.tvDefectCreationDate.setText(LocalizationUtilitiesKt.getDateFromMillisecondAsPerLocale(activity, observationFormDetailVO.getFormCreationDateInMS()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newView;
    }

    /**
     * Forms linked to quality only show an alert. Otherwise the press acts only on the tablet
     * defect list outside snagging, and only when frameList does not hold the project list. A form
     * that passes validateForm and matches the current type selection is toggled like a tap; a
     * form of the other type starts selection only when no type has been chosen yet. The method
     * returns true in every case, so the event never falls through to a normal click.
     */
    private boolean handleLongClick(ViewHolder holder, FormDetailsVO observationFormDetailVO, int position) {
        if (observationFormDetailVO.isAvailableInQuality()) {
            CommonUtilities.showAlertDialog(activity, activity.getResources().getString(R.string.app_name),
                    activity.getResources().getString(R.string.err_msg_form_from_quality_associated));
        } else {
            if (fragment instanceof TabletDefectFormListFragment && !isFromSnagging) {
                // Looks up what the host's fragment manager currently shows in frameList, so that
                // a long press does nothing while the project list is on screen.
                final Fragment fragment1 = fragment.getFragmentManager().findFragmentById(R.id.frameList);
                if (!(fragment1 instanceof TabletProjectListFragment)) {
                    if (validateForm(observationFormDetailVO)) {
                        if (isSameFormTypeClick(observationFormDetailVO)) {
                            handleRowClick(holder, observationFormDetailVO, position);
                        } else {
                            if (getSelectedFormType() == 0) {
                                mOnDefectFormListItemListener.onListItemLongClick(observationFormDetailVO, position);
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Taps reach the listener only from the tablet or phone defect list fragments; in selection
     * mode only rows with an enabled checkbox get through, so locked rows cannot be toggled.
     */
    private void handleRowClick(ViewHolder holder, FormDetailsVO observationFormDetailVO, int position) {
        if ((fragment instanceof TabletDefectFormListFragment || fragment instanceof PhoneDefectFormListFragment)
                && (!selectionModeEnable || holder.cbSelectDefect.isEnabled()))
            mOnDefectFormListItemListener.onListItemListClick(observationFormDetailVO, position);
    }

    /**
     * True when the form fits the type already being selected, so a long press adds to the
     * selection instead of starting a new one. With type 0 it is never true; for example, with
     * type 2 an other-type form returns true.
     */
    private boolean isSameFormTypeClick(FormDetailsVO observationFormDetailVO) {
        return (getSelectedFormType() == 1 && !CommonUtilities.checkFormIsOtherType(observationFormDetailVO))
                || (getSelectedFormType() == 2 && CommonUtilities.checkFormIsOtherType(observationFormDetailVO));
    }


    /**
     * @param view  the view whose background colour you want to change
     * @param color the color value to set
     */
    private void setBackGroundColor(View view, int color) {
        // mutate gives this view its own drawable state, so recolouring one status button does not
        // recolour others that share the same background resource. The background has to be a
        // GradientDrawable, or the cast throws.
        GradientDrawable bgShape = (GradientDrawable) view.getBackground().mutate();
        bgShape.setColor(color);
    }

    /**
     * Copies the statuses so that removing Verified does not change the caller's list. Any
     * failure, including a null status text, is printed and no dialog is shown.
     */
    public void showPopUp(List<PFStatusVO> allStatus, FormDetailsVO formClicked_observationFormDetailVO, Button status) {
        try {
            ArrayList<PFStatusVO> list = new ArrayList<>(allStatus);
            setStatusChangeLogic(list, formClicked_observationFormDetailVO.getStatusText());
            DialogDefectStatus cdd = new DialogDefectStatus(activity, mOnDefectFormListItemListener, formClicked_observationFormDetailVO, list);
            cdd.requestWindowFeature(Window.FEATURE_NO_TITLE);
            cdd.setCancelable(true);
            cdd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            WindowManager.LayoutParams lpWindow = cdd.getWindow().getAttributes();
            int[] coordinate = new int[2];
            status.getLocationOnScreen(coordinate);
            int[] location = new int[2];
            status.getLocationInWindow(location);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height1 = displaymetrics.heightPixels;
            int width1 = displaymetrics.widthPixels;
            int centerX = width1 / 2;
            int centerY = height1 / 2;

            // Horizontal offset is the distance between the screen centre and the button's left
            // edge, less the button width. For example, with a 1200 px wide screen (centre 600), a
            // button at x 900 and 150 px wide gives |600 − 900| − 150 = 150.
            lpWindow.x = Math.abs(centerX - coordinate[0]) - status.getWidth();
            // Vertical offset is how far the button's middle lies from the screen centre. For
            // example, on a 2000 px screen (centre 1000), a button at y 1400 and 100 px high has
            // its middle at 1450, giving 450; a button at y 300 gives 350 − 1000 = −650.
            if ((coordinate[1] + status.getHeight() / 2) > centerY) {
                lpWindow.y = Math.abs(centerY - (coordinate[1] + status.getHeight() / 2));
            } else {
                lpWindow.y = coordinate[1] + status.getHeight() / 2 - centerY;
            }
            cdd.show();
            // Once the dialog is showing, its width is set to twice the button's width and its
            // height wraps the content.
            cdd.getWindow().setLayout(status.getWidth() * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Edits the list in place: when statusText is Resolved every status stays, otherwise every
     * Verified entry is removed and null entries are skipped. For example, with "Open" and the
     * choices Open, Resolved, Verified, only Open and Resolved are left. A null statusText throws
     * at the first comparison.
     */
    protected void setStatusChangeLogic(List<PFStatusVO> list, String statusText) {
        if (statusText.equalsIgnoreCase("Resolved")) {
            return;
        } else if (statusText.equalsIgnoreCase("Open")) {
            Iterator<PFStatusVO> iterator = list.iterator();
            while (iterator.hasNext()) {
                PFStatusVO object = iterator.next();
                if (object != null && object.getStatusName().equalsIgnoreCase("Verified")) {
                    iterator.remove();
                }
            }
        } else {
            Iterator<PFStatusVO> iterator = list.iterator();
            while (iterator.hasNext()) {
                PFStatusVO object = iterator.next();
                if (object != null && object.getStatusName().equalsIgnoreCase("Verified")) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public int getCount() {
        // Counts the shown (possibly filtered) list rather than the list handed to the superclass.
        return listObservations.size();
    }

    public int getSelectCount() {
        // Counts selected positions, so once a filter pass has rebuilt mSelection it counts only
        // the selected rows that are currently visible.
        return mSelection.size();
    }

    public ArrayList<FormDetailsVO> getSelectedItems() {
        // Returns the adapter's own list, so changes made by the caller change the selection too.
        return mSelectedItems;
    }

    public void setPermission(boolean bo) {
        // The redraw is needed because permission is read only inside getView when the swipe
        // buttons are chosen.
        hasPermission = bo;
        notifyDataSetChanged();
    }

    public boolean isSelected(int position) {
        // Tests key presence only; removeSelectedItem deletes the key rather than storing false.
        return mSelection.get(position) != null;
    }

    public void setSelectionModeEnable(boolean b) {
        // The redraw shows or hides every checkbox and re-applies the rule that blocks status
        // taps.
        selectionModeEnable = b;
        notifyDataSetChanged();
    }

    public void setSelectedItem(int position, FormDetailsVO observationFormDetailVO) {
        // Calling this twice for the same form adds it twice to mSelectedItems; removeSelectedItem
        // clears every copy because it matches on form id.
        mSelection.put(position, true);
        mSelectedItems.add(observationFormDetailVO);
        notifyDataSetChanged();
    }

    /**
     * Drops the position key, then removes every selected form whose id matches, ignoring case,
     * before redrawing.
     */
    public void removeSelectedItem(int position, FormDetailsVO observationFormDetailVO) {
        mSelection.remove(position);
        for (Iterator<FormDetailsVO> iterator = mSelectedItems.iterator(); iterator.hasNext(); ) {
            FormDetailsVO tickSheetVO = iterator.next();
            if (tickSheetVO.getFormId().equalsIgnoreCase(observationFormDetailVO.getFormId())) {
                // Remove the current element from the iterator and the list.
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    public PFStatusVO getSelectStatus() {
        return selectStatusName;
    }

    public void setSelectStatus(PFStatusVO name) {
        // Does not redraw; callers refresh the list so that checkbox eligibility is recalculated.
        selectStatusName = name;
    }

    public String getSelectStatusName() {
        // Returns an empty string when no status is selected, which the eligibility checks in
        // getView treat as no status limit.
        return selectStatusName != null ? selectStatusName.getStatusName() : "";
    }

    /**
     * Forms of the other type always pass; any other form passes only if it has an incomplete
     * action that fits the selected status.
     */
    private boolean validateForm(FormDetailsVO observationFormDetailVO) {
        if (!CommonUtilities.checkFormIsOtherType(observationFormDetailVO)) {
            return isHasIncompleteAction(observationFormDetailVO);
        }
        return true;
    }

    /**
     * Looks for an action with status 0 and an id other than 7, and requires that either no status
     * is selected or the form's status text matches the selected one. For example, with "Open"
     * selected, an Open form with one such action returns true, and the same form showing "Closed"
     * returns false. An exception is printed and the result found so far is returned.
     */
    private boolean isHasIncompleteAction(FormDetailsVO observationFormDetailVO) {
        boolean isHasIncompleteAction = false;
        if ((observationFormDetailVO.getActions() != null
                && observationFormDetailVO.getActions() != null && !observationFormDetailVO.getActions().isEmpty())) {
            try {
                List<ActionVO> actions1 = observationFormDetailVO.getActions();
                for (int j = 0; j < actions1.size(); j++) {
                    ActionVO actionVO = actions1.get(j);
                    if (actionVO.getActionStatus() == 0 && actionVO.getActionId() != 7 && (getSelectStatus() == null || TextUtils.isEmpty(getSelectStatus().getStatusName())
                            || (observationFormDetailVO.getStatusText() != null && observationFormDetailVO.getStatusText()
                            .equalsIgnoreCase(getSelectStatus().getStatusName())))) {
                        isHasIncompleteAction = true;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isHasIncompleteAction;
    }

    public void clearSelection() {
        // Clears both selection stores together so they cannot drift apart; it neither redraws nor
        // resets the selected type or status.
        mSelection.clear();
        mSelectedItems.clear();
    }

    public int getSelectedFormType() {
        return selectedFormType;
    }

    public void setSelectedFormType(int selectedFormType) {
        // Does not redraw; eligibility changes only on the next notifyDataSetChanged.
        this.selectedFormType = selectedFormType;
    }

    /**
     * Actions are hidden in snagging and dashboard lists, and when the parent is a
     * TabletBaseDefectFragment whose child frameList holds the project list.
     */
    private boolean checkHideActionsButton() {
        if (isFromSnagging || isFromDashboard) return true;
        if (mParentFragment != null && mParentFragment instanceof TabletBaseDefectFragment) {
            final Fragment fragment1 = ((TabletBaseDefectFragment) mParentFragment).getChildFragmentManager().findFragmentById(R.id.frameList);
            if (fragment1 != null && fragment1 instanceof TabletProjectListFragment) {
                return true;
            }
        }
        return false;
    }

    /**
     * Android runs performFiltering on a worker thread and publishResults on the UI thread, which
     * is why the shown list is swapped only in publishResults.
     */
    private class DefectFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // We implement here the filter logic
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();

            // Copies the shown list only when there is no source list; otherwise the existing
            // source is searched as it is.
            if (originalObservationList == null) {
                originalObservationList = new ArrayList<>(listObservations);
            }
            int count = originalObservationList.size();
            final ArrayList<FormDetailsVO> nlist = new ArrayList<>(count);

            for (int i = 0; i < count; i++) {
                // Keeps forms whose lower-cased title contains the query, in source order; for
                // example, "crack" keeps "Wall Crack" and drops "Leak".
                final FormDetailsVO defect = originalObservationList.get(i);
                if (defect.getTitle().toLowerCase().contains(constraint)) {
                    nlist.add(defect);
                }
            }
            result.values = nlist;
            result.count = nlist.size();
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Only the visible list is replaced. Selection positions in mSelection are rebuilt
            // from mSelectedItems for the new list.
            listObservations = (ArrayList<FormDetailsVO>) results.values;
            mSelection.clear();
            // Matching relies on FormDetailsVO equality, so a selected form keeps its tick at
            // whatever position it lands on in the new list.
            for (int i = 0; i < listObservations.size(); i++) {
                if (mSelectedItems.contains(listObservations.get(i))) mSelection.put(i, true);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Implemented by the host fragment for taps and long presses; the inline status callback used
     * by the status button arrives through this same listener.
     */
    public interface OnDefectFormListItemListener extends ICommonDefectListFragListener {
        void onListItemListClick(FormDetailsVO observationFormDetailVO, int position);

        void onListItemLongClick(FormDetailsVO observationFormDetailVO, int position);
    }

    /**
     * View lookups for one inflated row, stored in that view's tag and reused each time the row is
     * rebound.
     */
    public static class ViewHolder {
        public ImageView ivAttachment;
        public ImageView ivActionStatus;
        public ImageView ivProfile;
        public ImageView ivOffline;
        public SwipeLayout parentSwpLayout;

        public TextView tvFormTitle;
        public TextView tvIssueType;
        public TextView tvFormId;
        public TextView tvUserImage;
        public TextView tvActionTimeLeft;

        public Button btnStatus;
        public View btDelete;
        public View btDuplicate;
        public View vDefectDate;
        public TextView tvDefectCreationDate;
        public CheckBox cbSelectDefect;
        public View viewBg;
    }

}
