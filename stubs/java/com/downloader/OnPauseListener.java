// Replacement for the download library (not served here): called on the main thread when a download stops on PRDownloader.pause.
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
