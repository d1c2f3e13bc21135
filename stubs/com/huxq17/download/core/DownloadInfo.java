/** Part of the stand-in for the download library com.huxq17.download: a download's record, as a copy. */
package com.huxq17.download.core;

import java.io.File;

public class DownloadInfo {
    public enum Status { RUNNING, FAILED, FINISHED, STOPPED, PAUSED, PAUSING }

    private final String id;
    private final String url;
    private final String filePath;
    private final long createTime;
    private final DownloadDetailsInfo downloadDetailsInfo;
    private Status status;
    private long contentLength;
    private long completedSize;
    private Integer errorCode;
    private int progress;
    private int finished;
    private float lastUpdateProgress;
    private File downloadFile;

    public DownloadInfo(String id, String url, String filePath, long createTime, String renameName) {
        this.id = id;
        this.url = url;
        this.filePath = filePath;
        this.createTime = createTime;
        downloadDetailsInfo = new DownloadDetailsInfo(id, renameName);
        downloadFile = new File(filePath);
    }

    public String getId() { return id; }
    public String getUrl() { return url; }
    public String getFilePath() { return filePath; }
    public String getName() { return downloadFile.getName(); }
    public long getCreateTime() { return createTime; }
    public DownloadDetailsInfo getDownloadDetailsInfo() { return downloadDetailsInfo; }
    public boolean isRunning() { return status == Status.RUNNING; }
    public boolean isFinished() { return status == Status.FINISHED; }
    public Status getStatus() { return status; }
    public void setStatus(Status status) { this.status = status; }
    public long getContentLength() { return contentLength; }
    public void setContentLength(long contentLength) { this.contentLength = contentLength; }
    public long getCompletedSize() { return completedSize; }
    public void setCompletedSize(long completedSize) { this.completedSize = completedSize; }
    public Integer getErrorCode() { return errorCode; }
    public void setErrorCode(Integer errorCode) { this.errorCode = errorCode; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
    public int getFinished() { return finished; }
    public void setFinished(int finished) { this.finished = finished; }
    public float getLastUpdateProgress() { return lastUpdateProgress; }
    public void setLastUpdateProgress(float lastUpdateProgress) { this.lastUpdateProgress = lastUpdateProgress; }
    public File getDownloadFile() { return downloadFile; }
    public void setDownloadFile(File downloadFile) { this.downloadFile = downloadFile; }
}
