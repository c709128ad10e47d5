package com.meldaro.kids.journal.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.library.common.app.settings.DeviceIdProvider;
import com.meldaro.kids.journal.JournalApplication;
import com.meldaro.kids.journal.download.listener.DownloadListener2;
import com.meldaro.kids.journal.utils.AppUtils;
import com.meldaro.kids.journal.utils.BitmapRepository;
import com.meldaro.kids.journal.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads journals from the server's <language>/journals/<id>.zip and unpacks each into its
 * folder. Listeners hear each download on the main thread and are dropped when it ends.
 */
public class DownloadManager {

    private static final DownloadManager instance = new DownloadManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Download> downloads = new ConcurrentHashMap<>();
    // touched on the main thread only
    private final Map<String, List<DownloadListener2>> listeners = new HashMap<>();

    public static DownloadManager getInstance() {
        return instance;
    }

    /** False when that id is already downloading. */
    public boolean startDownload(Context context, String id) {
        if (downloads.containsKey(id)) return false;
        Download download = new Download(context.getApplicationContext(), id);
        downloads.put(id, download);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(download);
        return true;
    }

    public boolean isInProgress() {
        return !downloads.isEmpty();
    }

    public boolean isDownloading(String id) {
        return id != null && downloads.containsKey(id);
    }

    /** "0" to "100", then "completed". */
    public CharSequence getProgress(String id) {
        Download download = downloads.get(id);
        return download == null ? "0" : download.progress;
    }

    public void addListener(DownloadListener2 listener, String id) {
        List<DownloadListener2> list = listeners.get(id);
        if (list == null) listeners.put(id, list = new ArrayList<>());
        list.add(listener);
    }

    public void removeListener(DownloadListener2 listener) {
        for (List<DownloadListener2> list : listeners.values()) list.remove(listener);
    }

    /** The download ends with the error "interrupted". */
    public void cancel(String id) {
        Download download = downloads.get(id);
        if (download != null) download.cancelled = true;
    }

    /** Stops its download and deletes the journal and its installed version. */
    public void removeJournal(String id) {
        cancel(id);
        Context context = JournalApplication.getContext();
        BitmapRepository.delete(BitmapRepository.getJournalDir(context, id));
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(id + "_installed_version").commit();
    }

    /** The installed journal's size on disk, else the package's size on the server; 0 when unknown. */
    public void requestSize(final String id, final boolean installed, final DownloadListener2 listener) {
        final Context context = JournalApplication.getContext();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final long size = installed ? sizeOf(BitmapRepository.getJournalDir(context, id)) : remoteSize(context, id);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSizeCalculated(size);
                    }
                });
            }
        });
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) return file.length();
        long size = 0;
        for (File child : children) size += sizeOf(child);
        return size;
    }

    private static long remoteSize(Context context, String id) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(packageUrl(context, id)).openConnection();
            connection.setRequestMethod("HEAD");
            long size = connection.getResponseCode() == HttpURLConnection.HTTP_OK ? connection.getContentLengthLong() : 0;
            connection.disconnect();
            return Math.max(size, 0);
        } catch (IOException e) {
            return 0;
        }
    }

    private static String packageUrl(Context context, String id) {
        return AppUtils.getServerUrl(context) + DeviceIdProvider.get(context) + "/journals/" + id + ".zip";
    }

    private void dispatch(final String id, final String event, final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<DownloadListener2> list = listeners.get(id);
                for (DownloadListener2 listener : list == null ? new ArrayList<DownloadListener2>() : new ArrayList<>(list)) {
                    if (event.equals("start")) listener.onStart();
                    else if (event.equals("progress")) listener.onProgress(text);
                    else if (event.equals("complete")) listener.onComplete();
                    else listener.onError(text);
                }
                if (event.equals("complete") || event.equals("error")) {
                    downloads.remove(id);
                    listeners.remove(id);
                }
            }
        });
    }

    private class Download implements Runnable {
        final Context context;
        final String id;
        volatile String progress = "0";
        volatile boolean cancelled;

        Download(Context context, String id) {
            this.context = context;
            this.id = id;
        }

        @Override
        public void run() {
            DownloadManager.this.dispatch(id, "start", null);
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(packageUrl(context, id)).openConnection();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                File folder = BitmapRepository.getJournalDir(context, id);
                folder.mkdirs();
                long length = connection.getContentLengthLong();
                if (length > folder.getUsableSpace()) {
                    fail("no_free_space");
                    return;
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        if (cancelled) {
                            fail("interrupted");
                            return;
                        }
                        bytes.write(buffer, 0, n);
                        String percent = String.valueOf(length > 0 ? bytes.size() * 100 / length : 0);
                        if (!percent.equals(progress)) {
                            progress = percent;
                            DownloadManager.this.dispatch(id, "progress", percent);
                        }
                    }
                }
                BitmapRepository.unzip(new ByteArrayInputStream(bytes.toByteArray()), folder);
                if (cancelled) {
                    fail("interrupted");
                    return;
                }
                progress = "completed";
                DownloadManager.this.dispatch(id, "complete", null);
            } catch (IOException e) {
                Logger.log(e);
                fail(e.toString());
            }
        }

        private void fail(String reason) {
            DownloadManager.this.dispatch(id, "error", reason);
        }
    }
}
