/*
 * Carries a page of CommentDetailsVO_Actions records with the same six fields as
 * CommentRespVO_IncActions, differing only in declaration and accessor order. Each value is stored
 * and returned unchanged; the counters are not derived from or checked against data.
 */
package com.fennorio.adoddle.models;

import java.util.ArrayList;

public class DiscussionActionsTO {
    /**
     * Null until setData runs; the getter returns the stored list, not a copy.
     */
    private ArrayList<CommentDetailsVO_Actions> data;
    /**
     * All five int fields are 0 when never set.
     */
    private int totalDocs;
    private int recordBatchSize;
    private int listingType;
    private int currentPageNo;
    private int recordStartFrom;

    public int getTotalDocs() {
        return totalDocs;
    }

    public void setTotalDocs(int totalDocs) {
        this.totalDocs = totalDocs;
    }

    public int getRecordBatchSize() {
        return recordBatchSize;
    }

    public void setRecordBatchSize(int recordBatchSize) {
        this.recordBatchSize = recordBatchSize;
    }

    public int getListingType() {
        return listingType;
    }

    public void setListingType(int listingType) {
        this.listingType = listingType;
    }

    public int getCurrentPageNo() {
        return currentPageNo;
    }

    public void setCurrentPageNo(int currentPageNo) {
        this.currentPageNo = currentPageNo;
    }

    public int getRecordStartFrom() {
        return recordStartFrom;
    }

    public void setRecordStartFrom(int recordStartFrom) {
        this.recordStartFrom = recordStartFrom;
    }

    public ArrayList<CommentDetailsVO_Actions> getData() {
        return data;
    }

    public void setData(ArrayList<CommentDetailsVO_Actions> data) {
        this.data = data;
    }
}
