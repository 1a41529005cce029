/*
 * Carries one form's data as a plain serializable record: identifiers, type, status, dates,
 * originator and controller details, and the form's XML content. The fields are public, and the
 * getters and setters beside them read or write those same fields with no checks, so direct field
 * access and accessor calls have the same effect. Nothing is computed, converted or validated
 * here, and no field is kept in step with another; each value stays exactly as the caller last set
 * it. Wrapper fields (Integer, Boolean) start as null and primitive ones as 0 or false, so whether
 * a value can be "unset" depends on its declared type.
 */
package com.fennorio.adoddle.models.dms;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements Serializable, so under Java serialization every non-transient field value must itself
 * be serializable, including each element a caller puts in xmlDataList; otherwise writing the
 * object fails with NotSerializableException.
 */
public class Form_VO implements Serializable {

    /**
     * Held as text, unlike the Integer ids that follow, so comparing two forms by this id needs
     * equals rather than ==.
     */
    public String formID;
    /**
     * Integer rather than int, so it is null until set; unboxing it, as in int p =
     * vo.getProjectID(), throws NullPointerException while it is unset.
     */
    public Integer projectID;
    /**
     * Independent of strFormNum further down: setFormNum(12) leaves strFormNum null, and nothing
     * here converts between the two.
     */
    public Integer formNum;
    /**
     * Both message references are Integer and stay null until set.
     */
    public Integer highResMsgNumRef;
    public Integer highFwdMsgNumRef;
    /**
     * Integer and null until set, while controllerUserTypeID beside it is likewise boxed; neither
     * is checked against the other.
     */
    public Integer controller_user_id;
    public Integer controllerUserTypeID;
    public String formTypeId;
    public String formType;
    /**
     * The close-by deadline is held in three text fields plus the long closebytime; none is
     * derived from another here, so code that changes the deadline must set each field it later
     * reads.
     */
    public String formCloseByDate;
    public String formCloseByDateTime;
    /**
     * Stored as text and never parsed here, so its format and its agreement with formCloseByDate
     * are whatever the caller provides.
     */
    public String formCloseByDateSorting;
    /**
     * A second field, form_creation_date, has its own accessors; setting this one does not change
     * that one.
     */
    public String formCreationDate;
    public String formCreationDateTime;
    public String dateStatusChanged;
    public String controllerDisplayName;
    public String controllerOrgDisplayName;
    public String signatureBoxVal;
    /**
     * statusID and statusName are set independently, so changing the id leaves the old name in
     * place unless it is set too.
     */
    public Integer statusID;
    public String statusName;
    public String title;
    public String formCode;
    public String strFormNum;
    public Integer formGroupID;
    public String userRef;

    /**
     * Originator ids here are Integer and start null, whereas originatorOrgId is a primitive int
     * that starts at 0, so an unset organisation id reads as 0 rather than null.
     */
    public Integer originatorUserID;
    public String originatorDisplayName;
    public String originatorOrgDisplayName;

    public Integer ori_msg_id;

    public Integer ori_dist_list_id;

    /**
     * Independent of formGroupID: setting the id does not fill in this name.
     */
    public String form_group_name;

    public String formClosedOnDate;

    /**
     * Plain text; this class stores it without reading or checking it.
     */
    public String xsnFile;

    /**
     * Primitive int, so a form built without it reports 0 through getOriginatorOrgId.
     */
    public int originatorOrgId;

    public boolean isLinkable;

    public boolean can_view_ownorg_private_forms;

    /**
     * Separate from formCreationDate above; the two may hold different values because each is
     * written only by its own setter.
     */
    public String form_creation_date;

    public boolean allow_user_ref;

    /**
     * Separate from formType and formTypeId; no accessor copies one into another.
     */
    public String form_type_name;

    /**
     * An int, not a boolean; the class gives its values no meaning and leaves it at 0 until set.
     */
    public int restrictChangeFormStatus;

    /**
     * The form's XML as one string; xmlDataList is a separate field and is not filled from this
     * string here.
     */
    public String xmlData;

    public boolean isFormClosed;

    public Integer custom_client_id;

    public String formDisplayId;


    /**
     * Text, not a number, and not computed from the close-by fields; it holds whatever the caller
     * set.
     */
    public String daysremaining;

    public boolean is_in_dist_list;

    /**
     * Primitive long, so an unset value reads as 0 rather than null.
     */
    public long closebytime;

    public boolean is_no_access;

    public String instance_group_id;


    public boolean hasOverAllStatus;

    public String originatorFullDisplayName;

    public Integer originatorProxyUserID;
    public String originatorProxyUserName;
    public String originatorProxyOrgName;
    public Integer originatorUserTypeID;

    public String remarks;

    public String orgId;

    /**
     * Raw ArrayList with no element type, so reads need casts and a wrong element type fails only
     * at the cast; the setter keeps the caller's list itself, so later changes to that list show
     * through this object.
     */
    public ArrayList xmlDataList;

    public String userTimeZone;

    public boolean canViewDraftMsg;

    /**
     * Boxed Boolean with three states, null until set and then TRUE or FALSE; writing if
     * (vo.getIsAutoCreateOnStatusChange()) unboxes it and throws NullPointerException while it is
     * null.
     */
    public Boolean isAutoCreateOnStatusChange;

    /**
     * The initialiser repeats Java's default for boolean, so the field reads false either way.
     */
    public boolean isFromCbim = false;

    public String modelId;

    /**
     * These initialisers repeat the defaults Java already gives (null for Integer, 0 for int), so
     * userId and roleId read null and msgCountOnForm reads 0 until set.
     */
    public Integer userId = null;
    public Integer roleId = null;
    public int formEditVersionId;
    public int msgCountOnForm = 0;
    public String projectName;
    public String formTypeGroupName;
    public boolean otherProjAssoc;

    public boolean isStatusChanged;
    public Integer commId;

    /**
     * Under JavaBeans naming this getter implies the property statusChanged while
     * setIsStatusChanged implies isStatusChanged, so tools that pair accessors by name treat them
     * as two properties; renaming either changes what such tools see.
     */
    public boolean isStatusChanged() {
        return isStatusChanged;
    }

    public void setIsStatusChanged(boolean isStatusChanged) {
        this.isStatusChanged = isStatusChanged;
    }

    public Integer getCommId() {
        return commId;
    }

    public void setCommId(Integer commId) {
        this.commId = commId;
    }

    /**
     * Reads the offlineFormId field declared just below, which starts as "-1" rather than null.
     */
    public String getOfflineFormId() {
        return offlineFormId;
    }

    public void setOfflineFormId(String offlineFormId) {
        this.offlineFormId = offlineFormId;
    }

    /**
     * Field initialisers run during construction wherever the field sits in the class, so the
     * accessors above see "-1" until a setter or direct assignment replaces it.
     */
    public String offlineFormId = "-1";

    public boolean isOtherProjAssoc() {
        return otherProjAssoc;
    }

    public void setOtherProjAssoc(boolean otherProjAssoc) {
        this.otherProjAssoc = otherProjAssoc;
    }

    public String getFormTypeGroupName() {
        return formTypeGroupName;
    }

    public void setFormTypeGroupName(String formTypeGroupName) {
        this.formTypeGroupName = formTypeGroupName;
    }

    public String viewIds;
    public String sHTML;
    /**
     * templateType and responsePattern are primitive ints, so unset values read 0; the class
     * attaches no meaning to particular numbers.
     */
    public int templateType;
    public int responsePattern;
    public boolean is_public;

    public int getFormEditVersionId() {
        return formEditVersionId;
    }

    public void setFormEditVersionId(int formEditVersionId) {
        this.formEditVersionId = formEditVersionId;
    }

    public int getMsgCountOnForm() {
        return msgCountOnForm;
    }

    public void setMsgCountOnForm(int msgCountOnForm) {
        this.msgCountOnForm = msgCountOnForm;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getRoleId() {
        return roleId;
    }

    public void setRoleId(Integer roleId) {
        this.roleId = roleId;
    }

    public String getFormID() {
        return formID;
    }

    public void setFormID(String formID) {
        this.formID = formID;
    }

    public Integer getController_user_id() {
        return controller_user_id;
    }

    public void setController_user_id(Integer controller_user_id) {
        this.controller_user_id = controller_user_id;
    }

    public String getControllerDisplayName() {
        return controllerDisplayName;
    }

    public void setControllerDisplayName(String controllerDisplayName) {
        this.controllerDisplayName = controllerDisplayName;
    }

    public String getControllerOrgDisplayName() {
        return controllerOrgDisplayName;
    }

    public void setControllerOrgDisplayName(String controllerOrgDisplayName) {
        this.controllerOrgDisplayName = controllerOrgDisplayName;
    }

    public String getFormCloseByDate() {
        return formCloseByDate;
    }

    public void setFormCloseByDate(String formCloseByDate) {
        this.formCloseByDate = formCloseByDate;
    }

    public String getFormCloseByDateSorting() {
        return formCloseByDateSorting;
    }

    public void setFormCloseByDateSorting(String formCloseByDateSorting) {
        this.formCloseByDateSorting = formCloseByDateSorting;
    }

    public String getFormCloseByDateTime() {
        return formCloseByDateTime;
    }

    public void setFormCloseByDateTime(String formCloseByDateTime) {
        this.formCloseByDateTime = formCloseByDateTime;
    }

    public String getFormCreationDate() {
        return formCreationDate;
    }

    public void setFormCreationDate(String formCreationDate) {
        this.formCreationDate = formCreationDate;
    }

    public String getFormCreationDateTime() {
        return formCreationDateTime;
    }

    public void setFormCreationDateTime(String formCreationDateTime) {
        this.formCreationDateTime = formCreationDateTime;
    }

    public Integer getFormNum() {
        return formNum;
    }

    public void setFormNum(Integer formNum) {
        this.formNum = formNum;
    }

    public String getStrFormNum() {
        return strFormNum;
    }

    public void setStrFormNum(String strFormNum) {
        this.strFormNum = strFormNum;
    }

    public String getFormTypeId() {
        return formTypeId;
    }

    public void setFormTypeId(String formTypeId) {
        this.formTypeId = formTypeId;
    }

    public String getFormType() {
        return formType;
    }

    public void setFormType(String formType) {
        this.formType = formType;
    }

    public String getSignatureBoxVal() {
        return signatureBoxVal;
    }

    public void setSignatureBoxVal(String signatureBoxVal) {
        this.signatureBoxVal = signatureBoxVal;
    }

    public Integer getHighFwdMsgNumRef() {
        return highFwdMsgNumRef;
    }

    public void setHighFwdMsgNumRef(Integer highFwdMsgNumRef) {
        this.highFwdMsgNumRef = highFwdMsgNumRef;
    }

    public Integer getHighResMsgNumRef() {
        return highResMsgNumRef;
    }

    public void setHighResMsgNumRef(Integer highResMsgNumRef) {
        this.highResMsgNumRef = highResMsgNumRef;
    }

    public Integer getOriginatorUserID() {
        return originatorUserID;
    }

    public void setOriginatorUserID(Integer originatorUserID) {
        this.originatorUserID = originatorUserID;
    }

    public String getOriginatorDisplayName() {
        return originatorDisplayName;
    }

    public void setOriginatorDisplayName(String originatorDisplayName) {
        this.originatorDisplayName = originatorDisplayName;
    }

    public String getOriginatorOrgDisplayName() {
        return originatorOrgDisplayName;
    }

    public void setOriginatorOrgDisplayName(String originatorOrgDisplayName) {
        this.originatorOrgDisplayName = originatorOrgDisplayName;
    }

    public Integer getProjectID() {
        return projectID;
    }

    public void setProjectID(Integer projectID) {
        this.projectID = projectID;
    }


    public Integer getStatusID() {
        return statusID;
    }

    public void setStatusID(Integer statusID) {
        this.statusID = statusID;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFormCode() {
        return formCode;
    }

    public void setFormCode(String formCode) {
        this.formCode = formCode;
    }

    public Integer getFormGroupID() {
        return formGroupID;
    }

    public void setFormGroupID(Integer formGroupID) {
        this.formGroupID = formGroupID;
    }

    public String getUserRef() {
        return userRef;
    }

    public void setUserRef(String userRef) {
        this.userRef = userRef;
    }

    public Integer getOri_msg_id() {
        return ori_msg_id;
    }

    public void setOri_msg_id(Integer ori_msg_id) {
        this.ori_msg_id = ori_msg_id;
    }

    public Integer getOri_dist_list_id() {
        return ori_dist_list_id;
    }

    public void setOri_dist_list_id(Integer ori_dist_list_id) {
        this.ori_dist_list_id = ori_dist_list_id;
    }

    public String getForm_group_name() {
        return form_group_name;
    }

    public void setForm_group_name(String form_group_name) {
        this.form_group_name = form_group_name;
    }

    public String getFormClosedOnDate() {
        return formClosedOnDate;
    }

    public void setFormClosedOnDate(String formClosedOnDate) {
        this.formClosedOnDate = formClosedOnDate;
    }

    /**
     * Returns the public isLinkable field, so a direct write to vo.isLinkable is seen here at
     * once.
     */
    public boolean isLinkable() {
        return isLinkable;
    }

    public void setIsLinkable(boolean isLinkable) {
        this.isLinkable = isLinkable;
    }

    public boolean isAllow_user_ref() {
        return allow_user_ref;
    }

    public void setAllow_user_ref(boolean allow_user_ref) {
        this.allow_user_ref = allow_user_ref;
    }

    public String getForm_type_name() {
        return form_type_name;
    }

    public void setForm_type_name(String form_type_name) {
        this.form_type_name = form_type_name;
    }

    public Integer getCustom_client_id() {
        return custom_client_id;
    }

    public void setCustom_client_id(Integer custom_client_id) {
        this.custom_client_id = custom_client_id;
    }

    public String getFormDisplayId() {
        return formDisplayId;
    }

    public void setFormDisplayId(String formDisplayId) {
        this.formDisplayId = formDisplayId;
    }

    public String getDaysremaining() {
        return daysremaining;
    }

    public void setDaysremaining(String daysremaining) {
        this.daysremaining = daysremaining;
    }

    public boolean is_in_dist_list() {
        return is_in_dist_list;
    }

    public void setIs_in_dist_list(boolean is_in_dist_list) {
        this.is_in_dist_list = is_in_dist_list;
    }

    /**
     * Returns 0 when never set, since the field is a primitive long.
     */
    public long getClosebytime() {
        return closebytime;
    }

    public void setClosebytime(long closebytime) {
        this.closebytime = closebytime;
    }

    public boolean is_no_access() {
        return is_no_access;
    }

    public void setIs_no_access(boolean is_no_access) {
        this.is_no_access = is_no_access;
    }

    public String getInstance_group_id() {
        return instance_group_id;
    }

    public void setInstance_group_id(String instance_group_id) {
        this.instance_group_id = instance_group_id;
    }

    public boolean isHasOverAllStatus() {
        return hasOverAllStatus;
    }

    public void setHasOverAllStatus(boolean hasOverAllStatus) {
        this.hasOverAllStatus = hasOverAllStatus;
    }

    public String getOriginatorFullDisplayName() {
        return originatorFullDisplayName;
    }

    public void setOriginatorFullDisplayName(String originatorFullDisplayName) {
        this.originatorFullDisplayName = originatorFullDisplayName;
    }

    public Integer getOriginatorProxyUserID() {
        return originatorProxyUserID;
    }

    public void setOriginatorProxyUserID(Integer originatorProxyUserID) {
        this.originatorProxyUserID = originatorProxyUserID;
    }

    public String getOriginatorProxyUserName() {
        return originatorProxyUserName;
    }

    public void setOriginatorProxyUserName(String originatorProxyUserName) {
        this.originatorProxyUserName = originatorProxyUserName;
    }

    public String getOriginatorProxyOrgName() {
        return originatorProxyOrgName;
    }

    public void setOriginatorProxyOrgName(String originatorProxyOrgName) {
        this.originatorProxyOrgName = originatorProxyOrgName;
    }

    public Integer getOriginatorUserTypeID() {
        return originatorUserTypeID;
    }

    public void setOriginatorUserTypeID(Integer originatorUserTypeID) {
        this.originatorUserTypeID = originatorUserTypeID;
    }

    public Integer getControllerUserTypeID() {
        return controllerUserTypeID;
    }

    public void setControllerUserTypeID(Integer controllerUserTypeID) {
        this.controllerUserTypeID = controllerUserTypeID;
    }

    public String getDateStatusChanged() {
        return dateStatusChanged;
    }

    public void setDateStatusChanged(String dateStatusChanged) {
        this.dateStatusChanged = dateStatusChanged;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getXmlData() {
        return xmlData;
    }

    public void setXmlData(String xmlData) {
        this.xmlData = xmlData;
    }


    /**
     * Returns the stored list itself, not a copy, so a caller adding to the result changes this
     * object's list; it is null until setXmlDataList is called.
     */
    public ArrayList getXmlDataList() {
        return xmlDataList;
    }

    public void setXmlDataList(ArrayList xmlDataList) {
        this.xmlDataList = xmlDataList;
    }

    public String getXsnFile() {
        return xsnFile;
    }

    public void setXsnFile(String xsnFile) {
        this.xsnFile = xsnFile;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public int getResponsePattern() {
        return responsePattern;
    }

    public void setResponsePattern(int responsePattern) {
        this.responsePattern = responsePattern;
    }

    public String getViewIds() {
        return viewIds;
    }

    public void setViewIds(String viewIds) {
        this.viewIds = viewIds;
    }

    /**
     * The lower-case s after get and set means JavaBeans introspection derives the property name
     * sHTML; getSHTML would give SHTML instead.
     */
    public String getsHTML() {
        return sHTML;
    }

    public void setsHTML(String sHTML) {
        this.sHTML = sHTML;
    }

    public boolean is_public() {
        return is_public;
    }

    public void setIs_public(boolean is_public) {
        this.is_public = is_public;
    }

    /**
     * Reports only the stored flag; it is not worked out from formClosedOnDate or statusID.
     */
    public boolean isFormClosed() {
        return isFormClosed;
    }

    public void setIsFormClosed(boolean isFormClosed) {
        this.isFormClosed = isFormClosed;
    }

    public String getForm_creation_date() {
        return form_creation_date;
    }

    public void setForm_creation_date(String form_creation_date) {
        this.form_creation_date = form_creation_date;
    }

    public boolean isCan_view_ownorg_private_forms() {
        return can_view_ownorg_private_forms;
    }

    public void setCan_view_ownorg_private_forms(
            boolean can_view_ownorg_private_forms) {
        this.can_view_ownorg_private_forms = can_view_ownorg_private_forms;
    }


    /**
     * Returns 0 unless a value was set, as the field is a primitive int.
     */
    public int getRestrictChangeFormStatus() {
        return restrictChangeFormStatus;
    }

    public void setRestrictChangeFormStatus(int restrictChangeFormStatus) {
        this.restrictChangeFormStatus = restrictChangeFormStatus;
    }

    public int getOriginatorOrgId() {
        return originatorOrgId;
    }

    public void setOriginatorOrgId(int originatorOrgId) {
        this.originatorOrgId = originatorOrgId;
    }

    /**
     * Stored as text only; nothing here applies it to the date strings held by this object.
     */
    public String getUserTimeZone() {
        return userTimeZone;
    }

    public void setUserTimeZone(String userTimeZone) {
        this.userTimeZone = userTimeZone;
    }

    public boolean isCanViewDraftMsg() {
        return canViewDraftMsg;
    }

    public void setCanViewDraftMsg(boolean canViewDraftMsg) {
        this.canViewDraftMsg = canViewDraftMsg;
    }

    /**
     * May return null, so callers should compare with Boolean.TRUE.equals(...) or check for null
     * before unboxing.
     */
    public Boolean getIsAutoCreateOnStatusChange() {
        return isAutoCreateOnStatusChange;
    }

    public void setIsAutoCreateOnStatusChange(
            Boolean isAutoCreateOnStatusChange) {
        this.isAutoCreateOnStatusChange = isAutoCreateOnStatusChange;
    }

    /**
     * False unless setIsFromCbim(true) or a direct field write changed it.
     */
    public boolean isFromCbim() {
        return isFromCbim;
    }

    public void setIsFromCbim(boolean isFromCbim) {
        this.isFromCbim = isFromCbim;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }
}
