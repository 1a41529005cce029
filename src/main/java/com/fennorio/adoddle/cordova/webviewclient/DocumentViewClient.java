/*
 * Hosts document, discussion, form and app pages inside a tablet web view fragment and turns
 * "js-frame:" navigations raised by the page into native actions. The constructors take
 * collaborators from the hosting fragment, mostly through instanceof checks, and copy the mode
 * value `from` from the TabletWebViewFragment type; that mode then selects behaviour in the page
 * callbacks and URL handling. Page start, finish and error callbacks show and hide a progress bar
 * supplied by the double-pane host, and each intercepted request whose URL parses sets cookies
 * through the fragment. shouldOverrideUrlLoading is the central dispatcher: it decodes the URL,
 * tests command keywords in a fixed order, and calls fragment methods, posts EventBus events or
 * evaluates JavaScript in the page, handing unmatched commands to a FileHTMLInterceptor when one
 * exists. The last view seen there is kept so callJSFunction can later report offline submit
 * results back to the page.
 */
package com.fennorio.adoddle.cordova.webviewclient;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.constants.IAdoddleURLConstants;
import com.fennorio.adoddle.event.CreateDefectEvent;
import com.fennorio.adoddle.event.DownloadReportEvent;
import com.fennorio.adoddle.fragment.CommonAppDefectBaseFragment;
import com.fennorio.adoddle.fragment.CommonDefectBaseFragment;
import com.fennorio.adoddle.fragment.tablet.TabletBaseDefectFragment;
import com.fennorio.adoddle.fragment.tablet.TabletBaseFileFragment;
import com.fennorio.adoddle.fragment.tablet.TabletBaseQualityFragment;
import com.fennorio.adoddle.fragment.tablet.TabletSnaggingFragment;
import com.fennorio.adoddle.fragment.tablet.TabletWebViewFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.DialogueHelper;
import com.fennorio.adoddle.html.FileHTMLInterceptor;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.interfaces.IHTMLInterCeptor;
import com.fennorio.adoddle.listeners.IFileViewJSPTaskListener;
import com.fennorio.adoddle.manager.PlanManager;
import com.fennorio.adoddle.models.AttachmentVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.dms.PFObservationVO;
import com.fennorio.adoddle.reports.utilities.ReportUtilities;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentViewClient extends BaseWebViewClient implements IHTMLInterCeptor {

	private static final String DEBUG_TAG = "DocumentViewClient";
	/**
	 * Receives completion and cancel callbacks. The second and third constructors cast the
	 * fragment to this type directly, while the offline constructor sets it only when the fragment
	 * implements it, so there it can stay null.
	 */
	private IDocumentWebViewActionsListener mOnActionWebViewListener;
	/**
	 * Obtained lazily in onPageStarted from doublePane, then hidden on finish, on error and when
	 * plan view loading ends.
	 */
	private ProgressBar mProgressBar;

	/**
	 * Set to this client by the bundle constructor and passed to FileHTMLInterceptor, so that
	 * interceptor's callbacks (onCloseRequest, offlineAttachmentList) come back here.
	 */
	private IHTMLInterCeptor mIhtmlInterCeptor;

	private Uri imageUri;
	/**
	 * Last view passed to shouldOverrideUrlLoading; callJSFunction does nothing while it is still
	 * null.
	 */
	private WebView webView;

	/**
	 * Only the bundle constructor sets this; onPageStarted reads FROM_LINK from it and
	 * onPageFinished reads toOpenFor.
	 */
	private Bundle bundle;

	/**
	 * Created only by the bundle constructor; it receives any js-frame command that no branch of
	 * shouldOverrideUrlLoading matches.
	 */
	private FileHTMLInterceptor fileHTMLInterceptor;

	private TabletWebViewFragment mTabletWebViewFragment;
	/**
	 * Mode copied once from the fragment type and compared against the IAdoddleConstants FROM_*
	 * values.
	 */
	private int from;
	/**
	 * Set only when the bundle constructor receives a TabletBaseFileFragment; used for comment
	 * lists from links, offline app association and close requests.
	 */
	private TabletBaseFileFragment parentFragment;
	/**
	 * Set only by the second constructor; plan view results fall back to it when no action
	 * listener is set.
	 */
	private Fragment baseFragment;

	private IDoublePane doublePane;
	private IFileViewJSPTaskListener mIFileViewJSPTaskListener;

	/**
	 * Inserted verbatim into a setData(...) script call, so it has to be a valid JavaScript
	 * expression such as a JSON object.
	 */
	private String offlineDataJson;
	/**
	 * Address of the Cordova view at construction time.
	 */
	private String url;

	/**
	 * 
	 * Used in offline mode; offlineDataJson is passed to the form when it requests data.
	 * 
	 * @param engine
	 * @param mFragment
	 * @param cordovaInterface
	 * @param appView
	 * @param mActivity
	 * @param mTabletWebViewFragment
	 * @param offlineDataJson
	 */
	public DocumentViewClient(SystemWebViewEngine engine, Fragment mFragment,
			CordovaInterface cordovaInterface, CordovaWebView appView,
			Activity mActivity,TabletWebViewFragment mTabletWebViewFragment , String offlineDataJson) {

		super(engine,mActivity);

		this.mTabletWebViewFragment = mTabletWebViewFragment;
		// projectId is a field of the base client and is later passed to PlanManager when a plan
		// view is opened.
		this.projectId = this.mTabletWebViewFragment.projectId;
		from = mTabletWebViewFragment.getType();
		this.url = appView.getUrl();

		// Each collaborator is assigned only if the fragment implements it, so in offline mode any
		// of them can remain null.
		if(mFragment instanceof IDoublePane){
			doublePane = (IDoublePane) mFragment;
		}

		if(mFragment instanceof IFileViewJSPTaskListener){
			mIFileViewJSPTaskListener = (IFileViewJSPTaskListener) mFragment;
		}

		if(mFragment instanceof IDocumentWebViewActionsListener) {
			mOnActionWebViewListener = (IDocumentWebViewActionsListener) mFragment;
		}

		this.offlineDataJson = offlineDataJson;

	}

	/**
	 * Stores the fragment as baseFragment for plan view fallback. The fragment must implement
	 * IDocumentWebViewActionsListener, because it is cast without a check.
	 */
	public DocumentViewClient(SystemWebViewEngine engine,
			Fragment mBaseFragment,
			CordovaInterface cordovaInterface, CordovaWebView appView,
			Activity mActivity,
			TabletWebViewFragment mTabletWebViewFragment) {
		super(engine, mActivity);

		this.baseFragment = mBaseFragment;
		mOnActionWebViewListener = (IDocumentWebViewActionsListener) mBaseFragment;
		this.mTabletWebViewFragment = mTabletWebViewFragment;
		this.projectId = this.mTabletWebViewFragment.projectId;

		from = mTabletWebViewFragment.getType();
		this.url = appView.getUrl();
		if(mBaseFragment instanceof IDoublePane) {
			doublePane = (IDoublePane) mBaseFragment;
		}

		if(mBaseFragment instanceof IFileViewJSPTaskListener){
			mIFileViewJSPTaskListener = (IFileViewJSPTaskListener) mBaseFragment;
		}

	}

	/**
	 * 
	 * Requests that are not handled here are passed to a FileHTMLInterceptor.
	 *
	 *
	 * @param engine
	 * @param mFragment
	 * @param cordovaInterface
	 * @param appView
	 * @param mActivity
	 * @param mTabletWebViewFragment
	 * @param bundle
	 */
	public DocumentViewClient(SystemWebViewEngine engine,
			Fragment mFragment, CordovaInterface cordovaInterface,
			CordovaWebView appView, Activity mActivity,
			TabletWebViewFragment mTabletWebViewFragment, Bundle bundle) {

		super(engine, mActivity);
		// As in the second constructor, the fragment must implement
		// IDocumentWebViewActionsListener because of this direct cast.
		mOnActionWebViewListener = (IDocumentWebViewActionsListener) mFragment;
		this.mTabletWebViewFragment = mTabletWebViewFragment;

		this.projectId = this.mTabletWebViewFragment.projectId;
		from = mTabletWebViewFragment.getType();
		this.url = appView.getUrl();

		mIhtmlInterCeptor = this;
		// The interceptor gets the same fragment and bundle, and this client as its callback
		// target.
		fileHTMLInterceptor = new FileHTMLInterceptor(mActivity, mFragment,
				bundle, mIhtmlInterCeptor);

		if(mFragment instanceof IDoublePane){
			doublePane = (IDoublePane) mFragment;
		}

		this.bundle = bundle;

		if(mFragment instanceof TabletBaseFileFragment){
			parentFragment = (TabletBaseFileFragment) mFragment;
		}

		if(mFragment instanceof IFileViewJSPTaskListener){
			mIFileViewJSPTaskListener = (IFileViewJSPTaskListener) mFragment;
		}
	}

	/**
	 * Implemented by host fragments: onActionCompleted after a comment or form is saved,
	 * onActionCancle when the page cancels or goes back with no history left.
	 */
	public interface IDocumentWebViewActionsListener {

		void onActionCompleted();

		void onActionCancle();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {

		AdoddleLog.d(DEBUG_TAG, "Inside OnPageStarted");

		try {
			if (mProgressBar != null
					&& mProgressBar.getVisibility() != ProgressBar.GONE
					&& mProgressBar.getVisibility() != ProgressBar.INVISIBLE) {
				mProgressBar.setVisibility(ProgressBar.VISIBLE);
			} else {
				mProgressBar = doublePane.showRightProgressBar(null);
			}
			// The base start handling is skipped for file: and data: URLs, so local and inline
			// content never reaches BaseWebViewClient.onPageStarted.
			if (!url.contains("file:") && !url.contains("data:")) {
				super.onPageStarted(view, url, favicon);

			}
			// For file pages opened from a link the comment list opens once: FROM_LINK is removed
			// after use, so later page starts in the same view do not open it again.
			if (from == IAdoddleConstants.FROM_FILE) {

				if(bundle.getBoolean("FROM_LINK")){
					parentFragment.openCommentListFromLink(bundle);
					bundle.remove("FROM_LINK");
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			AdoddleLog.e(DEBUG_TAG, "Exception in OnPageStarted");
		}

	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		AdoddleLog.d(DEBUG_TAG, "Inside onPageFinished");
		try {

			// When toOpenFor is ASSOC_ATTACH the page callback runs after every finished load,
			// because that key is never removed from the bundle.
			if(bundle != null && bundle.containsKey("toOpenFor")){
				String openFor = bundle.getString("toOpenFor");
				if(openFor.equalsIgnoreCase("ASSOC_ATTACH")){
					view.loadUrl("javascript:offlineAttachAssocCallback()");
				}
			}

			if (mProgressBar != null) {
				mProgressBar.setVisibility(ProgressBar.GONE);
			}
			// Leaves the back/forward list with only the current page after each load, which
			// decides whether the cancel handler can go back or must blank the view.
			view.clearHistory();

		} catch (Exception e) {
			// The bar is hidden here too, so a failure above does not leave it spinning.
			if (mProgressBar != null) {
				mProgressBar.setVisibility(ProgressBar.GONE);
			}
			e.printStackTrace();
			AdoddleLog.e(DEBUG_TAG, "Exception in onPageFinished");
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// Only the bar is reset here; no retry or message is shown.
		super.onReceivedError(view, errorCode, description, failingUrl);
		AdoddleLog.d(DEBUG_TAG, "OnReceivedError---> Description = "
				+ description);
		if (mProgressBar != null) {
			mProgressBar.setVisibility(ProgressBar.GONE);
		}
	}


	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view,
			String url) {

		try {
			AdoddleLog.e("Url ",url);
			new URL(url);

			mTabletWebViewFragment.setCookie(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		AdoddleLog.d("URL", url+"");
		return super.shouldInterceptRequest(view, url);
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

		try {
			URL host = new URL(request.getUrl().toString());
			String protocol = host.getProtocol();
			String currentHost = host.getHost();

			mTabletWebViewFragment.setCookie(request.getUrl().toString());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		AdoddleLog.d("URL", request.getUrl()+"");
		return super.shouldInterceptRequest(view,request);
	}



	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, String url) {

		boolean returnValue = false;
		String parsedUrl = "";
		super.shouldOverrideUrlLoading(view, url);

		// Only js-frame URLs are decoded, using getDecodedUrl from the base client; all others are
		// matched as received.
		if(url != null && url.contains("js-frame:")){
			parsedUrl = getDecodedUrl(url);
		}else{
			parsedUrl = url;
		}
		webView = view;
		if(fileHTMLInterceptor != null){
			fileHTMLInterceptor.setWebView(view);
		}

		// A null decoded URL goes to the outer else, which reloads the raw url after 500 ms.
		if(parsedUrl != null){

			try{
				// Branches are tested with contains in the order written, so the first match wins.
				// For example "downloadZipInnerFile" is tested before "downloadZip", which is a
				// substring of it, and "offLineFormSubmitClicked" is caught before the plain
				// "FormSubmitClicked" test.
				if (parsedUrl.startsWith("js-frame:")) {

					// Discussion mode completes at once. Create-discussion mode blanks the page
					// and completes only while the create view is open. Other non-file modes
					// complete. File mode does nothing, but the load is still consumed by
					// returning true.
					if (parsedUrl.contains("commentSaved")) {

						if (from == IAdoddleConstants.FROM_DISCUSSION) {
							mOnActionWebViewListener.onActionCompleted();
							return true;
						} else if (from == IAdoddleConstants.FROM_CREATE_DISCUSSION) {
							view.loadUrl("about:blank");
							view.clearHistory();

							if(mTabletWebViewFragment != null && mTabletWebViewFragment.IsCreateWebViewOpen()){
								mOnActionWebViewListener.onActionCompleted();
							}
							return true;
						} else if (from != IAdoddleConstants.FROM_FILE) {

							mOnActionWebViewListener.onActionCompleted();

						}
						return true;

					} else if (parsedUrl.contains("formSaved")) {

						// In app, safety, quality and create-form modes, defect-style fragments
						// get a CreateDefectEvent whose tab id is chosen in this order: file
						// fragment first, then quality mode, then snagging versus the rest. A
						// snagging fragment that navigates to its plan or list returns false
						// before onActionCompleted.
						if (from == IAdoddleConstants.FROM_APPS
								|| from == IAdoddleConstants.FROM_HEALTH_SAFETY
								|| from == IAdoddleConstants.FROM_QUALITY
								|| from == IAdoddleConstants.FROM_CREATE_FORM) {
							if (mOnActionWebViewListener instanceof TabletBaseDefectFragment
									|| mOnActionWebViewListener instanceof TabletSnaggingFragment
									|| mOnActionWebViewListener instanceof TabletBaseFileFragment
									|| mOnActionWebViewListener instanceof TabletBaseQualityFragment) {
								
								final CreateDefectEvent event=new CreateDefectEvent("",null);
								if(mOnActionWebViewListener instanceof TabletBaseFileFragment)event.setTabId(564);
								else if(from == IAdoddleConstants.FROM_QUALITY)event.setTabId(3);
								else event.setTabId(mOnActionWebViewListener instanceof TabletSnaggingFragment?2:556);
								if(mOnActionWebViewListener instanceof TabletSnaggingFragment && mTabletWebViewFragment.isNavigateToPlanOrList()){
									return false;
								}else{
									// The event is posted after 1000 ms through a Handler bound to
									// the calling thread's looper.
									final Handler handler = new Handler();
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											EventBus.getDefault().post(event);
										}
									}, 1000);
								}
							}
							mOnActionWebViewListener.onActionCompleted();
						} else {
							// Outside those modes the fragment only rechecks the create view's
							// visibility.
							mTabletWebViewFragment.checkCreateWebviewVisibility();
						}

						// The load is consumed only when a progress bar exists; otherwise control
						// falls through to the final return of false.
						if (mProgressBar != null) {
							return true;
						}
					} else if (parsedUrl.contains("attachmentBackClicked")) {
						// When online, the fragment's own url is reloaded. The method then returns
						// false whenever the fragment is set.
						if (mTabletWebViewFragment != null) {
							if (CommonUtilities
									.isUserOnline(mTabletWebViewFragment
											.getActivity())) {
								view.loadUrl(mTabletWebViewFragment.url);
							}

							return false;
						}
					} else if (parsedUrl.contains("cancel")
							|| parsedUrl.contains("backClicked")) {

						if(view.canGoBack()){
							view.goBack();
						}
						else{
							view.loadUrl("about:blank");
							view.clearHistory();
							if(mOnActionWebViewListener instanceof CommonDefectBaseFragment){
								final CreateDefectEvent event=new CreateDefectEvent("",null);
								event.setTabId(mOnActionWebViewListener instanceof TabletSnaggingFragment?2:556);
								final Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										EventBus.getDefault().post(event);
									}
								}, 1000);
							}
							mOnActionWebViewListener.onActionCancle();
						}
					}else if (parsedUrl.contains("offLineFormSubmitClicked")) {
						if (mTabletWebViewFragment != null) {

							// Offline only. The submit stops with an error when location
							// association is allowed and mandatory, the template type is 1, and no
							// location id of 1 or more has been chosen.
							if (!CommonUtilities.isUserOnline(mTabletWebViewFragment.getActivity())) {

								if(mTabletWebViewFragment instanceof TabletWebViewFragment &&
										mTabletWebViewFragment.allowLocationAssociation &&
										mTabletWebViewFragment.isLocationAssocMandatory &&
										mTabletWebViewFragment.templateType==1 &&
										mTabletWebViewFragment.locationId < 1){
									DialogueHelper.showError(activity, activity.getResources().getString(R.string.error_location_validation));
									return false;
								}else{
									// evaluateJavascript hands back the result JSON-encoded, so a
									// string arrives quoted. For example a returned <p>x</p>
									// arrives as "\"<p>x</p>\"" and Gson turns it back into
									// <p>x</p>, while a literal false result is skipped.
									view.evaluateJavascript("passDataToAndroid(false);", new ValueCallback<String>() {
										@Override
										public void onReceiveValue(String s) {
											AdoddleLog.d("LOG",s);
											if (!s.equalsIgnoreCase("false")) {
												String data = new Gson().fromJson(s, String.class);
												mTabletWebViewFragment.passWebviewHtmlData(data,false);
											}
										}
									});
								}
							}
						}
					} else if (parsedUrl.contains("offLineFormSaveDraftClicked")) {
						if (mTabletWebViewFragment != null) {
							// Same as the offline submit with the draft flag set to true, but
							// without the location check.
							if (!CommonUtilities.isUserOnline(mTabletWebViewFragment.getActivity())) {
								
								view.evaluateJavascript("passDataToAndroid(true);", new ValueCallback<String>() {
									@Override
									public void onReceiveValue(String s) {
										AdoddleLog.d("LOG",s);
										if (!s.equalsIgnoreCase("false")) {
											String data = new Gson().fromJson(s, String.class);
											mTabletWebViewFragment.passWebviewHtmlData(data,true);
										}
									}
								});
								
							}
						}
					} else if(parsedUrl.contains("downloadZipInnerFile")){
						try{
							// The text after the prefix is passed on as received. A missing
							// payload throws ArrayIndexOutOfBoundsException, which is caught and
							// logged.
							String[] splitArr = parsedUrl.split("js-frame:downloadZipInnerFile:");
							String fromJson = splitArr[1];
							mTabletWebViewFragment.onDownloadZipInnerFileClick(fromJson);
						}catch(Exception e){
							e.printStackTrace();
						}
					} else if(parsedUrl.contains("downloadZip")){
						try{
							String[] splitArr = parsedUrl.split("js-frame:downloadZip:");
							String fromJson =  splitArr[1];
							mTabletWebViewFragment.onDownloadFileClick(fromJson);
						}catch(Exception e){
							e.printStackTrace();
						}
					} else if(parsedUrl.contains("downloadInternalAttachment")){
						try{
							String[] splitArr = parsedUrl.split("js-frame:downloadInternalAttachment:");
							String fromJson =  splitArr[1];
							mTabletWebViewFragment.onDownloadInternalAttachmentFileClick(fromJson);
						}catch(Exception e){
							e.printStackTrace();
						}
					} else if (parsedUrl.contains("offLineFormAttachmentClicked")) {
						// The inline flag is cleared first so the chooser treats the pick as a
						// normal form attachment, with multiple selection allowed.
						CommonUtilities.isInlineAttachment = false;
						mTabletWebViewFragment.checkAndOpenFileChooser(true);
					} else if (parsedUrl.contains(":uploadAttachment")) {
						handleEventUploadAttachment(parsedUrl);
					} else if (parsedUrl.contains(":viewCreateAttachment")) {

						try{
							String[] splitArr = parsedUrl.split("js-frame:viewCreateAttachment:");
							JSONObject jObj;

							// A payload that is missing or the string "undefined" is ignored, and
							// only its FileName field is used.
							if (splitArr.length > 1
									&& !splitArr[1].equals("undefined")) {
								jObj = new JSONObject(splitArr[1]);

								if(jObj.has("FileName")){
									String fileName = jObj
											.getString("FileName");
									mTabletWebViewFragment.viewCreateAttachmentOnline(fileName);
								}

							}
						}catch(Exception e){
							e.printStackTrace();
						}

					} else if (parsedUrl.contains("removeAttachment")) {
						// Takes the segment between the first and second '#'. For example
						// js-frame:removeAttachment#42#x yields 42.
						mTabletWebViewFragment.removeAttachMentfromform(parsedUrl.split("#")[1]);
					} else if(parsedUrl.contains("error:")){
						if (parsedUrl != null) {
							// The message is the text after the last colon, so
							// js-frame:error:Upload failed shows "Upload failed". A message that
							// itself contains a colon keeps only its last part.
							DialogueHelper.showError(activity,parsedUrl.substring(parsedUrl
									.lastIndexOf(":") + 1, parsedUrl.length()));
						}
					} else if(parsedUrl.contains("getData")){
						// Offline only; a null offlineDataJson produces the call setData(null);.
						if (!CommonUtilities.isUserOnline(mTabletWebViewFragment.getActivity())) {
							view.evaluateJavascript("setData("+offlineDataJson+");", new ValueCallback<String>() {
								@Override
								public void onReceiveValue(String s) {
									AdoddleLog.d("LOG",s+"");
								}
							});
						}
					}else if (parsedUrl.contains("GenerateReportController")) {
						// Builds the report url and its parameters from the "||" separated "key:value" parts
						try {
							HashMap<String, Object> reportParams = new HashMap<>();
							// For
							// js-frame:GenerateReportController||a:1||report_title:Sales||b||c:9001
							// the URL becomes REPORTING_URL +
							// "GenerateReportController?a=1&report_title=Report&b=&". The title is
							// replaced by "Report", a part with no value gets an empty one, and a
							// part whose value is 9001 is left out. The split limit of 2 keeps
							// colons inside values.
							String[] splitArr = parsedUrl.split("\\|\\|");
							String reportUrl = IAdoddleURLConstants.REPORTING_URL + splitArr[0].split(":")[1] + "?";

							for(int i=1;i<splitArr.length;i++) {
								String[] keyValue = splitArr[i].split(":", 2);
								if (keyValue.length > 1) {
									if (!keyValue[1].equalsIgnoreCase("9001")) {
										String key = keyValue[0];
										if (key != null && key.equals("report_title")) {
											reportParams.put(keyValue[0], "Report");
											reportUrl = reportUrl + keyValue[0] + "=Report&";
										} else {
											reportParams.put(keyValue[0], keyValue[1]);
											reportUrl = reportUrl + keyValue[0] + "=" + keyValue[1] + "&";
										}
									}
								} else {
									reportParams.put(keyValue[0], "");
									reportUrl = reportUrl + keyValue[0] + "=&";
								}
							}
							// The fragment loads its back URL before the report download is
							// requested through EventBus.
							mTabletWebViewFragment.loadBackURL();
							EventBus.getDefault().post(new DownloadReportEvent(reportUrl, reportParams));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if(parsedUrl.contains("removeOffline")){
						try{
							String[] splitArr = parsedUrl.split("js-frame:removeOffline:");
							String folder_id =  splitArr[1];
							// The listener is set only when the fragment implements
							// IFileViewJSPTaskListener; any failure here, including a missing
							// payload, is caught and logged.
							mIFileViewJSPTaskListener.onClickRemoveOffline(folder_id);
						}catch(Exception e){
							e.printStackTrace();
						}
					}else if(parsedUrl.contains("markOffline")){
						try{
							String[] splitArr = parsedUrl.split("js-frame:markOffline:");
							String folder_id =  splitArr[1];
							mIFileViewJSPTaskListener.onClickMarkOffline(folder_id);
						}catch(Exception e){
							e.printStackTrace();
						}
					}else if(parsedUrl.contains("associateForm")){
						try{
							mIFileViewJSPTaskListener.onClickAssociateForm();
						}catch(Exception e){
							e.printStackTrace();
						}
					}else if(parsedUrl.contains("checkIsMarkOffline")){
						try{
							mIFileViewJSPTaskListener.getFileFolderVO(parsedUrl);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					else if(parsedUrl.contains("/adoddle/download")||parsedUrl.contains("/download")){

						HashMap<String,String> map = new HashMap<>();

						// Inline downloads carry JSON whose data object becomes the parameter map.
						// Other download URLs are split on "||", and each part after the first is
						// split on ':', so a:b:c keeps only b as its value.
						if(parsedUrl.contains("inlineAttachmentDownload")) {
							String replace = parsedUrl.replace("js-frame:inlineAttachmentDownload:", "");
							JSONObject jsonObject = new JSONObject(replace);
							JSONObject data = jsonObject.getJSONObject("data");
							map.putAll(new Gson().fromJson(data.toString(), HashMap.class));
						}
						else {
							String[] s_attachmentUrl = parsedUrl.split("\\|\\|");

							for(int i=1;i<s_attachmentUrl.length;i++) {

									if (s_attachmentUrl[i].split(":").length>1)
										map.put(s_attachmentUrl[i].split(":")[0], s_attachmentUrl[i].split(":")[1]);
									else
										map.put(s_attachmentUrl[i].split(":")[0], "");
							}
						}
						// Any URL containing "/download" reaches this branch, even when it also
						// holds a later keyword.
						mTabletWebViewFragment.onDownLoadLinkClick(map);

					}
					else if (parsedUrl.contains("FormSubmitClicked"))
					{
						if (mTabletWebViewFragment != null) {
							try {
								// Only formId and msgId are copied onto the fragment; the load is
								// not consumed, so it ends with the final return of false.
								String decodeUrl = parsedUrl.split("FormSubmitClicked:")[1];
								JSONObject jsonObj = new JSONObject(decodeUrl);
								if(jsonObj.has("formId")){
									mTabletWebViewFragment.formId = jsonObj.getString("formId");
								}
								if(jsonObj.has("msgId")){
									mTabletWebViewFragment.msgId = jsonObj.getString("msgId");
								}
							} catch (Exception e) { e.printStackTrace(); }
						}
					}

					else if (parsedUrl.contains("navigateToPlanView")) {
						if (mProgressBar != null) {
							mProgressBar.setVisibility(ProgressBar.VISIBLE);
						}
						try {
							String[] splitArr = parsedUrl.split("js-frame:navigateToPlanView:");
							String fromJson =  splitArr[1];
							// The callback hides the bar and passes the plan bundle to the
							// listener, or to baseFragment when there is no listener, if it is a
							// CommonAppDefectBaseFragment or CommonDefectBaseFragment. Only
							// JsonSyntaxException is caught here; other errors reach the outer
							// catch and return false.
							PFObservationVO observationVO = new Gson().fromJson(fromJson,PFObservationVO.class);

							if(observationVO != null){
								PlanManager planManager = new PlanManager(activity, new PlanManager.IPlanActionListener() {

									@Override
									public void onClickPlanView(Bundle bundle,ArrayList<ProjectFormTypeVO> base_forms, HashMap<String,String> extraParamsPair) {
										if (mProgressBar != null) {
											mProgressBar.setVisibility(ProgressBar.GONE);
										}
										if(mOnActionWebViewListener != null){
											if (mOnActionWebViewListener instanceof CommonAppDefectBaseFragment) {
												((CommonAppDefectBaseFragment) mOnActionWebViewListener).openPlanViewFromAppWebView(bundle,base_forms,extraParamsPair);
											}

											else if(mOnActionWebViewListener instanceof CommonDefectBaseFragment){
												((CommonDefectBaseFragment) mOnActionWebViewListener).openPlanViewFromAppWebView(bundle,base_forms,extraParamsPair);
											}

										}
										else {
											if (baseFragment != null) {
												if (baseFragment instanceof CommonAppDefectBaseFragment) {
													((CommonAppDefectBaseFragment) baseFragment).openPlanViewFromAppWebView(bundle,base_forms,extraParamsPair);
												}

												else if(baseFragment instanceof CommonDefectBaseFragment){
													((CommonDefectBaseFragment) baseFragment).openPlanViewFromAppWebView(bundle,base_forms,extraParamsPair);
												}
											}
										}
									}

									@Override
									public void onClickDefectListing(HashMap<String,String> putData, ArrayList<ProjectFormTypeVO> base_forms) {

									}

									@Override
									public void onError(ResponseVO response) {
										if (mProgressBar != null) {
											mProgressBar.setVisibility(ProgressBar.GONE);
										}
									}
								});
								planManager.openPlanView(observationVO,projectId);
							}

						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						return false;
					}
					else if (parsedUrl.contains("FormSubmitClicked")
							|| parsedUrl.contains("autosavedraft")
							|| parsedUrl.contains("autoDraftCreated"))
					{
						// These keywords return false so the WebView handles the load itself.
						return false;
					}
					else if (parsedUrl.contains("openOfflineMarkup")) {
						try {
							String[] splitArr = parsedUrl.split("js-frame:openOfflineMarkup:");
							JSONObject jObj = new JSONObject(splitArr[1]);


							if (mTabletWebViewFragment != null)
							{
								if (jObj.has("markup_id")) {
									// markup_id is read as an int and converted to a string, so a
									// non-numeric id throws and is logged.
									String markupId = String.valueOf("" + jObj.getInt("markup_id"));
									mTabletWebViewFragment.onMarkupClick(markupId);
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					else if (mTabletWebViewFragment.isAvailableInQuality()
							&& parsedUrl.contains("/adoddle/SaveComment")){
						try{
							CommonUtilities.showAlertDialogWithListener(activity, activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.err_msg_file_from_quality_associated), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									view.clearHistory();
									mOnActionWebViewListener.onActionCancle();
								}
							});
						}catch(Exception e){
							e.printStackTrace();
						}
					}  else if (parsedUrl.contains("offlineAppAssociationClick")) {
						String[] splitArr = parsedUrl.split("js-frame:offlineAppAssociationClick:");

						if(mTabletWebViewFragment instanceof TabletWebViewFragment){
							// Stops the fragment from destroying its web view before the
							// association is opened.
							mTabletWebViewFragment.setIsDestroyWebView(false);
						}

						FormDetailsVO detailsVO = new Gson().fromJson(splitArr[1], FormDetailsVO.class);

						// Only forms available offline are passed to the parent file fragment;
						// anything else shows the offline alert.
						if(detailsVO != null && detailsVO.getAvailableOffline()){
							if(parentFragment != null)
								parentFragment.offlineAppAssociationClick(detailsVO);
						}else{
							CommonUtilities.showOfflineAlertDialog(activity);
						}

						return false;
					}else if (parsedUrl.contains("generateFieldLitePDF")) {
						try {
							String[] splitArr = parsedUrl.split("js-frame:generateFieldLitePDF:");
							if(splitArr.length > 1){
								// The payload and the current mode are handed to the work pack PDF
								// download service.
								ReportUtilities.startWorkPackLitePdfDownloadService(activity,splitArr[1],from);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						return false;
					}

					else {
						// Without an interceptor, which only the bundle constructor creates,
						// unmatched commands are dropped.
						if (fileHTMLInterceptor != null) {
							fileHTMLInterceptor.interceptRequest(parsedUrl, view);
						}
					}
				} else if (parsedUrl.contains("infojet_blankpage")) {
					return false;
				} else {
					// Any other URL is reloaded after a 500 ms delay and consumed here, so the
					// WebView does not load it twice.
					String finalUrl = parsedUrl;
					new Handler().postDelayed(() -> view.loadUrl(finalUrl),500);

					return  true;
				}
			} catch (Exception e) {
				// Any failure while dispatching lets the WebView load the URL itself.
				e.printStackTrace();
				return false;
			}
		}else{
			String finalUrl = url;
			new Handler().postDelayed(() -> view.loadUrl(finalUrl),500);

			return  true;
		}
		return returnValue;
	}

	/**
	 * Decides between inline and form attachments using isEventForInlineAttachment from the base
	 * client and records the result in the static CommonUtilities.isInlineAttachment flag. Form
	 * attachments store projectId, an optional appTypeId and ATTACHTEMP_FOLDERID; a missing
	 * required key throws JSONException, so the chooser does not open. isForReply defaults to
	 * false when absent. Multiple selection stays on unless an inline event disallows it, and a
	 * missing or "undefined" payload opens the chooser with it on.
	 */
	private void handleEventUploadAttachment(String parsedUrl) {
		try {
			JSONObject jObj;
			// Cleared first so a previous inline event cannot leak into this one.
			CommonUtilities.isInlineAttachment = false;
			String[] splitArr = parsedUrl.split("js-frame:uploadAttachment:");
			boolean isMultipleFileSelectionAllowed = true;
			if (splitArr.length > 1
					&& !splitArr[1].equals("undefined")) {
				jObj = new JSONObject(splitArr[1]);
				if (mTabletWebViewFragment != null
						&& mTabletWebViewFragment instanceof TabletWebViewFragment) {
					if (isEventForInlineAttachment(jObj)) {

						CommonUtilities.isInlineAttachment = true;
						mTabletWebViewFragment
								.inlineAttachmentEventData(splitArr[1]);
					} else {
						CommonUtilities.isInlineAttachment = false;
						mTabletWebViewFragment.projectId = jObj
								.getString("projectId");

						if (jObj.has("appTypeId")) {
							mTabletWebViewFragment.appTypeId = jObj
									.getString("appTypeId");
						}
						mTabletWebViewFragment.tmpFolderId = jObj
								.getString("ATTACHTEMP_FOLDERID");
					}

					mTabletWebViewFragment.isForReply = jObj.optBoolean("isForReply");
				}
				if (CommonUtilities.isInlineAttachment) {
					isMultipleFileSelectionAllowed = isAllowMultipleAttachmentInInline(jObj);
				}

				mTabletWebViewFragment.checkAndOpenFileChooser(isMultipleFileSelectionAllowed);
			} else {
				mTabletWebViewFragment.checkAndOpenFileChooser(isMultipleFileSelectionAllowed);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tells the page whether the offline submit succeeded by calling offlineSuccess(true) or
	 * offlineSuccess(false) in the last view seen by shouldOverrideUrlLoading.
	 */
	public void callJSFunction(boolean isFormSubmitSuccessfully){
		if(webView != null){
			webView.evaluateJavascript("offlineSuccess("+isFormSubmitSuccessfully+");", new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String s) {
					AdoddleLog.d("LOG",s);
				}
			});
		}
	}

	@Override
	public void onCloseRequest() {
		if(parentFragment != null){
			parentFragment.onActionCompleted();
		}
	}

	@Override
	public void offlineAttachmentList(ArrayList<AttachmentVO> mList) {
		// There no need to add any code
	}
}
