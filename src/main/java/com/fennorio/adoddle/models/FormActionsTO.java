/*
 * Carries one page of form records together with the paging figures that place it in the full
 * result: total count, batch size, listing type, page number and starting record.
 */
package com.fennorio.adoddle.models;

import java.util.ArrayList;

public class FormActionsTO {

    /**
     * These are stored exactly as given and default to 0; nothing here checks that recordStartFrom
     * and currentPageNo agree with recordBatchSize or totalDocs.
     */
    private int totalDocs, recordBatchSize, listingType, currentPageNo, recordStartFrom;
    private ArrayList<FormDetailsVO> data;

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

    /**
     * Returns the stored list itself rather than a copy, so changes made through it are seen by
     * this object; it is null until setData is called.
     */
    public ArrayList<FormDetailsVO> getData() {
        return data;
    }

    public void setData(ArrayList<FormDetailsVO> data) {
        this.data = data;
    }
}
