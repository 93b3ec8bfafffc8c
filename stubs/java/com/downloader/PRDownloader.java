// Replacement for the download library (not served here), with the calls that the app makes:
// download(url, dirPath, fileName).build()...start(listener) fetches the URL into
// dirPath/fileName on a background thread; getStatus and pause act on a started download's id.
package com.downloader;

public class PRDownloader {
    private PRDownloader() {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static Status getStatus(int downloadId) {
        DownloadRequest request = DownloadRequest.started(downloadId);
        return request == null ? Status.UNKNOWN : request.getStatus();
    }

    public static void pause(int downloadId) {
        DownloadRequest request = DownloadRequest.started(downloadId);
        if (request != null) {
            request.pause();
        }
    }
}
