/*
 * Maps one purpose-of-issue option to and from JSON with Gson. Each field's @SerializedName fixes
 * its exact JSON key, and @Expose marks it for inclusion when Gson is built to require that
 * annotation. All fields use wrapper types, so a key missing from the JSON leaves its field null
 * rather than 0 or false, and the getters return that null.
 */
package com.fennorio.adoddle.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PurposeOfIssueOptions {
@Expose
@SerializedName("created_by_org_id")
private Integer created_by_org_id;
@Expose
@SerializedName("is_active")
private Integer is_active;
@Expose
@SerializedName("purpose")
private String purpose;
@Expose
@SerializedName("project_id")
private String project_id;
@Expose
@SerializedName("purpose_doc_issue_id_active")
private Integer purpose_doc_issue_id_active;
/**
 * getGenerateURI returns a Boolean, so using it directly in an if statement throws
 * NullPointerException when the key was absent.
 */
@Expose
@SerializedName("generateURI")
private Boolean generateURI;
@Expose
@SerializedName("purpose_issue_id")
private Integer purpose_issue_id;

    public void setIs_active(Integer is_active ) {
    this.is_active =  is_active ;
}
    public Integer getIs_active( ) {
    return is_active;
}
    public void setPurpose_issue_id(Integer purpose_issue_id ) {
    this.purpose_issue_id =  purpose_issue_id ;
}
    public Integer getPurpose_issue_id( ) {
    return purpose_issue_id;
}
    public void setPurpose(String purpose ) {
    this.purpose =  purpose ;
}
    public String getPurpose( ) {
    return purpose;
}
    public void setProject_id(String project_id ) {
    this.project_id =  project_id ;
}
    public String getProject_id( ) {
    return project_id;
}
    public void setCreated_by_org_id(Integer created_by_org_id ) {
    this.created_by_org_id =  created_by_org_id ;
}
    public Integer getCreated_by_org_id( ) {
    return created_by_org_id;
}
    public void setPurpose_doc_issue_id_active(Integer purpose_doc_issue_id_active ) {
    this.purpose_doc_issue_id_active =  purpose_doc_issue_id_active ;
}
    public Integer getPurpose_doc_issue_id_active( ) {
    return purpose_doc_issue_id_active;
}
    public void setGenerateURI(Boolean generateURI ) {
    this.generateURI =  generateURI ;
}
    public Boolean getGenerateURI( ) {
    return generateURI;
}

}
