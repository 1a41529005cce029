/*
 * Groups three paged results into one object: documents, comments and forms, the last stored under
 * the name communications. Each part is null until its setter is called, and the getters return
 * the stored objects themselves.
 */
package com.fennorio.adoddle.models;

public class IncompleteActionsVO {

    private DocRespVO_IncActions documents;
    private CommentRespVO_IncActions comments;
    /**
     * Forms are kept under the name communications, so getCommunications is how a caller reaches
     * the FormRespVO_IncActions.
     */
    private FormRespVO_IncActions communications;

    public DocRespVO_IncActions getDocuments() {
        return documents;
    }

    public void setDocuments(DocRespVO_IncActions documents) {
        this.documents = documents;
    }

    public CommentRespVO_IncActions getComments() {
        return comments;
    }

    public void setComments(CommentRespVO_IncActions comments) {
        this.comments = comments;
    }

    public FormRespVO_IncActions getCommunications() {
        return communications;
    }

    public void setCommunications(FormRespVO_IncActions communications) {
        this.communications = communications;
    }
}
