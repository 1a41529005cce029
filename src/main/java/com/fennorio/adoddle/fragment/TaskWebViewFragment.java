/*
 * Hosts two Cordova web views for an action screen: one shows the page at the inherited url, and
 * the other shows a file or form that the page asks to open. onCreateView builds both views once
 * and keeps the inflated layout, then loadUrlInBrowser loads the main page and installs an
 * ActionWebView client on it. The overridden listener methods handle requests from the page, such
 * as opening a file or form, picking an attachment or setting a cookie; attachment results go back
 * into the page through javascript: URLs. EventBus events update the project privilege and the
 * offline mark, and isDestroyWebView decides whether onDestroyView tears the views down.
 */
package com.fennorio.adoddle.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.fennorio.adoddle.BusinessObjects.Apps_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.activities.BaseActivity;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.constants.IAdoddleURLConstants;
import com.fennorio.adoddle.cordova.CordovaInterfaceForField;
import com.fennorio.adoddle.cordova.plugin.AllowlistPlugin;
import com.fennorio.adoddle.cordova.webviewclient.ActionWebView;
import com.fennorio.adoddle.cordova.webviewclient.ChromeClient;
import com.fennorio.adoddle.cordova.webviewclient.DocumentViewClient;
import com.fennorio.adoddle.event.FileMarkOfflineEvent;
import com.fennorio.adoddle.event.FilterVisibilityEvent;
import com.fennorio.adoddle.event.SingleProjectPrivilegeEvent;
import com.fennorio.adoddle.fragment.tablet.CoreWebviewFragment;
import com.fennorio.adoddle.fragment.tablet.TabletBaseCDEDashboardFragment;
import com.fennorio.adoddle.fragment.tablet.TabletBaseTasksFragment;
import com.fennorio.adoddle.interfaces.IViewButtonClickedFromAction;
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

public class TaskWebViewFragment extends CoreWebviewFragment
		implements ActionWebView.OnActionWebViewListener, DocumentViewClient.IDocumentWebViewActionsListener {

	private LinearLayout llParent;
	public String projectId;
	private CordovaInterfaceForField cordovaInterface = null;

	private static final String DEBUG_TAG = "WebViewLog";

	/**
	 * Filled from the viewFile payload the first time the secondary web view loads, and reused on
	 * later calls once its tag is set.
	 */
	private FilesFolderListVO selectedFilesVO;
	/**
	 * Attachments registered through attachedOnlineFileList; viewCreateAttachmentOnline matches a
	 * requested file name against the last path segment of each entry.
	 */
	public ArrayList<OfflineFormAttachment> attachedFileList = new ArrayList<>();
	private IViewButtonClickedFromAction mIViewButtonClickedFromAction;
	/**
	 * When false, onDestroyView leaves the web views alive; viewCreateAttachmentOnline clears it
	 * before replacing this fragment, and onActivityCreated sets it back to true.
	 */
	public boolean isDestroyWebView = true;
	/**
	 * The shared action object read in onCreate; setFileName picks the header text according to
	 * its runtime type.
	 */
	Object mObject;

	/**
	 * Starts with an empty arguments Bundle, so callers must add any values that onCreate and
	 * onCreateView read.
	 */
	public static TaskWebViewFragment newInstance() {
		Bundle args = new Bundle();
		TaskWebViewFragment fragment = new TaskWebViewFragment();
		fragment.setArguments(args);
		return fragment;
	}

	private boolean mIsDualPane;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {

			// The cast throws if the parent fragment does not implement the listener; the
			// exception is caught below, and the EventBus registration later in this block is then
			// skipped.
			mActionWebviewAction = (OnActionWebviewActionListener) getParentFragment();

			mIsDualPane = getResources().getBoolean(R.bool.isDualPane);

            // Optional parent interface, so the field stays null for other parents;
            // viewFileFromAction calls it when a file URL is built.
            if (getParentFragment() instanceof IViewButtonClickedFromAction) {
                mIViewButtonClickedFromAction = (IViewButtonClickedFromAction) getParentFragment();
            }

            EventBus.getDefault().register(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {

			// projectId is only taken from the inherited bundle here; onUploadAttachmentClick can
			// later overwrite it with the id sent by the page.
			if (this.bundle != null && this.bundle.containsKey("projectId")) {
				this.projectId = this.bundle.getString("projectId");
			}
			mObject = ActionObjectSingleton.getInstance().getActionSingleton();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		// The inflated view is cached, so a second onCreateView, for example after the back stack
		// returns here, reuses the existing web views instead of reloading the page.
		if (view == null) {

			view = inflater.inflate(R.layout.fragment_web_view, container, false);

			try {
				// Must be created before setLayoutViews, because both CordovaWebViewImpl instances
				// are initialised with this interface.
				cordovaInterface = new CordovaInterfaceForField(mActivity);

				setLayoutViews(view);

				// "from" tells which kind of action opened this screen
				switch (this.from) {
					// Each of the four handled values ends in loadUrlInBrowser; any other value
					// leaves both web views unloaded.
					case 11:
						viewDocumentAction(bundle);
						break;

					case 12:
						viewFormAction(bundle);
						break;

					case 15:
						viewDiscussion();
						break;

					case 19:
						viewAttachments(bundle);
						break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return view;
	}

	private void viewDiscussion() {
		loadUrlInBrowser();
	}

	private void viewAttachments(Bundle bundel) {
		loadUrlInBrowser();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each time this screen resumes, other subscribers are told to hide the filter.
		EventBus.getDefault().post(new FilterVisibilityEvent(false));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			// Resets the flag that viewCreateAttachmentOnline may have cleared, so that a later
			// destroy tears the web views down again.
			setIsDestroyWebView(true);

			// Only in single-pane layouts is the activity's app bar forced open.
			if (!mIsDualPane) {
				CoordinatorLayout coordinatorLayout = (CoordinatorLayout) mActivity.findViewById(R.id.myCoordinator);
				AppBarLayout appBarLayout = (AppBarLayout) mActivity.findViewById(R.id.appBarLayout);
				appBarLayout.setExpanded(true, true);

				AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout
						.getLayoutParams()).getBehavior();

				int[] array = new int[2];

				if (behavior != null)
					behavior.onNestedPreScroll(coordinatorLayout, appBarLayout, null, 0, -1000, array);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			mIsDualPane = getResources().getBoolean(R.bool.isDualPane);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Skipped while an attachment viewer has replaced this fragment, so the cached view and
		// its loaded pages survive until the user returns.
		if (isDestroyWebView) {

			// Each client's page-finished handler is run with an empty URL before the views are
			// destroyed; the null checks cover a client that was never created, such as
			// clientCreateDoc before any viewFileFromAction call.
			if (this.clientViewDoc != null && this.syswvViewDocuments != null)
				this.clientViewDoc.onPageFinished(this.syswvViewDocuments, "");

			if (this.clientCreateDoc != null && this.sysCreateViewDocuments != null)
				this.clientCreateDoc.onPageFinished(this.sysCreateViewDocuments, "");
			if (sysCreateViewDocuments != null)
				sysCreateViewDocuments.destroy();

			CommonUtilities.destroyWebView(wvCreateViewDocuments, syswvViewDocuments, clientViewDoc);
		}

	}

	private void viewDocumentAction(Bundle bundle) {
		loadUrlInBrowser();

	}

	private void viewFormAction(Bundle bundle) {
		loadUrlInBrowser();
	}

	private ActionWebView clientViewDoc;

	/**
	 * Shared by every entry case; a null url falls back to the default base URL, while an empty
	 * url loads nothing.
	 */
	private void loadUrlInBrowser() {
		try {
			if (this.url == null) {
				this.url = IAdoddleURLConstants.ADODDLE_URL;
			}

			if (this.url != null && !this.url.isEmpty()) {

				WebView.setWebContentsDebuggingEnabled(IAdoddleConstants.IsWebViewDebugable);

				syswvViewDocuments.getSettings().setAllowFileAccess(true);
				syswvViewDocuments.getSettings().setLoadsImagesAutomatically(true);
				syswvViewDocuments.getSettings().setJavaScriptEnabled(true);
				setWebviewLayerType(syswvViewDocuments);

				wvViewDocuments.getView()
						.setBackground(mActivity.getResources().getDrawable(R.drawable.base_frame_container_bg));
				wvCreateViewDocuments.getView()
						.setBackground(mActivity.getResources().getDrawable(R.drawable.base_frame_container_bg));

				wvViewDocuments.loadUrl(this.url);

				// The client gets this fragment as its listener along with the parent fragment and
				// current projectId, so a projectId that changes later does not reach an existing
				// client.
				this.clientViewDoc = new ActionWebView((SystemWebViewEngine) wvViewDocuments.getEngine(), this,
						cordovaInterface, wvViewDocuments, getParentFragment(), this.projectId);
				syswvViewDocuments.setWebViewClient((clientViewDoc));
				// The chrome client is only installed when the native file chooser is in use.
				if (ApplicationStore.isUsingNativeFileChooser()) {
					HashMap<String, String> map = null;
					// The projectId extra is only passed for a non-empty id that does not start
					// with "0"; for example "0" or "0123" give a null map.
					if (projectId != null && !projectId.isEmpty() && !projectId.startsWith("0")) {
						map = new HashMap<>();
						map.put("projectId", projectId);
					}
					syswvViewDocuments
							.setWebChromeClient(new ChromeClient((SystemWebViewEngine) wvViewDocuments.getEngine(),
									cordovaInterface, mActivity, getParentFragment(), map));
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActionCompleted() {
		if (this.mActionWebviewAction != null) {
			this.mActionWebviewAction.onActionCompleted();
		}
	}

	@Override
	public void onActionCancle() {
		if (this.mActionWebviewAction != null) {
			this.mActionWebviewAction.onActionCancel();
		}

	}

	private void setLayoutViews(View view) {
		// The parsed config gets an extra allowlist plugin entry, and the same plugin list and
		// preferences are then given to both web views.
		ConfigXmlParser parser = new ConfigXmlParser();
		parser.parse(mActivity);
		AllowlistPlugin whiteList = new AllowlistPlugin(mActivity);
		PluginEntry whiteListPluginEntry = new PluginEntry("whiteList", whiteList.getClass().getName().toString(), true);
		parser.getPluginEntries().add(whiteListPluginEntry);

		// Main view for the action page; wvViewDocuments wraps it in a Cordova engine, and the raw
		// SystemWebView is used for settings and clients.
		syswvViewDocuments = (SystemWebView) view.findViewById(R.id.wvViewDocuments);
		wvViewDocuments = new CordovaWebViewImpl(new SystemWebViewEngine(syswvViewDocuments));
		wvViewDocuments.init(cordovaInterface, parser.getPluginEntries(), parser.getPreferences());

		WebView.setWebContentsDebuggingEnabled(IAdoddleConstants.IsWebViewDebugable);

		syswvViewDocuments.getSettings().setAllowFileAccess(true);
		syswvViewDocuments.getSettings().setLoadsImagesAutomatically(true);
		syswvViewDocuments.getSettings().setJavaScriptEnabled(true);
		syswvViewDocuments.getSettings().setBuiltInZoomControls(true);
		syswvViewDocuments.getSettings().setSupportZoom(true);
		// History and the cache are cleared at build time, so each newly built view starts without
		// earlier pages.
		syswvViewDocuments.clearHistory();
		syswvViewDocuments.clearCache(true);
		setWebviewLayerType(syswvViewDocuments);

		// Secondary view, filled by viewFileFromAction; it stays hidden until that method swaps
		// visibility.
		sysCreateViewDocuments = (SystemWebView) view.findViewById(R.id.wvCreateWebview);
		wvCreateViewDocuments = new CordovaWebViewImpl(new SystemWebViewEngine(sysCreateViewDocuments));
		wvCreateViewDocuments.init(cordovaInterface, parser.getPluginEntries(), parser.getPreferences());

		WebView.setWebContentsDebuggingEnabled(IAdoddleConstants.IsWebViewDebugable);

		sysCreateViewDocuments.getSettings().setAllowFileAccess(true);
		sysCreateViewDocuments.getSettings().setLoadsImagesAutomatically(true);
		sysCreateViewDocuments.getSettings().setJavaScriptEnabled(true);
		sysCreateViewDocuments.getSettings().setBuiltInZoomControls(true);
		sysCreateViewDocuments.getSettings().setSupportZoom(true);
		sysCreateViewDocuments.clearHistory();
		sysCreateViewDocuments.clearCache(true);
		setWebviewLayerType(sysCreateViewDocuments);

		headerlayout = view.findViewById(R.id.headerlayout);
		headerlayout.setVisibility(View.GONE);
		setFileName(view);

	}

	private void setFileName(View view2) {

		TextView tvFileName = (TextView) view2.findViewById(R.id.tvFileName);

		// A header title is only set for the three known action types; for any other object the
		// text view keeps its layout value.
		if (mObject instanceof DocumentDetailsVO_Actions) {
			DocumentDetailsVO_Actions docAction = (DocumentDetailsVO_Actions) mObject;
			tvFileName.setText(docAction.getDescription());
		} else if (mObject instanceof FormDetailsVO) {
			FormDetailsVO docAction = (FormDetailsVO) mObject;
			tvFileName.setText(docAction.getTitle());
		} else if (mObject instanceof CommentDetailsVO_Actions) {
			CommentDetailsVO_Actions docAction = (CommentDetailsVO_Actions) mObject;
			tvFileName.setText(docAction.getOriCommentTitle());
		}
	}

	/*********************************************
	 * Callback function Of File operation
	 *******************************************/

	public void onDownLoadLinkClick(final HashMap docHashMap) {
		// Downloads need a BaseActivity host; otherwise the click is ignored.
		if (mActivity != null && (mActivity instanceof BaseActivity)) {
			Apps_BO.downloadFile((BaseActivity) mActivity, docHashMap, true);
		}
	}

	public void onDownloadFileClick(String zipFileName) {
		// Delegates the zip download to whichever of the three known parent types hosts this
		// fragment; any other parent does nothing.
		if (getParentFragment() instanceof PhoneBaseTaskFragment) {
			((PhoneBaseTaskFragment) getParentFragment()).doDownLoadZipFile(zipFileName);
		} else if (getParentFragment() instanceof TabletBaseTasksFragment) {
			((TabletBaseTasksFragment) getParentFragment()).doDownLoadZipFile(zipFileName);
		} else if (getParentFragment() instanceof TabletBaseCDEDashboardFragment) {
			((TabletBaseCDEDashboardFragment) getParentFragment()).doDownLoadZipFile(zipFileName);
		}
	}

	public interface OnActionWebviewActionListener {
		void onActionCompleted();

		void onActionCancel();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);

		// Teardown only happens when the main view holds an http or https page, so a view that
		// never loaded a URL is left alone.
		if (wvViewDocuments != null && wvViewDocuments.getUrl() != null
				&& wvViewDocuments.getUrl().startsWith("http")) {
			syswvViewDocuments.removeAllViews();
			wvViewDocuments.handleDestroy();
		}
	}

	@Subscribe
	public void onEvent(SingleProjectPrivilegeEvent event) {
		// The privilege map is keyed by the part of projectId before "$$", for example "123$$abc"
		// looks up "123".
		if (projectId != null) {
			privilege = event.getPrivilege().get(projectId.split("\\$\\$")[0]);
		}
	}

	@Subscribe
	public void onEvent(FileMarkOfflineEvent event) {
		boolean isMarkOffline = event.isMarkOffline();
		// Passes the offline flag into the page through the main view's client.
		clientViewDoc.callJSFunction(isMarkOffline);
	}

	public void passOnlineAttachedFiles(String fileName, String output) {
		if (fileName != null) {
			// For a reply, the callback is run inside the "reply-frame" iframe's window; otherwise
			// in the top-level page.
			if (isForReply)
				wvViewDocuments.loadUrl("javascript:(function(){document.getElementById(\"reply-frame\")."
						+ "contentWindow.FieldAppAttachmentUploadCallback(" + output + ")})()");
			else
				wvViewDocuments.loadUrl("javascript:FieldAppAttachmentUploadCallback(" + output + ")");
		}
	}

	public void passInlineAttachedFiles(String fileName, JSONObject output) {
		if (fileName != null) {

			// The JSONObject is concatenated through its toString, so the page receives it as a
			// JSON literal.
			if (isForReply)
				wvViewDocuments.loadUrl("javascript:(function(){document.getElementById(\"reply-frame\")."
						+ "contentWindow.FieldAppInlineAttachmentUploadCallback(" + output + ")})()");
			else
				wvViewDocuments.loadUrl("javascript:FieldAppInlineAttachmentUploadCallback(" + output + ")");
		}
	}

	private ActionWebView clientCreateDoc;

	private SystemWebView sysCreateViewDocuments;

	private CordovaWebViewImpl wvCreateViewDocuments;

	private String resourceUrl;

	private SystemWebView syswvViewDocuments;

	private CordovaWebView wvViewDocuments;

	View headerlayout;

	OnActionWebviewActionListener mActionWebviewAction;

	public boolean isForReply = false;

	@Override
	public void viewFileFromAction(String url) {

		// Opening a file or form swaps the visible web view: the secondary one is shown and the
		// main page is hidden.
		sysCreateViewDocuments.setVisibility(View.VISIBLE);
		syswvViewDocuments.setVisibility(View.GONE);

		if (url.contains("viewFile")) {
			// The payload is everything after the "js-frame:viewFile:" prefix, parsed below as
			// FilesFolderListVO JSON.
			String filesObject = url.split("js-frame:viewFile:")[1];

			if (filesObject != null) {

				// The tag acts as a loaded-once flag: once set to 1, later calls neither parse a
				// new payload nor reload the view.
				if (sysCreateViewDocuments.getTag() == null) {
					Gson gson = new Gson();
					selectedFilesVO = gson.fromJson(filesObject, FilesFolderListVO.class);

				}
				// The base URL is chosen from the projectId held by this fragment, while the query
				// uses the ids from the parsed file.
				String ViewerUrl = CommonUtilities.getDCWiseAdoddleURL(projectId);
				String resourceUrl = null;

				if (selectedFilesVO != null) {
					resourceUrl = ViewerUrl + "/adoddle/viewer/fileView.jsp?projectId="

							+ selectedFilesVO.getProjectId() + "&revisionId=" + selectedFilesVO.getRevisionId()
							+ "&documentId=" + selectedFilesVO.getDocumentId() + "&folderId="
							+ selectedFilesVO.getFolderId()

							+ "&applicationId=3" + "&application_Id=3"

							+ "&hasOnlineViewerSupport=true"

							+ "&toOpen=FromFile" + "&dcId=1" + "&documentTypeId=1" + "&viewerId=0" + "&ios=true"
							+ "&toOpen=false" + "&hasOnlineViewerSupport=true" + "&isFromFileViewForDomain=true"
							+ "&isAndroid=true" + "&isNewUI=true";
				}

				if (resourceUrl != null && !resourceUrl.isEmpty()) {
					// Session cookies are only set when a main page URL is known.
					if (this.url != null) {
						setASessionId(ViewerUrl);
						setRH_JSessionId(IAdoddleURLConstants.DOT_ASITE_DOT_COM);
					}

					if (sysCreateViewDocuments.getTag() == null) {
						wvCreateViewDocuments.loadUrl(resourceUrl);
					}
					sysCreateViewDocuments.setTag(1);

					mIViewButtonClickedFromAction.onViewFileClicked(filesObject);
					if (!mIsDualPane) {
						TextView tvFileName = (TextView) getView().findViewById(R.id.tvFileName);
						// The header shows the folder path and upload file name joined by a
						// backslash, only in single-pane layouts.
						String subTitle = selectedFilesVO.getDocumentFolderPath() + "\\"
								+ selectedFilesVO.getUploadFilename();
						if (subTitle != null)
							tvFileName.setText(subTitle);
					}
				}

			}
		}

		if (url.contains("viewForm")) {

			// A form request must split into exactly three colon-separated parts, for example
			// "js-frame:viewForm:P1,M1,T1,5,0,S1,1,false,C1,F1,FR1,D1"; any extra colon in the
			// values gives a different count, and nothing is loaded.
			String formNo[] = url.split(":");
			String formActions = null;
			if (formNo.length == 3) {
				formActions = formNo[2];
				if (formActions != null) {
					final String[] queries = formActions.split(",");

					// Exactly twelve comma-separated values are expected in a fixed order; values
					// 3, 4 and 6 must be integers, or Integer.parseInt throws.
					if (queries.length == 12) {

						// This local projectId shadows the field, so the form URL uses the id sent
						// by the page.
						String projectId = queries[0];
						String msgId = queries[1];
						String msgTypeCode = queries[2];
						int originatorId = Integer.parseInt(queries[3]);
						int parentmsgId = Integer.parseInt(queries[4]);
						String statusId = queries[5];
						int dcId = Integer.parseInt(queries[6]);
						boolean isDraft = Boolean.parseBoolean(queries[7]);
						String commId = queries[8];
						String formTypeId = queries[9];
						String formID = queries[10];
						String folderId = queries[11];

						String ViewerUrl = CommonUtilities
								.getDCWiseAdoddleURL(projectId);

						String resourceUrl = ViewerUrl + "/adoddle/viewer/mobileapp/view.jsp?projectId=" + projectId
								+ "&msgId=" + msgId + "&isFromApps=" + "true" + "&msgTypeCode=" + msgTypeCode
								+ "&originatorId=" + originatorId + "&parentmsgId=" + parentmsgId
								+ "&actions="+"" + "&statusId=" + statusId +

								"&dcId=" + dcId + "&isDraft=" + isDraft + "&commId=" + commId + "&formTypeId="
								+ formTypeId +

								"&formID=" + formID + "&folderId=" + folderId +

								"&applicationId=3" + "&application_Id=3" + "&callFor=viewForm"

								+ "&isAndroid=true" + "&isNewUI=true";

						if (resourceUrl != null && !resourceUrl.isEmpty()) {
							if (this.url != null) {
								setASessionId(ViewerUrl);
								setRH_JSessionId(IAdoddleURLConstants.DOT_ASITE_DOT_COM);
							}

							// Same loaded-once rule as for files: a second form request is ignored
							// once the tag is set.
							if (sysCreateViewDocuments.getTag() == null) {
								wvCreateViewDocuments.loadUrl(resourceUrl);
							}
							sysCreateViewDocuments.setTag(1);
						}

					}

				}
			}

		}

		// A new client is attached on every call, including calls that loaded nothing.
		this.clientCreateDoc = new ActionWebView((SystemWebViewEngine) wvCreateViewDocuments.getEngine(), this,
				cordovaInterface, wvCreateViewDocuments, getParentFragment(), this.projectId);
		sysCreateViewDocuments.setWebViewClient((clientCreateDoc));
	}

	public void setIsDestroyWebView(boolean isDestroyWebView) {
		this.isDestroyWebView = isDestroyWebView;
	}

	public void attachedOnlineFileList(String attachmentPath) {
		OfflineFormAttachment attachment = new OfflineFormAttachment();
		attachment.setAttachmentPath(attachmentPath);
		attachedFileList.add(attachment);
	}

	@Override
	public void viewCreateAttachmentOnline(String filePath) {
		try {

			if (attachedFileList.size() > 0) {
				// Compares the requested name with each path's last segment; for example
				// "/a/b/report.pdf" matches "report.pdf", and only the first match opens.
				for (int i = 0; i < attachedFileList.size(); i++) {
					String path = attachedFileList.get(i).attachmentPath;
					String FileName = path.substring(path.lastIndexOf("/") + 1);
					if (filePath.equals(FileName)) {
						// The viewer replaces this fragment, so the web views are kept alive for
						// the return trip.
						setIsDestroyWebView(false);

						AttachmentVO attachVO = new AttachmentVO();
						attachVO.attachFilePath = path;

						if (getParentFragment() instanceof PhoneBaseTaskFragment) {
							((PhoneBaseTaskFragment) getParentFragment())
									.replaceFragment(AttachmentViewFragment.newInstance(attachVO, ""), null);
						} else if (getParentFragment() instanceof TabletBaseTasksFragment) {
							((TabletBaseTasksFragment) getParentFragment())
									.replaceFragment(AttachmentViewFragment.newInstance(attachVO, ""), null);
						} else if (getParentFragment() instanceof TabletBaseCDEDashboardFragment) {
							((TabletBaseCDEDashboardFragment) getParentFragment())
									.replaceFragment(AttachmentViewFragment.newInstance(attachVO, ""), null);
						}
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Call for pick file for attach
	 **/

	public String tmpFolderId;

	@Override
	public void onUploadAttachmentClick(String jsonWithData) {
		try {

			// projectId, isForReply and ATTACHTEMP_FOLDERID are required; if one is missing,
			// getString or getBoolean throws and the chooser is not shown, while appTypeId is
			// optional.
			JSONObject jsonObject = new JSONObject(jsonWithData);
			// Overwrites the field, which also changes later privilege lookups and URLs built from
			// projectId.
			projectId = jsonObject.getString("projectId");
			if (jsonObject.has("appTypeId"))
				appTypeId = jsonObject.getString("appTypeId");

			// Stored for passOnlineAttachedFiles and passInlineAttachedFiles, which use it to pick
			// the reply iframe or the top-level page.
			isForReply = jsonObject.getBoolean("isForReply");
			tmpFolderId = jsonObject.getString("ATTACHTEMP_FOLDERID");

			HashMap<String, String> map = new HashMap<>();
			map.put("projectId", projectId);

			// The chooser is started for the parent fragment, so picked files are delivered there,
			// not to this fragment.
			CommonUtilities.showFileChooserWithCustomCamera(null, getParentFragment(), true, false, map);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCookieSet(String cookie) {

		// The cookie string from the page is passed to the inherited session setter, followed by
		// the same domain-wide session call that viewFileFromAction makes.
		setASessionId(cookie);
		setRH_JSessionId(IAdoddleURLConstants.DOT_ASITE_DOT_COM);

	}

}
