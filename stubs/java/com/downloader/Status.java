// Replacement for the download library (not served here): where a download stands.
package com.downloader;

public enum Status {
    /**
     * This enum lacks the library's QUEUED and CANCELLED.
     */
    RUNNING, PAUSED, COMPLETED, FAILED, UNKNOWN
}
