/*
 * Public-field holder for one page of a listing: paging and sort settings, the total count, column
 * headers and the FormDetailsVO rows.
 */
package com.fennorio.adoddle.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class AJSONObject implements Serializable{
    public int listingType;
    public int recordBatchSize;
    public int currentPageNo;
    public String viewType;
    public String sortField;
    public String sortOrder;
    public int recordStartFrom;
    public long totalDocs;
    public Collection<?> columnHeader;
    public ArrayList<FormDetailsVO> data;

}
