// Replacement for the download library (not served here): one download. start() fetches the URL
// through HttpURLConnection on a background thread and writes its body to dirPath/fileName; the
// listeners hear of it on the main thread. pause() stops it between two reads.
package com.downloader;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {
    private static final Map<Integer, DownloadRequest> STARTED = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();

    private final String url, dirPath, fileName;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private volatile Status status = Status.RUNNING;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnPauseListener onPauseListener;
    private OnProgressListener onProgressListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    static DownloadRequest started(int downloadId) {
        return STARTED.get(downloadId);
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
        return this;
    }

    /** Taken for the app's chain; nothing here cancels a download, so it is never called. */
    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        // The listener is dropped here, unlike PRDownloader, which keeps it and calls it when
        // PRDownloader.cancel stops the download.
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    public int start(final OnDownloadListener listener) {
        int id = NEXT_ID.getAndIncrement();
        STARTED.put(id, this);
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (fetch()) {
                        finish(Status.COMPLETED, listener);
                    } else if (onPauseListener != null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                onPauseListener.onPause();
                            }
                        });
                    }
                } catch (IOException | RuntimeException e) {
                    Log.e("PRDownloader", "download of " + url + " failed", e);
                    finish(Status.FAILED, listener);
                }
            }
        });
        return id;
    }

    Status getStatus() {
        return status;
    }

    void pause() {
        if (status == Status.RUNNING) {
            status = Status.PAUSED;
        }
    }

    /** Writes the body to the file; false when pause() stopped it first. */
    private boolean fetch() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream in = connection.getInputStream();
            final long total = connection.getContentLengthLong();
            if (onStartOrResumeListener != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        onStartOrResumeListener.onStartOrResume();
                    }
                });
            }
            File dir = new File(dirPath);
            dir.mkdirs();
            // The file is always written from its first byte, so a download started again after a
            // pause is fetched whole. PRDownloader instead resumes from the bytes already saved.
            try (OutputStream out = new FileOutputStream(new File(dir, fileName))) {
                byte[] buffer = new byte[8192];
                long written = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (status == Status.PAUSED) {
                        return false;
                    }
                    out.write(buffer, 0, n);
                    written += n;
                    final Progress progress = new Progress(written, total);
                    if (onProgressListener != null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                onProgressListener.onProgress(progress);
                            }
                        });
                    }
                }
            }
            return true;
        } finally {
            connection.disconnect();
        }
    }

    private void finish(final Status end, final OnDownloadListener listener) {
        status = end;
        post(new Runnable() {
            @Override
            public void run() {
                if (end == Status.COMPLETED) {
                    listener.onDownloadComplete();
                } else {
                    listener.onError(new Error());
                }
            }
        });
    }

    private void post(Runnable task) {
        mainThread.post(task);
    }
}
