// Replacement for the download library (not served here): called on the main thread when a download is cancelled (this replacement has no cancel call).
package com.downloader;

public interface OnCancelListener {
    void onCancel();
}
