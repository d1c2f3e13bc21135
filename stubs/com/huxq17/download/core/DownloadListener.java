/**
 * Part of the stand-in for the download library com.huxq17.download: hears every download on the main
 * thread, from its creation until disable() or its owner's end. Each call comes with a fresh copy of the
 * download's record in getDownloadInfo().
 */
package com.huxq17.download.core;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.huxq17.download.db.DBService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadListener {
    private static final List<DownloadListener> ENABLED = new CopyOnWriteArrayList<>();

    private DownloadInfo downloadInfo;

    public DownloadListener(LifecycleOwner owner) {
        ENABLED.add(this);
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) disable();
        });
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public void disable() {
        ENABLED.remove(this);
    }

    public void onProgress(int progress) {
    }

    public void onSuccess() {
    }

    public void onFailed() {
    }

    public interface Event {
        void tell(DownloadListener listener);
    }

    /** Called off the main thread by the downloader: tells each listener that is enabled then and still on delivery. */
    public static void dispatch(String id, Event event) {
        Handler main = new Handler(Looper.getMainLooper());
        for (DownloadListener listener : ENABLED) {
            DownloadInfo copy = DBService.getInstance().get(id);
            main.post(() -> {
                if (!ENABLED.contains(listener)) return;
                listener.downloadInfo = copy;
                event.tell(listener);
            });
        }
    }
}
