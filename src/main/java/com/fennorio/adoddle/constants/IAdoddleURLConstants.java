/*
 * Loads server base addresses from a properties asset chosen by username and domain, and derives
 * the app's endpoint strings from them into shared static fields. loadProperty reads the asset,
 * copies ten keys, then builds most other fields by appending a path to one of the bases it has
 * just stored, so the bases must be assigned first. Some fields hold bare paths and a few hold
 * fixed text. Fields read before a successful call are null, apart from the two log ids, which
 * start empty.
 */
package com.fennorio.adoddle.constants;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public class IAdoddleURLConstants {
	/**
	 * All these fields are public, static and non-final, start as null and are set only by
	 * loadProperty here, so every caller in the process sees the values from its latest successful
	 * call.
	 */
	public static String HELP1_URL;
	public static String HELP1_Phone_URL;


	public static String ADODDLE_URL;
	public static String CHAT_CHANNEL_ATTACHMENT_SAVE;
	public static String CHAT_CHANNEL_ATTACHMENT_UPLOAD;
	public static String CHAT_DIRECT_ATTACHMENT_SAVE;
	public static String CHAT_DIRECT_ATTACHMENT_UPLOAD;
	public static String TASK_ATTACHMENT_UPLOAD;
	public static String TASK_ATTACHMENT_SAVE;
	public static String WEB_SOCKET_URL;
	public static String COLLAB_URL;
	public static String REPORTING_URL;
	public static String MESSENGER_URL;
	public static String LOGIN_URL;
	public static String PROJECT_LIST_URL;
	public static String DC_WISE_PROJECT_URL_LIST;
	public static String FILES_FOLDER_LIST_URL;
	public static String APPS_URL;
	public static String APPS_WORKSPACE_TREE_URL;
	public static String APPS_WORKSPACE_TREE_PROCUREMENT_URL;
	public static String FORM_LIST_URL;	
	public static String LISTING_CONTROLLER_URL;
	public static String FORMS_OFFLINE_SYNC_URL;
	public static String GET_OFFLINE_SCRIPT_FILES_LIST_URL;
	public static String GET_USER_PRIV_BY_PROJECT;
	public static String GET_MODEL_LIST;
	public static String MODEL_HSF_DOWNLOAD_URL;
	public static String GET_FAVORITE_FOLDERS_LIST_URL;
	public static String OFFLINE_FOLDER_LIST_URL;
	public static String DOCUMENT_LIST_URL;
	public static String TASK_URL;
	public static String PORTAL_URL;

	public static String DOWNLOAD_URL;
	public static String SAVE_VIEW_URL;
	public static String CREATE_MODEL_COMMENT_URL;
	public static String GET_TOTAL_INCOMPLETE_ACTIONS_COUNT_URL;
	public static String GET_PROJECT_FIELDS;
	public static String GET_LOCATIONS;
	public static String GET_OBSERVATIONS;
	public static String SAVE_OBSERVATIONS;
	public static String GET_ALL_LOCATIONS_WITH_PATH;
	public static String UPDATE_ANNOTATION_BY_LOCATION;
	public static String UPDATE_ANNOTATION_BY_OBSERVATION;
	public static String SIMPLE_UPLOAD;
	public static String ALL_APPS_LIST_URL;
	public static String ALL_FILES_LIST_URL;
	public static String GET_FORM_PARAMS_JSON;
	public static String GET_FIELD_ENABLED_PROJECTS;
	public static String GET_LOCATION_TREE;
	public static String GET_OBSERVATION_LIST;
	public static String GET_OBSERVATION_DETAILS;
	public static String GET_POPUP_DATA;
	public static String GET_DIST_USER_LIST ;
	public static String GET_ALL_OBSERVATION_LIST_BY_PLAN;
	public static String GET_LOCATION_AND_OBSERVATION_DATA_URL;
	public static String REGISTER_NOTIFICATION_URL;
	public static String GET_NOTIFICATION_BADGE_COUNT;
	public static String AMESSAGE_CONTENT_URL;
	public static String RESET_PASSWORD_URL;
	public static String URL_ASITE_DOT_COM;
	public static String URL_TERM_OF_USE;
	public static String URL_PRIVACY_POLICY;
	public static String DOT_ASITE_DOT_COM;
	public static String CONTACT_SUPPORT;
	
	/**
	 * Unlike the other fields these start as empty strings, but loadProperty stores whatever
	 * getProperty returns, so a key absent from the asset turns them into null.
	 */
	public static String LOG_PROJECT_ID = "";
	public static String LOG_FOLDER_ID = "";
	
	/**
	 * The asset path is built from both arguments, e.g. username "dev" and domain "eu" open
	 * "properties/dev_eu.properties"; neither argument is checked, and a null one becomes the text
	 * "null" in the file name.
	 */
	public static void loadProperty(String username, String domain, Context ctx){
		// One catch covers opening, loading and closing the asset; every step that can throw comes
		// before the first assignment, so a failure leaves all fields exactly as they were.
		try{
		Properties properties = new Properties();
		InputStream is;
		is = ctx.getAssets().open("properties/"+username+"_"+domain+ ".properties");
		try {
			// Closing in finally releases the asset stream even when load throws; that error then
			// goes on to the outer catch.
			properties.load(is);
		} finally {
			is.close();
		}
		// getProperty returns null for an absent key, and that null is stored as is.
		ADODDLE_URL = properties.getProperty("ADODDLE_URL"); 
		COLLAB_URL = properties.getProperty("COLLAB_URL"); 
		REPORTING_URL = properties.getProperty("REPORTING_URL"); 
		WEB_SOCKET_URL = properties.getProperty("WEB_SOCKET_URL");
		PORTAL_URL = properties.getProperty("PORTAL_URL");
		TASK_URL = properties.getProperty("TASK_URL");
		MESSENGER_URL = properties.getProperty("MESSENGER_URL");
		DOWNLOAD_URL = properties.getProperty("DOWNLOAD_URL");
		LOG_PROJECT_ID = properties.getProperty("LOG_PROJECT_ID");
		LOG_FOLDER_ID = properties.getProperty("LOG_FOLDER_ID");
		
		// Derived strings are fixed at this moment and do not follow later changes to the bases; a
		// null base is joined as the text "null", e.g. a missing COLLAB_URL gives
		// "null/apilogin/cbim/".
		LOGIN_URL = COLLAB_URL + "/apilogin/cbim/";
		PROJECT_LIST_URL = ADODDLE_URL + "/adoddlenavigatorapi/workspace/workspacelist";
		DC_WISE_PROJECT_URL_LIST = ADODDLE_URL + "/adoddlenavigatorapi/workspace/getDCWiseURLForProjects";
		// This field and FORM_LIST_URL, LISTING_CONTROLLER_URL, MODEL_HSF_DOWNLOAD_URL,
		// OFFLINE_FOLDER_LIST_URL, DOCUMENT_LIST_URL, SAVE_VIEW_URL, CREATE_MODEL_COMMENT_URL and
		// SIMPLE_UPLOAD hold only a path, with no base address in front.
		FILES_FOLDER_LIST_URL = "/adoddlenavigatorapi/workspace/getFilesAndFolderData";
		APPS_URL = ADODDLE_URL + "/adoddle/apps";
		APPS_WORKSPACE_TREE_URL = ADODDLE_URL + "/adoddle/home";
		APPS_WORKSPACE_TREE_PROCUREMENT_URL = ADODDLE_URL + "/adoddle/procurement";
		FORM_LIST_URL = "/adoddle/communications";
		LISTING_CONTROLLER_URL = "/adoddle/listing";		
		FORMS_OFFLINE_SYNC_URL = ADODDLE_URL + "/adoddlenavigatorapi/form/save_offline_form/";
		GET_OFFLINE_SCRIPT_FILES_LIST_URL = ADODDLE_URL + "/adoddlenavigatorapi/form/get_offline_js_list/"; 
		GET_USER_PRIV_BY_PROJECT = ADODDLE_URL + "/adoddlenavigatorapi/workspace/getUserPrivilegesForModel";
		GET_MODEL_LIST = ADODDLE_URL + "/adoddle/models";
		MODEL_HSF_DOWNLOAD_URL = "/adoddlenavigatorapi/models/downloadModelHSFFIle/";		
		GET_FAVORITE_FOLDERS_LIST_URL = ADODDLE_URL + "/adoddlenavigatorapi/workspace/favouriteFoldersList";
		OFFLINE_FOLDER_LIST_URL = "/adoddlenavigatorapi/workspace/offLineFolderList/";
		DOCUMENT_LIST_URL = "/adoddlenavigatorapi/documents/documents_list";
		// The two help addresses differ only in the tablet or phone folder and share the same
		// start page after the '#'.
		HELP1_URL = ADODDLE_URL + "/Adoddle_Field_Android_Tablet_Help/index.htm#t=Login_to_Adoddle_Field.htm";
		HELP1_Phone_URL = ADODDLE_URL + "/Adoddle_Field_Android_Phone_Help/index.htm#t=Login_to_Adoddle_Field.htm";
		SAVE_VIEW_URL = "/api/view/saveModelView/";
		CREATE_MODEL_COMMENT_URL = "/adoddle/view/comment/view.jsp";
		// This field and GET_NOTIFICATION_BADGE_COUNT resolve to the same ADODDLE_URL path.
		GET_TOTAL_INCOMPLETE_ACTIONS_COUNT_URL = ADODDLE_URL + "/adoddle/actions";
		GET_PROJECT_FIELDS = ADODDLE_URL + "/adoddlenavigatorapi/drawing/getProjectFieldByProject";
		GET_LOCATIONS = ADODDLE_URL + "/adoddlenavigatorapi/drawing/getLocations";
		GET_OBSERVATIONS = ADODDLE_URL + "/adoddlenavigatorapi/drawing/getObservations";
		SAVE_OBSERVATIONS = ADODDLE_URL + "/adoddlenavigatorapi/drawing/saveObeservationDetails";
		GET_ALL_LOCATIONS_WITH_PATH = ADODDLE_URL + "/adoddlenavigatorapi/drawing/getAllLocationPathByProject";
		UPDATE_ANNOTATION_BY_LOCATION = ADODDLE_URL + "/adoddlenavigatorapi/drawing/updateAnnotationByLocation";
		UPDATE_ANNOTATION_BY_OBSERVATION = ADODDLE_URL + "/adoddlenavigatorapi/drawing/updateAnnotationByObservation";
		SIMPLE_UPLOAD = "/adoddlenavigatorapi/documents/simple_upload_file";
		ALL_APPS_LIST_URL = ADODDLE_URL + "/adoddlenavigatorapi/form/getAllAppsList";
		ALL_FILES_LIST_URL = ADODDLE_URL + "/adoddlenavigatorapi/workspace/getAllFilesList";
		GET_FORM_PARAMS_JSON = ADODDLE_URL + "/adoddlenavigatorapi/form/getFormParamsJson";
		GET_FIELD_ENABLED_PROJECTS = ADODDLE_URL + "/adoddlenavigatorapi/workspace/fieldEnabledSelectedProjects";
		GET_LOCATION_TREE = ADODDLE_URL + "/commonapi/pflocationservice/getLocationTree";
		GET_OBSERVATION_LIST = ADODDLE_URL + "/commonapi/pfobservationservice/getObservationList";
		GET_OBSERVATION_DETAILS = ADODDLE_URL + "/commonapi/pfobservationservice/getObservationDetail";
		GET_POPUP_DATA = ADODDLE_URL + "/adoddlenavigatorapi/workspace/getPopupData";
		GET_DIST_USER_LIST = ADODDLE_URL + "/adoddlenavigatorapi/form/getDistributionList";
		GET_ALL_OBSERVATION_LIST_BY_PLAN = ADODDLE_URL + "/commonapi/pfobservationservice/getObservationListByPlan";
		GET_LOCATION_AND_OBSERVATION_DATA_URL = ADODDLE_URL + "/commonapi/pfprojectfieldservice/getLocationAndObersationData";
		REGISTER_NOTIFICATION_URL = ADODDLE_URL + "/commonapi/pushnotificationservice/saveUserDeviceDetails";
		GET_NOTIFICATION_BADGE_COUNT = ADODDLE_URL + "/adoddle/actions";
		
		// Chat attachments use a pair of endpoints for channel and for direct messages alike: an
		// uploadChunk path and a save path, both under MESSENGER_URL.
		CHAT_CHANNEL_ATTACHMENT_UPLOAD=MESSENGER_URL + "/message/channel/attachment/uploadChunk";
		CHAT_CHANNEL_ATTACHMENT_SAVE=MESSENGER_URL + "/message/channel/attachment/save";		
		CHAT_DIRECT_ATTACHMENT_UPLOAD=MESSENGER_URL + "/message/im/attachment/uploadChunk";
		CHAT_DIRECT_ATTACHMENT_SAVE=MESSENGER_URL + "/message/im/attachment/save";
		// Task attachments use the same uploadChunk and save pair, but under TASK_URL.
		TASK_ATTACHMENT_UPLOAD = TASK_URL + "/task/attachment/uploadChunk";
		TASK_ATTACHMENT_SAVE = TASK_URL + "/task/attachment/save";
		
		// A fixed content-provider URI that does not depend on the properties asset.
		AMESSAGE_CONTENT_URL = "content://com.fennorio.amessage.provider/adoddle";
		RESET_PASSWORD_URL = ADODDLE_URL + "/adoddlepublic/forgot_password_device.jsp";
		// This site address and the three addresses built from it are fixed text, the same for
		// every username and domain.
		URL_ASITE_DOT_COM = "https://www.vendor.example";
		URL_TERM_OF_USE = URL_ASITE_DOT_COM + "/legal-terms-of-use#terms";
		URL_PRIVACY_POLICY = URL_ASITE_DOT_COM + "/legal-terms-of-use#privacy";
		CONTACT_SUPPORT = URL_ASITE_DOT_COM + "/contact-support";
		// Holds only a host suffix with a leading dot, not a full address.
		DOT_ASITE_DOT_COM = ".vendor.example";
		}catch (Exception e) {
			// The error only reaches the stack trace output and the method returns normally, so a
			// caller cannot tell a failed load from a successful one.
			e.printStackTrace();
		}
	}
}
