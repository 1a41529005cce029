/*
 * Holds one page of a listing result: column headers, rows of QualityPlanListVO, the total count
 * and the paging, sort and view settings.
 */
package com.fennorio.adoddle.models.dms;

import com.fennorio.adoddle.models.QualityPlanListVO;

import java.util.ArrayList;
import java.util.Collection;

public class BJSONObject {
    public Collection<?> columnHeader;
    public ArrayList<QualityPlanListVO> data;
    public long totalDocs;
    public int currentPageNo;
    public int recordStartFrom;
    public int recordBatchSize;
    public int listingType;
    public String sortField;
    public String sortOrder;
    public String viewType;
}
