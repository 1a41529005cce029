/*
 * Holds one page of DocumentDetailsVO_Actions records plus five int fields, each kept exactly as
 * set through its getter and setter. The counters are never computed from data, so totalDocs and
 * the list size can disagree.
 */
package com.fennorio.adoddle.models;

import java.util.ArrayList;

public class DocRespVO_IncActions {

    /**
     * Null until setData runs; the getter returns the stored list, not a copy.
     */
    private ArrayList<DocumentDetailsVO_Actions> data;
    /**
     * All five int fields are 0 when never set.
     */
    private int totalDocs;
    private int recordBatchSize;
    private int listingType;
    private int recordStartFrom;
    private int currentPageNo;

    public ArrayList<DocumentDetailsVO_Actions> getData() {
        return data;
    }

    public void setData(ArrayList<DocumentDetailsVO_Actions> data) {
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
