/*
 * Gathers the values shared across the app: intent and preference keys, Intent action names,
 * request, screen and menu codes, sync states, batch sizes, local storage paths and a default
 * filter JSON template. Classes read them as IAdoddleConstants.NAME, or by bare name if they
 * implement the interface. Literal-valued fields are compile-time constants that the compiler
 * copies into every class using them, so changing one means rebuilding those classes. Fields built
 * from ApplicationStore.getApplicationPath(), AdoddleLog.isDebuggable or Pattern.compile are
 * evaluated once, in textual order, when the interface is first initialized, and keep those values
 * afterwards.
 */
package com.fennorio.adoddle.constants;

import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.helper.AdoddleLog;

import java.util.regex.Pattern;

/**
 * Every field of an interface is implicitly public, static and final, so the lines below that omit
 * those modifiers declare constants just like the ones that spell them out.
 */
public interface IAdoddleConstants {

    static final String ASESSIONID = "ASessionID";
    static final String JSESSIONID = "JSESSIONID";
    static final String KEY_PROJECTNAME = "keyprojectname";
    /**
     * Holds the same text as KEY_FILE_PATH2, so a store keyed by either name reads and writes one
     * and the same entry.
     */
    static final String KEY_ISONLINE = "FilePathKey2";
    static final String KEY_NAV_JSON = "key_navigationjson";
    static final String KEY_VIEWIRID = "key_viewid";
    static final String KEY_FROM = "from";
    static final String STR_LOGIN_VO = "LoginVO";
    static final String LOGIN_VO_JSON = "loginVOJson";
    static final String FROM_ON_RESUME = "onResume";
    static final String FROM_NEWTWORK_CHANGE = "networkChange";

    /**
     * String and int forms of the same id 3; String.valueOf(TABLET_APPLICATION_ID_INT) equals
     * TABLET_APPLICATION_ID, so the two must be changed together to stay in step.
     */
    static final String TABLET_APPLICATION_ID = "3";
    static final int TABLET_APPLICATION_ID_INT = 3;
    static final int APPLICATION_TYPE = 1;
    /**
     * Relative paths ending in a slash, so a file name is appended with no separator, as in
     * LOCAL_VIDEO_STORAGE_DIRECTORY_PATH + name giving Adoddle/Video/name; a base directory is
     * still needed in front.
     */
    static final String LOCAL_VIDEO_STORAGE_DIRECTORY_PATH = "Adoddle/Video/";
    static final String LOCAL_AUDIO_STORAGE_DIRECTORY_PATH = "Adoddle/Audio/";
    static final String KEY_ACTION_FORM_VIEW = "View";
    static final String KEY_ACTION_FORM_RESPOND = "Respond";
    static final String KEY_ACTION_FORM_TOOPEN = "toOpen";
    static final String KEY_RELEASEDETAIL = "ReleaseDetailVO";

    static final String KEY_FILE_NAME1 = "FilenameKey1";
    static final String KEY_FILE_NAME2 = "FilenameKey2";
    static final String KEY_FILE_PATH1 = "FilePathKey1";
    static final String KEY_FILE_PATH2 = "FilePathKey2";
    String IMAGECAPTUREPATHLISTKEY = "imagecapturepathList";
    String IMAGEFILEPATHKEY = "imagefilepath";
    String IMAGEFILEPATHLISTKEY = "imagefilepathList";
    String DOCUMENTFILEPATHLISTKEY = "documentfilepathList";

    static final String KEY_LANG_KEY = "PreflanguageKey";
    static final String KEY_LANG_LIST_KEY = "PreflanguageListKey";
    static final String KEY_LANG_UPDATED_KEY = "PreflanguageUpdatedKey";
    /**
     * Used as Intent actions, these strings must match the receiving filter's action text exactly,
     * character for character.
     */
    static final String INTENT_LANG_CHANGE = "activity-to-slide-menu-language-change";
    static final String INTENT_MEMCACHE = "activity-to-WebViewClient-MemCachedSession";


    static final int FRAME_LIST = 1;
    static final int FRAME_CONTAINER = 2;


    /**
     * Unlike KEY_DIRECT_MESSAGE_RESPONSE, this key starts with a literal dollar sign, which is
     * part of the key text.
     */
    static final String KEY_CHANNEL_MESSAGE_RESPONSE = "$channelMessageResponse";
    static final String KEY_DIRECT_MESSAGE_RESPONSE = "directMessageResponse";
    /**
     * Chat kind codes 1 and 2; CREATE_MESSAGE_TYPE and RES_MESSAGE_TYPE reuse the same two
     * numbers, so a value alone does not say which family it belongs to.
     */
    static final int GROUP_CHAT = 1;
    static final int CONTACT_CHAT = 2;
    static final String MSGID = "msgId";
    // Intent
    static final String MESSAGE_ACTION_RECEIVED = "MESSAGE_RECEIVED";

    static final String MESSAGE_ACTION_SENT = "MESSAGE_SENT";
    static final String AMESSAGE_ACTION_RECEIVER_INTENT = "com.fennorio.adoddle.asite.operation";
    static final String IMAGE_SAVED_BROADCAST = "image_saved_broadcast";
    static final String ACTION_CAMERA_CAPTURE = "action_adoddle_camera_capture";


    static final String KEY_SHAREDPREFERENCE_CHAT_NOTIFICATION = "prefChatNotification";
    /**
     * The camera-capture, audio, video and chooser action names are all distinct, so a filter for
     * one never catches another.
     */
    static final String ACTION_AUDIO_RECORD = "action_adoddle_record_audio";
    static final String ACTION_VIDEO_RECORD = "action_adoddle_record_video";
    static final String ACTION_VIDEO_CHOOSER = "action_adoddle_camera_chooser";

    static final String LOG_UPDATE_EVENT = "log_update_event";

    static final String ACTION_FILTER_STORE_KEY = "action_filter_str";

    /**
     * Constant for defect navigation tab.int Constant for defect navigation tab.
     */
    static final int DEFECTTAB = 556;

    /**
     * Constant for file navigation tab.int Constant for file navigation tab.
     */
    static final int FILETAB = 7;

    /**
     * Constant for Action navigation tab.int Constant for Action navigation tab.
     */
    static final int ACTIONTAB = 10;

    /**
     * Constant for Discussions navigation tab.int Constant for Discussions navigation tab.
     */
    static final int DISCUSSIONSTAB = 564;

    /**
     * Constant for app navigation tab.int Constant for app navigation tab.
     */
    static final int APPTAB = 8;

    /**
     * Constant for model navigation tab.int Constant for model navigation tab.
     */
    static final int MODELTAB = 9;

    /**
     * Equals QUALITY_TAB, TABLET_APPLICATION_ID_INT and others at 3; one switch cannot list two of
     * them as case labels, because duplicate case constants do not compile.
     */
    static final int KEY_BIM = 3;


    static final int ABOUT_US = 561;

    static final int HELP = 560;

    /**
     * The ten ids DEFECTTAB, FROM_MODEL_COMMENTS, FROM_MODEL_REVISIONS, LOGOUT, HELP, ABOUT_US,
     * SEPERATOR, SETTINGS, DISCUSSIONSTAB and PROFILE take each value from 556 through 565 exactly
     * once, so they can share one switch.
     */
    static final int LOGOUT = 559;

    static final int FROM_MODEL_COMMENTS = 557;

    static final int FROM_MODEL_REVISIONS = 558;

    /**
     * Constant for project from project list.int Constant for project from
     * project list.
     */
    static final int FROM_PROJECTLIST = 52;

    /**
     * Constant for project from app type list.int Constant for project from app
     * type list.
     */
    static final int FROM_APP_TYPE = 51;

    static final int FROM_GROUPLIST = 53;

    static final int FROM_FORM_TYPE = 54;

    /**
     * With FROM_APP_TYPE and FROM_PROJECTLIST above, these origin codes run 51 to 55 with no
     * repeats.
     */
    static final int FROM_FORM_TYPE_CLICK = 55;

    /**
     * Constant for project error data.String Constant for project error data.
     */
    static final String ERROR_DATA = "error_data";

    /**
     * Numeric ids held as Strings; compare them with equals, because == only matches the same
     * object and a string built at run time is a separate object from this literal.
     */
    static final String APPTYPE_HNS = "9";

    static final String PROJECTVIEWER_SOLDEBEX = "7";

    /**
     * IMAGE_ANNOTATION_REQUEST_CODE 1010, DRAW_REQUEST_FOR_FORMS 7777, IS_FROM_CAMERA 5555,
     * FILECHOOSER_RESULTCODE 5173 and the ACTIVITY_ codes 1001 to 1005 are all distinct, so a
     * result handler can tell them apart by value.
     */
    static final int IMAGE_ANNOTATION_REQUEST_CODE = 1010;


    static final int DRAW_REQUEST_FOR_FORMS = 7777;


    static final String WARNING_READ = "versionCode";

    /**
     * Three share-link type tags whose text is the constant name itself, each distinct.
     */
    static final String FILES_SHARELINK = "FILES_SHARELINK";

    static final String FOLDER_SHARELINK = "FOLDER_SHARELINK";

    static final String FORMS_SHARELINK = "FORMS_SHARELINK";


    static final String COMMID = "commId";


    /**
     * Constant for Camera Request Code.int Constant for Camera Request Code.
     */
    static final int IS_FROM_CAMERA = 5555;


    static final int FILECHOOSER_RESULTCODE = 5173;


    static final String EMPTY_SPACE = "";


    /**
     * Constant for CDE Dashboard Screen. int Constant for CDE Dashboard Screen.
     */
    static final int CDE_DASHBOARD_TAB = 6;

    /**
     * Constant for SITE PROGRESS SCREEN. int Constant for SITE PROGRESS SCREEN.
     */
    static final int SITE_PROGRESS_TAB = 4;

    /**
     * Constant for SITE DASHBOARD SCREEN. int Constant for SITE DASHBOARD SCREEN.
     */
    static final int SITE_DASHBOARD_TAB = 1;

    /**
     * Constant for SNAGGING DASHBOARD SCREEN. int Constant for SNAGGING
     * DASHBOARD SCREEN.
     */
    static final int SNAGGING_TAB = 2;

    /**
     * Constant for QUALITY PLAN SCREEN. int Constant for QUALITY PLAN SCREEN.
     */
    static final int QUALITY_TAB = 3;

    /**
     * SITE_DASHBOARD_TAB 1, SNAGGING_TAB 2, QUALITY_TAB 3, SITE_PROGRESS_TAB 4, this 5 and
     * CDE_DASHBOARD_TAB 6 fill 1 to 6, and FILETAB, APPTAB, MODELTAB and ACTIONTAB fill 7 to 10,
     * so all ten tab ids differ.
     */
    static final int HEALTH_SAFETY_TAB = 5;


    /**
     * Constant to differntiate between Create and edit.int Constant to
     * differntiate between Create and edit.
     */
    static final int FOR_CREATE = 1;

    /**
     * Constant to differntiate between Create and edit.int Constant to
     * differntiate between Create and edit.
     */
    static final int FOR_EDIT = 2;

    /**
     * Constant to differntiate between Copy and edit.int Constant to
     * differntiate between Copy and edit.
     */
    static final int FOR_COPY = 3;

    /**
     * Constant to differntiate between paste and edit.int Constant to
     * differntiate between paste and edit.
     */
    static final int FOR_PASTE_EDIT = 4;

    /**
     * Constant for defects.int Constant for defects.
     */
    static final int FROM_DEFECT = 5;

    static final int FROM_QUALITY = 21;

    static final int FROM_HEALTH_SAFETY = 20;


    static final int FROM_APPS = 12;

    /**
     * Constant for files.int Constant for files.
     */
    static final int FROM_FILE = 11;

    /**
     * Constant for form create.int Constant for form create.
     */
    static final int FROM_CREATE_FORM = 13;

    static final int FROM_DISCUSSION = 15;

    static final int FROM_MODEL = 16;

    /**
     * Constant for project create discussion.int Constant for project create
     * discussion.
     */
    static final int FROM_CREATE_DISCUSSION = 17;

    /**
     * Constant for app type filter visibility.int Constant for app type filter
     * visibility.
     */
    static final int FILTER_VISIBILITY_GONE = 2024;
    /**
     * Constant for assoc form create.int Constant for assoc form create.
     */
    static final int FROM_CREATE_ASSOC_FORM = 18;

    /**
     * Constant for project create create task attachment.int Constant for task
     * attachment.
     */
    static final int FROM_CREATE_TASK_ATTACHMENT = 19;

    /**
     * The create and edit codes 1 to 4 and the FROM_ screen codes 5, 11 to 13, 15 to 21 and 23
     * hold no value twice, so one switch can take them all.
     */
    static final int FROM_DOCUMENT = 23;

    static final int FROM_GROUP = 96;


    static final int FOR_MODEL_COMMENT_VIEW = 104;

    static final int FOR_MODEL_APP_VIEW = 105;

    static final int FOR_FILE_VIEW = 106;

    /**
     * SCHEDULER_ON equals FROM_GROUP (96) and SCHEDULER_OFF equals FROM_PROJECT (97), so a
     * scheduler flag and an origin code cannot be told apart by value alone.
     */
    static final int SCHEDULER_ON = 96;

    static final int SCHEDULER_OFF = 97;


    static final int FROM_PROJECT = 97;

    static final String DRAW_INTENT = "DrawActivity";

    static final String DRAW_INTENT_URI = "drawActivity_uri";

    static final String DRAW_MODIFIED_INTENT = "modified";

    static final String ANNOTATION_ID = "annotationId";


    String KEY_FILE_VIEW = "isFrom";

    /**
     * Constant for request of action.int Reponse Constant.
     */
    static final int ACTIVITY_REVISION_UPLOAD = 1001;

    /**
     * Constant for request of action.int Reponse Constant.
     */
    static final int ACTIVITY_FILE_DISTRIBUTION = 1002;

    /**
     * Constant for request of action.int Reponse Constant.
     */
    static final int ACTIVITY_EDIT_ATTRIBUTES = 1003;

    /**
     * Constant for request of action.int Reponse Constant.
     */
    static final int ACTIVITY_UPDATE_STATUS = 1004;

    /**
     * Constant for request of action.int Reponse Constant.
     */
    static final int ACTIVITY_ADD_COMMENT = 1005;

    static final String DEVICE_TYPE = "1";

    int CREATE_MESSAGE_TYPE = 1;

    int RES_MESSAGE_TYPE = 2;


    static final String PROJECTS = "Projects";

    static final String ALL_PROJECT = "All";

    static final String SELECTED_PROJECT = "Selected Projects";

    static final String SUGGESTED_PROJECT = "Suggested Projects";


    /**
     * The group ids 501, 601 and 701 differ from each other; 601 also equals FROM_WIFI_DATA, which
     * belongs to a different family of codes.
     */
    static final int NOTIFICATION_GROUP_ID = 701;


    static final int WATCH_NOTIFICATION_GROUP_ID = 601;

    static final int TASK_NOTIFICATION_GROUP_ID = 501;

    static final int NOTIFICATION_GROUPING_LIMIT = 4;


    /**
     * Built once when the interface is initialized: for an application path P it is P/Adoddle/,
     * ending in a slash unlike the other application-path fields, so a name is appended without a
     * separator.
     */
    static final String LOCAL_HSF_FILE_PATH = ApplicationStore.getApplicationPath() + "/Adoddle/";

    static final String DIR_REPORT = "Reports";

    static final String MOBILE_SYNC_SETTING = "mobile_sync_setting";

    static final String FILE_AUTO_SYNC_SETTING = "file_auto_sync_setting";


    /**
     * Constant for sync success.
     */
    static final String SYNC_SUCCESS = "1";
    /**
     * Each sync state has a String and an int form, 1 success, 0 failed and 2 in progress, with
     * String.valueOf of the int giving the string; the defect server states further down use the
     * same 0, 1, 2 numbering.
     */
    int SYNC_SUCCESS_INT = 1;

    /**
     * Constant for sync Failed.
     */
    static final String SYNC_FAILED = "0";
    int SYNC_FAILED_INT = 0;


    /**
     * Constant for sync in progress.
     */
    static final String SYNC_PROGRESS = "2";
    int SYNC_PROGRESS_INT = 2;


    /**
     * Sync tab ids 753, 754, 756, 757 and 758 are distinct from one another and from the plain tab
     * ids 1 to 10.
     */
    static final int SYNC_FILETAB = 753;

    static final int SYNC_APPTAB = 754;

    static final int SYNC_DEFECTTAB = 756;

    static final int SYNC_MODELTAB = 757;


    static final int SYNC_QUALITYTAB = 758;

    static final String SYNC_DEFECT_FILE_DATA_AFTER_MIGRATION = "defect_file_sync";

    static final String CREATE_PUSH_PIN = "createPushPin";


    static final String LOCAL_ATTACHMENT_DIRECTORY_PATH = "Download";


    /**
     * Authority text for a content provider; its uppercase A differs from the lowercase package
     * segments, and authorities compare case-sensitively, so the declaration and every lookup must
     * use exactly this spelling.
     */
    static final String FILE_PROVIDER = "com.fennorio.Adoddle.fileprovider";


    static final String KEY_LOGINDATA_CONTENTPROVIDER = "LoginData";


    static final String KEY_SYNC_COMMENT_ATTACHMENT = "key_sync_comment_attachment";

    static final String KEY_IS_MEDIA_SYNC_ENABLE = "isMediaSyncEnable";

    static final int KEY_SYNC_QUALITY_PLAN_COUNT = 1;


    static final String TEMP_ATTACHMENT = "temp_attachment";


    static final String OFFLINE_LOGIN_MAP = "offlineLoginMap";

    static final int OfflineAttachmentURI = 95;


    static final String Key_allow_sync_mobiledata = "allow_sync_in_mobile";


    /**
     * Three connection states, 600 to 602, each distinct; 601 also equals
     * WATCH_NOTIFICATION_GROUP_ID, so a bare value needs its context to be read correctly.
     */
    static final int FROM_MOBILE_DATA = 600;

    static final int FROM_WIFI_DATA = 601;


    static final int NOT_CONNECTED_WIFI_OR_MOBILE_DATA = 602;


    static final String UNREAD_MESSAGE_COUNT_MESSAGE = "unread_message_count_for_message";

    /**
     * Evaluated at interface initialization like the other application-path fields; it has no
     * trailing slash, so adding a file name needs a separator, giving P/Imageannotation/name.
     */
    static final String LOCAL_IMAGEANNOTATIONSPATH_DIRECTORY_PATH = ApplicationStore.getApplicationPath() + "/Imageannotation";

    /**
     * Starts with a slash and has none at the end, so joining it to a base that itself ends in a
     * slash yields a double slash.
     */
    static final String TEMP_MARKUP_VIEWS_RELATIVE_PATH = "/models/tempMarkupViews";


    static final String KEY_IS_FROM_NOTIFICATION = "isFromNotification";


    static final String KEY_IS_CHAT_NOTIFICATION = "isChatNotification";


    static final String KEY_IS_FOR_AMESSAGE = "isForAMessage";


    static final String SNAGGING_DEFAULT_STATE = "Snagging_Default_State";

    /**
     * Constant for SOLDEBEX.int Activity Reponse Constant.
     */

    static final String KEY_SOLDEBEX_LICENSE = "soldebex_license_key";


    /**
     * Differs from KEY_PINNED_TAB only by the capital K; string keys compare case-sensitively, so
     * these are two separate keys.
     */
    static final String KEY_PREF_PINNED_ITEM = "key_pinned_item";

    static final String KEY_IS_SSO_LOGIN = "loginType";

    /**
     * Viewer modes 0, 1 and 2, one per value.
     */
    static final int Viewer_View = 0;
    static final int Viewer_Compare = 1;
    static final int Viewer_SoldeBex = 2;

    /**
     * The commas on both sides let a plain contains() test on a comma-wrapped id list match only
     * the whole id 81: ",12,81,90," contains it, while ",181," and ",812," do not.
     */
    static final String DOWNLOAD_PRIVILEGE = ",81,";
    static final String FOLDER_VIEW_ONLY_PERMISSION = "23";
    static final String PROJECTID = "projectId";
    static final String FOLDERID = "folderId";
    static final String FORMID = "formID";
    /**
     * Batch sizes kept as text; the int batch sizes further down also use 25, so
     * DEFAULT_FORM_BATCH_SIZE and FORMS_RECORD_BATCH_SIZE agree only while both are edited
     * together.
     */
    static final String ACTION_LIST_BATCH_SIZE = "10";
    static final String DEFAULT_FORM_BATCH_SIZE = "25";
    /**
     * PROJECT_FILTER and OFFCOMMENT_CONST are both 333; as with any equal pair here, only the
     * context of a value says which one is meant.
     */
    static final int PROJECT_FILTER = 333;
    static final int OFFCOMMENT_CONST = 333;
    static final int MAX_ATTACHMENT_LIMIT = 10;
    static final int RECENT_APP_RECORD_SIZE = 5;
    static final String DEFAULT_FORM_SYNC_BATCH_SIZE = "10";
    /**
     * Constant for login
     */
    static final String KEY_LOGIN_CLOUD_ASITE = "asite";
    /**
     * Seven lowercase cloud keys, asite through hongkong; none equals any LOGIN_TYPE_ display name
     * below, so the two sets cannot be compared with each other directly.
     */
    static final String KEY_LOGIN_CLOUD_MTA = "mta";
    static final String KEY_LOGIN_CLOUD_UAE = "uae";
    static final String KEY_LOGIN_CLOUD_CANADA = "canada";
    static final String KEY_LOGIN_CLOUD_SANDBOX = "sandbox";
    static final String KEY_LOGIN_CLOUD_KSA = "ksa";
    static final String KEY_LOGIN_CLOUD_HONGKONG = "hongkong";
    static final String ADODDLE_PREF = "adoddle_pref";
    /**
     * Voice Recording constants
     */
    int AUDIO_RECORD_LIMIT_MILLI_SECOND = 31000;
    int AUDIO_FORMAT_THREE_GPP = 1;
    int AUDIO_FORMAT_MPEG4 = 2;
    /**
     * Read as milliseconds, as the name says, 32,000,000 is 32,000 seconds, about 8 hours 53
     * minutes, while the audio limit above, 31000, is 31 seconds.
     */
    int VIDEO_RECORD_LIMIT_MILLI_SECOND = 32000000;
    String DEFECT_APPTYPE = "2";
    String FILE_APPTYPE = "4";
    /**
     * An int, unlike DEFECT_APPTYPE and FILE_APPTYPE, which are strings; "13".equals(13) is false,
     * so a type id held as text needs String.valueOf or Integer.parseInt before comparing.
     */
    int QUALITY_APPTYPE = 13;
    String KEY_PINNED_TAB = "Key_pinned_item";
    String KEY_PREF_WORK_OFFLINE = "work_offline";
    String KEY_PREF_ALLOW_IMAGE_COMPRESS = "allowToImageCompress";
    static final String LOGIN_TYPE_ASITE = "Adoddle Cloud";
    static final String LOGIN_TYPE_MTA = "Adoddle US Government Cloud";
    static final String LOGIN_TYPE_UAE = "Adoddle UAE Cloud";
    static final String LOGIN_TYPE_CANADA = "Adoddle Canada Cloud";
    static final String LOGIN_TYPE_SANDBOX = "Adoddle Sandbox Cloud";
    static final int LOGIN_TYPE_UAE_KEY = 2;
    static final int LOGIN_TYPE_SANDBOX_KEY = 4;
    static final String LOGIN_TYPE_KSA = "Adoddle KSA Cloud";
    static final String LOGIN_TYPE_HONGKONG = "Adoddle Hongkong Cloud";
    /**
     * Holds the same text as STR_RECORD_BATCH_SIZE, and CURRENT_PAGE_NUMBER the same as
     * STR_CURRENT_PAGE_NUMBER, so either name of a pair produces the same key.
     */
    String PARAM_RECORD_BATCH_SIZE = "recordBatchSize";
    String CURRENT_PAGE_NUMBER = "currentPageNo";
    String STR_ANDROID = "android";
    String STR_LOGS = "FieldLogs";
    String STR_NATIVE_LOGS = "NativeLogs";
    String STR_JNI = "jni";
    String STR_CRASH_LOGS = "crashLogs";
    /**
     * Three distinct request-kind tags; a comparison against them needs equals on the exact
     * lowercase text.
     */
    String STR_REQUEST_TYPE_POST = "http_post";
    String STR_REQUEST_TYPE_GET = "http_get";
    String STR_REQUEST_TYPE_MULTIPART_POST = "http_multipart_post";
    String STR_RECORD_START_FROM = "recordStartFrom";
    String STR_RECORD_BATCH_SIZE = "recordBatchSize";
    String STR_CURRENT_PAGE_NUMBER = "currentPageNo";
    /**
     * Local Directory path
     */

    String LOCAL_DATABASE_DIRECTORY_PATH = ApplicationStore.getApplicationPath()
            + "/databases";
    /**
     * For an application path P this is P/files/Adoddle, with no trailing slash, so a child needs
     * a separator: LOCAL_DATABASE_DIRECTORY_PATH + "/" + LOCAL_DATABASE_FILENAME gives
     * P/databases/AdoddleUserDB.db.
     */
    String LOCAL_STORAGE_DIRECTORY_PATH = ApplicationStore.getApplicationPath()
            + "/files/Adoddle";

    /**
     * Differs from LOCAL_STORAGE_DIRECTORY_PATH only by the files segment: P/Adoddle versus
     * P/files/Adoddle.
     */
    String OLD_LOCAL_STORAGE_DIRECTORY_PATH = ApplicationStore.getApplicationPath()
            + "/Adoddle";
    String LOCAL_PROFILE_PHOTO_PATH = ApplicationStore.getApplicationPath()
            + "/ProfilePhoto";


    String KEY_SECTION_CDE = "common-data-environment";
    String KEY_SECTION_SITE = "site";

    String ISAPPLICATIONRUNNING = "key_is_app_running";

    /**
     * A default filter written as JSON text with escaped quotes and newline breaks: listingTypeId
     * 31, one selected project id and one folder id, and a single filterQueryVOs entry on the
     * summary field labelled Contains Text, offering one option, Review, with recordBatchSize 10.
     * It is a plain String, so a JSON parser has to read it before any of those fields can be
     * inspected or changed.
     */
    String js = "{\n" +
            "    \"id\": \"-1\",\n" +
            "    \"userId\": \"-1\",\n" +
            "    \"filterName\": \"\",\n" +
            "    \"isFavorite\": false,\n" +
            "    \"isShared\": false,\n" +
            "    \"isEditable\": true,\n" +
            "    \"isUnsavedFilter\": false,\n" +
            "    \"creationDate\": false,\n" +
            "    \"listingTypeId\": 31,\n" +
            "    \"subListingTypeId\": 0,\n" +
            "    \"selectedProjectIds\": \"2126979$$oUHNZQ\",\n" +
            "    \"selectedFolderIds\": \"10517748$$a5SHka\",\n" +
            "    \"filterQueryVOs\": [{\n" +
            "            \"popupTo\": {\n" +
            "                \"recordBatchSize\": 10,\n" +
            "                \"data\": [{\n" +
            "                        \"id\": \"Review\",\n" +
            "                        \"value\": \"Review\",\n" +
            "                        \"isSelected\": false,\n" +
            "                        \"imageId\": 0\n" +
            "                    }\n" +
            "                ]\n" +
            "            },\n" +
            "            \"fieldName\": \"summary\",\n" +
            "            \"indexField\": \"summary\",\n" +
            "            \"subListingTypeId\": 1,\n" +
            "            \"listingTypeId\": 31,\n" +
            "            \"logicalOperator\": -1,\n" +
            "            \"operatorId\": \"11\",\n" +
            "            \"dataType\": \"Text\",\n" +
            "            \"labelName\": \"Contains Text\",\n" +
            "            \"returnIndexFields\": \"-1\",\n" +
            "            \"solrCollections\": \"-1\",\n" +
            "            \"optionalValues\": \"-1\",\n" +
            "            \"preventFocus\": true,\n" +
            "            \"isDefault\": true,\n" +
            "            \"hasValue\": true\n" +
            "        }\n" +
            "    ]\n" +
            "}";

    static final int PERMISSION_REQUEST_CODE_FOR_WRITE = 10;

    static final int PROFILE = 565;

    static final int SEPERATOR = 562;

    static final int SETTINGS = 563;

    /**
     * The four plan codes KEY_LITE 1, KEY_PRO 2, KEY_UNLIMITED 5 and KEY_FREEMIUM 15 are not
     * consecutive, so checks compare exact values rather than ranges.
     */
    static final int KEY_PRO = 2;

    static final String KEY_FROMS_FROM = "Formslistfrom";
    static final int KEY_FREEMIUM = 15;
    static final int KEY_LITE = 1;
    static final int KEY_UNLIMITED = 5;
    static final String KEY_DATE_FORMAT_FOR_LANGUAGE = "dateFormatforLanguage";
    /**
     * Copies AdoddleLog.isDebuggable when this interface is initialized; if that field is later
     * reassigned, this copy keeps the earlier value.
     */
    boolean IsWebViewDebugable = AdoddleLog.isDebuggable;

    /**
     * Defect sync states on server
     **/
    static final int DEFECT_FULL_SYNC_ON_SERVER = 1;
    static final int DEFECT_NOT_SYNC_ON_SERVER = 0;
    static final int DEFECT_INPROGRESS_SYNC_ON_SERVER = 2;
    long TIME_DELAY_AFTER_DEFECT_CREATION = 1000L;

    static final String IS_FROM_WEBVIEW = "isFromWebView";

    static final String DC_WISE_PROJECT_URL_MAP = "dcWiseProjectURLMap";
    /**
     * A constant true: callers compiled against it have it inlined, so a branch guarded by it is
     * fixed at compile time and flipping it needs those callers rebuilt.
     */
    boolean IS_DC_WISE_ENABLE = true;

    static final int FILES_INDEX = 1;
    static final int FOLDERS_INDEX = 0;
    static final int FORMTYPE_INDEX = 0;
    static final int FORM_INDEX = 1;
    /**
     * All these list batch sizes are the int 25 but separate constants, so changing one page size
     * leaves the others at 25.
     */
    static final int FILES_PROJECT_RECORD_BATCH_SIZE = 25;
    static final int QUALITY_LIST_RECORD_BATCH_SIZE = 25;
    static final int MODEL_LIST_RECORD_BATCH_SIZE = 25;
    static final int FORMS_RECORD_BATCH_SIZE = 25;
    static final int FILES_RECORD_BATCH_SIZE = 25;
    static final int DISCUSSION_RECORD_BATCH_SIZE = 25;
    static final int INCOMPLETE_DEFECT_LIST_BATCH_SIZE = 25;
    static final int OBSERVATION_RECORD_BATCH_SITE = 25;
    static final String FORM_TYPE_ID = "form_type_id";

    String KEY_LOGIN_USER_TYPE = "loginUserType";
    /*
    File View Screen
     */

    int FOR_FILE_VIEW_CHAT_COMMENTS = 107;
    /**
     * With FOR_MODEL_COMMENT_VIEW, FOR_MODEL_APP_VIEW and FOR_FILE_VIEW above and the two codes
     * further down, the file-view codes take each value from 100 through 109 exactly once.
     */
    int FOR_FILE_COMMENTS_VIEW = 102;
    int FOR_FILE_COMMENTS_LIST = 100;
    int FOR_FILE_ASSOC_FORM_LIST = 101;
    int FOR_FILE_ASSOC_FORM_VIEW = 103;

    /*
     * Create Form
     */
    int FORM_CHANGE_STATUS = 221;
    /**
     * Form action codes run 221 to 224 and file action codes 111 to 114, so a form code and a file
     * code never coincide.
     */
    int FORM_ATTACH_DOCS = 222;
    int FORM_FORM_THREAD = 223;
    int FORM_VIEW_INFO = 224;
    int FILE_CHANGE_STATUS = 111;
    int FILE_ATTACH_DOCS = 112;
    int FILE_COMMENT_THREAD = 113;
    int FILE_FILE_DETAIL = 114;


    String ACTION_ID = "action_id";
    String KEY_OFFLINE_FILE_OPEN_FOR_ATTACHMENT = "ASSOC_ATTACH";
    String KEY_OFFLINE_FILE_OPEN_FOR_DISCUSSION = "discussions";
    String IS_ALLOW_UNINSTALL_DYNAMIC_MODULE = "Is_Allow_Uninstall_Module";
    String IS_ALLOW_LOGIN_AFTER_MIGRATION_OFFLINE = "Is_Allow_Login_After_Migration_In_Offline";
    String DIR_WORK_PACK_LITE_PDF = "WorkPackLite";
    String UNREAD_MESSAGE_COUNT_ACTIONS_DEFECT = "unread_message_count_for_defect_actions";
    String USER_ENABLE_LOG = "user_enable_log";
    String LOCAL_DATABASE_FILENAME = "AdoddleUserDB.db";
    String LOCAL_DM_DATABASE_FILENAME = "AdoddleDefectMgmtDB.db";
    String LOCAL_DATABASE_FILE_SYNC_DB = "AdoddleFileSync.db";
    int TEMPLATE_TYPE_XSN = 1;
    int TEMPLATE_TYPE_HTML = 2;
    String APP_FILTER_STORE_KEY = "app_filter_str";
    String APP_FILTER_LAST_TASK_ID = "app_filter_last_taskID";

    /**
     * Both end in an underscore; appending an app type such as 2 gives app_filter_str_apptype_2,
     * which never collides with APP_FILTER_STORE_KEY itself.
     */
    String APP_FILTER_STORE_KEY_WITH_APPTYPE = "app_filter_str_apptype_";
    String QUALITY_FILTER_STORE_KEY_WITH_APPTYPE = "quality_filter_str_apptype_";
    String FILE_FILTER_STORE_KEY = "file_filter_str";
    String FILE_FILTER_LAST_TASK_ID = "file_filter_last_taskID";



    String DEFECT_FILTER_STORE_KEY = "defect_filter_str";
    String DEFECT_FILTER_LAST_TASK_ID = "defect_filter_last_taskID";
    String DEFECT_FILTER_RESPONSE = "defect_filter_response";
    String DEFECT_FILTER_FORM_TYPE_NAME_IS_DEFECT_ONLY = "defect_filter_form_type_name_value";
    String DEFECT_FILTER_FORM_TYPE_NAME_IS_DEFECT_ONLY_WITHOUT_FILTER = "defect_filter_form_type_name_value_without_filter";
    String QUALITY_FILTER_STORE_KEY = "quality_filter_str";
    String QUALITY_FILTER_LAST_TASK_ID = "quality_filter_last_taskID";

    int IS_FROM_SHAREWITH_FLAG = 12123;
    String DEF_SELECTED_PROJECT = "-1";
    String ALL_PROJECT_ID = "-1";
    String FAVOURITE_PROJECT_ID = "-2";
    /**
     * Each API value is an id, a colon, then a label: splitting "-1:All Projects" at the first
     * colon gives -1, which equals ALL_PROJECT_ID, and the favourite value likewise gives -2.
     */
    String ALL_PROJECT_API = "-1:All Projects";
    String FAVOURITE_PROJECT_API = "-2:Favourite Projects";
    String IS_FCM_TOKEN_REGISTERED_ON_SERVER = "isFcmTokenRegisteredOnServer";
    String APPLICATIONID = "applicationId";
    String KEY_CHAT_TYPE = "chatType";
    String TAB_TYPE = "tabType";
    String TAB_TYPE_ID = "tabTypeId";

    String ACTION_VIEW_PROFILE = "action_view_profile_image";

    String KEY_DATA_MAP = "dataMap";
    String PDF_CURR_PAGE_NO = "pdfCurrPageNo";
    String PDF_X_CORDINATE = "pdfXCordinate";
    String PDF_Y_CORDINATE = "pdfYCordinate";
    int DEFAULT_PDF_PAGE_NUMBER = 0;
    int DEFAULT_PDF_PAGE_NUMBER_OBSERVATION = 1;

    /**
     * The two view types 0 and 1 are distinct; ON_CLICK and ON_LONGCLICK reuse 0 and 1, so the two
     * families must not be mixed.
     */
    int VIEW_TYPE_LOADING = 0;
    int VIEW_TYPE_NORMAL = 1;
    /**
     * Filter states run 2020 to 2023 in the order start, completed, check filled, failed, with
     * FILTER_VISIBILITY_GONE above at 2024, so all five differ.
     */
    int FILTER_COMPLETED_SUCCESS = 2021;
    int FILTER_START = 2020;
    int FILTER_CHECK_FILLED = 2022;
    int FILTER_FAILED = 2023;
    int ON_CLICK = 0;
    int ON_LONGCLICK = 1;

    String FORMNUM = "formNum";
    String INTENT_DATA_EMAIL_LINK = "emailLinkData";


    int FOR_FILE_VIEW_AMESSAGE = 108;
    int FOR_FILE_OFFLINE_VIEW = 109;
    int CHAT_ATTACHMENT_REQUEST = 1;


    //Notification link types
    int NOTIFICATION_LINK_TYPE_ALL_FORM_LISTING = 11;
    /**
     * With the all-form listing type above at 11, the link types take 1 to 7 and 11, each exactly
     * once.
     */
    int NOTIFICATION_LINK_TYPE_FORM_INCOMPLETE_ACTION_ALL = 5;
    int NOTIFICATION_LINK_TYPE_FORM_OVERDUE_ACTION_ALL = 4;
    int NOTIFICATION_LINK_TYPE_DOCUMENT_INCOMPLETE_ACTION_ALL = 2;
    int NOTIFICATION_LINK_TYPE_DOCUMENT_OVERDUE_ACTION_ALL = 1;
    int NOTIFICATION_LINK_TYPE_DOCUMENT_INCOMPLETE_ACTION = 6;
    int NOTIFICATION_LINK_TYPE_FORM_INCOMPLETE_ACTION = 7;
    int NOTIFICATION_LINK_TYPE_UNREAD_COMMENT_ALL = 3;
    int CHAT_MESSAGE_RECORD_BATCH_SITE = 25;

    /**
     * Action origins 9090, 9091 and 9092, one per source of an action.
     */
    int ACTION_FROM_DOCUMENT = 9090;
    int ACTION_FROM_FORM = 9091;
    int ACTION_FROM_COMMENT = 9092;

    String IS_FRESH_LOGIN = "is_fresh_login";
    String IS_LOGOUT_FROM_CURRENTAPP = "is_logout_from_current_app";

    String APP_BUILDER_ID = "SNG-DEF";
    String APP_BUILDER_ID_SITE_TASK = "ASI-SITE";

    String PREF_INCOMPLETE_DEFECT = "incomplete_defects_visibility_userid";
    String PREF_KEY_SYNC_FORM_COUNT = "pref_sync_form_count";
    String PREF_KEY_SYNC_FORM_COUNT_CHANGE = "pref_sync_form_count_userid_change";
    String PREF_KEY_SYNC_FORM_COUNT_UID = "pref_sync_form_count_userid";

    // Host pattern of scanned QR code links
    String QR_CODE_PATTERN_MATCH = "qr(.*).buildsite.example";

    /**
     * Compiled once at interface initialization. The regex has no anchor, so it matches any run of
     * one or more asterisks anywhere: replaceAll("") on "**a*b" gives "ab", while lookingAt()
     * would match only a run at the start.
     */
    Pattern PATTERN_REMOVE_LEADING_ASTERISK = Pattern.compile("\\*+");
}
