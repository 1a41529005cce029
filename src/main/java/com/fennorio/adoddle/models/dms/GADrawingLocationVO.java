/*
 * Describes one location marked on a drawing, extending GADrawingBaseVO with ids, annotation and
 * coordinate data, audit names, and lists of statuses, observations and sub-locations.
 * Sub-locations are of this same type, so a location can hold a tree of nested locations reached
 * by calling getSubLocations on each node. The accessors only store and return values: list
 * setters keep the caller's list itself rather than a copy, and flags such as hasChildLocation are
 * not derived from the lists.
 */
package com.fennorio.adoddle.models.dms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GADrawingLocationVO extends GADrawingBaseVO {

    private int locationId;
    /**
     * An int, while parent_location_id further down is a String; they are separate fields and
     * setting one leaves the other unchanged.
     */
    private int parentLocationId;
    private int childLocationId;
    private int projectFieldId;
    private String annotationId;
    /**
     * A single string, while cordinateList is a list of maps; neither is built from the other
     * here.
     */
    private String coordinates;
    private String docId;
    private String revisionId;
    /**
     * Set independently of subLocations and childLocationId, so it can be true while subLocations
     * is null or empty.
     */
    private boolean hasChildLocation;
    private boolean isFileAssociated;
    private String locationPath;
    /**
     * Raw HashMap elements, so keys and values come back as Object and must be cast by the reader.
     */
    private ArrayList<HashMap> cordinateList;
    private String created_by;
    private String updated_by;
    private String parent_location_id;

    private List<GADrawingStatusVO> statusList;

    public List<GADrawingStatusVO> getStatusList() {
        return statusList;
    }

    public void setStatusList(List<GADrawingStatusVO> statusList) {
        this.statusList = statusList;
    }

    public int getProjectFieldId() {
        return projectFieldId;
    }

    public void setProjectFieldId(int projectFieldId) {
        this.projectFieldId = projectFieldId;
    }

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public int getChildLocationId() {
        return childLocationId;
    }

    public void setChildLocationId(int childLocationId) {
        this.childLocationId = childLocationId;
    }

    public String getAnnotationId() {
        return annotationId;
    }

    public void setAnnotationId(String annotationId) {
        this.annotationId = annotationId;
    }

    public String getCoordinates() {
        return coordinates;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getRevisionId() {
        return revisionId;
    }

    public void setRevisionId(String revisionId) {
        this.revisionId = revisionId;
    }

    /**
     * This and setFileAssociated further down both write the same isFileAssociated field, so
     * either name may be used.
     */
    public void setIsFileAssociated(boolean isFileAssociated) {
        this.isFileAssociated = isFileAssociated;
    }

    public void setCoordinates(String coordinates) {
        this.coordinates = coordinates;
    }

    private List<ObservationVO> observations;
    /**
     * Each element is another GADrawingLocationVO, so code walking the tree recurses through
     * getSubLocations and must stop at a null or empty list.
     */
    private List<GADrawingLocationVO> subLocations;

    public List<ObservationVO> getObservations() {
        return observations;
    }

    public void setObservations(List<ObservationVO> observations) {
        this.observations = observations;
    }

    public List<GADrawingLocationVO> getSubLocations() {
        return subLocations;
    }

    public void setSubLocations(List<GADrawingLocationVO> subLocations) {
        this.subLocations = subLocations;
    }

    public boolean isFileAssociated() {
        return isFileAssociated;
    }

    public void setFileAssociated(boolean isFileAssociated) {
        this.isFileAssociated = isFileAssociated;
    }


    public boolean isHasChildLocation() {
        return hasChildLocation;
    }

    public void setHasChildLocation(boolean hasChildLocation) {
        this.hasChildLocation = hasChildLocation;
    }

    public int getParentLocationId() {
        return parentLocationId;
    }

    public void setParentLocationId(int parentLocationId) {
        this.parentLocationId = parentLocationId;
    }

    public String getLocationPath() {
        return locationPath;
    }

    public void setLocationPath(String locationPath) {
        this.locationPath = locationPath;
    }


    public ArrayList<HashMap> getCordinateList() {
        return cordinateList;
    }

    public void setCordinateList(ArrayList<HashMap> cordinateList) {
        this.cordinateList = cordinateList;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public String getUpdated_by() {
        return updated_by;
    }

    public void setUpdated_by(String updated_by) {
        this.updated_by = updated_by;
    }

    public String getParent_location_id() {
        return parent_location_id;
    }

    public void setParent_location_id(String parent_location_id) {
        this.parent_location_id = parent_location_id;
    }


}
