package com.fennorio.adoddle.fragment;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.activities.DashboardActivity;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.cordova.webviewclient.ChromeClient;
import com.fennorio.adoddle.event.JsonParamEvent;
import com.fennorio.adoddle.fragment.tablet.TabletPlanViewFragment;
import com.fennorio.adoddle.fragment.tablet.TabletViewDefectFormFragment;
import com.fennorio.adoddle.fragment.tablet.TabletWebViewFragment;
import com.fennorio.adoddle.interfaces.IFieldFormManagerActionListener;
import com.fennorio.adoddle.interfaces.ITabActionListener;
import com.fennorio.adoddle.listeners.IBaseDefectActionListener;
import com.fennorio.adoddle.listeners.ICreateFormListener;
import com.fennorio.adoddle.listeners.IDefectSwipeItemClickListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.dms.PFLocationTreeVO;
import com.fennorio.adoddle.phone.activities.BasePhoneActivity;
import com.fennorio.adoddle.phone.fragments.BaseFragment;
import com.fennorio.adoddle.phone.fragments.PhoneWebViewFragment;
import com.fennorio.adoddle.phone.interfaces.IListRecyclerClickListener;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.customize.CustomPan;
import com.soldebex.pdf.customize.DefectOperationListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;

/**
 * Shared base for defect plan-view screens. Every screen change picks its container from
 * R.bool.isDualPane: replaceFragment on tablets, and a push on the navigation controller on
 * phones.
 */
public abstract class CommonDefectBaseFragment extends BaseFragment implements
		IListRecyclerClickListener, NativeChangeListener, ICreateFormListener,
		IDefectSwipeItemClickListener, View.OnClickListener,
		DefectOperationListener, ChromeClient.OnNativeFileChooserListener,
		TabletViewDefectFormFragment.OnAttachmentItemClickListener, ITabActionListener,
		IFieldFormManagerActionListener, IBaseDefectActionListener,
		SearchView.OnQueryTextListener {
	protected ArrayList<ProjectFormTypeVO> listFormTypesForPlanView;
	protected int locationId;
	public String revisionId;
	int dcId;
	public boolean isPDFDownloaded = false, isXFDFDownloaded = false,
			isObservationListDownloaded = false;
	public String projectId;
	public int pdfPageNum;
	protected String defectParamJsonList;
	protected String defectManageTypeJson;
	protected String defectAllLocationPathJson;
	protected String recentDefectList;
	public PDFViewCtrl pdfViewCtrl;
	protected String filteredprojectStr;
	FormDetailsVO formDetailsVO;
	protected PFLocationTreeVO mPFLocationTreeVO;
	public FilesFolderListVO mFilesFolderListVO;
	public ProjectFormTypeVO mProjectFormTypeVO;
	protected String strFormTypeId;
	protected HashMap mapParams;
	public String annotationId;
	public double xCordinate, yCordinate;
	public boolean isOtherProjectFormAssociatedView = false;
	protected String filePathAllLocationPathDataJSON;
	protected String filePathManageTypesPathDataJSON;
	protected String filePathDefectParamJson;
	public boolean hasCreateDefectPermission;
	/**
	 * Keyed by the plain project id, which is the part before "$$".
	 */
	Map<String, HashMap<String, Object>> tempProjectFormDetailsMap;

	public void onCreateNewForm(ProjectFormTypeVO projectFormTypeVO) {
		try {
			  mProjectFormTypeVO = projectFormTypeVO;
			  // For map-view creation the push pin is placed first, at the stored coordinates and
			  // page, on both the online and offline paths.
			  if (projectFormTypeVO.isFromMapView()) {
		            createPushPinAnnot(xCordinate, yCordinate,pdfPageNum, projectFormTypeVO.getAppBuilderCode(), projectFormTypeVO.getCode(), annotationId, true,
		                    mFilesFolderListVO, mapParams, false);			
			  }
		    Bundle bundle = new Bundle();
		    bundle.putString("filteredprojectStr",filteredprojectStr);
		    if(projectId.isEmpty() && projectFormTypeVO != null && projectFormTypeVO.getProjectID() != null){
		        projectId = projectFormTypeVO.getProjectID();
		    }
		    if (CommonUtilities.isUserOnline(mActivity)) {
		       

		        bundle.putString("ASessionID", CommonUtilities.getUsp().getaSessionId());
		        // A full web URL is built only when no offline login is recorded. Otherwise this
		        // online branch passes just form_type_id and no url.
		        if(ApplicationStore.getApplicationData("offlineLoginMap") == null || ((HashMap)ApplicationStore.getApplicationData("offlineLoginMap")).isEmpty()){
		        String dcWiseAdoddleURL = CommonUtilities
		                .getDCWiseAdoddleURL(projectId);
		        // formSelectRadiobutton is dataCenterId_projectId_formTypeId_ with a trailing
		        // underscore, so 1, "2130192" and "11104" give "1_2130192_11104_". isCalibrated
		        // repeats isFromMapView, and the v timestamp makes every generated URL distinct.
		        String adoddleUrl = dcWiseAdoddleURL + "/adoddle/apps?action_id=903&isFromApps=true&screen=new&isNewUI=true&isAndroid=true&formSelectRadiobutton="
		                + projectFormTypeVO.getDataCenterId() + "_" + projectId
		                + "_" + projectFormTypeVO.getFormTypeID() + "_"
		                + "&projectId=" + projectId+"&applicationId=3&application_Id=3&isFromMapView="+projectFormTypeVO.isFromMapView()+"&isCalibrated="+projectFormTypeVO.isFromMapView()+ "&v=" + System.currentTimeMillis();
		        
		        if(mFilesFolderListVO != null && mFilesFolderListVO.getPfLocationTreeDetail() != null){
		            adoddleUrl = adoddleUrl + "&locationId="+mFilesFolderListVO.getPfLocationTreeDetail().getLocationId();    
		        }
				if (projectFormTypeVO.isFromMapView()) {
					try {
						if(mapParams.get("coordinates") != null){
							adoddleUrl = adoddleUrl + "&coordinates="+mapParams.get("coordinates");    
						}
						if(mapParams.get("annotationId") != null){
							adoddleUrl = adoddleUrl + "&annotationId="+mapParams.get("annotationId");    
						}
						if(mapParams.get("page_number") != null){
							adoddleUrl = adoddleUrl + "&page_number="+mapParams.get("page_number");    
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		        adoddleUrl = adoddleUrl + "&numberOfRecentDefect="+CommonUtilities.getRecentDefectCount(mActivity );         
		        adoddleUrl = adoddleUrl + "&appTypeId="+String.valueOf(projectFormTypeVO.getAppTypeId());
		        adoddleUrl = adoddleUrl + "&isMultipleAttachment=true";
		        // "adoddleUrl" carries only the data-center base URL, and the full form URL goes
		        // under "url".
		        bundle.putString("adoddleUrl", dcWiseAdoddleURL);
		        bundle.putString("url", adoddleUrl);
		        }else{
		            bundle.putString("form_type_id", projectFormTypeVO.getFormTypeID());
		        }

		        bundle.putString("appTypeId",
		                String.valueOf(projectFormTypeVO.getAppTypeId()));
		        bundle.putString("instanceGroupId",
		                projectFormTypeVO.getInstanceGroupId());
		        bundle.putString("projectId", projectId);
		        bundle.putBoolean("isFromCreateForm", true);
		        if (getActivity() instanceof DashboardActivity) {
		            bundle.putInt("tabTypeId",
		                    ((DashboardActivity) getActivity()).currentSelectedTab);
		        } else if (getActivity() instanceof BasePhoneActivity) {
		            bundle.putInt("tabTypeId",
		                    ((BasePhoneActivity) getActivity()).currentSelectedTab);
		        }
		        bundle.putInt("FOR", 13);
		        bundle.putBoolean("isHideLeftPanel", isHideLeftPanel());

		        if (mActivity.getResources().getBoolean(R.bool.isDualPane)) {
		            bundle.putInt("isFrom", 13);
		            replaceFragment(new TabletWebViewFragment(), bundle);
		        } else {
		            PhoneWebViewFragment webFragment = new PhoneWebViewFragment();
		            webFragment.setArguments(bundle);
		            mNavController.push(webFragment);
		        }
		        // The form type id is recorded only on the online path.
		        strFormTypeId = projectFormTypeVO.getFormTypeID();
		    } else {
		        HashMap mapOffline = new HashMap();
		        if (projectFormTypeVO.isFromMapView()) {
		            try {
		                if(mapParams.get("coordinates") != null){
		                    mapOffline.put("coordinates",mapParams.get("coordinates"));    
		                }
		                if(mapParams.get("annotationId") != null){
		                    mapOffline.put("annotationId",mapParams.get("annotationId"));    
		                }
		                if(mapParams.get("page_number") != null){
		                    mapOffline.put("page_number",mapParams.get("page_number"));    
		                }
		            } catch (Exception e) {
		                e.printStackTrace();
		            }
		        }
		        mapOffline.put("isFromPlanView", projectFormTypeVO.isFromMapView());     
		        // Template type 1 forms are created offline through the XSN request. Every other
		        // type goes through the HTML request.
		        if(projectFormTypeVO.getTemplateType() == 1){
		            mapOffline.put("formTypeId", projectFormTypeVO.getFormTypeID());
		            mapOffline.put("projectId", projectId);
		            mapOffline.put("allowLocationAssociation", projectFormTypeVO.isAllowLocationAssociation());
		            mapOffline.put("isLocationAssocMandatory", projectFormTypeVO.isLocationAssocMandatory());
		            Defect_BO.getCreateFormXSN(this,mapOffline, true);
		        }else{
		            callForCreatingOfflineFormOtherThanXSN(projectFormTypeVO.getFormTypeID(),projectFormTypeVO.isFromMapView(),String.valueOf(locationId),projectId,mapOffline);
		        }
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
	}
	
	/**
	 * The given map is filled in place, so the caller's mapOffline also receives these keys. A
	 * null map is replaced by a new one.
	 */
	private void callForCreatingOfflineFormOtherThanXSN(String strFormTypeID,boolean isFromPlanView,String locationId,String projectID,HashMap map){
        if(map == null)
            map = new HashMap();
        map.put("formTypeId", strFormTypeID);
        map.put("isCalibrated", isFromPlanView);
        // An absent or empty location id is sent as "0".
        map.put("locationId", locationId == null || locationId.isEmpty() ? "0" : locationId);
        map.put("projectId", projectID);
        map.put("requestType", 0);
        map.put("isEditORI", true);
        map.put("formCreationDate", CommonUtilities.offlineFormCreationDate());
        map.put("numberOfRecentDefect", CommonUtilities.getRecentDefectCount(mActivity ));         
        
        Defect_BO.getCreateFormHTML(this,map, true);
        
    }

	@Override
	public void viewOnlineFieldForm(Bundle bundle) {
		if (getActivity() instanceof DashboardActivity) {
			bundle.putInt("tabTypeId",
					((DashboardActivity) getActivity()).currentSelectedTab);
		} else if (getActivity() instanceof BasePhoneActivity) {
			bundle.putInt("tabTypeId",
					((BasePhoneActivity) getActivity()).currentSelectedTab);
		}
		if (mActivity.getResources().getBoolean(R.bool.isDualPane)) {
			replaceFragment(new TabletWebViewFragment(), bundle);
		} else {
			PhoneWebViewFragment webFragment = new PhoneWebViewFragment();
			webFragment.setArguments(bundle);
			mNavController.push(webFragment);
		}

	}

	@Override
	public void viewOfflineFieldForm(Bundle bundle, ResponseVO response) {
		// A null response opens nothing.
		if (response != null) {
			if(formDetailsVO != null){
				bundle.putBoolean("isAvailableInQuality", formDetailsVO.isAvailableInQuality());	
			}
			FormWebViewFragment formWebViewFragment = new FormWebViewFragment();
			formWebViewFragment.setFormViewData(response.getRESPONSE_DATA()
					.getDATA());
			formWebViewFragment.setCurrentFormVO(formDetailsVO);
			if (getActivity() instanceof DashboardActivity) {
				bundle.putInt("tabTypeId",
						((DashboardActivity) getActivity()).currentSelectedTab);
			} else if (getActivity() instanceof BasePhoneActivity) {
				bundle.putInt("tabTypeId",
						((BasePhoneActivity) getActivity()).currentSelectedTab);
			}
			formWebViewFragment.setArguments(bundle);
			if (mActivity.getResources().getBoolean(R.bool.isDualPane)) {

				replaceFragment(formWebViewFragment, bundle);
			} else {
				mNavController.push(formWebViewFragment);
			}
		}

	}

	public void openPlanViewFromAppWebView(Bundle bundle,
			ArrayList<ProjectFormTypeVO> listPF_Type_Vo, HashMap<String, String> mapData) {
		 
	         
             // storeProjectFormData runs before projectId, revisionId and the other fields below
             // are overwritten with the incoming project's values.
             isOtherProjectFormAssociatedView = bundle.getBoolean("isOtherProjectFormAssociatedView",false);
             if(isOtherProjectFormAssociatedView){
                 storeProjectFormData();
                 hideLeftPanel(isOtherProjectFormAssociatedView);
             }
    		listFormTypesForPlanView = listPF_Type_Vo;
    		projectId = mapData.get("projectId");
    		revisionId = mapData.get("revisionId");
    		// mapData must hold a numeric "locationId". A missing or non-numeric value throws out
    		// of this method, since nothing here catches it. "dcId" is optional, and the previous
    		// value stays when it is absent.
    		locationId = Integer.parseInt(mapData.get("locationId"));
    		annotationId = mapData.get("annotationId");
    		if (mapData.get("dcId") != null) {
    			dcId = Integer.parseInt(mapData.get("dcId"));
    		}
    		hasCreateDefectPermission = checkCreateFormPermission(listPF_Type_Vo);
    		defectAllLocationPathJson = mapData.get("defectAllLocationPathJson");
    		filePathAllLocationPathDataJSON = saveAllLocationPathDataJSONToFile(defectAllLocationPathJson);
    		// Parameter JSON is saved and broadcast only when non-empty. An empty value leaves the
    		// previous defectParamJsonList and file path in place.
    		if (mapData.get("defectParamJsonList") != null	&& mapData.get("defectParamJsonList").length() > 0) {
    			defectParamJsonList = mapData.get("defectParamJsonList");
    			filePathDefectParamJson = saveParamJSONToFile(defectParamJsonList);
    			EventBus.getDefault().post(new JsonParamEvent(defectParamJsonList));
    		}
    		defectManageTypeJson = mapData.get("defectManageTypeJson");
    		filePathManageTypesPathDataJSON = saveAllManageTypeDataJSONToFile(defectManageTypeJson);   
    		recentDefectList = mapData.get("recentDefectList");
    		saveRecentDefectJSONTofile(recentDefectList);   
    		// The plan data arrives in mapData, so the download flags are set directly rather than
    		// after a fetch.
    		isPDFDownloaded = true;
    		isXFDFDownloaded = true;
    		isObservationListDownloaded = true;
    		// pdfPageNum must be set before openPlanView, which writes getPdfPageNum() back into
    		// the bundle under the same key.
    		pdfPageNum = bundle.getInt("pdfCurrPageNo",1);    		
    		setFilesFolderListVOByLocation();
    		openPlanView(bundle);
    		getAllLocationTree();
    		// Privileges are cached per plain project id, so they are fetched only for a project
    		// not seen yet.
    		if (ApplicationStore.getProjectPrivilegeMap().get(CommonUtilities.getPlainValue(projectId)) == null) {
    			callPrivilegeForProject(projectId);
    		}
	}
	
    private void openPlanView(Bundle bundle) {
        CustomPan.registerDefectOperationCallback(this,
                CommonUtilities.getMenuOption(listFormTypesForPlanView));
        TabletPlanViewFragment planViewFragment = new TabletPlanViewFragment();
        // This overwrites "pdfCurrPageNo" in the caller's bundle, which is also the bundle passed
        // to replaceFragment.
        bundle.putInt("pdfCurrPageNo", (getPdfPageNum()));
        planViewFragment.setArguments(bundle);
        planViewFragment.setRefreshData(true);
        if (mActivity.getResources().getBoolean(R.bool.isDualPane)) {
            replaceFragment(planViewFragment, bundle);
        } else {
            mNavController.push(planViewFragment);
        }
    }

	// call service for filter
	public void isDefectFormTypeFilter(String strFormTypeName) {

		// create Map to pass params
		HashMap map = new HashMap();
		map.put("form_type_name", strFormTypeName);
		map.put("appType", "2");
		// projectId is sent only when it is non-empty.
		if(projectId != null && projectId.length() > 0){
			map.put("projectId", projectId);
		}
		
		Defect_BO.getAppTypeDetailsByFormTypeName(this, map, false);

	}
	
	@Override
	public boolean isLocationSiteMarkOffline(String strSiteMarkAnnotationId) {
		// A null or empty annotation id counts as available offline. With no location path JSON,
		// nothing matches. The JSON is parsed again on every call. Entries with location id 0 or
		// the literal annotation id "null" never match, and each entry must carry a location tree
		// detail.
		if(strSiteMarkAnnotationId == null || strSiteMarkAnnotationId.isEmpty()){
			return true;
		}
		if(defectAllLocationPathJson == null || defectAllLocationPathJson.isEmpty()){
			return false;	
		}
		Gson gson = new Gson();
		ArrayList<FilesFolderListVO> listFilesFolderListVOs = gson.fromJson(defectAllLocationPathJson, new TypeToken<ArrayList<FilesFolderListVO>>() {}.getType());
		for (FilesFolderListVO mFilesFolderListVO : listFilesFolderListVOs) {
			if(mFilesFolderListVO.getPfLocationTreeDetail().getLocationId() != 0 && mFilesFolderListVO.getPfLocationTreeDetail().getAnnotationId() != null && !mFilesFolderListVO.getPfLocationTreeDetail().getAnnotationId().equalsIgnoreCase("null") && mFilesFolderListVO.getPfLocationTreeDetail().getAnnotationId().equalsIgnoreCase(strSiteMarkAnnotationId)){
				return true;
			}	
		}
		return false;
	}
	
	private void getDefectXSN_Parameter_Json(ArrayList<ProjectFormTypeVO> listProjectFormtypevo){
		if (listProjectFormtypevo != null && listProjectFormtypevo.size() > 0) {
			ProjectFormTypeVO vo = CommonUtilities.checkListAndReturnDefectObject(listProjectFormtypevo);
			if(vo != null && vo.getTemplateType() == 1){
				HashMap map = new HashMap();
				map.put("formTypeIds", vo.getFormTypeID());
				map.put("project_id", projectId);
				map.put("projectId", projectId);
				Defect_BO.getFormJsonByFormTypeId(this,map, false);
			} 
		}			
	}
    public void resetPlanViewData(Bundle bundle, PDFViewCtrl pdfViewCtrl){
        try {
            // With no controller, the previous controller and page number stay.
            if (pdfViewCtrl != null) {
                this.pdfViewCtrl      =  pdfViewCtrl;
                pdfPageNum = pdfViewCtrl.getCurrentPage();
                
            }
            // Project ids may carry a "$$" suffix, so only the part before the first "$$" is
            // compared. For example, "2130192$$abc" and "2130192$$xyz" count as the same project
            // and skip the reset. A bundle without "project_id" throws here, and the outer catch
            // ends the method.
            if(projectId != null && !projectId.split("\\$\\$")[0].equals(bundle.getString("project_id").split("\\$\\$")[0])){
            	resetDataProjectForm(bundle.getString("project_id"));
            	// resetDataProjectForm may already have filled defectAllLocationPathJson, so this
            	// check must follow it. Without cached paths, a placeholder folder is built from
            	// the current locationId and the bundle's folderId while the location list is
            	// requested.
            	if (defectAllLocationPathJson == null || defectAllLocationPathJson.length() == 0) {
    				mPFLocationTreeVO = new PFLocationTreeVO();
    				mPFLocationTreeVO.setLocationId(locationId);
    				mPFLocationTreeVO.setPageNumber(bundle.getInt("pdfCurrPageNo",1));
    	            mFilesFolderListVO = new FilesFolderListVO();
    	            mFilesFolderListVO.setFolderId(bundle.getString("folderId"));
    	            mFilesFolderListVO.setPfLocationTreeDetail(mPFLocationTreeVO);
    	            mPFLocationTreeVO = mFilesFolderListVO.getPfLocationTreeDetail();
            		Defect_BO.getAllLocationsWithPath(this, projectId);
    			}
            }
            try {                
                // Project and location ids are taken from the plan view only when it is the
                // fragment currently in frameContainer. A non-numeric locationId there is caught
                // here, so the project reset above still stands.
                Fragment currentFragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
                if (currentFragment instanceof TabletPlanViewFragment) {
                	// Unlike the comparison above, the full id is stored here, suffix included.
                	projectId = bundle.getString("project_id");
                	revisionId = ((TabletPlanViewFragment) currentFragment).revisionId;
                	locationId = Integer.parseInt(((TabletPlanViewFragment) currentFragment).locationId);
                	if (defectAllLocationPathJson != null && defectAllLocationPathJson.length() != 0) {
						setFilesFolderListVOByLocation();
					}else{
						Defect_BO.getAllLocationsWithPath(this, projectId);
					}
                }
            } catch (Exception e) {
                e.printStackTrace();
            }    
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void resetDataProjectForm(String projectIdS) {
    	try {
    		// The switch happens only when the target project's plain id is cached in
    		// tempProjectFormDetailsMap. Otherwise every field keeps the current project's values.
    		if(projectId != null && projectId.length() > 0 && !projectId.split("\\$\\$")[0].equals(projectIdS.split("\\$\\$")[0])){
    			if (tempProjectFormDetailsMap != null && tempProjectFormDetailsMap.get(projectIdS.split("\\$\\$")[0]) != null) {
    				projectId = projectIdS;
    				HashMap map = tempProjectFormDetailsMap.get(projectIdS.split("\\$\\$")[0]);
    				if(map.get("revisionId") != null){
    					revisionId = map.get("revisionId").toString();
    					ApplicationStore.putApplicationData("revision_id", revisionId);
    				}
    				if(map.get("locationId") != null && map.get("locationId").toString().length() > 0)	
    				locationId = Integer.parseInt(map.get("locationId").toString());
    				// dcId is written into the cached map only when it is positive.
    				if(dcId > 0)	
    					map.put("dcId", dcId);
    				// "pdfPageNum" must be present and numeric. If it is not, the catch ends the
    				// method with projectId, revisionId and locationId already switched, while the
    				// form types and locations still belong to the old project.
    				pdfPageNum = Integer.parseInt(map.get("pdfPageNum").toString());
    				if(map.get("listFormTypesForPlanView") != null){
    					Gson gson = new Gson();
    					// The form type list is cached as a JSON string and rebuilt here, and
    					// create permission is recomputed from the rebuilt list.
    					listFormTypesForPlanView = (gson.fromJson(map.get("listFormTypesForPlanView").toString(), new TypeToken<ArrayList<ProjectFormTypeVO>>() {}.getType()));
    					hasCreateDefectPermission = checkCreateFormPermission(listFormTypesForPlanView);
    				}
    				
    				if(map.get("defectAllLocationPathJson") != null && map.get("defectAllLocationPathJson").toString().length() > 0){
    					defectAllLocationPathJson = map.get("defectAllLocationPathJson").toString();
    					setFilesFolderListVOByLocation();	
    				}else{
    					Defect_BO.getAllLocationsWithPath(this, projectId);
    				}
    			}
    		}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
	}
}
