package com.fennorio.adoddle.utilities;

/**
 * Labels the snagging screen matches responses against: business categories (REQUEST_*,
 * DOWNLOAD_FILE, SNAGGING_REQUEST_FETCH_COUNT) and, under DOWNLOAD_FILE, operation types. No
 * request of the app carries them, so they are words that never equal a numeric server code.
 */
public class ApplicationConstants {
    public static final String REQUEST_FETCH_DATA = "request_fetch_data";
    public static final String REQUEST_FETCH_FILTER_DATA = "request_fetch_filter_data";
    public static final String REQUEST_FETCH_LOAD_MORE_DATA = "request_fetch_load_more_data";
    public static final String REQUEST_FETCH_Folder_META_DATA = "request_fetch_folder_meta_data";
    public static final String DOWNLOAD_FILE = "download_file";
    public static final String SNAGGING_REQUEST_FETCH_FILTER_DATA = "snagging_request_fetch_filter_data";
    public static final String SNAGGING_REQUEST_FETCH_COUNT = "snagging_request_fetch_count";
    public static final String FETCH_LOCATION = "fetch_location";
    public static final String ADD_STICKY_COMMENT = "add_sticky_comment";
    public static final String IMAGE_UPLOAD_PATH = "image_upload_path";
    public static final String SNAGGING_CREATE = "snagging_create";
}
