/*
 * Hosts a Cordova-backed WebView that shows an HTML form for creating or viewing a defect and
 * registers itself with the page as the "Field" script interface. The setters for form data, form
 * and form type must run before the fragment is created and its view built, because onCreate
 * derives templateTypeId from them and onViewCreated hands them to the
 * HTML5FormDocumentWebViewClient that onCreateView installs. Attachments picked natively are
 * pushed into the page through script calls and tracked in counter-keyed maps. On submit,
 * passWebviewHtmlData rebuilds the attachment list from those maps and sends an HtmlEvent straight
 * to the parent fragment. Cancel and destroy paths pick a parent-specific handler by runtime type,
 * and isDestroyWebView decides whether the WebView outlives the view.
 */
package com.fennorio.adoddle.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.fennorio.adoddle.BusinessObjects.Apps_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.activities.BaseActivity;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.constants.IAdoddleURLConstants;
import com.fennorio.adoddle.constants.LocalizationConstants;
import com.fennorio.adoddle.cordova.CordovaInterfaceForField;
import com.fennorio.adoddle.cordova.plugin.AllowlistPlugin;
import com.fennorio.adoddle.cordova.webviewclient.ChromeClient;
import com.fennorio.adoddle.cordova.webviewclient.CommonWebViewFragment;
import com.fennorio.adoddle.cordova.webviewclient.HTML5FormDocumentWebViewClient;
import com.fennorio.adoddle.event.CreateDefectEvent;
import com.fennorio.adoddle.event.FilterVisibilityEvent;
import com.fennorio.adoddle.event.HtmlEvent;
import com.fennorio.adoddle.filechooser.FileUtils;
import com.fennorio.adoddle.fragment.tablet.TabletBaseAppsFragment;
import com.fennorio.adoddle.fragment.tablet.TabletBaseDashboardFragment;
import com.fennorio.adoddle.fragment.tablet.TabletBaseDefectFragment;
import com.fennorio.adoddle.fragment.tablet.TabletBaseFileFragment;
import com.fennorio.adoddle.fragment.tablet.TabletBaseHNSFragment;
import com.fennorio.adoddle.fragment.tablet.TabletBaseQualityFragment;
import com.fennorio.adoddle.fragment.tablet.TabletSnaggingFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.NavigationSlideMenuHelper;
import com.fennorio.adoddle.interfaces.ICookieListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.AttachmentVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.Offline.OfflineFormAttachment;
import com.fennorio.adoddle.models.OfflineFormHTMLPath;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.phone.fragments.PhoneBaseAppFragment;
import com.fennorio.adoddle.phone.fragments.PhoneBaseDefectFragment;
import com.fennorio.adoddle.phone.fragments.PhoneBaseFileFragment;
import com.fennorio.adoddle.phone.fragments.PhoneBaseHNSFragment;
import com.fennorio.adoddle.phone.fragments.PhoneBaseQualityFragment;
import com.fennorio.adoddle.phone.fragments.PhoneBaseSiteDashboardFragment;
import com.fennorio.adoddle.phone.fragments.PhoneBaseSnaggingFragment;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.utilities.LocalizationUtilitiesKt;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment passes itself as two separate constructor arguments to
 * HTML5FormDocumentWebViewClient, and it receives updateChange and setCookie through the two
 * interfaces it implements.
 */
public class DefectWebViewFragment extends CommonWebViewFragment implements ICookieListener, NativeChangeListener {

	/**
	 * Overwritten in onCreate only when the bundle holds a non-null "projectId". It is then sent
	 * to the file chooser, the inline attachment parameters, the parent's resetDataProjectForm and
	 * the detail request in isNavigateToPlanOrList.
	 */
	public String projectId;
	private ProjectFormTypeVO projectFormTypeVO;
	/**
	 * Derived in onCreate from the selected form type or form. A value of 2 sends
	 * passOfflineAttachedFiles down its pipe-string branch, and the value is also copied into each
	 * HtmlEvent.
	 */
	private int templateTypeId;
	/**
	 * The Android view itself. wvPhoneWebview is the Cordova wrapper built around this same view
	 * through SystemWebViewEngine, so script can be run through either one.
	 */
	private SystemWebView syswvPhoneWebview;
	private CordovaWebViewImpl wvPhoneWebview;
	/**
	 * Handed to the web view client through setFormData in onViewCreated and again in updateChange
	 * whenever a new client replaces the old one.
	 */
	private String formViewData;
	private HTML5FormDocumentWebViewClient mHtml5FormDocumentWebViewClient;
	private FormDetailsVO currentSelectedForm;
	private ProjectFormTypeVO currentSelectedFormType;
	public View mView;
	public String attachedFilePath;
	/**
	 * Incremented for each offline attachment added and decremented for each removal request,
	 * whether or not that request matched anything.
	 */
	public int removing_attachment = 0;
	private boolean doesOfflineAttExist;
    /**
     * Maps "txtAttachedPath<n>" to the file name cut at its first dot. removeAttachMentfromform
     * checks this map before touching mpAttachmentsPaths.
     */
    public HashMap<String, String> mpAttachmentsValues = new HashMap<String, String>();
	/**
	 * Maps "txtAttachedFullPath<n>" to the full path. It is a ConcurrentHashMap because
	 * removeAttachMentfromform removes entries while iterating its entry set, which would throw
	 * ConcurrentModificationException on a plain HashMap.
	 */
	public ConcurrentHashMap<String, String> mpAttachmentsPaths = new ConcurrentHashMap<String, String>();
	public String msgId;
	public String tmpFolderId;
	private boolean isDualPane;
	private HashMap mapParams;
	/**
	 * Only ever grows, so the number of a removed attachment is never reused and keys in both maps
	 * stay unique.
	 */
	private int attach_count = 0;
    /**
     * Cleared and rebuilt from mpAttachmentsPaths in passWebviewHtmlData, appended to by
     * attachedOnlineFileList, and searched by file name in viewCreateAttachmentOnline.
     */
    private ArrayList<OfflineFormAttachment> attachedFileList = new ArrayList<>();
	public boolean isFromCopy = false;
	/**
	 * Reset to true in onActivityCreated and set to false before an attachment viewer replaces
	 * this fragment. While false, onDestroyView keeps both the WebView and mView so the same page
	 * comes back.
	 */
	public boolean isDestroyWebView = true;
	/**
	 * When true, the upload callbacks run inside the "reply-frame" iframe instead of the top-level
	 * page.
	 */
	public boolean isForReply = false;
	/**
	 * Latches after the first detail request in isNavigateToPlanOrList, so repeated cancels do not
	 * ask the parent for details again.
	 */
	public boolean isEventCalled = false;
	private CordovaInterfaceForField cordovaInterface = null;
	public static Uri imageUri;
	/**
	 * Replaced as a whole by inlineAttachmentEventData, then given per-file keys in
	 * getParamsForInlineAttachment.
	 */
	private HashMap<String, Object> mapInlineAttachmentParams = new HashMap<>();
	private ArrayList<String> documentRandomNumList = new ArrayList<>();
	/**
	 * The arguments start out empty, but setArguments still makes getArguments() non-null, which
	 * setBackViewData relies on when it reads its flags.
	 */
	public static DefectWebViewFragment newInstance() {
		Bundle args = new Bundle();
		DefectWebViewFragment fragment = new DefectWebViewFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public ProjectFormTypeVO getProjectFormTypeVO() {
		return projectFormTypeVO;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		setHasOptionsMenu(true);
		// Chooses between the tablet and phone branches of onActionCancle, and decides whether the
		// app bar is adjusted in onActivityCreated and onDestroyView.
		isDualPane = getResources().getBoolean(R.bool.isDualPane);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (bundle != null && bundle.getString("projectId") != null) {
			projectId = bundle.getString("projectId");
		}
		// The form type wins over the form. A template type of 0 counts as unset and falls back to
		// getTemplate_type_id, so getTemplateType() 0 with getTemplate_type_id() 2 gives 2. If
		// neither object is set, templateTypeId keeps its earlier value, which is 0 on a first
		// create.
		if (currentSelectedFormType != null) {
			templateTypeId = (currentSelectedFormType.getTemplateType() == 0 ? currentSelectedFormType.getTemplate_type_id() : currentSelectedFormType.getTemplateType());
		} else if (currentSelectedForm != null) {
			templateTypeId = currentSelectedForm.getTemplateType();
		}
		// Stored as a string in the same bundle that each HTML5FormDocumentWebViewClient receives
		// in its constructor.
		bundle.putString("templateType", String.valueOf(templateTypeId));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across view recreations. When it already exists it is detached
		// from its old parent before being returned, because Android refuses to add a view that
		// still has a parent.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_form_web_view_html, null, false);
			try {
				setLayoutViews(mView);
				// Only an explicit isCreate of false loads viewFilePath as a local file. A missing
				// key, or true, uses the current url instead.
				if (bundle.get("isCreate") != null && !bundle.getBoolean("isCreate", false)) {
                    url = bundle.getString("viewFilePath");
					wvPhoneWebview.loadUrl("file:///" + url);
				} else {
					if (url.contains("database")) {
						wvPhoneWebview.loadUrl("file:///" + url);
					} else {
						wvPhoneWebview.loadUrl(url);
					}
				}
				try {
					// Caches the localization JSON under "<lang>_map". A failure here is only
					// logged and does not stop the rest of the setup.
					ApplicationStore.putApplicationData(NavigationSlideMenuHelper.Companion.getLang() + "_map", LocalizationUtilitiesKt.getLocalizeJsonFromHasmap(LocalizationUtilitiesKt.class.getName(), mActivity, LocalizationConstants.Companion.getAddodleLocalsKey(), NavigationSlideMenuHelper.Companion.getLang()));
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The engine comes from the wrapper built in setLayoutViews. If that setup failed,
				// this line throws, and the outer catch leaves the page with no web view client.
				SystemWebViewEngine webViewEngine = (SystemWebViewEngine) wvPhoneWebview.getEngine();

				mHtml5FormDocumentWebViewClient = new HTML5FormDocumentWebViewClient(webViewEngine, getParentFragment(), cordovaInterface, wvPhoneWebview, mActivity, this, this, bundle);
				syswvPhoneWebview.setWebViewClient(mHtml5FormDocumentWebViewClient);

				mHtml5FormDocumentWebViewClient.setmContext(getContext());
				// Exposes getDataForCreate and getDataForView to page script as
				// Field.getDataForCreate() and Field.getDataForView(). Only @JavascriptInterface
				// methods are reachable this way.
				syswvPhoneWebview.addJavascriptInterface(this, "Field");
				// The ChromeClient is installed only when the native file chooser is in use. In
				// that mode onActivityResult also skips the Cordova plugin callback.
				if(ApplicationStore.isUsingNativeFileChooser()){
					HashMap<String,String> data = new HashMap<>();
					data.put("projectId",projectId);
					syswvPhoneWebview.setWebChromeClient(new ChromeClient(webViewEngine, cordovaInterface,mActivity, getParentFragment(),data));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}


		} else {
			if (mView != null) {
				ViewGroup parent = (ViewGroup) mView.getParent();
				if (parent != null) {
					parent.removeView(mView);
				}
			}
		}
		return mView;
	}

	/**
	 * Called by page script on a WebView background thread. It serializes the client's create data
	 * with Gson, then re-parses it through JSONObject, and returns null if that parse fails.
	 */
	@JavascriptInterface
	public String getDataForCreate() {
		String str = null;
		try {
			str = new JSONObject(new Gson().toJson(mHtml5FormDocumentWebViewClient.makeCreateFormData())).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Same as getDataForCreate, but it serializes the client's view data.
	 */
	@JavascriptInterface
	public String getDataForView() {
		String str = null;
		try {
			str = new JSONObject(new Gson().toJson(mHtml5FormDocumentWebViewClient.makeViewFormData())).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * The allowlist plugin entry has to be added to the parsed config before init, because init
	 * receives parser.getPluginEntries(). The Cordova wrapper must exist before setCordovaWebView
	 * hands it on. Any failure is logged, and the fields stay null.
	 */
	private void setLayoutViews(View mView) {
		try {
			ConfigXmlParser parser = new ConfigXmlParser();
			parser.parse(mActivity);
			AllowlistPlugin allowlistPlugin = new AllowlistPlugin(mActivity);
			PluginEntry value = new PluginEntry("whiteList", allowlistPlugin.getClass().getName().toString(), true);
			parser.getPluginEntries().add(value);
			RelativeLayout rlParent = mView.findViewById(R.id.llParent);
			// Bottom padding equal to the system navigation bar keeps the form above that bar.
			rlParent.setPadding(0, 0, 0, getNavigationBarHeight());
			syswvPhoneWebview = mView.findViewById(R.id.wvHtmlForm);
			SystemWebViewEngine mSystemWebViewEngine = new SystemWebViewEngine(syswvPhoneWebview);
			wvPhoneWebview = new CordovaWebViewImpl(mSystemWebViewEngine);
			cordovaInterface = new CordovaInterfaceForField(mActivity);
			wvPhoneWebview.init(cordovaInterface, parser.getPluginEntries(), parser.getPreferences());
			WebView.setWebContentsDebuggingEnabled(IAdoddleConstants.IsWebViewDebugable);

			syswvPhoneWebview.getSettings().setAllowFileAccess(true);
			syswvPhoneWebview.getSettings().setLoadsImagesAutomatically(true);
			syswvPhoneWebview.getSettings().setJavaScriptEnabled(true);
			syswvPhoneWebview.getSettings().setDomStorageEnabled(true);
			syswvPhoneWebview.getSettings().setBuiltInZoomControls(false);
			syswvPhoneWebview.getSettings().setSupportZoom(true);
			// LOAD_CACHE_ELSE_NETWORK serves cached resources even when they have expired. The
			// clearCache(true) that follows empties the cache, including disk files, so each new
			// setup starts with no cached resources.
			syswvPhoneWebview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			syswvPhoneWebview.clearHistory();
			syswvPhoneWebview.clearCache(true);
			setWebviewLayerType(syswvPhoneWebview);

			setCordovaWebView(wvPhoneWebview);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Looks up the platform dimension "navigation_bar_height" by name. getIdentifier returns 0
	 * when no such resource exists, and the method then returns 0 px.
	 */
	private int getNavigationBarHeight() {
		Resources resources = (mActivity).getResources();
		int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		if (resourceId > 0) {
			return resources.getDimensionPixelSize(resourceId);
		}
		return 0;
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The client exists only if onCreateView succeeded. Setters called after this point reach
		// a client only when updateChange builds a new one.
		if (mHtml5FormDocumentWebViewClient != null) {
			if (formViewData != null) {
				mHtml5FormDocumentWebViewClient.setFormData(formViewData);
			}
			if (currentSelectedForm != null) {
				mHtml5FormDocumentWebViewClient.setCurrentFormVO(currentSelectedForm);
			}
			if (currentSelectedFormType != null) {
				mHtml5FormDocumentWebViewClient.setCurrentFormTypeVO(currentSelectedFormType);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Re-enables destruction after a return from an attachment viewer, which had set the flag
		// to false.
		setIsDestroyWebView(true);
		try {
			if (!isDualPane) {
				CoordinatorLayout coordinatorLayout = mActivity.findViewById(R.id.myCoordinator);
				AppBarLayout header = mActivity.findViewById(R.id.appBarLayout);

				// Phone only. The app bar is expanded with animation, then a nested pre-scroll of
				// dy -1000 (upward) is sent to its behavior so it is fully revealed. The
				// two-element consumed array is the required output parameter.
				int expand = 1;

				header.setExpanded(expand == 1, true);
				AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) header.getLayoutParams()).getBehavior();
				int[] consumed = new int[2];

				if (behavior != null)
					behavior.onNestedPreScroll(coordinatorLayout, header, null, 0, -1000, consumed);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		setBackViewData();
	}

	@Override
	public void onResume() {
		// Posted before super.onResume so that subscribers receive false each time this fragment
		// resumes.
		EventBus.getDefault().post(new FilterVisibilityEvent(false));
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onActionCompleted() {
		onActionCancle();
	}

	@Override
	protected void passWebviewHtmlData(String hTMLDATA, boolean isTypeSaveAsDraft, JSONObject replyJson) {
		if (getParentFragment() != null && (getParentFragment() instanceof CommonDefectBaseFragment || getParentFragment() instanceof CommonAppDefectBaseFragment)) {
			HtmlEvent event = new HtmlEvent(hTMLDATA);
			event.setAttachmentFilePath(attachedFilePath);
			event.setHTMLDATA(hTMLDATA);
			// Clearing the list drops any entries added by attachedOnlineFileList, so the event
			// carries only the offline paths still left in mpAttachmentsPaths after removals.
			attachedFileList.clear();
			for (Map.Entry<String, String> key : mpAttachmentsPaths.entrySet()) {
				System.out.println(key.getKey() + "/" + key.getValue());
				OfflineFormAttachment offlineFormAttachment = new OfflineFormAttachment();
				offlineFormAttachment.setAttachmentPath(key.getValue());
				offlineFormAttachment.setActive(true);
				attachedFileList.add(offlineFormAttachment);
			}
			event.setAttachmentFilePathList(attachedFileList);
			event.setSaveAsDraft(isTypeSaveAsDraft);
			event.setReplyJson(replyJson);
			event.setAppType(appTypeId);
			event.setTemplateTypeId(templateTypeId);
			event.setFromCopyDefect(isFromCopy);
			// The view map is built only when an existing form is selected. Up to five keys are
			// copied from myFields.create_hidden_list, a missing key is skipped, and a parse error
			// keeps whatever was read before it.
			if (currentSelectedForm != null) {
				HashMap m = new HashMap();
				try {
					JSONObject jsonObject = new JSONObject(hTMLDATA);
					if (jsonObject.has("myFields")) {
						JSONObject myFields = jsonObject.getJSONObject("myFields");
						if (myFields.has("create_hidden_list")) {
							JSONObject create_hidden_list = myFields.getJSONObject("create_hidden_list");
							if (create_hidden_list.has("msg_type_id")) {
								m.put("msg_type_id", create_hidden_list.getString("msg_type_id"));
							}
							if (create_hidden_list.has("msg_type_code")) {
								m.put("msg_type_code", create_hidden_list.getString("msg_type_code"));
							}
							if (create_hidden_list.has("formAction")) {
								m.put("formAction", create_hidden_list.getString("formAction"));
							}
							if (create_hidden_list.has("offlineProjectId")) {
								m.put("offlineProjectId", create_hidden_list.getString("offlineProjectId"));
							}
							if (create_hidden_list.has("offlineFormTypeId")) {
								m.put("offlineFormTypeId", create_hidden_list.getString("offlineFormTypeId"));
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				m.put("formId", currentSelectedForm.getFormId());
				m.put("formTypeId", currentSelectedForm.getFormTypeId());

				// The reply's parent_msg_id is preferred. A null replyJson throws inside the try,
				// and the catch falls back to the form's own parent id.
				try {
					if (replyJson.has("parent_msg_id"))
						m.put("parent_msg_id", replyJson.getString("parent_msg_id"));
					else
						m.put("parent_msg_id", currentSelectedForm.getParentMsgId());
				} catch (Exception e) {
					m.put("parent_msg_id", currentSelectedForm.getParentMsgId());
				}

				// The form's id is used when it is neither 0 nor -1, or when replyJson lacks the
				// key. For example, a form id of 0 with replyJson {"observationId":55} gives 55,
				// while a form id of 12 gives 12. A null replyJson lands in the catch and gives
				// the form's id.
				try {
					if ((currentSelectedForm.getObservationId() != 0 && currentSelectedForm.getObservationId() != -1) || !replyJson.has("observationId"))
						m.put("observationId", currentSelectedForm.getObservationId());
					else
						m.put("observationId", replyJson.getLong("observationId"));
				} catch (Exception e) {
					m.put("observationId", currentSelectedForm.getObservationId());
				}

				event.setViewMap(m);
			}

			try {
				// Tab type 3 is the value that getType maps to FROM_QUALITY. A quality map is
				// attached only when deliverableActivityId is also present, and planId is copied
				// alongside it.
				if (bundle != null && bundle.getInt("tabTypeId") == 3) {
					if (bundle != null && bundle.getString("deliverableActivityId") != null) {
						HashMap qualityHashMap = new HashMap();
						qualityHashMap.put("deliverableActivityId", bundle.getString("deliverableActivityId"));
						qualityHashMap.put("planId", bundle.getString("planId"));
						event.setQualityDataHashMap(qualityHashMap);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				event.setTabId(bundle.getInt("tabTypeId"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (getParentFragment() instanceof CommonDefectBaseFragment) {
				((CommonDefectBaseFragment) getParentFragment()).onEvent(event);
			} else {
				((CommonAppDefectBaseFragment) getParentFragment()).onEvent(event);
			}
		}
	}

	@Override
	protected void onCookieSet(String asessionId) {

	}

	/**
	 * Returns FROM_QUALITY for tab type 3 and 0 otherwise, including when the key is missing.
	 */
	@Override
	protected int getType() {
		int type = 0;
		if(bundle.getInt("tabTypeId",0) == 3){
			type = IAdoddleConstants.FROM_QUALITY;
		}
		return type;
	}

	@Override
	protected void checkAndOpenFileChooser(Boolean isAllowMultiSelectionImage) {
		// The count comes from the client's offline attachment list, which
		// passOfflineAttachedFiles fills in the template-type-2 branch. The test is for equality
		// with the limit, and with no client the chooser opens.
		if(mHtml5FormDocumentWebViewClient != null && mHtml5FormDocumentWebViewClient.getOfflineAttachmentListSize() == IAdoddleConstants.MAX_ATTACHMENT_LIMIT){
			CommonUtilities.showToast(mActivity, String.format(mActivity.getString(R.string.attachment_add_limit_msg), IAdoddleConstants.MAX_ATTACHMENT_LIMIT), Toast.LENGTH_LONG);
		}else{
			HashMap<String,String> data = new HashMap<>();
			data.put("projectId",projectId);
			CommonUtilities.showFileChooserWithCustomCamera(null,getParentFragment(), isAllowMultiSelectionImage,false,data);
		}
	}

	@Override
	protected void setAssociateIconEnable(boolean isIsOpenIssueAssociationView) {

	}

	@Override
	protected void setChatIconEnabled(boolean isEnable) {

	}

	@Override
	protected void onDownLoadLinkClick(HashMap downloadParams) {
		try {
			// A download starts only when the host activity is a BaseActivity. Otherwise the click
			// is ignored.
			if (mActivity != null && mActivity instanceof BaseActivity) {
				Apps_BO.downloadFile((BaseActivity) mActivity, downloadParams, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The attachmentId must hold an underscore followed by the counter used in
	 * passOfflineAttachedFiles. For example, "att_3" looks up "txtAttachedPath3". An id with no
	 * underscore throws ArrayIndexOutOfBoundsException. Only the full path stored under the same
	 * counter is removed. removing_attachment is decremented even when nothing matches.
	 */
	@Override
	protected void removeAttachMentfromform(String attachmentId) {
		AdoddleLog.d("LOG", "Removed id " + attachmentId);
		removing_attachment--;
		if(mpAttachmentsValues.get("txtAttachedPath"+(attachmentId.split("_"))[1]) != null) {
			// Removing inside this loop is allowed because ConcurrentHashMap iterators tolerate
			// changes made while they run.
			for (Map.Entry<String, String> key : mpAttachmentsPaths.entrySet()) {
				if(key.getKey().equals("txtAttachedFullPath"+(attachmentId.split("_"))[1])){
					mpAttachmentsPaths.remove(key.getKey());
				}
			}
		}
		AdoddleLog.d("LOG", "attachedFileList list " + mpAttachmentsPaths);
	}

	@Override
	protected boolean IsCreateWebViewOpen() {
		// wvPhoneWebview is assigned after syswvPhoneWebview in setLayoutViews, so a non-null
		// wrapper means the view lookup has already run.
		if(wvPhoneWebview != null && syswvPhoneWebview.getVisibility() == View.VISIBLE){
			return true;
		}else {
			return false;
		}
	}

	@Override
	protected void onDownloadInternalAttachmentFileClick(String fileName) {

	}

	@Override
	public ProgressBar showProgressBar(RequestVO rVo) {
		return null;
	}

	/**
	 * The first matching parent type wins. Each branch builds a CreateDefectEvent carrying the tab
	 * id and posts it through EventBus after 1000 ms, then calls the parent's own cancel at once.
	 * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
	 * one. Only the phone branch destroys the WebView afterwards.
	 */
	@Override
	protected void onActionCancle() {
		if (isDualPane) {
			if (getParentFragment() instanceof TabletBaseFileFragment) {
				final CreateDefectEvent event = new CreateDefectEvent("", null);
				if (bundle != null)
					event.setTabId(bundle.getInt("tabTypeId"));
				new Handler().postDelayed(() -> EventBus.getDefault().post(event), 1000L);
				((TabletBaseFileFragment) getParentFragment()).onActionCancle();
			} else if (getParentFragment() instanceof TabletBaseAppsFragment) {
				final CreateDefectEvent event = new CreateDefectEvent("", null);
				if (bundle != null)
					event.setTabId(bundle.getInt("tabTypeId"));
				new Handler().postDelayed(() -> EventBus.getDefault().post(event), 1000L);
				((TabletBaseAppsFragment) getParentFragment()).onActionCancle();
			} else if (getParentFragment() instanceof TabletBaseHNSFragment) {
				final CreateDefectEvent event = new CreateDefectEvent("", null);
				if (bundle != null)
					event.setTabId(bundle.getInt("tabTypeId"));
				new Handler().postDelayed(() -> EventBus.getDefault().post(event), 1000L);
				((TabletBaseHNSFragment) getParentFragment()).onActionCancle();
			} else if (getParentFragment() instanceof TabletBaseQualityFragment) {
				final CreateDefectEvent event = new CreateDefectEvent("", null);
				if (bundle != null)
					event.setTabId(bundle.getInt("tabTypeId"));
				new Handler().postDelayed(() -> EventBus.getDefault().post(event), 1000L);
				((TabletBaseQualityFragment) getParentFragment()).onActionCancle();
			} else if (getParentFragment() instanceof CommonDefectBaseFragment && !isNavigateToPlanOrList()) {
				final CreateDefectEvent event = new CreateDefectEvent("", null);
				if (bundle != null)
					event.setTabId(bundle.getInt("tabTypeId"));
				new Handler().postDelayed(() -> EventBus.getDefault().post(event), 1000L);
				((CommonDefectBaseFragment) getParentFragment()).onActionCancle();
			} else if (getParentFragment() instanceof TabletBaseDashboardFragment) {
				final CreateDefectEvent event = new CreateDefectEvent("", null);
				if (bundle != null)
					event.setTabId(bundle.getInt("tabTypeId"));
				new Handler().postDelayed(() -> EventBus.getDefault().post(event), 1000L);
				((TabletBaseDashboardFragment) getParentFragment()).onActionCancle();
			}
		} else {
			if (getParentFragment() instanceof PhoneBaseFileFragment) {
				final CreateDefectEvent event = new CreateDefectEvent("", null);
				if (bundle != null)
					event.setTabId(bundle.getInt("tabTypeId"));
				new Handler().postDelayed(() -> EventBus.getDefault().post(event), 1000L);
				((PhoneBaseFileFragment) getParentFragment()).onActionCancle();
			} else if (getParentFragment() instanceof PhoneBaseAppFragment) {
				final CreateDefectEvent event = new CreateDefectEvent("", null);
				if (bundle != null)
					event.setTabId(bundle.getInt("tabTypeId"));
				new Handler().postDelayed(() -> EventBus.getDefault().post(event), 1000L);
				((PhoneBaseAppFragment) getParentFragment()).onActionCancle();
			} else if (getParentFragment() instanceof CommonDefectBaseFragment && !isNavigateToPlanOrList()) {
				final CreateDefectEvent event = new CreateDefectEvent("", null);
				if (bundle != null)
					event.setTabId(bundle.getInt("tabTypeId"));
				new Handler().postDelayed(() -> EventBus.getDefault().post(event), 1000L);
				((CommonDefectBaseFragment) getParentFragment()).onActionCancle();
			} else if (getParentFragment() instanceof PhoneBaseDefectFragment) {
				final CreateDefectEvent event = new CreateDefectEvent("", null);
				if (bundle != null)
					event.setTabId(bundle.getInt("tabTypeId"));
				new Handler().postDelayed(() -> EventBus.getDefault().post(event), 1000L);
				((PhoneBaseDefectFragment) getParentFragment()).onActionCancle();
			} else if (getParentFragment() instanceof PhoneBaseSnaggingFragment && !isNavigateToPlanOrList()) {
				final CreateDefectEvent event = new CreateDefectEvent("", null);
				if (bundle != null)
					event.setTabId(bundle.getInt("tabTypeId"));
				new Handler().postDelayed(() -> EventBus.getDefault().post(event), 1000L);
				((PhoneBaseSnaggingFragment) getParentFragment()).onActionCancle();
			} else if (getParentFragment() instanceof PhoneBaseSiteDashboardFragment) {
				final CreateDefectEvent event = new CreateDefectEvent("", null);
				if (bundle != null)
					event.setTabId(bundle.getInt("tabTypeId"));
				new Handler().postDelayed(() -> EventBus.getDefault().post(event), 1000L);
				((PhoneBaseSiteDashboardFragment) getParentFragment()).onActionCancle();
			} else if (getParentFragment() instanceof PhoneBaseHNSFragment) {
				final CreateDefectEvent event = new CreateDefectEvent("", null);
				if (bundle != null)
					event.setTabId(bundle.getInt("tabTypeId"));
				new Handler().postDelayed(() -> EventBus.getDefault().post(event), 1000L);
				((PhoneBaseHNSFragment) getParentFragment()).onActionCancle();
			} else if (getParentFragment() instanceof PhoneBaseQualityFragment) {
				final CreateDefectEvent event = new CreateDefectEvent("", null);
				if (bundle != null)
					event.setTabId(bundle.getInt("tabTypeId"));
				new Handler().postDelayed(() -> EventBus.getDefault().post(event), 1000L);
				((PhoneBaseQualityFragment) getParentFragment()).onActionCancle();
			}

			// The WebView is destroyed here only when the client, the view and the wrapper all
			// exist.
			if (mHtml5FormDocumentWebViewClient != null && syswvPhoneWebview != null && wvPhoneWebview != null) {
				CommonUtilities.destroyWebView(wvPhoneWebview,syswvPhoneWebview,mHtml5FormDocumentWebViewClient);
			}
		}
	}

	@Override
	public void onDownloadFileClick(String zipFilePath) {
		if (getParentFragment() instanceof TabletBaseQualityFragment)
			((TabletBaseQualityFragment) getParentFragment()).doDownLoadZipFile(zipFilePath);
		else if (getParentFragment() instanceof TabletBaseDefectFragment)
			((TabletBaseDefectFragment) getParentFragment()).doDownLoadZipFile(zipFilePath);
		else if (getParentFragment() instanceof TabletSnaggingFragment)
			((TabletSnaggingFragment) getParentFragment()).doDownLoadZipFile(zipFilePath);
		else if (getParentFragment() instanceof PhoneBaseSnaggingFragment)
			((PhoneBaseSnaggingFragment) getParentFragment()).doDownLoadZipFile(zipFilePath);
		else if (getParentFragment() instanceof PhoneBaseDefectFragment)
			((PhoneBaseDefectFragment) getParentFragment()).doDownLoadZipFile(zipFilePath);
	}

	@Override
	public void updateChange(String responseData, ResponseVO vo) {
		AdoddleLog.i("LOG","Response Data || "+responseData);
		// Only one response is handled: category "2", task type "2", operation "14", with code
		// 200. In that case responseData is parsed as JSON holding HTML_PATH, and the page is
		// reloaded from that local file. A new web view client then replaces the old one and is
		// given the form data, form and form type that onViewCreated passes. The "Field"
		// interface stays registered because the WebView is the same.
		switch (vo.getBUSINESS_CATEGORY()) {
			case "2":
				switch (vo.getBUSINESS_TASK_TYPE()) {
					case "2":
						switch (vo.getOPERATION_TYPE()) {
							case "14":
								if (vo.getRESPONSE_DATA().getCODE() == 200) {
									OfflineFormHTMLPath offlineFormHTMLPath = new Gson().fromJson(responseData, OfflineFormHTMLPath.class);
									url = offlineFormHTMLPath.getHTML_PATH();
									wvPhoneWebview.loadUrl("file:///" + url);

									SystemWebViewEngine webViewEngine = (SystemWebViewEngine) wvPhoneWebview.getEngine();

									mHtml5FormDocumentWebViewClient = new HTML5FormDocumentWebViewClient(webViewEngine, getParentFragment(), cordovaInterface, wvPhoneWebview, mActivity, this, this, bundle);
									syswvPhoneWebview.setWebViewClient(mHtml5FormDocumentWebViewClient);

									mHtml5FormDocumentWebViewClient.setmContext(getContext());
									if (formViewData != null) {
										mHtml5FormDocumentWebViewClient.setFormData(formViewData);
									}
									if (currentSelectedForm != null) {
										mHtml5FormDocumentWebViewClient.setCurrentFormVO(currentSelectedForm);
									}
									if (currentSelectedFormType != null) {
										mHtml5FormDocumentWebViewClient.setCurrentFormTypeVO(currentSelectedFormType);
									}
									if(ApplicationStore.isUsingNativeFileChooser()){
										HashMap<String,String> data = new HashMap<>();
										data.put("projectId",projectId);
										syswvPhoneWebview.setWebChromeClient(new ChromeClient(webViewEngine, cordovaInterface,mActivity, getParentFragment(),data));
									}
								}
								break;
						}
						break;
				}
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if(!ApplicationStore.isUsingNativeFileChooser()) {
			CordovaPlugin callback = cordovaInterface.getCordovaPlugin();
			if (callback != null) {
				callback.onActivityResult(requestCode, resultCode, intent);
			}
		}
	}

	@Override
	public void onDestroyView() {
		// removeAllViews clears the whole container, not only mView, before the superclass tears
		// down the view.
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeAllViews();
			}
		}
		super.onDestroyView();
		// Phone only. The nested pre-scroll reveals the app bar again, this time without the
		// setExpanded call that onActivityCreated makes.
		if (!isDualPane) {
			CoordinatorLayout coordinatorLayout = mActivity.findViewById(R.id.myCoordinator);
			AppBarLayout header = mActivity.findViewById(R.id.appBarLayout);

			AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) header.getLayoutParams()).getBehavior();
			int[] consumed = new int[2];
			if (behavior != null)
				behavior.onNestedPreScroll(coordinatorLayout, header, null, 0, -1000, consumed);
		}
		// Nulling mView makes the next onCreateView inflate and load a fresh page. When the flag
		// is false, the old view and WebView are reused.
		if(isDestroyWebView){
			CommonUtilities.destroyWebView(wvPhoneWebview,syswvPhoneWebview, mHtml5FormDocumentWebViewClient);
			mView = null;
		}
	}

	/**
	 * Template type 2 sends the page a pipe-separated string of name, extension, size, user id and
	 * path. For "/x/photo.jpg" of 2048 bytes it gives "photo.jpg|<extension>|2048|<user
	 * id>|/x/photo.jpg", and a missing file reports size 0. JSONObject.quote turns the string into
	 * an escaped script literal.
	 */
	public void passOfflineAttachedFiles(String attachmentsPath) {
		if (templateTypeId == 2) {
			File newFile = new File(attachmentsPath);

			String attachmentObj = "";
			attachmentObj = attachmentObj + newFile.getName() + "|";
			attachmentObj = attachmentObj + FileUtils.getExtensionWithoutDot(attachmentsPath) + "|";
			attachmentObj = attachmentObj + newFile.length() + "|";
			attachmentObj = attachmentObj + CommonUtilities.getUserID(mActivity,true) + "|";
			attachmentObj = attachmentObj + attachmentsPath;
			syswvPhoneWebview.evaluateJavascript("offlineAttachmentUploadCallback(" + JSONObject.quote(attachmentObj) + ");", s -> AdoddleLog.d("LOG",""+s));
			// Feeds the list size that checkAndOpenFileChooser compares with the attachment limit.
			mHtml5FormDocumentWebViewClient.addAttachmentInList(newFile);
		} else {
			// For other template types a null path is ignored. For a third attachment
			// "/a/b/site.photo.png", attach_count becomes 3, "txtAttachedPath3" maps to "site",
			// and "txtAttachedFullPath3" maps to the full path. attachedFilePath keeps only the
			// most recent path.
			if (attachmentsPath != null) {
				attach_count++;
				removing_attachment++;
				attachedFilePath = attachmentsPath;
				OfflineFormAttachment offlineFormAttachment = new OfflineFormAttachment();
				offlineFormAttachment.setAttachmentPath(attachmentsPath);
				offlineFormAttachment.setActive(true);
				// A path with no "/" gives lastIndexOf -1, so substring starts at 0 and the whole
				// path is used as the name.
				String attachmentName = attachmentsPath.substring(attachmentsPath.lastIndexOf("/") + 1);
                mpAttachmentsValues.put("txtAttachedPath"+attach_count, attachmentName.split("\\.")[0]);
                mpAttachmentsPaths.put("txtAttachedFullPath"+attach_count, attachmentsPath);
				syswvPhoneWebview.evaluateJavascript("addAttachElement(undefined, " + JSONObject.quote(attachmentName) + ")", null);
				doesOfflineAttExist = true;
			}
		}
	}

	/**
	 * attachmentsDetails is pasted in as a JS expression, so it must already be a valid literal.
	 * In reply mode the callback runs inside the "reply-frame" iframe. A null fileName skips
	 * the call.
	 */
	public void passOnlineAttachedFiles(String fileName, String attachmentsDetails) {
		if (fileName != null) {
			if(isForReply){
				wvPhoneWebview.loadUrl("javascript:(function(){document.getElementById(\"reply-frame\").contentWindow." +
					"FieldAppAttachmentUploadCallback(" + attachmentsDetails + ")})()");
			}else{
				syswvPhoneWebview.evaluateJavascript("FieldAppAttachmentUploadCallback(" + attachmentsDetails + ");", s -> AdoddleLog.e("LOG", "==>" + s));
			}
		}
	}

	/**
	 * The JSONObject is concatenated through its toString, which yields JSON text that the page
	 * reads as an object literal. Reply mode reaches the iframe through a javascript: URL on the
	 * Cordova wrapper instead of evaluateJavascript.
	 */
	public void passInlineAttachedFiles(String fileName, JSONObject attachmentsDetails) {
		if (fileName != null) {
			if(isForReply){
				wvPhoneWebview.loadUrl("javascript:(function(){document.getElementById(\"reply-frame\").contentWindow." +
					"FieldAppInlineAttachmentUploadCallback(" + attachmentsDetails + ")})()");
			}else{
				syswvPhoneWebview.evaluateJavascript("FieldAppInlineAttachmentUploadCallback(" + attachmentsDetails + ");",
					s -> AdoddleLog.e("LOG", "==>" + s));
			}
		}
	}

	/**
	 * The entry is not marked active. It survives only until passWebviewHtmlData next passes its
	 * parent check and clears the list, and until then viewCreateAttachmentOnline can find it.
	 */
	public void attachedOnlineFileList(String attachmentFilesPath) {
		OfflineFormAttachment offlineFormAttachment = new OfflineFormAttachment();
		offlineFormAttachment.setAttachmentPath(attachmentFilesPath);
		attachedFileList.add(offlineFormAttachment);
	}

	@Override
	public void setCookie(String cookie) {
		// The session id is stored first, then setRH_JSessionId is called with a fixed URL
		// constant.
		setASessionId(cookie);
		setRH_JSessionId(IAdoddleURLConstants.DOT_ASITE_DOT_COM);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void setFormViewData(String formViewData) {
		this.formViewData = formViewData;
	}

	public void setCurrentFormVO(FormDetailsVO currentSelectedForm) {
		this.currentSelectedForm = currentSelectedForm;
	}

	public void setCurrentFormTypeVO(ProjectFormTypeVO currentSelectedFormType) {
		this.currentSelectedFormType = currentSelectedFormType;
	}

	/**
	 * Always reloads the stored url as a local file. A null or empty url means there is nothing to
	 * show, and it is treated as a cancel.
	 */
	public void onReloadView() {
		if (url != null && url.length() > 0) {
			wvPhoneWebview.loadUrl("file:///" + url);
		} else {
			onActionCancle();
		}
	}

	/**
	 * Only stores the map for getMapParams. Nothing else in this fragment reads it.
	 */
	public void setPinMap(HashMap mapParams) {
		this.mapParams = mapParams;
	}

	public HashMap getMapParams() {
		return mapParams;
	}


	public void setIsDestroyWebView(boolean isDestroy) {
		isDestroyWebView = isDestroy;
	}
	/**
	 * Called at the end of onActivityCreated. getArguments() is non-null here because newInstance
	 * always sets an arguments bundle.
	 */
	private void setBackViewData() {
		if (getParentFragment() != null) {
			if (getParentFragment() instanceof CommonDefectBaseFragment) {
				((CommonDefectBaseFragment) getParentFragment()).resetDataProjectForm(projectId);
			} else if (getParentFragment() instanceof CommonAppDefectBaseFragment) {
				((CommonAppDefectBaseFragment) getParentFragment()).resetDataProjectForm(projectId);
			}
			// The left panel is adjusted only when neither argument flag is set. Each flag
			// defaults to false when absent.
			if (getParentFragment() instanceof TabletBaseDefectFragment && !getArguments().getBoolean("isOtherProjectFormAssociatedView", false) && !getArguments().getBoolean("isHideLeftPanel", false)) {
				((TabletBaseDefectFragment) getParentFragment()).manageLeftSideVisibility();
			}
		}
	}

	/**
	 * Returns true when a snagging parent is creating the form from its floating action button and
	 * msgId is non-empty. The first such call asks the parent, cast to CommonDefectBaseFragment,
	 * for defect details, and later calls return true at once. An exception returns false.
	 */
	public boolean isNavigateToPlanOrList() {
		try {
			if ((getParentFragment() instanceof TabletSnaggingFragment && ((TabletSnaggingFragment) getParentFragment()).isFormCreatingFromFAB && msgId != null && !msgId.isEmpty()) || (getParentFragment() instanceof PhoneBaseSnaggingFragment && ((PhoneBaseSnaggingFragment) getParentFragment()).isFormCreatingFromFAB && msgId != null && !msgId.isEmpty())){
				if(isEventCalled){
					return true;
				}
				isEventCalled = true;
				// This local bundle shadows the field and carries only the four keys the detail
				// request needs.
				Bundle bundle = new Bundle();
				bundle.putString("project_id",projectId);
				bundle.putString("msgId",msgId);
				bundle.putString("form_id",formId);
				bundle.putString("toOpen","fromFAB");
				((CommonDefectBaseFragment) getParentFragment()).getDefectDetails(bundle);
				return true;
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The incoming path is compared with the file-name part of each list entry, and the first
	 * match opens a viewer in the parent. The destroy flag is cleared before the replace so
	 * onDestroyView keeps this page. For an unlisted parent type no viewer opens, but the flag
	 * stays false until onActivityCreated resets it.
	 */
	@Override
	public void viewCreateAttachmentOnline(String path) {
		try {
			if (attachedFileList.size() > 0) {
				for (int i = 0; i < attachedFileList.size(); i++) {
					String tmpPath = attachedFileList.get(i).attachmentPath;
					String fileName = tmpPath.substring(tmpPath.lastIndexOf("/") + 1);
					if (path.equals(fileName)) {
						setIsDestroyWebView(false);
						AttachmentVO attachmentVO = new AttachmentVO();
						attachmentVO.attachFilePath = tmpPath;
						if (getParentFragment() instanceof PhoneBaseDefectFragment) {
							((PhoneBaseDefectFragment) getParentFragment()).replaceFragment(AttachmentViewFragment.newInstance(attachmentVO, ""), null);
						} else if (getParentFragment() instanceof PhoneBaseSnaggingFragment) {
							((PhoneBaseSnaggingFragment) getParentFragment()).replaceFragment(AttachmentViewFragment.newInstance(attachmentVO, ""), null);
						} else if (getParentFragment() instanceof PhoneBaseAppFragment) {
							((PhoneBaseAppFragment) getParentFragment()).replaceFragment(AttachmentViewFragment.newInstance(attachmentVO, ""), null);
						} else if (getParentFragment() instanceof TabletBaseAppsFragment) {
							((TabletBaseAppsFragment) getParentFragment()).replaceFragment(AttachmentViewFragment.newInstance(attachmentVO, ""), null);
						} else if (getParentFragment() instanceof TabletSnaggingFragment) {
							((TabletSnaggingFragment) getParentFragment()).replaceFragment(AttachmentViewFragment.newInstance(attachmentVO, ""), null);
						} else if (getParentFragment() instanceof TabletBaseDefectFragment) {
							((TabletBaseDefectFragment) getParentFragment()).replaceFragment(AttachmentViewFragment.newInstance(attachmentVO, ""), null);
						} else if (getParentFragment() instanceof TabletBaseQualityFragment) {
							((TabletBaseQualityFragment) getParentFragment()).replaceFragment(AttachmentViewFragment.newInstance(attachmentVO, ""), null);
						}
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void inlineAttachmentEventData(String customAttachmentData) {
		// Replacing the map discards the per-file keys left by earlier
		// getParamsForInlineAttachment calls.
		mapInlineAttachmentParams = generateParamsForInlineAttachmentFromJsonData(customAttachmentData);
	}

	/**
	 * A number that is already in use is redrawn once, and that second draw is not checked. A draw
	 * of "4821" gives fieldId "attchment_xdoc_4821my". The same map instance is returned on every
	 * call, so a later call overwrites values an earlier caller still holds.
	 */
	public HashMap<String, Object> getParamsForInlineAttachment(String attachFilePath) {
		String docRandomNum = CommonUtilities.generateRandomNumberForDocument();
		if(documentRandomNumList.size() > 0 && documentRandomNumList.contains(docRandomNum)){
			docRandomNum = CommonUtilities.generateRandomNumberForDocument();
		}
		documentRandomNumList.add(docRandomNum);
		mapInlineAttachmentParams.put("fieldId","attchment_xdoc_"+docRandomNum+"my");
		mapInlineAttachmentParams.put("UploadFile",attachFilePath);
		File file = new File(attachFilePath);
		mapInlineAttachmentParams.put("fileSize",file.length());
		mapInlineAttachmentParams.put("tabTypeId",bundle.getInt("tabTypeId"));
		return mapInlineAttachmentParams;
	}

	/**
	 * A parse failure, or JSON that parses to null, leaves the result empty. Keys missing from the
	 * JSON map to null, except uploadedAttachmentFileDetails, which becomes an empty string.
	 * fileType is always "6".
	 */
	private HashMap<String, Object> generateParamsForInlineAttachmentFromJsonData(String customAttachmentData) {
		HashMap<String,Object> params = new HashMap<>();
		try {
			HashMap<String, String> attachmentDataDetails = new Gson().fromJson(customAttachmentData,
				new TypeToken<HashMap<String, String>>() {
				}.getType());
			if(attachmentDataDetails != null){
				params.put("projectId",projectId);
				params.put("msgId",attachmentDataDetails.get("msgId"));
				params.put("eOriDraftMsgId",attachmentDataDetails.get("eOriDraftMsgId"));
				params.put("editORI",attachmentDataDetails.get("editORI"));
				params.put("save_draft",attachmentDataDetails.get("save_draft"));
				params.put("attachTempFolderId",attachmentDataDetails.get("attachTempFolderId"));
				params.put("autoPublishToFolder",attachmentDataDetails.get("autoPublishToFolder"));
				params.put("isThumbnailSupports",attachmentDataDetails.get("isThumbnailSupports"));
				if(attachmentDataDetails.get("uploadedAttachmentFileDetails") == null){
					params.put("uploadedAttachmentFileDetails","");
				}else {
					params.put("uploadedAttachmentFileDetails",attachmentDataDetails.get("uploadedAttachmentFileDetails"));
				}
				params.put("fileType","6");
				params.put("appTypeId",bundle.getString("appTypeId"));
				AdoddleLog.e("TAG","Params:=="+params.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}
}
