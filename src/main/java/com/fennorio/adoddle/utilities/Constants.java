package com.fennorio.adoddle.utilities;

/**
 * Labels the snagging screen matches a response's operation type and business category against.
 * No request of the app carries them, so they are words that never equal a numeric server code.
 */
public class Constants {
    public static final String OPERATION_TYPE_GET = "get";
    public static final String ISSUE_FORMS_STATISTICS_GET = "issue_forms_statistics_get";
    public static final String MY_DOCUMENT_GET = "my_document_get";
    public static final String PROGRESS_LOGS_LIST_GET = "progress_logs_list_get";
}
