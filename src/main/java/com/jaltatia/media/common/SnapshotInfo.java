/*
 * Mutable holder for the outcome of a snapshot: a finished flag, an integer result code, a URI
 * string and a long extra value, with plain getters and setters. Until set, the fields stay false,
 * 0, null and 0.
 */
package com.jaltatia.media.common;

/** @hide */
public class SnapshotInfo {
    private boolean isSnapshotFinish;
    private int snapshotResult;
    private String snapshotUri;
    private long snapshotExtraInfo;

    public boolean isSnapshotFinish() {
        return isSnapshotFinish;
    }

    public int getSnapshotResult() {
        return snapshotResult;
    }

    public String getSnapshotUri() {
        return snapshotUri;
    }

    public long getSnapshotExtraInfo() {
        return snapshotExtraInfo;
    }

    public void setSnapshotFinish(boolean snapshotFinish) {
        isSnapshotFinish = snapshotFinish;
    }

    public void setSnapshotResult(int snapshotResult) {
        this.snapshotResult = snapshotResult;
    }

    public void setSnapshotUri(String snapshotUri) {
        this.snapshotUri = snapshotUri;
    }

    public void setSnapshotExtraInfo(long snapshotExtraInfo) {
        this.snapshotExtraInfo = snapshotExtraInfo;
    }
}
