/*
 * Carries the result of a release check: how the request was made, the current version code and
 * release sequence id, the latest release's details and whether a release is available.
 * isReleaseAvailable is stored as given and is not worked out by comparing currentVerReleaseSeqId
 * with latestReleaseDetails.
 */
package com.fennorio.adoddle.models;

public class ReleaseDetailVO {

    private int requestFrom;
    private String currentVersionCode;
    private int currentVerReleaseSeqId;
    /**
     * Null until setLatestReleaseDetails runs, so callers must check it before reading from it.
     */
    private LatestReleaseDetails latestReleaseDetails;
    private boolean isReleaseAvailable;

    public int getRequestFrom() {
        return requestFrom;
    }

    public void setRequestFrom(int requestFrom) {
        this.requestFrom = requestFrom;
    }

    public LatestReleaseDetails getLatestReleaseDetails() {
        return latestReleaseDetails;
    }

    public void setLatestReleaseDetails(LatestReleaseDetails latestReleaseDetails) {
        this.latestReleaseDetails = latestReleaseDetails;
    }

    public int getCurrentVerReleaseSeqId() {
        return currentVerReleaseSeqId;
    }

    public void setCurrentVerReleaseSeqId(int currentVerReleaseSeqId) {
        this.currentVerReleaseSeqId = currentVerReleaseSeqId;
    }

    public String getCurrentVersionCode() {
        return currentVersionCode;
    }

    public void setCurrentVersionCode(String currentVersionCode) {
        this.currentVersionCode = currentVersionCode;
    }

    public boolean isReleaseAvailable() {
        return isReleaseAvailable;
    }

    public void setReleaseAvailable(boolean releaseAvailable) {
        isReleaseAvailable = releaseAvailable;
    }
}
