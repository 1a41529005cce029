package com.fennorio.adoddle.models;

import java.util.List;

/**
 * The status buttons of the site dashboard with the time they were saved. Each entry carries a
 * status name, colour, order and count, as the status chart's entries do.
 */
public class SiteDashboardStatusButtonListVO {

    private String savedDateTime;
    private List<StatusColorBean> status_color;

    public String getSavedDateTime() {
        return savedDateTime;
    }

    public List<StatusColorBean> getStatus_color() {
        return status_color;
    }

    public static class StatusColorBean extends FormByStatusVO.StatusColorBean {
    }
}
