/*
 * Routes a form or document web page's navigation, page-load and resource events for the phone
 * screens into the hosting CommonWebViewFragment and parent fragment. Constructors capture the
 * fragment's screen type, the URL at construction time and the parent's optional interfaces.
 * shouldOverrideUrlLoading is the hub: it decodes "js-frame:" URLs sent by the page and dispatches
 * them to fragment callbacks, EventBus events, JavaScript round trips and downloads. The WebView
 * seen there is kept so callJSFunction can later call back into the page. Page callbacks show and
 * hide the progress bar, and each intercepted request first updates cookies through the fragment.
 */
package com.fennorio.adoddle.cordova.webviewclient;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.constants.IAdoddleURLConstants;
import com.fennorio.adoddle.event.DownloadReportEvent;
import com.fennorio.adoddle.event.SessionTimeOutEvent;
import com.fennorio.adoddle.fragment.CommonAppDefectBaseFragment;
import com.fennorio.adoddle.fragment.CommonDefectBaseFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.DialogueHelper;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.listeners.IFileViewJSPTaskListener;
import com.fennorio.adoddle.manager.PlanManager;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.dms.PFObservationVO;
import com.fennorio.adoddle.phone.fragments.PhoneWebViewFragment;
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
import org.json.JSONObject;

public class PhoneFormDocumentViewClient extends BaseWebViewClient {

	private static final String DEBUG_TAG =PhoneFormDocumentViewClient.class.getSimpleName();
	private Fragment parentFragment;
	private CommonWebViewFragment mWebViewFragment;
	/**
	 * Obtained lazily from the double-pane parent on the first page start, then reused and toggled
	 * by page callbacks and some js-frame branches.
	 */
	private ProgressBar mProgressBar;
	private Uri imageUri;
	/**
	 * Screen type read from the fragment; its exact values pick which branch runs for
	 * commentSaved, cancel and backClicked.
	 */
	private int from;
	/**
	 * URL the web view showed when this client was built; some branches reload it to return the
	 * page to that state.
	 */
	private String currentUrl;
	/**
	 * Set on each shouldOverrideUrlLoading call; stays null until the first one, so callJSFunction
	 * does nothing before then.
	 */
	private WebView webView;
	private IDoublePane doublePane;
	private IFileViewJSPTaskListener mIFileViewJSPTaskListener;
	/**
	 * Only the offline-data constructor sets this; the getData branch injects it into the page as
	 * a JavaScript argument.
	 */
	private String offlineDataJson;

	/**
	 * Also keeps the parent as IFileViewJSPTaskListener when it implements it, which the
	 * removeOffline, markOffline, associateForm and checkIsMarkOffline branches call.
	 */
	public PhoneFormDocumentViewClient(SystemWebViewEngine parent,
                                       Fragment fragmentActvity, CordovaInterface cordova,
                                       CordovaWebView cordovaWebView, Activity activity,
                                       CommonWebViewFragment mWebViewFragment, Fragment fragment) {
		super(parent,activity);
		parentFragment = fragmentActvity;
		this.mWebViewFragment = mWebViewFragment;
		if (mWebViewFragment instanceof PhoneWebViewFragment) {
			// projectId is inherited from BaseWebViewClient and is later passed to
			// PlanManager.openPlanView.
			projectId = ((PhoneWebViewFragment) mWebViewFragment).projectId;
		}
		from = this.mWebViewFragment.getType();
		currentUrl = cordovaWebView.getUrl();
		if (fragmentActvity instanceof IDoublePane) {
			doublePane = (IDoublePane) fragmentActvity;
		}

		if (fragmentActvity instanceof IFileViewJSPTaskListener) {
			mIFileViewJSPTaskListener = (IFileViewJSPTaskListener) fragmentActvity;
		}
	}

	/**
	 * Same setup as the first constructor, plus the JSON later pushed to the page through setData
	 * when offline.
	 */
	public PhoneFormDocumentViewClient(SystemWebViewEngine parent,
                                       Fragment fragmentActvity, CordovaInterface cordova,
                                       CordovaWebView cordovaWebView, Activity activity,
                                       CommonWebViewFragment mWebViewFragment,
                                       String offlineDataJson, Fragment fragment) {
		super(parent,activity);
		parentFragment = fragmentActvity;
		this.mWebViewFragment = mWebViewFragment;
		if (mWebViewFragment instanceof PhoneWebViewFragment) {
			projectId = ((PhoneWebViewFragment) mWebViewFragment).projectId;
		}
		from = this.mWebViewFragment.getType();
		currentUrl = cordovaWebView.getUrl();
		if (fragmentActvity instanceof IDoublePane) {
			doublePane = (IDoublePane) fragmentActvity;
		}
		this.offlineDataJson = offlineDataJson;
	}

	@Override
	public void onPageStarted(WebView view, String url,
			Bitmap favicon) {
		AdoddleLog.d(DEBUG_TAG,"Inside OnPageStarted");
		try {

			// The parent is asked for the progress bar only once; later page starts just make the
			// cached bar visible again.
			if (mProgressBar == null) {
				mProgressBar =doublePane.showRightProgressBar(null);
			}else {
				mProgressBar.setVisibility(View.VISIBLE);
			}

			// The base handling runs only for network pages, not for file: or data: URLs.
			if(!url.contains("file:") && !url.contains("data:")){
				super.onPageStarted(view, url, favicon);
			}

		} catch (Exception exception) {
			AdoddleLog.e(DEBUG_TAG,"Exception in OnPageStarted");
		}
	}

	@Override
	public void onPageFinished(WebView view,String url){
		super.onPageFinished(view,url);
		AdoddleLog.d(DEBUG_TAG,"Inside onPageFinished");
		try {

			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.GONE);
			}
			// Clearing history after each load means back navigation cannot step to earlier pages
			// in this web view.
			view.clearHistory();
			
		} catch (Exception exception) {
			AdoddleLog.e(DEBUG_TAG,"Exception in onPageFinished");
		}
	}

	/**
	 * Set cookies in WebviewFragment
	 */
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		try {
			// throws for malformed URLs, which skips the cookie update
			new URL(url);
			// Each request URL that parses as a URL gives the fragment a chance to set its cookies
			// before the base client handles the request.
			mWebViewFragment.onCookieSet(url);
		} catch (MalformedURLException e) {

			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();

		}
		AdoddleLog.d("URL", "" + url);
		return super.shouldInterceptRequest(view, url);
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view,
			WebResourceRequest request) {
		try {
			// throws for malformed URLs, which skips the cookie update
			new URL(request.getUrl().toString());
			mWebViewFragment.onCookieSet(request.getUrl().toString());
		} catch (MalformedURLException e) {

			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();

		}
		// The request is always passed on to the base client, whether or not the cookie update
		// succeeded.
		AdoddleLog.d("URL", "" + request.getUrl());
		return super.shouldInterceptRequest(view, request);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		AdoddleLog.d(DEBUG_TAG,"OnReceivedError---> Description = " + description);
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}

	}

	/**
	 * Handles the "js-frame:" calls sent by the page; any other URL is
	 * loaded in the web view.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The base result is ignored; this method decides its own return value below.
		super.shouldOverrideUrlLoading(view, url);
		if(url != null && url.contains("js-frame:")){
			url = getDecodedUrl(url);
		}
		this.webView = view;
		// Branches test substrings in order and the first match wins, so for example
		// "offLineFormSubmitClicked" is handled before the more general "FormSubmitClicked" check.
		if (url != null && url.startsWith("js-frame:")) {
			try {
				if (url.contains("commentSaved")) {
					mWebViewFragment.setChatIconEnabled(true);
					// the hosting screen type decides how a saved comment is handled
					if(from==15){
						view.loadUrl(currentUrl);
						mWebViewFragment.onActionCompleted();
						return true;
					}else if(from == 17){
						view.loadUrl("about:blank");
						view.clearHistory();
						if(mWebViewFragment!=null)
						{
							if (mWebViewFragment.IsCreateWebViewOpen()) {
								mWebViewFragment.onActionCompleted();
							}
						}
					
						return true;
					}else if (from != 11) {
						mWebViewFragment.onActionCompleted();
					}
					return true;
				} else if (url.contains("formSaved")) {
					mWebViewFragment.onActionCompleted();
					mWebViewFragment.setAssociateIconEnable(true);

					if (mProgressBar != null) {
						mProgressBar.setVisibility(View.GONE);
					}
					return true;
				} else if (url.contains("downloadZip")) {
					try {
						// The text after the "js-frame:downloadZip:" prefix is passed to the phone
						// fragment as the download argument.
						String[] urlArray = url.split("js-frame:downloadZip:");
						if (mWebViewFragment instanceof PhoneWebViewFragment) {
							((PhoneWebViewFragment) mWebViewFragment).onDownloadFileClick(urlArray[1]);
						}

					}catch (Exception ignored){
						ignored.printStackTrace();
					}
				} else if (url.contains("cancel")) {
					// Type 12 reloads the starting URL, type 15 ignores the cancel, and any other
					// type blanks the page and tells the fragment the action was cancelled.
					if(from == 12){
						view.loadUrl(currentUrl);
						return true;
					}else if(from != 15){
						view.loadUrl("about:blank");
						view.clearHistory();
						mWebViewFragment.onActionCancle();
					}
				}else if (url.contains("backClicked")) {
					if(from != 15){
						view.loadUrl("about:blank");
						view.clearHistory();
						mWebViewFragment.onActionCancle();
					}
				}else if (url.contains("offLineFormSubmitClicked")) {
					if (mWebViewFragment != null ) {
						// The offline submit flow only runs with no connection; when online this
						// branch does nothing.
						boolean connection = CommonUtilities.isUserOnline(mWebViewFragment.getActivity());
						if(!connection){
							// Offline submit is refused with an error when the phone fragment
							// requires a location association for this template and no location id
							// of 1 or more is set.
							if(mWebViewFragment instanceof PhoneWebViewFragment &&
									((PhoneWebViewFragment) mWebViewFragment).allowLocationAssociation &&
									((PhoneWebViewFragment) mWebViewFragment).isLocationAssocMandatory &&
									((PhoneWebViewFragment) mWebViewFragment).templateType ==1 &&
									((PhoneWebViewFragment) mWebViewFragment).locationId <1){
								DialogueHelper.showError(activity,
										activity.getResources().getString(R.string.error_location_validation));
							}else {
								// The page returns its form data from passDataToAndroid; the
								// result arrives as a JSON-encoded string and the literal false
								// means there is nothing to pass on.
								view.evaluateJavascript("passDataToAndroid(false);", new ValueCallback<String>() {
									@Override
									public void onReceiveValue(String s) {
										AdoddleLog.d("LOG", s);
										if (!s.equalsIgnoreCase("false")) {
											Gson gson = new Gson();
											// Gson unwraps the JSON string literal, so a quoted,
											// escaped value becomes the plain form data text.
											String json = gson.fromJson(s, String.class);
											mWebViewFragment.passWebviewHtmlData(json, false, null);
										}
									}
								});
							}
						}
					}

				}else if (url.contains("attachmentBackClicked")) {
					if (mWebViewFragment != null ) {
						boolean connection = CommonUtilities.isUserOnline(mWebViewFragment.getActivity());
						if(connection){
							if(mWebViewFragment instanceof PhoneWebViewFragment){
								// Online, the phone fragment's own URL is reloaded; the method
								// then returns false instead of the usual true for handled calls.
								view.loadUrl(((PhoneWebViewFragment) mWebViewFragment).url);
								return false;
							}

						}
					}

				}else if (url.contains("offLineFormSaveDraftClicked")) {
					if (mWebViewFragment != null ) {
						boolean connection = CommonUtilities.isUserOnline(mWebViewFragment.getActivity());
						if(!connection){
							// Same round trip as offline submit but with true, so the fragment
							// stores the data as a draft.
							view.evaluateJavascript("passDataToAndroid(true);", new ValueCallback<String>() {
								@Override
								public void onReceiveValue(String s) {
									AdoddleLog.d("LOG", s);
									if(!s.equalsIgnoreCase("false")){
										Gson gson = new Gson();
										String json = gson.fromJson(s,String.class);
										mWebViewFragment.passWebviewHtmlData(json,true, null);
									}
								}
							});
						}
					}
				}else if (url.contains(":viewCreateAttachment")) {
					try {

						String[] urlArray = url
								.split("js-frame:viewCreateAttachment:");
						// The payload after the prefix must exist and not be the text "undefined";
						// only a JSON object with a FileName key opens an attachment.
						if(urlArray.length>1 && !urlArray[1].equals("undefined")) {
							JSONObject jsonObject = new JSONObject(
									urlArray[1]);
							String attachmentFile;
							if (jsonObject.has("FileName")) {
								attachmentFile = jsonObject.getString("FileName");
								mWebViewFragment
										.viewCreateAttachmentOnline(attachmentFile);
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (url.contains("offLineFormAttachmentClicked")) {
					// Clears the inline-attachment flag before opening the chooser so the chosen
					// file is treated as a form attachment.
					CommonUtilities.isInlineAttachment = false;
					mWebViewFragment.checkAndOpenFileChooser(true);
				} else if (url.contains(":uploadAttachment")) {

					handleUploadAttachment(mWebViewFragment, url);

				} else if (url.contains("removeAttachment")) {
					// The attachment id is the text between the first and second "#" in the URL.
					String[] strAttach = url.split("#");
					mWebViewFragment.removeAttachMentfromform(strAttach[1]);

				} else if (url.contains("error:")) {
					if (url != null) {
						// The dialog shows only the text after the last colon, so any colon in the
						// message cuts off what comes before it.
						DialogueHelper.showError(activity,url.substring(url.lastIndexOf(":") + 1, url.length()));
					}

				} else if (url.contains("getData")) {
					boolean connection = CommonUtilities.isUserOnline(mWebViewFragment.getActivity());
					if(!connection){
						// offlineDataJson is inserted as-is into the call, so it must be valid
						// JavaScript such as a JSON object; this only happens offline.
						view.evaluateJavascript("setData(" + offlineDataJson + ");", new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String s) {
								AdoddleLog.d("LOG", s + "");
							}
						});
					}
				} else if(url.contains("fireLogoutMethod")

						||url.contains("session-overriden")

						||url.contains("session_timed_out")){
					// Logout, session-overridden and timed-out signals all post the same event for
					// whoever listens on the default EventBus.
					EventBus.getDefault().post(new SessionTimeOutEvent());
					return true;
				} else if (url.contains("GenerateReportController")) {
					HashMap<String, Object> reportAttributes = new HashMap<>();
					// Segments are split on "||"; for
					// "js-frame:GenerateReportController||a:1||b||c:9001" the report URL becomes
					// REPORTING_URL + "GenerateReportController?a=1&b=&", with c skipped and a and
					// b also put in the attribute map.
					String[] listReportDetails = url.split("\\|\\|");
					String report = IAdoddleURLConstants.REPORTING_URL + listReportDetails[0].split(":")[1] + "?";

					for (int i = 1; i < listReportDetails.length; i++) {
						if (listReportDetails[i].split(":").length > 1) {
							// Splitting with limit 2 keeps any later colons inside the value,
							// while the key is the text before the first colon.
							if(!listReportDetails[i].split(":", 2)[1].equalsIgnoreCase("9001")){
								reportAttributes.put(listReportDetails[i].split(":")[0], listReportDetails[i].split(":", 2)[1]);
								report = report + listReportDetails[i].split(":")[0] + "=" +
										listReportDetails[i].split(":", 2)[1]+"&";
							}
						} else {
							reportAttributes.put(listReportDetails[i].split(":")[0], "");
							report = report + listReportDetails[i].split(":")[0] + "=&";
						}
					}

					// The page is reset to the starting URL before the report download event is
					// posted.
					view.loadUrl(currentUrl);
					EventBus.getDefault().post(new DownloadReportEvent(report,
							reportAttributes));
				} else if (url.contains("/adoddle/download")
						||url.contains("/download")) {
					if (url.contains("inlineAttachmentDownload")) {
						String inlineData = url.replace("js-frame:inlineAttachmentDownload:", "");
						// The inline payload is JSON whose "data" object is converted by Gson into
						// the map handed to the fragment.
						JSONObject jsonObject = new JSONObject(inlineData).getJSONObject("data");
						HashMap<String, String> downloadData = new HashMap<>();
						downloadData.putAll(new Gson().fromJson(jsonObject.toString(), HashMap.class));
						mWebViewFragment.onDownLoadLinkClick(downloadData);
					}else {
						HashMap<String, String> downloadData = new HashMap<>();
						// For other download URLs each "||" segment after the first becomes a key
						// and the text between its first and second colon; a segment without a
						// colon maps to an empty string.
						String[] listdownloadData = url.split("\\|\\|");
						for (int i = 1; i < listdownloadData.length; i++) {
							if (listdownloadData[i].split(":").length > 1) {
								downloadData.put(
										listdownloadData[i].split(":")[0],
										listdownloadData[i].split(":")[1]);
							} else {
								downloadData.put(
										listdownloadData[i].split(":")[0], "");
							}
						}
						mWebViewFragment.onDownLoadLinkClick(downloadData);
					}
				}else if(url.contains("removeOffline")){
					try {
						String[] urlArray = url.split("js-frame:removeOffline:");
						mIFileViewJSPTaskListener.onClickRemoveOffline(urlArray[1]);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(url.contains("markOffline")){
					try {
						String[] urlArray = url.split("js-frame:markOffline:");
						mIFileViewJSPTaskListener.onClickMarkOffline(urlArray[1]);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(url.contains("associateForm")){
					try {
						mIFileViewJSPTaskListener.onClickAssociateForm();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(url.contains("checkIsMarkOffline")){
					try {
						mIFileViewJSPTaskListener.getFileFolderVO(url);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (url.contains("FormSubmitClicked")) {
						if (mWebViewFragment != null) {
							try {
								if (mWebViewFragment instanceof PhoneWebViewFragment) {
									// The JSON after "FormSubmitClicked:" supplies formId and
									// msgId, copied into the phone fragment only when present.
									String[] urlArray = url
											.split("FormSubmitClicked:");
									String jsonObject = urlArray[1];
									JSONObject object = new JSONObject(jsonObject);
									if(object.has("formId")){
										((PhoneWebViewFragment) mWebViewFragment).formId = object.getString("formId");
									}
									if(object.has("msgId")){
										((PhoneWebViewFragment) mWebViewFragment).msgId = object.getString("msgId");
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
					}
				}else if (url.contains("generateFieldLitePDF")){
					try {
						String[] urlArray = url.split("js-frame:generateFieldLitePDF:");
						if(urlArray.length>1) {
							// The payload and the screen type are handed to the PDF download
							// service.
							ReportUtilities.startWorkPackLitePdfDownloadService(activity, urlArray[1],from);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}else if (url.contains("navigateToPlanView")){
					if (mProgressBar != null) {
						mProgressBar.setVisibility(View.VISIBLE);
					}
					try {
						String[] urlArray = url.split("js-frame:navigateToPlanView:");
						// A JsonSyntaxException from this parse is caught here; the outer catch
						// handles anything else in the branch.
						PFObservationVO vo = new Gson().fromJson(urlArray[1],PFObservationVO.class);
						if(null!=vo){
							// The listener hides the progress bar again on a result or an error,
							// and a result is forwarded to the parent fragment if it is one of the
							// two defect base types.
							PlanManager manager = new PlanManager(activity, new PlanManager.IPlanActionListener() {
								@Override
								public void onClickPlanView(Bundle bundle,
												   ArrayList<ProjectFormTypeVO> aListProjectFormTypeVO,
												   HashMap<String,String> extraParamsPair) {
									if (mProgressBar != null) {
										mProgressBar.setVisibility(View.GONE);
									}
									if(parentFragment == null && parentFragment == null){
										return;
									}
									if(parentFragment instanceof CommonAppDefectBaseFragment){
										((CommonAppDefectBaseFragment)parentFragment).openPlanViewFromAppWebView(bundle,
												aListProjectFormTypeVO, extraParamsPair);
									}else if(parentFragment instanceof CommonDefectBaseFragment){
										((CommonDefectBaseFragment)parentFragment).openPlanViewFromAppWebView(bundle,
												aListProjectFormTypeVO, extraParamsPair);
									}
								}

								@Override
								public void onClickDefectListing(HashMap<String, String> putData,ArrayList<ProjectFormTypeVO> aListProjectFormTypeVO) {

								}

								@Override
								public void onError(ResponseVO response) {
									if (mProgressBar != null) {
										mProgressBar.setVisibility(View.GONE);
									}
								}
							});
							manager.openPlanView(vo, projectId);
						}

					} catch (JsonSyntaxException ex){
						ex.printStackTrace();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// Every js-frame call that falls through without an early return reports false to the
			// web view.
			return false;
		} else if (url != null && url.contains("infojet_blankpage")) {
			return false;
		} else {
			// Any other URL is loaded explicitly in this web view and reported as handled.
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * Tells the page the outcome by calling its offlineSuccess function with true or false, using
	 * the last web view seen in shouldOverrideUrlLoading.
	 */
	public void callJSFunction(boolean isOnline){
		if(webView != null){
			webView.evaluateJavascript("offlineSuccess("+isOnline+");", new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String s) {
					AdoddleLog.d("LOG",s);

				}
			});
		}

	}

}
