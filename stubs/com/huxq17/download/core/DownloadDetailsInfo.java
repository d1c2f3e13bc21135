/** Part of the stand-in for the download library com.huxq17.download: what the user set on a download. */
package com.huxq17.download.core;

public class DownloadDetailsInfo {
    private final String id;
    private String renameName;

    public DownloadDetailsInfo(String id, String renameName) {
        this.id = id;
        this.renameName = renameName;
    }

    public String getId() {
        return id;
    }

    public String getRenameName() {
        return renameName;
    }

    public void setRenameName(String renameName) {
        this.renameName = renameName;
    }
}
