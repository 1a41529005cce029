/*
 * Holds a flat set of settings that Gson maps to and from JSON, and nothing more: a position
 * string, four integer displacements with a unit string, several boolean flags, project and folder
 * ids, two message strings and three option lists. Every field has an @Expose annotation and a
 * @SerializedName matching its own name, so all of them take part in serialisation. The same holds
 * when Gson is built to skip fields without @Expose. The class has no validation, defaults or
 * cross-field rules, and any caller may set fields in any order.
 */
package com.fennorio.adoddle.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WorkspaceQRCodeSettingsVO {
    /**
     * Stored as a free-form string; no allowed set of positions is checked here.
     */
    @SerializedName("qrCodePosition")
    @Expose
    private String qrCodePosition;
    /**
     * The four displacement values are boxed Integers, so a JSON key that is absent or null leaves
     * the field null; unboxing it into an int throws NullPointerException.
     */
    @SerializedName("qrCodeDisplacementLeft")
    @Expose
    private Integer qrCodeDisplacementLeft;
    @SerializedName("qrCodeDisplacementTop")
    @Expose
    private Integer qrCodeDisplacementTop;
    @SerializedName("qrCodeDisplacementRight")
    @Expose
    private Integer qrCodeDisplacementRight;
    @SerializedName("qrCodeDisplacementBottom")
    @Expose
    private Integer qrCodeDisplacementBottom;
    /**
     * Only stored alongside the displacements; no unit conversion is applied to them here.
     */
    @SerializedName("qrCodeDisplacementMeasureIn")
    @Expose
    private String qrCodeDisplacementMeasureIn;
    /**
     * Boxed Booleans give three states (true, false, null), so callers must treat null as "not
     * sent" rather than false.
     */
    @SerializedName("applyAllPages")
    @Expose
    private Boolean applyAllPages;
    @SerializedName("verifyDocStatuses")
    @Expose
    private Boolean verifyDocStatuses;
    @SerializedName("verifyDocPOIs")
    @Expose
    private Boolean verifyDocPOIs;
    @SerializedName("supportQrCode")
    @Expose
    private Boolean supportQrCode;
    @SerializedName("projectId")
    @Expose
    private String projectId;
    @SerializedName("folderId")
    @Expose
    private String folderId;
    /**
     * The explicit null equals the default, so a payload without this key leaves the getter
     * returning null, not an empty list.
     */
    @SerializedName("statusOptions")
    @Expose
    private List<StatusOptions> statusOptions = null;

    @SerializedName("resultantMessageSuperseded")
    @Expose
    private String resultantMessageSuperseded;
    @SerializedName("resultantMessageLatest")
    @Expose
    private String resultantMessageLatest;
    /**
     * The JSON key keeps this exact spelling, so renaming the field or the annotation value would
     * stop matching existing payloads.
     */
    @SerializedName("fileFormateOptions")
    @Expose
    private List<FileFormateOptions> fileFormateOptions = null;
    @SerializedName("purposeOfIssueOptions")
    @Expose
    private List<PurposeOfIssueOptions> purposeOfIssueOptions = null;

    /**
     * Unlike the other fields, this one sits after the lists; field order only affects Gson's
     * output order, not parsing.
     */
    @SerializedName("enableFolderQRCode")
    @Expose
    private Boolean enableFolderQRCode;


    /**
     * Accepts null, which clears the flag back to its unset state.
     */
    public void setEnableFolderQRCode(Boolean enableFolderQRCode) {
        this.enableFolderQRCode = enableFolderQRCode;
    }

   public Boolean getEnableFolderQRCode() {
        return this.enableFolderQRCode;
    }

    /**
     * Stores the caller's list reference unchanged, so later edits to that list show through this
     * object.
     */
    public void setPurposeOfIssueOptions(List<PurposeOfIssueOptions> purposeOfIssueOptions) {
        this.purposeOfIssueOptions = purposeOfIssueOptions;
    }

    /**
     * Returns the stored reference itself, possibly null; changes made through it alter this
     * object's state.
     */
    public List<PurposeOfIssueOptions> getPurposeOfIssueOptions() {
        return this.purposeOfIssueOptions;
    }

    public void setVerifyDocPOIs(Boolean verifyDocPOIs) {
        this.verifyDocPOIs = verifyDocPOIs;
    }

    public Boolean getVerifyDocPOIs() {
        return this.verifyDocPOIs;
    }

    public void setQrCodeDisplacementLeft(Integer qrCodeDisplacementLeft) {
        this.qrCodeDisplacementLeft = qrCodeDisplacementLeft;
    }

    public Integer getQrCodeDisplacementLeft() {
        return this.qrCodeDisplacementLeft;
    }

    public void setQrCodeDisplacementRight(Integer qrCodeDisplacementRight) {
        this.qrCodeDisplacementRight = qrCodeDisplacementRight;
    }

    public Integer getQrCodeDisplacementRight() {
        return this.qrCodeDisplacementRight;
    }

    public void setVerifyDocStatuses(Boolean verifyDocStatuses) {
        this.verifyDocStatuses = verifyDocStatuses;
    }

    public Boolean getVerifyDocStatuses() {
        return this.verifyDocStatuses;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getFolderId() {
        return this.folderId;
    }

    public void setResultantMessageSuperseded(String resultantMessageSuperseded) {
        this.resultantMessageSuperseded = resultantMessageSuperseded;
    }

    public String getResultantMessageSuperseded() {
        return this.resultantMessageSuperseded;
    }

    /**
     * Same reference-sharing rule as the other list setters: no copy is taken.
     */
    public void setFileFormateOptions(List<FileFormateOptions> fileFormateOptions) {
        this.fileFormateOptions = fileFormateOptions;
    }

    public List<FileFormateOptions> getFileFormateOptions() {
        return this.fileFormateOptions;
    }

    public void setQrCodePosition(String qrCodePosition) {
        this.qrCodePosition = qrCodePosition;
    }

    public String getQrCodePosition() {
        return this.qrCodePosition;
    }

    public void setQrCodeDisplacementBottom(Integer qrCodeDisplacementBottom) {
        this.qrCodeDisplacementBottom = qrCodeDisplacementBottom;
    }

    public Integer getQrCodeDisplacementBottom() {
        return this.qrCodeDisplacementBottom;
    }

    /**
     * Replacing the list here drops the previous one; a null argument is accepted.
     */
    public void setStatusOptions(List<StatusOptions> statusOptions) {
        this.statusOptions = statusOptions;
    }

    public List<StatusOptions> getStatusOptions() {
        return this.statusOptions;
    }

    public void setQrCodeDisplacementTop(Integer qrCodeDisplacementTop) {
        this.qrCodeDisplacementTop = qrCodeDisplacementTop;
    }

    public Integer getQrCodeDisplacementTop() {
        return this.qrCodeDisplacementTop;
    }

    public void setApplyAllPages(Boolean applyAllPages) {
        this.applyAllPages = applyAllPages;
    }

    public Boolean getApplyAllPages() {
        return this.applyAllPages;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectId() {
        return this.projectId;
    }

    public void setSupportQrCode(Boolean supportQrCode) {
        this.supportQrCode = supportQrCode;
    }

    public Boolean getSupportQrCode() {
        return this.supportQrCode;
    }

    /**
     * Stored as given; nothing checks that it agrees with the displacement values.
     */
    public void setQrCodeDisplacementMeasureIn(String qrCodeDisplacementMeasureIn) {
        this.qrCodeDisplacementMeasureIn = qrCodeDisplacementMeasureIn;
    }

    public String getQrCodeDisplacementMeasureIn() {
        return this.qrCodeDisplacementMeasureIn;
    }

    public void setResultantMessageLatest(String resultantMessageLatest) {
        this.resultantMessageLatest = resultantMessageLatest;
    }

    /**
     * May return null when the JSON carried no such key.
     */
    public String getResultantMessageLatest() {
        return this.resultantMessageLatest;
    }

}
