/*
 * Hosts two Cordova-backed web views for carrying out a task action on a document, form or
 * discussion. The main view loads the action page, and the second view shows a file or form opened
 * from inside that page. The model object comes from ActionObjectSingleton. onCreateView builds
 * both web views once, then dispatches on `from` to one of the view*Action methods, which fill
 * resourceUrl, url and projectId and call loadUrlInBrowser. Callbacks from ActionWebView
 * (complete, cancel, view file, attachments, upload, cookies) are handled here or passed to the
 * parent fragment. EventBus registration in onAttach and removal in onDestroy let privilege and
 * mark-offline events reach this fragment while it is alive.
 */
package com.fennorio.adoddle.fragment.tablet;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.constants.IAdoddleURLConstants;
import com.fennorio.adoddle.cordova.CordovaInterfaceForField;
import com.fennorio.adoddle.cordova.plugin.AllowlistPlugin;
import com.fennorio.adoddle.cordova.webviewclient.ActionWebView;
import com.fennorio.adoddle.cordova.webviewclient.ChromeClient;
import com.fennorio.adoddle.cordova.webviewclient.DocumentViewClient;
import com.fennorio.adoddle.event.FileMarkOfflineEvent;
import com.fennorio.adoddle.event.SingleProjectPrivilegeEvent;
import com.fennorio.adoddle.fragment.AttachmentViewFragment;
import com.fennorio.adoddle.helper.TaskURLHelper;
import com.fennorio.adoddle.interfaces.IViewButtonClickedFromAction;
import com.fennorio.adoddle.models.ActionVO;
import com.fennorio.adoddle.models.AttachmentVO;
import com.fennorio.adoddle.models.CommentDetailsVO_Actions;
import com.fennorio.adoddle.models.DocumentDetailsVO_Actions;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.Offline.OfflineFormAttachment;
import com.fennorio.adoddle.phone.fragments.PhoneBaseTaskFragment;
import com.fennorio.adoddle.singletons.ActionObjectSingleton;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class TabletActionWebViewFragment extends
		CoreWebviewFragment implements ActionWebView.OnActionWebViewListener,
		DocumentViewClient.IDocumentWebViewActionsListener {

	/**
	 * Parent fragment cast in onAttach; receives completion and cancel callbacks from the action
	 * page.
	 */
	OnActionWebviewActionListener mActionWebviewAction;
	/**
	 * Native views behind the two Cordova wrappers: the first shows the action page, the second
	 * shows a file or form opened from it. Only one of them is visible at a time.
	 */
	private SystemWebView syswvViewDocuments,sysCreateViewDocuments;
	private CordovaWebView wvViewDocuments;
	private CordovaWebViewImpl wvCreateViewDocuments;
	private CordovaInterfaceForField cordovaInterface = null;
	private ActionWebView clientViewDoc;
	private ActionWebView clientCreateDoc;
	View view;
	View headerlayout;
	private LinearLayout llParent;
	private FilesFolderListVO selectedFilesVO;
	private boolean mIsDualPane;

	/**
	 * Action model read from the singleton in onCreate; its runtime type decides which URL is
	 * built and which title is shown.
	 */
	Object mObject;

	private static final String DEBUG_TAG = "WebViewLog";

	private IViewButtonClickedFromAction mIViewButtonClickedFromAction;
	/**
	 * Attachment paths registered through attachedOnlineFileList, later matched by file name in
	 * viewCreateAttachmentOnline.
	 */
	public ArrayList<OfflineFormAttachment> attachedFileList = new ArrayList<OfflineFormAttachment>();
	/**
	 * When false, onDestroyView skips tearing down the web views so they survive while an
	 * attachment fragment replaces this one.
	 */
	public boolean isDestroyWebView = true;
	/**
	 * Path and query appended to the data-centre base URL; an empty or null value makes
	 * loadUrlInBrowser load nothing.
	 */
	private String resourceUrl;
	public boolean isForReply = false;
	private String projectId;
	private String tmpFolderId;

	public TabletActionWebViewFragment() {
		// Required empty public constructor
	}

	/**
	 * Arguments bundle is empty; all input comes from the singleton and inherited fields.
	 */
	public static TabletActionWebViewFragment newInstance() {
		@SuppressWarnings("UnnecessaryLocalVariable") TabletActionWebViewFragment fragment = new TabletActionWebViewFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);

		try {
			// The cast runs first, so if the parent does not implement the listener, the dual-pane
			// flag, the optional view-file listener and EventBus registration are all skipped by
			// the catch.
			mActionWebviewAction = (OnActionWebviewActionListener) getParentFragment();
			mIsDualPane = getResources().getBoolean(R.bool.isDualPane);

			if (getParentFragment() instanceof IViewButtonClickedFromAction) {
				mIViewButtonClickedFromAction = (IViewButtonClickedFromAction) getParentFragment();
			}
			EventBus.getDefault().register(this);
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		try {
			// Must run before onCreateView, because the view*Action methods and setFileName test
			// mObject's type.
			mObject = ActionObjectSingleton
					.getInstance().getActionSingleton();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached, so when the fragment returns from the back stack the web
		// views and their loaded pages are reused instead of rebuilt.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_web_view, container, false);
			try {
				// Created before setLayoutViews because both Cordova web views are initialised
				// with it.
				cordovaInterface = new CordovaInterfaceForField(mActivity);

				setLayoutViews(view);

				// `from` and `bundle` are inherited fields; any other value leaves both web views
				// blank.
				switch (from) {
				case IAdoddleConstants.FROM_FILE:
					viewDocumentAction(bundle);
					break;
				case IAdoddleConstants.FROM_DISCUSSION:
					viewDiscussionAction(bundle);
					break;
				case IAdoddleConstants.FROM_APPS:
					viewFormAction(bundle);
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		try {
			// Re-armed on each activity creation so teardown resumes after an attachment view
			// cleared the flag.
			setIsDestroyWebView(true);

			// Single pane only: expands the app bar and feeds the behavior a pre-scroll of dy
			// -1000, so it pulls the bar fully into view; consumed receives the pixels it took.
			if (!mIsDualPane) {
				final CoordinatorLayout coordinatorLayout = (CoordinatorLayout) mActivity
						.findViewById(R.id.myCoordinator);
				AppBarLayout appBarLayout = (AppBarLayout) mActivity
						.findViewById(R.id.appBarLayout);
				appBarLayout.setExpanded(true, true);

				CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout
						.getLayoutParams();
				AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutParams
						.getBehavior();

				final int[] consumed = new int[2];

				int targetScroll = -1000;

				if (behavior != null) {
					behavior.onNestedPreScroll(coordinatorLayout, appBarLayout,
							null, 0, targetScroll, consumed);
				}
			}

			// Only document actions get the path title and the auto-open check below.
			if (mObject instanceof DocumentDetailsVO_Actions) {
				DocumentDetailsVO_Actions actionObject = (DocumentDetailsVO_Actions) mObject;
				// get(0) throws on an empty action list; the catch then skips the rest of this
				// block.
				int actionId = actionObject.getActions().get(0).getActionId();

				// Round-trips through JSON so fields with matching names carry over into a
				// FilesFolderListVO; fields without a match keep defaults.
				Gson gson = new Gson();
				String jsonInString = gson
						.toJson((DocumentDetailsVO_Actions) mObject);
				selectedFilesVO = gson.fromJson(jsonInString,
						FilesFolderListVO.class);

				TextView fileDescription = (TextView) getView().findViewById(
						R.id.tvFileName);

				// Joins folder path and upload name with a backslash, e.g. "Proj\Drawings" and
				// "a.pdf" give "Proj\Drawings\a.pdf"; this replaces the description set in
				// setFileName.
				String fileName = actionObject.getDocumentFolderPath()
						+ "\\" + actionObject.getUploadFilename();

				//noinspection ConstantConditions
				if (fileName != null) {
					fileDescription.setText(fileName);
				}

				// When the first action's id is 13, the parent is asked at once to open the file,
				// using the same JSON that was built above.
				if (actionId == 13) {
					mIViewButtonClickedFromAction.onViewFileClicked(jsonInString);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Document action URL; unlike the form and discussion variants, it gets no "&isNewUI=true"
	 * suffix.
	 */
	private void viewDocumentAction(Bundle bundle) {

		if (mObject instanceof DocumentDetailsVO_Actions) {
			resourceUrl = TaskURLHelper
					.getActionURL((DocumentDetailsVO_Actions) mObject);
			url = CommonUtilities
					.getDCWiseAdoddleURL(((DocumentDetailsVO_Actions) mObject)
							.getProjectId());
			projectId = ((DocumentDetailsVO_Actions) mObject).getProjectId();
			loadUrlInBrowser();
		}
	}

	/**
	 * Form action: resource path from TaskURLHelper plus "&isNewUI=true", base URL chosen by the
	 * form's project.
	 */
	private void viewFormAction(Bundle bundle) {

		if (mObject instanceof FormDetailsVO) {
			resourceUrl = TaskURLHelper
					.getActionURL((FormDetailsVO) mObject);
			resourceUrl += "&isNewUI=true";
			url = CommonUtilities
					.getDCWiseAdoddleURL(((FormDetailsVO) mObject)
							.getProjectId());
			projectId = ((FormDetailsVO) mObject).getProjectId();
			loadUrlInBrowser();
		}
	}

	/**
	 * Discussion action, built the same way as the form variant from the comment model.
	 */
	private void viewDiscussionAction(Bundle bundle) {

		if (mObject instanceof CommentDetailsVO_Actions) {
			resourceUrl = TaskURLHelper
					.getActionURL((CommentDetailsVO_Actions) mObject);
			resourceUrl += "&isNewUI=true";
			url = CommonUtilities
					.getDCWiseAdoddleURL(((CommentDetailsVO_Actions) mObject)
							.getProjectId());
			projectId = ((CommentDetailsVO_Actions) mObject).getProjectId();
			loadUrlInBrowser();
		}
	}

	/**
	 * Combines the base URL and resource path, sets session cookies for the base, and starts the
	 * load on the main Cordova view.
	 */
	private void loadUrlInBrowser() {
		try {
			// Falls back to the constant base when no data-centre URL was found for the project.
			if (url == null) {
				url = IAdoddleURLConstants.ADODDLE_URL;
			}

			if (resourceUrl != null && !resourceUrl.isEmpty()) {
				if (url != null) {
					// Cookies are set for the bare base URL before the resource path is appended,
					// so they are scoped to the host rather than the page.
					setASessionId(url);
					setRH_JSessionId(url);
				}

				url = url + resourceUrl;
				// Adds the offline flag only when selectedFilesVO was already filled; e.g. base B
				// and resource R give B + R + "&isMarkOffline=false" when no local copy exists.
				if (selectedFilesVO != null) {
					String extension = CommonUtilities
							.getFileExtension(selectedFilesVO.getFileName());
					boolean isFileAvailable = CommonUtilities.isFileAvailable(
							getActivity(), selectedFilesVO.getProjectId(),
							selectedFilesVO.getFolderId(),
							selectedFilesVO.getDocumentId(), extension);
					url += "&isMarkOffline=" + isFileAvailable;
				}

				WebView.setWebContentsDebuggingEnabled(IAdoddleConstants.IsWebViewDebugable);
				syswvViewDocuments.getSettings().setAllowFileAccess(true);
				syswvViewDocuments.getSettings().setLoadsImagesAutomatically(true);
				syswvViewDocuments.getSettings().setJavaScriptEnabled(true);
				setWebviewLayerType(syswvViewDocuments);
				// The client is attached after loadUrl; it takes this fragment as its listener so
				// page callbacks come back to the overrides below.
				wvViewDocuments.loadUrl(url);
				SystemWebViewEngine viewEngine = (SystemWebViewEngine)wvViewDocuments.getEngine();
				clientViewDoc = new ActionWebView(viewEngine, this, cordovaInterface, wvViewDocuments, getParentFragment(), projectId );
				syswvViewDocuments.setWebViewClient(clientViewDoc);

				// The custom chrome client, carrying the project id for uploads, is installed only
				// when the native file chooser is in use.
				if(ApplicationStore.isUsingNativeFileChooser()){
					HashMap<String, String> stringMap = new HashMap<>();
					stringMap.put("projectId",projectId);
					syswvViewDocuments.setWebChromeClient(new ChromeClient(viewEngine, cordovaInterface, mActivity, getParentFragment(), stringMap));
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();

		// Each existing client first gets onPageFinished with an empty URL, then the shared helper
		// releases the web views.
		if (isDestroyWebView) {
			if (clientViewDoc != null && syswvViewDocuments != null) {
				clientViewDoc.onPageFinished(syswvViewDocuments, "");
			}
			if (clientCreateDoc != null && sysCreateViewDocuments != null)
				clientCreateDoc.onPageFinished(sysCreateViewDocuments, "");
			CommonUtilities.destroyWebView(wvCreateViewDocuments,
					syswvViewDocuments, clientViewDoc);
		}
	}

	@Override
	public void onActionCompleted() {
		// Forwards to the parent; throws if onAttach could not set the listener.
		mActionWebviewAction.onActionCompleted();
	}

	@Override
	public void onActionCancle() {
		mActionWebviewAction.onActionCancel();
	}

	/**
	 * Must be implemented by the parent fragment, since onAttach casts getParentFragment() to it.
	 */
	public interface OnActionWebviewActionListener {
		void onActionCompleted();

		void onActionCancel();
	}

	/**
	 * Handles messages from the action page by showing the second web view and hiding the main
	 * one, before any parsing.
	 */
	@Override
	public void viewFileFromAction(String fileParams) {

		sysCreateViewDocuments.setVisibility(View.VISIBLE);
		syswvViewDocuments.setVisibility(View.GONE);

		if (fileParams.contains("viewFile")) {
			// Takes everything after the "js-frame:viewFile:" marker as the file's JSON.
			String params = fileParams.split("js-frame:viewFile:")[1];
			String fileURL = null;

			if (params != null) {
				// The tag marks the second view as already loaded: only the first call parses the
				// JSON and loads, and later calls reuse selectedFilesVO.
				if (sysCreateViewDocuments.getTag() == null) {
					Gson gson = new Gson();
					selectedFilesVO = gson.fromJson(params,
							FilesFolderListVO.class);
				}

				String baseUrl = CommonUtilities.getDCWiseAdoddleURL(projectId);

				if (selectedFilesVO != null) {
					// Viewer URL built from the selected file's project, revision, document and
					// folder ids plus fixed query flags.
					fileURL = baseUrl
							+ "/adoddle/viewer/fileView.jsp?projectId="
							+ selectedFilesVO.getProjectId() + "&revisionId="
							+ selectedFilesVO.getRevisionId() + "&documentId="
							+ selectedFilesVO.getDocumentId() + "&folderId="
							+ selectedFilesVO.getFolderId() + "&applicationId="
							+ 3
							+ "&application_Id="
							+ 3
							+ "&hasOnlineViewerSupport="
							+ ""
							+ true
							+ "&toOpen="
							+ "FromFile"
							+ "&dcId="
							+ 1
							+ "&documentTypeId="
							+ 1
							+ "&viewerId="
							+ 0
							+ "&ios="
							+ true
							+ "&toOpen="
							+ false
							+ "&hasOnlineViewerSupport="
							+ true
							+ "&isFromFileViewForDomain="
							+ true
							+ "&isAndroid="
							+ true
							+ "&isNewUI=true";
				}

				if (fileURL != null && !fileURL.isEmpty()) {
					if (url != null) {
						// Cookies go to the project's base URL, and only when the main page URL
						// was set.
						setASessionId(baseUrl);
						setRH_JSessionId(baseUrl);
					}
					if (sysCreateViewDocuments.getTag() == null) {
						wvCreateViewDocuments.loadUrl(fileURL);
					}
					sysCreateViewDocuments.setTag(1);

					// Notifies the parent with the raw JSON even when the page was already loaded.
					mIViewButtonClickedFromAction.onViewFileClicked(params);

					if (!mIsDualPane) {
						TextView fileDescription = (TextView) getView()
								.findViewById(R.id.tvFileName);

						String fileName = selectedFilesVO
								.getDocumentFolderPath()
								+ "\\"
								+ selectedFilesVO.getUploadFilename();

						//noinspection ConstantConditions
						if (fileName != null) {
							fileDescription.setText(fileName);
						}
					}
				}
			}
		}

		if (fileParams.contains("viewForm")) {
			// Expects "prefix:viewForm:fields", so splitting on ':' must give exactly three parts;
			// a colon inside any field makes the count differ and nothing loads.
			String[] strArray = fileParams.split(":");

			if (strArray.length == 3) {

				// The third part must hold exactly 12 comma-separated values in fixed order.
				// Fields 3, 4 and 6 go through Integer.parseInt, whose NumberFormatException is
				// not caught here.
				String[] paramArrary = strArray[2].split(",");

				if (paramArrary.length == 12) {
					// This local shadows the field, so the client built at the end still receives
					// the fragment's own projectId.
					String projectId = paramArrary[0];
					String messageId = paramArrary[1];
					String messageTypeCode = paramArrary[2];
					int originatorId = Integer.parseInt(paramArrary[3]);
					int parentMsgId = Integer.parseInt(paramArrary[4]);
					String statusId = paramArrary[5];
					int dcId = Integer.parseInt(paramArrary[6]);
					boolean isDraft = Boolean.parseBoolean(paramArrary[7]);
					String commId = paramArrary[8];
					String formTypeId = paramArrary[9];
					String formId = paramArrary[10];
					String folderId = paramArrary[11];

					String baseUrl = CommonUtilities
							.getDCWiseAdoddleURL(projectId);

					String formURL = baseUrl
							+ "/adoddle/viewer/mobileapp/view.jsp?projectId="
							+ projectId + "&msgId=" + messageId
							+ "&isFromApps=" + true + "&msgTypeCode="
							+ messageTypeCode + "&originatorId=" + originatorId
							+ "&parentmsgId=" + parentMsgId + "&actions="
							+ "" + "&statusId=" + statusId + "&dcId=" + dcId
							+ "&isDraft=" + isDraft + "&commId=" + commId
							+ "&formTypeId=" + formTypeId + "&formID=" + formId
							+ "&folderId=" + folderId + "&applicationId="
							+ 3
							+ "&application_Id="
							+ 3
							+ "&callFor="
							+ "viewForm" + "&isAndroid=" + true
							+ "&isNewUI=true";

					if (formURL != null && !formURL.isEmpty()) {
						if (url != null) {
							setASessionId(baseUrl);
							setRH_JSessionId(baseUrl);
						}
						if (sysCreateViewDocuments.getTag() == null) {
							wvCreateViewDocuments.loadUrl(formURL);
						}
						sysCreateViewDocuments.setTag(1);
					}
				}
			}
		}

		// A new client replaces the previous one on every call, whether or not anything was
		// loaded.
		SystemWebViewEngine viewEngine = (SystemWebViewEngine)wvCreateViewDocuments.getEngine();
		clientCreateDoc = new ActionWebView(viewEngine, this, cordovaInterface, wvCreateViewDocuments, getParentFragment(), projectId );
		sysCreateViewDocuments.setWebViewClient(clientCreateDoc);
	}

	public void setIsDestroyWebView(boolean isDestroyWebView) {
		this.isDestroyWebView = isDestroyWebView;
	}

	/**
	 * Stores the path so a later tap in the page can be matched by the text after the last '/'.
	 */
	public void attachedOnlineFileList(String attachedFilePath) {
		OfflineFormAttachment onlineFile = new OfflineFormAttachment();
		onlineFile.setAttachmentPath(attachedFilePath);
		attachedFileList.add(onlineFile);
	}

	/**
	 * Compares the page's value with each stored path's file name, e.g. "/data/files/photo.jpg"
	 * gives "photo.jpg". Only the first match opens, inside whichever base task fragment is the
	 * parent.
	 */
	@Override
	public void viewCreateAttachmentOnline(String url) {
		try {
			if (attachedFileList.size() > 0) {
				for (int i = 0; i < attachedFileList.size(); i++) {
					String filePath = attachedFileList.get(i).attachmentPath;
					String fileName = filePath.substring(filePath
							.lastIndexOf("/") + 1);
					if (url.equals(fileName)) {
						// Cleared before the replacement so onDestroyView keeps the web views and
						// their state for the return trip.
						setIsDestroyWebView(false);
						AttachmentVO attachmentVO = new AttachmentVO();
						attachmentVO.attachFilePath = filePath;

						if (getParentFragment() instanceof PhoneBaseTaskFragment)
							((PhoneBaseTaskFragment) getParentFragment())
									.replaceFragment(AttachmentViewFragment.newInstance(attachmentVO, ""), null);
						else if (getParentFragment() instanceof TabletBaseTasksFragment)
							((TabletBaseTasksFragment) getParentFragment())
									.replaceFragment(AttachmentViewFragment.newInstance(attachmentVO, ""), null);
						break;
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Reads upload context from the page's JSON. A missing projectId, isForReply or
	 * ATTACHTEMP_FOLDERID throws JSONException, so the chooser is not shown.
	 */
	@Override
	public void onUploadAttachmentClick(String str){
		try {
			JSONObject jsonObject = new JSONObject(str);
			projectId= jsonObject.getString("projectId");
			// appTypeId is inherited and only overwritten when the key is present.
			if(jsonObject.has("appTypeId"))appTypeId= jsonObject.getString("appTypeId");
			isForReply =jsonObject.getBoolean("isForReply");
			tmpFolderId = jsonObject.getString("ATTACHTEMP_FOLDERID");
			HashMap<String, String> stringMap = new HashMap<>();
			stringMap.put("projectId", projectId);
			CommonUtilities.showFileChooserWithCustomCamera(null, getParentFragment(), true, false, stringMap);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCookieSet(String cookieVal) {
		// The session value goes through setASessionId, while the other cookie is set against the
		// fixed domain constant.
		setASessionId(cookieVal);
		setRH_JSessionId(IAdoddleURLConstants.DOT_ASITE_DOT_COM);
	}

	/**
	 * Parses the Cordova config, adds the allowlist plugin, and wraps each native web view in a
	 * CordovaWebViewImpl initialised with the same plugin list and preferences.
	 */
	private void setLayoutViews(View view) {
		ConfigXmlParser parser = new ConfigXmlParser();
		parser.parse(mActivity);
		AllowlistPlugin adoddlePlugin = new AllowlistPlugin(mActivity);
		// Registered under the name "whiteList" with onload true, so Cordova creates it at init
		// instead of on first use.
		PluginEntry adoddlePluginEntry = new PluginEntry("whiteList",
				adoddlePlugin.getClass().getName().toString(), true);
		parser.getPluginEntries().add(adoddlePluginEntry);

		syswvViewDocuments = (SystemWebView)view.findViewById(R.id.wvViewDocuments);
		wvViewDocuments = new CordovaWebViewImpl(new SystemWebViewEngine(syswvViewDocuments));
		wvViewDocuments.init(cordovaInterface,parser.getPluginEntries(), parser.getPreferences());

		WebView.setWebContentsDebuggingEnabled(IAdoddleConstants.IsWebViewDebugable);
		syswvViewDocuments.getSettings().setAllowFileAccess(true);
		syswvViewDocuments.getSettings().setLoadsImagesAutomatically(true);
		syswvViewDocuments.getSettings().setJavaScriptEnabled(true);
		syswvViewDocuments.getSettings().setBuiltInZoomControls(true);
		syswvViewDocuments.getSettings().setSupportZoom(true);
		setWebviewLayerType(syswvViewDocuments);

		sysCreateViewDocuments = (SystemWebView)view.findViewById(R.id.wvCreateWebview);
		wvCreateViewDocuments = new CordovaWebViewImpl(new SystemWebViewEngine(sysCreateViewDocuments));
		wvCreateViewDocuments.init(cordovaInterface,parser.getPluginEntries(), parser.getPreferences());
		WebView.setWebContentsDebuggingEnabled(IAdoddleConstants.IsWebViewDebugable);
		sysCreateViewDocuments.getSettings().setAllowFileAccess(true);
		sysCreateViewDocuments.getSettings().setLoadsImagesAutomatically(true);
		sysCreateViewDocuments.getSettings().setJavaScriptEnabled(true);
		sysCreateViewDocuments.getSettings().setBuiltInZoomControls(true);
		sysCreateViewDocuments.getSettings().setSupportZoom(true);
		setWebviewLayerType(sysCreateViewDocuments);

		headerlayout = view.findViewById(R.id.headerlayout);
		headerlayout.setVisibility(View.GONE);

		if (!mIsDualPane) {
			llParent = (LinearLayout) view.findViewById(R.id.llParent);
			// In single pane, bottom padding equal to the system navigation bar keeps page content
			// above it.
			llParent.setPadding(0, 0, 0, getNavigationBarHeight());
		}

		setFileName(view);
	}

	/**
	 * Initial title by model type; for documents, onActivityCreated later replaces it with the
	 * folder path.
	 */
	private void setFileName(View view) {
		TextView fileDescription = (TextView) view.findViewById(R.id.tvFileName);

		if (mObject instanceof DocumentDetailsVO_Actions) {
			fileDescription.setText(((DocumentDetailsVO_Actions) mObject)
					.getDescription());
		} else if (mObject instanceof FormDetailsVO) {
			fileDescription.setText(((FormDetailsVO) mObject).getTitle());
		} else if (mObject instanceof CommentDetailsVO_Actions) {
			fileDescription.setText(((CommentDetailsVO_Actions) mObject)
					.getOriCommentTitle());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		EventBus.getDefault().unregister(this);

		if (wvViewDocuments != null) {
			// The main wrapper is only torn down when its current URL starts with "http", which
			// also covers https pages.
			if(wvViewDocuments.getUrl()!=null && wvViewDocuments.getUrl().startsWith("http")){
				syswvViewDocuments.removeAllViews();
				wvViewDocuments.handleDestroy();
			}
		}
	}

	private int getNavigationBarHeight() {
		Resources resources = mActivity.getResources();
		// Looks up the platform dimension by name; an id of 0 means the device has none, so
		// padding is 0.
		int resourceId = resources.getIdentifier("navigation_bar_height","dimen", "android");
		if (resourceId > 0)
			return resources.getDimensionPixelSize(resourceId);
		return 0;
	}

	/**
	 * True while a file or form opened from the action page is on screen.
	 */
	public boolean isInViewFile() {
		return sysCreateViewDocuments.getVisibility() == View.VISIBLE;
	}

	/**
	 * Reverts the swap done in viewFileFromAction; the tag stays set, so the loaded page is kept.
	 */
	public void hideViewFile() {
		sysCreateViewDocuments.setVisibility(View.GONE);
		syswvViewDocuments.setVisibility(View.VISIBLE);
	}

	@Subscribe
	public void onEvent(SingleProjectPrivilegeEvent event) {
		if (projectId != null) {
			// Uses only the part before the first "$$" as the key, e.g. "123$$x" looks up "123";
			// the inherited privilege may become null if the map lacks it.
			privilege = event.getPrivilege().get(projectId.split("\\$\\$")[0]);
		}
	}

	@Subscribe
	public void onEvent(FileMarkOfflineEvent event) {
		// Passes the new mark-offline state to the action page through the main view's client.
		clientViewDoc.callJSFunction(event.isMarkOffline());
	}
}
