// Replacement for the download library (not served here): handed to onError when a download
// fails; the cause is logged by DownloadRequest.
package com.downloader;

public class Error {
    Error() {
    }
}
