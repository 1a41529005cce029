/*
 * Holds one page of model results: the ModelDetailsVO list together with the total count, batch
 * size, start index and page number that describe that page.
 */
package com.fennorio.adoddle.models;

import java.util.List;

public class ModelResponseVO {
    /**
     * The four counters are public and also have accessors, so they can be read or written either
     * way; totalDocs is a long, while the paging values are int.
     */
    public long totalDocs;
    public int recordBatchSize;
    public int recordStartFrom;
    public int currentPageNo;
    /**
     * Only the data list is private; it is stored by reference as given and is null until set.
     */
    private List<ModelDetailsVO> data;

    public long getTotalDocs() {
        return totalDocs;
    }

    public void setTotalDocs(long totalDocs) {
        this.totalDocs = totalDocs;
    }

    public int getRecordBatchSize() {
        return recordBatchSize;
    }

    public void setRecordBatchSize(int recordBatchSize) {
        this.recordBatchSize = recordBatchSize;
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


    public List<ModelDetailsVO> getData() {
        return data;
    }

    public void setData(List<ModelDetailsVO> data) {
        this.data = data;
    }
}
