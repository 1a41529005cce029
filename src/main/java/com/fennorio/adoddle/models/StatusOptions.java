/*
 * Maps one status option to and from JSON with Gson. @SerializedName fixes each JSON key, and
 * @Expose marks every field for inclusion when Gson requires that annotation. All fields use
 * wrapper types, so absent keys stay null and the getters pass the null on, and unboxing such a
 * value throws NullPointerException.
 */
package com.fennorio.adoddle.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusOptions {
/**
 * isDeactive and always_active are separate keys, and nothing here reconciles them, so a parsed
 * status can carry both as true.
 */
@Expose
@SerializedName("isDeactive")
private Boolean isDeactive;
@Expose
@SerializedName("statusID")
private Integer statusID;
@Expose
@SerializedName("defaultPermissionId")
private Integer defaultPermissionId;
@Expose
@SerializedName("statusName")
private String statusName;
@Expose
@SerializedName("userId")
private Integer userId;
@Expose
@SerializedName("generateURI")
private Boolean generateURI;
/**
 * orgId is a String while statusID, userId and defaultPermissionId are Integer, so orgId is
 * compared with equals and keeps whatever text the JSON held.
 */
@Expose
@SerializedName("orgId")
private String orgId;
@Expose
@SerializedName("always_active")
private Boolean always_active;

    public void setIsDeactive(Boolean isDeactive ) {
    this.isDeactive =  isDeactive ;
}
    public Boolean getIsDeactive( ) {
    return isDeactive;
}
    public void setStatusID(Integer statusID ) {
    this.statusID =  statusID ;
}
    public Integer getStatusID( ) {
    return statusID;
}
    public void setDefaultPermissionId(Integer defaultPermissionId ) {
    this.defaultPermissionId =  defaultPermissionId ;
}
    public Integer getDefaultPermissionId( ) {
    return defaultPermissionId;
}
    public void setStatusName(String statusName ) {
    this.statusName =  statusName ;
}
    public String getStatusName( ) {
    return statusName;
}
    public void setUserId(Integer userId ) {
    this.userId =  userId ;
}
    public Integer getUserId( ) {
    return userId;
}
    public void setGenerateURI(Boolean generateURI ) {
    this.generateURI =  generateURI ;
}
    public Boolean getGenerateURI( ) {
    return generateURI;
}
    public void setOrgId(String orgId ) {
    this.orgId =  orgId ;
}
    public String getOrgId( ) {
    return orgId;
}
    public void setAlways_active(Boolean always_active ) {
    this.always_active =  always_active ;
}
    public Boolean getAlways_active( ) {
    return always_active;
}

}
