package com.fennorio.adoddle.fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;

import com.fennorio.Adoddle.R;
import com.fennorio.adoddle.AsyncTasks.AttachmentLoadTask;
import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.BusinessObjects.Quality_BO;
import com.fennorio.adoddle.activities.BaseDashboardActivity;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.fragment.tablet.TabletBaseQualityFragment;
import com.fennorio.adoddle.fragment.tablet.TabletPlanViewFragment;
import com.fennorio.adoddle.fragment.tablet.TabletViewDefectFormFragment;
import com.fennorio.adoddle.helper.NavigationPlanHelper;
import com.fennorio.adoddle.interfaces.IFieldFormManagerActionListener;
import com.fennorio.adoddle.listeners.ICreateFormListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.ProjectDetailsVO;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.dms.DocumentVO;
import com.fennorio.adoddle.models.dms.Msg_VO;
import com.fennorio.adoddle.models.dms.PFLocationTreeVO;
import com.fennorio.adoddle.phone.fragments.BaseFragment;
import com.fennorio.adoddle.phone.interfaces.IDefectActionListener;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.customize.DefectOperationListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

public abstract class CommonAppDefectBaseFragment extends BaseFragment
implements NativeChangeListener, ICreateFormListener, DefectOperationListener,IFieldFormManagerActionListener,IDefectActionListener,TabletViewDefectFormFragment.OnHandleClickListener, TabletViewDefectFormFragment.OnAttachmentItemClickListener {
	public PDFViewCtrl pdfViewCtrl;
	public String projectId;

	protected FilesFolderListVO mFilesFolderListVO;
	protected PFLocationTreeVO mPFLocationTreeVO;
	protected int locationId;
	public int dcId;
	protected boolean hasCreateDefectPermission;
	protected ArrayList<ProjectFormTypeVO> listFormTypesForPlanView;
	protected  AttachmentLoadTask.OnAttchmentLoadedListener mOnAttchmentLoadedListener;
	protected String filePathManageTypesPathDataJSON, filePathDefectParamJson;
	protected String recentDefectList, defectManageTypeJson, defectParamJsonList, defectAllLocationPathJson, allLocationPathJsonOffline;
	public  String revisionId;
	public  int pdfPageNum;
	Map<String, HashMap<String, Object>> tempProjectFormDetailsMap;
	@Override
	public void onAttachmentItemClick(final DocumentVO docVo, String projectId
			, Msg_VO messageVo, boolean isStopAuto) {
		String fid = docVo.getFolder_id();
		String rid = docVo.getRev_id();
		String fileTitle = docVo.getFilename();
		if(CommonUtilities.isUserOnline(mActivity)) {
			// A cached copy is reused only when isStopAuto is false. Otherwise the file is fetched
			// again even if it exists locally.
			if (checkFileIsavailable(docVo, docVo.getRev_id(),projectId).exists() && !isStopAuto) {

				File destFile = checkFileIsavailable(docVo, docVo.getRev_id(),projectId);

				mOnAttchmentLoadedListener.OnAttachmentLoaded(destFile);

			} else {
				String uid = CommonUtilities.getUsp(mActivity).getUser_id();


				HashMap<String, Object> taskParams = new HashMap<String, Object>();
				taskParams.put("projectId", projectId);
				taskParams.put("folderId", fid);
				taskParams.put("revisionId", rid);


				// The task parameters above keep the full ids. Only the local path uses the part
				// before the first "$$".
				uid = uid.split("\\$\\$")[0];
				projectId = projectId.split("\\$\\$")[0];

				rid = rid.split("\\$\\$")[0];
				String imgName = rid;
				imgName = imgName
						.split("\\$\\$")[0];
				// Layout is
				// <storage>/<loginUserType>_<uid>/<projectId>/{Form|Defect}/Attachments/<rid>.<type>.
				// Example: type 2, uid "77$$a", project "5$$b" gives
				// ".../2_77/5/Defect/Attachments". This must stay in step with
				// checkFileIsavailable, or cached files are never found again.
				String path = IAdoddleConstants.LOCAL_STORAGE_DIRECTORY_PATH
						+ "/"
						+ CommonUtilities.getPrefInt(mActivity,
						"loginUserType", 0) + "_" + uid + "/"
						+ projectId;
				if(this instanceof TabletBaseQualityFragment){
					taskParams.put("Path", path + "/Form/Attachments");
				}else{
					taskParams.put("Path", path + "/Defect/Attachments");
				}

				taskParams.put("ImageName", imgName + "." + docVo.getDocument_type());

				// isStop is true only when the document is not already downloading and isStopAuto
				// is false.
				if (docVo.isDownloading()) {
					taskParams.put("isStop", false);
				} else {
					if (isStopAuto) {
						taskParams.put("isStop", false);
					} else {
						taskParams.put("isStop", true);

					}

				}
				taskParams.put("size", docVo.getFileSize());

				if (messageVo != null){
					taskParams.put("msgId", messageVo.getMsgId());
				}

				if(this instanceof TabletBaseQualityFragment){
					Quality_BO.getDefectAttachments(
							CommonAppDefectBaseFragment.this, taskParams, true);

				}else{
					Defect_BO.getDefectAttachments(
							CommonAppDefectBaseFragment.this, taskParams, true);
				}


			}
		}else{
			File destFile = null;
			if(this instanceof TabletBaseQualityFragment){
				destFile = Quality_BO.getOfflineAttachmentFile(mActivity,docVo, projectId, docVo.getRev_id());
			}else{
				destFile = Defect_BO.getOfflineAttachmentFile(mActivity,docVo, projectId, docVo.getRev_id());
			}

			if (mOnAttchmentLoadedListener != null) {
				mOnAttchmentLoadedListener.OnAttachmentLoaded(destFile);
			}

		}

	}

	/**
	 * Builds the expected local file for an attachment; it does not check that the file exists. As
	 * a side effect it creates the attachments folder.
	 */
	protected File checkFileIsavailable(DocumentVO docVo, String rid,String projectId) {
		String uid = CommonUtilities.getUsp().getUser_id();
		if(projectId.split("\\$\\$").length>0){
			if(rid.split("\\$\\$").length>0){
				if(uid.split("\\$\\$").length>0){
					projectId = projectId.split("\\$\\$")[0];
					rid = rid.split("\\$\\$")[0];
					uid = uid.split("\\$\\$")[0];
				}
			}
		}

		String imgPath = IAdoddleConstants.LOCAL_STORAGE_DIRECTORY_PATH + "/"
				+ CommonUtilities.getPrefInt(mActivity, "loginUserType", 0)
				+ "_"
				+ uid + "/" + projectId;

		if(this instanceof TabletBaseQualityFragment){
			imgPath += "/Form/Attachments";
		}else{
			imgPath += "/Defect/Attachments";
		}


		// mkdirs runs even when the file is only being probed, so the folder exists after every
		// call.
		File imgFolder = new File(imgPath);
		imgFolder.mkdirs();

		File destFile = new File(imgFolder + "/" + rid
				+ "." + docVo.getDocument_type());

		return destFile;
	}
	/**
	 * Call recent Defect json
	 */
	private void callRecentDefectList() {
		recentDefectList = "";
		if (this.projectId != null && this.projectId.length()>0 && listFormTypesForPlanView.size() > 0) {
			ProjectFormTypeVO mProjectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypesForPlanView);

			// Recent defects are requested only when the defect form type has template type 1.
			if (mProjectFormTypeVO != null && mProjectFormTypeVO.getTemplateType() == 1) {
				HashMap<String, Object> taskParams = new HashMap<String, Object>();
				taskParams.put("projectId",this.projectId);
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
				// The preference is stored as text with a default of "5". A non-numeric value
				// makes parseInt throw.
				int recentDefect = Integer.parseInt(preferences.getString("pref_recent_defect_count", "5").toString());
				taskParams.put("recordBatchSize", recentDefect);
				Defect_BO.getRecentDefects(CommonAppDefectBaseFragment.this, taskParams, false);
			}

		}
	}

	@Override
	public void onScaleEnd() {

	}


	public abstract void replaceFragment(Fragment fragment, Bundle args);


	public void resetPlanViewData(Bundle args,PDFViewCtrl pdfViewCtrl) {

		try {

			if(pdfViewCtrl!=null){
				this.pdfViewCtrl=pdfViewCtrl;
				this.pdfPageNum= pdfViewCtrl.getCurrentPage();
			}
			// Project ids are compared by the part before "$$", so a change to the suffix alone is
			// not treated as a project switch.
			if (this.projectId != null && !this.projectId.split("\\$\\$")[0].equals(args.getString("project_id").split("\\$\\$")[0])) {
				resetDataProjectForm(args.getString("project_id"));


				if(defectAllLocationPathJson == null || defectAllLocationPathJson.length()==0){
					// Without any location list, this builds a placeholder location from the
					// current locationId and page. The full list is then requested.
					mPFLocationTreeVO = new PFLocationTreeVO();
					mPFLocationTreeVO.setLocationId(locationId);
					mPFLocationTreeVO.setPageNumber(args.getInt("pdfCurrPageNo", 1));
					mFilesFolderListVO = new FilesFolderListVO();
					mFilesFolderListVO.setFolderId(args.getString("folderId"));
					mFilesFolderListVO.setPfLocationTreeDetail(mPFLocationTreeVO);

					mPFLocationTreeVO=mFilesFolderListVO.getPfLocationTreeDetail();

					Defect_BO.getAllLocationsWithPath(this, projectId);

				}

			}

			// This has its own catch, so a failure here, such as a non-numeric locationId from the
			// plan view, does not undo the project switch above.
			try {
				Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
				if (fragment instanceof TabletPlanViewFragment) {
					this.projectId =args.getString("project_id");

					revisionId = ((TabletPlanViewFragment) fragment).revisionId;
					locationId = Integer.parseInt(((TabletPlanViewFragment) fragment).locationId);

					if (defectAllLocationPathJson != null && defectAllLocationPathJson.length() != 0) {
						setFilesFolderListVOByLocation();
					} else {
						Defect_BO.getAllLocationsWithPath(this, projectId);
					}


				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Restores a cached state only when the project really changes and the cache holds an entry
	 * keyed by the new id without its suffix. Otherwise nothing changes, not even projectId.
	 */
	public void resetDataProjectForm(String projectId) {
		try {
			if (this.projectId != null && !this.projectId.split("\\$\\$")[0].equals(projectId.split("\\$\\$")[0])) {
				if (this.tempProjectFormDetailsMap != null && this.tempProjectFormDetailsMap.get(projectId.split("\\$\\$")[0]) != null) {
					this.projectId = projectId;
					HashMap<String, Object> prevData = this.tempProjectFormDetailsMap.get(projectId.split("\\$\\$")[0]);
					if (prevData.get("revisionId") != null) {
						this.revisionId = prevData.get("revisionId").toString();
						ApplicationStore.putApplicationData("revision_id", this.revisionId);
					}

					if (prevData.get("locationId") != null && prevData.get("locationId").toString().length() > 0) {
						locationId = Integer.parseInt(prevData.get("locationId").toString());
					}

					// Assumes pdfPageNum is present, which storeProjectFormData always writes. If
					// it is missing, the exception is caught after projectId, revisionId and
					// locationId were already replaced.
					this.pdfPageNum = Integer.parseInt(prevData.get("pdfPageNum").toString());
					if (prevData.get("dcId") != null) {
						dcId = Integer.parseInt(prevData.get("dcId").toString());
					}
					if (prevData.get("listFormTypesForPlanView") != null) {
						Gson gson = new Gson();

						this.listFormTypesForPlanView = gson.fromJson(prevData.get("listFormTypesForPlanView").toString()
								, new TypeToken<ArrayList<ProjectFormTypeVO>>() {
								}.getType());
						// Permission is recomputed only when form types were restored. Otherwise
						// the previous value stays.
						hasCreateDefectPermission = checkCreateFormPermission();
					}

					if (prevData.get("defectAllLocationPathJson") != null && prevData.get("defectAllLocationPathJson").toString().length() > 0) {

						this.defectAllLocationPathJson = prevData.get("defectAllLocationPathJson").toString();
						if (this.defectAllLocationPathJson != null) {
							setFilesFolderListVOByLocation();
						}

					} else {
						Defect_BO.getAllLocationsWithPath(this, this.projectId);

					}

				}


			}
		}catch(NumberFormatException e){
				e.printStackTrace();

		}catch(JsonSyntaxException e){
				e.printStackTrace();

		}catch (Exception e) {
				e.printStackTrace();
		}

	}

	protected  void  setFilesFolderListVOByLocation(){
		try {
			// Cleared first, so if no location matches, mFilesFolderListVO ends null while
			// mPFLocationTreeVO keeps its old value.
			this.mFilesFolderListVO=null;
			if (defectAllLocationPathJson!=null && defectAllLocationPathJson.length()>0) {
					// parsing file path json to arraylist
					ArrayList<FilesFolderListVO> response = new Gson().fromJson(defectAllLocationPathJson,
							new TypeToken<ArrayList<FilesFolderListVO>>() {
							}.getType());
					for(int i=0;i<response.size();i++){
						// The first entry with this locationId wins; entries without tree details
						// are skipped.
						if(response.get(i).getPfLocationTreeDetail()!=null && response.get(i).getPfLocationTreeDetail().getLocationId()==locationId) {
							mFilesFolderListVO= response.get(i);
							break;
						}
					}
				if(mFilesFolderListVO!=null){
					mPFLocationTreeVO=mFilesFolderListVO.getPfLocationTreeDetail();
				}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
	}
	/**
	 * Saves the per-project state under the project id without its "$$" suffix, which is the key
	 * resetDataProjectForm looks up.
	 */
	private  void storeProjectFormData(){
		try {
			if (this.projectId != null && this.projectId.length()>0) {
				HashMap<String, Object> prevData = new HashMap<>();
				prevData.put("projectId", this.projectId);
				prevData.put("revisionId", this.revisionId);
				prevData.put("locationId", this.locationId);
				// dcId is stored only when positive, so a restore keeps the current dcId when it
				// was not set.
				if (this.dcId > 0) {
					prevData.put("dcId", this.dcId);
				}
				if(this.defectAllLocationPathJson !=null){
					prevData.put("defectAllLocationPathJson", this.defectAllLocationPathJson);
				}

				prevData.put("pdfPageNum", this.pdfPageNum);
				// Form types are kept as JSON text, because the restore parses them back with
				// Gson.
				prevData.put("listFormTypesForPlanView", new Gson().toJson(this.listFormTypesForPlanView));

				this.tempProjectFormDetailsMap.put(this.projectId.split("\\$\\$")[0], prevData);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void createAppsAndDefectsFromListing(String templateName, boolean defectForDwg) {

	}

	public abstract void onActionCancle();

	public abstract void onActionCompleted();

    public void navigateTodefectFormListingfromQuality(final HashMap<String, String> params,ArrayList<ProjectFormTypeVO> listFormTypesForPlanView) {
	    try{
			projectId = params.get("projectId");
			final String flid = params.get("folderId");
			this.listFormTypesForPlanView = listFormTypesForPlanView;

			NavigationPlanHelper mNavigationPlanHelper = new NavigationPlanHelper(mActivity, projectId, null,
					listFormTypesForPlanView, new NavigationPlanHelper.NavigationPlanListener() {

				@Override
				public void onNavigateToPlan(Bundle b) {

					try {
						defectAllLocationPathJson = b.getString("defectAllLocationPathJson");

						try {
							ArrayList<FilesFolderListVO> response = new Gson().fromJson(defectAllLocationPathJson,
									new TypeToken<ArrayList<FilesFolderListVO>>() {
									}.getType());

							// Entries with an empty folderId are skipped. The first one whose
							// folderId equals the requested folder sets locationId and is added to
							// the bundle.
							for (FilesFolderListVO vo : response) {
								if (!vo.folderId.equals("")) {
									if(vo.getFolderId().equals(flid)){
										locationId = vo.getPfLocationTreeDetail().getLocationId();
										b.putSerializable("locationVO",vo);
										break;
									}

								}

							}
						} catch (JsonSyntaxException err) {
							err.printStackTrace();
						}

						allLocationPathJsonOffline = b.getString("allLocationPathJsonOffline");
						recentDefectList = b.getString("recentDefectList");
						defectManageTypeJson = b.getString("defectManageTypeJson");
						defectParamJsonList = b.getString("defectParamJsonList");
						CommonAppDefectBaseFragment.this.listFormTypesForPlanView = (ArrayList<ProjectFormTypeVO>) b.getSerializable("filterProjectFormTypeList");
						// Permission is granted unconditionally on this path.
						hasCreateDefectPermission = true;
						saveRecentDefectJSONTofile(recentDefectList);
						filePathManageTypesPathDataJSON = saveAllManageTypeDataJSONToFile(defectManageTypeJson);
						filePathDefectParamJson = saveParamJSONToFile(defectParamJsonList);
						ArrayList<Pair<String, Object>> stepList = new ArrayList<Pair<String, Object>>();
						Pair<String, Object> p = new Pair<String, Object>(
								((ProjectDetailsVO) b.getSerializable("projectDetailsVO")).getProjectName(),
								(ProjectDetailsVO) b.getSerializable("projectDetailsVO"));
						stepList.add(p);


						// The online and offline location lists are separate, so the walk below
						// uses the one that matches the current connection.
						String locationJson = null;
						if (CommonUtilities.isUserOnline(mActivity)) {
							locationJson = defectAllLocationPathJson;
						} else {
							locationJson = allLocationPathJsonOffline;
						}

						if (locationJson != null && locationJson.length() > 0) {
							// The step list is added only when a starting location was found;
							// otherwise the bundle has no "stepList".
							if (locationId > 0) {
								boolean isSet = false;

								int count = 0;
								FilesFolderListVO filesFolderListVO;
								ArrayList<FilesFolderListVO> folderArrayList = new Gson().fromJson(locationJson,
										new TypeToken<ArrayList<FilesFolderListVO>>() {
										}.getType());

								// walk up from the current location through its parents, inserting each one after the project step
								while (locationId != -1 && folderArrayList != null && !folderArrayList.isEmpty()) {
									filesFolderListVO = null;
									for (int i = 0; i < folderArrayList.size(); i++) {
										if (folderArrayList.get(i).getPfLocationTreeDetail() != null) {
											if (folderArrayList.get(i).getPfLocationTreeDetail().getLocationId() == locationId) {
												filesFolderListVO = folderArrayList.get(i);
												break;
											}
										}
									}


									if (filesFolderListVO != null) {
										// Only the first match, the starting location, gets
										// hasSubFolder and is passed to setFileFolderListVO. Its
										// ancestors are only added as steps.
										if (!isSet) {

											for (int i = 0; i < folderArrayList.size(); i++) {
												if (folderArrayList.get(i).getPfLocationTreeDetail() != null) {
													if (folderArrayList.get(i).getPfLocationTreeDetail().getParentLocationId() == locationId) {
														filesFolderListVO.hasSubFolder = true;
														break;
													}
												}
											}

											isSet = true;
											setFileFolderListVO(filesFolderListVO);

										}
										p = new Pair<String, Object>(
												filesFolderListVO.folder_title, filesFolderListVO);
										stepList.add(1, p);
										// A parent id of 0 marks the top of the tree and ends the
										// walk. A parent that is missing from the list ends it
										// through the else branch below.
										if(filesFolderListVO.getPfLocationTreeDetail().getParentLocationId() !=0){

											locationId = filesFolderListVO.getPfLocationTreeDetail().getParentLocationId();
										}else{
											locationId = -1;
										}

									}else{
										locationId = -1;
									}
								}
								b.putSerializable("stepList",stepList);
							}

						}

						b.putBoolean("isFromQuality", true);
						b.putString("listFormTypes", new Gson().toJson(CommonAppDefectBaseFragment.this.listFormTypesForPlanView));
						if (mActivity instanceof BaseDashboardActivity) {
							((BaseDashboardActivity) mActivity)
									.openTabletBaseDefectFragment(b);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onError() {

				}});
		}catch (NumberFormatException e){
		e.printStackTrace();
	}catch (Exception e) {
		e.printStackTrace();
	}
	}
    protected  Boolean isCurrentFragmentQualityPlan(){
		Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);

		if (fragment!=null && fragment instanceof QualityPlanWebViewFragment) {
			return true;
		}else {
			return false;
		}
	}

	/**
	 * Precedence is DRAFT, then code, then form type name, and the title is appended after " : ".
	 * Example: code "DEF1" and title "Crack" give "DEF1 : Crack". With only a title, the result
	 * starts with " : ". A null form is caught and gives "".
	 */
	protected String getHeaderTitleForXSNForm(FormDetailsVO headerTitleForXSNForm){
		String headerTitle="";

		try{

		if(headerTitleForXSNForm.isDraft()){
			headerTitle ="DRAFT";
		}else if( headerTitleForXSNForm.getCode() !=null && headerTitleForXSNForm.getCode().length()>0){
			headerTitle =headerTitleForXSNForm.getCode();
		}else if(headerTitleForXSNForm.getFormTypeName() !=null && headerTitleForXSNForm.getFormTypeName().length()>0){
			headerTitle =headerTitleForXSNForm.getFormTypeName();
		}
		if(headerTitleForXSNForm.getTitle() !=null && headerTitleForXSNForm.getTitle().length()>0) {
			headerTitle += " : " + headerTitleForXSNForm.getTitle();
		}

		}catch (Exception e) {
			e.printStackTrace();
		}

		return headerTitle;

	}







}
