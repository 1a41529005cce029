/*
 * Shows one defect observation in a tablet pane and lets the user respond to it. Arguments read in
 * onCreate pick the observation, the project, and whether the Quality or Defect business objects
 * serve the requests. onActivityCreated asks for the details, and updateChange routes each
 * response on the UI thread to a handler. The details handler fills the views and then requests
 * the form's parameter JSON, whose handler builds the status spinner and decides whether Respond
 * shows, so those two responses are used in that order. Attachments are drawn for each message
 * with download rings, which are kept in maps keyed by revision id and updated from EventBus
 * AttachmentEvents between onActivityCreated and onDestroyView.
 */
package com.fennorio.adoddle.fragment.tablet;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.BusinessObjects.Files_BO;
import com.fennorio.adoddle.BusinessObjects.Quality_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.adapter.tablet.Tablet_Adapter_Attachement;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.dialog.AttachPicDialogue;
import com.fennorio.adoddle.event.AttachmentEvent;
import com.fennorio.adoddle.event.FilterVisibilityEvent;
import com.fennorio.adoddle.event.OrientationChangeEvent;
import com.fennorio.adoddle.event.SingleProjectPrivilegeEvent;
import com.fennorio.adoddle.fragment.CommonDefectBaseFragment;
import com.fennorio.adoddle.helper.CommonExtensionKt;
import com.fennorio.adoddle.helper.DialogueHelper;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.listeners.ICreateFormListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.listeners.OnHeaderClickListener;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.UserSessionProfile;
import com.fennorio.adoddle.models.dms.DocumentVO;
import com.fennorio.adoddle.models.dms.Msg_VO;
import com.fennorio.adoddle.models.dms.PFObservationDetailsVO;
import com.fennorio.adoddle.models.dms.PFObservationVO;
import com.fennorio.adoddle.models.dms.PFStatusVO;
import com.fennorio.adoddle.phone.dialog.OpenDefectResponseDialog;
import com.fennorio.adoddle.phone.fragments.PhoneBaseSnaggingFragment;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.utilities.LocalizationUtilitiesKt;
import com.fennorio.adoddle.views.DonutProgress;
import com.fennorio.adoddle.views.TextDrawable;
import com.daimajia.swipe.SwipeLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The parent fragment must implement the listener interfaces cast in onAttach, and IDoublePane for
 * showProgressBar. Every business-object request here passes this fragment as `this`, and
 * updateChange handles what comes back.
 */
public class TabletViewDefectFormFragment extends Fragment
        implements
        android.view.View.OnClickListener, Tablet_Adapter_Attachement.OnAttachListAction,
        android.widget.AdapterView.OnItemClickListener, NativeChangeListener {
    private static final String TAG = "TabletViewDefectFormFragment";
    /**
     * The observation on screen is the last element of the details list parsed in
     * handleResponseGetObservationDetails. It is null until that response is handled, so click
     * handlers that read it need the details loaded first.
     */
    private PFObservationDetailsVO mPFObservationVO;
    private Spinner spinnerStatus;
    private TextView tvTitle, tvType, tvDesc, tvLocation, tvOriginator,
            tvStartDate, tvFixDate, tvAssignTo, tvSyncDate, tvStatus,
            tvFormId, tvActualSyncDate;

    /**
     * Statuses parsed from DS_ALL_FORMSTATUS. Each parameter response replaces the list rather
     * than clearing it, and the list is handed to the response dialog.
     */
    private List<PFStatusVO> listStatus = new ArrayList<PFStatusVO>();
    private ArrayAdapter<PFStatusVO> adapter;
    /**
     * Kept in step with the spinner by the selection listener set in setLayoutViews.
     */
    private PFStatusVO selectedStatusVO;
    private Button btnCancle, btnRespond;
    /**
     * The full parsed details list; only its last element is shown.
     */
    private ArrayList<PFObservationDetailsVO> mPFObservationVOList;
    private ScrollView scrollView;
    private Activity mActivity;
    private LinearLayout llAttachment, llSyncLayout, llResponses, llActualSyncLayout;
    private NestedScrollView nsMainScroll;
    private RelativeLayout rlAttachlable;
    private String msgId, formId;
    /**
     * Attachments sent along with a response. addMessageThreadView replaces this with each
     * threaded message's list, so after setThreadedView it holds the last response's attachments.
     * It keeps its earlier value, initially empty, when the observation has only one message.
     */
    private ArrayList<DocumentVO> formAttachments = new ArrayList<DocumentVO>();

    private ImageView ivDueDateGuide;

    /**
     * Form field values from the parameter JSON response. makeparamsForCreateObservation writes
     * form fields back into this same map before it is serialised.
     */
    private HashMap<String, String> jsonDataMap = new HashMap<String, String>();
    private long observationId;
    private String strFormTypeName, projectId,aSessionID;
    /**
     * The last message in the observation's list. Its first action decides whether Respond shows,
     * and its first msg action supplies the assigned user for a save.
     */
    private Msg_VO lastMsgVO;
    private OnHeaderClickListener mOnHeaderClickListener;
    private ImageView ivMaximize;
    /**
     * Read from the isDualPane resource in onAttach. It chooses the scroll container type, the
     * toolbar handling and whether the maximize icon exists.
     */
    private boolean mIsDualPane = false;
    private OnHandleClickListener mOnHandleClickListener;
    private Toolbar mToolBar;
    private OnAttachmentItemClickListener mOnAttachmentItemClickListener;
    private OnInsertObservationTaskListener mOnInsertObservationTaskListener;
    private String form_id;
    private ICreateFormListener mCreateFormListener;
    /**
     * Session profile read in onAttach; it supplies the user id, names and session id for the save
     * parameters.
     */
    private UserSessionProfile usp;
    private String revisionId;
    private OpenDefectResponseDialog mOpenDefectResponseDialog;
    private String dcWiseAdoddleUrl;
    /**
     * The three maps share one key per attachment row: the revision id up to its first "$$", so
     * "4512$$7" gives "4512". A later row with the same key replaces the earlier entry.
     */
    private HashMap<String, DonutProgress> mapProgress = new HashMap<String, DonutProgress>();
    private HashMap<String, SwipeLayout> mapSwipeView = new HashMap<String, SwipeLayout>();
    private HashMap<String, Button> mapButtonView = new HashMap<String, Button>();
    /**
     * Revision id prefix, as a number, of the last non-image attachment whose download started
     * from a tap meant to open it. When the download with this id completes, updateProgress opens
     * it.
     */
    private long lastClickedAttachment;
    /**
     * When true, Respond shows an alert instead of the response dialog.
     */
    private Boolean isAvailableInQuality;
    /**
     * Comma-separated privilege ids for this project. Empty means not yet known, which
     * isHasPrivilegeToViewFile treats as allowed.
     */
    private String projectPrivileges = "";
    /**
     * Chooses Quality_BO over Defect_BO for every request, and the Form attachment folder rather
     * than the Defect one.
     */
    private boolean isFromQuality;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Called to leave this view: by the back image and the cancel button, and after a successful
     * response sync when the parent is a snagging fragment.
     */
    public interface OnHandleClickListener {
        void OnDefectViewFragmentBack();
    }

    /**
     * isOpenRevision is true only for a long press on a non-image attachment.
     */
    public interface OnAttachmentItemClickListener {
        void onAttachmentItemClick(DocumentVO mAttachementVO, String projectId, Msg_VO mMsg_VO,boolean isOpenRevision);
    }

    /**
     * Called only with true, after a save response whose isInserted value is true.
     */
    public interface OnInsertObservationTaskListener {
        void onInsertObservationTaskCompleted(boolean isInsert);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each cast throws ClassCastException if the parent lacks that interface. The catch then
        // skips the remaining assignments, which leaves those listeners null.
        try {
            mActivity = (Activity) context;
            usp = CommonUtilities.getLoginVO().getUsp();
            // The assignment inside the condition stores the pane mode first. The header listener
            // is taken only in dual pane, the only mode where the maximize icon is wired.
            if (mIsDualPane = mActivity.getResources().getBoolean(R.bool.isDualPane))
                mOnHeaderClickListener = (OnHeaderClickListener) getParentFragment();

            mOnHandleClickListener = (OnHandleClickListener) getParentFragment();
            mOnAttachmentItemClickListener=(OnAttachmentItemClickListener) getParentFragment();
            mOnInsertObservationTaskListener = (OnInsertObservationTaskListener) getParentFragment();
            mCreateFormListener = (ICreateFormListener) getParentFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Shows the activity toolbar again. onCreateView hid it in single pane; in dual pane it
        // was never hidden, so this only keeps it visible.
        View v = mActivity.findViewById(R.id.actionBar);
        if (v != null) {
            mToolBar = (Toolbar) v;
            mToolBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // All reads sit in one try. With no arguments the NullPointerException leaves every
            // field at its default, including observationId at 0 rather than -1.
            Bundle bundle = this.getArguments();
            projectId = bundle.getString("project_id");

            // Defaults to -1 when absent. onActivityCreated then identifies the record by its form
            // and message ids instead.
            observationId = bundle.getLong("observationId",-1);
            form_id = bundle.getString("form_id");
            formId = bundle.getString("formId");
            msgId = bundle.getString("msgId");
            if (bundle.containsKey("is_from_quality")) {
                isFromQuality = bundle.getBoolean("is_from_quality");
            }
            strFormTypeName = bundle.getString("defect_form_title");
            revisionId = bundle.getString("revisionId");
            aSessionID=CommonUtilities.getLoginVO().getUsp().getaSessionId();

            // When the shared map, keyed by the plain project id, already holds the privileges,
            // they are used. Otherwise a request goes out and handleResponseProjectPriviledge
            // fills projectPrivileges later, so file viewing is allowed until then.
            if (projectId != null) {
                dcWiseAdoddleUrl = CommonUtilities.getDCWiseAdoddleURL(projectId);
                if (ApplicationStore.getProjectPrivilegeMap().get(CommonUtilities.getPlainValue(projectId)) != null) {
                    projectPrivileges = ApplicationStore.getProjectPrivilegeMap().get(CommonUtilities.getPlainValue(projectId));
                } else {
                    getProjectPrivilege(projectId);
                }
            }

            isAvailableInQuality = bundle.getBoolean("isAvailableInQuality", false);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result comes back through updateChange to handleResponseProjectPriviledge, as category
     * 11 operation 9 or category 1 operation 11. The call uses mActivity, which onAttach has
     * already set.
     */
    private void getProjectPrivilege(String projectId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("projectId", projectId);
        params.put("userId", CommonUtilities.getUserID(mActivity, true));
        if (isFromQuality) {
            Quality_BO.getProjectPrivilegeList(params, this, false);
        } else {
            Files_BO.getProjectPrivilege(this, params, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = null;
        try {
            view = inflater.inflate(R.layout.fragment_view_defect_form, container, false);
            setLayoutViews(view);

            CoordinatorLayout coOrdinatorLayout =   mActivity.findViewById(R.id.myCoordinator);

            // Single pane hides the activity toolbar while this view is shown, and onDetach shows
            // it again.
            if (!mIsDualPane) {
                View v = mActivity.findViewById(R.id.actionBar);
                if (v != null) {
                    mToolBar =  (Toolbar) v;
                    mToolBar.setVisibility(View.GONE);
                }
            } else {
                // In dual pane the maximize icon is hidden when the view is opened from the
                // dashboard, inside a TabletSnaggingFragment, for another project's associated
                // view, when the left panel is hidden, or in Quality mode.
                ivMaximize =   view.findViewById(R.id.ivMaximize);
                ivMaximize.setOnClickListener(this);
                if (getArguments().containsKey("isFromDashboard")) {
                    ivMaximize.setVisibility(View.GONE);
                }
                if (getParentFragment() != null && getParentFragment() instanceof TabletSnaggingFragment) {
                    ivMaximize.setVisibility(View.GONE);
                }
                if (getParentFragment() != null && getParentFragment() instanceof TabletBaseDefectFragment) {
                    if (getParentFragment() instanceof CommonDefectBaseFragment) {
                        boolean isOtherProjectFormAssociatedView = ((CommonDefectBaseFragment) getParentFragment()).isOtherProjectFormAssociatedView;
                        if (isOtherProjectFormAssociatedView) {
                            ivMaximize.setVisibility(View.GONE);
                        }
                    }
                    if (getArguments().getBoolean("isHideLeftPanel", false))
                        ivMaximize.setVisibility(View.GONE);
                }

                if (isFromQuality) {
                    if (ivMaximize != null)
                        ivMaximize.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Paired with the true event posted in onDestroyView. It is posted even when inflation
        // failed, in which case the method returns null.
        EventBus.getDefault().post(new FilterVisibilityEvent(false));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only single pane has mNestedScrollView, which setLayoutViews sets. It scrolls to the top
        // now and once more on a later UI pass through post.
        if (!mIsDualPane) {
            if (mNestedScrollView != null) {
                mNestedScrollView.post(new Runnable() {
                    public void run() {
                        mNestedScrollView.scrollTo(0, 0);
                    }
                });
                mNestedScrollView.fullScroll(View.FOCUS_UP);
                mNestedScrollView.scrollTo(0, 0);

                CoordinatorLayout coOrdinatorLayout = mActivity.findViewById(R.id.myCoordinator);

                AppBarLayout appBarLayout = mActivity.findViewById(R.id.appBarLayout);

                // The cast assumes the app bar has CoordinatorLayout layout params. onNestedFling
                // is then called as if a child had consumed a fling of velocity 10000; a layout
                // with no behaviour skips the call.
                AppBarLayout.Behavior appBarLayoutBehaviour = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout
                        .getLayoutParams()).getBehavior();

                if (appBarLayoutBehaviour != null) {
                    appBarLayoutBehaviour.onNestedFling(coOrdinatorLayout, appBarLayout, null, 0f, 10000f, true);
                }

            }
        }

    }
  
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration here pairs with the unregister in onDestroyView, so AttachmentEvent and
        // OrientationChangeEvent arrive only in between.
        EventBus.getDefault().register(this);
        try {
            // A positive observationId identifies the record by itself. Otherwise formId, falling
            // back to form_id, goes under both key spellings together with msgId. A Quality
            // request may add locationId from the arguments. The reply is handled by
            // handleResponseGetObservationDetails.
            HashMap<Object, Object> prameters = new HashMap<Object, Object>();
            prameters.put("projectId", projectId);
            prameters.put("isAllowToCompleteAction",String.valueOf(true));
            if (observationId > 0)
                prameters.put("observationId", String.valueOf(observationId));
            else {
                prameters.put("formId", formId == null ? form_id : formId);
                prameters.put("form_id", formId == null ? form_id : formId);

                prameters.put("msgId", msgId);
            }
            if (isFromQuality) {

                if (getArguments() != null && getArguments().containsKey("locationId")) {

                    prameters.put("locationId", getArguments().getString("locationId"));
                }

                    Quality_BO.getObservationDetail(this, prameters, true);

            } else
                Defect_BO.getObservationDetail(prameters, this, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().post(new FilterVisibilityEvent(true));
        EventBus.getDefault().unregister(this);
    }

    private void setLayoutViews(View view) {
        tvFormId = (TextView) view.findViewById(R.id.tvFormId);

        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setFocusable(true);
        tvType = (TextView) view.findViewById(R.id.tvType);
        tvDesc = (TextView) view.findViewById(R.id.tvDesc);
        tvLocation = (TextView) view.findViewById(R.id.tvLocation);
        tvOriginator = (TextView) view.findViewById(R.id.tvOriginator);
        tvStartDate = (TextView) view.findViewById(R.id.tvStartDate);
        tvFixDate = (TextView) view.findViewById(R.id.tvFixDate);
        tvAssignTo = (TextView) view.findViewById(R.id.tvAssignTo);
        tvSyncDate = (TextView) view.findViewById(R.id.tvSyncDate);
        ivDueDateGuide = (ImageView) view.findViewById(R.id.duedtguide);
        ivDueDateGuide.setOnClickListener(this);
        tvStatus = (TextView) view.findViewById(R.id.tvStatus);
        spinnerStatus = (Spinner) view.findViewById(R.id.spinnerStatus);
        // Nothing selected leaves selectedStatusVO at its previous value.
        spinnerStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                selectedStatusVO = (PFStatusVO) parent.getSelectedItem();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ImageView img = (ImageView) view.findViewById(R.id.ivBackimage);
        img.setOnClickListener(this);
        btnCancle = (Button) view.findViewById(R.id.cancelbutton);
        btnCancle.setOnClickListener(this);
        btnRespond = (Button) view.findViewById(R.id.btnRespond);
        btnRespond.setOnClickListener(this);
        // Respond stays hidden, with cancel taking weight 2, until the parameter response decides
        // otherwise.
        setButtonVisiBility(false);

        TextView tvFormtype = (TextView) view.findViewById(R.id.tvFormtype);
        if (strFormTypeName != null && !strFormTypeName.isEmpty())
            tvFormtype.setText(strFormTypeName);
        llAttachment = (LinearLayout) view.findViewById(R.id.attachmentlist);
        llSyncLayout = (LinearLayout) view.findViewById(R.id.llSyncLayout);
        llResponses = (LinearLayout) view.findViewById(R.id.llResponses);
        rlAttachlable = (RelativeLayout) view.findViewById(R.id.attac);
        tvActualSyncDate = (TextView) view.findViewById(R.id.tvActualSyncDate);
        llActualSyncLayout = (LinearLayout) view.findViewById(R.id.llActualSyncLayout);

        // Single pane finds a NestedScrollView under R.id.scrollView, and dual pane a ScrollView
        // under the same id. In both, touching the description asks its parent not to intercept,
        // so the description's own scrolling from setDataToViews works. Touching the outer
        // scroller lifts that request again. Every listener returns false, so the touch still
        // reaches normal handling.
        if (!mIsDualPane) {
            nsMainScroll = (NestedScrollView) view.findViewById(R.id.scrollView);
            mNestedScrollView = nsMainScroll;
            nsMainScroll.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    tvDesc.getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
            });

            tvDesc.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    tvDesc.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
        } else {
            scrollView = (ScrollView) view.findViewById(R.id.scrollView);
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    tvDesc.getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
            });

            tvDesc.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    tvDesc.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
        }
    }

    /**
     * These are plain substring replacements applied in this order. For example,
     * "a\n<strong>b</strong></br>" becomes "a<br/><b>b</b><br/>". Only the exact "<strong>" and
     * "</strong>" tags are replaced. Underline tags are dropped, so their text shows without
     * underline.
     */
    private String htmlFormatText(String content) {
        return content.replace("\n", "<br/>")
                .replace("<strong>", "<b>")
                .replace("</strong>", "</b>")
                .replace("</br>", "<br/>")
                .replace("<u>", "")
                .replace("</u>", "");
    }

    @SuppressWarnings("deprecation")
    private void setDataToViews(PFObservationDetailsVO mPFObservationVO2) {
        // Everything runs inside one try. The first exception, for instance from getORIMessage on
        // an empty message list, stops the remaining views from being filled.
        try {
            setDataToTextViewFromElement(tvFormId, mPFObservationVO2.getCode());
            setDataToTextViewFromElement(tvTitle,
                    mPFObservationVO2.getTitle());
            setDataToTextViewFromElement(tvType,
                    mPFObservationVO2.getObservationDefectType());
            // Content starting with "<div" is treated as HTML and only stripped to text. Anything
            // else first goes through htmlFormatText so newlines and strong tags survive, and is
            // then trimmed.
            if(getORIMessage( mPFObservationVO2.getMessages()).getMsg_content1().startsWith("<div")){
                setDataToTextViewFromElement(tvDesc, Html.fromHtml( getORIMessage(mPFObservationVO2.getMessages()).getMsg_content1()).toString());
            }else
            setDataToTextViewFromElement(tvDesc,  HtmlCompat.fromHtml(htmlFormatText( getORIMessage(
                    mPFObservationVO2.getMessages()).getMsg_content1()),0).toString().trim());
            // Lets the description scroll inside its own box; the touch listeners in
            // setLayoutViews hand it the gesture.
            tvDesc.setMovementMethod(new ScrollingMovementMethod());
            String location = null;
            // A pipe-separated location drops its first segment, so "Site|Block A|Floor 2" becomes
            // "Block A > Floor 2". A single segment is kept as it is. A string made only of pipes,
            // such as "||", splits to nothing and shows as empty. With no location, the location
            // title is used instead.
            if (mPFObservationVO2.getLocation() != null) {
                location = mPFObservationVO2.getLocation();
                String[] arr = location.split("\\|");

                if (arr.length > 1) {
                    // Skip the first path segment and join the rest with " > "
                    location = "";
                    for (int itr = 1; itr < arr.length; itr++) {
                        location = location + arr[itr];
                        if (arr.length != itr + 1) {
                            location = location + " > ";
                        }
                    }
                } else if (arr.length == 1) {
                    location = arr[0];
                } else {
                    location = "";
                }
            } else {
                location = mPFObservationVO2.getLocationtitle();
            }
            setDataToTextViewFromElement(tvLocation, location);
            setDataToTextViewFromElement(tvOriginator,
                    mPFObservationVO2.getOriginatorUserName() + ", "
                            + mPFObservationVO2.getOriginatorOrgName());
            setDataToTextViewFromElement(tvStartDate, updateDate(mPFObservationVO2.getStartDate()));
            String finishDatestr = new String();
            try {
                // FormDueDays "3" appends " (3 days)" after the expected finish date, "1" appends
                // " (1 day)", and "0" appends nothing and hides the guide icon. A value that is
                // not a number leaves the suffix empty and the icon as it was.
                int dueDays = Integer.parseInt(mPFObservationVO2.getFormDueDays());
                if (dueDays != 0) {
                    finishDatestr = " (" + mPFObservationVO2.getFormDueDays() + (dueDays > 1 ? " days" : " day") + ")";
                    ivDueDateGuide.setVisibility(View.VISIBLE);
                } else {
                    ivDueDateGuide.setVisibility(View.INVISIBLE);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            setDataToTextViewFromElement(tvFixDate, updateDate(mPFObservationVO2.getExpectedFinishDate()) + finishDatestr);


            // && binds before ||. So the sync row hides when the user is offline with no created
            // date, or in any state when the created date is "0". Otherwise it shows the created
            // date through updateSyncDate.
            if ((!CommonUtilities.isUserOnline(mActivity) && TextUtils.isEmpty
                    (getORIMessage( mPFObservationVO2.getMessages()).getMsgCreatedDate())) ||
                    getORIMessage( mPFObservationVO2.getMessages()).getMsgCreatedDate().equalsIgnoreCase
                    ("0")) {
                llSyncLayout.setVisibility(View.GONE);

            } else {
                llSyncLayout.setVisibility(View.VISIBLE);
                setDataToTextViewFromElement(
                        tvSyncDate,
                        updateSyncDate(
                                getORIMessage( mPFObservationVO2.getMessages()).getMsgCreatedDate()));
            }

            // The actual-sync row prefers the offline creation date when present, formatted by
            // updateOfflineCreateDate. Without one it follows the same rule as the sync row above.
            if (TextUtils.isEmpty(getORIMessage(mPFObservationVO2
                    .getMessages()).getOfflineMsgCreationDate())) {
                if (!CommonUtilities.isUserOnline(mActivity) && TextUtils.isEmpty
                        (getORIMessage( mPFObservationVO2.getMessages()).getMsgCreatedDate()) ||
                        getORIMessage( mPFObservationVO2.getMessages()).getMsgCreatedDate().equalsIgnoreCase
                        ("0")) {
                    llActualSyncLayout.setVisibility(View.GONE);
                } else {
                    llActualSyncLayout.setVisibility(View.VISIBLE);
                    setDataToTextViewFromElement(tvActualSyncDate,
                            updateSyncDate(getORIMessage(mPFObservationVO2
                                    .getMessages()).getMsgCreatedDate()));
                }
            } else {
                llActualSyncLayout.setVisibility(View.VISIBLE);
                setDataToTextViewFromElement(tvActualSyncDate,
                        updateOfflineCreateDate(getORIMessage(mPFObservationVO2
                                .getMessages()).getOfflineMsgCreationDate()));
            }


            setDataToTextViewFromElement(tvAssignTo,
                    mPFObservationVO2.getAssignedToUserName() + ", "
                            + mPFObservationVO2.getAssignedToUserOrgName());
            // The top list holds only the original message's attachments; responses get theirs in
            // setThreadedView.
            if (getORIMessage(mPFObservationVO2.getMessages()).getAttachments().size() > 0) {
                rlAttachlable.setVisibility(View.VISIBLE);
                setAttachment(llAttachment, getORIMessage(mPFObservationVO2
                        .getMessages()).getAttachments(), 0, getORIMessage(mPFObservationVO2.getMessages()));
            } else {
                rlAttachlable.setVisibility(View.GONE);
            }
            // Each message after the first in list order is shown as a response.
            if (mPFObservationVO2.getMessages().size() > 1) {
                setThreadedView(mPFObservationVO2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setThreadedView(PFObservationDetailsVO mPFObservationVO2) {
        // Clearing first keeps a repeated details response from duplicating rows.
        llResponses.removeAllViews();
        ArrayList<Msg_VO> msgVOList = mPFObservationVO2.getMessages();
        // Index 0 is skipped. Each later message gets a row with its list index, which
        // addMessageThreadView uses to find the previous sender.
        for (int itr = 1; itr < msgVOList.size(); itr++) {
            Msg_VO msg_VO = msgVOList.get(itr);
            addMessageThreadView(msg_VO, itr);
        }
    }

    /**
     * Returns the first message whose type id equals "1", ignoring case, or the first message if
     * none matches. An empty list makes get(0) throw, and a null type id throws during the scan.
     */
    private Msg_VO getORIMessage(ArrayList<Msg_VO> msgVOList) {
        for(Msg_VO msgVo:msgVOList){
            if(msgVo.getMsgTypeID().equalsIgnoreCase("1"))
                return msgVo;
        }
        return msgVOList.get(0);
    }

    /**
     * Clears motherView, then adds one row per attachment in list order through
     * addMessageAttachements.
     */
    private void setAttachment(LinearLayout motherView,
                               ArrayList<DocumentVO> attachments, int index,
                               Msg_VO mMsg_Vo) {
        // set attachment to individual msg.
        motherView.removeAllViews();
        for (int itr = 0; itr < attachments.size(); itr++) {
            addMessageAttachements(attachments, motherView, itr, mMsg_Vo);
        }

    }

    private void addMessageThreadView(Msg_VO messageVO, int index) {
        View convertView = mActivity
                .getLayoutInflater().inflate(
                        R.layout.list_item_row_defect_responses, null);

        TextView tvDate = (TextView) convertView.findViewById(R.id.tvDate);
        TextView tvFromText = (TextView) convertView
                .findViewById(R.id.tvFromText);
        TextView tvMessageCreaterName = (TextView) convertView
                .findViewById(R.id.tvMessageCreaterName);
        TextView tvMessageContent = (TextView) convertView
                .findViewById(R.id.tvMessageContent);
        ImageView tvMessageCreaterPic = (ImageView) convertView
                .findViewById(R.id.tvMessageCreaterPic);
        LinearLayout lvMessageAttchment = (LinearLayout) convertView
                .findViewById(R.id.lvMessageAttchment);
        LinearLayout llOfflineRespondDate = (LinearLayout) convertView.findViewById(R.id.llRespondDate);
        TextView tvOfflineRespondDate = (TextView) convertView.findViewById(R.id.tvOfflineRespondDate);

        // The avatar is a round badge of the sender's initials, in bold upper case, on the toolbar
        // blue.
        String str_name = CommonUtilities.getInitialsFromString(messageVO
                .getMsgOriginatorDisplayName());
        TextDrawable drawable = TextDrawable.builder().beginConfig().bold().toUpperCase().endConfig().buildRound(str_name, getResources().getColor(R.color.toolbar_blue));
        tvMessageCreaterPic.setImageDrawable(drawable);

        tvDate.setText(updateSyncDate(messageVO.getMsgCreatedDate()));

        // The first response reads from its sender to the observation's originator. Later ones
        // name the sender at this index and the sender of the message before it in
        // mPFObservationVO's list, so index 3 pairs senders 3 and 2.
        if (index == 1) {
            tvFromText.setText(String.format(getString(R.string.from_input_str_to_str), messageVO.getMsgOriginatorDisplayName(), mPFObservationVO.getOriginatorUserName()));
        } else {
            tvFromText.setText(String.format(getString(R.string.from_input_str_to_str), mPFObservationVO.getMessages().get(index).getMsgOriginatorDisplayName(), mPFObservationVO.getMessages().get(index - 1).getMsgOriginatorDisplayName()));
        }
        tvMessageCreaterName.setText(String.format("%s,%s", messageVO.getMsgOriginatorDisplayName(), messageVO.getMsgOriginatorDisplayOrgName()));
        // Response content is set as raw text, unlike the original description, which
        // setDataToViews passes through HTML.
        tvMessageContent.setText(messageVO.getMsg_content1());
        // The offline-creation row shows only for responses that carry an offline creation date.
        if (TextUtils.isEmpty(messageVO.getOfflineMsgCreationDate())) {
            llOfflineRespondDate.setVisibility(View.GONE);
        } else {
            llOfflineRespondDate.setVisibility(View.VISIBLE);
            tvOfflineRespondDate.setText(updateOfflineCreateDate(messageVO.getOfflineMsgCreationDate()));
        }
        // Overwrites the field shared with the response dialog and the save parameters.
        formAttachments = messageVO.getAttachments();
        setAttachment(lvMessageAttchment, formAttachments, index, messageVO);

        llResponses.addView(convertView);
    }

    private void addMessageAttachements(final ArrayList<DocumentVO> messageVOList, LinearLayout linearLayout, final int index, final Msg_VO mMsg_VO) {
        final View convertView = mActivity
               .getLayoutInflater().inflate(R.layout.attachment_list_item_row, null);

        final DocumentVO documentVO = messageVOList.get(index);
        ImageView imgicon = (ImageView) convertView.findViewById(R.id.thumb);
        ImageView imgRemove = (ImageView) convertView.findViewById(R.id.remove);
        TextView tvFileName = (TextView) convertView.findViewById(R.id.filename);
        TextView tvFileSize = (TextView) convertView.findViewById(R.id.filessize);
        final SwipeLayout swipeLayout = (SwipeLayout)convertView.findViewById(R.id.parentLayout);

        final Button buttonDuplicate = (Button)convertView.findViewById(R.id.btDuplicate);
        // No duplicate action is offered on these rows, and the remove icon is hidden as well.
        buttonDuplicate.setVisibility(View.GONE);
        final Button buttonDelete = (Button)convertView.findViewById(R.id.btDelete);

        if(!CommonUtilities.isUserOnline(mActivity)){
            buttonDelete.setVisibility(View.GONE);
        }

        imgRemove.setVisibility(View.GONE);

        setImageThumbnail(documentVO, imgicon, index);

        final DonutProgress donutProgress = (DonutProgress) convertView.findViewById(R.id.donut_progress);
        donutProgress.setVisibility(View.VISIBLE);

        // Online, the ring shows the done icon for a cached file and the download icon otherwise.
        // Offline, an uncached file gets no ring at all.
        if (CommonUtilities.isUserOnline(mActivity)) {
            // Check file is downloaded first checkFileIsAvailable
            File file = checkFileIsavailable(documentVO, documentVO.getRev_id(), projectId);
            if (file.exists()) {
                donutProgress.setAttributeResourceId(R.drawable.ic_done);
            } else {
                donutProgress.setAttributeResourceId(R.drawable.ic_file_download);
            }
        } else {
            File file = checkFileIsavailable(documentVO, documentVO.getRev_id(), projectId);
            if (file.exists()) {
                donutProgress.setAttributeResourceId(R.drawable.ic_done);
            } else {
                donutProgress.setVisibility(View.GONE);
            }
        }

        // Progress runs out of 100. updateProgress treats 100 as finished and -1 as failed.
        donutProgress.setProgress(0);
        donutProgress.setMax(100);
        // The ring's tag is the DocumentVO, so updateProgress can recover it and reset its
        // downloading flag.
        donutProgress.setTag(documentVO);
        String rev_id = documentVO.getRev_id();
        String key = rev_id;
        // The key is the text before the first "$$". A rev id without "$$" is used whole, and a
        // null rev id gives a null key, which HashMap accepts.
        if (rev_id != null && rev_id.contains("$$")) {
            key = (rev_id.split("\\$\\$"))[0];
        }
        mapProgress.put(key, donutProgress);


        // Tapping the ring opens images in the viewer. For any other file it marks the file not to
        // be opened, toggles the download when online, and tells the parent of the click. Without
        // privilege 81 an error dialog shows instead.
        donutProgress.setOnClickListener(v -> {
            if (isHasPrivilegeToViewFile()) {
                if (CommonUtilities.checkIfImage(documentVO.filename))
                    openViewPagerForImages(messageVOList, index, false);
                else {
                    // openFile false keeps this download from being recorded as
                    // lastClickedAttachment, so it is not opened when it completes.
                    documentVO.setOpenFile(false);
                    if (CommonUtilities.isUserOnline(mActivity)) {
                        showDownloadingProgressBar(v, documentVO, donutProgress);
                    }
                    mOnAttachmentItemClickListener.onAttachmentItemClick(documentVO, projectId, mMsg_VO,false);
                }
            } else {
                DialogueHelper.showError(mActivity, mActivity.getString(R.string.file_access_permission_error_message), mActivity.getResources().getString(R.string.alert));
            }
        });

        // Delete shows only for a cached file while online. Its tag carries the DocumentVO that
        // the confirmation dialog reads.
        if (checkFileIsavailable(documentVO, documentVO.getRev_id(), projectId).exists()) {
            if (CommonUtilities.isUserOnline(mActivity))
                buttonDelete.setVisibility(View.VISIBLE);
            else
                buttonDelete.setVisibility(View.GONE);
            buttonDelete.setTag(documentVO);
        } else {
            buttonDelete.setVisibility(View.GONE);
        }
        swipeLayout.getSurfaceView().setTag(documentVO);
        // Tapping the row surface opens the file. Unlike the ring, it marks openFile true and
        // toggles a download only when the file is not cached yet, so the finished download opens
        // by itself.
        swipeLayout.getSurfaceView().setOnClickListener(view -> {
            if (isHasPrivilegeToViewFile()) {
                if (CommonUtilities.checkIfImage(documentVO.filename))
                    openViewPagerForImages(messageVOList, index, false);
                else {
                    documentVO.setOpenFile(true);
                    if (CommonUtilities.isUserOnline(mActivity) && !checkFileIsAvailable(documentVO, documentVO.getRev_id()).exists()) {
                        showDownloadingProgressBar(view, documentVO, donutProgress);
                    }
                    mOnAttachmentItemClickListener.onAttachmentItemClick(documentVO, projectId, mMsg_VO,false);
                }
            } else {
                DialogueHelper.showError(mActivity, mActivity.getString(R.string.file_access_permission_error_message), mActivity.getResources().getString(R.string.alert));
            }
        });

        // A long press does the same with isOpenRevision true, or opens images with that flag. It
        // returns true to consume the press, so no tap follows.
        swipeLayout.getSurfaceView().setOnLongClickListener(view -> {
            if (isHasPrivilegeToViewFile()) {
                if (CommonUtilities.checkIfImage(documentVO.filename))
                    openViewPagerForImages(messageVOList, index, true);
                else {
                    documentVO.setOpenFile(true);
                    if (CommonUtilities.isUserOnline(mActivity) && !checkFileIsAvailable(documentVO, documentVO.getRev_id()).exists()) {
                        showDownloadingProgressBar(view, documentVO, donutProgress);
                    }
                    mOnAttachmentItemClickListener.onAttachmentItemClick(documentVO, projectId, mMsg_VO,true);
                }
            } else {
                DialogueHelper.showError(mActivity, mActivity.getString(R.string.file_access_permission_error_message), mActivity.getResources().getString(R.string.alert));
            }
            return true;
        });
        mapSwipeView.put(key, swipeLayout);

        // A cached file goes straight to confirmation. An uncached one does so only when its
        // document type is exactly "png" or "jpg".
        buttonDelete.setOnClickListener(view -> {
            DocumentVO documentVO1 = (DocumentVO) view.getTag();
            String fileExtension = documentVO1.getDocument_type();
            if (checkFileIsavailable(documentVO1, documentVO1.getRev_id(), projectId).exists()) {
                showDeleteAttachmentConfirmationDialog(buttonDelete, swipeLayout);

            } else {
                if (fileExtension != null && !fileExtension.equals("")) {
                    if (fileExtension.equals("png") || fileExtension.equals("jpg")) {
                        showDeleteAttachmentConfirmationDialog(buttonDelete, swipeLayout);
                    }
                }
            }

        });

        mapButtonView.put(key, buttonDelete);

        tvFileName.setText(documentVO.filename);
        // A missing size shows "0kb"; otherwise CommonUtilities formats the size.
        String fileSize = "";
        if (documentVO.getFileSize() != null) {
            String fileSizeStr = CommonUtilities.getFileSizeInReadableFormat(documentVO.getFileSize());
            fileSize = fileSizeStr;
        } else {
            fileSize = "0kb";
        }
        tvFileSize.setText(fileSize);
        linearLayout.addView(convertView);
    }

    /**
     * Unknown privileges, null or empty, allow viewing. Otherwise privilege 81 must appear with a
     * comma on both sides: ",12,81,90," allows it, while "81,90" does not.
     */
    private boolean isHasPrivilegeToViewFile() {
        if (projectPrivileges != null && projectPrivileges.length() > 0) {
            return projectPrivileges.contains(",81,");
        } else {
            return true;
        }
    }

    /**
     * Builds the expected cache path without creating folders:
     * <storage>/<loginUserType>_<userId>/<project>/Defect/Attachments/<docId>.<document_type>,
     * with Form in place of Defect for Quality. If building the path throws, the result is null.
     */
    private File checkFileIsAvailable(DocumentVO mAttachementVO, String docId) {
        String projectFolderId = projectId;
        File file = null;
        try {
            String userID = CommonUtilities.getUsp().getUser_id();
            // Each id keeps its part before the first "$$", so "2089$$xY" gives "2089". The length
            // checks skip the trimming only when a value splits to nothing, such as "$$"; then
            // none of the three are trimmed.
            if ((projectFolderId.split("\\$\\$")).length > 0) {
                if ((docId.split("\\$\\$")).length > 0) {
                    if ((userID.split("\\$\\$")).length > 0) {
                        projectFolderId = (projectFolderId.split("\\$\\$"))[0];
                        docId = (docId.split("\\$\\$"))[0];
                        userID = (userID.split("\\$\\$"))[0];
                    }
                }
            }
            if (isFromQuality) {
                file = new File(IAdoddleConstants.LOCAL_STORAGE_DIRECTORY_PATH
                        + "/"
                        + CommonUtilities.getPrefInt(getActivity(), "loginUserType", 0)
                        + "_" + userID
                        + "/" + projectFolderId
                        + "/Form/Attachments/" + docId + "."
                        + mAttachementVO.getDocument_type());
            } else {
                file = new File(IAdoddleConstants.LOCAL_STORAGE_DIRECTORY_PATH
                        + "/"
                        + CommonUtilities.getPrefInt(getActivity(), "loginUserType", 0)
                        + "_" + userID
                        + "/" + projectFolderId
                        + "/Defect/Attachments/" + docId + "."
                        + mAttachementVO.getDocument_type());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

        private void setImageThumbnail(DocumentVO documentVO, ImageView imgicon,
                                      int index) {

        // Takes the text after the last "/" in lower case. A leading "3" turns every "3" into
        // "three_", so "3gp" becomes "three_gp". Anything from the first "." on is then cut.
        // getIdentifier gives 0 when there is no such drawable, which shows noicon.
        String url = documentVO.document_type.substring(documentVO.document_type.lastIndexOf("/") + 1).toLowerCase();
        String fileExtesion = "";
        if (url.startsWith("3")) {
            fileExtesion = url.replace("3", "three_");
        } else {
            fileExtesion = url;
        }
        fileExtesion = fileExtesion.split("\\.")[0].toLowerCase();
        int resID = mActivity.getResources().getIdentifier(fileExtesion,
                "drawable", mActivity.getPackageName());
        if (resID > 0) {
            imgicon.setImageResource(resID);
        } else if (resID == 0) {
            imgicon.setImageResource(R.drawable.noicon);
        }
    }

    private void disableStatusChange() {
        spinnerStatus.setEnabled(false);
    }

    /**
     * Drops the third status when there are at least three, then refreshes the spinner. The
     * adapter must already exist from the parameter response.
     */
    private void setStatusChangeLogic() {

        if (listStatus.size() >= 3) {
            listStatus.remove(2);
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * Cancel's width is set to 0 so its weight sizes it within the row. It gets weight 2 while
     * Respond is hidden and weight 1 while Respond shows.
     */
    private void setButtonVisiBility(Boolean responsevisibility) {
        if (responsevisibility) {
            btnRespond.setVisibility(View.VISIBLE);
        } else {
            btnRespond.setVisibility(View.GONE);
        }

        LinearLayout.LayoutParams buttonlayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        if (responsevisibility == false) {
            buttonlayout.width = 0;
            buttonlayout.weight = 2;
        } else {
            buttonlayout.width = 0;
            buttonlayout.weight = 1;
        }

        btnCancle.setLayoutParams(buttonlayout);
    }

    /**
     * Reads a "yyyy-MM-dd" date and rewrites it in the locale's date pattern. Any failure returns
     * the input unchanged.
     */
    private String updateDate(String date) {
        String rd = null;
        String dateFormat = LocalizationUtilitiesKt.getDateFormatByLocale(mActivity);
        SimpleDateFormat dfCardDate = new SimpleDateFormat(
                dateFormat);

        DateFormat dfCurrentDate = CommonExtensionKt.getDateFormat("yyyy-MM-dd");

        Date date2 = null;
        try {

            date2 = dfCurrentDate.parse(date);
            rd = dfCardDate.format(date2);

        } catch (Exception e) {
            rd = date;
            e.printStackTrace();
        }
        return rd;
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" timestamp and returns "<locale date> <locale time> <zone>".
     * The zone is the last space-separated token only when it contains "GMT"; otherwise it is
     * empty and a trailing space remains. On failure the input is returned unchanged.
     */
    private String updateOfflineCreateDate(String date) {
        String dateFormat = LocalizationUtilitiesKt.getDateFormatByLocale(mActivity);
        String currentDateString = "";
        String cd = null;
        SimpleDateFormat dfCardDate = new SimpleDateFormat(
                dateFormat);
        DateFormat df = android.text.format.DateFormat.getTimeFormat(mActivity);
        SimpleDateFormat df2 = new SimpleDateFormat("z");


        DateFormat dfCurrentDate = CommonExtensionKt.getDateFormat("yyyy-MM-dd HH:mm:ss");

        Date date2 = null;
        try {
            date2 = dfCurrentDate.parse(date);
            String currentLocalTime = df.format(date2);
            String GMTTime = null;
            String[] dateArr = date.split(" ");
            if(dateArr!=null && dateArr.length>1){
                if(dateArr[dateArr.length-1].contains("GMT")) {
                    GMTTime = dateArr[dateArr.length - 1];
                }
            }
            if (GMTTime == null) {
                GMTTime = "";
            }

            String localDate = dfCardDate.format(date2);
            currentDateString = localDate
                    + " " + currentLocalTime + " " + GMTTime;
            cd = currentDateString;
        } catch (Exception e) {
            cd = date;
            e.printStackTrace();
        }
        return cd;
    }


    /**
     * Parses "yyyy-MM-dd HH:mm:ss.SS" and returns "<locale date> <locale time>", with the time in
     * the device's 12- or 24-hour setting. On failure the input is returned unchanged.
     */
    private String updateSyncDate(String date) {
        String dateFormat = LocalizationUtilitiesKt.getDateFormatByLocale(mActivity);
        String currentDateString = "";
        String cd = null;

        SimpleDateFormat dfCardDate = new SimpleDateFormat(
                dateFormat);
        DateFormat df = android.text.format.DateFormat.getTimeFormat(mActivity);


        DateFormat dfCurrentDate = CommonExtensionKt.getDateFormat("yyyy-MM-dd HH:mm:ss.SS");

        Date date2 = null;
        try {

            date2 = dfCurrentDate.parse(date);
            String currentLocalTime = df.format(date2);
            String localDate = dfCardDate.format(date2);
            currentDateString = localDate
                    + " " + currentLocalTime;
            cd = currentDateString;
        } catch (Exception e) {
            cd = date;
            e.printStackTrace();
        }
        return cd;
    }


    /**
     * A null value or view leaves the view's earlier text in place, so fields keep their layout
     * text when data is missing.
     */
    private void setDataToTextViewFromElement(TextView tv, String attrValue) {
        if (attrValue != null && tv != null) {
            tv.setText(attrValue);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBackimage:
            case R.id.cancelbutton:
                mOnHandleClickListener.OnDefectViewFragmentBack();
                break;

            // Respond opens the full-screen response dialog with the current statuses,
            // observation, form field map and response attachments. Quality mode also passes the
            // deliverable activity and plan ids when the arguments hold them.
            case R.id.btnRespond:
                if (isAvailableInQuality) {
                    CommonUtilities.showAlertDialog(mActivity, mActivity.getResources().getString(R.string.app_name), mActivity.getResources().getString(R.string.err_msg_form_from_quality_associated));
                } else {
                    mOpenDefectResponseDialog = new OpenDefectResponseDialog(mActivity, listStatus, mPFObservationVO,
                            this, jsonDataMap, formAttachments);
                    if (isFromQuality) {
                        mOpenDefectResponseDialog.setIsFromQuality(isFromQuality);

                        if (getArguments() != null) {
                            if (getArguments().containsKey("deliverableActivityId")) {
                                mOpenDefectResponseDialog.setDeliverableActivityId(getArguments().getString("deliverableActivityId"));
                            }
                            if (getArguments().containsKey("planId")) {
                                mOpenDefectResponseDialog.setPlanId(getArguments().getString("planId"));
                            }

                        }
                    }

                    mOpenDefectResponseDialog.setCancelable(true);
                    mOpenDefectResponseDialog.show();
                    mOpenDefectResponseDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                break;

            // Sets the expected finish to seven days from now, as "yyyy-MM-dd" in the US locale,
            // and stamps the creation time. It then submits the built parameters through
            // Defect_BO.createForm.
            case R.id.savebutton:
                try {
                    Calendar now = Calendar.getInstance();
                    now.add(Calendar.DATE, 7);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    String fDate = simpleDateFormat.format(now.getTime());
                    mPFObservationVO.setExpectedFinishDate(fDate);
                    mPFObservationVO.setOfflineFormCreationDate(offlineFormCreationDate());
                    HashMap<String, String> params = makeparamsForCreateObservation(mPFObservationVO, jsonDataMap);
                    Defect_BO.createForm(this, params, true);

                } catch (Exception e) {

                    e.printStackTrace();
                }
                break;
            case R.id.ivMaximize:
                // mOnHeaderClickListener is set only in dual pane, the only mode that wires this
                // icon.
                mOnHeaderClickListener.onMaximizeClick(v);
                break;
            case R.id.duedtguide:
                DialogueHelper.showError(mActivity, getResources().getString(R.string.due_date_info_view), getResources().getString(R.string.common_guide_info), getResources().getString(R.string.app_name));
                break;
        }

    }

    /**
     * Returns the current time as "yyyy-MM-dd HH:mm:ss z" in the default locale and zone; format
     * accepts the millisecond count because it takes a Number. Returns an empty string on failure.
     */
    private String offlineFormCreationDate() {
        String dateFormat = "yyyy-MM-dd HH:mm:ss z";
        String rd;
        try {
            SimpleDateFormat dfCurrentDate = new SimpleDateFormat(
                    dateFormat);
            rd = dfCurrentDate.format(Calendar.getInstance().getTimeInMillis());
        } catch (Exception e) {
            rd = "";
            e.printStackTrace();
        }
        return rd;
    }

    /**
     * Forwards to the response dialog, which exists only after Respond has been tapped.
     */
    @Override
    public void OnRowRemove(DocumentVO mAttachementVO, int Pos) {
        mOpenDefectResponseDialog.OnRowRemove(mAttachementVO, Pos);

    }

    /**
     * Opens the picture with the observation's own project id and no message.
     */
    @Override
    public void OnPictureClick(DocumentVO mAttachementVO, int Pos) {

        try {
            mOnAttachmentItemClickListener.onAttachmentItemClick(mAttachementVO,mPFObservationVO.getProjectId(),null,false);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Like OnRowRemove, this needs the response dialog to have been opened first.
     */
    @Override
    public void onNotifyAttachmentDataSetChanged() {
        mOpenDefectResponseDialog.onNotifyAttachmentDataSetChanged();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void updateChange(final String jsonData,
                             final ResponseVO responseVO) {
        try {
            responseVO.getOPERATION_TYPE();
            // The handlers change views, so routing runs on the UI thread.
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    try {

                        // Route the response by business category, task type and operation type
                        switch (responseVO.getBUSINESS_CATEGORY()) {
                            case "3":

                                if (responseVO.getBUSINESS_TASK_TYPE().equals("2")) {
                                    switch (responseVO.getOPERATION_TYPE()) {
                                        case "22":
                                            handleResponseGetObservationDetails(jsonData, responseVO);
                                            break;
                                        case "11":
                                            handleResponseGetParamJsonList(jsonData, responseVO);
                                            break;
                                        case "10":
                                            handleResponseOfflineSync(jsonData, responseVO);
                                            break;
                                        case "5":
                                            handleResponseSaveObservation(jsonData, responseVO);
                                            break;
                                        case "19":
                                            handleResponsePinObservation(jsonData,responseVO);
                                            break;
                                    }
                                }

                                break;
                            case "11":
                                if (responseVO.getBUSINESS_TASK_TYPE().equals("2")) {
                                    switch (responseVO.getOPERATION_TYPE()) {
                                        case "38":
                                            handleResponseGetObservationDetails(jsonData, responseVO);
                                            break;
                                        case "6":
                                            handleResponseGetParamJsonList(jsonData, responseVO);
                                            break;
                                        case "12":
                                            handleResponseOfflineSync(jsonData, responseVO);
                                            break;
                                        case "9":
                                            handleResponseProjectPriviledge(jsonData, responseVO);
                                            break;
                                    }
                                }
                                break;

                            case "1":
                                if (responseVO.getBUSINESS_TASK_TYPE().equals("2")) {
                                    switch (responseVO.getOPERATION_TYPE()) {
                                        case "11":
                                            handleResponseProjectPriviledge(jsonData, responseVO);
                                            break;
                                    }
                                }
                                break;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The single-pane scroller set in setLayoutViews; it stays null in dual pane.
     */
    private NestedScrollView mNestedScrollView;

    /**
     * The parent shows progress for requests sent by this fragment, so it must implement
     * IDoublePane.
     */
    @Override
    public ProgressBar showProgressBar(RequestVO mRequestVO) {
        return ((IDoublePane) getParentFragment()).showRightProgressBar(mRequestVO);
    }

    private void handleResponseProjectPriviledge(String jsonData, ResponseVO mResponseVO) {
        try {
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            HashMap<String, String> projectPrivilegeList = new Gson().fromJson(jsonData, type);

            // The copy is posted because the loop below empties projectPrivilegeList as it goes.
            HashMap<String, String> map = new HashMap<>();
            map.putAll(projectPrivilegeList);
            EventBus.getDefault().post(new SingleProjectPrivilegeEvent(map));

            // Each entry is printed, copied into the shared map, and then dropped through the
            // iterator, the only way to remove entries while iterating.
            Iterator it = projectPrivilegeList.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry) it.next();
                System.out.println(pair.getKey() + " = " + pair.getValue());
                ApplicationStore.getProjectPrivilegeMap().put((String) pair.getKey(), (String) pair.getValue());
                it.remove();
            }
            // This fragment's privileges change only when the response included this project's
            // plain id.
            if (projectId != null && ApplicationStore.getProjectPrivilegeMap() != null && ApplicationStore.getProjectPrivilegeMap().get(CommonUtilities.getPlainValue(projectId)) != null) {
                projectPrivileges = ApplicationStore.getProjectPrivilegeMap().get(CommonUtilities.getPlainValue(projectId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleResponseGetObservationDetails(final String jsonData, ResponseVO responseVO) {
        try {
            if (jsonData != null && !jsonData.isEmpty()) {
                Type type = new TypeToken<ArrayList<PFObservationDetailsVO>>() {
                }.getType();
                mPFObservationVOList = new Gson().fromJson(jsonData, type);
                // Only the last element of the parsed list is used.
                mPFObservationVO = mPFObservationVOList.get(mPFObservationVOList.size() - 1);
                if (mPFObservationVO.getMessages() != null) {
                    // With at least one message, lastMsgVO becomes the last message either way. An
                    // empty list throws and stops the handler.
                    if (mPFObservationVO.getMessages().size() > 1) {
                        lastMsgVO = mPFObservationVO.getMessages().get(mPFObservationVO.getMessages().size() - 1);
                    } else {
                        lastMsgVO = mPFObservationVO.getMessages().get(0);
                    }
                }
                // The views are filled before the form JSON is requested. mPFObservationVO and
                // lastMsgVO must be set before that reply reaches handleResponseGetParamJsonList.
                setDataToViews(mPFObservationVO);
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("formTypeIds", mPFObservationVO.getFormTypeId());
                params.put("project_id", mPFObservationVO.getProjectId());
                params.put("projectId", mPFObservationVO.getProjectId());
                params.put("instanceGroupId", mPFObservationVO.getInstanceGroupId());
                params.put("formTypeId", mPFObservationVO.getFormTypeId());
                if (isFromQuality) {
                    Quality_BO.getCreateFormHTMLAndXsn(this, params, true);
                } else {
                    Defect_BO.getFormJsonByFormTypeId(this, params, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void handleResponseGetParamJsonList(String jsonData, ResponseVO responseVO) {
        try {
            if (jsonData != null && !jsonData.isEmpty()) {
                Type type = new TypeToken<HashMap<String, String>>() {
                }.getType();
                jsonDataMap = (HashMap<String, String>) new Gson().fromJson(jsonData,
                        type);
                // Statuses come from the DS_ALL_FORMSTATUS entry, and the spinner preselects the
                // one whose name equals the observation's status exactly.
                String formstatus = jsonDataMap.get("DS_ALL_FORMSTATUS");

                listStatus = CommonUtilities.getStatusList(formstatus);
                adapter = new ArrayAdapter<PFStatusVO>(
                        mActivity,
                        android.R.layout.simple_spinner_item, listStatus);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerStatus.setAdapter(adapter);
                tvStatus.setText(mPFObservationVO.getStatusName());
                for (int i = 0; i < listStatus.size(); i++) {
                    if (listStatus.get(i).getStatusName()
                            .equals(mPFObservationVO.getStatusName())) {
                        spinnerStatus.setSelection(i);
                        break;
                    }
                }
                // Verified locks the spinner and hides Respond. Otherwise Respond shows only when
                // the last message's first action has id 3. In every other case the spinner is
                // locked and Respond keeps its state.
                if (mPFObservationVO.getStatusName().equalsIgnoreCase("Verified")) {
                    disableStatusChange();
                    setButtonVisiBility(false);
                } else {
                    if (lastMsgVO.getActions().size() > 0
                            && lastMsgVO.getActions().get(0).getActionId() == 3) {
                        setButtonVisiBility(true);
                    } else {
                        disableStatusChange();
                    }
                }
            } else {
                // An empty reply while offline, for an unverified observation that has actions,
                // shows the respond_offline_error toast.
                if (!mPFObservationVO.getStatusName().equalsIgnoreCase("verified") && !CommonUtilities.isUserOnline(mActivity) &&
                        mPFObservationVO.getActions() != null && !mPFObservationVO.getActions().isEmpty())
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.respond_offline_error), Toast.LENGTH_LONG).show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleResponseSaveObservation(String jsonData, ResponseVO mResponseVO) {
        try {
            if (jsonData != null && !jsonData.isEmpty()) {
                Type type = new TypeToken<HashMap<String, Boolean>>() {
                }.getType();
                HashMap<String, Boolean> hashMap = new Gson().fromJson(jsonData, type);
                if (hashMap != null && !hashMap.isEmpty()) {
                    // Only a true isInserted reaches the listener. False does nothing, and a
                    // missing key throws on unboxing, which the catch below absorbs.
                    if (hashMap.get("isInserted")) {
                        mOnInsertObservationTaskListener.onInsertObservationTaskCompleted(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleResponsePinObservation(String jsonData, ResponseVO mResponseVO) {
        try {
            // Skips bodies that are empty, exactly "500", contain "errorCode", or lack SUCCESS
            // "true". The list is stored in ApplicationStore under the revision id up to its first
            // "$$".
            if (jsonData != null && !jsonData.isEmpty() && !jsonData.equals("500") && !jsonData.contains("errorCode") && mResponseVO.getSUCCESS().equalsIgnoreCase("true")) {
                Type type = new TypeToken<ArrayList<PFObservationVO>>() {
                }.getType();
                ArrayList<PFObservationVO> pfObservationList = new Gson().fromJson(jsonData, type);
                if (revisionId != null) {
                    ApplicationStore.putApplicationData(revisionId.split("\\$\\$")[0], pfObservationList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleResponseOfflineSync(String jsonData, ResponseVO mResponseVO) {
        try {
            // A body of "500" means failure and only shows a toast. Otherwise the response dialog
            // closes and the view leaves. Snagging parents are told through the listener;
            // otherwise the child back stack of the fragment in frameContainer is popped. Only
            // then is the parent told of the update.
            if (!jsonData.equalsIgnoreCase("500")) {
                mOpenDefectResponseDialog.dismiss();

                if (getParentFragment()!=null && (getParentFragment() instanceof PhoneBaseSnaggingFragment
                 ||getParentFragment() instanceof TabletSnaggingFragment)) {
                    mOnHandleClickListener.OnDefectViewFragmentBack();
                } else {
                    Fragment parentFrag = getActivity().getSupportFragmentManager().findFragmentById(R.id.frameContainer);
                    parentFrag.getChildFragmentManager().popBackStackImmediate();
                }
                mCreateFormListener.onFormUpdatedSuccessFully(jsonData);
            } else {
                CommonUtilities.showToast(mActivity, mActivity.getResources().getString(R.string.error_message), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Deprecated
    private HashMap<String, String> makeparamsForCreateObservation(PFObservationDetailsVO mPFObservationVO,
                                                                   HashMap<String, String> inputParamMap) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The originator string takes the form "<id> | <name>, <org> # <name>, <org>", using the
        // user id up to its first "$$".
        String id = usp.getUser_id().split("\\$\\$")[0];
        String ori_o_mail = id + " | " + usp.getUserName() + ", "
                + usp.getOrgName() + " # " + usp.getUserName() + ", "
                + usp.getOrgName();
        // Writes into inputParamMap itself, which is jsonDataMap when called from onClick, so
        // these form fields stay in that map afterwards.
        inputParamMap.put("_0_0_0_0_my:ORI_FORMTITLE", mPFObservationVO.getTitle());
        inputParamMap.put("xdoc_0_0_0_0_my:ORI_FORMTITLE", mPFObservationVO.getTitle());
        inputParamMap.put("xdoc_0_0_0_4_my:DefectDescription", getORIMessage(mPFObservationVO.getMessages()).getMsg_content1());
        inputParamMap.put("xdoc_0_1_4_12_my:DS_FORMCONTENT1", getORIMessage(mPFObservationVO.getMessages()).getMsg_content1());
        inputParamMap.put("xdoc_0_0_0_5_my:Location", mPFObservationVO.getLocation());
        inputParamMap.put("_0_0_0_5_my:Location", mPFObservationVO.getLocation());
        inputParamMap.put("_0_0_0_6_my:StartDate", mPFObservationVO.getStartDate());
        inputParamMap.put("xdoc_0_0_0_6_my:StartDate", mPFObservationVO.getStartDate());
        inputParamMap.put("xdoc_0_0_0_20_my:FormCreationDate", mPFObservationVO.getOfflineFormCreationDate());
        inputParamMap.put("_0_0_0_20_my:FormCreationDate", mPFObservationVO.getOfflineFormCreationDate());
        inputParamMap.put("_0_0_0_7_my:ExpectedFinishDate", mPFObservationVO.getExpectedFinishDate());
        inputParamMap.put("xdoc_0_0_0_7_my:ExpectedFinishDate", mPFObservationVO.getExpectedFinishDate());
        inputParamMap.put("xdoc_0_2_8_0_2_my:DS_ACTIONDUEDATE", mPFObservationVO.getExpectedFinishDate());
        inputParamMap.put("xdoc_0_1_4_17_4_my:DS_CLOSE_DUE_DATE", mPFObservationVO.getExpectedFinishDate());
        inputParamMap.put("_0_0_0_3_my:DefectTyoe", mPFObservationVO.getObservationDefectType());
        inputParamMap.put("xdoc_0_0_0_3_my:DefectTyoe", mPFObservationVO.getObservationDefectType());
        inputParamMap.put("xdoc_0_1_0_0_my:DS_WORKINGUSER", usp.getUserName() + "," + usp.getOrgName());
        inputParamMap.put("xdoc_0_0_0_8_my:OriginatorId", ori_o_mail);
        // The assigned user is the assigned-by name from the last message's first msg action, up
        // to its first "$$". A message with no msg actions throws here.
        inputParamMap.put("_0_0_0_10_0_0_my:AssignedToUser", lastMsgVO.getMsgActions().get(0).getAssignedByDisplayName().split("\\$\\$")[0]);
        inputParamMap.put("xdoc_0_0_0_10_0_0_my:AssignedToUser", lastMsgVO.getMsgActions().get(0).getAssignedByDisplayName().split("\\$\\$")[0]);
        inputParamMap.put("xdoc_0_2_4_my:DS_AUTODISTRIBUTE", "3");
        inputParamMap.put("xdoc_0_2_8_0_1_my:DS_FORMACTIONS", "2#AssignStatus");
        inputParamMap.put("xdoc_0_1_4_17_5_my:DS_ALL_FORMSTATUS", mPFObservationVO.getStatusId() + " # " + mPFObservationVO.getStatusName());
        inputParamMap.put("xdoc_0_2_8_0_0_my:DS_PROJDISTUSERS", String.valueOf(mPFObservationVO.getAssignedToUserId()));
        inputParamMap.put("xdoc_0_0_0_8_my:OriginatorId", mPFObservationVO.getOriginatorId() + " | " + mPFObservationVO.getOriginatorUserName()
                + " , " + mPFObservationVO.getOriginatorOrgName() + " # " + mPFObservationVO.getOriginatorUserName()
                + " , " + mPFObservationVO.getOriginatorOrgName());

        // The puts above always leave the map non-empty, so this block runs on every call.
        if (!inputParamMap.isEmpty()) {
            Gson gson = new Gson();
            String jsonStr = gson.toJson(inputParamMap);
            params = new HashMap<String, String>();
            params.put("ASessionID", usp.getaSessionId());
            params.put("offlineFormDataJson", jsonStr);
            params.put("appType", "2");
            params.put("instanceGroupId", String.valueOf(mPFObservationVO.getInstanceGroupId()));
            // Project "77" and form type 5, for example, give "2_77_5".
            params.put("formSelectRadiobutton", "2" + "_" + projectId + "_" + mPFObservationVO.getFormTypeId());
            params.put("project_id", projectId);
            params.put("isFromApps", "true");
            params.put("isFromAndroidApp", "true");
            params.put("isUploadAttachmentInTemp", "true");
            params.put("applicationId", "3");
            params.put("isDraft", "false");
            params.put("save_draft", "0");
            params.put("formAction", "edit");
            params.put("editORI", "true");
            params.put("msg_type_code", "RES");
            params.put("msg_type_id", "2");
            params.put("msgId", String.valueOf(mPFObservationVO.getMsgId()));
            params.put("formId", String.valueOf(mPFObservationVO.getFormId()));
            params.put("appBuilderId", "SNG-DEF");
            params.put("originatorId", String.valueOf(mPFObservationVO.getOriginatorId()));
            params.put("formTypeId", String.valueOf(mPFObservationVO.getFormTypeId()));
            params.put("xsnFile", mPFObservationVO.getXsnFile());
            params.put("observationId", String.valueOf(observationId));
            params.put("locationId", String.valueOf(mPFObservationVO.getLocationId()));
            params.put("revisionId", mPFObservationVO.getRevisionId());
            params.put("template_type_id", String.valueOf(mPFObservationVO.getTemplateType()));

            if (mPFObservationVO.getAnnotationId() != null && !mPFObservationVO.getAnnotationId().isEmpty()) {
                params.put("annotationId", mPFObservationVO.getAnnotationId());
            }
            if (mPFObservationVO.getObservationCoordinates() != null && !mPFObservationVO.getObservationCoordinates().isEmpty()) {
                params.put("coordinates", mPFObservationVO.getObservationCoordinates());
            }

            // Docs with no id are skipped, and each kept id ends with a comma, so ids "11", "" and
            // "12" give "11,12,". The key is set only when there are attachments.
            StringBuilder docIds = new StringBuilder();
            if (formAttachments != null && !formAttachments.isEmpty()) {

                for (DocumentVO doc : formAttachments) {
                    String docId = doc.getDoc_id();
                    if (docId != null && !docId.isEmpty()) {
                        docIds.append(docId).append(",");

                    }
                }
                params.put("attachedDocs", String.valueOf(docIds));
            }

        }
        return params;
    }

    private void showDownloadingProgressBar(View view, DocumentVO documentVO,
                                            DonutProgress donutProgress) {
        // Works as a toggle on the tagged DocumentVO when the file is not cached. A running
        // download flag is cleared and the ring reset; otherwise the flag is set and the stop icon
        // shown. A cached file leaves everything unchanged. The view's tag must be the DocumentVO,
        // as it is for both the ring and the row surface.
        DocumentVO tag = (DocumentVO) view.getTag();
        boolean exists = checkFileIsAvailable(documentVO, documentVO.getRev_id()).exists();
        if (!exists) {
            if (tag.isDownloading()) {
                donutProgress.setAttributeResourceId(R.drawable.ic_file_download);
                tag.setDownloading(false);
                donutProgress.setProgress(0);
            } else {
                tag.setDownloading(true);
                donutProgress.setAttributeResourceId(R.drawable.ic_stop_download);
                String revisionId = documentVO.getRev_id();
                // When openFile is set, the rev id before its first "$$" becomes
                // lastClickedAttachment. That part must be numeric, or parseLong throws to the
                // caller.
                if (revisionId.split("\\$\\$").length > 0) {
                    String[] splittedRID = revisionId.split("\\$\\$");
                    revisionId = splittedRID[0];
                    if (documentVO.isOpenFile())
                        lastClickedAttachment = Long.parseLong(revisionId);
                }
            }
        }
    }

    /**
     * No threadMode is given, so EventBus calls this on the posting thread.
     */
    @Subscribe
    public void onEvent(AttachmentEvent attachmentEvent) {
        updateProgress(attachmentEvent);
    }


    private void updateProgress(AttachmentEvent attachmentEvent) {
        String revId = attachmentEvent.getRevisionId();
        int progress = attachmentEvent.getPercentage();

        // Events whose revision id lacks "$$" are ignored. The rest are matched by the text before
        // it to rows registered in addMessageAttachements, and a row must exist for that key.
        if (revId != null && revId.contains("$$")) {
            String[] splittedRID = revId.split("\\$\\$");
            revId = splittedRID[0];

            DonutProgress donutProgress = mapProgress.get(revId);
            donutProgress.setProgress(progress);
            Button btnDelete = mapButtonView.get(revId);
            // 100 means finished: the ring resets to the done icon with one rotation, the
            // downloading flag clears, delete shows when online, and the file opens if it was the
            // last one tapped to open. -1 resets to the download icon with an error toast. Any
            // other value only moves the ring.
            if (progress == 100) {
                donutProgress.setProgress(0);
                donutProgress.setAttributeResourceId(R.drawable.ic_done);
                DocumentVO documentVO = (DocumentVO) donutProgress.getTag();
                AnimatorSet set;
                set = (AnimatorSet) AnimatorInflater.loadAnimator(
                        getActivity(),
                        R.animator.single_rotation);
                set.setTarget(donutProgress);
                set.start();
                documentVO.setDownloading(false);
                donutProgress.setTag(documentVO);

                if (Long.parseLong(revId) == lastClickedAttachment)
                    mOnAttachmentItemClickListener.onAttachmentItemClick(documentVO, projectId, null,false);

                if (CommonUtilities.isUserOnline(mActivity)) {
                    btnDelete.setVisibility(View.VISIBLE);
                }
                btnDelete.setTag(documentVO);
            } else if (progress == -1) {    // Download stopped due to an error
                donutProgress.setProgress(0);
                donutProgress.setAttributeResourceId(R.drawable.ic_file_download);
                DocumentVO documentVO = (DocumentVO) donutProgress.getTag();
                documentVO.setDownloading(false);
                donutProgress.setTag(documentVO);
                Toast.makeText(mActivity, R.string.download_stop_due_to_error_try_again, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Uses the same path layout as checkFileIsAvailable, but takes the login type from mActivity
     * and creates the Attachments folder when it is missing. A null id throws here instead of
     * giving null.
     */
    protected File checkFileIsavailable(DocumentVO mAttachementVO,
                                        String rev_id, String projectId) {
        File file;
        String projectDir = projectId;
        String docId = rev_id;
        String userID = CommonUtilities.getUsp().getUser_id();
        if ((projectDir.split("\\$\\$")).length > 0) {
            if ((docId.split("\\$\\$")).length > 0) {
                if ((userID.split("\\$\\$")).length > 0) {
                    projectDir = (projectDir.split("\\$\\$"))[0];
                    docId = (docId.split("\\$\\$"))[0];
                    userID = (userID.split("\\$\\$"))[0];
                }
            }
        }
        if (isFromQuality) {
            file = new File(IAdoddleConstants.LOCAL_STORAGE_DIRECTORY_PATH
                    + "/"
                    + CommonUtilities.getPrefInt(mActivity,
                    "loginUserType", 0) + "_" + userID + "/"
                    + projectDir + "/Form/Attachments");
        } else {
            file = new File(IAdoddleConstants.LOCAL_STORAGE_DIRECTORY_PATH
                    + "/"
                    + CommonUtilities.getPrefInt(mActivity,
                    "loginUserType", 0) + "_" + userID + "/"
                    + projectDir + "/Defect/Attachments");
        }
        file.mkdirs();
        return new File(file + "/" + docId + "."
                + mAttachementVO.getDocument_type());
    }

    /**
     * Offline with the tapped file not cached, only a message shows. Otherwise every image in the
     * list is collected. Online, each becomes "<DC
     * URL>/api/workspace/<projectId>/folder/<folderId>/singleFileDownload/<revId>/false". Offline,
     * each becomes its cached file path, and uncached ones are skipped. The viewer opens on the
     * tapped image; otherwise it uses the tapped list position.
     */
    private void openViewPagerForImages(ArrayList<DocumentVO> mDocumentVOList,
                                        int position, boolean isOpenRevision) {
        try {
            ArrayList<String> imgList = new ArrayList<>();
            ArrayList<DocumentVO> listDocumentVO = new ArrayList<DocumentVO>();
            // The bounds check keeps an out-of-range position from being looked up before the
            // offline message.
            if (!CommonUtilities.isUserOnline(mActivity) && position < mDocumentVOList.size() && !checkFileIsAvailable(mDocumentVOList.get(position), mDocumentVOList.get(position).getRev_id()).exists()) {
                DialogueHelper.showOkOnlyDialog(mActivity, mActivity.getResources().getString(R.string.app_name), mActivity.getResources().getString(R.string.offline_file_not_available));
            } else {
                for (DocumentVO doc : mDocumentVOList) {
                    if (CommonUtilities.checkIfImage(doc.filename)) {
                        String url;
                        if (CommonUtilities.isUserOnline(mActivity)) {
                            String dcURL = CommonUtilities.getDCWiseCollabURL(projectId);
                            url = dcURL + "/api/workspace/" + projectId + "/folder/" +
                                    doc.getFolder_id() + "/" + "singleFileDownload" + "/" + doc.getRev_id() + "/" + false;
                            imgList.add(url);
                            listDocumentVO.add(doc);

                        } else {
                            if (checkFileIsAvailable(doc, doc.getRev_id()).exists()) {
                                imgList.add(checkFileIsAvailable(doc, doc.getRev_id()).getAbsolutePath());
                                listDocumentVO.add(doc);
                            }
                        }
                    }
                }

                if (imgList.size() > 0) {
                    int selectedPosition = position;
                    for (int i = 0; i < imgList.size(); i++) {
                        // Matching uses object identity, so the tapped DocumentVO must be the same
                        // instance that was collected.
                        if (listDocumentVO.get(i) == mDocumentVOList.get(position)) {
                            selectedPosition = i;
                            break;
                        }
                    }
                    AttachPicDialogue picDialogue = new AttachPicDialogue(getActivity(), imgList, projectId, selectedPosition, listDocumentVO);
                    picDialogue.show();
                } else {
                    DialogueHelper.showOkOnlyDialog(mActivity, mActivity.getResources().getString(R.string.app_name), mActivity.getResources().getString(R.string.offline_file_not_available));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteFileAttachmentFromLocalStorage(DocumentVO documentVO) {
        // Uses the folder-creating path helper, so the Attachments folder exists afterwards even
        // when no file was there.
        File file = checkFileIsavailable(documentVO, documentVO.getRev_id(), projectId);
        if (file.exists()) {
            file.delete();
        }
    }

    private void showDeleteAttachmentConfirmationDialog(final View v, final SwipeLayout swipeLayout) {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
            alert.setTitle(getString(R.string.app_name));
            alert.setMessage(mActivity.getResources().getString(R.string.remove_attachment));

            alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The tag is read when OK is pressed, so it holds the latest DocumentVO that
                    // updateProgress stored.
                    DocumentVO documentVO = (DocumentVO) v.getTag();
                    deleteFileAttachmentFromLocalStorage(documentVO);
                    documentVO.setDownloading(false);
                    v.setTag(documentVO);
                    String revId = documentVO.getRev_id();
                    // The file is deleted whatever the id. Resetting the ring, hiding the button
                    // and closing the swipe happen only for ids containing "$$".
                    if (revId != null && revId.contains("$$")) {
                        String[] splittedRID = revId.split("\\$\\$");
                        revId = splittedRID[0];
                        DonutProgress donutProgress = mapProgress.get(revId);
                        donutProgress.setProgress(0);
                        donutProgress.setAttributeResourceId(R.drawable.ic_file_download);
                        v.setVisibility(View.GONE);
                        swipeLayout.close(false);
                    }
                }

            });

            alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            // mutate gives this dialog its own copy of the icon, so the red tint stays off other
            // uses of the system icon.
            Drawable icon = ContextCompat.getDrawable(mActivity, android.R.drawable.ic_dialog_alert).mutate();
            icon.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
            alert.setIcon(icon);

            // The dialog is skipped while the activity is finishing.
            if (!mActivity.isFinishing()) {
                alert.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onEvent(OrientationChangeEvent orientationChangeEvent) {
        // Only dual pane has the maximize icon: landscape shows maximize and portrait shows
        // minimize. The null check covers the case where onCreateView never set the icon.
        if (mActivity.getResources().getBoolean(R.bool.isDualPane)) {
            if (ivMaximize != null)
                ivMaximize.setImageResource(orientationChangeEvent.isLandScape() ? R.drawable.maximize : R.drawable.minimize);
        }
    }


}
