/*
 * Carries one watch notification as Gson maps it from JSON. Each field is read and written under
 * the exact key in its @SerializedName, so the mix of snake_case and camelCase field names mirrors
 * the payload rather than a Java convention. Every field is a boxed type or a String, so a key
 * missing from the JSON leaves null rather than zero or false. The one exception is the
 * viewer-support flag, which starts as true. The class does no work of its own; callers use the
 * paired getters and setters.
 */
package com.fennorio.adoddle.models.watchNotification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WatchNotificationVO {


    /**
     * Some identifiers arrive as strings (user, project, folder, document, revision) and others as
     * Integer, so comparing one kind with the other needs an explicit conversion.
     */
    @SerializedName("user_id")
    @Expose
    private String user_id;
    @SerializedName("recipientId")
    @Expose
    private Integer recipientId;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("activityFeedId")
    @Expose
    private Integer activityFeedId;
    /**
     * This is a boxed Boolean, so it has three states: read, unread, or null when the key was
     * missing. Callers that unbox it directly must handle null.
     */
    @SerializedName("isDashboardNotificationRead")
    @Expose
    private Boolean isDashboardNotificationRead;
    /**
     * The raw Long from the payload is kept as is; no conversion to a date happens in this class.
     */
    @SerializedName("imgUpdatedDate")
    @Expose
    private Long imgUpdatedDate;
    @SerializedName("dcId")
    @Expose
    private Integer dcId;
    @SerializedName("resourceTypeId")
    @Expose
    private Integer resourceTypeId;
    @SerializedName("activityTypeId")
    @Expose
    private Integer activityTypeId;
    @SerializedName("viewer_id")
    @Expose
    private Integer viewer_id;
    @SerializedName("activityByUserId")
    @Expose
    private Integer activityByUserId;
    @SerializedName("upload_filename")
    @Expose
    private String upload_filename;
    /**
     * Boxed like the read flag, so null means the payload did not say.
     */
    @SerializedName("isPasswordProtected")
    @Expose
    private Boolean isPasswordProtected;
    /**
     * Defaults to true because Gson builds the object through the implicit no-argument
     * constructor, which runs this initializer. The flag turns false only when the JSON says so or
     * a setter changes it. An explicit JSON null still replaces it with null.
     */
    @SerializedName("hasOnlineViewerSupport")
    @Expose
    private Boolean hasOnlineViewerSupport = true;
    @SerializedName("activityName")
    @Expose
    private String activityName;
    @SerializedName("project_id")
    @Expose
    private String project_id;
    @SerializedName("project_name")
    @Expose
    private String project_name;
    @SerializedName("doc_ref")
    @Expose
    private String doc_ref;
    @SerializedName("revision_id")
    @Expose
    private String revision_id;
    @SerializedName("folder_id")
    @Expose
    private String folder_id;
    @SerializedName("folder_name")
    @Expose
    private String folder_name;
    @SerializedName("activityBy")
    @Expose
    private String activityBy;
    /**
     * Stored as the string the server sent; any parsing into a date or time is left to the caller.
     */
    @SerializedName("activityDateTime")
    @Expose
    private String activityDateTime;
    @SerializedName("doc_id")
    @Expose
    private String doc_id;
    @SerializedName("document_type_id")
    @Expose
    private Integer document_type_id;

    public void setImgUpdatedDate(Long imgUpdatedDate) {
        this.imgUpdatedDate = imgUpdatedDate;
    }

    public Long getImgUpdatedDate() {
        return imgUpdatedDate;
    }

    /**
     * This setter accepts null, unlike the boolean overload further down. With two overloads, a
     * Boolean variable picks this one and a primitive or a literal picks the other.
     */
    public void setHasOnlineViewerSupport(Boolean hasOnlineViewerSupport) {
        this.hasOnlineViewerSupport = hasOnlineViewerSupport;
    }

    /**
     * Returns the boxed value, which may be null; isHasOnlineViewerSupport returns the same field
     * unboxed.
     */
    public Boolean getHasOnlineViewerSupport() {
        return hasOnlineViewerSupport;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityDateTime(String activityDateTime) {
        this.activityDateTime = activityDateTime;
    }

    public String getActivityDateTime() {
        return activityDateTime;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUpload_filename(String upload_filename) {
        this.upload_filename = upload_filename;
    }

    public String getUpload_filename() {
        return upload_filename;
    }

    public void setFolder_name(String folder_name) {
        this.folder_name = folder_name;
    }

    public String getFolder_name() {
        return folder_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setDoc_id(String doc_id) {
        this.doc_id = doc_id;
    }

    public String getDoc_id() {
        return doc_id;
    }

    public void setActivityFeedId(Integer activityFeedId) {
        this.activityFeedId = activityFeedId;
    }

    public Integer getActivityFeedId() {
        return activityFeedId;
    }

    public void setIsPasswordProtected(Boolean isPasswordProtected) {
        this.isPasswordProtected = isPasswordProtected;
    }

    public Boolean getIsPasswordProtected() {
        return isPasswordProtected;
    }

    public void setDcId(Integer dcId) {
        this.dcId = dcId;
    }

    public Integer getDcId() {
        return dcId;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public String getProject_id() {
        return project_id;
    }

    public void setDoc_ref(String doc_ref) {
        this.doc_ref = doc_ref;
    }

    public String getDoc_ref() {
        return doc_ref;
    }

    public void setDocument_type_id(Integer document_type_id) {
        this.document_type_id = document_type_id;
    }

    public Integer getDocument_type_id() {
        return document_type_id;
    }

    public void setResourceTypeId(Integer resourceTypeId) {
        this.resourceTypeId = resourceTypeId;
    }

    public Integer getResourceTypeId() {
        return resourceTypeId;
    }

    public void setActivityByUserId(Integer activityByUserId) {
        this.activityByUserId = activityByUserId;
    }

    public Integer getActivityByUserId() {
        return activityByUserId;
    }

    public void setIsDashboardNotificationRead(Boolean isDashboardNotificationRead) {
        this.isDashboardNotificationRead = isDashboardNotificationRead;
    }

    public Boolean getIsDashboardNotificationRead() {
        return isDashboardNotificationRead;
    }

    public void setRecipientId(Integer recipientId) {
        this.recipientId = recipientId;
    }

    public Integer getRecipientId() {
        return recipientId;
    }

    public void setViewer_id(Integer viewer_id) {
        this.viewer_id = viewer_id;
    }

    public Integer getViewer_id() {
        return viewer_id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setFolder_id(String folder_id) {
        this.folder_id = folder_id;
    }

    public String getFolder_id() {
        return folder_id;
    }

    public void setActivityBy(String activityBy) {
        this.activityBy = activityBy;
    }

    public String getActivityBy() {
        return activityBy;
    }

    public void setActivityTypeId(Integer activityTypeId) {
        this.activityTypeId = activityTypeId;
    }

    public Integer getActivityTypeId() {
        return activityTypeId;
    }

    public void setRevision_id(String revision_id) {
        this.revision_id = revision_id;
    }

    public String getRevision_id() {
        return revision_id;
    }

    /**
     * Unboxes the field, so it throws NullPointerException if the field was set to null through
     * the Boolean setter or by a JSON null.
     */
    public boolean isHasOnlineViewerSupport() {
        return hasOnlineViewerSupport;
    }

    /**
     * Primitive overload of the Boolean setter; it can never store null.
     */
    public void setHasOnlineViewerSupport(boolean hasOnlineViewerSupport) {
        this.hasOnlineViewerSupport = hasOnlineViewerSupport;
    }
}
