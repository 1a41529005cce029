/*
 * Wraps a page of AsitePopupVO rows with a total count and batch size, and sorts rows into
 * AsitePopupVO's natural order. The constructor always sorts. setData sorts only while
 * isSortRequired is true, which is the default, so call setSortRequired(false) before setData to
 * keep the caller's order.
 */
package com.fennorio.adoddle.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AsitePopupTO {

	private boolean isSortRequired = true; 
	
	private long totalDocs;
	private int recordBatchSize;
	private ArrayList<AsitePopupVO> data;
	
	
	
	public AsitePopupTO(){
	}
	public AsitePopupTO(int totalRecords, int recordBatchSize, ArrayList<AsitePopupVO> data){
		this.totalDocs = totalRecords;
		this.recordBatchSize = recordBatchSize;
		// Sorts the caller's list in place; a null list fails instanceof and is stored unsorted.
		if(data instanceof List)
			Collections.sort((List<AsitePopupVO>)data);
		this.data = data;
	}
	
	public boolean isSortRequired() {
		return isSortRequired;
	}
	public void setSortRequired(boolean isSortRequired) {
		this.isSortRequired = isSortRequired;
	}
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
	public ArrayList<AsitePopupVO> getData() {
		return data;
	}
	public void setData(ArrayList<AsitePopupVO> data) {
		if(isSortRequired && data instanceof List)
			Collections.sort((List<AsitePopupVO>)data);
		this.data = data;
	}
}
