/*
 * Holds form counts grouped by status for a chart: a chart string, a saved time string and a list
 * of per-status entries. Each StatusColorBean entry carries a status name, background colour,
 * order, status and type ids, a count and a flag. The outer class only stores these values, and
 * because the nested class is static, entries can be built without an outer instance.
 */
package com.fennorio.adoddle.models;

import java.util.List;

public class FormByStatusVO {

    private String status_chart;

    public String getStatus_chart() {
        return status_chart;
    }

    public void setStatus_chart(String status_chart) {
        this.status_chart = status_chart;
    }

    /**
     * Kept as text; nothing here parses it into a date or time.
     */
    private String savedDateTime;

    public String getSavedDateTime() {
        return savedDateTime;
    }

    public void setSavedDateTime(String savedDateTime) {
        this.savedDateTime = savedDateTime;
    }



    /**
     * null until setStatus_color is called, and the getter returns that same list.
     */
    private List<StatusColorBean> status_color;

    public List<StatusColorBean> getStatus_color() {
        return status_color;
    }

    public void setStatus_color(List<StatusColorBean> status_color) {
        this.status_color = status_color;
    }

    public static class StatusColorBean {

        private String statusName;
        private String bgColor;
        /**
         * order is a String, so sorting entries by it compares text: "10" comes before "2" unless
         * the values are converted to numbers first.
         */
        private String order;
        private int statusId;
        private int statusTypeId;
        private int statusCount;
        /**
         * A boolean here, while FolderDetailsVO keeps generateURI as a String.
         */
        private boolean generateURI;

        public String getStatusName() {
            return statusName;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

        public String getBgColor() {
            return bgColor;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        public int getStatusId() {
            return statusId;
        }

        public void setStatusId(int statusId) {
            this.statusId = statusId;
        }

        public int getStatusTypeId() {
            return statusTypeId;
        }

        public void setStatusTypeId(int statusTypeId) {
            this.statusTypeId = statusTypeId;
        }

        public int getStatusCount() {
            return statusCount;
        }

        public void setStatusCount(int statusCount) {
            this.statusCount = statusCount;
        }

        public boolean isGenerateURI() {
            return generateURI;
        }

        public void setGenerateURI(boolean generateURI) {
            this.generateURI = generateURI;
        }
    }
}
