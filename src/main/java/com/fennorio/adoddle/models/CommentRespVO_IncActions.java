/*
 * Wraps one page of CommentDetailsVO_Actions records with five int fields, each stored and
 * returned unchanged through its getter and setter. Nothing here checks the counters against data,
 * so totalDocs may differ from the list size.
 */
package com.fennorio.adoddle.models;

import java.util.ArrayList;

public class CommentRespVO_IncActions {
    /**
     * Null until setData runs; getData returns that same list, so edits through it change this
     * response.
     */
    private ArrayList<CommentDetailsVO_Actions> data;
    /**
     * Like the other int fields, this reads 0 when never set.
     */
    private int totalDocs;
    private int recordBatchSize;
    private int listingType;
    private int recordStartFrom;
    private int currentPageNo;

    public ArrayList<CommentDetailsVO_Actions> getData() {
        return data;
    }

    public void setData(ArrayList<CommentDetailsVO_Actions> data) {
        this.data = data;
    }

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

    public int getRecordStartFrom() {
        return recordStartFrom;
    }

    public void setRecordStartFrom(int recordStartFrom) {
        this.recordStartFrom = recordStartFrom;
    }

    public int getCurrentPageNo() {
        return currentPageNo;
    }

    public void setCurrentPageNo(int currentPageNo) {
        this.currentPageNo = currentPageNo;
    }
}
