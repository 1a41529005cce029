/*
 * Runs a tablet screen with two panes in one layout. A list pane (R.id.frameList) walks through
 * app type, project, form group and form type lists, and a container pane (R.id.frameContainer)
 * shows the matching form list or a form web view. Each list fragment reports its click through a
 * listener method here, which pushes the next list into the list pane and a narrower form list
 * into the container; every push goes through the IFragmentTransactions host taken in onAttach.
 * Online, viewing or creating a form builds a server URL for a TabletWebViewFragment; offline,
 * Apps_BO requests receive this fragment, and updateChange saves the returned HTML to a file and
 * opens a web view on it. Fields such as projectId, selectedAppType, the strOfl fields and
 * mLastProjectFormTypeVO carry the current form context from those clicks to the HtmlEvent that
 * submits an offline form, and EventBus subscriptions last from onActivityCreated until
 * onDestroyView.
 */
package com.fennorio.adoddle.fragment.tablet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fennorio.Adoddle.R;
import com.fennorio.adoddle.BusinessObjects.Apps_BO;
import com.fennorio.adoddle.BusinessObjects.Files_BO;
import com.fennorio.adoddle.activities.DashboardActivity;
import com.fennorio.adoddle.adapter.AdapterFormTypesForProjectList;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.cordova.webviewclient.ChromeClient;
import com.fennorio.adoddle.cordova.webviewclient.DocumentViewClient;
import com.fennorio.adoddle.cordova.webviewclient.FormViewClient;
import com.fennorio.adoddle.customeWebViews.BaseWebViewFragment;
import com.fennorio.adoddle.dms.picture.DrawActivity;
import com.fennorio.adoddle.event.FolderSelectEvent;
import com.fennorio.adoddle.event.HtmlEvent;
import com.fennorio.adoddle.event.OrientationChangeEvent;
import com.fennorio.adoddle.event.ProjectListFragmentEvent;
import com.fennorio.adoddle.filechooser.FileUtils;
import com.fennorio.adoddle.fragment.AttachmentViewFragment;
import com.fennorio.adoddle.fragment.CommonAppBaseFragment;
import com.fennorio.adoddle.fragment.CommonAppDefectBaseFragment;
import com.fennorio.adoddle.fragment.DefectWebViewFragment;
import com.fennorio.adoddle.fragment.FormWebViewFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.CheckPemission;
import com.fennorio.adoddle.helper.FileHelper;
import com.fennorio.adoddle.interfaces.IBackListener;
import com.fennorio.adoddle.interfaces.IFieldFormManagerActionListener;
import com.fennorio.adoddle.interfaces.IFragmentTransactions;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.listeners.OnHeaderClickListener;
import com.fennorio.adoddle.manager.FieldFormManager;
import com.fennorio.adoddle.models.AdoddleTabVO;
import com.fennorio.adoddle.models.AttachmentVO;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.FormTypeGroupVO;
import com.fennorio.adoddle.models.FormTypeVO;
import com.fennorio.adoddle.models.Offline.OfflineFormAttachment;
import com.fennorio.adoddle.models.OfflineFormData;
import com.fennorio.adoddle.models.ProjectDetailsVO;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.dms.DocumentVO;
import com.fennorio.adoddle.models.emailShareLink.NotificationLinkVO;
import com.fennorio.adoddle.phone.dialog.CreateCommentDialog;
import com.fennorio.adoddle.singletons.ExpandedSingleton;
import com.fennorio.adoddle.singletons.MinimizeMaximizeSingleton;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldebex.pdf.PDFViewCtrl;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.cordova.CordovaPlugin;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class TabletBaseAppsFragment extends CommonAppBaseFragment
		implements TabletAppTypeListFragment.OnAppTypeListItemClickListener,
		TabletProjectListFragment.OnProjectListItemClickListener, TabletFormListFragment.OnFormListItemClickListener,
		TabletFormGroupListFragment.OnFormGroupListItemClickListener,
		TabletFormTypeListFragment.OnFormTypeListItemClickListener, FormViewClient.OnFormActionsListener,
		ChromeClient.OnNativeFileChooserListener,
		DocumentViewClient.IDocumentWebViewActionsListener, TabletWebViewFragment.OnClickWebViewHeaderIconsListener,
		NativeChangeListener, IBackListener, OnHeaderClickListener, IFieldFormManagerActionListener {

	/**
	 * The hosting activity, cast in onAttach, so an activity that does not implement
	 * IFragmentTransactions fails there with a ClassCastException. Every pane change in this class
	 * is a call on this object that passes this fragment as the last argument, and the fragments
	 * it places are later found through getChildFragmentManager().
	 */
	private IFragmentTransactions mFragmentTransactions;

	public static int SIMPLE_UPLOAD_REQUEST_CODE = 1011;

	private Activity mActivity;

	/**
	 * Set only by onProjectListItemClick. onCreateFormButtonClick reads its dcId for the
	 * create-form URL and falls back to the form type's data center id while it is still null, for
	 * example when the screen was entered through an email link and no project was clicked.
	 */
	private ProjectDetailsVO _currentProjectDetailsVO;
	/**
	 * Read from the bundle in onCreate and passed on unchanged to FieldFormManager.viewFieldForm,
	 * the create-form bundle, the email-link form view and the associate-form dialog.
	 */
	String filteredprojectStr;
	public String projectId;
	private CreateCommentDialog createCommentdialog;
	/**
	 * Fallback image URI for the FILECHOOSER_RESULTCODE result when the returned intent carries no
	 * data string.
	 */
	Uri mCapturedImageURI;
	View view;
	private final static int FILECHOOSER_RESULTCODE = 6666;
	/**
	 * Single-URI web chooser callback. onActivityResult delivers exactly one value to it (the
	 * picked URI, or null on cancel or failure) and then clears it, and it returns early when the
	 * field is null.
	 */
	ValueCallback<Uri> mUploadMessage;
	/**
	 * Multi-URI chooser callback stored by onNativeFileChooserOpen. The request 1010, draw and
	 * cancel branches of onActivityResult hand it a value and then set it to null, so a result
	 * that arrives after it was cleared is not delivered twice.
	 */
	ValueCallback<Uri[]> mFilePathCallbackArray;
	/**
	 * strOflFormTypeID, strOflInstanceGroupID and strOfflineProjectId hold the form being created
	 * or edited offline. onCreateFormButtonClick and viewOfflineFieldForm set them, and
	 * onEvent(HtmlEvent) and processCreateHTML read them to name the saved HTML file and to build
	 * the submit parameters.
	 */
	public String strOflFormTypeID = "";
	public String strOflInstanceGroupID = "";
	public String strOfflineProjectId = "";
	/**
	 * Together with the three STACK names below, this is the name given to replaceFragment for the
	 * matching push; onMoveUpClicked pops by the same strings, so a rename on one side has to be
	 * made on both.
	 */
	private String STACK_WEB_VIEW_FRAGMENT = "TabletWebViewFragment";
	/**
	 * Empty for a new offline form, which makes onEvent(HtmlEvent) generate a timestamp form id.
	 * viewOfflineFieldForm sets it to the existing form's id so that a resubmission targets that
	 * form, and onCreateFormButtonClick clears it again.
	 */
	private String offlineFormId = "";
	/**
	 * Created eagerly so that onEvent(HtmlEvent) and processCreateHTML can read template type
	 * values before any form type is picked. The offline create branch replaces it, and
	 * viewOfflineFieldForm overwrites its template type and attachment flag in place.
	 */
	private ProjectFormTypeVO mLastProjectFormTypeVO = new ProjectFormTypeVO();

	private String STACK_FORM_GROUP_LIST_FRAGMENT = "TabletFormGroupListFragment";
	private String STACK_FORM_TYPE_LIST_FRAGMENT = "TabletFormTypeListFragment";
	private String STACK_PROJECT_LIST_FRAGMENT = "TabletProjectListFragment";
	/**
	 * App type sent as appId with an offline form. It is copied from selectedAppType on create and
	 * parsed from the clicked form on view.
	 */
	private int selectedOfflineAppType;
	private String offlineFormMessageId = "";
	/**
	 * When true, onCreateView skips the drawer, onActivityCreated skips the app type list, and
	 * onActionCancle sends back navigation to DashboardActivity instead of popping a child
	 * fragment.
	 */
	public boolean isFromFileTab = false;

	/**
	 * Puts the fragment in the container pane under its simple class name. Before onAttach has set
	 * mFragmentTransactions the call is silently dropped.
	 */
	@Override
	public void replaceFragment(Fragment fragment, Bundle bundle) {
		if (mFragmentTransactions != null)
			mFragmentTransactions.replaceFragment(fragment, R.id.frameContainer, bundle, true,
					fragment.getClass().getSimpleName().toString(), true,this);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActivity = (Activity) context;
		mFragmentTransactions = (IFragmentTransactions) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Assumes arguments were supplied at construction; getArguments() returning null would
		// throw here. The same arguments may carry isViewFromFileTab, which defaults to false when
		// absent.
		projectId = getArguments().getString("project_id");
		filteredprojectStr = bundle.getString("filteredprojectStr");
		isFromFileTab = getArguments().getBoolean("isViewFromFileTab", false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The inflated view is cached in the field and reused when the fragment view is rebuilt,
		// for example on return from the back stack. The tag records whether this call inflated it
		// (true) or reused it (false), and onActivityCreated seeds the panes only when it is true,
		// so the existing navigation is not pushed a second time.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_base_app, null);
			frameFilter = view.findViewById(R.id.framefilter);
			mDrawerLayout = view.findViewById(R.id.drawer_layout);
			
			if(!isFromFileTab) {
				setDrawer();
			}
			view.setTag(true);
		} else {
			view.setTag(false);
		}

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// In portrait the list pane is hidden and both singletons record a maximized state under
		// the View.GONE key; in landscape both record not maximized. manageLeftSideVisibility and
		// onMaximizeClick later read and flip these same flags.
		if (!CommonUtilities.isInLandScapeMode(mActivity) && getView()!= null && getView().findViewById(R.id.frameList)!=null) {
			getView().findViewById(R.id.frameList).setVisibility(View.GONE);
			ExpandedSingleton.getInstance().setMapMaximize(View.GONE, true);
			MinimizeMaximizeSingleton.getInstance().setMapMaximize(View.GONE, true);
		} else {
			ExpandedSingleton.getInstance().setMapMaximize(View.GONE, false);
			MinimizeMaximizeSingleton.getInstance().setMapMaximize(View.GONE, false);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Paired with the unregister in onDestroyView. Registering here, after the view exists,
		// means the two subscriber methods can call getView() safely.
		EventBus.getDefault().register(this);
		this.setHasOptionsMenu(true);
		// Runs only on first inflation, see onCreateView. The list pane gets the app type list,
		// then exactly one of three container paths runs: email link data, a formDetails argument
		// that opens that form directly, or a default form list tagged Formslistfrom 51.
		if ((Boolean) view.getTag()) {
			if(!isFromFileTab) {
			openAppTypeListFragment();
			}
			// The email link data is a JSON string whose notificationLinkVO member is itself a
			// JSON string, which Gson maps onto NotificationLinkVO. callFragmentAfterFilter reads
			// the same bundle entry again to decide which panes to push.
			if (bundle.containsKey("emailLinkData")) {
				try {
					String strEmailLinkData = bundle.getString("emailLinkData");
					if (!TextUtils.isEmpty(strEmailLinkData)) {
						JSONObject json = new JSONObject(strEmailLinkData);
						NotificationLinkVO notificationLinkVO = new Gson().fromJson(json.getString("notificationLinkVO"), NotificationLinkVO.class);
						callFragmentAfterFilter(notificationLinkVO);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Removed whether or not parsing succeeded, so the link navigation runs once; a
				// JSONException is only printed.
				bundle.remove("emailLinkData");
			} else if (getArguments() != null && getArguments().containsKey("formDetails")) {
				FormDetailsVO formDetailsVO = (FormDetailsVO) getArguments().getSerializable("formDetails");
				projectId = getArguments().getString("project_id");
				onFormListItemClick(formDetailsVO);
			} else {
				// Each entry path gives the form list its own Formslistfrom value: 51 here, 52
				// after an app type click, 53 after a project click, 54 after a form group click,
				// and 55 for email links and linkTypeId 11.
				bundle.putInt("Formslistfrom", 51);
				openFormListFragment(bundle);
			}
		}

	}

	/**
	 * Pushed with no arguments and no name, so none of the named inclusive pops in onMoveUpClicked
	 * remove it; it stays as the bottom of the list pane.
	 */
	private void openAppTypeListFragment() {
		TabletAppTypeListFragment mTabletAppTypeListFragment = new TabletAppTypeListFragment();
		mFragmentTransactions.replaceFragment(mTabletAppTypeListFragment, R.id.frameList, null, true, null, true, this);
	}

	private void openProjectListFragment(Bundle bundle) {
		TabletProjectListFragment mTabletProjectListFragment = new TabletProjectListFragment();
		mFragmentTransactions.replaceFragment(mTabletProjectListFragment, R.id.frameList, bundle, true,
				STACK_PROJECT_LIST_FRAGMENT, true,this);
	}

	private void openFormListFragment(Bundle bundle) {
		// A web view at the top of the container is popped first, so the new form list replaces
		// the list beneath it instead of being stacked above an open form.
		removeWebViewFromTop();
		TabletFormListFragment mTabletFormListFragment = new TabletFormListFragment();
		mFragmentTransactions.replaceFragment(mTabletFormListFragment, R.id.frameContainer, bundle, true, null, true,
				this);
	}

	private void openFormGroupListFragment(Bundle bundle) {
		TabletFormGroupListFragment mTabletProjectListFragment = new TabletFormGroupListFragment();
		mFragmentTransactions.replaceFragment(mTabletProjectListFragment, R.id.frameList, bundle, true,
				STACK_FORM_GROUP_LIST_FRAGMENT, true,this);
	}

	private void openFormTypeListFragment(Bundle bundle) {
		TabletFormTypeListFragment mTabletFormTypeListFragment = new TabletFormTypeListFragment();
		mFragmentTransactions.replaceFragment(mTabletFormTypeListFragment, R.id.frameList, bundle, true,
				STACK_FORM_TYPE_LIST_FRAGMENT, true,this);
	}

	/**
	 * A fresh selection of app type: the project listener is told project "-1" with no details for
	 * this app type, then the project list goes into the list pane and an unfiltered form list
	 * into the container. The same Bundle object feeds both pushes; Formslistfrom 52 is added only
	 * after the project list push.
	 */
	@Override
	public void onAppTypeListItemClick(AdoddleTabVO mAdoddleTabVO) {
		selectedAppType = mAdoddleTabVO.getAppTypeId();
		Bundle bundle = new Bundle();
		bundle.putInt("selectedTab", 12);
		bundle.putInt("appTypeId", selectedAppType);
		bundle.putString("executeFor", "defectprojectList");

		mIProjectActionsListener.onProjectSelected("-1", String.valueOf(selectedAppType),null);

		openProjectListFragment(bundle);
		bundle.putInt("Formslistfrom", 52);
		openFormListFragment(bundle);

	}

	/**
	 * Records the project as both projectId and _currentProjectDetailsVO, notifies the listener
	 * with the full details, then pushes the form group list and a form list for the project.
	 * projectname and Formslistfrom are added to the shared bundle only after the group list push.
	 */
	@Override
	public void onProjectListItemClick(ProjectDetailsVO mProjectDetailsVO) {
		projectId = mProjectDetailsVO.getProjectID();
		_currentProjectDetailsVO = mProjectDetailsVO;
		Bundle bundle = new Bundle();
		bundle.putInt("appTypeId", selectedAppType);
		bundle.putString("projectId", projectId);
		bundle.putBoolean("isFromExchange", mProjectDetailsVO.isFromExchange());
		bundle.putString("executeFor", "appGroupFormsList");

		mIProjectActionsListener.onProjectSelected(projectId,String.valueOf(selectedAppType),mProjectDetailsVO);
		openFormGroupListFragment(bundle);
		bundle.putString("projectname", mProjectDetailsVO.getProjectName());
		bundle.putInt("Formslistfrom", 53);

		openFormListFragment(bundle);
		getGeoEnableWorkspaceSettingData(projectId);
	}

	@Override
	public void onFormGroupListItemClick(FormTypeGroupVO mFormTypeGroupVO, int mSelectedPos) {

		Bundle bundle = new Bundle();
		bundle.putInt("appTypeId", selectedAppType);
		bundle.putString("projectId", projectId);
		bundle.putString("executeFor", "appTypeFormsList");
		bundle.putBoolean("isFromExchange", false);
		bundle.putInt("position", mSelectedPos);

		// Joins the instance group ids of every form type in the group with commas and no trailing
		// comma. For ids 10, 20 and 30, k runs 0 to 2 and a comma follows only when k+1 is not 3,
		// giving "10,20,30". An empty group yields "".
		String instnCaseId = "";
		StringBuilder instanceGroupId = new StringBuilder();

		if ((mFormTypeGroupVO.getFormType_List().size() > 0)) {

			for (int k = 0; k < mFormTypeGroupVO.getFormType_List().size(); k++) {

				instanceGroupId.append(mFormTypeGroupVO.getFormType_List().get(k).getInstanceGroupId());

				if (!(mFormTypeGroupVO.getFormType_List().size() == (k + 1)))
					instanceGroupId.append(",");

			}
		}

		instnCaseId = instanceGroupId.toString();
		bundle.putString("instanceGroupId",	instnCaseId);

		// The joined string also becomes the inherited folderId, so later actions in the base
		// class see every instance group of the group, not a single one.
		folderId = instnCaseId;
		
		// A preselected form type id travels as FORMTYPEID only when it is non-empty; otherwise
		// the form type list gets no preselection.
		if (mFormTypeGroupVO.getSelectedFormType() != null && !mFormTypeGroupVO.getSelectedFormType().isEmpty()) {
			String selectedFormTypeId = mFormTypeGroupVO.getSelectedFormType();
			bundle.putString("FORMTYPEID", selectedFormTypeId);
		}
		openFormTypeListFragment(bundle);
		bundle.putString("projectname", mFormTypeGroupVO.getFormTypeGroupName());
		bundle.putInt("Formslistfrom", 54);
		openFormListFragment(bundle);
	}

	/**
	 * The form type list selection is cleared and the list pane hidden before the form opens.
	 * Online, a TabletWebViewFragment is pushed with a bundle describing the new form. Offline, an
	 * Apps_BO request is made instead and the form type context is stored in fields for the later
	 * HtmlEvent submit.
	 */
	@Override
	public void onCreateFormButtonClick(ProjectFormTypeVO currentFormTypeVO) {

		Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameList);
		if (fragment != null && fragment instanceof TabletFormTypeListFragment) {
			((TabletFormTypeListFragment) fragment).clearTitleAndSelection();
		}

		Bundle bundle = new Bundle();
		bundle.putString("filteredprojectStr", filteredprojectStr);
		selectedOfflineAppType = selectedAppType;
		getView().findViewById(R.id.frameList).setVisibility(View.GONE);
		if (CommonUtilities.isUserOnline(mActivity)) {
			bundle.putString("ASessionID", CommonUtilities.getUsp().getaSessionId());
			String adoddleUrl = null;
			String postData = null;
			// With a non-empty offlineLoginMap in ApplicationStore only form_type_id is added and
			// no URL is built, so the adoddleUrl and url keys written again below hold null in
			// that branch. Otherwise the data-center URL and the create-form URL are built.
			if (null != ApplicationStore.getApplicationData("offlineLoginMap")
					&& !((HashMap) ApplicationStore.getApplicationData("offlineLoginMap"))
							.isEmpty()) {
				bundle.putString("form_type_id", currentFormTypeVO.getFormTypeID());
			} else {
				adoddleUrl = CommonUtilities.getDCWiseAdoddleURL(projectId);

				// formSelectRadiobutton is dcId_projectId_formTypeId_. For example, dcId 1,
				// project "P" and form type "F" give "1_P_F_". The dcId is the clicked project's,
				// or the form type's when none was clicked, as after an email link. The v
				// parameter is the current time, so each request URL differs.
				postData = adoddleUrl + "/adoddle/apps?action_id=903&isFromApps=true&screen=new&isNewUI=true&isAndroid=true&isMultipleAttachment=true&formSelectRadiobutton="
						+ (_currentProjectDetailsVO != null ? _currentProjectDetailsVO.getDcId() : Integer.valueOf(currentFormTypeVO.getDataCenterId())) + "_" + projectId  + "_"
						+ currentFormTypeVO.getFormTypeID() + "_&projectId="+projectId+"&applicationId=3&application_Id=3&v="+System.currentTimeMillis();

				bundle.putString("adoddleUrl", adoddleUrl);
				bundle.putString("url", postData);
			}

			bundle.putString("appTypeId", String.valueOf(selectedAppType));
			bundle.putString("instanceGroupId", currentFormTypeVO.getInstanceGroupId());
			bundle.putString("projectId", projectId);
			// These puts run after the branch above and overwrite the adoddleUrl and url written
			// in its else part with the same local values.
			bundle.putString("adoddleUrl", adoddleUrl);
			bundle.putString("url", postData);
			bundle.putBoolean("isFromCreateForm", true);
			bundle.putInt("FOR", 13);
			bundle.putInt("tabTypeId", 8);
			bundle.putInt("isFrom", IAdoddleConstants.FROM_CREATE_FORM);
			// A timestamp id for the form being created. onActivityResult uses strFormId as the
			// attachment map key and resource id, and onActionCancle removes attachment files
			// under it when online.
			strFormId = String.valueOf(System.currentTimeMillis());
			TabletWebViewFragment fragment1 = new TabletWebViewFragment();
			mFragmentTransactions.replaceFragment(fragment1, R.id.frameContainer, bundle, true, STACK_WEB_VIEW_FRAGMENT,
					true, this);
		} else {
			// offlineFormId and offlineFormMessageId are cleared so onEvent(HtmlEvent) treats the
			// eventual submit as a new form with a generated id and no msgId.
			HashMap<String, Object> maps = new HashMap<String, Object>();
			offlineFormId = "";
			offlineFormMessageId = "";
			maps.put("formTypeId", currentFormTypeVO.getFormTypeID());
			// Template type id 2 goes to the HTML form request together with project and app type.
			// Any other value goes to the generic offline form request with location association
			// flags and a template type.
			if (currentFormTypeVO.getTemplate_type_id() == 2) {
				maps.put("projectId", projectId);
				maps.put("appTypeId", getAppType());
				maps.put("requestType", "0");
				Apps_BO.createOfflineFormRequestForHTML(this, maps, false);
			} else {
				maps.put("allowLocationAssociation", currentFormTypeVO.isAllowLocationAssociation());
				maps.put("isLocationAssocMandatory", currentFormTypeVO.isLocationAssocMandatory());
				// templateType wins when positive, otherwise template_type_id is used. For
				// templateType 0 and template_type_id 1, the map gets 1. onEvent(HtmlEvent)
				// applies the same rule to mLastProjectFormTypeVO.
				if (currentFormTypeVO.getTemplateType() > 0) {
					maps.put("templateType", currentFormTypeVO.getTemplateType());
				} else {
					maps.put("templateType", currentFormTypeVO.getTemplate_type_id());
				}
				Apps_BO.createOfflineFormRequest(maps, this);
			}

			// Stored after the request call has returned. updateChange and onEvent(HtmlEvent) read
			// these fields, so they describe the form type of the most recent offline create.
			mLastProjectFormTypeVO = currentFormTypeVO;
			strOflFormTypeID = currentFormTypeVO.getFormTypeID();
			strOflInstanceGroupID = currentFormTypeVO.getInstanceGroupId();
			strOfflineProjectId = projectId;
		}
	}

	/**
	 * Called when user select a delete option to delete a form
	 * 
	 * @param formDetailsVO
	 */
	@Override
	public void onDeleteDraftForm(FormDetailsVO formDetailsVO) {
		super.onDeleteDraftForm(formDetailsVO);
	}

	/**
	 * Hides the list pane so that it does not overlay the pushed web view.
	 * 
	 * @param webViewFragment
	 */

	@Override
	protected void pushWebViewFragment(Fragment webViewFragment) {

		if(getView()!= null && getView().findViewById(R.id.frameList)!=null)
			getView().findViewById(R.id.frameList).setVisibility(View.GONE);

		// No name is given for this push, so onMoveUpClicked cannot pop back to it by name; the
		// web view's own arguments are reused as the bundle.
		mFragmentTransactions.replaceFragment(webViewFragment, R.id.frameContainer, webViewFragment.getArguments(),
				true, null, true, this);
	}

	/**
	 * Forwarded only when the container currently holds a form list; otherwise the new-form icon
	 * state is dropped.
	 */
	@Override
	public void onSetFormTypeVO(ProjectFormTypeVO projectFormTypeVO, boolean isEnable) {
		Fragment fragmentList = getChildFragmentManager().findFragmentById(R.id.frameContainer);

		if (fragmentList instanceof TabletFormListFragment) {
			((TabletFormListFragment) fragmentList).setCreateNewIcon(projectFormTypeVO, isEnable);
		}

	}

	/**
	 * The existing form list in the container is refreshed in place rather than replaced. Both
	 * mSelectedProjectFormTypeVO and folderId are updated so the base class sees the chosen form
	 * type.
	 */
	@Override
	public void onFormTypeListItemClick(ProjectFormTypeVO projectFormTypeVO) {

		mSelectedProjectFormTypeVO = projectFormTypeVO;
		folderId = projectFormTypeVO.getFormTypeID();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appTypeId", selectedAppType);
		params.put("projectId", projectId);
		params.put("instanceGroupId", projectFormTypeVO.getInstanceGroupId());
		params.put("isForAssocComms", "false");
		// First page request: batch size 25, page "1" and start offset "0". The page and offset
		// are strings while the batch size is an int, as the refreshed list receives them.
		params.put("recordBatchSize", 25);
		params.put("currentPage", "" + 1);
		params.put("recordStartFrom", "" + 0);

		Fragment fragmentList = getChildFragmentManager().findFragmentById(R.id.frameContainer);

		if (fragmentList instanceof TabletFormListFragment) {
			((TabletFormListFragment) fragmentList).refreshList(params);
		}
	}

	/**
	 * Opens one form from the list through FieldFormManager, after recording it as
	 * currentSelectedForm and selectedFormDetailsVO and hiding the list pane. Exceptions anywhere
	 * after the offline guard are printed and the form is not opened.
	 */
	@Override
	public void onFormListItemClick(FormDetailsVO formDetailsVO) {

		///// EXCEPTION CASE LOGIC STARTS
		boolean isOnline = CommonUtilities.isUserOnline(getContext());

		// A form marked offline with sync status 0 cannot be opened without a connection: the
		// offline alert is shown and nothing else changes.
		if(formDetailsVO != null && formDetailsVO.isMarkOffline()){
			if(formDetailsVO.getSyncStatus() == 0 ){
				if(! isOnline) {
					CommonUtilities.showOfflineAlertDialog(getContext());
					return;
				}
			}
		}
		////// EXCEPTION CASE LOGIC ENDS
		try {
			Fragment frmtList = getChildFragmentManager().findFragmentById(R.id.frameList);
			if (frmtList != null && frmtList instanceof TabletFormTypeListFragment) {
				((TabletFormTypeListFragment) frmtList).clearTitleAndSelection();
			}

			currentSelectedForm = formDetailsVO;

			// The app type comes from getAppTypeId when it is non-empty, else from getAppType. A
			// non-numeric value throws NumberFormatException, which the outer catch absorbs before
			// the form is opened.
			if (formDetailsVO.getAppTypeId() != null && !formDetailsVO.getAppTypeId().isEmpty()) {
				selectedOfflineAppType = Integer.parseInt(formDetailsVO.getAppTypeId());
			} else {
				selectedOfflineAppType = Integer.parseInt(formDetailsVO.getAppType());
			}
			Fragment fragmentWebView = getChildFragmentManager().findFragmentById(R.id.frameContainer);

			if (fragmentWebView instanceof TabletFormListFragment) {
				getView().findViewById(R.id.frameList).setVisibility(View.GONE);
			} else {
				getView().findViewById(R.id.frameList).setVisibility(View.GONE);
			}
			
			
			// 8 is the tabTypeId value that viewOnlineFieldForm and viewOfflineFieldForm test for
			// to open the form in this fragment rather than defer to the base class.
			formDetailsVO.setTabId(8);
			selectedFormDetailsVO = formDetailsVO;
			// The manager receives this fragment as its listener; strFormId and the geo settings
			// call below run only after viewFieldForm has returned without throwing.
			new FieldFormManager(getActivity(), this).viewFieldForm(formDetailsVO, filteredprojectStr);

			strFormId = formDetailsVO.getFormId();

			getGeoEnableWorkspaceSettingData(formDetailsVO.getProjectId());

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Closes the create-form web view, confirms with a long toast and, when a form list is on top,
	 * replaces it by popping and pushing a new list for the same app type and project with
	 * executeFor "formsList".
	 */
	@Override
	public void onFormCreated() {
		removeWebViewFromTop();
		CommonUtilities.showToast(mActivity, getString(R.string.form_created_succesfully), Toast.LENGTH_LONG);
		// removeWebViewFromTop queues its pop instead of running it, so this lookup can still find
		// the web view it was asked to remove.
		Fragment fragmentWebView = getChildFragmentManager().findFragmentById(R.id.frameContainer);
		if (fragmentWebView instanceof TabletFormListFragment) {
			getChildFragmentManager().popBackStack();
			Bundle formbundle = new Bundle();
			formbundle.putBoolean("DatainBundle", false);
			formbundle.putInt("appTypeId", selectedAppType);
			formbundle.putString("projectId", projectId);
			formbundle.putString("executeFor", "formsList");
			openFormListFragment(formbundle);
		}
	}

	public void callFragmentAfterFilter() {
		
	}
	
	/**
	 * popBackStack only queues the pop; it takes effect when the child manager next runs its
	 * pending transactions. Other paths here use popBackStackImmediate when they must inspect the
	 * new top right away.
	 */
	public void removeWebViewFromTop() {

		Fragment fragmentWebView = getChildFragmentManager().findFragmentById(R.id.frameContainer);
		if (fragmentWebView instanceof TabletWebViewFragment) {
			getChildFragmentManager().popBackStack();
			AdoddleLog.d("LOG", "Webview removed ####");
		}

	}

	/**
	 * Results for the file choosers, the drawing screen and offline attachment picks. When the
	 * native file chooser is not in use, the Cordova plugin gets the result first. Then one branch
	 * runs per request code, and any exception escaping a branch is caught and printed by the
	 * outer try.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		ArrayList<String> mFileList = new ArrayList<String>();
		ArrayList<Uri> strPath = new ArrayList<Uri>();

		if (!ApplicationStore.isUsingNativeFileChooser()) {
			CordovaPlugin callback = this.cordovaInterface.getCordovaPlugin();
			if (callback != null) {
				callback.onActivityResult(requestCode, resultCode, intent);
			}
		}
		try {
			// Single-URI chooser path. The early return when no callback is waiting means a stray
			// result is ignored.
			if (requestCode == FILECHOOSER_RESULTCODE) {
				if (null == mUploadMessage)
					return;
				Uri result = null;
				// The URI comes from the intent data or, when the intent has no data string, from
				// mCapturedImageURI, which is where a camera capture is expected. On a non-OK
				// result, result stays null and the callback still receives that null.
				if (resultCode == Activity.RESULT_OK) {
					try {
						if (intent != null && intent.getDataString() != null) {
							result = intent.getData();
						} else {
							result = mCapturedImageURI;
						}
						try {
							result = Uri.parse("file:///" + FileUtils.getPath(mActivity, result));
						} catch (Exception e) {
							// path lookup failed, the picked uri is passed on unchanged
						}
					} catch (Exception e) {
						result = null;
					}
				}
				// The callback is invoked before it is cleared, so the web chooser is released
				// whether a file was chosen or not.
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			} else if (requestCode == 1010) {


				// Request code 1010: on success the current strFormId goes into the intent as
				// strResourceId before the pick is handed to CommonUtilities with the multi-URI
				// callback. On cancel the callback gets null and is cleared.
				if (resultCode == Activity.RESULT_OK) {
					intent.putExtra("strResourceId" , strFormId);
					CommonUtilities.handleCameraOrGallaryImagePick(intent, mActivity, this, mFilePathCallbackArray);
				} else {
					mFilePathCallbackArray.onReceiveValue(null);
					mFilePathCallbackArray = null;
				}
			}else if (requestCode == IAdoddleConstants.DRAW_REQUEST_FOR_FORMS) {

				// Draw result. A multi-image result arrives as the imagePathList extra; otherwise
				// one URI comes from the intent data or CommonUtilities.mCapturedImageURI. Online
				// attachments return early; offline ones fall through to the null delivery below.
				if (resultCode == Activity.RESULT_OK) {
					AdoddleLog.i("LOG", "uri" + intent);

					// Online, the whole list is recorded through attachedOnlineFileList and
					// addAttachmentToMap under strFormId, then the callback is cleared and the
					// method returns. An empty list skips both the attach and the map update.
					if (intent != null && intent.hasExtra("imagePathList")) {
						ArrayList<Uri> uriList = intent.getParcelableArrayListExtra("imagePathList");

						if(CommonUtilities.isUserOnline(mActivity)) {
							if (uriList.size() > 0) {
								CommonUtilities.attachedOnlineFileList(this,uriList);
								// Exactly one image with a waiting callback goes straight back to
								// the web chooser. Any other case releases the chooser with null
								// and uploads each file itself, either inline or as a regular
								// online attachment depending on
								// CommonUtilities.isInlineAttachment. For three images with a
								// waiting callback, the callback gets null and three uploads
								// start.
								if(mFilePathCallbackArray!= null && uriList.size() == 1){
									Uri[] uris = uriList.toArray(new Uri[uriList.size()]);
									mFilePathCallbackArray.onReceiveValue(uris);
								}else {
									if (mFilePathCallbackArray != null)
										mFilePathCallbackArray.onReceiveValue(null);
									for (int i = 0; i < uriList.size() ; i++) {
										if (CommonUtilities.isInlineAttachment){
											CommonUtilities.createInlineAttachmentOnline(this, FileUtils.getPath(mActivity, uriList.get(i)));
										} else{
											CommonUtilities.getOnlineAttachmentParams(this,FileUtils.getPath(mActivity, uriList.get(i)));
										}
									}
								}
								
								CommonUtilities.addAttachmentToMap(strFormId, uriList);
							}
							mFilePathCallbackArray = null;
							return;
						}
						// Offline, inline mode sends each file path separately, while regular mode
						// passes the whole URI list to sendMultipleDataToForms in one call.
						if(CommonUtilities.isInlineAttachment){
							for(int i = 0; i < uriList.size(); i++)
								CommonUtilities.sendInlineAttachmentOfflineDataToForms(this, FileUtils.getPath(mActivity, uriList.get(i)));
						}else{
							CommonUtilities.sendMultipleDataToForms(uriList,mActivity,this);
						}
					} else {
						// Single-image path: only uris[0] is ever used. It is the intent data when
						// present, else the last captured camera URI kept by CommonUtilities.
						Uri[] uris;

						if (intent != null && intent.getDataString() != null) {
							uris = new Uri[]{
									intent.getData()
							};
						} else {
							uris = new Uri[]{
									CommonUtilities.mCapturedImageURI
							};
						}

						// Online, the image is recorded and either returned to a waiting chooser
						// callback or uploaded directly, inline or regular; then the callback is
						// cleared and the method returns.
						if(CommonUtilities.isUserOnline(mActivity)) {
							ArrayList<Uri> mList = new ArrayList<>();
							mList.add(uris[0]);
							CommonUtilities.attachedOnlineFileList(this,mList);
							if(mFilePathCallbackArray!= null){
								mFilePathCallbackArray.onReceiveValue(uris);
							}
							else {
								if(CommonUtilities.isInlineAttachment){
									CommonUtilities.createInlineAttachmentOnline(this, FileUtils.getPath(mActivity, uris[0]));
								}else {
									CommonUtilities.getOnlineAttachmentParams(this,FileUtils.getPath(mActivity, uris[0]));
								}
							}
							CommonUtilities.addAttachmentToMap(strFormId,mList);
							mFilePathCallbackArray = null;
							return;
						}
						if(CommonUtilities.isInlineAttachment){
							CommonUtilities.sendInlineAttachmentOfflineDataToForms(this, FileUtils.getPath(mActivity, uris[0]));
						}else{
							sendDataToForms( uris [0] );
						}
					}
					// Offline paths end here: the web view got its file through
					// passOfflineAttachedFiles or the CommonUtilities senders, so any waiting
					// chooser is released with null.
					if (mFilePathCallbackArray != null)
						mFilePathCallbackArray.onReceiveValue(null);
					mFilePathCallbackArray = null;
				} else {
					mFilePathCallbackArray.onReceiveValue(null);
					mFilePathCallbackArray = null;
				}

			}else if (requestCode == IAdoddleConstants.OfflineAttachmentURI) {
				// Offline attachment pick. Without intent data the URI is read from the static
				// imageUri of whichever web view type is on top of the container. The resolved
				// path is handed to that same fragment type, and failures are only logged.
				if (resultCode == Activity.RESULT_OK) {
					try {

						Uri selectedFileUri = null;
						Fragment fragmentWebView = getChildFragmentManager().findFragmentById(R.id.frameContainer);

						if (intent != null && intent.getData() != null) {

							selectedFileUri = intent.getData();
						} else if (fragmentWebView instanceof TabletWebViewFragment) {
							selectedFileUri = TabletWebViewFragment.imageUri;

						} else if (fragmentWebView instanceof FormWebViewFragment) {
							selectedFileUri = FormWebViewFragment.imageUri;

						} else if (fragmentWebView instanceof DefectWebViewFragment) {
							selectedFileUri = DefectWebViewFragment.imageUri;

						}

						// A container holding none of the three web view types leaves
						// selectedFileUri null, and the resulting path is then handed to no
						// fragment.
						String path = FileUtils.getPath(getActivity(), selectedFileUri);

						
						if (fragmentWebView != null && fragmentWebView instanceof TabletWebViewFragment) {

							((TabletWebViewFragment) fragmentWebView).passOfflineAttachedFiles(path);

							
						} else if (fragmentWebView != null && fragmentWebView instanceof FormWebViewFragment) {

							((FormWebViewFragment) fragmentWebView).passOfflineAttachedFiles(path);
						} else if (fragmentWebView instanceof DefectWebViewFragment) {
							((DefectWebViewFragment) fragmentWebView).passOfflineAttachedFiles(path);

						}
					} catch (Exception ex) {
						AdoddleLog.e("FileChooser", "File select error");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts DrawActivity for a result under DRAW_REQUEST_FOR_FORMS, so the edited image comes
	 * back through the draw branch of onActivityResult. REORDER_TO_FRONT brings an existing
	 * DrawActivity instance forward instead of starting a second one.
	 */
	private void openDrawingActivity(String resourcePath, int nodeId, boolean isFromCamera) {
		Intent intent = new Intent(mActivity, DrawActivity.class);
		intent.putExtra("DrawActivity", resourcePath);
		intent.putExtra("modified", nodeId);
		intent.putExtra("isFromCamera",isFromCamera);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivityForResult(intent, IAdoddleConstants.DRAW_REQUEST_FOR_FORMS);
	}

	/**
	 * Offline single-file hand-off: converts the URI to a path and gives it to whichever of the
	 * three web view types is on top. Any other container content receives nothing, and exceptions
	 * are printed.
	 */
	private void sendDataToForms(Uri resultUri) {
		try {
			Fragment fragmentWebView = getChildFragmentManager().findFragmentById(R.id.frameContainer);

			String path = FileUtils.getPath(getActivity(), resultUri);
			
			if (fragmentWebView instanceof TabletWebViewFragment) {
				((TabletWebViewFragment) fragmentWebView).passOfflineAttachedFiles(path);
			} else if (fragmentWebView instanceof FormWebViewFragment) {
				((FormWebViewFragment) fragmentWebView).passOfflineAttachedFiles(path);
			} else if (fragmentWebView instanceof DefectWebViewFragment) {
				((DefectWebViewFragment) fragmentWebView).passOfflineAttachedFiles(path);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// callback passed to webviewclient to open chooser
	@Override
	public void onNativeFileChooserOpen(ValueCallback<Uri[]> filePathCallbackArray) {
		// Stored until onActivityResult delivers a value to it. A new chooser replaces a callback
		// that has not yet been answered.
		this.mFilePathCallbackArray = filePathCallbackArray;

	}

	/**
	 * A completed form action takes the same route as a cancelled one: badge refresh, back
	 * navigation and attachment cleanup.
	 */
	@Override
	public void onActionCompleted() {
		onActionCancle();

	}

	/**
	 * Leaves the current form. From the file tab the activity handles back; otherwise the top
	 * child fragment is popped at once and the new top decides the follow-up: a plan view gets its
	 * parent's map refreshed, a web view needs nothing, and anything else lets the list pane
	 * reappear.
	 */
	@Override
	public void onActionCancle() {

		updateBadges(mActivity);
		if(isFromFileTab && mActivity instanceof DashboardActivity){
			((DashboardActivity) mActivity).onBackPressed();
		} else {
			getChildFragmentManager().popBackStackImmediate();
			Fragment fragment_view = getChildFragmentManager().findFragmentById(R.id.frameContainer);
			// The plan view branch casts the parent fragment to CommonAppDefectBaseFragment, so a
			// plan view nested under any other parent would throw here.
			if (fragment_view instanceof TabletPlanViewFragment || fragment_view instanceof TabletWebViewFragment) {
				if (fragment_view instanceof TabletPlanViewFragment)
					((CommonAppDefectBaseFragment) fragment_view.getParentFragment()).updateMapData();
			} else
				manageLeftSideVisibility();
		}

		
		// Online only: temporary attachment files recorded under strFormId, see onActivityResult,
		// are removed once the form is left.
		if(CommonUtilities.isUserOnline(mActivity))
			CommonUtilities.removeAttachmentFiles(strFormId);
		
	}

	/**
	 * Restores the list pane when either singleton says it is not maximized. The Minimize flag
	 * counts only in landscape, while the Expanded flag counts in any orientation. After a
	 * portrait start both flags are true (onViewCreated), so the pane stays hidden.
	 */
	private void manageLeftSideVisibility() {

		if (!MinimizeMaximizeSingleton.getInstance().isMaximize(View.GONE)
				&& CommonUtilities.isInLandScapeMode(mActivity)) {
			getView().findViewById(R.id.frameList).setVisibility(View.VISIBLE);
		}
		if (!ExpandedSingleton.getInstance().isMaximize(View.GONE))
			getView().findViewById(R.id.frameList).setVisibility(View.VISIBLE);
	}

	/**
	 * Routes a response by business category, then task type or operation type, all compared as
	 * strings, and does the work on the UI thread. A null category or type makes the string switch
	 * throw NullPointerException, which the catch at the end of run absorbs.
	 */
	@Override
	public void updateChange(final String responseData, ResponseVO responseVO) {
		super.updateChange(responseData, responseVO);
		final String busCat = responseVO.getBUSINESS_CATEGORY();
		final String operationType = responseVO.getOPERATION_TYPE();
		final String taskType = responseVO.getBUSINESS_TASK_TYPE();

		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// Success means a non-null, non-empty body other than "{}" or "[]". For
					// example "[]" gives false and skips the attachment branches 18 and 36.
					boolean isActionSuccess = (responseData != null && !responseData.isEmpty() && !responseData.equals("{}") && !responseData.equals("[]"));
					switch (busCat) {
					case "1":

						switch (taskType) {
						case "2":

							switch (operationType) {
							case "8":
								// Category 1, task 2, operation 8: a body of "500" is treated as
								// failure. Otherwise it is a JSON array of form types shown in a
								// cancelable dialog, and picking a row dismisses the dialog and
								// opens the create-associated-form dialog for that type.
								if (responseData != null && !responseData.isEmpty() && !responseData.equals("500")) {
									final ArrayList<FormTypeVO> listFormTypesForProject = (new Gson())
											.fromJson(responseData, new TypeToken<ArrayList<FormTypeVO>>() {
											}.getType());
									AdapterFormTypesForProjectList mAdapterFormTypesForProjectList = new AdapterFormTypesForProjectList(
											mActivity, listFormTypesForProject);

									final Dialog dialog = new Dialog(mActivity);
									dialog.setContentView(R.layout.assoc_form_type_item);
									ListView lvAppsType = dialog.findViewById(R.id.lvAppsType);
									lvAppsType.setAdapter(mAdapterFormTypesForProjectList);
									lvAppsType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> parent, View view, int position,
												long id) {
											dialog.dismiss();
											openCreateForm(listFormTypesForProject.get(position));
										}
									});
									dialog.setCancelable(true);
									dialog.setTitle(R.string.forms);
									dialog.show();
								}
								break;
							default:
								break;
							}
							break;
						default:
							break;
						}
						break;

					case "-1":

						switch (operationType) {

						case "2":
							try {
								JSONObject json = new JSONObject(responseData);
								// Only bodies carrying notificationLinkFor are handled. Link type
								// 11 opens the first page of forms for the link's instance group;
								// link type 7 opens the linked form in a web view. Other link
								// types do nothing.
								if (json.has("notificationLinkFor")) {
									NotificationLinkVO notificationLinkVO = new Gson().fromJson(json.getString("notificationLinkVO"), NotificationLinkVO.class);
									int appTypeId = json.getInt("appTypeId");
									String instanceGroupId = json.getString("instanceGroupId");
									String formTypeName = json.getString("formTypeName");
									String projectId = notificationLinkVO.getProjectId();
									int linkTypeId = notificationLinkVO.getLinkTypeId();
									switch (linkTypeId) {
										case 11:
											Bundle formbundle = new Bundle();
											formbundle.putInt("appTypeId", appTypeId);
											formbundle.putString("projectId", projectId);
											formbundle.putString("instanceGroupId",instanceGroupId);
											formbundle.putString("isForAssocComms", "false");
											formbundle.putInt("recordBatchSize", 25);
											formbundle.putString("currentPage", "" + 1);
											formbundle.putString("recordStartFrom", "" + 0);
											formbundle.putString("strFormTypeName", formTypeName);
											formbundle.putInt("Formslistfrom", 55);
											openFormListFragment(formbundle);
											break;
										case 7:
											String formDetailsVOStr = json.getString("formDetailsVO");
											FormDetailsVO formDetailsVO = new Gson().fromJson(formDetailsVOStr, FormDetailsVO.class);

											Bundle bundle = new Bundle();
											bundle.putInt("isFrom", IAdoddleConstants.FROM_APPS);
											bundle.putString("applicationId", "3");
											bundle.putString("filteredprojectStr", filteredprojectStr);
											String adoddleUrl = CommonUtilities.getDCWiseAdoddleURL(projectId);
											// Every query parameter is appended unconditionally
											// here, so a null value appears in the URL as the text
											// "null". callFragmentAfterFilter builds the same view
											// URL but adds each optional parameter only when it is
											// valid.
											String postData = adoddleUrl + "/adoddle/view/communications/viewForm.jsp?projectId="+formDetailsVO.getProjectId()
													+"&msgId="+formDetailsVO.getMsgId()+"&isFromApps=true&msgCode="+formDetailsVO.getMsgCode()
													+"&msgTypeCode="+formDetailsVO.getMsgTypeCode()+"&originatorId="+formDetailsVO.getOriginatorId()
													+"&parentmsgId="+formDetailsVO.getParentMsgId()+"&actions="+formDetailsVO.getActionName()
													+"&statusId="+formDetailsVO.getStatusId()+"&dcId="+formDetailsVO.getDcId()
													+"&isDraft="+formDetailsVO.isDraft()+"&commId="+formDetailsVO.getCommId()
													+"&formTypeId="+formDetailsVO.getFormTypeId()+"&formID="+formDetailsVO.getFormId()
													+"&folderId="+formDetailsVO.getFolderId()+"&applicationId=3&application_Id=3&callFor=viewForm&isAndroid=true&isNewUI=true";
											bundle.putString("adoddleUrl", adoddleUrl);
											bundle.putString("url", postData);
											bundle.putString("projectId", projectId);
											TabletWebViewFragment fragment = new TabletWebViewFragment();
											mFragmentTransactions.replaceFragment(fragment, R.id.frameContainer, bundle, true, STACK_WEB_VIEW_FRAGMENT, true, TabletBaseAppsFragment.this);
											break;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
						default:
							break;
						}
						break;

					case "2":

						switch (operationType) {

						case "18":
							if (isActionSuccess) {
								try {
									// Operation 18: the request's PARAMDATA supplies the files
									// value, which is forwarded together with the raw response to
									// the online attachment sender.
									JSONObject json = new JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA());
									CommonUtilities.sendOnlineAttachmentDataToForms(TabletBaseAppsFragment.this, json.getString("files"), responseData);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							break;

						case "36":

							if(isActionSuccess){
								try {
									JSONObject json = new JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA());
									JSONObject responseJson = new JSONObject(responseVO.getRESPONSE_DATA().getDATA());
									// Operation 36: fieldId and attachTempFolderId from the
									// request parameters are merged into the response JSON before
									// it goes to the inline attachment sender. optString makes an
									// absent key an empty string rather than an error.
									responseJson.put("fieldId", json.optString("fieldId"));
									responseJson.put("attachTempFolderId", json.optString("attachTempFolderId"));
									CommonUtilities.sendInlineAttachmentOnlineDataToForms(TabletBaseAppsFragment.this, responseJson.getString("fileName"),responseJson);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							break;

						// Operation 7 acts only while offline; online the parsed data is not used.
						// The HTML and JSON payloads are written to files off the UI thread, and
						// the web view is pushed with their paths afterwards.
						case "7":
							final OfflineFormData mOfflineFormData = new Gson().fromJson(responseData,
									OfflineFormData.class);

							if (!CommonUtilities.isUserOnline(mActivity)) {

								HashMap<String, String> params = new HashMap<String, String>();
								CommonUtilities.getUsp();
								final Bundle arguments = new Bundle();
								
								new AsyncTask<Object, Void, Bundle>() {

									@Override
									protected Bundle doInBackground(Object... objects) {
										// doInBackground depends on the execute argument order:
										// Bundle, HTML text, JSON text. The Bundle it fills is the
										// same object as arguments, so the header title added in
										// onPostExecute reaches the fragment.
										Bundle args = (Bundle) objects[0];
										String htmldata = (String) objects[1];
										String jsondata = (String) objects[2];
										args.putString("htmldata",saveHTMLTextToFileApp(htmldata));
										args.putString("jsondata", saveJSONDataToFileApp(jsondata));
										return args;
									}

									@Override
									protected void onPostExecute(Bundle args) {
										super.onPostExecute(args);

										args.putInt("isFrom", IAdoddleConstants.FROM_APPS);
										args.putInt("tabTypeId", 8);
										args.putString("applicationId", "3");
										args.putString("attachmentdata", mOfflineFormData.getATTACHEMENTDATA());

										// Adding form header title
										try {
											if (currentSelectedForm != null) {
												arguments.putString("headerTitle", getHeaderTitleForXSNForm(currentSelectedForm));
												arguments.putBoolean("isAvailableInQuality", currentSelectedForm.isAvailableInQuality());
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										TabletWebViewFragment fragment = new TabletWebViewFragment();
										mFragmentTransactions.replaceFragment(fragment, R.id.frameContainer, args, true, STACK_WEB_VIEW_FRAGMENT, true, TabletBaseAppsFragment.this);
									}
								}.execute(arguments, mOfflineFormData.getHTMLDATA(), mOfflineFormData.getJSONDATA());
							}

							break;

						// Operations 10 and 16: with a web view on top, it is popped, then a
						// second web view below it is popped too, so a form opened from another
						// form closes completely; a form list left on top is refreshed. With a
						// form list already on top, it is just refreshed.
						case "10":
						case "16":
							Fragment mFragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
							if (mFragment instanceof TabletWebViewFragment) {
								getChildFragmentManager().popBackStackImmediate();

								Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
								if (fragment instanceof TabletWebViewFragment || fragment instanceof FormWebViewFragment) {
									getChildFragmentManager().popBackStackImmediate();
								}
								Fragment fragment1 = getChildFragmentManager().findFragmentById(R.id.frameContainer);
								if (fragment1 instanceof TabletFormListFragment) {
									((TabletFormListFragment) fragment1).refreshList();
								}
							} else if (mFragment instanceof TabletFormListFragment) {
								((TabletFormListFragment) mFragment).refreshList();

							}
							break;

						// Operation 13 opens a newly created HTML form only when the response code
						// is 200; any other code leaves the screen as is.
						case "13":
							if (responseVO.getRESPONSE_DATA().getCODE() == 200) {
								String responseText = responseData;
								processCreateHTML(responseText);
							}
							break;

						case "17":
							break;

						default:
							// offline: open the newly created form from the saved HTML
							if (!CommonUtilities.isUserOnline(mActivity)) {

								HashMap<String, String> params = new HashMap<String, String>();
								CommonUtilities.getUsp();

								final Bundle arguments = new Bundle();
								try {

									// The location flags and template type come from the request
									// parameters, each only when its key is present. A parse
									// failure is printed and the form opens without those
									// arguments.
									JSONObject jsonPara = new JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA());
									if (jsonPara.has("allowLocationAssociation"))
										arguments.putBoolean("allowLocationAssociation",
												jsonPara.getBoolean("allowLocationAssociation"));
									if (jsonPara.has("isLocationAssocMandatory"))
										arguments.putBoolean("isLocationAssocMandatory",
												jsonPara.getBoolean("isLocationAssocMandatory"));
									if (jsonPara.has("templateType"))
										arguments.putInt("templateType", jsonPara.getInt("templateType"));

								} catch (Exception e) {
									e.printStackTrace();
								}

								arguments.putInt("tabTypeId", 8);
								arguments.putInt("isFrom", IAdoddleConstants.FROM_APPS);
								arguments.putString("applicationId", "3");
								
								// The response body itself is the form HTML. It is saved on a
								// background thread and the returned value becomes htmldata, and
								// the header is the last offline form type name.
								new AsyncTask<String, Void, String>() {
									@Override
									protected String doInBackground(String... strings) {
										String htmldata = saveHTMLTextToFileApp(responseData);
										return htmldata;
									}

									@Override
									protected void onPostExecute(final String convertedData) {
										super.onPostExecute(convertedData);
										arguments.putString("htmldata", convertedData);

										//Adding form header title
										try {
											if(mLastProjectFormTypeVO != null)
												arguments.putString("headerTitle", mLastProjectFormTypeVO.getFormTypeName());
										} catch (Exception e) {
											e.printStackTrace();
										}

										TabletWebViewFragment fragment = new TabletWebViewFragment();
										mFragmentTransactions.replaceFragment(fragment, R.id.frameContainer, arguments, true, STACK_WEB_VIEW_FRAGMENT, true, TabletBaseAppsFragment.this);
									}
								}.execute(responseData);
							}
							break;
						}
						break;
					default:
						break;
					}

				} catch (Exception e) {
                    // Any exception thrown while routing, parsing or pushing a fragment ends up
                    // here and is only printed, so a bad response leaves the screen unchanged.
                    e.printStackTrace();
                }
			}
		});
	}
	
	/**
	 * Refreshes only when the container holds a form list; otherwise nothing happens.
	 */
	@Override
	protected void refreshFormList() {
		try {
			Fragment mFragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
			if (mFragment instanceof TabletFormListFragment) {
				((TabletFormListFragment) mFragment).refreshList();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the create-form HTML locally and opens it in a FormWebViewFragment. The file write
	 * runs on an io scheduler and the fragment push on the main thread.
	 */
	private void processCreateHTML(final String responseText) {

		Observable<String> observable = Observable.create(e -> {
			try {
				// The file name is the offline form type id, so creating the same type again
				// replaces the earlier file. For form type "F12" it is
				// LOCAL_DATABASE_DIRECTORY_PATH + "/F12.html".
				File htmlFile = new File(IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH + "/" + strOflFormTypeID + ".html");
				if (htmlFile.exists()) {
					htmlFile.delete();
				}
				// If createNewFile returns false nothing is written, but the path is still emitted
				// and the web view opens whatever the file holds.
				if (htmlFile.createNewFile()) {
					FileHelper.writeIntoFileBlocking(responseText, htmlFile);
				}
				// Only onNext is emitted; the observer acts on that value alone and no completion
				// signal is needed.
				e.onNext(htmlFile.getAbsolutePath());
			} catch (Exception e1) {
				e.onError(e1);
			}
		});
		
		// onError is empty, so a failed write opens no form and shows no message.
		Observer<String> observer = new Observer<String>() {
			@Override
			public void onSubscribe(Disposable d) {

			}

			// The local file path becomes the url. The last form type is sent both as JSON in the
			// bundle and directly through setCurrentFormTypeVO.
			@Override
			public void onNext(String localFilePath) {
				Bundle bundle = new Bundle();
				bundle.putString("url", localFilePath);
				bundle.putString("projectId", projectId);
				bundle.putString("formTypeId", strOflFormTypeID);
				bundle.putString("appTypeId", getAppTypeID());
				bundle.putBoolean("isCreate", true);
				bundle.putInt("tabTypeId", 8);
				String strProjectFormTypeVO = new Gson().toJson(mLastProjectFormTypeVO);
				bundle.putString("projectFormTypeVO", strProjectFormTypeVO);
				FormWebViewFragment fragmentFormWebView = new FormWebViewFragment();
				fragmentFormWebView.setCurrentFormTypeVO(mLastProjectFormTypeVO);
				mFragmentTransactions.replaceFragment(fragmentFormWebView, R.id.frameContainer, bundle, true,
						STACK_WEB_VIEW_FRAGMENT, true, TabletBaseAppsFragment.this);

			}

			@Override
			public void onError(Throwable e) {

			}

			@Override
			public void onComplete() {

			}
		};

		// subscribeOn moves the file work off the UI thread, and observeOn brings onNext back to
		// it so the fragment transaction runs on the main thread.
		observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);

	}

	/**
	 * Only two request kinds get the right-hand progress bar: category 2, task 2, operation 15 or
	 * 36, and category 1, task 1, operation 3. Everything else returns null.
	 */
	@Override
	public ProgressBar showProgressBar(RequestVO requestVO) {
		String busCat = requestVO.getBUSINESS_CATEGORY();
		String taskType = requestVO.getBUSINESS_TASK_TYPE();
		String operationType = requestVO.getTASK_DATA().getOPERATION_TYPE();

		switch (busCat) {
		case "2":

			switch (taskType) {
			case "2":

				switch (operationType) {
				case "15":
				case "36":
					return showRightProgressBar(requestVO);

				default:
					break;
				}
				break;
			default:
				break;
			}
			break;
		case "1":

			switch (taskType) {
			case "1":

				switch (operationType) {
				case "3":
					return showRightProgressBar(requestVO);

				default:
					break;
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		return null;
	}
	

	/**
	 * Submits an offline HTML form when the event is for tab 8 and leaves other tabs to the base
	 * class. The list pane reappears and the web view is popped before the request parameters are
	 * assembled from the event and the stored offline context.
	 */
	@Subscribe
	@Override
	public void onEvent(HtmlEvent event) {

		if (event.getTabId() == 8) {

			View frameFormTypeList = getView().findViewById(R.id.frameList);
			frameFormTypeList.setVisibility(View.VISIBLE);

			// Queued pop, see removeWebViewFromTop; it runs after this method has issued the save
			// or send request.
			getChildFragmentManager().popBackStack();


			HashMap<String, Object> params = new HashMap<String, Object>();
			String htmldata = event.getHTMLDATA();

			// An edited form keeps the id set by viewOfflineFieldForm, and a new form gets the
			// current time in milliseconds as a fresh id.
			if (offlineFormId != null && !offlineFormId.isEmpty()) {
				params.put("formId", offlineFormId);
			} else {
				params.put("formId", String.valueOf(System.currentTimeMillis()));
			}
			if (offlineFormMessageId != null && !offlineFormMessageId.isEmpty()) {
				params.put("msgId", offlineFormMessageId);
			}

			params.put("formTypeId", strOflFormTypeID);
			params.put("instanceGroupId", strOflInstanceGroupID);
			params.put("appId", selectedOfflineAppType);
			params.put("projectId", strOfflineProjectId);

			// Same rule as onCreateFormButtonClick: a positive templateType wins, otherwise
			// template_type_id is used.
			if (mLastProjectFormTypeVO.getTemplateType() > 0) {
				params.put("template_type_id", mLastProjectFormTypeVO.getTemplateType());
			} else {
				params.put("template_type_id", mLastProjectFormTypeVO.getTemplate_type_id());
			}

			params.put("offlineCreatedformJsonData", htmldata);

			try {

				JSONObject json = new JSONObject(htmldata);

				// The HTML data is expected to be JSON; a controller user id under myFields is
				// forwarded when present. Non-JSON data is printed and skipped without stopping
				// the submit.
				if (json.has("myFields") && json.getJSONObject("myFields").has("selectedControllerUserId")) {
					params.put("selectedControllerUserId",
							json.getJSONObject("myFields").getString("selectedControllerUserId"));
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			String locationId = null;

			// reading assocLocationSelection from html data
			try {

				// create_hidden_list.assocLocationSelection is itself a JSON string that is parsed
				// again for locationId. Any failure here is ignored and leaves locationId null.
				JSONObject json = new JSONObject(event.getHTMLDATA());
				if (json.has("myFields")) {
					if (json.getJSONObject("myFields").has("create_hidden_list") && json.getJSONObject("myFields")
							.getJSONObject("create_hidden_list").has("assocLocationSelection") && !TextUtils
							.isEmpty(json.getJSONObject("myFields").getJSONObject("create_hidden_list")
									.getString("assocLocationSelection"))) {
						JSONObject jsons = new JSONObject(json.getJSONObject("myFields")
								.getJSONObject("create_hidden_list").getString("assocLocationSelection"));
						locationId = jsons.getString("locationId");
					}
				}
			} catch (Exception e) {
			}

			try {

				JSONObject assocLocationSelection = new JSONObject();
				// A missing or empty location becomes "0". For locationId "42", params get "42"
				// and assocLocationSelection becomes {"locationId":"42","projectId":...}, with the
				// project taken from projectId, not strOfflineProjectId, and only when it is
				// non-empty.
				if (locationId != null && !locationId.isEmpty()) {
					params.put("locationId", locationId);
					assocLocationSelection.put("locationId", locationId);
				} else {
					params.put("locationId", "0");
					assocLocationSelection.put("locationId", "0");
				}

				if (projectId != null && !projectId.isEmpty()) {
					assocLocationSelection.put("projectId", projectId);
				}

				params.put("assocLocationSelection", assocLocationSelection.toString());

			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// Only active attachments are sent. isUploadAttachmentInTemp is set whenever the event
			// carries any attachment list, even if none of it is active.
			if (event.getAttachmentFilePathList() != null && event.getAttachmentFilePathList().size() > 0) {

				ArrayList<OfflineFormAttachment> sendFileList = new ArrayList<OfflineFormAttachment>();

				for (int i = 0; i < event.getAttachmentFilePathList().size(); i++) {

					if (event.getAttachmentFilePathList().get(i).isActive()) {
						sendFileList.add(event.getAttachmentFilePathList().get(i));
					}
				}

				params.put("isUploadAttachmentInTemp", "true");

				// Each file gets an indexed key, upFile0, upFile1 and so on, holding its path,
				// while attachedDocs_ is one key rewritten on each pass. For active files a.jpg
				// and b.pdf the map ends with upFile0 and upFile1 as their paths and attachedDocs_
				// as "b.pdf".
				for (int i = 0; i < sendFileList.size(); i++) {

					String filePath = sendFileList.get(i).getAttachmentPath();
					String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
					params.put("attachedDocs_", fileName);
					params.put("upFile" + i, sendFileList.get(i).getAttachmentPath());

				}

				sendFileList.clear();
			}

			// The draft flag on the event picks between saving a draft and sending the form; both
			// receive the same parameters.
			if(event.isSaveAsDraft()) {
				Apps_BO.saveOfflineFormAsDraft(params, this);
			}else {
				Apps_BO.sendOfflineFormRequest(params, this);
			}

		}else {
			super.onEvent(event);
		}
	}

	/**
	 * Steps the list pane back one level. The pane pair decides which named entry is popped
	 * inclusively, and the new list pane content decides which project selection the listener
	 * receives. Exceptions are printed.
	 */
	@Override
	public void onMoveUpClicked() {
		try {
			Fragment frameFormTypeList = getChildFragmentManager().findFragmentById(R.id.frameList);

			Fragment frameWebView = getChildFragmentManager().findFragmentById(R.id.frameContainer);

			// The four conditions test the fragments captured before any pop, and their type pairs
			// exclude each other, so at most one pop runs per click. An inclusive pop also removes
			// the form list pushed after that entry, bringing back the earlier form list.
			if (frameFormTypeList instanceof TabletFormTypeListFragment && frameFormTypeList.isVisible()
			&& frameWebView instanceof TabletFormListFragment && frameWebView.isVisible()) {
				getChildFragmentManager().popBackStackImmediate(STACK_FORM_TYPE_LIST_FRAGMENT,
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}

			if (frameFormTypeList instanceof TabletFormGroupListFragment && frameFormTypeList.isVisible()
					&& frameWebView instanceof TabletFormListFragment && frameWebView.isVisible())
				getChildFragmentManager().popBackStackImmediate(STACK_FORM_GROUP_LIST_FRAGMENT,
						FragmentManager.POP_BACK_STACK_INCLUSIVE);

			if (frameFormTypeList instanceof TabletProjectListFragment && frameFormTypeList.isVisible()
					&& frameWebView instanceof TabletFormListFragment && frameWebView.isVisible())
				getChildFragmentManager().popBackStackImmediate(STACK_PROJECT_LIST_FRAGMENT,
						FragmentManager.POP_BACK_STACK_INCLUSIVE);

			if (frameFormTypeList instanceof TabletFormTypeListFragment && frameFormTypeList.isVisible()
					&& frameWebView instanceof TabletWebViewFragment && frameWebView.isVisible())
				getChildFragmentManager().popBackStackImmediate(STACK_FORM_TYPE_LIST_FRAGMENT,
						FragmentManager.POP_BACK_STACK_INCLUSIVE);

			// Read again after the pop. Back at the project list the listener gets project "-1"
			// for the current app type; back at the app type list it gets "-1" and app type "0".
			if (getChildFragmentManager().findFragmentById(R.id.frameList) instanceof TabletProjectListFragment) {
				mIProjectActionsListener.onProjectSelected("-1", String.valueOf(selectedAppType),null);
			} else if (getChildFragmentManager().findFragmentById(R.id.frameList) instanceof TabletAppTypeListFragment) {
				mIProjectActionsListener.onProjectSelected("-1", "0",null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Toggles the list pane and keeps both singleton flags in step with it. The clicked view must
	 * be an ImageView; its icon shows maximize while the pane is visible and minimize while it is
	 * hidden.
	 */
	@Override
	public void onMaximizeClick(View view_clicked) {
		if (getView().findViewById(R.id.frameList).getVisibility() == View.GONE) {
			MinimizeMaximizeSingleton.getInstance().setMapMaximize(View.GONE, false);
			getView().findViewById(R.id.frameList).setVisibility(View.VISIBLE);
			((ImageView) view_clicked).setImageResource(R.drawable.maximize);
			ExpandedSingleton.getInstance().setMapMaximize(View.GONE, false);
		} else {
			MinimizeMaximizeSingleton.getInstance().setMapMaximize(View.GONE, true);
			getView().findViewById(R.id.frameList).setVisibility(View.GONE);
			((ImageView) view_clicked).setImageResource(R.drawable.minimize);
			ExpandedSingleton.getInstance().setMapMaximize(View.GONE, true);
		}

	}

	@Override
	public void onClickResponseForm() {

	}

	@Override
	public void onLocationModeClick(Bundle bundle) {

	}

	@Override
	public void doTask(Bundle bundle) {

	}

	@Override
	public void onClickPlanView(Bundle bundle) {

	}

	@Override
	public void onClickPlanView(File filePath, File xfdfFilePath, String revisionId) {

	}

	@Override
	public void onScaleEnd() {

	}

	/**
	 * Rebuilds the navigation an email link points at from the emailLinkData JSON still held in
	 * the bundle. Link type 11 walks the whole list chain down to the form type, and link type 7
	 * opens the form view directly. The entry is removed afterwards so the link is handled once.
	 */
	public void callFragmentAfterFilter(NotificationLinkVO notificationLinkVO) {
		try {
			String strNotificationLinkData = bundle.getString("emailLinkData");
			JSONObject json = new JSONObject(strNotificationLinkData);
			if (json.has("notificationLinkFor")) {
				NotificationLinkVO mNotificationLinkVO = new Gson().fromJson(json.getString("notificationLinkVO"), NotificationLinkVO.class);
				int appTypeId = json.getInt("appTypeId");
				String instanceGroupId = json.getString("instanceGroupId");
				String formTypeName = json.getString("formTypeName");
				String projectId = mNotificationLinkVO.getProjectId();
				int linkTypeId = mNotificationLinkVO.getLinkTypeId();
				switch (linkTypeId) {
					case 11:
						// The link JSON carries the form type groups as a string member. They
						// become the only entry, index 0, of the shared Apps_BO.listFormTypeGroup,
						// which is created when still null.
						ArrayList<FormTypeGroupVO> listFormTypeGroup = (new Gson()).fromJson(json.getString("formType_List"), new TypeToken<ArrayList<FormTypeGroupVO>>() {}.getType());

						//Redirecting Apps->forms
						EventBus.getDefault().post(new ProjectListFragmentEvent(projectId, 8, null));
						EventBus.getDefault().post(new FolderSelectEvent(instanceGroupId, 8));

						if (Apps_BO.listFormTypeGroup == null) {
							Apps_BO.listFormTypeGroup = new ArrayList<>();
						} else {
							Apps_BO.listFormTypeGroup.clear();
						}
						// The list is cleared first, so index 0 always holds this link's groups;
						// the position search below reads it.
						Apps_BO.listFormTypeGroup.add(0, listFormTypeGroup);
						selectedAppType = appTypeId;
						this.projectId = projectId;
						Bundle bundle = new Bundle();
						bundle.putInt("selectedTab", 12);
						bundle.putInt("appTypeId", appTypeId);
						bundle.putString("executeFor", "defectprojectList");

						mIProjectActionsListener.onProjectSelected("-1", String.valueOf(selectedAppType),null);

						openProjectListFragment(bundle);

						bundle.putInt("Formslistfrom", 52);
						openFormListFragment(bundle);


						// Second step of the rebuilt chain: form group list and form list for the
						// project, tagged executingFor "emailLink" and with the fixed title
						// "Forms".
						Bundle bundle1 = new Bundle();
						bundle1.putInt("appTypeId", appTypeId);
						bundle1.putString("projectId", projectId);
						bundle1.putString("executeFor", "appGroupFormsList");
						bundle1.putString("executingFor", "emailLink");
						bundle1.putString("instanceGroupId", instanceGroupId);

						openFormGroupListFragment(bundle1);
						bundle1.putString("projectname", "Forms");

						bundle1.putInt("Formslistfrom", 53);
						openFormListFragment(bundle1);


						Bundle bundle2 = new Bundle();
						bundle2.putInt("appTypeId", selectedAppType);
						bundle2.putString("projectId", projectId);
						bundle2.putString("executeFor", "appTypeFormsList");
						bundle2.putBoolean("isFromExchange", false);
						bundle2.putString("instanceGroupId", instanceGroupId);

						// FORMTYPEID is given the instance group id, so the form type list
						// preselects by that id.
						bundle2.putString("FORMTYPEID", instanceGroupId);

						// The search does not stop at the first hit, so the last group index
						// holding a form type with a matching instance group id (compared
						// case-insensitively) wins, and 0 is kept when nothing matches. For groups
						// [A, B] with the match in B, the position is 1.
						int mSelectedPos = 0;
						for (int k = 0; k < Apps_BO.listFormTypeGroup.get(0).size(); k++) {
							for (ProjectFormTypeVO projectFormTypeVO : Apps_BO.listFormTypeGroup.get(0).get(k)
									.getFormType_List()) {
								if (projectFormTypeVO.getInstanceGroupId().equalsIgnoreCase(instanceGroupId)) {
									mSelectedPos = k;
								}
							}
						}

						bundle2.putInt("position", mSelectedPos);
						bundle2.putString("strFormTypeName", formTypeName);

						openFormTypeListFragment(bundle2);

						bundle2.putInt("Formslistfrom", 55);
						openFormListFragment(bundle2);
						break;

					case 7:
						String formDetailsVOStr = json.getString("formDetailsVO");
						FormDetailsVO formDetailsVO = new Gson().fromJson(formDetailsVOStr, FormDetailsVO.class);

						Bundle bundle3 = new Bundle();
						bundle3.putInt("isFrom", IAdoddleConstants.FROM_APPS);
						bundle3.putString("applicationId", "3");
						bundle3.putString("filteredprojectStr", filteredprojectStr);
						String adoddleUrl = CommonUtilities.getDCWiseAdoddleURL(projectId);

						// projectids is the part of the filter project id string before the first
						// colon. The optional parameters below are added only when
						// CommonUtilities.checkIsStringValid accepts them, and dcId and
						// originatorId are checked through String.valueOf.
						String postData = adoddleUrl + "/adoddle/view/communications/viewForm.jsp?projectId="
								+formDetailsVO.getProjectId()
								+"&projectids="
								+ApplicationStore.getFilterProjectsIdCommaSeparated().split(":")[0]
								+"&applicationId=3&application_Id=3&isDraft=false&isNewUI=true&isAndroid=true&callFor=viewForm&checkHashing=false&isMultipleAttachment=true";

						if (CommonUtilities.checkIsStringValid(formDetailsVO.getFormId()))
							postData = postData + "&formID=" + formDetailsVO.getFormId();
						if (CommonUtilities.checkIsStringValid(formDetailsVO.getFormTypeId()))
							postData = postData + "&formTypeId=" + formDetailsVO.getFormTypeId();
						if (CommonUtilities.checkIsStringValid(formDetailsVO.getFolderId()))
							postData = postData + "&folderId=" + formDetailsVO.getFolderId();
						if (CommonUtilities.checkIsStringValid(String.valueOf(formDetailsVO.getDcId())))
							postData = postData + "&dcId=" + formDetailsVO.getDcId();
						if (CommonUtilities.checkIsStringValid(formDetailsVO.getStatusId()))
							postData = postData + "&statusId=" + formDetailsVO.getStatusId();
						if (CommonUtilities.checkIsStringValid(formDetailsVO.getActionName()))
							postData = postData + "&actions=" + formDetailsVO.getActionName();
						if (CommonUtilities.checkIsStringValid(formDetailsVO.getParentMsgId()))
							postData = postData + "&parentmsgId=" + formDetailsVO.getParentMsgId();
						if (CommonUtilities.checkIsStringValid(formDetailsVO.getMsgTypeCode()))
							postData = postData + "&msgTypeCode=" + formDetailsVO.getMsgTypeCode();
						if (CommonUtilities.checkIsStringValid(formDetailsVO.getMsgCode()))
							postData = postData + "&msgCode=" + formDetailsVO.getMsgCode();
						if (CommonUtilities.checkIsStringValid(String.valueOf(formDetailsVO.getOriginatorId())))
							postData = postData + "&originatorId=" + formDetailsVO.getOriginatorId();
						if (CommonUtilities.checkIsStringValid(formDetailsVO.getMsgId()))
							postData = postData + "&msgId=" + formDetailsVO.getMsgId();

						if (CommonUtilities.checkIsStringValid(formDetailsVO.getCommId()))
							postData = postData + "&commId=" + formDetailsVO.getCommId();
						// An empty or null toOpen falls back to "FromForms".
						if (formDetailsVO.getToOpen() != null && !formDetailsVO.getToOpen().isEmpty()) {
							postData = postData + "&toOpen="+formDetailsVO.getToOpen();
						} else {
							postData = postData + "&toOpen=" + "FromForms";
						}

						bundle3.putString("adoddleUrl", adoddleUrl);
						bundle3.putString("url", postData);
						bundle3.putString("projectId", projectId);
						TabletWebViewFragment fragment = new TabletWebViewFragment();
						mFragmentTransactions.replaceFragment(fragment, R.id.frameContainer, bundle3, true, STACK_WEB_VIEW_FRAGMENT, true, TabletBaseAppsFragment.this);
						break;
				}
			}
			//to remove the event where to navigate after filter
			bundle.remove("emailLinkData");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the form type request for the selected form's project only when the container fragment
	 * also implements NativeChangeListener. currentSelectedForm must already be set, or
	 * getProjectId throws.
	 */
	@Override
	public void onClickAssociateForm() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("projectId", currentSelectedForm.getProjectId());

		Fragment fragmentList = getChildFragmentManager().findFragmentById(R.id.frameContainer);

		if (fragmentList != null && fragmentList instanceof NativeChangeListener) {
			Files_BO.getFormTypesForProject(this, params);
		}
	}

	/**
	 * Opens a full-screen CreateCommentDialog for creating a form associated with the inherited
	 * selectedFileVO, given both a create URL and a JSON description of the document. Exceptions,
	 * such as a null selectedFileVO, are printed and no dialog opens.
	 */
	private void openCreateForm(FormTypeVO mFormTypeVO) {

		try {
			String adoddleUrl = CommonUtilities.getDCWiseAdoddleURL(selectedFileVO.getProjectId());
			// The file name is URI-encoded because it is placed in a query string, while the other
			// values are appended as they are. isFromWhere is fixed at 6.
			String url = adoddleUrl + "/adoddle/apps?action_id=903&formSelectRadiobutton="
					+ selectedFileVO.getDcId() + "_" + selectedFileVO.getProjectId() + "_"
					+ mFormTypeVO.getFormTypeID() + "_&application_Id=3&revisionId="
					+ selectedFileVO.getRevisionId() + "&folderId=" + selectedFileVO.getFolderId()
					+ "&docName=" + Uri.encode(selectedFileVO.getUploadFilename()) + "&fileSize="
					+ selectedFileVO.getFileSize()
					+ "&applicationId=3&application_Id=3&isAndroid=true&isNewUI=true" + "&isFromWhere="
					+ 6;

			HashMap<String, String> params = new HashMap<String, String>();

			params.put("projectId", selectedFileVO.getProjectId());
			params.put("revisionId", selectedFileVO.getRevisionId());
			params.put("folderId", selectedFileVO.getFolderId());
			params.put("fileName", selectedFileVO.getFileName());
			params.put("docRef", selectedFileVO.getDocRef());
			params.put("fileSize", selectedFileVO.getFileSize() + "KB");
			params.put("documentFolderPath", selectedFileVO.getDocumentFolderPath());
			params.put("flagTypeImageName", "flag_type/flag_0.png");
			params.put("fileType", selectedFileVO.getFileType());
			params.put("description", selectedFileVO.getDescription());
			params.put("purposeOfIssue", selectedFileVO.getPurposeOfIssue());
			params.put("status", selectedFileVO.getStatus());
			params.put("revisionNum", selectedFileVO.getRevisionNum());
			params.put("commentImgName", selectedFileVO.getCommentImgName());
			params.put("attachmentImgName", selectedFileVO.getAttachmentImgName());
			params.put("assocFormImgName", selectedFileVO.getAssocFormImgName());
			params.put("publisherImage", selectedFileVO.getPublisherImage());
			params.put("chkStatusImgName", selectedFileVO.getChkStatusImgName());
			params.put("publishDate", selectedFileVO.getPublishDate());
			// Gson escapes each backslash in a value as two characters. The replace turns each
			// doubled backslash back into one, so a value a\b that Gson writes as a\\b ends up as
			// a\b in assocDocList.
			String assocDocList = new Gson().toJson(params);
			if (assocDocList != null) {
				assocDocList = assocDocList.replace("\\\\", "\\");
			}
			Bundle args = new Bundle();
			args.putString("createAssocFormURL", url);
			args.putString("filteredprojectStr", filteredprojectStr);
			args.putString("assocDocList", assocDocList);
			args.putInt("FROM", IAdoddleConstants.FROM_CREATE_ASSOC_FORM);
			args.putString("projectId", selectedFileVO.getProjectId());
			// The dialog keeps a reference to this fragment, and the layout is set after show so
			// it fills the screen.
			createCommentdialog = new CreateCommentDialog(mActivity, this, args);
			createCommentdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			createCommentdialog.setCancelable(true);
			createCommentdialog.show();
			createCommentdialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Landscape shows the list pane and portrait hides it, but a visible web view type in the
	 * container hides it in either orientation. The maximize singletons are not updated here.
	 */
	@Subscribe
	public void onEvent(OrientationChangeEvent event) {
		if (getView() != null && getView().findViewById(R.id.frameList) != null) {
			boolean isHideFormList = false;
			Fragment fragmentWebView = getChildFragmentManager().findFragmentById(R.id.frameContainer);
			if (((fragmentWebView instanceof TabletWebViewFragment) || (fragmentWebView instanceof FormWebViewFragment) || (fragmentWebView instanceof BaseWebViewFragment))
					&& fragmentWebView.isVisible())
				isHideFormList = true;

			if (event.isLandScape()) {

				getView().findViewById(R.id.frameList).setVisibility(View.VISIBLE);

			} else {

				getView().findViewById(R.id.frameList).setVisibility(View.GONE);

			}
			if (isHideFormList)
				getView().findViewById(R.id.frameList).setVisibility(View.GONE);
		}
	}

	/**
	 * Online forms with tabTypeId 8 open in this fragment's container under the web view stack
	 * name; other tabs are handled by the base class.
	 */
	@Override
	public void viewOnlineFieldForm(Bundle bundle) {
		if (bundle.getInt("tabTypeId") == 8) {

			TabletWebViewFragment fragment = new TabletWebViewFragment();
			mFragmentTransactions.replaceFragment(fragment, R.id.frameContainer,
					bundle, true, STACK_WEB_VIEW_FRAGMENT, true, TabletBaseAppsFragment.this);

			
		} else {
			super.viewOnlineFieldForm(bundle);
		}
	}

	/**
	 * Offline forms with tabTypeId 8 become the current offline context. Their ids, template type
	 * and project go into the fields that onEvent(HtmlEvent) later submits with, so a resubmission
	 * targets the existing form and message.
	 */
	@Override
	public void viewOfflineFieldForm(Bundle arguments, ResponseVO mResponseVO) {
		if (arguments.getInt("tabTypeId") == 8) {

			if(currentSelectedForm != null)
				arguments.putBoolean("isAvailableInQuality", currentSelectedForm.isAvailableInQuality());

			// Runs after the null check above; currentSelectedForm must be set here.
			offlineFormId = currentSelectedForm.getFormId();
			mLastProjectFormTypeVO.setTemplate_type_id(currentSelectedForm.getTemplate_type_id());
			mLastProjectFormTypeVO.setAllow_attachments(currentSelectedForm.isAllowAttachments());
			strOflFormTypeID = currentSelectedForm.getFormTypeId();
			offlineFormMessageId = currentSelectedForm.getMsgId();
			strOflInstanceGroupID = currentSelectedForm.getInstanceGroupId();
			// A form without its own project id falls back to the fragment's current projectId.
			strOfflineProjectId = (currentSelectedForm.getProjectId() == null) ? projectId
					: currentSelectedForm.getProjectId();

			// XSN forms are first sent through Apps_BO.sendOfflineData with user id "0"; other
			// forms open at once in a FormWebViewFragment built from the response data.
			if(arguments != null && arguments.containsKey("isXSN") &&
					arguments.getBoolean("isXSN")){

				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("projectId", currentSelectedForm.getProjectId());
				params.put("formId", currentSelectedForm.getFormId());
				params.put("formTypeId", currentSelectedForm.getFormTypeId());
				params.put("appTypeId", currentSelectedForm.getAppTypeId());
				params.put("android_msgId", currentSelectedForm.getMsgId());
				params.put("msgId", currentSelectedForm.getMsgId());
				params.put("userId", "0");

				Apps_BO.sendOfflineData(currentSelectedForm, params, this);

			}else {

				FormWebViewFragment fragment = new FormWebViewFragment();
				fragment.setFormViewData(mResponseVO.getRESPONSE_DATA().getDATA());
				fragment.setCurrentFormVO(currentSelectedForm);
				arguments.putInt("tabTypeId", 8);
				fragment.setArguments(arguments);
				mFragmentTransactions.replaceFragment(fragment, R.id.frameContainer, arguments, true,
						STACK_WEB_VIEW_FRAGMENT, true, TabletBaseAppsFragment.this);
			}
		} else {
			super.viewOfflineFieldForm(arguments, mResponseVO);
		}
	}

	/**
	 * On API 23 and later the chooser opens only when no permission still needs requesting.
	 * Otherwise onRequestPermissionsResult opens it once request code 10 comes back granted, and
	 * that later call uses the projectId field rather than this argument.
	 */
	@Override
	public void onMoreClickAttach(String projectId) {

		if (Build.VERSION.SDK_INT >= 23) {

			if (!shouldCheckPermission())
				showFileChooserWithCustomCamera(projectId);
		} else
			showFileChooserWithCustomCamera(projectId);

	}
	
	/**
	 * Wraps the picture's attachment path in an AttachmentVO and shows it in the container through
	 * replaceFragment, under its simple class name.
	 */
	@Override
	public void OnPictureClicked(DocumentVO selectedSchedulePic) {
		AttachmentVO schedulePicVO = new AttachmentVO();
		schedulePicVO.attachFilePath = selectedSchedulePic.getAttachmentpath();
		replaceFragment(AttachmentViewFragment.newInstance(schedulePicVO, ""),null);
	}

	@Override
	public void onDefectFormBackpressed() {
		try {

			if(mActivity != null)
				mActivity.onBackPressed();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void createPushPinAnnot(double pdfX, double pdfY, int pageNum, String appBuilderID, String formTypeCode,
			String annotationId, boolean isFromPlanView, FilesFolderListVO mSelectedFileVO,
			HashMap params, boolean isFromPasteOperation) {
		super.createPushPinAnnot(pdfX, pdfY, pageNum, appBuilderID, formTypeCode, annotationId, isFromPlanView, mSelectedFileVO, params , isFromPasteOperation);
	}

	@Override
	public void onDoneClickInPlanView() {
		super.onDoneClickInPlanView();
	}

	@Override
	public void onCancelClickInPlanView() {
		super.onCancelClickInPlanView();
	}

	@Override
	public void onCancelCopyMode() {
		super.onCancelCopyMode();
	}

	@Override
	public void getProjectPrivilege() {
		super.getProjectPrivilege();
	}

	@Override
	public void openDefectFormFragment(int createType, double pdfX, double pdfY, int currPageNo, String parentAnnotationId) {
		super.openDefectFormFragment(createType, pdfX, pdfY, currPageNo, parentAnnotationId);
	}

	@Override
	public void openDefectFormPrintView(String annotationId, RectF boundingRectOfAnnot, PDFViewCtrl pdfViewCtrl) {
		super.openDefectFormPrintView(annotationId, boundingRectOfAnnot, pdfViewCtrl);
	}

	@Override
	public void setListOfFragment(List<Fragment> list) {

	}

	@Override
	public void highLightSelectedLocation(String annotationId, boolean isFromLongClick) {
		super.highLightSelectedLocation(annotationId, isFromLongClick);
	}

	@Override
	public void pasteObservation(double _PdfX, double _PdfY, int _PageNum, String parentAnnotationId) {
		super.pasteObservation(_PdfX, _PdfY, _PageNum, parentAnnotationId);
	}

	@Override
	public boolean isPermissionForCopyObservation() {
		return super.isPermissionForCopyObservation();
	}

	/**
	 * Unlike openDrawingActivity, this starts DrawActivity without asking for a result and without
	 * the camera flag, so nothing from it reaches onActivityResult.
	 */
	public void OpenDrawingActivity(final String resourcePath, int nodeId){
		final Intent i = new Intent(mActivity, DrawActivity.class);
		i.putExtra("DrawActivity", resourcePath);
		i.putExtra("modified", nodeId);
		i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(i);
	}

	/**
	 * Checks whether the permissions needed for the file chooser still have to be requested.
	 * 
	 * @return boolean true if the permissions still have to be requested
	 */
	protected boolean shouldCheckPermission() {
		return CheckPemission.INSTANCE.shouldRequestMultiplePermissions(CommonUtilities.getPermissionList(), mActivity);
	}

	/**
	 * Only request code 10 is handled, and only the first grant result is checked. With two
	 * permissions where the first is granted and the second denied, the chooser still opens.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 10: {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				showFileChooserWithCustomCamera(projectId);
			} else {
				AdoddleLog.e("value", "Permission Denied, You cannot use local drive .");
			}
			break;
		}
		}
	}

	/**
	 * The project id is wrapped in a parameter map, and the chooser is opened from the hosting
	 * activity rather than this fragment.
	 */
	private void showFileChooserWithCustomCamera(String projectId) {
		HashMap<String,String> params = new HashMap<>();
		params.put("projectId",projectId);
		CommonUtilities.showFileChooserWithCustomCamera(mActivity,null,true,false,params);

	}

}
