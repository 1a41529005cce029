/*
 * Gathers string constants used as keys: mostly camelCase names, plus a few snake_case variants
 * and two session cookie names. The class has no methods and serves only as a namespace for these
 * static finals.
 */
package com.fennorio.adoddle.constants;

public class IAdoddleKeyConstants {

	public static final String KEY_DOCUMENTID = "documentId";

	public static final String KEY_APP_TYPE = "appType";

	public static final String KEY_APPTYPEID = "appTypeId";
	/**
	 * ASessionID and JSESSIONID are separate keys; JSESSIONID is the standard session cookie name
	 * of Java servlet containers.
	 */
	public static final String KEY_ASESSIONID = "ASessionID";
	public static final String KEY_JSESSIONID = "JSESSIONID";
	public static final String KEY_PROJECTID = "projectId";
	public static final String KEY_APPLICATIONID = "applicationId";
	public static final String KEY_XFDFFILEPATH = "xfdfFilePath";
	public static final String KEY_DEFECTPARAMJSONLIST = "defectParamJsonList";
	public static final String KEY_DEFECTALLLOCATIONPATHJSON = "defectAllLocationPathJson";
	public static final String KEY_ISMARKOFFLINE = "isMarkOffline";
	public static final String KEY_FORMID = "formId";
	public static final String KEY_LOCATIONID = "locationId";
	public static final String KEY_MSGID = "msgId";
	public static final String KEY_ANNOTATIONID = "annotationId";
	public static final String KEY_ACTION_ID = "action_id";
	public static final String KEY_APPBUILDERID = "appBuilderId";
	public static final String KEY_EXECUTEFOR = "executeFor";
	public static final String KEY_EVENTCATEGORY = "eventCategory";
	public static final String KEY_OFFLINEFORMID = "offlineFormId";
	public static final String KEY_INSTANCEGROUPID = "instanceGroupId";
	public static final String KEY_FORMTYPEID = "formTypeId";
	public static final String KEY_FORMTYPENAME = "formTypeName";
	public static final String KEY_FORMTYPECODE = "formTypeCode";
	// Regex matching a literal "$$"
	public static final String KEY_DOLLAR = "\\$\\$";
	public static final String KEY_IFCOBJECTS = "ifcObjects";
	public static final String KEY_ISPLANVIEWENABLE = "isPlanViewEnable";
	public static final String KEY_ISCALIBRATED ="isCalibrated";
	public static final String KEY_REVISIONID = "revisionId";
	public static final String KEY_FOLDERID = "folderId";
	public static final String KEY_CLIENTSIDEFLAG = "clientSideFlag";
	public static final String KEY_LASTSYNCSTATUS = "lastSyncStatus";
	public static final String KEY_CANREMOVEOFFLINE = "canRemoveOffline";
	public static final String KEY_COORDINATES = "coordinates";
	public static final String KEY_OBSERVATIONID = "observationId";
	public static final String KEY_ISREQUIREDTEMPLATEDATA = "isRequiredTemplateData";
	public static final String KEY_FILTEREDPROJECT = "filteredProject";
	/**
	 * Key matching is case-sensitive and this value has a lowercase p, so it is not simply
	 * filteredProject plus Str.
	 */
	public static final String KEY_FILTEREDPROJECTSTR = "filteredprojectStr";
	public static final String KEY_PAGE_NUMBER = "page_number";
	public static final String KEY_TEMPLATE_TYPE_ID = "template_type_id";
	/**
	 * These snake_case keys are different strings from revisionId and projectId, so the two
	 * spellings are not interchangeable as keys.
	 */
	public static final String KEY_REVISION_ID = "revision_id";
	public static final String KEY_PROJECT_ID = "project_id";
	public static final String KEY_URL = "url";
}
