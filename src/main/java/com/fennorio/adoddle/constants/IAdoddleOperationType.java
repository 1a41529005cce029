/*
 * Groups string operation codes into nested interfaces, one per feature area, so callers can name
 * a request kind instead of writing a literal. Each field is a compile-time String constant.
 * Nested interfaces and their fields are implicitly public and static, and the fields are final,
 * so there is no state and no call order to respect. The same text recurs across groups: "1" is an
 * entry in ILogin, IDefect, IFile, IApp and several others. A code therefore identifies an
 * operation only together with the group it was taken from.
 */
package com.fennorio.adoddle.constants;

/**
 * Java inlines these constants into every class that reads them when that class is compiled. A
 * changed value here reaches a caller only after the caller is recompiled as well.
 */
public interface IAdoddleOperationType {
    /**
     * Codes run from 1 to 27, with 7 to 9 unused. "6" is declared last, after "27", so declaration
     * order is not numeric order. Read every value in the group before choosing a new one.
     */
    interface ILogin {
        String BO_LOGIN_LOGIN = "1";
        String BO_LOGIN_AUTO_SYNC = "2";
        String BO_LOGIN_AUTOLOGIN_REQUEST = "3";
        String BO_LOGIN_MIGRATION = "4";
        String BO_LOGIN_LOGOUT = "5";
        String LOGIN_OPERATION_GETUSERDBDATA = "10";
        String LOGIN_OPERATION_PUTUSERDBDATA = "11";
        String GET_SSO_URL_DETAIL = "12";
        String LOGIN_OPERATION_VERIFY_SAML_SSOUSERDATA = "13";
        String LOGIN_GET_DRAWERITEMS = "14";
        String LOGIN_SAVE_SELECTED_MENU = "15";
        String BO_LOGIN_LASTLOGIN_REQUEST = "16";
        String BO_GET_USER_SUBSCRIPTION_DETAILS = "17";
        String BO_LOGIN_PROJECT_SPEC_DC_REQUEST = "18";
        String BO_LOGIN_STATUSCOLOR_DATA_REQUEST = "19";
        String BO_GET_PROFILE_DETAILS = "20";
        String BO_SAVE_PROFILE_DETAILS = "21";
        String BO_GET_GADGET_LIST = "22";
        String BO_UPDATE_GADGET_NAME = "23";
        String BO_LOGIN_USER_ENABLE_DISABLE = "24";
        String BO_GET_LANGUAGE_LIST = "25";
        String BO_UPDATE_LANGUAGE = "26";
        String BO_GET_DEVICE_CONFIGURATION = "27";
        String BO_REGISTER_FCM_TOKEN = "6";
    }

    /**
     * Entries are listed out of numeric order: "10" and "12" come before "11", and "7" sits
     * between "12" and "13". The highest code is 68. Matching is by exact text, so an incoming
     * "068" or " 68" would not equal BO_DEFECT_CREATE_INLINE_ATTACHMENT. Callers must send the
     * digits exactly as written here.
     */
    interface IDefect {
        String BO_DEFECT_PROJECT_LIST = "1";
        String BO_DEFECT_FORMS_OFFLINE_SYNC_URL = "10";
        String BO_DEFECT_PROJECT_FIELD = "2";
        String BO_DEFECT_GET_ALL_DEFECTS_LIST = "12";
        String BO_DEFECT_GET_PARAM_JSON_LIST = "11";
        String BO_DEFECT_GET_ALL_LOCATIONS_WITH_PATH = "7";
        String BO_DEFECT_GET_DEFECTS_DIST_LIST = "13";
        String BO_DEFECT_GET_DEFECTS_APP_TYPE_LIST = "14";
        String BO_DEFECT_GET_DEFECTS_DOWNLOAD_PDF = "15";
        String BO_DEFECT_GET_DEFECTS_DOWNLOAD_XFDF = "17";
        String BO_DEFECT_GET_DEFECTS_DOWNLOAD_IMAGE = "16";
        String BO_DEFECT_GET_THREADED_OBSERVATION_DETAILS = "22";
        String BO_DEFECT_GET_MANAGE_TYPE = "21";
        String BO_DEFECT_GET_LOCATION_AND_OBSERVATIONS = "20";
        String BO_DEFECT_APP_FORM_TYPE = "18";
        String BO_DEFECT_GET_LOCATION = "3";
        String BO_DEFECT_PIN_OBSERVATION = "19";
        String BO_DEFECT_GET_OBSERVATIONS = "4";
        String BO_DEFECT_SAVE_OBSERVATIONS = "5";
        String BO_DEFECT_GET_OBSERVATION_DETAILS ="6";
        String BO_DEFECT_UPDATE_ANNOTATION_BY_LOCATION ="8";
        String BO_DEFECT_UPDATE_ANNOTATION_BY_OBSERVATION ="9";
        String BO_DEFECT_GETSTATUS_BY_PROJECT_ID = "24";
        String BO_DEFECT_GET_RECENT_CREATED_LIST = "25";
        String BO_DEFECT_DELETE_CREATED_DEFECTS = "26";
        String BO_DEFECT_INCOMPLETE_ACTION_LIST = "27";
        String BO_DEFECT_OFFLINEDEFECTCOUNT_DEFECTS = "28";
        String BO_DEFECT_PIN_COPY = "29";
        String BO_DEFECT_PIN_DONE_PASTING = "31";
        String BO_DEFECT_PIN_PASTING = "30";
        String BO_DEFECT_PIN_CANCEL_PASTING = "32";
        String BO_DEFECT_PIN_EDIT = "33";
        String BO_DEFECT_DOWNLOAD_HTML5_ZIP = "34";
        String BO_DEFECT_DISTRIBUTION_LIST = "36";
        String BO_DEFECT_BATCH_PROCESS = "34";
        String BO_DEFECT_CREATE_FORM_HTML5 = "35";
        /**
         * Spacing around the equals sign differs on some lines but has no effect. These are
         * ordinary string constants like their neighbours.
         */
        String BO_DEFECT_VIEW_FORM_HTML5="37";
        String BO_DEFECT_VIEW_MESSAGE_THREAD="38";
        String BO_DEFECT_VIEW_ATTACHMENT_COLUMN_HEADER = "39";
        String BO_DEFECT_PROJECT_PRIVILAGE = "40";
        String BO_DEFECT_VIEW_ATTACHMENT_ASOSSCIATION_LIST = "41";
        String BO_DEFECT_VIEW_MESSAGE_PRIVILEGE_LIST = "42";
        String BO_DEFECT_CREATE_FORM_XSN = "44";
        String BO_DEFECT_COMPLETE_DISCARD_DRAFT = "45";
        String BO_DEFECT_COMPLETE_FORACTION = "46";
        String BO_DEFECT_COMPLETE_FORACKNOWLEDGEMENT = "47";
        String BO_DEFECT_RELEASE_RESPONSE = "48";
        String BO_DEFECT_COMPLETE_DISTRIBUTION = "49";
        String BO_DEFECT_GET_APP_TYPE_DETAILS_BY_FORM_TYPE_NAME = "50";
        String BO_DEFECT_VIEW_OTHER_FORM_XSN = "51";
        String BO_DEFECT_GET_SELECTED_LOCATION_TREE_BY_SEARCH = "53";
        String BO_DEFECT_ASSOCIATE_LOCATION_TREE_SEARCH = "52";
        String BO_DEFECT_COPY_DEFECT = "54";
        String BO_DEFECT_GET_STATUS_LIST_FOR_BATCH_PROCESS = "55";
        String BO_DEFECT_GET_FORM_STATUS_HISTORY_LIST = "56";
        String BO_DEFECT_GET_CHANGE_FORM_STATUS = "57";
        String BO_DEFECT_GET_STATUS_BUTTON_LIST = "58";
        String BO_DEFECT_GET_SITES_LIST = "59";
        String BO_DEFECT_GET_FORM_BY_STATUS = "60";
        String BO_DEFECT_GET_OPEN_FORM_BY_LOCATION = "61";
        String BO_DEFECT_GET_OPEN_FORM_BY_LOCATION_COUNT = "62";
        String BO_DEFECT_GET_OPEN_STATUS_FORM_LIST = "63";
        String BO_DEFECT_GET_LOCATION_DETAILS = "64";
        String BO_DEFECT_GET_INCOMPLETE_ACTIONS_COUNT_LIST = "65";
        String BO_DEFECT_GET_COMPLETE_FORMTYPE_DETAILS = "66";
        String BO_DEFECT_CREATE_INLINE_ATTACHMENT="68";
    }

    /**
     * File operation codes span 1 to 31, again declared out of order. "8" here is
     * BO_FILE_FORM_TYPE_LIST, while the same text in IFile_SYNC names a different operation. A
     * handler has to choose the group first and then compare the code.
     */
    interface IFile {
        String BO_FILE_WORKSPACE_LIST = "1";
        String BO_FILE_FOLDER_LIST = "2";
        String BO_SINGLE_FILE_DOWNLOAD = "3";
        String BO_FILE_DASHBOARD_DATA = "6";
        String BO_FILE_DISCUSSION_LIST = "4";
        String BO_FILE_DC_WISE_URL_LIST = "5";
        String BO_FILE_PROJECT_PRIVILEGE = "11";
        String BO_FILE_VIEW_ATTRIBUTE_DETAILS = "20";
        String BO_FILE_FORM_TYPE_LIST = "8";
        String BO_FILE_FORM_LIST = "7";
        String BO_FILE_UPLOAD = "3";
        String BO_FILE_GET_MARKUP = "12";
        String BO_FILE_OFFLINE__SAVE_MARKUP = "19";
        String BO_FILE_OFFLINE__SAVE_LOCALCHANGE = "18";
        String BO_FILE_SAVE_COMMENT = "24";
        String BO_FILE_VIEW_OFFLINE = "17";
        String BO_FILE_OFFLINE__WORKSPACE_SETTINGS = "21";
        String BO_FILE_OFFLINE__CLEAR_TEMP = "23";
        String BO_FILE_CREATE_COMMENT = "22";
        String BO_FILE_COMMENT_LIST = "13";
        String BO_FILE_BO_VIEW_ATTACHMENT_COLUMN_HEADER = "16";
        String BO_FILE_ATTACHMENT_ASSOCIATION = "14";
        String BO_FILE_VIEW_ASSOCIATION = "25";
        String BO_FILE_OFFLINE_MARKUP_LIST = "26";
        String BO_FILE_OFFLINE_MARKUP_ID_BY_NAME = "27";
        String BO_FILE_GET_PDFFILE = "15";
        String BO_FILE_DOWNLOAD_FILE="10";
        String BO_FILE_BRAVA_VIEWER_FILE_VIEW = "28";
        String BO_FILE_DOWNLOAD_INTERNAL_ATTACHMENT_FILE = "29";
        String BO_FILE_DOWNLOAD_ZIP_INTERNAL_FILE = "31";
    }
    /**
     * Holds one code, "8". It is distinct from the IFile entry with the same text only because it
     * lives in a separate interface.
     */
    interface IFile_SYNC{
        String BO_FILE_SYNC_NOTIFICATION = "8";
    }

    /**
     * App codes span 1 to 36, and 19 and 35 do not appear in this group. As an example of group
     * scoping, "13" here is BO_APPS_CREATE_FORM_HTML5, but in ILogin "13" is
     * LOGIN_OPERATION_VERIFY_SAML_SSOUSERDATA.
     */
    interface IApp {
        String BO_APPS_VIEW_FORM_HTML5 = "14";
        String BO_APPS_CREATE_FORM_HTML5 = "13";
        String BO_APPS_DOWNLOAD_HTML5_ZIP = "12";
        String BO_APPS_GROUPS_AND_FORM_MERGE = "11";
        String BO_CREATE_FORM_DETAILS = "7";
        String BO_APPS_APPS_LIST = "1";
        String BO_APPS_PROJECT_LIST = "2";
        String BO_APPS_FORM_TYPE_LIST = "3";
        String BO_APPS_GROUP_LIST = "4";
        String BO_APPS_ALL_FORM_LIST = "6";
        String BO_APPS_FORM_LIST = "5";
        String BO_APPS_DOWNLOAD_HTML = "8";
        String BO_APPS_SAVE_CREATE_FORM = "10";
        String BO_APPS_CREATE_FORM = "9";
        String BO_APPS_DOWNLOAD_FILE = "15";
        String BO_APPS_ONLINE_ATTACHMENT = "18";
        String BO_APPS_SAVE_DRAFT_FORM = "16";
        String BO_APPS_DELETE_DRAFT_FORM = "17";
        String BO_APPS_MESSAGE_LIST_FORM = "20";
        String BO_APPS_MESSAGE_PERMISSION = "25";
        String BO_APPS_PROJECT_PRIVILAGE = "21";
        String BO_APPS_ATTACHEMENT_ASSOCIATION_HEADER = "24";
        String BO_APPS_ATTACHEMENT_ASSOCIATION_LIST = "23";
        String BO_APPS_LIST_DISTRIBUTION = "22";
        String BO_APPS_COMPLETE_FORACTION = "28";
        String BO_APPS_COMPLETE_FORACKNOWLEDGEMENT = "29";
        String BO_APPS_RELEASE_RESPONSE = "33";
        String BO_APPS_COMPLETE_DISTRIBUTION = "30";
        String BO_APPS_COMPLETE_DISCARD_DRAFT = "31";
        String BO_APPS_DOWNLOAD_WORK_PACK_LITE_PDF = "34";
        String BO_APPS_OPEN_EDIT_ORI = "32";
        String BO_APPS_CHANGEFORMSTATUS = "27";
        String BO_APPS_STATUSLIST_STATUS_CHANGE = "26";
        String BO_APPS_CREATE_INLINE_ATTACHMENT = "36";
    }
    /**
     * Unlike the operation groups, these seven values run without gaps from "0" to "6", and "0"
     * appears in no other group. A caller that parses one with Integer.parseInt gets an int from 0
     * to 6. For example, REPLYALL gives 5.
     */
    interface IAPP_HTML_REQUEST_TYPE {
        String CREATE = "0";
        String RESPOND = "1";
        String EDITDRAFT = "2";
        String EDIT_AND_DISTRIBUTE = "3";
        String REPLY = "4";
        String REPLYALL = "5";
        String EDIT_ORI = "6";
    }

    /**
     * Quality codes span 1 to 54, declared in no numeric order and split by blank lines. 20 and 51
     * do not appear in this group. Later entries go back to lower numbers, such as "17" and "16"
     * near the middle. Check the whole group, not just the tail, for existing values before adding
     * a code.
     */
    interface IQuality {
        String BO_QUALITY_PLAN_LIST = "2";
        String BO_QUALITY_PLAN_LIST_OFFLINE = "3";

        String BO_QUALITY_GET_STATUS_HOLD_POINT_COUNT = "4";

        String BO_QUALITY_PLAN_VIEW_OFFLINE = "5";

        String BO_QUALITY_CREATE_FORM_HTML5_XSN = "6";

        String BO_QUALITY_VIEW_FORM_HTML5 = "7";

        String BO_QUALITY_LIST_DISTRIBUTION = "8";

        String BO_QUALITY_PROJECT_LIST = "1";

        String BO_QUALITY_SAVE_CREATE_FORM = "12";


        String BO_QUALITY_ATTACHMENT_ASSOCIATION_HEADER = "11";

        String BO_QUALITY_PROJECT_PRIVILEGE = "9";

        String BO_QUALITY_MESSAGE_LIST_FORM = "10";

        String BO_QUALITY_CHANGEFORMSTATUS = "13";

        String BO_QUALITY_COMPLETE_DISTRIBUTION = "15";

        String BO_QUALITY_DELETE_DRAFT_FORM = "17";
        String BO_QUALITY_PLAN_UPLOAD_FILE = "14";
        String BO_QUALITY_SAVE_DRAFT_FORM = "16";


        /**
         * Entries in this cluster count down from "19" to "16" as declared. Their value is still
         * only what each string literal states.
         */
        String BO_QUALITY_GET_RECENT_CREATED_LIST_DEFECT_FORM = "19";

        String BO_QUALITY_GET_DISTRIBUTION_LIST_DEFECT_FORM = "18";

        String BO_QUALITY_GET_ALL_LOCATIONS_WITH_PATH_DEFECT_FORM = "17";

        String BO_QUALITY_GET_MANAGE_TYPE_DEFECT_FORM = "16";
        String BO_QUALITY_RELEASE_RESPONSE = "23";
        String BO_QUALITY_COMPLETE_FORACKNOWLEDGEMENT = "22";
        String BO_QUALITY_COMPLETE_FORACTION = "21";
        String BO_QUALITY_VIEW_FILE = "27";
        String BO_QUALITY_SAVE_COMMENT = "24";
        String BO_QUALITY_COMMENT_LIST = "25";
        String BO_QUALITY_STATUSLIST_STATUS_CHANGE = "26";
        /**
         * At "43" this is one of the higher codes, yet it is declared well before "30" through
         * "42".
         */
        String BO_QUALITY_ATTACHEMENT_ASSOCIATION_LIST = "43";
        String BO_QUALITY_VIEW_ATTRIBUTE_DETAIL = "30";
        String BO_QUALITY_CREATE_COMMENT = "32";
        String BO_QUALITY_COMPLETE_WORKSPACESETTINGS = "31";
        String BO_QUALITY_SAVE_LOCALCHANGE = "28";
        String BO_QUALITY_SAVE_MARKUP = "29";
        String BO_QUALITY_OFFLINE_CLEAR_TEMP = "33";
        String BO_QUALITY_SAVE_OFFLINE_COMMENT = "34";
        String BO_QUALITY_OFFLINE_MARKUP_ID_BY_NAME = "37";
        String BO_QUALITY_OFFLINE_MARKUP_LIST = "36";
        String BO_QUALITY_VIEW_ASSOCIATION_FILE = "35";
        String BO_QUALITY_MESSAGE_PERMISSION = "39";
        String BO_QUALITY_GET_OBSERVATION_DETAILS = "38";
        String BO_QUALITY_GET_FORM_STATUS_HISTORY_LIST = "40";
        String BO_QUALITY_GET_DELIVERABLE_ACTIVITY_DATA = "41";
        String BO_QUALITY_GET_FILE_FOLDER_VO = "42";
        String BO_QUALITY_ASSOCIATION_FORM_LIST = "45";
        String BO_QUALITY_ASSOCIATION_FILE_LIST = "46";
        String BO_QUALITY_DOWNLOAD_OTHER_THAN_IMAGE = "47";
        String BO_QUALITY_DOWNLOAD_FILE = "48";
        String BO_QUALITY_DOWNLOAD_INTERNAL_ATTACHMENT_FILE = "49";
        String BO_QUALITY_DISCARD_DRAFT = "44";
        String BO_QUALITY_DOWNLOAD_WORK_PACK_LITE_PDF = "50";
        String BO_QUALITY_EXPORT_QUALITY_PLAN = "53";
        String BO_QUALITY_CREATE_INLINE_ATTACHMENT = "54";
        String BO_QUALITY_DOWNLOAD_ZIP_INTERNAL_FILE = "52";

    }

    /**
     * Four project filter codes, declared in numeric order from "1" to "4" without gaps.
     */
    interface IProjectFilter {
        String PROJECT_FILTER_GET = "1";
        String PROJECT_FILTER_SAVE = "2";
        String PROJECT_FILTER_GET_FILTERED_PROJECTS = "3";
        String PROJECT_FILTER_GET_DETAIL = "4";
    }

    /**
     * GET and POST are names of the codes "1" and "2", which are plain strings like every other
     * value in this interface. Codes 3 and 4 are not used here, and PUBLIC_FOLDER_LINK_POST is
     * "5".
     */
    interface IEmailLink {
        String GET = "1";
        String POST = "2";
        String PUBLIC_FOLDER_LINK_POST = "5";
    }

    /**
     * The four values "1" to "4" match, as text, the codes in IACTIONS whose names are similar.
     * They are still separate constants, so changing one group leaves the other unchanged.
     */
    interface IAction {
        String BO_ACTION_LIST = "1";
        String BO_ACTION_TOTAL_INCOMPLETE_COUNT = "2";
        String BO_ACTION_DETAIL = "3";
        String BO_DEFECT_TOTAL_INCOMPLETE_COUNT = "4";
    }

    /**
     * Filter codes mix a negative value with positive ones, and the declaration order is neither
     * ascending nor descending.
     */
    interface IFilter {
        String BO_VALIDATE_STRING = "2";
        String BO_FILTER_TEXT = "1";
        String BO_GET_ATTRIBUTE_VALUES = "2";
        /**
         * This is the only negative code in this interface. Because it is a String, the comparison
         * is by text, so "-1" does not equal "-01".
         */
        String BO_CHECK_OFFLINE_DATA = "-1";



        /**
         * The saved-filter codes continue from "3" to "5" and are declared in ascending order.
         */
        String NEW_FILTER_SAVE_QUERY_OP = "3";
        String SAVED_FILTER_LIST = "4";
        String APPLY_SAVED_FILTER_LIST = "5";
    }

    /**
     * Notification codes use "7" to "9" only. The declared order is 8, 7, 9.
     */
    interface INotification {
        String BO_PULL_PENDING_NOTIFICATION = "8";
        String BO_DELETE_NOTIFICATION = "7";
        String BO_DELETE_PENDING_NOTIFICATION_UNMARKDATA = "9";
    }

    /**
     * Marking a form type offline uses "5" and unmarking uses "9". The numbers between them are
     * not used in this group.
     */
    interface IHTML {
        String BO_MARK_FORMTYPE_OFFLINE = "5";

        String BO_UNMARK_FORMTYPE_OFFLINE = "9";
    }

    /**
     * Two codes in this group. "1" is BO_INSERT_SESSION_MEMCACHED and "2" is BO_CHECK_RELEASE,
     * declared in reverse order.
     */
    interface IBUSINESS_UNDEFINED {
        String BO_CHECK_RELEASE = "2";
        String BO_INSERT_SESSION_MEMCACHED = "1";
    }

    /**
     * My-action codes run from "1" to "8" without gaps. "4" and "5" are declared out of place, so
     * the list cannot be read as ascending.
     */
    interface IACTIONS {
        String OP_MYACTION_INCOMPLETE_ACTIONS_LIST = "1";
        String OP_MYACTION_TOTAL_DEFECT_INCOMPLETE_ACTIONS_COUNT = "4";
        String OP_MYACTION_TOTAL_INCOMPLETE_ACTIONS_COUNT = "2";
        String OP_MYACTION_PUSHNOTIFICATION_ACTION_DETAILS = "3";
        String OP_MYACTION_FILE_ACTIONS_LIST = "6";
        String OP_MYACTION_FORM_ACTIONS_LIST = "7";
        String OP_MYACTION_DISCUSSION_ACTIONS_LIST ="8";
        String OP_MYACTION_INCOMPLETE_ACTIONS_LIST_WITHOUT_FILTER = "5";
    }

    /**
     * Watch codes span "3" to "10"; "1" and "2" are not used in this group. "10" is compared as
     * text, so it sorts before "3" in a plain string sort, not after "9".
     */
    interface IWATCHNOTIFICATION {
        String WATCH_NOTIFICATION_COUNT_OPERATION_TYPE = "4";
        String WATCH_START_OPERATION_TYPE = "5";
        String WATCH_STOP_OPERATION_TYPE = "6";
        String WATCH_NOTIFICATION_LIST_OPERATION_TYPE = "3";
        String WATCH_CLEAR_NOTIFICATION_OPERATION_TYPE = "7";
        String WATCH_CLEAR_NOTIFICATION_COUNT_OPERATION_TYPE = "8";
        String WATCH_GET_HASHED_VALUE = "9";
        String WATCH_FOLDER_PERMISSION_OPERATION_TYPE = "10";
    }

    /**
     * Task codes run from "1" to "17", declared in ascending order with no gaps. A lookup table
     * indexed by the parsed number would need 18 slots if slot 0 is left empty.
     */
    interface ITASKS {
        String BO_TASKS_GET_CHANNEL_LIST_DATA = "1";
        String BO_TASKS_GET_STATUS_LIST_DATA = "2";
        String BO_TASKS_GET_PRIORITY_LIST_DATA = "3";
        String BO_TASKS_CREATE_UPDATE_TASK_DATA = "4";
        String BO_TASKS_CREATE_TASK_DISCUSSION_DATA = "5";
        String BO_TASKS_GET_TASK_HISTORY_DATA = "6";
        String BO_TASKS_GET_TASK_DISCUSSION_LIST_DATA = "7";
        /**
         * No spaces around the equals sign here. The value is still the plain string "8", like its
         * neighbours.
         */
        String BO_TASKS_GET_TASK_ATTACHMENTS_DETAILS_DATA ="8";
        String BO_TASKS_SEARCH_TASK_DATA = "9";
        String BO_TASKS_GET_PRIVILAGE_DATA = "10";
        String BO_TASKS_GET_ASSIGNEE_USER_LIST_DATA = "11";
        String BO_TASKS_UPLOAD_FILES = "12";
        String BO_TASKS_GET_FILE_OR_FORM_DATA = "13";
        String BO_TASKS_GET_TASK_DETAIL_FROM_TASKID = "14";
        String BO_TASKS_GET_PROJECT_LIST_DATA = "15";
        String BO_TASKS_GET_TAB_PROJECT_LIST_DATA = "16";
        String BO_TASKS_GET_CHANNEL_DETAIL_DATA = "17";
    }

    /**
     * Message codes run from "1" to "15" in ascending order with no gaps.
     * BO_CHAT_ATTACHMENT_DOWNLOAD is the last entry at "15".
     */
    interface IAMESSAGES{
        String GET_GROUP_COUNT_FOR_AMESSAGES = "1";
        String GET_NEW_DETAIL_VIEW_OF_AMESSAGES = "2";
        String GET_USERS_STATUS_FOR_AMESSAGES = "3";
        String GET_GROUP_DETAILS_FOR_AMESSAGES = "4";
        String GET_USER_MESSAGES_FOR_AMESSAGES = "5";
        String GET_RESOURCE_SEARCH_FOR_AMESSAGES = "6";
        String SOCKET_MESSAGES_FOR_AMESSAGES = "7";
        String GET_MESSAGE_READALL_FOR_AMESSAGES = "8";
        String UPLOAD_ATTACHMENT_DIRECT_MSG_FOR_AMESSAGE = "9";
        String UPLOAD_ATTACHMENT_GROUP_MSG_FOR_AMESSAGE = "10";
        String GET_USERS_AMESSAGES_WITH_REPLIES_FOR_AMESSAGE = "11";
        String GET_TASK_DETAIL_FROM_MESSAGE_FOR_AMESSAGE = "12";
        String GET_CHANNEL_DETAILS_FOR_AMESSAGE = "13";
        String GET_UNREAD_MESSAGE_COUNT_FOR_AMESSAGE = "14";
        String BO_CHAT_ATTACHMENT_DOWNLOAD = "15";
    }

    /**
     * Holds a single report code, "3". It is meaningful only alongside this group, because "3"
     * appears in many others.
     */
    interface IREPORTS {
        String BO_DOWNLOAD_REPORT_FORM_BY_LOCATION = "3";
    }

    /**
     * Holds a single workspace settings code, "2", scoped to this group in the same way.
     */
    interface IPROJECT {
        String BO_WORKSPACE_SETTINGS = "2";
    }

    /**
     * Model codes run from "1" to "10" in ascending order with no gaps. "10" is the only two-digit
     * value in this group.
     */
    interface IModel {
        String BO_MODEL_GET_ALL_MODEL_LIST = "1";
        String BO_MODEL_GET_RECENT_MODEL_LIST = "2";
        String BO_MODEL_GET_FAVORITE_MODEL_LIST = "3";
        String BO_MODEL_GET_HSF_DOWNLOAD = "4";
        String BO_MODEL_SAVE_VIEW = "5";
        String BO_MODEL_FORM_LIST = "6";
        String BO_MODEL_TREE = "7";
        String BO_MODEL_VIEW_LIST = "8";
        String BO_MODEL_VIEW_HSF_JPEG_FILE = "9";
        String BO_MODEL_GET_PROJECT_SETTING = "10";
    }
    /**
     * Holds a single upload log code, "4". It is kept in its own interface, separate from the
     * other groups that also use "4".
     */
    interface IUPLOAD_LOG{
        String BO_UPLOAD_FILE_LOGS = "4";
    }
}
