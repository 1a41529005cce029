/*
 * Carries a page of DocumentDetailsVO_Actions records with the same six fields as
 * DocRespVO_IncActions in a different order. Values are stored and returned unchanged, and nothing
 * ties the counters to the list's contents.
 */
package com.fennorio.adoddle.models;

import java.util.ArrayList;

public class DocumentActionsTO {

    /**
     * Null until setData runs; the getter returns the stored list, not a copy.
     */
    private ArrayList<DocumentDetailsVO_Actions> data;
    /**
     * Each counter reads 0 until its setter runs, so a zero count cannot be told from an unset
     * one.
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

    public ArrayList<DocumentDetailsVO_Actions> getData() {
        return data;
    }

    public void setData(ArrayList<DocumentDetailsVO_Actions> data) {
        this.data = data;
    }
}
