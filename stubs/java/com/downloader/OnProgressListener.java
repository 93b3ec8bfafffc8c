// Replacement for the download library (not served here): called on the main thread when bytes arrive.
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
