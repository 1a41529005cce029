package com.fennorio.adoddle.fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fennorio.Adoddle.R;
import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.event.DefectListRefreshEvent;
import com.fennorio.adoddle.event.EnableCopyPasteDefectMode;
import com.fennorio.adoddle.event.JsonParamEvent;
import com.fennorio.adoddle.fragment.tablet.TabletPlanViewFragment;
import com.fennorio.adoddle.fragment.tablet.TabletViewDefectFormFragment;
import com.fennorio.adoddle.fragment.tablet.TabletWebViewFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.interfaces.IFieldFormManagerActionListener;
import com.fennorio.adoddle.listeners.ICreateFormListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.dms.PFObservationDetailsVO;
import com.fennorio.adoddle.models.dms.PFObservationVO;
import com.fennorio.adoddle.phone.fragments.BaseFragment;
import com.fennorio.adoddle.phone.fragments.PhoneLocationDefectListFragment;
import com.fennorio.adoddle.phone.fragments.PhonePlanViewRightSlideFragment;
import com.fennorio.adoddle.phone.fragments.PhoneProjectListFragment;
import com.fennorio.adoddle.phone.fragments.PhoneWebViewFragment;
import com.fennorio.adoddle.phone.interfaces.IDefectActionListener;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.utilities.PDFUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.customize.CustomPan;
import com.soldebex.pdf.customize.DefectOperationListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shared base for fragments that host the defect plan view and the defect form flows on both phone
 * and tablet layouts. It keeps the current project, revision, location and plan position, and it
 * receives the form, defect and PDF callbacks.
 */
public abstract class CommonAppDefectBaseFragment extends BaseFragment implements
		NativeChangeListener, ICreateFormListener, DefectOperationListener,
		IFieldFormManagerActionListener, IDefectActionListener,
		TabletViewDefectFormFragment.OnHandleClickListener, TabletViewDefectFormFragment.OnAttachmentItemClickListener {

	public boolean isOtherProjectFormAssociatedView;
	public String projectId, revisionId;

	protected String defectParamJsonList,defectAllLocationPathJson, filePathDefectParamJson,
			defectManageTypeJson, recentDefectList;

	protected String filePathAllLocationPathDataJSON,
			filePathManageTypesPathDataJSON, filePathRecentDefectJSON;

	public ProjectFormTypeVO mProjectFormTypeVO;
	protected ArrayList<ProjectFormTypeVO> listFormTypesForPlanView;
	private HashMap<String, PFObservationVO> mapObservationVO;
	public String annotationId;
	public PDFViewCtrl pdfViewCtrl;

	private boolean isPDFDownloaded, isXFDFDownloaded,
			isObservationListDownloaded;
	public int pdfPageNum;
	public double xCordinate, yCordinate;

	public int CREATE_DEFECT_FROM;

	public int dcId;
	protected int locationId;
	protected FilesFolderListVO mFilesFolderListVO;
	protected boolean hasCreateDefectPermission;
	protected PFObservationDetailsVO observationDetailsVO;

	FormDetailsVO formDetailsVO;

	@Override
	public void viewOnlineFieldForm(Bundle onlineFieldFormBundle) {
		// for field form type of easy invite and field
		if (onlineFieldFormBundle.getInt("tabTypeId") == 564
				|| onlineFieldFormBundle.getInt("tabTypeId") == 9
				|| onlineFieldFormBundle.getInt("tabTypeId") == 14
				|| onlineFieldFormBundle.getInt("tabTypeId") == 557) {

			// Dual pane replaces the content in place, while single pane pushes onto the
			// navigation stack.
			if (mActivity.getResources().getBoolean(com.fennorio.adoddle.R.bool.isDualPane)) {
				Fragment actionOnFormfrag = new TabletWebViewFragment();
				replaceFragment(actionOnFormfrag, onlineFieldFormBundle);
			} else {
				PhoneWebViewFragment actionOnFormfrag = new PhoneWebViewFragment();
				actionOnFormfrag.setArguments(onlineFieldFormBundle);
				mNavController.push(actionOnFormfrag);
			}

		}
	}

	@Override
	public void viewOfflineFieldForm(Bundle offlineFieldFormBundle,
			ResponseVO responseVO) {
		// Nothing opens unless the tabTypeId is accepted and a response is present.
		if ((offlineFieldFormBundle.getInt("tabTypeId") == 564
				|| offlineFieldFormBundle.getInt("tabTypeId") == 9
				|| offlineFieldFormBundle.getInt("tabTypeId") == 14
				|| offlineFieldFormBundle.getInt("tabTypeId") == 557)
				&& responseVO != null) {

			// isAvailableInQuality is only put when form details are known.
			if (formDetailsVO != null) {
				offlineFieldFormBundle.putBoolean("isAvailableInQuality",
						formDetailsVO.isAvailableInQuality());
			}
			FormWebViewFragment fieldFormFragment = new FormWebViewFragment();
			// set the form view data
			fieldFormFragment.setFormViewData(responseVO.getRESPONSE_DATA()
					.getDATA());

			// set the fieldFormVO data
			fieldFormFragment.setCurrentFormVO(formDetailsVO);

			/**
			 * For set view as per form type
			 */
			offlineFieldFormBundle.putInt("tabTypeId", 564);
			// tabTypeId was just overwritten with 564, so the form fragment always gets 564,
			// whichever of the four accepted values came in.
			fieldFormFragment.setArguments(offlineFieldFormBundle);

			if (mActivity.getResources().getBoolean(com.fennorio.adoddle.R.bool.isDualPane)) {
				replaceFragment(fieldFormFragment, offlineFieldFormBundle); // for
																			// dual
																			// pane
			} else {
				mNavController.push(fieldFormFragment); // for single pane
			}

		}
	}

	@SuppressWarnings("unchecked")
	public void openPlanViewFromAppWebView(Bundle bundleForPlanView,
			ArrayList<ProjectFormTypeVO> listFormTypesForPlanView,
			HashMap<String, String> defectBuilderConfig) {
		// storeProjectFormData runs before projectId, revisionId and the other fields below are
		// overwritten.
		isOtherProjectFormAssociatedView = bundleForPlanView
				.getBoolean("isOtherProjectFormAssociatedView", false);

		if (isOtherProjectFormAssociatedView) {
			storeProjectFormData();
		}
		this.listFormTypesForPlanView = listFormTypesForPlanView;
		this.projectId = defectBuilderConfig.get("projectId");
		this.revisionId = defectBuilderConfig.get("revisionId");
		// Integer.parseInt throws NumberFormatException when "locationId" is missing or not
		// numeric. Nothing here catches it.
		this.locationId = Integer.parseInt(defectBuilderConfig.get("locationId"));
		this.annotationId = defectBuilderConfig.get("annotationId");
		// When "dcId" is absent, the previous dcId is kept.
		if (defectBuilderConfig.get("dcId") != null) {
			this.dcId = Integer.parseInt(defectBuilderConfig.get("dcId"));
		}
		hasCreateDefectPermission = checkCreateFormPermission();
		defectAllLocationPathJson = defectBuilderConfig.get("defectAllLocationPathJson");
		filePathAllLocationPathDataJSON = saveAllLocationPathDataJSONToFile(defectAllLocationPathJson);

		// Param JSON is replaced, saved and broadcast only when present and non-empty. Otherwise
		// the earlier list and file path stay in use.
		if(defectBuilderConfig.get("defectParamJsonList") != null && defectBuilderConfig.get("defectParamJsonList").length()>0){
			defectParamJsonList = defectBuilderConfig.get("defectParamJsonList");
			filePathDefectParamJson = saveParamJSONToFile(defectParamJsonList);
			EventBus.getDefault().post(new JsonParamEvent(defectParamJsonList));
		}

		defectManageTypeJson = defectBuilderConfig.get("defectManageTypeJson");
		filePathManageTypesPathDataJSON = saveAllManageTypeDataJSONToFile(defectManageTypeJson);

		recentDefectList = defectBuilderConfig.get("recentDefectList");
		saveRecentDefectJSONTofile(recentDefectList);
		isPDFDownloaded = isXFDFDownloaded = isObservationListDownloaded = true;
		// Defaults to page 1 when the bundle has no page number.
		pdfPageNum = bundleForPlanView.getInt("pdfCurrPageNo", 1);
		setFilesFolderListVOByLocation();
		openPlanView(bundleForPlanView);

		// Privileges are fetched only when the map holds no entry for the plain project id. The
		// plan view opens first either way.
		if (ApplicationStore.getProjectPrivilegeMap().get(
				CommonUtilities.getPlainValue(projectId)) == null) {
			callPrivilegeForProject(projectId);
		}

	}

	@SuppressWarnings("unchecked")
	public void openPlanView(Bundle planViewBundle) {

		// The defect callback is registered again on every open, with menu options built from the
		// current form type list.
		CustomPan.registerDefectOperationCallback(this,
				CommonUtilities.getMenuOption(listFormTypesForPlanView));
		TabletPlanViewFragment planViewFragment = new TabletPlanViewFragment();
		// Overrides any page number already in the bundle with pdfPageNum.
		planViewBundle.putInt("pdfCurrPageNo", pdfPageNum);
		planViewFragment.setArguments(planViewBundle);
		planViewFragment.setRefreshData(true);
		if (mActivity.getResources().getBoolean(com.fennorio.adoddle.R.bool.isDualPane)) {
			replaceFragment(planViewFragment, planViewBundle); // for dualpane
		} else {
			mNavController.push(planViewFragment);
		}

	}

	/**
	 * Leaves the bundle untouched when no defect form type is found in listFormTypesForPlanView.
	 * Past that point, observationDetailsVO must be non-null.
	 */
	protected void prepareBundleForCreateDefect(Bundle bundle) {
		mProjectFormTypeVO = CommonUtilities
				.checkListAndReturnDefectObject(listFormTypesForPlanView);

		if (mProjectFormTypeVO == null){
			return;
		}

		bundle.putInt("isDuplicate", 3);
		bundle.putString("project_id", projectId);
		bundle.putString("ObservationDetails", new Gson().toJson(observationDetailsVO));
		if (mProjectFormTypeVO != null) {
			bundle.putString("formTypeId", mProjectFormTypeVO.getFormTypeID());
			bundle.putString("instanceGroupId",mProjectFormTypeVO.getInstanceGroupId());
		}

		// Only value 15 adds the pin coordinates, page and annotation id.
		if(CREATE_DEFECT_FROM == 15){

			bundle.putDouble("pdfXCordinate", xCordinate);
			bundle.putDouble("pdfYCordinate", yCordinate);
			bundle.putInt("pdfCurrPageNo", pdfPageNum);
			bundle.putBoolean("createPushPin", true);

			Gson gson = new Gson();
			ArrayList<FilesFolderListVO> arrayList = gson.fromJson(
					defectAllLocationPathJson,
					new TypeToken<ArrayList<FilesFolderListVO>>() {
					}.getType());
			for (FilesFolderListVO folderListVO : arrayList) {
				// Location id 0 never matches. The first folder with the observation's location
				// supplies annotationId; if none matches, no annotationId is put.
				if (folderListVO.getPfLocationTreeDetail().getLocationId() != 0
					&& folderListVO.getPfLocationTreeDetail().getLocationId() == observationDetailsVO.getLocationId()){
						bundle.putString("annotationId", folderListVO
								.getPfLocationTreeDetail().getAnnotationId());
						break;
				}
			}
		}

		bundle.putInt("locationId",observationDetailsVO.getLocationId());
		bundle.putString("form_type_name", "");

		// These keys carry the paths of the saved JSON files, not the JSON text itself.
		bundle.putString("defectAllLocationPathJson",
				filePathAllLocationPathDataJSON);
		bundle.putString("defectManageTypeJson",
				filePathManageTypesPathDataJSON);
		bundle.putString("defectParamJsonList", filePathDefectParamJson);
		bundle.putString("recentDefectList", filePathRecentDefectJSON);

		//Data for copy and paste most recent defect
		bundle.putLong("observationId", observationDetailsVO.getObservationId());
		bundle.putString("formId", observationDetailsVO.getFormId());
		bundle.putString("msgId", observationDetailsVO.getMsgId());
	}

	/**
	 * Everything below runs inside one try block. Any exception, including a null SUCCESS flag or
	 * malformed JSON, is printed and swallowed, and the later refresh calls are skipped.
	 */
	@Override
	public void onFormCreatedSuccessFully(String responseData,
			ResponseVO responseVO, boolean isDraft) {
		try {

			Fragment currentFragment = getChildFragmentManager()
					.findFragmentById(R.id.frameContainer);
			Fragment mSlideRightFragment = getChildFragmentManager().findFragmentById(com.fennorio.adoddle.R.id.frameRightSlide);

		if(responseVO != null){
			// Operation "31" with SUCCESS "TRUE" reads counts from the first JSON object. Any
			// other SUCCESS value treats responseData as a list of observations to merge and draw.
			switch (responseVO.getOPERATION_TYPE()) {
			case "31":

			if(responseVO.getSUCCESS().equalsIgnoreCase("TRUE")){
				JSONArray jsonArray = new JSONArray(responseData);
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				if (jsonObject.has("successcount")) {

					String defectSuccessMessage = "";
					if (currentFragment instanceof PhoneLocationDefectListFragment) {
						((PhoneLocationDefectListFragment) currentFragment).refreshData(false,false);
						Defect_BO.getObservationListByRevision(projectId,
								ApplicationStore.getApplicationData("revision_id").toString(),
								"2",
								(PhoneLocationDefectListFragment) currentFragment);

					} else if (currentFragment instanceof TabletPlanViewFragment) {
						TabletPlanViewFragment planViewFragment = ((TabletPlanViewFragment) currentFragment);
						planViewFragment.setDefectParentAnnotationId(annotationId);

						Defect_BO.getObservationListByRevision(projectId,
								ApplicationStore.getApplicationData("revision_id").toString(),
								"2",
								planViewFragment);

						if(mSlideRightFragment != null && mSlideRightFragment instanceof PhonePlanViewRightSlideFragment){
							((PhonePlanViewRightSlideFragment) mSlideRightFragment).refreshData();
						}
					}

					// Success text comes first, then failure text. The toast shows only when at
					// least one count is non-zero.
					if (jsonObject.getInt("successcount") != 0) {
						defectSuccessMessage += String.format(getString(com.fennorio.adoddle.R.string.defect_created_success),jsonObject.getInt("successcount"));
					}
					if (jsonObject.getInt("failurecount") != 0) {
						defectSuccessMessage += String.format(getString(com.fennorio.adoddle.R.string.defect_created_failed),jsonObject.getInt("failurecount"));
					}
					if (!TextUtils.isEmpty(defectSuccessMessage)) {
						CommonUtilities.showToast(mActivity,defectSuccessMessage, Toast.LENGTH_LONG);
					}
				}

			}else{
			isObservationListDownloaded = true;
			Gson gson = new Gson();
			ArrayList<PFObservationVO> listObservationVO = gson
					.fromJson(responseData,
							new TypeToken<ArrayList<PFObservationVO>>() {
							}.getType());


			// The map is seeded only once, from the list cached in ApplicationStore under the part
			// of revisionId before the first "$$". Pattern.quote is needed because split takes a
			// regex and "$" is an anchor. For example, "12$$34" gives the key "12".
			if (mapObservationVO == null) {
				mapObservationVO = new HashMap<String, PFObservationVO>();
				ArrayList<PFObservationVO> listUpdatedObservationVO;

				listUpdatedObservationVO = (ArrayList<PFObservationVO>) ApplicationStore
						.getApplicationData(revisionId.split(
								Pattern.quote("$$"))[0]);
				for (PFObservationVO observationVO : listUpdatedObservationVO) {
					mapObservationVO.put(observationVO.getAnnotationId(),
							observationVO);
				}
			}

			// Merge rule: a new annotation id is always added. An existing one is replaced only
			// when its server sync status differs, so entries with the same status keep the cached
			// object.
			for (PFObservationVO observationVO : listObservationVO) {
				if (mapObservationVO.containsKey(observationVO.getAnnotationId())) {
					if (observationVO.getIsServerSyncStatus() != mapObservationVO.get(observationVO.getAnnotationId()).getIsServerSyncStatus()) {
						mapObservationVO.put(observationVO.getAnnotationId(),observationVO);
					}
				} else {
					mapObservationVO.put(observationVO.getAnnotationId(),observationVO);
				}
			}
			// The store is written back only for a non-empty incoming list and a non-null
			// revisionId. An empty response leaves the cached list as it was.
			if (listObservationVO != null && !listObservationVO.isEmpty()) {
				AdoddleLog.i("Pin_Listing_Count ", "mapObservationVO = "	+ mapObservationVO.values().size());
				ArrayList<PFObservationVO> listAllObservationVO = new ArrayList<PFObservationVO>(mapObservationVO.values());
				if (revisionId != null) {
					ApplicationStore.putApplicationData(revisionId.split(Pattern.quote("$$"))[0], listAllObservationVO);
				}
			}

			// Pins are drawn only when the tablet plan view is current, and only on the page the
			// viewer is showing.
			if (currentFragment != null) {
				if (currentFragment instanceof TabletPlanViewFragment) {
					PDFUtilities.createPushPinAnnoationsFromList(
							pdfViewCtrl,
							listObservationVO,
							pdfViewCtrl
									.getCurrentPage(),"");
				}
			}
		}

		break;
		default:
			if (currentFragment instanceof PhoneLocationDefectListFragment) {
				((PhoneLocationDefectListFragment) currentFragment).refreshData(false,false);
				// Unlike operation "31", this path skips the observation reload when no
				// "revision_id" is stored.
				if (ApplicationStore.getApplicationData("revision_id") != null) {
					Defect_BO.getObservationListByRevision(projectId,
							ApplicationStore.getApplicationData("revision_id").toString(),
							"2",
							(PhoneLocationDefectListFragment) currentFragment);
				}

			} else if (currentFragment instanceof TabletPlanViewFragment) {
				TabletPlanViewFragment planViewFragment = ((TabletPlanViewFragment) currentFragment);
				planViewFragment.setDefectParentAnnotationId(annotationId);

				if (ApplicationStore.getApplicationData("revision_id") != null) {
					Defect_BO.getObservationListByRevision(projectId,
							ApplicationStore.getApplicationData("revision_id").toString(),
							"2",
							planViewFragment);
				}

				if(mSlideRightFragment != null && mSlideRightFragment instanceof PhonePlanViewRightSlideFragment){
					((PhonePlanViewRightSlideFragment) mSlideRightFragment).refreshData();
				}
			}
			break;
		}


			// Runs after the switch for every non-null responseVO. A null responseVO only updates
			// the map data.
			callRecentDefectList();
		} else {
			updateMapData();
		}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onFormUpdatedSuccessFully(String responseData) {
		Fragment currentFragment = getChildFragmentManager().findFragmentById(
				R.id.frameContainer);

		if (currentFragment instanceof PhoneLocationDefectListFragment) {

			PhoneLocationDefectListFragment phoneLocationDefectListFragment = (PhoneLocationDefectListFragment) currentFragment;

			phoneLocationDefectListFragment.refreshData(false,false);
			phoneLocationDefectListFragment.getInCompleteRecentDefects();

		} else if (currentFragment instanceof TabletPlanViewFragment) {
			TabletPlanViewFragment planViewFragment = (TabletPlanViewFragment) currentFragment;

			Defect_BO.getObservationListByRevision(projectId,
					ApplicationStore.getApplicationData("revision_id").toString(),
					"2",
					planViewFragment);

		} else if (currentFragment instanceof TabletViewDefectFormFragment) {
					// When the plan view sits just below the form in the navigation stack, it
					// receives the reload. Otherwise the form fragment itself is the listener.
					if(ApplicationStore.getApplicationData("revision_id") != null && !ApplicationStore.getApplicationData("revision_id").toString().isEmpty()){
						if (mNavController != null && mNavController.getPreviousFragment() instanceof TabletPlanViewFragment)
							Defect_BO.getObservationListByRevision(projectId, ApplicationStore.getApplicationData("revision_id").toString(),
							"2", (TabletPlanViewFragment) mNavController.getPreviousFragment());
						else
							Defect_BO.getObservationListByRevision(projectId, ApplicationStore.getApplicationData("revision_id").toString(),
									"2", (NativeChangeListener) currentFragment);
					}
					mActivity.onBackPressed();
					// Posted sticky so that subscribers registering after the back navigation
					// still receive it.
					EventBus.getDefault().postSticky(new DefectListRefreshEvent());

		}else if(currentFragment instanceof PhoneProjectListFragment){
			PhoneProjectListFragment phoneProjectListFragment = (PhoneProjectListFragment)currentFragment ;
			phoneProjectListFragment.getInCompleteRecentDefects(false,true);
		}
	}


	@Override
	public void onFormFailed(String responseData) {

		Fragment currentFragment = getChildFragmentManager().findFragmentById(
				R.id.frameContainer);
		if(currentFragment instanceof PhoneLocationDefectListFragment){
			try {
				PhoneLocationDefectListFragment phoneLocationDefectListFragment = (PhoneLocationDefectListFragment)currentFragment;
				phoneLocationDefectListFragment.refreshData(false,false);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}else if(currentFragment instanceof TabletPlanViewFragment){
			TabletPlanViewFragment planViewFragment = ((TabletPlanViewFragment) currentFragment);
			planViewFragment.setDefectParentAnnotationId(annotationId);
			try {
				Defect_BO.getObservationListByRevision(projectId,
						ApplicationStore.getApplicationData("revision_id").toString(),
						"2",
						planViewFragment);
			} catch (Exception e) {
				try {
					e.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Keeps the saved defect as the copy source and turns on paste mode.
	 */
	@Override
	public void onFormSaved(PFObservationDetailsVO observationDetailsVO) {
		this.observationDetailsVO = observationDetailsVO;
		CommonUtilities.showToast(mActivity, getString(com.fennorio.adoddle.R.string.defect_copied),Toast.LENGTH_LONG);
		EventBus.getDefault().post(new EnableCopyPasteDefectMode(true));
	}

	/**
	 * A null map is replaced with a new one. A caller's map is changed in place, and these keys
	 * overwrite any existing values.
	 */
	private void callForCreatingOfflineFormOtherThanXSN(String formTypeId, boolean isEdit, String selectedLocationId, String projectId, HashMap<String, Object> customInputValue) {
		if (customInputValue == null) {
			customInputValue = new HashMap<>();
		}
		customInputValue.put("formTypeId", formTypeId);
		customInputValue.put("isCalibrated", isEdit);
		// A null or empty location id is sent as "0".
		customInputValue.put("locationId", selectedLocationId == null || selectedLocationId.isEmpty() ? "0" : selectedLocationId);
		customInputValue.put("projectId", projectId);
		customInputValue.put("requestType", 0);
		customInputValue.put("isEditORI", true);
		customInputValue.put("formCreationDate", CommonUtilities.offlineFormCreationDate());
		customInputValue.put("numberOfRecentDefect", CommonUtilities.getRecentDefectCount(mActivity));
		Defect_BO.getCreateFormHTML(this, customInputValue, true);
	}

	public void openXSNFormFragment(ProjectFormTypeVO projectFormTypeVO) {
		Bundle onlineFieldFormBundle = new Bundle();

		onlineFieldFormBundle.putString("project_id", projectId);
		onlineFieldFormBundle.putString("appBuilderId",
				projectFormTypeVO.getAppBuilderCode());
		onlineFieldFormBundle.putString("formTypeCode",
				projectFormTypeVO.getCode());
		onlineFieldFormBundle.putString("formTypeName",
				projectFormTypeVO.getFormTypeName());
		onlineFieldFormBundle.putString("template_type_id",String.valueOf(projectFormTypeVO.getTemplateType()));

		// Location and folder are included only when a folder for the location has been set.
		if (mFilesFolderListVO != null) {
			onlineFieldFormBundle.putInt("locationId", mFilesFolderListVO
					.getPfLocationTreeDetail().getLocationId());
			onlineFieldFormBundle.putString("folderId",
					mFilesFolderListVO.getFolderId());
		}

		if (projectFormTypeVO != null) {
			onlineFieldFormBundle.putString("formTypeId",
					projectFormTypeVO.getFormTypeID());
			onlineFieldFormBundle.putString("instanceGroupId",
					projectFormTypeVO.getInstanceGroupId());
			onlineFieldFormBundle.putString("form_type_name",projectFormTypeVO.getFormTypeName());
		}

		// for plan view pin
		if(CREATE_DEFECT_FROM == 15){
			// for creating annotation in PDF screen
			// Coordinates and pageNum for created PDF
			onlineFieldFormBundle.putDouble("pdfXCordinate", xCordinate);
			onlineFieldFormBundle.putDouble("pdfYCordinate", yCordinate);
			onlineFieldFormBundle.putInt("pdfCurrPageNo", pdfPageNum);
			// Uses the current annotationId field, unlike prepareBundleForCreateDefect, which
			// looks it up by location.
			onlineFieldFormBundle.putString("annotationId", annotationId);
			onlineFieldFormBundle.putBoolean("createPushPin", true);
		}
		onlineFieldFormBundle.putString("defectAllLocationPathJson",
				filePathAllLocationPathDataJSON);
		onlineFieldFormBundle.putString("defectManageTypeJson",	filePathManageTypesPathDataJSON);
		onlineFieldFormBundle.putString("defectParamJsonList",filePathDefectParamJson);
		onlineFieldFormBundle.putString("recentDefectList",filePathRecentDefectJSON);

		// The bundle carries the file paths, while the raw JSON strings are passed alongside.
		openCreateDefectFormFragment(onlineFieldFormBundle,defectAllLocationPathJson, defectManageTypeJson, defectParamJsonList, recentDefectList);
	}

}
