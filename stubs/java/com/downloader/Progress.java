// Replacement for the download library (not served here): bytes written so far, and the whole
// size that the server announced (Content-Length; -1 when it gave none).
package com.downloader;

public class Progress {
    public final long currentBytes;
    public final long totalBytes;

    Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
