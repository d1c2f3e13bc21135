/**
 * Stand-in for the download library com.huxq17.download, which no registry serves: downloads a URL over
 * HTTP into a file on a background thread, tells the DownloadListeners its progress, success or failure,
 * and keeps each download's record in SQLite (DBService). A download is known by its file's path; a
 * resumed one starts again from the beginning.
 */
package com.huxq17.download;

import android.content.Context;

import com.huxq17.download.core.DownloadInfo;
import com.huxq17.download.core.DownloadInfo.Status;
import com.huxq17.download.core.DownloadListener;
import com.huxq17.download.db.DBService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Pump {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private Pump() {
    }

    /** Opens the records; the app calls it once, at its start. */
    public static void init(Context context) {
        DBService.init(context);
        DBService.getInstance().stopRunning();
    }

    public static void download(String url, String filePath) {
        start(new DownloadInfo(filePath, url, filePath, System.currentTimeMillis(), null));
    }

    public static List<DownloadInfo> getAllDownloadList() {
        return DBService.getInstance().query(null);
    }

    public static void resume(String id) {
        DownloadInfo info = DBService.getInstance().get(id);
        if (info != null) start(info);
    }

    /** Forgets the download and deletes its file. */
    public static void deleteById(String id) {
        DownloadInfo info = DBService.getInstance().get(id);
        if (info == null) return;
        DBService.getInstance().delete(id);
        new File(info.getFilePath()).delete();
    }

    private static void start(DownloadInfo info) {
        info.setStatus(Status.RUNNING);
        // Resetting the completed size makes every resume fetch the whole file again from its
        // first byte, as a new download does; the real library instead continues a stopped
        // download from the bytes it already has.
        info.setCompletedSize(0);
        info.setErrorCode(null);
        DBService.getInstance().save(info);
        EXECUTOR.execute(() -> run(info));
    }

    private static void run(DownloadInfo info) {
        DBService db = DBService.getInstance();
        int code = -1;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + code);
            info.setContentLength(connection.getContentLengthLong());
            db.save(info);
            DownloadListener.dispatch(info.getId(), listener -> listener.onProgress(0));
            File file = new File(info.getFilePath());
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[64 * 1024];
                int read;
                int told = 0;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    info.setCompletedSize(info.getCompletedSize() + read);
                    int percent = (int) (info.getCompletedSize() * 100 / Math.max(1, info.getContentLength()));
                    if (percent > told && percent < 100) {
                        told = percent;
                        db.save(info);
                        DownloadListener.dispatch(info.getId(), listener -> listener.onProgress(percent));
                    }
                }
            }
            info.setStatus(Status.FINISHED);
            db.save(info);
            DownloadListener.dispatch(info.getId(), DownloadListener::onSuccess);
        } catch (IOException e) {
            info.setStatus(Status.FAILED);
            info.setErrorCode(code);
            db.save(info);
            DownloadListener.dispatch(info.getId(), DownloadListener::onFailed);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
