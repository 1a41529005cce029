/*
 * Holds one project's details as a mutable Serializable record of plain fields, each read and
 * written through its own getter and setter, with no logic linking any two of them. Several facts
 * are stored twice in different types, such as the boolean bimEnabled beside the String
 * bim_enabled and the boolean isFavorite beside the String isFavourite, and setting one never
 * updates the other. Identity rests only on the projectID string compared ignoring case, which
 * equals and hashCode both use so records can be kept in hash sets and maps. toString gives just
 * the project name.
 */
package com.fennorio.adoddle.models;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class ProjectDetailsVO implements Serializable {
	/**
	 * Name and id start null, so toString returns null and equals has no id to compare until their
	 * setters run.
	 */
	private String projectName = null;
	private String projectID = null;
	/**
	 * Kept apart from bgColor further down; both are plain ints that default to 0, and nothing
	 * here links them.
	 */
	private int color;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	@Expose
	private List<FilesFolderListVO> childfolderTreeVOList;

	/**
	 * The field has no initializer, so this returns null until setChildfolderTreeVOList has run.
	 */
	public List<FilesFolderListVO> getChildfolderTreeVOList() {
		return childfolderTreeVOList;
	}

	public void setChildfolderTreeVOList(
			List<FilesFolderListVO> childfolderTreeVOList) {
		this.childfolderTreeVOList = childfolderTreeVOList;
	}

	/**
	 * parentId starts at -1 and isWorkspace at 1 rather than Java's default 0, so a record whose
	 * values were never set reports those numbers.
	 */
	private int parentId = -1;
	/**
	 * This public int id is stored apart from the String projectID; setting one leaves the other
	 * unchanged, and equals and hashCode look only at projectID.
	 */
	public int iProjectId;
	private int isWorkspace = 1;
	/**
	 * Both base URLs start as empty strings, not null, so string methods can be called on them
	 * before they are set.
	 */
	private String projectBaseUrl = "";
	private String projectBaseUrlForCollab = "";
	private String projectAdmins;

	private boolean isUserAdminforProj = false;
	private boolean isFromExchange = false;

	private String projectLogoPath;

	private boolean isSelected = false;

	private boolean isFavorite;
	private boolean restrictDownloadOnCheckout;

	private boolean isWatching;

	/**
	 * The privilege is held as a raw String and each capability flag below is its own boolean
	 * defaulting to false; nothing here derives the flags from the string.
	 */
	private String privilege;
	private boolean canManageWorkspaceRoles;
	private boolean canManageWorkspaceFormStatus;

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	public boolean isWatching() {
		return isWatching;
	}

	public void setWatching(boolean watching) {
		isWatching = watching;
	}

	public boolean isRestrictDownloadOnCheckout() {
		return restrictDownloadOnCheckout;
	}

	public void setRestrictDownloadOnCheckout(boolean restrictDownloadOnCheckout) {
		this.restrictDownloadOnCheckout = restrictDownloadOnCheckout;
	}

	/**
	 * This is the String twin of the boolean bimEnabled; the two are set and read separately and
	 * can disagree.
	 */
	private String bim_enabled;

	public int getiProjectId() {
		return iProjectId;
	}

	public void setiProjectId(int iProjectId) {
		this.iProjectId = iProjectId;
	}

	/**
	 * Returns the boxed Integer, which is null until a value is set, so unboxing the result to int
	 * before then throws NullPointerException.
	 */
	public Integer getDcId() {
		return dcId;
	}

	public void setDcId(Integer dcId) {
		this.dcId = dcId;
	}

	private Integer dcId;

	/**
	 * This String field, spelled isFavourite, is separate from the boolean isFavorite above; the
	 * setters of one never touch the other.
	 */
	private String isFavourite;
	private String userId;
	private String isMarkFully;
	/**
	 * isMarkFully and isSync are held as Strings, not booleans, so callers compare their text; no
	 * conversion happens here.
	 */
	private String isSync;
	private boolean isMarkOffline;// to know whether it is marked for offline
	// storage or not

	private int bgColor;

	private String space_type_id;

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectID() {
		return projectID;
	}

	public void setProjectID(String projectID) {
		this.projectID = projectID;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public int getIsWorkspace() {
		return isWorkspace;
	}

	public void setIsWorkspace(int isWorkspace) {
		this.isWorkspace = isWorkspace;
	}

	/**
	 * @return the projectBaseUrl
	 */
	public String getProjectBaseUrl() {
		return projectBaseUrl;
	}

	/**
	 * @param projectBaseUrl
	 *            the projectBaseUrl to set
	 */
	public void setProjectBaseUrl(String projectBaseUrl) {
		this.projectBaseUrl = projectBaseUrl;
	}

	/**
	 * @return the projectBaseUrlForCollab
	 */
	public String getProjectBaseUrlForCollab() {
		return projectBaseUrlForCollab;
	}

	/**
	 * @param projectBaseUrlForCollab
	 *            the projectBaseUrlForCollab to set
	 */
	public void setProjectBaseUrlForCollab(String projectBaseUrlForCollab) {
		this.projectBaseUrlForCollab = projectBaseUrlForCollab;
	}

	public String getProjectAdmins() {
		return projectAdmins;
	}

	public void setProjectAdmins(String projectAdmins) {
		this.projectAdmins = projectAdmins;
	}

	/**
	 * @return the isUserAdminforProj
	 */
	public boolean isUserAdminforProj() {
		return isUserAdminforProj;
	}

	/**
	 * @param isUserAdminforProj
	 *            the isUserAdminforProj to set
	 */
	public void setUserAdminforProj(boolean isUserAdminforProj) {
		this.isUserAdminforProj = isUserAdminforProj;
	}

	/**
	 * @return the bimEnabled
	 */
	public boolean isBimEnabled() {
		return bimEnabled;
	}

	/**
	 * @param bimEnabled
	 *            the bimEnabled to set
	 */
	public void setBimEnabled(boolean bimEnabled) {
		this.bimEnabled = bimEnabled;
	}

	private boolean bimEnabled;

	/**
	 * @return the projectLogoPath
	 */
	public String getProjectLogoPath() {
		return projectLogoPath;
	}

	/**
	 * @param projectLogoPath
	 *            the projectLogoPath to set
	 */
	public void setProjectLogoPath(String projectLogoPath) {
		this.projectLogoPath = projectLogoPath;
	}

	/**
	 * @return the isFavorite
	 */
	public boolean isFavorite() {
		return isFavorite;
	}

	/**
	 * @param isFavorite
	 *            the isFavorite to set
	 */
	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	public String getPrivilege() {
		return privilege;
	}

	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}

	public boolean isCanManageWorkspaceRoles() {
		return canManageWorkspaceRoles;
	}

	public void setCanManageWorkspaceRoles(boolean canManageWorkspaceRoles) {
		this.canManageWorkspaceRoles = canManageWorkspaceRoles;
	}

	public boolean isCanManageWorkspaceFormStatus() {
		return canManageWorkspaceFormStatus;
	}

	public void setCanManageWorkspaceFormStatus(
			boolean canManageWorkspaceFormStatus) {
		this.canManageWorkspaceFormStatus = canManageWorkspaceFormStatus;
	}

	public boolean isFromExchange() {
		return isFromExchange;
	}

	public void setFromExchange(boolean fromExchange) {
		isFromExchange = fromExchange;
	}

	public String getSpace_type_id() {
		return space_type_id;
	}

	public void setSpace_type_id(String space_type_id) {
		this.space_type_id = space_type_id;
	}

	/**
	 * Published, start and end dates are kept as plain Strings, with no parsing or format check in
	 * this class.
	 */
	private String filePublishedDate;
	private int ownerOrgId;

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	private String projectDescription;

	private int fetchRuleId;

	private boolean canManageWorkspaceDocStatus;

	public int getFetchRuleId() {
		return fetchRuleId;
	}

	public void setFetchRuleId(int fetchRuleId) {
		this.fetchRuleId = fetchRuleId;
	}

	private boolean canCreateAutoFetchRule;
	private String startDate;
	private String endDate;

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	private String fullName;

	public boolean isCanManageWorkspaceDocStatus() {
		return canManageWorkspaceDocStatus;
	}

	public void setCanManageWorkspaceDocStatus(
			boolean canManageWorkspaceDocStatus) {
		this.canManageWorkspaceDocStatus = canManageWorkspaceDocStatus;
	}

	public boolean isCanCreateAutoFetchRule() {
		return canCreateAutoFetchRule;
	}

	public void setCanCreateAutoFetchRule(boolean canCreateAutoFetchRule) {
		this.canCreateAutoFetchRule = canCreateAutoFetchRule;
	}

	/**
	 * This flag is stored apart from clonedFrom and clonedProjectName, so setting those names does
	 * not mark the record as cloned.
	 */
	private boolean isCloned;

	public String getFilePublishedDate() {
		return filePublishedDate;
	}

	public void setFilePublishedDate(String filePublishedDate) {
		this.filePublishedDate = filePublishedDate;
	}

	public int getOwnerOrgId() {
		return ownerOrgId;
	}

	public void setOwnerOrgId(int ownerOrgId) {
		this.ownerOrgId = ownerOrgId;
	}

	private boolean isTemplate;

	public boolean isTemplate() {
		return isTemplate;
	}

	public void setTemplate(boolean template) {
		isTemplate = template;
	}

	public boolean isCloned() {
		return isCloned;
	}

	public void setCloned(boolean cloned) {
		isCloned = cloned;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	/**
	 * @return the favImagePath
	 */
	public String getFavImagePath() {
		return favImagePath;
	}

	/**
	 * @param favImagePath
	 *            the favImagePath to set
	 */
	public void setFavImagePath(String favImagePath) {
		this.favImagePath = favImagePath;
	}

	private String favImagePath;

	public String getProjectDescription() {
		return projectDescription;
	}

	public void setProjectDescription(String projectDescription) {
		this.projectDescription = projectDescription;
	}

	public int getActiveFilesCount() {
		return activeFilesCount;
	}

	public void setActiveFilesCount(int activeFilesCount) {
		this.activeFilesCount = activeFilesCount;
	}

	public int getFormsCount() {
		return formsCount;
	}

	public void setFormsCount(int formsCount) {
		this.formsCount = formsCount;
	}

	public String getGeography() {
		return geography;
	}

	public void setGeography(String geography) {
		this.geography = geography;
	}

	public int getStatusId() {
		return statusId;
	}

	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}

	public String getProjectStatus() {
		return projectStatus;
	}

	public void setProjectStatus(String projectStatus) {
		this.projectStatus = projectStatus;
	}

	public String getProjectType() {
		return projectType;
	}

	public void setProjectType(String projectType) {
		this.projectType = projectType;
	}

	public String getLastFilePublishedDate() {
		return lastFilePublishedDate;
	}

	public void setLastFilePublishedDate(String lastFilePublishedDate) {
		this.lastFilePublishedDate = lastFilePublishedDate;
	}

	public String getLastFormCreatedDate() {
		return lastFormCreatedDate;
	}

	public void setLastFormCreatedDate(String lastFormCreatedDate) {
		this.lastFormCreatedDate = lastFormCreatedDate;
	}

	public String getProjectManagers() {
		return projectManagers;
	}

	public void setProjectManagers(String projectManagers) {
		this.projectManagers = projectManagers;
	}

	public String getOwnerOrgName() {
		return ownerOrgName;
	}

	public void setOwnerOrgName(String ownerOrgName) {
		this.ownerOrgName = ownerOrgName;
	}

	public int getUsers() {
		return users;
	}

	public void setUsers(int users) {
		this.users = users;
	}

	public String getManagerName() {
		return managerName;
	}

	public void setManagerName(String managerName) {
		this.managerName = managerName;
	}

	public String getClonedFrom() {
		return clonedFrom;
	}

	public void setClonedFrom(String clonedFrom) {
		this.clonedFrom = clonedFrom;
	}

	public String getClonedProjectName() {
		return clonedProjectName;
	}

	public void setClonedProjectName(String clonedProjectName) {
		this.clonedProjectName = clonedProjectName;
	}

	/**
	 * This public field has no getter or setter and is read and written directly.
	 */
	public String projectViewerId;

	/**
	 * The counts default to 0 and are not computed here; they hold whatever values the setters
	 * receive.
	 */
	private int activeFilesCount;
	private int formsCount;
	private String geography;
	/**
	 * The numeric statusId and the text projectStatus are set independently, and nothing keeps
	 * them consistent.
	 */
	private int statusId;
	private String projectStatus;
	private String projectType;
	private String lastFilePublishedDate;
	private String lastFormCreatedDate;
	private String projectManagers;
	private String ownerOrgName;
	private int users;
	private String managerName;
	private String clonedFrom;

	private String clonedProjectName;

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	private int appId;

	private boolean canManagePurposeOfIssue;

	public boolean isCanManagePurposeOfIssue() {
		return canManagePurposeOfIssue;
	}

	public void setCanManagePurposeOfIssue(boolean canManagePurposeOfIssue) {
		this.canManagePurposeOfIssue = canManagePurposeOfIssue;
	}

	public boolean isCanManageMailBox() {
		return canManageMailBox;
	}

	public void setCanManageMailBox(boolean canManageMailBox) {
		this.canManageMailBox = canManageMailBox;
	}

	public boolean isCanManageDistributionGroup() {
		return canManageDistributionGroup;
	}

	public void setCanManageDistributionGroup(
			boolean canManageDistributionGroup) {
		this.canManageDistributionGroup = canManageDistributionGroup;
	}

	private boolean canManageMailBox;
	private boolean canManageDistributionGroup;

	public String getBim_enabled() {
		return bim_enabled;
	}

	public void setBim_enabled(String bim_enabled) {
		this.bim_enabled = bim_enabled;
	}

	public String getIsFavourite() {
		return isFavourite;
	}

	public void setIsFavourite(String isFavourite) {
		this.isFavourite = isFavourite;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getIsMarkFully() {
		return isMarkFully;
	}

	public void setIsMarkFully(String isMarkFully) {
		this.isMarkFully = isMarkFully;
	}

	public String getIsSync() {
		return isSync;
	}

	public void setIsSync(String isSync) {
		this.isSync = isSync;
	}

	@Override
	public String toString() {
		// Only the project name is returned, so a record whose name was never set yields null.
		return getProjectName();
	}

	@Override
	public boolean equals(Object o) {
		// Compares only projectID, ignoring case, so records with ids "P1" and "p1" are equal even
		// if every other field differs. It casts the argument without a type check and calls
		// equalsIgnoreCase on this record's own projectID, so it expects a ProjectDetailsVO
		// argument and a set projectID.
		return projectID.equalsIgnoreCase(((ProjectDetailsVO) o).projectID);
	}

	// Each character is folded as equalsIgnoreCase folds it, so equal records share a hash.
	@Override
	public int hashCode() {
		// For projectID "Ab", the characters fold to the ints [97, 98], and Arrays.hashCode gives
		// 31 * (31 * 1 + 97) + 98 = 4066, the same as for "aB" or "AB". A null projectID hashes to
		// 0.
		return projectID == null ? 0 : Arrays.hashCode(projectID.chars().map(c -> Character.toLowerCase(Character.toUpperCase(c))).toArray());
	}

	public boolean isMarkOffline() {
		return isMarkOffline;
	}

	public void setIsMarkOffline(boolean isMarkOffline) {
		this.isMarkOffline = isMarkOffline;
	}

	public int getBgColor() {
		return bgColor;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}
}
