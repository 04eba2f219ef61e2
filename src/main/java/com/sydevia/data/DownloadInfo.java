/*
 * Holds one download job: the device id, sequence number and record are fixed at construction,
 * while the file name, state and progress change as the job runs. The class is Serializable.
 */
package com.sydevia.data;

import java.io.Serializable;

/**
 * One download task: the device, the record it fetches (obj) and where it goes. States: -1
 * waiting, 1 started, 2 downloading, 3 complete, 4 failed.
 */
public class DownloadInfo<T> implements Serializable {
    private int seq;
    private String devId;
    private T obj;
    private String fileName;
    /**
     * A new task starts waiting, at -1, with progress 0.
     */
    private int downloadState = -1;
    private int progress;

    public DownloadInfo(int seq, String devId, T obj) {
        this.seq = seq;
        this.devId = devId;
        this.obj = obj;
    }

    public int getSeq() { return seq; }
    public String getDevId() { return devId; }
    public T getObj() { return obj; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public int getDownloadState() { return downloadState; }
    public void setDownloadState(int state) { this.downloadState = state; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
}
