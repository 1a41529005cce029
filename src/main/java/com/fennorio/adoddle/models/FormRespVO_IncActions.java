/*
 * Holds the forms part of IncompleteActionsVO: one page of form records plus total count, listing
 * type, start record, page number and batch size. Every field is plain storage with a getter and
 * setter and no checks between the values.
 */
package com.fennorio.adoddle.models;

import java.util.ArrayList;

public class FormRespVO_IncActions {

    /**
     * The int paging fields default to 0 until their setters run, so an unset object reports zero
     * total and page 0.
     */
    private int totalDocs;
    private int listingType;
    private int recordStartFrom;
    private int currentPageNo;
    private int recordBatchSize;
    /**
     * null until setData is called; getData returns this same list, not a copy.
     */
    private ArrayList<FormDetailsVO> data;

    public ArrayList<FormDetailsVO> getData() {
        return data;
    }

    public void setData(ArrayList<FormDetailsVO> data) {
        this.data = data;
    }

    public int getTotalDocs() {
        return totalDocs;
    }

    public void setTotalDocs(int totalDocs) {
        this.totalDocs = totalDocs;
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

    public int getRecordBatchSize() {
        return recordBatchSize;
    }

    public void setRecordBatchSize(int recordBatchSize) {
        this.recordBatchSize = recordBatchSize;
    }
}
