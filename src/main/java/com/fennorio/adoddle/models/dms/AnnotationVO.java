/*
 * Carries one annotation's data: its id, parent id, project id, PDF page number, location id and a
 * list of coordinate maps, each read and written through a plain getter and setter with no checks.
 */
package com.fennorio.adoddle.models.dms;

import java.util.HashMap;
import java.util.List;

public class AnnotationVO {

    /**
     * An int, so an annotation whose page was never set reads as 0.
     */
    private int pdfPageNum;
    private String annotationId, parentAnnotationId, projectId;
    private int locationId;
    /**
     * Each list entry maps string keys to Double values; the setter keeps the caller's list, so
     * later changes to it show through the getter.
     */
    private List<HashMap<String, Double>> coordinatesMap;

    public String getAnnotationId() {
        return annotationId;
    }

    public void setAnnotationId(String annotationId) {
        this.annotationId = annotationId;
    }

    public String getParentAnnotationId() {
        return parentAnnotationId;
    }

    public void setParentAnnotationId(String parentAnnotationId) {
        this.parentAnnotationId = parentAnnotationId;
    }

    public int getPdfPageNum() {
        return pdfPageNum;
    }

    public void setPdfPageNum(int pdfPageNum) {
        this.pdfPageNum = pdfPageNum;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public List<HashMap<String, Double>> getCoordinatesMap() {
        return coordinatesMap;
    }

    public void setCoordinatesMap(List<HashMap<String, Double>> coordinatesMap) {
        this.coordinatesMap = coordinatesMap;
    }
}
