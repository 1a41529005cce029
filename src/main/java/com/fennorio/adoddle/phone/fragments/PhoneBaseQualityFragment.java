/*
 * Phone-side quality-plan screen built on CommonQualityFragment. onCreate reads a project filter
 * string and a file-tab flag from the arguments, onCreateView inflates a drawer layout once and
 * keeps it, and setListOfFragment supplies one QualityPlanListFragment whose actions report back
 * here as base listener. Screens are opened and closed through the inherited mNavController, which
 * pushes project-list and form web-view fragments and pops on action completion or cancel. Attach
 * requests check write-storage permission first, and a granted permission result re-enters the
 * same file-chooser path. Many listener callbacks have empty bodies or forward straight to the
 * parent class, and EventBus is used to announce the app type on resume and to unregister on
 * destroy.
 */
package com.fennorio.adoddle.phone.fragments;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.ValueCallback;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.cordova.webviewclient.ChromeClient;
import com.fennorio.adoddle.dms.picture.DrawActivity;
import com.fennorio.adoddle.event.AppTypeSelectEvent;
import com.fennorio.adoddle.event.HtmlEvent;
import com.fennorio.adoddle.filechooser.FileUtils;
import com.fennorio.adoddle.fragment.AttachmentViewFragment;
import com.fennorio.adoddle.fragment.CommonQualityFragment;
import com.fennorio.adoddle.fragment.DefectWebViewFragment;
import com.fennorio.adoddle.fragment.FormWebViewFragment;
import com.fennorio.adoddle.fragment.QualityPlanListFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.FileHelper;
import com.fennorio.adoddle.interfaces.IFieldFormManagerActionListener;
import com.fennorio.adoddle.interfaces.IQualityPlanBaseOperationListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.manager.QualityPlanManager;
import com.fennorio.adoddle.models.AttachmentVO;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.FormTypeVO;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.QualityPlanEventParametersVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.dms.DocumentVO;
import com.fennorio.adoddle.phone.activities.BasePhoneActivity;
import com.fennorio.adoddle.phone.dialog.CreateCommentDialog;
import com.fennorio.adoddle.phone.interfaces.IListRecyclerClickListener;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.utilities.FileWriteUtils;
import com.google.gson.Gson;
import com.soldebex.pdf.PDFViewCtrl;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes part in several listener contracts at once, so list clicks, web-view file choosers, native
 * change callbacks, field-form actions and plan-view events can all be routed to this one
 * fragment.
 */
public class PhoneBaseQualityFragment<T> extends CommonQualityFragment implements IQualityPlanBaseOperationListener,
														IListRecyclerClickListener,
                                                        ChromeClient.OnNativeFileChooserListener,
														NativeChangeListener, IFieldFormManagerActionListener, QualityPlanManager.IQualityPlanViewListener {

	/**
	 * Key under which newInstance stores the caller's position inside the arguments bundle.
	 */
	private static final String ARGS_INSTANCE = "com.fennorio.adoddle";
	private CreateCommentDialog createCommentdialog;
	/**
	 * Set in onCreate from the "isViewFromFileTab" argument, and false when that key is absent.
	 */
	public boolean isFromFileTab = false;
	/**
	 * Filter string read from the "filteredprojectStr" argument in onCreate; it is null when the
	 * key is missing.
	 */
	private String strFilteredProjectIds;
	private Bundle bundle;
	/**
	 * Host activity captured in onAttach; intents, permission checks, dialogs and toasts all go
	 * through it, so those paths assume the fragment is attached.
	 */
	private Activity mActivity;
	/**
	 * Root view cached across onCreateView calls, so the drawer and filter views are looked up and
	 * set up only on the first inflation.
	 */
	private View mView;
    private static final int FILECHOOSER_RESULTCODE = 6666;
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Holds the web view's multi-file chooser callback handed over by onNativeFileChooserOpen.
     */
    private ValueCallback<Uri[]> mFilePathCallbackArray;
    private final String offlineFormId = "";
    private final String strOflFormTypeID = "";
    private final String strOflInstanceGroupID = "";
    private final String strOfflineProjectId = "";
    private Uri mCapturedImageURI;
    /**
     * Fresh form-type object that processCreateHTML serialises into the arguments and also sets
     * directly on the form web view it pushes.
     */
    private final ProjectFormTypeVO mLastProjectFormTypeVO = new ProjectFormTypeVO();
    private final String offlineFormMessageId = "";

	/**
	 * Writes the position into the caller's own extras bundle before attaching it, so the bundle
	 * must be non-null and is changed for the caller too; onCreate later depends on these
	 * arguments being present.
	 */
	public static PhoneBaseQualityFragment newInstance(int position , Bundle extras) {
		extras.putInt(ARGS_INSTANCE, position);
		PhoneBaseQualityFragment fragment = new PhoneBaseQualityFragment();
		fragment.setArguments(extras);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast needs the context to be an Activity, otherwise attaching throws
		// ClassCastException.
		mActivity = (Activity) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this fragment as the base operation listener the parent class calls back into.
		mIQualityPlanBaseOperationListener = this;
		// Fixed app type id; the same value 13 is posted in onResume and put into every child
		// bundle this class builds.
		selectedAppType = 13;
		bundle = getArguments();
		// getArguments() must be non-null here, which newInstance ensures; an instance built
		// without arguments fails at this line.
		strFilteredProjectIds = bundle.getString("filteredprojectStr");
		isFromFileTab = this.getArguments().getBoolean("isViewFromFileTab", false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches from the default EventBus so the @Subscribe onEvent handler gets no events once
		// the fragment is destroyed.
		EventBus.getDefault().unregister(this);
	}
	@Override
	public void setListOfFragment(List<Fragment> mFragments) {
		Bundle bundle;
		QualityPlanListFragment mQualityTabFragment;
		bundle = new Bundle();
		mQualityTabFragment = new QualityPlanListFragment();
		mQualityTabFragment.setBaseListener(this);
		bundle.putInt("appTypeId", 13);
		bundle.putInt("selectedTab", 21);
		mQualityTabFragment.setArguments(bundle);
		mFragments.add(mQualityTabFragment);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates only on the first call; later calls return the same view, so state kept in it
		// carries over when the fragment comes back.
		if (mView == null) {
			// Inflating with a null parent means the root's layout_* attributes are not applied
			// against a container.
			mView = inflater.inflate(R.layout.fragment_phone_file_base, null);
			frameFilter = mView.findViewById(R.id.framefilter);
			mDrawerLayout = mView.findViewById(R.id.drawer_layout);
			// Drawer setup runs only together with inflation, after frameFilter and mDrawerLayout
			// have been assigned from the new view.
			setDrawer();

        }
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Posted on every resume, so subscribers learn that app type 13 is current each time this
		// screen comes back to the foreground.
		EventBus.getDefault().post(new AppTypeSelectEvent(13));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Overwrites any selectedTab or appTypeId already in the given bundle with 21 and 13, then
	 * pushes a new project list onto the navigation stack.
	 */
	private void openProjectListFragment(Bundle bundle) {
		PhoneProjectListFragment mProjectListFragment = new PhoneProjectListFragment();
        bundle.putInt("selectedTab", 21);
        bundle.putInt("appTypeId", 13);
		mProjectListFragment.setArguments(bundle);
		mNavController.push(mProjectListFragment);
	}

	@Nullable
	private Fragment getTopFragment() {
		// Returns null when nothing is hosted in frameContainer, so callers must check before
		// casting.
		return getChildFragmentManager().findFragmentById(R.id.frameContainer);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

    /**
     * Opens DrawActivity for a result under DRAW_REQUEST_FOR_FORMS, passing the draw key, image
     * uri, modified flag and camera origin; REORDER_TO_FRONT brings an existing DrawActivity
     * forward instead of stacking a new one.
     */
    private void openDrawingActivity(String draw,Uri uri,int x,boolean isFromCamera)
    {
        Intent mIntent;
        mIntent = new Intent(mActivity, DrawActivity.class);
        mIntent.putExtra("DrawActivity",draw);
        mIntent.putExtra("drawActivity_uri",uri);
        mIntent.putExtra("modified", x);
        mIntent.putExtra("isFromCamera",isFromCamera);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(mIntent, IAdoddleConstants.DRAW_REQUEST_FOR_FORMS);
    }

    /**
     * Turns the content uri into a file path and gives it to whichever of the three form web-view
     * types sits in frameContainer; with any other fragment, or none, nothing happens, and errors
     * are printed and swallowed.
     */
    private void sendDataToForms(Uri uri)
    {
        try {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
            String filepath = FileUtils.getPath(getActivity(),uri);
            if(fragment instanceof PhoneWebViewFragment)
            {
                ((PhoneWebViewFragment)fragment).passOfflineAttachedFiles(filepath);
            }
            else  if(fragment instanceof FormWebViewFragment)
            {
                ((FormWebViewFragment)fragment).passOfflineAttachedFiles(filepath);
            }
            else  if(fragment instanceof DefectWebViewFragment)
            {
                ((DefectWebViewFragment)fragment).passOfflineAttachedFiles(filepath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNativeFileChooserOpen(ValueCallback<Uri[]> mFilePathCallbackArray) {
        // Stores the web view's chooser callback so a later file pick can be reported back to it.
        this.mFilePathCallbackArray = mFilePathCallbackArray;
    }

	@Override
	public void onViewFile(final FilesFolderListVO filesFolderListVO) {
	}

	@Override
	public void showCreateFormChooserDialog(QualityPlanEventParametersVO eventParams, String projectId) {

	}

	@Override
	public void showFileChooserDialog(QualityPlanEventParametersVO eventParams) {

	}

	@Override
	public void replaceFragment(final Fragment fragment, final Bundle bundle) {
	}

	@Override
	public void viewPlanOffline(Bundle bundles, ResponseVO responseVO) {
	}

	@Override
	public void viewOfflineFieldForm(Bundle bundles, ResponseVO responseVO) {
	}

	@Override
	public void viewOnlineFieldForm(@NonNull Bundle bundle) {
	}

    @Override
    public void viewPlanOnline(Bundle bundles) {

    }

	@Override
	public void viewFileOnline(@NonNull Bundle bundle) {
	}

	@Override
	public void viewFileOffline(@NonNull Bundle bundle, ResponseVO responseVO) {
	}

	@Override
	public void showProgressDialog() {
	}

	@Override
	public void onActionCompleted() {
		// Completing an action and cancelling it both pop exactly one level off the navigation
		// stack.
		mNavController.pop();
	}

	@Override
	public void onActionCancle() {
		mNavController.pop();
	}

	@Override
	public void copyObservation(String flagFileName) {
        super.copyObservation(flagFileName);
	}

	@Override
	public void updateChange(String responseData, ResponseVO responseObj) {
	    // The parent handles the response first; the business category, task type and operation
	    // type are then read from the same response object.
	    super.updateChange(responseData, responseObj);
        String businessCategory = responseObj.getBUSINESS_CATEGORY();
        String bTaskType = responseObj.getBUSINESS_TASK_TYPE();
        String operationType = responseObj.getOPERATION_TYPE();

	}

	@Override
	public void navigateForCreateOfflineFormOtherThanDefectXsn(String writtenPath, String responseData, ResponseVO responseObj, FilesFolderListVO folderListVO) {
	}

	@Override
	public void navigateForCreateOnlineFormOtherThanDefectXsn(Bundle bundles) {
	}

	@Override
	public void viewFormOffline(Bundle bundles, ResponseVO responseVO, Object dataObject) {
	}

	/**
	 * Expects a JSON array whose first element has a "viewHtml" string, e.g.
	 * [{"viewHtml":"<p>a</p>"}] writes that markup to FormView.html in the local database
	 * directory and then opens the written path; an empty array or bad JSON leaves html empty, so
	 * nothing is written or opened.
	 */
	private void processViewHTMLResponse(final String mResponse, ResponseVO responseObj) {
        String html = "";
        try {
            JSONArray jsonArray = new JSONArray(mResponse);
            JSONObject jObject = jsonArray.getJSONObject(0);
            html = jObject.getString("viewHtml");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (html != null && !html.isEmpty()) {
			FileWriteUtils.WriteIntoFile(html, IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH, "FormView.html", null,
					(path, params) -> openFormInWebView(path, mResponse, responseObj));
		}
	}

	private void openFormInWebView(final String mHTMLUrl, final String mResponse, ResponseVO responseObj) {
	}

	private void openFormListFragment(Bundle bundle) {
	}

	private void processCreateHTML(final String responseObj) {
		// Writes the HTML to a local file on a background thread, then opens it in a form web view
		Observable<String> observable = Observable.create(emitter ->
		{
			try {
                // Uses one fixed file name, deleting any previous copy first so each call starts
                // from an empty file holding only the newest response.
                File formFile = new File(IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH + "/.html");
				if (formFile.exists()) {
					formFile.delete();
				}
				if (formFile.createNewFile()) {
					FileHelper.writeIntoFileBlocking(responseObj, formFile);
				}
				// Emits the absolute path once and never calls onComplete, so the observer's
				// onNext is the only step that pushes the form.
				emitter.onNext(formFile.getAbsolutePath());
			} catch (Exception e) {
				emitter.onError(e);
			}
		});
		Observer<String> observer = new Observer<String>() {
			@Override
			public void onSubscribe(Disposable d) {

            }

            @Override
			public void onNext(String htmlPath) {
                // Arguments for the create-mode form web view: the local HTML path as "url", the
                // inherited projectId, an empty form type id, the current app type id, tabTypeId 3
                // and the form type as JSON.
                Bundle bundle = new Bundle();
                bundle.putString("url", htmlPath);
                bundle.putString("projectId", projectId);
                bundle.putString("formTypeId", "");
                bundle.putString("appTypeId", getAppTypeID());
                bundle.putBoolean("isCreate",true);
                Gson gson = new Gson();
                bundle.putString("projectFormTypeVO",gson.toJson(mLastProjectFormTypeVO));
                FormWebViewFragment fragment = new FormWebViewFragment();
                bundle.putInt("tabTypeId",3);
                fragment.setArguments(bundle);
                fragment.setCurrentFormTypeVO(mLastProjectFormTypeVO);
                mNavController.push(fragment);
			}

			@Override
			public void onError(Throwable e) {

            }

            @Override
			public void onComplete() {

            }
		};
		// File work runs on the io scheduler and the fragment push on the main thread, where
		// fragment transactions must run; failures go to the empty onError, so nothing is shown
		// when writing fails.
		observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
	}

	@Override
	protected void refreshFormList() {

	}

	@Override
	protected void pushWebViewFragment(Fragment fragment) {
		mNavController.push(fragment);
	}

	/**
	 * Chooses a progress bar from three nested string switches; only category "1"/task
	 * "1"/operation "3" and category "11"/task "2"/operation "48" reach showRightProgressBar, e.g.
	 * "11","2","48" does, while "11","2","3" returns null. Switching on a null string throws, so
	 * all three values and getTASK_DATA() must be non-null.
	 */
	@Override
	public ProgressBar showProgressBar(RequestVO requestObj) {

        String businessCategory = requestObj.getBUSINESS_CATEGORY();
        String bTaskType = requestObj.getBUSINESS_TASK_TYPE();
        String operationType = requestObj.getTASK_DATA().getOPERATION_TYPE();

		ProgressBar progressBar = null;
		switch (businessCategory) {
			case "1":
				switch (bTaskType) {
					case "1":
						switch (operationType) {
							case "3":
								progressBar = showRightProgressBar(requestObj);
								break;
						}
						break;
				}
				break;
			case "11":
				switch (bTaskType) {
					case "2":
						switch (operationType) {
							case "48":
								progressBar = showRightProgressBar(requestObj);
								break;
						}
						break;
				}
				break;
		}

		return progressBar;
	}

	@Override
	public void dismissProgressDialog() {

	}

	@Override
	public void onClick(View view, int position) {

	}

	@Override
	public void onLongClick(View view, int position) {

	}

	@Override
	public void onListItemClicked(Object object, int position) {

	}

	@Override
	public void setActionBarTitle(String title) {
		((BasePhoneActivity) mActivity).setActionBarTitle(title);
	}
    /**
     * Builds the associated-form URL from the inherited selectedFileVO with action_id 903; e.g.
     * dcId 1, projectId P and formTypeId F give "formSelectRadiobutton=1_P_F_&", and the upload
     * file name is URI-encoded so spaces and ampersands cannot break the query.
     */
    private void openCreateForm(FormTypeVO formTypeVO)
    {
        try {
            String url = CommonUtilities.getDCWiseAdoddleURL(selectedFileVO.getProjectId())
                    + "/adoddle/apps?action_id=903&" + "formSelectRadiobutton="
                    + selectedFileVO.getDcId() + "_"
                    + selectedFileVO.getProjectId() + "_"
                    + formTypeVO.getFormTypeID() + "_&"
                    + "application_Id=3" + "&" + "revisionId="
                    + selectedFileVO.getRevisionId() + "&" + "folderId="
                    + selectedFileVO.getFolderId() + "&" + "docName="
                    + Uri.encode(selectedFileVO.getUploadFilename()) + "&" + "fileSize="
                    + selectedFileVO.getFileSize() + "&" + "applicationId=3"
                    + "&application_Id=3" + "&isAndroid=true&isNewUI=true"
                    + "&isFromWhere=" + 6;

            // The document metadata is collected into a map and then serialised by Gson into the
            // "assocDocList" JSON passed to the dialog.
            HashMap<String, String> mJsonParam = new HashMap<>();
            mJsonParam.put("projectId",selectedFileVO.getProjectId());
            mJsonParam.put("revisionId",selectedFileVO.getRevisionId());
            mJsonParam.put("folderId",selectedFileVO.getFolderId());
            mJsonParam.put("fileName",selectedFileVO.getFileName());
            mJsonParam.put("docRef",selectedFileVO.getDocRef());
            // Size is sent as text with a "KB" suffix, e.g. 120 becomes "120KB".
            mJsonParam.put("fileSize",selectedFileVO.getFileSize()+"KB");
            mJsonParam.put("documentFolderPath",selectedFileVO.getDocumentFolderPath());
            mJsonParam.put("flagTypeImageName","flag_type/flag_0.png");
            mJsonParam.put("fileType",selectedFileVO.getFileType());
            mJsonParam.put("description",selectedFileVO.getDescription());
            mJsonParam.put("purposeOfIssue",selectedFileVO.getPurposeOfIssue());
            mJsonParam.put("status",selectedFileVO.getStatus());
            mJsonParam.put("revisionNum",selectedFileVO.getRevisionNum());
            mJsonParam.put("commentImgName",selectedFileVO.getCommentImgName());
            mJsonParam.put("attachmentImgName",selectedFileVO.getAttachmentImgName());
            mJsonParam.put("assocFormImgName",selectedFileVO.getAssocFormImgName());
            mJsonParam.put("publisherImage",selectedFileVO.getPublisherImage());
            mJsonParam.put("chkStatusImgName",selectedFileVO.getChkStatusImgName());
            mJsonParam.put("publishDate",selectedFileVO.getPublishDate());

            Gson gson = new Gson();
            String assocDocList = gson.toJson(mJsonParam);
            if(assocDocList != null)
                assocDocList = assocDocList.replace("\\\\", "\\");
            Bundle args = new Bundle();
            args.putString("createAssocFormURL", url);
            args.putString("assocDocList", assocDocList);
            args.putInt("FROM", IAdoddleConstants.FROM_CREATE_ASSOC_FORM);
            args.putString("projectId",selectedFileVO.getProjectId());
            createCommentdialog= new CreateCommentDialog(mActivity, this, args);
            // The no-title feature has to be requested before the dialog is shown, because it
            // cannot be changed once the window content exists.
            createCommentdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            createCommentdialog.setCancelable(true);
            createCommentdialog.show();
            Window window = createCommentdialog.getWindow();
            // Sizing is applied after show() so the dialog window fills the screen in both
            // directions.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }catch (Exception e){e.printStackTrace();}

    }


    @Override
    public void onMoreClickAttach(String projectId) {
        // From API 23 storage access is granted at run time and must be checked; older versions
        // grant it at install, so the chooser opens straight away.
        if(Build.VERSION.SDK_INT>=23){
            if(checkPermission()){
                showFileChooserWithCustomCamera(projectId);
            }else {
                requestPermission();
            }
        }else{
            showFileChooserWithCustomCamera(projectId);
        }
    }

    @Override
    public void OnPictureClicked(DocumentVO documentVO) {
        AttachmentVO attachmentVO = new AttachmentVO();
        attachmentVO.attachFilePath = documentVO.getAttachmentpath();
        replaceFragment(AttachmentViewFragment.newInstance(attachmentVO,""),null);
    }

    @Override
    public void onDefectFormBackpressed() {
        try
        {
            // Guards against a callback arriving after the fragment lost its activity.
            if (mActivity != null)
            {
                mActivity.onBackPressed();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void createPushPinAnnot(double x, double y, int pdfPageNum, String appBuilderID, String formTypeCode, String annotationId, boolean isFromPlanView, final FilesFolderListVO filesFolderListVO, final HashMap params, boolean isFromPasteOperation) {
	    super.createPushPinAnnot(x, y, pdfPageNum, appBuilderID, formTypeCode, annotationId, isFromPlanView, filesFolderListVO, params, isFromPasteOperation);
    }

	@Override
	public void onClickPlanView(Bundle bundle) {
	}
    @Override
    public void onClickPlanView(File mPlanFile, File mAnnotFile, String revisionId) {
    }

    @Override
    public void navigateForCreateDefectXsnForm(Bundle bundle) {

    }

    @Override
    public void onScaleEnd() {

    }

    @Override
    public void viewFormOnline(Bundle bundle, Object object){

    }

	@Override
	public void createAppsAndDefectsByFAB() {

	}

	@Override
	public void onViewForm(FormDetailsVO formDetailsVO) {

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
	public void onClickResponseForm() {

	}

	@Override
	@Subscribe
	public void onEvent(HtmlEvent event) {

	}

	@Override
	public void getProjectPrivilege() {
        super.getProjectPrivilege();
	}
	@Override
	public void openDefectFormFragment(int type, double x, double y, int currPageNo, String parentAnnotationId) {
        super.openDefectFormFragment(type, x, y, currPageNo, parentAnnotationId);
	}

	@Override
	public void openDefectFormPrintView(String annotationId, RectF rectRect, PDFViewCtrl viewCtrl) {
        super.openDefectFormPrintView(annotationId, rectRect, viewCtrl);
	}

	@Override
	public void highLightSelectedLocation(String annotationId, boolean isFromLongClick) {
	    super.highLightSelectedLocation(annotationId, isFromLongClick);

	}

	@Override
	public void onLocationModeClick(Bundle args) {

	}

	@Override
	public void pasteObservation(double currentX, double currentY, int pageNumber, String parentAnnotationId) {
        super.pasteObservation(currentX, currentY, pageNumber, parentAnnotationId);
	}

	@Override
	public boolean isPermissionForCopyObservation() {
        return super.isPermissionForCopyObservation();
	}

    /**
     * Opens DrawActivity with only the draw key and modified flag, using startActivity, so unlike
     * openDrawingActivity no result comes back to this fragment.
     */
    public void OpenDrawingActivity(String draw,int x)
    {
        Intent mIntent;
        mIntent = new Intent(mActivity, DrawActivity.class);
        mIntent.putExtra("DrawActivity",draw);
        mIntent.putExtra("modified",x);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(mIntent);
    }

    protected boolean checkPermission() {
        // Reports true only when WRITE_EXTERNAL_STORAGE is currently granted to the host activity.
        int result = ContextCompat.checkSelfPermission(mActivity, WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }
    protected void requestPermission() {
        // When Android says a rationale should be shown, only a toast is displayed and no request
        // is made; otherwise the fragment's own requestPermissions is used so the answer arrives
        // in this fragment's onRequestPermissionsResult.
        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(mActivity, "Write External Storage permission allows us to read/write files. Please allow this permission in Application Settings.", Toast.LENGTH_LONG).show();
        }
        else
            super.requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE},IAdoddleConstants.PERMISSION_REQUEST_CODE_FOR_WRITE);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case IAdoddleConstants.PERMISSION_REQUEST_CODE_FOR_WRITE:
                // A value of 0 equals PERMISSION_GRANTED; on a grant the chooser opens with the
                // inherited projectId field, not the id given to onMoreClickAttach.
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    showFileChooserWithCustomCamera(projectId);
                } else {
                    // A denial or an empty result array is only logged, and the chooser stays
                    // closed.
                    AdoddleLog.e("value", "Permission Denied, You cannot use local drive .");
                }
        }
    }
    private void showFileChooserWithCustomCamera(String projectId)
    {
        HashMap<String,String> flags=new HashMap<>();
        flags.put("projectId",projectId);
        // The project id travels to the shared chooser in a flags map, with the host activity as
        // context.
        CommonUtilities.showFileChooserWithCustomCamera(mActivity,null,true,false,flags);
    }
}
