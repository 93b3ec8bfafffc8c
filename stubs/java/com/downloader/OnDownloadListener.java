// Replacement for the download library (not served here): called on the main thread when a
// download ends, with the whole file written or with an error.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
