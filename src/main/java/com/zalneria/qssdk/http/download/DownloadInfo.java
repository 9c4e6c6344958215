/*
 * Holds the record of one download: its url, save path, resume and rename flags, label, length,
 * progress and state. Identity rests on the id alone, so a record can be found in lists and hash
 * maps by id while its progress and state change.
 */
package com.zalneria.qssdk.http.download;

public class DownloadInfo {
    private long fileLength;
    private int progress;
    /**
     * A new record starts as STOPPED until setState is called.
     */
    private DownloadState state = DownloadState.STOPPED;
    private String label;
    private String url;
    private String fileSavePath;
    private boolean autoResume;
    private boolean autoRename;
    private long id;


    /**
     * Two records are equal when their ids match, whatever their url or progress; a null or
     * non-DownloadInfo argument gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof DownloadInfo))
            return false;
        return this.id == ((DownloadInfo) obj).id;
    }

    public long getFileLength() {
        return fileLength;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public long getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public int getProgress() {
        return progress;
    }

    public DownloadState getState() {
        return state;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Folds the high 32 bits into the low 32; for id = -1 both halves are all ones and the result
     * is 0.
     */
    @Override
    public int hashCode() {
        return (int) (this.id ^ (this.id >>> 32));
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    /**
     * Changing the id of a record already stored as a hash key leaves it under the hash of its old
     * id.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setState(DownloadState state) {
        this.state = state;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
