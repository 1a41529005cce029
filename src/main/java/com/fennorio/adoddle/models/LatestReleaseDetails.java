package com.fennorio.adoddle.models;

/**
 * The newest app release: its version name, release notes and whether updating is mandatory.
 */
public class LatestReleaseDetails {

    private String versionName;
    private String releaseNotes;
    private boolean isMandatory;

    public String getVersionName() {
        return versionName;
    }

    public String getReleaseNotes() {
        return releaseNotes;
    }

    public boolean isMandatory() {
        return isMandatory;
    }
}
