/*
 * Builds a form for creating, copying or editing an observation: title, type, location, assignee,
 * start date, due days and file attachments. The host sets JSON for locations, types, template
 * fields and recent entries, then the lifecycle parses it: onCreate reads the field map and mode,
 * onCreateView inflates once and reads the arguments, and onActivityCreated fills the pickers and
 * loads data for the mode. Picking a type or a recent entry asks for a user list; replies come
 * back through updateChange and EventBus subscribers, which refill adapters and shared fields.
 * Save needs the picked location, type and assignee objects; it either returns the filled
 * observation to a listener or builds a server parameter map and starts a pushpin and a form
 * create.
 */
package com.fennorio.adoddle.fragment.tablet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.core.text.HtmlCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.BusinessObjects.Quality_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.adapter.Adapter_Defect_ManageType;
import com.fennorio.adoddle.adapter.Adapter_Recent_DefectList;
import com.fennorio.adoddle.adapter.tablet.Tablet_Adapter_Attachement;
import com.fennorio.adoddle.adapter.tablet.Tablet_Adapter_DefectAssignTo;
import com.fennorio.adoddle.adapter.tablet.Tablet_Adapter_DefectFormAllLocation;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.dms.models.DistributionData;
import com.fennorio.adoddle.event.FilterVisibilityEvent;
import com.fennorio.adoddle.event.JsonParamEvent;
import com.fennorio.adoddle.event.ObservationDetailEvent;
import com.fennorio.adoddle.event.OrientationChangeEvent;
import com.fennorio.adoddle.filechooser.FileUtils;
import com.fennorio.adoddle.fragment.CommonDefectBaseFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.DialogueHelper;
import com.fennorio.adoddle.interfaces.IConfirmationListener;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.listeners.ICreateFormListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.listeners.OnHeaderClickListener;
import com.fennorio.adoddle.models.DefectManageTypeVO;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.LoginVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.UserSessionProfile;
import com.fennorio.adoddle.models.dms.DocumentVO;
import com.fennorio.adoddle.models.dms.GADrawingStatusVO;
import com.fennorio.adoddle.models.dms.Msg_VO;
import com.fennorio.adoddle.models.dms.PFObservationDetailsVO;
import com.fennorio.adoddle.models.dms.UserVO;
import com.fennorio.adoddle.phone.fragments.PhoneBaseAppFragment;
import com.fennorio.adoddle.phone.fragments.PhoneBaseDefectFragment;
import com.fennorio.adoddle.phone.fragments.PhoneBaseSnaggingFragment;
import com.fennorio.adoddle.phone.interfaces.IDefectActionListener;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.utilities.LocalizationUtilitiesKt;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.soldebex.pdf.customize.DefectPinUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import javax.activation.MimetypesFileTypeMap;

import org.apache.cordova.LOG;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Serves as click handler for its own views, as the attachment adapter's callback, as the
 * item-click listener of the attachment list, and as the NativeChangeListener given to
 * business-object requests so that their replies arrive in updateChange.
 */
public class CreateDefectFormFragment extends Fragment implements
		View.OnClickListener, Tablet_Adapter_Attachement.OnAttachListAction,
		AdapterView.OnItemClickListener, NativeChangeListener {
	/**
	 * The location, assignee and type fields use their view tag as a flag: 0 until an item is
	 * picked from the drop-down, 1 after. Their dismiss listeners read it to decide whether to
	 * take the first filtered match.
	 */
	private AutoCompleteTextView actLocation, actAsignTo, actManageType,
			actRecentDefects;
	private LinearLayout detaillayout;
	private Spinner spStatus;
	private final ArrayList<GADrawingStatusVO> statusList = new ArrayList<GADrawingStatusVO>();
	private Adapter_Defect_ManageType mAdapter_Defect_ManageType;
	private TextView edtStartdate;
	private EditText edtTitle, edtDescription, edtEnddate;
	private IDefectActionListener callBack;

	private Calendar myCalendar;
	private ICreateFormListener mCreateFormListener;
	private UserSessionProfile usp;
	private ImageView imAttachmore;
	private ImageView ivMaximize;
	private Button btnSave, btnCancel;
	private final int startdateint = 0, enddateint = 1;
	/**
	 * Chooses the branch updateLabel takes when the date picker returns. The start-date click sets
	 * it to startdateint before opening the picker.
	 */
	private int currentdate = startdateint;
	private Bundle bundle;
	/**
	 * offlineFormId stays "" unless edit or copy mode finds an "offlineFormId" argument. It is
	 * handed to onFormEdited on save.
	 */
	private String projectId, formTypeId, folderId, offlineFormId = "",
			instanceGroupId;
	private String annoationId;
	/**
	 * locationId is the preselected location from the arguments, and 0 means none.
	 * selectedLocationId tracks the location the user or a recent entry chose.
	 */
	private int locationId, selectedLocationId;
	private FilesFolderListVO locationVO;
	private DefectManageTypeVO manageTypeDetails;
	/**
	 * PDF coordinates of the tapped point, read from the arguments and passed to
	 * createPushPinAnnot on save.
	 */
	private double xCordinate, yCordinate;
	/**
	 * Starts at 1. onCreateView only reads the "pdfCurrPageNo" argument while the value is still
	 * 1, so a page set earlier through setLocationPDFPageNumber, for example 3, is kept. A picked
	 * location with a page number above 0 replaces it.
	 */
	private int pdfPageNum = 1;
	private View rootView;
	/**
	 * The picked assignee. Save is blocked while it is null, and setValueToObservation reads its
	 * id, name and org without a null check.
	 */
	private UserVO assigneeUserVO;
	/**
	 * Both hold dates in actDateFormat (yyyy-MM-dd), which is the form sent in the request. The
	 * fields on screen use the locale format in sdfFrom.
	 */
	private String serverParamStartDate = "";
	private String serverParamEndDate = "";
	private boolean createPushPin = false;

	private ArrayList<UserVO> usersList;
	private final LinkedHashMap<Integer, UserVO> distListIndexMap = new LinkedHashMap<Integer, UserVO>();

	private ImageView ivBackimage, ivDueDateGuide;
	private LinearLayout llOriginatorlayout, llRemarklayout, llStatuslayout,
			llexpectedtimelayout;
	private Tablet_Adapter_DefectAssignTo assignToAdapter;
	private IDefectActionListener mOnClickListener;
	private Tablet_Adapter_DefectFormAllLocation mTabletAdapterDefectFormAllLocation;
	private ArrayList<FilesFolderListVO> allListLocation;
	private ListView mAttachmentList;
	/**
	 * The same list instance backs the attachment adapter and is stored on the observation by
	 * setValueToObservation. Edits to it therefore show in the list and in the saved data.
	 */
	private final ArrayList<DocumentVO> aListofAttachement = new ArrayList<DocumentVO>();
	private Tablet_Adapter_Attachement mTabletAdapterAttachement;
	/**
	 * Mode taken from the "isDuplicate" argument: 2 loads an observation by id, 3 and 4 prefill
	 * from an "ObservationDetails" argument, and anything else creates a new form. Mode 3 also
	 * changes what cancel and save call.
	 */
	private int FOR;
	private TextView txtAttachCount;
	private OnHeaderClickListener mOnHeaderClickListener;
	private String defectAllLocationPathJson;
	private String recentDefectList;
	/**
	 * Index of the last attachment row clicked. OnAttachItemAddded("modified") refreshes the row
	 * at this index.
	 */
	private int currentchangingposition;
	private String defectParamJsonList;
	/**
	 * Template field map for the form. While it is null, save stays disabled and a fetch is
	 * started. makeparamsForCreateObservation writes the entered values into this same map, so a
	 * second save overwrites the first save's entries.
	 */
	private HashMap<String, String> jsonDataMap = new HashMap<String, String>();
	private PFObservationDetailsVO mPFObservationDetailsVO;
	private String defectManageTypeJson;
	private ArrayList<PFObservationDetailsVO> mPFObservationVOList;
	private String strFormTypeName;
	private Activity mActivity;
	private boolean mIsDualPane = false;
	private Toolbar mToolBar;
	private String actionDueDateFormat = "yyyy-MM-dd";
	/**
	 * Fixed yyyy-MM-dd pattern with Locale.US, so the dates sent keep ASCII digits whatever the
	 * device locale.
	 */
	private SimpleDateFormat actDateFormat = new SimpleDateFormat(
			actionDueDateFormat, Locale.US);
	private DateFormat sdfFrom;
	/**
	 * Type list that backs the type adapter. The type item-click reads it by the clicked position.
	 */
	private List<DefectManageTypeVO> listManageTypeList;

	/**
	 * The JSON setters must run before the fragment is created. onCreate parses the field map, and
	 * onActivityCreated parses the location and type lists.
	 */
	public void setDefectAllLocationPathJson(String defectAllLocationPathJson) {
		this.defectAllLocationPathJson = defectAllLocationPathJson;
	}

	public void setDefectManageTypeJson(String defectManageTypeJson) {
		this.defectManageTypeJson = defectManageTypeJson;
	}

	public void setDefectParamJsonList(String defectParamJsonList) {
		this.defectParamJsonList = defectParamJsonList;
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		this.mActivity = (Activity)activity;
		mOnClickListener = (IDefectActionListener) getParentFragment();
		mCreateFormListener = (ICreateFormListener) getParentFragment();
		LoginVO loginVO = CommonUtilities.getLoginVO();
		usp = loginVO.getUsp();
		// The isDualPane resource decides whether the toolbar is hidden here and whether the
		// maximize button is wired.
		mIsDualPane = getResources().getBoolean(R.bool.isDualPane);
		if (mIsDualPane)
			mOnHeaderClickListener = (OnHeaderClickListener) getParentFragment();
		// Display date format for the device locale. It is used for the start-date text and for
		// the "StartDateDisplay" field.
		sdfFrom = new SimpleDateFormat(
				LocalizationUtilitiesKt.getDateFormatByLocale(mActivity));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Until this runs the limit is 0. The description watcher and validateForm compare the
			// description length against it.
			DESCRIPTION_CHARACTER_LIMIT = getResources()
					.getInteger(R.integer.create_defect_description_max_character_length);
			// Registers this fragment for EventBus delivery. The matching unregister is in
			// onDestroy, so events keep arriving while the view is destroyed and rebuilt on the
			// back stack.
			EventBus.getDefault().register(this);
			bundle = getArguments();
			FOR = bundle.getInt("isDuplicate", -1);
			Gson gson = new Gson();
			Type stringObjectMap = new TypeToken<HashMap<String, String>>() {
			}.getType();
			// Gson returns null for a null JSON string. When the host never set the field map,
			// jsonDataMap becomes null, which onActivityCreated treats as the signal to fetch it.
			jsonDataMap = gson.fromJson(defectParamJsonList,stringObjectMap);
			if (recentDefectList != null) {
				mPFObservationVOList = gson.fromJson(recentDefectList,
						new TypeToken<ArrayList<PFObservationDetailsVO>>() {
						}.getType());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
							 final ViewGroup container, Bundle savedInstanceState) {
		try {
			// The inflated view is cached. When the fragment returns from the back stack, the same
			// views, texts and listeners are reused instead of being built again.
			if (rootView == null) {
				rootView = inflater.inflate(
						R.layout.fragment_create_view_defect_form, container,
						false);
				setUpLayout();
				CoordinatorLayout coordinatorLayout = (CoordinatorLayout) mActivity
						.findViewById(R.id.myCoordinator);
				
				// On single-pane layouts the activity toolbar is hidden and its scroll flags are
				// cleared (0) while the form is shown. onDetach makes it visible again with flags
				// 5, which is SCROLL_FLAG_SCROLL (1) plus SCROLL_FLAG_ENTER_ALWAYS (4).
				if (!mIsDualPane) {
					View view = mActivity.findViewById(R.id.actionBar);
					if (view != null) {
						mToolBar = (Toolbar) view;
						mToolBar.setVisibility(View.GONE);
						AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) mToolBar
								.getLayoutParams();
						int flag = 0;
						params.setScrollFlags(flag);
					}
				}

				rootView.setScrollY(0);
				Bundle bundle = getArguments();
				HashMap<String, Object> mapOfAnonetCord = new HashMap<String, Object>();
				// Missing keys fall back to the Bundle defaults: 0.0 for the coordinates, 0 for
				// locationId and null for the strings.
				if (bundle != null && !bundle.isEmpty()) {

					annoationId = bundle.getString("annotationId");
					xCordinate = bundle.getDouble("pdfXCordinate");
					yCordinate = bundle.getDouble("pdfYCordinate");

					if (pdfPageNum == 1) {
						pdfPageNum = bundle.getInt("pdfCurrPageNo", 1);
					}
					createPushPin = bundle.getBoolean("createPushPin");
					projectId = bundle.getString("project_id");
					folderId = bundle.getString("folderId");
					locationId = bundle.getInt("locationId");
					formTypeId = bundle.getString("formTypeId");
					instanceGroupId = bundle.getString("instanceGroupId");
					strFormTypeName = bundle.getString("form_type_name");
					mapOfAnonetCord.put("pdfXCordinate", xCordinate);
					mapOfAnonetCord.put("pdfYCordinate", yCordinate);

					ArrayList<Object> listOfAnonetCord = new ArrayList<Object>();
					listOfAnonetCord.add(mapOfAnonetCord);
				}
				AdoddleLog.d("LOG", "annoationIdin defect fragment || "
						+ annoationId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Posts false each time the view is created, and onDestroyView posts true, so subscribers
		// hide their filter while the form is shown.
		EventBus.getDefault().post(new FilterVisibilityEvent(false));
		return rootView;
	}

	/**
	 * Prints the current time-zone abbreviation (pattern "zzz") to standard output. It does not
	 * change the form.
	 */
	private void showDateTest() {
		SimpleDateFormat format = new SimpleDateFormat("zzz");
		Calendar cal = Calendar.getInstance();
		System.out.println(format.format(cal.getTimeInMillis()));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			showDateTest();
			// Order matters: renderLocationPath fills allListLocation, which the recent-entry and
			// edit paths below search by location id and annotation id.
			renderLocationPath();
			renderManageTypeList();
			renderRecentDefectList();

			callBack = (IDefectActionListener) getParentFragment();
			// Adapters built earlier by replies in updateChange are attached again, because the
			// cached views may have lost them on recreation.
			if (mTabletAdapterDefectFormAllLocation != null)
				actLocation.setAdapter(mTabletAdapterDefectFormAllLocation);
			if (assignToAdapter != null)
				actAsignTo.setAdapter(assignToAdapter);
			switch (FOR) {
				// Mode 2 hides the detail layout and requests the observation. An "observationId"
				// of -1 means the id is absent, so the request carries "form_id" and "msgId"
				// instead.
				case 2:
					detaillayout.setVisibility(View.GONE);
					long observationId = this.bundle.getLong("observationId", -1);
					String formId = this.bundle.getString("formId");
					String msgId = this.bundle.getString("msgId");
					HashMap<String, String>  paramsMap = new HashMap<String, String>();
					paramsMap.put("projectId", projectId);
					paramsMap.put("isAllowToCompleteAction",
							String.valueOf(false));
					if (observationId == -1) {
						paramsMap.put("form_id", formId);
						paramsMap.put("msgId", msgId);
					} else {
						paramsMap.put("observationId",
								String.valueOf(observationId));
					}
					// The request is given this fragment as its listener, so the reply arrives in
					// updateChange.
					Defect_BO.getObservationDetail(paramsMap, this, false);
					break;
				case 3:
				case 4:
					btnSave.setText(mActivity.getResources().getString(
							R.string.save));
					detaillayout.setVisibility(View.GONE);
					// Edit and copy modes rebuild the observation from the JSON argument and fill
					// the form from it. The first message must exist, because its attachments are
					// read unconditionally.
					mPFObservationDetailsVO = new Gson().fromJson(
							bundle.getString("ObservationDetails"),
							PFObservationDetailsVO.class);

					if (bundle.containsKey("offlineFormId"))
						offlineFormId = bundle.getString("offlineFormId");

					manageTypeDetails = mPFObservationDetailsVO.getManageTypeVo();
					setTitleAndDescDataToViews(mPFObservationDetailsVO);
					setDataToTextViewFromElement(edtEnddate,
							mPFObservationDetailsVO.getFormDueDays());
					setRecentDefectDataToViews(mPFObservationDetailsVO);
					// Attachments from the observation and from its first message are both
					// appended to the shared list, so a file present in both appears twice.
					if (mPFObservationDetailsVO.getAttachments() != null
							&& !mPFObservationDetailsVO.getAttachments()
							.isEmpty())
						setAttachments(mPFObservationDetailsVO.getAttachments());
					if (mPFObservationDetailsVO.getMessages().get(0)
							.getAttachments() != null
							&& !mPFObservationDetailsVO.getMessages().get(0)
							.getAttachments().isEmpty())
						setAttachments(mPFObservationDetailsVO.getMessages()
								.get(0).getAttachments());

					HashMap<String, String> paramsForDistribution = new HashMap<String, String>();
					paramsForDistribution.put("projectId", projectId);
					paramsForDistribution.put("project_id", projectId);
					paramsForDistribution.put("action_id", "11");
					paramsForDistribution.put("rmft",
							mPFObservationDetailsVO.getFormTypeId());
					if (manageTypeDetails.getOrgId() != null)
						paramsForDistribution.put("orgId",
								manageTypeDetails.getOrgId());
					if (manageTypeDetails.getUserID() != null)
						paramsForDistribution.put("userID",
								manageTypeDetails.getUserID());
					// This is the only user-list request made with fromServer set to true. Every
					// other call in this class passes false.
					getDistributionUserList(paramsForDistribution, true);
					break;
				default:
					break;
			}
			// With no field map yet, save stays off. The reply handled in updateChange's
			// operation-type "11" branch fills jsonDataMap and enables save again.
			if(jsonDataMap == null){
				btnSave.setEnabled(false);
				callParamJsonForSelectedRecentDefect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setUpLayout() {
		try {
			detaillayout = (LinearLayout) rootView
					.findViewById(R.id.detaillayout);
			TextView tvFormtype;
			tvFormtype = (TextView) rootView.findViewById(R.id.tvFormtype);
			if (strFormTypeName != null && !strFormTypeName.isEmpty()) {
				tvFormtype.setText(strFormTypeName);
			}

			edtTitle = (EditText) rootView.findViewById(R.id.titleedit);
			edtDescription = (EditText) rootView.findViewById(R.id.descedit);
			if (edtDescription != null) {
				// The description wraps instead of scrolling sideways and shows up to 10 lines.
				// makeMyScrollSmart then lets it scroll inside the outer scroll view.
				edtDescription.setHorizontallyScrolling(false);
				edtDescription.setMaxLines(10);

			}
			makeMyScrollSmart();
			edtStartdate = (TextView) rootView.findViewById(R.id.startdateedit);

			edtEnddate = (EditText) rootView.findViewById(R.id.expectedtimeedit);

			// The key listener only logs. Returning false leaves the key to the normal handling.
			edtEnddate.setOnKeyListener((v, keyCode, event) -> {
				AdoddleLog.i("KEY", Integer.toString(keyCode));
				return false;
			});
			edtEnddate.setOnEditorActionListener((v, actionId, event) -> {
				AdoddleLog.i("KEY", Integer.toString(actionId));
				// 5 is EditorInfo.IME_ACTION_NEXT. Pressing Next in the due-days field opens the
				// assignee drop-down and hides the keyboard, and returning false keeps the default
				// action.
				if (actionId == 5) {
					try {
						showAll();
						CommonUtilities.hideKeyboard(mActivity, actAsignTo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				return false;
			});
			actManageType = (AutoCompleteTextView) rootView
					.findViewById(R.id.typeedit);
			actAsignTo = (AutoCompleteTextView) rootView
					.findViewById(R.id.assigntoedit);
			actLocation = (AutoCompleteTextView) rootView
					.findViewById(R.id.locationedit);

			spStatus = (Spinner) rootView.findViewById(R.id.status);
			imAttachmore = (ImageView) rootView.findViewById(R.id.attachmore);
			ivBackimage = (ImageView) rootView.findViewById(R.id.ivBackimage);
			mAttachmentList = (ListView) rootView
					.findViewById(R.id.attachmentlist);
			mAttachmentList.setVisibility(View.GONE);
			btnSave = (Button) rootView.findViewById(R.id.savebutton);
			btnCancel = (Button) rootView.findViewById(R.id.cancelbutton);
			llOriginatorlayout = (LinearLayout) rootView
					.findViewById(R.id.originatelayout);
			llRemarklayout = (LinearLayout) rootView
					.findViewById(R.id.remarklayout);
			llStatuslayout = (LinearLayout) rootView
					.findViewById(R.id.statuslayout);
			llexpectedtimelayout = (LinearLayout) rootView
					.findViewById(R.id.expectedtimelayout);
			txtAttachCount = (TextView) rootView.findViewById(R.id.txtAttachCount);
			ivMaximize = (ImageView) rootView.findViewById(com.fennorio.Adoddle.R.id.ivMaximize);
			// The maximize button is wired only on dual-pane layouts. It is hidden for an
			// other-project associated view, when the "isHideLeftPanel" argument is true, under a
			// snagging parent, and on the quality tab.
			if (mIsDualPane) {
				ivMaximize.setOnClickListener(this);
				if (getParentFragment() != null
						&& getParentFragment() instanceof TabletBaseDefectFragment) {
					if (getParentFragment() instanceof CommonDefectBaseFragment
							&& ((CommonDefectBaseFragment) getParentFragment()).isOtherProjectFormAssociatedView) {
						ivMaximize.setVisibility(View.GONE);
					}

					if (getArguments().getBoolean("isHideLeftPanel", false)) {
						ivMaximize.setVisibility(View.GONE);
					}
				}
				if (getParentFragment() != null
						&& getParentFragment() instanceof TabletSnaggingFragment) {
					ivMaximize.setVisibility(View.GONE);
				}
				if(isFromQuality())
					ivMaximize.setVisibility(View.GONE);
			}
			ivDueDateGuide = (ImageView) rootView.findViewById(R.id.duedtguide);
			ivDueDateGuide.setOnClickListener(this);
			actRecentDefects = (AutoCompleteTextView) rootView
					.findViewById(R.id.actRecentDefects);
			actRecentDefects.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
					0, R.drawable.ic_expand_more, 0);
			// Picking a recent entry copies its title, description, type, location and dates into
			// the views. It then requests users for that entry's form type, with the type's org
			// and user ids when present, and the reply selects the entry's assignee.
			actRecentDefects.setOnItemClickListener((parent, view, position, id) -> {
				mPFObservationDetailsVO = (PFObservationDetailsVO) parent.getItemAtPosition(position);
				manageTypeDetails = mPFObservationDetailsVO.getManageTypeVo();
				setTitleAndDescDataToViews(mPFObservationDetailsVO);
				setRecentDefectDataToViews(mPFObservationDetailsVO);
				HashMap<String, String> paramsForDistribution = new HashMap<String, String>();
				paramsForDistribution.put("projectId", projectId);
				paramsForDistribution.put("project_id", projectId);
				paramsForDistribution.put("action_id", "11");
				paramsForDistribution.put("rmft",
						mPFObservationDetailsVO.getFormTypeId());

				try {
					if (manageTypeDetails != null
							&& manageTypeDetails.getOrgId() != null)
						paramsForDistribution.put("orgId",
								manageTypeDetails.getOrgId());
					if (manageTypeDetails != null
							&& manageTypeDetails.getUserID() != null)
						paramsForDistribution.put("userID",
								manageTypeDetails.getUserID());
				} catch (Exception e) {
					e.printStackTrace();
				}
				getDistributionUserList(paramsForDistribution, false);
			});
			edtStartdate.setOnClickListener(this);
			edtEnddate.setOnClickListener(this);
			imAttachmore.setOnClickListener(this);
			btnCancel.setOnClickListener(this);
			ivBackimage.setOnClickListener(this);
			actLocation.setTag(0);
			actAsignTo.setTag(0);
			actManageType.setTag(0);
			// Picking a type clears the assignee, because the user list is requested again for the
			// new type. The request uses this form's formTypeId, not that of a recent entry.
			actManageType.setOnItemClickListener((parent, view, position, id) -> {
				actManageType.setTag(1);
				edtDescription.requestFocus();
				// showKeyboard toggles the soft input, so it hides the keyboard if the keyboard is
				// already up.
				showKeyboard(mActivity, edtDescription.getWindowToken());
				manageTypeDetails = listManageTypeList.get(position);
				assigneeUserVO = null;
				setDataToTextViewFromElement(actAsignTo, "");
				actManageType.setText(manageTypeDetails.getName());
				setCursorIndex(actManageType);
				HashMap<String, String> paramsForDistribution = new HashMap<String, String>();
				paramsForDistribution.put("projectId", projectId);
				paramsForDistribution.put("project_id", projectId);
				paramsForDistribution.put("action_id", "11");
				paramsForDistribution.put("rmft", formTypeId);
				if (manageTypeDetails.getOrgId() != null)
					paramsForDistribution.put("orgId", manageTypeDetails.getOrgId());
				if (manageTypeDetails.getUserID() != null)
					paramsForDistribution.put("userID", manageTypeDetails.getUserID());
				getDistributionUserList(paramsForDistribution, false);
			});
			// Stores the picked user object and shows it as "name, org". The typed text alone
			// never counts as an assignee.
			actAsignTo.setOnItemClickListener((parent, view, position, id) -> {
				try {
					actAsignTo.setTag(1);
					assigneeUserVO = (UserVO) parent.getItemAtPosition(position);
					actAsignTo.setText(getFullNameWithOrgString(assigneeUserVO));
					setCursorIndex(actAsignTo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
			// Picking a location takes its page number only when that number is above 0. It then
			// clicks the start-date field, which starts the chain: date picker, due days, and then
			// the assignee list after Next.
			actLocation.setOnItemClickListener((parent, view, position, id) -> {
				try {

					actLocation.setTag(1);
					locationVO = (FilesFolderListVO) parent.getItemAtPosition(position);
					selectedLocationId = locationVO.getPfLocationTreeDetail().getLocationId();
					if (locationVO != null && locationVO.getPfLocationTreeDetail() != null && locationVO.getPfLocationTreeDetail().getPageNumber() > 0) {
						pdfPageNum = locationVO.getPfLocationTreeDetail().getPageNumber();
					}
					actLocation.setText(locationVO.getFolderPath());
					setCursorIndex(actLocation);
					edtStartdate.performClick();
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
			// Closing the drop-down without a pick, while text is typed and the filter still has
			// matches, takes the first filtered match as the type. For example, typing "El" with
			// two matches selects the first one. The assignee is then cleared and users are
			// requested again, as for a real pick.
			actManageType.setOnDismissListener(() -> {
				try {

					if (!(actManageType.getTag()).equals(1)
							&& actManageType.getText().toString().length() > 0
							&& mAdapter_Defect_ManageType
							.getManageTypeDataOnFocusChange().size() > 0) {
						edtDescription.requestFocus();
						showKeyboard(mActivity, edtDescription.getWindowToken());
						actManageType.setTag(0);

						manageTypeDetails = mAdapter_Defect_ManageType
								.getManageTypeDataOnFocusChange().get(0);
						assigneeUserVO = null;
						setDataToTextViewFromElement(actAsignTo, "");
						actManageType.setText(manageTypeDetails.getName());
						setCursorIndex(actManageType);
						HashMap<String, String> paramsForDistribution = new HashMap<String, String>();
						paramsForDistribution.put("projectId", projectId);
						paramsForDistribution.put("project_id", projectId);
						paramsForDistribution.put("action_id", "11");
						paramsForDistribution.put("rmft", formTypeId);
						if (manageTypeDetails.getOrgId() != null)
							paramsForDistribution.put("orgId",
									manageTypeDetails.getOrgId());
						if (manageTypeDetails.getUserID() != null)
							paramsForDistribution.put("userID",
									manageTypeDetails.getUserID());
						getDistributionUserList(paramsForDistribution, false);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
			// Same auto-pick rule for the assignee: the first filtered user is taken when the list
			// closes without a pick and text is present.
			actAsignTo.setOnDismissListener(() -> {
				try {
					if (!(actAsignTo.getTag()).equals(1)
							&& actAsignTo.getText().toString().length() > 0
							&& assignToAdapter.getUserDataOnFocusChange().size() > 0) {
						actAsignTo.setTag(0);
						assigneeUserVO = assignToAdapter
								.getUserDataOnFocusChange().get(0);
						actAsignTo.setText(getFullNameWithOrgString(assigneeUserVO));
						setCursorIndex(actAsignTo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
			// Same auto-pick rule for locations. Unlike the item click, this copies the page
			// number even when it is 0.
			actLocation.setOnDismissListener(() -> {
				try {
					if (!(actLocation.getTag()).equals(1)
							&& actLocation.getText().toString().length() > 0
							&& mTabletAdapterDefectFormAllLocation
							.getFileListDataOnFocusChange().size() > 0) {
						actLocation.setTag(0);
						locationVO = mTabletAdapterDefectFormAllLocation
								.getFileListDataOnFocusChange().get(0);
						selectedLocationId = locationVO.getPfLocationTreeDetail()
								.getLocationId();
						pdfPageNum = locationVO.getPfLocationTreeDetail()
								.getPageNumber();
						actLocation.setText(locationVO.getFolderPath());
						setCursorIndex(actLocation);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
			edtDescription.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// The toast appears only when one change inserts exactly the limit count with
					// nothing replaced, for example pasting 300 characters into an empty field if
					// the limit were 300. Typing one character at a time never triggers it.
					if(before == 0 && count == DESCRIPTION_CHARACTER_LIMIT ) {
						Toast.makeText(mActivity
								, String.format(mActivity.getString(R.string.defect_description_max_length_error_message)
										,DESCRIPTION_CHARACTER_LIMIT
										,DESCRIPTION_CHARACTER_LIMIT)
								,Toast.LENGTH_SHORT).show();

					}

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Sets an error at or above the limit, or when the text contains any of # > <
					// |. Save is re-enabled in every case, and the save handler then blocks on the
					// error.
					if(edtDescription.getText().length() >= DESCRIPTION_CHARACTER_LIMIT) {
						edtDescription.setError(String.format(mActivity.getString(R.string.defect_description_max_length_error_message)
								,DESCRIPTION_CHARACTER_LIMIT
								,DESCRIPTION_CHARACTER_LIMIT));
					} else if (specialCharacterPattern.matcher(edtDescription.getText().toString()).find()) {
						edtDescription.setError(mActivity.getString(R.string.special_char_error_message));
					} else {
						edtDescription.setError(null);
					}
					btnSave.setEnabled(true);
				}
			});
			btnSave.setOnClickListener(this);
			// The originator, remark and status rows are always hidden at creation. layoutShowhide
			// is called only with false here.
			layoutShowhide(false);
			setDateOrDueDate();
			// Must run after the view lookups above, because it attaches adapters and touch
			// handlers to those views and sets the default start date.
			setUpFunctionality();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves the caret to the end after the text is set in code, so further typing appends.
	 */
	private void setCursorIndex(AutoCompleteTextView textView){
		textView.setSelection(textView.getText().length());

	}
	private void setDateOrDueDate() {
		// Shows the due-days row once the field map is known. The JsonParamEvent subscriber calls
		// it again when a map arrives later.
		if (jsonDataMap != null) {
			if (llexpectedtimelayout != null){
				llexpectedtimelayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Subscribe
	public void onEvent(JsonParamEvent event) {
		Gson gson = new Gson();
		Type stringObjectMap = new TypeToken<HashMap<String, String>>() {
		}.getType();
		jsonDataMap = gson.fromJson(event.getDefectParamJsonList(),
				stringObjectMap);
		setDateOrDueDate();
	}

	private void layoutShowhide(boolean value) {
		try {
			if (llOriginatorlayout != null) {
				llOriginatorlayout.setVisibility(value ? View.VISIBLE
						: View.GONE);
			}
			if (llRemarklayout != null) {
				llRemarklayout.setVisibility(value ? View.VISIBLE : View.GONE);
			}
			if (llStatuslayout != null) {
				llStatuslayout.setVisibility(value ? View.VISIBLE : View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setUpFunctionality() {
		try {
			// myCalendar starts at now. The date picker opens on it, and the date listener changes
			// only its year, month and day.
			myCalendar = Calendar.getInstance();
			ArrayAdapter<GADrawingStatusVO> statusAdapter = new ArrayAdapter<GADrawingStatusVO>(
					mActivity,android.R.layout.simple_dropdown_item_1line, statusList);
			spStatus.setAdapter(statusAdapter);

			actManageType.setThreshold(1);
			// Touching the field opens the full list and clears manageTypeDetails. The type must
			// then be picked again, or validateForm blocks save even though the old text remains.
			actManageType.setOnTouchListener((view, event) -> {
				try {
					actManageType.showDropDown();
					if (actManageType.getText().length() <= 0)
						actManageType.setTag(0);
					manageTypeDetails = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			});

			actLocation.setThreshold(1);
			// Same rule for locations: a touch clears locationVO until a location is picked or
			// auto-picked again.
			actLocation.setOnTouchListener((view, event) -> {
				try {
					actLocation.showDropDown();
					if (actLocation.getText().length() <= 0)
						actLocation.setTag(0);
					locationVO = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			});

			ArrayList<String> distributionUserList = new ArrayList<String>();
			for (Map.Entry<Integer, UserVO> entry : distListIndexMap.entrySet()) {
				UserVO user = entry.getValue();
				distributionUserList.add(user.getUsername() + ", "
						+ user.getOrgName());
			}
			// The start date defaults to today, stored in server format and shown in the locale
			// format.
			serverParamStartDate = actDateFormat.format(myCalendar.getTime());
			edtStartdate.setText(sdfFrom.format(myCalendar.getTime()));
			mTabletAdapterAttachement = new Tablet_Adapter_Attachement(
					mActivity, aListofAttachement, this, false, null);
			mAttachmentList.setAdapter(mTabletAdapterAttachement);
			// Stops the parent from taking the touch, so the attachment list scrolls on its own
			// inside the outer scroll view.
			mAttachmentList.setOnTouchListener((v, event) -> {
				AdoddleLog.e("LOG",
						"Listview touch event  || " + event.getAction());
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			});

			mAttachmentList.setOnItemClickListener(this);

			// A null, empty, "[]" or "{}" recent-entry JSON disables the selector and shows the
			// hint. renderRecentDefectList can enable it again later.
			if (recentDefectList == null
					|| recentDefectList.equals("")
					|| recentDefectList.equals("[]")
					|| recentDefectList.equals("{}")) {
				actRecentDefects.setHint(getResources().getString(
						R.string.hint_no_recent_defect));
				actRecentDefects.setEnabled(false);
			}
			actRecentDefects.setThreshold(-1);
			// Without a key listener the field cannot be typed into. Its list opens only through
			// showDropDown on touch.
			actRecentDefects.setKeyListener(null);
			actRecentDefects.setOnTouchListener((view, event) -> {
				try {
					actRecentDefects.showDropDown();
					CommonUtilities.hideKeyboard(mActivity, actRecentDefects);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return false;
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showKeyboard(Context context, IBinder windowToken) {
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard state, so the result depends on whether the keyboard
		// was showing.
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	private void showAll() {
		actAsignTo.showDropDown();

	}

	/**
	 * Year, month and day are written into myCalendar, keeping its time of day. updateLabel(true)
	 * then moves focus on to the due days.
	 */
	private final DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear,
	                                                         dayOfMonth) -> {
        try {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

	private void updateLabel(boolean flag) {
		// In the start-date branch both date strings are refreshed and the error is cleared. With
		// flag true, focus moves to the due-days field and its keyboard opens 500 ms later, after
		// the picker dialog has closed.
		if (currentdate == startdateint) {
			edtStartdate.setText(sdfFrom.format(myCalendar.getTime()));
			edtStartdate.setError(null);
			serverParamStartDate = actDateFormat.format(myCalendar.getTime());
			if (flag) {
				edtEnddate.requestFocus();
				final Handler handler = new Handler();
				Runnable mRunnable = new Runnable() {
					@Override
					public void run() {
						OpenNumericKeyBoard();
					}
				};
				handler.postDelayed(mRunnable, 500);
			}
		} else {
			// In the other branch the end date is stored in server format and the assignee list is
			// opened.
			serverParamEndDate = actDateFormat.format(myCalendar.getTime());
			Calendar.getInstance().add(Calendar.DAY_OF_MONTH, 7);
			try {
				showAll();
				CommonUtilities.hideKeyboard(mActivity,
						actAsignTo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Undoes onCreateView's single-pane toolbar change.
		if (!mIsDualPane) {
			View view = mActivity.findViewById(R.id.actionBar);
			if (view != null) {
				mToolBar = (Toolbar) view;
				mToolBar.setVisibility(View.VISIBLE);
				AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) mToolBar
						.getLayoutParams();
				int flag = 5;
				params.setScrollFlags(flag);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.startdateedit:
				AdoddleLog.d("LOG", "Start date clicked");
				CommonUtilities.hideKeyboard(mActivity, edtStartdate);
				// Marks the start date as the target before the picker opens, so updateLabel
				// writes the start-date fields.
				currentdate = startdateint;
				openDatePicker();
				break;
			case R.id.expectedtimeedit:
				AdoddleLog.d("LOG", "End date clicked");
				// Clicking the due-days field opens its keyboard after a 500 ms delay, like the
				// flow from the date picker.
				final Handler handler = new Handler();
				Runnable mRunnable = new Runnable() {
					@Override
					public void run() {
						OpenNumericKeyBoard();
					}
				};
				handler.postDelayed(mRunnable, 500);

				break;
			case R.id.attachmore:
				// The limit check is an equality test before the picker opens. The add callbacks
				// themselves do not check the count.
				if (aListofAttachement.size() == IAdoddleConstants.MAX_ATTACHMENT_LIMIT)
					CommonUtilities.showToast(mActivity, getString(R.string.you_can_add_10_attachment_only), Toast.LENGTH_LONG);
				else
					mOnClickListener.onMoreClickAttach(projectId);
				break;
			case R.id.cancelbutton:
			case R.id.ivBackimage:
				// Closing asks for confirmation first. Mode 3 leaves through onCancelCopyMode, and
				// every other mode through onDefectFormBackpressed.
				DialogueHelper.showConfirmationDialogue(mActivity,
						mActivity.getString(R.string.confirm),
						mActivity.getString(R.string.confirmation_message_close),
						new IConfirmationListener() {
							@Override
							public boolean onConfirmClick() {
								if (FOR != 3) {
									CommonUtilities.hideKeyboard(mActivity,
											btnSave);
									mOnClickListener.onDefectFormBackpressed();
								} else {
									CommonUtilities.hideKeyboard(mActivity,
											btnSave);
									mOnClickListener.onCancelCopyMode();
								}
								return false;
							}

							@Override
							public boolean onCloseClick() {
								return false;
							}
						});
				break;
			case R.id.duedtguide:
				DialogueHelper.showError(mActivity,
						mActivity.getResources().getString(R.string.due_date_info_create),
						mActivity.getResources().getString(R.string.common_guide_info),
						mActivity.getString(R.string.app_name));
				break;
			case com.fennorio.Adoddle.R.id.ivMaximize:
				mOnHeaderClickListener.onMaximizeClick(v);
				break;
			case R.id.savebutton:
				try {
					// The button is disabled first so that repeated taps do not submit twice. Each
					// failure path below enables it again.
					btnSave.setEnabled(false);
					PFObservationDetailsVO pfdetail = new PFObservationDetailsVO();
					CommonUtilities.hideKeyboard(mActivity, btnSave);
					validateForm();
					// The due-days error is not part of this check. The number is tested
					// separately below.
					if (edtTitle.getError() == null
							&& actManageType.getError() == null
							&& edtDescription.getError() == null
							&& actLocation.getError() == null
							&& edtStartdate.getError() == null
							&& actAsignTo.getError() == null
							) {
						// Empty or non-numeric text throws NumberFormatException, which the outer
						// catch logs. The button then stays disabled until a watcher added by
						// validateForm enables it on the next edit. A value of 0 or below shows
						// the date error dialog.
						if (Integer.parseInt(edtEnddate.getText().toString()) <= 0) {
							btnSave.setEnabled(true);
							DialogueHelper.showError(mActivity,
									mActivity.getString(R.string.date_error_message),
									mActivity.getString(R.string.app_name));
						} else {
							HashMap<String, String> params;
							switch (FOR) {
								// Mode 3 writes the fields into the loaded observation and hands
								// it to onFormSaved. Mode 4 also passes the offline form id and
								// the page number to onFormEdited.
								case 3:
									setValueToObservation(mPFObservationDetailsVO);
									mPFObservationDetailsVO
											.setManageTypeVo(manageTypeDetails);
									mCreateFormListener
											.onFormSaved(mPFObservationDetailsVO);
									break;
								case 4:
									setValueToObservation(mPFObservationDetailsVO);
									mPFObservationDetailsVO
											.setManageTypeVo(manageTypeDetails);
									mCreateFormListener.onFormEdited(
											mPFObservationDetailsVO, offlineFormId,
											pdfPageNum);
									break;
								default:
									// Create mode fills a fresh observation and builds the request
									// map. The same map goes to createPushPinAnnot before the
									// create call, so the annotation id is read from it
									// afterwards.
									setValueToObservation(pfdetail);
									params = makeparamsForCreateObservation(
											pfdetail, jsonDataMap);
									callBack.createPushPinAnnot(xCordinate,
											yCordinate, pdfPageNum,
											DefectPinUtils.getDEF_APP_BUILDER_ID(),
											DefectPinUtils.getDEF_FORM_TYPE_CODE(),
											annoationId, createPushPin, locationVO,
											params,false);
									// The quality tab sends the create through Quality_BO and
									// shows the parent's progress dialog. Other tabs use
									// Defect_BO, and the activity receives the reply.
									if (isFromQuality()) {
										Quality_BO.saveCreateForm((NativeChangeListener) mActivity, params, false);
										if (getParentFragment() != null
												&& getParentFragment() instanceof TabletBaseQualityFragment) {
											((TabletBaseQualityFragment) getParentFragment()).showProgressDialog();
										}
									} else {
										Defect_BO.createForm((NativeChangeListener) mActivity, params, false);
										// When the parent's CREATE_DEFECT_FROM is 12 under a
										// snagging parent, the parent navigates to its plan or
										// list for the chosen location and annotation. The method
										// returns early and skips the generic close below.
										if (getParentFragment() != null
												&& getParentFragment() instanceof CommonDefectBaseFragment
												&& ((CommonDefectBaseFragment) getParentFragment()).CREATE_DEFECT_FROM == 12
												&& getParentFragment() instanceof TabletSnaggingFragment) {

											annoationId = params.get("annotationId") != null ? params.get("annotationId").toString() : "";
											((TabletSnaggingFragment) getParentFragment()).onFormCreatedSuccessFullyNavigateToPlanOrList(locationVO.getPfLocationTreeDetail().getLocationId(), annoationId);
											return;
										} else if (getParentFragment() != null
												&& getParentFragment() instanceof CommonDefectBaseFragment
												&& ((CommonDefectBaseFragment) getParentFragment()).CREATE_DEFECT_FROM == 12
												&& getParentFragment() instanceof PhoneBaseSnaggingFragment) {
											annoationId = params.get("annotationId") != null ? params.get("annotationId").toString() : "";
											((PhoneBaseSnaggingFragment) getParentFragment()).pop();
											((PhoneBaseSnaggingFragment) getParentFragment()).onFormCreatedSuccessFullyNavigateToPlanOrList(locationVO.getPfLocationTreeDetail().getLocationId(), annoationId);
											return;
										}
									}
									break;
							}
							// Closes the form according to the fragment in frameContainer: phone
							// parents pop themselves, tablet dashboard, apps and quality parents
							// trigger onBackPressed, and any other fragment pops its child back
							// stack.
							Fragment currentFragment = ((FragmentActivity)mActivity).getSupportFragmentManager()
									.findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);
							if (currentFragment instanceof PhoneBaseDefectFragment){
							    ((PhoneBaseDefectFragment)currentFragment).pop();
							} else if (currentFragment instanceof PhoneBaseSnaggingFragment) {
								((PhoneBaseSnaggingFragment)currentFragment).pop();
							} else if (currentFragment instanceof PhoneBaseAppFragment) {
								((PhoneBaseAppFragment)currentFragment).pop();
							} else if(currentFragment instanceof TabletBaseDashboardFragment
									|| currentFragment instanceof TabletBaseAppsFragment
									|| currentFragment instanceof TabletBaseQualityFragment){
								Activity ac = mActivity;
								if (ac != null){
									ac.onBackPressed();
								}
							} else {
								currentFragment.getChildFragmentManager().popBackStackImmediate();
							}
						}
					} else {
						btnSave.setEnabled(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				AdoddleLog.d("DefectFormFragment",
						"Exit DefectFormFragment save() ");
				break;
			default:
				break;
		}
	}

	private void OpenNumericKeyBoard() {
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses SHOW_IMPLICIT on the due-days field. The keyboard type comes from the field's input
		// type.
		imm.showSoftInput(edtEnddate, InputMethodManager.SHOW_IMPLICIT);

	}

	private void openDatePicker() {
		DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity,date, myCalendar
				.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
				myCalendar.get(Calendar.DAY_OF_MONTH));
		// The minimum is one second before now, so today can still be picked and earlier days
		// cannot.
		datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
		datePickerDialog.show();
	}

	private void validateForm() {
		// Errors set here are what the save handler checks. The title must be non-empty and free
		// of # > < |.
		if (edtTitle.getText().toString().isEmpty()) {
			edtTitle.setError(mActivity.getString(R.string.title_error_message));
		} else if (specialCharacterPattern.matcher(edtTitle.getText().toString()).find()) {
			edtTitle.setError(mActivity.getString(R.string.special_char_error_message));
		} else {
			edtTitle.setError(null);
		}
		// Each call registers another set of watchers. Each watcher clears its field's error and
		// enables save on the next edit of that field.
		edtTitle.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				btnSave.setEnabled(true);
				edtTitle.setError(null);
			}
		});

		actManageType
				.setError(actManageType.getText().toString().isEmpty() ? mActivity
						.getString(R.string.type_error_message) : null);
		actManageType.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				btnSave.setEnabled(true);
				actManageType.setError(null);
			}
		});
		if(edtDescription.getText().length() >= DESCRIPTION_CHARACTER_LIMIT) {
			edtDescription.setError(String.format(mActivity.getString(R.string.defect_description_max_length_error_message)
					,DESCRIPTION_CHARACTER_LIMIT
					,DESCRIPTION_CHARACTER_LIMIT));
		} else if (specialCharacterPattern.matcher(edtDescription.getText().toString()).find()) {
			edtDescription.setError(mActivity.getString(R.string.special_char_error_message));
		} else {
			edtDescription.setError(null);
		}

		// The location text itself is never validated. Its error comes only from the locationVO
		// check at the end.
		actLocation.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				btnSave.setEnabled(true);
				actLocation.setError(null);
			}
		});
		edtStartdate.setError(edtStartdate.getText().toString().isEmpty() ? mActivity
				.getString(R.string.start_date_error_message) : null);
		edtStartdate.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				btnSave.setEnabled(true);
				edtStartdate.setError(null);
			}
		});

		// An empty due-days field gets an error here, but the save handler tests the number itself
		// rather than this error.
		edtEnddate.setError(edtEnddate.getText().toString().isEmpty() ? mActivity
				.getString(R.string.end_due_date_error_message) : null);
		edtEnddate.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				btnSave.setEnabled(true);
				edtEnddate.setError(null);
			}
		});
		actAsignTo.setError(actAsignTo.getText().toString().isEmpty() ? mActivity
				.getString(R.string.assign_error_message) : null);
		actAsignTo.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				btnSave.setEnabled(true);
				actAsignTo.setError(null);
			}
		});

		// The picked objects must exist, not just text. Touching a field or picking a new type
		// clears these objects, so save stays blocked until a real pick or auto-pick.
		if (locationVO == null) {
			btnSave.setEnabled(false);
			actLocation.setError(mActivity.getString(R.string.location_error_message));
		}
		if(manageTypeDetails == null) {
            btnSave.setEnabled(false);
            actManageType.setError(mActivity.getString(R.string.type_error_message));
        }
        if(assigneeUserVO == null) {
            btnSave.setEnabled(false);
            actAsignTo.setError(mActivity.getString(R.string.assign_error_message));
        }
	}

	public void OnAttachItemAddded(String attachpath) {
		try {
			// "modified" is a marker rather than a path. The DocumentVO at currentchangingposition
			// is removed and put back at the same index so that the adapter redraws that row.
			if (attachpath.equalsIgnoreCase("modified")) {
				if (mTabletAdapterAttachement != null) {
					DocumentVO vo = aListofAttachement
							.get(currentchangingposition);
					aListofAttachement.remove(currentchangingposition);
					aListofAttachement.add(currentchangingposition, vo);
					mTabletAdapterAttachement.notifyDataSetInvalidated();
					mTabletAdapterAttachement.notifyDataSetChanged();
				}

			} else {
				DocumentVO createdocumentvo;
				// A new DocumentVO takes the file's name, path, MIME type and length.
				// File.length() is 0 for a file that does not exist. The adapter is rebuilt on
				// each add.
				File file = new File(attachpath);
				createdocumentvo = new DocumentVO(file.getName(), attachpath,
						null, FileUtils.getMimeType(file), file.length());
				aListofAttachement.add(createdocumentvo);
				LOG.d("LOG",
						"Size of attachement list || " + aListofAttachement.size());
				if (mTabletAdapterAttachement != null) {
					mAttachmentList.setVisibility(View.VISIBLE);
					mTabletAdapterAttachement = new Tablet_Adapter_Attachement(
							mActivity, aListofAttachement, this, false, null);
					mAttachmentList.setAdapter(mTabletAdapterAttachement);
					mTabletAdapterAttachement.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void OnAttachItemAddded(ArrayList<String> arrayList) {
		DocumentVO createdocumentvo;
		try {
			// Adds each path in order. The attachment limit is not checked here.
			for (int i = 0; i < arrayList.size(); i++) {
				File file = new File(arrayList.get(i));
				createdocumentvo = new DocumentVO(file.getName(),
						arrayList.get(i), null,
						FileUtils.getMimeType(file), file.length());
				aListofAttachement.add(createdocumentvo);
			}
			LOG.d("LOG",
					"Size of attachement list || " + aListofAttachement.size());
			if (mTabletAdapterAttachement != null) {
				mAttachmentList.setVisibility(View.VISIBLE);
				mTabletAdapterAttachement = new Tablet_Adapter_Attachement(
						mActivity, aListofAttachement, this, false, null);
				mAttachmentList.setAdapter(mTabletAdapterAttachement);
				mTabletAdapterAttachement.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getAttachmentCount() {
		return aListofAttachement.size();
	}

	@Override
	public void OnRowRemove(DocumentVO vo, int position) {

		try {
			// Removes by equals. The list is hidden when the adapter becomes empty.
			if (aListofAttachement.contains(vo)) {
				aListofAttachement.remove(vo);
				AdoddleLog.d("LOG", vo.getFilename() + "Removed");
			}
			mTabletAdapterAttachement.notifyDataSetChanged();
			if (mTabletAdapterAttachement.getCount() == 0) {
				mAttachmentList.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void OnPictureClick(DocumentVO vo, int position) {
		// Stores the row so that a later "modified" callback knows which entry to refresh.
		currentchangingposition = position;
		mOnClickListener.OnPictureClicked(vo);
	}

	@Override
	public void onNotifyAttachmentDataSetChanged() {
		if(txtAttachCount != null)
			txtAttachCount.setText(String.format(getString(R.string.input_int_10),aListofAttachement.size()));
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
	                        long id) {
		AdoddleLog.d("LOG", "On item click  || " + position);
		DocumentVO attachmentvo = aListofAttachement.get(position);
		// Images go to the parent's OnPictureClicked. Other files are opened in an external viewer
		// when the file exists.
		if (!FileUtils.CheckFileIsImage(attachmentvo.getAttachmentpath())) {
			File mediaFile = null;
			mediaFile = new File(attachmentvo.getAttachmentpath());
			try {
				String attachdocpath = attachmentvo.getAttachmentpath();
				MimetypesFileTypeMap mimetypesFileTypeMap = new MimetypesFileTypeMap();
				String type = mimetypesFileTypeMap.getContentType(attachmentvo
						.getFilename());
				// The type comes from the file name, then is overridden by a substring check on
				// the extension. The checks are case-sensitive ("PNG" only in upper case). A path
				// with no '.' keeps the type from the file name.
				String ext = attachdocpath.lastIndexOf(".") >= 0 ? attachdocpath
						.substring(attachdocpath.lastIndexOf(".")) : "";
				if (ext.contains("kml")) {
					type = "application/vnd.google-earth.kml+xml";
				} else if (ext.contains("PNG")) {
					type = "image/png";
				} else if (ext.contains("mp3")) {
					type = "audio/mp3";
				} else if (ext.contains("mp4")) {
					type = "video/mp4";
				}
				if (mediaFile.exists()) {
					Intent viewIntent = new Intent(Intent.ACTION_VIEW);
					Uri uri = null;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						viewIntent
								.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						uri = FileProvider.getUriForFile(mActivity,
								"com.fennorio.Adoddle.fileprovider", mediaFile);
						viewIntent.setDataAndType(uri, type);
					} else {
						uri = Uri.fromFile(mediaFile);
						viewIntent.setDataAndType(uri, type);
					}

					ArrayList<Intent> targetedShareIntents = new ArrayList<Intent>();
					PackageManager pm = mActivity.getPackageManager();
					List<ResolveInfo> resInfo = pm.queryIntentActivities(
							viewIntent, PackageManager.MATCH_DEFAULT_ONLY);
					// Every app that can view the file gets read access to the URI. This app's own
					// package is left out of the chooser.
					for (ResolveInfo resInfo1 : resInfo) {
						String packageName = resInfo1.activityInfo.packageName;
						mActivity.grantUriPermission(packageName, uri,
								Intent.FLAG_GRANT_READ_URI_PERMISSION);
						if (!"com.fennorio.Adoddle".equals(packageName)) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setPackage(packageName);
							intent.setDataAndType(uri, type);
							targetedShareIntents.add(intent);
						}

					}
					AdoddleLog.d("App Size",
							String.valueOf(targetedShareIntents.size()));

					// The chooser opens only when there is a MIME type and at least one other app.
					// The first intent becomes the chooser's target, and the rest are passed as
					// initial intents.
					if (type != null && !type.equals("")
							&& targetedShareIntents.size() > 0) {
						Intent chooserIntent = Intent.createChooser(
								targetedShareIntents.remove(0), mActivity.getString(R.string.open_file_with));
						chooserIntent.putExtra(
								Intent.EXTRA_INITIAL_INTENTS,
								targetedShareIntents
										.toArray(new Parcelable[]{}));
						startActivity(chooserIntent);
					} else {
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(
								mActivity);
						AlertDialog alert11 = alertDialog
								.create();
						alert11.setTitle(getResources().getString(
								R.string.app_name));
						alert11.setMessage(getResources().getString(
								R.string.offline_file_not_supported_error));
						alert11.setButton(AlertDialog.BUTTON_NEUTRAL, mActivity.getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						alert11.show();
					}

					AdoddleLog.d("LOG", "Offline File view");

				} else {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							mActivity);
					AlertDialog alert11 = alertDialog
							.create();
					alert11.setTitle(getResources().getString(
							R.string.app_name));
					alert11.setMessage(getResources().getString(
							R.string.offline_file_not_available));
					alert11.setButton(AlertDialog.BUTTON_NEUTRAL, mActivity.getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
								                    int which) {
									dialog.dismiss();
								}
							});
					alert11.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			mOnClickListener.OnPictureClicked(aListofAttachement
					.get(position));
		}
		// Set in both branches, so an edit coming back as "modified" refreshes this row.
		currentchangingposition = position;

	}

	@Override
	public void updateChange(String result, ResponseVO responseVo) {
		try {
			final String operationType = responseVo.getOPERATION_TYPE();
			final String busCat = responseVo.getBUSINESS_CATEGORY();
			// Replies may arrive off the main thread, so all view work runs on the UI thread.
			// Business category "3" maps operation types 7, 11, 13, 21 and 22 to the cases below,
			// and category "11" with operation "18" refills the users.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (!TextUtils.isEmpty(busCat) && busCat.equals("3")) {
							int intOpenType = -1;
							switch (operationType) {
								case "7":
									intOpenType = 0;
									break;
								case "11":
									intOpenType = 1;
									break;
								case "13":
									intOpenType = 2;
									break;
								case "21":
									intOpenType = 3;
									break;
								case "22":
									intOpenType = 4;
									break;
							}
							switch (intOpenType) {
								case 0:
									// A location-list reply does what renderLocationPath does: it
									// rebuilds the adapter, then locks the field on the location
									// whose annotation id matches, or falls back to the argument
									// locationId.
									if (result != null && !result.equals("")) {
										Gson gson = new Gson();
										ArrayList<FilesFolderListVO> list = gson
												.fromJson(
														result,
														new TypeToken<ArrayList<FilesFolderListVO>>() {
														}.getType());
										try {
											allListLocation = list;
											// The adapter's filter empties and refills the list it is given: it gets a copy, so the form keeps every location.
											mTabletAdapterDefectFormAllLocation = new Tablet_Adapter_DefectFormAllLocation(
													mActivity, new ArrayList<>(allListLocation));
											actLocation
													.setAdapter(mTabletAdapterDefectFormAllLocation);
										} catch (Exception e) {
											e.printStackTrace();
										}
										if (annoationId != null
												&& !annoationId.isEmpty()) {

											for (int i = 0; i < allListLocation
													.size(); i++) {
												AdoddleLog.d(
														"LOG",
														" title || "
																+ allListLocation
																.get(i)
																.getTitle()
																+ "  || annote id || "
																+ allListLocation
																.get(i)
																.getPfLocationTreeDetail()
																.getAnnotationId());
												if (allListLocation.get(i)
														.getPfLocationTreeDetail()
														.getAnnotationId() != null
														&& !allListLocation
														.get(i)
														.getPfLocationTreeDetail()
														.getAnnotationId()
														.equalsIgnoreCase(
																"null")
														&& allListLocation
														.get(i)
														.getPfLocationTreeDetail()
														.getAnnotationId()
														.equalsIgnoreCase(
																annoationId)) {
													actLocation
															.setText(allListLocation
																	.get(i)
																	.getFolderPath());
													locationVO = allListLocation
															.get(i);
													actLocation
															.setClickable(false);
													actLocation.setEnabled(false);
													break;
												} else {
													setLocationValueToAutoComplete();
												}
											}
										} else {
											setLocationValueToAutoComplete();
										}
									}
									break;
								case 1:
									if (result != null
											&& !result.equals("")) {
										// Field-map reply: save is enabled again and, if an
										// observation is loaded, its data is copied into the views
										// again.
										btnSave.setEnabled(true);
										jsonDataMap = new Gson().fromJson(result,
												new TypeToken<HashMap<String, String>>() {
												}.getType());
										if (mPFObservationDetailsVO != null)
											setRecentDefectDataToViews(mPFObservationDetailsVO);
									}
									break;
								case 2:
									setDistributionListData(result);
									break;
								case 3:
									if (result != null && !result.equals("")) {
										DistributionData mDistributiondata = new Gson()
												.fromJson(result,
														DistributionData.class);
										// A type-list reply replaces the list read by the type
										// item-click.
										listManageTypeList = mDistributiondata
												.getDistData()
												.getDefTypeJson();
										if (listManageTypeList != null
												&& !listManageTypeList
												.isEmpty()) {
											mAdapter_Defect_ManageType = new Adapter_Defect_ManageType(
													mActivity, listManageTypeList);
											actManageType
													.setAdapter(mAdapter_Defect_ManageType);

										}
									}
									break;
								case 4:
									if (result != null && !result.isEmpty()) {
										final Handler handler = new Handler();
										Runnable mRunnable = new Runnable() {
											@Override
											public void run() {
											}
										};
										handler.postDelayed(mRunnable, 1500);
										mPFObservationVOList = new Gson()
												.fromJson(
														result,
														new TypeToken<ArrayList<PFObservationDetailsVO>>() {
														}.getType());
										// Only the first entry of the reply is used. It becomes
										// the current observation, fills the form, and starts a
										// user request for its form type.
										mPFObservationDetailsVO = mPFObservationVOList
												.get(0);
										manageTypeDetails = mPFObservationDetailsVO
												.getManageTypeVo();
										setTitleAndDescDataToViews(mPFObservationDetailsVO);
										setRecentDefectDataToViews(mPFObservationDetailsVO);
										HashMap<String, String> paramsForDistribution = new HashMap<String, String>();
										paramsForDistribution.put("projectId",
												projectId);
										paramsForDistribution.put("project_id",
												projectId);
										paramsForDistribution
												.put("action_id", "11");
										paramsForDistribution.put("rmft",
												mPFObservationDetailsVO
														.getFormTypeId());
										if (manageTypeDetails.getOrgId() != null)
											paramsForDistribution
													.put("orgId",
															manageTypeDetails
																	.getOrgId());
										if (manageTypeDetails.getUserID() != null)
											paramsForDistribution
													.put("userID",
															manageTypeDetails
																	.getUserID());
										getDistributionUserList(paramsForDistribution, false);
									}
									break;
								default:
									break;
							}
						} else if (!TextUtils.isEmpty(busCat) && busCat.equals("11")) {
							int intOpenType = -1;
							switch (operationType) {
								case "18":
									intOpenType = 0;
									break;
							}
							switch (intOpenType) {
								case 0:
									setDistributionListData(result);
									break;
							}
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

	private void setAssignToAdapter(){
		// When called on the UI thread, as from updateChange, runOnUiThread runs the block at
		// once. The old list and text are cleared before setDistributionListData fills in the
		// single or matching user.
		mActivity.runOnUiThread( () -> {
			if (assignToAdapter != null) {
				assignToAdapter.clear();
				assignToAdapter.notifyDataSetChanged();
				actAsignTo.clearListSelection();
				actAsignTo.setText("");
			}
			assignToAdapter = new Tablet_Adapter_DefectAssignTo(
					mActivity, usersList);
			actAsignTo.setAdapter(assignToAdapter);
		});

	}

	private void setDistributionListData(String result) {

		try {
			if (result != null && !result.equals("")) {
				DistributionData mDistributiondata = new Gson().fromJson(
						result, DistributionData.class);
				usersList = mDistributiondata.getDistData().getUsersList();
				if (usersList != null && !usersList.isEmpty()) {
					LoginVO loginVO = CommonUtilities.getLoginVO();
					for (int i = 0; i < usersList.size(); i++) {
						// Removes the logged-in user, comparing ids up to the first "$$" without
						// regard to case. For example, "123$$a" and "123$$b" match. The i-- makes
						// the loop check the entry that moved into the freed index.
						if (loginVO
								.getUsp()
								.getUser_id()
								.split("\\$\\$")[0]
								.equalsIgnoreCase(
										usersList.get(i).getUserID()
												.split("\\$\\$")[0])) {
							usersList.remove(i);
							i--;
						}
					}
					setAssignToAdapter();
					// A single remaining user is picked automatically.
					if (usersList.size() == 1) {
						actAsignTo.setListSelection(0);
						assigneeUserVO = usersList.get(0);
						actAsignTo.setText(getFullNameWithOrgString(assigneeUserVO));
					}
					if (mPFObservationDetailsVO != null) {
						// With an observation loaded, its assignee is looked up by the same id
						// prefix. The loop ends with assigneeUserVO set to the match, or null when
						// no user matches.
						for (int i = 0; i < usersList.size(); i++) {
							if (mPFObservationDetailsVO
									.getAssignedToUserId()
									.split("\\$\\$")[0]
									.equalsIgnoreCase(usersList.get(i)
											.getUserID().split("\\$\\$")[0])) {
								assigneeUserVO = usersList.get(i);
								setDataToTextViewFromElement(
										actAsignTo,
										getFullNameWithOrgString(assigneeUserVO));
								break;
							}
							assigneeUserVO = null;
						}
					}
					actAsignTo.setThreshold(1);
					// Touching the field shows all users and clears the picked assignee, which
					// must then be picked again.
					actAsignTo.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							try {
								showAll();
								if (actAsignTo.getText().length() <= 0)
									actAsignTo.setTag(0);
								assigneeUserVO = null;
							} catch (Exception e) {
								e.printStackTrace();
							}
							return false;
						}
					});
				} else {
					usersList = new ArrayList<UserVO>();
					setAssignToAdapter();
				}
			} else {
				usersList = new ArrayList<UserVO>();
				setAssignToAdapter();
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

	private void setTitleAndDescDataToViews(
			PFObservationDetailsVO pFObservationDetailsVO) {
		setDataToTextViewFromElement(edtTitle, pFObservationDetailsVO.getTitle());
		// With no description, the text of the original message is used. HTML starting with "<div"
		// is parsed as it is, and other text is first normalized by htmlFormatText. A stored
		// description has <br/> and </br> turned into newlines.
		if (TextUtils.isEmpty(mPFObservationDetailsVO.getDescription())) {
			if (getORIMessage(pFObservationDetailsVO.getMessages())
					.getMsg_content1().startsWith("<div")) {
				setDataToTextViewFromElement(
						edtDescription,
						Html.fromHtml(
								getORIMessage(
										pFObservationDetailsVO.getMessages())
										.getMsg_content1()).toString());
			} else
				setDataToTextViewFromElement(
						edtDescription,
						HtmlCompat.fromHtml(
								htmlFormatText(getORIMessage(
										pFObservationDetailsVO.getMessages())
										.getMsg_content1()), HtmlCompat.FROM_HTML_MODE_COMPACT).toString());
		} else {
			String description = mPFObservationDetailsVO.getDescription()
					.replace("<br/>", "\n");
			setDataToTextViewFromElement(edtDescription,
					description.replace("</br>", "\n"));
		}
	}

	private Msg_VO getORIMessage(ArrayList<Msg_VO> messages) {
		// Returns the first message with type id "1", otherwise the first message. An empty list
		// throws IndexOutOfBoundsException.
		for (Msg_VO msg : messages) {
			if (msg.getMsgTypeID().equalsIgnoreCase("1"))
				return msg;
		}
		return messages.get(0);
	}

	private String htmlFormatText(String text) {
		// For example, "A\n<strong>B</strong>" becomes "A<br/><b>B</b>". The replacements are
		// plain text, so "strong" inside ordinary words also becomes "b".
		return text.replace("\n", "<br/>").replace("strong", "b")
				.replace("<br>", "").replace("</br>", "<br/>")
				.replace("<u>", "").replace("</u>", "");
	}

	@Override
	public ProgressBar showProgressBar(RequestVO requestVo) {
		// The parent fragment must implement IDoublePane.
		IDoublePane mIDoublePane = ((IDoublePane) getParentFragment());
		return mIDoublePane.showRightProgressBar(requestVo);
	}

	private String getFullNameWithOrgString(UserVO user) {
		String assignedTo = "";
		// Returns "name, org", or "" for a null user.
		if(user != null) assignedTo = user.getUserName() + ", " + user.getOrgName();
		return assignedTo;
	}

	private HashMap<String, String> makeparamsForCreateObservation(
			PFObservationDetailsVO pfObservationDetailsVO,
			HashMap<String, String> jsonParamMap) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		// The originator value is "id | name, org # name, org", where id is the user id up to the
		// first "$$".
		String user_id = usp.getUser_id().split("\\$\\$")[0];
		String origiString = user_id + " | " + usp.getUserName() + ", "
				+ usp.getOrgName() + " # " + usp.getUserName() + ", "
				+ usp.getOrgName();

		jsonParamMap.put("_0_0_0_0_my:ORI_FORMTITLE",
				pfObservationDetailsVO.getTitle());
		jsonParamMap.put("xdoc_0_0_0_0_my:ORI_FORMTITLE",
				pfObservationDetailsVO.getTitle());
		jsonParamMap.put("xdoc_0_0_0_4_my:DefectDescription",
				pfObservationDetailsVO.getDescription());
		jsonParamMap.put("xdoc_0_0_0_13_my:Defect_Description",
				pfObservationDetailsVO.getDescription());
		jsonParamMap.put("xdoc_0_1_4_12_my:DS_FORMCONTENT1",
				pfObservationDetailsVO.getDescription());
		jsonParamMap.put("xdoc_0_1_4_12_my:DS_FORMCONTENT",
				pfObservationDetailsVO.getDescription());
		jsonParamMap.put("xdoc_0_1_4_11_my:DS_FORMCONTENT",
				pfObservationDetailsVO.getDescription());
		// The location is written only when both its folder title and path are non-empty, as
		// "locationId|title|path". For example: "57|Level 1|Block A > Level 1".
		if ((locationVO.getFolder_title() != null && !locationVO
				.getFolder_title().isEmpty())
				&& (locationVO.getFolderPath() != null && !locationVO
				.getFolderPath().isEmpty())) {
			jsonParamMap
					.put("xdoc_0_0_0_5_my:Location",
							locationVO.getPfLocationTreeDetail()
									.getLocationId() + "|"
									+ locationVO.getFolder_title() + "|"
									+ locationVO.getFolderPath());
			jsonParamMap
					.put("_0_0_0_5_my:Location",
							locationVO.getPfLocationTreeDetail()
									.getLocationId() + "|"
									+ locationVO.getFolder_title() + "|"
									+ locationVO.getFolderPath());
		}
		jsonParamMap.put("_0_0_0_6_my:StartDate",
				pfObservationDetailsVO.getStartDate());
		jsonParamMap.put("xdoc_0_0_0_6_my:StartDate",
				pfObservationDetailsVO.getStartDate());
		// The creation date is written only when the template already has one of the two keys.
		if (jsonParamMap.containsKey("xdoc_0_0_0_20_my:FormCreationDate")
				|| jsonParamMap.containsKey("_0_0_0_20_my:FormCreationDate")) {
			jsonParamMap.put("xdoc_0_0_0_20_my:FormCreationDate",
					pfObservationDetailsVO.getOfflineFormCreationDate());
			jsonParamMap.put("_0_0_0_20_my:FormCreationDate",
					pfObservationDetailsVO.getOfflineFormCreationDate());
		}
		jsonParamMap.put("_0_0_0_7_my:ExpectedFinishDate", "");
		jsonParamMap.put("xdoc_0_0_0_7_my:ExpectedFinishDate", "");
		try {
			if (pfObservationDetailsVO != null
					&& pfObservationDetailsVO.getAssignUser() != null
					&& pfObservationDetailsVO.getAssignUser().split("#").length > 1) {
				jsonParamMap.put("xdoc_0_0_0_22_my:Assigned",
						pfObservationDetailsVO.getAssignUser().split("#")[1]);
			}
			if (locationVO != null) {
				jsonParamMap.put("xdoc_0_0_0_23_my:LocationName", locationVO.getFolderPath());
			}
			jsonParamMap.put("xdoc_0_0_0_24_my:DS_Logo",
					"images/logo.gif");
			if (pfObservationDetailsVO != null) {
				jsonParamMap.put("xdoc_0_0_0_25_my:Issue_Type",
						pfObservationDetailsVO.getObservationDefectType());
			}

			// The start date is read back in yyyy-MM-dd and reformatted for display with the
			// locale format.
			if (pfObservationDetailsVO != null
					&& pfObservationDetailsVO.getStartDate() != null) {
				SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
				Date date1 = format1.parse(pfObservationDetailsVO.getStartDate());
				String updated_FormatDatestartDate = sdfFrom.format(date1);
				jsonParamMap.put("xdoc_0_0_0_21_my:StartDateDisplay",
						updated_FormatDatestartDate);
			}

			if (jsonParamMap.containsKey("DS_getDefectTypesForProjects_pf")) {
				jsonParamMap.put("DS_getDefectTypesForProjects_pf", "");
			}
			if (jsonParamMap.containsKey("DS_getAllLocationByProject_PF")) {
				jsonParamMap.put("DS_getAllLocationByProject_PF", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		jsonParamMap.put("xdoc_0_2_8_0_2_my:DS_ACTIONDUEDATE",
				pfObservationDetailsVO.getFormDueDays());
		jsonParamMap.put("xdoc_0_0_0_16_my:ExpectedFinishDays",
				pfObservationDetailsVO.getFormDueDays());
		jsonParamMap.put("my:DistributionDays", pfObservationDetailsVO.getFormDueDays());
		jsonParamMap.put("xdoc_0_0_0_17_my:DistributionDays", pfObservationDetailsVO.getFormDueDays());

		jsonParamMap.put("_0_0_0_3_my:DefectTyoe",
				pfObservationDetailsVO.getObservationDefectType());
		jsonParamMap.put("xdoc_0_0_0_3_my:DefectTyoe",
				pfObservationDetailsVO.getObservationDefectType());
		jsonParamMap.put("xdoc_0_1_0_0_my:DS_WORKINGUSER",
				usp.getUserName() + "," + usp.getOrgName());
		jsonParamMap.put("xdoc_0_0_0_8_my:OriginatorId", origiString);
		jsonParamMap.put("_0_0_0_10_0_0_my:AssignedToUser",
				pfObservationDetailsVO.getAssignUser());
		jsonParamMap.put("xdoc_0_0_0_10_0_0_my:AssignedToUser",
				pfObservationDetailsVO.getAssignUser());
		if (assigneeUserVO != null) {
			jsonParamMap.put("xdoc_0_0_0_18_my:LastResponder_For_AssignedTo",
					assigneeUserVO.getUserID().split("\\$\\$")[0]);
			jsonParamMap.put("_0_0_0_18_my:LastResponder_For_AssignedTo",
					assigneeUserVO.getUserID().split("\\$\\$")[0]);
		}
		String ACTFORM_DS_AUTODISTRIBUTE = "xdoc_0_0_0_16_my:ExpectedFinishDays";
		// The ExpectedFinishDays key is put just above, so this check always yields "401".
		jsonParamMap.put(
				"xdoc_0_2_4_my:DS_AUTODISTRIBUTE",
				jsonParamMap.containsKey(ACTFORM_DS_AUTODISTRIBUTE) ? "401"
						: "3");

		jsonParamMap.put("xdoc_0_2_8_0_1_my:DS_FORMACTIONS", "3#Respond");
		jsonParamMap.put("xdoc_0_2_8_0_0_my:DS_PROJDISTUSERS",
				pfObservationDetailsVO.getDistVO().getUserID().split("\\$\\$")[0]);

		if (!jsonParamMap.isEmpty()) {
			String offlineFormDataJson = new Gson().toJson(jsonParamMap);
			paramsMap = new HashMap<>();
			paramsMap.put("offlineFormDataJson", offlineFormDataJson);
			paramsMap.put("appType", "2");
			paramsMap.put("page_number", String.valueOf(pdfPageNum));
			paramsMap.put("instanceGroupId", instanceGroupId);
			paramsMap.put("hasAttachement", "false");
			paramsMap.put("isUploadAttachmentInTemp", "false");
			// Combines the "dcId" argument (default 0), the project and the form type, for example
			// "0_123_456".
			paramsMap.put("formSelectRadiobutton", bundle.getInt("dcId", 0) + "_" + projectId + "_" + formTypeId);
			paramsMap.put("project_id", projectId);
			paramsMap.put("isFromApps", "true");
			paramsMap.put("isFromAndroidApp", "true");
			if (bundle != null && bundle.getString("appBuilderId") != null) {
				paramsMap.put("appBuilderId",
						bundle.getString("appBuilderId"));
			}
			if (bundle != null && bundle.getString("formTypeCode") != null) {
				paramsMap.put("formTypeCode",
						bundle.getString("formTypeCode"));
			}
			if (bundle != null && bundle.getString("formTypeName") != null) {
				paramsMap.put("formTypeName",
						bundle.getString("formTypeName"));
			}
			if (bundle != null && bundle.getString("template_type_id") != null) {
				paramsMap.put("template_type_id",
						bundle.getString("template_type_id"));
			}
			if (bundle != null
					&& bundle.getString("deliverableActivityId") != null) {
				paramsMap.put("deliverableActivityId",
						bundle.getString("deliverableActivityId"));
			}
			if (bundle != null && bundle.getString("planId") != null) {
				paramsMap.put("planId", bundle.getString("planId"));
			}
			paramsMap.put("formTypeId", formTypeId);
			paramsMap.put("isResponseRequired", "true");
			paramsMap.put("applicationId", "3");
			paramsMap.put("revisionId", locationVO.getPfLocationTreeDetail()
					.getRevisionId());

			try {
				// The location selection is sent as a small JSON object with the location id and,
				// when known, the project and folder ids.
				JSONObject jsonObject = new JSONObject();
				if (locationVO.getPfLocationTreeDetail() != null &&
						String.valueOf(locationVO.getPfLocationTreeDetail().getLocationId()) != null)
				{
					paramsMap.put("locationId", String.valueOf(locationVO.getPfLocationTreeDetail().getLocationId()));
					jsonObject.put("locationId", String.valueOf(locationVO.getPfLocationTreeDetail().getLocationId()));
				}
				if (projectId != null)
					jsonObject.put("projectId", projectId);
				if (folderId != null)
					jsonObject.put("folderId", folderId);
				paramsMap.put("assocLocationSelection", jsonObject.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (assigneeUserVO != null)
				paramsMap.put("assignedToUser", CommonUtilities
						.getPlainValue(assigneeUserVO.getUserID()));
			// The current time in milliseconds serves as the offline form id of each new create.
			paramsMap.put("offlineFormId",
					String.valueOf(System.currentTimeMillis()));
			paramsMap.put("isDraft", "false");
			paramsMap.put("save_draft", "0");
			paramsMap.put("formAction", "create");
			paramsMap.put("msg_type_id", "1");
			paramsMap.put("msg_type_code", "ORI");
			// Each attachment adds "upFileN" with its path, where N counts from 0, and turns on
			// temporary upload. "attachedDocs_" is a single key, so with two attachments it holds
			// the second file name.
			for (int i = 0; i < pfObservationDetailsVO.getAttachments().size(); i++) {
				paramsMap.put("isUploadAttachmentInTemp", "true");
				paramsMap.put("attachedDocs_",
						pfObservationDetailsVO.getAttachments().get(i)
								.getFilename());
				paramsMap.put("upFile" + i,
						pfObservationDetailsVO.getAttachments().get(i)
								.getAttachmentpath());
				AdoddleLog.d("LOG", "attachedDocs_"
						+ pfObservationDetailsVO.getAttachments().get(i)
						.getFilename());
				AdoddleLog.d("LOG",
						"upFile" + i
								+ pfObservationDetailsVO.getAttachments()
								.get(i).getAttachmentpath());
			}

		} else {
			paramsMap = new HashMap<String, String>();
		}
		return paramsMap;
	}

	/**
	 * Matches any of #, >, < or |. The same characters act as separators in values this class
	 * builds, for example "|" in the location value and "#" in the assignee value.
	 */
	Pattern specialCharacterPattern = Pattern
			.compile("#|>|<|\\|");
	/**
	 * Holds 0 until onCreate reads the resource value.
	 */
	private int DESCRIPTION_CHARACTER_LIMIT = 0;

	private void setValueToObservation(
			PFObservationDetailsVO pfObservationDetailsVO) {
		String remark = "";
		if (edtDescription.getText() != null
				&& !TextUtils.isEmpty(edtDescription.getText().toString())) {
			remark = edtDescription.getText().toString();
		}
		// The title has its newlines turned into <br/>, while the description is stored as typed.
		// The description is also written into the first message when there is one.
		pfObservationDetailsVO.setTitle(edtTitle.getText().toString()
				.replace("\n", "<br/>"));
		if (pfObservationDetailsVO.getMessages() != null
				&& pfObservationDetailsVO.getMessages().size() > 0)
			pfObservationDetailsVO.getMessages().get(0)
					.setMsg_content1(remark);
		pfObservationDetailsVO.setDescription(remark);
		pfObservationDetailsVO.setObservationDefectType(actManageType.getText()
				.toString());
		pfObservationDetailsVO.setStartDate(serverParamStartDate);
		pfObservationDetailsVO
				.setOfflineFormCreationDate(offlineFormCreationDate());
		pfObservationDetailsVO.setExpectedFinishDate(serverParamEndDate);
		pfObservationDetailsVO.setFormDueDays(edtEnddate.getText().toString());
		// Requires a picked assignee. The form-action value is "id#name, org", with the id cut at
		// the first "$$" and the name parts trimmed.
		String assignedToUserForFormAction = assigneeUserVO.getUserID()
				.split("\\$\\$")[0]
				+ "#"
				+ assigneeUserVO.getUserName().trim()
				+ ", " + assigneeUserVO.getOrgName().trim();
		pfObservationDetailsVO.setAssignedToUserId(assigneeUserVO.getUserID()
				.split("\\$\\$")[0]);
		pfObservationDetailsVO.setAssignedToUserName(assigneeUserVO
				.getUserName().trim());
		pfObservationDetailsVO.setAssignedToUserOrgName(assigneeUserVO
				.getOrgName().trim());
		pfObservationDetailsVO.setAssignUser(assignedToUserForFormAction);
		pfObservationDetailsVO.setDistVO(assigneeUserVO);
		// Stores the shared attachment list itself, so later edits to the list also change this
		// observation.
		pfObservationDetailsVO.setAttachments(aListofAttachement);
	}

	private void makeMyScrollSmart() {
		edtDescription.setOnTouchListener((v, event) -> {
		    // While a finger is down on the description, scroll-view ancestors are told not to
		    // take the touch. The request is released on up or cancel, so the outer page scrolls
		    // again.
		    if (event.getAction() == MotionEvent.ACTION_DOWN) {
		        requestDisallowParentInterceptTouchEvent(v, true);
		    } else if (event.getAction() == MotionEvent.ACTION_UP
		            || event.getAction() == MotionEvent.ACTION_CANCEL) {
		        requestDisallowParentInterceptTouchEvent(v, false);
		    }
		    return false;
		});
	}

	private void requestDisallowParentInterceptTouchEvent(View view,
	                                                      Boolean disallowIntercept) {
		// Walks every ancestor, not just the nearest one, and sends the request only to ScrollView
		// and NestedScrollView parents.
		while (view.getParent() != null && view.getParent() instanceof View) {

		    if (view.getParent() instanceof NestedScrollView
		            || view.getParent() instanceof ScrollView) {
		        view.getParent().requestDisallowInterceptTouchEvent(
		                disallowIntercept);
		    }
		    view = (View) view.getParent();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Matches the false posted in onCreateView.
		EventBus.getDefault().post(new FilterVisibilityEvent(true));
	}

	private void renderLocationPath() {

		Gson gson = new Gson();
		// Needs defectAllLocationPathJson. Without it the list is null, and using it below throws,
		// which ends onActivityCreated's try block early.
		ArrayList<FilesFolderListVO> list = gson.fromJson(
				defectAllLocationPathJson,
				new TypeToken<ArrayList<FilesFolderListVO>>() {
				}.getType());
		try {
			allListLocation = list;
			// The adapter's filter empties and refills the list it is given: it gets a copy, so the form keeps every location.
			mTabletAdapterDefectFormAllLocation = new Tablet_Adapter_DefectFormAllLocation(
					mActivity, new ArrayList<>(allListLocation));
			actLocation.setAdapter(mTabletAdapterDefectFormAllLocation);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A location whose annotation id matches the tapped annotation is filled in and locked.
		// Without a match, the location from the argument locationId is preselected instead. On
		// the quality tab the field is always locked.
		if (annoationId != null && !annoationId.isEmpty()) {

			for (int i = 0; i < allListLocation.size(); i++) {
				AdoddleLog.d("LOG", " title || " + allListLocation.get(i).getTitle()
						+ "  || annote id || "
						+ allListLocation.get(i).getPfLocationTreeDetail().getAnnotationId());
				if (allListLocation.get(i).getPfLocationTreeDetail().getAnnotationId() != null
						&& !allListLocation.get(i).getPfLocationTreeDetail().getAnnotationId().equalsIgnoreCase("null")
						&& allListLocation.get(i).getPfLocationTreeDetail().getAnnotationId().equalsIgnoreCase(annoationId))
				{
					actLocation.setText(allListLocation.get(i).getFolderPath());
					locationVO = allListLocation.get(i);
					actLocation.setClickable(false);
					actLocation.setEnabled(false);
					break;
				} else {
					setLocationValueToAutoComplete();
				}
			}
		} else {
			setLocationValueToAutoComplete();
		}
		if(isFromQuality()) {
			disableLocationACTView();
		}

	}

	private void setLocationValueToAutoComplete(){
		for (int i = 0; i < allListLocation.size(); i++) {
			AdoddleLog.d("LOG", " title || " + allListLocation.get(i).getTitle()
					+ "  || annote id || "
					+ allListLocation.get(i).getPfLocationTreeDetail().getAnnotationId());
			// Entries with location id 0 are skipped. A match with the argument locationId is
			// filled in and left editable.
			if (allListLocation.get(i).getPfLocationTreeDetail().getLocationId() != 0) {
				if (allListLocation.get(i).getPfLocationTreeDetail().getLocationId() == locationId) {
					actLocation.setText(allListLocation.get(i).getFolderPath());
					setCursorIndex(actLocation);
					locationVO = allListLocation.get(i);
					actLocation.setClickable(true);
					actLocation.setEnabled(true);
					break;
				}
			}

		}
		if(isFromQuality()) {
			disableLocationACTView();
		}

	}

	private void renderManageTypeList() {
		Gson gson = new Gson();
		// A null or unparsable type JSON makes the getDistData call throw, and that call sits
		// outside any local catch.
		DistributionData mDistributiondata = gson.fromJson(defectManageTypeJson, DistributionData.class);
		listManageTypeList = mDistributiondata.getDistData().getDefTypeJson();
		if (listManageTypeList != null && !listManageTypeList.isEmpty()) {
			mAdapter_Defect_ManageType = new Adapter_Defect_ManageType(
					mActivity, listManageTypeList);
			actManageType.setAdapter(mAdapter_Defect_ManageType);
		}
	}

	private void setRecentDefectDataToViews(PFObservationDetailsVO recentDefectObservationDetailsVO) {
		try {
			// Rebuilds the type list, then sets type, location, dates and assignee text from the
			// current shared fields.
			renderManageTypeList();
			if (manageTypeDetails != null)
				setDataToTextViewFromElement(actManageType,
						manageTypeDetails.getName());
			setRecentDefectLocationDataToViews(recentDefectObservationDetailsVO);
			setRecentDefectDateInfoToViews(recentDefectObservationDetailsVO);
			setDataToTextViewFromElement(actAsignTo,
					getFullNameWithOrgString(assigneeUserVO));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setDataToTextViewFromElement(final TextView textElemnt,
	                                          final String textValue) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A null value leaves the old text in place. Setting the text is posted to the UI
				// thread.
				if (textValue != null && textElemnt != null)
					textElemnt.setText(textValue);
			}
		});
	}

	/**
	 * A newer recent-defect list replaces the stored JSON and the parsed list, and the selector is
	 * refilled. A non-empty list enables it again and clears the "no recent defect" hint.
	 */
	@Subscribe
	public void onEvent(ObservationDetailEvent event) {
		recentDefectList = event.getResultData();
		mPFObservationVOList = new Gson().fromJson(event.getResultData(),
				new TypeToken<ArrayList<PFObservationDetailsVO>>() {
				}.getType());
		renderRecentDefectList();
	}

	private void renderRecentDefectList() {
		// A non-empty list enables the selector and clears its hint. An empty or null list
		// disables it and shows the hint.
		if (mPFObservationVOList != null && !mPFObservationVOList.isEmpty()) {
			Adapter_Recent_DefectList adapter = new Adapter_Recent_DefectList(
					mActivity, mPFObservationVOList);
			actRecentDefects.setAdapter(adapter);
			actRecentDefects.setHint(null);
			actRecentDefects.setEnabled(true);
		} else {
			actRecentDefects.setHint(getResources().getString(
					R.string.hint_no_recent_defect));
			actRecentDefects.setEnabled(false);
		}
	}

	private String updateDate(String str) {
		Date date;
		try {
			// Parsing and formatting with the same locale format normalizes the text. Text that
			// does not parse is returned unchanged.
			date = sdfFrom.parse(str);
			return sdfFrom.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	private String offlineFormCreationDate() {
		try {
			// Uses Locale.US and includes the time zone. setValueToObservation stores this as the
			// offline creation date.
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss z", Locale.US);
			Calendar cal = Calendar.getInstance();
			return sdf.format(cal.getTimeInMillis());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private void callParamJsonForSelectedRecentDefect() {
		// Fetches the field map for this form type. This is how a fragment created without
		// setDefectParamJsonList gets one.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("formTypeIds", formTypeId);
		paramsMap.put("project_id", projectId);
		paramsMap.put("projectId", projectId);
		Defect_BO.getFormJsonByFormTypeId(this, paramsMap, false);
	}

	private void setRecentDefectLocationDataToViews(
			PFObservationDetailsVO pFObservationDetailsVO) {
		String Path = "";

		if (pFObservationDetailsVO.getLocation() != null) {
			// The location is split on "|" and everything after the first part is joined with " >
			// ". For example, "57|Block A|Level 1" becomes "Block A > Level 1". A single part is
			// used as it is, and a null location falls back to the location title.
			String[] arrFileExt_Name = pFObservationDetailsVO.getLocation().split("\\|");

			int len = arrFileExt_Name.length;
			if (len > 1) {
				for (int i = 1; i < (arrFileExt_Name.length); i++) {

					Path += arrFileExt_Name[i];
					if (arrFileExt_Name.length != (i + 1)) {
						Path += " > ";
					}
				}
			} else if (arrFileExt_Name.length == 1) {
				Path = arrFileExt_Name[0];
			}
		} else {
			Path = pFObservationDetailsVO.getLocationtitle();
		}

		// If the argument locationId matches the entry's location, the entry's location is used.
		// If it differs and is non-zero, the argument's location wins. If it is 0, the entry's own
		// location id is looked up.
		if (locationId != 0) {
			if (locationId == pFObservationDetailsVO.getLocationId()) {
				int locId = pFObservationDetailsVO.getLocationId();
				for (int i = 0; i < allListLocation.size(); i++) {
					if (locId == allListLocation.get(i).getPfLocationTreeDetail()
							.getLocationId()){
						locationVO = allListLocation.get(i);
						selectedLocationId = locationVO.getPfLocationTreeDetail()
								.getLocationId();
						setDataToTextViewFromElement(actLocation, Path);
						break;
					}
				}
			} else {
				for (int i = 0; i < allListLocation.size(); i++) {
					if (allListLocation.get(i).getPfLocationTreeDetail()
							.getLocationId() != 0) {
						if (allListLocation.get(i).getPfLocationTreeDetail()
								.getLocationId() == locationId) {
							actLocation.setText(allListLocation.get(i)
									.getFolderPath());
							locationVO = allListLocation.get(i);
							selectedLocationId = locationVO.getPfLocationTreeDetail()
									.getLocationId();
							actLocation.setClickable(true);
							actLocation.setEnabled(true);
							break;
						}
					}

				}
			}
		} else {
			setDataToTextViewFromElement(actLocation, Path);
			for (int i = 0; i < allListLocation.size(); i++) {
				if (allListLocation.get(i).getPfLocationTreeDetail()
						.getLocationId() != 0) {
					if (allListLocation.get(i).getPfLocationTreeDetail()
							.getLocationId() == mPFObservationDetailsVO.getLocationId()) {
						actLocation.setText(allListLocation.get(i)
								.getFolderPath());
						locationVO = allListLocation.get(i);
						selectedLocationId = locationVO.getPfLocationTreeDetail()
								.getLocationId();
						actLocation.setClickable(true);
						actLocation.setEnabled(true);
						break;
					}
				}

			}
		}

		// A matching annotation id overrides the choice above and locks the field, as in
		// renderLocationPath.
		if (annoationId != null && !annoationId.isEmpty()) {

			for (int i = 0; i < allListLocation.size(); i++) {
				AdoddleLog.d("LOG", " title || " + allListLocation.get(i).getTitle()
						+ "  || annote id || "
						+ allListLocation.get(i).getPfLocationTreeDetail()
						.getAnnotationId());
				if (allListLocation.get(i).getPfLocationTreeDetail()
						.getAnnotationId() != null
						&& !allListLocation.get(i).getPfLocationTreeDetail()
						.getAnnotationId().equalsIgnoreCase("null")
						&& allListLocation.get(i).getPfLocationTreeDetail()
						.getAnnotationId().equalsIgnoreCase(annoationId)) {
					actLocation.setText(allListLocation.get(i).getFolderPath());
					locationVO = allListLocation.get(i);
					selectedLocationId = locationVO.getPfLocationTreeDetail()
							.getLocationId();
					actLocation.setClickable(false);
					actLocation.setEnabled(false);
					break;
				}
			}
		}
		if (isFromQuality()) {
			disableLocationACTView();
		}
	}

	private void setRecentDefectDateInfoToViews(
			PFObservationDetailsVO recentDefectObservationDetailsVO)
			throws ParseException {
		Calendar c = Calendar.getInstance();
		Date createddate = c.getTime();
		// The entry's start date is replaced with today's date in server format, so a copied entry
		// always starts today.
		recentDefectObservationDetailsVO.setStartDate(actDateFormat
				.format(createddate));
		setDataToTextViewFromElement(edtStartdate,
				updateDate(recentDefectObservationDetailsVO.getStartDate()));
		prepareStartDateParameterForServer(recentDefectObservationDetailsVO);
	}

	private void prepareStartDateParameterForServer(
			PFObservationDetailsVO recentDefectObservationDetailsVO)
			throws ParseException {
		// Parses the stored date with the locale display format and turns it into the yyyy-MM-dd
		// value that is sent.
		Date parseCreateddate = sdfFrom.parse(recentDefectObservationDetailsVO
				.getStartDate());
		serverParamStartDate = actDateFormat.format(parseCreateddate);

	}

	private void prepareEndDateParameterForServer(
			PFObservationDetailsVO recentDefectObservationDetailsVO) {
		ivDueDateGuide.setVisibility(View.INVISIBLE);
		if (llexpectedtimelayout != null)
			llexpectedtimelayout.setVisibility(View.GONE);
	}

	private void setAttachments(ArrayList<DocumentVO> attachemtnArrayList) {
		// Appends to the shared list and refreshes the adapter created in setUpFunctionality,
		// which must already exist.
		mAttachmentList.setVisibility(View.VISIBLE);
		aListofAttachement.addAll(attachemtnArrayList);
		mTabletAdapterAttachement.notifyDataSetChanged();
	}

	@Subscribe
	public void onEvent(OrientationChangeEvent event) {
		// On dual-pane layouts the maximize icon follows the orientation: the maximize image in
		// landscape, the minimize image otherwise.
		if (mActivity.getResources().getBoolean(R.bool.isDualPane))
			if (ivMaximize != null) {
				ivMaximize
						.setImageResource(event.isLandScape() ? R.drawable.maximize
								: R.drawable.minimize);
			}
	}

	public void setLocationPDFPageNumber(int pageNum) {
		// Any value other than 1 survives onCreateView's reading of the page argument.
		this.pdfPageNum = pageNum;
	}

	public void setRecentDefectList(String jsonRecentDefectList) {
		// Parses at once, so onCreate and renderRecentDefectList see the list whether this is
		// called before or after creation.
		this.recentDefectList = jsonRecentDefectList;
		if (this.recentDefectList != null)
			mPFObservationVOList = new Gson().fromJson(recentDefectList,
					new TypeToken<ArrayList<PFObservationDetailsVO>>() {
					}.getType());
	}

	private Boolean isFromQuality(){
		// True only when the "tabTypeId" argument is 3. That routes user lists and creates through
		// Quality_BO and locks the location field.
		if(bundle.getInt("tabTypeId",0) == 3)
			return true;
		else
			return false;
	}

	private void disableLocationACTView() {
		actLocation.setClickable(false);
		actLocation.setEnabled(false);
	}

	private void getDistributionUserList(HashMap<String, String> map, boolean fromServer){
		// User-list requests go through Quality_BO on the quality tab and through Defect_BO
		// otherwise. In both cases the reply is delivered to updateChange.
		if(isFromQuality()){
			Quality_BO.getDistributionUserListForDefectXSN(map, this, fromServer);
			return;
		}
		Defect_BO.getDistributionUserList(map, this, fromServer);
	}
}
